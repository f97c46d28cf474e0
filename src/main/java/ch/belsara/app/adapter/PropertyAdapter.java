/*
 * Binds a list of Property objects to list rows, each showing title, listing and property type,
 * location, cost, area and first image. Each row also has a pair of buttons that show and toggle
 * whether the property has been enquired. Rows are recycled through a ViewHolder stored in the
 * view's tag. Every bind reassigns the click handlers that open property details, start an enquire
 * or delete-enquiry task, or open the agent's profile. The list starts empty and is replaced as a
 * whole by setValues, which triggers a redraw.
 */
package ch.belsara.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.belsara.app.activity.AgentProfileActivity;
import ch.belsara.app.activity.PropertyDetailsActivity;
import ch.belsara.app.asynctask.DeleteEnquiryTask;
import ch.belsara.app.asynctask.EnquirPropertyTask;
import ch.belsara.app.model.Property;
import ch.belsara.framework.BFApplication;
import ch.belsara.lance_chen.R;
import ch.belsara.util.BFUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Adapter class to map Property object to Property listview
 * 
 */
public class PropertyAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<Property> mProperties;
	/**
	 * Caches a row's child views so that recycled rows skip findViewById; as an inner class it
	 * reads the adapter's mContext to load typefaces in setFonts.
	 */
	private class ViewHolder{
		Button  builderName;
		TextView propertyName;
		TextView propertyDetails;
		TextView propertyPlace;
		TextView propertyCost;
		ImageView propertyImage;
		TextView propertySqFeet;
		Button enquiredButton;
		Button enquiryButton;
		ProgressBar enquirSpinner;
		public void setFonts(){
			builderName.setTypeface(BFUtils.getRobotoLight(mContext));
			propertyName.setTypeface(BFUtils.getRobotoBold(mContext));
			propertyDetails.setTypeface(BFUtils.getRobotoRegular(mContext));
			propertyCost.setTypeface(BFUtils.getRobotoRegular(mContext));
			enquiredButton.setTypeface(BFUtils.getRobotoBoldCondensed(mContext));
			enquiryButton.setTypeface(BFUtils.getRobotoBoldCondensed(mContext));
		}
	}
	
	private ImageLoader mImageLoader;
	
	public PropertyAdapter(Context context){
		mContext = context;
		mProperties = new ArrayList<Property>();
  	}

	@Override
	public int getCount() {
		return mProperties.size();
	}

	@Override
	public Property getItem(int position) {
		return mProperties.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a given id can refer to a different property after
		// setValues.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Declared final so the click listeners below can capture it and pass its buttons and
		// spinner to the enquiry tasks.
		final ViewHolder viewHolder;
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.property_list_item, null, false);
			if(view != null){
				viewHolder = new ViewHolder();
				viewHolder.builderName=(Button)view.findViewById(R.id.property_builder);
				viewHolder.propertyDetails=(TextView)view.findViewById(R.id.property_details);
				viewHolder.propertyName=(TextView)view.findViewById(R.id.property_name);
				viewHolder.propertyPlace=(TextView)view.findViewById(R.id.property_place);
				viewHolder.propertyCost=(TextView)view.findViewById(R.id.property_cost);
				viewHolder.propertyImage=(ImageView)view.findViewById(R.id.property_image_view_pager);
				viewHolder.propertySqFeet=(TextView)view.findViewById(R.id.property_sqfeet);
				viewHolder.enquiryButton =(Button)view.findViewById(R.id.show_intrest_button);
				viewHolder.enquiredButton =(Button)view.findViewById(R.id.showed_intrest_button);
				viewHolder.enquirSpinner = (ProgressBar)view.findViewById(R.id.property_item_spinner);
				// The image loader is fetched and initialised only when a new row is inflated;
				// recycled rows rely on the field having been set by an earlier inflation.
				mImageLoader=ImageLoader.getInstance();
				mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
				view.setTag(viewHolder);
			}else{
				return view;
			}
		}else{
			view = convertView;
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// If the entry is null, nothing below runs and a recycled row keeps the content of its
		// earlier position.
		final Property property = mProperties.get(position);
		if(property != null) {
			// Every row gets the same fixed builder label rather than a value taken from the
			// property.
			viewHolder.builderName.setText("Future Tools");
			// There is no space before the unit, so an area of 1200 shows as "1200Sq Ft"; likewise
			// a cost of 450000 shows as "S$ 450000".
			viewHolder.propertySqFeet.setText(property.getPropertySqFeet()+"Sq Ft");
			viewHolder.propertyName.setText(property.getTitle());
			viewHolder.propertyDetails.setText(property.getListing_type()   + "/" + property.getPropertyType());
			viewHolder.propertyPlace.setText(property.getLocation());
			viewHolder.propertyCost.setText("S$ "+ property.getPropertyCost());
			mImageLoader.displayImage("http://realestate.example" + property.getFirstImage(), viewHolder.propertyImage);
			// Exactly one of the two buttons is visible, chosen by isEnquired; INVISIBLE rather
			// than GONE keeps the hidden button's layout space.
			if(property.isEnquired()){
				viewHolder.enquiryButton.setVisibility(View.INVISIBLE);
				viewHolder.enquiredButton.setVisibility(View.VISIBLE);
			}else{
				viewHolder.enquiryButton.setVisibility(View.VISIBLE);
				viewHolder.enquiredButton.setVisibility(View.INVISIBLE);
			}
			viewHolder.setFonts();
			//To show property details
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//Show Property Details View.
					Intent propertyDetailsIntent = new Intent(mContext, PropertyDetailsActivity.class);
					propertyDetailsIntent.putExtra(BFApplication.PROPERTY_EXTRA_KEY, property);
					mContext.startActivity(propertyDetailsIntent);
				}
			});
			//To Enquire Property
			viewHolder.enquiryButton.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Passes the enquiry button first and the enquired button second; the delete
					// task below receives the same two buttons in the reverse order, along with
					// the same row spinner.
					new EnquirPropertyTask(property, mContext, viewHolder.enquiryButton, viewHolder.enquiredButton, viewHolder.enquirSpinner).execute();
				}
			});
			//To delete the enquiry
			viewHolder.enquiredButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new DeleteEnquiryTask(property, mContext, viewHolder.enquiredButton, viewHolder.enquiryButton, viewHolder.enquirSpinner).execute();
				}
			});
			//To view profile of agent
			viewHolder.builderName.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent agentProfileIntent = new Intent(mContext, AgentProfileActivity.class);
					// The agent id is stored under the same extra key that the details intent uses
					// for the whole Property.
					agentProfileIntent.putExtra(BFApplication.PROPERTY_EXTRA_KEY, property.getAgentId());
 					mContext.startActivity(agentProfileIntent);
				}
			});
		}
		return view;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, so later changes to that list appear after
	 * the next notifyDataSetChanged.
	 */
	public void setValues(ArrayList<Property> properties){
		mProperties = properties;
		notifyDataSetChanged();
	}
}
