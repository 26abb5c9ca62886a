/*
 * Draws Views into RGB_565 bitmaps and saves bitmaps as JPEG files. The getMeasureView overloads
 * draw a view that already has a size. The getUnMeasureBitmap overloads first lay the view out,
 * measuring it within the screen size when no size is given. saveImage2File makes sure the capture
 * folder exists under the external cache directory, then writes to the path from
 * Utils.createImagePath(). It returns the absolute path, or null when any step fails.
 */
package com.lorvelia.homemagicbox.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorvelia.homemagicbox.Utils;
import com.lorvelia.supreme.sdk.utils.TSDKScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TView2BitmapUtils {
    /**
     * 截取的图片 图片缓存地址
     */
    public static final String DEFAULT_CAPTURE_CACHE_DIR = "temp_capture_cache";

    /**
     * 将 bitmap 保存为图片文件，返回文件路径
     *
     * @param bitmap
     */
    public static String saveImage2File(Context context, Bitmap bitmap) {
        if (context == null) return null;
        if (createTempImgFolder(context) == null || bitmap == null) return null;
        String filePathName = Utils.createImagePath();
        File file = new File(filePathName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // JPEG at quality 100; the file keeps no alpha, which the RGB_565 bitmaps made here
            // lack anyway.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            // The finally block still closes the stream before the path reaches the caller.
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any exception while opening or writing, such as a missing parent folder, ends with
            // null.
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 创建图片缓存文件夹
     *
     * @param context
     * @return
     */
    public static File createTempImgFolder(Context context) {
        if (context == null) return null;
        File saveDir = context.getExternalCacheDir();
        if (saveDir != null) {
            File mkdirFile = new File(saveDir, DEFAULT_CAPTURE_CACHE_DIR);
            // mkdirs returns false when the folder already exists, so that case is checked next
            // rather than treated as a failure.
            if (mkdirFile.mkdirs()) {
                return mkdirFile;
            } else if (mkdirFile.exists() && mkdirFile.isDirectory()) {
                return mkdirFile;
            }
        }
        return null;
    }


    /**
     * 截取 view，宽高为实际测量值
     *
     * @param view 需要截取的view
     */
    public static Bitmap getMeasureView(View view) {
        if (view == null) return null;

        // Before layout the view's size is 0, and createBitmap rejects a zero size with
        // IllegalArgumentException. Areas the view leaves transparent come out black in RGB_565.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * 截取 view，宽高为指定值
     *
     * @param view
     * @return
     */
    public static Bitmap getMeasureView(View view, int width, int height) {
        if (view == null || width == 0 || height == 0) return null;

        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * 截取未经过 measure 的 view
     *
     * @param view 需要截取的view
     */
    public static Bitmap getUnMeasureBitmap(View view) {
        if (view == null) return null;
        // AT_MOST caps the measured size at the screen's width and height; views that size to
        // their content can come out smaller.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(TSDKScreenUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(TSDKScreenUtils.getScreenHeight(), View.MeasureSpec.AT_MOST));
        // Layout sets the size that getWidth and getHeight return below; measuring alone does not
        // change them.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * 截取未经过 measure 的 view
     *
     * @param view 需要截取的view
     */
    public static Bitmap getUnMeasureBitmap(View view, int width, int height) {
        if (view == null) return null;

        // If either size is 0, both are replaced by measured values. For example, 500 by 0 becomes
        // the measured width and height, and the 500 is dropped.
        if (width == 0 || height == 0) {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(TSDKScreenUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(TSDKScreenUtils.getScreenHeight(), View.MeasureSpec.AT_MOST));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }
        view.layout(0, 0, width, height);

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);

        return returnedBitmap;
    }
}
