/*
 * Draws its image cropped to a circle, with an optional stroked ring, by painting a center-cropped
 * BitmapShader itself instead of letting ImageView draw. Every image setter turns the drawable
 * into a bitmap and calls updateShader, which derives the ring and image radii from the view size
 * and then fits the shader matrix. Setters that the ImageView constructor invokes run before ready
 * is set, so they only mark pendingSetup, and applyScaleType replays the setup afterwards. Border
 * color and color filter only repaint, while border width and overlay rebuild the geometry.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final ImageView.ScaleType SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    /**
     * Becomes true only in applyScaleType; until then updateShader just records pendingSetup.
     */
    private boolean ready;
    private boolean pendingSetup;
    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float borderRadius;
    private ColorFilter colorFilter;
    private boolean borderOverlay;
    /**
     * Radius of the image circle, kept separately from borderRadius because the ring sits on its
     * own path.
     */
    private float circleRadius;

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyScaleType();
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's bitmap is used as is; any other drawable is rendered into a new
        // ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap drawnBitmap;
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, so a 2x2 bitmap is enough to carry its
                // color through the shader.
                drawnBitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                // A drawable with a non-positive intrinsic size makes createBitmap throw
                // IllegalArgumentException, which is caught below and, like running out of memory,
                // yields null.
                drawnBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(drawnBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return drawnBitmap;
        } catch (OutOfMemoryError | IllegalArgumentException unused) {
            return null;
        }
    }

    private void applyScaleType() {
        // Goes through super because this class's setScaleType only validates and stores nothing.
        super.setScaleType(SCALE_TYPE);
        ready = true;
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    private void updateShader() {
        if (!ready) {
            pendingSetup = true;
        } else if (bitmap != null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setShader(shader);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();
            borderRect.set(0.0f, 0.0f, getWidth(), getHeight());
            // The stroke is centered on its path, so half the border width is taken off each side
            // to keep the ring inside the view; a 100x80 view with a 4px border gives min(76/2,
            // 96/2) = 38.
            borderRadius = Math.min((borderRect.height() - borderWidth) / 2.0f, (borderRect.width() - borderWidth) / 2.0f);
            drawableRect.set(borderRect);
            // Without overlay, the image shrinks by the full border width on each side, so 100x80
            // becomes 92x72 and circleRadius is 36; with overlay, the ring is drawn over the
            // image's edge.
            if (!borderOverlay) {
                drawableRect.inset(borderWidth, borderWidth);
            }
            circleRadius = Math.min(drawableRect.height() / 2.0f, drawableRect.width() / 2.0f);
            updateShaderMatrix();
            invalidate();
        }
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0.0f;
        float dy = 0.0f;
        // Reset to identity so that scale and translation from an earlier layout are not
        // compounded.
        shaderMatrix.set(null);
        // Compares aspect ratios by cross-multiplying. If the bitmap is relatively wider, it is
        // scaled to the height and centered horizontally; otherwise it is scaled to the width and
        // centered vertically.
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            scale = drawableRect.height() / bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / bitmapWidth;
            dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
        }
        shaderMatrix.setScale(scale, scale);
        // The offset is rounded by adding 0.5 and truncating toward zero. A 200x100 bitmap in a
        // 92x72 rect gives scale 0.72 and dx = (92 - 144) / 2 = -26, which becomes -25, plus left
        // 4, for a translation of -21.
        shaderMatrix.postTranslate(((int) (dx + 0.5f)) + drawableRect.left, ((int) (dy + 0.5f)) + drawableRect.top);
        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            // Both circles are centered at the integer half of the view's size and use the radii
            // computed in updateShader.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, bitmapPaint);
            if (borderWidth != 0) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only false is accepted, and even then it is not passed on to ImageView.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        // Only the paint color changes, so a repaint is enough and no geometry is recomputed.
        if (borderColor != this.borderColor) {
            this.borderColor = borderColor;
            borderPaint.setColor(borderColor);
            invalidate();
        }
    }

    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay != this.borderOverlay) {
            this.borderOverlay = borderOverlay;
            updateShader();
        }
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth != this.borderWidth) {
            this.borderWidth = borderWidth;
            updateShader();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference, so passing the same filter object again does not repaint.
        if (cf != colorFilter) {
            colorFilter = cf;
            bitmapPaint.setColorFilter(colorFilter);
            invalidate();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The bitmap is read back through getDrawable because ImageView resolves the resource into
        // the drawable.
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted silently and nothing is stored, since getScaleType always
        // reports the constant.
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
