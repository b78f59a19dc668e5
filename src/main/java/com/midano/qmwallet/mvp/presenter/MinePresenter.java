/*
 * Serves the personal screen: it loads the user profile, changes the avatar, loads change info and
 * checks for an app update. Each does this by handing parameters to the model and turning the JSON
 * reply into view calls, toasts or WholeConfig fields. getUserInfo matches its counterpart in
 * MineNewPresenter except that it stores no display flags; only the raw Data text is kept when
 * type is 1. checkUpdate is the only method that builds its own request inputs from the Android
 * context and shared preferences before calling the model.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.ChangeCardOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.MineContract;
import com.midano.qmwallet.utils.AppUtils;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class MinePresenter extends MineContract.Presenter {

    private Gson mGson;

    public MinePresenter() {
        mGson = new Gson();
    }

    @Override
    public void getUserInfo(String MerchantNo, final PullToRefreshScrollView mScrollView, final int type) {
        mModel.getUserInfo(MerchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (mScrollView != null) {
                    mScrollView.onRefreshComplete();
                }
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (mScrollView != null) {
                    mScrollView.onRefreshComplete();
                }
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // Runs in its own try, so bad JSON here does not block the Gson parse that
                        // follows; an empty or absent Data keeps the earlier mPayNeed.
                        if (type == 1) {
                            JSONObject mJson = new JSONObject(response);
                            String data = null;
                            if (mJson.has("Data")) {
                                data = mJson.getString("Data");
                            }
                            if (!TextUtils.isEmpty(data)) {
                                WholeConfig.mPayNeed = data;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        LoginOutBean beanout = mGson.fromJson(response, LoginOutBean.class);
                        if (beanout != null) {
                            if (beanout.getnResul() == 1) {
                                LoginOutBean.UserData data = beanout.getData();
                                // Called for every success result, even when getData returns null.
                                mView.getUserInfoSuccess(data, type);
                            } else {
                                if (!TextUtils.isEmpty(beanout.getsMessage())) {
                                    mView.showToast(beanout.getsMessage());
                                }
                            }
                        } else {
                            // A null bean from Gson gives this fixed toast instead of the server
                            // message.
                            mView.showToast("出现错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void changeHead(String merchantNo, String imageBuf) {
        mView.showLoadingView();
        mModel.changeHead(merchantNo, imageBuf, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int nResult = object.getInt("nResul");
                        // The message is shown on success and failure alike, before
                        // changeHeadSuccess.
                        if (object.has("sMessage")) {
                            String sMessage = object.getString("sMessage");
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(sMessage);
                            }
                        }
                        if (1 == nResult) {
                            mView.changeHeadSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void checkUpdate() {
        // mContext is used directly here and below, so it must be set before this method is
        // called.
        String versionName = AppUtils.getVersionName(mContext);
        // The endpoint is the string resource named "url", looked up by name through MResource,
        // with "system" appended.
        String url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "url")) + "system";
        String versionflag = SharedPreferencesUtil.getShare(mContext, "UrlVersion");
        // A version flag that was never saved is sent as "0".
        if (TextUtils.isEmpty(versionflag)) {
            versionflag = "0";
        }
        mModel.checkUpdate(versionName, url, versionflag, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject mJson = new JSONObject(response);
                        // Data, nResul and sMessage are all required; any missing key throws
                        // before the update flag below is stored.
                        String data = mJson.getString("Data");
                        int mResult = mJson.getInt("nResul");
                        String mMessage = mJson.getString("sMessage");
                        //是否显示更新
                        if (mJson.has("IsShowUpdate")) {
                            // Stored before the result check, so it changes even when no new
                            // version is offered or when Data later fails to parse.
                            WholeConfig.mShowUpdate = mJson.getString("IsShowUpdate");
                        }
                        // Only results above 1 are treated as an update offer. For example, nResul
                        // 2 leads to parsing the version fields from Data, while nResul 1 or 0
                        // toasts sMessage instead.
                        if (mResult > 1) {
                            // the remaining fields are read only so a missing key is reported as an error
                            JSONObject mDataJson = new JSONObject(data);
                            String VersionNumber = mDataJson.getString("VersionNumber");
                            mDataJson.getString("ID");
                            mDataJson.getString("Type");
                            String UpdateType = mDataJson.getString("UpdateType");
                            String UpdateUrl = mDataJson.getString("UpdateUrl");
                            String UpdateContent = mDataJson.getString("UpdateContent");
                            mDataJson.getString("AgentID");
                            // The view receives content, update type, version number and URL, in
                            // that order.
                            mView.refreshCheckVersionSuccess(UpdateContent, UpdateType, VersionNumber, UpdateUrl);
                        } else {
                            if (!TextUtils.isEmpty(mMessage)) {
                                mView.showToast(mMessage);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void getChangeInfo(String merchantNo) {
        mView.showLoadingView();
        mModel.getChangeInfo(merchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    // Transport failures go to getChangeInfoSuccess with false instead of a toast,
                    // and an empty message skips the view entirely.
                    mView.getChangeInfoSuccess(false, errmsg, null);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        ChangeCardOutBean bean = mGson.fromJson(response, ChangeCardOutBean.class);
                        if (bean != null) {
                            if (bean.getnResul() == 1) {
                                // Success passes true, an empty message and the parsed bean; a
                                // null bean leads to no view call.
                                mView.getChangeInfoSuccess(true, "", bean);
                            } else {
                                String message = bean.getsMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    mView.showToast(message);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
