/*
 * Runs background work on AsyncTask while a blocking loading dialog is shown, then hands the
 * result to a subclass. When showDialog is true, the constructor builds the dialog through init.
 * onPreExecute shows it and starts the spin animation. onPostExecute stops the animation,
 * dismisses the dialog and calls doStuffWithResult or failMsg, depending on whether the result is
 * null and nulls are allowed. Subclasses report caught exceptions by publishing a Throwable, which
 * onProgressUpdate shows as a toast. The lifecycle callbacks skip their UI work once the activity
 * is finishing.
 */
package com.lanlador.paysdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlador.paysdk.R;

/**
 * 带dialog加载的异步任务类
 * <p>
 * 提供对dialog的使用，对异常的处理
 * 
 * @param <Input>
 *            输入值类型
 * @param <Result>
 *            输出值类型
 */
public abstract class LoadingTask<Input, Result> extends AsyncTask<Input, Throwable, Result> {

	/**
	 * true dismisses the dialog after doStuffWithResult runs; false dismisses it before.
	 */
	private boolean mEnddismiss = true;

	private ImageView imgLoadingSpin;
	private TextView tvLoadingMsg;

	protected Activity mActivity;
	private boolean showDialog = false;

	private boolean isSkin = false;

	/**
	 * Both static flags are read only inside init, so a change affects dialogs built afterwards
	 * and not ones already built.
	 */
	public static boolean enableFontLogo = false;
	public static boolean REVERSE_COLOR = true;

	/**
	 * 是否允许返回结果为空
	 */
	private boolean isAllowNull = false;

	/**
	 * Uses the default loading and failure texts, always builds the custom skinned dialog, and
	 * treats a null result as a failure.
	 */
	public LoadingTask(Activity activity) {

		mActivity = activity;

		this.mLoadingMsg = loadingMsg;
		this.mFailMsg = failMsg;

		showDialog = true;
		isSkin = true;
		isAllowNull = false;

		if (showDialog) {
			init();
		}
	}

	/**
	 * @param mLoadingMsg
	 *            加载时的提示信息
	 * @param mFailMsg
	 *            加载失败时的提示信息
	 * @param showDialog
	 *            加载框是否显示
	 * @param isSkin
	 *            是否自定义的ProgressDialog
	 * @param isAllowNull
	 *            是否允许返回结果为空
	 */
	public LoadingTask(Activity activity, String mLoadingMsg, String mFailMsg, boolean showDialog, boolean isSkin, boolean isAllowNull) {
		mActivity = activity;

		this.mLoadingMsg = mLoadingMsg;
		this.mFailMsg = mFailMsg;

		this.showDialog = showDialog;
		this.isSkin = isSkin;
		this.isAllowNull = isAllowNull;

		if (showDialog) {
			init();
		}
	}

	/**
	 * @param mLoadingMsg
	 *            加载时的提示信息
	 * @param mFailMsg
	 *            加载失败时的提示信息
	 * @param mEnddismiss
	 *            结束时是否隐藏
	 * @param showDialog
	 *            加载框是否显示
	 * @param isSkin
	 *            是否自定义的ProgressDialog
	 * @param isAllowNull
	 *            是否允许返回结果为空
	 */
	public LoadingTask(Activity activity, String mLoadingMsg, String mFailMsg, boolean mEnddismiss, boolean showDialog, boolean isSkin, boolean isAllowNull) {
		mActivity = activity;

		this.mLoadingMsg = mLoadingMsg;
		this.mFailMsg = mFailMsg;

		this.mEnddismiss = mEnddismiss;
		this.showDialog = showDialog;
		this.isSkin = isSkin;
		this.isAllowNull = isAllowNull;

		if (showDialog) {
			init();
		}
	}

	/**
	 * When showDialog is false, init is skipped and mProgressDialog stays null, so onPostExecute
	 * takes its no-dialog branch.
	 */
	public LoadingTask(Activity activity, boolean showDialog, boolean isSkin) {
		mActivity = activity;

		this.mLoadingMsg = loadingMsg;
		this.mFailMsg = failMsg;

		this.showDialog = showDialog;
		this.isSkin = isSkin;
		this.isAllowNull = false;

		if (showDialog) {
			init();
		}
	}

	public LoadingTask(Activity activity, boolean showDialog, boolean isSkin, boolean isAllowNull) {
		mActivity = activity;

		this.mLoadingMsg = loadingMsg;
		this.mFailMsg = failMsg;

		this.showDialog = showDialog;
		this.isSkin = isSkin;
		this.isAllowNull = isAllowNull;

		if (showDialog) {
			init();
		}
	}

	/**
	 * 返回结果是否允许为空
	 * 
	 * @param isAllowNull
	 */
	public LoadingTask<Input, Result> isAllowNull(boolean isAllowNull) {
		this.isAllowNull = isAllowNull;
		return this;
	}

	private String mLoadingMsg;
	private String mFailMsg;
	private static final String loadingMsg = "正在加载";
	private static final String failMsg = "获取数据失败";

	/** 进度对话框 */
	private Dialog mProgressDialog;
	private View mProgressDialogView;

