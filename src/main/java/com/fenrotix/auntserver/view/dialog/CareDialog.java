/*
 * Edits the care details of one served person in a dialog: sex, age, height, weight, a three-way
 * ability choice and an illness flag. show() either fills the controls from a ServePeople set
 * beforehand or clears every choice. The click handlers keep each group of options mutually
 * exclusive through selected state and a highlight color, and the arrow buttons step the numeric
 * text views. On confirm, the selected state is read back, validated and packed into an Intent for
 * the CareDialogCallBackListener, and then the dialog closes. Selected state on the text views is
 * the only record of the choices, so show() and the confirm handler must agree on which view means
 * which code.
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.Data.Model.ServePeople;
import com.fenrotix.auntserver.R;

public class CareDialog extends BaseDialog {

    /**
     * Option views come in groups of two or three: sex, ability (all, half, none) and illness; the
     * confirm handler reads only isSelected() on them, and the highlight color just mirrors that
     * state.
     */
    private TextView cancel,ok,man_tv,woman_tv,old_tv,high_tv,weight_tv,all_tv,half_tv,none_tv,isillness_tv,noillness_tv;
    /**
     * Up and down arrow pairs that step age, height and weight through upNum and downNum.
     */
    private ImageView upold_iv,olddown_iv,uphigh_iv,highdown_iv,upweight_iv,weightdown_iv;
    /**
     * Index handed back as the "position" extra, and only when a ServePeople record is loaded.
     */
    private int position;
    private CareDialogCallBackListener listener;
    /**
     * When non-null, show() prefills from it and confirm adds the position extra;
     * clearServePeople() sets it back to null so the next show() starts blank.
     */
    private ServePeople servePeople;

    public void setServePeople(ServePeople servePeople) {
        this.servePeople = servePeople;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void clearServePeople(){
        this.servePeople = null;
    }

    public interface CareDialogCallBackListener{
        void getCallBack(Intent intent);
    }

    /**
     * Builds the dialog with no listener and no explicit style, so confirming only validates and
     * dismisses.
     */
    public CareDialog(Context context) {
        super(context);
    }

    /**
     * Uses the dim_dialog style and keeps the listener that receives the confirmed Intent.
     */
    public CareDialog(Context context, CareDialogCallBackListener listener) {
        super(context, R.style.dim_dialog);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.servecare_layout;
    }

    @Override
    protected void findViews() {
        cancel = (TextView) findViewById(R.id.cancel_tv);
        ok = (TextView) findViewById(R.id.ok_tv);
        man_tv = (TextView) findViewById(R.id.man_tv);
        woman_tv = (TextView) findViewById(R.id.woman_tv);
        upold_iv = (ImageView) findViewById(R.id.upold_iv);
        old_tv = (TextView) findViewById(R.id.old_tv);
        olddown_iv = (ImageView) findViewById(R.id.olddown_iv);
        uphigh_iv = (ImageView) findViewById(R.id.uphigh_iv);
        high_tv = (TextView) findViewById(R.id.high_tv);
        highdown_iv = (ImageView) findViewById(R.id.highdown_iv);
        upweight_iv = (ImageView) findViewById(R.id.upweight_iv);
        weight_tv = (TextView) findViewById(R.id.weight_tv);
        weightdown_iv = (ImageView) findViewById(R.id.weightdown_iv);
        all_tv = (TextView) findViewById(R.id.all_tv);
        half_tv = (TextView) findViewById(R.id.half_tv);
        none_tv = (TextView) findViewById(R.id.none_tv);
        isillness_tv = (TextView) findViewById(R.id.isillness_tv);
        noillness_tv = (TextView) findViewById(R.id.noillness_tv);
    }

    @Override
    protected void setWindowParam() {
        // Click handlers are attached only from this hook, so no option responds until the base
        // dialog has called setWindowParam().
        addListener();
    }

    /**
     * Reapplies state on every show, so a dialog reused for another record or for a blank entry
     * does not keep the previous selections.
     */
    @Override
    public void show() {
        super.show();
        if (servePeople!=null){
            // getSex() is dereferenced, so a loaded record needs a non-null sex; any value other
            // than the string that man_tv maps to on confirm selects woman_tv.
            if (servePeople.getSex().equals("男")){
                man_tv.setSelected(true);
                woman_tv.setSelected(false);
                man_tv.setTextColor(Color.parseColor("#F96648"));
                woman_tv.setTextColor(Color.parseColor("#000000"));
            }else {
                man_tv.setSelected(false);
                woman_tv.setSelected(true);
                woman_tv.setTextColor(Color.parseColor("#F96648"));
                man_tv.setTextColor(Color.parseColor("#000000"));
            }
            // Age, height and weight are shown as-is; upNum and downNum later parse this text, so
            // non-numeric values make the arrows throw.
            String age = servePeople.getAge();
            old_tv.setText(age);
            String height = servePeople.getHeight();
            high_tv.setText(height);
            String weight = servePeople.getWeight();
            weight_tv.setText(weight);
            int behavior_type = servePeople.getBehavior_type();
            // Uses the same codes as the confirm handler's ability extra: 0 selects all_tv, 1
            // selects half_tv, and any other value, e.g. 2 or -1, falls to none_tv.
            if (behavior_type==0){
                all_tv.setSelected(true);
                half_tv.setSelected(false);
                none_tv.setSelected(false);
                half_tv.setTextColor(Color.parseColor("#000000"));
                none_tv.setTextColor(Color.parseColor("#000000"));
                all_tv.setTextColor(Color.parseColor("#F96648"));
            }else if (behavior_type==1){
                all_tv.setSelected(false);
                half_tv.setSelected(true);
                none_tv.setSelected(false);
                all_tv.setTextColor(Color.parseColor("#000000"));
                none_tv.setTextColor(Color.parseColor("#000000"));
                half_tv.setTextColor(Color.parseColor("#F96648"));
            }else {
                all_tv.setSelected(false);
                half_tv.setSelected(false);
                none_tv.setSelected(true);
                all_tv.setTextColor(Color.parseColor("#000000"));
                half_tv.setTextColor(Color.parseColor("#000000"));
                none_tv.setTextColor(Color.parseColor("#F96648"));
            }
            // 0 selects the no-illness option and any other value selects the illness option,
            // matching the illness_type codes 0 and 1 written on confirm.
            if (servePeople.getIllness_type()==0){
                noillness_tv.setSelected(true);
                isillness_tv.setSelected(false);
                noillness_tv.setTextColor(Color.parseColor("#F96648"));
                isillness_tv.setTextColor(Color.parseColor("#000000"));
            }else {
                noillness_tv.setSelected(false);
                isillness_tv.setSelected(true);
                isillness_tv.setTextColor(Color.parseColor("#F96648"));
                noillness_tv.setTextColor(Color.parseColor("#000000"));
            }
        }else {
            // For a blank entry every choice is cleared so confirm will demand them, but the age,
            // height and weight texts keep whatever they last showed.
            man_tv.setSelected(false);
            woman_tv.setSelected(false);
            all_tv.setSelected(false);
            half_tv.setSelected(false);
            none_tv.setSelected(false);
            noillness_tv.setSelected(false);
            isillness_tv.setSelected(false);
            woman_tv.setTextColor(Color.parseColor("#000000"));
            man_tv.setTextColor(Color.parseColor("#000000"));
            all_tv.setTextColor(Color.parseColor("#000000"));
            half_tv.setTextColor(Color.parseColor("#000000"));
            none_tv.setTextColor(Color.parseColor("#000000"));
            noillness_tv.setTextColor(Color.parseColor("#000000"));
            isillness_tv.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Each option handler selects its own view, deselects its siblings in the same group and
     * recolors them, so exactly one view per group is selected after a click.
     */
    private void addListener() {
        isillness_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isillness_tv.setSelected(true);
                noillness_tv.setSelected(false);
                isillness_tv.setTextColor(Color.parseColor("#F96648"));
                noillness_tv.setTextColor(Color.parseColor("#000000"));
            }
        });
        noillness_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noillness_tv.setSelected(true);
                noillness_tv.setTextColor(Color.parseColor("#F96648"));
                isillness_tv.setSelected(false);
                isillness_tv.setTextColor(Color.parseColor("#000000"));
            }
        });
        man_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                man_tv.setSelected(true);
                man_tv.setTextColor(Color.parseColor("#F96648"));
                woman_tv.setSelected(false);
                woman_tv.setTextColor(Color.parseColor("#000000"));
            }
        });
        woman_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                man_tv.setSelected(false);
                woman_tv.setTextColor(Color.parseColor("#F96648"));
                woman_tv.setSelected(true);
                man_tv.setTextColor(Color.parseColor("#000000"));
            }
        });
        all_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                all_tv.setSelected(true);
                all_tv.setTextColor(Color.parseColor("#F96648"));
                half_tv.setSelected(false);
                half_tv.setTextColor(Color.parseColor("#000000"));
                none_tv.setSelected(false);
                none_tv.setTextColor(Color.parseColor("#000000"));
            }
        });
        half_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                half_tv.setSelected(true);
                half_tv.setTextColor(Color.parseColor("#F96648"));
                all_tv.setSelected(false);
                all_tv.setTextColor(Color.parseColor("#000000"));
                none_tv.setSelected(false);
                none_tv.setTextColor(Color.parseColor("#000000"));
            }
        });
        none_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                none_tv.setSelected(true);
                none_tv.setTextColor(Color.parseColor("#F96648"));
                half_tv.setSelected(false);
                half_tv.setTextColor(Color.parseColor("#000000"));
                all_tv.setSelected(false);
                all_tv.setTextColor(Color.parseColor("#000000"));
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run sex, then ability, then illness; the first missing group shows a
                // short toast and the dialog stays open.
                if (man_tv.isSelected()||woman_tv.isSelected()){
                    if (all_tv.isSelected()||half_tv.isSelected()||none_tv.isSelected()){
                        if (isillness_tv.isSelected()||noillness_tv.isSelected()){
                            Intent intent = new Intent();
                            // The empty default is never sent, because the check above ensures
                            // that one of the two sex views is selected.
                            String sex="";
                            if (man_tv.isSelected()){
                                sex="男";
                            }else if (woman_tv.isSelected()){
                                sex="女";
                            }
                            intent.putExtra("sex",sex);
                            // Height, age and weight go out as raw text strings, not as parsed
                            // numbers.
                            intent.putExtra("high",high_tv.getText().toString());
                            intent.putExtra("age",old_tv.getText().toString());
                            intent.putExtra("weight",weight_tv.getText().toString());
                            // The ability code follows view order: all_tv 0, half_tv 1, none_tv 2;
                            // e.g. selecting half_tv sends ability=1.
                            int ability=0;
                            if (all_tv.isSelected()){
                                ability=0;
                            }else if (half_tv.isSelected()){
                                ability=1;
                            }else if (none_tv.isSelected()){
                                ability=2;
                            }
                            intent.putExtra("ability",ability);
                            // illness_type is 1 for the illness option and 0 for no illness, the
                            // same codes show() reads back.
                            int illness_type=0;
                            if (isillness_tv.isSelected()){
                                illness_type=1;
                            }else if (noillness_tv.isSelected()){
                                illness_type=0;
                            }
                            intent.putExtra("illness_type",illness_type);
                            // The extra is present only while a record is loaded, so a receiver
                            // can use hasExtra("position") to tell that case apart.
                            if (servePeople!=null){
                                intent.putExtra("position",position);
                            }
                            // With no listener the values are dropped and the dialog just closes.
                            if (listener!=null){
                                listener.getCallBack(intent);
                            }
                            dismiss();
                        }else {
                            Toast.makeText(mContext,"请选择是否传染病",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mContext,"请选择自理能力",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mContext,"请选择性别",Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        upweight_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upNum(weight_tv);
            }
        });
        weightdown_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNum(weight_tv);
            }
        });
        upold_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upNum(old_tv);
            }
        });
        olddown_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNum(old_tv);
            }
        });
        uphigh_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upNum(high_tv);
            }
        });
        highdown_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNum(high_tv);
            }
        });
    }

    /**
     * Parses the text, adds one and writes it back, e.g. "5" becomes "6"; Integer.parseInt throws
     * NumberFormatException if the text is not a plain integer, such as empty text, and there is
     * no upper limit.
     */
    private void upNum(TextView textview){
        String numString = textview.getText().toString();
        int num = Integer.parseInt(numString);
        num ++;
        textview.setText(num + "");
    }

    /**
     * Works like upNum but is clamped so the value never drops below 1: "3" becomes "2", while "1"
     * gives 0 and is raised back to 1.
     */
    private void downNum(TextView textview){
        String numString = textview.getText().toString();
        int num = Integer.parseInt(numString);
        num --;
        if (num < 1){
            num = 1;
        }
        textview.setText(num + "");
    }
}
