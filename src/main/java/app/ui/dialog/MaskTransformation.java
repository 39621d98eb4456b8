/*
 * Acts as a password-field transformation: every character is displayed as MASK_CHAR, except the
 * most recently typed run, which stays readable for about one second. getTransformation attaches a
 * weak ViewRefSpan to the text and wraps it in PasswordCharSequence. That wrapper masks each
 * character unless it lies inside MARKER_SPAN or a RevealTimer span. As a TextWatcher,
 * onTextChanged marks each new insertion with a RevealTimer. The timer removes its own span one
 * second later, which masks the characters again. Losing focus drops all reveal spans at once.
 */
package app.ui.dialog;

import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.GetChars;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.text.style.UpdateLayout;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * @Class Name : MaskTransformation
 * @Description : 비밀번호 타입 이벤트
 */
public class MaskTransformation implements TransformationMethod, TextWatcher {
    /**
     * Public, static and mutable, so changing it changes the mask for every field.
     */
    public static char MASK_CHAR = '●';
    public static final Object MARKER_SPAN = new NoCopySpan.Concrete();

    /**
     * Because the reference is weak, holding the view as a span does not keep a discarded view
     * alive. NoCopySpan keeps it from being copied along with the text.
     */
    public static class ViewRefSpan extends WeakReference<View> implements NoCopySpan {
        public ViewRefSpan(View v) {
            super(v);
        }
    }

    public MaskTransformation() {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    /**
     * Reveals only while a live view is still attached; with no ViewRefSpan, or only cleared
     * references, the text stays fully masked.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s instanceof Spannable) {
            Spannable text = (Spannable)s;
            ViewRefSpan[] vrefs =
                    text.getSpans(0, s.length(), ViewRefSpan.class);

            if (vrefs.length == 0) {
                return;
            }

            View v = null;
            for (int i = 0; i < vrefs.length; i++) {
                v = vrefs[i].get();
                if (v != null) break;
            }

            if (v == null) {
                return;
            }

            // Earlier reveal spans are cleared first, so at most one insertion is readable at a
            // time. Typing "ab" quickly shows "●b", not "ab".
            removeRevealSpans(text);
            text.setSpan(new RevealTimer(text, this), start, start + count,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Any earlier ViewRefSpan is replaced, so the text refers to only the latest view. The span is
     * zero-width at 0 with POINT_POINT so edits do not move or stretch it.
     */
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source instanceof Spannable) {
            Spannable sp = (Spannable) source;

            ViewRefSpan[] vrefs =
                    sp.getSpans(0, source.length(), ViewRefSpan.class);
            for (int i = 0; i < vrefs.length; i++) {
                sp.removeSpan(vrefs[i]);
            }

            removeRevealSpans(sp);
            sp.setSpan(new ViewRefSpan(view), 0, 0,
                    Spannable.SPAN_POINT_POINT);
        }

        return new PasswordCharSequence(source);
    }

    /**
     * On blur every reveal span is removed, so the field shows only mask characters at once
     * instead of waiting for the timer.
     */
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                               int direction, Rect previouslyFocusedRect) {
        if (!focused && sourceText instanceof Spannable) {
            Spannable text = (Spannable) sourceText;
            removeRevealSpans(text);
        }
    }


    public static void removeRevealSpans(Spannable text) {
        RevealTimer[] old = text.getSpans(0, text.length(), RevealTimer.class);

        for (int i = 0; i < old.length; i++) {
            text.removeSpan(old[i]);
        }
    }

    public static char getMaskChar() {
        return MASK_CHAR;
    }

    public static Object getMarkerSpan() {
        return MARKER_SPAN;
    }

    /**
     * Wraps the live source rather than a copy, so each read reflects the current text and spans.
     */
    public static class PasswordCharSequence
            implements CharSequence, GetChars {

        public CharSequence mSource;

        public PasswordCharSequence(CharSequence source) {
            mSource = source;
        }

        public int length() {
            return mSource.length();
        }

        /**
         * If MARKER_SPAN is not attached, st and en are both -1, and no index satisfies i >= -1 &&
         * i < -1.
         */
        public char charAt(int i) {
            if (mSource instanceof Spanned) {
                Spanned sp = (Spanned) mSource;
                // Check if we've completed this character
                int st = sp.getSpanStart(getMarkerSpan());
                int en = sp.getSpanEnd(getMarkerSpan());

                if (i >= st && i < en) return mSource.charAt(i);

                RevealTimer[] timers = sp.getSpans(0, sp.length(),
                        RevealTimer.class);

                for (int a = 0; a < timers.length; a++) {
                    RevealTimer timer = timers[a];

                    // A timer counts only while its MaskTransformation is itself attached as a
                    // span of this text.
                    if (sp.getSpanStart(timer.getTransformation()) >= 0) {
                        st = sp.getSpanStart(timer);
                        en = sp.getSpanEnd(timer);

                        if (i >= st && i < en) return mSource.charAt(i);
                    }
                }
            }

            return getMaskChar();
        }

        /**
         * The result is a plain String of the masked characters, so copying or logging it never
         * exposes hidden input.
         */
        public CharSequence subSequence(int start, int end) {
            char[] buf = new char[end - start];
            getChars(start, end, buf, 0);
            return new String(buf);
        }

        public String toString() {
            return subSequence(0, length()).toString();
        }

        @Override
        public void getChars(int start, int end, char[] dest, int off) {
            TextUtils.getChars(mSource, start, end, dest, off);

            int st = -1;
            int en = -1;
            int count = 0;
            int[] starts = null;
            int[] ends = null;

            if (mSource instanceof Spanned) {
                Spanned sp = (Spanned) mSource;
                st = sp.getSpanStart(getMarkerSpan());
                en = sp.getSpanEnd(getMarkerSpan());
                RevealTimer[] timers = sp.getSpans(0, sp.length(), RevealTimer.class);

                count = timers.length;
                starts = new int[count];
                ends = new int[count];
                for (int a = 0; a < count; a++) {
                    // A timer that is skipped keeps starts and ends at 0, an empty range that
                    // reveals nothing.
                    if (sp.getSpanStart(timers[a].getTransformation()) >= 0) {
                        starts[a] = sp.getSpanStart(timers[a]);
                        ends[a] = sp.getSpanEnd(timers[a]);
                    }
                }
            }

            for (int i = start; i < end; i++) {
                if (!(i >= st && i < en)) {
                    boolean reveal = false;
                    for (int j = 0; j < count; j++) {
                        if (i >= starts[j] && i < ends[j]) {
                            reveal = true;
                            break;
                        }
                    }

                    if (!reveal) {
                        dest[i - start + off] = getMaskChar();
                    }
                }
            }
        }
    }

    /**
     * Being a Handler, it posts to the looper of the thread that creates it, which here is the
     * thread running onTextChanged.
     */
    public static class RevealTimer extends Handler implements UpdateLayout, Runnable {
        public Spannable mText;
        public MaskTransformation mTransformation;

        public RevealTimer(Spannable text, MaskTransformation transformation) {
            mText = text;
            mTransformation = transformation;
            // The run fires one second after creation, measured on the uptime clock.
            postAtTime(this, SystemClock.uptimeMillis() + 1000);
        }

        public MaskTransformation getTransformation() {
            return mTransformation;
        }

        @Override
        public void run() {
            // Removing the span masks the range again. If removeRevealSpans has already removed
            // it, this has no further effect.
            mText.removeSpan(this);
        }
    }
}
