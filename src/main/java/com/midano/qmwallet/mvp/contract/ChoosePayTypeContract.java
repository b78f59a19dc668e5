/*
 * Contract for the payment-method screen. Its requests cover QR codes (zfbWay, weiXinWay), an fs
 * request, card-based paths (kJWay, FacekJWay, PhonePosWay), the card list and a channel lookup.
 * Each Presenter method has a Model method with the same name and arguments plus a trailing
 * HttpCallback. The View has one callback per result, not one per request. Both QR requests return
 * a single code string, while kuaiJieReturn carries a trxid and an area.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.CarDetailOnBean;
import com.midano.qmwallet.bean.CardOutBean;
import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.bean.PhonePosOutBean;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.bean.WeiXinOnBean;
import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

import java.util.ArrayList;

public interface ChoosePayTypeContract {

	public interface View extends IBaseView {
		/**
		 * zfbWayReturn and weiXinWayReturn each take one code string, so the View decides what to
		 * show from which callback fires.
		 */
		void zfbWayReturn(String qrCode);
		void fsReturn(String fsCode);

		void weiXinWayReturn(String qrCode);

		/**
		 * There is no separate callback for FacekJWay in this View.
		 */
		void kuaiJieReturn(String trxid, String area);

		void getCardListSuccess(ArrayList<CardOutBean.Item> data);

		void getTongDaoSuccess(TongDaoOutBean data);

        /**
         * Receives the whole PhonePosOutBean, unlike the string-only QR callbacks above.
         */
        void PhonePosReturn(PhonePosOutBean dataBean);
    }

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void zfbWay(ZfbOnBean zfbOnBean, String id, String terminalNo, String totalMoney, String oMoney, String type);
		/**
		 * Same shape as zfbWay, except the fourth argument is chargeMobile instead of totalMoney.
		 */
		public abstract void fsWay(ZfbOnBean zfbOnBean, String id, String terminalNo, String chargeMobile, String oMoney, String type);

		public abstract void weiXinWay(WeiXinOnBean weiXinOnBean, String id, String terminalNo, String totalMoney, String oMoney, String type);

		public abstract void kJWay(KuaiJieOnBean kuaJieOnBean, String cardNo, String bankName, String bankNo, String tOneMoney, String type, String terminalNo, String detailData);

		/**
		 * Identical to kJWay apart from the trailing faceodCardNo argument.
		 */
		public abstract void FacekJWay(KuaiJieOnBean kuaJieOnBean, String cardNo, String bankName, String bankNo, String tOneMoney, String type, String terminalNo, String detailData, String faceodCardNo);

		public abstract void getCardList(CarDetailOnBean cardOnBean);

		/**
		 * terminalType is an int, while businessModel and presentRate are passed as strings. A
		 * TongDaoOutBean returns through getTongDaoSuccess.
		 */
		public abstract void getTongDao(String id, int terminalType, String businessModel, String presentRate);

        public abstract void PhonePosWay(KuaiJieOnBean kuaJieOnBean, String cardNo, String bankName, String bankNo, String tOneMoney, String type, String terminalNo, String detailData);
    }

	interface Model extends BaseModel {
		void zfbWay(ZfbOnBean zfbOnBean, String id, String terminalNo, String totalMoney, String oMoney, String type,HttpCallback callback);
       void fsWay(ZfbOnBean zfbOnBean, String id, String terminalNo, String chargeMobile, String oMoney, String type,HttpCallback callback);

		void weiXinWay(WeiXinOnBean weiXinOnBean, String id, String terminalNo, String totalMoney, String oMoney, String type,HttpCallback callback);

		/**
		 * The last string here is named detailDataT0, where the Presenter names it detailData;
		 * they match by position.
		 */
		void kJWay(KuaiJieOnBean kuaJieOnBean, String cardNo, String bankName, String bankNo, String tOneMoney, String type, String terminalNo, String detailDataT0, HttpCallback callback);

		void FacekJWay(KuaiJieOnBean kuaJieOnBean, String cardNo, String bankName, String bankNo, String tOneMoney, String type, String terminalNo, String detailDataT0, String faceodCardNo, HttpCallback callback);

		void getCardList(CarDetailOnBean cardOnBean,HttpCallback callback);

		void getTongDao(String id, int terminalType, String businessModel, String presentRate,HttpCallback callback);

        void PhonePosWay(KuaiJieOnBean kuaJieOnBean, String cardNo, String bankName, String bankNo, String tOneMoney, String type, String terminalNo, String detailData,HttpCallback callback);
	}
}
