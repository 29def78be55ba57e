package com.qzone.proxy.albumcomponent.model;

/**
 * An album: its id, type, owner and whether it is anonymous.
 */
public class BusinessAlbumInfo {

    /**
     * Only the id is fixed at construction. Type, owner and anonymity start at 0 and are assigned
     * directly.
     */
    public final String mAlbumId;
    public int mAlbumType;
    public long mUin;
    public int mAnonymity;

    public BusinessAlbumInfo(String albumId) {
        mAlbumId = albumId;
    }
}
