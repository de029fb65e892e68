/*
 * A Drawable that paints its bitmap through a clamped shader, anti-aliased, into the largest
 * circle that fits the bitmap, and reports the bitmap's size as its own.
 */
package info.radio.global.brazil;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap as a circle.
 */
public class RoundImage extends Drawable {
    private final Bitmap mBitmap;
    private final Paint mPaint;

    public RoundImage(Bitmap bitmap) {
        mBitmap = bitmap;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: a 200x100 bitmap gives radius 50 centred at (100, 50), which shows the middle
        // 100x100 area as a disc. The circle sits in bitmap coordinates, so the shader maps pixels
        // one to one.
        float radius = Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 2f;
        canvas.drawCircle(mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Nothing is drawn outside the circle, so the drawable is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }
}
