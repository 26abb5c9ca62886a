/*
 * Drives the screen where a user enters an SMS or voice verification code for one of several
 * account flows: registration, password recovery, binding or changing a phone, or changing or
 * finding a project number. The verifyState value read from the launch intent or the saved bundle
 * picks a ModuleLoginVerifyCodeState implementation, and the activity hands code requests,
 * submission and activity results to it. ModuleLoginVerifyCodeHelper owns the code field, the
 * get-code button and its countdown. Error timestamps and the image-code text are kept in
 * TSDKSPUtils under "errorCountMax2InTime" and "codes", so the image-code requirement survives
 * across launches.
 */
package com.lorvelia.module.login.biz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvelia.api.entity.user.TCheckCodeImage;
import com.lorvelia.api.network.TDataResult;
import com.lorvelia.code.To8toDataCodeUtil;
import com.lorvelia.module.login.R;
import com.lorvelia.module.login.api.ModuleLoginUserApi;
import com.lorvelia.module.login.api.TProjectApi;
import com.lorvelia.module.login.biz.forget.ModuleLoginVerifyCodeHelper;
import com.lorvelia.module.login.biz.forget.ModuleLoginVerifyCodeState;
import com.lorvelia.module.login.biz.forget.TBindMobileState;
import com.lorvelia.module.login.biz.forget.TChangeProjectNumberState;
import com.lorvelia.module.login.biz.forget.TCheckCustomBarActivity;
import com.lorvelia.module.login.biz.forget.TDataCenter;
import com.lorvelia.module.login.biz.forget.TFindProjectState;
import com.lorvelia.module.login.biz.forget.TForgetState;
import com.lorvelia.module.login.biz.forget.TModifyBindState;
import com.lorvelia.module.login.biz.forget.TRegisterState;
import com.lorvelia.module.login.utils.ModuleLoginToolUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;
import com.lorvelia.tianeye.util.DeviceInfo;

public class ModuleLoginVerifyCodeActivity extends TCheckCustomBarActivity implements View.OnClickListener {


    /**
     * Equals 600000 ms; initView compares it with the elapsed time since the stored error
     * timestamp to decide whether the image-code group starts visible.
     */
    public static final long MAX_ERROR_TIME = 10 * 60 * 1000L;//10分钟内连续两次出错，就出确认码

    public static final String IS_MODIFY = "is_modify";
    /**
     * Values 0 to 5 select which state class initData builds; they travel in the "verifyState"
     * extra.
     */
    public static final int REGISTER_VERIFY_STATE = 0;
    public static final int PASSWORD_VERIFY_STATE = 1;
    public static final int BIND_VERIFY_STATE = 2;
    public static final int MODIFY_PHONE_STATE = 3;
    public static final int CHANGE_PROJECT_NUMBER = 4;
    public static final int CHANGE_FIND_PROFECT = 5;
    /**
     * Result and request codes; startActivity uses FINISH_REGISTER_INFO_CODE (100) as its request
     * code whatever verifyState it passes.
     */
    public static final int FINISH_REGISTER_INFO_CODE = 100;
    public static final int FINISH_SET_PASSWORD_CODE = 101;
    public static final int FINISH_BIND_PHONE_CODE = 102;
    public static final int FINISH_MODIFY_PHONE_CODE = 103;

    /**
     * Compared against prjType rather than used as a request code; when prjType equals 666 the
     * change-number flow requests codes through TProjectApi directly.
     */
    public static final int TCheckChangeNumberActivity_RN_CODE = 666;
    private TextView txtRegisterReminder;
    private TextView txtVoiceVerifyCode;

    /**
     * 验证码错误次数
     */
    private int mErrorCount;
    private String mImageCode;
    private LinearLayout mImgCodeGroup;
    /**
     * Shared-preference store holding the error timestamp and the "codes" image-code text read by
     * every state and code request.
     */
    private TSDKSPUtils sp;
    /**
     * Taken from the "materialId" extra; only the prjType 666 paths pass it on.
     */
    private String mMaterialId;

    private EditText editUserName;
    private View line1;
    private View line2;

