package com.privavex.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.a.a.d.b.c_2;
import com.privavex.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoader {

    /**
     * imgPath must be non-null, since endsWith is called on it. The ".gif" test is case-sensitive,
     * so ".GIF" paths take the other branch.
     */
    public static void loadImage(Context context, ImageView imageView, String imgPath) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        if (imgPath.endsWith(".gif")) {
            com.a.a.l.c(context.getApplicationContext()).a(imgPath).p().a(c_2.SOURCE).f().a(imageView);
        }
        else {
            com.a.a.l.c(context.getApplicationContext()).a(imgPath).a(c_2.SOURCE).f().a(imageView);
        }
    }

    /**
     * Works the same as the overload above, and also sets images shown while loading and on
     * failure.
     */
    public static void loadImage(Context context, ImageView imageView, String imgPath, int loadingImageId, int loadFailImageId) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        if (imgPath.endsWith(".gif")) {
            com.a.a.l.c(context.getApplicationContext())
                    .a(imgPath)
                    .p()
                    .a(c_2.SOURCE)
                    .j(loadFailImageId)
                    .d(loadingImageId)
                    .f()
                    .a(imageView);
        }
        else {
            com.a.a.l.c(context.getApplicationContext())
                    .a(imgPath)
                    .a(c_2.SOURCE)
                    .j(loadFailImageId)
                    .d(loadingImageId)
                    .f()
                    .a(imageView);
        }
    }

    public static void loadCircleImage(Context context, ImageView imageView, String imgPath) {
        com.a.a.l.c(context.getApplicationContext())
                .a(imgPath)
                .a(new com.a.a.d.d.a.e[]{new CircleCropTransformation(context.getApplicationContext())})
                .d(R.drawable.img_header_photo_unlogin)
                .f()
                .c(R.anim.alpha_anim)
                .a(imageView);
    }

    public static void loadResourceImage(Context context, ImageView imageView, int resourceId) {
        com.a.a.l.c(context.getApplicationContext()).a(Integer.valueOf(resourceId)).p().a(c_2.SOURCE).f().a(imageView);
    }

    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        // mkdir creates only this one level, directly inside the external storage root.
        File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file is named by the current time in milliseconds, so two saves in the same
        // millisecond write to one file.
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
        // The gallery insert and the scan broadcast still run when writing the file failed.
        String path = file.getAbsolutePath();
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the new file so that gallery apps can list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

}
