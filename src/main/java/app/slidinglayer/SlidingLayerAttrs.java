/*
 * Index constants into the SlidingLayer attribute array; each constant must equal the position of
 * its attribute in that array, so a read by index picks the matching entry.
 */
package app.slidinglayer;

/**
 * Attribute indices for the SlidingLayer styleable.
 */
public final class SlidingLayerAttrs {

    /**
     * Attributes for SlidingLayer.
     */
    public static final int[] SlidingLayer = {
            2130903169, 2130903661, 2130903711, 2130903742, 2130903743, 2130903788
    };

    /**
     * The indices run 0 to 5, one for each array entry, in array order.
     */
    public static final int SlidingLayer_changeStateOnTap = 0;

    public static final int SlidingLayer_offsetDistance = 1;

    public static final int SlidingLayer_previewOffsetDistance = 2;

    public static final int SlidingLayer_shadowDrawable = 3;

    public static final int SlidingLayer_shadowSize = 4;

    public static final int SlidingLayer_stickTo = 5;
}
