/*
 * Sets Glide's decode format, memory cache, bitmap pool and disk cache in applyOptions, which runs
 * once per process before the first image load. A change here therefore applies only after the app
 * restarts. registerComponents adds nothing, so Glide keeps its default loaders and decoders.
 */
package com.privavex.app.entity;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide module that sets decode format and cache sizes before Glide first builds its singleton;
 * the manifest's meta-data registers it.
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 图片解码格式
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

        // 定义图片Glide缓存的大小
        int maxMemory = (int) Runtime.getRuntime().maxMemory() / 128; // 最大运行内存的 1/128
        // For example, a 256 MB heap limit gives 268,435,456 / 128 = 2,097,152 bytes, about 2 MB.
        // The same figure is used for both the resource cache and the bitmap pool, so together
        // they take 1/64 of the limit.
        int memoryCacheSize = maxMemory;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));


        // 1024 * 1024 * 1000 = 1,048,576,000 bytes, which still fits in an int.
        int diskSize = 1024 * 1024 * 1000; // 1000MB
        // 外部存储可用时缓存到外部存储，否则缓存到内部存储
        if ("mounted".equals(Environment.getExternalStorageState())) {
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, diskSize));
        } else {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskSize));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
