package com.mivorio.dev741887.app993579;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's image loader: one per app, it keeps the drawables that its ThumbnailLoadTasks decode
 * in a memory cache of an eighth of the heap.
 */
public class AdSession {
    private static AdSession instance;

    final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String assetPath, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount() / 1024;
        }
    };

    public static synchronized AdSession getInstance(Context context) {
        if (instance == null) {
            instance = new AdSession();
        }
        return instance;
    }

    /**
     * The cached drawable of the asset; null after starting the task, which loads it.
     */
    public BitmapDrawable loadDrawable(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }
}
