package com.qzone.adapter.album.common;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.proxy.photo.PhotoProxy;
import com.qzone.proxy.albumcomponent.model.BusinessAlbumInfo;

/**
 * The album module's entry.
 */
public class AlbumEnvCommon {

    private static final AlbumEnvCommon sInstance = new AlbumEnvCommon();

    public static AlbumEnvCommon getInstance() {
        return sInstance;
    }

    /** The album's page, with the album in its extras (album_id, album_type, album_uin, album_anonymity). */
    public Intent getAlbumIntent(Context context, BusinessAlbumInfo album, Intent intent) {
        // Returns the given intent, changed. The target screen is whatever the photo module names
        // as its album screen, and all four album fields go in as extras.
        return intent.setClass(context, PhotoProxy.instance.getUiInterface().getAlbumActivityClass())
                .putExtra("album_id", album.mAlbumId).putExtra("album_type", album.mAlbumType)
                .putExtra("album_uin", album.mUin).putExtra("album_anonymity", album.mAnonymity);
    }
}
