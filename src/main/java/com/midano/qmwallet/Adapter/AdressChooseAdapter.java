/*
 * Lists shipping addresses for JwxfAdressChooseActivity and, in edit mode, lets each row be made
 * the default, edited or deleted. getView binds each AdressOutBean into a recycled row held by a
 * ViewHolder and attaches the edit-mode click handlers. setStatus switches that mode and redraws
 * the rows. Choosing a default rewrites only the in-memory list, editing passes the row's fields
 * to JwxfEditAdressActivity through the hosting activity, and deleteWay posts the ID through
 * OkHttpNew and drops the row once the server answers with nResul 1. The list passed in is the
 * same one getData returns and these handlers change.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midano.qmwallet.activity.JwxfAdressChooseActivity;
import com.midano.qmwallet.activity.JwxfEditAdressActivity;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.model.AdressOutBean;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdressChooseAdapter extends BaseAdapter {

    private List<AdressOutBean> mList ;
    private Context mContext;
    private boolean mIsEditStatus;
    private Gson mGson = new Gson();
    private Handler handler = new Handler();
    private JwxfAdressChooseActivity mActivity;
    /**
     * The context must be the JwxfAdressChooseActivity itself, because the edit handler starts the
     * next screen for a result through it; any other Context fails this cast with
     * ClassCastException.
     */
    public AdressChooseAdapter(Context context, List<AdressOutBean> list){
        this.mContext = context;
        mActivity = (JwxfAdressChooseActivity)context;

        this.mList = list;
    }
    /**
     * Switching the mode redraws every visible row, and that redraw is what shows or hides the
     * bottom bar and attaches its handlers in getView.
     */
    public void setStatus(boolean isEdit) {
        this.mIsEditStatus = isEdit;
        notifyDataSetChanged();
    }
    public List<AdressOutBean> getData() {
        return mList;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift after deleteWay removes a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Rows are inflated once and their child views cached in a ViewHolder on the tag, so later
        // calls only rebind; the layout and view IDs are looked up by name through MResource.
        if (convertView == null){
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","item_adress_choose"),null);

            mHolder.name = (TextView)convertView.findViewById(MResource.getIdByName(mContext,"id","name"));
            mHolder.phone = (TextView)convertView.findViewById(MResource.getIdByName(mContext,"id","phone"));
            mHolder.adress = (TextView)convertView.findViewById(MResource.getIdByName(mContext,"id","adress"));
            mHolder.bottom = (PercentRelativeLayout)convertView.findViewById(MResource.getIdByName(mContext,"id","botton_layout"));
            mHolder.checkboxlayout = (LinearLayout)convertView.findViewById(MResource.getIdByName(mContext,"id","checkbox_layout"));
            mHolder.editlayout = (LinearLayout)convertView.findViewById(MResource.getIdByName(mContext,"id","edit_layout"));
            mHolder.deletelayout = (LinearLayout)convertView.findViewById(MResource.getIdByName(mContext,"id","delete_layout"));
            mHolder.checkbox = (CheckBox)convertView.findViewById(MResource.getIdByName(mContext,"id","checkbox"));
            mHolder.default_text = (TextView)convertView.findViewById(MResource.getIdByName(mContext,"id","default_text"));
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }
            final AdressOutBean bean = mList.get(position);
            final String mId = bean.getID();
            // Province, city, area and detail are joined with no separator and empty parts are
            // skipped: province "A", empty city, area "C" and detail "D" give "ACD".
            String adress = "";
            if (!TextUtils.isEmpty(bean.getName())){
                mHolder.name.setText("收货人："+bean.getName());
            }
            if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
                mHolder.phone.setText(bean.getPhoneNumber());
            }
            if (!TextUtils.isEmpty(bean.getProviceName())) {
                adress = bean.getProviceName();
            }
            if (!TextUtils.isEmpty(bean.getCityName())) {
                adress = adress+bean.getCityName();
            }
            if (!TextUtils.isEmpty(bean.getAreaName())) {
                adress = adress+bean.getAreaName();
            }
            if (!TextUtils.isEmpty(bean.getDetailAdress())){
                adress = adress + bean.getDetailAdress();
            }
            mHolder.adress.setText("收货地址："+adress);
            // Only the exact string "1" marks the default; null, empty or any other value shows
            // the unchecked "set as default" state. Every branch sets both the checkbox and the
            // text, so a recycled row never keeps the previous item's state.
            if (!TextUtils.isEmpty(bean.getIsDefault())) {
                if ("1".equals(bean.getIsDefault())) {
                    mHolder.checkbox.setChecked(true);
                    mHolder.default_text.setText("默认地址");
                }else {
                    mHolder.checkbox.setChecked(false);
                    mHolder.default_text.setText("设为默认");
                }
            }else {
                mHolder.checkbox.setChecked(false);
                mHolder.default_text.setText("设为默认");
            }
            // Outside edit mode the bottom bar is hidden and no handlers are attached during this
            // bind.
            if (!mIsEditStatus) {
                mHolder.bottom.setVisibility(View.GONE);
            } else {
                mHolder.bottom.setVisibility(View.VISIBLE);
                final CheckBox checkboxflag = mHolder.checkbox;
                //设置默认
                mHolder.checkboxlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row that is already the default does nothing. Otherwise the
                        // tapped row becomes "1" and every other row "0", so exactly one default
                        // remains: with three rows, tapping row 1 leaves "0", "1", "0". No request
                        // is sent here.
                        if (!checkboxflag.isChecked()) {
                            for (int i = 0; i < mList.size(); i++) {
                                if (i == position) {
                                    mList.get(i).setIsDefault("1");
                                }else {

                                    mList.get(i).setIsDefault("0");
                                }
                            }
                            notifyDataSetChanged();
                        }

                    }
                });
                //编辑地址
                mHolder.editlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's fields and ID are sent with isedit set to true, and the result
                        // comes back to the hosting activity under request code 1.
                        mActivity.startActivityForResult(new Intent(mContext, JwxfEditAdressActivity.class)
                                .putExtra("name",bean.getName())
                                .putExtra("phone",bean.getPhoneNumber())
                                .putExtra("province",bean.getProviceName())
                                .putExtra("city",bean.getCityName())
                                .putExtra("area",bean.getAreaName())
                                .putExtra("detail",bean.getDetailAdress())
                                .putExtra("isedit",true)
                                .putExtra("ID",bean.getID()),1);
                    }
                });
                //删除地址
                mHolder.deletelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mId and position are captured when the row is bound, and deleteWay finds
                        // the row to remove by mId.
                        deleteWay(mId,position);
                    }
                });
            }
        return convertView;
    }

    /**
     *删除收货地址
     */
    private void deleteWay(final String Id, final int position) {
        // A null or empty ID never reaches the network; the else branch reports it with a toast
        // instead.
        if (!TextUtils.isEmpty(Id)) {
            // TransKey is the MD5 of "1097" followed by the value from EncryptionHelper.getDate(),
            // and that same value is sent as TrasnTimeSpan; if the value were 123, the hashed
            // string would be "1097123". The request body is the bare address ID.
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1097"+transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<String, String>();
            map.put("TransType","1097");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",transTyp+"");
            String value = Id;
            OkHttpNew.post(map, value, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // The response must be JSON carrying nResul and sMessage. A missing key or a
                    // malformed body throws, the catch prints it, and the list stays untouched.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int nResul = object.getInt("nResul");
                            String sMessage = object.getString("sMessage");
                            // The server message is shown whatever nResul is, and only nResul 1
                            // removes the row.
                            if (!TextUtils.isEmpty(sMessage)) {
                                ToastUtils.showToast(mContext, sMessage);
                            }
                            if (nResul == 1) {
                                // The item is looked up by its ID, so an earlier removal cannot
                                // shift which item this deletes.
                                for (int i = 0; i < mList.size(); i++) {
                                    if (Id.equals(mList.get(i).getID())) {
                                        mList.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String errmsg) {
                    // A failure only shows the error text, and mList keeps the row.
                    if (!TextUtils.isEmpty(errmsg)) {
                        ToastUtils.showToast(mContext, errmsg);
                    }
                }
            });
        } else {
        ToastUtils.showToast(mContext, "删除失败,ID为空");
    }
    }
    /**
     * Holds one row's child views so that getView can rebind without repeating the findViewById
     * lookups.
     */
    class ViewHolder {
        private TextView name;
        private TextView phone;
        private TextView adress;
        private PercentRelativeLayout bottom;
        private LinearLayout checkboxlayout;
        private LinearLayout editlayout;
        private LinearLayout deletelayout;
        private CheckBox checkbox;
        private TextView default_text;
    }
}
