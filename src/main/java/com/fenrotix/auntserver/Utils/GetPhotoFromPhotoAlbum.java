package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.net.Uri;

/**
 * File path of an image picked from the album.
 */
public class GetPhotoFromPhotoAlbum {

    public static String getRealPathFromURI(Context context, Uri uri) {
        return GetPathFromUri.getPath(context, uri);
    }
}
