package com.zalralor.helpers;

import android.content.Context;

import java.io.ObjectOutputStream;

/**
 * Reads and writes the app's private files.
 */
public class FileSystemAccessor {

	/** The Constant TAG. */
	public static final String TAG = FileSystemAccessor.class.getName();

	/** The instance. */
	private static final FileSystemAccessor instance = new FileSystemAccessor();

	/**
	 * Gets the instance.
	 *
	 * @return the instance
	 */
	public static FileSystemAccessor getInstance() {
		return instance;
	}

	/**
	 * Serialises an object into a private file.
	 *
	 * @param context the context
	 * @param fileName the file name
	 * @param object a serialisable object
	 */
	public void putObjectToFile(Context context, String fileName, Object object) {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
			out.writeObject(object);
		}
		catch (Exception e) {
			Logger.loge(TAG, e.toString());
		}
	}
}
