/*
 * An Intent whose action is set to ACTION_VIEW, built from a content item.
 */
package com.zenneria.sport.framework.cyberen;

import android.content.Intent;

import com.cyberen.sdk.core.objects.SonicContent;

public class CybeRenIntent extends Intent {

	public CybeRenIntent(SonicContent content) {
		super();
		setAction(Intent.ACTION_VIEW);
	}

}
