/*
 * Draws pins over a zoomable stadium image for the vendors of the level named in level, plus a
 * speech bubble over the selected vendor. Vendor coordinates are in image space and are mapped to
 * the screen with the parent's mAnimatedMatrix. A tap is mapped back the other way to pick the
 * nearest vendor. The fragment supplies the stadium through setStadium, the level through setLevel
 * and a choice from the list through selectVendor.
 */
package com.zenneria.sport.framework.stadium;

import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.orchard.views.SmoothImageZoomView;
import com.zenneria.orchard.views.components.SpeechBubble;
import com.zenneria.sport.framework.R;

import java.util.Vector;

public class StadiumImageView extends SmoothImageZoomView
{
	Paint p = new Paint();
	StadiumLevelObject.Vendor mSelectedVendor = null;
	float touchSize = 20;
	private MotionEvent startPoint = null;

	public StadiumLevelListObject mStadium = null;
	/**
	 * Scratch buffer for mapPoints, shared by onDraw and onTouchEvent.
	 */
	float[] translator = new float[2];

	String level = "";
	SpeechBubble mBubble;
	Bitmap pinFood;
	Bitmap pinRetail;
	Bitmap pinOther;

	public StadiumImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		p.setColor(Color.GREEN);
		p.setTextSize(35);
		p.setAntiAlias(true);

		mBubble = new SpeechBubble(R.drawable.stadium_youarehere, R.drawable.stadium_youarehere_tabdown,R.drawable.stadium_youarehere_tabup);

		pinFood = BitmapFactory.decodeResource(this.getResources(), R.drawable.pin_food);
		pinRetail = BitmapFactory.decodeResource(this.getResources(), R.drawable.pin_retail);
		pinOther = BitmapFactory.decodeResource(this.getResources(), R.drawable.pin_misc);
	}

	public void setStadium(StadiumLevelListObject stadium)
	{
		mStadium = stadium;
	}

	@Override
	public void onDraw(Canvas c)
	{
		super.onDraw(c);

		if(mStadium != null)
		{
				Vector<StadiumLevelObject> levels = mStadium.getLevelList();

				for(StadiumLevelObject l:levels)
				{
					if(l.getName().equals(level))
					{
						Vector<StadiumLevelObject.Vendor> vendors = l.getVendorList();

						for(final StadiumLevelObject.Vendor v:vendors)
						{
							translator[0] = v.getX();
							translator[1] = v.getY();

							mAnimatedMatrix.mapPoints(translator);

							p.setColor(Color.GREEN);

							// Type strings must match exactly, and any other type gets pinOther.
							if(v.getType().equals("Food & Beverage"))
							{
								c.drawBitmap(pinFood, translator[0]-(pinFood.getWidth()/2.0f), translator[1]-(pinFood.getHeight()/2.0f), p);
							}
							else if(v.getType().equals("Retail"))
							{
								c.drawBitmap(pinRetail, translator[0]-(pinFood.getWidth()/2.0f), translator[1]-(pinFood.getHeight()/2.0f), p);
							}
							else
							{
								c.drawBitmap(pinOther, translator[0]-(pinFood.getWidth()/2.0f), translator[1]-(pinFood.getHeight()/2.0f), p);
							}
						}
						
						if(mSelectedVendor != null)
						{
							translator[0] = mSelectedVendor.getX();
							translator[1] = mSelectedVendor.getY();
							
							mAnimatedMatrix.mapPoints(translator);
							
							mBubble.draw(c, mSelectedVendor.getName(), (int)translator[0], (int)translator[1]);
							p.setColor(Color.BLACK);
						}
					}
				}
		}

	}

	public void setLevel(String levelName)
	{
		level = levelName;
	}

	public void setVendor(StadiumLevelObject.Vendor v)
	{
		mSelectedVendor = v;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// Pick radius in image units, because the tap is mapped into image space, so its size on
		// screen changes with zoom.
		float min = 50;

		boolean isMoving = false;
		StadiumLevelObject.Vendor minVendor = null;

		// The press is copied because the framework may reuse the event object, and the old copy
		// is recycled first.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (startPoint != null)
			{
				startPoint.recycle();
			}
			startPoint = MotionEvent.obtain(event);
		}

		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			translator[0] = event.getX();
			translator[1] = event.getY();

			// Map the touch point back into image coordinates, then restore the matrix
			mAnimatedMatrix.invert(mAnimatedMatrix);

			mAnimatedMatrix.mapPoints(translator);

			mAnimatedMatrix.invert(mAnimatedMatrix);


			if (startPoint != null)
			{
				final float xDiff = Math.abs(event.getX()- startPoint.getX());
				final float yDiff = Math.abs(event.getY() - startPoint.getY());
				// A release more than 10 pixels from the press on either axis counts as a drag, so
				// pressing at (100,100) and releasing at (105,112) selects nothing.
				if (xDiff > 10 || yDiff > 10)
				{
					isMoving = true;
				}
			}

			if(mStadium != null && !isMoving)
			{
				Vector<StadiumLevelObject> levels = mStadium.getLevelList();

				for(StadiumLevelObject l:levels)
				{
					if(l.getName().equals(level))
					{
						Vector<StadiumLevelObject.Vendor> vendors = l.getVendorList();
						DebugUtils.Log.i("Found Vendors: ", ""+vendors.size());

						for(StadiumLevelObject.Vendor v:vendors)
						{
							final float dx = v.getX()-translator[0];
							final float dy = v.getY()-translator[1];

							final float d = (float) Math.sqrt((dx*dx) + (dy*dy));

							if(d < min) 
							{
								minVendor = v;
								min = d;
							}
						}

						// Keeps the closest vendor inside the radius: of two vendors 30 and 45
						// away, the first wins. With none inside, the selection is cleared and no
						// bubble is drawn.
						mSelectedVendor = minVendor;
						invalidate();
					}
				}
			}
		}

		// The event always goes on to the superclass, whether or not a vendor was picked.
		return super.onTouchEvent(event);
	}

	public void selectVendor(MatrixCursor row)
	{
		if(mStadium != null)
		{
			if(mStadium != null)
			{
				Vector<StadiumLevelObject> levels = mStadium.getLevelList();

				for(StadiumLevelObject l:levels)
				{
					Vector<StadiumLevelObject.Vendor> vendors = l.getVendorList();

					for(StadiumLevelObject.Vendor v:vendors)
					{
						// Matches on exact coordinates across all levels, comparing the row's int
						// x and y with the vendor's values. The last match wins, and no match
						// keeps the previous selection.
						if(v.getX() == row.getInt(row.getColumnIndex("x")) && v.getY() == row.getInt(row.getColumnIndex("y")))
						{
							mSelectedVendor = v;
						}
					}
				}
			}
		}
	}
}
