/*
 * Lists the member's card verification entries returned by queryBankCards in a pull-to-refresh
 * list. On creation, the FLAG_GO_IDENTITY extra decides between starting page 85 for a result and
 * loading the list directly. Creation, pull-to-refresh and every returned activity result all
 * reload through loadCards. IdentifyCardsTask queries by member id, and its result code decides
 * whether the list is shown, hidden, or replaced by an invalid-token handling or a message toast.
 */
package com.lanlador.paysdk.ui.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.adapter.CardIdentifyAdapter;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.util.LogUtil;
import com.lanlador.paysdk.framework.beans.CardIdentifyInfo;
import com.lanlador.paysdk.framework.beans.IdentifyCardResult;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.net.NetTask;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.widget.dialog.LoadingTask;
import com.lanlador.paysdk.widget.view.ScrollUpdateListView;

import java.util.ArrayList;

public class CardIdentityListActivity extends ExActivity implements View.OnClickListener,
        ScrollUpdateListView.OnRefreshListener {

    private static final String TAG = "CardIdentityListActivity";

    private TextView titleText;
    private ImageView backImage;
    private TextView buyText;

    private ScrollUpdateListView listView;
    private CardIdentifyAdapter adapter;
    private LinearLayout noDataLayout;
    private LinearLayout addLayout;

    private NetTask loadTask;

    /**
     * Stays false when the extra is absent, so the list loads straight away.
     */
    private boolean goIdentity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_identity_list_paysdk);
        Bundle b = getIntent().getExtras();
        if (b.containsKey("FLAG_GO_IDENTITY")) {
            goIdentity = b.getBoolean("FLAG_GO_IDENTITY");
        }
        initViews();
        // When true, nothing is loaded here; the list loads once the started page returns, through
        // onActivityResult.
        if (goIdentity) {
            UiEnvService.getInstance().startPageForResult(85, null, 0);
        } else {
            loadCards();
        }
    }

    private void initViews() {
        titleText = ((TextView) findViewById(R.id.tv_title));
        titleText.setText("认证列表");
        Bundle b = getIntent().getExtras();
        // A title extra, if present, replaces the default title.
        if (b != null) {
            if (b.containsKey("title")) {
                titleText.setText(b.getString("title"));
            }
        }
        listView = (ScrollUpdateListView) findViewById(R.id.lvCard);
        adapter = new CardIdentifyAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        buyText = (TextView) findViewById(R.id.tv_buy);
        buyText.setVisibility(View.INVISIBLE);
        buyText.setOnClickListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.noData);
        addLayout = (LinearLayout) findViewById(R.id.layout_add);
        addLayout.setOnClickListener(this);

    }

    private void loadCards() {

        // Each call starts a new task; the result is handled in IdentifyCardsTask.handleResult.
        new IdentifyCardsTask(CardIdentityListActivity.this).executeFast(new Void[0]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.tv_buy) {
            // Started for a result, so returning from page 81 reloads the list.
            UiEnvService.getInstance().startPageForResult(81, null, 0);
        } else if (v.getId() == R.id.layout_add) {
            Bundle b = new Bundle();
            b.putBoolean("FLAG_GO_IDENTITY", false);
            b.putString("title", "信用卡认证");
            UiEnvService.getInstance().startPage(85, b);
        }
    }

    @Override
    public void onRefresh(View view) {
        // Reuses the normal load path and calls onRefreshComplete straight after starting it.
        loadCards();
        listView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request code and result code, including a cancelled page.
        loadCards();

    }


    private void showList() {
        listView.setVisibility(View.VISIBLE);
        // Showing the list also hides the no-data layout.
        noDataLayout.setVisibility(View.GONE);
    }

    private void hideList() {
        // Only the list is hidden; the no-data layout keeps whatever visibility it had.
        listView.setVisibility(View.GONE);
    }


    private class IdentifyCardsTask extends LoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return queryCards((Void[]) params);
        }

        @Override
        public void doStuffWithResult(Object result) {
            handleResult((IdentifyCardResult) result);
        }

        public IdentifyCardsTask(Activity context) {
            super(context);
        }

        public IdentifyCardResult queryCards(Void... params) {
            return AppEnvService.getInstance().apiService
                    .queryBankCards(String.valueOf(AppEnvService.getInstance().user.getMemberId()));
        }

        public void handleResult(IdentifyCardResult result) {
            // A null result or code -1 is treated as a load failure: the list is hidden and a
            // toast is shown.
            if (result == null || result.code == -1) {
                hideList();
                UiEnvService.getInstance().showToast(CardIdentityListActivity.this,
                        CardIdentityListActivity.this.getString(R.string.load_fail_paysdk));
            } else {
                LogUtil.log(TAG, (Object) result.toString());

                // Code 0 fills the list only when at least one entry came back, code 29 goes to
                // invalid-token handling, and any other code shows the server's msg.
                if (result.code == 0) {
                    ArrayList<CardIdentifyInfo> list = (ArrayList<CardIdentifyInfo>) result.getCardInfoList();
                    if (list != null && list.size() > 0) {
                        adapter.setList(list);
                        showList();
                    } else {
                        hideList();
                    }
                } else if (result.code == 29) {
                    hideList();
                    ErrorHandler.handleRetCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
                } else {
                    UiEnvService.getInstance().showToast(CardIdentityListActivity.this, result.msg);
                    hideList();
                }
            }
        }
    }

}
