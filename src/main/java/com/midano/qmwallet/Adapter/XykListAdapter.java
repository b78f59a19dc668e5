/*
 * Binds a list of XykBean card records to the rows of an AdapterView. Each row shows a masked card
 * number, then either a default marker image or a trimmed remark, and a bank logo chosen by
 * matching substrings of the bank name. getView inflates the row layout only when no recycled view
 * is supplied, caches the child views in a ViedHolder stored as the view's tag, and then rebinds
 * data on every call. Layouts, view ids and drawables are all named by strings passed to MResource
 * with a resource type. setData swaps the backing list and triggers a redraw.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midano.qmwallet.bean.XykBean;
import com.midano.qmwallet.utils.Is;
import com.midano.qmwallet.utils.MResource;

import java.util.ArrayList;

public class XykListAdapter extends BaseAdapter {
    /**
     * Kept so that every MResource lookup in getView can resolve names against this context.
     */
    private Context context;

    private LayoutInflater inflater;
    /**
     * Backing data read by getCount, getItem and getView. The caller's list reference is stored as
     * is, and it must be non-null because getCount calls size() on it.
     */
    private ArrayList<XykBean> list;
    /**
     * Chooses between two drawable names for every logo: 1 selects the name ending in "_cx" and
     * any other value selects "_xy". It starts at 1, and nothing in this class assigns it
     * afterwards.
     */
    private int mCheckState = 1;


    /**
     * The inflater is built once here and reused for every row inflated in getView.
     */
    public XykListAdapter(ArrayList<XykBean> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Replaces the list reference and calls notifyDataSetChanged, so the attached view asks
     * getCount and getView again for the new contents.
     */
    public void setData(ArrayList<XykBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns the list size, which is never negative, so an empty list yields 0 rows.
        return list.size() > 0 ? list.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // No bounds check is done here; a position outside the list makes ArrayList throw
        // IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a slot rather than to a particular
        // card and can change after setData.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViedHolder holder;

        // A null view means nothing can be recycled. The row is inflated and its children are
        // looked up once; otherwise the cached holder from the tag is reused.
        if (view == null) {
            // Passing parent with attachToRoot false gives the row its parent's layout params
            // without adding it to the parent, which the adapter's caller does itself.
            view = inflater.inflate(MResource.getIdByName(context, "layout", "item_card"), parent, false);
            holder = new ViedHolder();
            holder.card_no = (TextView) view.findViewById(MResource.getIdByName(context, "id", "card_no"));
            holder.face = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "face3"));
            holder.edit_layout = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "edit_layout"));
            holder.card_layout = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "card_layout"));
            holder.checkbox = (CheckBox) view.findViewById(MResource.getIdByName(context, "id", "checkbox"));
            holder.card_txt = (TextView) view.findViewById(MResource.getIdByName(context, "id", "card_txt"));
            holder.img = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "img"));
            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // calls on later binds of the same view.
            view.setTag(holder);
        } else {
            holder = (ViedHolder) view.getTag();
        }
        XykBean dataBean = list.get(position);

        String card_no = dataBean.getBankNo();
        // Only numbers longer than four characters are masked; a null or short number leaves
        // whatever text the view already holds. For example, "123456789" is shown as "**** ****
        // **** 6789".
        if (card_no != null && card_no.length() > 4) {
            holder.card_no.setText("**** **** **** " + card_no.substring(card_no.length() - 4, card_no.length()));
        }

        // A default card shows the img marker and hides the remark text. Any other card does the
        // reverse and fills card_txt from the remark.
        if (dataBean.isDefault()) {
            holder.img.setVisibility(View.VISIBLE);
            holder.card_txt.setVisibility(View.GONE);

        } else {
            holder.img.setVisibility(View.GONE);
            holder.card_txt.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dataBean.getRemark())) {
                // Splits on the full-width semicolon and keeps only the first segment. Each branch
                // that cannot produce text sets an empty string, so a recycled row never keeps an
                // older remark.
                String[] remarks = dataBean.getRemark().split("；");
                if (remarks != null) {
                    if (remarks.length > 0) {
                        if (!TextUtils.isEmpty(remarks[0])) {
                            String remark = remarks[0];
                            // Cuts at the last "|" and then at the last full-width opening
                            // parenthesis. For example, "ab（c）|d" becomes "ab（c）" after the first
                            // cut and "ab" after the second.
                            if (remark.contains("|")) {
                                remark = remark.substring(0, remark.lastIndexOf("|"));
                            }
                            if (remark.contains("（")) {
                                remark = remark.substring(0, remark.lastIndexOf("（"));
                            }
                            holder.card_txt.setText(remark);
                        } else {
                            holder.card_txt.setText("");
                        }

                    } else {
                        holder.card_txt.setText("");
                    }
                } else {
                    holder.card_txt.setText("");
                }
            } else {
                holder.card_txt.setText("");
            }
        }

        String bankName = dataBean.getBankName();
        // Clearing the image first means that a recycled row whose bank name is empty or matches
        // no substring shows no logo instead of the previous card's logo.
        holder.face.setImageDrawable(null);
        if (Is.isNoEmpty(bankName)) {

            // The checks run in order and the first substring found wins, so moving a shorter
            // substring above a longer one that contains it would change which logo is picked. Two
            // pairs of different substrings lead to the same drawable names.
            if (bankName.contains("招商银行")){
                // Every branch follows the same pattern: a fixed prefix plus "_cx" when
                // mCheckState is 1, or "_xy" otherwise, resolved as a drawable through MResource.
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "zs_cx" : "zs_xy"));
            }else if (bankName.contains("中国银行")){
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "zg_cx" : "zg_xy"));
            }else if (bankName.contains("光大银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gd_cx" : "gd_xy"));
            }else if (bankName.contains("广发银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gf_cx" : "gf_xy"));
            }else if (bankName.contains("广东发展银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gf_cx" : "gf_xy"));
            }else if (bankName.contains("工商银行")){
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gs_cx" : "gs_xy"));
            }else if (bankName.contains("华夏银行")){
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hx_cx" : "hx_xy"));
            }else if (bankName.contains("建设银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "js_cx" : "js_xy"));
            }else if (bankName.contains("交通银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jt_cx" : "jt_xy"));
            }else if (bankName.contains("民生银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "ms_cx" : "ms_xy"));
            }else if (bankName.contains("农业银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "ny_cx" : "ny_xy"));
            }else if (bankName.contains("平安银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "pa_cx" : "pa_xy"));
            }else if (bankName.contains("浦东发展")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "pf_cx" : "pf_xy"));
            }else if (bankName.contains("浦发银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "pf_cx" : "pf_xy"));
            }else if (bankName.contains("广州银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gz_cx" : "gz_xy"));
            }else if (bankName.contains("兴业银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "xy_cx" : "xy_xy"));
            }else if (bankName.contains("中信银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "zx_cx" : "zx_xy"));
            }else if (bankName.contains("北京银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "bj_cx" : "bj_xy"));
            }else if (bankName.contains("东莞银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "dg_cx" : "dg_xy"));
            }else if (bankName.contains("邮政")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "yz_cx" : "yz_xy"));
            }else if (bankName.contains("包商")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "bs_cx" : "bs_xy"));
            }else if (bankName.contains("鄞州")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jz_cx" : "jz_xy"));
            }else if (bankName.contains("宁波银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "lb_cx" : "lb_xy"));
            }else if (bankName.contains("上海银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "sh_cx" : "sh_xy"));
            }else if (bankName.contains("泰隆")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "tl_cx" : "tl_xy"));
            }else if (bankName.contains("台州银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "tz_cx" : "tz_xy"));
            }else if (bankName.contains("贵阳银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gy_cx" : "gy_xy"));
            }else if (bankName.contains("安徽省农村信用社")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "ans_cx" : "ans_xy"));
            }else if (bankName.contains("北京农村商业银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "bns_cx" : "bns_xy"));
            }else if (bankName.contains("大连银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "dl_cx" : "dl_xy"));
            }else if (bankName.contains("东莞农村商业银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "dns_cx" : "dns_xy"));
            }else if (bankName.contains("福建省农村信用社")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "fnx_cx" : "fnx_xy"));
            }else if (bankName.contains("广西农村信用社")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gnx_cx" : "gnx_xy"));
            }else if (bankName.contains("广州农村商业银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gns_cx" : "gns_xy"));
            }else if (bankName.contains("哈尔滨银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "heb_cx" : "heb_xy"));
            }else if (bankName.contains("海南省农村信用社")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hnx_cx" : "hnx_xy"));
            }else if (bankName.contains("邯郸市商业银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hs_cx" : "hs_xy"));
            }else if (bankName.contains("汉口银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hk_cx" : "hk_xy"));
            }else if (bankName.contains("杭州银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hz_cx" : "hz_xy"));
            }else if (bankName.contains("恒丰银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hf_cx" : "hf_xy"));
            }else if (bankName.contains("徽商银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hsy_cx" : "hsy_xy"));
            }else if (bankName.contains("吉林农村信用社")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jl_cx" : "jl_xy"));
            }else if (bankName.contains("吉林银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jly_cx" : "jly_xy"));
            }else if (bankName.contains("江苏省农村信用社")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jnx_cx" : "jnx_xy"));
            }else if (bankName.contains("江苏银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jsy_cx" : "jsy_xy"));
            }else if (bankName.contains("昆仑银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "kl_cx" : "kl_xy"));
            }else if (bankName.contains("柳州银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "lz_cx" : "lz_xy"));
            }else if (bankName.contains("龙江银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "lj_cx" : "lj_xy"));
            }else if (bankName.contains("南京银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "nj_cx" : "nj_xy"));
            }else if (bankName.contains("厦门银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "xm_cx" : "xm_xy"));
            }else if (bankName.contains("上海农商银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "sn_cx" : "sn_xy"));
            }else if (bankName.contains("天津银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "tj_cx" : "tj_xy"));
            }else if (bankName.contains("乌海银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "wh_cx" : "wh_xy"));
            }else if (bankName.contains("云南省农村信用社")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "yn_cx" : "yn_xy"));
            }else if (bankName.contains("浙江省农村信用社")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "zj_cx" : "zj_xy"));
            }else if (bankName.contains("浙商银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "zsy_cx" : "zsy_xy"));
            }else if (bankName.contains("重庆农村商业银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "cq_cx" : "cq_xy"));
            }else if (bankName.contains("重庆银行")) {
                holder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "cqy_cx" : "cqy_xy"));
            }

        }
        return view;
    }


    /**
     * Holds the child views found once at inflation time, so rebinding a recycled row only sets
     * values. card_type is never assigned here, and edit_layout, card_layout and checkbox are
     * looked up but not bound in getView.
     */
    class ViedHolder {
        TextView card_no, card_type, card_txt;
        ImageView img, face;
        LinearLayout edit_layout;
        RelativeLayout card_layout;
        CheckBox checkbox;
    }


}
