/*
 * Binds one customer row in a list: convert fills a head image and three text fields for each
 * CustorOutBean that MyBaseAdapter hands it together with a ViewHolder. View and drawable ids are
 * looked up with MResource.getIdByName by type and name, not through R. Every branch writes every
 * view, so a reused row never keeps the previous customer's image or text.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.midano.qmwallet.bean.CustorOutBean;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.weight.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * @Description:服务管家客户列表
 */
public class ManagerCustorAdapter extends MyBaseAdapter<CustorOutBean> {

    public ManagerCustorAdapter(Context mContext, List<CustorOutBean> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CustorOutBean custorOutBean) {
        // All four lookups run before the null check, so the null branch below can still reset
        // them.
        RoundImageView mHead = holder.findViewById(MResource.getIdByName(mContext, "id", "head_img"));
        TextView mName = holder.findViewById(MResource.getIdByName(mContext, "id", "name"));
        TextView mTime = holder.findViewById(MResource.getIdByName(mContext, "id", "time"));
        TextView mPhone = holder.findViewById(MResource.getIdByName(mContext, "id", "phone"));

        if (custorOutBean != null) {
            if (!TextUtils.isEmpty(custorOutBean.getHeadImage())) {
                // Picasso loads the head image from the URL and shows head_default if the load
                // fails; an empty URL skips Picasso and sets head_default directly.
                Picasso.with(mContext).load(custorOutBean.getHeadImage()).error(MResource.getIdByName(mContext, "drawable", "head_default")).into(mHead);
            } else {
                mHead.setImageResource(MResource.getIdByName(mContext, "drawable", "head_default"));
            }

            if (!TextUtils.isEmpty(custorOutBean.getName())) {
                mName.setText(custorOutBean.getName());
            } else {
                mName.setText("");
            }

            if (!TextUtils.isEmpty(custorOutBean.getSupportAddTime())) {
                mTime.setText(custorOutBean.getSupportAddTime());
            } else {
                mTime.setText("");
            }

            if (!TextUtils.isEmpty(custorOutBean.getPhoneNumber())) {
                mPhone.setText(custorOutBean.getPhoneNumber());
            } else {
                mPhone.setText("");
            }


        } else {
            // A null bean gets the default head and three empty text fields.
            mHead.setImageResource(MResource.getIdByName(mContext, "drawable", "head_default"));
            mName.setText("");
            mTime.setText("");
            mPhone.setText("");
        }
    }
}
