/*
 * Shows one product for the integral offer chosen by the intent's "type" extra and sends the user
 * on to claim or pay for it. initData reads the type and asks the presenter for that type's
 * product. getIntergralSuccess stores the product fields, sets the button text and loads the
 * image. Tapping the button forwards the stored fields to GetJiFenJingLingActivity for type 0, or
 * to NfcPayActivity for types 1 and 2. setmPresenter must be called before obtainRootView, because
 * initData uses the presenter at once.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.GetJiFenJingLingActivity;
import com.midano.qmwallet.activity.NfcPayActivity;
import com.midano.qmwallet.bean.GoodsOutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.IntergralJingLingContract;
import com.midano.qmwallet.mvp.presenter.IntergralJingLingPresenter;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.Picasso;

public class IntergralJingLingView extends BaseView implements View.OnClickListener, IntergralJingLingContract.View {

    private LayoutInflater mInflater;
    private View mView;
    private IntergralJingLingPresenter mPresenter;
    private ImageView mImg;
    private Button mBtn;

    public IntergralJingLingView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setmPresenter(IntergralJingLingPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(
                R.layout.activity_intergral_jingling, null);
        initView();
        initData();
        return mView;
    }

    /**
     * mBtn is kept so getIntergralSuccess can change its label; its click goes to onClick below.
     */
    private void initView() {
        mImg = ViewHelper.findView(mView, R.id.img);
        mBtn = ViewHelper.findView(mView, R.id.btn_lingqu);
        ViewHelper.setOnClickListener(mView, R.id.btn_lingqu, this);
    }

    /**
     * Set once from the intent; onClick and getIntergralSuccess both branch on it, so it must stay
     * the value used for the request.
     */
    private int mType;

    private void initData() {
        // Each type maps to its own product code in the presenter call, with the same trailing 1
        // and 10. A type outside 0 to 2 sends no request, so the button keeps its layout text and
        // the product fields stay null.
        mType = ((Activity) mContext).getIntent().getIntExtra("type", 0);
        if (mType == 0) {
            mPresenter.getIntergral(APPConfig.AgentID, "4000", 1, 10);
        } else if (mType == 1) {
            mPresenter.getIntergral(APPConfig.AgentID, "4001", 1, 10);
        } else if (mType == 2) {
            mPresenter.getIntergral(APPConfig.AgentID, "1000", 1, 10);
        }
    }

    /**
     * Product fields filled by getIntergralSuccess and read in onClick; a tap before any response
     * arrives forwards null extras.
     */
    private String mIcon;
    private String mProductName;
    private String mGoodsId;
    private String mTransportMoeny;
    private String mProductMoney;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lingqu:
                // Type 0 leaves out the TransportMoeny extra; types 1 and 2 differ only in the
                // type value they pass on.
                if (mType == 0) {
                    mContext.startActivity(
                            new Intent(mContext, GetJiFenJingLingActivity.class).
                                    putExtra("icon", mIcon).
                                    putExtra("productMoney", mProductMoney).
                                    putExtra("productName", mProductName).
                                    putExtra("goodsId", mGoodsId).
                                    putExtra("type", 0)
                    );
                } else if (mType == 1) {
                    mContext.startActivity(
                            new Intent(mContext, NfcPayActivity.class).
                                    putExtra("icon", mIcon).
                                    putExtra("productMoney", mProductMoney).
                                    putExtra("productName", mProductName).
                                    putExtra("goodsId", mGoodsId).
                                    putExtra("TransportMoeny", mTransportMoeny).
                                    putExtra("type", 1)
                    );
                } else if (mType == 2) {
                    mContext.startActivity(
                            new Intent(mContext, NfcPayActivity.class).
                                    putExtra("icon", mIcon).
                                    putExtra("productMoney", mProductMoney).
                                    putExtra("productName", mProductName).
                                    putExtra("goodsId", mGoodsId).
                                    putExtra("TransportMoeny", mTransportMoeny).
                                    putExtra("type", 2)

                    );
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getIntergralSuccess(GoodsOutBean goodsOutBean) {
        // A null product is ignored, leaving earlier values and the button text in place. For type
        // 0 the button shows the price followed by the claim suffix, for example "99" becomes
        // "99元领取"; an empty price shows the suffix alone.
        if (goodsOutBean != null) {
            mIcon = goodsOutBean.getIcon();
            mProductName = goodsOutBean.getProductName();
            mGoodsId = goodsOutBean.getID();
            mTransportMoeny = goodsOutBean.getTransportMoeny();
            mProductMoney = goodsOutBean.getProductMoney();
            if (mType == 0) {
                if (!TextUtils.isEmpty(goodsOutBean.getProductMoney()))
                    mBtn.setText(goodsOutBean.getProductMoney() + "元领取");
                else
                    mBtn.setText("元领取");
            } else if (mType == 1) {
                mBtn.setText("领取成功（获赠送30节财商课程）");
            } else if (mType == 2) {
                mBtn.setText("领取大POS机");
            }
            // The image is loaded with Picasso only when a URL is present; otherwise the layout
            // image stays.
            if (!TextUtils.isEmpty(goodsOutBean.getImageUrl()))
                Picasso.with(mContext).load(goodsOutBean.getImageUrl()).into(mImg);
        }
    }
}
