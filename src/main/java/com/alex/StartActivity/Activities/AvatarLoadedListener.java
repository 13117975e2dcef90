package com.alex.StartActivity.Activities;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.MPMessages.MPPlayerInfoMessage;
import com.google.android.gms.common.images.ImageManager.OnImageLoadedListener;

import java.util.LinkedHashMap;

/**
 * Sends this player's info once the picture is loaded, with the picture as PNG bytes, or without
 * one when it could not be read.
 */
class AvatarLoadedListener implements OnImageLoadedListener {
    final GameActivity activity;
    final LinkedHashMap infoMap;

    AvatarLoadedListener(GameActivity activity, LinkedHashMap infoMap) {
        this.activity = activity;
        this.infoMap = infoMap;
    }

    @Override
    public void onImageLoaded(Uri uri, Drawable drawable) {
        GameState.Messenger.sendMessage(new MPPlayerInfoMessage(infoMap,
                drawable == null ? null : GameActivity.drawableToBytes(drawable)));
    }
}