	/**
	 * 初始化加载对话框
	 */
	public void init() {
		// The skinned branch inflates a layout with a spinner image and a message line. The plain
		// branch uses a ProgressDialog, which leaves imgLoadingSpin null, so no animation is ever
		// started for it.
		if (isSkin) {
			if(REVERSE_COLOR){
				mProgressDialog = new Dialog(mActivity, R.style.WaitDialog_reverse_color_paysdk);
				mProgressDialogView = LayoutInflater.from(mActivity).inflate(R.layout.wait_dialog_reverse_color_paysdk, null);
			}else{
				mProgressDialog = new Dialog(mActivity, R.style.WaitDialog_paysdk);
				mProgressDialogView = LayoutInflater.from(mActivity).inflate(R.layout.wait_dialog_paysdk, null);
			}


			tvLoadingMsg = mProgressDialogView.findViewById(R.id.tv_loadingMsg);
			tvLoadingMsg.setText(mLoadingMsg);
			// A null or empty message hides the text line instead of showing a blank row.
			if (TextUtils.isEmpty(mLoadingMsg)) {
				tvLoadingMsg.setVisibility(View.GONE);
			} else {
				tvLoadingMsg.setVisibility(View.VISIBLE);
			}

			imgLoadingSpin = mProgressDialogView.findViewById(R.id.img_loadingSpin);

			if(enableFontLogo){
				mProgressDialogView.findViewById(R.id.img_fontLogo).setVisibility(View.VISIBLE);
			}

			mProgressDialog.setContentView(mProgressDialogView);
			mProgressDialog.setCancelable(false);// 设置不能通过按返回键取消
		} else {
			ProgressDialog dialog = new ProgressDialog(mActivity);
			dialog.setMessage(mLoadingMsg);
			dialog.setCancelable(false);// 设置不能通过按返回键取消
			mProgressDialog = dialog;
		}
	}

	/**
	 * Does the same work as onPreExecute for callers who want to show the dialog by hand.
	 */
	public void showDialog() {
		if (available(mActivity)) {
			if (mProgressDialog != null) {
				mProgressDialog.show();
				if (imgLoadingSpin != null) {
					Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_paysdk);
					imgLoadingSpin.startAnimation(operatingAnim);
				}
			}
		}
	}

	public void dismissDialog() {
		if (available(mActivity)) {
			if (mProgressDialog != null) {
				if (imgLoadingSpin != null) {
					imgLoadingSpin.clearAnimation();
				}
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onCancelled() {
		if (available(mActivity)) {
			dismissDialog();
			failMsg();
			super.onCancelled();
		}
	}

	@Override
	public void onPreExecute() {
		if (available(mActivity)) {
			if (mProgressDialog != null) {
				mProgressDialog.show();
				if (imgLoadingSpin != null) {
					Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_paysdk);
					imgLoadingSpin.startAnimation(operatingAnim);
				}
			}
			super.onPreExecute();
		}
	}

	/**
	 * 在后台任务执行完成后关闭加载框并处理结果，结果为空且不允许为空时提示失败
	 */
	@Override
	public void onPostExecute(Result result) {
		if (available(mActivity)) {
			super.onPostExecute(result);
			if (mProgressDialog != null) {

				if (imgLoadingSpin != null) {
					imgLoadingSpin.clearAnimation();
				}

				// With mEnddismiss false the dialog closes before the result is handled. With true
				// it stays up until doStuffWithResult or failMsg returns.
				if (!mEnddismiss) {
					mProgressDialog.dismiss();
				}

				// For example, a null result with isAllowNull false reaches failMsg, while a null
				// result with isAllowNull true still reaches doStuffWithResult(null).
				if (result == null && isAllowNull) {
					doStuffWithResult(null);
				} else if (result != null) {
					doStuffWithResult(result);
				} else {
					failMsg();
				}
				if (mEnddismiss) {
					mProgressDialog.dismiss();
				}
			} else {
				if (result == null && isAllowNull) {
					doStuffWithResult(null);
				} else if (result != null) {
					doStuffWithResult(result);
				} else {
					failMsg();
				}
			}
		}
	}


	/**
	 * 后台任务主要操作方法
	 */
	@Override
	public abstract Result doInBackground(Input... params);

	/**
	 * 在后台任务执行完成后操作数据
	 */
	public abstract void doStuffWithResult(Result result);

	/**
	 * 失败提示
	 */
	protected void failMsg() {
		if (available(mActivity)) {
			Toast.makeText(mActivity, mFailMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 捕获异常后的处理，提示异常信息
	 */
	@Override
	protected void onProgressUpdate(Throwable... values) {
		// Expects at least one Throwable, because only values[0] is read. Its message is toasted
		// and the dialog is dismissed, so an error does not leave the spinner up.
		if (available(mActivity)) {
			Toast.makeText(mActivity, values[0].getMessage(), Toast.LENGTH_LONG).show();
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			super.onProgressUpdate(values);
		}
	}

	/**
	 * @return boolean Activity为空或未在结束时返回true
	 */
	public boolean available(Activity mActivity) {
		if (mActivity == null) {
			return true;
		}
		return !mActivity.isFinishing();
	}

	/**
	 * 快速执行异步任务
	 * 
	 * @param params
	 * @return AsyncTask
	 */
	public AsyncTask<Input, Throwable, Result> executeFast(Input... params) {
		// Runs on the shared thread pool instead of the serial default, so this task can run
		// alongside other AsyncTasks.
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	private Callback2 onCallback;

	public interface Callback2 {
		void call();
	}

	public Callback2 getOnCallback() {
		return onCallback;
	}

	public void setOnCallback(Callback2 onCallback) {
		this.onCallback = onCallback;
	}

}
