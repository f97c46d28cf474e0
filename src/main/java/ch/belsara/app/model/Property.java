/*
 * Holds one property listing as plain data that is passed between screens and changed by the
 * enquiry tasks. It implements Serializable, so it can travel as an Intent extra. Price, area and
 * bedroom count are all strings, so no number parsing happens here. Besides plain accessors, it
 * builds a first-image value and a share URL from its fields.
 */
package ch.belsara.app.model;

import android.content.Context;

import ch.belsara.framework.BFApplication;
import ch.belsara.lance_chen.R;

import java.io.Serializable;

public class Property implements Serializable {

	private String		id;
	private String		listing_type;
	private String		bedroom;
	private String		description;
	private String		location;
	private String		area;	// square feet
	private String		agent_id;
	private String		agent_name;
	private String		property_type;
	/**
	 * May be null; getFirstImage guards against that, but getPropertyImageUrl returns the field as
	 * it is.
	 */
	private String[]	images;
	/**
	 * EnquirPropertyTask sets this to true and DeleteEnquiryTask sets it to false, each only after
	 * a successful request.
	 */
	private boolean		enquired;
	private String		price;
	private String		title;
	private String		owner_name;
	private String		owner_address;
	private String		agent_phone_number;
	private String 		owners_preference;
	public String getAgent_phone_number() {
		return agent_phone_number;
	}

	public void setAgent_phone_number(String agent_phone_number) {
		this.agent_phone_number = agent_phone_number;
	}

	public String getOwners_preference() {
		return owners_preference;
	}

	public void setOwners_preference(String owners_preference) {
		this.owners_preference = owners_preference;
	}

	public String getTitle(){
		return title;
	}
	
	public String getBedRoom(){
		return bedroom;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setEnquired(boolean enquired) {
		this.enquired = enquired;
	}

	public boolean isEnquired() {
		return enquired;
	}
	public String getFirstImage() {
		// Returns "" instead of null when images is null or empty; for example, {"a.jpg","b.jpg"}
		// gives "a.jpg".
		return ((images != null && images.length > 0) ? images[0] : "");
	}
	
	public String getOwnerName() {
		return owner_name;
	}

	public void setOwnerName(String ownerName) {
		this.owner_name = ownerName;
	}

	public String getOwnerAddress() {
		return owner_address;
	}

	public void setOwnerAddress(String ownerAddress) {
		this.owner_address = ownerAddress;
	}

	public String getAgentId() {
		return agent_id;
	}

	public void setAgentId(String agentId) {
		this.agent_id = agentId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getListing_type() {
		return listing_type;
	}

	public void setListing_type(String listing_type) {
		this.listing_type = listing_type;
	}

	/**
	 * Returns the array itself, which may be null, so changes to its elements show up in this
	 * object.
	 */
	public String[] getPropertyImageUrl() {
		return images;
	}

	public String getAgentName() {
		return agent_name;
	}

	/**
	 * The parameter named builder_name sets agent_name.
	 */
	public void setAgentName(String builder_name) {
		this.agent_name = builder_name;
	}

	public String getPropertyType() {
		return property_type;
	}

	public void setPropertyType(String propertyName) {
		this.property_type = propertyName;
	}

	public String getPropertyDetails() {
		return description;
	}

	public void setPropertyDetails(String propertyDetails) {
		this.description = propertyDetails;
	}

	public String getPropertyCost() {
		return price;
	}

	public void setPropertyCost(String propertyCost) {
		this.price = propertyCost;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String propertyPlace) {
		this.location = propertyPlace;
	}

	public String getPropertySqFeet() {
		return area;
	}

	public void setPropertySqFeet(String propertySqFeet) {
		this.area = propertySqFeet;
	}
	
	/**
	 * With agent_id "7" and id "42", the result is the agent_website string followed by
	 * /agencies/16/agents/7/properties/42. A null id appears as the text "null".
	 */
	public String getFacebookShareUrl(Context context) {
		return context.getString(R.string.agent_website) + "/agencies/" + BFApplication.AGENCY_ID + "/agents/" + agent_id + "/properties/" + id;
	}
}
