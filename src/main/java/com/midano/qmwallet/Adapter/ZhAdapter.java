/*
 * Lists ZhOutBean.Item entries by their bank name, with one TextView per row cached in a
 * ViewHolder tag, and setData swaps the list and redraws.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midano.qmwallet.bean.ZhOutBean;
import com.midano.qmwallet.utils.MResource;

import java.util.ArrayList;

public class ZhAdapter extends BaseAdapter {

    /**
     * Must not be null, since getCount calls size on it.
     */
    private ArrayList<ZhOutBean.Item> infoBeanList;
    private LayoutInflater inflater;
    private Context context;

    public ZhAdapter(ArrayList<ZhOutBean.Item> infoBeanList, Context context) {
        this.infoBeanList = infoBeanList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<ZhOutBean.Item> infoBeanList) {
        this.infoBeanList = infoBeanList;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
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
       if (convertView == null){
           // Inflating against the parent with attachToRoot false keeps the row's layout params
           // from its XML without adding the row to the parent, which the list view does itself.
           convertView = inflater.inflate(MResource.getIdByName(context, "layout", "item_zh"), parent, false);
           holder = new ViewHolder();
           holder.fh = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "fh_name"));
           convertView.setTag(holder);
       }else {
           holder = (ViewHolder) convertView.getTag();
       }
        ZhOutBean.Item infoBean = infoBeanList.get(position);
       // A null item or an empty bank name writes an empty string, so a recycled row never keeps
       // the previous position's name.
       if (infoBean != null){
           if (!TextUtils.isEmpty(infoBean.getBANK_NAME())){
               holder.fh.setText(infoBean.getBANK_NAME());
           }else {
               holder.fh.setText("");
           }
       }else {
           holder.fh.setText("");
       }
        return convertView;
    }

    class ViewHolder{
        TextView fh;
    }
}
