/*
 * Adds nothing to LoadingTask beyond a constructor that passes the activity up.
 */
package com.lanlador.paysdk.widget.dialog;

import android.app.Activity;

/**
 * 带加载框的异步任务; 加载框一直显示到结果处理完
 */
public abstract class DialogTask<Input, Result> extends LoadingTask<Input, Result> {

    public DialogTask(Activity activity) {
        super(activity);
    }
}
