package com.zenneria;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.File;
import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * Opens files as a phone does: Robolectric's ShadowLinux opens every file read-write, so a read of a
 * missing file (BitmapFactory.decodeFile on an image not yet in the cache) leaves an empty file
 * behind, which the image cache then takes for the image. Without O_CREAT a missing file is ENOENT.
 * Registered for the tests and the start host in robolectric.properties.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false, minSdk = 26)
public class ShadowPhoneLinux extends ShadowLinux
{
	@Override
	@Implementation
	protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException
	{
		if ((flags & OsConstants.O_CREAT) == 0 && !new File(path).exists())
		{
			throw new ErrnoException("open", OsConstants.ENOENT);
		}
		return super.open(path, flags, mode);
	}
}
