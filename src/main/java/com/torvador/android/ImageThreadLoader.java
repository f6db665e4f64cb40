/*
 * Hands out bitmaps for image URLs. loadImage answers at once from a process-wide map of soft
 * references; on a miss it adds a request to this loader's queue and starts a worker thread if
 * none is running. The worker takes requests in order and tries memory, then a file in the cache
 * directory named after the URL's MD5, then an HTTP download. It stores what it decoded in both
 * caches and posts the bitmap to the listener through a main-looper Handler. The queue and its
 * worker belong to one loader, while the memory map is shared by all loaders and guarded by its
 * own lock.
 */
package com.torvador.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads images from URLs for list rows and detail screens. A bitmap already in memory is handed
 * back at once. Otherwise one background thread fetches it, first from the file cache in the
 * app's cache directory and then from the network, and calls the listener on the UI thread.
 * The memory cache is shared by every loader of the app and holds soft references, so the system
 * may reclaim bitmaps when memory runs low.
 */
public class ImageThreadLoader {

	/**
	 * Also used as the worker thread's name.
	 */
	private static final String TAG = "ImageThreadLoader";
	/**
	 * Connect timeout and read timeout for downloads, in milliseconds, each applied on its own.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Keyed by the URL string exactly as passed in, so two spellings of one address are cached
	 * twice. Every access holds this map's lock, because callers of loadImage and the worker
	 * threads of all loaders touch it.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	private final File cacheDir;
	private final Handler handler;
	/**
	 * Pending requests, oldest first. This list is also the lock that guards the thread field.
	 */
	private final ArrayList<QueueItem> queue = new ArrayList<QueueItem>();
	/**
	 * Null, or a finished thread, when no worker runs. It is only read and written while holding
	 * queue.
	 */
	private Thread thread;

	/**
	 * Called on the UI thread once a requested image has been loaded. It is not called when the
	 * image cannot be fetched or decoded.
	 */
	public interface ImageLoadedListener {
		void imageLoaded(Bitmap imageBitmap);
	}

	/**
	 * One request. Several may carry the same key, each with its own listener, and each listener
	 * is called separately.
	 */
	private static class QueueItem {
		URL url;
		String key;
		ImageLoadedListener listener;
	}

