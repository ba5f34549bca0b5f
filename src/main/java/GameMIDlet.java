import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/*
 * The start: shows the game screen with the main menu and runs its loop.
 */
public final class GameMIDlet extends MIDlet {
    private GameScreen screen;

    protected void startApp() {
        if (screen == null) {
            GameState.midlet = this;
            GameUI.loadImages();
            GameState.loadSettings();
            GameUI.pushScreen(0);
            screen = new GameScreen();
            Display.getDisplay(this).setCurrent(screen);
        }
        screen.start();
    }

    protected void pauseApp() {
        screen.stop();
    }

    protected void destroyApp(boolean unconditional) {
        screen.stop();
    }
}
