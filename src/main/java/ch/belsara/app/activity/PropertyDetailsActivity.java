/*
 * Shows one property that arrives in the launching Intent as a serialized extra. It fills text
 * views, a pair of enquiry buttons and an image pager, then offers enquiry, call and share actions
 * on that property. onCreate reads the Property once into mProperty, and every click handler later
 * works on that same object. Of the two enquiry buttons, one is visible and the other invisible;
 * the enquiry tasks receive both buttons plus the spinner. Every view lookup is null-checked, so a
 * layout without a given view simply skips that field.
 */
package ch.belsara.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.belsara.app.adapter.PropertyImageAdapter;
import ch.belsara.app.asynctask.DeleteEnquiryTask;
import ch.belsara.app.asynctask.EnquirPropertyTask;
import ch.belsara.app.fragment.PropertyImageFragment;
import ch.belsara.app.model.Property;
import ch.belsara.framework.BFActivity;
import ch.belsara.framework.BFApplication;
import ch.belsara.lance_chen.R;
import ch.belsara.util.BFUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class PropertyDetailsActivity extends BFActivity {

	private Property mProperty;
	private Context mContext;
	public static final String App_filter = "face";

	private Button mEnquirButton;
	private Button mEnquiredButton;
	private ProgressBar mDetailsSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_details_page);

		// Kept as a field because the click handlers and the enquiry tasks built later take this
		// Context.
		mContext = this;

		TextView propertyName = (TextView) findViewById(R.id.property_name);
		TextView propertyDetails = (TextView) findViewById(R.id.property_details);
		TextView propertyPlace = (TextView) findViewById(R.id.property_place);
		TextView propertyCost = (TextView) findViewById(R.id.property_cost);
		ViewPager propertyImageView = (ViewPager) findViewById(R.id.property_image_view_pager);

		ImageLoader loader = ImageLoader.getInstance();

		mEnquirButton = (Button) findViewById(R.id.details_show_intrest_button);
		mEnquiredButton = (Button) findViewById(R.id.details_showed_intrest_button);
		mDetailsSpinner = (ProgressBar) findViewById(R.id.property_item_spinner);

		TextView agentName = (TextView) findViewById(R.id.details_agent_name);
		TextView agentPhone = (TextView) findViewById(R.id.details_profile_phone);
		TextView propertyListingType = (TextView) findViewById(R.id.property_details_listing_type);
		TextView propertyBedRooms = (TextView) findViewById(R.id.property_details_bedrooms);
		TextView ownerPreference = (TextView) findViewById(R.id.property_preference);

		// The global ImageLoader is configured here, before any image fragment is created further
		// down.
		loader.init(ImageLoaderConfiguration.createDefault(mContext));

		// Null when the extra is missing; the whole block below is then skipped and the screen
		// keeps its layout defaults.
		mProperty = (Property) getIntent().getSerializableExtra(BFApplication.PROPERTY_EXTRA_KEY);

		if (mProperty != null) {
			if (propertyName != null) {
				propertyName.setText(mProperty.getTitle());
				propertyName.setTypeface(BFUtils.getRobotoBoldCondensed(mContext));
			}

			if (propertyDetails != null) {
				// Joins details and size with two spaces, for example "3 BR" and "1200" become "3
				// BR  1200".
				propertyDetails.setText(mProperty.getPropertyDetails() + "  "
						+ mProperty.getPropertySqFeet());
			}

			if (propertyCost != null) {
				propertyCost.setText("S$ " + mProperty.getPropertyCost());
			}
			if (propertyPlace != null) {
				propertyPlace.setTypeface(BFUtils.getRobotoRegular(mContext));
				propertyPlace.setText(mProperty.getLocation());
			}
			if (agentName != null) {
				agentName.setText(mContext.getString(R.string.agent_name));
				agentName.setTypeface(BFUtils.getRobotoBoldCondensed(mContext));
			}
			if (propertyBedRooms != null) {
				if (mProperty.getBedRoom() != null) {
					// No separator is added, so a value of "3" shows as "3Bed Rooms"; a null
					// bedroom count hides the view instead.
					propertyBedRooms.setText(mProperty.getBedRoom() + "Bed Rooms");
				} else {
					propertyBedRooms.setVisibility(View.GONE);
				}
			}
			if (agentPhone != null) {
				agentPhone.setText(mContext.getString(R.string.agent_phone_no));
				agentPhone.setTypeface(BFUtils.getRobotoRegular(mContext));
			}
			if(propertyListingType != null){
				propertyListingType.setText(mProperty.getListing_type()+" / "+mProperty.getPropertyType());
			}
			if(ownerPreference !=null){
				ownerPreference.setText(mProperty.getOwners_preference());
			}

			// Only one of the two buttons is shown. INVISIBLE rather than GONE keeps the hidden
			// button's space, so the layout does not shift when they swap.
			if (mProperty.isEnquired()) {
				if (mEnquiredButton != null) {
					mEnquiredButton.setVisibility(View.VISIBLE);
				}
				if (mEnquirButton != null) {
					mEnquirButton.setVisibility(View.INVISIBLE);
				}
			} else {
				if (mEnquiredButton != null) {
					mEnquiredButton.setVisibility(View.INVISIBLE);
				}
				if (mEnquirButton != null) {
					mEnquirButton.setVisibility(View.VISIBLE);
				}
			}

			// With no image paths no adapter is set and the pager stays empty.
			if (mProperty.getPropertyImageUrl() != null) {
				List<Fragment> imageFragments = getImageFragments(mProperty.getPropertyImageUrl());
				PropertyImageAdapter propertyImageAdapter = new PropertyImageAdapter(
						getSupportFragmentManager(), imageFragments);
				if (imageFragments != null) {
					propertyImageView.setAdapter(propertyImageAdapter);
				}

			}

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		menuSliding(false);
	}

	/**
	 * Starts the enquiry request, passing the enquire button first and the enquired button second,
	 * the reverse of the order used in onEnquiredClicked.
	 */
	public void onEnquirClicked(View view) {
		EnquirPropertyTask enquirPropertyTask = new EnquirPropertyTask(mProperty, mContext,
				mEnquirButton, mEnquiredButton, mDetailsSpinner);
		enquirPropertyTask.execute();

	}

	/**
	 * Starts removal of the enquiry, passing the enquired button first and the enquire button
	 * second, the opposite order from onEnquirClicked.
	 */
	public void onEnquiredClicked(View view) {

		DeleteEnquiryTask deleteEnquiryTask = new DeleteEnquiryTask(mProperty, mContext,
				mEnquiredButton, mEnquirButton, mDetailsSpinner);
		deleteEnquiryTask.execute();

	}

	/**
	 * Builds one PropertyImageFragment per path, each given the path appended to a fixed base.
	 * Returns null for a null array and an empty list for an empty one, so the caller's null check
	 * only catches the first case.
	 */
	private List<Fragment> getImageFragments(String[] imageUrl) {
		List<Fragment> imageFragments = null;
		if (imageUrl != null) {
			imageFragments = new ArrayList<Fragment>();
			for (String url : imageUrl) {
				PropertyImageFragment fragment = new PropertyImageFragment();
				fragment.setImageUrl("http://listings.example" + url);
				imageFragments.add(fragment);
			}
		}
		return imageFragments;
	}

	public void onCallButtonClicked(View v){
		Intent intent = null;
		// The call proceeds only when the property has an agent phone number, but the number
		// dialled is the agent_phone_no string resource, the same one shown in the agent phone
		// view. ACTION_CALL dials at once instead of opening the dialer.
		if(mProperty!=null && mProperty.getAgent_phone_number()!=null){
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mContext.getString(R.string.agent_phone_no)));
			startActivity(intent);	
		}		
	}

	public void onShareClicked(View v){
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// Sends the text from getFacebookShareUrl to whichever app accepts plain text.
		sendIntent.putExtra(Intent.EXTRA_TEXT, mProperty.getFacebookShareUrl(mContext));
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}


}
