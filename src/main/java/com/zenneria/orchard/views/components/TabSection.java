/*
 * Builds a horizontally scrollable row of tab buttons from an XML resource, draws the row, and
 * turns taps into tab selection. The constructor creates a Button for each tab element and selects
 * the first one. Draw asks the inner MotionTracker for the current offset on every frame, which
 * also advances its inertia and edge bounce, and places button i at i times the spacing plus that
 * offset. onTouchEvent passes each event to the tracker, which drags the row while the finger
 * moves; on release it picks the tapped button, updates every selected flag and notifies the
 * parent view's listener.
 */
package com.zenneria.orchard.views.components;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.orchard.R;
import com.zenneria.orchard.views.TabRenderer;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class TabSection {
    TabRenderer.TabRendererSurfaceView parentView;
	public  ArrayList<Button> Buttons = new ArrayList<Button>();
	private double mTabSpacing = 0;
	public MotionTracker mTracker = new MotionTracker();
	
	
	public TabSection(TabRenderer.TabRendererSurfaceView tabRendererSurfaceView, Context ctx)
	{		
		this.parentView = tabRendererSurfaceView;
		
		XmlResourceParser xrp =  ctx.getResources().getXml(R.xml.tabs);
		
		if(mTabSpacing == 0)
		{
			mTabSpacing = ctx.getResources().getDimension(R.dimen.TabsSpacing);
		}
		
		try {
			while(xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
	                //get the current tag
	                if(xrp.getEventType() == XmlResourceParser.START_TAG) {
	                        String Xtag = xrp.getName();
	                        
	                        if(Xtag != null && Xtag.toLowerCase().equals("tab")) {
	                        	int resID = xrp.getAttributeResourceValue(null,"icon",0);
	                        	int titleResId = xrp.getAttributeResourceValue(null,"title_image",0);

	                        	int timeout = xrp.getAttributeIntValue(null, "timeout",0);
	                        	int paddingTop = xrp.getAttributeIntValue(null,"iconTopPadding",0);
	                        	String subActivity = xrp.getAttributeValue(null, "sub_activity");
	                        	String title = xrp.getAttributeValue(null, "title");
	                        	
	                        	Buttons.add(new Button(resID, BitmapFactory.decodeResource(parentView.getResources(), titleResId), paddingTop, title, subActivity, timeout, tabRendererSurfaceView.getContext()));
	                        }	                        	
                        }	
	                  //move on
	                  xrp.next();
	             }
			
			// The XML must hold at least one tab element for this initial selection to exist.
			Buttons.get(0).selected = true;
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		xrp.close();
	}	
	
	public void Draw(Canvas c)
	{
		float Offset = mTracker.GetOffset();
		int index = 0;
		 for (Button b : Buttons)
		    {				        
			 if(b.icon != null){
				 b.Draw(c, parentView, (int)(mTabSpacing * index + Offset));
			 }
		       index ++;
		    }  		
	}	
	
	
	public int getSelectedButton()
	{		
		for(int i = 0 ; i <  Buttons.size(); i++)
		{		
			Button button = Buttons.get(i);
			if(button.selected)
			{
				return button.page;
			}		
		}
		return -1;		
	}
	
	public boolean onTouchEvent(MotionEvent me, View v) {
		double x = me.getX();
		mTracker.track(me, x);
		return false;
	}
	
	public class MotionTracker {
		private static final double SlowDown = .95;
		volatile boolean ButtonsLocked = false;
		

		private boolean Down = false;	    	
		
	    
	    protected long Last_Time = 0;
	    public long Time;
	    
	    public float timeStep;
	    public float timeSpeed = 1;
	    private double touch_x;
	    long max_xs = 1000000;
	    private float offset = 0;
	    private double start_x = 0;
	    private long StartTrackingTime = 0;	    
	    private static final int speedMultiplier = 35; 
	    	    
	    /**
	     * Advances the row by one frame and returns its offset. Elapsed time is measured from the
	     * previous call, dropped when longer than a second and scaled by 35, so a 16 ms frame
	     * gives a step of about 0.56.
	     */
	    public float GetOffset() {

	        Last_Time = Time;
	        Time  = System.nanoTime();
	        timeStep = (Time - Last_Time) / 1000000000.0f;
	        
	        if(timeStep > 1){ // Eliminate enormous time steps
	        	timeStep = 0;
	        }

	        timeStep *= speedMultiplier;	        
	        
			// A positive offset means the first tab has been dragged to the right of the left
			// edge. Velocity is pulled back by 1/50 of the overshoot and is reversed at 30%
			// strength when the next step would cross the edge. Once the reversed speed falls
			// below 0.1, the row snaps to the edge.
			if (offset > 0) {// Bounce back when we go past left edge
				float distanceFromEdge = -offset;
				xs += distanceFromEdge / 50;
				if (xs < 0 && offset + xs < 0) {
					xs = -xs * 0.3f;
					if (Math.abs(xs) < 0.1) {
						xs = 0;
						offset = 0;
					}
				}
			}

			// Bounce back when going past right edge
			double minOffset = parentView.getWidth() - Buttons.size()
					* mTabSpacing;
			// minOffset is the offset at which the last tab meets the right edge. For example, a
			// 480-wide view with 6 tabs 100 apart gives -120, and an offset of -150 then adds
			// 30/50 = 0.6 to the velocity.
			if (offset < minOffset) {
				float distanceFromEdge = (float) (minOffset - offset);
				xs += distanceFromEdge / 50;
				if (xs > 0 && offset + xs > minOffset) {
					xs = -xs * 0.3f;
					if (Math.abs(xs) < 0.1) {
						xs = 0;
						offset = (float) minOffset;
					}
				}
			}
			
	        if(!Down)
	        {
		   		 xs *= SlowDown;
		    	 offset += xs * timeStep;
		    }
	        
	        
	        // Caps speed at max_xs times the step. A zero step, as on the first call, sets the
	        // velocity to zero.
	        if(Math.abs(xs) > max_xs * timeStep)	
	        	if(xs < 0){
	        		xs =-max_xs * timeStep;
	        	}
	        	else{
	        		xs =max_xs * timeStep;
	        	}    
	        

			return offset;
		}
		 		
	public double xs = 0; 			
	    
	    public boolean inMotion()
	    {
	    	return Math.abs(xs) > 0.1 || offset > 0|| offset < parentView.getWidth() - Buttons.size()* mTabSpacing;
	    }
	    @SuppressWarnings("null")
		public void track(MotionEvent me, double xPos)
	    {	    	
	    	// Events that arrive while an earlier call still holds this flag are dropped.
	    	if(!ButtonsLocked){
	    		ButtonsLocked = true;
	    	
		    	if(me.getAction() == MotionEvent.ACTION_DOWN)
		    	{
		    		
		    		touch_x = xPos;
		    		start_x = xPos;
		    		Down = true;
		    		StartTrackingTime = System.nanoTime();
		    	}
		    	else if(me.getAction() != MotionEvent.ACTION_UP && !(me.getY() < 0))
		    	{
		    		
		    		if( me.getAction() == MotionEvent.ACTION_MOVE  && System.nanoTime() - StartTrackingTime > TouchTimeout )
		    		{
		    			// Moves only count once 100 ms have passed since the press. The new finger
		    			// delta is averaged with the old velocity, so an old velocity of 10 and a
		    			// delta of 30 give 20, and the row shifts by that averaged amount.
		    			xs = (xPos - touch_x + xs) / 2;
			    	    offset += xs;
		    		        touch_x = xPos;
		    		}
		    	}
		    	else
		    	{
		    		
		    		Down = false;
		    		
		    		// A release, or any event above the view's top, ends the drag and maps x to a
		    		// tab index. For example, offset -120, x 250 and spacing 100 give index 3. The
		    		// event counts as a tap only if the finger moved less than 20 pixels.
		    		int but_hit  = (int)((me.getX() - mTracker.offset)/ mTabSpacing);
		    		DebugUtils.Log.i("Tracking Touch",  mTracker.offset + " " + me.getX() + " Button hit: " + but_hit );
		    		
		    		if(Math.abs(touch_x - start_x) < TouchDxOffset && me.getX() - mTracker.offset >= 0 && but_hit < Buttons.size())	    	
			    		for(int i = 0 ; i <  Buttons.size(); i++)
			    		{			    			
			    			 if (i == but_hit)
			    			{
			    				 
			    				xs = 0;
			    				if(Buttons.get(i).selected)
			    				{
			    					parentView.mOnTabChangedListener.onTabReselected();		
			    					
			    				}
			    				else
			    				{
			    					Buttons.get(i).selected = true;
			    					parentView.mOnTabChangedListener.onTabChanged(Buttons.get(i));	
			    				}
			    				
			    			}
			    			else
			    			{
			    				Buttons.get(i).selected = false;
			    			}
			    		}
		    	}
		    	ButtonsLocked = false;
	    	}
	    }
	    
	    private static final float TouchDxOffset = 20;
	    private static final double TouchTimeout = 100000000; // 100 ms
	    
	   		
	}

}
