/*
 * Checks the side menu's navigation, the agent profile reached from a property row, the mortgage
 * calculator's result, the two web pages and the push receiver. Several checks set up a fresh
 * screen for each step, since a click that starts an activity leaves that intent as the next one
 * on the screen's shadow.
 */
package ch.belsara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import ch.belsara.AppTestCase;
import ch.belsara.app.activity.AboutUsActivity;
import ch.belsara.app.activity.AgentProfileActivity;
import ch.belsara.app.activity.MortgageCalculatorActivity;
import ch.belsara.app.activity.ProfileActivity;
import ch.belsara.app.activity.PropertyListActivity;
import ch.belsara.app.activity.ScheduleMeetingActivity;
import ch.belsara.app.activity.VisitHistoryActivity;
import ch.belsara.framework.BFApplication;
import ch.belsara.lance_chen.R;
import ch.belsara.notification.NotificationReceiver;

import com.urbanairship.push.PushManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MenuAndPagesTest extends AppTestCase {

	@Test
	public void menuOpensClosesAndNavigates() {
		signIn();
		// A HashMap gives no fixed order, so each item is tried on a fresh ProfileActivity and no
		// item relies on another.
		Map<String, Class<? extends Activity>> items = new HashMap<>();
		items.put("Mortgage Calculator", MortgageCalculatorActivity.class);
		items.put("Search Home", PropertyListActivity.class);
		items.put("Profile", ProfileActivity.class);
		items.put("Visit History", VisitHistoryActivity.class);
		items.put("About Us", AboutUsActivity.class);
		items.put("Lance Chen", AgentProfileActivity.class);
		items.put("Schedule a Meeting", ScheduleMeetingActivity.class);
		for (Map.Entry<String, Class<? extends Activity>> item : items.entrySet()) {
			ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
			// Relies on the menu being the second child of the content layout's root.
			View menu = ((ViewGroup) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
			assertFalse(menu.isShown());
			profile.onMenuClicked(null);
			assertTrue(menu.isShown());
			clickText(menu, item.getKey());
			Intent next = shadowOf(profile).getNextStartedActivity();
			assertEquals(item.getValue().getName(), next.getComponent().getClassName());
			// Choosing an item must both start its activity and hide the menu.
			assertFalse(menu.isShown());
		}

		PropertyListActivity list = Robolectric.setupActivity(PropertyListActivity.class);
		click(list, R.id.property_list_home_button);
		assertEquals(PropertyListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void agentProfileFromRowShowsAgentAndCalls() {
		signIn();
		PropertyListActivity list = Robolectric.setupActivity(PropertyListActivity.class);
		// Lets the list load its rows from the server before row 0 is read.
		settle();
		ListView rows = (ListView) list.findViewById(R.id.property_list);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.property_builder).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The row's builder view opens the agent profile with row 0's property id, which is 7 in
		// the server's data.
		assertEquals("7", intent.getStringExtra("property"));

		AgentProfileActivity agent = Robolectric.buildActivity(AgentProfileActivity.class, intent).setup().get();
		settle();
		assertEquals("Lance Chen", text(agent, R.id.profile_name));
		assertEquals("lance.chen@realestate.example", text(agent, R.id.profile_email));
		assertEquals("+6561234567", text(agent, R.id.profile_phone));
		// Calling the agent must start an ACTION_CALL intent to a tel: URI of the shown number.
		agent.onCallButtonClicked(null);
		Intent call = shadowOf(agent).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+6561234567", call.getDataString());
	}

	@Test
	public void calculatorShowsMonthlyPaymentAndClears() {
		MortgageCalculatorActivity calculator = Robolectric.setupActivity(MortgageCalculatorActivity.class);
		// With empty fields the result shows only the label, without the trailing space that Clear
		// leaves.
		click(calculator, R.id.instalment_ten);
		assertEquals("Monthly payment:", text(calculator, R.id.mounthly_payment_result));

		type(calculator, R.id.total_amount_text, "200000");
		type(calculator, R.id.anual_interst_text, "6");
		click(calculator, R.id.instalment_thirty);
		// 1199 is what the annuity formula gives for 200000 at 0.5% a month over 360 payments,
		// about 1199.10, with the fraction dropped.
		assertEquals("Monthly payment: 1199", text(calculator, R.id.mounthly_payment_result));

		clickText(calculator.getWindow().getDecorView(), "Clear");
		assertEquals("", text(calculator, R.id.total_amount_text));
		assertEquals("", text(calculator, R.id.anual_interst_text));
		assertEquals("Monthly payment: ", text(calculator, R.id.mounthly_payment_result));
	}

	@Test
	public void aboutUsAndSchedulingLoadTheirPages() {
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		assertEquals(BFApplication.ABOUT_US_URL(), shadowOf((WebView) about.findViewById(R.id.about_us_web_view)).getLastLoadedUrl());

		ScheduleMeetingActivity schedule = Robolectric.setupActivity(ScheduleMeetingActivity.class);
		// The scheduling screen reuses the web view id about_us_web_view.
		assertTrue(shadowOf((WebView) schedule.findViewById(R.id.about_us_web_view)).getLastLoadedUrl().contains("online_scheduling"));
	}

	@Test
	public void pushReachesReceiverWithoutNotification() {
		Intent pushed = new Intent(PushManager.ACTION_PUSH_RECEIVED);
		// The manifest must route push broadcasts to NotificationReceiver first.
		assertTrue(shadowOf(mApp).getReceiversForIntent(pushed).get(0) instanceof NotificationReceiver);

		Map<String, String> extras = new HashMap<>();
		extras.put("trip_request_id", "42");
		PushManager.shared().deliverPush(mApp, "New listing", extras);
		settle();

		assertEquals("42", shadowOf(mApp).getBroadcastIntents().get(0).getStringExtra("trip_request_id"));
		// The first broadcast carries the id, and one entry is logged under PushNotification.
		assertTrue(ShadowLog.getLogsForTag("PushNotification").size() == 1);
		extras.put("trip_request_id", "TR-42");
		PushManager.shared().deliverPush(mApp, "New listing", extras);
		settle();
		// After a second push with a non-numeric id, still no notification has been posted.
		assertEquals(0, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
