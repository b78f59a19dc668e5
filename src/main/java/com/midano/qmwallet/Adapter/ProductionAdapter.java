/*
 * Lists products in a BaseAdapter and opens a mall web page when one is tapped. getView fills
 * item_production rows with an image, name, struck-through old price, current price and order
 * count from each ProductionOutBean. Tapping a row calls enterMail with the product id. enterMail
 * builds an appData parameter from the login state in WholeConfig.mLoginBean and starts
 * HttpsWebActivity with the finished URL. Logged-out users send a plain JSON payload; logged-in
 * users send the merchant name and phone AES-encrypted inside a JSON wrapper.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.HttpsWebActivity;
import com.midano.qmwallet.bean.ProductionOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductionAdapter extends BaseAdapter {


    private Context mContext;

    /**
     * Package-visible list reference, replaced as a whole by setData.
     */
    ArrayList<ProductionOutBean> mList;

    public ProductionAdapter(Context mContext, ArrayList<ProductionOutBean> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    public void setData(ArrayList<ProductionOutBean> list) {
        this.mList = list;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // The inflater is taken from mContext only for new rows; recycled rows skip this
            // block.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_production, null);
            mHolder.original_price = (TextView) convertView.findViewById(R.id.original_price);
            mHolder.img = (ImageView) convertView.findViewById(R.id.img);
            mHolder.current_price = (TextView) convertView.findViewById(R.id.current_price);
            mHolder.name = (TextView) convertView.findViewById(R.id.name);
            mHolder.ordercount = (TextView) convertView.findViewById(R.id.ordercount);
            mHolder.img = (ImageView) convertView.findViewById(R.id.img);
            mHolder.whole_layout = (CardView) convertView.findViewById(R.id.whole_layout);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final ProductionOutBean mBean = mList.get(position);

        if (mBean != null) {
            //图片
            if (!TextUtils.isEmpty(mBean.getImage())) {
                Picasso.with(mContext).load(mBean.getImage()).into(mHolder.img);
            } else {
                mHolder.img.setImageResource(R.drawable.shap_pink);
            }

            //名称
            if (!TextUtils.isEmpty(mBean.getName())) {
                mHolder.name.setText(mBean.getName());
            } else {
                mHolder.name.setText("");
            }

            //原价
            if (!TextUtils.isEmpty(mBean.getOldprice())) {
                mHolder.original_price.setText("原价" + mBean.getOldprice());
                // Marks the old price as struck through, e.g. "199" shows 原价199 with a line across
                // it.
                mHolder.original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mHolder.original_price.setText("");
            }

            //现价
            if (!TextUtils.isEmpty(mBean.getShowprice())) {
                mHolder.current_price.setText(mBean.getShowprice());
            } else {
                // Missing values fall back: current price ¥0, order count 已购0台; a count of "5"
                // shows 已购5台.
                mHolder.current_price.setText("¥0");
            }
            //销量
            if (!TextUtils.isEmpty(mBean.getOrdercount())) {
                mHolder.ordercount.setText("已购" + mBean.getOrdercount() + "台");
            } else {
                mHolder.ordercount.setText("已购0台");
            }
        }

        // The listener is set on every bind; mBean is final, so a tap reads the id of the bean
        // bound in this call.
        mHolder.whole_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterMail(mBean.getId());
            }
        });
        return convertView;
    }

    /**
     * 进入商城
     */
    private void enterMail(String id) {
        // Both start empty; encodeUrl is filled in by one of the two branches below.
        String url = "";
        String encodeUrl = "";

        // Whether the login bean exists is all that picks the branch.
        if (WholeConfig.mLoginBean == null) {
            //未登录

            Map<String, String> map = new HashMap<>();

            // Logged out: the payload is only the merchant number as JSON, encoded for the URL
            // without encryption.
            map.put("pMerchantno", "MERCHANT_NUMBER_PLACEHOLDER");
            JSONObject jsonObject = new JSONObject(map);
            encodeUrl = CommonUtils.encodeUrl(jsonObject.toString());

        } else {
            //已经登录业务逻辑
            String pName = "";
            String pPhoneNumber = "";

            // A missing merchant or an empty name or phone leaves "" for that field in the
            // payload.
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())) {
                    pName = WholeConfig.mLoginBean.getMerchant().getName();
                }
                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                    pPhoneNumber = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
                }
            }

            Map<String, String> map = new HashMap<>();
            map.put("pName", pName);
            map.put("pPhoneNumber", pPhoneNumber);
            map.put("pAgentNumber", "AGENT_NUMBER_PLACEHOLDER");
            JSONObject jsonObject = new JSONObject(map);
            try {
                // The JSON holding name, phone and agent number is AES-encrypted by
                // EncryptionHelper with the key given here; the result goes under pRequestInfo,
                // beside the agent number in plain text.
                String mHead = EncryptionHelper.aesEncrypt(jsonObject.toString(), "AES_KEY_PLACEHOLDER");

                Map<String, String> mHeadMap = new HashMap<>();
                mHeadMap.put("pRequestInfo", mHead);
                mHeadMap.put("pAgentNumber", "AGENT_NUMBER_PLACEHOLDER");

                JSONObject mHeadObj = new JSONObject(mHeadMap);


                // If encryption or building throws, the catch prints the trace and encodeUrl stays
                // empty, so the page opens with an empty appData.
                encodeUrl = CommonUtils.encodeUrl(mHeadObj.toString());


            } catch (Exception e) {
                e.printStackTrace();

            }

        }


        // appData carries the encoded payload and reserveId the product id, so id "42" ends the
        // URL with &reserveId=42.
        url = "https://mall.example/#/home/?appData=" + encodeUrl;
        url = url + "&reserveId=" + id;

        // The finished URL reaches HttpsWebActivity as the "url" extra.
        mContext.startActivity(new Intent(mContext, HttpsWebActivity.class).putExtra("url", url));

    }

    class ViewHolder {
        private TextView original_price;
        private ImageView img;
        private TextView current_price;
        private TextView name;
        private TextView ordercount;
        private CardView whole_layout;
    }

}
