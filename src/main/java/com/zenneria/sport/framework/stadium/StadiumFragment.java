/*
 * Shows a stadium map with level and section spinners and a full-screen vendor list. onStart
 * attaches spinner adapters and runs GetStadiumData, which parses the bundled stadium JSON off the
 * UI thread into mStadium and the cached cursors. On the UI thread it then hides the progress bar,
 * builds the vendor adapter and loads the levels. Picking a level swaps the map image, refills the
 * sections and sets the level whose pins are drawn, while picking a section centers the map.
 * Choosing a vendor in the dialog selects its level, highlights the vendor and centers the map on
 * it.
 */
package com.zenneria.sport.framework.stadium;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.ads.FrameworkAds;

public class StadiumFragment extends Fragment
{
	private Spinner mLevels;
	private Spinner mSections;
	private Button mShowVendorsButton;

	private StadiumLevelSpinnerAdapter mLevelsAdapter;
	private StadiumLevelSpinnerAdapter mSectionsAdapter;
	private StadiumLevelListObject mStadium;
	private StadiumImageView mStadiumImage;
	private MyVendorsAdapter mVendorsAdapter;
	private StadiumVendorDialog mStadiumVendorFragment;
	private ProgressBar mLoading;

	/**
	 * Filled by GetStadiumData, and the vendor adapter reads the three vendor cursors on every
	 * call. mSectionsCursor is never assigned here, so the sections adapter starts from null and
	 * gets rows only through changeCursor.
	 */
	private MatrixCursor mLevelsCursor;
	private MatrixCursor mSectionsCursor;
	private MatrixCursor mRetailers;
	private MatrixCursor mFoodVendors;
	private MatrixCursor mOtherVendors;

    private LayoutInflater mInflater = null;

    /**
     * Update the UI elements based on the loaded stadium data.
     */
    private void bindControls()
    {
    	// Needs both the adapter built in onStart and the parsed stadium. If parsing failed,
    	// mStadium stays null and the level spinner stays empty.
    	if(mLevelsAdapter != null && mStadium != null) {
    		mLevelsAdapter.changeCursor(mStadium.getLevels());
    	}
    }
    
    private void setImage(final String levelImage)
    {
    	// Keeps the text before the first dot, so "upper.png" becomes "upper", and looks that name
    	// up as a drawable in the app package. getIdentifier returns 0 when no such drawable
    	// exists.
    	final String image = levelImage.split("\\.")[0];
		final int id = getResources().getIdentifier(image, "drawable", getActivity().getPackageName());
		DebugUtils.Log.i("Binding Controls","Found ID: "+id+" for Image: "+image );

		mStadiumImage.setImageResource(id);    	
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mInflater = getActivity().getLayoutInflater();

		View v = inflater.inflate(R.layout.stadium_layout, container, false);

		mLoading = (ProgressBar)v.findViewById(R.id.progressStadium);
		
		mLevels = (Spinner)v.findViewById(R.id.stadium_levels);
		mSections = (Spinner)v.findViewById(R.id.stadium_sections);
		mShowVendorsButton = (Button)v.findViewById(R.id.showVendors);
		mStadiumImage = (StadiumImageView)v.findViewById(R.id.stadium_image);
		mLevels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent,View view, int position, long id)
			{
				// The item is the shared cursor moved to this row. Column 2 names the level image,
				// and column 1 is the key used both to fetch sections and to pick which pins the
				// image view draws.
				MatrixCursor row = (MatrixCursor)parent.getAdapter().getItem(position);

				setImage(row.getString(2));

				mSectionsAdapter.changeCursor(mStadium.getSections(row.getString(1)));

				// Reads the adapter's cursor after changeCursor. With no sections the spinner is
				// disabled and the map recenters on the fixed image point (460, 460).
				if(mSectionsAdapter.mCursor.getCount() > 0)
				{
					mSections.setEnabled(true);
				}
				else
				{
					mSections.setEnabled(false);
					mStadiumImage.centerOn(460, 460);
				}

				mStadiumImage.setLevel(row.getString(1));

			}

