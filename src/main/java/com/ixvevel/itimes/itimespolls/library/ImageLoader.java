package com.ixvevel.itimes.itimespolls.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ixvevel.itimes.itimespolls.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures over HTTP off the UI thread into a memory cache shared by all loaders, and sets
 * them on their views on the UI thread. A view shows the placeholder until its picture arrives,
 * and keeps it when the load fails.
 */
public class ImageLoader {

	/**
	 * Static, so a picture downloaded through one loader is reused by all. Entries are only ever
	 * added here.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * At most three downloads run at once. Daemon threads do not keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler handler = new Handler(Looper.getMainLooper());
	// The last URL asked for each view, so a recycled view does not get an older picture.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before anything else, so a slower load of an older URL for this view is ignored
		// when it arrives.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// A recycled view shows the placeholder, not its previous picture, while the load runs.
		imageView.setImageResource(R.drawable.placeholder);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = download(url);
				// A failed load is not cached and the view keeps the placeholder. The next
				// DisplayImage for this URL tries again.
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						// The picture is set only if the view still wants this URL. The cache
						// keeps it either way.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s each for connecting and reading. A timeout ends in null like any other failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			try {
				// decodeStream gives null when the data is not a picture, which counts as a failed
				// load.
				return BitmapFactory.decodeStream(is);
			} finally {
				// Runs whether decoding returned or threw.
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
