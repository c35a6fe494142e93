/*
 * Wraps android.util.Log behind one static switch. Each Log method writes only while mDebug is
 * true, setDebug sets that switch from a string resource, and ToastAndLog passes the error on to
 * ErrorService.
 */
package com.zenneria.bower.debug;

import android.content.Context;

import com.zenneria.bower.R;
import com.zenneria.bower.errorservice.ErrorService;

/**
 * Logging that the app can switch off: bower's string debug_log_status ("true"/"false") decides
 * whether Log writes to android.util.Log.
 */
public class DebugUtils
{
	public static class Log
	{
		/**
		 * True until setDebug is called, so anything logged before then is written.
		 */
		private static boolean mDebug = true;

		public static void setDebug(Context context)
		{
			// parseBoolean ignores case and gives false for any text other than "true", so after
			// the trim a misspelt value turns logging off.
			mDebug = Boolean.parseBoolean(context.getString(R.string.debug_log_status).trim());
		}

		public static void i(String tag, String msg)
		{
			if (mDebug)
			{
				// String.valueOf turns a null message into "null" before it is logged.
				android.util.Log.i(tag, String.valueOf(msg));
			}
		}

		public static void e(String tag, String msg)
		{
			if (mDebug)
			{
				android.util.Log.e(tag, String.valueOf(msg));
			}
		}

		public static void e(String tag, String msg, Throwable tr)
		{
			if (mDebug)
			{
				android.util.Log.e(tag, String.valueOf(msg), tr);
			}
		}

		public static void w(String tag, String msg)
		{
			if (mDebug)
			{
				android.util.Log.w(tag, String.valueOf(msg));
			}
		}

		public static void v(String tag, String msg)
		{
			if (mDebug)
			{
				android.util.Log.v(tag, String.valueOf(msg));
			}
		}

		public static void d(String tag, String msg)
		{
			if (mDebug)
			{
				android.util.Log.d(tag, String.valueOf(msg));
			}
		}
	}

	public static void ToastAndLog(String title, Context ctx, Exception e)
	{
		ErrorService.ToastAndLog(title, ctx, e);
	}
}
