/*
 * Checks that the game opens on the main menu and that UP and DOWN move its cursor, wrapping at
 * both ends.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class StartTest {
    @Test
    public void startShowsTheMainMenuAndKeysMoveItsCursor() {
        Play.screen();
        assertEquals(0, GameUI.currentScreen);
        int at = GameUI.menuCursor[0];
        Play.key(Play.DOWN);
        assertEquals(at + 1, GameUI.menuCursor[0]);
        Play.key(Play.UP);
        // From at+1, two UPs land on 6 only if the cursor started at 0.
        Play.key(Play.UP);
        assertEquals(6, GameUI.menuCursor[0]);
        Play.key(Play.DOWN);
        assertEquals(0, GameUI.menuCursor[0]);
    }
}
