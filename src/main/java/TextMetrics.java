import javax.microedition.lcdui.Font;

/*
 * Sizes of the default font that GameUI lays its text out with.
 */
public final class TextMetrics {
    public static final int fontHeight = Font.getDefaultFont().getHeight();
    /** From the middle of a line to its baseline. */
    public static final int baselineOffset = Font.getDefaultFont().getBaselinePosition() - fontHeight / 2;
    public static final int sideMargin = 8;
}
