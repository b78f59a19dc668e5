/*
 * Adds a pull-to-refresh header above a ListView and drives it from touch events. The header is
 * measured once and hidden by a top padding of minus its height. While the list sits at its first
 * position, a third of the vertical drag distance is added to that padding, so the header slides
 * into view. Touches move the state between done, pull-to-refresh, release-to-refresh and
 * refreshing, and refreshHeaderState redraws the arrow, spinner and texts for each state.
 * Releasing past the header height calls the OnRefreshListener, and the header stays open until
 * the caller invokes onRefreshComplete.
 */
package com.lanlador.paysdk.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.mposdriver.util.DateFormats;

import java.util.Date;

/**
 * 带下拉刷新头部的listView，头部显示刷新状态
 */
public class ScrollUpdateListView extends ListView implements OnScrollListener {

	private static final String TAG = "ScrollUpdateListView";

	// 状态转换，这里刷新状态分为：松开可刷新 0，下拉刷新，1；正在刷新，2；刷新完毕。3.
	private static final int STATE_RELEASE_TO_REFRESH = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_DONE = 3;
	/**
	 * Touch handling treats this state like refreshing: moves and releases leave it unchanged.
	 */
	private static final int STATE_LOADING = 4;
	private static final int STATE_OTHER = 3;

	private LayoutInflater inflater;

	private LinearLayout headView;

	private TextView tipsTextView;

	private TextView lastUpdatedTextView;

	private ImageView arrowImageView;

	private ProgressBar progressBar;

	private RotateAnimation flipAnimation;

	private RotateAnimation reverseFlipAnimation;

	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isPulling;

	/**
	 * Measured header size; headHeight is both the hidden offset and the scaled pull distance
	 * needed to reach release-to-refresh.
	 */
	private int headWidth;
	private int headHeight;

	// 下拉开始时的触摸位置，每一次都以最开始的点做为位移标准
	private int startY;

	// 记录当前第一个Item的位置，在onScroll()方法中赋值，由onTouchEvent()面调用
	private int firstVisibleItem;

	// 状态
	private int state;

	// 标志是否由松开刷新状态回退到下拉刷新状态
	private boolean flipBack;

	// 刷新回调接口
	private OnRefreshListener refreshListener;

	// 是否已设置刷新监听，未设置时不处理下拉
	private boolean refreshEnabled;

	private OnScrollListener scrollListener;

	public ScrollUpdateListView(Context context) {
		super(context);
		initHeader(context);
	}

