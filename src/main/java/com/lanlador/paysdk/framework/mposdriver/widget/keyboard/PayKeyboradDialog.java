/*
 * Shows a bottom-anchored dialog with six password slots and a numeric keypad, and hands the
 * result to subclasses through payTask, passWordForget and interrupt. The constructor only reads
 * the default display. builder() must run before any other method, because it creates the dialog,
 * the slot views and the password buffer. Key presses fill the slots from left to right and clear
 * them from right to left. When the sixth slot is filled, the digits are joined into the buffer
 * and passed to payTask. The buffer also keeps a value given to setPassWord, and show() writes it
 * back into the slots.
 */
package com.lanlador.paysdk.framework.mposdriver.widget.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlador.paysdk.framework.mposdriver.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PayKeyboradDialog implements View.OnClickListener {
    /**
     * Used for the window service in the constructor and for inflating the layout in builder().
     */
    private Context context;
    private Dialog dialog;
    /**
     * Holds the last six-digit value assembled by appendDigit or the value passed to setPassWord;
     * getPassWord returns it and show() replays it into the slots.
     */
    private StringBuffer passWordBuffer;
    /**
     * 密码左1.
     */
    private TextView password1;
    /**
     * 密码左2.
     */
    private TextView password2;
    /**
     * 密码左3.
     */
    private TextView password3;
    /**
     * 密码左4.
     */
    private TextView password4;
    /**
     * 密码左5.
     */
    private TextView password5;
    /**
     * 密码左6.
     */
    private TextView password6;
    /**
     * Its clicks go to passWordForget().
     */
    private TextView forgetWordButton;

    private TextView key0;
    private TextView key1;
    private TextView key2;
    private TextView key3;
    private TextView key4;
    private TextView key5;
    private TextView key6;
    private TextView key7;
    private TextView key8;
    private TextView key9;
    /**
     * Its clicks dismiss the dialog and then call interrupt().
     */
    private ImageView backButton;
    private ImageView deleteKey;
    /**
     * 装密码.
     */
    private List<TextView> passwordViews;
    /**
     * Read once in the constructor; builder() uses its width so the inflated view spans the
     * screen.
     */
    private Display display;

    /**
     * Instantiates a new pay keyborad dialog.
     *
     * @param context the context
     */
    public PayKeyboradDialog(Context context) {
        this.context = context;
        // Only the display is captured here; the views and the dialog are not built until
        // builder() runs.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Builder.
     *
     * @return the pay keyborad dialog
     */
    public PayKeyboradDialog builder() {
        // The view is inflated with no parent, so the dialog becomes its parent once it is set as
        // the content view.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_keyboard_layout_mposdriver, null);

        // Gives the content at least the display width, so the sheet is not shrunk to the size of
        // its children.
        view.setMinimumWidth(display.getWidth());

        bindViews(view);
        // The dialog exists only from here on, so setCancelable, show, dismiss and isShowing
        // called before builder() would hit a null dialog.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle_mposdriver);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // With bottom-left gravity and x and y set to zero, the window sits flush against the
        // bottom-left corner with no offset.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);
        // Created here, so getPassWord, setPassWord and clearPassWord also need builder() to have
        // run first.
        passWordBuffer = new StringBuffer();
        return this;
    }

    private void bindViews(View view) {
        // List order is the slot order, index 0 for password1 up to index 5 for password6;
        // appendDigit and deleteLast walk it by index.
        passwordViews = new ArrayList<>();

        backButton = view.findViewById(R.id.btn_back);

        password1 = view.findViewById(R.id.password1);
        passwordViews.add(password1);
        password2 = view.findViewById(R.id.password2);
        passwordViews.add(password2);
        password3 = view.findViewById(R.id.password3);
        passwordViews.add(password3);
        password4 = view.findViewById(R.id.password4);
        passwordViews.add(password4);
        password5 = view.findViewById(R.id.password5);
        passwordViews.add(password5);
        password6 = view.findViewById(R.id.password6);
        passwordViews.add(password6);

        forgetWordButton = view.findViewById(R.id.btnForgetWord);

        key1 = view.findViewById(R.id.tv_1);
        key2 = view.findViewById(R.id.tv_2);
        key3 = view.findViewById(R.id.tv_3);
        key4 = view.findViewById(R.id.tv_4);
        key5 = view.findViewById(R.id.tv_5);
        key6 = view.findViewById(R.id.tv_6);
        key7 = view.findViewById(R.id.tv_7);
        key8 = view.findViewById(R.id.tv_8);
        key9 = view.findViewById(R.id.tv_9);
        key0 = view.findViewById(R.id.tv_0);
        deleteKey = view.findViewById(R.id.tv_del);

        // Every key shares this one listener, and onClick tells the keys apart by view id.
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key0.setOnClickListener(this);
        deleteKey.setOnClickListener(this);
        forgetWordButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Sets the cancelable.
     *
     * @param cancel the cancel
     * @return the pay keyborad dialog
     */
    public PayKeyboradDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Sets the canceled on touch outside.
     *
     * @param cancel the cancel
     * @return the pay keyborad dialog
     */
    public PayKeyboradDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Show.
     */
    public void show() {
        // The guard stops a second show; after showing, a stored buffer such as "12" is written
        // into the first two slots.
        if (!isShowing()) {
            dialog.show();

            if (!TextUtils.isEmpty(passWordBuffer)) {
                fillPassWord(passWordBuffer.toString());
            }
        }
    }

    /**
     * Dismiss.
     */
    public void dismiss() {
        // Skips the call when the dialog is already hidden.
        if (isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Checks if is showing.
     *
     * @return true, if is showing
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 清楚密码.
     */
    public void clearPassWord() {
        // Empties all six slots and the buffer, so the next digit goes into the first slot.
        password1.setText("");
        password2.setText("");
        password3.setText("");
        password4.setText("");
        password5.setText("");
        password6.setText("");

        passWordBuffer.setLength(0);
    }

    @Override
    public void onClick(View v) {

        // The value appended is the key's displayed text, not a number taken from its id, so the
        // layout labels decide what is entered.
        if (v.getId() == R.id.tv_1) {
            appendDigit(key1.getText().toString());
        }
        if (v.getId() == R.id.tv_2) {
            appendDigit(key2.getText().toString());
        }
        if (v.getId() == R.id.tv_3) {
            appendDigit(key3.getText().toString());
        }
        if (v.getId() == R.id.tv_4) {
            appendDigit(key4.getText().toString());
        }
        if (v.getId() == R.id.tv_5) {
            appendDigit(key5.getText().toString());
        }
        if (v.getId() == R.id.tv_6) {
            appendDigit(key6.getText().toString());
        }
        if (v.getId() == R.id.tv_7) {
            appendDigit(key7.getText().toString());
        }
        if (v.getId() == R.id.tv_8) {
            appendDigit(key8.getText().toString());
        }
        if (v.getId() == R.id.tv_9) {
            appendDigit(key9.getText().toString());
        }
        if (v.getId() == R.id.tv_del) {
            deleteLast();
        }
        if (v.getId() == R.id.tv_0) {
            appendDigit(key0.getText().toString());
        }
        if (v.getId() == R.id.btnForgetWord) {
            passWordForget();
        }

        // Dismisses the dialog directly rather than through dismiss(), then notifies the subclass.
        if (v.getId() == R.id.btn_back) {
            dialog.dismiss();
            interrupt();
        }
    }

    /**
     * 删除密码.
     */
    private void deleteLast() {

        // Scans from the last slot backwards and clears only the first non-empty one; for slots
        // "4","7" and four empty ones, the slot holding "7" is cleared. With every slot empty,
        // nothing changes. Only the views change here, not the buffer.
        for (int i = passwordViews.size()-1; i >= 0; i--) {

            if (!TextUtils.isEmpty(passwordViews.get(i).getText().toString())) {
                passwordViews.get(i).setText("");
                break;
            }
        }

    }

    /**
     * 填充密码
     *
     * @param number the number
     */
    private void appendDigit(String number) {

        // Once all six slots hold a value, further digit presses are ignored.
        if (isPasswordComplete()) {
            return;
        }
        // Puts the digit in the leftmost empty slot; with slots 1 to 3 filled, it lands in slot 4.
        for (int i = 0; i < passwordViews.size(); i++){

            if (TextUtils.isEmpty(passwordViews.get(i).getText().toString())){

                passwordViews.get(i).setText(number);
                break;
            }
        }

        // 6位密码满了之后，开始支付
        if (isPasswordComplete()) {
            // 拼接支付密码
            passWordBuffer.setLength(0);
            // The buffer is reset first, so after the append it holds exactly the six slot values,
            // in order.
            passWordBuffer.append(password1.getText())
                    .append(password2.getText()).append(password3.getText())
                    .append(password4.getText()).append(password5.getText())
                    .append(password6.getText());
            // Runs each time a press fills the sixth slot, with the full six-character string.
            payTask(passWordBuffer.toString());
        }
    }

    /**
     * 判断密码是否输入完整
     *
     * @return the boolean
     */
    private boolean isPasswordComplete() {
        // Returns true only when none of the six slots holds an empty string.
        boolean flag = true;
        if (password1.getText().toString().equals("")) {
            flag = false;
        }
        if (password2.getText().toString().equals("")) {
            flag = false;
        }
        if (password3.getText().toString().equals("")) {
            flag = false;
        }
        if (password4.getText().toString().equals("")) {
            flag = false;
        }
        if (password5.getText().toString().equals("")) {
            flag = false;
        }
        if (password6.getText().toString().equals("")) {
            flag = false;
        }
        return flag;
    }

    /**
     * 获取6位密码串
     *
     * @return the pass word
     */
    public String getPassWord() {
        // Returns the buffer, not the current slot contents, so it reflects the last completed
        // entry or setPassWord value.
        return passWordBuffer.toString();
    }

    /**
     * Sets the pass word.
     *
     * @param password the password
     */
    public void setPassWord(String password) {

        // Accepts one to six characters; null, empty or longer input is ignored and leaves the
        // buffer as it was. The characters are not checked to be digits.
        if (password == null || password.length() == 0 || password.length() > 6) {
            return;
        }
        passWordBuffer.setLength(0);
        passWordBuffer.append(password);

        // When the dialog is hidden, the value is only stored; show() fills it into the slots
        // later.
        if (isShowing()) {
            fillPassWord(password);
        }
    }

    /**
     * Writes character i of the password into slot i for lengths one to six; for "385", slots 1 to
     * 3 get 3, 8 and 5. Slots past the string's length are left untouched.
     */
    private void fillPassWord(String password) {

        if (password == null || password.length() == 0 || password.length() > 6) {
            return;
        }

        if (password.length() == 1) {
            password1.setText(String.valueOf(password.charAt(0)));
        } else if (password.length() == 2) {
            password1.setText(String.valueOf(password.charAt(0)));
            password2.setText(String.valueOf(password.charAt(1)));
        } else if (password.length() == 3) {
            password1.setText(String.valueOf(password.charAt(0)));
            password2.setText(String.valueOf(password.charAt(1)));
            password3.setText(String.valueOf(password.charAt(2)));
        } else if (password.length() == 4) {
            password1.setText(String.valueOf(password.charAt(0)));
            password2.setText(String.valueOf(password.charAt(1)));
            password3.setText(String.valueOf(password.charAt(2)));
            password4.setText(String.valueOf(password.charAt(3)));
        } else if (password.length() == 5) {
            password1.setText(String.valueOf(password.charAt(0)));
            password2.setText(String.valueOf(password.charAt(1)));
            password3.setText(String.valueOf(password.charAt(2)));
            password4.setText(String.valueOf(password.charAt(3)));
            password5.setText(String.valueOf(password.charAt(4)));
        } else if (password.length() == 6) {
            password1.setText(String.valueOf(password.charAt(0)));
            password2.setText(String.valueOf(password.charAt(1)));
            password3.setText(String.valueOf(password.charAt(2)));
            password4.setText(String.valueOf(password.charAt(3)));
            password5.setText(String.valueOf(password.charAt(4)));
            password6.setText(String.valueOf(password.charAt(5)));
        }
    }


    /**
     * 任务.
     *
     * @param password the password
     */
    public abstract void payTask(String password);

    /**
     * 忘记密码.
     */
    public abstract void passWordForget();

    /**
     * Called after the back button has dismissed the dialog.
     */
    public abstract void interrupt();

}
