/*
 * Shows the about-us page by inflating its layout and loading the address from
 * BFApplication.ABOUT_US_URL() into the WebView, if the layout has one.
 */
package ch.belsara.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import ch.belsara.framework.BFActivity;
import ch.belsara.framework.BFApplication;
import ch.belsara.lance_chen.R;

/**
 * Activity for displaying AboutUs page
 * 
 */

public class AboutUsActivity extends BFActivity
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		WebView aboutUsWebView = (WebView) findViewById(R.id.about_us_web_view);
		
		if(aboutUsWebView != null)
		{
			// Built-in zoom is switched on before the page is loaded.
			aboutUsWebView.getSettings().setBuiltInZoomControls(true);
			aboutUsWebView.loadUrl(BFApplication.ABOUT_US_URL());
		}
		
	}

}
