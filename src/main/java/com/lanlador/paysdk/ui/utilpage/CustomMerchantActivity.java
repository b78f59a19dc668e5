/*
 * Lets the user pick a merchant, filtered by area, industry and keyword, and returns the chosen
 * merchant to the caller. On create it reads the extras and then finds an area in one of two ways:
 * from the device location through ProvinceLoadTask, or by opening the area picker (request 144)
 * and reading its reply in onActivityResult. Once an area is known, it loads the industry tabs
 * (only when no fixed industry code was passed in) and runs MerchantQueryTask. Industry taps and
 * the search button run the query again. The province and city fields hold the current area for
 * all handlers. Tapping an open merchant finishes with result 273.
 */
package com.lanlador.paysdk.ui.utilpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.adapter.IndustryAdapter;
import com.lanlador.paysdk.adapter.MerchantAdapter;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.IndustryInfo;
import com.lanlador.paysdk.framework.beans.MerchantArea;
import com.lanlador.paysdk.framework.beans.MerchantCity;
import com.lanlador.paysdk.framework.beans.MerchantIndustry;
import com.lanlador.paysdk.framework.beans.MerchantIndustrySet;
import com.lanlador.paysdk.framework.beans.MerchantInfo;
import com.lanlador.paysdk.framework.beans.MerchantInfoSet;
import com.lanlador.paysdk.framework.beans.MerchantProvince;
import com.lanlador.paysdk.framework.beans.MerchantProvinceSet;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.util.CommonUtil;
import com.lanlador.paysdk.widget.dialog.LoadingTask;

import java.util.ArrayList;

public class CustomMerchantActivity extends ExActivity
{
    private static final String TAG = CustomMerchantActivity.class.getSimpleName();

    /**
     * Current area. City, when set, wins over province in getSelectedArea and in the city-text
     * handler. Picking a city also stores its parent province, while picking a province clears
     * city. Both stay null until a location lookup or the picker supplies an area.
     */
    private MerchantProvince province;
    private MerchantCity city;

    private TextView feeText;
    private TextView cityText;

    private EditText keywordEdit;
    private TextView searchButton;

    private LinearLayout industryLayout;
    private HorizontalScrollView industryScrollView;
    private GridView industryGrid;
    private IndustryAdapter industryAdapter;
    /**
     * Column width in dp for the industry grid. onIndustriesLoaded also uses it, plus 10 dp per
     * column, to size the whole grid.
     */
    private int columnWidthDp = 70;

    private ListView merchantList;
    private MerchantAdapter merchantAdapter;

