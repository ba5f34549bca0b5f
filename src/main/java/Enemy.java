/*
 * Runs one enemy's per-frame behaviour as a state machine keyed on state[3]. While stats[42] is 0
 * the enemy only walks a patrol route that setupRoute copies from RouteData and advanceRoute steps
 * once per frame; the first hit or the end of the route sets stats[42] to 1 and switches to
 * combat. In combat, update calls decideState to pick a subState from the player's position and
 * the behaviour timers, then chooseFacing to turn that subState into a wanted direction. It then
 * runs the handler for the current state, and each handler moves, strikes or calls setState.
 * Strikes use hitbox overlap to knock the player or other actors into hit states, and takeHit
 * lowers this enemy's health and stagger gauge. resetStats must build the stats array before
 * update, restore or takeHit read it.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy extends Actor {
    // Base animation for each state, indexed by state[3]; empty rows are unused states.
    public static final short[][] stateFrames = {
        {0},
        {0},
        {1},
        {2},
        {3},
        {14},
        {14},
        {4},
        {16},
        {12},
        {},
        {},
        {8},
        {5},
        {6},
        {7},
        {7},
        {},
        {},
        {},
        {},
        {},
        {9},
        {10},
        {3},
    };
    /**
     * Cleared to 0 at the start of each decideState and then set to a code the handlers read in
     * the same frame. Codes 1–8 and 9–16 each pick one of eight directions in chooseFacing. Most
     * handlers send 1–8 to charge (state 2) and 9–16 to flee (state 3). 17 leads to state 8, 18 to
     * attack state 4 (state 7 when fleeing), and 19 to shoot state 24.
     */
    private int subState;
    /**
     * Set by chooseFacing when the wanted direction is the exact opposite of the current one.
     * Charge and flee then drop back to wander instead of stepping that frame.
     */
    private boolean reversing = false;
    /**
     * Picks attack state 4 + comboIndex, so it stays in 0..2. decideState seeds it with 0 or 1,
     * handleAttack advances and wraps it, and setState resets it when leaving wander.
     */
    private int comboIndex = 0;
    /**
     * Each behaviour timer is -1 while idle. When decideState picks a branch, it starts that
     * branch's timer, counts it down one per frame while the branch keeps winning, and forces
     * every other timer back to -1. At most one timer runs at a time.
     */
    public int leapTimer = -1;
    public int retreatTimer = -1;
    public int shotTimer = -1;
    public int sweepTimer = -1;
    public int dashTimer = -1;
    public int slamTimer = -1;
    public int turnTimer = -1;
    /**
     * Counted up by update and zeroed by takeHit. When more than 10 frames have passed since the
     * last hit, takeHit refills the stagger gauge before subtracting.
     */
    public int framesSinceHit = 0;
    /**
     * One row per patrol leg: [0] path index into RouteData.routes, [1] times to repeat the path,
     * [2] repeats done, [3] current point index, [4] base animation state used while on the leg.
     */
    private short[][] patrolRoute;
    /**
     * Counts extra full passes over patrolRoute, compared against the loop limit in stats[41].
     */
    public int routeLoops = 0;
    /**
     * Zeroed whenever leapTimer is started and incremented on each frame of the leap branch. It is
     * only printed.
     */
    public int spawnCount = 0;
    /**
     * Player sector captured by the shot branch while shotTimer is above 2. The last frames of a
     * shot therefore keep the earlier direction even if the player moves.
     */
    public int lastSector = -1;
    /**
     * Set when throwPlayer lands on the player. While it is true, update stops advancing
     * animState[1].
     */
    public boolean grabbed = false;
    // Every method returns early unless these match the shared key table.
    public static int stageKeyA = 52606;
    public static int stageKeyB = 3536;

    /**
     * Builds the 46-entry stats array from this enemy's state record and clears all seven
     * behaviour timers. In hard mode health (stats[4]/[5]) and the stagger gauge (stats[19]/[20])
     * are doubled; for example, state[24] = 30 gives stats[4] = stats[5] = 60. The doubled value
     * is cast to short, so inputs above 16383 wrap.
     */
    public final void resetStats() {
if (stageKeyA != Guard.techPattern[18])
            return;
        stats = new short[46];
        // Wanted direction and facing start equal to the spawn direction state[14] and facing
        // state[15], so no turn is pending on the first frame.
        this.wantedDirection = state[14];
        this.wantedFacing = state[15];
        // stats[8] is the damage this enemy deals; takeHit on another actor subtracts the
        // attacker's stats[8].
        this.stats[8] = state[25];
        if (game.hardMode) {
            this.stats[4] = this.stats[5] = (short) (state[24] * 2);
            this.stats[20] = this.stats[19] = (short) (state[27] * 2);
        } else {
            this.stats[4] = this.stats[5] = state[24];
            this.stats[20] = this.stats[19] = state[27];
        }
        this.stats[21] = state[28];
        this.stats[22] = state[29];
        this.stats[21] = 600;
        this.stats[22] = 200;
        // stats[23..32] are five width/height pairs for the trigger boxes in decideState: 23/24
        // leap, 25/26 dash, 27/28 sweep, 29/30 shot, 31/32 slam. The retreat box uses
        // stats[21]/[22].
        this.stats[23] = state[30];
        this.stats[24] = state[31];
        this.stats[25] = state[32];
        this.stats[26] = state[33];
        this.stats[27] = state[34];
        this.stats[28] = state[35];
        this.stats[29] = state[36];
        this.stats[30] = state[37];
        this.stats[31] = state[38];
        this.stats[32] = state[39];
        this.stats[33] = state[40];
        // stats[33..38] hold the roll chances for each decideState branch: 33 retreat, 36 leap, 37
        // dash, 34 sweep, 35 shot, 38 slam. handleEvade also reads 34, 37 and 39.
        this.stats[36] = state[43];
        this.stats[37] = state[44];
        this.stats[34] = state[41];
        this.stats[35] = state[42];
        this.stats[18] = state[26];
        this.stats[38] = state[45];
        this.stats[39] = state[46];
        // stats[43] is the state entered when the patrol ends or when there is no patrol;
        // stats[44]/[45] are the item actor id and chance rolled on death in takeHit.
        this.stats[43] = state[47];
        this.stats[44] = state[20];
        this.stats[45] = state[21];
        this.leapTimer = -1;
        this.retreatTimer = -1;
        this.shotTimer = -1;
        this.sweepTimer = -1;
        this.dashTimer = -1;
        this.turnTimer = -1;
        this.slamTimer = -1;
    }

    /**
     * After the base class reloads the saved array, setupRoute runs again so patrolRoute and
     * stats[42] match the restored patrol index state[22].
     */
    public final void restore(final short[] array) {
if (stageKeyA != Guard.techPattern[18])
            return;
        super.restore(array);
        this.setupRoute();
    }

    /**
     * State 100 (scripted move) lies outside stateFrames and always gets base state 1. Every other
     * state uses the first entry of its row, so an empty row such as state 10 would throw
     * ArrayIndexOutOfBoundsException; setState must only receive states with a non-empty row.
     */
    public final void updateAnimation() {
if (stageKeyA != Guard.techPattern[18])
            return;
        if (this.state[3] == 100) {
            super.setBaseState((short) 1);
            return;
        }
        super.setBaseState(Enemy.stateFrames[this.state[3]][0]);
    }

    /**
     * Returns false on every path. With stats[42] at 0 the enemy is still patrolling: it moves one
     * waypoint and does nothing else that frame.
     */
    public final boolean update() {
if (stageKeyA != Guard.techPattern[18])
            return false;
        if (this.stats[42] == 0) {
            this.advanceRoute();
            return false;
        }
        if (this.isFrozen()) {
            return false;
        }
        // Both counters advance before decideState, so a state entered last frame reads stateTicks
        // as at least 1 here.
        ++this.stateTicks;
        ++this.framesSinceHit;
        // decideState must run before chooseFacing, because chooseFacing maps the subState it
        // sets; both run before the handler, so the handler reads this frame's subState and
        // reversing flag.
        this.decideState();
        this.chooseFacing();
        if (this.isActive()) {
            this.handleActiveFrame();
        }
        // States 10, 11 and 17–21 have no case. An enemy in one of them stays there until setState
        // is called from elsewhere.
        switch (this.state[3]) {
            case 0: {
                this.handleIdle();
                break;
            }
            case 1: {
                this.handleWander();
                break;
            }
            case 2: {
                this.handleCharge();
                break;
            }
            case 3: {
                this.handleFlee();
                break;
            }
            case 4:
            case 5:
            case 6: {
                this.handleAttack();
                break;
            }
            case 7: {
                this.handleSpin();
                break;
            }
            case 8: {
                this.handleCloseIn();
                break;
            }
            case 9: {
                this.handleEvade();
                break;
            }
            case 12: {
                this.handleDeath();
                break;
            }
            case 13: {
                this.handleHit();
                break;
            }
            case 14: {
                this.handleStun();
                break;
            }
            case 15: {
                this.handleFall();
                break;
            }
            case 16: {
                this.handleBurst();
                break;
            }
            case 22: {
                this.handleGetUp();
                break;
            }
            case 23: {
                this.handleTimeout();
                break;
            }
            case 24: {
                this.handleShoot();
                break;
            }
            case 100: {
                this.handleMove();
                break;
            }
        }
        // The frame advances only during active frames, and not once the player has been grabbed.
        if (this.isActive() && !this.grabbed) {
            this.animState[1] += this.getFrameStep();
        }
        return false;
    }

    /**
     * Leaves idle for wander once stateTicks exceeds 40, i.e. on the 41st frame counted.
     */
    public final void handleIdle() {
if (stageKeyA != Guard.techPattern[18])
            return;
        if (this.stateTicks > 40) {
            this.setState((short) 1);
        }
    }

    /**
     * Wander only decides where to go next. subState 0 waits 40 frames and then goes to charge
     * when gfx.roll(70, 100) succeeds, otherwise to timeout (state 23).
     */
    public final void handleWander() {
if (stageKeyA != Guard.techPattern[18])
            return;
        switch (this.subState) {
            case 0: {
                if (this.stateTicks > 40) {
                    if (gfx.roll(70, 100)) {
                        this.setState((short) 2);
                        return;
                    }
                    this.setState((short) 23);
                    return;
                }
                break;
            }
            case 17: {
                this.setState((short) 8);
                return;
            }
            case 18: {
                this.setState((short) 4);
                return;
            }
            case 19: {
                this.setState((short) 24);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                // For an approach code, the first frame only turns toward wantedDirection and
                // keeps wandering; charge starts on a later frame once the direction matches.
                if (this.state[14] != this.wantedDirection) {
                    this.resetAnimation();
                    this.applyDirection();
                    break;
                }
                this.setState((short) 2);
                break;
            }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16: {
                this.setState((short) 3);
                break;
            }
        }
    }

    /**
     * state[22] is a patrol index into RouteData.patrols, or -1 for none. Each source row supplies
     * a path index, a repeat count and an animation; the repeat counter starts at 0 and the point
     * index at 1, so the first coordinate pair of each path is skipped. A patrol with no legs
     * would fail at patrolRoute[0].
     */
    public final void setupRoute() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.state[22] != -1) {
            final short[][][] patrols = RouteData.patrols;
            this.patrolRoute = new short[patrols[this.state[22]].length][5];
            for (int i = 0; i < this.patrolRoute.length; ++i) {
                for (int j = 0; j < this.patrolRoute[0].length; ++j) {
                    this.patrolRoute[i][0] = patrols[this.state[22]][i][0];
                    this.patrolRoute[i][1] = patrols[this.state[22]][i][1];
                    this.patrolRoute[i][2] = 0;
                    this.patrolRoute[i][3] = 1;
                    this.patrolRoute[i][4] = patrols[this.state[22]][i][2];
                }
            }
            super.setBaseState(this.patrolRoute[0][4]);
            this.stats[42] = 0;
            return;
        }
        // With no patrol, combat starts at once in the configured start state stats[43].
        this.stats[42] = 1;
        this.setState(this.stats[43]);
    }

    /**
     * Each call moves the enemy by one coordinate pair of the current leg's path. The pair is
     * added to the current position in state[8]/state[9], so a path is a list of per-frame
     * offsets. For example, at (100, 50) with routes[path][4] = 3 and routes[path][5] = -2, point
     * 2 moves the enemy to (103, 48).
     */
    public final void advanceRoute() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.stats[42] == 1) {
            return;
        }
        final short[][] routes = RouteData.routes;
        final short path = this.patrolRoute[this.stats[40]][0];
        final short point = this.patrolRoute[this.stats[40]][3];
        int x = this.state[8] + routes[path][point << 1];
        int y = this.state[9] + routes[path][(point << 1) + 1];
        // Keep the waypoint inside the map bounds.
        if (x <= 0) {
            // With 16-pixel tiles, a waypoint at or left of x = 0 snaps to x = 8, half a tile
            // inside the map.
            x = TileMap.getTileWidth() >> 1;
        } else if (x >= TileMap.getPixelWidth()) {
            x = TileMap.getPixelWidth() - (TileMap.getTileWidth() >> 1);
        }
        if (y <= 0) {
            y = TileMap.getTileHeight() >> 1;
        } else if (y >= TileMap.getPixelHeight()) {
            y = TileMap.getPixelHeight() - (TileMap.getTileHeight() >> 1);
        }
        this.setPosition((short) x, (short) y);
        ++this.patrolRoute[this.stats[40]][3];
        // A path with 10 entries has 5 pairs, so points 1–4 are used before the leg repeats or
        // ends.
        if (this.patrolRoute[this.stats[40]][3] >= routes[this.patrolRoute[this.stats[40]][0]].length / 2) {
            ++this.patrolRoute[this.stats[40]][2];
            if (this.patrolRoute[this.stats[40]][2] < this.patrolRoute[this.stats[40]][1]) {
                this.patrolRoute[this.stats[40]][3] = 1;
                return;
            }
            ++this.stats[40];
            if (this.stats[40] < this.patrolRoute.length) {
                this.patrolRoute[this.stats[40]][2] = 0;
                super.setBaseState(this.patrolRoute[this.stats[40]][4]);
                return;
            }
            // stats[41] = -1 repeats the whole patrol forever, resetting every leg's repeat
            // counter and point index.
            if (this.stats[41] == -1) {
                this.stats[40] = 0;
                for (int i = 0; i < this.patrolRoute.length; ++i) {
                    for (int j = 0; j < this.patrolRoute[0].length; ++j) {
                        this.patrolRoute[i][2] = 0;
                        this.patrolRoute[i][3] = 1;
                    }
                }
                return;
            }
            // stats[41] is the total number of passes. With stats[41] = 3, routeLoops goes 0→1→2,
            // then 3 > 3 fails and the patrol ends after three passes.
            if (this.stats[41] > this.routeLoops + 1) {
                this.stats[40] = 0;
                for (int i = 0; i < this.patrolRoute.length; ++i) {
                    for (int j = 0; j < this.patrolRoute[0].length; ++j) {
                        this.patrolRoute[i][2] = 0;
                        this.patrolRoute[i][3] = 1;
                    }
                }
                ++this.routeLoops;
                return;
            }
            // Ending the patrol hands control to the combat states on the next update.
            this.stats[42] = 1;
            this.setState(this.stats[43]);
        }
    }

    /**
     * Moves one step of stats[2] (cached by setState) in state[14] each frame while the subState
     * is an approach code. Any other code switches state, and a reversal or subState 0 returns to
     * wander.
     */
    public final void handleCharge() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.reversing) {
            this.setState((short) 1);
            return;
        }
        switch (this.subState) {
            case 0: {
                this.setState((short) 1);
                return;
            }
            case 17: {
                this.setState((short) 8);
                return;
            }
            case 18: {
                this.setState((short) 4);
                return;
            }
            case 19: {
                this.setState((short) 24);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                if (this.state[14] != this.wantedDirection) {
                    this.resetAnimation();
                    this.applyDirection();
                }
                // The turn is applied before the step, so a changed direction takes effect on the
                // same frame.
                this.move(this.state[14], this.stats[2], this.stats[2]);
                return;
            }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16: {
                this.setState((short) 3);
                return;
            }
        }
    }

    /**
     * Like handleCharge, except subState 18 leads to state 7 instead of 4, and retreat codes 9–16
     * keep moving instead of re-entering this state.
     */
    public final void handleFlee() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.reversing) {
            this.setState((short) 1);
            return;
        }
        switch (this.subState) {
            case 0: {
                this.setState((short) 1);
                return;
            }
            case 17: {
                this.setState((short) 8);
                return;
            }
            case 18: {
                this.setState((short) 7);
                return;
            }
            case 19: {
                this.setState((short) 24);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                if (this.state[14] != this.wantedDirection) {
                    this.resetAnimation();
                    this.applyDirection();
                }
                this.move(this.state[14], this.stats[2], this.stats[2]);
                return;
            }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16: {
                if (this.state[14] != this.wantedDirection) {
                    this.resetAnimation();
                    this.applyDirection();
                }
                this.move(this.state[14], this.stats[2], this.stats[2]);
                return;
            }
        }
    }

    /**
     * Serves all three combo states 4–6. The enemy is first turned to the direction that matches
     * its facing state[15]; then, on active frames, it drifts forward when hasTarget is non-zero
     * and tests for a grab on the player.
     */
    public final void handleAttack() {
if (stageKeyA != Guard.techPattern[18])
            return;
        this.wantedDirection = this.directionForFacing(this.state[15]);
        this.applyDirection();
        if (this.isActive()) {
            if (this.hasTarget() != 0) {
                this.move(this.state[14], this.stats[2], this.stats[2]);
            }
            this.throwPlayer();
        }
        switch (this.subState) {
            case 0: {
                if (this.isAnimationDone()) {
                    this.setState((short) 1);
                    return;
                }
                break;
            }
            case 17: {
                this.setState((short) 8);
                return;
            }
            // At the end of each combo animation comboIndex advances. From 0 it leads to state 5,
            // from 1 to state 6, and from 2 it wraps to 0 and state 4, so the combo cycles while
            // subState stays 18.
            case 18: {
                if (this.isAnimationDone()) {
                    ++this.comboIndex;
                    if (this.comboIndex > 2) {
                        this.comboIndex = 0;
                        this.setState((short) (4 + this.comboIndex));
                        return;
                    }
                    this.setState((short) (4 + this.comboIndex));
                    return;
                }
                break;
            }
            case 19: {
                this.setState((short) 24);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                // The charge switch happens first; the turn check then still runs, with the
                // direction setState just applied.
                if (this.isAnimationDone()) {
                    this.setState((short) 2);
                }
                if (this.state[14] != this.wantedDirection) {
                    this.resetAnimation();
                    this.applyDirection();
                    return;
                }
                break;
            }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16: {
                if (this.isAnimationDone()) {
                    this.setState((short) 3);
                }
                if (this.state[14] != this.wantedDirection) {
                    this.resetAnimation();
                    this.applyDirection();
                    return;
                }
                break;
            }
        }
    }

    /**
     * Returns to wander when its animation ends. On active frames it drifts forward and can grab
     * the player through throwPlayer.
     */
    public final void handleSpin() {
if (stageKeyA != Guard.techPattern[18])
            return;
        if (this.isAnimationDone()) {
            this.setState((short) 1);
        }
        if (this.isActive()) {
            if (this.hasTarget() != 0) {
                this.move(this.state[14], this.stats[2], this.stats[2]);
            }
            this.throwPlayer();
        }
    }

    /**
     * Same steps as handleSpin, for state 8, which sweep (subState 17) leads to.
     */
    public final void handleCloseIn() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.isAnimationDone()) {
            this.setState((short) 1);
        }
        if (this.isActive()) {
            if (this.hasTarget() != 0) {
                this.move(this.state[14], this.stats[2], this.stats[2]);
            }
            this.throwPlayer();
        }
    }

    /**
     * Turns toward the player every frame. When the animation ends and gfx.roll(stats[39]) passes,
     * it tries three follow-ups in order, each behind its own 30-in-100 roll: state 4 or 5 if
     * stats[37] is non-zero, then state 8 if stats[34] is non-zero. If all three fail, the state
     * does not change this frame.
     */
    public final void handleEvade() {
if (stageKeyB != Guard.techPattern[19])
            return;
        this.wantedDirection = this.directionForFacing(this.facingOf(this.sectorOf(game.player.state[8], game.player.state[9], 8)));
        this.applyDirection();
        if (this.isAnimationDone()) {
            if (gfx.roll(this.stats[39])) {
                if (gfx.roll(30, 100) && this.stats[37] != 0) {
                    this.setState((short) 4);
                } else if (gfx.roll(30, 100) && this.stats[37] != 0) {
                    this.setState((short) 5);
                } else if (gfx.roll(30, 100) && this.stats[34] != 0) {
                    this.setState((short) 8);
                }
            } else {
                this.setState((short) 1);
            }
        }
        if (this.isActive() && this.hasTarget() != 0) {
            this.move(this.state[14], this.stats[2], this.stats[2]);
        }
    }

    /**
     * The item drop depends on the tick counter equalling 1. Once the death animation ends, flag
     * 4096 is set and flags 16 and 8 are cleared. That makes canBeTargeted false, makes takeHit
     * ignore further hits and stops render drawing the shadow and bars.
     */
    public final void handleDeath() {
if (stageKeyA != Guard.techPattern[18])
            return;
        ++this.stateTicks;
        if (this.stateTicks == 1 && gfx.roll(this.state[21])) {
            final Actor drop = game.getActor(this.state[20]);
            if (drop instanceof Item) {
                ((Item) game.instantiate(drop, false)).placeAt(this.state[8], this.state[9]);
            }
        }
        if (this.isAnimationDone()) {
            this.setFlag(4096);
            this.clearFlag(16);
            this.clearFlag(8);
        }
        if (this.isActive() && this.hasTarget() != 0) {
            this.move(this.state[14], this.stats[2], this.stats[2]);
        }
    }

    /**
     * Hit reaction: returns to wander after the animation, and drifts on active frames while
     * hasTarget is non-zero.
     */
    public final void handleHit() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.isAnimationDone()) {
            this.setState((short) 1);
        }
        if (this.isActive() && this.hasTarget() != 0) {
            this.move(this.state[14], this.stats[2], this.stats[2]);
        }
    }

    /**
     * Same rule as handleHit, for state 14.
     */
    public final void handleStun() {
if (stageKeyA != Guard.techPattern[18])
            return;
        if (this.isAnimationDone()) {
            this.setState((short) 1);
        }
        if (this.isActive() && this.hasTarget() != 0) {
            this.move(this.state[14], this.stats[2], this.stats[2]);
        }
    }

    /**
     * After the fall animation the enemy goes to get-up (state 22) rather than wander. throwNearby
     * runs every frame, so the falling body can knock over other actors it overlaps.
     */
    public final void handleFall() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.isAnimationDone()) {
            this.setState((short) 22);
        }
        this.throwNearby();
        if (this.isActive() && this.hasTarget() != 0) {
            this.move(this.state[14], this.stats[2], this.stats[2]);
        }
    }

    /**
     * Same as handleFall, for state 16.
     */
    public final void handleBurst() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.isAnimationDone()) {
            this.setState((short) 22);
        }
        this.throwNearby();
        if (this.isActive() && this.hasTarget() != 0) {
            this.move(this.state[14], this.stats[2], this.stats[2]);
        }
    }

    /**
     * canBeTargeted rejects state 22, so the enemy cannot be hit until this animation ends and
     * wander starts.
     */
    public final void handleGetUp() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.isAnimationDone()) {
            this.setState((short) 1);
        }
    }

    /**
     * Same 40-tick wait as handleIdle, entered from wander's failed roll.
     */
    public final void handleTimeout() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.stateTicks > 40) {
            this.setState((short) 1);
        }
    }

    /**
     * state[23] is a bullet id, and a negative id disables firing. A projectile is spawned on
     * every active frame of the animation, not once per state. It starts at the hitbox x and the
     * enemy's y, with the vertical distance to the hitbox top as its height, and is mirrored when
     * facing is 1.
     */
    public final void handleShoot() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.isActive() && this.state[23] >= 0) {
            final short hitX = this.getHitbox()[0];
            final short hitY = this.getHitbox()[1];
            projectiles.spawn(new StringBuffer().append("Enemy ").append(this.state[1]).append(": bulletID=").append(this.state[23]).toString(),
                    this.state[23], this.state[15] == 1, hitX, this.state[9], Math.abs(hitY - this.state[9]), this);
        }
        if (this.isAnimationDone()) {
            this.setState((short) 1);
        }
    }

    public final void handleMove() {
if (stageKeyB != Guard.techPattern[19])
            return;
        moveToTarget();
    }

    /**
     * Walks toward targetX/targetY along one axis at a time, x first: 1 when x is below the
     * target, 0 when above, then 3 or 2 for y. When already at the target the default is 1.
     */
    public final void moveToTarget() {
if (stageKeyA != Guard.techPattern[18])
            return;
        int direction = 1;
        if (this.state[8] < this.targetX) {
            direction = 1;
        } else if (this.state[8] > this.targetX) {
            direction = 0;
        } else if (this.state[9] < this.targetY) {
            direction = 3;
        } else if (this.state[9] > this.targetY) {
            direction = 2;
        }
        if (direction != this.state[14]) {
            this.setDirection((short) direction);
        }
        // Each blocked step adds to stuckCount; after 4 blocked steps the move is abandoned.
        if (!this.move(this.state[14], 0, 0)) {
            ++this.stuckCount;
        }
        // Snap to the target when the step went past it.
        switch (this.state[14]) {
            case 0: {
                if (this.stepX < this.targetX) {
                    this.state[8] = this.targetX;
                }
                break;
            }
            case 1: {
                if (this.stepX > this.targetX) {
                    this.state[8] = this.targetX;
                }
                break;
            }
            case 2: {
                if (this.stepY < this.targetY) {
                    this.state[9] = this.targetY;
                }
                break;
            }
            case 3: {
                if (this.stepY > this.targetY) {
                    this.state[9] = this.targetY;
                }
                break;
            }
        }
        // On arrival or when stuck, the enemy wanders again with the direction saved before the
        // scripted move. The 2048 flag is cleared before decrementing Actor.scriptedCount, so the
        // count drops only once per scripted move.
        if (this.stuckCount >= 4 || this.state[8] == this.targetX && this.state[9] == this.targetY) {
            this.setState((short) 1);
            this.setDirection(this.savedDirection);
            if (this.hasFlag(2048)) {
                this.clearFlag(2048);
                Actor.scriptedCount--;
            }
        }
    }

    /**
     * Draws frame state[7] at step animState[0], mirrored when facing is 1. Shadow, health bar and
     * status sit above the sprite unless the death flag 4096 is set.
     */
    public final void render(final Graphics graphics, final int x, final int y) {
if (stageKeyA != Guard.techPattern[18])
            return;
        final Frame animFrame = this.getFrames();
        if (animFrame == null) {
            return;
        }
        animFrame.draw(graphics, this.state[7], this.animState[0], x, y, this.state[15] == 1);
        if (!this.hasFlag(4096)) {
            this.drawShadow(graphics, x, y);
            this.drawHealthBar(graphics, x, y - 50);
            this.drawStatus(graphics, x, y - 55);
        }
        if (this.state[3] == 13
                || this.state[3] == 14
                || this.state[3] == 15
                || this.state[3] == 16
                || this.state[3] == 9
                || this.state[3] == 12) {
            // Only hit, evade and death states get an effect overlay. state[0] values 1–6 map to
            // effect indices 0–5 and 20–24 to 6–10; other values draw none. The overlay gets
            // current and max health and whether the enemy is dying.
            switch (this.state[0]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    game.drawEffect(graphics, this.state[0] - 1, this.stats[4], this.stats[5], this.state[3] == 12);
                    return;
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                    game.drawEffect(graphics, this.state[0] - 14, this.stats[4], this.stats[5], this.state[3] == 12);
                    break;
            }
        }
    }

    /**
     * No collision mask is provided on either path.
     */
    public final byte[][] getCollision() {
if (stageKeyA != Guard.techPattern[18])
            return null;
        return null;
    }

    /**
     * A health value of -1 marks the enemy as never targetable. Otherwise it needs flags 16 and 8,
     * no death flag, and must not be dying or getting up. In hit states 13–16 it becomes
     * targetable again only near the animation's end: with length 10, position 8 gives 2 < 3, so
     * yes.
     */
    public final boolean canBeTargeted() {
if (stageKeyA != Guard.techPattern[18])
            return false;
        if (this.stats != null && this.stats[4] == -1) {
            return false;
        }
        return this.hasFlag(16)
                && this.hasFlag(8)
                && !this.hasFlag(4096)
                && this.state[3] != 12
                && (this.state[3] != 13 || this.animLength() - this.animPosition() < 3)
                && (this.state[3] != 14 || this.animLength() - this.animPosition() < 3)
                && (this.state[3] != 15 || this.animLength() - this.animPosition() < 3)
                && (this.state[3] != 16 || this.animLength() - this.animPosition() < 3)
                && this.state[3] != 22;
    }

    /**
     * Sets wantedFacing toward the player every frame and maps the subState to a direction: 1/9→2,
     * 2/10→3, 3/11→0, 4/12→1, 5/13→4, 6/14→5, 7/15→6, 8/16→7. Codes 0 and 17–19 leave
     * wantedDirection as it was; sweep and slam set it directly in decideState.
     */
    public final void chooseFacing() {
if (stageKeyA != Guard.techPattern[18])
            return;
        this.reversing = false;
        this.wantedFacing = this.facingOf(this.sectorOf(game.player.state[8], game.player.state[9], 8));
        switch (this.subState) {
            case 1:
            case 9: {
                this.wantedDirection = 2;
                break;
            }
            case 2:
            case 10: {
                this.wantedDirection = 3;
                break;
            }
            case 3:
            case 11: {
                this.wantedDirection = 0;
                break;
            }
            case 4:
            case 12: {
                this.wantedDirection = 1;
                break;
            }
            case 5:
            case 13: {
                this.wantedDirection = 4;
                break;
            }
            case 6:
            case 14: {
                this.wantedDirection = 5;
                break;
            }
            case 7:
            case 15: {
                this.wantedDirection = 6;
                break;
            }
            case 8:
            case 16: {
                this.wantedDirection = 7;
                break;
            }
        }
        // The opposite pairs are 2/3, 0/1, 4/7 and 5/6. Only an exact reversal sets the flag, and
        // the flag is cleared at the top of every call.
        if (this.wantedDirection == 2 && this.state[14] == 3) {
            this.reversing = true;
            return;
        }
        if (this.wantedDirection == 3 && this.state[14] == 2) {
            this.reversing = true;
            return;
        }
        if (this.wantedDirection == 0 && this.state[14] == 1) {
            this.reversing = true;
            return;
        }
        if (this.wantedDirection == 1 && this.state[14] == 0) {
            this.reversing = true;
            return;
        }
        if (this.wantedDirection == 4 && this.state[14] == 7) {
            this.reversing = true;
            return;
        }
        if (this.wantedDirection == 7 && this.state[14] == 4) {
            this.reversing = true;
            return;
        }
        if (this.wantedDirection == 5 && this.state[14] == 6) {
            this.reversing = true;
            return;
        }
        if (this.wantedDirection == 6 && this.state[14] == 5) {
            this.reversing = true;
        }
    }

    // Picks the next behaviour from the player's position; a running timer keeps its behaviour going.
    public final void decideState() {
if (stageKeyA != Guard.techPattern[18])
            return;
        // A subState of 0 after this call makes most handlers fall back to wander or idle.
        this.subState = 0;
        // Close range means distance at most 16 and vertical gap at most 4; the dash, retreat,
        // shot and fallback branches check this to choose between a combo and movement.
        final int distance = gfx.sqrt(Math.abs((this.state[8] - game.player.state[8]) * (this.state[8] - game.player.state[8])
                + (this.state[9] - game.player.state[9]) * (this.state[9] - game.player.state[9])));
        final int dy = Math.abs(this.state[9] - game.player.state[9]);
        // Outside game.blockArea the enemy only approaches. All timers except retreatTimer are
        // cleared, and subState follows the player's sector. Combined with chooseFacing, sector s
        // becomes wanted direction s; for example, sector 2 → subState 1 → direction 2.
        if (!gfx.isBlocked(this.state[8], this.state[9], game.blockArea)) {
            this.leapTimer = -1;
            this.shotTimer = -1;
            this.sweepTimer = -1;
            this.dashTimer = -1;
            this.slamTimer = -1;
            this.turnTimer = -1;
            if (this.retreatTimer <= -1) {
                this.retreatTimer = 15;
            } else if (this.retreatTimer > -1) {
                --this.retreatTimer;
            }
            final short sector = this.sectorOf(game.player.state[8], game.player.state[9], 8);
            if (TileMap.isBlocked(this.state[8] + 16, this.state[9]) || TileMap.isBlocked(this.state[8] - 16, this.state[9])) {
                this.subState = 2;
            }
            switch (sector) {
                case 0: {
                    this.subState = 3;
                    return;
                }
                case 1: {
                    this.subState = 4;
                    return;
                }
                case 2: {
                    this.subState = 1;
                    return;
                }
                case 3: {
                    this.subState = 2;
                    return;
                }
                case 4: {
                    this.subState = 5;
                    return;
                }
                case 5: {
                    this.subState = 6;
                    return;
                }
                case 6: {
                    this.subState = 7;
                    return;
                }
                case 7: {
                    this.subState = 8;
                    break;
                }
            }
            return;
        }
        // Each branch below is taken when its own timer is running and all others are idle, or
        // when a 10×20 box above the player's feet overlaps a box of that branch's size centred on
        // the enemy, the branch's roll passes and all other timers are idle. Branches are tried in
        // the order retreat, leap, dash, sweep, shot, slam.
        if (this.retreatTimer > -1
                && this.leapTimer <= -1
                && this.shotTimer <= -1
                && this.sweepTimer <= -1
                && this.dashTimer <= -1
                && this.slamTimer <= -1
                && this.turnTimer <= -1
                || gfx.overlaps(new short[]{(short) (game.player.state[8] - 5), (short) (game.player.state[9] - 20), (short) (game.player.state[8] + 5), game.player.state[9]}, new short[]{(short) (this.state[8] - this.stats[21] / 2), (short) (this.state[9] - this.stats[22] / 2), (short) (this.state[8] + this.stats[21] / 2), (short) (this.state[9] + this.stats[22] / 2)}) && gfx.roll(this.stats[33]) && this.leapTimer <= -1 && this.shotTimer <= -1 && this.sweepTimer <= -1 && this.dashTimer <= -1 && this.slamTimer <= -1 && this.turnTimer <= -1) {
            // Close range turns retreat into a combo: dashTimer starts at 1, subState 18 selects
            // the attack, and comboIndex starts at 0 or 1 with even odds.
            if (distance <= 16 && dy <= 4) {
                this.retreatTimer = -1;
                this.leapTimer = -1;
                this.shotTimer = -1;
                this.sweepTimer = -1;
                this.turnTimer = -1;
                this.slamTimer = -1;
                if (this.dashTimer <= -1) {
                    this.dashTimer = 1;
                } else if (this.dashTimer > -1) {
                    --this.dashTimer;
                }
                this.subState = 18;
                this.comboIndex = (gfx.roll(50) ? 0 : 1);
                return;
            }
            this.leapTimer = -1;
            this.shotTimer = -1;
            this.sweepTimer = -1;
            this.dashTimer = -1;
            this.slamTimer = -1;
            this.turnTimer = -1;
            // Starting at 15 and losing one per frame, the timer keeps this branch for 17 frames
            // unless another branch overrides it.
            if (this.retreatTimer <= -1) {
                this.retreatTimer = 15;
            } else if (this.retreatTimer > -1) {
                --this.retreatTimer;
            }
            switch (this.sectorOf(game.player.state[8], game.player.state[9], 8)) {
                case 0: {
                    this.subState = 3;
                    break;
                }
                case 1: {
                    this.subState = 4;
                    break;
                }
                case 2: {
                    this.subState = 1;
                    break;
                }
                case 3: {
                    this.subState = 2;
                    break;
                }
                case 4: {
                    this.subState = 5;
                    break;
                }
                case 5: {
                    this.subState = 6;
                    break;
                }
                case 6: {
                    this.subState = 7;
                    break;
                }
                case 7: {
                    this.subState = 8;
                    break;
                }
            }
            return;
        } else if (this.leapTimer > -1
                && this.retreatTimer <= -1
                && this.shotTimer <= -1
                && this.sweepTimer <= -1
                && this.dashTimer <= -1
                && this.slamTimer <= -1
                && this.turnTimer <= -1
                || gfx.overlaps(new short[]{(short) (game.player.state[8] - 5), (short) (game.player.state[9] - 20), (short) (game.player.state[8] + 5), game.player.state[9]}, new short[]{(short) (this.state[8] - this.stats[23] / 2), (short) (this.state[9] - this.stats[24] / 2), (short) (this.state[8] + this.stats[23] / 2), (short) (this.state[9] + this.stats[24] / 2)}) && gfx.roll(this.stats[36]) && this.retreatTimer <= -1 && this.shotTimer <= -1 && this.sweepTimer <= -1 && this.dashTimer <= -1 && this.slamTimer <= -1 && this.turnTimer <= -1) {
            this.retreatTimer = -1;
            this.shotTimer = -1;
            this.sweepTimer = -1;
            this.dashTimer = -1;
            this.turnTimer = -1;
            this.slamTimer = -1;
            if (this.leapTimer <= -1) {
                this.spawnCount = 0;
                this.leapTimer = 15;
            } else if (this.leapTimer > -1) {
                --this.leapTimer;
            }
            // The leap branch passes the sector through sectorOfAngle before the usual subState
            // mapping.
            switch (this.sectorOfAngle(this.sectorOf(game.player.state[8], game.player.state[9], 8))) {
                case 0: {
                    this.subState = 3;
                    break;
                }
                case 1: {
                    this.subState = 4;
                    break;
                }
                case 2: {
                    this.subState = 1;
                    break;
                }
                case 3: {
                    this.subState = 2;
                    break;
                }
                case 4: {
                    this.subState = 5;
                    break;
                }
                case 5: {
                    this.subState = 6;
                    break;
                }
                case 6: {
                    this.subState = 7;
                    break;
                }
                case 7: {
                    this.subState = 8;
                    break;
                }
            }
            ++this.spawnCount;
            // Prints a tag with spawnCount to standard output on each frame of this branch.
            System.out.println(new StringBuffer().append("排斥").append(this.spawnCount).toString());
            return;
        } else if (this.dashTimer > -1
                && this.leapTimer <= -1
                && this.shotTimer <= -1
                && this.sweepTimer <= -1
                && this.retreatTimer <= -1
                && this.slamTimer <= -1
                && this.turnTimer <= -1
                || gfx.overlaps(new short[]{(short) (game.player.state[8] - 5), (short) (game.player.state[9] - 20), (short) (game.player.state[8] + 5), game.player.state[9]}, new short[]{(short) (this.state[8] - this.stats[25] / 2), (short) (this.state[9] - this.stats[26] / 2), (short) (this.state[8] + this.stats[25] / 2), (short) (this.state[9] + this.stats[26] / 2)}) && gfx.roll(this.stats[37]) && this.leapTimer <= -1 && this.shotTimer <= -1 && this.sweepTimer <= -1 && this.retreatTimer <= -1 && this.slamTimer <= -1 && this.turnTimer <= -1) {
            // Away from close range the dash branch starts a 5-frame combo (subState 18). At close
            // range it instead starts the leap timer and leaves subState at 0.
            if (distance > 16 || dy > 4) {
                this.retreatTimer = -1;
                this.leapTimer = -1;
                this.shotTimer = -1;
                this.sweepTimer = -1;
                this.turnTimer = -1;
                this.slamTimer = -1;
                if (this.dashTimer <= -1) {
                    this.dashTimer = 5;
                } else if (this.dashTimer > -1) {
                    --this.dashTimer;
                }
                this.subState = 18;
                this.comboIndex = (gfx.roll(50) ? 0 : 1);
                return;
            }
            this.retreatTimer = -1;
            this.shotTimer = -1;
            this.sweepTimer = -1;
            this.dashTimer = -1;
            this.turnTimer = -1;
            this.slamTimer = -1;
            if (this.leapTimer <= -1) {
                this.spawnCount = 0;
                this.leapTimer = 15;
                return;
            }
            if (this.leapTimer > -1) {
                --this.leapTimer;
            }
            return;
        } else if (this.sweepTimer > -1
                && this.leapTimer <= -1
                && this.shotTimer <= -1
                && this.dashTimer <= -1
                && this.retreatTimer <= -1
                && this.slamTimer <= -1
                && this.turnTimer <= -1
                || gfx.overlaps(new short[]{(short) (game.player.state[8] - 5), (short) (game.player.state[9] - 20), (short) (game.player.state[8] + 5), game.player.state[9]}, new short[]{(short) (this.state[8] - this.stats[27] / 2), (short) (this.state[9] - this.stats[28] / 2), (short) (this.state[8] + this.stats[27] / 2), (short) (this.state[9] + this.stats[28] / 2)}) && gfx.roll(this.stats[34]) && this.leapTimer <= -1 && this.shotTimer <= -1 && this.dashTimer <= -1 && this.retreatTimer <= -1 && this.slamTimer <= -1 && this.turnTimer <= -1) {
            this.retreatTimer = -1;
            this.leapTimer = -1;
            this.shotTimer = -1;
            this.dashTimer = -1;
            this.turnTimer = -1;
            this.slamTimer = -1;
            if (this.sweepTimer <= -1) {
                this.sweepTimer = 5;
            } else if (this.sweepTimer > -1) {
                --this.sweepTimer;
            }
            // subState 17 is unmapped in chooseFacing, so the sector is stored directly as the
            // wanted direction.
            this.wantedDirection = this.sectorOf(game.player.state[8], game.player.state[9], 8);
            this.subState = 17;
            return;
        } else if (this.shotTimer > -1
                && this.leapTimer <= -1
                && this.sweepTimer <= -1
                && this.dashTimer <= -1
                && this.retreatTimer <= -1
                && this.slamTimer <= -1
                && this.turnTimer <= -1
                || gfx.overlaps(new short[]{(short) (game.player.state[8] - 5), (short) (game.player.state[9] - 20), (short) (game.player.state[8] + 5), game.player.state[9]}, new short[]{(short) (this.state[8] - this.stats[29] / 2), (short) (this.state[9] - this.stats[30] / 2), (short) (this.state[8] + this.stats[29] / 2), (short) (this.state[9] + this.stats[30] / 2)}) && gfx.roll(this.stats[35]) && this.leapTimer <= -1 && this.dashTimer <= -1 && this.retreatTimer <= -1 && this.slamTimer <= -1 && this.sweepTimer <= -1 && this.turnTimer <= -1) {
            // At close range the shot branch gives way to the same short combo as the retreat
            // branch.
            if (distance <= 16 && dy <= 4) {
                this.retreatTimer = -1;
                this.leapTimer = -1;
                this.shotTimer = -1;
                this.sweepTimer = -1;
                this.turnTimer = -1;
                this.slamTimer = -1;
                if (this.dashTimer <= -1) {
                    this.dashTimer = 1;
                } else if (this.dashTimer > -1) {
                    --this.dashTimer;
                }
                this.subState = 18;
                this.comboIndex = (gfx.roll(50) ? 0 : 1);
                return;
            }
            this.retreatTimer = -1;
            this.leapTimer = -1;
            this.dashTimer = -1;
            this.sweepTimer = -1;
            this.turnTimer = -1;
            this.slamTimer = -1;
            if (this.shotTimer <= -1) {
                this.shotTimer = 15;
            } else if (this.shotTimer > -1) {
                --this.shotTimer;
            }
            // With the timer counting 15 down to 0, the sector is refreshed only while it is above
            // 2, so the last three frames keep it.
            if (this.shotTimer > 2) {
                this.lastSector = this.sectorOf(game.player.state[8], game.player.state[9], 8);
            }
            // Retreat codes 9–16 follow the same sector order as 1–8, so lastSector s also becomes
            // wanted direction s.
            switch (this.lastSector) {
                case 0: {
                    this.subState = 11;
                    break;
                }
                case 1: {
                    this.subState = 12;
                    break;
                }
                case 2: {
                    this.subState = 9;
                    break;
                }
                case 3: {
                    this.subState = 10;
                    break;
                }
                case 4: {
                    this.subState = 13;
                    break;
                }
                case 5: {
                    this.subState = 14;
                    break;
                }
                case 6: {
                    this.subState = 15;
                    break;
                }
                case 7: {
                    this.subState = 16;
                    break;
                }
            }
            return;
        } else if (this.slamTimer > -1
                && this.leapTimer <= -1
                && this.shotTimer <= -1
                && this.dashTimer <= -1
                && this.retreatTimer <= -1
                && this.sweepTimer <= -1
                && this.turnTimer <= -1
                || gfx.overlaps(new short[]{(short) (game.player.state[8] - 5), (short) (game.player.state[9] - 20), (short) (game.player.state[8] + 5), game.player.state[9]}, new short[]{(short) (this.state[8] - this.stats[31] / 2), (short) (this.state[9] - this.stats[32] / 2), (short) (this.state[8] + this.stats[31] / 2), (short) (this.state[9] + this.stats[32] / 2)}) && gfx.roll(this.stats[38]) && this.leapTimer <= -1 && this.shotTimer <= -1 && this.dashTimer <= -1 && this.retreatTimer <= -1 && this.sweepTimer <= -1 && this.turnTimer <= -1) {
            this.retreatTimer = -1;
            this.leapTimer = -1;
            this.shotTimer = -1;
            this.dashTimer = -1;
            this.turnTimer = -1;
            this.sweepTimer = -1;
            if (this.slamTimer <= -1) {
                this.slamTimer = 5;
            } else if (this.slamTimer > -1) {
                --this.slamTimer;
            }
            // Like sweep, slam stores the sector directly as the wanted direction and uses
            // subState 19.
            this.wantedDirection = this.sectorOf(game.player.state[8], game.player.state[9], 8);
            this.subState = 19;
            return;
        } else {
            // When no branch fires, a distant player starts a short turn timer with subState 0; a
            // close one starts the leap timer, also with subState 0.
            if (distance > 16 || dy > 4) {
                this.retreatTimer = -1;
                this.leapTimer = -1;
                this.shotTimer = -1;
                this.dashTimer = -1;
                this.slamTimer = -1;
                this.sweepTimer = -1;
                if (this.turnTimer <= -1) {
                    this.turnTimer = 2;
                } else if (this.turnTimer > -1) {
                    --this.turnTimer;
                }
                this.subState = 0;
                return;
            }
            this.retreatTimer = -1;
            this.shotTimer = -1;
            this.sweepTimer = -1;
            this.dashTimer = -1;
            this.turnTimer = -1;
            this.slamTimer = -1;
            if (this.leapTimer <= -1) {
                this.spawnCount = 0;
                this.leapTimer = 15;
                return;
            }
            if (this.leapTimer > -1) {
                --this.leapTimer;
            }
        }
    }

    /**
     * Records the old state, restarts the tick counter and animation, and applies the wanted
     * direction. Leaving wander (state 1) resets the combo. The step size used by every move call
     * is cached in stats[2] last, after the new animation has been chosen.
     */
    public final void setState(final short action) {
if (stageKeyA != Guard.techPattern[18])
            return;
        this.previousState = this.state[3];
        this.state[3] = action;
        this.stateTicks = 0;
        this.resetAnimation();
        this.applyDirection();
        switch (this.previousState) {
            case 1: {
                this.comboIndex = 0;
                break;
            }
        }
        this.updateAnimation();
        this.stats[2] = (short) this.getStepSize();
    }

    /**
     * On striking active frames, every other actor listed in game.activeIds that is alive,
     * targetable, attackable and overlapping the hitbox gets the same facing as this enemy. It is
     * turned by directionBetween, put into state 13 + getDamage() (damage 2 gives fall state 15)
     * and hit with no extra damage.
     */
    public final void throwNearby() {
if (stageKeyB != Guard.techPattern[19])
            return;
        if (this.isActive() && this.isStriking()) {
            for (int i = 0; i < game.activeCount; ++i) {
                final Actor other = game.actors[game.activeIds[i]];
                if (other != null && other != this && this.canAttack(other) && other.isAlive() && other.canBeTargeted()
                        && gfx.overlaps(this.getHitbox(), other.getBodyBox())) {
                    other.wantedDirection = this.directionBetween(other.state[8], this.state[8]);
                    other.wantedFacing = this.state[15];
                    other.setState((short) (13 + this.getDamage()));
                    other.takeHit(this, 0);
                }
            }
            this.notifyNearby();
        }
    }

    /**
     * Second pass over game.nearbyIds: overlapping, attackable, targetable actors take the hit but
     * keep their current state.
     */
    private void notifyNearby() {
if (stageKeyB != Guard.techPattern[19])
            return;
        for (int i = 0; i < game.nearbyCount; ++i) {
            final Actor other = game.actors[game.nearbyIds[i]];
            if (other != null && this.canAttack(other) && other.canBeTargeted()
                    && gfx.overlaps(this.getHitbox(), other.getBodyBox())) {
                other.takeHit(this, 0);
            }
        }
    }

    /**
     * A landed grab turns the player with directionBetween, gives the player the facing opposite
     * this enemy's, puts the player into state 23 + getDamage(), applies the hit and marks the
     * enemy as grabbing.
     */
    public final void throwPlayer() {
if (stageKeyA != Guard.techPattern[18])
            return;
        if (this.isActive() && this.isStriking()) {
            if (game.player != null && game.player.canBeTargeted() && this.canAttack(game.player)
                    && gfx.overlaps(this.getHitbox(), game.player.getBodyBox())) {
                game.player.wantedDirection = this.directionBetween(game.player.state[8], this.state[8]);
                game.player.wantedFacing = this.oppositeSide(this.state[15]);
                game.player.setState((short) (23 + this.getDamage()));
                game.player.takeHit(this, 0);
                this.grabbed = true;
            }
            this.notifyNearby();
        }
    }

    /**
     * Hits are ignored once the death flag 4096 is set; every other call returns true. The first
     * hit also ends any patrol, so update switches to combat on the next frame.
     */
    public final boolean takeHit(final Actor attacker, final int extra) {
if (stageKeyA != Guard.techPattern[18])
            return false;
        if (this.hasFlag(4096)) {
            return false;
        }
        if (this.stats[42] == 0) {
            this.stats[42] = 1;
        }
        // Health loses the attacker's damage plus extra; at zero or below, the drop in
        // stats[44]/[45] is rolled and the enemy enters dying state 12 with flag 8192.
        this.stats[4] -= attacker.stats[8] + extra;
        if (this.stats[4] <= 0) {
            if (gfx.roll(this.stats[45])) {
                final Actor drop = game.getActor(this.stats[44]);
                if (drop instanceof Item) {
                    ((Item) game.instantiate(drop, false)).placeAt(this.state[8], this.state[9]);
                }
            }
            this.setState((short) 12);
            this.setFlag(8192);
        }
        // Stagger gauge example: with max 30 and attacker damage 12, hits a few frames apart go
        // 30→18→6→-6 and trigger the fall state 15. A gap of 11 frames refills the gauge first.
        // Death takes priority over the fall.
        if (this.framesSinceHit > 10) {
            this.stats[20] = this.stats[19];
        }
        this.framesSinceHit = 0;
        this.stats[20] -= attacker.stats[8];
        if (this.stats[20] <= 0 && this.state[3] != 12) {
            this.setState((short) 15);
        }
        return true;
    }

    /**
     * Gives the sector of point (x, y) as seen from this enemy's position.
     */
    public final short sectorOf(final int x, final int y, final int sectors) {
if (stageKeyB != Guard.techPattern[19])
            return 0;
        return sectorFromDelta(x - this.state[8], y - this.state[9], sectors);
    }

    /**
     * Delegates to Actor.oppositeDirection; only decideState's leap branch uses it.
     */
    public final byte sectorOfAngle(final int sector) {
if (stageKeyA != Guard.techPattern[18])
            return 0;
        return Actor.oppositeDirection(sector);
    }

    // Maps the angle of (dx, dy) to one of eight direction sectors.
    public static final short sectorFromDelta(final int dx, final int dy, final int sectors) {
if (stageKeyB != Guard.techPattern[19])
            return 0;
        // gfx.angle's value is split into 32-wide bands from 16 to 240, in sector order 7, 3, 6,
        // 0, 4, 2, 5. An angle of 60 gives sector 3; anything at most 16 or above 240 gives sector
        // 1. Only 8 sectors are supported; any other count returns -1.
        final int angle = gfx.angle(dx, dy);
        switch (sectors) {
            case 8: {
                if (16 < angle && angle <= 48) {
                    return 7;
                }
                if (48 < angle && angle <= 80) {
                    return 3;
                }
                if (80 < angle && angle <= 112) {
                    return 6;
                }
                if (112 < angle && angle <= 144) {
                    return 0;
                }
                if (144 < angle && angle <= 176) {
                    return 4;
                }
                if (176 < angle && angle <= 208) {
                    return 2;
                }
                if (208 < angle && angle <= 240) {
                    return 5;
                }
                return 1;
            }
            default: {
                return -1;
            }
        }
    }
}
