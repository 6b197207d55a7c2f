/*
 * Shows six single-character MyEditView boxes for entering a six-digit code and reports the joined
 * digits once all six hold one. A single shared TextWatcher and a single shared OnKeyListener
 * serve every box, and both act on the box at index current, which each box's focus listener keeps
 * in sync through changeSelected. Typing moves focus forward, and delete on an empty box moves it
 * back. A paste reaches onTextContextListener, which fills all boxes through giveVCode. The
 * constructors build the listeners in init, and onFinishInflate looks up the boxes and attaches
 * those listeners.
 */
package com.fenrotix.auntserver.Utils;

import android.content.ClipData;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrotix.auntserver.R;

import java.util.ArrayList;
import java.util.List;

public class CodeEditsView extends LinearLayout implements MyEditView.TextContextListener {
    /**
     * Index into editTextList of the active box. changeSelected, nextEditFocus, lastEditFocus and
     * the two clearing methods keep it within 0..5.
     */
    private int current = 0;
    private MyEditView editText0, editText1, editText2, editText3, editText4, editText5;
    private List<MyEditView> editTextList = new ArrayList<>();
    private CompletedInputListener completedInputListener;
    private KeyBoardInputListener keyBoardInputListener;
    private TextWatcher textWatcher;
    private OnKeyListener onKeyListener;
    /**
     * The first character a box held just before an edit, or (char) 0 if it was empty.
     * beforeTextChanged sets it and onTextChanged reads it once.
     */
    private char currentChar;
    private Context context;

    public List<MyEditView> getEditTextList() {
        return editTextList;
    }


    //设置输入回调
    public void setKeyBoardInputListener(KeyBoardInputListener keyBoardInputListener) {
        this.keyBoardInputListener = keyBoardInputListener;
    }

    //设置输入回调
    public void setCompletedInputListener(CompletedInputListener completedInputListener) {
        this.completedInputListener = completedInputListener;
    }

