/*
 * Runs the requests that GroupManager.queue hands over. execute puts run on a thread pool, and run
 * checks the network, builds an OkHttp request from the params and sends it. It then streams the
 * reply into a file, or reads it as text for handleResult. Every outcome returns through post,
 * which runs it on the main looper only if the request is not cancelled by then, and each final
 * outcome closes with end, which drops the request from its group and calls onEnd. The calls map
 * links each in-flight Request to its OkHttp Call so GroupManager.cancel can abort it.
 */
package com.lorvelia.supreme.sdk.net.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorvelia.supreme.sdk.net.AbstractHttpClient;
import com.lorvelia.supreme.sdk.net.AbstractReqParams;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.ReqType;
import com.lorvelia.supreme.sdk.net.Request;
import com.lorvelia.supreme.sdk.net.TSDKHttpEngine;
import com.lorvelia.supreme.sdk.net.TSDKSupport;
import com.lorvelia.supreme.sdk.net.callback.NetWorkStateListener;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.net.callback.ReqListCallback;
import com.lorvelia.supreme.sdk.net.interceptor.InterceptorManager;
import com.lorvelia.supreme.sdk.net.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends each request on a worker thread and hands its result to the callback on the main thread.
 * A reply is a success when the request's depackCode gives 0 or 200, or -1 (the PHP requests'
 * "no errorCode"); its data is then parsed into the request's back type (String and no type: the
 * text as it is; otherwise Gson).
 */
public class RequestManager {

    /** No network, as the NetWorkStateListener or the support tells. */
    public static final int CODE_NO_NETWORK = -100;
    /** The request could not be sent or its reply not read. */
    public static final int CODE_NETWORK_ERROR = -101;

    /**
     * Content type of JSON POST bodies; FILE is the content type of each file part in a multipart
     * body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");
    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * A cached pool starts a new thread whenever all are busy, so queued requests run in parallel
     * with no order among them.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled in send and emptied in run's finally or by cancel; a Request missing here has no
     * OkHttp call to abort.
     */
    private final Map<Request, Call> calls = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    /**
     * Volatile because the setters may run on any thread while workers read; send and run each
     * read a field once into a local, so a change mid-request is not mixed in.
     */
    private volatile OkHttpClient okClient;
    private volatile AbstractHttpClient client;
    private volatile NetWorkStateListener netWorkStateListener;

    public static RequestManager get() {
        return INSTANCE;
    }

    public void setOkClient(OkHttpClient okClient) {
        this.okClient = okClient;
    }

    public void setClient(AbstractHttpClient client) {
        this.client = client;
    }

    public void setNetWorkStateListener(NetWorkStateListener listener) {
        this.netWorkStateListener = listener;
    }

    /**
     * Returns at once; the callbacks come later on the main thread through post.
     */
    void execute(GroupManager group, Request request) {
        executor.execute(() -> run(group, request));
    }

