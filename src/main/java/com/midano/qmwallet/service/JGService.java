/*
 * Declares a service that adds nothing to the JPush common service it extends.
 */
package com.midano.qmwallet.service;

import cn.jpush.android.service.JCommonService;

public class JGService extends JCommonService{
}
