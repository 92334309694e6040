/*
 * Shows one image, given by URL in the arguments, in a zoomable PhotoView with a progress bar
 * until it loads. newInstance stores the item's path, onCreate reads it, and onCreateView starts a
 * Glide load into the view. A matrix listener tells the PhotoScaleListener whether the shown image
 * is wider than the screen. The listener is called without a null check, so setScaleListener must
 * be called before the first matrix change.
 */
package com.privavex.app.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.privavex.app.R;
import com.privavex.app.response.ImgItem;
import com.privavex.app.util.ScreenUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowserFragment extends Fragment {

	private static final String KEY_IMAGE_URL = "IMAGE_URL";
	private String imageUrl;
	
	private PhotoView photoView;
	private ProgressBar progressBar;
	private PhotoScaleListener scaleListener;

	/**
	 * Told on each matrix change whether the image is zoomed past the screen width or fits within
	 * it.
	 */
	public interface PhotoScaleListener {

		void onImageFit();

		void onImageZoomed();
	}

	public ImageBrowserFragment() {
	}

	public static ImageBrowserFragment newInstance(ImgItem item) {
		ImageBrowserFragment fragment = new ImageBrowserFragment();
		Bundle args = new Bundle();
		args.putString(KEY_IMAGE_URL, item.getImgPath());
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Null until onCreateView has run.
	 */
	public ImageView getPhotoView() {
		return photoView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// onCreateView calls endsWith on imageUrl, so pages need the arguments that
			// newInstance sets.
			imageUrl = getArguments().getString(KEY_IMAGE_URL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_imagebrowser, container,
				false);
		photoView = (PhotoView) view.findViewById(R.id.image);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		// A still image is loaded as a bitmap; a GIF path is loaded as a drawable, so that it plays.
		if(!imageUrl.endsWith(".gif")){
			// Loading with the application context ties the request to the app rather than to this
			// fragment. SOURCE keeps the original download in the disk cache.
			Glide.with(getActivity().getApplicationContext()).load(imageUrl)
			.asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(R.anim.alpha_anim).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap placeholder,
						GlideAnimation<? super Bitmap> transition) {
					photoView.setImageBitmap(placeholder);
					progressBar.setVisibility(View.GONE);
				}
			});
		} else {
			Glide.with(getActivity().getApplicationContext()).load(imageUrl)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(photoView) {
				@Override
				public void onResourceReady(GlideDrawable resource,
						GlideAnimation<? super GlideDrawable> animation) {
					super.onResourceReady(resource, animation);
					progressBar.setVisibility(View.GONE);
				}
			});
		}

		// Tells the listener whether the image is wider than the screen
		photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

			@Override
			public void onMatrixChanged(RectF rect) {
				// Compares the displayed width with the screen width. On a 1080-pixel screen, a
				// rect from -200 to 1400 is 1600 wide and counts as zoomed; a width of 1080 or
				// less counts as fit.
				if (ScreenUtil.getScreenWidth(getContext()) < rect.right
						- rect.left) {
					scaleListener.onImageZoomed();
				} else {
					scaleListener.onImageFit();
				}
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void setScaleListener(PhotoScaleListener scaleListener) {
		this.scaleListener = scaleListener;
	}
	
}
