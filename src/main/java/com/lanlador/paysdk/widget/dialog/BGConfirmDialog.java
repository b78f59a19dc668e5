/*
 * Builds a confirm dialog from a layout with a title, a message and up to three buttons, and lets
 * callers swap the theme, layout and view ids. The constructor inflates the layout and looks up
 * all five views once. Later calls only restyle, reposition or refill those same views.
 * setContentAndShow fills the text, wires the listeners and shows the dialog, so styling and
 * position calls belong before it. The dialog starts non-cancelable, and one instance can be shown
 * again with new content.
 */
package com.lanlador.paysdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanlador.paysdk.R;

/**
 * 可定制背景的公共确认对话框.
 */
public class BGConfirmDialog {
	private Context context;
	private Dialog dialog;
	/**
	 * Window attributes captured at construction, which setPosition(CENTER) applies again.
	 */
	private WindowManager.LayoutParams layoutParams;
	private View contentView;
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button neutralButton;
	private Button negativeButton;

	/**
	 * The button getters return the views found at construction, so callers can change them beyond
	 * what setButtonStyle covers.
	 */
	public Button getNeutralButton() {
		return neutralButton;
	}

	public Button getPositiveButton() {
		return positiveButton;
	}

	public Button getNegativeButton() {
		return negativeButton;
	}

	/**
	 * Restyles one button. A null drawable or null color list leaves that part of the button's
	 * current style unchanged, so either can be set alone.
	 */
	public void setButtonStyle(ButtonType buttonType, StateListDrawable drawable, ColorStateList textColorList) {
		if (buttonType == ButtonType.POSITIVE) {
			if (textColorList != null) {
				positiveButton.setTextColor(textColorList);
			}
			if (drawable != null) {
				positiveButton.setBackgroundDrawable(drawable);
			}
		} else if (buttonType == ButtonType.NEUTRAL) {
			if (textColorList != null) {
				neutralButton.setTextColor(textColorList);
			}
			if (drawable != null) {
				neutralButton.setBackgroundDrawable(drawable);
			}
		} else if (buttonType == ButtonType.NEGATIVE) {
			if (textColorList != null) {
				negativeButton.setTextColor(textColorList);
			}
			if (drawable != null) {
				negativeButton.setBackgroundDrawable(drawable);
			}
		}
	}

	/**
	 * Uses the default theme, layout and view ids, because initViews maps every 0 argument to its
	 * packaged default.
	 */
	public BGConfirmDialog(Context context) {
		this.context = context;
		initViews(0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Any id passed as 0 falls back to the packaged default. A custom layout must still contain
	 * TextViews and Buttons under the ids given, or the casts in initViews fail.
	 */
	public BGConfirmDialog(Context context, int themeId, int contentViewId, int titleViewId, int messageViewId, int positiveButtonId, int neutralButtonId, int negativeButtonId) {
		this.context = context;
		initViews(themeId, contentViewId, titleViewId, messageViewId, positiveButtonId, neutralButtonId, negativeButtonId);
	}

	private void initViews(int themeId, int contentViewId, int titleViewId, int messageViewId, int positiveButtonId, int neutralButtonId, int negativeButtonId) {
		// 0 is the marker for the default here and for each id below. For example, themeId 0 gives
		// ConfirmDialog_paysdk.
		themeId = themeId == 0 ? R.style.ConfirmDialog_paysdk : themeId;
		dialog = new Dialog(context, themeId);
		contentViewId = contentViewId == 0 ? R.layout.confirm_dialog_paysdk : contentViewId;
		contentView = LayoutInflater.from(context).inflate(contentViewId, null);
		titleViewId = titleViewId == 0 ? R.id.tv_title : titleViewId;
		titleView = (TextView) contentView.findViewById(titleViewId);
		messageViewId = messageViewId == 0 ? R.id.tv_message : messageViewId;
		messageView = (TextView) contentView.findViewById(messageViewId);
		positiveButtonId = positiveButtonId == 0 ? R.id.btn_positive : positiveButtonId;
		positiveButton = (Button) contentView.findViewById(positiveButtonId);
		neutralButtonId = neutralButtonId == 0 ? R.id.btn_neutral : neutralButtonId;
		neutralButton = (Button) contentView.findViewById(neutralButtonId);
		negativeButtonId = negativeButtonId == 0 ? R.id.btn_negative : negativeButtonId;
		negativeButton = (Button) contentView.findViewById(negativeButtonId);

		dialog.setContentView(contentView);
		// Starts non-cancelable, so back and outside touches do nothing until setCancelable(true)
		// is called.
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		layoutParams = window.getAttributes();
	}

	public void setCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	/**
	 * CENTER applies the attributes captured in initViews again. BOTTOM stretches the window to
	 * the display width and pins it flush to the bottom edge with y = 0.
	 */
	public void setPosition(DialogPosition position) {
		Window dialogWindow = dialog.getWindow();
		if (position == DialogPosition.CENTER) {
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setAttributes(layoutParams);
		} else if (position == DialogPosition.BOTTOM) {
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// For example, on a display 1080 px wide the dialog window becomes 1080 px wide.
			lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
			lp.y = 0;
			dialogWindow.setAttributes(lp);
		}
	}

	public void setOffset(int i, int j) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = i;
		lp.y = j;
	}

	/**
	 * Each null text hides its view or button. A non-null button text with a null listener gets a
	 * listener that only dismisses the dialog. Calling this again replaces the earlier text and
	 * listeners on the same views.
	 */
	public void setContentAndShow(String title, String message, String positive, View.OnClickListener positiveListener, String neutral, View.OnClickListener neutralListener, String negative,
								  View.OnClickListener negativeListener) {
		if (title != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (message != null) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}
		if (positive != null) {
			positiveButton.setText(positive);
			// A caller-supplied listener does not dismiss the dialog by itself. It must call
			// dismiss if the dialog should close.
			if (positiveListener != null) {
				positiveButton.setOnClickListener(positiveListener);
			} else
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			positiveButton.setVisibility(View.VISIBLE);
		} else {
			positiveButton.setVisibility(View.GONE);
		}
		if (neutral != null) {
			neutralButton.setText(neutral);
			if (neutralListener != null) {
				neutralButton.setOnClickListener(neutralListener);
			} else
				neutralButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			neutralButton.setVisibility(View.VISIBLE);
		} else {
			neutralButton.setVisibility(View.GONE);
		}
		if (negative != null) {
			negativeButton.setText(negative);
			if (negativeListener != null) {
				negativeButton.setOnClickListener(negativeListener);
			} else
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			negativeButton.setVisibility(View.VISIBLE);
		} else {
			negativeButton.setVisibility(View.GONE);
		}
		// Shown only after every view is filled, so the dialog never appears with stale content.
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Chooses which of the three buttons setButtonStyle changes.
	 */
	public enum ButtonType {
		POSITIVE, NEUTRAL, NEGATIVE
	}

	/**
	 * Placements supported by setPosition.
	 */
	public enum DialogPosition {
		CENTER, BOTTOM
	}
}
