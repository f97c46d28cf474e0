/*
 * Loads a fixed online scheduling page into a WebView, with zoom controls and JavaScript enabled
 * and the page fitted to the screen width.
 */
package ch.belsara.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import ch.belsara.framework.BFActivity;
import ch.belsara.lance_chen.R;

public class ScheduleMeetingActivity extends BFActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_meeting);

		WebView webView = (WebView) findViewById(R.id.about_us_web_view);

		if(webView!=null){
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setJavaScriptEnabled(true);
			// Overview mode together with wide viewport makes the page open zoomed out to its full
			// width.
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.loadUrl("https://www.vcita.com/v/example-agency/online_scheduling?redirect=close");
		}

	}
}
