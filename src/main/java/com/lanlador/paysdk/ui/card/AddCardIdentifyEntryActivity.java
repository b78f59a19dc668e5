/*
 * Collects a bank card number, typed or filled in from the swipe page, and submits it for
 * magnetic-stripe card verification. While the user types, addSpaceFormatter groups the digits in
 * blocks of four, and a second watcher enables the next-step view only for 13 to 19 digits once
 * spaces are removed. The next-step click checks these rules again and runs CardIdentifyTask,
 * which sends the number and the member id to checkBankCard. From verifyType, status and sgsiCode,
 * the task then either shows the shared dialog or opens a follow-up page. A swipe result arrives
 * in onActivityResult: a chip card gets a dialog that leaves the page on confirm, and a stripe
 * card fills the field and is submitted at once.
 */
package com.lanlador.paysdk.ui.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.beans.BankCardInfo;
import com.lanlador.paysdk.framework.beans.CardIdentifyResult;
import com.lanlador.paysdk.framework.core.AppConstants.ActionType;
import com.lanlador.paysdk.framework.core.AppConstants.AgreementType;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.widget.dialog.LoadingTask;
import com.lanlador.paysdk.widget.view.EditTextWithClear;

public class AddCardIdentifyEntryActivity extends ExActivity implements View.OnClickListener {

