package com.drabetia.dictionary.german;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue and image loader for the whole app, used for the ad images.
 */
public class MySingleton {
	private static MySingleton mInstance;
	private ImageLoader mImageLoader;

	private MySingleton(Context context) {
		// The application context keeps the queue from holding on to an activity.
		RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
		mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			// A small in-memory cache of up to 20 bitmaps.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized MySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MySingleton(context);
		}
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
