/*
 * Static helpers with no state: typefaces from Android's built-in families, reading form fields
 * and setting their errors, and the image loader's display options.
 */
package ch.belsara.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.widget.EditText;

import ch.belsara.lance_chen.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Helpers shared by the screens: the Roboto faces (Android's sans-serif families), form fields
 * and image options.
 */
public class BFUtils {

	/**
	 * The context is unused; each face comes from a system family, not a bundled font file.
	 */
	public static Typeface getRobotoRegular(Context context) {
		return Typeface.create("sans-serif", Typeface.NORMAL);
	}

	public static Typeface getRobotoBold(Context context) {
		return Typeface.create("sans-serif", Typeface.BOLD);
	}

	public static Typeface getRobotoLight(Context context) {
		return Typeface.create("sans-serif-light", Typeface.NORMAL);
	}

	public static Typeface getRobotoBoldCondensed(Context context) {
		return Typeface.create("sans-serif-condensed", Typeface.BOLD);
	}

	/**
	 * The field's text, or null when the field is missing or empty.
	 */
	public static String getStringFromEditable(EditText editText) {
		if (editText == null) {
			return null;
		}
		Editable	text	= editText.getText();
		// The text is not trimmed, so a field holding only spaces counts as filled.
		return text == null || text.length() == 0 ? null : text.toString();
	}

	public static void setError(EditText editText, String message) {
		// Focus moves to the field so its error popup shows; the field must not be null.
		editText.setError(message);
		editText.requestFocus();
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		// The placeholder shows both while loading and on failure, and images are cached in memory
		// and on disc.
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder)
			.showImageOnFail(R.drawable.placeholder)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
	}
}
