/*
 * Shows a merchant list split into four tabs, each a MerchantDetailFragment built from the
 * merchantNo and Level extras. A ViewPager holds the fragments and is linked to a TabLayout. The
 * search icon opens a popup that dims the window. The search button writes the entered phone, name
 * and chosen type into public static fields, then calls Refresh on the fragment of the visible
 * page. The static fields keep their values across popups and activity instances until
 * overwritten.
 */
package com.midano.qmwallet.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.midano.qmwallet.BaseActivity;
import com.midano.qmwallet.home.view.MerchantDetailFragment;
import com.midano.qmwallet.home.view.MyAdapter;
import com.midano.qmwallet.utils.MResource;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户管理--页面
 */
public class MyMerchantsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One fragment per tab; list index equals the ViewPager page index, which the search uses
     * through getCurrentItem.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    private TabLayout tab_layout;
    private ViewPager viewpager;
    private PercentRelativeLayout left_return;
    private TextView title;
    private String merchantNo;
    private Context mContext;
    private ImageView image_search;
    private PopupWindow pw;
    /**
     * Static, so the last search terms stay set after the activity closes and are visible to other
     * classes.
     */
    public static String search_merchant_by_name = "";
    public static String search_merchant_by_phone = "";
    private TextView queryorder_search_comefrom, start_search;
    private EditText queryorder_search_name, queryorder_search_phone;
    /**
     * Index into the search_merchant_type array for the chosen search type; it keeps the last
     * choice between popup openings and defaults to the first entry.
     */
    public static int mearchType = 0;
    /**
     * Holds the most recently created or looked-up fragment; it is reassigned in the loop and
     * again on search.
     */
    private MerchantDetailFragment fragment;
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_my_merchants_manager"));
        mContext = MyMerchantsActivity.this;
        tab_layout = (TabLayout) findViewById(MResource.getIdByName(this, "id", "tab_layout"));
        viewpager = (ViewPager) findViewById(MResource.getIdByName(this, "id", "viewpager"));
        left_return = (PercentRelativeLayout) findViewById(MResource.getIdByName(this, "id", "left_return"));
        title = (TextView) findViewById(MResource.getIdByName(this, "id", "title"));
        left_return.setOnClickListener(this);
        image_search = (ImageView) findViewById(MResource.getIdByName(this, "id", "image_search"));
        image_search.setOnClickListener(this);
        final String[] array = getResources().getStringArray(MResource.getIdByName(this, "array", "tab_mechants_magager"));
        merchantNo = getIntent().getStringExtra("merchantNo");
        // Defaults to 0 when the Level extra is absent.
        level = getIntent().getIntExtra("Level", 0);
        title.setText("我的商家");
        // Fragment types per page: page 0 gets 0, page 1 gets 2, page 2 gets 1, page 3 gets 3.
        for (int i = 0; i < 4; i++) {
            // 第二、三个页签的类型互换
            if (i == 1) {
                fragment = MerchantDetailFragment.getInstance(merchantNo, level, 2);
            } else if (i == 2) {
                fragment = MerchantDetailFragment.getInstance(merchantNo, level, 1);
            } else {
                fragment = MerchantDetailFragment.getInstance(merchantNo, level, i);
            }
            fragmentList.add(fragment);
        }
        // The tab_mechants_magager string array supplies the tab titles to the adapter.
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), fragmentList, array);

        // 把适配器添加到 Viewpager
        viewpager.setAdapter(adapter);
        // 让 TabLayout  和 Viewpager 联动
        // TabLayout 的选项卡 和 Viewpager 互相选中
        tab_layout.setupWithViewPager(viewpager);
    }

    @Override
    public void onClick(View v) {
        int mMyId = v.getId();
        if (mMyId == MResource.getIdByName(this, "id", "left_return")) {
            finish();
        } else if (mMyId == MResource.getIdByName(this, "id", "image_search")) {
            // A new popup is built on each tap; the window is dimmed to 0.7 here and restored to 1
            // by the popup's dismiss listener.
            createPw();
            backgroundAlpha(0.7f);
        }
    }

    private void createPw() {
        final String[] arrayType = getResources().getStringArray(MResource.getIdByName(this, "array", "search_merchant_type"));
        View view = LayoutInflater.from(this).inflate(MResource.getIdByName(this, "layout", "pw_search_member"), null);
        start_search = (TextView) view.findViewById(MResource.getIdByName(this, "id", "start_search"));
        queryorder_search_phone = (EditText) view.findViewById(MResource.getIdByName(this, "id", "queryorder_search_phone"));
        queryorder_search_name = (EditText) view.findViewById(MResource.getIdByName(this, "id", "queryorder_search_name"));
        queryorder_search_comefrom = (TextView) view.findViewById(MResource.getIdByName(this, "id", "queryorder_search_comefrom"));
        // The label starts at the previously chosen type, so mearchType must stay within the
        // array's bounds.
        queryorder_search_comefrom.setText(arrayType[mearchType]);
        queryorder_search_comefrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyMerchantsActivity.this);
                alertDialog.setTitle(null);
                // The dialog lists the same array resource as arrayType, so which indexes both
                // alike.
                alertDialog.setItems(MResource.getIdByName(mContext, "array", "search_merchant_type"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mearchType = which;
                        queryorder_search_comefrom.setText(arrayType[which]);
                    }
                });
                alertDialog.show();
            }
        });
        // Sized from the screen; e.g. 1080×1920 pixels gives 925×800 after integer division. The
        // last argument makes it focusable so the EditTexts can take input.
        pw = new PopupWindow(view, getResources().getDisplayMetrics().widthPixels * 6 / 7, getResources().getDisplayMetrics().heightPixels * 5 / 12, true);
        pw.setOutsideTouchable(true);
        // A background drawable is set alongside setOutsideTouchable so taps outside dismiss the
        // popup on older Android versions.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        start_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are stored as empty strings; these statics are assigned before
                // Refresh runs.
                search_merchant_by_phone = queryorder_search_phone.getText().toString();
                search_merchant_by_name = queryorder_search_name.getText().toString();
                if (search_merchant_by_phone == null) {
                    search_merchant_by_phone = "";
                }
                if (search_merchant_by_name == null) {
                    search_merchant_by_name = "";
                }
                // Only the fragment of the page currently shown is refreshed.
                fragment = (MerchantDetailFragment) fragmentList.get(viewpager.getCurrentItem());
                MerchantDetailFragment memberDetailsFragment = (MerchantDetailFragment) fragmentList.get(viewpager.getCurrentItem());
                if (memberDetailsFragment != null) {
                    memberDetailsFragment.Refresh();
                }
                pw.dismiss();
            }
        });

        // title only supplies the window token; the popup is centred in the window.
        pw.showAtLocation(title, Gravity.CENTER, 0, 0);
    }

    /**
     * Changes the alpha of the whole activity window, used to dim the content behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
