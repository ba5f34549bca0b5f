/*
 * Checks items and shots inside the running game: mounting and riding actor 6 and firing through
 * it, a mount wearing out, an enemy's drop, an enemy's shot in flight, drawing many shots at once,
 * and a patrol route. shotInPlay returns the first slot in Projectiles.list whose attrs[1] is 1.
 * It returns null once every shot has been freed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class ItemTest {
    private BattleUnit player;

    @Before
    public void newGame() {
        player = Play.newGame();
    }

    private static Projectiles shotInPlay() {
        for (int i = 0; i < Projectiles.list.length; i++) {
            if (Projectiles.list[i].attrs[1] == 1) {
                return Projectiles.list[i];
            }
        }
        return null;
    }

    @Test
    public void thePlayerMountsAnItemRidesItAndItsStrikesFire() {
        Item item = (Item) GameState.getActor((short) 6);
        // At 30 pixels away the press must not mount, because canMount allows at most 20 pixels
        // across and 10 up or down. At 10 pixels it mounts, and attach takes the item off the map.
        player.setPosition((short) (item.state[8] + 30), item.state[9]);
        Play.key(KeyCode.FIVE);
        assertNull(player.parent);
        Play.ticks(10);
        player.setPosition((short) (item.state[8] + 10), item.state[9]);
        Play.key(KeyCode.FIVE);
        assertSame(item, player.parent);
        assertFalse(GameState.actorList.contains(item));
        Play.ticks(10);
        int x = player.state[8];
        Play.hold(Play.RIGHT);
        Play.ticks(10);
        Play.release(Play.RIGHT);
        assertTrue(player.state[8] > x);
        Play.ticks(10);
        Play.key(KeyCode.FIVE);
        // The mount's strike spawns a shot only when its stats[13], copied from state[23] by
        // resetStats, is not negative.
        Play.ticks(3);
        assertNotNull(shotInPlay());
    }

    @Test
    public void aMountWornOutLeavesTheRiderOnFoot() {
        Item item = (Item) GameState.getActor((short) 6);
        item.attach(0);
        // Durability starts at state[20], and the test expects each hit to wear one point. With 3,
        // the count goes 3, 2, 1, 0, and onRiderHit clears player.parent on the third hit.
        for (int i = 0; i < item.state[20]; i++) {
            player.takeDamage(1);
        }
        assertNull(player.parent);
    }

    @Test
    public void aDefeatedEnemyDropsAnItemWhereItFell() {
        Enemy dropper = Play.enemy(4);
        Play.rolls(0);
        dropper.takeHit(player, 5000);
        // The drop must appear as actor 120 at the dropper's x and be the last entry in itemIds.
        // The dropper itself is gone after 40 ticks.
        Actor drop = GameState.getActor((short) 120);
        assertTrue(drop instanceof Item);
        assertEquals(dropper.state[8], drop.state[8]);
        assertTrue(GameState.actorList.contains(drop));
        assertEquals(120, GameState.itemIds[GameState.itemCount - 1]);
        Play.ticks(40);
        assertFalse(GameState.actorList.contains(dropper));
    }

    @Test
    public void anEnemysShotFliesAndHurtsThePlayer() {
        Enemy shooter = Play.enemy(2);
        shooter.setPosition((short) (player.state[8] + 100), player.state[9]);
        // Direction 0 is left, toward the player 100 pixels away.
        shooter.wantedDirection = 0;
        shooter.wantedFacing = 0;
        shooter.setState((short) 24);
        short hp = player.stats[4];
        Play.ticks(3);
        Projectiles shot = shotInPlay();
        assertNotNull(shot);
        int x = shot.attrs[6];
        Play.ticks(1);
        assertTrue(shot.attrs[6] < x);
        // While in play, a shot sits in object layer 3 as its slot index minus 127, so slot 0
        // reads -127 and slot 5 reads -122.
        assertEquals(-127 + java.util.Arrays.asList(Projectiles.list).indexOf(shot),
            TileMap.getTileValueAt((byte) 3, shot.attrs[6], shot.attrs[7]));
        Play.ticks(20);
        assertTrue(player.stats[4] < hp);
        // hit() frees a shot that strikes the player, so none is left in play.
        assertNull(shotInPlay());
    }

    @Test
    public void sixteenShotsInViewAreAllDrawn() {
        for (int i = 0; i < 16; i++) {
            // Sixteen shots of kind 0 are placed in two rows of eight. They are 28 pixels apart
            // across and 32 pixels apart down, starting 20 pixels in from the view's left edge, so
            // every shot lies on screen.
            Projectiles.spawn("test", (short) 0, false, (short) (GameState.blockArea[0] + 20 + 28 * (i % 8)),
                (short) (player.state[9] + 32 * (i / 8)), 20, Play.enemy(2));
        }
        int drawn = 0;
        int[] rgb = Play.pixels();
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xffffff) == 0xffff50) {
                drawn++;
            }
        }
        // Each shot is expected to show 8 by 6 = 48 pixels of that colour, so 16 shots give 768.
        assertEquals(16 * 8 * 6, drawn);
    }

    @Test
    public void aPatrollingEnemyFollowsItsRoute() {
        Enemy patroller = Play.enemy(3);
        int x = patroller.state[8];
        Play.ticks(15);
        // The numbers fit patrol 0 of RouteData. Route 0 steps 2 pixels a tick over the 15 pairs
        // after its unused pair 0, so 15 ticks give +30. Two repeats reach +60 at tick 30, and
        // route 1 run twice brings the enemy back by tick 60.
        assertEquals(x + 30, patroller.state[8]);
        Play.ticks(45);
        assertEquals(x, patroller.state[8]);
        assertEquals(1, patroller.stats[42]);
    }
}
