/*
 * Custom view that paints a filled circle of radius 10 at a fixed point, in the red_dark color
 * resource.
 */
package com.quamera.mconnect.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.quamera.mconnect.R;

public class DrawCanvasCircle extends View {
	float x, y;
	Paint paint;
	Context context;

	public DrawCanvasCircle(Context mContext, float mX, float mY) {
		super(mContext);
		this.context = mContext;
		x = mX;
		y = mY;

		paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.red_dark));
		paint.setStyle(Paint.Style.FILL);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(x, y, 10, paint);
		// Calling invalidate inside onDraw schedules another draw, so the view keeps redrawing
		// continuously.
		invalidate();
	}

}