    private EditTextWithClear cardNumberEdit;
    private TextView swipeText, nextStepView;
    /**
     * A single dialog, built once in initDialog and reused; showDialog2 rewrites its message,
     * button text and click action before each show.
     */
    private Dialog dialog;
    private TextView messageText, confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_card_identify_entry_paysdk);
        initViews();
    }

    /**
     * Wires all views on the page; the final two calls request the swipe page and then build the
     * dialog, in that order.
     */
    private void initViews() {
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
        TextView right = (TextView) findViewById(R.id.tv_buy);
        right.setText("认证列表");
        right.setVisibility(View.GONE);
        // This view is set to GONE, but it keeps a listener: without a non-empty token it passes
        // the invalid-token code to ErrorHandler instead of starting page 80.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppEnvService.getInstance().user.getToken() == null || AppEnvService.getInstance().user.getToken().length() == 0) {
                    ErrorHandler.handleRetCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
                } else {
                    Bundle b = new Bundle();
                    b.putBoolean("FLAG_GO_IDENTITY", false);
                    b.putString("title", "信用卡认证");
                    UiEnvService.getInstance().startPage(80, b);
                }
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("信用卡认证");

        cardNumberEdit = (EditTextWithClear) findViewById(R.id.ed_cardofnumber_1);
        swipeText = (TextView) findViewById(R.id.tv_shuaka);
        swipeText.setOnClickListener(this);
        nextStepView = (TextView) findViewById(R.id.tv_nextStep);
        // The tag mirrors the enabled state and starts as false; onClick casts it to Boolean, so
        // it must always be set before the next-step view can be clicked.
        nextStepView.setTag(false);

        // The formatter is registered before the length watcher, so for each edit the text is
        // regrouped first and its length is checked after.
        addSpaceFormatter(cardNumberEdit);
        cardNumberEdit.setClearIconVisible(false);

        swipeText.setOnClickListener(this);
        nextStepView.setOnClickListener(this);

        // Enables the next step only for card numbers of 13 to 19 digits
        cardNumberEdit.addTextChangedListener(new TextWatcher() {

            String str;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Spaces are stripped before counting, so only the digits decide whether the next
                // step is enabled.
                if (s.toString().trim().contains(" ")) {
                    str = s.toString().trim().replaceAll(" ", "");
                } else {
                    str = s.toString().trim();
                }

                // Accepts 13 to 19 characters; for example, "1234 5678 9012 3" strips to 13 digits
                // and enables the step, while 12 or 20 digits disable it.
                if ((str.length() > 0 && str.length() > 12 && str.length() < 20)) {
                    nextStepView.setTag(true);
                    nextStepView.setEnabled(true);

                } else {
                    nextStepView.setTag(false);
                    nextStepView.setEnabled(false);
                }
            }
        });

        ((TextView) findViewById(R.id.tv_agree)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("title", "信用卡认证协议");
                b.putString("url", AgreementType.URL_YINHANGKARENZHENG.getRuleUrl());
                UiEnvService.getInstance().startPage(68, b);
            }
        });

        TextView tv_bottom_tip = (TextView) findViewById(R.id.tv_bottom_tip);
        tv_bottom_tip.setText("我想刷卡识别卡号");
        tv_bottom_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putSerializable("FLAG_SWIPE", ActionType.TYPE_GET_CARDNUMBER);
                // Sends the same request as the swipe click, and the card comes back through
                // onActivityResult under request code 274.
                UiEnvService.getInstance().startPageForResult(35, b, 274);
            }
        });
        ImageView img_tip = (ImageView) findViewById(R.id.img_bottom_tip);
        img_tip.setImageResource(R.drawable.arrow_up_paysdk);
        img_tip.setVisibility(View.VISIBLE);

        // Simulates a tap on the swipe text, so the swipe page is requested as soon as the page is
        // created.
        onClick(swipeText);
        // The dialog has to exist before onActivityResult or CardIdentifyTask can call
        // showDialog2.
        initDialog();
    }

    private void initDialog() {

        dialog = new Dialog(AddCardIdentifyEntryActivity.this, R.style.Transparent_paysdk);
        View dialView = View.inflate(AddCardIdentifyEntryActivity.this, R.layout.dial_dialog_paysdk, null);
        dialView.findViewById(R.id.title).setVisibility(View.GONE);
        messageText = (TextView) dialView.findViewById(R.id.message_desription);
        dialView.findViewById(R.id.mul_bt).setVisibility(View.GONE);
        dialView.findViewById(R.id.btn_go).setVisibility(View.VISIBLE);
        confirmButton = (Button) dialView.findViewById(R.id.btn_go);

        dialog.setContentView(dialView);
        dialog.setCancelable(true);
    }

    /**
     * finishEntry decides whether confirming also leaves the page through goBack; each call
     * replaces the previous click listener on the one shared button.
     */
    private void showDialog2(String message, String button, final boolean finishEntry) {
        messageText.setText(message);
        confirmButton.setText(button);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (finishEntry) {
                    UiEnvService.getInstance().goBack();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            onBackPressed();
            return;
        }
        if (v.getId() == R.id.tv_shuaka) {
            Bundle b = new Bundle();
            b.putSerializable("FLAG_SWIPE", ActionType.TYPE_GET_CARDNUMBER);
            UiEnvService.getInstance().startPageForResult(35, b, 274);
            return;
        }
        if (v.getId() == R.id.tv_nextStep) {

            // This check runs before trimming, so whitespace-only input passes here and is then
            // rejected by the length check.
            if (cardNumberEdit.getText().toString().length() <= 0) {
                UiEnvService.getInstance().showToast(AddCardIdentifyEntryActivity.this, "请先填写银行卡号");
                return;
            }

            String str;
            if (cardNumberEdit.getText().toString().trim().contains(" ")) {
                str = cardNumberEdit.getText().toString().trim().replaceAll(" ", "");
            } else {
                str = cardNumberEdit.getText().toString().trim();
            }

            // Uses the same 13-to-19 digit rule as the length watcher.
            boolean validBankCard = (str.length() > 0 && str.length() > 12 && str.length() < 20);
            if (!validBankCard) {
                UiEnvService.getInstance().showToast(AddCardIdentifyEntryActivity.this, "请检查输入卡号是否正确");
                return;

            } else if (!(Boolean) nextStepView.getTag()) {

                UiEnvService.getInstance().showToast(AddCardIdentifyEntryActivity.this, "请检查卡类型是否为磁条卡");
                return;
            }

            // The task gets the space-free number as its only parameter, which queryCard reads as
            // params[0].
            CardIdentifyTask task = new CardIdentifyTask(AddCardIdentifyEntryActivity.this);
            task.executeFast(new String[]{cardNumberEdit.getText().toString().trim().contains(" ")
                    ? cardNumberEdit.getText().toString().trim().replaceAll(" ", "")
                    : cardNumberEdit.getText().toString().trim()});

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the swipe request (274) that returns result code 273 is handled here.
        if (requestCode == 274 && resultCode == 273) {
            BankCardInfo cardinfo = (BankCardInfo) data.getSerializableExtra("cardinfo");
            // A card is used only when its masked PAN is longer than 10 characters; any card type
            // other than Ic or Mcr gets no action.
            if (cardinfo != null && cardinfo.getMaskedPAN() != null && cardinfo.getMaskedPAN().length() > 10) {
                if (cardinfo.getCardtype() == BankCardInfo.CardType.Ic) {
                    showDialog2("亲，芯片卡无需认证哦", "知道了", true);
                } else if (cardinfo.getCardtype() == BankCardInfo.CardType.Mcr) {
                    // setText runs both watchers, which regroup the number and set the tag from
                    // its length; the tag is then forced to true and the next step is clicked, so
                    // a stripe card is submitted without a tap.
                    cardNumberEdit.setText(cardinfo.getMaskedPAN());
                    nextStepView.setTag(true);
                    nextStepView.setEnabled(true);
                    onClick(nextStepView);
                }
            }
        }

    }

    // Groups the card number in blocks of four digits separated by spaces
    public void addSpaceFormatter(EditText editText) {
        // Each edit passes through three callbacks: beforeTextChanged records the old length and
        // space count, onTextChanged copies the new text and decides whether to reformat, and
        // afterTextChanged rebuilds the text.
        editText.addTextChangedListener(new TextWatcher() {
            int lastLength = 0;
            int currentLength = 0;
            // Guards against re-entry: editText.setText in afterTextChanged fires these callbacks
            // again while the flag is still true, and the nested onTextChanged resets it and
            // returns instead of formatting a second time.
            boolean modified = false;
            int selection = 0;
            private StringBuffer mStringBuffer = new StringBuffer();
            private char mCharArray[];
            // The number of spaces before the edit; afterTextChanged compares it with the spaces
            // it inserts to move the caret.
            int spaceCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLength = s.length();
                if (mStringBuffer.length() > 0) {
                    mStringBuffer.delete(0, mStringBuffer.length());
                }
                spaceCount = 0;
                for (int x = 0; x < s.length(); x++) {
                    if (s.charAt(x) == ' ') {
                        spaceCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                mStringBuffer.append(s.toString());
                // Formatting is skipped when the length did not change (a same-length replacement)
                // or when the text has 3 characters or fewer.
                if (currentLength != lastLength && currentLength > 3) {
                    if (modified) {
                        modified = false;
                        return;
                    } else {
                        modified = true;
                    }
                } else {
                    modified = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (modified) {

                    selection = editText.getSelectionEnd();
                    int i = 0;
                    // Removes every space, so grouping always starts again from the bare digits.
                    while (i < mStringBuffer.length()) {
                        if (mStringBuffer.charAt(i) == ' ') {
                            mStringBuffer.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    int index = 0;
                    int currentSpaceCount = 0;
                    while (index < mStringBuffer.length()) {
                        // Positions are checked in the growing buffer: after a space is inserted
                        // at 4, the next group starts at 5, so spaces end up at 4, 9, 14 and 19.
                        // For example, 1234567890123 becomes "1234 5678 9012 3" with 3 spaces.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            mStringBuffer.insert(index, ' ');
                            currentSpaceCount++;
                        }
                        index++;
                    }
                    // The caret moves right by the number of spaces added. Typing a fifth digit
                    // after "1234" gives "1234 5" with spaceCount going from 0 to 1, so the caret
                    // moves from 5 to 6. When spaces are removed, the caret is not moved left,
                    // only clamped.
                    if (currentSpaceCount > spaceCount) {
                        selection += (currentSpaceCount - spaceCount);
                    }
                    mCharArray = new char[mStringBuffer.length()];
                    mStringBuffer.getChars(0, mStringBuffer.length(), mCharArray, 0);
                    String str = mStringBuffer.toString();
                    // Keeps the caret within 0 to the new length, so setSelection always receives
                    // a valid index.
                    if (selection > str.length()) {
                        selection = str.length();
                    } else if (selection < 0) {
                        selection = 0;
                    }
                    // This re-enters the watchers; the modified flag stops it from being
                    // reformatted again.
                    editText.setText(str);
                    Editable newEditable = editText.getText();
                    Selection.setSelection(newEditable, selection);
                    modified = false;
                }
            }
        });
    }

    /**
     * Runs checkBankCard through LoadingTask's doInBackground and passes the result to
     * handleResult. As an inner class, it reads cardNumberEdit when the result is handled, not the
     * number it was started with.
     */
    private class CardIdentifyTask extends LoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return queryCard((String[]) params);
        }

        @Override
        public void doStuffWithResult(Object result) {
            handleResult((CardIdentifyResult) result);
        }

        public CardIdentifyTask(Activity context) {
            super(context);
        }

        public CardIdentifyResult queryCard(String... params) {
            // Sends the card number and the member id as a string.
            return AppEnvService.getInstance().apiService.checkBankCard(params[0],
                    String.valueOf(AppEnvService.getInstance().user.getMemberId()));
        }

        public void handleResult(CardIdentifyResult result) {
            // A null result or code -1 counts as a load failure; any other result that is not a
            // success shows the server's msg.
            if (result == null || result.getCode() == -1) {
                UiEnvService.getInstance().showToast(AddCardIdentifyEntryActivity.this,
                        AddCardIdentifyEntryActivity.this.getString(R.string.load_fail_paysdk));
            } else if (result.isSuccess()) {
                // verifyType 2, or verifyType 1 with status 2, shows the already-verified dialog;
                // verifyType 1 with status 1 shows the in-progress dialog. verifyType 0, or
                // verifyType 1 with status 0 or 3, opens a page chosen by sgsiCode. Any other
                // combination does nothing.
                int verify = result.getVerifyType();
                int status = result.getStatus();
                int arg = result.getSgsiCode();

                if (verify == 2) {
                    // Passing false keeps this page open after the dialog is confirmed.
                    showDialog2("该磁条卡已通过认证，无需重复认证", "知道了", false);
                } else if (verify == 1) {
                    if (status == 0) {
                        // sgsiCode 2 opens page 83 with the space-free number; sgsiCode 1 opens
                        // page 81 for a result, with the number as displayed, spaces included.
                        if (arg == 2) {
                            Bundle b = new Bundle();
                            b.putString("cardNum", cardNumberEdit.getText().toString().trim().contains(" ")
                                    ? cardNumberEdit.getText().toString().trim().replaceAll(" ", "")
                                    : cardNumberEdit.getText().toString().trim());
                            UiEnvService.getInstance().startPage(83, b);
                        } else if (arg == 1) {
                            Bundle b = new Bundle();
                            b.putString("cardNum", cardNumberEdit.getText().toString());
                            UiEnvService.getInstance().startPageForResult(81, b, 0);
                        }
                    } else if (status == 1) {
                        showDialog2("该磁条卡正在认证中，请耐心等待", "知道了", false);

                    } else if (status == 3) {
                        if (arg == 2) {
                            Bundle b = new Bundle();
                            b.putString("cardNum", cardNumberEdit.getText().toString().trim().contains(" ")
                                    ? cardNumberEdit.getText().toString().trim().replaceAll(" ", "")
                                    : cardNumberEdit.getText().toString().trim());
                            UiEnvService.getInstance().startPage(83, b);
                        } else if (arg == 1) {
                            Bundle b = new Bundle();
                            b.putString("cardNum", cardNumberEdit.getText().toString());
                            UiEnvService.getInstance().startPageForResult(81, b, 0);
                        }
                    } else if (status == 2) {
                        showDialog2("该磁条卡已通过认证，无需重复认证", "知道了", false);
                    }

                } else if (verify == 0) {

                    if (arg == 2) {
                        Bundle b = new Bundle();
                        b.putString("cardNum", cardNumberEdit.getText().toString().trim().contains(" ")
                                ? cardNumberEdit.getText().toString().trim().replaceAll(" ", "")
                                : cardNumberEdit.getText().toString().trim());
                        UiEnvService.getInstance().startPage(83, b);
                    } else if (arg == 1) {
                        Bundle b = new Bundle();
                        b.putString("cardNum", cardNumberEdit.getText().toString());
                        UiEnvService.getInstance().startPageForResult(81, b, 0);
                    }
                }
            } else {
                UiEnvService.getInstance().showToast(AddCardIdentifyEntryActivity.this, result.msg);
            }
        }
    }
}
