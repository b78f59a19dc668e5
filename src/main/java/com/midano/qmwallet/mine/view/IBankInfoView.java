/*
 * Callback contract for a bank-information screen: an implementer receives branch-bank data, a
 * submit result string, user data and summary bank data.
 */
package com.midano.qmwallet.mine.view;

import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.mine.model.BlankBean;
import com.midano.qmwallet.mine.model.BranchBankBean;

public interface IBankInfoView {
    void IBranchBankInfoView(BranchBankBean bean);
    void ISubmitInfoBack(String str);
    void IUserInfoView(LoginOutBean.UserData userData);
    void ISumBankInfoView(BlankBean bean);
}
