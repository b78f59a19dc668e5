/*
 * Declares a push-message receiver that adds nothing to its JPush base class.
 */
package com.midano.qmwallet.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class JGReceiver extends JPushMessageReceiver{


}
