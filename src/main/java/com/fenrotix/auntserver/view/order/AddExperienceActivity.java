package com.fenrotix.auntserver.view.order;

import com.fenrotix.auntserver.view.base.BaseInjectActivity;

/**
 * 描述：添加客户经验
 *
 */

public class AddExperienceActivity extends BaseInjectActivity{
}
