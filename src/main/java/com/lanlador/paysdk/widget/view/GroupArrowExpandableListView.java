/*
 * An ExpandableListView with its own adapter. GroupAdapter keeps a list of group titles and a
 * parallel list of child lists. It inflates title rows whose arrow image turns with the expanded
 * state, and child rows that show a ChildItem's name and icon. Taps on a child reach the listener
 * set through setOnGroupChildClickListener, which can fetch the ChildItem with getChild and read
 * its value.
 */
package com.lanlador.paysdk.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表: 组标题右侧的箭头随展开收起转向, 组内每项是一个ChildItem(名称和图标).
 */
public class GroupArrowExpandableListView extends ExpandableListView {

    public GroupArrowExpandableListView(Context context) {
        super(context);
    }

    public GroupArrowExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupArrowExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 点击组内项 */
    public void setOnGroupChildClickListener(OnChildClickListener listener) {
        // Only forwards to ExpandableListView's own child click listener; group taps keep the
        // default expand and collapse.
        setOnChildClickListener(listener);
    }

    /**
     * 组内一项: 值, 名称和图标
     */
    public static class ChildItem {
        /**
         * Any payload the click handler needs back, e.g. a DeviceModel in DeviceChildItem; the
         * adapter itself never reads it.
         */
        private final Object value;
        private final String name;
        /**
         * May be null, in which case the row's ImageView shows no image.
         */
        private final Drawable icon;

        public ChildItem(Object value, String name, Drawable icon) {
            this.value = value;
            this.name = name;
            this.icon = icon;
        }

        public Object getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public Drawable getIcon() {
            return icon;
        }
    }

    /**
     * 设备型号项, 值是DeviceModel; ext是型号的附加说明
     */
    public static class DeviceChildItem extends ChildItem {
        private final String ext;

        /**
         * The value is typed as DeviceModel here, so getValue on such an item can be cast back to
         * DeviceModel.
         */
        public DeviceChildItem(DeviceModel model, String name, Drawable icon, String ext) {
            super(model, name, icon);
            this.ext = ext;
        }

        public String getExt() {
            return ext;
        }
    }

    /**
     * 本列表的数据: 组标题和每组的项
     */
    public class GroupAdapter extends BaseExpandableListAdapter {
        private final LayoutInflater inflater;
        /**
         * Empty until setData is called, so a new adapter shows no groups.
         */
        private List<String> groups = new ArrayList<String>();
        private List<List<ChildItem>> childs = new ArrayList<List<ChildItem>>();

        /**
         * As a non-static inner class it is created from a list instance, e.g. list.new
         * GroupAdapter(context), and then passed to setAdapter.
         */
        public GroupAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<String> groups, List<List<ChildItem>> childs) {
            // Stores the given lists themselves, not copies. childs needs one list per group in
            // the same order, because counts and rows index both lists by groupPosition.
            this.groups = groups;
            this.childs = childs;
            // Makes the list rebuild its rows from the new data.
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws if childs has fewer lists than groups, or if it holds a null list for this
            // group.
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, and hasStableIds returns false, so the list does not rely
            // on ids staying the same across data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when the list has no recycled view to reuse; otherwise
                // the old view is refilled.
                convertView = inflater.inflate(R.layout.grouparrow_expandablelistview_group_item_paysdk, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_group)).setText(groups.get(groupPosition));
            // The arrow image turns 90 degrees while the group is open and returns to 0 when it is
            // closed.
            convertView.findViewById(R.id.img_group_arrow).setRotation(isExpanded ? 90 : 0);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grouparrow_expandablelistview_child_item_paysdk, parent, false);
            }
            ChildItem item = childs.get(groupPosition).get(childPosition);
            ((TextView) convertView.findViewById(R.id.tv_device)).setText(item.getName());
            ((ImageView) convertView.findViewById(R.id.img_device)).setImageDrawable(item.getIcon());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or ExpandableListView does not pass their taps to the
            // child click listener.
            return true;
        }
    }
}
