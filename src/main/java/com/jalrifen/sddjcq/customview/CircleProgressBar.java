/*
 * Custom view that draws a circular arc whose sweep is set through setAngle and, while isRefresh
 * is false, a downward arrow inside it. init sizes a 24-by-24 box scaled by Util.getScale with a
 * 2-unit inset, then precomputes its centre and the arrow's end height. onDraw ends by calling
 * invalidate, so the view repaints continuously and angle or refresh changes show without the
 * caller invalidating.
 */
package com.jalrifen.sddjcq.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrifen.sddjcq.util.Util;

public class CircleProgressBar extends View {
	private int angle = 0; // 圆弧的角度
	Paint paint;
	private boolean isRefresh = false;
	int color = 0xcc999999;
	private float scale = 1.5f;

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircleProgressBar(Context context) {
		super(context);
		init(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	RectF oval = new RectF();
	float centerx, centery, liney;

	private void init(Context context) {
		scale = Util.getScale(context);
		if (paint == null) {
			paint = new Paint();
			paint.setColor(color);
			paint.setStrokeWidth(3);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
		}
		oval.left = 2 * scale;
		oval.top = 2 * scale;
		oval.right = 24 * scale - oval.left;
		oval.bottom = 24 * scale - oval.top;
		centerx = (oval.right + oval.left) / 2;
		centery = (oval.bottom + oval.top) / 2;
		// With scale 2 the oval spans 4..44 with centre (24,24) and liney is 22+5=27. The vertical
		// stroke then runs from y=12 to y=39, and the diagonals meet near y=38.
		liney = oval.bottom / 2 + (scale >= 2 ? 5 : 0);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paint != null) {
			canvas.drawColor(Color.TRANSPARENT);
			// The sweep starts at 280 degrees, just clockwise of the top, and runs angle degrees
			// clockwise.
			canvas.drawArc(oval, 280, angle, false, paint);
			if (!isRefresh) {
				canvas.drawLine(centerx, centery / 2, centerx,
						oval.top + 8 + liney, paint);
				canvas.drawLine(centerx + (oval.right - oval.left) / 4, centery,
						centerx - 0.5f, oval.top + 7 + liney, paint);
				canvas.drawLine(centerx - (oval.right - oval.left) / 4, centery,
						centerx + 0.5f, oval.top + 7 + liney, paint);
			}
		}
		invalidate();

	}
}
