package com.zenneria.sport.framework.noise;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Listens to the microphone for the noise meter. Nothing is kept: the recording goes to /dev/null
 * and only its loudness is read.
 */
class AudioMeter
{
	/**
	 * MediaRecorder's amplitude (0 to 32767) is divided by this, so a loud crowd reads about 3 and
	 * more.
	 */
	private static final double AMPLITUDE_SCALE = 2700.0;

	private MediaRecorder mRecorder = null;

	public synchronized void start() throws IOException
	{
		if (mRecorder == null)
		{
			mRecorder = new MediaRecorder();
			try
			{
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOutputFile("/dev/null");
				mRecorder.prepare();
				mRecorder.start();
			}
			catch (IOException | RuntimeException e)
			{
				mRecorder.release();
				mRecorder = null;
				throw e;
			}
		}
	}

	public synchronized void stop()
	{
		if (mRecorder != null)
		{
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * The loudest sound since the last call, or 0 while the meter is stopped. Synchronized with
	 * stop, which the UI thread calls while the rendering thread may still be reading.
	 */
	public synchronized double getAmplitude()
	{
		if (mRecorder != null)
		{
			return mRecorder.getMaxAmplitude() / AMPLITUDE_SCALE;
		}
		return 0;
	}
}
