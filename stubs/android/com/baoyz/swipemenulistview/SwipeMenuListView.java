/*
 * Stand-in for the SwipeMenuListView library's list, which Maven Central does not serve.
 * setAdapter wraps the caller's adapter: each row becomes a container holding the caller's row
 * view and, just past its right edge, the row's menu (one ImageView per SwipeMenuItem, built by
 * the SwipeMenuCreator). Dragging a row to the left by more than the touch slop slides row and
 * menu to the left; releasing with more than half of the menu shown leaves the menu open. A tap
 * on a menu item calls OnMenuItemClickListener.onMenuItemClick(position, menu, index) and closes
 * the menu unless the listener returns true. A drag back to the right, or a touch anywhere else
 * on the list, closes the open menu (that touch does nothing more). Item ids, items, clicks and
 * choice modes stay those of the caller's adapter.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int swipeDirection = DIRECTION_LEFT;
    private MenuRow openRow;
    private MenuRow touchRow;
    private float downX;
    private float downY;
    private boolean swiping;
    private boolean eating;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    /** Only DIRECTION_LEFT (menus open by a leftward swipe) exists; other values stop swiping. */
    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                eating = false;
                downX = x;
                downY = y;
                touchRow = rowAt(x, y);
                if (openRow != null
                        && (touchRow != openRow || x < openRow.getWidth() - openRow.menuWidth)) {
                    openRow.setOffset(0);
                    openRow = null;
                    eating = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (eating) {
                    return true;
                }
                float dx = x - downX;
                if (!swiping && touchRow != null && touchRow.menuWidth > 0
                        && swipeDirection == DIRECTION_LEFT
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)
                        && (touchRow == openRow ? dx > 0 : dx < 0)) {
                    swiping = true;
                    // The list and the row stop their own handling (press, long press, scroll).
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (swiping) {
                    int start = touchRow == openRow ? touchRow.menuWidth : 0;
                    touchRow.setOffset(Math.max(0, Math.min(touchRow.menuWidth,
                            Math.round(start - dx))));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (eating) {
                    eating = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && touchRow.offset * 2 > touchRow.menuWidth;
                    // The library animates the row open or closed with a scroller; this stub sets
                    // the final offset at once.
                    touchRow.setOffset(open ? touchRow.menuWidth : 0);
                    openRow = open ? touchRow : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private MenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /** One row: the caller's row view, with the menu laid out just past its right edge. */
    private final class MenuRow extends ViewGroup implements View.OnClickListener {

        private final LinearLayout menuView;
        private View content;
        private SwipeMenu menu;
        private SwipeMenuCreator builtWith;
        private int position;
        private int menuWidth;
        private int offset;

        MenuRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            addView(menuView);
        }

        void setContent(View view) {
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view);
            }
        }

        void buildMenu(SwipeMenuCreator creator) {
            menu = new SwipeMenu(getContext());
            if (creator != null) {
                creator.create(menu);
            }
            builtWith = creator;
            menuView.removeAllViews();
            menuWidth = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (SwipeMenuItem item : items) {
                ImageView button = new ImageView(getContext());
                button.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setFocusable(false);
                button.setOnClickListener(this);
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
        }

        void setOffset(int offset) {
            this.offset = offset;
            content.setTranslationX(-offset);
            menuView.setTranslationX(-offset);
        }

        @Override
        public void onClick(View button) {
            int index = menuView.indexOfChild(button);
            boolean keepOpen = onMenuItemClickListener != null
                    && onMenuItemClickListener.onMenuItemClick(position, menu, index);
            if (!keepOpen) {
                setOffset(0);
                if (openRow == this) {
                    openRow = null;
                }
            }
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, content.getMeasuredWidth(), height);
            menuView.layout(width, 0, width + menuWidth, height);
        }
    }

    /** Wraps each row of the caller's adapter in a MenuRow; everything else is the caller's. */
    private final class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow
                    ? (MenuRow) convertView : new MenuRow(getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            if (row.menu == null || row.builtWith != menuCreator) {
                row.buildMenu(menuCreator);
            }
            row.position = position;
            if (row == openRow) {
                openRow = null;
            }
            row.setOffset(0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
