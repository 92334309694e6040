package com.h.a.a.request;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * GET: the params go into the URL's query.
 */
public class DefaultRequest extends BaseRequest {

	protected DefaultRequest(String url, String tag, Map<String, String> params,
			Map<String, String> headers) {
		super(url, tag, params, headers);
	}

	@Override
	protected RequestBody buildBody() {
		// A GET carries no body.
		return null;
	}

	@Override
	protected Request buildRequest() {
		// url must be an absolute http or https URL, because HttpUrl.parse gives null for anything
		// else.
		HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				// Keys and values are percent-encoded here and follow the map's iteration order.
				urlBuilder.addQueryParameter(key, params.get(key));
			}
		}
		Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
		addParams(builder, headers);
		return builder.build();
	}
}
