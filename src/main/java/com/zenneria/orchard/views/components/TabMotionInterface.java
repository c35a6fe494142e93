/*
 * Declares tracking of horizontal touch motion and reporting of the resulting scroll offset.
 */
package com.zenneria.orchard.views.components;

import android.view.MotionEvent;

public interface TabMotionInterface {
	public static float offset = 0;
	public  void track(MotionEvent me, double xPos);	
	public boolean inMotion();
	
	public float GetOffset();
}
