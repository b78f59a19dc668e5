/*
 * Shows device types as rows of an icon and a name, each taken from a
 * GroupArrowExpandableListView.ChildItem in the list.
 */
package com.lanlador.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.adapter.ArrayListAdapter;
import com.lanlador.paysdk.widget.view.GroupArrowExpandableListView;

public class SelectDeviceTypeAdapter extends ArrayListAdapter<GroupArrowExpandableListView.ChildItem> {

    private LayoutInflater inflater;


    public SelectDeviceTypeAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public GroupArrowExpandableListView.ChildItem getItem(int position) {
        // Returns the element directly, so the return type is ChildItem and getView needs no cast.
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DeviceTypeHolder dHolder = null;
        if (convertView == null) {
            dHolder = new DeviceTypeHolder();
            convertView = inflater.inflate(
                    R.layout.grouparrow_expandablelistview_child_item_paysdk, null);
            dHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.img_device);
            dHolder.deviceName = (TextView) convertView.findViewById(R.id.tv_device);
            convertView.setTag(dHolder);
        } else {
            dHolder = (DeviceTypeHolder) convertView.getTag();
        }

        GroupArrowExpandableListView.ChildItem childItem = getItem(position);
        dHolder.deviceName.setText(childItem.getName());
        // Both the drawable and the name come from the child item and are set again on every bind.
        dHolder.deviceIcon.setImageDrawable(childItem.getIcon());

        return convertView;
    }

    /**
     * 设备类型列表holder
     */
    class DeviceTypeHolder {
        TextView deviceName;
        ImageView deviceIcon;
    }

}
