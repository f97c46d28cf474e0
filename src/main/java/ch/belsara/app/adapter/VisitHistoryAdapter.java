/*
 * Binds a list of Property objects to read-only visit-history rows showing title, listing and
 * property type, location, cost, area and first image. It uses the same ViewHolder recycling as
 * the main property list but has no enquiry buttons or spinner. Tapping a row opens the property's
 * details, and tapping the builder label opens the agent's profile. VisitHistoryActivity fills it
 * through setValues once its fetch finishes.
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
import android.widget.TextView;

import ch.belsara.app.activity.AgentProfileActivity;
import ch.belsara.app.activity.PropertyDetailsActivity;
import ch.belsara.app.model.Property;
import ch.belsara.framework.BFApplication;
import ch.belsara.lance_chen.R;
import ch.belsara.util.BFUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class VisitHistoryAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<Property> mProperties;
	/**
	 * Caches a row's child views for recycling; setFonts restyles four of them, so place, area and
	 * image keep their layout defaults.
	 */
	private class ViewHolder{
		Button  builderName;
		TextView propertyName;
		TextView propertyDetails;
		TextView propertyPlace;
		TextView propertyCost;
		ImageView propertyImage;
		TextView propertySqFeet;
		public void setFonts(){
			builderName.setTypeface(BFUtils.getRobotoLight(mContext));
			propertyName.setTypeface(BFUtils.getRobotoBold(mContext));
			propertyDetails.setTypeface(BFUtils.getRobotoRegular(mContext));
			propertyCost.setTypeface(BFUtils.getRobotoRegular(mContext));
		}
	}
	
	private ImageLoader mImageLoader;
	public VisitHistoryAdapter(Context context){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Not final, unlike in PropertyAdapter, because no listener here captures the holder; they
		// capture only the property.
		ViewHolder viewHolder;
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.visit_history_item, null, false);
			if(view != null){
				viewHolder = new ViewHolder();
				viewHolder.builderName=(Button)view.findViewById(R.id.property_builder);
				viewHolder.propertyDetails=(TextView)view.findViewById(R.id.property_details);
				viewHolder.propertyName=(TextView)view.findViewById(R.id.property_name);
				viewHolder.propertyPlace=(TextView)view.findViewById(R.id.property_place);
				viewHolder.propertyCost=(TextView)view.findViewById(R.id.property_cost);
				viewHolder.propertyImage=(ImageView)view.findViewById(R.id.property_image_view_pager);
				viewHolder.propertySqFeet=(TextView)view.findViewById(R.id.property_sqfeet);
				// The image loader is set up only when a new row is inflated; recycled rows depend
				// on the field having been assigned by an earlier inflation.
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
		
	    // A null entry skips all binding, so a recycled row keeps whatever its earlier position
	    // showed.
	    final Property property= mProperties.get(position);
		if(property != null) {
			viewHolder.builderName.setText("Future Tools");
			// The unit follows with no space, so 850 becomes "850Sq Ft"; a cost of 320000 becomes
			// "S$ 320000"; and the details line joins the two types with a slash, as in
			// "Sale/Condo".
			viewHolder.propertySqFeet.setText(property.getPropertySqFeet()+"Sq Ft");
			viewHolder.propertyName.setText(property.getTitle());
			viewHolder.propertyDetails.setText(property.getListing_type()   + "/" + property.getPropertyType());
			viewHolder.propertyPlace.setText(property.getLocation());
			viewHolder.propertyCost.setText("S$ "+ property.getPropertyCost());
			mImageLoader.displayImage("http://realestate.example" + property.getFirstImage(), viewHolder.propertyImage);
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
			//To view profile of agent
			viewHolder.builderName.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent agentProfileIntent = new Intent(mContext, AgentProfileActivity.class);
					// The agent id travels under the same extra key that the details intent uses
					// for the full Property.
					agentProfileIntent.putExtra(BFApplication.PROPERTY_EXTRA_KEY, property.getAgentId());
 					mContext.startActivity(agentProfileIntent);
				}
			});
		}
		return view;
	}
	
	/**
	 * Stores the caller's list itself; notifyDataSetChanged then makes the ListView query getCount
	 * and getView again against that list.
	 */
	public void setValues(ArrayList<Property> properties){
		mProperties = properties;
		notifyDataSetChanged();
	}
}
