/*
 * Stand-in for the Google Play services image loading library, written for this project.
 * Listener of ImageManager.a(a, Uri).
 */
package com.google.android.gms.common.images;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface a {

    /** The image for uri is loaded; drawable is null when it could not be read. */
    void a(Uri uri, Drawable drawable);
}
