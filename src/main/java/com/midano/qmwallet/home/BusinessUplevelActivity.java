/*
 * Shows the agent's merchant membership levels as swipeable pages and lets the user pay for an
 * upgrade or contact support. onCreate requests the level list with transaction type 1061. A reply
 * whose nResul is 1 passes through initData, which builds GradeBean rows, then initData2, which
 * builds the page dots, then initVp, which binds the pager. Tapping a level's button calls
 * onClick, which stores the grade and price, then opens either the support dialog (grades 7 and 8)
 * or a payment-channel dialog that asks MainFgPresenter for an order. The IMainFgView callbacks
 * getWXInfo, getZFBInfo and getYlInfo then open PayCodeActivity with the returned pay URL.
 */
package com.midano.qmwallet.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.midano.qmwallet.BaseActivity;
import com.midano.qmwallet.bean.AgendIdOnBean;
import com.midano.qmwallet.bean.AgendOutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.home.model.BusinessVipAdapter;
import com.midano.qmwallet.home.model.JyBean;
import com.midano.qmwallet.home.model.MemberInfoBean;
import com.midano.qmwallet.home.presenter.MainFgPresenter;
import com.midano.qmwallet.home.view.IMainFgView;
import com.midano.qmwallet.home.view.PayCodeActivity;
import com.midano.qmwallet.mine.model.GradeBean;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, receiving order replies, and as the adapter's upgrade-button
 * listener, so both the network results and the page taps land in this one object.
 */
public class BusinessUplevelActivity extends BaseActivity implements IMainFgView, BusinessVipAdapter.OnUpgradeClick {

    private Gson mGson;
    /**
     * One GradeBean per level from the server, in server order; the adapter, the dots and the page
     * title all index into it.
     */
    private List<GradeBean> list;
    private int[] icon;
    private BusinessVipAdapter adapter;

    private List<ImageView> imageViews;        //轮播图图片对象集合
    private LinearLayout dotLayout;    //小圆点布局
    private ViewPager viewpager;
    /**
     * Index of the currently enabled dot. It starts at 1 because initData2 enables the second dot,
     * and onPageSelected keeps it equal to page index plus one.
     */
    private int prePosition = 1;

