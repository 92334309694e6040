/*
 * Wraps Glide to load images into ImageViews, with GIF handling, placeholders and a circular crop,
 * and saves bitmaps as JPEGs to a gallery folder on external storage. Most public methods are
 * aliases that forward to loadImage or loadCircleImage. Every load starts Glide from the
 * application context, so requests follow the app's lifetime rather than an Activity's.
 */
package com.privavex.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.privavex.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String imgPath) {
        // A null ImageView is rejected up front. imgPath must also be non-null, because endsWith
        // is called on it.
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        // Paths ending in ".gif" are loaded as animated GIFs. The test is case-sensitive, so a
        // path ending in ".GIF" takes the plain branch.
        if (imgPath.endsWith(".gif")) {
            // DiskCacheStrategy.SOURCE keeps the original downloaded data on disk rather than
            // resized copies.
            Glide.with(context.getApplicationContext()).load(imgPath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(imageView);
        }
        else {
            Glide.with(context.getApplicationContext()).load(imgPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(imageView);
        }
    }

    /**
     * Uses the same GIF test as the three-argument loadImage. It adds a placeholder drawable shown
     * while loading and an error drawable shown on failure, both given as resource IDs.
     */
    public static void loadImage(Context context, ImageView imageView, String imgPath, int loadingImageId, int loadFailImageId) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        if (imgPath.endsWith(".gif")) {
            Glide.with(context.getApplicationContext())
                    .load(imgPath)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(loadFailImageId)
                    .placeholder(loadingImageId)
                    .crossFade()
                    .into(imageView);
        }
        else {
            Glide.with(context.getApplicationContext())
                    .load(imgPath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(loadFailImageId)
                    .placeholder(loadingImageId)
                    .crossFade()
                    .into(imageView);
        }
    }

    /**
     * displayImage, display, load and loadInto each forward their arguments unchanged to the
     * three-argument loadImage.
     */
    public static void displayImage(Context context, ImageView imageView, String imgPath) {
        loadImage(context, imageView, imgPath);
    }

    public static void display(Context context, ImageView imageView, String imgPath) {
        loadImage(context, imageView, imgPath);
    }

    public static void load(Context context, ImageView imageView, String imgPath) {
        loadImage(context, imageView, imgPath);
    }

    public static void loadInto(Context context, ImageView imageView, String imgPath) {
        loadImage(context, imageView, imgPath);
    }

    /**
     * Forwards the placeholder and error resource IDs to the five-argument loadImage.
     */
    public static void display(Context context, ImageView imageView, String imgPath, int loadingImageId, int loadFailImageId) {
        loadImage(context, imageView, imgPath, loadingImageId, loadFailImageId);
    }

    public static void loadWithPlaceholder(Context context, ImageView imageView, String imgPath, int loadingImageId, int loadFailImageId) {
        loadImage(context, imageView, imgPath, loadingImageId, loadFailImageId);
    }

    /**
     * Profile-style photos take the circular path.
     */
    public static void displayPhoto(Context context, ImageView imageView, String imgPath) {
        loadCircleImage(context, imageView, imgPath);
    }

    /**
     * Crops the image to a circle with CircleCropTransformation, shows img_header_photo_unlogin
     * until the image arrives, and fades it in with alpha_anim. Unlike loadImage, it sets no disk
     * cache strategy and has no GIF branch.
     */
    public static void loadCircleImage(Context context, ImageView imageView, String imgPath) {
        Glide.with(context.getApplicationContext())
                .load(imgPath)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(context.getApplicationContext())})
                .placeholder(R.drawable.img_header_photo_unlogin)
                .crossFade()
                .animate(R.anim.alpha_anim)
                .into(imageView);
    }

    public static void loadResourceImage(Context context, ImageView imageView, int resourceId) {
        // asGif is applied to every resource, so resourceId should name a GIF resource.
        Glide.with(context.getApplicationContext()).load(Integer.valueOf(resourceId)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(imageView);
    }

    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        // Images go into a fixed folder under the external storage root. mkdir creates only that
        // last folder level.
        File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file is named from System.currentTimeMillis, so saves made in different milliseconds
        // get different names.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String path = file.getAbsolutePath();
        try {
            // insertImage adds a copy to MediaStore's image collection, and the broadcast below
            // asks the media scanner to index the saved file itself. Both steps are needed for the
            // image to appear in gallery apps.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

}
