/*
 * Shows one property image, loaded from a URL through the shared Universal Image Loader instance.
 * The URL arrives through setImageUrl before the view is built, and it is kept across recreation
 * in the saved state under "image_url". If there is no URL, the layout is returned with an empty
 * image view.
 */
package ch.belsara.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.belsara.lance_chen.R;
import ch.belsara.util.BFUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PropertyImageFragment	extends Fragment 
{
    private String mImageUrl;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation the bundle is null, so a URL set earlier through setImageUrl stays;
        // after recreation the saved value replaces it.
        if (savedInstanceState != null)
        	mImageUrl	= savedInstanceState.getString("image_url");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString("image_url", mImageUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	LinearLayout	loView;
    	loView	= (LinearLayout) inflater.inflate(R.layout.property_image_fragment, container, false);
    	
    	if (loView != null) {
    		ImageView		loImageView = (ImageView) loView.findViewById(R.id.property_fragment_image);
    		
    		// Without a URL, an image view or display options, nothing is loaded and the inflated
    		// layout is returned as it is.
    		if (loImageView != null && mImageUrl != null) {
    			DisplayImageOptions	options = BFUtils.getDisplayImageOptions();
    			if (options != null)
    				ImageLoader.getInstance().displayImage(mImageUrl, loImageView, options);
    		}
    	}

        return loView;
    }

    /**
     * Takes effect only if called before onCreateView; a later call changes only what gets saved,
     * not the image on screen.
     */
    public void setImageUrl(String imageUrl) {
    	mImageUrl	= imageUrl;
	}
	
}
