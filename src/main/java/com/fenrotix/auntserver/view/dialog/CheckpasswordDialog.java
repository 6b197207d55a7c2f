/*
 * Input dialog whose sure button hands the typed text to a Select callback, while cancel
 * dismisses. Both listeners are attached in findViews(), and callers read or clear the field
 * through getEt_content() or getSalary().
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

public class CheckpasswordDialog extends BaseDialog {
	private TextView title, sure, cancel;
	public EditText et_content;
	private Select select;
	private Context context;

	public CheckpasswordDialog(Context context, Select select) {
		this(context, R.style.dim_dialog);
		this.select = select;
	}

	public CheckpasswordDialog(Context context, int theme) {
		super(context, R.style.dim_dialog);
		this.context = context;
	}

	@Override
	protected void findViews() {
		title = (TextView) findViewById(R.id.title);
		sure = (TextView) findViewById(R.id.sure);
		cancel = (TextView) findViewById(R.id.cancel);
		et_content = (EditText) findViewById(R.id.et_content);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the untrimmed text and leaves the dialog open, so closing it is left to
				// the caller.
				select.isSelect(et_content.getText().toString());
			}
		});
	}

	public EditText getEt_content() {
		return et_content;
	}

	/**
	 * Returns the trimmed text and empties the field, so a second call returns an empty string.
	 */
	public String getSalary() {
		String name = et_content.getText().toString().trim();
		et_content.setText("");
		return name;
	}

	public void setTitle(String text) {
		// Concatenating with "" turns a null argument into the text "null"; title is bound in
		// findViews(), so call this only after the views exist.
		title.setText("" + text);
	}

	public interface Select {
		void isSelect(String content);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.checkpassword_dialog;
	}

	@Override
	protected void setWindowParam() {

	}
}
