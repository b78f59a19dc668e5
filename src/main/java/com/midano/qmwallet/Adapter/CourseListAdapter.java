/*
 * Lists audio course entries, each with a title and a play control, and reports taps on the
 * control through the OnUpgradeClick listener. When the item is present, each bind sets the icon,
 * label and colours from its select flag and greys the title when its gray flag is set. The click
 * handler works from adapter-wide state: mPosition, the row given to setData, and mType, which
 * flips between 0 and 1. Tapping that row again alternates between play and pause, while tapping
 * any other row always asks for play. The listener must be set before the first tap, since the
 * handler calls it without a null check.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class CourseListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<KnowledgeOutBean.AnnexOutBean> mList;
    /**
     * Play state shared by all rows: 0 means the next tap on the chosen row plays, and 1 means it
     * pauses. Starts at 0.
     */
    private int mType = 0;
    /**
     * Index of the chosen row; it changes only through setData, never from a click.
     */
    private int mPosition = 0;

    public CourseListAdapter(Context context, ArrayList<KnowledgeOutBean.AnnexOutBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Refreshes the list and marks secondposition as the chosen row for the click handler's toggle
     * logic.
     */
    public void setData(ArrayList<KnowledgeOutBean.AnnexOutBean> list, int secondposition) {
        mList = list;
        mPosition = secondposition;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_course, null);
            holder = new ViewHolder();
            holder.img = (ImageView) ViewHelper.findView(convertView, R.id.img);
            holder.tv_title = (TextView) ViewHelper.findView(convertView, R.id.title);
            holder.tv_play = (TextView) ViewHelper.findView(convertView, R.id.tv_play);
            holder.state_layout = (LinearLayout) ViewHelper.findView(convertView, R.id.state_layout);
            holder.relay_layout = (RelativeLayout) ViewHelper.findView(convertView, R.id.relay_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KnowledgeOutBean.AnnexOutBean item = mList.get(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.tv_title.setText(item.getTitle());
            } else {
                holder.tv_title.setText("");
            }
            // The select flag only decides the starting look; later taps change the same views
            // directly.
            if (item.isSelect()) {
                holder.img.setImageResource(R.drawable.icon_audio_play);
                holder.tv_play.setTextColor(Color.parseColor("#FF4D4D"));
                holder.tv_play.setText("暂停");
            } else {
                holder.img.setImageResource(R.drawable.icon_audio_pause);
                holder.tv_play.setTextColor(Color.parseColor("#4d4d4d"));
                holder.tv_play.setText("播放");
            }
            // Both branches set the colour because the row may be recycled from a greyed one.
            if (item.isGray()) {
                holder.tv_title.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.tv_title.setTextColor(Color.parseColor("#4d4d4d"));
            }
        }
        // A new listener is attached on every bind so it captures this row's position and holder,
        // replacing the one left from a recycled row.
        holder.state_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int secondposition = mPosition;
                // Trace: with mPosition 2 and mType 0, tapping row 2 shows the playing look, calls
                // onClickPlay(2) and sets mType to 1. Tapping row 2 again shows the paused look,
                // calls onClickPause(2) and sets mType back to 0.
                if (secondposition == position) {
                    //选中的是同一个
                    if (mType == 0) {
                        holder.img.setImageResource(R.drawable.icon_audio_play);
                        holder.tv_play.setTextColor(Color.parseColor("#FF4D4D"));
                        holder.tv_play.setText("暂停");
                        onUpgradeClick.onClickPlay(position);
                        mType = 1;
                    } else {
                        holder.img.setImageResource(R.drawable.icon_audio_pause);
                        holder.tv_play.setTextColor(Color.parseColor("#4d4d4d"));
                        holder.tv_play.setText("播放");
                        onUpgradeClick.onClickPause(position);
                        mType = 0;
                    }
                } else {
                    // Any other row is always told to play and sets mType to 1 while mPosition
                    // stays the same, so a following tap on the chosen row pauses.
                    holder.img.setImageResource(R.drawable.icon_audio_play);
                    holder.tv_play.setTextColor(Color.parseColor("#FF4D4D"));
                    holder.tv_play.setText("暂停");
                    onUpgradeClick.onClickPlay(position);
                    mType = 1;
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tv_title;
        TextView tv_play;
        LinearLayout state_layout;
        RelativeLayout relay_layout;
    }

    /**
     * Receives play and pause taps; it is set through setOnUpgradeClick.
     */
    private OnUpgradeClick onUpgradeClick;

    public interface OnUpgradeClick {

        void onClickPlay(int position);

        void onClickPause(int position);
    }

    public void setOnUpgradeClick(OnUpgradeClick onUpgradeClick) {
        this.onUpgradeClick = onUpgradeClick;
    }

}
