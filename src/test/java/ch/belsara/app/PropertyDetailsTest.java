/*
 * Robolectric tests of the listing details screen and of enquiries, checked against the rows of
 * the list screen and the visit history screen. signInOnce signs in and builds the list activity
 * once per test, keeping it in mList. row hands out row views from that list's adapter.
 * openDetails clicks a row and builds the details activity from the intent that click started.
 * visitHistory builds a new history activity on each call, so its count reflects the enquiries
 * made up to that point.
 */
package ch.belsara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import ch.belsara.AppTestCase;
import ch.belsara.app.activity.PropertyDetailsActivity;
import ch.belsara.app.activity.PropertyListActivity;
import ch.belsara.app.activity.VisitHistoryActivity;
import ch.belsara.lance_chen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PropertyDetailsTest extends AppTestCase {

	/**
	 * Null until the first row call; JUnit makes a new test instance for each test method, so
	 * every test signs in and builds its own list once.
	 */
	private PropertyListActivity mList;

	private View row(int position) {
		signInOnce();
		ListView rows = (ListView) mList.findViewById(R.id.property_list);
		// A null convert view asks the adapter for a row with nothing to reuse, so each call gives
		// a separate view bound to the listing at that position.
		return rows.getAdapter().getView(position, null, rows);
	}

	private void signInOnce() {
		if (mList == null) {
			signIn();
			mList = Robolectric.setupActivity(PropertyListActivity.class);
			settle();
		}
	}

	private PropertyDetailsActivity openDetails(int position) {
		row(position).performClick();
		// The row click only records the started intent; the details activity is then built from
		// that same intent, so it gets whatever the row put in it.
		Intent intent = shadowOf(mList).getNextStartedActivity();
		assertEquals(PropertyDetailsActivity.class.getName(), intent.getComponent().getClassName());
		PropertyDetailsActivity details = Robolectric.buildActivity(PropertyDetailsActivity.class, intent).setup().get();
		settle();
		return details;
	}

	private ListView visitHistory() {
		// A new history activity on each call, so a count read right after an enquiry or a cancel
		// shows the state at that moment.
		VisitHistoryActivity history = Robolectric.setupActivity(VisitHistoryActivity.class);
		settle();
		return (ListView) history.findViewById(R.id.property_list);
	}

	@Test
	public void rowOpensDetailsOfThatListing() {
		PropertyDetailsActivity details = openDetails(2);

		assertEquals("Bukit Timah Bungalow", text(details, R.id.property_name));
		assertEquals("Detached bungalow with garden  3200", text(details, R.id.property_details));
		assertEquals("Bukit Timah", text(details, R.id.property_place));
		assertEquals("S$ 25000", text(details, R.id.property_cost));
		assertEquals("sale / Landed House", text(details, R.id.property_details_listing_type));
		assertEquals("5Bed Rooms", text(details, R.id.property_details_bedrooms));
		assertEquals("Any", text(details, R.id.property_preference));
		assertEquals("Lance Chen", text(details, R.id.details_agent_name));
		assertEquals("+6561234567", text(details, R.id.details_profile_phone));
		assertEquals(3, ((ViewPager) details.findViewById(R.id.property_image_view_pager)).getAdapter().getCount());
		// This listing starts without an enquiry, so only the show-interest button is visible.
		assertTrue(visible(details.getWindow().getDecorView(), R.id.details_show_intrest_button));
		assertFalse(visible(details.getWindow().getDecorView(), R.id.details_showed_intrest_button));
	}

	@Test
	public void enquireAndCancelFromRow() {
		// The same row view is kept through both clicks, so the button swap asserted below is made
		// on that row itself.
		View row = row(0);
		row.findViewById(R.id.show_intrest_button).performClick();
		settle();
		assertTrue(visible(row, R.id.showed_intrest_button));
		assertFalse(visible(row, R.id.show_intrest_button));
		assertEquals(1, visitHistory().getAdapter().getCount());

		// Cancelling from the row removes the enquiry again, so the history count goes back to 0.
		row.findViewById(R.id.showed_intrest_button).performClick();
		settle();
		assertTrue(visible(row, R.id.show_intrest_button));
		assertFalse(visible(row, R.id.showed_intrest_button));
		assertEquals(0, visitHistory().getAdapter().getCount());
	}

	@Test
	public void enquiriesFromDetailsShowInVisitHistoryOnly() {
		// Rows 1 and 4 are enquired from their details screens; both open from the same mList.
		for (int position : new int[] { 1, 4 }) {
			PropertyDetailsActivity details = openDetails(position);
			click(details, R.id.details_show_intrest_button);
			settle();
			assertTrue(visible(details.getWindow().getDecorView(), R.id.details_showed_intrest_button));
		}
		ListView rows = visitHistory();
		assertEquals(2, rows.getAdapter().getCount());
		// The history is expected in list order here: row 1, Tampines Family Flat, then row 4,
		// Orchard Penthouse.
		assertEquals("Tampines Family Flat", text(rows.getAdapter().getView(0, null, rows), R.id.property_name));
		assertEquals("Orchard Penthouse", text(rows.getAdapter().getView(1, null, rows), R.id.property_name));
		// Tapping property_builder on the second history row starts an activity; the intent is
		// read from mApp's shadow and its property extra must be 7.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.property_builder).performClick();
		assertEquals("7", shadowOf(mApp).getNextStartedActivity().getStringExtra("property"));

		// A fresh list activity is built so its rows come with the enquiries made above, and row 1
		// then opens with the showed-interest button.
		mList = Robolectric.setupActivity(PropertyListActivity.class);
		settle();
		PropertyDetailsActivity details = openDetails(1);
		assertTrue(visible(details.getWindow().getDecorView(), R.id.details_showed_intrest_button));
		// Cancelling row 1 from its details leaves only the row 4 enquiry, hence a history count
		// of 1.
		click(details, R.id.details_showed_intrest_button);
		settle();
		assertTrue(visible(details.getWindow().getDecorView(), R.id.details_show_intrest_button));
		assertEquals(1, visitHistory().getAdapter().getCount());
	}

	@Test
	public void callAndShareFromDetails() {
		PropertyDetailsActivity details = openDetails(0);
		// The click handlers are called directly with a null view rather than through a button.
		details.onCallButtonClicked(null);
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// ACTION_CALL places the call to the agent's number at once rather than opening a dialler.
		assertEquals("tel:+6561234567", call.getDataString());

		details.onShareClicked(null);
		Intent share = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Row 0's share text is a URL built from agency 16, agent 7 and property 101.
		assertEquals("https://realestate.example/agencies/16/agents/7/properties/101", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
