/*
 * Shows a vertical strip of item views made by a WheelViewAdapter, with the current item in the
 * middle slot and the adapter's empty item in slots past either end. Setting the adapter, the slot
 * count or the current item all lead to rebuild, which refills the children slot by slot and
 * offers each old view to the adapter for reuse. A drag is turned into whole-item steps through
 * setCurrentItem, so changed listeners fire once per step. Scroll listeners are told when the
 * gesture starts on down and when it ends on up or cancel.
 */
package com.midano.qmwallet.weight.wheelweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑轮: shows the visible items around the current one, the current one in the middle; a
 * vertical drag moves the current item one row per item height.
 */
public class WheelView extends LinearLayout {

    /**
     * Null until setViewAdapter is called; while it is null, rebuild does nothing and
     * setCurrentItem is ignored.
     */
    private WheelViewAdapter mAdapter;
    /**
     * The middle slot is mVisibleItems / 2, so with 5 slots the current item sits in slot 2.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        // Children are dropped first so that rebuild makes exactly the new number of slots.
        removeAllViews();
        rebuild();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        // Pins the old index into the new adapter's range; an empty adapter gives min(x, -1), then
        // max(0, -1), so 0.
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, adapter.getItemsCount() - 1));
        // The adapter makes its own item views.
        removeAllViews();
        rebuild();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // Out-of-range indexes are pinned to the ends: with 10 items, 12 becomes 9 and -3 becomes
        // 0.
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        int old = mCurrentItem;
        mCurrentItem = index;
        // Refills before listeners are told, so they see the new state; it refills even when the
        // index has not changed.
        rebuild();
        if (old != index) {
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private void rebuild() {
        if (mAdapter == null) {
            return;
        }
        // Index for slot 0: with current 3 and 5 slots, slots 0 to 4 show items 1 to 5; with
        // current 0, the first two slots get empty items.
        int first = mCurrentItem - mVisibleItems / 2;
        for (int slot = 0; slot < mVisibleItems; slot++) {
            int index = first + slot;
            View old = slot < getChildCount() ? getChildAt(slot) : null;
            View item = index >= 0 && index < mAdapter.getItemsCount()
                    ? mAdapter.getItem(index, old, this) : mAdapter.getEmptyItem(old, this);
            // A view the adapter hands back unchanged stays where it is; otherwise the new view
            // replaces the old one in the same slot.
            if (item != old) {
                if (old != null) {
                    removeViewAt(slot);
                }
                addView(item, slot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is what keeps the rest of the gesture coming to this
                // view.
                mLastY = event.getY();
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each item gets an equal share of the height; before layout the height is 0 and
                // no step is taken.
                float itemHeight = (float) getHeight() / mVisibleItems;
                // An upward drag gives positive steps, toward later items, and the cast truncates:
                // with a 500 px view and 5 items (100 px each), a 250 px drag gives 2 steps.
                int steps = itemHeight > 0 ? (int) ((mLastY - event.getY()) / itemHeight) : 0;
                if (steps != 0) {
                    setCurrentItem(mCurrentItem + steps);
                    // Only the distance used up is removed, so in that example the remaining 50 px
                    // carries into the next move.
                    mLastY -= steps * itemHeight;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
