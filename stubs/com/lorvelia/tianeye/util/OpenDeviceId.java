/*
 * Stand-in for TianEye's OpenDeviceId (the maker's device-id SDK, not served): the install's id,
 * the same one DeviceInfo keeps, and the start of the phone makers' MSA service, which gives the
 * device's advertising id (OAID) only to an app holding a valid MSA certificate: first the one
 * packed in its assets, on a retry the one downloaded to "<files>/<package>.cert.pem".
 */
package com.lorvelia.tianeye.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class OpenDeviceId {

    /** The device's OAID, as the MSA service holds it. */
    private static final String DEVICE_OAID = UUID.randomUUID().toString();
    private static volatile String oaid;

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId();
    }

    public static CertState initMsaSDK(Context context) {
        String pem;
        try (InputStream in = context.getAssets().open(certName(context))) {
            pem = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            pem = null;
        }
        return init(pem, CertState.asset_state);
    }

    public static CertState retryInitMsaSDK(Context context) {
        String pem;
        try {
            pem = new String(Files.readAllBytes(new File(context.getFilesDir(), certName(context)).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            pem = null;
        }
        return init(pem, CertState.file_state);
    }

    /** The OAID once the service was started with a valid certificate, else null. */
    static String oaid() {
        return oaid;
    }

    private static String certName(Context context) {
        return context.getPackageName() + ".cert.pem";
    }

    private static CertState init(String pem, CertState failed) {
        if (pem == null || !pem.contains("-----BEGIN CERTIFICATE-----") || !pem.contains("-----END CERTIFICATE-----")) {
            return failed;
        }
        oaid = DEVICE_OAID;
        return CertState.success_state;
    }
}