    private ModuleLoginVerifyCodeHelper verifyCodeHelper;
    private String phoneNumber;
    private String userName;
    private String userId;
    private int verifyState;
    private int prjType;
    private String deviceId;
    private boolean isAboutPassWord;
    private boolean isNotifyPassWord;
    /**
     * The bundle initParam read from, kept so initData and onSaveInstanceState can still fetch
     * "oldPhoneNumber" and "yid", which initParam does not copy into fields.
     */
    private Bundle bundle;
    private ProgressDialog progressDialog;

    private ModuleLoginVerifyCodeState verifyCodeState;


    /**
     * Puts phone, user name and state under the keys initParam reads back; the overloads below add
     * IS_MODIFY or prjType on top of the same three extras.
     */
    public static Intent buildIntent(Context context, final String phone, final String userName, final int verifyState) {
        Intent intent = new Intent(context, ModuleLoginVerifyCodeActivity.class);
        intent.putExtra("phoneNumber", phone);
        intent.putExtra("userName",userName);
        intent.putExtra("verifyState", verifyState);
        return intent;
    }

    public static Intent buildIntent(Context context, final String phone, final String userName, final int verifyState,boolean isModify) {
        Intent intent = new Intent(context, ModuleLoginVerifyCodeActivity.class);
        intent.putExtra("phoneNumber", phone);
        intent.putExtra("userName",userName);
        intent.putExtra("verifyState", verifyState);
        intent.putExtra(IS_MODIFY, isModify);
        return intent;
    }

    public static Intent buildIntent(Context context,final String phone, final String userName, final int verifyState, int prjType ) {
        Intent intent = new Intent(context, ModuleLoginVerifyCodeActivity.class);
        intent.putExtra("phoneNumber", phone);
        intent.putExtra("userName",userName);
        intent.putExtra("prjType", prjType);
        intent.putExtra("verifyState", verifyState);
        return intent;
    }

    /**
     * Only the state is set, so phoneNumber and userName read as null and the password flow takes
     * the phone from the visible input field instead.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, ModuleLoginVerifyCodeActivity.class);
        intent.putExtra("verifyState", PASSWORD_VERIFY_STATE);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle wins over the intent extras, so a recreated activity keeps the state it
        // had; prjType, materialId and IS_MODIFY are still read from the intent.
        if (savedInstanceState != null) {
            initParam(savedInstanceState);
        } else {
            if(getIntent() != null && getIntent().getExtras() != null) {
                initParam(getIntent().getExtras());
            }
        }

        sp = TSDKSPUtils.getInstance();
        mMaterialId = getIntent().getStringExtra("materialId");
        setContentView(R.layout.module_login_activity_register_two);

        // initData must run before initView because it creates verifyCodeHelper, which initView
        // wires up at once.
        initData();

        initView();

        isNotifyPassWord = getIntent().getBooleanExtra(IS_MODIFY,false);

        // isAboutPassWord is only set inside initView, so the title choice has to come after it.
        if(isAboutPassWord){
            String title = isNotifyPassWord ? "修改密码(1/2)" : "找回密码(1/2)" ;
            setTitle(title);
        }
    }

    /**
     * 跳转进入该Activity，带结果回调
     *
     * @param prjType    访问项目类型
     */
    public static void startActivity(Activity activity,String yid, String materialId, int verifyState, int prjType, String newPhone){

        // Unlike buildIntent, this passes yid and materialId, which the change-project-number
        // state and the prjType 666 request path read later.
        Intent intent = new Intent(activity, ModuleLoginVerifyCodeActivity.class);
        intent.putExtra("yid", yid);
        intent.putExtra("prjType", prjType);
        intent.putExtra("materialId", materialId);
        intent.putExtra("phoneNumber", newPhone);
        intent.putExtra("verifyState", verifyState);
        activity.startActivityForResult(intent, FINISH_REGISTER_INFO_CODE);
    }

    /**
     * "完成"按钮校验
     */
    @Override
    protected boolean checkData() {
        // Enables "Done" only with at least six code characters and a phone that passes isPhoneOk;
        // for example "12345" fails and "123456" passes outside the password flow.
        String code = getCode();
        if (!TextUtils.isEmpty(code) && code.length() >= 6 && isPhoneOk() )
            return true;
        return false;
    }


