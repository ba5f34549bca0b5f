/*
 * The keys that are down, one bit a key: 1 up, 2 down, 4 left, 8 right, 16 '#', 32 to 8192 the
 * keys 1 to 9, 16384 '*', 32768 '0', 65536 left soft key, 131072 right soft key, 262144 fire.
 * A press stays seen until the end of the tick in which it came, even when the key is already up.
 */
public final class KeyInput {
    private static int held;
    private static int pressed;

    public static boolean isPressed(int mask) {
        return ((held | pressed) & mask) != 0;
    }

    public static void press(int bits) {
        held |= bits;
        pressed |= bits;
    }

    public static void release(int bits) {
        held &= ~bits;
    }

    /** Called after each tick: presses that were released are forgotten. */
    public static void endTick() {
        pressed = 0;
    }

    /** Forgets every key, so that a key held down acts once on a menu screen. */
    public static void clear() {
        held = 0;
        pressed = 0;
    }
}
