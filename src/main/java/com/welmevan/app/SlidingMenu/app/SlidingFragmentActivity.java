package com.welmevan.app.SlidingMenu.app;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.welmevan.app.SlidingMenu.SlidingMenu;

/**
 * An AppCompatActivity whose content sits in a SlidingMenu, above the view given to
 * setBehindContentView (left menu) and the one given to getSlidingMenu().setSecondaryMenu (right
 * menu). The first setContentView or setBehindContentView makes the SlidingMenu the activity's
 * content view, so findViewById and fragment transactions reach the menu containers at once.
 * The action bar stays above the sliding part.
 */
public class SlidingFragmentActivity extends AppCompatActivity implements SlidingActivityBase {

    private SlidingMenu slidingMenu;

    @Override
    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        attachSlidingMenu();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        setContentView(view);
    }

    @Override
    public void setBehindContentView(int id) {
        setBehindContentView(getLayoutInflater().inflate(id, getSlidingMenu(), false));
    }

    @Override
    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
        attachSlidingMenu();
    }

    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        setBehindContentView(view);
    }

    private void attachSlidingMenu() {
        if (getSlidingMenu().getParent() == null) {
            super.setContentView(slidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void toggle() {
        getSlidingMenu().toggle();
    }

    @Override
    public void showContent() {
        getSlidingMenu().showContent();
    }

    @Override
    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    @Override
    public void showSecondaryMenu() {
        getSlidingMenu().showSecondaryMenu();
    }

    /** The action bar never slides here; only false (what MenuCenterActivity passes) is honoured. */
    @Override
    public void setSlidingActionBarEnabled(boolean b) {
    }
}
