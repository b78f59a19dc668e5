// Stand-in for the Android-PickerView library's OptionsPickerView (com.bigkoo.pickerview), which
// the Maven registry does not serve. Only what AddTouchCardView calls: a builder of a one-column
// picker and its listener. The options are shown as a single-choice dialog; "submit" reports the
// chosen row to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder mBuilder;
    private List<T> mItems;

    private OptionsPickerView(Builder builder) {
        mBuilder = builder;
    }

    public void setPicker(List<T> items) {
        mItems = items;
    }

    /**
     * Shows a single-choice AlertDialog list instead of the library's scrolling wheel columns; the
     * listener always gets 0 for the second and third options and a null View, where the library
     * passes the clicked view.
     */
    public void show() {
        final int count = mItems == null ? 0 : mItems.size();
        CharSequence[] names = new CharSequence[count];
        for (int i = 0; i < count; i++) {
            names[i] = String.valueOf(mItems.get(i));
        }
        final int[] selected = {Math.min(Math.max(mBuilder.selectOption, 0), Math.max(count - 1, 0))};
        AlertDialog dialog = new AlertDialog.Builder(mBuilder.context)
                .setTitle(mBuilder.titleText)
                .setSingleChoiceItems(names, count > 0 ? selected[0] : -1, (d, which) -> selected[0] = which)
                .setPositiveButton(mBuilder.submitText, (d, which) -> {
                    if (count > 0 && mBuilder.listener != null) {
                        mBuilder.listener.onOptionsSelect(selected[0], 0, 0, null);
                    }
                })
                .setNegativeButton(mBuilder.cancelText, null)
                .create();
        dialog.setCanceledOnTouchOutside(mBuilder.outSideCancelable);
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String submitText = "确定";
        private String cancelText = "取消";
        private String titleText = "";
        private int selectOption;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        /**
         * This setter and the other style setters below ignore their argument, while the library
         * applies these sizes and colours; setLinkage, setLabels, setCyclic and isDialog are
         * ignored here in the same way.
         */
        public Builder setSubCalSize(int size) {
            return this;
        }

        public Builder setTitleSize(int size) {
            return this;
        }

        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            return this;
        }

        public Builder setCancelColor(int color) {
            return this;
        }

        public Builder setTitleBgColor(int color) {
            return this;
        }

        public Builder setBgColor(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setLinkage(boolean linkage) {
            return this;
        }

        public Builder setSelectOptions(int option1) {
            selectOption = option1;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }
}
