/*
 * Resolves an image uri to a readable file path. File-scheme uris return their own path.
 * Document-provider uris from external storage, downloads and media are mapped to a path, and
 * plain content uris are looked up through getDataColumn. When none of these yields an existing
 * file, copyToCache streams the content into a new file in the app cache and returns its path.
 * Callers therefore get null only when even the copy fails.
 */
package com.velrivik.viewlib.ucrop.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns an image uri (file, media store or document provider) into a file path; content that has
 * no path is copied to the cache directory.
 */
public class ObtainImgUtils {

    public static String getPathByUri4kitkat(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // File uris already hold the path, so no lookup or existence check is made.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                String docId = DocumentsContract.getDocumentId(uri);
                // External storage document ids look like volume:relative/path; only the primary
                // volume is mapped, under the external storage root.
                if ("com.android.externalstorage.documents".equals(authority)) {
                    String[] split = docId.split(":");
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    // The downloads provider uses a numeric id; a non-numeric id throws here and
                    // ends in the catch, so the cache copy is tried.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    path = getDataColumn(context, contentUri, null, null);
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    // Media ids look like type:id; the type picks the media store table and the id
                    // is matched against its _id column.
                    String[] split = docId.split(":");
                    Uri contentUri = null;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri != null && split.length > 1) {
                        path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                    }
                }
            } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                path = getDataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            // A provider or parsing error only drops the lookup; the cache copy below still runs.
            path = null;
        }
        // A path that is empty or names no existing file is treated as having no path.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = copyToCache(context, uri);
        }
        return path;
    }

    /**
     * Queries only the data column and returns its value from the first row, or null when the
     * cursor is empty, lacks the column or the query fails.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The timestamp in the name gives each copy its own file; the .jpg suffix is used whatever
        // the content type is.
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
