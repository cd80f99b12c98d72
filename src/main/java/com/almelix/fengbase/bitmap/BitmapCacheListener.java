/*
 * Callbacks, one per finished cache step (init, flush, close or clear). The overloads taking a uri
 * report that a single entry was cleared rather than a whole cache.
 */
package com.almelix.fengbase.bitmap;

public interface BitmapCacheListener {

    public void onInitDiskFinished();

    public void onClearMemoryCacheFinished();

    public void onInitMemoryCacheFinished();

    public void onCloseCacheFinished();

    public void onFlushCacheFinished();

    public void onClearCacheFinished();

    public void onClearMemoryCacheFinished(String uri);

    public void onClearDiskCacheFinished();

    public void onClearDiskCacheFinished(String uri);

    public void onClearCacheFinished(String uri);
}
