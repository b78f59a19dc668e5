/*
 * Each public ...Trans method sends the same order through trans and only chooses which
 * IMainFgView method gets the reply. trans shows the loading dialog, encrypts
 * WholeConfig.mPayNeed, turns every non-null JyBean field into a form pair, adds the ciphertext
 * and enqueues the post on NetUtil's client. Both OkHttp callbacks end in done, which closes the
 * dialog and delivers the body, or null, through MainHandler. Every call opens one dialog and
 * closes it once.
 */
package com.midano.qmwallet.home.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.home.model.JyBean;
import com.midano.qmwallet.home.view.IMainFgView;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.MyLoadingDialog;
import com.midano.qmwallet.utils.NetUtil;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Places an order with the pay gateway PAY/Business (form post, with the logged-in data encrypted
 * as ciphertext, as MposXiaDanModel does) and hands the reply to the view method of the channel.
 */
public class MainFgPresenter {
    private IMainFgView mView;
    private Context mContext;

    public MainFgPresenter(IMainFgView view, Context context) {
        this.mView = view;
        this.mContext = context;
    }

    public void WXTrans(JyBean bean) {
        trans(bean, mView::getWXInfo);
    }

    public void ZFBTrans(JyBean bean) {
        trans(bean, mView::getZFBInfo);
    }

    public void KJTrans(JyBean bean) {
        trans(bean, mView::getKJInfo);
    }

    public void yLTrans(JyBean bean) {
        trans(bean, mView::getYlInfo);
    }

    private void trans(JyBean bean, final Consumer<String> back) {
        MyLoadingDialog.showLoadingDialog(mContext);
        String userdata = "";
        try {
            // A null mPayNeed is encrypted as an empty string. If encryption throws, the order
            // still goes out with an empty ciphertext.
            userdata = EncryptionHelper.aesEncrypt(WholeConfig.mPayNeed == null ? "" : WholeConfig.mPayNeed, EncryptionHelper.key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // each field the bean holds (a purchase's RechargeMerNo, a shop order's goods, location and address)
        FormBody.Builder form = new FormBody.Builder();
        // Gson skips static fields, and by default null ones, so serialVersionUID is never posted
        // and neither are unset fields such as GoodsId in a purchase order. For example, a bean
        // with money "10" and mode 1 yields the pairs money=10 and mode=1.
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(bean).getAsJsonObject().entrySet()) {
            // getAsString gives numbers as text, so Level 6 becomes "6".
            form.add(field.getKey(), field.getValue().getAsString());
        }
        RequestBody body = form.add("ciphertext", userdata).build();
        Request request = new Request.Builder().url("https://api.wallet.example/qm/APP/PAY/Business").post(body).build();
        NetUtil.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(back, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply outside the 200-299 range is reported like a network failure, with null.
                done(back, response.isSuccessful() ? response.body().string() : null);
            }
        });
    }

    private void done(final Consumer<String> back, final String info) {
        // The dialog close and the callback are posted together, so the dialog is always closed
        // before the view sees the reply, and both run on MainHandler rather than on OkHttp's
        // callback thread.
        MainHandler.getInstance().post(() -> {
            MyLoadingDialog.closeDialog();
            back.accept(info);
        });
    }
}
