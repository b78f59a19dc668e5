/*
 * Shows two parallel lists, labels and image resource ids, as rows, pairing each label with the
 * image at the same index. The row count comes from mTxts alone, so mImgs must hold at least as
 * many entries.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.utils.MResource;

import java.util.List;

public class TiEBaoDianAdapter extends BaseAdapter {
    private Context mContext;
    List<String> mTxts;
    List<Integer> mImgs;
    public TiEBaoDianAdapter( Context context, List<String> mTxts, List<Integer> mImgs ) {
        mContext = context;
        this.mTxts = mTxts;
        this.mImgs = mImgs;
    }
    @Override
    public int getCount() {
        return mTxts.size();
    }
    @Override
    public Object getItem(int position) {
        return mTxts.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null){
            mHolder = new ViewHolder();
            // A new inflater is fetched from the context each time a row is created, since the
            // class keeps none as a field.
            convertView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, R.layout.class.getSimpleName(), "item_tebd"), null);
            mHolder.mImag = (ImageView) convertView.findViewById(MResource.getIdByName(mContext,R.id.class.getSimpleName(), "img"));
            mHolder.mTxt = (TextView) convertView.findViewById(MResource.getIdByName(mContext,R.id.class.getSimpleName(), "text"));
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Each image entry is a drawable resource id, and setting it on every bind replaces the
        // image left in a recycled row.
        mHolder.mImag.setImageResource(mImgs.get(position) );
        mHolder.mTxt.setText(mTxts.get(position));
        return convertView;
    }
    class ViewHolder{
        private ImageView mImag;
        private TextView mTxt;
    }
}
