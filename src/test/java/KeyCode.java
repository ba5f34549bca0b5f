/* Phone key codes of MIDP's Canvas, for the tests. */
public final class KeyCode {
    public static final int ONE = 49, FIVE = 53, NINE = 57, ZERO = 48, STAR = 42, POUND = 35;
}
