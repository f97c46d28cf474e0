/*
 * Collects property search filters and hands them back to the calling activity as a result.
 * onCreate adds a price RangeSeekBar from 2500 to 25000, whose listener keeps the chosen bounds in
 * two fields, and binds the spinners and radio groups. onApplyFilterClicked builds a map of
 * "filter[...]" keys from the spinner selections, the price bounds and the radio choices, using
 * the three getters to map choices to words. It returns that map with RESULT_OK.
 * onCloseButtonClicked returns RESULT_CANCELED instead, and onRefreshClicked resets the choices.
 */
package ch.belsara.app.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import ch.belsara.framework.BFActivity;
import ch.belsara.framework.RangeSeekBar;
import ch.belsara.lance_chen.R;

import java.util.Calendar;
import java.util.HashMap;

public class FilterActivity extends BFActivity
{
	private ImageButton mNearMartButton, mNearParkButton, mNearSchoolButton,
			mNearMotelButton;
	private Spinner mLocationSpinner, mTypeSpinner;
	private RadioGroup mFloorSizeGroup, mBedRoomGroup, mFilterType,
			mFilterListedOn;
	private RangeSeekBar<Integer> mRangeSeekbar;
	/**
	 * These hold the last bounds reported by the seek bar. They start at the bar's full range, so
	 * applying without touching the bar sends 2500 and 25000.
	 */
	private Integer mSeekbarMaximum, mSeekbarMinimum;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_page);
		
		// The bar is built in code rather than in the layout, then added to the filter_price_range
		// container.
		mRangeSeekbar = new RangeSeekBar<Integer>(2500, 25000, mContext);
		mRangeSeekbar
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>()
				{
					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Integer minValue,
							Integer maxValue)
					{
						// handle changed range values
						Log.i("SEEK",
								"User selected new range values: MIN="
										+ minValue + ", MAX=" + maxValue);
						mSeekbarMaximum = maxValue;
						mSeekbarMinimum = minValue;
					}
				});
		((ViewGroup) findViewById(R.id.filter_price_range)).addView(mRangeSeekbar);
		
		mSeekbarMinimum = 2500;
		mSeekbarMaximum = 25000;
		
		mLocationSpinner = (Spinner) findViewById(R.id.filter_location_spinner);
		mTypeSpinner = (Spinner) findViewById(R.id.filter_type_spinner);
		
		mBedRoomGroup = (RadioGroup) findViewById(R.id.filter_bed_room_button_group);
		mFloorSizeGroup = (RadioGroup) findViewById(R.id.filter_floor_size_button_group);
		mFilterListedOn = (RadioGroup) findViewById(R.id.filter_listed_on_group);
		
		mNearMartButton = (ImageButton) findViewById(R.id.filter_near_mart);
		mNearMotelButton = (ImageButton) findViewById(R.id.filter_near_motel);
		mNearParkButton = (ImageButton) findViewById(R.id.filter_near_park);
		mNearSchoolButton = (ImageButton) findViewById(R.id.filter_near_school);
		
		mFilterType = (RadioGroup) findViewById(R.id.filter_rent_group);
		
		ImageButton date = (ImageButton) findViewById(R.id.filter_date);
		if(date!=null)
		{
			date.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// On button click show datepicker dialog
					Calendar cal = Calendar.getInstance();
					 
			        // Each tap opens a new dialog starting on today's date from
			        // Calendar.getInstance().
			        DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener()
			        {
			 
			            @Override
			            public void onDateSet(DatePicker view, int year, int month, int day)
			            {
		
			            }
			        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			        dpd.show();
		
				}
			});
		}
		
	}
	
	public void onCloseButtonClicked(View v)
	{
		
		Intent returnIntent = new Intent();
		// An empty intent with RESULT_CANCELED tells the caller that no filters were chosen.
		FilterActivity.this.setResult(RESULT_CANCELED, returnIntent);
		finish();
		
	}
	
	public void onApplyFilterClicked(View v)
	{
		// Keys use the bracketed form "filter[name]", and every value is a string. For example, an
		// untouched price bar with Rent checked gives min_price "2500", max_price "25000" and
		// listing_type "rent".
		HashMap<String, String> reqParam = new HashMap<String, String>();
		
		if(mLocationSpinner != null)
		{
			reqParam.put("filter[location]", mLocationSpinner.getSelectedItem().toString());
		}
		if(mTypeSpinner != null)
		{
			reqParam.put("filter[property_type]", mTypeSpinner.getSelectedItem().toString());
		}
		if(mSeekbarMinimum != null)		
		{
			reqParam.put("filter[min_price]", mSeekbarMinimum.toString());
		}
		if(mSeekbarMaximum != null)
		{
			reqParam.put("filter[max_price]", mSeekbarMaximum.toString());
		}
		// These three keys are always put in the map; an unchecked group or a missing view sends
		// an empty string.
		reqParam.put("filter[listing_type]", this.getListingType());
		reqParam.put("filter[area]", this.getFloorSize());
		reqParam.put("filter[listed_on]", this.getListedDate());
				
				
		
		// return the filter parameters to the calling activity
		Intent intent = new Intent(mContext, PropertyListActivity.class);
		intent.putExtra("result", reqParam);
		setResult(RESULT_OK,intent);
		finish();
		
	}
	
	/**
	 * Clear the check box passed
	 * 
	 * @param checkBox
	 *            CheckBox whose checked state need to be false
	 */
	public void clearCheckBox(CheckBox checkBox)
	{
		if (checkBox != null)
		{
			checkBox.setChecked(false);
		}
	}
	
	public void onRefreshClicked(View V)
	{
		// Clears the four radio groups and moves both spinners to their first entry; the price bar
		// and its stored bounds keep their values.
		mFloorSizeGroup.clearCheck();
		mBedRoomGroup.clearCheck();
		mFilterListedOn.clearCheck();
		mFilterType.clearCheck();
		mLocationSpinner.setSelection(0);
		mTypeSpinner.setSelection(0);
	}
	
	public String getListingType()
	{
		int checkedId;
		String  listingType = "";
		if(mFilterType != null)
		{
			checkedId = mFilterType.getCheckedRadioButtonId();
			// getCheckedRadioButtonId returns -1 when nothing is checked, which matches no case
			// and leaves the empty string.
			switch(checkedId)
				{
					case R.id.filter_rent:
						listingType = "rent";
						break;
					case R.id.filter_sale:
						listingType = "sale";
						break;
					case R.id.filter_lease:
						listingType = "lease";
						break;
				}
		}
		
		return listingType;
	}
	
	public String getFloorSize()
	{
		int checkedId;
		String  floorSize = "";
		if(mFloorSizeGroup != null)
		{
			checkedId = mFloorSizeGroup.getCheckedRadioButtonId();
			// Maps the checked button to the size word that is sent, for example
			// filter_floor_ex_large gives "extra_large"; no selection gives an empty string.
			switch(checkedId)
				{
					case R.id.filter_floor_small:
						floorSize = "small";
						break;
					case R.id.filter_floor_medium:
						floorSize = "medium";
						break;
					case R.id.filter_floor_large:
						floorSize = "large";
						break;
					case R.id.filter_floor_ex_large:
						floorSize = "extra_large";
						break;
					case R.id.filter_floor_huge:
						floorSize = "huge";
						break;
				}
		}
		
		return floorSize;
	}

	
	public String getListedDate()
	{
		int checkedId;
		String  listedDate = "";
		if(mFilterListedOn != null)
		{
			checkedId = mFilterListedOn.getCheckedRadioButtonId();
			// Buttons map to relative periods sent as words such as "one_week_ago"; no selection
			// gives an empty string.
			switch(checkedId)
				{
					case R.id.filter_listed_today:
						listedDate = "today";
						break;
					case R.id.filter_listed_week:
						listedDate = "one_week_ago";
						break;
					case R.id.filter_listed_month:
						listedDate = "one_month_ago";
						break;
					case R.id.filter_listed_three_month:
						listedDate = "three_months_ago";
						break;
				}
		}
		return listedDate;
	}
}
