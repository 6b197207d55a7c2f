/*
 * Builds one horizontal form row per skill: a numbered label, a read-only certificate field, and a
 * button tagged with the row index so one shared click listener can tell the rows apart. setSkill
 * fills the row from a Skill and stores its picid; getSkill rebuilds a Skill from the row only
 * once picid is set.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.Skill;
import com.fenrotix.auntserver.R;

public class SkillLayout extends LinearLayout {
	private Context context;
    public TextView label;
    public EditText file;
    private TextView addPic;
    private View.OnClickListener addListener;
    public int index;
    public String picid;

	public SkillLayout(Context context, int index,View.OnClickListener addListener) {
		super(context);
        this.context = context;
        this.index = index;
        this.addListener = addListener;
        initView();

	}

    private void initView() {
        label = new TextView(new ContextThemeWrapper(context, R.style.FormLabel), null, 0);
        // Labels count from one: index 0 shows "技能1".
        label.setText("技能" + (index + 1));
        file = new EditText(new ContextThemeWrapper(context, R.style.FormItem), null, 0);
        file.setHint("添加证书");
        // Disabled so that only setSkill changes the certificate name.
        file.setEnabled(false);
        addPic = new TextView(new ContextThemeWrapper(context, R.style.AddPic), null, 0);
        addPic.setTag(index);
		addPic.setOnClickListener(addListener);
        addView(label);
        addView(file);
        addView(addPic);
    }

    public void setSkill(Skill skill){
        label.setText(skill.getSkill_name());
        file.setText(skill.getCertificate_name());
        picid = skill.getPicid();
        addPic.setText("删除证书");
    }

    public Skill getSkill(){
        // A row never filled by setSkill returns null, so callers can skip empty rows.
        if (picid == null){
            return null;
        }else {
            return new Skill(label.getText().toString(),file.getText().toString(),picid);
        }
    }
}
