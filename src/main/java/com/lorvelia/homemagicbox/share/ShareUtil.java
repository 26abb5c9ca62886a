/*
 * Loads an image from a URL at 200 by 200 pixels and uses it as the thumbnail of a WeChat
 * mini-program card shared to a chat. All of the work happens in the listener's onReady: it checks
 * the bitmap and the WeChat install, builds the card and sends the request. onLoading, onError and
 * the target's onResourceReady are empty, so a failed load shares nothing. The thumbnail goes
 * through compressByQuality to compressByQualityFix, which tries JPEG quality 100, then 0, and
 * then searches between them.
 */
package com.lorvelia.homemagicbox.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.obtenor.tmui.common.toast.InteractionToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorvelia.homemagicbox.util.AppUtil;
import com.lorvelia.supreme.sdk.imageloader.TSDKImageLoader;
import com.lorvelia.supreme.sdk.imageloader.listener.TSDKBitmapRequestListener;
import com.lorvelia.supreme.sdk.imageloader.target.TSDKBitmapTarget;

import java.io.ByteArrayOutputStream;

public class ShareUtil {

    public static void onShare(Context context, String imgUrl) {
        TSDKImageLoader.with(context)
                .load(imgUrl)
                .resizePX(200, 200)
                .loaderListener(new TSDKBitmapRequestListener() {
                    @Override
                    public void onLoading(int percent) {

                    }

                    @Override
                    public void onReady(Bitmap bitmap) {
                        // A null bitmap ends the share silently, with no toast.
                        if (null == bitmap) {
                            return;
                        }
                        IWXAPI api = WXAPIFactory.createWXAPI(context, AppUtil.WX_APP_ID);
                        // The WeChat check comes after the image has loaded, so the user sees the
                        // toast only once loading finishes.
                        if (!api.isWXAppInstalled()) {
                            InteractionToast.show("您还没有安装微信");
                            return;
                        }
                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = "https://www.homebox.example/yezhu/jzmh.php";// 兼容低版本的网页链接
                        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
                        miniProgramObj.path = "/sp-aipicture/indexCover/index";// 小程序页面路径
                        //分享标题
                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        msg.title = "🔥照片秒变效果图，立即体验";
                        msg.description = "🔥照片秒变效果图，立即体验";
                        // The cap is 28 * 1024 = 28672 bytes. The result may still be larger when
                        // even quality 0 exceeds it, and null is possible only for an empty
                        // bitmap.
                        msg.thumbData = compressByQuality(bitmap, (long) (28 * 1024));
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "";
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到会话
                        api.sendReq(req);
                    }

                    @Override
                    public void onError(String message) {

                    }
                }).into(new TSDKBitmapTarget() {
            @Override
            public void onResourceReady(Bitmap resource) {

            }
        });
    }

    public static byte[] compressByQuality(final Bitmap src, final long maxByteSize) {
        return compressByQualityFix(src, maxByteSize);
    }

    private static boolean isEmptyBitmap(final Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    public static byte[] compressByQualityFix(final Bitmap src,
                                              final long maxByteSize) {
        // Returns null for a null or zero-sized bitmap, or for a cap of zero or less.
        if (isEmptyBitmap(src) || maxByteSize <= 0) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // When full quality already fits, no search is needed.
        if (baos.size() <= maxByteSize) {
            return baos.toByteArray();
        }
        baos.reset();
        src.compress(Bitmap.CompressFormat.JPEG, 0, baos);
        // If even quality 0 is at or over the cap, those bytes are returned anyway, so the result
        // can exceed maxByteSize.
        if (baos.size() >= maxByteSize) {
            return baos.toByteArray();
        }
        // 二分查找不超过限制的最高质量
        int start = 0;
        int end = quality;
        // Invariant: quality start fits under the cap and quality end does not. For example, if 62
        // is the best fit, the mids are 50, 75, 62, 68, 65 and 63, and then start=62 and end=63
        // ends the search.
        while (start <= end - 1) {
            boolean isLast = start == end - 1;
            int mid = (start + end) / 2;
            baos.reset();
            src.compress(Bitmap.CompressFormat.JPEG, mid, baos);
            // On the last pass mid equals start, so the buffer holds bytes already known to fit
            // and their size is not checked.
            if (isLast) break;
            long size = baos.size();
            // An exact match stops early and keeps that quality's bytes.
            if (size == maxByteSize) break;
            if (size > maxByteSize) end = mid;
            else start = mid;
        }
        return baos.toByteArray();
    }

}