			public void onNothingSelected(AdapterView<?> parent){}
		});
		mSections.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent,View view, int position, long id)
			{
				MatrixCursor row = (MatrixCursor)mSectionsAdapter.getItem(position);
				
				float x = (float)row.getInt(row.getColumnIndex("x"));
				float y = (float)row.getInt(row.getColumnIndex("y"));

				mStadiumImage.centerOn(x, y);
			}
			public void onNothingSelected(AdapterView<?> parent){}
		});

		mShowVendorsButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v)
			{
				// Built on the first click and reused, so its onCreate list setup runs once and
				// later clicks only show it again.
				if(mStadiumVendorFragment == null)
				{
					mStadiumVendorFragment = new StadiumVendorDialog(getActivity());
				}
				mStadiumVendorFragment.show();
			}
		});
		
		return v;	
	}

	protected void selectLevel(String levelName)
	{
		// Checks every level row's "name" column and selects each match, so with duplicate names
		// the last one wins. A row that fails to read is toasted and logged, and the scan goes on.
		for(int i=0;i<mLevelsAdapter.getCount();i++)
		{
			try
			{
				MatrixCursor c = (MatrixCursor)mLevelsAdapter.getItem(i);
				if(c.getString(c.getColumnIndex("name")).equals(levelName))
				{
					mLevels.setSelection(i);
				}
			}
			catch(Exception e)
			{
				DebugUtils.ToastAndLog("StadiumActivity", getActivity(), e);
			}
		}
	}

	public void onStart()
	{
		super.onStart();

		// The adapters are rebuilt on every start from the cached level cursor, which is null the
		// first time. The data is then reloaded so that bindControls can fill them.
		mLevelsAdapter = new StadiumLevelSpinnerAdapter(mLevelsCursor);
		mSectionsAdapter = new StadiumLevelSpinnerAdapter(mSectionsCursor);
		mLevels.setAdapter(mLevelsAdapter);
		mSections.setAdapter(mSectionsAdapter);

		new GetStadiumData(getActivity()).execute();

	}

	public void onResume()
	{
		super.onResume();
		
		FrameworkAds.startInterstitial(getActivity(), "stadium_opened");
	}

    private class GetStadiumData extends AsyncTask<Void, Void, Void>
    {
        private Context context;

        public GetStadiumData(Context context)
        {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
            	// Reads the raw stadium resource into a string and parses it, and the image view
            	// gets the stadium from this background thread. Any failure is printed and leaves
            	// every field as it was, so a failed first load leaves them null.
            	mStadium = StadiumHandler.getResponseObject(NetworkTools.slurp(context.getResources().openRawResource(R.raw.stadium)));
                mStadiumImage.setStadium(mStadium);

            	mRetailers = mStadium.getRetailers();
            	mFoodVendors = mStadium.getFoodVendors();
            	mOtherVendors = mStadium.getOtherVendors();
            	mLevelsCursor = mStadium.getLevels();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }


        protected void onPostExecute (Void params)
        {
            mLoading.setVisibility(View.GONE);
            
        	mVendorsAdapter = new MyVendorsAdapter();
        	mVendorsAdapter.notifyDataSetChanged();
        	
            bindControls();

        }
    }

	/**
	 * Presents three vendor groups as one flat list, each group led by a header. With 3 retail, 2
	 * food and 4 other vendors there are 12 positions: the retail header at 0, retail rows at 1-3,
	 * the food header at 4, food rows at 5-6, the other header at 7 and other rows at 8-11.
	 */
	private class MyVendorsAdapter extends BaseAdapter
	{

		final int RETAIL_HEADER = 0;
		final int FOOD_HEADER = 1;
		final int VENDOR_ROW = 2;
		final int OTHER_HEADER = 3;


		private MyVendorsAdapter()
		{
		}

		public int getCount()
		{
			int count = 0;

			if(mRetailers != null)
			{
				count += mRetailers.getCount() + 1;
			}

    		if(mFoodVendors != null)
    		{
    			count += mFoodVendors.getCount() + 1;
    		}

    		if(mOtherVendors != null)
    		{
    			count+= mOtherVendors.getCount() + 1;
    		}
			
			return count;
		}

		public Object getItem(int position)
		{
			DebugUtils.Log.i("Getting Item", "Position: "+position+" Type: "+this.getItemViewType(position)+" Count:"+getCount());

			// Returns the shared cursor moved to the row, not a copy, so it must be read before
			// the next getItem call. In the 3/2/4 layout, position 2 moves retail to row 1,
			// position 5 moves food to row 0 and position 9 moves other to row 1. Header positions
			// move their cursor to -1.
			if(position <= mRetailers.getCount())
			{
				mRetailers.moveToPosition(position -1);
				return mRetailers;
			}
			else if((position <= mFoodVendors.getCount()+mRetailers.getCount()+1))
			{
				final int i = position - (mRetailers.getCount()+2);
				DebugUtils.Log.i("FOODPOSITION", "Position: "+i );
				mFoodVendors.moveToPosition(i);
				return mFoodVendors;
			}
			else
			{
				final int i = position - (mRetailers.getCount()+mFoodVendors.getCount()+3);
				mOtherVendors.moveToPosition(i);
				return mOtherVendors;
			}
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public int getItemViewType(int position)
		{
			if(position == 0)
			{
				return RETAIL_HEADER;
			}
			else if(position == mRetailers.getCount() + 1)
			{
				return FOOD_HEADER;
			}
			else if(position == mRetailers.getCount() + mFoodVendors.getCount() + 2 )
			{
				return OTHER_HEADER;
			}
			else
			{
				return VENDOR_ROW;
			}
		}

		public int getViewTypeCount()
		{
			return 1;
		}

		public boolean hasStableIds()
		{
			return true;
		}

		public boolean isEmpty()
		{
			return false;
		}

		public void registerDataSetObserver(DataSetObserver observer)
		{
		
		}

		public void unregisterDataSetObserver(DataSetObserver observer)
		{
			
		}

		public boolean areAllItemsEnabled()
		{
			return true;
		}

		public boolean isEnabled(int position)
		{
			return true;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Headers are inflated fresh each time. A vendor row reuses convertView only when its
			// id is R.id.vendor_row, so a recycled header view is never filled as a vendor.
			switch(this.getItemViewType(position))
			{
				case RETAIL_HEADER:
				{
					convertView = mInflater.inflate(R.layout.stadium_retail_header, null);
					
					break;
				}
				case FOOD_HEADER:
				{
					convertView = mInflater.inflate(R.layout.stadium_food_header, null);
					
					break;
				}
				case VENDOR_ROW:
				{
					if(convertView == null)
					{
						convertView = mInflater.inflate(R.layout.stadium_vendor_row, null);
					}
					else
						if(convertView.getId() != R.id.vendor_row)
						{
							convertView = mInflater.inflate(R.layout.stadium_vendor_row, null);
						}
					populate(convertView, position);
					
					break;
				}
				
				case OTHER_HEADER:
				{
					convertView = mInflater.inflate(R.layout.stadium_other_header, null);
					
					break;
				}
			}

			return convertView;
		}
		
		private void populate(View convertView, int position)
		{
			MatrixCursor m = (MatrixCursor)getItem(position);
			
			if(m != null)
			{
				((TextView)convertView.findViewById(R.id.name)).setText(m.getString(m
								.getColumnIndex("Name")));
				// A blank description is replaced by the label of the position's group, found with
				// the same ranges as getItem.
				if(m.getString(m.getColumnIndex("Description")).trim().equals(""))
				{
					if(position <= mRetailers.getCount())
					{
						((TextView)convertView.findViewById(R.id.sub_header)).setText(getActivity().getString(R.string.Retail));
					}
					else if(position <= mFoodVendors.getCount()+mRetailers.getCount()+1)
					{
						((TextView)convertView.findViewById(R.id.sub_header)).setText(getActivity().getString(R.string.foodbeverage));
					}
					else
					{
						((TextView)convertView.findViewById(R.id.sub_header)).setText(getActivity().getString(R.string.other));
					}
				}
				else
				{
					((TextView)convertView.findViewById(R.id.sub_header)).setText(m.getString(m
								.getColumnIndex("Description")));
				}
				((TextView)convertView.findViewById(R.id.level)).setText(m.getString(m
								.getColumnIndex("Level")));
			}
		}
	}

	private class StadiumVendorDialog extends Dialog
	{

		public StadiumVendorDialog(Context context)
		{
			super(context, R.style.Theme_UndecoratedDialog);
		}

		/**
		 * Reattaches the current vendor adapter each time the dialog is shown, because the dialog
		 * is built once while a later load can replace the adapter.
		 */
		@Override
		protected void onStart()
		{
			super.onStart();
			((ListView) findViewById(R.id.vendor_list)).setAdapter(mVendorsAdapter);
		}

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			ViewGroup dialogView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.stadium_vendor_layout, null);

			ListView vendorList = (ListView) dialogView.findViewById(R.id.vendor_list);
			vendorList.setAdapter(mVendorsAdapter);
			vendorList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int pos, long _id)
				{
					try
					{
						// A header row leaves the cursor before its first row, so reading it
						// throws. The empty catch swallows that and the dialog stays open.
						final MatrixCursor row = (MatrixCursor)parent.getAdapter().getItem(pos);

						final float x = row.getFloat(row.getColumnIndex("x"));
						final float y = row.getFloat(row.getColumnIndex("y"));

						selectLevel(row.getString(row.getColumnIndex("Level")));
						mStadiumImage.selectVendor(row);
						mStadiumImage.centerOn(x, y);
						dismiss();	
					}
					catch(Exception e)
					{
						
					}
				}
			});

			setContentView(dialogView);

			setCanceledOnTouchOutside(false);

			WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
			windowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

			windowLayoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			windowLayoutParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;

			getWindow().setAttributes(windowLayoutParams);

		}
	}
}
