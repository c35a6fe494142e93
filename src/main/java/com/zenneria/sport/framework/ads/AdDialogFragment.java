package com.zenneria.sport.framework.ads;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class AdDialogFragment extends DialogFragment
{
	private static final String ARGS_IMAGE_FILE = "ImageFile";

	/**
	 * Created on the thread that constructs the fragment, so the dismiss runnable runs on that
	 * thread's looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Starts empty so that onCreateDialog takes the file name from the arguments bundle.
	 */
	private String imageFile = "";
	
	/**
	 * Required empty public constructor in DialogFragment subclass, otherwise 
	 * if the orientation changes the Fragment Manager can't instantiate the
	 * dialog.
	 */
	public AdDialogFragment()
	{	
	}

	
	/**
	 * The file name goes into the arguments rather than a field, so an instance recreated through
	 * the empty constructor still finds it.
	 */
	public AdDialogFragment( String imageFile )
	{
		Bundle args = new Bundle();
        args.putString(ARGS_IMAGE_FILE, imageFile);
        setArguments(args);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// After recreation the field is empty again and is refilled from the saved arguments.
		if( imageFile.length() == 0 )
		{
			imageFile = getArguments().getString(ARGS_IMAGE_FILE);
		}
		
		HashMap<String,String> parameters = new HashMap<String,String>();
		parameters.put("URL", imageFile);
		FlurryAgent.onEvent(getString(R.string.flurry_ad_displayed_bakedin), parameters);
		
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View view = inflater.inflate(R.layout.ad_layout, null);

		ImageView image = (ImageView)view.findViewById(R.id.image);
		
		// If the asset cannot be opened, the dialog is still shown with an empty image view.
		try
		{
			InputStream stream = getActivity().getAssets().open(imageFile);
			try
			{
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				image.setImageBitmap(bitmap);
			}
			finally
			{
				stream.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		//Set the layout for this dialog, the style specifies no frame and a 
		//  transparent background, and the window will be perfectly centered.
		Dialog dialog = new Dialog(getActivity(), R.style.Theme_NoTitleAdDialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams windowLayoutParams = dialog.getWindow().getAttributes();
		windowLayoutParams.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(windowLayoutParams);
		// The timeout resource is in seconds and must parse as an integer; for example "5"
		// schedules the dismiss after 5000 ms.
		handler.postDelayed(dismissRunnable, Integer.valueOf(FrameworkApplication.getInstance()
				.getString(R.string.built_in_ads_timeout))*1000 );
		
		return dialog;
	}
	
	@Override
	public void onDestroyView()
	{
		// Drops the pending dismiss so it never fires after this fragment's view is gone.
		handler.removeCallbacks(dismissRunnable);
		super.onDestroyView();
	}

	/**
	 * A single instance is shared by postDelayed and removeCallbacks, which is required for the
	 * removal to match.
	 */
	private Runnable dismissRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				AdDialogFragment.this.dismiss();
			}
			catch (IllegalStateException e)
			{
				//This exception can be thrown when this method is called after onSaveInstanceState
				//  We don't want that to crash the app though. As well, the dialog is automatically
				//  dismissed by the framework if the screen rotates, regardless.
				DebugUtils.Log.i("AdDialogFragment", "IllegalStateException thrown. Likely due to trying to dismiss after onSaveInstanceState.");
			}
	    }
	};
}
