/*
 * Renders SelectBean options as text buttons, one per row, and styles each by its selected flag.
 * setData swaps the list and refreshes the view. getView caches the single TextView in a
 * ViewHolder tag and rebinds name and style on every call.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.SelectBean;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.List;

public class ScreenIntergralAdapter  extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SelectBean> mList;

    public ScreenIntergralAdapter(Context context, List<SelectBean> mList){
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    /**
     * The new list must be non-null, because getCount reads its size directly.
     */
    public void setData( List<SelectBean> mList){
        this.mList = mList;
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
        ViewHolder holder =null;
        if(convertView==null){
            // The layout comes from a direct R constant, while the button id is looked up by name
            // through MResource.
            convertView = mInflater.inflate(R.layout.item_chioce, null);
            holder = new ViewHolder();
            holder.btn_chioce = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, R.id.class.getSimpleName(), "btn_chioce"));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Entries must be non-null; an empty or null name shows as empty text.
        SelectBean SelectBean = mList.get(position);
        if(!TextUtils.isEmpty( SelectBean.getName())){
            holder.btn_chioce.setText(SelectBean.getName());
        }else{
            holder.btn_chioce.setText("");
        }

        // Both branches set the background and the text color, so recycled rows switch fully
        // between styles. Selected rows get rectangle_hui with all_color text, and unselected rows
        // get rectangle_blue_choose with color_3.
        if(SelectBean.isSelect()){
            holder.btn_chioce.setBackgroundResource(R.drawable.rectangle_hui);
            holder.btn_chioce.setTextColor(mContext.getResources().getColor(R.color.all_color));
        }else{
            holder.btn_chioce.setBackgroundResource(R.drawable.rectangle_blue_choose);
            holder.btn_chioce.setTextColor(mContext.getResources().getColor(R.color.color_3));
        }

        return convertView;
    }

    class ViewHolder{
        TextView btn_chioce;

    }
}
