/*
 * onSizeChanged builds the cover bitmap, onTouchEvent cuts strokes into it, and onDraw paints it.
 * Each press resets the path, and every move appends a segment and redraws the whole path so far,
 * which keeps the stroke joined.
 */
package com.calvinia.www.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮乐的涂层：一层灰色，手指划过的地方被擦掉，露出下面的图片
 */
public class EraseView extends View {

	private static final int COVER_COLOR = 0xFFC0C0C0;

	private Bitmap cover;
	private Canvas coverCanvas;
	private final Paint erasePaint = new Paint();
	private final Path path = new Path();

	public EraseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		erasePaint.setAntiAlias(true);
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		// The stroke is 30 dp wide, which is 60 px on a density 2 screen.
		erasePaint.setStrokeWidth(30 * context.getResources().getDisplayMetrics().density);
		// CLEAR sets the touched pixels to fully transparent rather than painting a color.
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size builds a fresh cover, so earlier scratching is lost; zero sizes are skipped
		// because createBitmap rejects them.
		if (w > 0 && h > 0) {
			cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			coverCanvas = new Canvas(cover);
			coverCanvas.drawColor(COVER_COLOR);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cover != null) {
			canvas.drawBitmap(cover, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			if (coverCanvas != null) {
				coverCanvas.drawPath(path, erasePaint);
			}
			invalidate();
			break;
		}
		// Returning true claims the whole gesture, so move events keep arriving.
		return true;
	}
}
