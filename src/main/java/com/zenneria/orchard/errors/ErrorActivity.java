/*
 * Displays a text message in the error layout. showError starts it from any context and passes the
 * message as the "message" extra. A null message shows "Error".
 */
package com.zenneria.orchard.errors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenneria.orchard.R;

public class ErrorActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_layout);

		String text = getIntent().getStringExtra("message");

		TextView mTv = (TextView) findViewById(R.id.error_text);
		
		if(text == null)
			text = "Error";	
		
		mTv.setText(text);
	}
	
	public static void showError(Context ctx, String string) {
		Intent intent = new Intent(ctx, ErrorActivity.class);
		// NEW_TASK lets a context that is not an Activity, such as the application or a service,
		// start this activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("message", string);
		ctx.startActivity(intent);
	}
}
