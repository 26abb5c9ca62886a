/*
 * Runs the resend countdown on a get-code TextView and checks a typed code against the code last
 * passed to startCountDown. startCountDown stores the code, disables the view and starts a
 * one-minute timer. When the timer finishes, isExpired turns true, the view is re-enabled with the
 * finish text and the expiry listener receives the code. Because checkVerifyCode reads that stored
 * code and flag, it can only succeed between a start and the end of the timer.
 */
package com.lorvelia.module.login.biz.forget;

import android.app.Activity;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvelia.module.login.R;

public class ModuleLoginVerifyCodeHelper {

    private CountDownTimer countDownTimer = null;

    private TextView verifyCodeText;

    private String verifyCode;

    private EditText editVerifyCode;

    /**
     * Starts true so that a check made before any countdown cannot pass; startCountDown clears it
     * and onFinish sets it again.
     */
    private boolean isExpired = true;

    private String strCountDown;

    /**
     * Zero means no color was set, so startCountDown leaves the text color unchanged.
     */
    private int color;

    private OnVerifyCodeExpiredListener onVerifyCodeExpiredListener;

    public static final int VERIFY_SUCCESS = 0;


    public interface OnVerifyCodeExpiredListener{

        void onExpired(String oldCode);

    }


    public ModuleLoginVerifyCodeHelper(Activity activity){
        verifyCodeText = (TextView) activity.findViewById(R.id.txt_verify_code);
        editVerifyCode = (EditText) activity.findViewById(R.id.edit_verify_code);
        strCountDown = activity.getResources().getString(R.string.number_send_verify_code);
    }

    /**
     * Leaves editVerifyCode null, so getEditVerifyCode returns null and the no-argument
     * checkVerifyCode needs the Activity constructor.
     */
    public ModuleLoginVerifyCodeHelper(TextView getCodeTxt, Resources resources){
        verifyCodeText = getCodeTxt;
        strCountDown = resources.getString(R.string.number_send_verify_code);

    }


    public EditText getEditVerifyCode() {
        return editVerifyCode;
    }

    public TextView getVerifyCodeText(){
        return verifyCodeText;
    }

    /**
     * Checks run in a fixed order and the first failure wins: no stored code gives 4, a length
     * mismatch gives 3, an expired timer gives 1, different text gives 2, and otherwise the result
     * is 0 (VERIFY_SUCCESS). For example, a stored "1234" and an input of "123" give 3 even after
     * expiry. code must not be null, because its length is read.
     */
    public int checkVerifyCode(String code){
        if (TextUtils.isEmpty(verifyCode)){
            return 4;
        }

        if (code.length() != verifyCode.length()){
            return 3;
        }

        if (isExpired){
            return 1;
        }

        if (!code.equals(verifyCode)){
            return 2;
        }

        return 0;
    }

    public int checkVerifyCode(){

        return checkVerifyCode(editVerifyCode.getText().toString());
    }

    public void setColor(int color){
        this.color = color;
    }

    /**
     * Maps checkVerifyCode results 1 to 4 to user messages; 0 and any other value give an empty
     * string.
     */
    public String getErrorMsg(int code){
        switch (code){
            case 1:
                return "验证码已过期";
            case 2:
                return "您输入的验证码错误";
            case 3:
                return "验证码长度不正确";
            case 4:
                return "您还没有获取验证码";
            default:
                return "";
        }
    }

    public void finishCountDown(){

        verifyCodeText.setText(R.string.send_verify_code);
        verifyCodeText.setEnabled(true);
    }

    public void finishCountDown(String text){

        verifyCodeText.setText(text);
        verifyCodeText.setEnabled(true);
    }

    public void setStrCountDown(String strCountDown){

        this.strCountDown = strCountDown;
    }

    public void startCountDown(String verifyCode){
        startCountDown(verifyCode, "获取验证码");
    }


    public void startCountDown(final String verifyCode, final String finishStrCountDown){

        this.verifyCode = verifyCode;
        verifyCodeText.setText(String.format(strCountDown, 59));
        verifyCodeText.setEnabled(false);

        if (color != 0){
            verifyCodeText.setTextColor(color);
        }

        // Runs for 60,000 ms in 1,000 ms steps. onTick truncates by integer division, so 59,999 ms
        // remaining shows as 59.
        countDownTimer = new CountDownTimer(1000 * 60,1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                verifyCodeText.setText(String.format(strCountDown, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {

                isExpired = true;
                finishCountDown(finishStrCountDown);
                countDownTimer = null;
                if (onVerifyCodeExpiredListener!=null){
                    // Passes the code captured for this countdown rather than the field, which a
                    // later startCountDown may have replaced.
                    onVerifyCodeExpiredListener.onExpired(verifyCode);
                }
            }
        };

        countDownTimer.start();
        isExpired = false;
    }

    /**
     * Only stops the timer. isExpired, the text and the disabled state stay as they are, and
     * neither onFinish nor the listener runs.
     */
    public void cancel(){
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    public void setOnGetCodeListener(View.OnClickListener onClickListener){
        verifyCodeText.setOnClickListener(onClickListener);
    }

    public void setOnVerifyCodeExpiredListener(OnVerifyCodeExpiredListener onVerifyCodeExpiredListener) {
        this.onVerifyCodeExpiredListener = onVerifyCodeExpiredListener;
    }

    public boolean isExpired() {
        return isExpired;
    }
}
