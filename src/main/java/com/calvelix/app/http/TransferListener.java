/*
 * Callbacks a dispatcher worker fires for one request: onStart, onData for each block read, then
 * onComplete, onCancel or onFailed.
 */
package com.calvelix.app.http;

/**
 * 数据传送监听器
 */
public interface TransferListener {

	public void onStart(HttpRequest task);

	public void onProgress(HttpRequest task, int progress);

	public void onData(HttpRequest task, byte[] data, int bytes);

	public void onFailed(HttpRequest task);

	public void onComplete(HttpRequest task);

	public void onCancel(HttpRequest task);
}
