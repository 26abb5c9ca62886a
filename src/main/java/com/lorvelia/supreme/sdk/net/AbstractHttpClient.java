package com.lorvelia.supreme.sdk.net;

import java.io.IOException;

import okhttp3.Response;

/**
 * A client of the app's own that sends the engine's requests in place of its OkHttpClient
 * (TSDKHttpEngine.init(AbstractHttpClient)). Called on a worker thread.
 */
public abstract class AbstractHttpClient {

    public abstract Response execute(okhttp3.Request request) throws IOException;
}
