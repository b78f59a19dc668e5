/*
 * Popup that picks a province, city and area from three cascading wheels, all fed by one JSON
 * asset read at construction. Each wheel lists the codes and names of the JSON object keyed by the
 * code chosen on the wheel above it. Turning the province wheel refills the cities and resets them
 * to the first city, which in turn refills the areas. Sure reports the shown names and the parsed
 * province and city codes to the listener, and both buttons dismiss.
 */
package com.midano.qmwallet.myview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.midano.qmwallet.Adapter.BankInfoAdapter;
import com.midano.qmwallet.myview.kankan.wheel.widget.OnWheelChangedListener;
import com.midano.qmwallet.myview.kankan.wheel.widget.WheelView;
import com.midano.qmwallet.utils.MResource;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Province / city / area picker in a popup: three wheels over the asset address.json
 * ({"86": {provinceCode: name}, provinceCode: {cityCode: name}, cityCode: {areaCode: name}}).
 * "Sure" hands the names and the province and city codes to the OnAddressCListener.
 */
public class ChangeAddressPopwindow extends PopupWindow implements View.OnClickListener {

    public interface OnAddressCListener {
        void onClick(String province, String city, String area, int pId, int cId);
    }

    private final Context mContext;
    private final WheelView mWvProvince, mWvCity, mWvArea;
    private JSONObject mData;
    /**
     * Parallel lists: ids[i] is the code for names[i], and the wheel's current item indexes both.
     */
    private final ArrayList<String> mProvinceIds = new ArrayList<>(), mProvinceNames = new ArrayList<>();
    private final ArrayList<String> mCityIds = new ArrayList<>(), mCityNames = new ArrayList<>();
    /**
     * Area codes are not kept, because the listener receives only the area name.
     */
    private final ArrayList<String> mAreaNames = new ArrayList<>();
    private OnAddressCListener mListener;

    public ChangeAddressPopwindow(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "edit_changeaddress_pop_layout"), null);
        mWvProvince = (WheelView) view.findViewById(MResource.getIdByName(context, "id", "wv_address_province"));
        mWvCity = (WheelView) view.findViewById(MResource.getIdByName(context, "id", "wv_address_city"));
        mWvArea = (WheelView) view.findViewById(MResource.getIdByName(context, "id", "wv_address_area"));
        view.findViewById(MResource.getIdByName(context, "id", "btn_myinfo_sure")).setOnClickListener(this);
        view.findViewById(MResource.getIdByName(context, "id", "btn_myinfo_cancel")).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key and touch input ahead of the window below it.
        setFocusable(true);

        try {
            InputStream is = context.getAssets().open("address.json");
            // available() is used as the asset's full size and one read fills the buffer; any
            // failure leaves an empty object, so every wheel shows no items.
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            is.close();
            mData = new JSONObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            mData = new JSONObject();
        }
        // Provinces are the entries of the object under key 86; if that key is missing, fill
        // clears the lists and the province wheel stays empty.
        fill(mData.optJSONObject("86"), mProvinceIds, mProvinceNames);
        mWvProvince.setViewAdapter(new BankInfoAdapter(context, mProvinceNames, 0));
        // Called directly because the province listener is attached only afterwards, and
        // setViewAdapter fires listeners only when the index changes.
        showCities();
        mWvProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showCities();
            }
        });
        mWvCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showAreas();
            }
        });
    }

    /** Puts the codes and names of map, in their order, into ids and names. */
    private static void fill(JSONObject map, ArrayList<String> ids, ArrayList<String> names) {
        ids.clear();
        names.clear();
        if (map == null) {
            return;
        }
        // Values are read with optString, so a non-string value becomes its string form; the order
        // follows the object's key iteration.
        Iterator<String> keys = map.keys();
        while (keys.hasNext()) {
            String id = keys.next();
            ids.add(id);
            names.add(map.optString(id));
        }
    }

    private void showCities() {
        // The selected province's code is the key of its city object.
        String provinceId = mProvinceIds.isEmpty() ? "" : mProvinceIds.get(mWvProvince.getCurrentItem());
        fill(mData.optJSONObject(provinceId), mCityIds, mCityNames);
        mWvCity.setViewAdapter(new BankInfoAdapter(mContext, mCityNames, 0));
        mWvCity.setCurrentItem(0);
        // Called directly because setCurrentItem(0) fires no listener when the city wheel was
        // already at 0, yet the areas must follow the new city list.
        showAreas();
    }

    private void showAreas() {
        String cityId = mCityIds.isEmpty() ? "" : mCityIds.get(mWvCity.getCurrentItem());
        // A throwaway list takes the area codes, which are not kept.
        fill(mData.optJSONObject(cityId), new ArrayList<String>(), mAreaNames);
        mWvArea.setViewAdapter(new BankInfoAdapter(mContext, mAreaNames, 0));
        mWvArea.setCurrentItem(0);
    }

    /** Turns the wheels to the given names; a name not found (or empty) leaves its wheel at the first item. */
    public void setAddress(String province, String city, String area) {
        // The province is set first because its listener refills the cities, so the city name is
        // searched in the new province's list; city before area works the same way. Example:
        // province index 3 with cities [A, B], then city B sets index 1 and refills the areas for
        // B.
        int p = mProvinceNames.indexOf(province == null ? "" : province.trim());
        if (p >= 0) {
            mWvProvince.setCurrentItem(p);
        }
        int c = mCityNames.indexOf(city == null ? "" : city.trim());
        if (c >= 0) {
            mWvCity.setCurrentItem(c);
        }
        int a = mAreaNames.indexOf(area == null ? "" : area.trim());
        if (a >= 0) {
            mWvArea.setCurrentItem(a);
        }
    }

    public void setAddresskListener(OnAddressCListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(mContext, "id", "btn_myinfo_sure") && mListener != null) {
            String province = mProvinceNames.isEmpty() ? "" : mProvinceNames.get(mWvProvince.getCurrentItem());
            String city = mCityNames.isEmpty() ? "" : mCityNames.get(mWvCity.getCurrentItem());
            String area = mAreaNames.isEmpty() ? "" : mAreaNames.get(mWvArea.getCurrentItem());
            // Codes are parsed as ints, so a non-numeric key in the asset throws
            // NumberFormatException here.
            int pId = mProvinceIds.isEmpty() ? 0 : Integer.parseInt(mProvinceIds.get(mWvProvince.getCurrentItem()));
            int cId = mCityIds.isEmpty() ? 0 : Integer.parseInt(mCityIds.get(mWvCity.getCurrentItem()));
            mListener.onClick(province, city, area, pId, cId);
        }
        // Dismisses after either button, including Sure when no listener is set.
        dismiss();
    }
}
