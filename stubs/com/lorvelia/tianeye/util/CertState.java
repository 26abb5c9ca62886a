/*
 * Stand-in for TianEye's OpenDeviceId (the maker's device-id SDK, not served): the state of the MSA
 * certificate after an initialisation of the phone makers' OAID service.
 */
package com.lorvelia.tianeye.util;

public enum CertState {
    /** A valid certificate: the OAID can be read. */
    success_state,
    /** The app's packed (assets) certificate is missing or not valid. */
    asset_state,
    /** The downloaded certificate file is not valid. */
    file_state
}
