/*
 * Builds the page address from the app's url string resource, the repay page path and the merchant
 * number. It then puts that address, a title and type 2 into the intent before super.onCreate, so
 * RWebActivity receives them.
 */
package com.midano.qmwallet.home;

import android.os.Bundle;

import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.share.RWebActivity;
import com.midano.qmwallet.utils.MResource;

/**
 * 雨点信用卡还款: the credit card repayment page on the app's server, for the merchant in the
 * "loginInfo" extra.
 */
public class RainCreditHomeActivity extends RWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loginInfo extra must be present, because its merchant number is read without a null
        // check.
        LoginOutBean.UserData loginInfo = (LoginOutBean.UserData) getIntent().getSerializableExtra("loginInfo");
        getIntent().putExtra("url", getString(MResource.getIdByName(this, "string", "url")) + "page/repay.html?merchantNo="
                + loginInfo.getMerchant().getMerchantNo())
                .putExtra("title", "信用卡还款").putExtra("type", 2);
        super.onCreate(savedInstanceState);
    }
}
