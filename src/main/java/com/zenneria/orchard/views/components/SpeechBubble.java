/*
 * Draws a white text label inside a bubble drawable, with a pointer arrow aimed at a point on the
 * canvas. draw first tries a bubble above the point and falls back to one below when the upper
 * bubble would cross the canvas top. drawBubble leaves its final rectangle in boundsRect, and
 * drawTop and drawBottom read that rectangle to place the pointer, so the pointer is placed only
 * after drawBubble runs.
 */
package com.zenneria.orchard.views.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zenneria.ZenneriaApplication;

public class SpeechBubble {
	int padding = 20;
	Paint	p = new Paint();
	Rect textRect = new  Rect();
	Rect boundsRect = new  Rect();
	Rect pointer = new Rect();
	Drawable bubble, pointer_up, pointer_down;
	int x, y;
	
	public SpeechBubble(int Bubble, int PointerDown, int PointerUp)
	{
		this.bubble = ZenneriaApplication.getInstance().getResources().getDrawable(Bubble);
		this.pointer_up = ZenneriaApplication.getInstance().getResources().getDrawable(PointerUp);
		this.pointer_down = ZenneriaApplication.getInstance().getResources().getDrawable(PointerDown);
		
		p.setTextSize(25);
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);				
	}

	public boolean drawBubble(Canvas c, String text, int x, int y){
		boolean drawn = false;
				
		p.getTextBounds(text, 0, text.length(), textRect);
		boundsRect.set(textRect);
		
		applyPosition(boundsRect, x, y);
		applyPadding(boundsRect);
		
		// Shifts the bubble left just far enough to stay inside the right edge, and the same delta
		// moves the text with it. For example, a right edge of 170 on a 160-wide canvas moves both
		// by -10.
		int delta = c.getWidth() - boundsRect.right;
		if (delta < 0) {
			boundsRect.left  += delta;
			boundsRect.right += delta;
		} else {
			delta = 0;
		}
		// A bubble that would reach above the canvas is not drawn, and the method returns false.
		if (boundsRect.top >= 0) {
			bubble.setBounds(boundsRect);
			bubble.draw(c);
			
			c.drawText(text, x + delta, y, p);
			
			drawn = true;
		}

		return drawn;
	}
	
	public boolean drawTop(Canvas c, String text, int x, int y){
		
		boolean result = drawBubble(c, text, x - 10, y - 41);
		
		boolean drawn = false;
		if (result) {			
			pointer.set(x - pointer_down.getMinimumWidth() / 2, boundsRect.bottom - 2,
						        x + pointer_down.getMinimumWidth() / 2, boundsRect.bottom + pointer_down.getMinimumHeight() - 2);			
			pointer_down.setBounds(pointer);
			pointer_down.draw(c);
			
			drawn = true;
		}
		
		return drawn;
	}
	
	public void drawBottom(Canvas c, String text, int x, int y){
		drawBubble(c, text, x - 10, y + 41);
				
		pointer.set(x - pointer_down.getMinimumWidth() / 2, boundsRect.top - pointer_down.getMinimumHeight() + 2,
		            x + pointer_down.getMinimumWidth() / 2, boundsRect.top + 2);
		pointer_up.setBounds(pointer);
		pointer_up.draw(c);
	}
	
	public void draw(Canvas c, String text, int x, int y)
	{
		// A point outside the canvas draws nothing.
		if (x > c.getWidth() || x < 0 || y > c.getHeight() || y < 0) return;
		if(!drawTop(c, text, x, y))
			drawBottom(c, text, x, y);
	}
	
	private void applyPadding(Rect r)
	{
		r.left  -= padding;
		r.right += padding;
		r.top    -= padding;
		r.bottom += padding;
	}
	
	private void applyPosition(Rect r, int dx, int dy)
	{
		r.left	 += dx;
		r.right  += dx;
		r.top    += dy;
		r.bottom += dy;		
	}
}
