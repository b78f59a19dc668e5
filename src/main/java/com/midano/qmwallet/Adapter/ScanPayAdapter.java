/*
 * Binds payment channel entries to list rows, each with a logo and a channel label chosen from the
 * entry's pay type, plus the entry's pay URL as detail text. The caller supplies the list in the
 * constructor and can swap it with setData, which triggers a redraw. On each call getView takes
 * the row's views from a ViewHolder stored as the view tag. It then compares the pay type against
 * a series of string resources to pick the icon and the label.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.utils.MResource;

import java.util.List;

public class ScanPayAdapter  extends BaseAdapter {
    private List<TongDaoOutBean.DataBean> infoBeanList;
    private Context mContext;
    private LayoutInflater inflater;

    public ScanPayAdapter(List<TongDaoOutBean.DataBean> infoBeanList, Context context ){
        this.infoBeanList = infoBeanList;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so the attached list view
     * queries getCount and getView again with the new data.
     */
    public void setData( List<TongDaoOutBean.DataBean> infoBeanList){
        this.infoBeanList = infoBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is the row count.
        return infoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. The layout is inflated and its
        // child views are looked up once and cached in the holder tag, and recycled rows reuse
        // that holder.
        if (convertView == null){
            convertView = inflater.inflate(MResource.getIdByName(mContext, R.layout.class.getSimpleName(), "item_scan_type"), null);
            holder = new ViewHolder();
            holder.details_name = (TextView) convertView.findViewById(MResource.getIdByName(mContext,R.id.class.getSimpleName(), "details_name"));
            holder.pay_type = (TextView) convertView.findViewById(MResource.getIdByName(mContext,R.id.class.getSimpleName(), "pay_type"));
            holder.logo = (ImageView) convertView.findViewById(MResource.getIdByName(mContext,R.id.class.getSimpleName(), "logo"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        TongDaoOutBean.DataBean dataBean = infoBeanList.get(position);
        // A null entry, or an entry without merchant pass data, returns its row without binding
        // any text or image.
        if (dataBean != null){
            if (dataBean.getMerchantPass()!= null){
                String paytype = dataBean.getMerchantPass().getPayType();
                String url = dataBean.getMerchantPass().getPayUrl();
                // The pay type is matched by exact, case-sensitive equals against resource strings
                // in a fixed order, and the first match sets both logo and label. For example, a
                // pay type equal to the home_zfb_AO string gets the icon_zfb_big image and the
                // home_zfb label. The last two branches use R.string constants directly and fixed
                // label text instead of name lookups.
                if (!TextUtils.isEmpty(paytype)){

                    if (mContext.getResources().getString(MResource.getIdByName(mContext,R.string.class.getSimpleName(),"home_wx_Z0")).equals(paytype)){
                        holder.logo.setImageResource(MResource.getIdByName(mContext, R.drawable.class.getSimpleName(), "icon_wx_big"));
                        holder.pay_type.setText(mContext.getResources().getString(MResource.getIdByName(mContext,R.string.class.getSimpleName(),"home_wx")));
                    }else if (mContext.getResources().getString(MResource.getIdByName(mContext,R.string.class.getSimpleName(),"home_zfb_AO")).equals(paytype)){
                        holder.logo.setImageResource(MResource.getIdByName(mContext, R.drawable.class.getSimpleName(), "icon_zfb_big"));
                        holder.pay_type.setText(mContext.getResources().getString(MResource.getIdByName(mContext,R.string.class.getSimpleName(),"home_zfb")));
                    }else if (mContext.getResources().getString(MResource.getIdByName(mContext,R.string.class.getSimpleName(),"home_qq")).equals(paytype)){
                        holder.logo.setImageResource(MResource.getIdByName(mContext, R.drawable.class.getSimpleName(), "icon_qq"));
                        holder.pay_type.setText(mContext.getResources().getString(MResource.getIdByName(mContext,R.string.class.getSimpleName(),"home_QQ")));
                    }else if (mContext.getResources().getString(MResource.getIdByName(mContext,R.string.class.getSimpleName(),"home_jd")).equals(paytype)){
                        holder.logo.setImageResource(MResource.getIdByName(mContext, R.drawable.class.getSimpleName(), "icon_jd"));
                        holder.pay_type.setText(mContext.getResources().getString(MResource.getIdByName(mContext,R.string.class.getSimpleName(),"home_JD")));
                    }else if (mContext.getResources().getString(R.string.home_yl).equals(paytype)){
                        holder.logo.setImageResource(MResource.getIdByName(mContext, R.drawable.class.getSimpleName(), "icon_kj_big"));
                        holder.pay_type.setText("银联付款");
                    }else if (mContext.getResources().getString(R.string.home_fs).equals(paytype)){
                        holder.logo.setImageResource(R.drawable.icon_blue_scan);
                        holder.pay_type.setText("扫码枪");
                    }
                }
                // The detail line is set whether or not a pay type matched, and falls back to
                // empty text when the URL is missing.
                if (!TextUtils.isEmpty(url)){
                    holder.details_name.setText(url);
                }else{
                    holder.details_name.setText("");
                }
            }
        }
        return convertView;
    }

    class ViewHolder{
        TextView details_name;
        TextView pay_type;
        ImageView logo;
    }
}