    private PercentRelativeLayout left_return;
    private TextView left_title;
    private Context mContext;
    private MainFgPresenter mainFgPresenter;
    private TextView tv;
    private String merchantNo;
    /**
     * Stays -1 until a level is tapped; the payment callbacks read it to decide between the
     * contact dialog and the pay screen.
     */
    private int selectgrade = -1;
    private int selectprice;
    /**
     * Raw level records kept after initData so onClick can look up a level's price by its level
     * value.
     */
    private ArrayList<MemberInfoBean.DataBean.RecomMemberLevelBean> dataLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(BusinessUplevelActivity.this, "layout", "activity_businessupgrade"));
        mContext = BusinessUplevelActivity.this;
        mainFgPresenter = new MainFgPresenter(this, mContext);
        mGson = new Gson();
        icon = new int[]{MResource.getIdByName(mContext, "drawable", "business6"), MResource.getIdByName(mContext, "drawable", "business7"), MResource.getIdByName(mContext, "drawable", "business8")};
        viewpager = (ViewPager) findViewById(MResource.getIdByName(this, "id", "viewpager"));
        dotLayout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "dot_layout"));
        left_return = (PercentRelativeLayout) findViewById(MResource.getIdByName(this, "id", "left_returns"));
        left_title = (TextView) findViewById(MResource.getIdByName(this, "id", "left_title"));
        left_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv = (TextView) findViewById(MResource.getIdByName(this, "id", "tv"));
        // Needs the logged-in bean and its merchant to be set before this screen opens; the number
        // goes into every order built in onClick.
        merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        getAgendInfo(APPConfig.BusinessAgentID);
    }

    //获取代理商的会员等级信息
    private void getAgendInfo(int AgentID) {
        // Builds request headers: the type code, a key that is the MD5 of the type code joined
        // with the current time, and that same time. The body is the agent id serialized as JSON.
        long time = EncryptionHelper.getDate();
        String md5 = EncryptionHelper.md5("1061" + time);
        Map<String, String> mapm = new ArrayMap<>();
        mapm.put("TransType", "1061");
        mapm.put("TransKey", md5);
        mapm.put("TrasnTimeSpan", time + "");
        AgendIdOnBean mainBean = new AgendIdOnBean(AgentID);
        String mainString = mGson.toJson(mainBean);
        // Both callbacks end in UpgradeInfo; a failure or empty reply passes null, which leaves
        // the pager empty.
        OkHttpNew.get(mapm, mainString, new HttpCallback() {
            @Override
            public void onFailure(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showToast(BusinessUplevelActivity.this.getApplicationContext(), errMsg);
                }
                UpgradeInfo(null);
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Copies the reply into a MemberInfoBean so UpgradeInfo and initData can read
                    // the level list through getDataBean().getList(); the other counters are
                    // zeroed because this screen does not use them.
                    AgendOutBean agendOutBean = mGson.fromJson(response, AgendOutBean.class);
                    MemberInfoBean mBean = new MemberInfoBean();
                    if (agendOutBean != null) {
                        mBean.setNResul(agendOutBean.getnResul());
                        mBean.setNResul(agendOutBean.getnResul());
                        mBean.setsMessage(agendOutBean.getsMessage());
                        mBean.setSMessage(agendOutBean.getsMessage());
                        mBean.setData(null);
                        MemberInfoBean.DataBean bean = new MemberInfoBean.DataBean();
                        bean.setList(agendOutBean.getData());
                        bean.setMerchantCount(0);
                        bean.setRecomMemberLevel(null);
                        bean.setTransMoney(0);
                        mBean.setDataBean(bean);
                    }
                    // Both branches pass the bean on; the success check on nResul happens inside
                    // UpgradeInfo.
                    if (mBean.getnResul() == 1) {
                        UpgradeInfo(mBean);
                    } else {
                        UpgradeInfo(mBean);
                    }
                } else {
                    UpgradeInfo(null);
                }
            }
        });
    }

    /**
     * Only a result code of 1 builds the screen. The three calls must run in this order: initData
     * fills list, initData2 sizes imageViews and the dots from it, and initVp binds both.
     */
    public void UpgradeInfo(MemberInfoBean memberInfoBean) {
        if (memberInfoBean != null) {
            if (memberInfoBean.getnResul() == 1) {
                initData(memberInfoBean);
                initData2();
                initVp();
            }
        }
    }

    /**
     * Has the public void (View) signature that a layout onClick attribute requires; it closes the
     * screen like the back-button listener.
     */
    public void image_return(View v) {
        finish();
    }

    @Override
    public void getWXInfo(String body) {
        Log.d("mira", "getWXInfo: " + body);
        if (body != null && !body.equals("")) {
            // Grades 7 and 8 get the support dialog instead of a pay screen, matching the choice
            // onClick made for the same grade.
            if (selectgrade == 7 || selectgrade == 8) {
                checkBean();
            } else {
                try {
                    JSONObject object = new JSONObject(body);
                    // A code of "00" means the order was created. A missing "code", "msg" or
                    // "pay_url" key makes getString throw, which lands in the catch and shows the
                    // failure toast.
                    if (object.getString("code").equals("00")) {
                        Toast.makeText(this, "下单成功", 0).show();
                        // Passes the pay URL, a WeChat title, the company-name string and the
                        // price saved by onClick to the pay-code screen.
                        startActivity(new Intent(this, PayCodeActivity.class).putExtra("url", object.getString("pay_url")).putExtra("title", getResources().getString(MResource.getIdByName(this, "string", "home_wx"))).putExtra("name", getResources().getString(MResource.getIdByName(this, "string", "zfgsmc"))).putExtra("money", selectprice + ""));
                    } else {
                        String msg = object.getString("msg");
                        if (msg == null || msg.equals("")) {
                            msg = "下单失败！";
                        }
                        Toast.makeText(this, msg, 0).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "下单失败！", 0).show();
                }
            }
        } else {
            Toast.makeText(this, "下单失败！", 0).show();
        }
    }

    @Override
    public void getZFBInfo(String body) {
        Log.d("mira", "getZFBInfo: " + body);
        if (body != null && !body.equals("")) {
            if (selectgrade == 7 || selectgrade == 8) {
                checkBean();
            } else {
                try {
                    JSONObject object = new JSONObject(body);
                    if (object.getString("code").equals("00")) {
                        Toast.makeText(this, "下单成功", 0).show();
                        startActivity(new Intent(this, PayCodeActivity.class).putExtra("url", object.getString("pay_url")).putExtra("title", getResources().getString(MResource.getIdByName(this, "string", "home_zfb"))).putExtra("name", getResources().getString(MResource.getIdByName(this, "string", "zfgsmc"))).putExtra("money", selectprice + ""));
                    } else {
                        String msg = object.getString("msg");
                        if (msg == null || msg.equals("")) {
                            msg = "下单失败！";
                        }
                        Toast.makeText(this, msg, 0).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(this, "下单失败！", 0).show();
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "下单失败！", 0).show();
        }
    }

    /**
     * Left empty: onClick only orders through the WeChat, Alipay and UnionPay presenter calls, so
     * this reply is not expected here.
     */
    @Override
    public void getKJInfo(String body) {

    }

    /**
     * Same flow as getWXInfo, except that the pay screen gets the UnionPay title.
     */
    @Override
    public void getYlInfo(String body) {
        Log.d("mira", "getZFBInfo: " + body);
        if (body != null && !body.equals("")) {
            if (selectgrade == 7 || selectgrade == 8) {
                checkBean();
            } else {
                try {
                    JSONObject object = new JSONObject(body);
                    if (object.getString("code").equals("00")) {
                        Toast.makeText(this, "下单成功", 0).show();
                        startActivity(new Intent(this, PayCodeActivity.class).putExtra("url", object.getString("pay_url")).putExtra("title", getResources().getString(MResource.getIdByName(this, "string", "home_YL"))).putExtra("name", getResources().getString(MResource.getIdByName(this, "string", "zfgsmc"))).putExtra("money", selectprice + ""));
                    } else {
                        String msg = object.getString("msg");
                        if (msg == null || msg.equals("")) {
                            msg = "下单失败！";
                        }
                        Toast.makeText(this, msg, 0).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(this, "下单失败！", 0).show();
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "下单失败！", 0).show();
        }
    }

    private void initData(MemberInfoBean memberInfoBean) {
        // The business level defaults to 0 when there is no business-merchant record, so the level
        // comparison below then only checks the merchant's own level.
        int businessValue = 0;
        if (WholeConfig.mLoginBean.getBuesinessMerchantInfo() != null) {
            businessValue = WholeConfig.mLoginBean.getBuesinessMerchantInfo().getLevelValue();
        }
        int value = WholeConfig.mLoginBean.getMerchant().getLevelValue();
        list = new ArrayList<>();
        String[] text = getResources().getStringArray(MResource.getIdByName(this, "array", "businessText"));
        String[] text2 = getResources().getStringArray(MResource.getIdByName(this, "array", "businessText2"));
        dataLists = memberInfoBean.getDataBean().getList();
        // Each level takes the template text at its own index from the two string arrays; if an
        // array is shorter than the list, the text falls back to an empty string instead of
        // failing.
        for (int i = 0; i < dataLists.size(); i++) {
            MemberInfoBean.DataBean.RecomMemberLevelBean bean = dataLists.get(i);
            String content = "";
            String other = "";
            if (text.length > i) {
                content = text[i];
            }
            if (text2.length > i) {
                other = text2[i];
            }
            // Levels 6 and 7 get their own images; any other level value gets the business8 image.
            int mipmap;
            if (bean.getLevelValue() == 6) {
                mipmap = MResource.getIdByName(mContext, "drawable", "business6");
            } else if (bean.getLevelValue() == 7) {
                mipmap = MResource.getIdByName(mContext, "drawable", "business7");
            } else {
                mipmap = MResource.getIdByName(mContext, "drawable", "business8");
            }
            // String.replace swaps every "a" and then every "c" in the template, so those letters
            // stand for the price and the rate. For example, a rate of 0.006 becomes
            // (int)(0.006*100000) = 600.
            content = content.replace("a", bean.getLevelStandard() + "");
            content = content.replace("c", (int) (bean.getRate() * 100000) + "");
            GradeBean bean3;
            // A level counts as a possible upgrade only if it is above both the merchant level and
            // the business level. With merchant level 5 and business level 0, level 6 gets false
            // and "我要升级". With merchant level 6, it gets true and "无需升级". Levels other than 6
            // always get the support label.
            if (value < bean.getLevelValue() && bean.getLevelValue() > businessValue) {
                bean3 = new GradeBean(bean.getName(), mipmap, false, content, bean.getLevelValue() == 6 ? "我要升级" : "在线咨询客服", bean.getLevelValue(), value, bean.getLevelType(), other, businessValue);
            } else {
                bean3 = new GradeBean(bean.getName(), mipmap, true, content, bean.getLevelValue() == 6 ? "无需升级" : "在线咨询客服", bean.getLevelValue(), value, bean.getLevelType(), other, businessValue);
            }
            list.add(bean3);
        }
    }

    private void initData2() {
        // Builds one ImageView and one dot per level. The image views are never shown;
        // onPageSelected only uses their count as the modulus.
        imageViews = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
            View view = new View(this);
            // Each dot is 10dp by 10dp, converted to pixels for this screen's density, while the
            // left margin of 20 is raw pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
            layoutParams.leftMargin = 20;//设置左边距
            //设置view的大小
            view.setLayoutParams(layoutParams);
            //初始时所有小圆点为灰色
            view.setEnabled(false);
            int drawableId = MResource.getIdByName(mContext, "drawable", "dot_bg");
            view.setBackgroundResource(drawableId);
            dotLayout.addView(view);
        }
        // Enables the dot at index 1, the starting value of prePosition, so the first page change
        // disables the right dot.
        if (list.size() > 0) {
            //设置默认第二个圆点被选中
            dotLayout.getChildAt(1).setEnabled(true);
        }
    }

    private void initVp() {
        // The adapter gets the same list the dots were built from, and this activity as its click
        // target, so taps arrive in onClick(int).
        adapter = new BusinessVipAdapter(this, list);
        adapter.setOnUpgradeClick(this);
        viewpager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        viewpager.setOffscreenPageLimit(1);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is wrapped by the level count. For example, page 1 shows list[1]'s
                // name, disables dot prePosition and enables dot 2.
                position = position % imageViews.size();
                tv.setText(list.get(position).getName());
                //将上一个点置为灰色
                dotLayout.getChildAt(prePosition).setEnabled(false);
                //将当前点设置为白色
                dotLayout.getChildAt(position + 1).setEnabled(true);
                //记录新的位置
                prePosition = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the page at the business level minus one, clamped to 0. For example, business
        // level 2 opens page 1, and no business record or level 0 opens page 0.
        int current = 0;
        if (WholeConfig.mLoginBean.getBuesinessMerchantInfo() != null) {
            current = WholeConfig.mLoginBean.getBuesinessMerchantInfo().getLevelValue() - 1;
        }
        if (current < 0) {
            current = 0;
        }
        // The page-change listener is registered before this call, so a move away from page 0
        // updates the title and dots.
        viewpager.setCurrentItem(current);
    }

    @Override
    public void onClick(int grade) {
        // The selected grade and its price are kept so the payment callbacks can tell whether the
        // contact dialog should be shown instead, and show the price ordered.
        selectgrade = grade;
        // Takes the levelStandard of the last record whose level equals the tapped grade, or 0 if
        // none matches.
        int price = 0;
        for (int i = 0; i < dataLists.size(); i++) {
            if (dataLists.get(i).getLevelValue() == grade) {
                price = dataLists.get(i).getLevelStandard();
            }
        }
        selectprice = price;
        // Grades 7 and 8 are never ordered here and go straight to the support dialog.
        if (grade == 7 || grade == 8) {
            checkBean();
        } else {
            // Copied into a final local because the anonymous dialog listener captures it.
            // selectgrade is a field, so it is read when the channel is picked.
            final int finalPrice = price;
            AlertDialog.Builder alertDialog;
            alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(MResource.getIdByName(this, "string", "options"));
            // The item index selects the channel: 0 is WeChat, 1 is Alipay and 2 is UnionPay. Each
            // reply returns through the matching get...Info callback, and other indexes do
            // nothing.
            alertDialog.setItems(MResource.getIdByName(this, "array", "options"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {                //微信
                        // The amount is sent as a string of whole price units, together with the
                        // merchant number and the chosen grade.
                        mainFgPresenter.WXTrans(new JyBean("" + (finalPrice), "QMC0000000008", 1, "Z0", 1, 4, "",merchantNo,selectgrade));
                    } else if (which == 1) {     //支付宝
                        mainFgPresenter.ZFBTrans(new JyBean("" + (finalPrice), "QMC0000000008", 1, "A0", 1, 4, "", merchantNo,selectgrade));
                    } else if (which == 2) { //银联
                        mainFgPresenter.yLTrans(new JyBean("" + (finalPrice), "QMC0000000008", 1, "Y0", 1, 4, "", merchantNo,selectgrade));
                    }
                }
            });
            alertDialog.show();
        }
    }

    private void checkBean() {
        // Support dialog used both for grades 7 and 8 and by the payment callbacks.
        AlertDialog.Builder builder3 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder3.setTitle("联系客服");
        builder3.setItems(MResource.getIdByName(this, "array", "lianxi_type"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    int permissionCheck = ActivityCompat.checkSelfPermission(BusinessUplevelActivity.this,
                            Manifest.permission.CALL_PHONE);
                    // If the permission is missing, it asks for it (only on API 23 or later, where
                    // runtime requests exist) and returns without dialing; the call is placed only
                    // when the item is picked again after the permission is granted.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 111);
                        }
                        return;
                    }
                    // ACTION_CALL dials at once, without the dialer confirmation, which is why the
                    // permission check above must pass first.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + getResources().getString(MResource.getIdByName(mContext, "string", "tip_my_service_businessphone")));
                    intent.setData(data);
                    startActivity(intent);
                } else if (which == 1) {
                    //打开QQ会话
                    try {
                        // Opens a chat deep link built from the qqid string resource. If no
                        // installed app handles the scheme, startActivity throws and the catch
                        // shows the not-installed toast.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getResources().getString(MResource.getIdByName(mContext, "string", "qqid")) + "&version=1";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Toast.makeText(BusinessUplevelActivity.this, "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder3.show();
    }
}
