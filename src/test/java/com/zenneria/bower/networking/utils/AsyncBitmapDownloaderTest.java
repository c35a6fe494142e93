/*
 * Requests one 48×32 photo three ways: twice as a bitmap and once as a file with its size. It then
 * checks that the ImageCache.db table Images holds a single row.
 */
package com.zenneria.bower.networking.utils;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenneria.StandInServerRule;
import com.zenneria.bower.BowerExample;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AsyncBitmapDownloaderTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	static final String PHOTO = "http://localhost:8765/libraries/photo.png";

	@Test
	public void anImageArrivesAsABitmapOrAFileAndIsKeptInTheDatabaseOnce() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		BowerExample.photo(app, PHOTO, bitmaps::add);
		BowerExample.photo(app, PHOTO, bitmaps::add);
		// Both bitmap callbacks must arrive, whether from the download or from the cache.
		waitUntil(() -> bitmaps.size() == 2);
		assertEquals(48, bitmaps.get(0).getWidth());
		assertEquals(32, bitmaps.get(1).getHeight());

		ArrayList<File> files = new ArrayList<File>();
		// The callback adds null when the size is not 48×32, so the length check below then fails.
		AsyncBitmapDownloader.getImage(app, PHOTO, (file, width, height) -> files.add(width == 48 && height == 32 ? file : null), true);
		waitUntil(() -> files.size() == 1);
		assertTrue(files.get(0).length() > 0);

		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ImageCache.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "Images"));
		db.close();
	}
}