    /**
     * 找回密码时手机号是否合法
     */
    private boolean isPhoneOk() {
        String phone = editUserName.getText().toString();
        // Outside the password flow the phone is not typed here, so the check always passes; in
        // that flow the typed number must be exactly 11 characters.
        return !isAboutPassWord || (!TextUtils.isEmpty(phone) && phone.length() == 11);
    }

    private String getCode() {
        return verifyCodeHelper.getEditVerifyCode().getText().toString();
    }

    @Override
    protected int getListenerMenuItemId() {
        return R.id.action_next;
    }

    @Override
    protected int getMenuResId() {

        return R.menu.module_login_register;

    }

    private void initParam(Bundle savedInstanceState) {
        // Keeps the whole bundle because oldPhoneNumber and yid are read from it later; userId
        // comes from the logged-in user, not from the bundle.
        bundle = savedInstanceState;
        phoneNumber = savedInstanceState.getString("phoneNumber");
        verifyState = savedInstanceState.getInt("verifyState", 0);
        userName = savedInstanceState.getString("userName");
        userId = ModuleLoginUserManager.getInstance().getuid();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("userName", userName);
        outState.putString("userId", userId);
        outState.putInt("verifyState", verifyState);
        // Forwards oldPhoneNumber and yid from the launch bundle so that after recreation the
        // modify-phone and change-number states can still find them.
        if (bundle != null) {
            outState.putString("oldPhoneNumber", bundle.getString("oldPhoneNumber"));
            outState.putString("yid", bundle.getString("yid"));
        }
    }

    public void initData() {
        // The helper has to exist before the state objects because the change-number branch reads
        // the current code text through getCode().
        verifyCodeHelper = new ModuleLoginVerifyCodeHelper(this);
        prjType = getIntent().getIntExtra("prjType", 0);
        deviceId = DeviceInfo.getFirstId();
        progressDialog = new ProgressDialog(this);

        // Each branch gets the image-code text stored under "codes" at this moment; any
        // verifyState outside 0 to 5 leaves verifyCodeState null.
        switch (verifyState) {
            case REGISTER_VERIFY_STATE:
                verifyCodeState = new TRegisterState(this, userId, phoneNumber, userName, deviceId, sp.getString("codes"));
                break;
            case PASSWORD_VERIFY_STATE:
                verifyCodeState = new TForgetState(this, userId, phoneNumber, userName, deviceId, sp.getString("codes"));
                break;

            case BIND_VERIFY_STATE:
                /**
                 * 绑定手机
                 */
                verifyCodeState = new TBindMobileState(this, userId, phoneNumber, userName, deviceId, sp.getString("codes"));
                break;
            case MODIFY_PHONE_STATE:
                /**
                 * 更换手机
                 */
                verifyCodeState = new TModifyBindState(this, userId, phoneNumber, userName, deviceId, sp.getString("codes"));
                ((TModifyBindState) verifyCodeState).setOldPhoneNumber(bundle.getString("oldPhoneNumber"));
                break;

            case CHANGE_PROJECT_NUMBER:
                // The prjType 666 variant also takes mMaterialId; both variants take yid and
                // oldPhoneNumber from the bundle and the code text present at construction.
                if(prjType == TCheckChangeNumberActivity_RN_CODE){
                    verifyCodeState = new TChangeProjectNumberState(this,bundle.getString("yid"),mMaterialId,
                            bundle.getString("oldPhoneNumber"),userId,phoneNumber,
                            userName,deviceId,prjType,getCode());
                } else {
                    verifyCodeState = new TChangeProjectNumberState(this,bundle.getString("yid"),
                            bundle.getString("oldPhoneNumber"),userId,phoneNumber,
                            userName,deviceId,prjType,getCode());
                }
                break;
            case CHANGE_FIND_PROFECT:
                verifyCodeState = new TFindProjectState(this,userId,phoneNumber,
                        userName,deviceId,sp.getString("codes"));
                break;
        }
    }

