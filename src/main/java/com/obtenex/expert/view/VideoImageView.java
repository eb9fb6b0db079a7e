/*
 * Draws the image first, then paints a duration given in seconds as minutes:seconds at the
 * bottom-right corner; setDuration stores the value and invalidates the view so onDraw repaints
 * with it.
 */
package com.obtenex.expert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 视频缩略图, 右下角显示时长
 */
public class VideoImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int duration;

	public VideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		paint.setTextAlign(Paint.Align.RIGHT);
	}

	/** 秒 */
	public void setDuration(int duration) {
		this.duration = duration;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Right alignment makes x the text's right edge, leaving 8 px to the right and 8 px below
		// the baseline; 125 seconds shows as 2:05.
		canvas.drawText(String.format("%d:%02d", duration / 60, duration % 60), getWidth() - 8, getHeight() - 8, paint);
	}
}
