/*
 * Stand-in for the Google Play services image loading library, written for this project.
 * No network: only local images (file:, content:, android.resource: uris) are read; anything else,
 * such as http, is answered with a null drawable.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageManager {

    /** Listener of loadImage(OnImageLoadedListener, Uri). */
    public interface OnImageLoadedListener {

        /** The image for uri is loaded; drawable is null when it could not be read. */
        void onImageLoaded(Uri uri, Drawable drawable);
    }

    private final Context context;

    private ImageManager(Context context) {
        this.context = context;
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context.getApplicationContext());
    }

    /** Loads the image and hands it to the listener on the main looper. */
    public void loadImage(final OnImageLoadedListener listener, final Uri uri) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onImageLoaded(uri, load(uri)));
    }

    private Drawable load(Uri uri) {
        try (InputStream in = open(uri)) {
            return in == null ? null : Drawable.createFromStream(in, uri.toString());
        } catch (IOException | SecurityException ex) {
            Log.w("ImageManager", "Cannot load " + uri + ": " + ex);
            return null;
        }
    }

    /** Opens local images only (no network); null for any other uri. */
    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            return context.getContentResolver().openInputStream(uri);
        }
        return null;
    }
}
