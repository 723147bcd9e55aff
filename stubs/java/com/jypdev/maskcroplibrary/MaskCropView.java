package com.jypdev.maskcroplibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the mask-crop library, which no registry serves. Shows a picture fitted to the view;
 * the user draws around a piece with a finger, and getPicture() cuts the picture to that outline.
 */
public class MaskCropView extends View {

    private Bitmap picture;
    /**
     * The drawn outline, in view coordinates.
     */
    private final Path outline = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.RED);
    }

    void setPicture(Bitmap picture) {
        this.picture = picture;
        outline.reset();
        invalidate();
    }

    /**
     * Maps the picture onto the view, centred and as large as fits.
     */
    private Matrix getFitMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null)
            return;
        canvas.drawBitmap(picture, getFitMatrix(), null);
        canvas.drawPath(outline, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                outline.reset();
                outline.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                outline.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                outline.close();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * The picture inside the outline, transparent outside it and cropped to its bounds; null with no
     * picture or no outline that covers part of it.
     */
    public Bitmap getPicture() {
        if (picture == null || outline.isEmpty())
            return null;
        Matrix toPicture = new Matrix();
        getFitMatrix().invert(toPicture);
        Path mask = new Path();
        outline.transform(toPicture, mask);
        RectF bounds = new RectF();
        mask.computeBounds(bounds, true);
        Rect crop = new Rect();
        bounds.roundOut(crop);
        if (!crop.intersect(0, 0, picture.getWidth(), picture.getHeight()) || crop.isEmpty())
            return null;
        Bitmap result = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-crop.left, -crop.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(mask, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, 0, 0, paint);
        return result;
    }
}
