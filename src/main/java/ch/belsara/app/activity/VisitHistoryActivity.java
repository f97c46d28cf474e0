/*
 * Shows the current user's visit history, meaning only the properties the user has enquired about.
 * onCreate attaches a VisitHistoryAdapter to the list view and then starts FetchHistoryTask. That
 * task shows a spinner, requests the full property list off the main thread using the user's
 * token, and keeps only the enquired entries. It then hides the spinner and hands the filtered
 * list to the adapter, and the adapter redraws the rows.
 */
package ch.belsara.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import ch.belsara.app.adapter.VisitHistoryAdapter;
import ch.belsara.app.model.Property;
import ch.belsara.app.model.User;
import ch.belsara.framework.BFActivity;
import ch.belsara.framework.BFApplication;
import ch.belsara.httpmanager.HTTPManager;
import ch.belsara.httpmanager.Response;
import ch.belsara.lance_chen.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitHistoryActivity extends BFActivity{
	
	private ProgressBar mPropertySpinner;
	private ArrayList<Property> mPropertiesList;
	private VisitHistoryAdapter mVisitHistoryAdapter;
	private User mCurrentUser;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_history);
		ListView propertyList=(ListView)findViewById(R.id.property_list);
		// The adapter starts with an empty list, so the list shows no rows until onPostExecute
		// passes it the fetched results.
		mVisitHistoryAdapter=new VisitHistoryAdapter(mContext);
		mPropertySpinner=(ProgressBar)findViewById(R.id.property_list_progress);
		mPropertiesList=new ArrayList<Property>();
		// The user is read here because doInBackground needs its authentication token for the
		// request.
		mCurrentUser=User.getCurrentUser(mContext);
		if(propertyList != null) {
			propertyList.setAdapter(mVisitHistoryAdapter);
		
		}
		// The task is started last, after the spinner and adapter fields are assigned, because
		// onPreExecute and onPostExecute use both of them.
		new FetchHistoryTask().execute();
	}
	
	/**
	 * Method to get only properties which were enquired
	 */
	public ArrayList<Property> getEnquiredProperties(Property [] allProperties){
		ArrayList<Property> enquiredProperties=new ArrayList<Property>();
		// A null array yields an empty list rather than an exception, for example when the
		// properties value parses as JSON null.
		if(allProperties!=null){
			for(int i=0;i<allProperties.length;i++){
				if(allProperties[i].isEnquired())
					enquiredProperties.add(allProperties[i]);
			}
		}
		
		
		return enquiredProperties;
	}
	
	private class FetchHistoryTask extends AsyncTask<Void, Void, ArrayList<Property>> {
		
		@Override
		protected void onPreExecute() {
			if(mPropertySpinner != null) {
				mPropertySpinner.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected ArrayList<Property> doInBackground(
				Void... params) {
				Gson gson = new Gson();
				HashMap<String,String> requestParams = new HashMap<String,String>();
				// The token is the only request parameter and is sent under the key user_token.
				requestParams.put("user_token", mCurrentUser.getAuthenticationToken());
             	HTTPManager httpManager = new HTTPManager(BFApplication.PROPERTY_LIST_URL());
			    Response response = httpManager.get(requestParams);
			    // On any status other than 200, or on a JSONException below, mPropertiesList is
			    // returned unchanged; on a first run that is the empty list created in onCreate.
			    if(response.getStatusCode() == 200) {
			    	JSONObject responseObject;
					try {
						responseObject = new JSONObject(response.getResponseBody());
						Property[] allProperties=gson.fromJson(responseObject.getString("properties"), Property[].class);
						mPropertiesList=getEnquiredProperties(allProperties);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			return mPropertiesList;
		}
		
		protected void onPostExecute(ArrayList<Property> result) {
			if(mPropertySpinner != null) {
				mPropertySpinner.setVisibility(View.GONE);
			}
			if(mVisitHistoryAdapter != null) {
				mVisitHistoryAdapter.setValues(result);
			}
		}
	}

}
