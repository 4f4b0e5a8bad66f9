/*
 * Contract for activities that host a SlidingMenu: supplying the view kept behind the content,
 * reaching the menu itself, and switching between content, menu and secondary menu.
 */
package com.welmevan.app.SlidingMenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.welmevan.app.SlidingMenu.SlidingMenu;

public interface SlidingActivityBase {

	public void setBehindContentView(int id);
	public void setBehindContentView(View view);
	public void setBehindContentView(View view, ViewGroup.LayoutParams params);
	public SlidingMenu getSlidingMenu();
	public void toggle();
	public void showContent();
	public void showMenu();
	public void showSecondaryMenu();
	public void setSlidingActionBarEnabled(boolean b);

}
