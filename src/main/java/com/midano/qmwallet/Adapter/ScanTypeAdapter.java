/*
 * Binds MposOutBean.DataBean entries to list rows that each show the same fixed icon and the
 * entry's name. The list comes from the constructor or from setData, which swaps the reference and
 * refreshes the attached view. On first use getView inflates the row and caches its child views in
 * a ViewHolder tag, then rebinds them on every call.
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
import com.midano.qmwallet.bean.MposOutBean;
import com.midano.qmwallet.utils.MResource;

import java.util.List;

public class ScanTypeAdapter extends BaseAdapter {
    private List<MposOutBean.DataBean> mList;
    private Context mContext;
    private LayoutInflater inflater;

    public ScanTypeAdapter(List<MposOutBean.DataBean> list, Context context){
        this.mList = list;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData( List<MposOutBean.DataBean> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is the row count.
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
        ViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(MResource.getIdByName(mContext, R.layout.class.getSimpleName(), "item_scantype"), null);
            holder = new ViewHolder();
            holder.face = (ImageView) convertView.findViewById(MResource.getIdByName(mContext,R.id.class.getSimpleName(), "face"));
            holder.title = (TextView) convertView.findViewById(MResource.getIdByName(mContext,R.id.class.getSimpleName(), "title"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        MposOutBean.DataBean bean = mList.get(position);
        // The icon is set on every bind, whatever the entry, so recycled rows always carry the
        // same image.
        holder.face.setImageResource(MResource.getIdByName(mContext,R.drawable.class.getSimpleName(),"icon_mpos_td"));
        // A null entry and an entry with an empty name both clear the title, so a recycled row
        // never keeps the text of its previous position.
        if (bean != null){
            if (!TextUtils.isEmpty(bean.getName())){
                holder.title.setText(bean.getName());
            }else{
                holder.title.setText("");
            }
        }else{
            holder.title.setText("");
        }

        return convertView;
    }

    class ViewHolder{
        ImageView face;
        TextView title;
    }
}
