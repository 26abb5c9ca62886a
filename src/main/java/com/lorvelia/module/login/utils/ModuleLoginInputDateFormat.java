/*
 * Text watcher that regroups input with single spaces at positions 3 and 8, a 3-4-rest layout. It
 * passes the regrouped text and a cursor index to the subclass and never edits the Editable
 * itself. For example, "12345" becomes "123 45".
 */
package com.lorvelia.module.login.utils;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class ModuleLoginInputDateFormat implements TextWatcher {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (s != null && s.length() != 0) {
                final StringBuilder builder = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // Spaces are dropped except those at input positions 3 and 8, which are kept
                    // as existing separators.
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        builder.append(s.charAt(i));
                        // Reaching length 4 or 9 inserts a space before the newest char, so "1234"
                        // becomes "123 4".
                        if (builder.length() == 4 || builder.length() == 9) {
                            if (builder.charAt(builder.length() - 1) != ' ')
                                //在3、8位置插入 ‘ ‘
                                builder.insert(builder.length() - 1, ' ');
                        }
                    }
                }

                // Only changed text is reported, so feeding the result back into the field
                // triggers no second report.
                if (!builder.toString().equals(s.toString())) {
                    int index = start;
                    // If the cursor lands on a separator after an insertion, it jumps 2; otherwise
                    // it moves 1 unless exactly one char was replaced. For example, typing the
                    // fourth digit after "123" at start 3 gives "123 4" and index 5.
                    if (start < builder.length()) {
                        //根据光标处是否为分隔符调整光标位置
                        if (builder.charAt(start) == ' ') {
                            if (before == 0)
                                index += 2;
                        } else {
                            if (before != 1)
                                index++;
                        }
                    }
                    onTextChanged(builder.toString(), index);
                }

            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so formatting errors never reach the text
            // field.
            e.printStackTrace();
        }
    }


    public abstract void onTextChanged(String txt, int index);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
