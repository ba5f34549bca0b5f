import javax.microedition.lcdui.Graphics;

/*
 * Shots in flight. list holds every shot slot; a shot in play is written into the map's object
 * layer as its slot - 127, where TileMap finds and draws it. attrs: [0] kind, [1] 1 in play,
 * [2] flags (2: drawn under the actors), [3] 1 flying right, [4] speed, [5] height above the
 * ground, [6], [7] x, y in map pixels, [8] damage, [9] the object-layer cell it is written in.
 */
public final class Projectiles {
    /** Per kind: speed, damage, flags. The kind is also the animation in the shot frame set. */
    public static final short[][] kinds = {{6, 20, 0}, {5, 35, 2}};
    public static final int FRAME_SET = 4;

    public static Projectiles[] list = new Projectiles[40];

    static {
        for (int i = 0; i < list.length; i++) {
            list[i] = new Projectiles();
        }
    }

    public short[] attrs = new short[10];
    private Actor owner;

    /** Puts a free shot of a kind into play at x, y, h above the ground; who names it in the log. */
    public static Projectiles spawn(String who, short id, boolean flip, short x, short y, int h, Actor owner) {
        for (int i = 0; i < list.length; i++) {
            Projectiles p = list[i];
            if (p.attrs[1] == 0) {
                p.attrs[0] = id;
                p.attrs[1] = 1;
                p.attrs[2] = kinds[id][2];
                p.attrs[3] = (short) (flip ? 1 : 0);
                p.attrs[4] = kinds[id][0];
                p.attrs[5] = (short) h;
                p.attrs[6] = x;
                p.attrs[7] = y;
                p.attrs[8] = kinds[id][1];
                p.attrs[9] = TileMap.setLayerValueAt((byte) 3, x, y, (byte) (i - 127));
                p.owner = owner;
                return p;
            }
        }
        System.out.println("no free shot for " + who);
        return null;
    }

    /** Frees every shot, for a new stage. */
    public static void clear() {
        for (int i = 0; i < list.length; i++) {
            list[i].attrs[1] = 0;
        }
    }

    /** Flies every shot a tick: it hits the other side, or leaves the map or hits a wall, and is freed. */
    public static void tick() {
        for (int i = 0; i < list.length; i++) {
            Projectiles p = list[i];
            if (p.attrs[1] == 0) {
                continue;
            }
            TileMap.setLayerValueByIndex((byte) 3, p.attrs[9], 0, (byte) 0);
            p.attrs[6] += p.attrs[3] == 1 ? p.attrs[4] : -p.attrs[4];
            if (p.attrs[6] < 0 || p.attrs[6] >= TileMap.getPixelWidth() || TileMap.isBlocked(p.attrs[6], p.attrs[7]) || p.hit()) {
                p.attrs[1] = 0;
                continue;
            }
            p.attrs[9] = TileMap.setLayerValueAt((byte) 3, p.attrs[6], p.attrs[7], (byte) (i - 127));
        }
    }

    /** An enemy's shot strikes the player, any other shot the enemies. */
    private boolean hit() {
        short[] box = {(short) (attrs[6] - 4), (short) (attrs[7] - attrs[5] - 4), (short) (attrs[6] + 4), (short) (attrs[7] - attrs[5] + 4)};
        if (owner instanceof Enemy) {
            return strike(GameState.player, box);
        }
        for (int i = 0; i < GameState.activeCount; i++) {
            if (strike(GameState.actors[GameState.activeIds[i]], box)) {
                return true;
            }
        }
        return false;
    }

    private boolean strike(Actor target, short[] box) {
        if (target == null || !target.canBeTargeted() || Math.abs(target.state[9] - attrs[7]) > 12
                || !GfxUtil.overlaps(box, target.getBodyBox())) {
            return false;
        }
        return target.takeHit(owner, attrs[8]);
    }

    public void draw(Graphics g, int x, int y) {
        Actor.frameSets[FRAME_SET].draw(g, attrs[0], 0, x, y - attrs[5], attrs[3] == 1);
    }
}
