/*
 * One instance, built from the application context, owns the asset reader, a one-thread decoding
 * executor, a main-thread handler and an LRU map from asset path to drawable. loadDrawable answers
 * from the map when it can. Otherwise the worker decodes the asset, stores the drawable and posts
 * it to the caller's ImageLoadCallback.
 */
package com.bririvio.virginmarywallpapers;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Decodes asset images off the main thread and keeps the drawables, one cache per process.

public final class ImageCache {

    private static ImageCache instance;

    private final Resources resources;
    private final AssetManager assets;
    /**
     * A single thread, so decodes run one at a time in the order they were requested.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The budget is an eighth of the heap limit, in bytes, capped to fit an int. With a 256 MiB
     * limit that is 32 MiB, about four 1080x1920 ARGB images of 8,294,400 bytes each.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Entries are sized by the bitmap's byte count, so the budget counts bytes,
                    // not entries.
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        resources = context.getResources();
        assets = context.getAssets();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps this long-lived instance from holding on to the
            // first screen that asked for it.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once, or null after starting a decode whose drawable is
     * cached and handed to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = assets.open(assetPath)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        // decodeStream returns null for data it cannot decode, and throwing here
                        // sends that case to the same path as a missing file. That path only logs,
                        // so the callback is never called and the view keeps its tag.
                        throw new IOException("not an image");
                    }
                    final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                    // The drawable is stored before it is posted, so later requests for this path
                    // are served from the map.
                    cache.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    Log.w("ImageCache", "cannot read " + assetPath, e);
                }
            }
        });
        return null;
    }
}
