/*
 * Draws the bar as two rounded rectangles on one canvas: the full-width track first, then a fill
 * whose right edge follows the stored percent.
 */
package com.nortevan.sdk.lib.moos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nortevan.base.reflection.Resource;

/**
 * Rounded horizontal bar: a grey track filled from the left in the SDK's accent colour.
 */
public class HorizontalProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mProgressColor;
    /**
     * Percent from setProgress; onDraw maps 0 to 100 onto 0 to the view's width.
     */
    private float mProgress;

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressColor = Resource.getColor(context, "button_text_color_d24a58");
    }

    /**
     * @param progress percent, 0 to 100
     */
    public void setProgress(float progress) {
        mProgress = progress;
        // Only schedules a redraw; onDraw repaints from mProgress.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(0xFFEEEEEE);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // Reuses the rect and keeps its left, top and bottom: at width 400 and progress 25 the
        // fill ends at 100 px.
        mRect.right = getWidth() * mProgress / 100;
        mPaint.setColor(mProgressColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
