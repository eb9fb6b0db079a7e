/*
 * Clips drawing to a rounded rectangle the size of the view, then lets ImageView draw inside it.
 */
package com.obtenex.expert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形头像
 */
public class XCRoundRectImageView extends ImageView {

	private final Path clip = new Path();

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// The corner radius is one eighth of the shorter side, so an 80 by 120 px view gets 10 px.
		float r = Math.min(getWidth(), getHeight()) / 8f;
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
