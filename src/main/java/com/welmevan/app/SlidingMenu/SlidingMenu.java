package com.welmevan.app.SlidingMenu;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The content view above a left menu and a secondary (right) menu. Opening a menu moves the
 * content aside by the menu width (this view's width minus the behind offset) and shows that
 * menu; showContent moves it back. With sliding enabled and TOUCHMODE_FULLSCREEN, a horizontal
 * drag or fling opens and closes the menus the mode allows; a tap on the uncovered part of the
 * content closes an open menu. Moves are instant.
 */
public class SlidingMenu extends FrameLayout {

    /** Only the left menu. */
    public static final int LEFT = 0;
    /** Left menu and secondary (right) menu. */
    public static final int LEFT_RIGHT = 2;
    /** A drag anywhere on the content opens or closes a menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final String TAG = "SlidingMenu";
    private static final int CONTENT = 0, MENU = 1, SECONDARY = 2, NONE = -1;
    private static final int FLING_DP_PER_SECOND = 400;

    private final FrameLayout menuFrame, secondaryFrame, contentFrame;
    private final int touchSlop, flingVelocity;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private boolean slidingEnabled = true;
    private int behindOffset;
    private int showing = CONTENT;

    // Kept as given: with instant moves, the menu is never seen half open, so fade, scroll
    // scale and shadow have nothing to draw.
    private float behindScrollScale, fadeDegree;
    private int shadowWidth;

    private float downX, downY;
    private long downTime;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = addFrame(Gravity.LEFT);
        secondaryFrame = addFrame(Gravity.RIGHT);
        contentFrame = addFrame(Gravity.NO_GRAVITY);
        contentFrame.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flingVelocity = (int) (FLING_DP_PER_SECOND * getResources().getDisplayMetrics().density);
        applyShowing();
    }

    private FrameLayout addFrame(int gravity) {
        FrameLayout frame = new FrameLayout(getContext());
        addView(frame, new LayoutParams(0, LayoutParams.MATCH_PARENT, gravity | Gravity.TOP));
        return frame;
    }

    public void setContent(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    public void setMenu(View view) {
        menuFrame.removeAllViews();
        menuFrame.addView(view);
    }

    public void setSecondaryMenu(int layoutResId) {
        secondaryFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, secondaryFrame, true);
    }

    /** LEFT or LEFT_RIGHT; leaving LEFT_RIGHT closes an open secondary menu. */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode != LEFT_RIGHT && showing == SECONDARY) {
            show(CONTENT);
        }
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** When false, the menus stay closed and drags are ignored. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
        if (!enabled) {
            show(CONTENT);
        }
    }

    /** Width of the content strip left visible beside an open menu, in pixels. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public boolean isMenuShowing() {
        return showing != CONTENT;
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showMenu() {
        show(MENU);
    }

    public void showSecondaryMenu() {
        show(SECONDARY);
    }

    /** Closes an open menu, else opens the left one. */
    public void toggle() {
        show(showing == CONTENT ? MENU : CONTENT);
    }

    /** Opens the left menu, or closes it when open (moves are instant whatever animate says). */
    public void toggleLeftMenu(boolean animate) {
        show(showing == MENU ? CONTENT : MENU);
    }

    /** Opens the secondary menu, or closes it when open (moves are instant). */
    public void toggleRightMenu(boolean animate) {
        show(showing == SECONDARY ? CONTENT : SECONDARY);
    }

    private void show(int target) {
        if (target != CONTENT && (!slidingEnabled || (target == SECONDARY && mode != LEFT_RIGHT))) {
            return;
        }
        if (target != showing) {
            Log.i(TAG, "showing " + (target == CONTENT ? "content" : target == MENU ? "menu" : "secondary menu"));
        }
        showing = target;
        applyShowing();
    }

    private void applyShowing() {
        int menuWidth = Math.max(0, getWidth() - behindOffset);
        menuFrame.setVisibility(showing == MENU ? VISIBLE : INVISIBLE);
        secondaryFrame.setVisibility(showing == SECONDARY ? VISIBLE : INVISIBLE);
        contentFrame.setTranslationX(showing == MENU ? menuWidth : showing == SECONDARY ? -menuWidth : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        menuFrame.getLayoutParams().width = menuWidth;
        secondaryFrame.getLayoutParams().width = menuWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyShowing();
    }

    // ---- touch: a drag past a quarter of the width, or a fling, moves to the next state ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // While a menu is open, the uncovered content only serves to close it.
                return showing != CONTENT && isOnContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev, true);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return showing != CONTENT || canDrag();
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev, false);
                return true;
            case MotionEvent.ACTION_UP:
                endTouch(ev);
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    private boolean canDrag() {
        return slidingEnabled && touchModeAbove == TOUCHMODE_FULLSCREEN;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downTime = ev.getEventTime();
        dragging = false;
    }

    /** Starts a drag once the finger has moved sideways; content that scrolls that way keeps it. */
    private boolean checkDrag(MotionEvent ev, boolean fromIntercept) {
        if (!dragging && canDrag()) {
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                    && dragTarget(dx) != NONE
                    && !(fromIntercept && showing == CONTENT
                            && canScroll(contentFrame, dx > 0 ? -1 : 1, (int) downX, (int) downY));
        }
        return dragging;
    }

    private void endTouch(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (dragging) {
            float velocity = dx * 1000f / Math.max(1, ev.getEventTime() - downTime);
            if ((Math.abs(dx) > getWidth() / 4f || Math.abs(velocity) > flingVelocity) && dragTarget(dx) != NONE) {
                show(dragTarget(dx));
            }
        } else if (showing != CONTENT && Math.abs(dx) <= touchSlop && isOnContent(downX)) {
            show(CONTENT);
        }
        dragging = false;
    }

    private int dragTarget(float dx) {
        if (showing == MENU) {
            return dx < 0 ? CONTENT : NONE;
        }
        if (showing == SECONDARY) {
            return dx > 0 ? CONTENT : NONE;
        }
        return dx > 0 ? MENU : mode == LEFT_RIGHT ? SECONDARY : NONE;
    }

    private boolean isOnContent(float x) {
        return x >= contentFrame.getX() && x < contentFrame.getX() + contentFrame.getWidth();
    }

    /** Whether v, or a visible view under (x, y) inside it, can scroll horizontally in direction. */
    private static boolean canScroll(View v, int direction, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + v.getScrollX() - child.getLeft();
                int cy = y + v.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return v.canScrollHorizontally(direction);
    }
}
