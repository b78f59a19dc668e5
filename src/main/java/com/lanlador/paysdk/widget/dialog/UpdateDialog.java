/*
 * Shows an app-update prompt with an update button and a cancel button. The update message, the
 * force flag and the screen width are passed in before the dialog is created. onCreate sizes and
 * centers the window, then fills the views. Both buttons go to the one UpdateClickListener, which
 * gets the force flag and decides what each press does, so setListener must be called before any
 * button is pressed.
 */
package com.lanlador.paysdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.util.AppUtil;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button cancelButton;
    private Button updateButton;
    private UpdateClickListener listener;
    private boolean forceUpdate;
    private String updateMessage;
    private int screenWidth;

    public UpdateDialog(Context context, int theme, String updateMessage,
            boolean forceUpdate, int screenWidth) {
        super(context, theme);
        this.context = context;
        this.updateMessage = updateMessage;
        this.forceUpdate = forceUpdate;
        this.screenWidth = screenWidth;
    }

    /**
     * Both buttons share this handler. The listener tells them apart by the view passed in.
     */
    @Override
    public void onClick(View v) {
        listener.onDialogClick(v, forceUpdate, UpdateDialog.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.upd_dialog_paysdk);

        Window dialogWindow = this.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);

        // Leaves 40 dp of total side margin. For example, if dpToPx(context, 40) gives 120 on a
        // 1080 px screen, the width is 960. The height is fixed at 250 dp.
        lp.width = (int) (this.screenWidth - AppUtil.dpToPx(context, 40)); // 宽度
        lp.height = (int) AppUtil.dpToPx(context, 250);

        dialogWindow.setAttributes(lp);

        setupViews();

    }

    public void setupViews() {

        cancelButton = (Button) findViewById(R.id.btnCancel_paysdk);

        updateButton = (Button) findViewById(R.id.btnUpdate_paysdk);

        TextView textView = (TextView) findViewById(R.id.updatemessage);

        textView.setText(this.updateMessage.toString());

        // A forced update blocks back-button dismissal and relabels cancel as exit. An optional
        // update stays cancelable and offers to ignore it.
        if (this.forceUpdate) {
            this.setCancelable(false);
            cancelButton.setText("退出");
        } else {
            this.setCancelable(true);
            cancelButton.setText("忽略更新");
        }

        updateButton.setText("立即更新");

        cancelButton.setOnClickListener(this);

        updateButton.setOnClickListener(this);

    }

    public void setListener(UpdateClickListener listener) {
        this.listener = listener;
    }

    public interface UpdateClickListener {
        public void onDialogClick(View view, boolean forceUpdate,
                UpdateDialog dialog);
    }

}
