/*
 * Shows a paged, pull-to-refresh list of merchants for one merchant number, level and check state,
 * loads it from the server, and filters it locally. onCreate reads the filters that getInstance
 * stored. onResume and the pull gestures set page and call InitQuer, whose callbacks pass their
 * result to myMerchantsInfo, which clears or appends to two lists. BFArrayList keeps every loaded
 * row and beanArrayList holds what the adapter shows. initSearch rebuilds beanArrayList from
 * BFArrayList without a network call. Tapping a row offers to call that merchant's phone, asking
 * for CALL_PHONE at runtime if it is not yet granted.
 */
package com.midano.qmwallet.home.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.midano.qmwallet.BaseFragment;
import com.midano.qmwallet.bean.MyBussinessOnBean;
import com.midano.qmwallet.bean.MyBussinessOutBean;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.home.MemberDetailsActivity;
import com.midano.qmwallet.home.model.MyMerchantBean;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.Is;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.midano.qmwallet.utils.T;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class MerchantDetailFragment extends BaseFragment {

    /**
     * Query filters read back from the arguments in onCreate and sent with every request.
     */
    private String merchantNo;
    private int level;
    private int checkState;

    /**
     * One-based page to request next: pull-up raises it, pull-down, Refresh and onResume reset it
     * to 1, and a failed later page or a page past the page count steps it back.
     */
    private int page = 1;
    private final int pageSize = 30;
    private TextView count;
    private PullToRefreshListView listview;
    private MemberAdapter memberAdapter;
    private View view;
    /**
     * Time of the last refresh as HH:mm:ss, which initPull puts into the header and footer labels.
     */
    private String lastUpdateTime;
    private SimpleDateFormat dateFormat2;
    /**
     * Rows currently shown. The adapter holds this same list object, so the code only clears and
     * refills it and never replaces it.
     */
    private ArrayList<MyMerchantBean.DataBean.MerchantDetailBean> beanArrayList = new ArrayList<>();
    /**
     * Number from the last row tap, kept in a field so the permission callback can still dial it
     * after the request returns.
     */
    private String phoneNumber;
    private Gson mGson;
    /**
     * Filtering writes only to beanArrayList, so the rows kept here survive any search.
     */
    private ArrayList<MyMerchantBean.DataBean.MerchantDetailBean> BFArrayList = new ArrayList<>();//原始的数据

    /**
     * Puts the three filters into the argument bundle so they survive when the fragment is
     * re-created; onCreate reads them back under the same keys.
     */
    public static MerchantDetailFragment getInstance(String merchantNo, int level, int checkState){
        MerchantDetailFragment fragment = new MerchantDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MerchantNo", merchantNo);
        bundle.putInt("Level", level);
        bundle.putInt("CheckState", checkState);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the first refresh-label time at construction, before any view exists.
     */
    public MerchantDetailFragment() {
        dateFormat2 = new SimpleDateFormat("HH:mm:ss");
        lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));
        mGson = new Gson();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reads below need a bundle, so the fragment has to be built through getInstance.
        Bundle bundle = getArguments();
        merchantNo = bundle.getString("MerchantNo");
        level = bundle.getInt("Level");
        checkState = bundle.getInt("CheckState");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept in a field; later calls reuse it, find its
        // children again and reattach the listeners and labels.
        if (view == null) {
            view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fm_puto_list"), container, false);
        }
        listview = (PullToRefreshListView) view.findViewById(MResource.getIdByName(getContext(), "id", "listView"));
        // BOTH turns on the pull-down header used to reload and the pull-up footer used to load
        // the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        initPull();
        count = (TextView) view.findViewById(MResource.getIdByName(getContext(), "id", "count"));
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads from the first page, so myMerchantsInfo replaces both lists instead of
                // appending.
                page = 1;
                lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));
                initPull();
                InitQuer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page; if the request fails, the callback steps page back so
                // the same page is asked for again next time.
                page = page + 1;
                lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));
                initPull();
                InitQuer();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header takes position 0, so the data row index is position minus one.
                phoneNumber = beanArrayList.get(position-1).getPhoneNumber();
                AlertDialog.Builder build1 = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                build1.setTitle("提示");
                build1.setMessage("\t\t你要拨打联系人电话吗？");
                build1.setPositiveButton("马上拨打", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Without the permission this only sends a request and
                        // onRequestPermissionsResult dials later; below API 23 the request is not
                        // made and nothing happens.
                        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                // 113 is the request code that onRequestPermissionsResult checks
                                // for.
                                requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 113);
                            }
                        } else {
                            // ACTION_CALL starts the call directly without showing the dialer,
                            // which is why CALL_PHONE has to be held first.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phoneNumber);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        return view;
    }

    /**
     * 查询我的商户列表
     */
    private void InitQuer() {

        // The key is the MD5 of "1086" followed by the timestamp, and the same timestamp goes out
        // as TrasnTimeSpan, so both have to come from this one getDate call; a time of 123 gives
        // the MD5 input "1086123".
        long time = EncryptionHelper.getDate();
        String transkey = "1086" + time;
        transkey = EncryptionHelper.md5(transkey);

        Map<String, String> params = new ArrayMap<>();
        params.put("TransType", "1086");
        params.put("TransKey", transkey);
        params.put("TrasnTimeSpan", time+"");

        // The body carries this fragment's filters, the merchant type and name/phone search terms
        // from MemberDetailsActivity's static fields, plus pageSize and page, all as strings.
        MyBussinessOnBean myBussinessOnBean = new MyBussinessOnBean(merchantNo, level+"", checkState+"", MemberDetailsActivity.mearchType+"",pageSize+"",page+"",MemberDetailsActivity.search_merchant_by_name,MemberDetailsActivity.search_merchant_by_phone);

        String content = mGson.toJson(myBussinessOnBean);
        // Captures the page this request is for, because page may change before the callback runs.
        final int pageIndex = page;

        OkHttpNew.get(params, content, new HttpCallback(){

            @Override
            public void onFailure(String errmsg) {
                listview.onRefreshComplete();
                // Rolls back only a failed later page, and only if no other request has moved page
                // since. For example, a pull-up from 2 to 3 that fails while page is still 3 sets
                // page back to 2; a failed page 1 stays at 1.
                if (pageIndex > 1 && page == pageIndex) {
                    page = pageIndex - 1;
                }
                if(!TextUtils.isEmpty(errmsg)){
                    ToastUtils.showToast(getContext(), errmsg);
                }
                // Passing null makes myMerchantsInfo show the no-more toast and leave the list as
                // it is.
                myMerchantsInfo(null);
            }

            @Override
            public void onSuccess(String response) {
                listview.onRefreshComplete();
                if(!TextUtils.isEmpty(response)){
                    // Copies the result code, message, page count, row count and merchant list
                    // into the MyMerchantBean shape that myMerchantsInfo reads.
                    MyBussinessOutBean outBean = mGson.fromJson(response, MyBussinessOutBean.class);
                    MyMerchantBean memberDetailsBean = new MyMerchantBean();
                    if(outBean != null){
                        memberDetailsBean.setData(null);
                        memberDetailsBean.setnResul(outBean.getnResul());
                        memberDetailsBean.setsMessage(outBean.getsMessage());
                        MyMerchantBean.DataBean dataBean = new MyMerchantBean.DataBean();
                        MyBussinessOutBean.Item data = outBean.getData();
                        if (data != null) {
                            dataBean.setPageCount(data.getPageCount());
                            dataBean.setRowCount(data.getRowCount());
                            dataBean.setList(data.getMerchantList());
                            dataBean.setMerchantList(null);
                        }
                        // The DataBean is attached even when the response has no data part.
                        memberDetailsBean.setDataBean(dataBean);

                    }

                    // Only result code 1 counts as success; any other code is handled the same way
                    // as a failure.
                    if(memberDetailsBean.getnResul() == 1){
                        myMerchantsInfo(memberDetailsBean);
                    }else{
                        myMerchantsInfo(null);
                    }
                }else{
                    myMerchantsInfo(null);
                }
            }
        });
    }

    /**
     * 进行更新
     */
    public void Refresh(){
        // A full reload from page 1, like pull-down, but without updating the refresh-label time.
        page = 1;
        InitQuer();
    }
    //处理权限回调信息
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the request sent from the row dialog; phoneNumber still holds the number of
        // the tapped row.
        if (requestCode == 113) {
            // 如果请求被取消，则结果数组为空。
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                startActivity(intent);

            } else {
                // Permission Denied
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        // Every request code is also passed on to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    private void initPull() {
        // The flag pair (true, false) gives the header labels only, and (false, true) below gives
        // the footer labels.
        ILoadingLayout headLayout = listview.getLoadingLayoutProxy(true, false);
        headLayout.setLastUpdatedLabel("上次刷新时间:" + lastUpdateTime);
        headLayout.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        headLayout.setRefreshingLabel("正在加载数据");// 刷新时
        headLayout.setReleaseLabel("手指释放刷新数据");// 下来达到一定距离时，显示的提示

        ILoadingLayout footLayout = listview.getLoadingLayoutProxy(false, true);
        footLayout.setLastUpdatedLabel("上次刷新时间:" + lastUpdateTime);
        footLayout.setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        footLayout.setRefreshingLabel("正在加载数据");// 刷新时
        footLayout.setReleaseLabel("手指释放刷新数据");// 上拉达到一定距离时，显示的提示

    }
    /**
     * Fills beanArrayList with the loaded rows whose fields contain the search text: searchType 1
     * checks the phone, 2 checks the name, and 3 needs both to match. Any other type leaves the
     * list untouched. For example, "138" matches "13812345678", and an empty term matches every
     * row because contains("") is true.
     */
    public void initSearch(String merchantName, String phoneNumber, int searchType){
        switch (searchType){
            case 1://按手机号查询
                        beanArrayList.clear();
                        for(int j=0; j<BFArrayList.size(); j++) {
                            String phoneNo = BFArrayList.get(j).getPhoneNumber();
                            if(phoneNo.contains(phoneNumber)){
                                beanArrayList.add(BFArrayList.get(j));
                            }
                        }
                        // The adapter is created in myMerchantsInfo on the first non-empty page,
                        // so before that there is nothing to notify.
                        if(Is.isNoEmptyAll(memberAdapter)){
                            memberAdapter.notifyDataSetChanged();
                        }
                        if(beanArrayList==null || beanArrayList.size()==0) {
                            Toast.makeText(getActivity(), "没有符合的商户", Toast.LENGTH_SHORT).show();
                        }
                break;

            case 2://按持卡人姓名查询
                beanArrayList.clear();
                for(int j=0; j<BFArrayList.size(); j++) {
                    String name = BFArrayList.get(j).getName();
                    // A missing name is treated as "" so contains can be called on it; such a row
                    // then matches only an empty name term.
                    if(!Is.isNoEmpty(name)){
                        name = "";
                    }
                    if(name.contains(merchantName)){
                        beanArrayList.add(BFArrayList.get(j));
                    }
                }
                if(Is.isNoEmptyAll(memberAdapter)){
                    memberAdapter.notifyDataSetChanged();
                }
                if(beanArrayList==null || beanArrayList.size()==0) {
                    Toast.makeText(getActivity(), "没有符合的商户", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3://按手机号和姓名查询
                beanArrayList.clear();
                for(int j=0; j<BFArrayList.size(); j++) {
                    String phoneNo = BFArrayList.get(j).getPhoneNumber();
                    String name = BFArrayList.get(j).getName();
                    if(!Is.isNoEmpty(name)){
                        name = "";
                    }
                    // A row is kept only if it matches both the phone text and the name text.
                    if(phoneNo.contains(phoneNumber) && name.contains(merchantName)){
                        beanArrayList.add(BFArrayList.get(j));
                    }
                }
                if(Is.isNoEmptyAll(memberAdapter)){
                    memberAdapter.notifyDataSetChanged();
                }
                if(beanArrayList==null || beanArrayList.size()==0) {
                    Toast.makeText(getActivity(), "没有符合的商户", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initData() {
                InitQuer();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so the result replaces the list instead of
        // appending to it.
        page = 1;
        initData();
    }

    /**
     * Applies one query result: it updates the total count, stops on failure or past the last
     * page, replaces the lists for page 1, appends for later pages, and creates the adapter on
     * first use.
     */
    public void myMerchantsInfo(MyMerchantBean memberDetailsBean) {

        // Network callbacks can arrive after the fragment has been detached, when it no longer has
        // an activity to show toasts in.
        if(!isAdded()) return;

        listview.onRefreshComplete();

        if(memberDetailsBean == null || memberDetailsBean.getnResul() != 1) {
            Toast.makeText(getActivity(), "没有更多了..", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<MyMerchantBean.DataBean.MerchantDetailBean> memberArrayList = memberDetailsBean.getDataBean().getList();

        int nPageCount = memberDetailsBean.getDataBean().getPageCount();
        int totalCount = memberDetailsBean.getDataBean().getRowCount();
        // 显示商户总数
        count.setText("你当前拥有:" + totalCount + "商户");
        // A first page with no rows empties both lists, so a reload that finds nothing does not
        // leave old rows on screen.
        if (page == 1 && (memberArrayList == null || memberArrayList.size() <= 0)) {
            beanArrayList.clear();
            BFArrayList.clear();
            if(Is.isNoEmptyAll(memberAdapter)) memberAdapter.notifyDataSetChanged();
        }
        // With nPageCount 3, page 3 shows the last-page message and its rows are still added. Page
        // 4 sets page back to 3 and drops the result. With nPageCount 0, page goes back to 1.
        if (page == nPageCount) {
            T.showMessage(getActivity(), "当前是最后一页", 2000);
        } else if (page > nPageCount) {
            page = nPageCount == 0 ? 1 : nPageCount;
            if(Is.isNoEmptyAll(memberAdapter)) Toast.makeText(getActivity(), "没有查询到相关信息", Toast.LENGTH_SHORT).show();
            return;
        }

        if (memberArrayList == null || memberArrayList.size() <= 0) {
            if(Is.isNoEmptyAll(memberAdapter)) Toast.makeText(getActivity(), "没有查询到相关信息", Toast.LENGTH_SHORT).show();
            return;
        }

        // Page 1 replaces the previous content, and every later page is added after what is
        // already there.
        if(page == 1){
            beanArrayList.clear();
            BFArrayList.clear();
        }
        BFArrayList.addAll(memberArrayList);
        beanArrayList.addAll(memberArrayList);

        // The first time, the adapter is created over beanArrayList itself; later calls only
        // notify it, because that same list object was changed in place.
        if (!Is.isNoEmptyAll(memberAdapter)) {
            memberAdapter = new MemberAdapter(beanArrayList, getActivity());
            listview.setAdapter(memberAdapter);
        } else {
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        T.cancelCurrentToast();
    }

    /**
     * Builds each merchant row with a masked phone number and name, the add date, a level icon,
     * the check-state label and a direct or indirect tag, reading from the list it was given.
     */
    class MemberAdapter extends BaseAdapter {
        private ArrayList<MyMerchantBean.DataBean.MerchantDetailBean> list;
        private Context context;
        private LayoutInflater inflater;
        private int[] icon;

        public MemberAdapter(ArrayList<MyMerchantBean.DataBean.MerchantDetailBean> list, Context context) {
            this.list = list;
            this.context = context;
            // All six entries use the same drawable, so levels 1 to 6 show the same icon.
            icon = new int[]{MResource.getIdByName(context, "drawable", "icon_bussiness"), MResource.getIdByName(context, "drawable", "icon_bussiness"), MResource.getIdByName(context, "drawable", "icon_bussiness"), MResource.getIdByName(context, "drawable", "icon_bussiness"), MResource.getIdByName(context, "drawable", "icon_bussiness"), MResource.getIdByName(context, "drawable", "icon_bussiness")};
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViedHolder viedHolder = null;
            // A new row is inflated only when there is no view to recycle; its child views are
            // looked up once and stored in the tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(MResource.getIdByName(context, "layout", "member_details_list_item"), parent, false);
                viedHolder = new ViedHolder();
                viedHolder.name = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "name"));
                viedHolder.face = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "face"));
                viedHolder.time = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "time"));
                viedHolder.zl = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "ziliao"));
                viedHolder.phone = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "phone"));// 手机号
                viedHolder.z1 = (TextView)convertView.findViewById(MResource.getIdByName(context, "id", "ziliao1"));
                viedHolder.z2 = (TextView)convertView.findViewById(MResource.getIdByName(context, "id", "ziliao2"));
                convertView.setTag(viedHolder);
            } else {
                viedHolder = (ViedHolder) convertView.getTag();
            }
            MyMerchantBean.DataBean.MerchantDetailBean bean = list.get(position);

            String phone = bean.getPhoneNumber();
            // Keeps the first 3 and last 4 characters, so "13812345678" becomes "138****5678".
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
            viedHolder.phone.setText(phone);

            String date = bean.getAddTime();
            if (date != null && !date.equals("")) {
                // Keeps only the first 10 characters of a non-empty add time.
                date = date.substring(0, 10);
                viedHolder.time.setText(date);
            } else {
                viedHolder.time.setText(date);
            }

            String merchantName = bean.getName();
            if(merchantName == null || merchantName.length() <= 0){
                merchantName = "未进行实名认证";
            }else{
                // A two-character name "AB" shows as "A*", and "ABCD" shows as "A*D"; a
                // one-character name is shown unchanged.
                int len = merchantName.length();
                if(len == 2){
                    merchantName = merchantName.substring(0, 1) + "*";
                }else if(len > 2){
                    merchantName = merchantName.substring(0, 1) + "*" + merchantName.substring(len - 1, len);
                }
            }
            viedHolder.name.setText(merchantName);

            // Level 1 maps to icon index 0, and levels of 0 or below are clamped to index 0.
            int index = bean.getLevelValue() - 1;
            if (index < 0) {
                index = 0;
            }
            viedHolder.face.setImageResource(icon[index]);

            // Only check state 2 shows as verified in green; every other value shows as incomplete
            // in red.
            if (bean.getCheckState() != 2) {
                viedHolder.zl.setText("资料未完善");
                viedHolder.zl.setTextColor(getResources().getColor(MResource.getIdByName(context, "color", "red")));
            } else {
                viedHolder.zl.setText("资料已认证");
                viedHolder.zl.setTextColor(getResources().getColor(MResource.getIdByName(context, "color", "green")));
            }

            viedHolder.z1.setText("当前等级：" + bean.getLevelValue());
            if(bean.getIsDirect() == 1){
                viedHolder.z2.setText("直接");
            }else if(bean.getIsDirect()==2){
                viedHolder.z2.setText("间接");
            }
            return convertView;
        }

        /**
         * Holds the child views found once for each inflated row, so getView does not search for
         * them again.
         */
        class ViedHolder {
            TextView name;
            ImageView face;
            TextView time;
            TextView zl;
            TextView phone;
            TextView z1, z2;
        }
    }
}
