/*
 * Shows a popup list of PopupItem rows just below an anchor view and reports which row was tapped.
 * addItem and clearItems only change the item list and mark it dirty; showAnchoredTo rebinds the
 * adapter from that list before showing. Tapping a row dismisses the popup, then passes the item
 * and its position to the registered OnItemClickListener. The popup is focusable and
 * outside-touchable, so a touch outside it closes it.
 */
package com.lanlador.paysdk.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.adapter.BaseListAdapter;

import java.util.ArrayList;

/*****************************************************************************
 * 浮动栏 特性：除popup窗口外的任一点可关闭
 *****************************************************************************/

public class TitlePopup extends PopupWindow {


	/* 一系列相关变量 */

	// 方向
	public static final int DIRECTION_TOP = 0;
	public static final int DIRECTION_BOTTOM = 1;

	// 获得屏幕宽度，方便定位popup窗口的位置
	private int screenWidth;
	private int screenHeight;

	// 需要刷新的标志
	private boolean needsRefresh;

	private Context context;

	// 列表弹窗的间隔
	protected final int margin = 10;


	// 列表
	private ListView listView;

	// 定义列表资源
	private ArrayList<PopupItem> items = new ArrayList<PopupItem>();

	// 列表点击事件
	private OnItemClickListener itemClickListener;

	// 当前坐标
	private Rect anchorRect = new Rect();
	/**
	 * Reused buffer that receives the anchor's screen position.
	 */
	private final int[] location = new int[2];
	private int gravity = Gravity.NO_GRAVITY;
	
	// 转场动画
	private int animationStyle = 1;

	
	/* 一系列初始化 */
	
	// 有参构造、带高、宽
	public TitlePopup(Context context, int width, int height) {
		this.context = context;

		// 设置可以获得焦点
		setFocusable(true);
		// 设置可以触摸
		setTouchable(true);
		// 点击外部可以消失
		setOutsideTouchable(true);

		// 获得屏幕的宽高
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// showAnchoredTo uses the width to place the window; with WRAP_CONTENT getWidth returns a
		// negative constant, so the content's measured width is used instead.
		setWidth(width);
		setHeight(height);

		// 一开始为透明
		setBackgroundDrawable(new BitmapDrawable());

		// 初始化窗口主体
		setContentView(LayoutInflater.from(this.context)
				.inflate(R.layout.title_popup_paysdk, null));

		// 初始化IconItem列表
		initListView();
	}

	// 只带Context的构造，宽高为WRAP_CONTENT
	public TitlePopup(Context context) {
		this(context, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	// 初始化ListView
	private void initListView() {

		// The layout must hold a ListView with id title_list; the click handler looks items up by
		// position at click time.
		listView = (ListView) getContentView().findViewById(R.id.title_list);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismisses before the callback, so the listener may open something else or show
				// the popup again.
				dismiss();
				if (itemClickListener != null) {
					itemClickListener.onItemClick2(items.get(position),
							position);
				}
			}
		});
	}

	/* 设置相关变量 */
	
	// 添加条目
	public void addItem(PopupItem item) {
		
		// Null items are ignored and do not mark the list dirty.
		if (item != null) {
			items.add(item);
			needsRefresh = true;
		}
	}

	// 清除条目
	public void clearItems() {
		
		// Clearing an already empty list does not force a rebind.
		if (!items.isEmpty()) {
			items.clear();
			needsRefresh = true;
		}
	}

	// 获得指定位置的条目
	public PopupItem getItem2(int position) {
		
		// Out-of-range positions give null instead of throwing.
		if (position < 0 || position >= items.size())
			return null;

		return items.get(position);
	}

	// 应用转场动画
	public void applyAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
	}
	
	// 设置条目点击事件
	public void setItemClickListener(OnItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}

	
	// 列表内容
	private void setupAdapter() {
		// A new adapter is set on each call; it reads items directly rather than holding a copy.
		needsRefresh = false;

		// 设置数据源
		listView.setAdapter(new BaseListAdapter(context, null, null) {

			class ViewHolder {
				ImageView logoImageView;
				TextView titleTextView;
				TextView memoTextView;
			}

			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder holder = null;

				// 先判断缓存中是否存在
				View view = convertView;
				// Rows are recycled: a new view and ViewHolder are made only when no convertView
				// is offered; otherwise the holder stored in its tag is reused.
				if (view == null) {
					holder = new ViewHolder();

					// 没有的话，手动初始化一个当前某项视图
					view = getInflater().inflate(R.layout.title_popup_item_paysdk, null);

					holder.logoImageView = (ImageView) view
							.findViewById(R.id.img_item_logo);
					holder.titleTextView = (TextView) view
							.findViewById(R.id.tv_item_title);
					holder.memoTextView = (TextView) view
							.findViewById(R.id.tv_item_memo);

					view.setTag(holder);// 绑定ViewHolder对象

				} else {
					holder = (ViewHolder) view.getTag();// 取出ViewHolder对象
				}

				PopupItem item = items.get(position);

				holder.logoImageView.setImageDrawable(item.icon);
				holder.titleTextView.setText(item.title);
				holder.memoTextView.setText(item.memo);

				// Visibility is set in both branches because a recycled row may still show the
				// previous item's state; a null icon or memo hides its view.
				if (item.icon == null) {
					holder.logoImageView.setVisibility(View.GONE);
				} else {
					holder.logoImageView.setVisibility(View.VISIBLE);
				}

				if (item.memo == null) {
					holder.memoTextView.setVisibility(View.GONE);
				} else {
					holder.memoTextView.setVisibility(View.VISIBLE);
				}

				return view;
			}
		});
	}

	// 显示指定位置
	public void showAnchoredTo(View anchor) {

		// 获得当前View的坐标
		anchor.getLocationOnScreen(location);

		anchorRect.set(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		// 有对应的列表内容需要绑定
		if (needsRefresh) {
			setupAdapter();
		}

		// With WRAP_CONTENT getWidth is negative, so the content is measured unconstrained to get
		// its real width.
		int popupWidth = this.getWidth();
		if (popupWidth < 0) {
			getContentView().measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			popupWidth = getContentView().getMeasuredWidth();
		}
		// With NO_GRAVITY the coordinates are the window's top-left on screen. x = screenWidth -
		// margin - popupWidth / 2, so on a 1080 px screen a 300 px popup gets x = 1080 - 10 - 150
		// = 920. y is the anchor's bottom edge.
		this.showAtLocation(anchor, gravity, screenWidth - margin
				- popupWidth / 2, anchorRect.bottom);
	}



	/**
	 * A non-static inner class, so instances are created through a TitlePopup, as popup.new
	 * PopupItem(...); a null icon or memo is hidden in the row.
	 */
	public class PopupItem {
		public Drawable icon;
		public CharSequence title;
		public CharSequence memo;

		public PopupItem(CharSequence title, CharSequence memo, Drawable icon) {
			this.title = title;
			this.memo = memo;
			this.icon = icon;
		}
	}

	public interface OnItemClickListener {
		public void onItemClick2(PopupItem item, int position);
	}
}
