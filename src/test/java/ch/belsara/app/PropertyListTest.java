/*
 * Robolectric tests of the list screen: its rows and count, the local search, the recent and all
 * radio buttons, the filter screen and its result, and what happens when requests fail. openList
 * signs in and builds a new list activity. openFilter clicks the Filter text and builds the filter
 * activity from the intent the list started for a result. applyFilter clicks Apply Filter and
 * hands the filter's result back to the list with receiveResult, since each activity is built on
 * its own here and nothing passes results between them. sServer is shared, so a test that stops it
 * must start it again.
 */
package ch.belsara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import ch.belsara.AppTestCase;
import ch.belsara.app.activity.FilterActivity;
import ch.belsara.app.activity.PropertyListActivity;
import ch.belsara.lance_chen.R;
import ch.belsara.stub.AgencyServer;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PropertyListTest extends AppTestCase {

	private PropertyListActivity openList() {
		signIn();
		PropertyListActivity list = Robolectric.setupActivity(PropertyListActivity.class);
		settle();
		return list;
	}

	private static ListView rows(Activity list) {
		return (ListView) list.findViewById(R.id.property_list);
	}

	@Test
	public void listShowsEveryListing() {
		PropertyListActivity list = openList();

		// Six listings in all, and the count label shows the same number.
		assertEquals(6, rows(list).getAdapter().getCount());
		assertEquals("6", text(list, R.id.property_list_count));
		assertFalse(visible(list.getWindow().getDecorView(), R.id.no_property_message));
		View row = rows(list).getAdapter().getView(0, null, rows(list));
		assertEquals("Orchard Residences", text(row, R.id.property_name));
		assertEquals("Orchard", text(row, R.id.property_place));
		assertEquals("S$ 12000", text(row, R.id.property_cost));
		assertEquals("1200Sq Ft", text(row, R.id.property_sqfeet));
		assertEquals("rent/Condominium", text(row, R.id.property_details));
		// Row 0 has no enquiry yet, so it offers only the show-interest button.
		assertTrue(visible(row, R.id.show_intrest_button));
		assertFalse(visible(row, R.id.showed_intrest_button));
	}

	@Test
	public void searchNarrowsRowsWithoutRequest() {
		PropertyListActivity list = openList();
		type(list, R.id.property_filter_text, "tampines");

		// The assertion expects typing to queue no background work, so the search narrows the rows
		// already loaded without asking the server.
		assertEquals(0, mBackground.runAll());
		assertEquals(2, rows(list).getAdapter().getCount());
		assertEquals("2", text(list, R.id.property_list_count));
	}

	@Test
	public void recentShowsTodaysListingsAndAllBringsBackEvery() {
		PropertyListActivity list = openList();
		click(list, R.id.property_radio_recent);
		settle();
		// Recent keeps the two listings dated today; the server holds dates as days before the
		// current day, so this count stays the same whatever day the test runs.
		assertEquals(2, rows(list).getAdapter().getCount());

		click(list, R.id.property_radio_all);
		settle();
		assertEquals(6, rows(list).getAdapter().getCount());
	}

	@Test
	public void filterShowsServerResultAndBackRestoresList() {
		PropertyListActivity list = openList();
		FilterActivity filter = openFilter(list);
		((Spinner) filter.findViewById(R.id.filter_type_spinner)).setSelection(0);
		((Spinner) filter.findViewById(R.id.filter_location_spinner)).setSelection(0);
		// Both spinners at their first entry plus Sale leave a single matching listing.
		click(filter, R.id.filter_sale);
		applyFilter(list, filter);

		assertEquals(1, rows(list).getAdapter().getCount());
		assertEquals("Orchard Penthouse", text(rows(list).getAdapter().getView(0, null, rows(list)), R.id.property_name));
		// A filtered list shows the back button in place of the home button.
		assertTrue(visible(list.getWindow().getDecorView(), R.id.property_list_back_button));
		assertFalse(visible(list.getWindow().getDecorView(), R.id.property_list_home_button));

		click(list, R.id.property_list_back_button);
		settle();
		// Back brings all six rows back, and the home button with them.
		assertEquals(6, rows(list).getAdapter().getCount());
		assertTrue(visible(list.getWindow().getDecorView(), R.id.property_list_home_button));
	}

	@Test
	public void filterWithNoMatchShowsEmptyMessage() {
		PropertyListActivity list = openList();
		FilterActivity filter = openFilter(list);
		((Spinner) filter.findViewById(R.id.filter_type_spinner)).setSelection(2);
		((Spinner) filter.findViewById(R.id.filter_location_spinner)).setSelection(3);
		// Neither Sale nor Rent is chosen here; this type and location pair matches no listing.
		applyFilter(list, filter);

		assertEquals(0, rows(list).getAdapter().getCount());
		assertTrue(visible(list.getWindow().getDecorView(), R.id.no_property_message));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void priceBarRefreshAndClose() {
		FilterActivity filter = openFilter(openList());
		// The first child of the price range view is taken as the bar being dragged.
		View bar = ((ViewGroup) filter.findViewById(R.id.filter_price_range)).getChildAt(0);
		// Dragging from 2 pixels inside the right edge to the middle moves the upper end of the
		// range down.
		drag(bar, bar.getWidth() - 2, bar.getWidth() / 2f);
		click(filter, R.id.filter_rent);
		((Spinner) filter.findViewById(R.id.filter_location_spinner)).setSelection(2);
		filter.onRefreshClicked(null);
		// -1 means no rent or sale button is checked after refresh.
		assertEquals(-1, ((RadioGroup) filter.findViewById(R.id.filter_rent_group)).getCheckedRadioButtonId());
		assertEquals(0, ((Spinner) filter.findViewById(R.id.filter_location_spinner)).getSelectedItemPosition());

		filter.onApplyFilterClicked(null);
		HashMap<String, String> params = (HashMap<String, String>) shadowOf(filter).getResultIntent().getSerializableExtra("result");
		// The lower end is untouched by the drag and reads 2500.
		assertEquals("2500", params.get("filter[min_price]"));
		int max = Integer.parseInt(params.get("filter[max_price]"));
		// The upper end depends on where the pixel drag lands on the bar's scale, so only a range
		// is checked.
		assertTrue(max > 12000 && max < 16000);
		// With no rent or sale chosen after refresh, listing type is sent as an empty string.
		assertEquals("", params.get("filter[listing_type]"));

		filter = openFilter(openList());
		filter.onCloseButtonClicked(null);
		// Close ends the filter with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
	}

	@Test
	public void failedRequestKeepsFullListAndEmptiesFilteredOne() throws Exception {
		PropertyListActivity list = openList();
		// With the server down, every request from here on fails.
		sServer.stop();
		try {
			list.onFilterBackPressed(null);
			settle();
			// The full list keeps the six rows it loaded before the failure.
			assertEquals(6, rows(list).getAdapter().getCount());

			click(list, R.id.property_radio_recent);
			settle();
			// The recent list, which needs a new request, ends empty and shows the no-property
			// message.
			assertEquals(0, rows(list).getAdapter().getCount());
			assertTrue(visible(list.getWindow().getDecorView(), R.id.no_property_message));
		} finally {
			// Restarted in finally on the same port, so the shared sServer is back for later tests
			// even when an assertion fails.
			sServer = AgencyServer.start(port());
		}
	}

	private FilterActivity openFilter(PropertyListActivity list) {
		clickText(list.getWindow().getDecorView(), "Filter");
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		// The Filter click only records startActivityForResult; the filter activity is built from
		// that recorded intent.
		assertEquals(FilterActivity.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
	}

	private void applyFilter(PropertyListActivity list, FilterActivity filter) {
		clickText(filter.getWindow().getDecorView(), "Apply Filter");
		// Apply Filter must finish the filter activity, leaving its result code and intent on its
		// shadow.
		assertTrue(filter.isFinishing());
		// receiveResult finds the earlier request by an intent for the same component and calls
		// the list's onActivityResult with the filter's result.
		shadowOf(list).receiveResult(new Intent(list, FilterActivity.class), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		settle();
	}

	private static void drag(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		// Touches run along the view's vertical middle.
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// A single move jumps straight to the target between one down and one up, all stamped with
		// the same time.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
	}
}
