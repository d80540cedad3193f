/*
 * Pairs a network fetch with a local file cache and sends both results through one subclass
 * parser, handleResponse. A remote body that handleResponse accepts is written to the cache,
 * unless setCacheResponse(false) was called, and is reported by onSuccess. A rejected, failed or
 * throwing response goes to onError. Cached data is parsed with fromAsset true and reported by
 * onLocalLoaded, or by onLocalFailed when it is rejected or absent.
 */
package com.calvelix.app.http;

import android.content.Context;

import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.util.DateParser;
import com.calvelix.app.util.FileCache;
import com.calvelix.app.util.FileUtils;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;

/**
 * 请求器
 */
public abstract class RequestTask {

	private HttpTask remoteTask;
	private FileCache localTask;
	private RequestCallback callback;
	/**
	 * Checked after each accepted remote response, so a change affects only responses that arrive
	 * later.
	 */
	private boolean cacheResponse = true;
	private GatedTask loadingIndicator;

	public RequestTask(Context context, String url, String cacheFile,
					   String assetFile, boolean secondPart, String dataSync) {
		this(context, url, cacheFile, assetFile, secondPart, dataSync,
				false, false, null);
	}

	public RequestTask(Context context, String url, String cacheFile, String assetFile,boolean secondPart, String dataSync, boolean wsseAuth, boolean needReqFile, DateParser dateParser) {
		remoteTask = new HttpTask(
				context, url, null, secondPart, dataSync, wsseAuth, needReqFile, dateParser) {

			@Override
			public void onComplete(HttpRequest task) {
				// ok, buffer, done and busy are state inherited from HttpTask. The body is decoded
				// as UTF-8 once for logging and once for parsing.
				if (ok) {
					try {
						if(DebugConfig.isDebug())
							UiUtils.logInfo("response home data: XhttpTask"+ new String(buffer.toByteArray(), "utf-8"));
						// false tells handleResponse that the data came from the network and not
						// from the cache.
						if (handleResponse(task,
								new String(buffer.toByteArray(), "utf-8"), false)) {
							// The HttpTask notification runs before caching and before the
							// callback, so it sees the response even when caching fails.
							super.notifySuccess(task);

							// Only bytes that handleResponse accepted are cached, so a rejected
							// body never replaces the earlier cache.
							if (cacheResponse) {
								cacheData(task, buffer.toByteArray());
							}

							done = true;
							finish();

							if (callback != null)
								callback.onSuccess(task);
						} else {
							if (callback != null)
								callback.onError(task);
						}

						// reset runs after both acceptance and rejection, but not when an
						// exception is thrown.
						reset();
					} catch (Exception e) {
						// Any exception in the steps above lands here, including one thrown by
						// callback.onSuccess. In that case the callback gets onError after
						// onSuccess.
						e.printStackTrace();
						if (callback!=null){
							callback.onError(task);
						}
					}
				} else {
					if (callback != null) {
						callback.onError(task);
					}
				}

				// Cleared on every path, including the error paths.
				busy = false;
			}
		};

		// The cache is read from cacheFile, with assetFile as its second source.
		localTask = new FileCache(context, cacheFile, assetFile) {

			@Override
			protected void onEmpty() {
				if (callback != null)
					callback.onLocalFailed();

				if (loadingIndicator != null) {
					loadingIndicator.execute();
					loadingIndicator = null;
				}
			}

			@Override
			public void onLoaded(String data) {
				// true marks the data as local, whichever of the two files supplied it.
				if (handleResponse(null, data, true)) {
					isCacheable(null);

					loaded = true;
					if (callback != null)
						callback.onLocalLoaded();
				} else {
					if (callback != null)
						callback.onLocalFailed();
				}

				if (loadingIndicator != null) {
					loadingIndicator.execute();
					loadingIndicator = null;
				}
			}
		};
	}

	/**
	 * Only the network request is cancelled. Cache loading is not affected.
	 */
	public void cancel() {
		remoteTask.cancel();
	}

	protected abstract boolean handleResponse(HttpRequest task, String data,
			boolean fromAsset);

	public void request(String url, boolean immediate, Object obj) {
		remoteTask.request(url, immediate, obj);
	}

	/**
	 * Requests the constructor's url again.
	 */
	public void reload() {
		remoteTask.request("", true, null);
	}

	public void requestWithBody(String url, String body, boolean immediate, Object obj) {
		remoteTask.requestWithBody(url, body, immediate, obj);
	}

	/**
	 * Posts the file the subclass names in nameUploadFile as the body, or else the given body.
	 */
	public void postFile(String url, String body, boolean immediate, Object obj) {
		// Serves only as a holder for the file name that nameUploadFile fills in.
		HttpRequest file = new HttpRequest();
		// The default nameUploadFile returns false, so the plain body is posted unless a subclass
		// overrides it.
		if (nameUploadFile(file))
			remoteTask.requestWithBody(url, FileUtils.readBytes(file.getName()), immediate, obj);
		else
			remoteTask.requestWithBody(url, body, immediate, obj);
	}

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	/**
	 * The default writes the raw bytes to cacheFile whatever the task is.
	 */
	protected void cacheData(HttpRequest task, byte[] data) {
		localTask.writeBytes(data);
	}

	protected boolean isCacheable(HttpRequest task) {
		return true;
	}

	protected boolean nameUploadFile(HttpRequest request) {
		return false;
	}

	public void setCacheResponse(boolean cacheResponse) {
		this.cacheResponse = cacheResponse;
	}

	/**
	 * onSuccess and onError report the network side; onLocalLoaded and onLocalFailed report the
	 * cache side.
	 */
	public interface RequestCallback {

		public void onSuccess(HttpRequest task);

		public void onError(HttpRequest task);

		public void onLocalLoaded();

		public void onLocalFailed();
	}
}
