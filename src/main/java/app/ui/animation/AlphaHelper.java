/*
 * Tints a view's background black, with the input read as per-mille and its alpha capped at 0x99.
 */
package app.ui.animation;

import android.view.View;

public class AlphaHelper {

	public static void setBackgroundAlpha(View shadow, int alpha) {
		float fAlpha = alpha;
		fAlpha /= 1000f;
		
		int colorAlpha = 0;
		if (fAlpha > 1.0f) {
			colorAlpha = 0x99 << 24; 
		} else {
			// E.g. 500 gives 0.5, so 76, and the colour is 0x4C000000.
			colorAlpha = (int)(153 * fAlpha) << 24 | colorAlpha; 
		} 
		int color = 0x00000000 | colorAlpha;

		try {
			shadow.setBackgroundColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
