/*
 * Downloads a post's GIF on a worker thread, caches it in a file named by the MD5 of its URL, and
 * reports to a listener on the main thread. download queues downloadGif on the WORK executor.
 * downloadGif posts onStart, reuses a cached file or fetches it over HTTP and saves it through
 * FileUtil. It then posts onSuccess or onFail after 200 ms through the shared main-looper handler.
 * release cancels pending callbacks, drops the handler and clears the singleton, so the next
 * getInstance builds a fresh one. The downloading flag is only stored and returned; nothing here
 * sets it during a download.
 */
package com.drarario.daily.logic.download.core;

import android.content.Context;
import android.os.Looper;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.util.FileUtil;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.Md5Util;
import com.drarario.daily.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sg.bigo.core.task.TaskType;
import sg.bigo.core.task.TaskExecutor;

public class GifDownloader {
	
	private static final String TAG = GifDownloader.class.getSimpleName();
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object;
	 * release sets it back to null.
	 */
	public static volatile GifDownloader instance = null;
	
	private Context context = AppContextHolder.appContext;
	
	/**
	 * release sets this to null, and every post checks for null first, so callbacks after release
	 * are dropped.
	 */
	public MainThreadHandler handler = new MainThreadHandler(Looper.getMainLooper());
	
	public boolean downloading = false;
	
	public interface GifListener {
		void onStart(Post post);
		void onSuccess(Post post, String path);
		void onFail(Post post);
	}
	public static GifDownloader getInstance() {
		if(null == instance) {
			synchronized (GifDownloader.class) {
				if(null == instance) {
					instance = new GifDownloader();
				}
			}
		}
		return instance;
	}
	  
	private GifDownloader() {
	}
	  
	public final void download(final Post post, final GifListener listener) {
		// A null post returns at once without any listener callback.
		if(null == post) return;

		TaskExecutor taskExecutor = TaskExecutor.getInstance();
		taskExecutor.execute(TaskType.WORK, new Runnable() {
			@Override
			public void run() {
				downloadGif(post, listener);
			}
		});
	}
	private void downloadGif(final Post post, final GifListener listener) {
		try {
			if(null != handler) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(null != listener) {
							listener.onStart(post);
						}
					}
				});
			}
			// A null metaExtra or a malformed URL throws inside the try and ends in onFail, after
			// onStart has already been posted.
			String gifUrl = post.metaExtra.directUrl;
			String gifPath = null;
			boolean gifExists = false;
			// The same URL always hashes to the same name, so repeat requests for one GIF are
			// served from disk without a network call.
			String gifMd5 = Md5Util.md5Hex(gifUrl);
			File gifFile = FileUtil.getGifFile(context, gifMd5);
			if(null != gifFile && gifFile.exists()) {
				gifExists = true;
				gifPath = gifFile.getAbsolutePath();
			}
			if(null != gifFile) {
				Logger.debug("GIF", "Before: gifExists = " + gifExists + ", " + gifFile.getAbsolutePath());
			}
			if(!gifExists) {
				URL url = new URL(gifUrl);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestProperty("Accept-Charset", "utf-8");
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				InputStream inputStream = null;
				try {
					inputStream = urlConnection.getInputStream();
					// getInputStream already throws for HTTP error statuses, which the outer catch
					// turns into onFail; this check covers other non-200 codes such as 204.
					if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK){
						notifyFail(post, listener);
						return;
					}
					gifPath = FileUtil.saveStream(context, inputStream, gifMd5);
					Logger.debug("path=========", gifPath);
					// A blank path from saveStream is treated as a failed save.
					if (StringUtils.isBlank(gifPath)) {
						notifyFail(post, listener);
						return;
					}
				} finally {
					if (null != inputStream) {
						try {
							inputStream.close();
						} catch (Exception closeError) {
							closeError.printStackTrace();
						}
					}
					urlConnection.disconnect();
				}
			}
			Logger.debug("GIF", "After: gifExists = " + gifExists + ", " + gifPath);
			// Copied to a final local because the anonymous Runnable can only capture effectively
			// final variables.
			final String successPath = gifPath;
			if (null != handler) {
				// Success and failure are both delivered 200 ms later, while onStart is posted
				// without delay.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (null != listener) {
							listener.onSuccess(post, successPath);
						}
					}
				}, 200);
			}
		}  catch (Exception e) {
			e.printStackTrace();
			notifyFail(post, listener);
		} 
	}
	
	
	/**
	 * Failure is posted with the same 200 ms delay as success; if release has run, no callback is
	 * sent.
	 */
	private void notifyFail(final Post post, final GifListener listener) {
		if (null != handler) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null != listener) {
						listener.onFail(post);
					}
				}
			}, 200);
		}
	}
	@SuppressWarnings("unused")
	private void notifySuccess(final Post post, final String path, final GifListener listener) {
		if (null != handler) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null != listener) {
						listener.onSuccess(post, path);
					}
				}
			}, 200);
		}
	}
	@SuppressWarnings("unused")
	private void notifyStart(final Post post, final GifListener listener) {
		if(null != handler) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(null != listener) {
						listener.onStart(post);
					}
				}
			});
		}
	}

	public final void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
	public final boolean isDownloading() {
		return downloading;
	}
	/**
	 * Removing all callbacks and messages cancels any onStart, onSuccess or onFail still queued,
	 * so listeners get nothing after release.
	 */
	public final void release() {
		downloading = false;
		if(null != handler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if(null != instance) {
			instance = null;
		}
	}
	
}
