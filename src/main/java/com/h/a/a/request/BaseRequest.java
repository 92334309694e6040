/*
 * Builds and runs HTTP requests through the shared OkHttp client of the HttpManager singleton.
 * Subclasses supply the body and the final Request. prepare assembles them in a fixed order: body,
 * optional wrap, then request. enqueue or execute then hands the request to the manager for an
 * asynchronous or blocking call. The nested Builder gathers the settings, and each of its terminal
 * methods creates a new request of one subclass and runs it.
 */
package com.h.a.a.request;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import com.http.client.core.HttpManager;
import com.http.client.core.callback.ResponseCallback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 
 *一般请求的参数处理
 *
 *
 */

public abstract class BaseRequest{

    protected  HttpManager manager;
    protected OkHttpClient client;
    /**
     * body and request stay null until prepare runs, which sets body before it calls buildRequest.
     */
    protected RequestBody body;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected String url;
    protected String tag;
    protected Request request;

    protected BaseRequest(String url, String tag, Map<String, String> params,
                          Map<String, String> headers) {
        manager=HttpManager.getInstance();
        client=manager.getClient();
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    /**
     * The order matters because buildRequest reads the body field, so the body must be built and
     * wrapped first. The callback may be null, since execute passes null.
     */
    protected void prepare(ResponseCallback callback) {
        body = buildBody();
        body = wrapBody(body, callback);
        request = buildRequest();
    }

    protected abstract RequestBody buildBody();

    public void enqueue(ResponseCallback callback) {
        prepare(callback);
        manager.enqueue(request, callback);
    }

    /**
     * Lets subclasses replace the body using the callback; the default returns it unchanged,
     * including when the callback is null.
     */
    protected RequestBody wrapBody(RequestBody body, ResponseCallback callback) {
        return body;
    }

    protected abstract Request buildRequest();

    /**
     * Sync path. prepare runs first (with no callback) so buildRequest sees the built body.
     */
    public <T> T execute(Class<T> type) throws IOException {
        prepare(null);
    	return manager.execute(request, type);
    }
    
	/**
	 * Each terminal method builds a fresh request of one subclass from the current values. The
	 * builder is never reset, so calling it again reuses the same settings.
	 */
	public static class Builder {
		private String url;
		private String tag;
		private Map<String, String> params;
		private Map<String, String> headers;
		private ImageView imageView;
		private int placeholder = -1;
		private String cacheName;
		private String cacheKey;
		private Pair<String, File>[] files;
		private String contentType;
		private File file;
		private byte[] bytes;

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		/**
		 * Replaces the map, so a later addParam writes into the caller's map instead of creating a
		 * new one.
		 */
		public Builder setParams(Map<String, String> params) {
			this.params = params;
			return this;
		}

		/**
		 * The lazily created map is an IdentityHashMap, so keys match by reference. Adding the
		 * same literal twice replaces the value, while two distinct String objects with equal text
		 * are both kept.
		 */
		public Builder addParam(String name, String value) {
			if (params == null) {
				params = new IdentityHashMap<String, String>();
			}
			params.put(name, value);
			return this;
		}

		public Builder setHeaders(Map<String, String> headers) {
			this.headers = headers;
			return this;
		}

		public Builder addHeader(String name, String value) {
			if (headers == null) {
				headers = new IdentityHashMap<String, String>();
			}
			headers.put(name, value);
			return this;
		}

		public Builder setFiles(Pair<String, File>... files) {
			this.files = files;
			return this;
		}

		public Builder setCacheName(String cacheName) {
			this.cacheName = cacheName;
			return this;
		}

		public Builder setCacheKey(String cacheKey) {
			this.cacheKey = cacheKey;
			return this;
		}

		public Builder setImageView(ImageView imageView) {
			this.imageView = imageView;
			return this;
		}

		public Builder setPlaceholder(int placeholder) {
			this.placeholder = placeholder;
			return this;
		}

		public Builder setContentType(String contentType) {
			this.contentType = contentType;
			return this;
		}

		public <T> T execute(Class<T> type) throws IOException {
			DefaultRequest request = new DefaultRequest(url, tag, params, headers);
			return request.execute(type);
		}

		/**
		 * Returns the running request so the caller can cancel it later by tag.
		 */
		public BaseRequest enqueue(ResponseCallback callback) {
			DefaultRequest request = new DefaultRequest(url, tag, params, headers);
			request.enqueue(callback);
			return request;
		}

		public <T> T executeForm(Class<T> type) throws IOException {
			FormRequest request = new FormRequest(url, tag, params, headers,
					contentType, bytes, file);
			return request.execute(type);
		}

		public BaseRequest enqueueForm(ResponseCallback callback) {
			FormRequest request = new FormRequest(url, tag, params, headers,
					contentType, bytes, file);
			request.enqueue(callback);
			return request;
		}

		public BaseRequest enqueueMultipart(ResponseCallback callback) {
			MultipartRequest request = new MultipartRequest(url, tag, params,
					headers, files);
			request.enqueue(callback);
			return request;
		}

		public <T> T executeMultipart(Class<T> type) throws IOException {
			MultipartRequest request = new MultipartRequest(url, tag, params,
					headers, files);
			return request.execute(type);
		}

		public BaseRequest enqueueCache(ResponseCallback callback) {
			BaseRequest request = new CacheRequest(url, tag, params, headers,
					cacheName, cacheKey);
			request.enqueue(callback);
			return request;
		}

		public String fetchString() throws IOException {
			BaseRequest request = new CacheRequest(url, tag, params, headers,
					cacheName, cacheKey);
			return request.execute(String.class);
		}

		public void loadInto(ResponseCallback callback) {
			ImageRequest loader = new ImageRequest(url, tag, params, headers,
					imageView, placeholder);
			loader.enqueue(callback);
		}
	}

	/**
	 * Copies every entry into a new Headers set and installs it, replacing the headers already on
	 * the builder. A null or empty map leaves the builder untouched, and a null builder throws
	 * IllegalArgumentException.
	 */
	protected void addParams(Request.Builder reborder, Map<String, String> params){
		if (reborder == null) {
			throw new IllegalArgumentException("builder can not be empty!");
		}
		Headers.Builder builder = new Headers.Builder();
		if(params!=null&&!params.isEmpty()){
			for (String key : params.keySet()) {
				builder.add(key, params.get(key));
			}
			reborder.headers(builder.build());
		}
	}
	/**
	 * Does nothing when tag is null or empty; otherwise it asks the manager to cancel by this tag.
	 */
	public void cancel() {
		if (!TextUtils.isEmpty(tag)) {
			manager.cancelTag(tag);
		}
	}
}
