/*
 * Collects finger strokes into a signature image. Each stroke builds up in drawPath while the
 * finger moves and is drawn live over the bitmap in onDraw. When the finger lifts, the stroke is
 * drawn into canvasBitmap through drawCanvas and the path is emptied. The bitmap exists only after
 * the first onSizeChanged, so touch and clearing check for it. A cleared pad still reports signed
 * until revokeSignStatus is called, because startNew leaves the flag alone.
 */
package in.brabevel.easyEnterprise.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: the finger's strokes are drawn in black on an opaque white canvas.
 */
public class DrawingView extends View {

	private final Path drawPath = new Path();
	private final Paint drawPaint = new Paint();
	private Canvas drawCanvas;
	private Bitmap canvasBitmap;
	private boolean signed;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawPaint.setColor(Color.BLACK);
		drawPaint.setAntiAlias(true);
		drawPaint.setStrokeWidth(6);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each size change starts a blank white bitmap of the new size, and earlier strokes are
		// not copied over.
		canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(canvasBitmap);
		drawCanvas.drawColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvasBitmap != null) {
			canvas.drawBitmap(canvasBitmap, 0, 0, null);
		}
		// The unfinished stroke is drawn on top each frame, since it reaches the bitmap only on
		// ACTION_UP.
		canvas.drawPath(drawPath, drawPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			drawPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			drawPath.lineTo(x, y);
			break;
		// Resetting the path after committing it makes the next ACTION_DOWN start afresh. A plain
		// tap with no move still marks the pad signed.
		case MotionEvent.ACTION_UP:
			drawPath.lineTo(x, y);
			if (drawCanvas != null) {
				drawCanvas.drawPath(drawPath, drawPaint);
			}
			drawPath.reset();
			signed = true;
			break;
		default:
			// Other actions, such as cancel or a second pointer, are not consumed and cause no
			// redraw.
			return false;
		}
		invalidate();
		return true;
	}

	/** Clears the pad to white. */
	public void startNew() {
		drawPath.reset();
		if (drawCanvas != null) {
			drawCanvas.drawColor(Color.WHITE);
		}
		invalidate();
	}

	public void revokeSignStatus() {
		signed = false;
	}

	/** True once a stroke was drawn since the last revokeSignStatus(). */
	public boolean getSignStatus() {
		return signed;
	}
}
