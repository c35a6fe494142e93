/*
 * Loads trivia questions from a feed, nested under hockeyTrivia.trivia, or from stored rows when
 * the download fails. It publishes them through CachedRequestManager with a broadcast. Start is
 * refused while RequestFeatured is running or while another trivia fetch holds isRunning. Newly
 * parsed questions are then written to the database as an array in a second background task.
 */
package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.Trivia;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTrivia 
{
	private static AtomicBoolean isRunning = new AtomicBoolean(false);

	public static GetTriviaAsyncTask start(Context context)
	{
		GetTriviaAsyncTask task = null;
		if(!RequestFeatured.isRunning() && isRunning.compareAndSet(false, true))
		{
			task = new GetTriviaAsyncTask(context);
			task.execute();
		}
		return task;
	}

	private static class UpdateTriviaInDatabaseTask extends AsyncTask<Trivia, Void, Void>
	{
		Context context;

		public UpdateTriviaInDatabaseTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected Void doInBackground(Trivia... questions) 
		{
			try
			{
				// Every stored trivia row is removed before the new ones are inserted. An
				// exception stops the loop and is only printed.
				Trivia.deleteAllTriviaData( context );
				for(int index = 0; index < questions.length; ++index)
				{
					questions[ index ].insert( context );
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}
	}

	public static class GetTriviaAsyncTask extends AsyncTask<Void, Void, ArrayList<Trivia>> 
	{
		boolean updateDatabase = false;
		Context context;
		int lifespan;

		public GetTriviaAsyncTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected ArrayList<Trivia> doInBackground(Void... params) 
		{
			ArrayList<Trivia> trivia = new ArrayList<Trivia>();
			String url = ConfigManager.getInstance().GetValue("trivia_feed_url",  R.string.trivia_feed_url);
			JSONObject result = null;
			try
			{
				result = NetworkTools.grabHttpJsonObject( url );
			}
			catch (Exception e)
			{
				DebugUtils.Log.e("RequestTrivia", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
			}

			if( result != null )
			{
				// Both levels must be present. A missing "hockeyTrivia" object or "trivia" array
				// gives an empty list, no database write and no fallback to stored rows.
				JSONObject jsonTriviaObject = result.optJSONObject("hockeyTrivia");

				if(jsonTriviaObject != null)
				{
					JSONArray jsonTriviaArray = jsonTriviaObject.optJSONArray("trivia");
					if(jsonTriviaArray != null)
					{
						ArrayList<Trivia> triviaList = Trivia.parseTrivia( jsonTriviaArray );
						// Parsed items are appended to the empty list created above rather than
						// replacing it.
						trivia.addAll(triviaList);

						// The refresh interval is read from the top level of the response, not
						// from the nested object.
						lifespan = result.optInt("refreshInterval");
						updateDatabase = true;
					}
				}
			}

			else
			{
				try
				{
					trivia = Trivia.getCachedTrivia( context );
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			return trivia;
		}

		@Override
		protected void onPostExecute(ArrayList<Trivia> trivia) 
		{
			CachedRequestManager.setTrivia(trivia, lifespan);

			Intent intent = new Intent(context.getString(R.string.ACTION_TRIVIA_UPDATED));
			context.sendBroadcast(intent);

			if( updateDatabase )
			{
				UpdateTriviaInDatabaseTask updateTriviaTask = new UpdateTriviaInDatabaseTask(context);
				// Converted to an array to match the update task's Trivia varargs. An empty parsed
				// list still deletes all stored rows.
				updateTriviaTask.execute(trivia.toArray( new Trivia[trivia.size()]));
			}

			isRunning.set(false);
		}
	}
}
