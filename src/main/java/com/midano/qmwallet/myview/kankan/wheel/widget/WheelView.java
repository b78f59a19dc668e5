/*
 * Self-drawn wheel picker that holds an index into its adapter plus a pixel offset for a drag in
 * progress. Each draw rebuilds an off-screen vertical LinearLayout of item views around that index
 * and paints it shifted, so the current item sits between two divider lines. Touch moves turn the
 * offset into whole-item steps through setCurrentItem, which clamps to the adapter's range and
 * notifies listeners only on a real change. The adapter's data observer re-clamps the index when
 * the data changes.
 */
package com.midano.qmwallet.myview.kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.midano.qmwallet.myview.kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows a few items of its adapter with the current one in the middle
 * between two lines. Dragging it turns it item by item; tapping an item above or below the middle
 * turns to that item.
 */
public class WheelView extends View {

    /**
     * Five items fill the height; onDraw also builds one extra row at each end to cover the drag
     * offset.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter mAdapter;
    /**
     * Kept within 0..count-1 by setCurrentItem, or 0 when the adapter is missing or empty.
     */
    private int mCurrentItem = 0;
    /** Drag distance not yet turned into a change of item; drawn as an offset of the items. */
    private float mScrollingOffset;
    /**
     * mLastY is the previous move position, used for incremental offsets; mDownY is where the
     * gesture began, used to tell taps from drags.
     */
    private float mLastY;
    private float mDownY;
    /**
     * Never attached to a window; it is measured, laid out and drawn by hand in onDraw.
     */
    private final LinearLayout mItemsLayout;
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Re-clamps the index to the new count: an index past the end of a shorter list moves
            // to the last item and fires the listeners.
            setCurrentItem(mCurrentItem);
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mLinePaint.setColor(Color.parseColor("#dddddd"));
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Drops any drag offset and re-clamps the index against the new adapter; the index is
        // otherwise kept, so callers reset it themselves if needed.
        mScrollingOffset = 0;
        setCurrentItem(mCurrentItem);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Moves to index (kept inside the adapter's items) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        // Example: count 3 turns index 7 into 2 and index -1 into 0; count 0 gives max(0, -1),
        // which is 0.
        int item = Math.max(0, Math.min(index, count - 1));
        // Listeners fire only on a change, so setting the current value again notifies nobody.
        if (item != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = item;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, item);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    private int getItemHeight() {
        if (mAdapter != null && mAdapter.getItemsCount() > 0) {
            // Measures the current item unconstrained; with no items or a zero height the 40 dp
            // default is used, which is 120 px at density 3.
            View item = mAdapter.getItem(mCurrentItem, null, mItemsLayout);
            if (item != null) {
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (item.getMeasuredHeight() > 0) {
                    return item.getMeasuredHeight();
                }
            }
        }
        return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 120 px items and 10 px top and bottom padding ask for 620 px, which resolveSize
        // trims to the parent's limit.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        // half is 3 for five visible items, so rows current-3 through current+3, seven in all, are
        // built.
        int half = VISIBLE_ITEMS / 2 + 1;
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        // Lays out the items around the current one, one above and below the visible ones for
        // the drag offset.
        mItemsLayout.removeAllViews();
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            View item = null;
            if (mAdapter != null && i >= 0 && i < count) {
                item = mAdapter.getItem(i, null, mItemsLayout);
            } else if (mAdapter != null) {
                // Positions outside the list use the adapter's empty item, or a blank View when
                // that is null, so each row keeps its slot.
                item = mAdapter.getEmptyItem(null, mItemsLayout);
            }
            if (item == null) {
                item = new View(getContext());
            }
            mItemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mItemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemsLayout.layout(0, 0, width, mItemsLayout.getMeasuredHeight());
        int center = getHeight() / 2;
        canvas.save();
        // Centres row half, the current item, so its top falls at center - itemHeight/2. Example:
        // height 600, item 120 and half 3 give 300 - 60 - 360 = -120, plus the drag offset.
        canvas.translate(getPaddingLeft(), center - itemHeight / 2f - half * itemHeight + mScrollingOffset);
        mItemsLayout.draw(canvas);
        canvas.restore();
        // Drawn after the items, so the divider lines sit on top of them.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            // Touches are still consumed when the wheel is disabled or has no adapter, so they
            // never reach views behind it.
            return true;
        }
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDownY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollingOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Each half item dragged turns the wheel by one item; the ends stop it.
                while (mScrollingOffset > itemHeight / 2f && mCurrentItem > 0) {
                    // Taking off a whole item while the index drops by one keeps the items where
                    // they are on screen: the offset goes from just over +h/2 to just over -h/2.
                    mScrollingOffset -= itemHeight;
                    setCurrentItem(mCurrentItem - 1);
                }
                while (mScrollingOffset < -itemHeight / 2f && mCurrentItem < mAdapter.getItemsCount() - 1) {
                    mScrollingOffset += itemHeight;
                    setCurrentItem(mCurrentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A movement under a quarter item counts as a tap. Example: item 120 and height
                // 600; a tap at y 420 gives round(120/120) = 1, one item down, while a tap at 330
                // gives round(0.25) = 0.
                if (Math.abs(event.getY() - mDownY) < itemHeight / 4f) {
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    setCurrentItem(mCurrentItem + steps);
                }
                // Any drag left under half an item snaps back to the centred item.
                mScrollingOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
