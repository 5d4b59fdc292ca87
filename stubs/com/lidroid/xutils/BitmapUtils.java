// Stand-in for xUtils 2 BitmapUtils: display() shows an image from a URL (loaded in the background) or "drawable://<id>".
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final String DRAWABLE = "drawable://";
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		return thread;
	});

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The last uri asked for each view (main thread only), so a reused view shows only its latest image. */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private boolean paused;

	/**
	 * The context is ignored, and images are kept only in an 8 MB memory cache, unlike xUtils,
	 * whose BitmapUtils by default also keeps a disk cache under the app's cache folder.
	 */
	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri) {
		wanted.put(container, uri);
		if (uri == null)
			return;
		if (uri.startsWith(DRAWABLE)) {
			int id = Integer.parseInt(uri.substring(DRAWABLE.length()));
			if (container instanceof ImageView)
				((ImageView) container).setImageResource(id);
			else
				container.setBackgroundResource(id);
			return;
		}
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			show(container, cached);
			return;
		}
		POOL.execute(() -> {
			Bitmap bitmap;
			try {
				waitWhilePaused();
				bitmap = load(uri);
			} catch (InterruptedException e) {
				return;
			}
			if (bitmap == null)
				return;
			new Handler(Looper.getMainLooper()).post(() -> {
				cache.put(uri, bitmap);
				if (uri.equals(wanted.get(container)))
					show(container, bitmap);
			});
		});
	}

	/** Called by PauseOnScrollListener: loads wait while the list scrolls. */
	public synchronized void pauseTasks() {
		paused = true;
	}

	public synchronized void resumeTasks() {
		paused = false;
		notifyAll();
	}

	private synchronized void waitWhilePaused() throws InterruptedException {
		while (paused)
			wait();
	}

	private static Bitmap load(String uri) {
		try {
			URLConnection conn = new URL(uri).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static void show(View container, Bitmap bitmap) {
		if (container instanceof ImageView)
			((ImageView) container).setImageBitmap(bitmap);
		else
			container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
	}
}
