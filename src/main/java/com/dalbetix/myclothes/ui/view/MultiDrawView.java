package com.dalbetix.myclothes.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One piece of clothes in the set composer. The view fills the composer, but it takes only the
 * touches that land on its piece, so the others reach the views below. Touching the piece brings it
 * to the front, dragging moves it and the corner handle resizes it. In edit mode it shows its frame,
 * the delete mark (top left) and the resize handle (bottom right).
 */
public class MultiDrawView extends View {

    public interface OperationListener {
        void onDeleteClick();
        void onEdit(MultiDrawView view);
        void onTop(MultiDrawView view);
    }

    private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_RESIZE = 2;

    private Bitmap bitmap;
    private String path;
    private boolean inEdit;
    private OperationListener operationListener;
    /**
     * Where the piece is drawn, in view coordinates.
     */
    private final RectF pieceRect = new RectF();
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_NONE;
    private float lastX, lastY;

    public MultiDrawView(Context context) {
        super(context);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(handleRadius / 6);
        framePaint.setColor(Color.GRAY);
        deletePaint.setColor(Color.RED);
        handlePaint.setColor(Color.BLUE);
    }

    public String getPath() {
        return path;
    }

    /**
     * Places the piece at its natural size with its top left at x,y.
     */
    public void setBitmap(Bitmap bitmap, int x, int y, String path) {
        this.bitmap = bitmap;
        this.path = path;
        if (bitmap != null)
            pieceRect.set(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        canvas.drawBitmap(bitmap, null, pieceRect, null);
        if (inEdit) {
            canvas.drawRect(pieceRect, framePaint);
            canvas.drawCircle(pieceRect.left, pieceRect.top, handleRadius, deletePaint);
            canvas.drawCircle(pieceRect.right, pieceRect.bottom, handleRadius, handlePaint);
        }
    }

    private boolean onHandle(float handleX, float handleY, float x, float y) {
        return Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inEdit && onHandle(pieceRect.left, pieceRect.top, x, y)) {
                    if (operationListener != null)
                        operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && onHandle(pieceRect.right, pieceRect.bottom, x, y)) {
                    mode = MODE_RESIZE;
                } else if (bitmap != null && pieceRect.contains(x, y)) {
                    mode = MODE_MOVE;
                } else {
                    // Not on this piece: the touch goes on to the views below.
                    return false;
                }
                bringToFront();
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    pieceRect.offset(x - lastX, y - lastY);
                } else if (mode == MODE_RESIZE) {
                    // Keeps the piece's proportions; the corner follows the finger's width.
                    float width = Math.max(handleRadius * 2, x - pieceRect.left);
                    pieceRect.bottom = pieceRect.top + width * bitmap.getHeight() / bitmap.getWidth();
                    pieceRect.right = pieceRect.left + width;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        return mode != MODE_NONE;
    }
}
