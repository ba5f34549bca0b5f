/*
 * Moves the main menu cursor up until it reaches entry 6, chooses that entry and confirms with the
 * left soft key. The test then expects no screen to be shown and the game's MIDlet to be no longer
 * current.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

@RunWith(InEmulator.class)
public class ExitTest {
    @Test
    public void confirmingExitEndsTheMidlet() {
        while (GameUI.menuCursor[0] != 6) {
            Play.key(Play.UP);
        }
        Play.key(Play.FIRE);
        Play.key(Play.LEFT_SOFT);
        assertEquals(-1, GameUI.currentScreen);
        assertNotSame(GameState.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
