package com.mivorio.dev741887.app993579;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one asset image off the main thread and caches it in the AdSession that runs the task.
 * The image is set on the ImageView only if the view's tag still names that asset, since a
 * recycled view may wait for another one by then.
 */
public class ThumbnailLoadTask extends AsyncTask<AdSession, Void, BitmapDrawable> {
    private final WeakReference<ImageView> imageViewRef;
    private final Resources resources;
    private final String assetPath;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        imageViewRef = new WeakReference<ImageView>(imageView);
        resources = imageView.getResources();
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(AdSession... sessions) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            sessions[0].cache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // the image is read already
            }
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = imageViewRef.get();
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
