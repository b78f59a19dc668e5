/*
 * Callback contract for a view that receives an update-check result and a notice as strings, and
 * rate data as a RateBean.
 */
package com.midano.qmwallet.mine.view;

import com.midano.qmwallet.mine.model.RateBean;

public interface ICheckUpdateView {
    void CheckUpdateBack(String str);
    void getRateInfo(RateBean rateBean);
    void checkUpdateNewNotice(String str);
}