    /**
     * Aborting the call makes the blocked execute in send throw an IOException; run still posts a
     * failure, but post drops it once the request reports cancelled.
     */
    void cancel(Request request) {
        Call call = calls.remove(request);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Runs on a worker thread; any exception while building, sending, reading or parsing lands in
     * the single catch below and becomes an error callback.
     */
    private void run(GroupManager group, Request request) {
        AbstractReqParams params = request.getParams();
        TSDKSupport support = TSDKHttpEngine.getTSDKSupport();
        try {
            NetWorkStateListener listener = netWorkStateListener;
            // A set NetWorkStateListener takes the place of the support's check; failing here
            // sends nothing.
            if (listener != null ? !listener.isConnected() : !support.onNetWorIsConnected()) {
                fail(group, request, new Error(CODE_NO_NETWORK, "network unavailable"));
                return;
            }
            okhttp3.Request httpRequest = build(params, support);
            LogUtil.d("--> " + httpRequest.method() + " " + httpRequest.url());
            // start is posted before the call is sent, and the handler keeps order, so start comes
            // before any loading or complete.
            if (params.getDownLoadListener() != null) {
                post(group, request, params.getDownLoadListener()::start);
            }
            // try-with-resources closes the response, and with it the body stream, on every path,
            // download included.
            try (Response response = send(request, httpRequest)) {
                // Only a successful reply is streamed to the file; an error reply falls through,
                // is read as text and reaches the listener as error.
                if (params.getDownLoadListener() != null && response.isSuccessful()) {
                    download(group, request, response.body());
                    return;
                }
                String body = response.body() == null ? "" : response.body().string();
                LogUtil.d("<-- " + response.code() + " " + body);
                // Example: a 404 error page containing a title fails with code 404 and the text
                // depackErrorHtml takes from the page; without a title the reason phrase is used.
                if (!response.isSuccessful()) {
                    // an error page gives its <title>
                    String msg = body.contains("<title>") ? params.depackErrorHtml(body) : response.message();
                    fail(group, request, new Error(response.code(), msg));
                    return;
                }
                handleResult(group, request, body, support);
            }
        } catch (Exception e) {
            // The request's own interceptor goes first; if it gives null the original exception
            // goes on, and the engine-wide chain may replace it again.
            Throwable ex = params.interceptException(e);
            ex = InterceptorManager.get().interceptException(ex != null ? ex : e);
            support.logE(httpPath(params) + ": " + ex);
            // Example: a timeout or an aborted call is an IOException and gives
            // CODE_NETWORK_ERROR; a Gson syntax error or a malformed URL from build is not, and
            // gives the support's JSON_PARSE_EXCEPTION code.
            int code = ex instanceof IOException ? CODE_NETWORK_ERROR : support.JSON_PARSE_EXCEPTION();
            fail(group, request, new Error(code, String.valueOf(ex.getMessage())));
        } finally {
            // Runs on every path, so a finished request leaves no Call behind in calls.
            calls.remove(request);
        }
    }

    /**
     * Runs on the worker thread, so depacking and Gson parsing finish before any callback is
     * posted, and their exceptions reach run's catch.
     */
    private void handleResult(GroupManager group, Request request, String body, TSDKSupport support) throws Exception {
        AbstractReqParams params = request.getParams();
        Integer code = params.depackCode(body);
        // Example: 0, 200 or -1 succeed; 401 fails with error code 401; a body depackCode cannot
        // read (null) fails with JSON_PARSE_EXCEPTION.
        if (code == null || (code != 0 && code != 200 && code != -1)) {
            int errorCode = code == null ? support.JSON_PARSE_EXCEPTION() : code;
            String msg = params.depackErrorMsg(body);
            // The engine's interceptors are asked only if the request's own declines; a true from
            // either skips onError, but onEnd still comes through end.
            if (params.interceptResult(errorCode, msg) || InterceptorManager.get().interceptResult(errorCode, msg)) {
                post(group, request, () -> end(group, request));
                return;
            }
            fail(group, request, new Error(errorCode, msg));
            return;
        }
        Object callback = request.getCallback();
        // A list callback gets the array part and its total; any other callback is cast to
        // ReqCallback and gets the single data part.
        if (callback instanceof ReqListCallback) {
            Object data = parse(params.depackArrayParams(body), params.getBackType());
            int total = params.depackArrayTotalParams(body);
            post(group, request, () -> {
                ((ReqListCallback) callback).onSuccess(data, total);
                end(group, request);
            });
        } else {
            Object data = parse(params.depackParams(body), params.getBackType());
            post(group, request, () -> {
                ((ReqCallback) callback).onSuccess(data);
                end(group, request);
            });
        }
    }

    private Object parse(String data, Type type) {
        // Example: back type String with data {"a":1} returns that text unparsed; any other type
        // goes through Gson.
        if (type == null || type == String.class || data == null) {
            return data;
        }
        return gson.fromJson(data, type);
    }

    private void download(GroupManager group, Request request, ResponseBody body) throws IOException {
        Request.DownLoadListener listener = request.getParams().getDownLoadListener();
        File file = new File(listener.getSavePath());
        // If the folder cannot be made, FileOutputStream throws FileNotFoundException, an
        // IOException, so the download fails with CODE_NETWORK_ERROR.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // contentLength is -1 when the server sends no length; percent and progress are then both
        // -1.
        long length = body.contentLength();
        long read = 0;
        // MIN_VALUE differs from every percent this loop computes, so the first chunk always posts
        // a progress.
        int lastPercent = Integer.MIN_VALUE;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                read += n;
                int percent = length > 0 ? (int) (read * 100 / length) : -1;
                // Progress is posted only when the whole percent changes. Example: length 20000,
                // the first 8192 bytes give percent 40 and progress 0.4096; with no length every
                // chunk gives -1, so loading(-1) is posted once.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    float progress = length > 0 ? read / (float) length : -1f;
                    post(group, request, () -> listener.loading(progress));
                }
            }
        }
        // Posted after both streams are closed, so complete sees the whole file; a ReqCallback
        // then gets the absolute path, a ReqListCallback only onEnd.
        post(group, request, () -> {
            listener.complete(file);
            Object callback = request.getCallback();
            if (callback instanceof ReqCallback) {
                ((ReqCallback) callback).onSuccess(file.getAbsolutePath());
            }
            end(group, request);
        });
    }

    private Response send(Request request, okhttp3.Request httpRequest) throws IOException {
        AbstractHttpClient httpClient = client;
        // A set AbstractHttpClient takes over the send; its call is not put in calls, so
        // cancel(Request) has nothing to abort and only post's check holds back its result.
        if (httpClient != null) {
            return httpClient.execute(httpRequest);
        }
        OkHttpClient ok = okClient;
        if (ok == null) {
            // With neither client set, a plain OkHttpClient is made on first use and kept for
            // later sends.
            ok = okClient = new OkHttpClient();
        }
        Call call = ok.newCall(httpRequest);
        // Put before the cancelled check: a cancel that ran before this put found nothing in
        // calls, so the check aborts the call here and execute throws at once.
        calls.put(request, call);
        if (request.isCanceled()) {
            call.cancel();
        }
        return call.execute();
    }

    private okhttp3.Request build(AbstractReqParams params, TSDKSupport support) {
        String host = params.getHost();
        // A non-empty host from getNewHost replaces the request's own; the path is appended with
        // no separator added, and a null path adds nothing.
        String newHost = support.getNewHost(host);
        if (!TextUtils.isEmpty(newHost)) {
            host = newHost;
        }
        HttpUrl.Builder url = HttpUrl.get(host + (params.getPath() == null ? "" : params.getPath())).newBuilder();
        Map<String, String> publicParams = params.getPublicParams();
        // Public params go into the query string for every method, POST included.
        if (publicParams != null) {
            for (Map.Entry<String, String> entry : publicParams.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        Map<String, String> headers = params.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Null header values are skipped; header replaces an earlier value of the same
                // name, so the support's User-Agent wins over one from getHeaders.
                if (entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        String userAgent = support.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        // A download is always a plain GET without request params; packParams is not called.
        if (params.getDownLoadListener() != null) {
            return builder.url(url.build()).get().build();
        }
        // packParams turns the raw params into the values sent: the query for GET, the body for
        // POST.
        Map<String, Object> values = params.packParams(params.getReqParams());
        if (params.getReqType() == ReqType.GET) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry.getValue() != null) {
                    url.addQueryParameter(entry.getKey(), text(entry.getValue()));
                }
            }
            return builder.url(url.build()).get().build();
        }
        RequestBody body;
        if (params.getPostMediaType() == PostMediaType.JSON) {
            body = RequestBody.create(gson.toJson(values), JSON);
        } else if (params.getPostMediaType() == PostMediaType.IMAGE) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // File parts come first, each under its key with the file's own name, then the
            // non-null plain values as text parts.
            for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
                File file = entry.getValue();
                multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(file, FILE));
            }
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry.getValue() != null) {
                    multipart.addFormDataPart(entry.getKey(), text(entry.getValue()));
                }
            }
            body = multipart.build();
        } else {
            // Every other media type is sent as a url-encoded form.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), text(entry.getValue()));
                }
            }
            body = form.build();
        }
        return builder.url(url.build()).post(body).build();
    }

    /** Maps and lists go as JSON text, other values as their string. */
    private String text(Object value) {
        // Example: a list of 1 and 2 is sent as [1,2], the number 3 as 3, a map as a JSON object.
        return value instanceof Map || value instanceof Collection ? gson.toJson(value) : String.valueOf(value);
    }

    private static String httpPath(AbstractReqParams params) {
        return params.getHost() + params.getPath();
    }

    private void fail(GroupManager group, Request request, Error error) {
        // On the main thread the download listener's error comes first, then onError on whichever
        // callback type the request holds, then end.
        post(group, request, () -> {
            Object callback = request.getCallback();
            Request.DownLoadListener listener = request.getParams().getDownLoadListener();
            if (listener != null) {
                listener.error(error.getErrorMsg());
            }
            if (callback instanceof ReqListCallback) {
                ((ReqListCallback) callback).onError(error);
            } else if (callback instanceof ReqCallback) {
                ((ReqCallback) callback).onError(error);
            }
            end(group, request);
        });
    }

    private void end(GroupManager group, Request request) {
        // The request leaves the group's running list before onEnd, so a cancel made inside onEnd
        // no longer touches it.
        group.finished(request);
        Object callback = request.getCallback();
        if (callback instanceof ReqListCallback) {
            ((ReqListCallback) callback).onEnd();
        } else if (callback instanceof ReqCallback) {
            ((ReqCallback) callback).onEnd();
        }
    }

    /**
     * Runs on the main thread while the request is still wanted (not cancelled, owner alive).
     */
    private void post(GroupManager group, Request request, Runnable runnable) {
        mainHandler.post(() -> {
            // Checked when the message is handled, not when posted, so a cancel made in between
            // still stops it; nothing runs after a cancel, onEnd included.
            if (group.isActive(request)) {
                runnable.run();
            }
        });
    }
}
