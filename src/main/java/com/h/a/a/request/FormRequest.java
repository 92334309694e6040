package com.h.a.a.request;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.Map;

/**
 * POST. The body is the file or the bytes when given (of contentType), else the params as an
 * application/x-www-form-urlencoded form.
 */
public class FormRequest extends BaseRequest {

	private String contentType;
	private byte[] bytes;
	private File file;

	protected FormRequest(String url, String tag, Map<String, String> params,
			Map<String, String> headers, String contentType, byte[] bytes, File file) {
		super(url, tag, params, headers);
		this.contentType = contentType;
		this.bytes = bytes;
		this.file = file;
	}

	@Override
	protected RequestBody buildBody() {
		if (file != null) {
			// The file takes precedence when both file and bytes are set. contentType applies only
			// to these two bodies.
			return RequestBody.create(MediaType.parse(contentType), file);
		}
		if (bytes != null) {
			return RequestBody.create(MediaType.parse(contentType), bytes);
		}
		// With neither a file nor bytes, the params form the body. A null params map sends an
		// empty form.
		FormEncodingBuilder builder = new FormEncodingBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				builder.add(key, params.get(key));
			}
		}
		return builder.build();
	}

	/**
	 * Reads the body field that prepare set, so subclasses override only buildBody.
	 */
	@Override
	protected Request buildRequest() {
		Request.Builder builder = new Request.Builder().url(url).tag(tag).post(body);
		addParams(builder, headers);
		return builder.build();
	}
}
