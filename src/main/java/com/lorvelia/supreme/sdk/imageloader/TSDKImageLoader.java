/*
 * Starts a load chain: each with call returns a new TSDKLoaderOption bound to a context; the
 * ImageView form takes only the view's context and does not make the view the target.
 */
package com.lorvelia.supreme.sdk.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.lorvelia.supreme.sdk.imageloader.core.TSDKLoaderOption;

/**
 * 图片加载入口：with(...).load(...)[.asCircle()/.withCorner()/.resizePX()].into(...)
 */
public class TSDKImageLoader {

    public static TSDKLoaderOption with(Context context) {
        return new TSDKLoaderOption(context);
    }

    public static TSDKLoaderOption with(ImageView imageView) {
        return new TSDKLoaderOption(imageView.getContext());
    }
}
