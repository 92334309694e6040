package com.h.a.a.request;

import com.http.client.core.callback.ResponseCallback;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET whose String reply is kept under cacheName/cacheKey; when the network fails, the last kept
 * reply is given instead.
 */
public class CacheRequest extends DefaultRequest {

	/**
	 * Shared by every CacheRequest and kept for the life of the process. It is a concurrent map
	 * because execute may write from any thread while enqueue callbacks write on the main thread.
	 */
	private static final Map<String, String> CACHE = new ConcurrentHashMap<String, String>();

	private final String key;

	protected CacheRequest(String url, String tag, Map<String, String> params,
			Map<String, String> headers, String cacheName, String cacheKey) {
		super(url, tag, params, headers);
		// For example, cacheName "news" and cacheKey "1" give "news/1". A null part becomes the
		// text "null".
		key = cacheName + "/" + cacheKey;
	}

	@Override
	public void enqueue(final ResponseCallback callback) {
		super.enqueue(new ResponseCallback<String>() {
			@Override
			public void onResponse(Request request) {
				callback.onResponse(request);
			}

			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(String response) {
				CACHE.put(key, response);
				callback.onSuccess(response);
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onFailure(Request request, Exception e) {
				// Only a reply stored earlier in this process can stand in. With none stored, the
				// original failure goes through.
				String cached = CACHE.get(key);
				if (cached != null) {
					callback.onSuccess(cached);
				} else {
					callback.onFailure(request, e);
				}
			}
		});
	}

	@Override
	public <T> T execute(Class<T> type) throws IOException {
		String response;
		try {
			response = super.execute(String.class);
			CACHE.put(key, response);
		} catch (IOException e) {
			response = CACHE.get(key);
			if (response == null) {
				throw e;
			}
		}
		// type must be String or a supertype of it, or the cast throws ClassCastException.
		return type.cast(response);
	}
}