    /**
     * 显示进度框
     */
    public void showDialog(String msg) {
        progressDialog.setMessage(msg);
        // Reuses one dialog; a second call while it is showing only swaps the message.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏
     */
    public void hideDialog() {
        // Skipping dismiss while finishing avoids touching a dialog whose window is being torn
        // down; onDestroy dismisses it itself.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 错误次数添加
     */
    public void errorCount() {
        // Only the second error stamps the time and shows the image code; later errors leave the
        // stored timestamp alone until cleanErrorCount resets it.
        mErrorCount++;
        if(mErrorCount==2){
            sp.put("errorCountMax2InTime",System.currentTimeMillis());
            showImageCodeView();
        }
    }

    public void cleanErrorCount() {
        mErrorCount = 0;
        // Writing 0 makes the elapsed-time check in initView exceed ten minutes on the next
        // launch, so the image code stays hidden.
        sp.put("errorCountMax2InTime",0L);
    }

    public String getCurVerifyCode() {
        return verifyCodeHelper.getEditVerifyCode().getText().toString();
    }

    public void initView() {

        editUserName = (EditText) findView(R.id.edit_user_name);
        line1 = findView(R.id.line_1);
        line2 = findView(R.id.line_2);

        // The get-code button is enabled only when the typed phone is valid and the helper's
        // countdown has expired, so typing cannot re-enable it mid-countdown.
        editUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verifyCodeHelper.getVerifyCodeText().setEnabled(isPhoneOk() && verifyCodeHelper.isExpired());
                checkMenu();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtRegisterReminder = (TextView) findView(R.id.txt_register_reminder);
        // The masked number is wrapped in an orange font tag and rendered with Html.fromHtml into
        // the reminder string.
        String str = getResources().getString(R.string.register_two_reminder, String.format("<font color='#ff8a00'>%s</font>", protectPhoneNumber(phoneNumber)));
        txtRegisterReminder.setText(Html.fromHtml(str));

        (txtVoiceVerifyCode = (TextView) findView(R.id.txt_voice_verify_code)).setOnClickListener(this);
        String str1 = getResources().getString(R.string.voice_verify_code_hint, String.format("<font color='#ff8a00'>%s</font>", getString(R.string.voice_verify_code)));
        txtVoiceVerifyCode.setText(Html.fromHtml(str1));

        verifyCodeHelper.getEditVerifyCode().addTextChangedListener(getTextWatcher());
        // Runs on every code edit so the right-hand action bar text turns enabled and coloured as
        // soon as checkData passes, and greys out again otherwise.
        verifyCodeHelper.getEditVerifyCode().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean enable = checkData();
                if (enable) {
                    actionBarLayout.getTvRight().setTextColor(ContextCompat.getColor(ModuleLoginVerifyCodeActivity.this, R.color.main_color_6));
                } else {
                    actionBarLayout.getTvRight().setTextColor(ContextCompat.getColor(ModuleLoginVerifyCodeActivity.this, R.color.module_login_color_ccc));
                }
                actionBarLayout.getTvRight().setEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Registers this activity as the click handler, so taps on the helper's get-code view
        // arrive in onClick with R.id.txt_verify_code.
        verifyCodeHelper.setOnGetCodeListener(this);
        isAboutPassWord = verifyState == PASSWORD_VERIFY_STATE;
        // In the password flow the user first types a phone, so the countdown is stopped, the code
        // is capped at six characters, and the get-code button stays disabled until the phone
        // watcher enables it.
        if (isAboutPassWord) {
            //找回密码界面特殊处理
            if (isAboutPassWord){//根据当前页面，动态隐藏文字提示
                txtRegisterReminder.setVisibility(View.GONE);
            }
            txtVoiceVerifyCode.setVisibility(View.GONE);
            editUserName.setVisibility(View.VISIBLE);
            verifyCodeHelper.finishCountDown();
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            verifyCodeHelper.getEditVerifyCode().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6) {
            }});
            verifyCodeHelper.getVerifyCodeText().setEnabled(false);

        } else {
            txtRegisterReminder.setVisibility(View.VISIBLE);
            txtVoiceVerifyCode.setVisibility(View.VISIBLE);
            editUserName.setVisibility(View.GONE);
            // Other flows already know the phone, so the countdown starts right away and the
            // voice-code link is offered.
            verifyCodeHelper.startCountDown(null);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            verifyCodeHelper.getEditVerifyCode().setBackground(ContextCompat.getDrawable(this, R.drawable.bg_edit_selector));
        }


