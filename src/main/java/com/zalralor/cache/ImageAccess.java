package com.zalralor.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalralor.helpers.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

/**
 * Loads images from URLs and keeps them in memory.
 */
public class ImageAccess {

	/** The Constant TAG. */
	public static final String TAG = ImageAccess.class.getName();

	/** The instance. */
	private static final ImageAccess instance = new ImageAccess();

	/** The loaded images by URL. */
	private final Hashtable<String, Bitmap> images = new Hashtable<String, Bitmap>();

	/**
	 * Gets the instance.
	 *
	 * @return the instance
	 */
	public static ImageAccess getInstance() {
		return instance;
	}

	/**
	 * Gets the image at a URL, loading it on the calling thread when it is not in memory.
	 *
	 * @param url the URL
	 * @param context the context
	 * @return the image, or null when it can't be had
	 */
	public Bitmap getImage(String url, Context context) {
		Bitmap image = images.get(url);
		if (image == null) {
			try (InputStream in = new URL(url).openStream()) {
				image = BitmapFactory.decodeStream(in);
			}
			catch (Exception e) {
				Logger.loge(TAG, e.toString());
			}
			if (image != null)
				images.put(url, image);
		}
		return image;
	}
}
