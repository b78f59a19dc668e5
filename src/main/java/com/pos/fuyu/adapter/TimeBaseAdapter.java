/*
 * RecyclerView adapter that shows each string in the list as one row, with the row layout and its
 * title TextView found by resource name through ResourceUtil. It keeps the caller's list itself,
 * not a copy, so later changes to that list only appear once the adapter is notified.
 */
package com.pos.fuyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.fuyu.utils.ResourceUtil;

import java.util.ArrayList;

public class TimeBaseAdapter extends RecyclerView.Adapter {

    private ArrayList<String> listItem;
    private LayoutInflater inflater;

    public TimeBaseAdapter(Context context, ArrayList<String> listItem) {
        inflater = LayoutInflater.from(context);
        this.listItem = listItem;
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Viewholder viewHolder = (Viewholder) holder;
        viewHolder.getTitle().setText(listItem.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_* attributes from the XML are
        // not applied.
        return new Viewholder(inflater.inflate(ResourceUtil.getLayoutId(parent.getContext(),"recycle_view_item"), null));
    }

    /**
     * Caches the row's title TextView once per created view, so binding a recycled row skips the
     * lookup.
     */
    class Viewholder extends RecyclerView.ViewHolder {
        private TextView Title;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            Title = (TextView) itemView.findViewById(ResourceUtil.getId(itemView.getContext(),"Itemtitle"));
        }

        public TextView getTitle() {
            return Title;
        }
    }
}
