// Stand-in for the sliding layer library's RenleLin (a layer that slides over the screen): the library is not
// served here. The layer starts closed (GONE); s() opens it, e() closes it, each at once, telling the listeners.
package com.wunderlist.renlelin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RenleLin extends FrameLayout {

    /**
     * Interaction callbacks, in the order they come: a() opening, j() opened, b() closing, c() closed.
     * m() and i() tell of the preview state (the layer partly out), which this layer does not have.
     */
    public interface b_2 {
        void a();
        void c();
        void j();
        void b();
        void m();
        void i();
    }

    /**
     * Scroll callback: how far the layer is open, 0 (closed) .. 1000 (open).
     */
    public interface c_2 {
        void f(int scroll);
    }

    public static final int SCROLL_CLOSED = 0;
    public static final int SCROLL_OPENED = 1000;

    public b_2 interactListener;
    public c_2 scrollListener;
    public boolean opened = false;

    public RenleLin(Context context) {
        this(context, null);
    }

    public RenleLin(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setOnInteractListener(b_2 listener) {
        interactListener = listener;
    }

    public void setOnScrollListener(c_2 listener) {
        scrollListener = listener;
    }

    /**
     * Opens the layer (shows it). The layer moves at once, with or without animate.
     */
    public void s(boolean animate) {
        if (opened) {
            return;
        }
        opened = true;
        if (interactListener != null) {
            interactListener.a();
        }
        setVisibility(View.VISIBLE);
        if (scrollListener != null) {
            scrollListener.f(SCROLL_OPENED);
        }
        if (interactListener != null) {
            interactListener.j();
        }
    }

    /**
     * Closes the layer (hides it). The layer moves at once, with or without animate.
     */
    public void e(boolean animate) {
        if (!opened) {
            return;
        }
        opened = false;
        if (interactListener != null) {
            interactListener.b();
        }
        setVisibility(View.GONE);
        if (scrollListener != null) {
            scrollListener.f(SCROLL_CLOSED);
        }
        if (interactListener != null) {
            interactListener.c();
        }
    }
}
