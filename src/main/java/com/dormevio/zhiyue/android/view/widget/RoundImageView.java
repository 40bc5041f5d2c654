/*
 * Draws its image clipped to the largest circle centred in the view. When the stroke width is
 * positive, it then draws a ring along that circle's edge. The stroke paint starts white, and both
 * setters redraw the view.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image drawn in a circle, with an optional ring (stroke colour and width in px). */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(Color.WHITE);
    }

    public void setStrokeColor(int color) {
        stroke.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        stroke.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius follows the shorter side: a 100x80 view gives r = 40, centred at (50, 40).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        // save and restore confine the clip to the image, so the ring drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // The ring's centre line sits half a stroke inside r, so width 4 at r = 40 is drawn at 38
        // and covers 36 to 40, inside the circle's edge.
        if (strokeWidth > 0)
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - strokeWidth / 2f, stroke);
    }
}
