/*
 * Application class that holds the server endpoints and does setup for the whole process. Every
 * URL starts from BASE_URL and the fixed AGENCY_ID, and the static methods fill agent, property
 * and user ids into the paths. onCreate sets up the shared ImageLoader singleton and installs the
 * builder for push notifications. Because Application.onCreate runs before any activity,
 * PropertyImageFragment and other code can call ImageLoader.getInstance() without setting it up
 * themselves.
 */
package ch.belsara.framework;

import android.app.Application;

import ch.belsara.lance_chen.R;
import ch.belsara.notification.NotificationBuilder;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.urbanairship.push.PushManager;

public class BFApplication extends Application {
	
	
	// The system property belsara.base_url points the app at another server, such as a stand-in on this machine.
	public static final String BASE_URL						= System.getProperty("belsara.base_url", "https://realestate.example");
	
	public static final String AGENCY_ID					= "16";
	
	public static final String SIGNIN_URL					= BASE_URL + "/users/sign_in.json";
	public static final String SIGNUP_URL					= BASE_URL + "/users.json";
	/**
	 * Builds the same address as PROPERTY_LIST_URL().
	 */
	public static final String FILTER_URL					= BASE_URL + "/agencies/" + AGENCY_ID + ".json";
	
	public static final String PROPERTY_EXTRA_KEY			= "property";
	
	public static String PROFILE_UPDATE(String user_id) {
		return BASE_URL + "/agencies/" + AGENCY_ID + "/users/"  + user_id + ".json";
	}
	
	public static String PROPERTY_LIST_URL() {
		return BASE_URL + "/agencies/" + AGENCY_ID + ".json";
	}
	
	public static String ABOUT_US_URL() {
		return BASE_URL + "/agencies/" + AGENCY_ID + "/about";
	}
	
	/**
	 * For agent "7" and property "42", this gives BASE_URL +
	 * /agencies/16/agents/7/properties/42/enquiries.json.
	 */
	public static String PROPERTY_ENQUIR_URL(String agent_id, String property_id) {
		return BASE_URL + "/agencies/" + AGENCY_ID + "/agents/"  + agent_id + "/properties/" + property_id + "/enquiries.json";
	}
	
	public static String DELETE_ENQUIRY_URL(String agent_id, String property_id) {
		// The path ends in enquiries/1.json whatever the arguments; only the agent and property
		// segments change.
		return BASE_URL + "/agencies/" + AGENCY_ID + "/agents/"  + agent_id + "/properties/" + property_id + "/enquiries/1.json";
	}
	
	public static String AGENT_PROFILE_URL(String agentId) {
		return BASE_URL + "/agencies/" + AGENCY_ID + "/agents/" + agentId + ".json";
	}

	/**
	 * Lists the enquiries of one user within the agency, keyed by user id rather than by property.
	 */
	public static String ENQUIRED_PROPERTY_LIST(String user_id) {
		return BASE_URL + "/agencies/" + AGENCY_ID + "/users/" + user_id + "/enquiries.json";
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// For Universal Image Loader
		initImageLoader();
		// The builder set here formats incoming push notifications.
		PushManager.shared().setNotificationBuilder(new NotificationBuilder());
	}
	
	private void initImageLoader()
	{
		// A failed load shows the placeholder drawable, and loaded images are cached on disk;
		// these options become the defaults for displayImage calls that bring none of their own.
		DisplayImageOptions	displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.placeholder)
			.cacheOnDisc(true)
			.build();
		
		// Loader threads run two steps below normal priority. The memory cache holds 2097152 bytes
		// and keeps one size of each image. Disk files are named by the MD5 of the URL. LIFO order
		// loads the most recently requested images first.
		ImageLoaderConfiguration	config = new ImageLoaderConfiguration.Builder(this)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.memoryCacheSize(2 * 1024 * 1024) // 2 Mb
	        .denyCacheImageMultipleSizesInMemory()
	        .discCacheFileNameGenerator(new Md5FileNameGenerator())
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .defaultDisplayImageOptions(displayImageOptions)
	        .build();
		// Initialize UIL with custom configuration
		ImageLoader.getInstance().init(config);
	}
}