	public ImageThreadLoader(Context context) {
		cacheDir = context.getCacheDir();
		// Posting through the main looper puts listener calls on the UI thread, whichever thread
		// built the loader.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Returns the bitmap for uri when it is already in memory. Otherwise returns null, loads the
	 * image on the background thread and passes it to listener on the UI thread. A uri that is not
	 * a valid URL throws MalformedURLException before anything is queued.
	 */
	public Bitmap loadImage(final String uri, final ImageLoadedListener listener) throws MalformedURLException {
		URL url = new URL(uri);
		Bitmap bitmap = getCached(uri);
		if (bitmap != null) {
			return bitmap;
		}
		QueueItem item = new QueueItem();
		item.url = url;
		item.key = uri;
		item.listener = listener;
		// Adding the item and checking the worker under one lock pairs with the runner's exit
		// step, so a new item is never stranded behind a worker that has just found the queue
		// empty.
		synchronized (queue) {
			queue.add(item);
			if (thread == null || !thread.isAlive()) {
				thread = new Thread(new QueueRunner(), TAG);
				// As a daemon thread it does not keep the VM from exiting.
				thread.setDaemon(true);
				thread.start();
			}
		}
		return null;
	}

	/**
	 * Deletes every file and folder in the app's cache directory, keeping the directory itself,
	 * and empties the shared memory cache.
	 */
	public static void trimCache(Context context) {
		synchronized (cache) {
			cache.clear();
		}
		File dir = context.getCacheDir();
		if (dir != null && dir.isDirectory()) {
			deleteContents(dir);
		}
	}

	/**
	 * Subfolders are emptied before they are deleted because File.delete fails on a folder that
	 * still has contents. listFiles returns null on an I/O error, which quietly ends that branch.
	 */
	private static void deleteContents(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteContents(child);
			}
			if (!child.delete()) {
				Log.w(TAG, "Could not delete " + child);
			}
		}
	}

	private static Bitmap getCached(String key) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(key);
			if (ref == null) {
				return null;
			}
			Bitmap bitmap = ref.get();
			// A reference the system has cleared is removed, so the map keeps no dead entries and
			// the caller sees an ordinary miss.
			if (bitmap == null) {
				cache.remove(key);
			}
			return bitmap;
		}
	}

	private static void putCached(String key, Bitmap bitmap) {
		synchronized (cache) {
			cache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * Works through the queue, one request at a time, and ends when the queue is empty.
	 */
	private class QueueRunner implements Runnable {
		public void run() {
			while (true) {
				final QueueItem item;
				synchronized (queue) {
					if (queue.isEmpty()) {
						// The worker clears the field while still holding the lock, so the next
						// loadImage sees no worker and starts a fresh one.
						thread = null;
						return;
					}
					item = queue.remove(0);
				}
				final Bitmap bitmap = fetch(item);
				if (bitmap != null && item.listener != null) {
					handler.post(new Runnable() {
						public void run() {
							item.listener.imageLoaded(bitmap);
						}
					});
				}
			}
		}
	}

	/**
	 * Looks in memory (an earlier request may have loaded the same URL), then in the file cache,
	 * then downloads. Returns null on any failure, which is only logged.
	 */
	private Bitmap fetch(QueueItem item) {
		Bitmap bitmap = getCached(item.key);
		if (bitmap != null) {
			return bitmap;
		}
		File file = new File(cacheDir, fileName(item.key));
		try {
			// A cached file that does not decode leaves bitmap null, so the image is downloaded
			// again and the file is overwritten.
			if (file.isFile()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			}
			if (bitmap == null) {
				byte[] data = download(item.url);
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap == null) {
					Log.w(TAG, "Not an image: " + item.key);
					return null;
				}
				// The file is written only after the bytes decode, so data that is not an image
				// never reaches the file cache.
				saveFile(file, data);
			}
			putCached(item.key, bitmap);
			return bitmap;
		} catch (IOException e) {
			Log.w(TAG, "Could not load " + item.key, e);
		} catch (RuntimeException e) {
			Log.w(TAG, "Could not load " + item.key, e);
		} catch (OutOfMemoryError e) {
			Log.w(TAG, "Out of memory loading " + item.key);
		}
		return null;
	}

	private static byte[] download(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		// https passes this check, because HttpsURLConnection extends HttpURLConnection, while
		// other schemes are refused.
		if (!(connection instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP URL: " + url);
		}
		HttpURLConnection conn = (HttpURLConnection) connection;
		try {
			conn.setInstanceFollowRedirects(true);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int response = conn.getResponseCode();
			// Only 200 is accepted. Any other status, including a redirect that was not followed,
			// throws.
			if (response != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + response + " for " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int read;
				// The whole body is held in memory before decoding.
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * A failure to write the file only costs a later download, so it is logged and ignored.
	 */
	private void saveFile(File file, byte[] data) {
		FileOutputStream out = null;
		try {
			if (!cacheDir.isDirectory()) {
				cacheDir.mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			Log.w(TAG, "Could not cache " + file, e);
			// Removes a partly written file.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}

	/**
	 * The file name is the MD5 of the URL in hex, so any URL maps to a short, safe name.
	 */
	private static String fileName(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder("img_");
			for (byte b : digest) {
				// OR-ing with 0x100 forces three hex digits, and dropping the first leaves two
				// with a leading zero. For example, byte 0x0a gives "10a" and then "0a", and byte
				// -1 gives "1ff" and then "ff". The 16 digest bytes give 32 hex characters after
				// "img_".
				name.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException e) {
			return "img_" + Integer.toHexString(key.hashCode());
		} catch (IOException e) {
			// UnsupportedEncodingException is an IOException, so a missing UTF-8 also falls back
			// to the shorter hashCode name.
			return "img_" + Integer.toHexString(key.hashCode());
		}
	}
}
