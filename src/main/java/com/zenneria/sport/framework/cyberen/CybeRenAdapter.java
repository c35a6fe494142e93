/*
 * Shows the content items currently active in the Sonic SDK as list rows. updateContent pulls the
 * list from the Sonic singleton and tells the list to redraw. getView then fills a reused or newly
 * inflated row with the shared placeholder image, the TITLE field and the SUBTITLE field.
 */
package com.zenneria.sport.framework.cyberen;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.objects.SonicContent;

import java.util.List;

public class CybeRenAdapter extends BaseAdapter {

	/**
	 * Null until updateContent first runs while Sonic.get() is non-null, and getCount reports zero
	 * until then.
	 */
	private List<SonicContent> contents;
	/**
	 * Loaded on the first getView call and then reused for every later row.
	 */
	private Drawable placeholder = null;

	public CybeRenAdapter() {
	}

	public void updateContent() {
		Sonic sonic = Sonic.get();
		if (sonic != null) {
			// Swaps in the SDK's list reference, but only when the SDK is available; otherwise the
			// previous list is kept.
			contents = sonic.getAllActiveContent();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return contents != null ? contents.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Sonic s = Sonic.get();
		// Yields null whenever Sonic.get() is null, even if a list was loaded earlier.
		return s != null && contents != null ? contents.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SonicContent content;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sonic_notify_row, null);
		}

		// The list only asks for positions below getCount, which is the size of this list.
		content = contents.get(position);

		ImageView iv = (ImageView) convertView.findViewById(R.id.image);

		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView body = (TextView) convertView.findViewById(R.id.body);

		TextView date = (TextView) convertView.findViewById(R.id.date);

		// Every row shows the shared placeholder image
		if (placeholder == null) {
			placeholder = parent.getContext().getResources().getDrawable(R.drawable.placeholder_image);
		}
		iv.setImageDrawable(placeholder);
		title.setText(content.getField("TITLE"));
		body.setText(content.getField("SUBTITLE"));

		// The date field is hidden on every row.
		date.setVisibility(View.GONE);

		return convertView;
	}

}
