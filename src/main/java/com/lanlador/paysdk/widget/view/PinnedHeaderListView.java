/*
 * Draws an extra header view over the top of a ListView. The header is not a child of the list.
 * onMeasure sizes it, onLayout and configureHeaderView place it from the adapter's state for the
 * first visible position, and dispatchDraw paints it after the rows so it covers them.
 */
package com.lanlador.paysdk.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section header stays pinned at the top while its section scrolls under it; the
 * adapter says, per first visible position, whether the header shows (1), is pushed up by the
 * next section (2) or is hidden (0), and fills it in.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private View headerView;
    /**
     * Set by configureHeaderView and read by dispatchDraw; false until the adapter first reports
     * state 1 or 2.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private PinnedHeaderAdapter adapter;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            // The fading edge length is set to 0 once a header is given, and it is not restored
            // when the header is later cleared.
            setFadingEdgeLength(0);
        }
        // A new layout pass is needed so onMeasure and onLayout size and place the header.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderAdapter leaves this null, and
        // configureHeaderView then does nothing.
        this.adapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with the list's own specs, since no parent measures it.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Reapplies the state after every layout so the header matches the rows just placed.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Shows, moves or hides the pinned header for the first visible position. */
    public void configureHeaderView(int position) {
        if (headerView == null || adapter == null) {
            return;
        }
        switch (adapter.getPinnedHeaderState(position)) {
            case 1:
                // Alpha is always 255 here, so the adapter is never asked to fade the header.
                adapter.configurePinnedHeader(headerView, position, 255);
                // Lays the header out again only when it has moved.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case 2:
                View first = getChildAt(0);
                int bottom = first == null ? headerHeight : first.getBottom();
                // When the first row's bottom is above the header's height, the header is shifted
                // up to end there. For example, a 40 px header and a row bottom of 25 px give y =
                // -15, so the header spans -15 to 25. With no rows it stays at 0.
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                adapter.configurePinnedHeader(headerView, position, 255);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn last, with the list's drawing time, so it lands above every row.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
