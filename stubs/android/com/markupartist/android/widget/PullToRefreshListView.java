/*
 * Stand-in for the android-pulltorefresh library's PullToRefreshListView, which Maven Central
 * does not serve. When the list is at its top, dragging the finger down opens a gap above the
 * first row (the list's top padding grows with the drag) in which "Pull to refresh", then
 * "Release to refresh" is drawn. Releasing past the threshold keeps the gap with "Loading…"
 * and calls OnRefreshListener.onRefresh(); onRefreshComplete() closes the gap. The indicator is
 * drawn, not added as a header row, so adapter positions and getAdapter() stay the caller's own.
 * A disabled list does not refresh.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int threshold;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float startY = -1;
    private int pull;
    private int basePaddingTop;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        threshold = Math.round(60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        setPull(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0 && isAtTop()) {
                    startY = ev.getY();
                }
                if (!pulling && startY >= 0 && ev.getY() - startY > touchSlop) {
                    pulling = true;
                    // The list's own handling (row press, long press, scrolling) stops here.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    setPull(Math.max(0, Math.round(ev.getY() - startY)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (pulling) {
                    pulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= threshold) {
                        refreshing = true;
                        setPull(threshold);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else {
                        setPull(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setPull(int distance) {
        if (distance == pull) {
            return;
        }
        if (pull == 0) {
            basePaddingTop = getPaddingTop();
        }
        pull = distance;
        setPadding(getPaddingLeft(), basePaddingTop + distance, getPaddingRight(),
                getPaddingBottom());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pull > 0) {
            String text = refreshing ? "Loading\u2026"
                    : pull >= threshold ? "Release to refresh" : "Pull to refresh";
            float y = basePaddingTop + (pull - textPaint.ascent() - textPaint.descent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
