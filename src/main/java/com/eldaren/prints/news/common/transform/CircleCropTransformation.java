/*
 * A Glide bitmap transformation that center-crops the loaded image to a square and paints it as an
 * antialiased circle on an ARGB_8888 bitmap, taken from Glide's pool when one is available.
 */
package com.eldaren.prints.news.common.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                       int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the output side equals the shorter side of the
        // source.
        return createCircleBitmap(pool, toTransform);
    }

    private static Bitmap createCircleBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // For a 400x300 source min is 300, so the square starts at x 50, y 0, and the circle has
        // radius 150 centred at 150,150.
        int min = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source,
                (source.getWidth() - min) / 2, (source.getHeight() - min) / 2,
                min, min);
        Bitmap result = pool.get(min, min, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = min / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    /**
     * The class name serves as the cache id; the transformation takes no parameters, so every
     * instance can share it.
     */
    @Override
    public String getId() {
        return getClass().getName();
    }

}
