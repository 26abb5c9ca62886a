/*
 * Shows a verification code as a row of codeNumber boxes fed by one EditText, et_code. Each text
 * change is moved straight out of the field into the codes list: a single character is appended,
 * two to codeNumber characters replace everything through clearAllCode and quickCopy, and longer
 * input is cut first. The delete key pops the last character. The size of codes decides which box
 * shows text and which shows the input line, tracked by lineView. After each added character
 * callBack reports onSuccess with the joined code when the list is full, else onInput. Each
 * initLooper call flips the current line's visibility, so repeated calls make it blink.
 */
package com.lorvelia.module.login.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvelia.module.login.R;
import com.lorvelia.supreme.sdk.utils.TSDKDensityUtils;
import com.lorvelia.supreme.sdk.utils.TSDKScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: This is VerificationCodeView
 */
public class TVerificationCodeView extends RelativeLayout {

    private Context context;
    private LinearLayout ll_content;
    public EditText et_code;
    /**
     * One single-character string per entered character, in order; its size is also the index of
     * the next empty box.
     */
    private List<String> codes = new ArrayList<>();
    private OnInputListener onInputListener;
    /**
     * The line view inside the box now awaiting input; initView points it at the first box, and
     * showCode and removeCode move it.
     */
    private View lineView;
    private int lineColorDefault;
    private int lineColorFocus;
    private int textColor;
    private int codeNumber;
    private float textSize;
    /**
     * Splits the screen width left after 308dp into five gaps, used as the right margin between
     * boxes; e.g. a 1080px screen where dip2px(308) returns 924 gives 31px.
     */
    private int margin = (TSDKScreenUtils.getScreenWidth() - TSDKDensityUtils.dip2px(308)) / 5;

    /**
     * onSuccess receives the full code once codeNumber characters are held; onInput follows every
     * other added character, while deletions call neither.
     */
    public interface OnInputListener {
        void onSuccess(String result);

        void onInput();
    }

    public TVerificationCodeView(Context context) {
        this(context, null);
    }

