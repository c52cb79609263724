// Stand-in for the StickerView sticker library (com.sticker.view); no registry here serves it.
package com.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class StickerView extends View {

	public interface OperationListener {
		void onDeleteClick();
		void onEdit(StickerView sticker);
		void onTop(StickerView sticker);
	}

	protected Bitmap bitmap;
	protected final Matrix matrix = new Matrix();
	protected boolean inEdit;
	protected final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float handleRadius;
	private final int touchSlop;
	private boolean placed;
	private boolean dragging;
	private boolean tap;
	private float downX, downY, lastX, lastY;
	private OperationListener listener;

	public StickerView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		handleRadius = 12 * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		framePaint.setColor(Color.WHITE);
		handlePaint.setColor(Color.RED);
		crossPaint.setColor(Color.WHITE);
		crossPaint.setStrokeWidth(2 * density);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		placed = false;
		place();
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener listener) {
		this.listener = listener;
	}

	/** Centres the bitmap once, as soon as the view has a size. */
	private void place() {
		if (placed || getWidth() == 0 || getHeight() == 0)
			return;
		matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
		placed = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	/** The bitmap's bounds as drawn in view coordinates. */
	protected RectF getMappedBounds() {
		place();
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(r);
		return r;
	}

	protected boolean isOnDeleteHandle(float x, float y) {
		RectF r = getMappedBounds();
		float dx = x - r.left, dy = y - r.top;
		return inEdit && dx * dx + dy * dy <= handleRadius * handleRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF r = getMappedBounds();
		canvas.drawBitmap(bitmap, matrix, null);
		if (!inEdit)
			return;
		canvas.drawRect(r, framePaint);
		canvas.drawCircle(r.left, r.top, handleRadius, handlePaint);
		float c = handleRadius * 0.45f;
		canvas.drawLine(r.left - c, r.top - c, r.left + c, r.top + c, crossPaint);
		canvas.drawLine(r.left - c, r.top + c, r.left + c, r.top - c, crossPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return onDown(event.getX(), event.getY());
		case MotionEvent.ACTION_MOVE:
			return onMove(event.getX(), event.getY());
		case MotionEvent.ACTION_UP:
			return onUp(event.getX(), event.getY());
		case MotionEvent.ACTION_CANCEL:
			boolean was = dragging;
			dragging = false;
			return was;
		}
		return dragging;
	}

	/** Delete handle first, then the bitmap; anything else is left to the views beneath. */
	protected boolean onDown(float x, float y) {
		dragging = false;
		if (isOnDeleteHandle(x, y)) {
			fireDelete();
			return true;
		}
		if (!getMappedBounds().contains(x, y))
			return false;
		fireEdit();
		fireTop();
		dragging = true;
		tap = true;
		downX = lastX = x;
		downY = lastY = y;
		return true;
	}

	protected boolean onMove(float x, float y) {
		if (!dragging)
			return false;
		matrix.postTranslate(x - lastX, y - lastY);
		lastX = x;
		lastY = y;
		if (Math.hypot(x - downX, y - downY) >= touchSlop)
			tap = false;
		invalidate();
		return true;
	}

	protected boolean onUp(float x, float y) {
		if (!dragging)
			return false;
		onMove(x, y);
		dragging = false;
		if (tap)
			fireTap();
		return true;
	}

	protected void fireDelete() {
		listener.onDeleteClick();
	}

	protected void fireEdit() {
		listener.onEdit(this);
	}

	protected void fireTop() {
		listener.onTop(this);
	}

	/** A down inside the bitmap and an up without moving past the touch slop. */
	protected void fireTap() {
	}
}
