// Stand-in for the TextStickerView of the sticker library (com.sticker.view); no registry here serves it.
package com.sticker.view;

import android.content.Context;

public class TextStickerView extends StickerView {

	public interface OperationListener {
		void onDeleteClick();
		void onEdit(TextStickerView text);
		void onTop(TextStickerView text);
		void onClick(TextStickerView text);
	}

	private final long id;
	private OperationListener textListener;

	public TextStickerView(Context context, int color, long id) {
		super(context);
		framePaint.setColor(color);
		this.id = id;
	}

	public void setOperationListener(OperationListener listener) {
		textListener = listener;
	}

	@Override
	protected void fireDelete() {
		textListener.onDeleteClick();
	}

	@Override
	protected void fireEdit() {
		textListener.onEdit(this);
	}

	@Override
	protected void fireTop() {
		textListener.onTop(this);
	}

	@Override
	protected void fireTap() {
		textListener.onClick(this);
	}
}
