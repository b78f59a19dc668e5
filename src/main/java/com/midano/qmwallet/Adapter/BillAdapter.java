/*
 * Renders transaction records as list rows using a view holder: child views are looked up once per
 * inflated row, stored in the tag and reused on recycling. Each getView call sets the row's fields
 * from the item at that position. It chooses an icon from the type code, status texts from the
 * order state and pay type, and a fee line built from rate and routing. Most view ids and
 * drawables are resolved by name through MResource at run time, and a few through R directly.
 * setData swaps the backing list and asks the list to redraw.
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
import com.midano.qmwallet.bean.MyBillOutBean;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class BillAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<MyBillOutBean.Item> mList;

    public BillAdapter(Context context, ArrayList<MyBillOutBean.Item> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference rather than copying it. The list must not be null, because
     * getCount reads its size.
     */
    public void setData(ArrayList<MyBillOutBean.Item> list) {
        mList = list;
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

        ViewHolder holder;
        // A null view means no recycled row is available, so a new one is inflated and its child
        // views are cached in a holder; otherwise the holder comes from the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_bill, null);
            holder = new ViewHolder();

            holder.jyls_img = (ImageView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "jyls_img"));
            holder.title = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "title"));
            holder.jyls_money = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "jyls_money"));
            holder.jyls_pay_success = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "jyls_pay_success"));
            holder.tixian_status = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "tixian_status"));
            holder.rate_txt = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "rate_txt"));
            holder.order = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "order"));
            holder.time = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "time"));
            holder.card = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "card"));

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null item is handled in the final branch instead of being skipped.
        MyBillOutBean.Item item = mList.get(i);
        if (item != null) {
            // The prefix alone is six characters, so a length above 6 means a bank name was
            // appended. With no bank name, the card line is hidden instead of showing a bare
            // label.
            StringBuilder cardInfo = new StringBuilder("到账结算卡:");
            if (!TextUtils.isEmpty(item.getBankName())) {
                String nameTmp = item.getBankName();
                cardInfo.append(nameTmp);
            }
            if (!TextUtils.isEmpty(cardInfo.toString()) && cardInfo.length() > 6) {
                holder.card.setVisibility(View.VISIBLE);
                holder.card.setText(cardInfo.toString());
            } else {
                holder.card.setVisibility(View.GONE);
            }
            // Each known type code maps to one drawable, and K0 and Y0 share the same icon; an
            // unknown or empty code gets the error icon.
            if (!TextUtils.isEmpty(item.getType())) {
                if ("Z0".equals(item.getType())) {
                    holder.jyls_img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_wx_show"));
                } else if ("A0".equals(item.getType())) {
                    holder.jyls_img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_zfb_show"));
                } else if ("K0".equals(item.getType())) {
                    holder.jyls_img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_yinlian_1"));
                } else if ("Y0".equals(item.getType())) {
                    holder.jyls_img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_yinlian_1"));
                } else if ("Q0".equals(item.getType())) {
                    holder.jyls_img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_qq_show"));
                } else if ("J0".equals(item.getType())) {
                    holder.jyls_img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_jd_show"));
                } else if ("MP".equals(item.getType())) {
                    holder.jyls_img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_mpos_td"));
                } else if ("FS".equals(item.getType())) {
                    holder.jyls_img.setImageResource(R.drawable.icon_fs_trans);
                } else if ("N0".equals(item.getType())) {
                    holder.jyls_img.setImageResource(R.drawable.icon_nfc_trans);
                } else if ("SP".equals(item.getType())) {
                    holder.jyls_img.setImageResource(R.drawable.icon_mpos_td);
                } else {
                    holder.jyls_img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_img_erro"));
                }
            } else {
                holder.jyls_img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_img_erro"));
            }
            if (!TextUtils.isEmpty(item.getGoodsName())) {
                holder.title.setText(item.getGoodsName());
            } else {
                holder.title.setText("");
            }
            // Always shows two decimals, so 12.5 becomes "¥12.50". String.format uses the default
            // locale, so the decimal mark follows it.
            holder.jyls_money.setText("¥" + String.format("%.2f", item.getTransMoney()));
            String time = item.getTransDate();
            if (TextUtils.isEmpty(time)) {
                holder.time.setText("");
            } else {
                StringBuilder builder = new StringBuilder("");
                builder.append(time);
                holder.time.setText(builder.toString());
            }
            // Only the exact state "00000" counts as success. Any other non-empty state shows the
            // failure text, and an empty state clears the field.
            if (!TextUtils.isEmpty(item.getOrderState())) {
                if (item.getOrderState().equals("00000")) {
                    holder.jyls_pay_success.setText("支付成功");
                } else {
                    holder.jyls_pay_success.setText("交易失败");
                }
            } else {
                holder.jyls_pay_success.setText("");
            }

            // Pay types "1" and "2" each get a settlement label; any other value clears the text
            // so a recycled row does not keep an old label.
            if (!TextUtils.isEmpty(item.getPayType())) {
                if ("1".equals(item.getPayType())) {
                    holder.tixian_status.setText("D+0提现");
                } else if ("2".equals(item.getPayType())) {
                    holder.tixian_status.setText("T+1提现");
                } else {
                    holder.tixian_status.setText("");
                }
            } else {
                holder.tixian_status.setText("");
            }

            // Built in two steps: a percentage when rate is positive, then a fixed amount when
            // routing is positive. Rate 0.6 with routing 2.9 gives "费率：0.60%+2元", because the cast
            // to int drops the fraction. Routing alone gives "费率：2元", and neither value leaves an
            // empty line.
            String rate = "";
            if (item.getRate() > 0) {
                rate = "费率：" + String.format("%.2f", item.getRate()) + "%";
            }
            if (item.getRouting() > 0) {
                int routing = (int) item.getRouting();
                if (!TextUtils.isEmpty(rate)) {
                    rate += "+" + routing + "元";
                } else {
                    rate = "费率：" + routing + "元";
                }
            }
            holder.rate_txt.setText(rate);

            if (!TextUtils.isEmpty(item.getOrderNo())) {
                holder.order.setText("订单号:" + item.getOrderNo());
            } else {
                holder.order.setText("");
            }
        } else {
            // A null item still resets the reused views, so data from a previous row does not
            // show.
            holder.card.setVisibility(View.GONE);
            holder.title.setText("");
            holder.time.setText("");
            holder.jyls_money.setText("¥0.00");
            holder.order.setText("");
            holder.jyls_pay_success.setText("");
            holder.rate_txt.setText("");

            holder.jyls_img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_img_erro"));
        }

        return view;
    }

    /**
     * Holds the child views of one row so they are found once per inflation rather than on every
     * bind.
     */
    class ViewHolder {
        ImageView jyls_img;
        TextView title;
        TextView time;
        TextView order;
        TextView card;
        TextView jyls_money;
        TextView jyls_pay_success;
        TextView tixian_status;
        TextView rate_txt;
    }
}
