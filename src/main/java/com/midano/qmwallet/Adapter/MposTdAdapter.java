/*
 * Lists payment channels in a BaseAdapter. getView inflates item_mpostd once per new row, caches
 * its six child views in a ViewHolder stored as the view tag, and fills them from the
 * MposTdOutBean.OutBean at that position. Each row shows a head image, a rate line, an amount
 * range with optional hours, and a title with a bracketed subtitle taken from the industry name;
 * entries that are not enabled get a grey background. setData swaps the whole list and calls
 * notifyDataSetChanged, and getCount, getItem and getItemId read the current list directly, with
 * the position also serving as the item id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midano.qmwallet.bean.MposTdOutBean;
import com.midano.qmwallet.utils.MResource;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MposTdAdapter extends BaseAdapter {
    private List<MposTdOutBean.OutBean> mList;
    private Context mContext;
    private LayoutInflater inflater;

    public MposTdAdapter(List<MposTdOutBean.OutBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference as a whole, then asks the list view to rebind its visible rows.
     */
    public void setData(List<MposTdOutBean.OutBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(MResource.getIdByName(mContext, "layout", "item_mpostd"), null);
            holder = new ViewHolder();
            holder.head = (ImageView) view.findViewById(MResource.getIdByName(mContext, "id", "head"));
            holder.title = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "title"));
            holder.fit_time = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "fit_time"));
            holder.rate_txt = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "rate_txt"));
            holder.money_txt = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "money_txt"));
            holder.out_lin = (RelativeLayout) view.findViewById(MResource.getIdByName(mContext, "id", "out_lin"));

            // The holder rides on the view tag, so the else branch can reuse the lookups when the
            // list passes back a recycled row.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MposTdOutBean.OutBean bean = mList.get(i);
        // Details render only when the entry and its merchantPass data both exist; otherwise the
        // final else branch clears the texts and shows the logo.
        if (bean != null && bean.getMerchantPass() != null) {
            MposTdOutBean.DataBean dataBean = bean.getMerchantPass();

            // Any enable value other than 1, such as 0, paints the row #e7e7e7; exactly 1 gives
            // white.
            if (bean.getEnable() != 1) {
                holder.out_lin.setBackgroundColor(Color.parseColor("#e7e7e7"));
            } else {
                holder.out_lin.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            //图片
            if (!TextUtils.isEmpty(dataBean.getHeadUrl())) {
                // The head image is resized to 200x200 before display; a failed load and an empty
                // URL both end with icon_img_erro.
                Picasso.with(mContext).load(dataBean.getHeadUrl()).resize(200, 200).error(MResource.getIdByName(mContext, "drawable", "icon_img_erro")).into(holder.head);
            } else {
                holder.head.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_img_erro"));
            }
            //费率
            if (!TextUtils.isEmpty(dataBean.getChannel_Discount())) {
                // Example: discount "0.6" with single pay "3" gives "费率：0.6%+3元"; without a single
                // pay value it stays "费率：0.6%".
                String rate = "费率：" + dataBean.getChannel_Discount() + "%";
                if (!TextUtils.isEmpty(dataBean.getSinglePayMarket())) {
                    rate = rate + "+" + dataBean.getSinglePayMarket() + "元";
                }
                holder.rate_txt.setText(rate);
            } else {
                holder.rate_txt.setText("");
            }

            // Both bounds are formatted to two decimals, e.g. 10 and 20000 give
            // "单笔金额：10.00-20000.00" plus two spaces, before any hours are appended.
            String money = "单笔金额：" + String.format("%.2f", dataBean.getSingleMinMoney()) + "-" + String.format("%.2f", dataBean.getSingleMaxMoney()) + "  ";
            //第三个
            String time = "";
            if (!TextUtils.isEmpty(dataBean.getStartTime()) && !TextUtils.isEmpty(dataBean.getEndTime())) {
                String s_time = dataBean.getStartTime();
                String e_time = dataBean.getEndTime();
                // Both times must be longer than 16 characters; in a yyyy-MM-dd HH:mm:ss string of
                // 19 characters, indices 11 to 15 hold HH:mm. Shorter values leave time empty.
                if (s_time.length() > 16 && e_time.length() > 16) {
                    //取出时:分
                    s_time = s_time.substring(11, 16);
                    e_time = e_time.substring(11, 16);
                    // The full-day span 00:00 to 23:59 shows as 24小时; any other pair, e.g. 09:00
                    // and 18:00, shows "09:00-18:00". Both forms follow seven spaces.
                    if (s_time.equals("00:00") && e_time.equals("23:59")) {
                        time = "       24小时";
                    } else {
                        time = "       " + s_time + "-" + e_time;
                    }
                }
            }
            money = money + time;
            holder.money_txt.setText(money);
            //-工业     分类和营业时间等
            if (!TextUtils.isEmpty(dataBean.getIndustryName())) {
                // split takes a regex, so the pipe is escaped to split on a literal "|".
                // "Food|Daily" gives title "Food" and fit_time "(Daily)"; "Food|" drops the
                // trailing empty part, leaves one element and clears fit_time.
                String[] strs = dataBean.getIndustryName().split("\\|");
                if (strs != null) {
                    if (strs.length > 1) {
                        if (!TextUtils.isEmpty(strs[0])) {
                            holder.title.setText(strs[0]);
                        }
                        if (!TextUtils.isEmpty(strs[1])) {
                            holder.fit_time.setText("(" + strs[1] + ")");
                        }
                    } else if (strs.length > 0) {
                        if (!TextUtils.isEmpty(strs[0])) {
                            holder.title.setText(strs[0]);
                        }
                        holder.fit_time.setText("");
                    } else {
                        holder.title.setText("");
                        holder.fit_time.setText("");
                    }

                } else {
                    holder.title.setText("");
                    holder.fit_time.setText("");
                }
            } else {
                holder.title.setText("");
                holder.fit_time.setText("");
            }
        } else {
            holder.title.setText("");
            holder.fit_time.setText("");
            holder.rate_txt.setText("");
            holder.head.setImageResource(MResource.getIdByName(mContext, "drawable", "logo"));

        }


        return view;
    }

    /**
     * Holds the six child views found once per inflated row, so getView does not search the view
     * tree on every bind.
     */
    class ViewHolder {
        ImageView head;
        TextView title;
        TextView fit_time;
        TextView rate_txt;
        TextView money_txt;
        RelativeLayout out_lin;
    }
}
