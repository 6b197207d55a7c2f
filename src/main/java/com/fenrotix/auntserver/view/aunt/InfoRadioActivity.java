/*
 * Forwards getIntentData and initViews to BaseActivity and adds no behaviour of its own.
 */
package com.fenrotix.auntserver.view.aunt;

import com.fenrotix.auntserver.view.base.BaseActivity;

/**
 * 信息选择
 * 
 */
public class InfoRadioActivity extends BaseActivity {

	@Override
	protected void getIntentData() {
		super.getIntentData();
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

}
