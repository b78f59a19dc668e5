/*
 * A lazily created singleton that starts a payment flow: pay opens ProcessActivity in a new task
 * with the trade module as an extra, then hands the listener to that activity through a static
 * setter. Only the application context of the first caller is kept.
 */
package com.pos.fuyu;

import android.content.Context;
import android.content.Intent;

import com.pos.fuyu.activity.ProcessActivity;
import com.pos.fuyu.listener.PosPayListener;
import com.pos.fuyu.module.TradeModule;

public class PosTool {
    private static PosTool posTool = null;
    private static Context mContext = null;
    private PosTool(Context context){
        mContext = context.getApplicationContext();
    }
    /**
     * The first call's context fixes the stored application context, and later calls reuse it
     * whatever context they pass.
     */
    public static PosTool get(Context context){
        if(posTool == null){
            posTool = new PosTool(context);
        }
        return posTool;
    }

    public void pay(TradeModule module, PosPayListener listener){
        Intent i = new Intent(mContext, ProcessActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // putExtra accepts the module only because TradeModule is Serializable or Parcelable, so
        // it reaches the activity as a copy, not the caller's object.
        i.putExtra("module",module);
        mContext.startActivity(i);
        ProcessActivity.setPosPayListener(listener);
    }
}
