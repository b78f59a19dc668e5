/*
 * Agent booking screen that shows a prompt followed by the service phone number, with only the
 * number coloured. Tapping the text opens a confirmation dialog: the confirm button dials the
 * number and closes the dialog, and the cancel button only closes it.
 */
package com.midano.qmwallet.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;

/**
 * 预约代理
 *
 */
public class CarHandDaiLi extends BaseActivity {
    private Context mContext;
    private TextView mPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(MResource.getIdByName(this,"layout","activity_carhanddaili"));
        setTitle(getResources().getString(MResource.getIdByName(this,"string","daili")),"",true);
        initView();
        initData();
    }

    /**初始化View*/
    private void initView(){
        mPhone = (TextView)findViewById(MResource.getIdByName(this,"id","phone"));
        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPhone();
            }
        });
    }

    /**初始化数据*/
    private void initData(){
        String s = "预约代理请拨打";
        String s1 = getResources().getString(MResource.getIdByName(this,"string","tip_my_service_businessphone"));
        // Colours only the number: the prompt is 7 characters, so the colour covers indices 7 up
        // to 7 plus the number's length.
        CommonUtils.setDifferentColorText(this,mPhone,MResource.getIdByName(this,"color","colorPrimary"),s.length(),s.length()+s1.length(),s+s1);
    }

    /**拨打电话*/
    private void playPhone() {
        // Layout ids are resolved by name, including cotent and cancle as they stand in the
        // layout.
        final Dialog dialog = DialogUtils.showDialogNoTitle(CarHandDaiLi.this, MResource.getIdByName(CarHandDaiLi.this, "layout", "dialog_normal"), false);
        TextView sure = dialog.findViewById(MResource.getIdByName(CarHandDaiLi.this, "id", "sure"));
        TextView cancle = dialog.findViewById(MResource.getIdByName(CarHandDaiLi.this, "id", "cancle"));
        TextView content = dialog.findViewById(MResource.getIdByName(CarHandDaiLi.this, "id", "cotent"));
        content.setText("确认拨打电话么");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read again from resources rather than from mPhone, so the prompt
                // text is never dialled.
                CommonUtils.playPhone(mContext,getResources().getString(MResource.getIdByName(mContext,"string","tip_my_service_businessphone")));
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
