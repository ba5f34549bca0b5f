/*
 * Plays stretches of the game through keys and ticks and checks what results: the starting stage,
 * walking with the view, hits in both directions, hard mode, lives and the ranking, clearing a
 * stage with saved progress, and key sequences for running and skills. Every test starts a new
 * game in the emulator's one running MIDlet. Static fields that a test sets directly, such as
 * hardMode or score, therefore stay set for later tests unless they are put back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class GameplayTest {
    private BattleUnit player;

    @Before
    public void newGame() {
        player = Play.newGame();
    }

    @Test
    public void newGameStartsStageZeroWithItsActors() {
        assertEquals(-1, GameUI.currentScreen);
        assertEquals(0, GameState.stage);
        assertEquals(4, GameState.activeCount);
        assertEquals(1, GameState.itemCount);
        assertTrue(GameState.actorList.contains(player));
        assertTrue(GameState.actorList.contains(GameState.getActor((short) 5)));
    }

    @Test
    public void walkingMovesThePlayerAndTheView() {
        int x = player.state[8];
        int view = GameState.blockArea[0];
        Play.hold(Play.RIGHT);
        Play.ticks(60);
        Play.release(Play.RIGHT);
        // Sixty ticks must carry the player more than 100 pixels, which is at least 1.7 pixels a
        // tick on average. The view's left edge, blockArea[0], must follow, and state[15] 1 means
        // facing right.
        assertTrue(player.state[8] > x + 100);
        assertTrue(GameState.blockArea[0] > view);
        assertEquals(1, player.state[15]);
    }

    @Test
    public void anAttackLowersAnEnemysHpAndRaisesTheScore() {
        Enemy enemy = Play.enemy(1);
        enemy.setPosition((short) (player.state[8] - 16), player.state[9]);
        short hp = enemy.stats[4];
        Play.key(KeyCode.FIVE);
        Play.ticks(6);
        assertTrue(enemy.stats[4] < hp);
        assertTrue(BattleUnit.score > 0);
    }

    @Test
    public void anEnemysAttackLowersThePlayersHp() {
        Play.rolls(0);
        Enemy enemy = Play.enemy(1);
        enemy.setPosition((short) (player.state[8] + 10), player.state[9]);
        short hp = player.stats[4];
        Play.ticks(30);
        assertTrue(player.stats[4] < hp);
    }

    @Test
    public void hardModeDoublesEnemyHp() {
        short hp = Play.enemy(1).stats[5];
        // hardMode is static and is set directly, so it is reset right after startStage to keep it
        // from reaching later tests.
        GameState.hardMode = true;
        Play.key(Play.RIGHT_SOFT);
        GameState.startStage(0);
        GameState.hardMode = false;
        assertEquals(2 * hp, Play.enemy(1).stats[5]);
    }

    @Test
    public void losingTheLastLifeEndsTheGameIntoTheRanking() {
        BattleUnit.score = 1234;
        // With one life left, 5000 damage must end the game. The player becomes null, screen 0
        // shows, and the first row of the saved ranking holds the score as text.
        player.stats[20] = 1;
        player.takeDamage(5000);
        Play.ticks(40);
        assertNull(GameState.player);
        assertEquals(0, GameUI.currentScreen);
        GameState.loadRanking();
        assertEquals("1234", GameState.rankingData[0][2]);
    }

    @Test
    public void aLifeLostGoesOnWithFullHp() {
        player.stats[20] = 2;
        player.takeDamage(5000);
        Play.ticks(40);
        assertEquals(1, player.stats[20]);
        assertEquals(player.stats[5], player.stats[4]);
        assertEquals(-1, GameUI.currentScreen);
    }

    @Test
    public void clearingAStageSavesProgressAndStartsTheNext() {
        for (int i = 1; i <= 4; i++) {
            // Marking enemies 1 to 4 with flag 4096 counts as clearing the stage, and one tick
            // later stage 1 runs. Setting stage back to 0 before loadProgress then proves that 1
            // was saved.
            Play.enemy(i).setFlag(4096);
        }
        Play.ticks(1);
        assertEquals(1, GameState.stage);
        assertNotEquals(0, GameState.activeCount);
        GameState.stage = 0;
        GameState.loadProgress();
        assertEquals(1, GameState.stage);
    }

    @Test
    public void keySequencesRunJumpAndUseSkills() {
        // A tap, one tick, and then holding the same arrow must lead to state[3] 2.
        Play.key(Play.RIGHT);
        Play.ticks(1);
        Play.hold(Play.RIGHT);
        Play.ticks(2);
        assertEquals(2, player.state[3]);
        Play.release(Play.RIGHT);
        Play.ticks(10);
        int[][] skills = {{KeyCode.NINE, 3}, {KeyCode.STAR, 11}, {KeyCode.POUND, 12}, {KeyCode.ZERO, 13}};
        for (int i = 0; i < skills.length; i++) {
            // stats[6] is refilled from stats[7] before each skill, and 40 ticks let the skill
            // finish. With stats[6] at 0, the '#' skill must not start, so state[3] stays 0.
            player.stats[6] = player.stats[7];
            Play.key(skills[i][0]);
            assertEquals(skills[i][1], player.state[3]);
            Play.ticks(40);
        }
        player.stats[6] = 0;
        Play.key(KeyCode.POUND);
        Play.ticks(1);
        assertEquals(0, player.state[3]);
    }
}
