/*
 * Describes one image load through chained setters and runs it when into is called. start decodes
 * the source on a shared pool of three threads, and shape then resizes and clips it. The outcome
 * is posted to the main thread, where the listener hears success or error first and the target
 * then gets the bitmap or null. Each load call replaces the source, so only the last one counts.
 */
package com.lorvelia.supreme.sdk.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.BitmapShader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lorvelia.supreme.sdk.imageloader.listener.TSDKBitmapRequestListener;
import com.lorvelia.supreme.sdk.imageloader.target.TSDKBitmapTarget;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One load: the source (a URL, a file or a drawable resource), its shape and size, where it goes.
 * Decoding runs on a worker thread; the result reaches the view, target and listener on the main
 * thread.
 */
public class TSDKLoaderOption {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private Object source;
    private boolean circle;
    /**
     * Corner radius in pixels; zero or less means square corners unless circle is set.
     */
    private int cornerPx;
    private int width;
    /**
     * Width and height are used only when both are positive.
     */
    private int height;
    private TSDKBitmapRequestListener listener;

    public TSDKLoaderOption(Context context) {
        this.context = context;
    }

    public TSDKLoaderOption load(String url) {
        source = url;
        return this;
    }

    public TSDKLoaderOption load(File file) {
        source = file;
        return this;
    }

    public TSDKLoaderOption load(int resId) {
        source = resId;
        return this;
    }

    public TSDKLoaderOption asCircle() {
        circle = true;
        return this;
    }

    public TSDKLoaderOption withCorner(int cornerPx) {
        this.cornerPx = cornerPx;
        return this;
    }

    public TSDKLoaderOption resizePX(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public TSDKLoaderOption loaderListener(TSDKBitmapRequestListener listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView imageView) {
        start(bitmap -> {
            // On failure the view keeps whatever image it had.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    public void into(TSDKBitmapTarget target) {
        start(target::onResourceReady);
    }

    private void start(TSDKBitmapTarget target) {
        if (listener != null) {
            // onLoading(0) runs on the caller's thread before the work is queued; onLoading(100)
            // comes later on the main thread, and only on success.
            listener.onLoading(0);
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            String error = null;
            try {
                // A null decode and any IO or runtime exception both end as a null bitmap with a
                // message; nothing is thrown to the caller.
                bitmap = shape(decode());
                if (bitmap == null) {
                    error = "not an image: " + source;
                }
            } catch (IOException | RuntimeException e) {
                error = String.valueOf(e.getMessage());
            }
            // bitmap and error are reassigned above, so final copies are needed before the lambda
            // can capture them.
            Bitmap result = bitmap;
            String message = error;
            MAIN.post(() -> {
                if (listener != null) {
                    if (result != null) {
                        listener.onLoading(100);
                        listener.onReady(result);
                    } else {
                        listener.onError(message);
                    }
                }
                // The target is called on failure too, with null, after the listener.
                target.onResourceReady(result);
            });
        });
    }

    private Bitmap decode() throws IOException {
        if (source instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) source);
        } else if (source instanceof File) {
            return BitmapFactory.decodeFile(((File) source).getAbsolutePath());
        } else if (source instanceof String && !((String) source).isEmpty()) {
            try (Response response = CLIENT.newCall(new Request.Builder().url((String) source).build()).execute()) {
                // A non-2xx status or a missing body becomes an IOException naming the status
                // code; try-with-resources closes the response either way.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                byte[] bytes = response.body().bytes();
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return null;
    }

    private Bitmap shape(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Aspect ratio is not kept: a 400x300 image with resizePX(100, 100) becomes 100x100.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        if (!circle && cornerPx <= 0) {
            return bitmap;
        }
        // For a circle, the output is a square of the smaller side, with half that side as the
        // radius. A 200x120 image gives 120x120 with radius 60, and because the clamped shader
        // draws from the top-left, the right 80 columns are cut off. With corners only, the size
        // stays and the radius is cornerPx.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int w = circle ? size : bitmap.getWidth();
        int h = circle ? size : bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = circle ? size / 2f : cornerPx;
        new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return out;
    }
}
