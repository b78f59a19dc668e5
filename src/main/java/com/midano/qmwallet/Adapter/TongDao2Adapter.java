/*
 * Binds each TongDaoOutBean.DataBean record into a reused row view, through a ViewHolder that
 * caches the row's child views in the row's tag. getView first reads the record's card details and
 * enable flag to set the bank-name strip and the row background. Then, when the record carries a
 * merchant pass, it fills the logo, amount range, trading hours, note, and the name and rate
 * parsed from the remark. setData swaps the whole list and triggers a redraw.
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

import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.utils.MResource;

import java.util.List;

public class TongDao2Adapter extends BaseAdapter {

    /**
     * The list is held by reference and read directly by getCount and getItem, so it must not be
     * null, and changes to it show only after notifyDataSetChanged.
     */
    private List<TongDaoOutBean.DataBean> infoBeanList;
    private LayoutInflater inflater;
    private Context context;

    public TongDao2Adapter(List<TongDaoOutBean.DataBean> infoBeanList, Context context) {
        this.infoBeanList = infoBeanList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and asks the attached list view to query getCount and getView
     * again.
     */
    public void setData(List<TongDaoOutBean.DataBean> infoBeanList) {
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
        // The position doubles as the id, so an id names a slot rather than a record, and it may
        // point to a different record after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list view offers no recycled view; the holder stored as
        // the tag lets later binds skip the findViewById lookups.
        if (convertView == null){
            convertView = inflater.inflate(MResource.getIdByName(context, "layout", "item_tongdao2"), null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "title"));
            holder.rate = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "rate"));
            holder.des = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "des"));
            holder.bz_content = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "bz_content"));
            holder.lab_layout = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "lab_layout"));
            holder.logo = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "logo"));
            holder.mine_layout = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "mine_layout"));
            holder.time = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "time"));
            holder.card_layout = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "card_layout"));
            holder.card = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "card"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // infoBean may be null; merchantPass then stays null, which sends the second half of the
        // method to its clearing branch.
        TongDaoOutBean.DataBean infoBean = infoBeanList.get(position);
        TongDaoOutBean.MerchantPassBean merchantPass = null;
        if (infoBean != null){
            merchantPass = infoBean.getMerchantPass();
            TongDaoOutBean.CardDetail cardDetail = infoBean.getCardDetail();
            // The bank strip is shown only when card details exist and carry a non-empty bank
            // name; in every other case it is hidden.
            if (cardDetail != null){
                String bankName = "";
                if (!TextUtils.isEmpty(cardDetail.getBankName())){
                    bankName = cardDetail.getBankName();
                }
                if (TextUtils.isEmpty(bankName)){
                    holder.card_layout.setVisibility(View.GONE);
                }else {
                    holder.card.setText(bankName);
                    holder.card_layout.setVisibility(View.VISIBLE);
                }
            }else {
                holder.card_layout.setVisibility(View.GONE);
            }

            int enable = infoBean.getEnable();
            // Any enable value other than 1 greys the row with #e7e7e7, and 1 gives white; the
            // background is set on every path so a recycled grey row is reset.
            if (enable != 1){
                holder.mine_layout.setBackgroundColor(Color.parseColor("#e7e7e7"));
            }else {
                holder.mine_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }else {
            holder.mine_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.card_layout.setVisibility(View.GONE);
        }

        if (merchantPass != null){

            // The pay type is compared first with two string resources and then with literal
            // codes, and K0 and Y0 share the icon_yinlian_1 drawable; equals is called on the
            // known value, so a null payType matches nothing.
            String payType = merchantPass.getPayType();
            //按支付方式显示图标
            if (context.getResources().getString(MResource.getIdByName(context,"string","home_wx_Z0")).equals(payType)){
                holder.logo.setImageResource(MResource.getIdByName(context,"drawable","icon_wx_show"));
            }else if(context.getResources().getString(MResource.getIdByName(context,"string","home_zfb_AO")).equals(payType)){
                holder.logo.setImageResource(MResource.getIdByName(context,"drawable","icon_zfb_show"));
            }else if("K0".equals(payType)){
                holder.logo.setImageResource(MResource.getIdByName(context,"drawable","icon_yinlian_1"));
            }else if("Q0".equals(payType)){
                holder.logo.setImageResource(MResource.getIdByName(context,"drawable","icon_qq_show"));
            }else if("J0".equals(payType)){
                holder.logo.setImageResource(MResource.getIdByName(context,"drawable","icon_jd_show"));
            }else if("Y0".equals(payType)){
                holder.logo.setImageResource(MResource.getIdByName(context,"drawable","icon_yinlian_1"));
            }
            String des = "";
            // The range text is built only when the maximum is strictly above the minimum; equal
            // limits, or a maximum below the minimum, leave des empty.
            if (merchantPass.getSingleMaxMoney() > merchantPass.getSingleMinMoney()){
                des = "消费金额："+merchantPass.getSingleMinMoney() + "-" +  merchantPass.getSingleMaxMoney()+"  ";
            }
            holder.des.setText(des);

            String time = "";
            if (!TextUtils.isEmpty(merchantPass.getStartTime()) && !TextUtils.isEmpty(merchantPass.getEndTime())){
                String startTime = merchantPass.getStartTime();
                String endTime = merchantPass.getEndTime();
                // Both timestamps need at least 19 characters before substring(11,19) is taken;
                // for a value laid out as yyyy-MM-dd HH:mm:ss this keeps the HH:mm:ss part.
                // Shorter values leave the time text empty.
                if (startTime.length() > 18 && endTime.length() > 18){
                    startTime = startTime.substring(11,19);
                    endTime = endTime.substring(11,19);
                    time = "交易时间："+startTime+"-"+endTime;
                }
            }
            holder.time.setText(time);

            // The payUrl field is shown as note text, not opened as a link, and an empty value
            // hides the note layout.
            String payUrl = merchantPass.getPayUrl();
            //备注
            if (!TextUtils.isEmpty(payUrl)){
                holder.lab_layout.setVisibility(View.VISIBLE);
                holder.bz_content.setText("备注："+payUrl);
            }else {
                holder.lab_layout.setVisibility(View.GONE);
            }
            //名称与费率
            if (!TextUtils.isEmpty(merchantPass.getRemark())){
                // The remark is split on the full-width semicolon; the first part gives the name
                // and the second gives the rate.
                String[] split = merchantPass.getRemark().split("；");
                if (split != null){

                    if (split.length > 0 && !TextUtils.isEmpty(split[0])){
                        //名称
                        String s = split[0];
                        // Name trimming cuts at the last | and then at the last full-width opening
                        // bracket, so Name（x）|y becomes Name（x） and then Name.
                        if (s.contains("|")){
                            s = s.substring(0,s.lastIndexOf("|"));
                        }
                        if (s.contains("（")){
                            s = s.substring(0,s.lastIndexOf("（"));
                        }
                        holder.title.setText(s);
                    }

                    if (split.length > 1 ){
                        String rate = "";
                        if(!TextUtils.isEmpty(split[1])){
                            // Spaces are removed. If the first character is then an opening
                            // bracket of either width, both the first and last characters are
                            // dropped, so （0.6%） becomes 0.6%. A one-character rate is kept as it
                            // is.
                            rate = split[1].replace(" ","");
                            if (rate.length() > 1){
                                String substring = rate.substring(0,1);
                                if (substring.equals("（") || substring.equals("(")){
                                    rate = rate.substring(1,rate.length()-1);
                                }
                            }
                        }
                        holder.rate.setText(rate);
                    }
                }else {
                    holder.title.setText("");
                    holder.rate.setText("");
                    holder.des.setText("");
                    holder.lab_layout.setVisibility(View.GONE);
                }
            }else {
                // An empty remark, like a missing merchant pass below, clears the name, rate and
                // amount text and hides the note layout.
                holder.title.setText("");
                holder.rate.setText("");
                holder.des.setText("");
                holder.lab_layout.setVisibility(View.GONE);
            }
        }else {
            holder.title.setText("");
            holder.rate.setText("");
            holder.des.setText("");
            holder.lab_layout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds one row's child views, so getView looks them up once per inflated row and reuses them
     * on every later bind.
     */
    class ViewHolder{
        TextView title;//名称
        TextView rate;//费率
        TextView des;//金额
        TextView bz_content;//备注
        LinearLayout lab_layout;//备注的布局
        ImageView logo;//logo
        RelativeLayout mine_layout;//整个item的布局
        TextView time;//交易时间
        LinearLayout card_layout;//银行卡的布局
        TextView card;//银行名称
    }
}
