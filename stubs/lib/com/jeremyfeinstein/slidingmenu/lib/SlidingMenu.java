package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no package registry serves. It holds only the
 * members that BFActivity calls: the activity's content and the menu layout share one frame, and
 * toggle() shows the menu over the left part of the content or hides it again. Shadow, fade and
 * touch dragging are left out, so the setters for them do nothing.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private int mBehindOffset;
	private View mMenu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
		// Read only when setMenu sizes the menu, so it must be called first here; the library
		// applies a new offset at any time.
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
	}

	/** Moves the activity's content view into this menu and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout with the activity as context, so android:onClick reaches it. */
	public void setMenu(int layoutResId) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		int width = getResources().getDisplayMetrics().widthPixels - mBehindOffset;
		addView(mMenu, new LayoutParams(width, LayoutParams.MATCH_PARENT));
		mMenu.setVisibility(View.GONE);
	}

	/** Shows the menu when it is hidden and hides it when it shows. */
	public void toggle() {
		if (mMenu != null) {
			// Shows or hides the menu at once, where the library slides it with an animation.
			mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/** It governs dragging the menu open by touch, which this stand-in leaves out. */
	public void setSlidingEnabled(boolean enabled) {
	}
}
