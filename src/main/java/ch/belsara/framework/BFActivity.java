/*
 * Base activity that gives each screen a left sliding menu and the click handlers its items call.
 * The menu is built in onStart the first time and then kept in the field, so later starts reuse
 * it. Menu item handlers start their target activity with FLAG_ACTIVITY_NO_HISTORY and then close
 * the menu. The home button starts the property list as a normal back-stack entry. The public
 * handlers take a View parameter, the signature that android:onClick in layouts requires.
 */
package ch.belsara.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import ch.belsara.app.activity.AboutUsActivity;
import ch.belsara.app.activity.AgentProfileActivity;
import ch.belsara.app.activity.MortgageCalculatorActivity;
import ch.belsara.app.activity.ProfileActivity;
import ch.belsara.app.activity.PropertyListActivity;
import ch.belsara.app.activity.ScheduleMeetingActivity;
import ch.belsara.app.activity.VisitHistoryActivity;
import ch.belsara.lance_chen.R;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class BFActivity
extends FragmentActivity
{
	protected Context		mContext;
	private SlidingMenu		mSlidingMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here so that the menu and the intents built later have a Context.
		mContext	= this;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The null check stops the menu from being built and attached again each time the activity
		// comes back to the foreground.
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(mContext);
			mSlidingMenu.setMode(SlidingMenu.LEFT);
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			mSlidingMenu.setShadowWidthRes(R.dimen.sliding_menu_width);
			mSlidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
			mSlidingMenu.setFadeDegree(0.35f);
			mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
			mSlidingMenu.setMenu(R.layout.slide_menu);
		}
	}
	
	
	/**
	 * These lifecycle overrides only pass through to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onMenuClicked(View view) {
		// Before onStart has run there is no menu, so the click does nothing.
		if (mSlidingMenu != null) {
			mSlidingMenu.toggle();
		}
	}
	
	/**
	 * NO_HISTORY drops the started activity from the back stack once the user leaves it. This
	 * method calls toggle without a null check, so it relies on onStart having built the menu.
	 */
	private void onMenuItemClicked(Class activity) {
    	Intent	loIntent;
    	loIntent = new Intent(mContext, activity );
    	loIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    	this.startActivity(loIntent);
    	mSlidingMenu.toggle();
    }
	
	public void onMenuCalculatorClicked(View view) {
    	onMenuItemClicked(MortgageCalculatorActivity.class);
    }
	
	public void onMenuHomeClicked(View view) {
    	onMenuItemClicked(PropertyListActivity.class);
    }
	
	public void onMenuProfileClicked(View view) {
    	onMenuItemClicked(ProfileActivity.class);
    }
	
	public void onMenuHistoryClicked(View view) {
    	onMenuItemClicked(VisitHistoryActivity.class);
    }
	
	public void onAboutUsClicked(View view) {
    	onMenuItemClicked(AboutUsActivity.class);
    }
	
	public void onAgentNameClicked(View view) {
    	onMenuItemClicked(AgentProfileActivity.class);
    }
	
	public void onMenuScheduleMeetingClicked(View view) {
    	onMenuItemClicked(ScheduleMeetingActivity.class);
    }
	
	public void homeButtonClicked(View view)
	{
		// The list started here stays in the back stack, and the sliding menu is not toggled.
		Intent	propertyListIntent	= new Intent(mContext, PropertyListActivity.class);
		this.startActivity(propertyListIntent);
	}
	
	/**
	 * Passing true allows the menu to be dragged open and false blocks it; before onStart the call
	 * has no effect.
	 */
	public void menuSliding( boolean status )
	{
		if ( mSlidingMenu != null )
			mSlidingMenu.setSlidingEnabled(status);
	}
}