    public CodeEditsView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public CodeEditsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public CodeEditsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // Attaches the layout's children directly to this LinearLayout; onFinishInflate looks up
        // the six boxes later.
        LayoutInflater.from(context).inflate(R.layout.view_codeedits, this, true);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Remembers the old digit so onTextChanged can strip it when a second character
                // lands in the same box.
                if(s.length()>0)
                    currentChar = s.charAt(0);
                else
                    currentChar = (char)0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When a box that already held a digit gets a second one, every copy of the old
                // digit is removed. For example, old "3" plus typed "7" gives "37", and removing
                // '3' leaves "7". If nothing remains, as when "5" is typed over "5", the first
                // character is kept instead.
                if (s.length() >= 2) {
                    if (currentChar != 0) {
                        String str =  deleteCharString0(s.toString(), currentChar);
                        if (str.length() > 0) {
                            // The watcher is detached around setText so the rewrite doesn't
                            // re-enter this same watcher.
                            editTextList.get(current).removeTextChangedListener(this);
                            editTextList.get(current).setText(str);
                            editTextList.get(current).addTextChangedListener(this);
                        }else {

                            editTextList.get(current).removeTextChangedListener(this);
                            editTextList.get(current).setText(String.valueOf(s.charAt(0)));
                            editTextList.get(current).addTextChangedListener(this);
                        }
                    }

                }
                // Cleared after each use so the value never carries over into the next edit.
                currentChar=(char)0;

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A box that becomes empty never moves focus; only non-empty text advances to the
                // next box and triggers the completion check.
                if (s.length() != 0) {
                    nextEditFocus();
                    if(isCompleteInput()){
                        if(completedInputListener!=null)
                            completedInputListener.completedInput(getCompleteInput());
                    }
                }
            }
        };
        onKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the press of delete is handled, not the release. An empty box hands focus
                // to the previous box without clearing it. A filled box is emptied with the
                // watcher detached, so focus stays where it is. Returning false leaves the event
                // to default handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    MyEditView editText = editTextList.get(current);
                    if (editText.getText().length() == 0) {
                        lastEditFocus();
                    } else {
                        editText.removeTextChangedListener(textWatcher);
                        editText.setText("");
                        editText.addTextChangedListener(textWatcher);
                    }
                }
                return false;
            }
        };
    }

    /**
     * Returns str1 with every occurrence of c removed; for example ("373", '3') gives "7", and a
     * string made only of c gives an empty string.
     */
    public String deleteCharString0(String str1, char c) {
        String result = "";
        for (int i = 0; i < str1.length(); i++) {
            if(str1.charAt(i)!=c)
             result+= str1.charAt(i);
        }
        return result;
    }

    /**
     * 绑定view
     */
    @Override
    protected void onFinishInflate() {
        // Runs after the constructor's init, so textWatcher and onKeyListener already exist when
        // they are attached below.
        super.onFinishInflate();
        editText0 = findViewById(R.id.edit_0);
        editText1 = findViewById(R.id.edit_1);
        editText2 = findViewById(R.id.edit_2);
        editText3 = findViewById(R.id.edit_3);
        editText4 = findViewById(R.id.edit_4);
        editText5 = findViewById(R.id.edit_5);
        // When a box gains focus it becomes the selected box and current takes its index; these
        // indices match the order in which the boxes are added to editTextList.
        editText0.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    changeSelected(0);
                }
            }
        });
        editText1.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    changeSelected(1);
                }
            }
        });
        editText2.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    changeSelected(2);
                }
            }
        });
        editText3.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    changeSelected(3);
                }
            }
        });
        editText4.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    changeSelected(4);
                }
            }
        });
        editText5.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    changeSelected(5);
                }
            }
        });
        // List order defines the indices used by current, changeSelected and giveVCode.
        editTextList.add(editText0);
        editTextList.add(editText1);
        editTextList.add(editText2);
        editTextList.add(editText3);
        editTextList.add(editText4);
        editTextList.add(editText5);
        for (MyEditView editText : editTextList) {
            editText.addTextChangedListener(textWatcher);
            editText.setOnKeyListener(onKeyListener);
            editText.setTextContextListener(this);
        }
    }

    /**
     * 修改选中框
     * @param current
     */
    private void changeSelected(int current) {
        // Assumes exactly six boxes and marks only the box at the given index as selected.
        for (int i=0;i<6;i++){
            editTextList.get(i).setSelected(current == i);
        }
        this.current = current;
    }

    public void setALLEnable(boolean enable){
        for (MyEditView editText : editTextList) {
            editText.setEnabled(enable);
        }
    }

    /**
     * Moves focus and the selected mark to the last box and sets current to 5, so the cursor ends
     * at the last box after a full code is filled.
     */
    private void cleanAllFocus() {
        editText0.clearFocus();
        editText1.clearFocus();
        editText2.clearFocus();
        editText3.clearFocus();
        editText4.clearFocus();
        editText5.requestFocus();
        editText0.setSelected(false);
        editText1.setSelected(false);
        editText2.setSelected(false);
        editText3.setSelected(false);
        editText4.setSelected(false);
        editText5.setSelected(true);
        current = 5;
    }

    /**
     * setText runs with the watcher attached, but afterTextChanged ignores empty text, so clearing
     * moves no focus. Focus and selection then return to the first box, with current at 0.
     */
    public void cleanCodes() {
        for (MyEditView editText : editTextList) {
            editText.setText("");
        }
        editText1.clearFocus();
        editText2.clearFocus();
        editText3.clearFocus();
        editText4.clearFocus();
        editText5.clearFocus();
        editText0.requestFocus();
        editText1.setSelected(false);
        editText2.setSelected(false);
        editText3.setSelected(false);
        editText4.setSelected(false);
        editText5.setSelected(false);
        editText0.setSelected(true);
        current = 0;
    }

    /**
     * 下一个
     */
    private void nextEditFocus() {
        // Stops at the last box. The focus request also fires that box's focus listener, which
        // sets current again through changeSelected.
        if (current < 5) {
            current++;
            editTextList.get(current).requestFocus();
        }
    }

    /**
     * 上一个
     */
    private void lastEditFocus() {
        // Stops at the first box; focus moves back, but the earlier box keeps its digit.
        if (current > 0) {
            current--;
            editTextList.get(current).requestFocus();
        }
    }
    public void giveVCode(String vcode){
        if(CommonUtils.isEmpty(vcode))
            return;
        // Only codes of exactly six characters get past this point; anything else returns and
        // leaves the boxes unchanged.
        if(vcode.length()!=6)
            return;
        int[] codes = new int[6];
        for (int i=0;i<vcode.length();i++){
            // A non-digit makes parseInt throw NumberFormatException after the earlier boxes are
            // already filled; for example, "12a456" fills boxes 0 and 1 first.
            // onTextContextListener catches that exception and clears all boxes.
            codes[i] = Integer.parseInt(vcode.substring(i,i+1));
            // Each box is written with the watcher detached, so no focus jump or completion
            // callback happens for each digit.
            editTextList.get(i).removeTextChangedListener(textWatcher);
            editTextList.get(i).setText(String.valueOf(codes[i]));
            editTextList.get(i).addTextChangedListener(textWatcher);
        }
        cleanAllFocus();
        // Unlike afterTextChanged, this call has no null check, so completedInputListener must be
        // set before a code is given.
        completedInputListener.completedInput(getCompleteInput());
    }

    /**
     * 是否输入完成
     * @return
     */
    private boolean isCompleteInput(){
        // Counts boxes holding exactly one character that CommonUtils.isNumeric accepts; input is
        // complete only when all six qualify.
        int i = 0;
        for (MyEditView editText : editTextList) {
            if (editText.getText().toString().length() == 1) {
                if (CommonUtils.isNumeric(editText.getText().toString())) {
                    i++;
                }
            }
        }
        if (i == 6)
            return true;
        return false;
    }

    /**
     * 获取验证码
     * @return
     */
    public String getCompleteInput() {
        // Joins the same qualifying characters in box order and skips boxes that don't qualify, so
        // the result can be shorter than six.
        StringBuffer codebuff = new StringBuffer();
        for (MyEditView editText : editTextList) {
            if (editText.getText().toString().length() == 1) {
                if (CommonUtils.isNumeric(editText.getText().toString())) {
                    codebuff.append(editText.getText());
                }
            }
        }
        return codebuff.toString();
    }

    //完成输入的回调
    public interface CompletedInputListener {
        void completedInput(String code);
    }

    //键盘输入的回调
    public interface KeyBoardInputListener {
        void KeyBoardInput(MyEditView editText);
    }

    @Override
    public void onTextContextListener(ClipData data) {
        Log.e("TAG", "onTextContextListener: ");
        try {
            // Only the first clip item is read. Text of length six goes to giveVCode, and any
            // other length empties every box. A null clip or a non-text item leads to
            // NullPointerException, and a non-digit leads to NumberFormatException; both end in
            // cleanCodes.
            ClipData.Item item = data.getItemAt(0);
            CharSequence text = item.getText();
            if (text.length() == 6) {
                giveVCode(text.toString());
                Log.e("TAG", "粘贴: "+text.toString());
            }else {
                cleanCodes();
            }
        }catch (NullPointerException | NumberFormatException e){
            cleanCodes();
        }
    }
}
