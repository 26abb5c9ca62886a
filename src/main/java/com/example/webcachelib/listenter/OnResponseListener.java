/*
 * Callback interface that takes a byte array and returns a byte array.
 */
package com.example.webcachelib.listenter;

public interface OnResponseListener {
    byte[] onResponse(byte[] bytes);
}
