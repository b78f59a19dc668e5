/*
 * Groups merchant areas into alphabetic sections keyed by each area's pinyin string and lays them
 * out as one flat list with a group title on the first row of each section. rebuildSections turns
 * mList into four structures: the sorted keys, the areas under each key, and each section's first
 * flat position stored both by key and by index. Every position lookup, getItem, getCount, the
 * section index and the pinned header read these structures, not mList directly. Filtering and
 * setList both replace mList and rebuild them, so they must stay in step.
 */
package com.lanlador.paysdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.adapter.ArrayListAdapter;
import com.lanlador.paysdk.framework.beans.FilterBean;
import com.lanlador.paysdk.framework.beans.MerchantArea;
import com.lanlador.paysdk.widget.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Raw ArrayListAdapter type; mList is expected to hold MerchantArea objects and is cast to them
 * when sections are rebuilt.
 */
public class MerchantAreaAdapter extends ArrayListAdapter implements AbsListView.OnScrollListener,
        Filterable, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * An area whose pinyin key is null or does not match this pattern is left out of every section
     * and never shown.
     */
    private static final String LETTER_PREFIX_REGEX = "^[a-z,A-Z].*$";

    private LayoutInflater inflater;
    private AreaFilter areaFilter;
    /**
     * Section keys in sorted order; the index in this list is the section index used by the
     * SectionIndexer methods.
     */
    private List<String> sectionKeys;
    private Map<String, List<MerchantArea>> areaMap;
    private Map<String, Integer> sectionIndexMap;
    /**
     * First flat position of each section, in ascending order and matched to sectionKeys by index;
     * binary search depends on this order.
     */
    private List<Integer> sectionPositions;

    @Override
    public Object getItem(int position) {
        // Items come in grouped, sorted order, so getItem(position) matches the rows on screen
        // rather than the order of mList.
        return getArea(position);
    }

    public MerchantAreaAdapter(Activity mActivity) {
        super(mActivity);

        inflater = LayoutInflater.from(mActivity);

        sectionKeys = new ArrayList<String>();
        areaMap = new HashMap<String, List<MerchantArea>>();
        sectionIndexMap = new HashMap<String, Integer>();
        sectionPositions = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        // 返回所有分组中条目的总数
        int totalCount = 0;
        // Only grouped areas are counted, so the count can be lower than the size of mList when
        // some keys were filtered out.
        for (String key : areaMap.keySet()) {
            totalCount += areaMap.get(key).size();
        }
        return totalCount;
    }

    public MerchantArea getArea(int position) {
        // With section starts [0, 3, 7], position 5 falls in section 1 and is item 5 - 3 = 2 of
        // that section.
        int sectionIndex = getSectionForPosition(position);
        return areaMap.get(sectionKeys.get(sectionIndex)).get(
                position - getPositionForSection(sectionIndex));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 当页面滚动时刷新当前应该显示的标题
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // 判断当前应该显示的标题状态：0 隐藏，1 显示，2 推出
        if (position < 0 || position >= getCount()) {
            return 0;
        }
        int section = getSectionForPosition(position);
        // For the last section this returns -1, so its rows never report the push-out state.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            // With starts [0, 3, 7], position 2 is the last row before section 1 begins at 3, so
            // its header is being pushed out.
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // 配置标题当前应该显示的内容
        int section = getSectionForPosition(position);
        // The alpha value is not used; only the title text is updated.
        String title = (String) getSections()[section];
        ((TextView) header.findViewById(R.id.group_title)).setText(title);
    }

    @Override
    public Object[] getSections() {
        return sectionKeys.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // 根据分组索引获取该组第一项的位置
        if (sectionIndex >= 0 && sectionIndex < sectionPositions.size()) {
            // An index outside the known sections returns -1, and callers above rely on that.
            return sectionPositions.get(sectionIndex);
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // 根据位置获取其所在的分组索引
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // Without a match, binarySearch returns -(insertion point) - 1. With starts [0, 3, 7] and
        // position 5 it returns -3, and -(-3) - 2 = 1; an exact match such as 3 gives index 1
        // directly.
        int index = Arrays.binarySearch(sectionPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder aHolder = null;
        View view = null;
        if (convertView == null) {
            aHolder = new AreaViewHolder();
            view = inflater.inflate(R.layout.merchant_custom_city_item_paysdk, null);
            aHolder.groupTitle = (TextView) view.findViewById(R.id.group_title);
            aHolder.columnTitle = (TextView) view.findViewById(R.id.column_title);
            aHolder.columnTip = (TextView) view.findViewById(R.id.column_tip);
            view.setTag(aHolder);
        } else {
            view = convertView;
            aHolder = (AreaViewHolder) view.getTag();
        }

        int currentIndex = getSectionForPosition(position);
        // item的分组标题显示
        if (getPositionForSection(currentIndex) == position) {
            aHolder.groupTitle.setVisibility(View.VISIBLE);
            aHolder.groupTitle.setText(sectionKeys.get(currentIndex));
        } else {
            aHolder.groupTitle.setVisibility(View.GONE);
        }

        MerchantArea area = areaMap.get(sectionKeys.get(currentIndex)).get(
                position - getPositionForSection(currentIndex));
        aHolder.columnTitle.setText(area.getAreaName());
        
        // A count of "0" shows the tip and the MerchantCustomAreaTitle style; any other value
        // hides the tip and uses the Disable style.
        if("0".equals(area.getAreaMercCount())){
           
            aHolder.columnTip.setVisibility(View.VISIBLE);
            aHolder.columnTitle.setTextAppearance(mContext,R.style.TextAppear_Theme_MerchantCustomAreaTitle_paysdk);
        }else{
            
            aHolder.columnTip.setVisibility(View.GONE);
            aHolder.columnTitle.setTextAppearance(mContext,R.style.TextAppear_Theme_MerchantCustomAreaTitleDisable_paysdk);
        }

        return view;
    }

    @Override
    public void setList(List data) {
        // Dropping the filter makes the next getFilter capture this new list as its source.
        mList = data;
        areaFilter = null;
        rebuildSections();
        notifyDataSetChanged();
    }

    public void rebuildSections() {
        sectionKeys.clear();
        areaMap.clear();
        sectionIndexMap.clear();
        sectionPositions.clear();
        if (mList != null) {
            // Unchecked cast: every element of mList has to be a MerchantArea or this loop throws.
            for (MerchantArea area : (List<MerchantArea>) mList) {
                String key = area.getAreaPY();
                if (key != null && key.matches(LETTER_PREFIX_REGEX)) {
                    if (sectionKeys.contains(key)) {
                        areaMap.get(key).add(area);
                    } else {
                        sectionKeys.add(key);
                        List<MerchantArea> tmp = new ArrayList<MerchantArea>();
                        tmp.add(area);
                        areaMap.put(key, tmp);
                    }
                }
            }
            // Only the keys are sorted; areas inside a section keep the order they had in mList.
            Collections.sort(sectionKeys);
            int position = 0;
            for (int i = 0; i < sectionKeys.size(); i++) {
                sectionIndexMap.put(sectionKeys.get(i), position);
                // 记录每个分组的开头位置
                sectionPositions.add(position);
                // Each section starts where the previous one ended; keys "A" with 3 areas and "B"
                // with 4 give starts 0 and 3.
                position += areaMap.get(sectionKeys.get(i)).size(); 
            }
        }
    }

    /**
     * These getters return the live collections, so changing them outside rebuildSections breaks
     * the position lookups.
     */
    public Map<String, List<MerchantArea>> getAreaMap() {
        return areaMap;
    }

    public Map<String, Integer> getSectionIndexMap() {
        return sectionIndexMap;
    }

    public List<Integer> getSectionPositions() {
        return sectionPositions;
    }

    public List<String> getSectionKeys() {
        return sectionKeys;
    }

    @Override
    public Filter getFilter() {
        if (areaFilter == null) {
            // The filter keeps the list it was created with, and publishResults does not reset it,
            // so every later query searches the list from the last setList, not the previous
            // result.
            areaFilter = new AreaFilter(mList);
        }
        return areaFilter;
    }

    private class AreaFilter extends Filter {
        private List<MerchantArea> areas;

        public AreaFilter(List<MerchantArea> areas) {
            this.areas = areas;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // An empty query gives back the whole source list, which restores every section.
            if (constraint == null || constraint.length() == 0) {
                results.values = areas;
                results.count = areas.size();
            } else {
                List<FilterBean> baseList = new ArrayList<FilterBean>();
                // Each MerchantArea is read as a FilterBean, and an area matches when its filter
                // name contains the query anywhere.
                for (FilterBean bean : areas) {
                        // Both the name and the query are upper-cased, so matching ignores case.
                        if (bean.getFilterName().toUpperCase().contains(
                                constraint.toString().toUpperCase())) {
                            baseList.add(bean);
                    }
                }
                results.values = baseList;
                results.count = baseList.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mList = (ArrayList<MerchantArea>) results.values;
            // Sections are rebuilt from the new mList before the refresh so positions match the
            // filtered rows.
            rebuildSections();
            notifyDataSetChanged();
        }
    }

    static class AreaViewHolder {
        TextView groupTitle;
        TextView columnTitle;
        TextView columnTip;
    }
}
