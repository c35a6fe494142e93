/*
 * Holds one tab's icon, label and selection flag and paints them onto a canvas at a horizontal
 * offset given by the caller. The first constructor call fills the shared static paint, active-tab
 * bitmap, tab width, icon padding and text baseline from resources, and every later instance
 * reuses them. Draw paints the active background only for a selected button, then paints the icon
 * and the upper-cased name centred in the tab's width.
 */
package com.zenneria.orchard.views.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zenneria.orchard.R;

public class Button {
	/**
	 * These are shared by all buttons. Padding centres the icon in the tab: a width of 100 and a
	 * 40-pixel icon give 100/2 - 40/2 = 30.
	 */
	private static float Padding = 0, ButtonWidth = 0;
	private static int TextDrop = 0;
	public static Bitmap activeBitmap;	
	public Bitmap icon = null;
	public long lastClick = 0;	
	int paddingTop = 0;
	public int page = -1;
	
	public static Paint namePaint;
	Rect r = new Rect();	
	
	boolean selected = false;
	public String name;
	
	public String subActivityName;
	public final int timeout;
	
	public Bitmap title_bitmap = null;
	public Button(int button_icon, Bitmap title_image, int paddingTop, String name, String subActivity, int timeout, Context ctx)
	{
		this.name = name;
		this.subActivityName = subActivity;
		this.paddingTop = paddingTop;
		this.timeout = timeout;
		this.title_bitmap  = title_image;
		
		if( icon == null)
			icon = BitmapFactory.decodeResource(ctx.getResources(), button_icon);

		if( activeBitmap == null)
			activeBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.tab_active);
		
        if(namePaint == null){
    		namePaint = new Paint();
    		namePaint.setAntiAlias(true);
    		namePaint.setTextSize(ctx.getResources().getDimension(R.dimen.T1Size));
    		namePaint.setColor(Color.WHITE);
    		namePaint.setTextAlign(Align.CENTER);
        }     
        
        if(ButtonWidth == 0)
        {
        	ButtonWidth = ctx.getResources().getDimension(R.dimen.TabsSpacing);
        	Padding = ButtonWidth/2 - icon.getWidth()/2.0f;	
        }      
        
        if(TextDrop == 0){
        	TextDrop =(int) (ctx.getResources().getDimension(R.dimen.TabsTextDrop));
        }       
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		
		// Reports every event as unhandled.
		return false;
	}
	
	public void Draw(Canvas c, View parentView, int offset)
	{
		
		if(selected){
			c.drawBitmap(activeBitmap, offset, 0, null);
		}
		
	    c.drawBitmap(icon, offset + Padding , paddingTop,  null);
	    c.drawText(name.toUpperCase(), offset + ButtonWidth/2, TextDrop, namePaint);	
	}

}
