/*
 * Callbacks a sliding panel receives as it scrolls and when its state changes.
 */
package app.slidinglayer;

import android.view.View;

public abstract class PanelListener {
	public abstract void onScroll(View panelView, float offset, float previewOffset, int layerOffset);
	public abstract void onStateChanged(View panelView, int state);
}
