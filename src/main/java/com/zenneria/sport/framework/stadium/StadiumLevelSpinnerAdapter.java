/*
 * Feeds a spinner from a cursor and shows each row's "name" column both on the closed button and
 * in the drop-down items. A null cursor counts as empty. changeCursor swaps in new data and asks
 * the spinner to redraw.
 */
package com.zenneria.sport.framework.stadium;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zenneria.ZenneriaApplication;
import com.zenneria.sport.framework.R;

public class StadiumLevelSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	Cursor mCursor;
	
	public StadiumLevelSpinnerAdapter(Cursor c) {
		mCursor = c;
	}
	
	public StadiumLevelSpinnerAdapter() {
		mCursor = null;
	}
	
	public void changeCursor(Cursor c) {
		mCursor = c;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (mCursor==null ? 0 : mCursor.getCount());
	}

	/**
	 * Moves the shared cursor to the position and returns the cursor itself, so the caller sees
	 * that row only until the cursor moves again.
	 */
	@Override
	public Object getItem(int position) {
		if (mCursor == null) {
			return null;
		}
		mCursor.moveToPosition(position);
		return mCursor;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Inflates a new button layout on every call instead of reusing convertView. It reads the
	 * "name" column, which cursors built by StadiumLevelListObject.getLevels contain.
	 */
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) ZenneriaApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.stadium_spinner_button, null);
		TextView textView = (TextView) v.findViewById(R.id.text1);
		mCursor.moveToPosition(position);
		textView.setText(mCursor.getString(mCursor.getColumnIndex("name")));
		return v;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) ZenneriaApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.stadium_spinner_item, null);
		TextView textView = (TextView) v.findViewById(R.id.text1);
		mCursor.moveToPosition(position);
		textView.setText(mCursor.getString(mCursor.getColumnIndex("name")));
		return v;
	}
}
