/*
 * Shows an agreement text. It inflates a layout with one TextView, picks a text asset from the
 * hosting Activity's type extra, and reads that whole asset as UTF-8 into the TextView.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.ViewHelper;

import java.io.IOException;
import java.io.InputStream;

public class UserAgreementView extends BaseView {
    private View mView;
    private TextView mTextView;
    private LayoutInflater mInflater = LayoutInflater.from(mContext);

    public UserAgreementView(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        // mContext must be an Activity, since initData casts it to read the launching Intent.
        mView = mInflater.inflate(R.layout.activity_user_agreement, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mTextView = ViewHelper.findView(mView, R.id.textview);
    }

    private void initData() {
        String title = "";
        // Type 2 picks the miyuanyinsi asset; type 1, a missing extra (default 0) or any other
        // value falls to miyuan.
        switch (((Activity)mContext).getIntent().getIntExtra("type", 0)) {
            case 2:
                title = "miyuanyinsi";
                break;
            default:
                case 1:
                title = "miyuan";
                break;

        }
        try {
            InputStream is = mContext.getAssets().open(title + ".txt");
            // The buffer is sized from available() and filled with a single read.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String text = new String(buffer, "utf-8");
            mTextView.setText(text);
        } catch (IOException e) {
            // If opening or reading fails, the trace is printed and the TextView keeps its layout
            // text.
            e.printStackTrace();
        }
    }
}
