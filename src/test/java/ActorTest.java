/*
 * Checks actor behaviour inside the running game: a wandering actor, an enemy's state animation,
 * refused moves, the eight key directions and the split of a delta into sectors. Each test starts
 * from Play.newGame, whose BattleUnit is the player. The key test and the sector test share one
 * direction numbering: 0 left, 1 right, 2 up, 3 down, 4 up-left, 5 up-right, 6 down-left, 7
 * down-right.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class ActorTest {
    private BattleUnit player;

    @Before
    public void newGame() {
        player = Play.newGame();
    }

    @Test
    public void aWalkerWandersAndTurns() {
        Play.rolls(0);
        // Actor 5 must still be in actorList after 40 ticks, with both its direction and its x
        // changed.
        Actor walker = GameState.getActor((short) 5);
        int x = walker.state[8];
        short direction = walker.state[14];
        Play.ticks(40);
        assertNotEquals(direction, walker.state[14]);
        assertNotEquals(x, walker.state[8]);
        assertTrue(GameState.actorList.contains(walker));
    }

    @Test
    public void anEnemysNewStateStartsItsAnimationWhichEnds() {
        Enemy enemy = Play.enemy(1);
        // The animation is advanced once first, so the zero checked below comes from the reset in
        // setState and not from an untouched start.
        enemy.advanceAnimation();
        enemy.setState((short) 14);
        assertEquals(Enemy.stateFrames[14][0], enemy.state[7]);
        assertEquals(0, enemy.animState[0]);
        // A fresh animation counts as done only after animLength() - 1 advances. With a length of
        // 4, frames 0, 1 and 2 are not done, and the third advance reaches the last frame.
        for (int i = 1; i < enemy.animLength(); i++) {
            assertFalse(enemy.isAnimationDone());
            enemy.advanceAnimation();
        }
        assertTrue(enemy.isAnimationDone());
    }

    @Test
    public void aMoveIntoABlockedCellIsRefused() {
        // A crate stands in cell (15, 14) of stage 0's map.
        player.setPosition((short) 236, (short) 232);
        // A step of 6 to the right from x 236 aims at 242, inside the crate's cell. The refused
        // move still records 242 in stepX but leaves state[8] at 236. The same step to the left,
        // to 230, is taken.
        assertFalse(player.move(1, 6, 6));
        assertEquals(242, player.stepX);
        assertEquals(236, player.state[8]);
        assertTrue(player.move(0, 6, 6));
        assertEquals(230, player.state[8]);
        player.setPosition((short) 2, (short) 232);
        // From x 2, a step of 6 to the left would land at -4, off the map.
        assertFalse(player.move(0, 6, 6));
    }

    @Test
    public void keysTurnIntoTheEightDirections() {
        // MIDP key codes are character codes, so ONE + 2 is '3' (up-right) and ONE + 6 is '7'
        // (down-left). The last row holds two arrows together for down-right.
        int[][] keys = {{Play.LEFT}, {Play.RIGHT}, {Play.UP}, {Play.DOWN}, {KeyCode.ONE}, {KeyCode.ONE + 2},
            {KeyCode.ONE + 6}, {Play.DOWN, Play.RIGHT}};
        for (int direction = 0; direction < keys.length; direction++) {
            // Each direction restarts from the same open spot, so no wall can stop it.
            player.setPosition((short) 320, (short) 300);
            for (int k = 0; k < keys[direction].length; k++) {
                Play.hold(keys[direction][k]);
            }
            Play.ticks(3);
            for (int k = 0; k < keys[direction].length; k++) {
                Play.release(keys[direction][k]);
            }
            Play.ticks(10);
            assertEquals(direction, player.state[14]);
        }
    }

    @Test
    public void sectorsFollowTheAngleOfADelta() {
        int[][] deltas = {{-10, 0}, {10, 0}, {0, -10}, {0, 10}, {-10, -10}, {10, -10}, {-10, 10}, {10, 10}};
        for (int sector = 0; sector < deltas.length; sector++) {
            assertEquals(sector, Enemy.sectorFromDelta(deltas[sector][0], deltas[sector][1], 8));
        }
    }
}
