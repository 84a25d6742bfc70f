package sports.physical.fitness.utils;

import android.content.Context;

public class CustomCachingGlideModule implements e.b.a.p.a_2 {
    public CustomCachingGlideModule() {
    }

    @Override
    public void a(Context context, e.b.a.h_2 builder) {

        e.b.a.n.i.n.i_2 calculator = new e.b.a.n.i.n.i_2(context);
        int memoryCacheSize = calculator.c();
        int bitmapPoolSize = calculator.a();
        // The float casts do not change the values.
        int memoryCacheSizeBytes = (int) ((float) memoryCacheSize);
        int bitmapPoolSizeBytes = (int) ((float) bitmapPoolSize);

        //缩小50%的池
        memoryCacheSizeBytes = (int) (0.5f * memoryCacheSizeBytes);
        bitmapPoolSizeBytes = (int) (0.5f * bitmapPoolSizeBytes);

        builder.d(new e.b.a.n.i.n.g_2(memoryCacheSizeBytes));
        builder.b(new e.b.a.n.i.m.f_2(bitmapPoolSizeBytes));

        builder.c(e.b.a.n.a_2.PREFER_ARGB_8888);
    }

    @Override
    public void b(Context context, e.b.a.g_2 glide) {
    }
}