    public TVerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadView(attrs);
    }

    private void loadView(AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.verification_code, this);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_code_content);
        et_code = (EditText) view.findViewById(R.id.et_code);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TVerificationCodeView);
        textColor = typedArray.getColor(R.styleable.TVerificationCodeView_code_text_color, getResources().getColor(R.color.color_sms_code_input_txt));
        lineColorDefault = typedArray.getColor(R.styleable.TVerificationCodeView_line_color_default, getResources().getColor(R.color.color_sms_code_input_normal));
        lineColorFocus = typedArray.getColor(R.styleable.TVerificationCodeView_line_color_focus, getResources().getColor(R.color.color_sms_code_input_focus));
        // Defaults to six boxes when the attribute is not set.
        codeNumber = typedArray.getInt(R.styleable.TVerificationCodeView_code_number, 6);
        textSize = typedArray.getDimension(R.styleable.TVerificationCodeView_code_text_size, 30);
        typedArray.recycle();

        initEvent();
        initView();
    }


    private void initView() {
        for (int i = 0; i < codeNumber; i++) {
            // Each box is 38dp square; the last box gets no right margin, so there are codeNumber
            // - 1 gaps.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(TSDKDensityUtils.dip2px(38), TSDKDensityUtils.dip2px(38));
            params.rightMargin = i == codeNumber - 1 ? 0 : margin;
            View view = LayoutInflater.from(context).inflate(R.layout.verifation_code_item, null);
            // The first box starts in the awaiting look, with bg2 and the line shown and bg1
            // hidden; every other box starts the other way round.
            view.findViewById(R.id.verifation_code_bg1).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.verifation_code_bg2).setVisibility(i == 0 ?  View.VISIBLE : View.GONE);
            view.findViewById(R.id.view).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            if (i == 0){
                lineView = view.findViewById(R.id.view);
            }
            ll_content.addView(view, params);
        }
        et_code.setFocusable(true);
        et_code.setFocusableInTouchMode(true);
        et_code.requestFocus();
        showKeyboard(et_code);
    }

    private void initEvent() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("TestActivity", "editable、editable：" + editable.length());
                // The setText("") calls below fire this watcher again with empty text, and this
                // return ends that nested call.
                if (editable == null || editable.length() <= 0) {
                    return;
                }
                if (editable.length() == 1) {
                    et_code.setText("");
                    // Once the list is full, further typed characters are dropped.
                    if (codes.size() < codeNumber) {
                        codes.add(editable.toString());
                        showCode(editable.toString());
                    }
                } else if (editable.length() <= codeNumber) {
                    et_code.setText("");
                    //针对复制、粘贴、监听到值对特殊处理
                    clearAllCode();
                    quickCopy(editable.toString());
                } else {
                    et_code.setText("");
                    //针对复制、粘贴、监听到值对特殊处理
                    clearAllCode();
                    // Input longer than codeNumber characters is cut to its first codeNumber.
                    quickCopy(editable.toString().substring(0, codeNumber));
                }
            }
        });
        et_code.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //监听到删除按键
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && codes.size() > 0) {
                    if (codes.isEmpty()) return false;
                    // removeCode must run before the list shrinks, because it uses codes.size() to
                    // find the box after the one being cleared. With "123" held, removeCode(2)
                    // puts the line on box 2 and resets box 3, then the list drops to size 2.
                    removeCode(codes.size() - 1);
                    codes.remove(codes.size() - 1);
                    // Returning true consumes the delete key.
                    return true;
                }
                return false;
            }
        });
    }

    //设置当前正在输入的code
    private void showCode(String code) {
        // Index of the box for the character just appended.
        int mCodeListSize = codes.size() - 1;
        if (mCodeListSize <= 0) {
            mCodeListSize = 0;
        }
        try {
            ViewGroup linearLayout = (ViewGroup) ll_content.getChildAt(mCodeListSize);
            if (linearLayout != null) {
                TextView textView = (TextView) linearLayout.findViewById(R.id.tv_code);
                textView.setText(code);
                linearLayout.findViewById(R.id.verifation_code_bg1).setVisibility(View.VISIBLE);
                linearLayout.findViewById(R.id.verifation_code_bg2).setVisibility(View.GONE);
                linearLayout.findViewById(R.id.view).setVisibility(View.GONE);
                // While not full, the next box, at index codes.size(), becomes the awaiting box
                // and takes lineView; when full, lineView stays on the last box, whose line was
                // just hidden.
                if (codes.size() < codeNumber) {
                    ViewGroup noCodeLinearLayout = (ViewGroup) ll_content.getChildAt(codes.size());
                    TextView textView1 = (TextView) noCodeLinearLayout.findViewById(R.id.tv_code);
                    textView1.setText("");
                    noCodeLinearLayout.findViewById(R.id.verifation_code_bg1).setVisibility(View.GONE);
                    noCodeLinearLayout.findViewById(R.id.verifation_code_bg2).setVisibility(View.VISIBLE);
                    noCodeLinearLayout.findViewById(R.id.view).setVisibility(View.VISIBLE);
                    lineView = noCodeLinearLayout.findViewById(R.id.view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs once per character, so pasting six characters into an empty six-box view calls
        // onInput five times, then onSuccess once.
        callBack();
    }

    /**
     * 粘贴：直接粘贴也会触发监听
     */
    public void quickCopy(String code) {
        // Appends each character while space remains and ignores the rest; it does not clear
        // existing characters itself, so callers in the watcher run clearAllCode first.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        et_code.setText("");
        int codeS = code.length();
        for (int n = 0; n < codeS; n++) {
            char c = code.charAt(n);
            if (codes.size() < codeNumber) {
                codes.add(c + "");
                showCode(c + "");
            }
        }
    }

    //删除当前正在输入的code
    private void removeCode(int index) {
        try {
            ViewGroup linearLayout = (ViewGroup) ll_content.getChildAt(index);
            if (linearLayout != null) {
                TextView textView = (TextView) linearLayout.findViewById(R.id.tv_code);
                textView.setText("");
                linearLayout.findViewById(R.id.verifation_code_bg1).setVisibility(View.GONE);
                linearLayout.findViewById(R.id.verifation_code_bg2).setVisibility(View.VISIBLE);
                linearLayout.findViewById(R.id.view).setVisibility(View.VISIBLE);
                lineView = linearLayout.findViewById(R.id.view);
            }
            // Unless the cleared box is the last one, the box after it is reset to the idle look.
            if (index < codeNumber - 1) {
                ViewGroup noCodeLinearLayout = (ViewGroup) ll_content.getChildAt(codes.size());
                if (noCodeLinearLayout != null) {
                    TextView textView1 = (TextView) noCodeLinearLayout.findViewById(R.id.tv_code);
                    textView1.setText("");
                    noCodeLinearLayout.findViewById(R.id.verifation_code_bg1).setVisibility(View.VISIBLE);
                    noCodeLinearLayout.findViewById(R.id.verifation_code_bg2).setVisibility(View.GONE);
                    noCodeLinearLayout.findViewById(R.id.view).setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //清空
    public void clearAllCode() {
        // Nothing to clear, and no listener call, when no characters are held.
        if (codes == null || codes.size() == 0) {
            return;
        }
        et_code.setText("");
        // Going from the last box to the first keeps codes.size() one above each cleared index, so
        // the loop ends with the line on box 0 and box 1 idle.
        for (int n = codes.size(); n > 0; n--) {
            removeCode(n - 1);
            codes.remove(n - 1);
        }
    }



    private void callBack() {
        if (onInputListener == null) {
            return;
        }
        if (codes.size() == codeNumber) {
            onInputListener.onSuccess(getPhoneCode());
        } else {
            onInputListener.onInput();
        }
    }

    public void initLooper(){
        // Does nothing before a line exists or once every box is filled.
        if (lineView == null || codes.size() == codeNumber){
            return;
        }
        // Hides the line in every other box so only the current one can show.
        for (int n = 0; n < ll_content.getChildCount(); n++){
            View view = ll_content.getChildAt(n).findViewById(R.id.view);
            if (view != lineView){
                view.setVisibility(View.GONE);
            }
        }
        lineView.setVisibility(lineView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    //回调
    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * 提示：留给外界获取code的接口
     */
    public String getPhoneCode() {
        // Joins the characters in entry order; returns an empty string when none are held.
        StringBuilder result = new StringBuilder();
        for (String s : codes) {
            result.append(s);
        }
        return result.toString();
    }




    //显示软键盘
    private void showKeyboard(EditText editText) {
        // Called from initView right after et_code requests focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
