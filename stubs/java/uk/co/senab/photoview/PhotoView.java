/*
 * Stand-in for PhotoView's zoomable image view (not served as a jar by any registry):
 * a plain ImageView.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