	public ScrollUpdateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	// 添加头部view
	private void initHeader(Context context) {

		inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.listview_scroll_head_paysdk, null);

		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView_paysdk);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar_paysdk);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView_paysdk);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView_paysdk);

		// The header is not attached yet, so it is measured by hand; unmeasured, getMeasuredHeight
		// would be 0 and the header would not be hidden.
		measureHeaderView(headView);
		
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();

		// A top padding of -headHeight pulls the header fully above the first row; the bottom
		// padding of 10 is replaced by 0 as soon as a state change resets the padding.
		headView.setPadding(0, -1 * headHeight, 0, 10);
		headView.invalidate();

		// Added as a non-selectable header with no data object, so it occupies position 0, which
		// is what the firstVisibleItem == 0 checks in onTouchEvent look for.
		addHeaderView(headView, null, false);
		// Registers through super because setOnScrollListener is overridden to store an outside
		// listener; onScroll must keep running here to track firstVisibleItem.
		super.setOnScrollListener(this);

		// 动画效果
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		// The flip turns the arrow 180 degrees about its centre in 250 ms and, with fill-after,
		// stays turned; reverseFlipAnimation turns it back in 200 ms.
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);

		// 动画效果
		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(200);
		reverseFlipAnimation.setFillAfter(true);

		state = STATE_DONE;

		// Pulls are ignored until setOnRefreshListener enables them.
		refreshEnabled = false;
	}

	// 保存外部的滚动监听，自身始终作为ListView的滚动监听
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	// 当滚动状态改变的时候
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	// 当滚动条的位置改变的时候
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 记录第一个位置
		this.firstVisibleItem = firstVisibleItem;

		// 转发给外部监听
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	// 触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// With refresh disabled nothing is tracked and the event goes straight to ListView's own
		// handling at the end.
		if (!refreshEnabled) {
		} else {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: /*----------第一次按下的时候----------*/
				// A pull can start only at the top of the list; isPulling keeps later events from
				// resetting startY until the finger lifts.
				if (firstVisibleItem == 0 && !isPulling) {
					isPulling = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_MOVE:/*----------移动设置标志位----------*/

				int tempY = (int) event.getY();
				// Covers a drag that began lower in the list and scrolled up to the top, so startY
				// is the first point at which the top was reached.
				if (!isPulling && firstVisibleItem == 0) {
					isPulling = true;
					startY = tempY;
				}

				// 只有是正常的几种状态才可以
				if (state != STATE_REFRESHING && isPulling && state != STATE_LOADING) {

					// 已经下拉
					if (state == STATE_RELEASE_TO_REFRESH) {
						// Pins the list at its top so the drag moves the header instead of
						// scrolling rows.
						setSelection(0);
						// 下拉了，但是不足header的大小，并且实际滑动距离大于0
						if (((tempY - startY) / 3 < headHeight) && (tempY - startY) > 0) {
							// Distances are divided by 3 so the header follows the finger at a
							// third of its speed; with headHeight 60, startY 100 and tempY 250,
							// 150 / 3 = 50 < 60, so the state falls back to pull-to-refresh.
							state = STATE_PULL_TO_REFRESH;
							refreshHeaderState();
						}
						// 又推回去了
						else if (tempY - startY <= 0) {
							state = STATE_DONE;
							refreshHeaderState();
						}
					}

					// 下拉中，但还未达到松开刷新的距离
					if (state == STATE_PULL_TO_REFRESH) {
						setSelection(0);
						// 下拉距离达到header的高度，变为松开刷新
						if (((tempY - startY) / 3) >= headHeight) {
							// With headHeight 60 and a 200 px drag, 200 / 3 = 66 in integer
							// division, which reaches 60; flipBack is set so a later return to
							// pulling plays the reverse arrow animation.
							state = STATE_RELEASE_TO_REFRESH;
							flipBack = true;
							refreshHeaderState();
						}
						// 又推回去了
						else if (tempY - startY <= 0) {
							state = STATE_DONE;
							refreshHeaderState();
						}
					}

					// 下拉
					if (state == STATE_DONE) {
						// The state blocks run in order within one event, so the padding updates
						// below use whichever state this event ended in; with headHeight 60 and a
						// 150 px drag the top padding becomes -60 + 50 = -10.
						if (tempY - startY > 0) {
							state = STATE_PULL_TO_REFRESH;
							refreshHeaderState();
						}
					}

					// 更新headView的size
					if (state == STATE_PULL_TO_REFRESH) {
						// 更新padding
						headView.setPadding(0, -1 * headHeight + (tempY - startY) / 3, 0, 0);
					}

					// 更新headView的paddingTop
					if (state == STATE_RELEASE_TO_REFRESH) {
						// 下拉时候的弹性数字
						headView.setPadding(0, (tempY - startY) / 3 - headHeight, 0, 0);
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				// A short pull snaps back to done and a full pull starts the refresh; refreshing
				// and loading ignore the release.
				if (state != STATE_REFRESHING && state != STATE_LOADING) {
					// 未达到刷新距离，恢复初始状态
					if (state == STATE_PULL_TO_REFRESH) {
						state = STATE_DONE;
						refreshHeaderState();
					}
					// 进入正在刷新状态并回调
					if (state == STATE_RELEASE_TO_REFRESH) {
						// The state is set before the callback, so moves during the refresh are
						// ignored until onRefreshComplete resets it.
						state = STATE_REFRESHING;
						refreshHeaderState();
						invokeRefreshListener();
					}
				}
				isPulling = false;
				flipBack = false;
				break;
			}
		}
		// The event always reaches ListView too, so normal scrolling and item clicks keep working
		// alongside the pull.
		return super.onTouchEvent(event);
	}

	// 更新状态
	private void refreshHeaderState() {
		// Loading has no case here and leaves the header as it is.
		switch (state) {

		/* -------原始状态---------- */
		case STATE_DONE:
			headView.setPadding(0, -1 * headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.refresh_arrow_paysdk);
			tipsTextView.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;

		/* --------松开刷新状态---------- */
		case STATE_RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(flipAnimation);

			tipsTextView.setText("松开刷新");
			break;
		/* --------    下拉刷新状态---------- */
		case STATE_PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);

			// 是由RELEASE_To_REFRESH状态转变来的
			if (flipBack) {
				// flipBack is consumed so the reverse flip plays once per return from
				// release-to-refresh; a first pull from done shows the arrow unturned.
				flipBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseFlipAnimation);
				tipsTextView.setText("下拉刷新");
			} else {
				tipsTextView.setText("下拉刷新");
			}
			break;

		/* --------正在刷新状态---------- */
		case STATE_REFRESHING:
			// Zero padding keeps the whole header and spinner visible while the caller refreshes.
			headView.setPadding(0, 0, 0, 0);// 回到
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 设置刷新监听并启用下拉刷新
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Passing null still enables pulling; invokeRefreshListener then skips the callback.
		refreshEnabled = true;
	}

	// 刷新完成后由外部调用，恢复初始状态
	public void onRefreshComplete() {
		// The refresh owner must call this, otherwise the header stays in refreshing and every
		// later pull is ignored.
		state = STATE_DONE;
		lastUpdatedTextView.setText("最近更新：" + DateFormats.formatDate(new Date()));
		refreshHeaderState();
	}

	private void invokeRefreshListener() {
		if (refreshListener != null)
			refreshListener.onRefresh(this);
	}

	// 刷新接口类
	public interface OnRefreshListener {

		public void onRefresh(View view);
	}

	private void measureHeaderView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// 如果为空则建一个
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0, so a MATCH_PARENT or WRAP_CONTENT width
		// is measured at the content's own width, while a fixed width is taken exactly.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);

		int lpHeight = params.height;
		int childHeightSpec;

		// 指定了高度则精确测量，否则不限制高度
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		// 测量
		child.measure(childWidthSpec, childHeightSpec);
	}

	// 设置适配器时同时显示更新时间
	public void setAdapter(BaseAdapter adapter) {
		// The parameter type is BaseAdapter, so this overloads rather than overrides
		// ListView.setAdapter(ListAdapter); the timestamp is set only when the argument's static
		// type is BaseAdapter.
		lastUpdatedTextView.setText("最近更新：" + DateFormats.formatDate(new Date()));
		super.setAdapter(adapter);
	}
}