        mImgCodeGroup = (LinearLayout) findView(R.id.ll_img_code_group);
        editCheckCode = (EditText) findView(R.id.edit_check_code);
        imgCheckCode = (ImageView) findView(R.id.img_check_code);
        //10分钟内出错达到两次，需要输入图片验证码
        long last = sp.getLong("errorCountMax2InTime");
        // Example: an error stamped five minutes ago gives 300000 ms, below 600000, so the image
        // code is shown again; a stored 0 gives the full current time and hides the group.
        if(System.currentTimeMillis() - last < MAX_ERROR_TIME){
            showImageCodeView();
        }else{
            sp.put("errorCountMax2InTime",0L);
            mImgCodeGroup.setVisibility(View.GONE);
        }
    }

    private EditText editCheckCode;
    private ImageView imgCheckCode;

    /**
     * Shows the group, makes the picture reload on tap, and fetches a first image immediately.
     */
    private void showImageCodeView(){
        mImgCodeGroup.setVisibility(View.VISIBLE);
        imgCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheckCodeImage();
            }
        });
        changeCheckCodeImage();
    }
    private void changeCheckCodeImage() {
        ModuleLoginUserApi api = new ModuleLoginUserApi();
        // Uses the same device id source as initData; on a null image the callback does nothing,
        // and on failure a toast asks the user to tap to reload.
        api.getCheckCodeImage(this, DeviceInfo.getFirstId(), "1", new ReqCallback<TCheckCodeImage>() {
            @Override
            public void onSuccess(TCheckCodeImage image) {
                if (image != null) {
                    loadCheckCodeImage(image);
                }
            }

            @Override
            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                showToast("图片验证码加载失败，请点击重新加载");
            }
        });
    }

    private void loadCheckCodeImage(TCheckCodeImage data) {
        String img = data.getImg();
        // An empty image string or one that ModuleLoginToolUtil cannot turn into a bitmap both end
        // in the same failure toast.
        if (!TextUtils.isEmpty(img)) {
            if (ModuleLoginToolUtil.getCheckCodeImage(img) != null) {
                imgCheckCode.setImageBitmap(ModuleLoginToolUtil.getCheckCodeImage(img));
            } else {
                showToast("图片验证码加载失败");
            }
        } else {
            showToast("图片验证码加载失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from screens launched by the current flow are handled by the state object.
        verifyCodeState.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取短信或语音验证码
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Old phone, new phone and auth code come from the user manager and are used only on the
        // prjType 666 paths.
        String oldPhoneNumber = ModuleLoginUserManager.getInstance().getUnNullUser().getOldPhoneNumber();
        String newPhoneNumber = ModuleLoginUserManager.getInstance().getUnNullUser().getNewPhoneNumber();
        String phoneAuthCode = ModuleLoginUserManager.getInstance().getUnNullUser().getPhoneAuthCode();
        if(viewId == R.id.txt_verify_code){
            String yid= getIntent().getStringExtra("yid");
            showDialog(getString(R.string.hint_get_sms_code));
            // For prjType 666 the request goes straight to TProjectApi with both numbers encoded
            // with the public key; the flag "0" here and "1" in the voice branch are the only
            // difference.
            if(prjType == TCheckChangeNumberActivity_RN_CODE){
                TProjectApi changePhoneApi = new TProjectApi();
                changePhoneApi.changeProjectMobile(this, phoneAuthCode, mMaterialId, yid,
                        To8toDataCodeUtil.encodeByPublic(newPhoneNumber),
                        To8toDataCodeUtil.encodeByPublic(oldPhoneNumber), "",
                        "0", new ReqCallback<TDataResult<String>>() {
                            @Override
                            public void onSuccess(TDataResult<String> data) {
                                if (data != null) {
                                    hideDialog();
                                    // On success the countdown is started with the resend label,
                                    // matching what mVerifyCallback does for other flows.
                                    getVerifyCodeFinish(data.getData());
                                }
                            }

                            @Override
                            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                                showToast(error.getErrorMsg());
                                hideDialog();
                            }
                        });
            } else {
                getVerifyCode();
            }
        } else if(viewId == R.id.txt_voice_verify_code){
            String yid= getIntent().getStringExtra("yid");
            showDialog(getString(R.string.hint_get_voice_code));
            if(prjType == TCheckChangeNumberActivity_RN_CODE){
                TProjectApi changePhoneApi = new TProjectApi();
                changePhoneApi.changeProjectMobile(this, phoneAuthCode, mMaterialId, yid,
                        To8toDataCodeUtil.encodeByPublic(newPhoneNumber),
                        To8toDataCodeUtil.encodeByPublic(oldPhoneNumber), "",
                        "1", new ReqCallback<TDataResult<String>>() {
                            @Override
                            public void onSuccess(TDataResult<String> data) {
                                hideDialog();
                            }
                            @Override
                            public void onError(com.lorvelia.supreme.sdk.net.Error error) {
                                showToast(error.getErrorMsg());
                                hideDialog();
                            }
                        });
            } else {
                // Other flows ask the state for a voice code with the stored image-code text and
                // share mVerifyCallback with the SMS path.
                verifyCodeState.getVoiceVerifyCode(sp.getString("codes"), mVerifyCallback);
            }
        }
    }

    /**
     * 找回密码时返回输入的手机号，否则返回传入的用户名
     */
    public String getUserName() {
        // Only the password-recovery state uses the typed phone; every other state receives the
        // name passed in at launch.
        if (verifyCodeState instanceof TForgetState) {
            return editUserName.getText().toString();
        } else {
            return userName;
        }
    }


    private void getVerifyCode() {
        showDialog(getString(R.string.hint_get_sms_code));

        // Reads "codes" at call time, so an image code saved by isCheckCodeOK is sent with later
        // requests.
        verifyCodeState.getVerifyCode(sp.getString("codes"), mVerifyCallback);
    }

    private void getVerifyCodeFinish(String msg) {
        // Ignores the message text; it only restarts the helper's countdown with the resend label.
        verifyCodeHelper.startCountDown("", "重发验证码");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int currentMenuItemId = item.getItemId();

        if (currentMenuItemId == R.id.action_next) {
            // When the image-code group is visible, submission waits for a non-empty image code;
            // onNextClicked repeats this rule for the other "next" trigger.
            if(mImgCodeGroup.getVisibility() == View.VISIBLE){
                if (isCheckCodeOK()) {
                    hideSoftInput();
                    verifyCodeState.onSubmit();
                }
            }else{
                hideSoftInput();
                verifyCodeState.onSubmit();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected boolean isCheckCodeOK() {
        mImageCode = editCheckCode.getText().toString().trim();
        // Saved before the empty check, so even an empty entry overwrites the previous "codes"
        // value that later code requests read.
        sp.putString("codes",mImageCode);
        if (TextUtils.isEmpty(mImageCode)) {
            showToast("请输入图片验证码");
            return false;
        }
        return true;
    }

    @Override
    protected void onNextClicked() {
        if(mImgCodeGroup.getVisibility() == View.VISIBLE){
            if (isCheckCodeOK()) {
                hideSoftInput();
                verifyCodeState.onSubmit();
            }
        }else{
            hideSoftInput();
            verifyCodeState.onSubmit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the helper's countdown so it does not keep running after the activity is gone.
        verifyCodeHelper.cancel();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static String protectPhoneNumber(String phone) {
        // Keeps the first three characters and everything from index 7: "12345678901" becomes
        // "123****8901"; a null value or one of seven or fewer characters yields an empty string.
        return TextUtils.isEmpty(phone) || phone.length() <= 7 ? "" : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Shared by the SMS and voice requests of every non-666 flow; on success it sets message type
     * "0", changes the countdown text and restarts the countdown, and on error shows the server
     * message.
     */
    private ReqCallback<TDataResult<String>> mVerifyCallback = new ReqCallback<TDataResult<String>>() {
        @Override
        public void onSuccess(TDataResult<String> data) {
            hideDialog();
            TDataCenter.getInstance().setMsgType("0");
            verifyCodeHelper.setStrCountDown(getString(R.string.number_send_verify_code_2));
            getVerifyCodeFinish(data.getData());
        }

        @Override
        public void onError(com.lorvelia.supreme.sdk.net.Error error) {
            showToast(error.getErrorMsg());
            hideDialog();
        }
    };
}
