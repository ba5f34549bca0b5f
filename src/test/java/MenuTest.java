/*
 * Exercises each main-menu entry by moving the cursor with key presses, then checking which screen
 * opens and what GameState stores. Before each test the UI is forced back to the main menu, so the
 * tests do not depend on their order. choose() is the shared path from the menu to an entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class MenuTest {
    @Before
    public void mainMenu() {
        // A started game leaves currentScreen at -1, and other entries leave their own screen, so
        // the top screen is popped and the main menu pushed again.
        if (GameUI.currentScreen != 0) {
            GameUI.popScreen();
            GameUI.pushScreen(0);
        }
        // Clears a confirm prompt left open by the exit test.
        GameUI.exitConfirm = false;
    }

    private static void choose(int entry) {
        // The cursor wraps from the last entry to the first, so DOWN reaches any entry from 0 to
        // 6. Play.key also runs a tick after each press.
        while (GameUI.menuCursor[0] != entry) {
            Play.key(Play.DOWN);
        }
        Play.key(Play.FIRE);
    }

    @Test
    public void continueStartsTheSavedStageOrTheFirst() {
        choose(1);
        assertEquals(-1, GameUI.currentScreen);
        assertEquals(0, GameState.stage);
        GameState.saveProgress(1);
        // Continue has started a game, so the menu must be restored before choosing it again.
        mainMenu();
        choose(1);
        assertEquals(1, GameState.stage);
        assertEquals(800, TileMap.getPixelWidth());
    }

    @Test
    public void rankingShowsTheEmptyMessageThenTheBestTenRowsBestFirst() {
        choose(2);
        assertEquals(1, GameUI.currentScreen);
        assertEquals(0, GameState.rankingData.length);
        int[] empty = Play.pixels();
        GameState.addRanking("A", 100);
        GameState.addRanking("B", 300);
        GameState.addRanking("C", 200);
        Play.key(Play.RIGHT_SOFT);
        assertEquals(0, GameUI.currentScreen);
        choose(2);
        assertEquals(3, GameState.rankingData.length);
        assertEquals("B", GameState.rankingData[0][1]);
        assertEquals("200", GameState.rankingData[1][2]);
        assertFalse(Arrays.equals(empty, Play.pixels()));
        for (int i = 1; i <= 12; i++) {
            GameState.addRanking("P" + i, i * 1000);
        }
        // Reloading keeps only the ten best of fifteen scores: 12000 down to 3000. It drops 2000,
        // 1000 and the three lettered entries.
        GameState.loadRanking();
        assertEquals(10, GameState.rankingData.length);
        assertEquals("12000", GameState.rankingData[0][2]);
        assertEquals("3000", GameState.rankingData[9][2]);
    }

    @Test
    public void settingsToggleAndAreSavedAndReadBack() {
        GameState.soundOn = true;
        GameState.hardMode = false;
        choose(3);
        assertEquals(2, GameUI.currentScreen);
        Play.key(Play.FIRE);
        assertFalse(GameState.soundOn);
        Play.key(Play.DOWN);
        Play.key(KeyCode.FIVE);
        assertTrue(GameState.hardMode);
        Play.key(Play.RIGHT_SOFT);
        assertEquals(0, GameUI.currentScreen);
        // These fields are overwritten so the asserts below pass only if loadSettings reads the
        // saved values back.
        GameState.soundOn = true;
        GameState.hardMode = false;
        GameState.loadSettings();
        assertFalse(GameState.soundOn);
        assertTrue(GameState.hardMode);
    }

    @Test
    public void helpAndAboutScrollAndGoBack() {
        for (int entry = 4; entry <= 5; entry++) {
            choose(entry);
            assertEquals(entry - 1, GameUI.currentScreen);
            int[] before = Play.pixels();
            Play.ticks(1);
            assertFalse(Arrays.equals(before, Play.pixels()));
            Play.key(Play.RIGHT_SOFT);
            assertEquals(0, GameUI.currentScreen);
        }
    }

    @Test
    public void exitAsksAndBackCancels() {
        choose(6);
        assertTrue(GameUI.exitConfirm);
        Play.key(Play.RIGHT_SOFT);
        assertFalse(GameUI.exitConfirm);
        assertEquals(0, GameUI.currentScreen);
    }
}
