/*
 * Shows a list of cars, each row with a picture and a type name, reusing rows through a view
 * holder kept in the view tag. For each row, the first image whose purpose is 0 is loaded with
 * Picasso over a default picture. The name is hidden when the car type or its name is missing.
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

import com.midano.qmwallet.model.HandCarInfoBean;
import com.midano.qmwallet.utils.MResource;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarHandAdapter extends BaseAdapter {

    private List<HandCarInfoBean.InfoBean1.InfoBean2> mList;
    private Context mContext;

    public CarHandAdapter(Context context, List<HandCarInfoBean.InfoBean1.InfoBean2> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Only swaps the list reference; the list is not redrawn here, and it must stay non-null
     * because getCount reads its size.
     */
    public void setData(List<HandCarInfoBean.InfoBean1.InfoBean2> list) {
        mList = list;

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // The layout and child ids are resolved by name at run time, once per newly inflated
            // row.
            convertView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "item_handcar"), null);
            mViewHolder.mCarImg = (ImageView) convertView.findViewById(MResource.getIdByName(mContext, "id", "carimg"));
            mViewHolder.mCarName = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "carname"));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        HandCarInfoBean.InfoBean1.InfoBean2.InfoBean3 bean3 = mList.get(position).getCarType();
        List<HandCarInfoBean.InfoBean1.InfoBean2.InfoBean4> url = mList.get(position).getImagURL();
        // A recycled row may still have a load pending for an earlier position. Cancelling it
        // first stops that image from landing on this row after the default is set.
        Picasso.with(mContext).cancelRequest(mViewHolder.mCarImg);
        mViewHolder.mCarImg.setImageResource(MResource.getIdByName(mContext, "drawable", "car_ima_default"));
        if (url != null && url.size() > 0) {
            String mUrl = "";
            // Takes the URL of the first entry with purpose 0 and stops there; if none match, mUrl
            // stays empty.
            for (HandCarInfoBean.InfoBean1.InfoBean2.InfoBean4 a : url) {
                if (a.getAnnexPurpose() == 0) {
                    mUrl = a.getUrl();
                    break;
                }
            }

            // When no image is loaded, the row keeps the default picture set above.
            if (!TextUtils.isEmpty(mUrl)) {
                Picasso.with(mContext).load(mUrl).error(MResource.getIdByName(mContext, "drawable", "car_ima_default"))
                        .into(mViewHolder.mCarImg);
            }
        }
        // Visibility is set in both branches because the row may be recycled from one that had a
        // name.
        if (bean3 != null && !TextUtils.isEmpty(bean3.getTypeName())) {
            mViewHolder.mCarName.setVisibility(View.VISIBLE);
            mViewHolder.mCarName.setText(bean3.getTypeName());
        } else {
            mViewHolder.mCarName.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView mCarImg;
        TextView mCarName;
    }
}
