package com.quamera.mconnect.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * A folder for saved files: type 1 under external storage, type 0 under the app's cache dir.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context, String folder, int type) {
		// Any type other than 1 uses the cache dir.
		if (type == 1)
			cacheDir = new File(Environment.getExternalStorageDirectory(), folder);
		else
			cacheDir = new File(context.getCacheDir(), folder);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public File getFileWithPdf(String name) {
		return new File(cacheDir, name + ".pdf");
	}

	/**
	 * The file is named by the URL's hash code, so the same URL always gives the same file.
	 */
	public File getFile(String url) {
		// Two URLs with the same hash share a file; a negative hash gives a name starting with
		// "-".
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
