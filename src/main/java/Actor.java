import javax.microedition.lcdui.Graphics;

/*
 * Everything that stands on the map: the player (BattleUnit), Enemy, Walker and Item.
 *
 * state is the actor's data as the stage gives it and as it changes in play: [0] kind, [1] id,
 * [2] flags, [3] action, [4] 1 while in play, [5] draw mode, [6] frame set, [7] animation,
 * [8], [9] x, y in map pixels (the feet), [14] direction, [15] facing (1: right, the art is
 * flipped), [16] base speed, [17] speed override, [20] on: kind-specific values.
 * Flags: 1 speed override, 8 in play, 16 can be hit, 2048 on a scripted move, 4096 gone,
 * 8192 defeated. Directions: 0 left, 1 right, 2 up, 3 down, 4 up-left, 5 up-right,
 * 6 down-left, 7 down-right.
 * stats are the values the subclass works with ([2] speed, [4] HP, [5] most HP, [6] MP,
 * [7] most MP, [8] attack); animState is the cursor {frame, hold} in state[7].
 */
public abstract class Actor {
    /** One frame set per actor kind, indexed by state[6]. */
    public static Frame[] frameSets;
    /** Actors on a scripted move that has not ended yet. */
    public static int scriptedCount;
    // The names by which Enemy reaches the game, the helpers and the shots.
    protected static GameState game;
    protected static GfxUtil gfx;
    protected static Projectiles projectiles;

    private static final int[] STEP_X = {-1, 1, 0, 0, -1, 1, -1, 1};
    private static final int[] STEP_Y = {0, 0, -1, 1, -1, -1, 1, 1};

    public short[] state;
    public short[] stats;
    public short[] animState = new short[2];
    public int stateTicks;
    public short previousState;
    public short wantedDirection;
    public short wantedFacing;
    public short savedDirection;
    public short targetX;
    public short targetY;
    public int stuckCount;
    public int stepX;
    public int stepY;
    public int drawOption = 0xffff00;

    public abstract boolean update();

    /** Sets up stats from state. */
    public abstract void resetStats();

    /** Picks the animation for the action in state[3]. */
    public abstract void updateAnimation();

    public abstract void render(Graphics g, int x, int y);

    public void restore(short[] data) {
        state = data;
        animState = new short[2];
        wantedDirection = state[14];
        wantedFacing = state[15];
        resetStats();
        setState(state[3]);
    }

    public void setState(short action) {
        previousState = state[3];
        state[3] = action;
        stateTicks = 0;
        resetAnimation();
        updateAnimation();
    }

    public void setBaseState(short anim) {
        state[7] = anim;
        resetAnimation();
    }

    public void resetAnimation() {
        animState[0] = 0;
        animState[1] = 0;
    }

    /** Moves the animation on by a tick. */
    public void advanceAnimation() {
        getFrames().advance(state[7], animState);
    }

    public boolean isAnimationDone() {
        return animState[0] >= getFrames().frameCount(state[7]) - 1 && animState[1] == 0;
    }

    public int animLength() {
        return getFrames().frameCount(state[7]);
    }

    public int animPosition() {
        return animState[0];
    }

    public Frame getFrames() {
        return frameSets[state[6]];
    }

    /** True on the first tick of an active frame. */
    public boolean isActive() {
        return getFrames().isActiveAt(state[7], animState[0]) && animState[1] == 0;
    }

    /** True on the first tick of a frame that strikes. */
    public boolean isStriking() {
        return getFrames().hitLevelAt(state[7], animState[0]) != 0 && animState[1] == 0;
    }

    public int getHeightAt() {
        return getFrames().heightAt(state[7], animState[0]);
    }

    public int getStepSize() {
        return getFrames().speedAt(state[7]);
    }

    public int getDamage() {
        return getFrames().attackTypeAt(state[7], animState[0]);
    }

    /** Ticks that a frame is held when its strike lands on nobody. */
    public int getFrameStep() {
        return getFrames().holdAt(state[7], animState[0]);
    }

    /** On the first tick of an active frame: a striking frame swings with a sound. */
    public void handleActiveFrame() {
        if (isStriking()) {
            GameState.sfx.play(3);
        }
    }

    public void applyDirection() {
        state[14] = wantedDirection;
        state[15] = wantedFacing;
    }

    public void setDirection(short direction) {
        wantedDirection = direction;
        wantedFacing = facingOf(direction);
        applyDirection();
    }

