package com.zalnovio.app.core.services;

/**
 * Result of an asynchronous call, delivered on the main thread.
 */
public interface CallBack<T> {
	void success(T result);

	void fail(String message);
}
