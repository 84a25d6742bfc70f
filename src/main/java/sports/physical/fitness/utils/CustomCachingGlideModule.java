/*
 * Configures Glide's memory cache and bitmap pool at half the sizes that Glide's
 * MemorySizeCalculator picks for the device, and makes bitmaps decode as ARGB_8888.
 */
package sports.physical.fitness.utils;

import android.content.Context;

public class CustomCachingGlideModule implements com.bumptech.glide.module.GlideModule {
    public CustomCachingGlideModule() {
    }

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {

        com.bumptech.glide.load.engine.cache.MemorySizeCalculator calculator = new com.bumptech.glide.load.engine.cache.MemorySizeCalculator(context);
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        int memoryCacheSizeBytes = (int) ((float) memoryCacheSize);
        int bitmapPoolSizeBytes = (int) ((float) bitmapPoolSize);

        //缩小50%的池
        memoryCacheSizeBytes = (int) (0.5f * memoryCacheSizeBytes);
        bitmapPoolSizeBytes = (int) (0.5f * bitmapPoolSizeBytes);

        // For example, a calculated cache of 20,000,000 bytes becomes 10,000,000; both LRU
        // structures evict the least recently used items once past these limits.
        builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(memoryCacheSizeBytes));
        builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(bitmapPoolSizeBytes));

        // ARGB_8888 uses 4 bytes per pixel, so each cached bitmap counts at full size against the
        // halved limits.
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide) {
    }
}
