/*
 * Shows the current user's first name, email and phone with fonts from BFUtils, and opens the edit
 * page from a button. The values are read once from User.getCurrentUser in onCreate and are not
 * refreshed later, so changed values appear only when a new instance is created.
 */
package ch.belsara.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.belsara.app.model.User;
import ch.belsara.framework.BFActivity;
import ch.belsara.lance_chen.R;
import ch.belsara.util.BFUtils;

public class ProfileActivity extends BFActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_page);
		
		User currentUser = User.getCurrentUser(mContext);
        
		TextView userName = (TextView) findViewById(R.id.profile_name);
		TextView userEmail = (TextView) findViewById(R.id.profile_email);
		TextView userPhone = (TextView) findViewById(R.id.profile_phone);
		
		if(userName != null)
		{
			userName.setText(currentUser.getFirstName());
			userName.setTypeface(BFUtils.getRobotoBoldCondensed(mContext));
		}
		if(userEmail != null)
		{
			userEmail.setText(currentUser.getEmail());
			userEmail.setTypeface(BFUtils.getRobotoRegular(mContext));
		}
		if(userPhone != null)
		{
			userPhone.setText(currentUser.getPhoneNumber());
			userPhone.setTypeface(BFUtils.getRobotoRegular(mContext));
		}
	}
	
	/**
	 * @param v
	 * -Handler for Edit Profile button click. Navigate to the edit profile page
	 */
	public void onEditProfileClicked(View v)
	{
		// The edit page opens on top of this one; on success it starts a fresh profile page
		// instead of returning here.
		Intent intent = new Intent(mContext, EditProfileActivity.class);
		startActivity(intent);
	}

}
