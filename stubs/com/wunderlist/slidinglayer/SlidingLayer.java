// Stand-in for the sliding layer library's SlidingLayer (a layer that slides over the screen): the library is not
// served here. The layer starts closed (GONE); openLayer() opens it, closeLayer() closes it, each at once, telling
// the listeners.
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    /**
     * Interaction callbacks, in the order they come: onOpen(), onOpened(), onClose(), onClosed().
     * onShowPreview() and onPreviewShowed() tell of the preview state (the layer partly out), which this layer
     * does not have.
     */
    public interface OnInteractListener {
        void onOpen();
        void onClosed();
        void onOpened();
        void onClose();
        void onShowPreview();
        void onPreviewShowed();
    }

    /**
     * Scroll callback: how far the layer is open, 0 (closed) .. 1000 (open).
     */
    public interface OnScrollListener {
        void onScroll(int scroll);
    }

    public static final int SCROLL_CLOSED = 0;
    public static final int SCROLL_OPENED = 1000;

    public OnInteractListener interactListener;
    public OnScrollListener scrollListener;
    public boolean opened = false;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        interactListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Opens the layer (shows it). The layer moves at once, with or without animate.
     */
    public void openLayer(boolean animate) {
        if (opened) {
            return;
        }
        // animate is ignored here; the library slides the layer smoothly when it is true.
        opened = true;
        if (interactListener != null) {
            interactListener.onOpen();
        }
        setVisibility(View.VISIBLE);
        if (scrollListener != null) {
            scrollListener.onScroll(SCROLL_OPENED);
        }
        if (interactListener != null) {
            interactListener.onOpened();
        }
    }

    /**
     * Closes the layer (hides it). The layer moves at once, with or without animate.
     */
    public void closeLayer(boolean animate) {
        if (!opened) {
            return;
        }
        // Closes at once, animate ignored, unlike the library's slide.
        opened = false;
        if (interactListener != null) {
            interactListener.onClose();
        }
        setVisibility(View.GONE);
        if (scrollListener != null) {
            scrollListener.onScroll(SCROLL_CLOSED);
        }
        if (interactListener != null) {
            interactListener.onClosed();
        }
    }
}
