/*
 * Builds a multipart/form-data body in which each param becomes a text part and each name-file
 * pair becomes a file part. The content type, bytes and file are passed to the parent as null.
 */
package com.h.a.a.request;

import android.util.Pair;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Map;

public class MultipartRequest extends FormRequest {

	private Pair<String, File>[] files;

	protected MultipartRequest(String url, String tag,
			Map<String, String> params, Map<String, String> headers,
			Pair<String, File>[] files) {
		super(url, tag, params, headers, null, null, null);
		this.files = files;
	}

	/**
	 * Each part carries only a Content-Disposition header and no media type. A null builder
	 * throws, and a null or empty map adds nothing.
	 */
	private void addFormParts(MultipartBuilder multipartBuilder,
			Map<String, String> params) {
		if (multipartBuilder == null) {
			throw new IllegalArgumentException("builder can not be null .");
		}
		if (params == null || params.isEmpty()) {
			return;
		} else {
			for (String key : params.keySet()) {
				multipartBuilder.addPart(
						Headers.of("Content-Disposition", "form-data; name=\""
								+ key + "\""),
						RequestBody.create(null, params.get(key)));
			}
		}
	}

	@Override
	public RequestBody buildBody() {
		MultipartBuilder builder = new MultipartBuilder()
				.type(MultipartBuilder.FORM);
		this.addFormParts(builder, params);
		// Text parts come first, then the files in array order; each file part takes File.getName
		// as its filename.
		if (files != null) {
			int length = files.length;
			for (int i = 0; i < length; i++) {
				Pair<String, File> item = files[i];
				String name = item.first;
				File file = item.second;
				String filename = file.getName();
				RequestBody body = RequestBody.create(MediaType.parse(guessMimeType(filename)), file);
				builder.addPart(Headers.of("Content-Disposition",
						"form-data; name=\"" + name + "\"; filename=\""
								+ filename + "\""), body);
			}
		}
		return builder.build();
	}

	/**
	 * Looks the MIME type up from the file name, falling back to application/octet-stream when the
	 * platform map has no entry for it.
	 */
	private String guessMimeType(String filename) {
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String contentType = fileNameMap.getContentTypeFor(filename);
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		return contentType;
	}

}
