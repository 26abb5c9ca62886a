/*
 * Holds library-wide constants: two protocol version strings, a data buffer size, and equal
 * connect and read timeouts.
 */
package com.example.webcachelib.utils;

/**
 * Description: constant for this library
 */
public interface Constants {

    String PROTOCOL_VERSION_0_1 = "0.1";
    String PROTOCOL_VERSION_0_2 = "0.2";

    int DATA_BUFFER_SIZE = 1024;

    int CONNECT_TIMEOUT = 8000;
    int READ_TIMEOUT = 8000;
}
