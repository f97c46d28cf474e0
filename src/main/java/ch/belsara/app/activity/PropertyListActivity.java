/*
 * Lists properties fetched from the server and narrows them locally as the user types.
 * FetchPropertyListTask loads the full list. FetchFilteredPropertyListTask loads a list for given
 * parameters, used both by the Recent radio choice and by criteria returned from FilterActivity.
 * Both tasks store their result in mPropertiesList, which filter() searches, and both update the
 * adapter, count and empty message the same way. The home and back buttons swap visibility while a
 * FilterActivity result is on screen, and onFilterBackPressed reloads the full list and swaps them
 * back.
 */
package ch.belsara.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.belsara.app.adapter.PropertyAdapter;
import ch.belsara.app.model.Property;
import ch.belsara.app.model.User;
import ch.belsara.framework.BFActivity;
import ch.belsara.framework.BFApplication;
import ch.belsara.httpmanager.HTTPManager;
import ch.belsara.httpmanager.Response;
import ch.belsara.lance_chen.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyListActivity extends BFActivity {

	private PropertyAdapter mPropertyAdapter;
	private ProgressBar mPropertySpinner;
	private RadioButton mAllButton, mRecentButton;
	/**
	 * The last fetched list, replaced by each task; filter() always searches this list and not
	 * what the adapter currently shows.
	 */
	private ArrayList<Property> mPropertiesList;

	private TextView mPropertyListCount;
	private EditText mFilterText;
	private User mCurrentUser;
	private ImageButton mHomeButton;
	private ImageButton mBackButton;
	private LinearLayout mPropertyEmptyMessage;
	private RadioGroup mPropertyListingRadioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_list_page);
		ListView propertiesList = (ListView) findViewById(R.id.property_list);
		mPropertyAdapter = new PropertyAdapter(mContext);
		mPropertySpinner = (ProgressBar) findViewById(R.id.property_list_progress);
		mAllButton = (RadioButton) findViewById(R.id.property_radio_all);
		mRecentButton = (RadioButton) findViewById(R.id.property_radio_recent);
		mPropertiesList = new ArrayList<Property>();
		mPropertyListCount = (TextView) findViewById(R.id.property_list_count);
		mFilterText = (EditText) findViewById(R.id.property_filter_text);
		mCurrentUser = User.getCurrentUser(mContext);
		mHomeButton = (ImageButton) findViewById(R.id.property_list_home_button);
		mBackButton = (ImageButton) findViewById(R.id.property_list_back_button);
		mPropertyEmptyMessage = (LinearLayout) findViewById(R.id.no_property_message);
		mPropertyListingRadioGroup = (RadioGroup) findViewById(R.id.property_listing_type);

		if (propertiesList != null) {
			propertiesList.setAdapter(mPropertyAdapter);
		}
		if (mAllButton != null) {
			// Checked before the listener below is attached, so this does not fire
			// onCheckedChanged and the only initial load is the explicit fetch further down.
			mAllButton.setChecked(true);
		}
		if (mBackButton != null) {
			mBackButton.setVisibility(View.GONE);
		}
		if (mHomeButton != null) {
			mHomeButton.setVisibility(View.VISIBLE);
		}
		if (mPropertyEmptyMessage != null) {
			mPropertyEmptyMessage.setVisibility(View.GONE);
		}

		if(mPropertyListingRadioGroup!=null){
			mPropertyListingRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Any choice other than the All button is treated as Recent.
					if(checkedId == R.id.property_radio_all){
						FetchPropertyListTask propertyListTask = new FetchPropertyListTask();
						propertyListTask.execute();
					}else{
						fetchRecentProperties();
					}
				}
			});
		}
		FetchPropertyListTask propertyListTask = new FetchPropertyListTask();
		propertyListTask.execute();

		// Runs on every keystroke, so the whole list is searched again each time the text changes.
		mFilterText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	public void onFilterButtonClicked(View view) {
		Intent intent = new Intent(mContext,FilterActivity.class);
		// The request code is not checked in onActivityResult; any OK result is taken as filter
		// criteria.
		startActivityForResult(intent, 1);
	}


	/**
	 * Case-insensitive substring match on title, agent name, cost, details and owner address; a
	 * property is kept if any one of these fields contains the text. For example, "bay" matches a
	 * title "Marina Bay Suites". An empty string keeps every property with at least one non-null
	 * field among these, since contains("") is true. The count and the empty message follow the
	 * filtered size.
	 */
	public void filter(String charText) {
		ArrayList<Property> filteredList = new ArrayList<Property>();
		for (Property property : mPropertiesList) {
			if (checkField(property.getTitle(), charText) || checkField(property.getAgentName(), charText) 
					|| checkField(property.getPropertyCost(), charText) || checkField(property.getPropertyDetails(), charText)
					|| checkField(property.getOwnerAddress(), charText)) {
				filteredList.add(property);
			}
		}
		if (mPropertyAdapter != null) {
			mPropertyAdapter.setValues(filteredList);
		}
		if (mPropertyListCount != null) {
			mPropertyListCount.setText("" + filteredList.size());
		}
		if (mPropertyEmptyMessage != null) {
			if (filteredList.size() == 0) {
				mPropertyEmptyMessage.setVisibility(View.VISIBLE);
			} else {
				mPropertyEmptyMessage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns false when either string is null, so a missing field never matches.
	 */
	public boolean checkField(String valueToCheck, String charText) {
		if (valueToCheck != null && charText != null) {
			if (valueToCheck.toLowerCase().contains(charText.toLowerCase())) {
				return true;
			}
		}
		return false;
	}


	private class FetchPropertyListTask extends
	AsyncTask<Void, Void, ArrayList<Property>> {

		@Override
		protected void onPreExecute() {
			if (mPropertySpinner != null) {
				mPropertySpinner.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected ArrayList<Property> doInBackground(
				Void... params) {
			Gson gson = new Gson();
			HashMap<String, String> paramsJson = new HashMap<String, String>();
			paramsJson.put("user_token", mCurrentUser.getAuthenticationToken());
			HTTPManager httpManager = new HTTPManager(
					BFApplication.PROPERTY_LIST_URL());
			Response response = httpManager.get(paramsJson);
			// On any other status mPropertiesList is left as it was and the previous list is
			// returned, so the screen shows the old results again.
			if (response.getStatusCode() == 200) {
				// Filled first and then handed over whole, so the text filter never reads a
				// half-filled list.
				ArrayList<Property> fetchedList = new ArrayList<Property>();
				try {
					JSONObject jsonObject = new JSONObject(
							response.getResponseBody());
					String propertyResult = jsonObject
							.getString("properties");
					Property[] properties = gson.fromJson(
							propertyResult, Property[].class);
					Collections.addAll(fetchedList, properties);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mPropertiesList = fetchedList;
			}

			return mPropertiesList;
		}

		protected void onPostExecute(ArrayList<Property> resultList) {
			if (mPropertySpinner != null) {
				mPropertySpinner.setVisibility(View.GONE);
			}
			if (mPropertyListCount != null) {
				mPropertyListCount.setText("" + resultList.size());
			}
			if (mPropertyEmptyMessage != null) {
				if (resultList.size() == 0) {
					mPropertyEmptyMessage.setVisibility(View.VISIBLE);
				} else {
					mPropertyEmptyMessage.setVisibility(View.GONE);
				}
			}
			if (mPropertyAdapter != null) {
				mPropertyAdapter.setValues(resultList);
			}
			// Text still in the search box applies to the new result too.
			if (mFilterText != null && mFilterText.length() > 0) {
				filter(mFilterText.getText().toString());
			}
		}

	}


	/**
	 * Fetches with the given query parameters. Any failure shows an empty result.
	 */
	private class FetchFilteredPropertyListTask extends
	AsyncTask<Void, Void, ArrayList<Property>> {

		/**
		 * Passed as is to HTTPManager.get; supplied by onActivityResult or fetchRecentProperties.
		 */
		HashMap<String,String> mParamsJson;

		private FetchFilteredPropertyListTask(HashMap<String, String>paramsJson){
			super();
			mParamsJson = paramsJson;
		}

		@Override
		protected void onPreExecute() {
			if (mPropertySpinner != null) {
				mPropertySpinner.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected ArrayList<Property> doInBackground(
				Void... params) {
			Gson gson = new Gson();
			ArrayList<Property> fetchedList = new ArrayList<Property>();
			HTTPManager httpManager = new HTTPManager(
					BFApplication.FILTER_URL);
			Response response = httpManager.get(mParamsJson);
			if (response.getStatusCode() == 200) {
				try {
					JSONObject jsonObject = new JSONObject(
							response.getResponseBody());
					String propertyResult = jsonObject
							.getString("properties");
					Property[] properties = gson.fromJson(
							propertyResult, Property[].class);
					Collections.addAll(fetchedList, properties);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Replaced even when the request fails. After a failed filtered fetch the text filter
			// has nothing to search until the full list is reloaded.
			mPropertiesList = fetchedList;
			return mPropertiesList;
		}

		protected void onPostExecute(ArrayList<Property> resultList) {
			if (mPropertySpinner != null) {
				mPropertySpinner.setVisibility(View.GONE);
			}
			if (mPropertyListCount != null) {
				mPropertyListCount.setText("" + resultList.size());
			}
			if (mPropertyEmptyMessage != null) {
				if (resultList.size() == 0) {
					mPropertyEmptyMessage.setVisibility(View.VISIBLE);
				} else {
					mPropertyEmptyMessage.setVisibility(View.GONE);
				}
			}
			if (mPropertyAdapter != null) {
				mPropertyAdapter.setValues(resultList);
			}
			// Text still in the search box applies to the new result too.
			if (mFilterText != null && mFilterText.length() > 0) {
				filter(mFilterText.getText().toString());
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// FilterActivity is expected to return a HashMap under the "result" key; the token is
			// added to that map before it is sent.
			HashMap<String,String> filteredParams = (HashMap<String, String>) data.getSerializableExtra("result");
			filteredParams.put("user_tocken", mCurrentUser.getAuthenticationToken());
			FetchFilteredPropertyListTask filteredPropertiesTask = new FetchFilteredPropertyListTask(filteredParams);
			filteredPropertiesTask.execute();
			// Back becomes visible and home hidden while filtered results are shown;
			// onFilterBackPressed reverses this.
			if (mBackButton != null) {
				mBackButton.setVisibility(View.VISIBLE);
			}
			if (mHomeButton != null) {
				mHomeButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Requests only properties listed today, through the same task and screen updates as a
	 * FilterActivity result, but without swapping the home and back buttons.
	 */
	public void fetchRecentProperties(){
		HashMap<String,String> paramsJson = new HashMap<String,String>();
		paramsJson.put("filter[listed_on]", "today");
		paramsJson.put("user_tocken", mCurrentUser.getAuthenticationToken());
		FetchFilteredPropertyListTask filteredPropertiesTask = new FetchFilteredPropertyListTask(paramsJson);
		filteredPropertiesTask.execute();
	}
	
	/**
	 * Reloads the unfiltered list and swaps the buttons back; text still in the search box is
	 * applied again once the list arrives.
	 */
	public void onFilterBackPressed(View view){
		FetchPropertyListTask fetchPropertyListTask = new FetchPropertyListTask();
		fetchPropertyListTask.execute();
		if (mHomeButton != null) {
			mHomeButton.setVisibility(View.VISIBLE);
		}
		if (mBackButton != null) {
			mBackButton.setVisibility(View.GONE);
		}
	}
}
