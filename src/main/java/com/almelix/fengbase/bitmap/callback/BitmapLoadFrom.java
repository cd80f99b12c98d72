/*
 * Tells where a loaded bitmap came from: memory cache, disk cache, or its source uri.
 */
package com.almelix.fengbase.bitmap.callback;

public enum BitmapLoadFrom {
    /**
     * 从内存缓存中读取
     */
    MEMORY_CACHE,

    /**
     * 从硬盘上读取
     */
	DISK_CACHE,

    /**
     * 从资源文件，本地文件，url下载之类
     */
	URI
}
