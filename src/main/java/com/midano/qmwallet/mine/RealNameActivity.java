package com.midano.qmwallet.mine;

import com.midano.qmwallet.activity.RealName2Activity;

/**
 * 实名认证--证件照片, the step after the merchant-info form (UserInfoActivity). Extra "list": the
 * merchant's uploaded image names, the same list the login bean holds; the photo steps are those
 * of RealName2Activity, which reads that list from the login bean.
 */
public class RealNameActivity extends RealName2Activity {
}
