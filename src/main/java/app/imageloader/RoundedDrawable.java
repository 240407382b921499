/*
 * Paints the bitmap through a clamped BitmapShader whose matrix maps the whole bitmap onto the
 * current bounds. drawRoundRect then clips it to the rounded shape without making a rounded copy
 * of the bitmap. Bounds changes update the matrix, draw() picks the radius, and the intrinsic size
 * is the bitmap scaled to the screen density.
 */
package app.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap stretched to its bounds with rounded corners of the given radius; a negative
 * radius (the -1 the callers test for) rounds it into a circle or pill.
 */
public class RoundedDrawable extends Drawable {
    private final Bitmap bitmap;
    private final float radius;
    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();

    public RoundedDrawable(Resources resources, Bitmap bitmap, float radius) {
        this.bitmap = bitmap;
        this.radius = radius;
        // getScaledWidth and getScaledHeight convert from the bitmap's density to the display's;
        // for example, a 100 px bitmap at 160 dpi reports 200 on a 320 dpi screen.
        int density = resources.getDisplayMetrics().densityDpi;
        width = bitmap.getScaledWidth(density);
        height = bitmap.getScaledHeight(density);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        rect.set(bounds);
        Matrix matrix = new Matrix();
        // FILL stretches without keeping the aspect ratio, so a 200×100 bitmap in 100×100 bounds
        // is squeezed to half its width.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        // A negative radius uses half the shorter side: 300×100 bounds give r = 50, a pill, and
        // square bounds give a circle.
        float r = radius < 0 ? Math.min(rect.width(), rect.height()) / 2 : radius;
        canvas.drawRoundRect(rect, r, r, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels of the bounds
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
