/*
 * Shows a live camera preview through a barcode-scanner view and returns a picture to the caller
 * as an activity result. There are three sources: a frame grabbed from the preview, an image from
 * the system picker, or a server-supplied reference picture. Each of the three paths appends to
 * takePhotoImgListPath or sets sendReferencePicsBean, then calls setResultData and finishes.
 * Choosing a reference picture first asks the server whether the user has quota; if not, a share
 * overlay appears, and a completed share is reported on the next onResume. The CaptureManager must
 * receive every lifecycle callback the activity gets.
 */
package com.lorvelia.homemagicbox.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.permissions.OnPermissionCallback;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.obtenor.tmui.common.actionbar.TMUIActionBar;
import com.obtenor.tmui.common.toast.InteractionToast;
import com.lorvelia.homemagicbox.PermissionUtil;
import com.lorvelia.homemagicbox.R;
import com.lorvelia.homemagicbox.Utils;
import com.lorvelia.homemagicbox.activity.TAdapterBaseActivity;
import com.lorvelia.homemagicbox.android.FirstItemDividerItemDecoration;
import com.lorvelia.homemagicbox.android.MainHandler;
import com.lorvelia.homemagicbox.android.TView2BitmapUtils;
import com.lorvelia.homemagicbox.android.ViewOutlineProviderX;
import com.lorvelia.homemagicbox.bean.PhotoBottomCover;
import com.lorvelia.homemagicbox.okhttp.Api;
import com.lorvelia.homemagicbox.share.ShareUtil;
import com.lorvelia.supreme.sdk.imageloader.TSDKImageLoader;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKDensityUtils;
import com.lorvelia.supreme.sdk.utils.TSDKToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TTakePhotoActivity extends TAdapterBaseActivity {
    /**
     * Hosts the camera preview; the shutter button reads the frame from the first child of its
     * inner barcode view.
     */
    private DecoratedBarcodeView barcodeScannerView;
    private View takePhotoBottomView;
    /**
     * Built in initView before any lifecycle callback uses it; onResume, onPause, onDestroy and
     * onSaveInstanceState all forward to it.
     */
    private CaptureManager capture;

    /**
     * Stays 9 unless the launching intent carries extras.
     */
    private int maxCount = 9;
    private int takePhotoImgCount = 0;
    /**
     * Paths of saved images in the order they were added; setResultData turns it into the
     * "dataList" and "path" extras.
     */
    private final List<String> takePhotoImgListPath = new ArrayList<>();
    private RecyclerView bottomList;
    private BaseQuickAdapter adapter;
    /**
     * Starts empty and is replaced by the server list once getPhotoBottomCover succeeds.
     */
    private List<PhotoBottomCover.ReferencePicsBean> referencePics = new ArrayList<>();
    /**
     * Non-null only after a reference item passed the consumption check; setResultData then adds
     * its source URL, size and type.
     */
    private PhotoBottomCover.ReferencePicsBean sendReferencePicsBean;
    /**
     * Set to 0 by the cancel button and to 1 just before the delayed exit finish.
     */
    private int isUserFinishMode;
    private View topCoverShare;
    private View topCoverTip;

    /**
     * 是否分享
     */
    private boolean isShare = false;
    /**
     * 获得积分
     */
    private int shareScore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        // Both checks guard getExtras(); with no extras the field defaults above stay in force.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // maxCount caps takePhotoImgListPath. The relay passes the mini-program's max, 1 when
            // it gives none.
            this.maxCount = getIntent().getExtras().getInt("maxCount", 9);
            this.shareScore = getIntent().getExtras().getInt("shareScore", 0);
        }

        // Runs after the extras are read, because initView formats shareScore into the overlay
        // text.
        initView(savedInstanceState);
        initActionBar();
        initPermission();
    }

    private void initView(Bundle savedInstanceState) {
        takePhotoBottomView = findViewById(R.id.take_photo_bottom);

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.camera_view);

        capture = new CaptureManager(this, barcodeScannerView);
        // Lets the library read its scan settings from the launching intent and restore state
        // after recreation.
        capture.initializeFromIntent(this.getIntent(), savedInstanceState);
        capture.decode();

        findViewById(R.id.take_img_btn).setOnClickListener(v -> {
            // Once the list holds maxCount paths, a toast repeats the limit and no frame is taken;
            // with maxCount 0 every tap is refused.
            if (takePhotoImgListPath.size() >= maxCount) {
                TSDKToastUtils.show("最多只能连拍" + maxCount +"张");
            } else {
                // Only a TextureView preview can be captured this way; if the child is another
                // view type or getBitmap returns null, the tap does nothing.
                View child = barcodeScannerView.getBarcodeView().getChildAt(0);
                if (null != child && child instanceof TextureView) {
                    TextureView textureView = (TextureView) child;
                    Bitmap bitmap = textureView.getBitmap();
                    if (null != bitmap) {
                        String path = TView2BitmapUtils.saveImage2File(this, bitmap);
                        takePhotoImgListPath.add(path);

                        // The result must be set before finish, otherwise the caller receives no
                        // data.
                        setResultData();
                        finish();
                    }
                }


            }
        });

        findViewById(R.id.take_photo_cancel).setOnClickListener(v -> {
            isUserFinishMode = 0;
            hideDialog();
        });
        findViewById(R.id.take_photo_exit).setOnClickListener(v -> {
            hideDialog();
            // Posted on the main handler so the activity finishes 200 ms after the sheet is
            // hidden.
            MainHandler.post(() -> {
                isUserFinishMode = 1;
                finish();
            }, 200);
        });

        // Tapping the dimmed area around the sheet closes it.
        takePhotoBottomView.setOnClickListener(v -> {
            hideDialog();
        });
        // The empty listener consumes taps on the sheet's content so they do not reach the outer
        // view and close it.
        findViewById(R.id.take_photo_bottom_layout).setOnClickListener(v -> {
        });


        ImageView ivPics = (ImageView) findViewById(R.id.iv_pics);
        ImageView ivWhat = (ImageView) findViewById(R.id.iv_what);
        TSDKImageLoader.with(ivPics).load("https://img.example/te/osf/c3691bd659024f8cbb8158aed66df434.png").into(ivPics);
        TSDKImageLoader.with(ivWhat).load("https://img.example/te/osf/6ad497e229434321a551f91c83914935.png").into(ivWhat);

        topCoverShare = findViewById(R.id.cons_cover_share);
        ImageView ivImg = (ImageView) findViewById(R.id.iv_img);
        TextView tvScore = (TextView) findViewById(R.id.tv_score);
        // For zero or negative scores the layout's own text is kept.
        if (shareScore > 0) {
            tvScore.setText(String.format("获得%s积分", shareScore));
        }
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        ImageView ivTip = (ImageView) findViewById(R.id.iv_tip);
        TSDKImageLoader.with(ivImg).load("https://img.example/te/osf/8c007f5ac7284633b48dc9194182e5bc.png").into(ivImg);
        TSDKImageLoader.with(ivClose).load("https://img.example/te/osf/d5630c7de5e046f0baef796e99252edd.png").into(ivClose);

        topCoverTip = findViewById(R.id.cons_cover_tip);
        View llBottom = findViewById(R.id.ll_bottom);
        ViewOutlineProviderX.setRound(llBottom, ViewOutlineProviderX.ROUND_BOUND_24DP);
        TSDKImageLoader.with(ivTip).load("https://img.example/te/osf/a0349b6f73b3421fa816e9bc52bfb4b3.png").into(ivTip);

        ivPics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens only once media-image permission is granted; its result returns
                // through onActivityResult.
                PermissionUtil.checkPermissionMediaImages(TTakePhotoActivity.this, new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Utils.openSystemPhotoPicker(TTakePhotoActivity.this);
                    }
                });
            }
        });
        ivWhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topCoverTip.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topCoverTip.setVisibility(View.GONE);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topCoverShare.setVisibility(View.GONE);
            }
        });
        // isShare is raised before the share UI opens, so the onResume that follows the return
        // from sharing can report the share.
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topCoverShare.setVisibility(View.GONE);
                isShare = true;
                ShareUtil.onShare(TTakePhotoActivity.this, "https://img.example/te/osf/3022f5525b2f4d7681c7b090fcb013b5.png");
            }
        });


        bottomList = findViewById(R.id.id_recycler);
        bottomList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A 12 dp gap converted to pixels for the horizontal list.
        FirstItemDividerItemDecoration recyclerViewDecoration = new FirstItemDividerItemDecoration(TSDKDensityUtils.dip2px(12), 0);
        bottomList.addItemDecoration(recyclerViewDecoration);
        adapter = new BaseQuickAdapter<PhotoBottomCover.ReferencePicsBean, BaseViewHolder>(R.layout.layout_take_photo_bottom_item, referencePics) {
            @Override
            protected void convert(BaseViewHolder helper, final PhotoBottomCover.ReferencePicsBean item) {

                ImageView ivCover = helper.getView(R.id.iv_cover);
                TSDKImageLoader.with(ivCover)
                        .load(item.getUrlThumbnail())
                        .withCorner(4)
                        .into(ivCover);

                helper.setText(R.id.tv_title, item.getName());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Api.checkConsume(new ReqCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer data) {
                                // Worked cases: data 3 returns this item and closes; data 0,
                                // negative or null shows the share overlay instead.
                                if (null != data && data > 0) {
                                    sendReferencePicsBean = item;
                                    // takePhotoImgListPath is usually empty here, so the result
                                    // carries an empty "dataList" array and an empty "path".
                                    setResultData();
                                    finish();
                                } else {
                                    topCoverShare.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                                // On a network failure the user only sees a toast; the activity
                                // stays open.
                                TSDKToastUtils.show("网络异常，请稍后重试");

                            }
                        });

                    }
                });
            }
        };
        bottomList.setAdapter(adapter);

        // Runs once per creation; on error the handler is empty, so the bottom list simply stays
        // empty.
        Api.getPhotoBottomCover(new ReqCallback<PhotoBottomCover>() {
            @Override
            public void onSuccess(PhotoBottomCover data) {
                if (null != data) {
                    referencePics = data.getReferencePics();
                    // The adapter is given the new list, so later taps bind to the server items.
                    adapter.setNewData(referencePics);
                }
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {

            }
        });
    }

    /**
     * The two helpers only toggle the visibility of the bottom confirmation sheet.
     */
    private void showDialog() {
        takePhotoBottomView.setVisibility(View.VISIBLE);
    }

    private void hideDialog() {
        takePhotoBottomView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNavigationBarBackgroundDark(this);
        // Forwarded after super so the camera restarts whenever the activity returns to the
        // foreground.
        capture.onResume();


        // The flag is cleared before the asynchronous call, so a later resume cannot report the
        // same share twice.
        if (isShare) {
            isShare = false;
            Api.shareConsume(new ReqCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // The toast reuses the score passed in by the caller; the server reply in data
                    // is not shown.
                    InteractionToast.show(String.format("分享好友成功，获得%s积分", shareScore));
                }

                @Override
                public void onError(com.lorvelia.supreme.sdk.net.Error error) {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the activity is in the background.
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the CaptureManager store its own state beside the activity's.
        capture.onSaveInstanceState(outState);
    }

    @Override
    protected boolean enableStatusBarDark() {
        // Base-class hook; false is returned for the black camera screen.
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        // The layout's own TMUIActionBar replaces the base one, so initActionBar assigns
        // mBaseActionBar itself.
        return false;
    }

    private void initActionBar() {
        mBaseActionBar = findViewById(R.id.action_bar);
        mBaseActionBar.setTitle("");
        mBaseActionBar.getIvBack().setImageResource(com.obtenor.tmui.common.R.drawable.tmui_ic_base_back_white);
        // 0xFF000000 is opaque black, matching the white back icon above it.
        mBaseActionBar.setBackgroundColor(0xFF000000);
        mBaseActionBar.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 4 with no intent is the same code onBackPressed sets, so the caller
                // sees one "left without a picture" value for both exits.
                setResult(4);
                finish();
            }
        });
    }

    private void initPermission() {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity with this code.
        setResult(4);
        super.onBackPressed();
    }

    /**
     * Builds the intent that every picture path returns to the caller. Example: one captured file
     * at p gives dataList [p] and path p, with no pic* extras unless a reference item was chosen.
     * An empty list gives an empty array and "".
     */
    public void setResultData() {
        Intent intent = new Intent();
        if (null != sendReferencePicsBean) {
            intent.putExtra("picPath", sendReferencePicsBean.getUrlSource());
            intent.putExtra("picWidth", sendReferencePicsBean.getWidth());
            intent.putExtra("picHeight", sendReferencePicsBean.getHeight());
            intent.putExtra("picType", sendReferencePicsBean.getPicType());
        }

        // Passing an array of the exact size lets toArray fill it directly.
        String[] strings = takePhotoImgListPath.isEmpty() ? new String[0] : takePhotoImgListPath.toArray(new String[takePhotoImgListPath.size()]);
        intent.putExtra("dataList", strings);
        intent.putExtra("path", takePhotoImgListPath.isEmpty() ? "" : takePhotoImgListPath.get(0));
        setResult(RESULT_OK, intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker request is handled; a null intent or a null URI leaves the activity open
        // with no result.
        if (requestCode == Utils.REQUEST_CODE_PICK_IMAGE) {
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    // The picked content is copied to a new file from createImagePath, and that
                    // local copy's path is what the caller receives.
                    File f = Utils.readUrlFile(this, selectedImage, Utils.createImagePath());
                    takePhotoImgListPath.add(f.getPath());

                    setResultData();
                    finish();
                }
            }
        }
    }
}