    /**
     * Fixed industry code from the "_industry" extra. When it is non-empty, the industry row is
     * not made visible, industries are never loaded, and queryMerchants sends this code in place
     * of any tapped industry.
     */
    private String industryCode;
    /**
     * Defaults to normal and can be replaced by the "FLAG_OPEMODE" extra. It is forwarded to the
     * area picker, and its code goes into every API call made here.
     */
    private EnumClass.TYPE_OPEMODE opeMode = EnumClass.TYPE_OPEMODE.TYPE_NORMAL;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.merchant_custom_paysdk);

        // Must run before readExtras and initLocation, because both of those touch industryLayout,
        // keywordEdit and searchButton, which are only looked up here.
        initViews();

        readExtras();
        // 如果没通过地理内存取得位置，则进行手动选择城市
        initLocation();
    }

    private void initViews()
    {
        ImageView backImage = (ImageView)findViewById(R.id.img_back);
        backImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        TextView titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setText("关注商户");

        feeText = (TextView)findViewById(R.id.tv_custom_merchant_fee);

        cityText = (TextView)findViewById(R.id.tv_city);
        cityText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Preselects the current area in the picker, city first, then province. If neither
                // is set, it sends null and the picker opens with nothing chosen.
                MerchantArea area = null;
                if (city != null)
                {
                    area = city;
                }
                else if (province != null)
                {
                    area = province;
                }

                Bundle data = new Bundle();
                data.putSerializable("area", area);
                data.putSerializable("FLAG_OPEMODE", opeMode);
                // 144 is passed both as the page id and as the request code. onActivityResult only
                // reacts to requestCode 144.
                UiEnvService.getInstance().startPageForResult(144, data, 144);
            }
        });
        keywordEdit = (EditText)findViewById(R.id.et_keyword);
        searchButton = (TextView)findViewById(R.id.tv_search);
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without a resolved area id the tap does nothing, for example while the location
                // lookup is still pending or came back empty.
                MerchantArea area = getSelectedArea();
                if (area != null && area.getAreaId() != null)
                {
                    MerchantIndustry industry = industryAdapter.getSelectedIndustry();
                    String industryId = null;
                    // industryId stays null in two cases: when a fixed industryCode exists
                    // (queryMerchants substitutes it anyway), or when the synthetic "-999" entry
                    // ("全部") is selected, meaning no industry filter.
                    if (TextUtils.isEmpty(industryCode) && !"-999".equals(industry.getIndustryId()))
                    {
                        industryId = industry.getIndustryId();
                    }
                    // Parameter order is industry, area, keyword, which queryMerchants reads as
                    // indices 0, 1 and 2.
                    new MerchantQueryTask(CustomMerchantActivity.this).executeFast(new String[]{industryId, area.getAreaId(),
                            keywordEdit.getText().toString()});
                }
            }
        });
        industryLayout = (LinearLayout)findViewById(R.id.layout_industry);
        industryScrollView = (HorizontalScrollView)findViewById(R.id.sv_industry);
        industryGrid = (GridView)findViewById(R.id.gv_industry);
        // The dp value is converted to pixels, since setColumnWidth takes pixels.
        industryGrid.setColumnWidth(CommonUtil.dip2px(this, columnWidthDp));
        industryAdapter = new IndustryAdapter(CustomMerchantActivity.this);
        industryGrid.setAdapter(industryAdapter);
        industryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                MerchantArea area = getSelectedArea();
                if (area != null && area.getAreaId() != null)
                {
                    MerchantIndustry merchantIndustry = (MerchantIndustry)industryAdapter.getItem(position);
                    // The selection is stored and the grid redrawn before querying, so the
                    // highlight follows the tap even if the query fails.
                    industryAdapter.setSelectedIndustry(merchantIndustry);
                    industryAdapter.notifyDataSetChanged();
                    String industryId = null;
                    if (TextUtils.isEmpty(industryCode) && !"-999".equals(merchantIndustry.getIndustryId()))
                    {
                        industryId = merchantIndustry.getIndustryId();
                    }
                    new MerchantQueryTask(CustomMerchantActivity.this).executeFast(new String[]{industryId, area.getAreaId(),
                            keywordEdit.getText().toString()});
                }
            }
        });

        merchantList = (ListView)findViewById(R.id.lv_merchant);
        merchantAdapter = new MerchantAdapter(this);
        merchantList.setAdapter(merchantAdapter);
        merchantList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> monenyLoanMerchantListAdapterView, View view, int i, long l)
            {
                MerchantInfo merchantInfo = (MerchantInfo)merchantAdapter.getItem(i);
                // Only merchants whose status is the exact string "true" can be chosen. Any other
                // value, including null, shows a toast and keeps the screen open.
                if ("true".equals(merchantInfo.getStatus()))
                {
                    // 返回选择结果
                    Intent intent = new Intent();
                    intent.putExtra("merchant", merchantInfo);
                    // The caller receives result code 273 with the merchant under the "merchant"
                    // extra.
                    setResult(273, intent);
                    finish();
                }
                else
                {
                    UiEnvService.getInstance().showToast(CustomMerchantActivity.this, "商户休息中，请试试其他商户。");
                }
            }
        });
    }

    private void initLocation()
    {
        // With a location fix, the area is resolved from coordinates and search is shown. Without
        // one, the picker opens at once and search stays hidden until an area comes back.
        if (AppEnvService.getInstance().locService.getLocation() != null)
        {
            String lng = String.valueOf(AppEnvService.getInstance().locService.getLocation().getLongitude());
            String lat = String.valueOf(AppEnvService.getInstance().locService.getLocation().getLatitude());
            // Longitude goes first, then latitude. queryProvinces passes params[0] and params[1]
            // to getAreaMerchants in that same order.
            new ProvinceLoadTask(this).executeFast(new String[]{lng, lat});
            keywordEdit.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        }
        else
        {
            Bundle data = new Bundle();
            data.putSerializable("FLAG_OPEMODE", opeMode);
            UiEnvService.getInstance().startPageForResult(144, data, 144);
            keywordEdit.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the city if set, else the province, else null. This is the same precedence the
     * city-text click uses.
     */
    private MerchantArea getSelectedArea()
    {
        MerchantArea area = null;
        if (city != null)
        {
            area = city;
        }
        else if (province != null)
        {
            area = province;
        }
        return area;
    }

    private void readExtras()
    {
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data != null)
        {
            if (data.containsKey("_industry"))
            {
                industryCode = data.getString("_industry");
            }
            if (data.containsKey("FLAG_OPEMODE"))
            {
                opeMode = (EnumClass.TYPE_OPEMODE)data.getSerializable("FLAG_OPEMODE");
            }
        }

        // The industry row is only switched to visible here. With a fixed code it keeps whatever
        // visibility the layout file gives it.
        if (TextUtils.isEmpty(industryCode))
        {
            industryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 336 from the picker is handled. Any other result, such as backing out,
        // leaves the current area and lists unchanged.
        if (requestCode == 144 && resultCode == 336)
        {
            // Assumes a non-null Intent whenever the picker returns 336.
            Bundle args = data.getExtras();
            if (args != null)
            {
                MerchantArea area = (MerchantArea)args.getSerializable("area");

                if (area == null)
                {
                    // The picker answered without an area, so the city text becomes a prompt and
                    // search is hidden again.
                    cityText.setText("无法获取当前位置，请手动选择");
                    keywordEdit.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                }
                else
                {
                    String areaCode = null;
                    String areaName = null;
                    if (area instanceof MerchantProvince)
                    {
                        province = (MerchantProvince)area;
                        city = null;
                        areaCode = province.getProvinceId();
                        areaName = province.getProvinceName();
                    }
                    else if (area instanceof MerchantCity)
                    {
                        city = (MerchantCity)area;
                        province = city.getMerchantProvince();
                        areaCode = city.getCityId();
                        areaName = city.getCityName();
                    }
                    // If the area is neither a MerchantProvince nor a MerchantCity, or lacks an id
                    // or name, nothing is loaded and the views stay as they were.
                    if (areaCode != null && areaName != null)
                    {
                        cityText.setText(areaName);
                        keywordEdit.setVisibility(View.VISIBLE);
                        searchButton.setVisibility(View.VISIBLE);

                        if (TextUtils.isEmpty(industryCode))
                        {
                            new IndustryLoadTask(CustomMerchantActivity.this).executeFast(new String[]{areaCode});
                        }
                        // A new area always starts with no industry filter and whatever keyword is
                        // currently typed. A fixed industryCode is still applied inside
                        // queryMerchants.
                        new MerchantQueryTask(CustomMerchantActivity.this).executeFast(new String[]{null, areaCode,
                                keywordEdit.getText().toString()});
                    }
                }
            }
        }
    }

    /**
     * Loads the industry tabs for one area. Its single parameter is the area id, fetched in the
     * background and handed to onIndustriesLoaded through doStuffWithResult.
     */
    private class IndustryLoadTask extends LoadingTask
    {

        public IndustryLoadTask(Activity activity)
        {
            super(activity);
        }

        @Override
        public Object doInBackground(Object[] params)
        {
            return queryIndustries((String[])params);
        }

        @Override
        public void doStuffWithResult(Object result)
        {
            onIndustriesLoaded((MerchantIndustrySet)result);
        }

        public MerchantIndustrySet queryIndustries(String... cityId)
        {
            // Passes the area id and the constant "999", together with the mode code, the terminal
            // id and the business amount taken from AppEnvService.
            return AppEnvService.getInstance().apiService.getIndustryInfo(cityId[0], "999", opeMode.code, AppEnvService.getInstance().user.getTermId(), null, AppEnvService.getInstance().busiInfo.getAmount());
        }

        public void onIndustriesLoaded(MerchantIndustrySet result)
        {
            // A null result or code -1 counts as a load failure and shows the generic load-fail
            // string. The other tasks use the same rule.
            if (result == null || result.code == -1)
            {
                UiEnvService.getInstance().showToast(CustomMerchantActivity.this, CustomMerchantActivity.this.getResources().getString(R.string.load_fail_paysdk));
                return;
            }
            if (result.isSuccess())
            {
                ArrayList<MerchantIndustry> industries = new ArrayList<>();
                // A synthetic first entry with id "-999" is built and preselected. Both click
                // handlers treat that id as "no industry filter".
                MerchantIndustry allIndustry = new MerchantIndustry();
                allIndustry.setIndustryId("-999");
                allIndustry.setIndustryName("全部");
                allIndustry.setImgDesc("F03B");
                industryAdapter.setSelectedIndustry(allIndustry);
                industries.add(allIndustry);
                if (result.getMerchantIndustryList() != null)
                {
                    industries.addAll(result.getMerchantIndustryList());
                }
                // 行业超过8个时分两行显示，否则固定4列
                int clCount = 4;
                // Worked example: 6 entries keep 4 columns. 11 entries give 11/2 = 5, and since 11
                // is odd that becomes 6 columns, so the items wrap into two rows.
                if (industries.size() > clCount * 2)
                {
                    clCount = industries.size() / 2;
                    if (industries.size() % 2 == 1)
                    {
                        clCount += 1;
                    }
                }
                // The grid is given an explicit width of (columnWidthDp + 10) × columns dp, for
                // example 80 × 6 = 480 dp. The horizontal scroll view can then scroll across it
                // instead of squeezing the columns.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(
                        CustomMerchantActivity.this, (columnWidthDp + 10) * clCount), LinearLayout.LayoutParams.MATCH_PARENT);
                industryGrid.setLayoutParams(layoutParams);
                industryGrid.setNumColumns(clCount);
                industryAdapter.setList(industries);
            }
            else
            {
                // Code 29 is passed to ErrorHandler as an invalid token. Any other failure shows
                // the server's message.
                if (result.code == 29)
                {
                    ErrorHandler.handleRetCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
                }
                else
                {
                    UiEnvService.getInstance().showToast(CustomMerchantActivity.this, result.getMsg());
                }
            }
        }
    }

    /**
     * Turns the device coordinates into an area. Its parameters are longitude and latitude, and
     * the first city of the first returned province becomes the current area.
     */
    private class ProvinceLoadTask extends LoadingTask
    {

        public ProvinceLoadTask(Activity activity)
        {
            super(activity);
        }

        @Override
        public Object doInBackground(Object[] params)
        {
            return queryProvinces((String[])params);
        }

        @Override
        public void doStuffWithResult(Object result)
        {
            onProvincesLoaded((MerchantProvinceSet)result);
        }

        public MerchantProvinceSet queryProvinces(String... params)
        {
            String industryId = null;
            // The industry filter here comes from busiInfo's IndustryInfo, not from the
            // industryCode extra, and is null when busiInfo has none.
            IndustryInfo ii = AppEnvService.getInstance().busiInfo.getIndustryInfo();
            if (ii != null)
            {
                industryId = ii.getIndustryCode();
            }
            return AppEnvService.getInstance().apiService.getAreaMerchants(industryId, params[0], params[1],opeMode.code,AppEnvService.getInstance().user.getTermId(),null, AppEnvService.getInstance().busiInfo.getAmount());
        }

        public void onProvincesLoaded(MerchantProvinceSet result)
        {
            if (result == null || result.code == -1)
            {
                UiEnvService.getInstance().showToast(CustomMerchantActivity.this, CustomMerchantActivity.this.getResources().getString(R.string.load_fail_paysdk));
                return;
            }
            if (result.isSuccess())
            {
                // At least one province with at least one city is required. Otherwise nothing
                // happens, with no toast: the area stays null, and search and industry taps stay
                // inert until the city text is used.
                if (result.getMerchantProvinceList() != null && result.getMerchantProvinceList().size() != 0
                        && result.getMerchantProvinceList().get(0) != null
                        && result.getMerchantProvinceList().get(0).getMerchantCityList() != null
                        && result.getMerchantProvinceList().get(0).getMerchantCityList().size() != 0)
                {
                    province = result.getMerchantProvinceList().get(0);
                    city = province.getMerchantCityList().get(0);
                    cityText.setText(city.getCityName());

                    // A merchant count of the string "0" sends the user to the picker with a
                    // notice built from the city name, instead of loading industries and
                    // merchants.
                    if ("0".equals(city.getMercCount()))
                    {
                        Bundle data = new Bundle();
                        data.putString("city", city != null ? city.getCityName() + "商户升级中,请选择其他城市" : null);
                        data.putSerializable("FLAG_OPEMODE", opeMode);
                        UiEnvService.getInstance().startPageForResult(144, data, 144);
                    }
                    else
                    {
                        if (TextUtils.isEmpty(industryCode))
                        {
                            // Industries and merchants are loaded in parallel for the located
                            // city. The industry load is skipped when a fixed industryCode exists.
                            new IndustryLoadTask(CustomMerchantActivity.this).executeFast(new String[]{city.getCityId()});
                        }
                        new MerchantQueryTask(CustomMerchantActivity.this).executeFast(new String[]{null, city.getCityId(),
                                keywordEdit.getText().toString()});
                    }
                }
            }
            else
            {
                if (result.code == 29)
                {
                    ErrorHandler.handleRetCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
                }
                else
                {
                    UiEnvService.getInstance().showToast(CustomMerchantActivity.this, result.getMsg());
                }
            }
        }
    }

    /**
     * Queries merchants and fills the list. Its parameters are industry id (may be null), area id
     * and keyword, always in that order.
     */
    private class MerchantQueryTask extends LoadingTask
    {

        public MerchantQueryTask(Activity activity)
        {
            super(activity);
        }

        @Override
        public Object doInBackground(Object[] params)
        {
            return queryMerchants((String[])params);
        }

        @Override
        public void doStuffWithResult(Object result)
        {
            onMerchantsLoaded((MerchantInfoSet)result);
        }

        public MerchantInfoSet queryMerchants(String... industryAreaKeyword)
        {
            String industryId = industryAreaKeyword[0];
            // A non-empty fixed industryCode always overrides the industry passed by the caller,
            // so tapped tabs cannot change the filter.
            industryId = !TextUtils.isEmpty(industryCode) ? industryCode : industryId;
            // Apart from the three parameters, it always sends the fixed arguments "1" and "30",
            // the mode code, the terminal id and the business amount.
            return AppEnvService.getInstance().apiService.getMerchantList(industryId, industryAreaKeyword[1], null, null,
                    industryAreaKeyword[2], "1", "30",opeMode.code,AppEnvService.getInstance().user.getTermId(),null, AppEnvService.getInstance().busiInfo.getAmount());
        }

        public void onMerchantsLoaded(MerchantInfoSet result)
        {
            if (result == null || result.code == -1)
            {
                UiEnvService.getInstance().showToast(CustomMerchantActivity.this, CustomMerchantActivity.this.getResources().getString(R.string.load_fail_paysdk));
                return;
            }
            if (result.isSuccess())
            {
                // Replaces the whole list with this response. The cast assumes getMerchants
                // returns an ArrayList.
                merchantAdapter.setList((ArrayList<MerchantInfo>)result.getMerchants());
            }
            else
            {
                if (result.code == 29)
                {
                    ErrorHandler.handleRetCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
                }
                else
                {
                    UiEnvService.getInstance().showToast(CustomMerchantActivity.this, result.getMsg());
                }
            }
        }
    }
}
