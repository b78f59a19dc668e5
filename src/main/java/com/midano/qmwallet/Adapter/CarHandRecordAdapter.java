/*
 * Lists car applications as rows showing the requested car type and the applicant's name, with a
 * view holder cached in each row's tag. The labels are always shown; an empty or missing value
 * just leaves the label with no text after it.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midano.qmwallet.model.CarHnadRecordBean;
import com.midano.qmwallet.utils.MResource;

import java.util.List;

public class CarHandRecordAdapter extends BaseAdapter {

    private List<CarHnadRecordBean> mList;
    private Context mContext;

    public CarHandRecordAdapter(Context context, List<CarHnadRecordBean> mListUse) {
        mContext = context;
        mList = mListUse;
    }

    /**
     * Swaps the list reference only. The list must stay non-null, since getCount reads its size.
     */
    public void setData(List<CarHnadRecordBean> list) {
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

    /**
     * The row layout and its two text views are looked up by name only when a new row is inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "item_carhandrecord"), null);
            mViewHolder.mCarName = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "carname"));
            mViewHolder.mPerName = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pername"));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so recycled rows never keep the previous applicant's
        // values.
        if (!TextUtils.isEmpty(mList.get(position).getTypeName())) {
            mViewHolder.mCarName.setText("申请车型：" + mList.get(position).getTypeName());
        } else {
            mViewHolder.mCarName.setText("申请车型：");
        }
        if (!TextUtils.isEmpty(mList.get(position).getName())) {
            mViewHolder.mPerName.setText("申请人：" + mList.get(position).getName());
        } else {
            mViewHolder.mPerName.setText("申请人：");
        }
        return convertView;
    }

    class ViewHolder {
        TextView mCarName;
        TextView mPerName;
    }
}
