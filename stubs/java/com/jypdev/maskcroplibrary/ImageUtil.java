package com.jypdev.maskcroplibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Stand-in for the mask-crop library, which no registry serves: takes a picture from the camera or
 * the album and loads it into a MaskCropView. The request codes are the library's own.
 */
public class ImageUtil {

    private static final int CAMERA_CODE = 2001;
    private static final int ALBUM_CODE = 2002;

    private static String getTempPath() {
        return Constants.TEMP_PATH + "/" + Constants.TEMP_FILENAME;
    }

    /**
     * Starts the camera, which writes its picture to the temp file.
     */
    public static void getCameraImage(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri(getTempPath()));
        ((Activity) context).startActivityForResult(intent, CAMERA_CODE);
    }

    public static void getAlbumImage(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, ALBUM_CODE);
    }

    /**
     * A file Uri for the path; its folder is made if missing.
     */
    public static Uri getTempUri(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }

    /**
     * The file path of a file Uri, or of a media Uri through its data column; null when there is
     * none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Decodes the picture halved as often as it takes to fit the screen. A null path gives null;
     * null options start from new ones.
     */
    public static Bitmap decodeSampledBitmapFromPath(Context context, String path, BitmapFactory.Options options) {
        if (path == null)
            return null;
        if (options == null)
            options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > screen.widthPixels
                || options.outHeight / options.inSampleSize > screen.heightPixels)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Loads the picture taken or picked into the view. Other request codes are not this library's.
     */
    public static void onActivityResult(Context context, MaskCropView maskCropView, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || maskCropView == null)
            return;
        String path;
        if (requestCode == CAMERA_CODE)
            path = getTempPath();
        else if (requestCode == ALBUM_CODE)
            path = getPath(context, data.getData());
        else
            return;
        maskCropView.setPicture(decodeSampledBitmapFromPath(context, path, null));
    }
}
