package styleable;

import de.lanrovel.wehrrechtsquiz.R;

/**
 * Attribute arrays of the custom views, for obtainStyledAttributes. The readers use these
 * indices.
 */
public final class StyleableAttributes {

    /** [0] font file name under assets/fonts/. */
    public static final int[] FONT_ATTRS = R.styleable.ButtonCustomFont;

    /** [0] font file name under assets/fonts/. */
    public static final int[] TextViewCustomFont = R.styleable.TextViewCustomFont;

    /** [0] error enabled, [1] error text appearance. */
    public static final int[] ERROR_INPUT_ATTRS = R.styleable.ErrorInputLayout;

    /** [0] style holding the hint button look. */
    public static final int[] HINT_BUTTON_ATTRS = R.styleable.HintButton;

    /** [0] tint color, [1] background drawable. */
    public static final int[] HINT_BUTTON_STYLE_ATTRS = R.styleable.HintButtonStyle;

    /** [1] color, [2] stroke width. */
    public static final int[] MaterialProgressBar = R.styleable.MaterialProgressBar;

    /** [0] tint color state list, [1] tintable. */
    public static final int[] TintableRoundedImageView = R.styleable.TintableRoundedImageView;

    /** [0] gap between the two panels. */
    public static final int[] TwoLinkedSlidingPanelsLayout = R.styleable.TwoLinkedSlidingPanelsLayout;

    private StyleableAttributes() {
    }
}
