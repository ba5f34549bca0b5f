/*
 * Runs the game on its own thread, which ticks, repaints and then sleeps so that each pass takes
 * about TICK_MS. The key handlers, tick and paint are all synchronized on the canvas, so a key
 * event never interleaves with a tick or a frame. Each tick either hands the keys to the menu
 * shown in GameUI.currentScreen or, when that is below 0, plays a tick of GameState. Either way,
 * KeyInput.endTick closes the tick.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * The full-screen canvas and the game loop. Keys go into KeyInput; while a menu screen is up
 * GameUI reads them and draws, otherwise the game plays a tick.
 */
public final class GameScreen extends Canvas implements Runnable {
    /**
     * The target length of one pass, in milliseconds; 66 gives about 15 ticks a second.
     */
    public static final int TICK_MS = 66;

    /**
     * The loop's thread, or null when stopped; the loop keeps running only while this still refers
     * to its own thread.
     */
    private Thread thread;

    public GameScreen() {
        setFullScreenMode(true);
    }

    /**
     * Because stop clears the field, a start after a stop makes a fresh thread, while a second
     * start during play does nothing.
     */
    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public synchronized void stop() {
        // The loop sees the change at its next check and ends, so the pass already under way still
        // finishes.
        thread = null;
    }

    public void run() {
        while (thread == Thread.currentThread()) {
            long begin = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            long rest = TICK_MS - (System.currentTimeMillis() - begin);
            try {
                // Sleeps what remains of the pass, but never less than 5 ms: a 40 ms tick sleeps
                // 26 ms, while an 80 ms tick still sleeps 5 ms.
                Thread.sleep(Math.max(5, rest));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized void tick() {
        if (GameUI.currentScreen >= 0) {
            GameUI.handleCurrentScreenInput();
            // KeyInput.clear is called only on the menu path; ticks of play leave the key state to
            // KeyInput.endTick.
            KeyInput.clear();
        } else {
            GameState.tick();
        }
        KeyInput.endTick();
    }

    protected synchronized void paint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        if (GameUI.currentScreen >= 0) {
            GameUI.drawScreen(g);
        } else {
            GameState.paint(g);
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        KeyInput.press(bitOf(keyCode));
        if (GameUI.currentScreen < 0 && GameState.player != null) {
            // During play, each press also reaches the player at once, not just at the next tick.
            GameState.player.advanceRules();
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        KeyInput.release(bitOf(keyCode));
    }

    /** The KeyInput bit of a key: the digits, '*' and '#' by their codes, the rest by game action. */
    private int bitOf(int keyCode) {
        // Digits are matched first, so a digit a handset also maps to a game action gets its digit
        // bit. For example, '1' gives 32, '2' gives 64 and '9' gives 32 << 8 = 8192.
        if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
            return 32 << (keyCode - KEY_NUM1);
        }
        switch (keyCode) {
            case KEY_NUM0:
                return 32768;
            case KEY_STAR:
                return 16384;
            case KEY_POUND:
                return 16;
            // The raw codes -6 and -7 are matched before any game action is looked up.
            case -6:
                return 65536;
            case -7:
                return 131072;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 262144;
        }
        // A key with no known code and no matching game action sets no bit.
        return 0;
    }
}
