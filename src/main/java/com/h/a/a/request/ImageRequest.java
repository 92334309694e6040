package com.h.a.a.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.http.client.core.callback.ResponseCallback;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * GET of an image, shown in the ImageView once loaded; the placeholder (a drawable id, -1 for
 * none) is shown meanwhile. The callback gets the Bitmap.
 */
public class ImageRequest extends DefaultRequest {

	private ImageView imageView;
	private int placeholder;

	protected ImageRequest(String url, String tag, Map<String, String> params,
			Map<String, String> headers, ImageView imageView, int placeholder) {
		super(url, tag, params, headers);
		this.imageView = imageView;
		this.placeholder = placeholder;
	}

	@Override
	public void enqueue(final ResponseCallback callback) {
		// The view is touched here, before the request starts, so enqueue must be called on the
		// main thread. A value of -1 leaves the current image until the bitmap arrives.
		if (placeholder != -1) {
			imageView.setImageResource(placeholder);
		}
		// The Bitmap type argument makes HttpManager decode the body as an image instead of
		// reading a String.
		super.enqueue(new ResponseCallback<Bitmap>() {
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
			public void onSuccess(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
				callback.onSuccess(bitmap);
			}

			@Override
			public void onFailure(Request request, Exception e) {
				// On failure, the placeholder (or earlier image) stays in the view.
				callback.onFailure(request, e);
			}
		});
	}
}
