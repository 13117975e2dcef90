package com.alex.StartActivity;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.alex.StartActivity.messages.MapMessage;
import com.google.android.gms.common.images.ImageManager.OnImageLoadedListener;

import java.util.LinkedHashMap;

import static com.alex.StartActivity.checkers.AppState.connection;

/**
 * When onImageLoaded fires, the stored map and the drawable's bytes are sent as a MapMessage; the
 * uri is not read.
 */
class ImageLoadCallback implements OnImageLoadedListener
{
final GameActivity activity;
final LinkedHashMap resultMap;

ImageLoadCallback(final GameActivity screen, final LinkedHashMap info)
{
activity = screen;
resultMap = info;
}

@Override
public void onImageLoaded(Uri uri, Drawable drawable){connection.send(new MapMessage(resultMap, GameActivity.encodeDrawable(drawable)));}
}
