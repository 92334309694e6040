/*
 * Shows one poster image in a fixed-ratio frame, with a progress spinner until the image arrives.
 * newInstance stores the image path in the arguments, onCreate reads it back, and onCreateView
 * starts the Glide load and then sizes the image view.
 */
package com.privavex.app.ui.column;

import android.content.Context;
import android.graphics.Bitmap;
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

public class PosterFragment extends Fragment {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String  ARG_IMAGE_URL ="IMAGE_URL";
    private ImageView imageView;
    private ProgressBar progressBar;
    private String imageUrl;

    public static PosterFragment newInstance(ImgItem imgItem){
        PosterFragment fragment=new PosterFragment();
        Bundle bundle=new Bundle();
        bundle.putString(ARG_IMAGE_URL,imgItem.getImgPath());
        fragment.setArguments(bundle);
        return  fragment;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public ImageView getImageView(){
        return  imageView;
    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
           imageUrl=getArguments().getString(ARG_IMAGE_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_poster, container, false);
        imageView =(ImageView) rootView.findViewById(R.id.image);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // A still image is loaded as a bitmap; a GIF URL is loaded as a drawable, so that it plays.
        // imageUrl must not be null, or this throws.
        if(!imageUrl.endsWith(".gif")){
            // Loads through the application context and keeps the original downloaded data in the
            // disk cache; the bitmap is set by hand in the target, then the spinner is hidden.
            Glide.with(getActivity().getApplicationContext()).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(R.anim.alpha_anim).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(resource);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // The drawable target lets Glide set the image itself, so an animated drawable plays,
            // and the spinner is hidden after that.
            Glide.with(getActivity().getApplicationContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(imageView) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        applyAspectRatio(getContext(),imageView, 1.43f);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Width is 72% of the screen width and height is that width times the ratio, e.g. a 1080-pixel
     * screen gives 777 wide and, at 1.43, 1111 high.
     */
    public void applyAspectRatio(Context context,View view, float aspectRatio) {
        int finalWidth =(int) (ScreenUtil.getScreenWidth(view.getContext())*0.72);
        // The view's existing layout params are changed in place, so the view must already have
        // params from the layout it was inflated into.
        view.getLayoutParams().width = finalWidth;
        view.getLayoutParams().height = (int) (finalWidth * aspectRatio);
    }
}
