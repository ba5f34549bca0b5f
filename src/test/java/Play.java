import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Drives the running game for the tests: its loop is stopped, and keys and ticks are given one
 * by one through the game screen.
 */
public final class Play {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public static GameScreen screen() {
        GameScreen screen;
        // The host shows the screen a moment after the MIDlet has started.
        for (int i = 0; (screen = (GameScreen) Display.getDisplay(GameState.midlet).getCurrent()) == null && i < 500; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        screen.stop();
        return screen;
    }

    /** A key pressed and released, then a tick. */
    public static void key(int keyCode) {
        GameScreen screen = screen();
        screen.keyPressed(keyCode);
        screen.keyReleased(keyCode);
        screen.tick();
    }

    public static void hold(int keyCode) {
        screen().keyPressed(keyCode);
    }

    public static void release(int keyCode) {
        screen().keyReleased(keyCode);
    }

    public static void ticks(int n) {
        GameScreen screen = screen();
        for (int i = 0; i < n; i++) {
            screen.tick();
        }
    }

    /** Rolls that always pass (0) or always fail (99). */
    public static void rolls(final int value) {
        GfxUtil.random = new java.util.Random() {
            public int nextInt(int bound) {
                return Math.min(value, bound - 1);
            }
        };
    }

    /** A new game from the main menu; the stage's enemies stand still unless a test moves them. */
    public static BattleUnit newGame() {
        rolls(99);
        if (GameUI.currentScreen < 0) {
            GameUI.pushScreen(0);
        }
        while (GameUI.menuCursor[0] != 0) {
            key(UP);
        }
        key(FIRE);
        return GameState.player;
    }

    public static Enemy enemy(int id) {
        return (Enemy) GameState.getActor((short) id);
    }

    /** What the screen shows now, as pixels. */
    public static int[] pixels() {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        if (GameUI.currentScreen >= 0) {
            GameUI.drawScreen(g);
        } else {
            GameState.paint(g);
        }
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }
}
