/*
 * Cache colour hint 0 lets rows draw over the background, while getSolidColor reports a fixed
 * opaque grey, used for fading edges.
 */
package com.zenneria.orchard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TransparentListView  extends ListView {
	int Color=0xFF444444;
	public TransparentListView(Context context) {
		super(context);
		setCacheColorHint(0);
	}

	public TransparentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCacheColorHint(0);
	}

	@Override
	public int getSolidColor(){
		return Color;
	}
}