    /**
     * Steps sx, sy pixels in a direction; a step of 0 takes the speed in stats[2]. The step to
     * stepX, stepY is refused outside the map or on a blocked cell.
     */
    public boolean move(int direction, int sx, int sy) {
        if (sx == 0 && sy == 0 && stats != null) {
            sx = sy = stats[2];
        }
        stepX = state[8] + STEP_X[direction] * sx;
        stepY = state[9] + STEP_Y[direction] * sy;
        if (stepX < 0 || stepY < 0 || stepX >= TileMap.getPixelWidth() || stepY >= TileMap.getPixelHeight()
                || TileMap.isBlocked(stepX, stepY)) {
            return false;
        }
        setPosition((short) stepX, (short) stepY);
        return true;
    }

    public void setPosition(short x, short y) {
        state[8] = x;
        state[9] = y;
    }

    /** The direction, left or right, of a facing. */
    public short directionForFacing(int facing) {
        return (short) (facing == 1 ? 1 : 0);
    }

    /** The facing for a direction; up and down keep the facing there is. */
    public short facingOf(int direction) {
        switch (direction) {
            case 0:
            case 4:
            case 6:
                return 0;
            case 1:
            case 5:
            case 7:
                return 1;
        }
        return state[15];
    }

    public short oppositeSide(int facing) {
        return (short) (1 - facing);
    }

    /** The direction, left or right, that leads from fromX away to x. */
    public short directionBetween(int x, int fromX) {
        return (short) (x < fromX ? 0 : 1);
    }

    /** The opposite of a direction. */
    public static byte oppositeDirection(int direction) {
        switch (direction) {
            case 0: return 1;
            case 1: return 0;
            case 2: return 3;
            case 3: return 2;
            case 4: return 7;
            case 5: return 6;
            case 6: return 5;
            case 7: return 4;
        }
        return (byte) direction;
    }

    /** Only another actor in the same lane, 12 pixels up or down, can be struck. */
    public boolean canAttack(Actor other) {
        return other != this && Math.abs(other.state[9] - state[9]) <= 12;
    }

    public boolean canBeTargeted() {
        return hasFlag(16) && hasFlag(8) && !hasFlag(4096);
    }

    /** Hit by an attacker with extra damage; answers whether the hit counted. */
    public boolean takeHit(Actor attacker, int extra) {
        return false;
    }

    /** A landed hit fills the MP by points. */
    public void onHit(int points) {
        stats[6] = (short) Math.min(stats[6] + points, stats[7]);
    }

    /** 1 while the player is in play, for the actor to go for; else 0. */
    public int hasTarget() {
        return GameState.player != null && !GameState.player.hasFlag(4096) ? 1 : 0;
    }

    public short[] getBodyBox() {
        return boxOf((byte) 1);
    }

    public short[] getHitbox() {
        return boxOf((byte) 2);
    }

    private short[] boxOf(byte type) {
        short[] box = getFrames().boxAt(type, state[7], animState[0]);
        if (state[15] == 1) {
            short left = box[0];
            box[0] = (short) -box[2];
            box[2] = (short) -left;
        }
        GfxUtil.offsetBox(box, state[8], state[9]);
        return box;
    }

    public boolean hasFlag(int flag) {
        return (state[2] & flag) != 0;
    }

    public void setFlag(int flag) {
        state[2] |= flag;
    }

    public void clearFlag(int flag) {
        state[2] &= ~flag;
    }

    public boolean hasDrawMode(int mode) {
        return (state[5] & mode) != 0;
    }

    public boolean isFrozen() {
        return !hasFlag(8);
    }

    public boolean isAlive() {
        return !hasFlag(8192);
    }

    public boolean isBusy() {
        return hasFlag(2048);
    }

    public int getBaseSpeed() {
        return state[16];
    }

    public boolean hasSpeedOverride() {
        return hasFlag(1);
    }

    public int getSpeedOverride() {
        return state[17];
    }

    /** The shadow at the feet. */
    public void drawShadow(Graphics g, int x, int y) {
        g.setColor(0x202020);
        g.drawArc(x - 10, y - 3, 20, 6, 0, 360);
    }

    /** The HP bar over the head, for an actor that has HP. */
    public void drawHealthBar(Graphics g, int x, int y) {
        if (stats == null || stats.length < 6 || stats[5] <= 0) {
            return;
        }
        g.setColor(0x400000);
        g.fillRect(x - 12, y, 24, 3);
        g.setColor(0xff2020);
        g.fillRect(x - 12, y, 24 * Math.max(0, (int) stats[4]) / stats[5], 3);
    }

    /** A marker over the player's head. */
    public void drawStatus(Graphics g, int x, int y) {
        if (this != GameState.player) {
            return;
        }
        g.setColor(0xffffff);
        g.fillTriangle(x - 4, y - 5, x + 4, y - 5, x, y);
    }
}
