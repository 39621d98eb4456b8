package app.renlelin;

/**
 * Attribute indices for the RenleLin styleable.
 */
public final class RenleLinAttrs {

    /**
     * Attributes for RenleLin.
     */
    public static final int[] RenleLin = {
            2130903169, 2130903661, 2130903711, 2130903742, 2130903743, 2130903788
    };

    public static final int RenleLin_changeStateOnTap = 0;

    public static final int RenleLin_offsetDistance = 1;

    public static final int RenleLin_previewOffsetDistance = 2;

    public static final int RenleLin_shadowDrawable = 3;

    public static final int RenleLin_shadowSize = 4;

    public static final int RenleLin_stickTo = 5;
}
