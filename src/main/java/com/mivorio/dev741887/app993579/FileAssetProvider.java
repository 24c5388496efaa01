/*
 * Serves files bundled in the app's assets through content URIs, taking the URI path without its
 * leading slash as the asset name. A query returns one row describing the file, and the open
 * methods return a descriptor from the asset manager, throwing FileNotFoundException when it
 * cannot be opened. Every file is reported as image/jpeg, and insert, update and delete change
 * nothing.
 */
package com.mivorio.dev741887.app993579;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; every lookup below reads assets through it.
     */
    private AssetManager mAssetMgr;

    @Override
    public boolean onCreate() {
        mAssetMgr = getContext().getAssets();

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long len = 0;
        try
        {
            // Strips the leading slash, so a path of "/photos/a.jpg" becomes the asset name
            // "photos/a.jpg".
            String fileName = uri.getPath().substring(1);
            if (fileName != null) {
                AssetFileDescriptor afd = mAssetMgr.openFd(fileName);
                if (afd != null)
                {
                    len = afd.getLength();
                    afd.close();
                }
            }
        }
        catch (IOException ex) { }

        // A length of 0 means unknown, so the SIZE column is left out, giving three columns
        // instead of four.
        String[] cols = (len == 0) ? new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA } : new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        MatrixCursor cur = new MatrixCursor(cols);

        if (len == 0) {
            // DATA holds only the last path segment, not a filesystem path.
            cur.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            cur.addRow(new Object[] {uri.getLastPathSegment(), len, "image/jpeg", uri.getLastPathSegment() });
        }

        return cur;
    }

    /**
     * Builds the message from a string resource with the URI as its argument, through the
     * application singleton.
     */
    private static String createOpenErrorMessage(Uri uri) {
        MivorioApplication app = MivorioApplication.getInstance();

        return app.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                return mAssetMgr.openFd(fileName);
            } catch (IOException ex) {
                // NOP
            }
        }

        // Reached when openFd throws, so callers see a failed lookup as FileNotFoundException.
        throw new FileNotFoundException(createOpenErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Maps the URI to an asset exactly as openTypedAssetFile does, and the mode is not
        // checked.
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                return mAssetMgr.openFd(fileName);
            } catch (IOException ex) {
                // NOP
            }
        }

        throw new FileNotFoundException(createOpenErrorMessage(uri));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets this type, whatever the asset's content.
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns no descriptor; files can be read here only through the asset-descriptor methods
        // above.
        return null;
    }
}
