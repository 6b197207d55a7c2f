/*
 * Rewrites an EditText's text while it is typed so that it reads as a money amount. The number of
 * decimal places is limited to digits, which is 2 unless setDigits changes it. A leading "."
 * becomes "0.", and a leading 0 may only be followed by ".".
 */
package com.fenrotix.auntserver.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MoneyTextWatcher implements TextWatcher {

    private EditText editText;
    private int digits = 2;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Returns this so it can be chained, for example new MoneyTextWatcher(et).setDigits(1).
     */
    public MoneyTextWatcher setDigits(int d) {
        this.digits = d;
        return (this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //删除“.”后面超过digits位后的数据
        if (s.toString().contains(".")) {
            // With digits 2 and "12.345", the dot is at index 2 and 6 - 1 - 2 = 3 > 2, so the text
            // is cut to "12.34".
            if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
                // Calling setText runs this watcher again on the shortened text, which then passes
                // the checks.
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }
        //如果"."在起始位置,则起始位置自动补0
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }
        //如果起始位置为0,且第二位跟的不是".",则无法后续输入
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
