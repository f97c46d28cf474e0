/*
 * Keeps both thumb positions as fractions of the track from 0 to 1, converting them to pixels for
 * drawing and from pixels while dragging. A touch down picks the nearer thumb and each move
 * updates it and redraws. The listener hears only when the finger lifts, with the fractions turned
 * into values of the bounds' type.
 */
package ch.belsara.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import ch.belsara.lance_chen.R;

/**
 * A bar with two thumbs that choose a range between the bounds given to the constructor. When a
 * dragged thumb is let go, the listener gets the chosen minimum and maximum as values of type T.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T			mAbsoluteMin, mAbsoluteMax;
	private final Bitmap	mThumb;
	private final Paint		mPaint	= new Paint(Paint.ANTI_ALIAS_FLAG);
	private double			mNormalizedMin	= 0d, mNormalizedMax = 1d;
	/**
	 * Null while no thumb is held, true for the minimum thumb, false for the maximum.
	 */
	private Boolean			mPressedMinThumb;
	private OnRangeSeekBarChangeListener<T>	mListener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		mAbsoluteMin	= absoluteMinValue;
		mAbsoluteMax	= absoluteMaxValue;
		mThumb			= BitmapFactory.decodeResource(getResources(), R.drawable.seek_bar_thunb);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener	= listener;
	}

	@SuppressWarnings("unchecked")
	private T valueOf(double normalized) {
		double	min		= mAbsoluteMin.doubleValue();
		double	value	= min + normalized * (mAbsoluteMax.doubleValue() - min);
		if (mAbsoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		} else if (mAbsoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(value));
		} else if (mAbsoluteMin instanceof Float) {
			return (T) Float.valueOf((float) value);
		}
		return (T) Double.valueOf(value);
	}

	private float thumbHalfWidth() {
		return mThumb.getWidth() / 2f;
	}

	private float toScreen(double normalized) {
		// The track is inset by half a thumb at each end so a thumb at 0 or 1 stays fully in view;
		// a width of 300 and a 40 px thumb give 20 + 0.5 × 260 = 150 for 0.5.
		return (float) (thumbHalfWidth() + normalized * (getWidth() - 2 * thumbHalfWidth()));
	}

	private double toNormalized(float x) {
		double	width	= getWidth() - 2 * thumbHalfWidth();
		// This is the inverse of toScreen, clamped to 0..1; a track no wider than a thumb, as
		// before layout, gives 0.
		return width <= 0 ? 0d : Math.min(1d, Math.max(0d, (x - thumbHalfWidth()) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit the bar asks for 200 px; its height is always the thumb's.
		int	width	= MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? 200 : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, mThumb.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float	centerY	= getHeight() / 2f;
		mPaint.setColor(Color.GRAY);
		canvas.drawRect(thumbHalfWidth(), centerY - 2, getWidth() - thumbHalfWidth(), centerY + 2, mPaint);
		mPaint.setColor(Color.rgb(0x33, 0x99, 0xCC));
		canvas.drawRect(toScreen(mNormalizedMin), centerY - 2, toScreen(mNormalizedMax), centerY + 2, mPaint);
		canvas.drawBitmap(mThumb, toScreen(mNormalizedMin) - thumbHalfWidth(), centerY - mThumb.getHeight() / 2f, mPaint);
		canvas.drawBitmap(mThumb, toScreen(mNormalizedMax) - thumbHalfWidth(), centerY - mThumb.getHeight() / 2f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float	toMin	= Math.abs(event.getX() - toScreen(mNormalizedMin));
				float	toMax	= Math.abs(event.getX() - toScreen(mNormalizedMax));
				// A press farther than half a thumb from both thumbs is declined, so the bar does
				// not take the gesture.
				if (Math.min(toMin, toMax) > thumbHalfWidth()) {
					return false;
				}
				// Where both thumbs stand together, the one with room to move is taken.
				mPressedMinThumb	= toMin < toMax || (toMin == toMax && mNormalizedMin > 0.5d);
				// For example, with both thumbs at 1.0 the distances tie, and since mNormalizedMin
				// > 0.5 the minimum thumb is the one held.
				setPressed(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				trackTouch(event);
				return true;
			case MotionEvent.ACTION_UP:
				trackTouch(event);
				mPressedMinThumb	= null;
				setPressed(false);
				if (mListener != null) {
					mListener.onRangeSeekBarValuesChanged(this, valueOf(mNormalizedMin), valueOf(mNormalizedMax));
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture leaves the thumbs where the drag left them and tells the
				// listener nothing.
				mPressedMinThumb	= null;
				setPressed(false);
				return true;
		}
		return false;
	}

	private void trackTouch(MotionEvent event) {
		if (mPressedMinThumb == null) {
			return;
		}
		double	normalized	= toNormalized(event.getX());
		if (mPressedMinThumb) {
			// Each thumb stops at the other, so the minimum never passes the maximum.
			mNormalizedMin	= Math.min(normalized, mNormalizedMax);
		} else {
			mNormalizedMax	= Math.max(normalized, mNormalizedMin);
		}
		invalidate();
	}
}
