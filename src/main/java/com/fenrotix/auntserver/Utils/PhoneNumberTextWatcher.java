/*
 * Formats an EditText as a phone number in 3-4-4 groups. It inserts a space after the third and
 * seventh digits while typing and removes that space while deleting. Once the input has 11 digits
 * and a stored read flag is set, it marks mTextView as selected.
 */
package com.fenrotix.auntserver.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class PhoneNumberTextWatcher implements TextWatcher {
    EditText editText;
    TextView mTextView;

    public PhoneNumberTextWatcher(EditText editText, TextView mTextView) {
        this.editText = editText;
        this.mTextView = mTextView;
    }

    /**
     * Holds the text length after the last change; a length that has not grown since then counts
     * as a delete.
     */
    int lastContentLength = 0;
    boolean isDelete=false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        StringBuffer sb = new StringBuffer(s);
        isDelete = s.length() <= lastContentLength;
        if (!isDelete) {

            // Typing "1234" gives length 4, which becomes "123 4". Reaching "123 45678" gives
            // length 9, which becomes "123 4567 8".
            if (s.length() == 4||s.length() == 9) {
                if (s.length() == 4) {
                    sb.insert(3, " ");

                } else {
                    sb.insert(8, " ");
                }
                setContent(sb);

            }
        }
        if (isDelete) {
            // Deleting back to "123 " (length 4, ending in a space) removes the trailing space,
            // leaving "123".
            if ((s.length() == 4||s.length() == 9) && sb.charAt(sb.length()-1) == ' ') {
                  sb.deleteCharAt(sb.length()-1);
                setContent(sb);

            }
        }
        lastContentLength=sb.length();
    }

    @Override
    public void afterTextChanged(Editable s) {
        //判断是否输入完成
        if (11==CommonUtils.getDealPhoneStr(editText).length()&& CommonUtils.getReadState(mTextView.getContext(), "PRIVITE_FILE", "READ_STATE")) {
            mTextView.setSelected(true);
        } else {
            mTextView.setSelected(false);
        }
    }

    /**
     * Putting the cursor at the end keeps typing going on after the inserted or removed space.
     */
    private void setContent(StringBuffer sb) {
        editText.setText(sb.toString());
        editText.setSelection(sb.length());
    }

}
