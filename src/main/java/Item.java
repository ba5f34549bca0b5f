import javax.microedition.lcdui.Graphics;

/*
 * A thing on the map that the player can mount and ride, or an enemy's drop. state[20] is its
 * durability, state[21] the animation at which the rider's animations start in its frame set,
 * state[23] the shot that the rider's strikes fire (-1: the rider strikes by hand).
 */
public final class Item extends Actor {
    /** The stage in which it was mounted; -1 while it lies on the map. */
    private int mountedStage = -1;

    public void resetStats() {
        stats = new short[14];
        stats[4] = stats[5] = state[20];
        stats[13] = state[23];
    }

    public void updateAnimation() {
        setBaseState((short) 0);
    }

    public boolean update() {
        return false;
    }

    public int frameOffset() {
        return state[21];
    }

    public boolean canMount(BattleUnit rider) {
        return mountedStage < 0 && !hasFlag(4096) && rider.parent == null
                && Math.abs(rider.state[8] - state[8]) <= 20 && Math.abs(rider.state[9] - state[9]) <= 10;
    }

    /** Becomes the player's mount in a stage and leaves the map. */
    public void attach(int stage) {
        mountedStage = stage;
        GameState.player.parent = this;
        GameState.player.setPosition(state[8], state[9]);
        GameState.remove(this);
    }

    public int getMountedStage() {
        return mountedStage;
    }

    /** The rider strikes from x, y at height h: the mount fires its shot that way. */
    public void pushTo(boolean flip, short x, short y, int h) {
        if (stats[13] >= 0) {
            Projectiles.spawn("Item " + state[1], stats[13], flip, x, y, h, this);
        }
    }

    /** The rider was hit: the mount wears, and when worn out the rider is on foot again. */
    public void onRiderHit() {
        stats[4]--;
        if (stats[4] <= 0) {
            GameState.player.parent = null;
            setFlag(4096);
        }
    }

    /** Puts a new drop on the map. */
    public void placeAt(short x, short y) {
        setPosition(x, y);
        clearFlag(4096);
    }

    public void render(Graphics g, int x, int y) {
        if (mountedStage >= 0) {
            // Under a rider only its wear is shown, under his own bar.
            g.setColor(0x2060ff);
            g.fillRect(x - 12, y - 45, 24 * Math.max(0, (int) stats[4]) / Math.max(1, (int) stats[5]), 2);
            return;
        }
        getFrames().draw(g, state[7], animState[0], x, y, state[15] == 1);
    }
}
