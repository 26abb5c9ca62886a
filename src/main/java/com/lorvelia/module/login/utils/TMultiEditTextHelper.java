/*
 * Enables a button only while each watched EditText holds at least its required number of
 * characters, and can click that button automatically once they all do. One instance is registered
 * as the TextWatcher on every field and rechecks all of them on any change.
 */
package com.lorvelia.module.login.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.List;

/**
 * @description 多个editText 监听输入长度
 */
public class TMultiEditTextHelper implements TextWatcher {
    private View button;
    private List<EditText> editTextList;
    private boolean isAutoClick; //是否自动触发点击事件
    /**
     * lengths[i] is the minimum for editTextList.get(i); the check walks lengths, so the list
     * needs at least that many entries and none of them may be null.
     */
    private int[] lengths;

    public void setEditTextList(View view, List<EditText> list, int ... lens){
        this.button = view;
        this.editTextList = list;
        this.lengths = lens;
        for (int i=0; i<list.size(); i++){
            if (list.get(i)!=null){
                list.get(i).addTextChangedListener(this);
            }
        }
    }

    public void setAutoClick(boolean isClick){
        this.isAutoClick = isClick;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        for (int i=0; i<lengths.length; i++){
            if (lengths[i]>editTextList.get(i).getText().length()){
                button.setEnabled(false);
                return;
            }
        }
        button.setEnabled(true);
        // The auto click fires on every edit made while all the minimums are met, not only on the
        // first one.
        if (isAutoClick){
            button.performClick();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Detaches this watcher from every non-null field; the stored list and button are kept.
     */
    public void release(){
        if (editTextList!=null && !editTextList.isEmpty()){
            for (int i=0; i<editTextList.size(); i++){
                if (editTextList.get(i)!=null){
                    editTextList.get(i).removeTextChangedListener(this);
                }
            }
        }
    }
}
