/*
 * Resolves an image Uri to a file path in three steps: file Uris give their own path, document
 * Uris from external storage are rebuilt from their document id, and media documents go to
 * PhotoPicker. Anything else, including plain content Uris, falls through to a query of the media
 * DATA column.
 */
package com.fenrotix.auntserver.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri (file, document or media content) into a file path.
 */
public class GetPathFromUri {

    public static String getPath(Context context, Uri uri) {
        // A file Uri already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            // The document id has the form volume:relative path, split at the colon into the
            // volume and the path inside it.
            if ("com.android.externalstorage.documents".equals(authority)) {
                // id "primary:DCIM/a.jpg"
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                // Any volume other than primary is mapped to a directory of that name under
                // /storage.
                return "/storage/" + split[0] + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // Media-provider documents are resolved by PhotoPicker, not by the query below.
                return PhotoPicker.getRealPathFromURI(context, uri);
            }
        }
        // Fallback for every Uri not returned above: asks the content provider for the DATA column
        // of the single row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Null when the provider returns no rows; the cursor is closed on both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
