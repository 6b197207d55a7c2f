/*
 * Empty JCommonService subclass; all its push-service behavior comes from the JPush SDK base
 * class.
 */
package com.fenrotix.auntserver.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
