/*
 * Works out the cache subdirectory path once and returns the same File on every later call.
 */
package app.ads.internal;

import android.content.Context;

import java.io.File;

/**
 * Lazily resolves the "volley" directory inside the application's cache directory.
 */
public final class VolleyCacheProvider implements CacheDirectorySupplier {

    public final Context context;
    public File cacheDir;

    public VolleyCacheProvider(Context context) {
        this.context = context;
        this.cacheDir = null;
    }

    @Override
    public final File getCacheDir() {
        // The path is built only on the first call; new File does not create the directory on
        // disk.
        if (cacheDir == null) {
            cacheDir = new File(context.getCacheDir(), "volley");
        }
        return cacheDir;
    }
}
