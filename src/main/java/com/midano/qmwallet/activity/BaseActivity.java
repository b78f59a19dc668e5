/*
 * Base for screens that share a title bar with a return button, a title, and right-side text and
 * icon. Views are looked up by resource name through MResource, and a click on the return button
 * finishes the activity.
 */
package com.midano.qmwallet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.midano.qmwallet.utils.MResource;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    public TextView mTitle;
    public ImageView mRightIcon;
    public TextView mRightTitle;

    public RelativeLayout mReturn;

    /**
     * All four views are fetched here, so this must be called after setContentView, and the public
     * fields stay null until it runs.
     */
    public void setTitle(String title, String rightTitle, boolean hasReturn) {
        mReturn = findViewById(MResource.getIdByName(this, "id", "left_return"));
        mTitle = findViewById(MResource.getIdByName(this, "id", "title"));
        mRightTitle = findViewById(MResource.getIdByName(this, "id", "right_title"));
        mRightIcon = findViewById(MResource.getIdByName(this, "id", "right_icon"));

        mTitle.setText(title);

        mRightTitle.setText(rightTitle);

        // When hasReturn is false the return button is hidden and gets no listener.
        if (hasReturn) {
            mReturn.setVisibility(View.VISIBLE);
            mReturn.setOnClickListener(this);
        } else {
            mReturn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id is resolved by name on every click; subclasses that override onClick must call
        // super to keep this finish behaviour.
        if (id == MResource.getIdByName(this, "id", "left_return")) {
            finish();
        }
    }
}
