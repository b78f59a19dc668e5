/*
 * Callback contract that delivers place data at three levels, each in its own bean: ProvinceBean,
 * CityBean and AreaBean.
 */
package com.midano.qmwallet.mine.view;

import com.midano.qmwallet.mine.model.AreaBean;
import com.midano.qmwallet.mine.model.CityBean;
import com.midano.qmwallet.mine.model.ProvinceBean;

public interface IUserInfoView {
    void IProvincePlaceView(ProvinceBean provinceBean);
    void ICityPlaceView(CityBean cityBean);
    void IAreaPlaceView(AreaBean bean);
}
