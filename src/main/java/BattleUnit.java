/*
 * A player-controlled fighter that reads key input each tick and turns it into an action code. It
 * then runs a handler for its current state (state[3]), which moves, attacks or switches state.
 * update() calls selectAction and updateFacing, does combo and bonus bookkeeping, then dispatches
 * on state[3]. While a parent Item is attached, the frame queries and drawing read the parent's
 * frame set at state[7] plus parent.frameOffset(); without one they defer to Actor. Hits go
 * through attackNearby and attackCrowd, which lower target health and raise the shared combo
 * counter and score.
 */
import javax.microedition.lcdui.Graphics;

public final class BattleUnit extends Actor
{
  /**
   * Set by updateFacing when the input points opposite to the current direction; walk and run drop
   * to idle while it is set.
   */
  private boolean blocked = false;

  /**
   * Rebuilt by selectAction at the start of every update: 0 means no input, 1 to 8 come from plain
   * keys, 9 and up come from completed key-sequence rules. Every state handler reads it.
   */
  private int actionIndex;

  /**
   * Position in the three-step ground combo (0 to 2). The attack state is always 5 + comboStep,
   * and setState keeps the two in line.
   */
  private int comboStep = 0;

  /**
   * Indexed by state[3]; element 0 of the row is passed to setBaseState. A state whose row is
   * empty must not reach updateAnimation, because it reads element 0. State 100 lies past the 37
   * rows and is handled separately.
   */
  public static final short[][] stateFrames;
  /**
   * When non-null, every frame query and the drawing use the parent's frame set and offset instead
   * of this unit's own.
   */
  public Item parent;
  /**
   * Combo counter kept in units of 20: frameCounter / 20 is the hit count. Each hit adds 20 and
   * rounds down to a multiple of 20, and each update adds 1. When the remainder reaches 19, the
   * count is recorded and cleared, so a combo lapses 19 ticks after the last hit.
   */
  public int frameCounter = 0;

  /**
   * Static, so all instances share one score; resetStats clears it.
   */
  public static int score = 0;
  /**
   * Number of 40000-point thresholds already paid out; the next threshold is 40000 * (bonusStage +
   * 1).
   */
  public static int bonusStage = 0;
  /**
   * -1 means off. States 20, 33 and 34 set it to 40, and update lowers it by one per tick until it
   * passes back to -1. While it is above 0 the unit can't be targeted, and it is drawn only on
   * even values.
   */
  public static int invincibleTimer = -1;

  /**
   * Set when a hit lands and cleared on entry to most states. While it is set, update holds
   * animState[1], and updateAttack uses it to chain the next combo step.
   */
  public boolean attacking = false;
  /**
   * Counts the ticks spent in an attack with action 18. Each chained combo step consumes one, and
   * entering states 5 to 7 clears it.
   */
  public int chargeTicks = 0;

  static
  {
    stateFrames = new short[][] {
      { 0 }, { 1 }, { 2 }, { 3 }, { 5 }, { 6 }, { 8 }, { 9 }, { 10 }, { 12 }, 
      { 10 }, { 14 }, { 13 }, { 15 }, new short[0], new short[0], new short[0], new short[0], new short[0], { 16 }, 
      { 20 }, { 21 }, { 19 }, { 17 }, new short[0], new short[0], new short[0], { 18 }, new short[0], new short[0], 
      new short[0], new short[0], new short[0], { 22 }, { 23 }, new short[0], { 20 } };
  }

  /**
   * Returns true only when the parent's frame set marks the frame at the offset index and
   * animState[0] as active and the sub-frame counter animState[1] is 0. As a result it holds for
   * one tick per frame, not for every tick the frame is shown.
   */
  public final boolean isActive()
  {
    if (keyC != CheckTable.values[16]) {
      return false;
    }
    if (parent == null) {
      return super.isActive();
    }

    Frame frames = Actor.frameSets[this.parent.state[6]];
    boolean active = frames.isActiveAt(this.state[7] + this.parent.frameOffset(), this.animState[0]); 
    if ((this.animState[1] == 0) && (active)) {
      return true;
    }
    return false;
  }

  /**
   * Same test as isActive, but uses the frame's hit level; level 0 means the frame deals no hit.
   */
  public final boolean isStriking()
  {
    if (keyC != CheckTable.values[16]) {
      return false;
    }
    if (this.parent == null) {
      return super.isStriking();
    }

    Frame frames = Actor.frameSets[this.parent.state[6]];
    int hitLevel = frames.hitLevelAt(this.state[7] + this.parent.frameOffset(), this.animState[0]);
    if ((this.animState[1] == 0) && (hitLevel != 0)) {
      return true;
    }
    return false;
  }

  public final int getHeightAt()
  {
    if (keyA != CheckTable.values[14]) {
      return 0;
    }
    if (this.parent == null) {
      return super.getHeightAt();
    }

    Frame frames = Actor.frameSets[this.parent.state[6]];

    return frames.heightAt(this.state[7] + this.parent.frameOffset(), this.animState[0]);
  }

  /**
   * Takes box kind 2 of the current frame and mirrors it when the facing state[15] is 1, then
   * shifts it to the world position (state[8], state[9]).
   */
  public final short[] getHitbox() {
    if (keyD != CheckTable.values[17]) {
      return null;
    }
    if (this.parent == null) {
      return super.getHitbox();
    }
    Frame frames = Actor.frameSets[this.parent.state[6]];

    short[] coords = frames.boxAt((byte) 2, this.state[7] + this.parent.frameOffset(), this.animState[0]);
    // The test passes unless coords[0] and coords[2] are both 0. Example: x0 = -30 and x2 = -10
    // give temp = 40, so the box becomes 10 to 30, mirrored about the origin.
    if (((coords[0] != 0) || (coords[0] != coords[2])) && (this.state[15] == 1))
    {
      short temp = (short)(coords[0] + coords[2]);
      if (temp < 0)
        temp = (short)-temp;
      coords[0] += temp;
      coords[2] += temp;
    }

    GfxUtil.offsetBox(coords, this.state[8], this.state[9]);
    return coords;
  }

  public final void advanceAnimation()
  {
    if (keyB != CheckTable.values[15]) {
      return;
    }
    if (this.parent == null) {
      super.advanceAnimation();
      return;
    }

    // A frame-set id of 0 or less, or a negative frame index, leaves the animation where it is.
    short id = this.parent.state[6];
    short offset = (short)(this.state[7] + this.parent.frameOffset());
    if ((id <= 0) || (offset < 0)) {
      return;
    }

    Frame frames = Actor.frameSets[id];
    if (frames == null) {
      return;
    }

    frames.advance(offset, this.animState);
  }

  public final int getStepSize()
  {
    if (keyA != CheckTable.values[14]) {
      return 0;
    }
    if (this.parent == null) {
      return super.getStepSize();
    }

    Frame frames = Actor.frameSets[this.parent.state[6]];

    return frames.speedAt(this.state[7] + this.parent.frameOffset()); 
  }

  /**
   * The attack type chosen here becomes the victim's state as 13 + type in attackNearby.
   */
  public final int getDamage()
  {
    if (keyD != CheckTable.values[17]) {
      return 0;
    }
    if (this.parent == null) {
      return Actor.frameSets[this.state[6]].attackTypeAt(this.state[7], this.animState[0]); 
    }

    Frame frames = Actor.frameSets[this.parent.state[6]];

    return frames.attackTypeAt(this.state[7] + this.parent.frameOffset(), this.animState[0]); 
  }

  /**
   * Rebuilds the 21-entry stats array from the state row and clears the shared score, bonus and
   * invincibility. stats[4] is current health and starts equal to stats[5], which death restores
   * it from. stats[8] is the attack value that takeHit subtracts. stats[20] is the life count, and
   * stats[6] is the pool that spin and fly spend from.
   */
  public final void resetStats()
  {
    if (keyD != CheckTable.values[17]) {
      return;
    }
    bonusStage = 0;
    this.stats = new short[21];
    this.wantedDirection = this.state[14];
    this.wantedFacing = this.state[15];
    this.stats[8] = this.state[21];
    this.stats[5] = this.state[20];
    this.stats[4] = this.stats[5];
    this.stats[6] = 0;
    this.stats[7] = this.state[20];
    this.stats[20] = this.state[22]; 
    score = 0;
    invincibleTimer = -1;
  }

  public final void updateAnimation() {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    // State 100 is past the end of stateFrames, so it uses base state 1.
    if (this.state[3] == 100)
    {
      super.setBaseState((short)1);
      return;
    }
    super.setBaseState(stateFrames[this.state[3]][0]);
  }

  public final boolean update()
  {
    if (keyB != CheckTable.values[15]) {
      return false;
    }
    // Input must be read first because every handler below branches on actionIndex and the
    // direction that updateFacing sets.
    selectAction();
    updateFacing();

    // The counter doesn't advance in the bonus state 20, so a combo can't lapse while that state
    // plays.
    if (this.state[3] != 20) {
      this.frameCounter += 1;
    }
    if (this.frameCounter % 20 == 19) {
      if (this.frameCounter / 20 > GameState.bestCombo)
        GameState.bestCombo = this.frameCounter / 20;
      this.frameCounter = 0;
    }

    // Example: at bonusStage 0 the threshold is 40000. Once the current animation ends, the unit
    // gains a life and enters state 20, and the next threshold becomes 80000. Returning early
    // skips the state handler for that tick.
    if (score >= 40000 * (bonusStage + 1)) {
      if (isAnimationDone()) {
        this.stats[20] += 1;
        bonusStage += 1;
        setState((short)20);
        GameState.showPopup(1, ":1", 2031360, 16711680);
        return false;
      }
    }

    if (isActive()) {
      handleActiveFrame();
    }

    if (invincibleTimer >= 0) {
      invincibleTimer--;
    }

    // Action 22 comes only from the two long key sequences (rules 14 and 15) and always switches
    // to the power-up state 36.
    if (this.actionIndex == 22) {
      setState((short)36);
      return false;
    }

    switch (this.state[3])
    {
    case 0:
      updateIdle();
      break;
    case 1:
      updateWalk();
      break;
    case 2:
      updateRun();
      break;
    case 3:
      updateJump();
      break;
    case 4:
      updateRunJump();
      break;
    case 5:
    case 6:
    case 7:
      updateAttack();
      break;
    case 8:
      updateJumpAttack();
      break;
    case 9:
      updateRunAttack();
      break;
    case 10:
      updateRunJumpAttack();
      break;
    case 11:
      updateHpSkill();
      break;
    case 12:
      updateSpin();
      break;
    case 13:
      updateFly();
      break;
    case 19:
      updateMount();
      break;
    case 20:
      updateInvincible();
      break;
    case 21:
      updateRest();
      break;
    case 22:
      updateGetUp();
      break;
    case 23:
      updateHurt();
      break;
    case 27:
      updateKnockdown();
      break;
    case 33:
    case 34:
      updateDeath();
      break;
    case 36:
      updatePowerUp();
      break;
    case 100:
      updateSeek();
      break;
    }

    // A landed hit keeps attacking set, which freezes the sub-frame counter until the next state
    // change clears it.
    if (isActive()) {
      if (!this.attacking)
        this.animState[1] += getFrameStep();
    }
    return false;
  }

  /**
   * From idle, actions 1 to 8 start a walk, 9 to 16 a run and 17 a jump, while 19 to 21 start the
   * skill states 11 to 13. Forty ticks without input start the rest state 21.
   */
  public final void updateIdle() {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    switch (this.actionIndex)
    {
    case 0:
      this.stateTicks += 1;
      if (this.stateTicks > 40) {
        setState((short)21);
        return;
      }
      break;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      // setState itself resets the animation and applies the direction, so both branches end in
      // the same walk state.
      if (this.state[14] != this.wantedDirection) {
        resetAnimation();
        applyDirection();
        setState((short)1);
        return;
      }

      setState((short)1);
      return;
    case 17:
      setState((short)3);
      return;
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
      setState((short)2);
      return;
    // Action 18 first tries to mount the first listed item that accepts this unit; only if none
    // does is it a plain attack (state 5).
    case 18:
      boolean captured = false;
      for (int i = 0; i < GameState.itemCount; i++) {
        Item target = (Item)GameState.getActor(GameState.itemIds[i]);
        if ((target != null) && 
          (target.canMount(this))) {
          target.attach(GameState.stage);
          captured = true;
          break;
        }

      }

      if (!captured)
        setState((short)5);
      else
        setState((short)19);
      return;
    case 19:
      setState((short)11);
      return;
    case 20:
      setState((short)12);
      return;
    case 21:
      setState((short)13);
    }
  }

  public final void updateWalk()
  {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    // Movement uses the step size that setState cached in stats[2], in the current direction
    // state[14].
    if (this.blocked) {
      setState((short)0);
      return;
    }

    switch (this.actionIndex)
    {
    case 0:
      setState((short)0);
      return;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      if (this.state[14] != this.wantedDirection) {
        resetAnimation();
        applyDirection();
      }
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 17:
      setState((short)3);
      return;
    case 18:
      setState((short)5);
      return;
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
      // Run actions while walking keep the walk state without moving this tick.
      return;
    case 19:
      setState((short)11);
      return;
    case 20:
      setState((short)12);
      return;
    case 21:
      setState((short)13);
    }
  }

  public final void updateRun()
  {
    if (keyA != CheckTable.values[14]) {
      return;
    }
    if (this.blocked) {
      setState((short)0);
      return;
    }

    switch (this.actionIndex)
    {
    // Without input the run coasts: from 0, stateTicks goes -1, -2 and so on, and at -6 the unit
    // returns to idle after still moving that tick. Renewed input does not reset the count; only a
    // positive value or setState does.
    case 0:
      if (this.stateTicks > 0)
        this.stateTicks = -1;
      else
        this.stateTicks -= 1;
      if (this.stateTicks < -5)
        setState((short)0);
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      if (this.state[14] != this.wantedDirection) {
        resetAnimation();
        applyDirection();
      }
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
      if (this.state[14] != this.wantedDirection) {
        resetAnimation();
        applyDirection();
      }
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 17:
      setState((short)4);
      return;
    // Turns toward the current facing before the run attack (state 9), so the attack goes the way
    // the unit faces.
    case 18:
      this.wantedDirection = directionForFacing(this.state[15]);
      applyDirection();
      setState((short)9);
      return;
    case 19:
      setState((short)11);
      return;
    case 20:
      setState((short)12);
      return;
    case 21:
      setState((short)13);
    }
  }

  /**
   * The jump ends in idle, walk or run, depending on the held action, once its animation is done.
   * A directional action can still turn and move the unit in the air.
   */
  public final void updateJump()
  {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    switch (this.actionIndex)
    {
    case 0:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      if (isAnimationDone())
        setState((short)1);
      if (this.state[14] != this.wantedDirection) {
        resetAnimation();
        applyDirection();
      }
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 17:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
      if (isAnimationDone())
        setState((short)2);
      if (this.state[14] != this.wantedDirection) {
        resetAnimation();
        applyDirection();
      }
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 19:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 20:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 21:
      if (isAnimationDone())
        setState((short)0); 
      break;
    // Action 18 becomes a jump attack (state 8) only on a tick with an active frame.
    case 18:
      if (isActive()) {
        this.wantedDirection = directionForFacing(this.state[15]);
        applyDirection();
        setState((short)8);
      }
      break;
    }
  }

  public final void updateRunJump()
  {
    if (keyB != CheckTable.values[15]) {
      return;
    }
    switch (this.actionIndex)
    {
    case 0:
      if (isAnimationDone())
        setState((short)0);
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      if (isAnimationDone())
        setState((short)2);
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 17:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
      if (isAnimationDone())
        setState((short)2);
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 19:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 20:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 21:
      if (isAnimationDone())
        setState((short)0); 
      break;
    case 18:
      if (isActive()) {
        this.wantedDirection = directionForFacing(this.state[15]);
        applyDirection();
        setState((short)10);
      }
      break;
    }
  }

  /**
   * On active frames, a mounted unit whose parent has stats[13] of 0 or more pushes the parent
   * toward its hitbox, at the hitbox's left edge and its own y, with the vertical gap between
   * them. Otherwise it hits actors near it. Either way it then turns to face its facing direction.
   */
  public final void updateAttack()
  {
    if (keyC != CheckTable.values[16]) {
      return;
    }

    if (isActive())
    {
      if ((this.parent != null) && (this.parent.stats[13] >= 0))
      {
        if ((this.parent != null) && (isStriking()))
        {
          short bx = getHitbox()[0]; short by = getHitbox()[1];
          this.parent.pushTo(this.state[15] == 1, bx, 
            this.state[9], Math.abs(by - this.state[9]));
        }
      }
      else
      {
        attackNearby();
      }

      this.wantedDirection = directionForFacing(this.state[15]);
      applyDirection();
    }

    switch (this.actionIndex)
    {
    // With no input, a finished step chains to the next one only if a hit landed and a charge tick
    // is left. Example: in state 5 with chargeTicks 1, comboStep becomes 1 and the state becomes
    // 6. After the third step (comboStep over 2) the combo ends in idle.
    case 0:
      if (isAnimationDone()) {
        if ((this.attacking) && (this.chargeTicks > 0)) {
          this.chargeTicks -= 1;
          this.comboStep += 1;
          if (this.comboStep > 2) {
            this.comboStep = 0;
            this.attacking = false;
            setState((short)0);
            return;
          }
          setState((short)(5 + this.comboStep));
          return;
        }
        this.attacking = false;

        setState((short)0);
        return;
      }break;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      if (isAnimationDone())
        setState((short)1);
      if (this.state[14] != this.wantedDirection) {
        resetAnimation();
        applyDirection();
        return;
      }break;
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
      if (isAnimationDone())
        setState((short)2);
      if (this.state[14] != this.wantedDirection) {
        resetAnimation();
        applyDirection();
        return;
      }
      break;
    case 17:
      setState((short)3);
      return;
    // Holding action 18 adds one charge per tick. When the step ends it advances the combo if a
    // hit landed; otherwise it restarts from step 0, and after step 2 it wraps to state 5.
    case 18:
      this.chargeTicks += 1;
      if (isAnimationDone()) {
        if ((this.attacking) && (this.chargeTicks > 0)) {
          this.chargeTicks -= 1;
          this.comboStep += 1;
        } else {
          this.attacking = false;
          this.comboStep = 0;
        }
        if (this.comboStep > 2) {
          this.comboStep = 0;
          setState((short)(5 + this.comboStep));
          return;
        }
        setState((short)(5 + this.comboStep));
        return;
      }break;
    case 19:
      setState((short)11);
      return;
    case 20:
      setState((short)12);
      return;
    case 21:
      setState((short)13);
    }
  }

  /**
   * Applies the same parent push or nearby attack as updateAttack, then lands in idle, walk or run
   * once the animation ends.
   */
  public final void updateJumpAttack()
  {
    if (keyB != CheckTable.values[15]) {
      return;
    }
    if ((this.parent != null) && (this.parent.stats[13] >= 0))
    {
      if ((isActive()) && 
        (isStriking()) && 
        (this.parent != null) && 
        (isStriking())) {
        short bx = getHitbox()[0]; short by = getHitbox()[1];
        this.parent.pushTo(this.state[15] == 1, bx, 
          this.state[9], Math.abs(by - this.state[9]));
      }
    }
    else
    {
      attackNearby();
    }
    switch (this.actionIndex)
    {
    case 0:
      if (isAnimationDone()) {
        setState((short)0);
        return;
      }break;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      if (isAnimationDone()) {
        setState((short)1);
        return;
      }break;
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
      if (isAnimationDone()) {
        setState((short)2);
        return;
      }break;
    case 17:
      if (isAnimationDone()) {
        setState((short)0);
        return;
      }break;
    case 18:
      if (isAnimationDone()) {
        setState((short)0);
        return;
      }break;
    case 19:
      if (isAnimationDone()) {
        setState((short)0);
        return;
      }break;
    case 20:
      if (isAnimationDone()) {
        setState((short)0);
        return;
      }break;
    case 21:
      if (isAnimationDone()) {
        setState((short)0);
        return;
      }break;
    }
  }

  /**
   * Hits nearby actors on every active striking frame while moving at the cached step size.
   */
  public final void updateRunAttack()
  {
    if (keyD != CheckTable.values[17]) {
      return;
    }
    attackNearby();

    switch (this.actionIndex)
    {
    case 0:
      if (isAnimationDone())
        setState((short)0);
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      if (isAnimationDone())
        setState((short)2);
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 17:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
      if (isAnimationDone())
        setState((short)2);
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 19:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 20:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 21:
      if (isAnimationDone())
        setState((short)0); 
      break;
    case 18:
      if (isAnimationDone()) {
        setState((short)0);
        return;
      }break;
    }
  }

  public final void updateRunJumpAttack()
  {
    if (keyD != CheckTable.values[17]) {
      return;
    }
    if ((this.parent != null) && (this.parent.stats[13] >= 0))
    {
      if ((isActive()) && 
        (isStriking()) && 
        (this.parent != null) && 
        (isStriking())) {
        short bx = getHitbox()[0]; short by = getHitbox()[1];
        this.parent.pushTo(this.state[15] == 1, bx, 
          this.state[9], Math.abs(by - this.state[9]));
      }
    }
    else
    {
      attackNearby();
    }

    switch (this.actionIndex)
    {
    case 0:
      if (isAnimationDone())
        setState((short)0);
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      if (isAnimationDone())
        setState((short)2);
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 17:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
      if (isAnimationDone())
        setState((short)2);
      move(this.state[14], this.stats[2], this.stats[2]);
      return;
    case 19:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 20:
      if (isAnimationDone())
        setState((short)0);
      break;
    case 21:
      if (isAnimationDone())
        setState((short)0); 
      break;
    case 18:
      if (isAnimationDone()) {
        setState((short)0);
        return;
      }break;
    }
  }

  /**
   * Costs 100 health once, on the first tick; with less than 100 the skill is cancelled to idle at
   * no cost. Example: 150 health leaves 50, while 99 returns to idle with health still 99.
   */
  public final void updateHpSkill()
  {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    this.stateTicks += 1;
    if ((this.stateTicks == 1) && (this.stats[4] - 100 < 0)) {
      setState((short)0);
      return;
    }

    if (this.stateTicks == 1) {
      this.stats[4] -= 100;
      if (this.parent != null) {
        this.parent.onRiderHit();
      }
    }

    attackNearby();

    if (isAnimationDone())
      setState((short)0);
  }

  /**
   * Costs a third of stats[7] from stats[6] on the first tick, or cancels if that would go below
   * 0. Example: stats[7] = 300 costs 100, so a pool of 90 cancels.
   */
  public final void updateSpin()
  {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    this.stateTicks += 1;
    if ((this.stateTicks == 1) && (this.stats[6] - this.stats[7] / 3 < 0)) {
      setState((short)0);
      return;
    }

    if (this.stateTicks == 1) {
      this.stats[6] -= this.stats[7] / 3;
    }

    attackNearby();

    if (isAnimationDone()) {
      setState((short)0);
    }
    move(this.state[14], this.stats[2], this.stats[2]);
  }

  public final void updateFly()
  {
    if (keyB != CheckTable.values[15]) {
      return;
    }
    this.stateTicks += 1;
    if ((this.stateTicks == 1) && (this.stats[6] - this.stats[7] / 3 < 0)) {
      setState((short)0);
      return;
    }

    if (this.stateTicks == 1) {
      this.stats[6] -= this.stats[7] / 3;
    }

    attackNearby();

    if (isAnimationDone()) {
      setState((short)0);
    }
    move(this.state[14], this.stats[2], this.stats[2]);
  }

  public final void updateMount()
  {
    if (keyB != CheckTable.values[15]) {
      return;
    }
    if (isAnimationDone())
      setState((short)0);
  }

  public final void updateInvincible()
  {
    if (keyB != CheckTable.values[15]) {
      return;
    }
    attackNearby();

    if (isAnimationDone()) {
      setState((short)0);
    }
  }

  /**
   * If invincibility from the fall is still running when the get-up ends, the unit enters state
   * 20, which restarts the timer at 40.
   */
  public final void updateGetUp()
  {
    if (keyB != CheckTable.values[15]) {
      return;
    }
    if (isAnimationDone()) {
      if (invincibleTimer > 0)
        setState((short)20);
      else {
        setState((short)0);
      }
    }
    move(this.state[14], this.stats[2], this.stats[2]);
  }

  public final void updateRest()
  {
    if (keyD != CheckTable.values[17]) {
      return;
    }
    if (isAnimationDone()) {
      setState((short)0);
    }
    // Any input ends the rest at once.
    if (this.actionIndex > 0)
      setState((short)0);
  }

  public final void updateHurt()
  {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    if (isAnimationDone()) {
      setState((short)0);
    }
    move(this.state[14], this.stats[2], this.stats[2]);
  }

  public final void updateKnockdown()
  {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    if (isAnimationDone()) {
      setState((short)22);
    }
    move(this.state[14], this.stats[2], this.stats[2]);
  }

  /**
   * Each finished death animation costs one life. With lives left, health is restored to stats[5]
   * and the unit gets up (state 22). At 0, flag 4096 is set and flags 16 and 8 are cleared, which
   * makes canBeTargeted false and stops the shadow and health bar from being drawn.
   */
  public final void updateDeath()
  {
    if (keyD != CheckTable.values[17]) {
      return;
    }

    if (isAnimationDone()) {
      this.stats[20] -= 1;

      if (this.stats[20] <= 0) {
        setFlag(4096);
        clearFlag(16);
        clearFlag(8);
      } else {
        this.stats[4] = this.stats[5];
        setState((short)22);
      }
    }
    move(this.state[14], this.stats[2], this.stats[2]);
  }

  /**
   * Runs every tick of the power-up: the attack value becomes state[21] + 5000 and the life count
   * becomes 10. The short cast wraps if state[21] is above 27767.
   */
  public final void updatePowerUp()
  {
    if (keyA != CheckTable.values[14]) {
      return;
    }
    this.stats[8] = (short)(this.state[21] + 5000);
    this.stats[20] = 10;

    attackNearby();

    if (isAnimationDone())
      setState((short)0);
  }

  public final void updateSeek()
  {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    moveToTarget();
  }

  /**
   * Walks one axis at a time toward (targetX, targetY): x is settled first (1 toward higher x, 0
   * toward lower), then y (3 toward higher, 2 toward lower). At the target, 1 is the default.
   */
  public final void moveToTarget()
  {
    if (keyA != CheckTable.values[14]) {
      return;
    }
    int direction = 1;

    if (this.state[8] < this.targetX)
      direction = 1;
    else if (this.state[8] > this.targetX)
      direction = 0;
    else if (this.state[9] < this.targetY)
      direction = 3;
    else if (this.state[9] > this.targetY) {
      direction = 2;
    }

    if (direction != this.state[14]) {
      setDirection((short)direction);
    }

    // Each move that reports failure counts toward the four-strike limit below.
    if (!move(this.state[14], 0, 0)) {
      this.stuckCount += 1;
    }
    // Snap onto the target once the step has passed it
    switch (this.state[14])
    {
    case 0:
      if (this.stepX < this.targetX)
        this.state[8] = this.targetX;
      break;
    case 1:
      if (this.stepX > this.targetX)
        this.state[8] = this.targetX;
      break;
    case 2:
      if (this.stepY < this.targetY)
        this.state[9] = this.targetY;
      break;
    case 3:
      if (this.stepY > this.targetY) {
        this.state[9] = this.targetY;
      }
    }

    // Seeking ends on arrival or after four failed moves. The unit returns to idle with its saved
    // direction, and if it was flagged 2048 it releases that flag and its slot in
    // Actor.scriptedCount.
    if ((this.stuckCount >= 4) || (
      (this.state[8] == this.targetX) && (this.state[9] == this.targetY))) {
      setState((short)0);
      setDirection(this.savedDirection);
      if (hasFlag(2048)) {
        clearFlag(2048);
        Actor.scriptedCount -= 1;
      }
    }
  }

  /**
   * Draws the body (blinking during invincibility), then the parent and its own render when
   * mounted, then shadow, health bar and status unless the unit is out, and finally the combo
   * counter.
   */
  public final void render(Graphics g, int tx, int ty) {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    if (this.parent == null) {
      Frame frames = getFrames();
      if (frames == null) {
        return;
      }
      if (hasDrawMode(4)) {
        // Visible when the timer is off or on even positive values; at exactly 0 and on odd values
        // the body is skipped, which makes it blink.
        if ((invincibleTimer < 0) || 
          ((invincibleTimer > 0) && (invincibleTimer % 2 == 0))) {
          frames.drawWith(g, this.state[7], this.animState[0], tx, ty, this.state[15] == 1, this.drawOption);
        }
      }
      else if ((invincibleTimer < 0) || 
        ((invincibleTimer > 0) && (invincibleTimer % 2 == 0))) {
        frames.draw(g, this.state[7], this.animState[0], tx, ty, this.state[15] == 1);
      }
    }

    // When mounted, the rider is drawn from the parent's frame set at the offset index, and then
    // the parent draws itself over it.
    if (this.parent != null) {
      if ((invincibleTimer < 0) || 
        ((invincibleTimer > 0) && (invincibleTimer % 2 == 0))) {
        this.parent.getFrames().draw(g, this.state[7] + this.parent.frameOffset(), this.animState[0], 
          tx, ty, this.state[15] == 1);
      }
      this.parent.render(g, tx, ty);
    }

    if (!hasFlag(4096)) {
      drawShadow(g, tx, ty);

      drawHealthBar(g, tx, ty - 50);

      drawStatus(g, tx, ty - 55);
    }

    // Combo counter, blinking for two frames of every twenty
    if ((this.frameCounter < 40) || (
      (this.frameCounter % 20 > 3) && (this.frameCounter % 20 < 6))) {
      return;
    }
    // Resets the clip to a 240 by 320 area so the counter isn't cut by any earlier clip. Anchor 24
    // is TOP plus RIGHT, so the label's right edge sits at x 230.
    g.setClip(0, 0, 240, 320);
    // Above 20 hits the gold digits and label are used.
    if (this.frameCounter / 20 > 20) {
      GfxUtil.drawNumber(g, GameState.comboDigitsGold, new StringBuffer().append("").append(this.frameCounter / 20).toString(), new int[] { 0, 
        180, 80, 30, 17 });

      g.drawImage(GameState.comboLabelGold, 230, 82, 24);
    }
    else {
      GfxUtil.drawNumber(g, GameState.comboDigits, new StringBuffer().append("").append(this.frameCounter / 20).toString(), new int[] { 0, 
        180, 80, 30, 17 });

      g.drawImage(GameState.comboLabel, 230, 82, 24);
    }
  }

  /**
   * Returns null in every case, whether or not the check matches.
   */
  public final byte[][] getCollision()
  {
    if (keyC != CheckTable.values[16]) {
      return null;
    }

      return null;
  }

  public final boolean canBeTargeted()
  {
    if (keyB != CheckTable.values[15]) {
      return false;
    }

    // A health of exactly -1 excludes the unit regardless of its flags.
    if ((this.stats != null) && (this.stats[4] == -1)) {
      return false;
    }

    // Targetable only when flags 16 and 8 are set, flag 4096 is clear, the unit is not in death,
    // bonus, hurt, knockdown, HP-skill or get-up state, and invincibility is 0 or off.
    if ((hasFlag(16)) && (hasFlag(8)) && (!hasFlag(4096)) && 
      (this.state[3] != 33) && (this.state[3] != 20) && (this.state[3] != 34) && 
      (this.state[3] != 23) && (this.state[3] != 27) && (this.state[3] != 11) && 
      (this.state[3] != 22) && (invincibleTimer <= 0)) {
      return true;
    }
    return false;
  }

  public final void updateFacing()
  {
    if (keyB != CheckTable.values[15]) {
      return;
    }
    // Recomputed every tick, so a block lasts only while the opposing input is held.
    this.blocked = false;

    // Actions 3, 5 and 7 (and their run forms 11, 13 and 15) face 0; 4, 6 and 8 (and 12, 14 and
    // 16) face 1. Actions 1, 2, 9 and 10 keep the current facing.
    switch (this.actionIndex)
    {
    case 3:
    case 5:
    case 7:
    case 11:
    case 13:
    case 15:
      this.wantedFacing = 0;
      break;
    case 4:
    case 6:
    case 8:
    case 12:
    case 14:
    case 16:
      this.wantedFacing = 1;
      break;
    }

    // Run actions 9 to 16 give the same directions as walk actions 1 to 8. With no action, the
    // previous wantedDirection is kept.
    switch (this.actionIndex)
    {
    case 1:
    case 9:
      this.wantedDirection = 2;
      break;
    case 2:
    case 10:
      this.wantedDirection = 3;
      break;
    case 3:
    case 11:
      this.wantedDirection = 0;
      break;
    case 4:
    case 12:
      this.wantedDirection = 1;
      break;
    case 5:
    case 13:
      this.wantedDirection = 4;
      break;
    case 6:
    case 14:
      this.wantedDirection = 5;
      break;
    case 7:
    case 15:
      this.wantedDirection = 6;
      break;
    case 8:
    case 16:
      this.wantedDirection = 7;
    }

    // Input pointing opposite to the current direction
    if ((this.wantedDirection == 2) && (this.state[14] == 3)) {
      this.blocked = true;
      return;
    }
    if ((this.wantedDirection == 3) && (this.state[14] == 2)) {
      this.blocked = true;
      return;
    }
    if ((this.wantedDirection == 0) && (this.state[14] == 1)) {
      this.blocked = true;
      return;
    }
    if ((this.wantedDirection == 1) && (this.state[14] == 0)) {
      this.blocked = true;
      return;
    }
    if ((this.wantedDirection == 4) && (this.state[14] == 7)) {
      this.blocked = true;
      return;
    }
    if ((this.wantedDirection == 7) && (this.state[14] == 4)) {
      this.blocked = true;
      return;
    }
    if ((this.wantedDirection == 5) && (this.state[14] == 6)) {
      this.blocked = true;
      return;
    }
    if ((this.wantedDirection == 6) && (this.state[14] == 5))
      this.blocked = true;
  }

  public final void selectAction()
  {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    int ruleIndex = 0;
    this.actionIndex = 0;

    // Pairs of keys are tested before single keys, so a diagonal wins over either of its parts.
    // Each diagonal also has a single key of its own.
    if (((KeyInput.isPressed(65)) && (KeyInput.isPressed(260))) || 
      (KeyInput.isPressed(32)))
      this.actionIndex = 5;
    else if (((KeyInput.isPressed(65)) && (KeyInput.isPressed(1032))) || 
      (KeyInput.isPressed(128)))
      this.actionIndex = 6;
    else if (((KeyInput.isPressed(4098)) && (KeyInput.isPressed(260))) || 
      (KeyInput.isPressed(2048)))
      this.actionIndex = 7;
    else if (((KeyInput.isPressed(4098)) && (KeyInput.isPressed(1032))) || 
      (KeyInput.isPressed(8192)))
      this.actionIndex = 8;
    else if (KeyInput.isPressed(65))
      this.actionIndex = 1;
    else if (KeyInput.isPressed(4098))
      this.actionIndex = 2;
    else if (KeyInput.isPressed(260))
      this.actionIndex = 3;
    else if (KeyInput.isPressed(1032)) {
      this.actionIndex = 4;
    }

    // A completed key sequence overrides the plain input; the higher priority one wins
    for (int i = 0; i < this.hitRules.length; i++)
    {
      // A rule at -1 has completed its sequence. If no action is set yet, it takes the rule's
      // target. It stays completed for the next tick only when its period is 1 and its last key is
      // still held; otherwise it is reset here.
      if (this.hitRules[i][IDX_ACTIVE] == -1) {
        if (this.actionIndex == 0)
        {
          this.actionIndex = this.hitRules[i][IDX_TARGET];
          ruleIndex = i;
          if ((this.hitRules[i][IDX_PERIOD] != 1) || 
            (!KeyInput.isPressed(this.hitMasks[i][(this.hitMasks[i].length - 1)]))) {
            resetRule(i);
          }
        }
        else if (this.hitRules[i][IDX_TIMER] > this.hitRules[ruleIndex][IDX_TIMER])
        {
          resetRule(ruleIndex);
          this.actionIndex = this.hitRules[i][IDX_TARGET];
          ruleIndex = i;
          if ((this.hitRules[i][IDX_PERIOD] != 1) || 
            (!KeyInput.isPressed(this.hitMasks[i][(this.hitMasks[i].length - 1)]))) {
            resetRule(i);
          }
        }
      } else if (this.hitRules[i][IDX_ACTIVE] >= 0) {
        // For a rule in progress, COUNT grows each tick and advanceRules clears it on each matched
        // key. The rule resets when COUNT reaches a multiple of MULT; for rules 1 to 8 that means
        // the next key must come within 6 ticks.
        this.hitRules[i][IDX_COUNT] += 1;

        if (this.hitRules[i][IDX_COUNT] % this.hitRules[i][IDX_MULT] == 0)
          resetRule(i);
      } 
    }
  }

  /**
   * Passing -1 resets every rule; otherwise only row r is reset. Rows at -2 stay locked either
   * way.
   */
  public final void resetRule(int r)
  {
    if (keyA != CheckTable.values[14]) {
      return;
    }
    if (r == -1) {
      for (int i = 0; i < this.hitRules.length; i++) {
        if (this.hitRules[i][IDX_ACTIVE] == -2) continue;
        this.hitRules[i][IDX_ACTIVE] = 0;
        this.hitRules[i][IDX_COUNT] = 0;
      }

      return;
    }

    int t = r;
    if (this.hitRules[t][IDX_ACTIVE] != -2) {
      this.hitRules[t][IDX_ACTIVE] = 0;
      this.hitRules[t][IDX_COUNT] = 0;
    }
  }

  /**
   * Each call advances every rule in progress by one step if its expected key is pressed and
   * otherwise sends it back to step 0. Example: rule 1 sees its first key, moves to step 1, sees
   * it again, reaches the mask length 2 and becomes -1; selectAction then yields action 9.
   */
  public final void advanceRules()
  {
    if (keyA != CheckTable.values[14]) {
      return;
    }
    for (int i = 0; i < this.hitRules.length; i++)
      if (this.hitRules[i][IDX_ACTIVE] >= 0)
      {
        int step = this.hitRules[i][IDX_ACTIVE];
        if (KeyInput.isPressed(this.hitMasks[i][step])) {
          this.hitRules[i][IDX_ACTIVE] += 1;
          this.hitRules[i][IDX_COUNT] = 0;

          if (this.hitRules[i][IDX_ACTIVE] >= this.hitMasks[i].length)
          {
            this.hitRules[i][IDX_ACTIVE] = -1;
          }
        }
        else
        {
          resetRule(i);
        }
      }
  }

  public final void setState(short stateId)
  {
    if (keyA != CheckTable.values[14]) {
      return;
    }
    // Every state change restarts stateTicks and the animation, which the first-tick checks and
    // isAnimationDone in the handlers depend on.
    this.previousState = this.state[3];
    this.state[3] = stateId;
    this.stateTicks = 0;
    resetAnimation();
    applyDirection();

    // Leaving idle always restarts the combo.
    switch (this.previousState) {
    case 0:
      this.comboStep = 0;
    }

    switch (this.state[3]) {
    // Entering states 5 to 7 sets comboStep to 0, 1 or 2 so that 5 + comboStep names the state
    // just entered.
    case 5:
      this.chargeTicks = 0;
      this.comboStep = 0;
      this.attacking = false;
      break;
    case 6:
      this.chargeTicks = 0;
      this.comboStep = 1;
      this.attacking = false;
      break;
    case 7:
      this.chargeTicks = 0;
      this.comboStep = 2;
      this.attacking = false;
      break;
    // States 20, 33 and 34 each start a 40-tick invincibility window.
    case 20:
      invincibleTimer = 40;
      break;
    case 23:
    case 27:
      this.attacking = false; break;
    case 8:
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
      this.attacking = false; break;
    case 33:
      invincibleTimer = 40;
      break;
    case 34:
      invincibleTimer = 40;
      break;
    }
    updateAnimation();
    // The step size is cached here after the new base state is set; every move call uses it until
    // the next state change.
    this.stats[2] = (short) getStepSize();
  }

  /**
   * Acts only on ticks whose frame is both active and striking, so each striking frame hits once.
   * It then tries the crowd list and plays one sound per call, whether or not anything was hit.
   */
  public final void attackNearby() {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    if ((!isActive()) || (!isStriking())) {
      return;
    }

    for (int i = 0; i < GameState.activeCount; i++) {
      Actor target = GameState.actors[GameState.activeIds[i]];
      if (target == null) continue;

      if (!canAttack(target))
        continue;
      // A target must be active, targetable and overlap the hitbox with its body box before the
      // evasion roll.
      if ((target.isActive()) && (target.canBeTargeted()) && 
        (GfxUtil.overlaps(getHitbox(), 
        target.getBodyBox())))
      {
        // Targets in states 4 to 8 evade with a third of their chance
        if ((((target.state[3] != 4) && 
          (target.state[3] != 5) && 
          (target.state[3] != 6) && 
          (target.state[3] != 7) && 
          (target.state[3] != 8)) || 
          (!GfxUtil.roll(target.stats[18] / 3, 
          100))) && 
          (((target.state[3] == 4) || 
            (target.state[3] == 5) || 
            (target.state[3] == 6) || 
            (target.state[3] == 7) || 
            (target.state[3] == 8)) || 
            (!GfxUtil.roll(target.stats[18], 
            100))))
        {
          target.wantedDirection = directionBetween(target.state[8], this.state[8]);
          target.setState((short)(13 + getDamage()));
          int hit;
          if (this.parent == null) {
            hit = Actor.frameSets[this.state[6]].hitLevelAt(this.state[7], this.animState[0]);
          }
          else
          {
            hit = Actor.frameSets[this.parent.state[6]].hitLevelAt(this.state[7] + 
              this.parent.frameOffset(), this.animState[0]);
          }target.takeHit(this, (hit - 1) * 20);
          this.attacking = true;

          // Adding 20 and rounding down to a multiple of 20 counts one hit and discards the ticks
          // since the last one. Example: 47 becomes 67, then 60, which is a combo of 3.
          this.frameCounter += 20;
          this.frameCounter = (this.frameCounter / 20 * 20);
          // Every tenth hit pays (combo / 10) squared times 100: 100 at 10 hits, 400 at 20, 900 at
          // 30.
          if ((this.frameCounter / 20 / 10 > 0) && 
            (this.frameCounter / 20 % 10 == 0) && 
            (this.frameCounter % 10 == 0)) {
            addScore(this.frameCounter / 20 / 10 * 
              (this.frameCounter / 20 / 10) * 100);
            GameState.showPopup(4, new StringBuffer().append(":").append(
              this.frameCounter / 20 / 10 * 
              (this.frameCounter / 20 / 10) * 100)
              .toString(), 16774656, 
              16711680);
          }
          // In states 5 to 13 each hit also pays 2 + 2 * combo; for example, the third hit pays 8.
          switch (this.state[3]) {
          case 5:
            addScore(2 + this.frameCounter / 20 * 2);
            break;
          case 6:
            addScore(2 + this.frameCounter / 20 * 2);
            break;
          case 7:
            addScore(2 + this.frameCounter / 20 * 2);
            break;
          case 8:
            addScore(2 + this.frameCounter / 20 * 2);
            break;
          case 9:
            addScore(2 + this.frameCounter / 20 * 2);
            break;
          case 10:
            addScore(2 + this.frameCounter / 20 * 2);
            break;
          case 11:
            addScore(2 + this.frameCounter / 20 * 2);
            break;
          case 12:
            addScore(2 + this.frameCounter / 20 * 2);
            break;
          case 13:
            addScore(2 + this.frameCounter / 20 * 2);
          }

          onHit(30);
        }
        else {
          target.setState((short)9);
        }
      }
    }
    attackCrowd();

    // In the ground combo, the last step or an unmounted unit plays sound 0 after a hit and sound
    // 2 on a miss; other steps of a mounted unit play sound 1.
    switch (this.state[3]) {
    case 5:
    case 6:
    case 7:
      if (this.comboStep == 2) {
        if (this.attacking) {
          GameState.sfx.play(0);
        }
        else
          GameState.sfx.play(2);
      } else if (this.parent != null) {
        GameState.sfx.play(1);
      } else if (this.attacking) {
        GameState.sfx.play(0);
      } else {
        GameState.sfx.play(2);
      } break;
    case 8:
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
      if (this.attacking) {
        GameState.sfx.play(0);
      } else
        GameState.sfx.play(2);
      break;
    }
  }

  /**
   * Ignored once the unit is out (flag 4096). Example: 100 health, an attacker's stats[8] of 30
   * and extra 40 leave 30. At 0 or below the unit enters state 33 and gets flag 8192. Returns true
   * whenever the hit was applied.
   */
  public final boolean takeHit(Actor attacker, int extra)
  {
    if (keyA != CheckTable.values[14]) {
      return false;
    }
    if (hasFlag(4096)) {
      return false;
    }
    if (this.parent != null) {
      this.parent.onRiderHit();
    }
    this.stats[4] -= attacker.stats[8] + extra;
    if (this.stats[4] <= 0) {
      setState((short)33);
      setFlag(8192);
    }
    return true;
  }

  /**
   * Same as takeHit, but with a fixed amount and no attacker.
   */
  public final void takeDamage(int amount)
  {
    if (keyC != CheckTable.values[16]) {
      return;
    }
    if (hasFlag(4096)) {
      return;
    }
    if (this.parent != null) {
      this.parent.onRiderHit();
    }
    this.stats[4] -= amount;
    if (this.stats[4] <= 0) {
      setState((short)33);
      setFlag(8192);
    }
  }

  /**
   * Hits every targetable actor in the nearby list whose body overlaps the hitbox. Unlike
   * attackNearby it does not check the target's active frame, rolls no evasion and adds no combo
   * or score.
   */
  private void attackCrowd() {
    if (keyD != CheckTable.values[17]) {
      return;
    }
    for (int i = 0; i < GameState.nearbyCount; i++) {
      Actor target = GameState.actors[GameState.nearbyIds[i]];
      if (target == null) continue;
      if (!canAttack(target)) continue;
      if ((target.canBeTargeted()) && 
        (GfxUtil.overlaps(getHitbox(), 
        target.getBodyBox())))
      {
        int hit;
        if (this.parent == null) {
          hit = Actor.frameSets[this.state[6]].hitLevelAt(this.state[7], this.animState[0]);
        }
        else
        {
          hit = Actor.frameSets[this.parent.state[6]].hitLevelAt(this.state[7] + 
            this.parent.frameOffset(), this.animState[0]);
        }target.takeHit(this, (hit - 1) * 20);
        this.attacking = true;
      }
    }
  }

  public final void addScore(int value)
  {
    if (keyB != CheckTable.values[15]) {
      return;
    }
    score += value;
  }

  /**
   * One key sequence per rule row. Row 0 is empty and locked. Rows 1 to 8 repeat one key twice and
   * lead to actions 9 to 16. Rows 9 to 13 are single keys for actions 17 to 21, and the two long
   * rows both lead to action 22.
   */
  public int[][] hitMasks = { new int[0], { 65, 65 }, 
    { 4098, 4098 }, { 260, 260 }, { 1032, 1032 }, { 32, 32 }, 
    { 128, 128 }, { 2048, 2048 }, { 8192, 8192 }, { 8192 }, 
    { 262656 }, { 16384 }, { 16 }, { 32768 }, 
    { 65, 260, 4098, 1032, 65, 260, 4098, 1032, 1032, 4098, 260, 65 }, 
    { 8192, 1024, 128, 128, 2048, 256, 128, 1024, 64 } };

  /**
   * Column meanings of hitRules: ACTIVE is the next step (0 or more), -1 when complete or -2 when
   * locked. TIMER is the priority between completed rules. COUNT counts ticks since the last
   * matched key. PERIOD 1 lets completion persist while the last key is held. TARGET is the
   * resulting action, and MULT is the timeout in ticks.
   */
  public static int IDX_ACTIVE = 0;
  public static int IDX_TIMER = 1;
  public static int IDX_COUNT = 2;
  public static int IDX_PERIOD = 3;
  public static int IDX_TARGET = 4;
  public static int IDX_MULT = 5;
  // Key sequence rules, one row per entry of hitMasks; columns are indexed by the IDX_ constants
  public int[][] hitRules = { { -2, -1, 0, 1, 0, 1 }, 
    { 0, 1, 0, 0, 9, 6 }, 
    { 0, 1, 0, 0, 10, 6 }, 
    { 0, 1, 0, 0, 11, 6 }, 
    { 0, 1, 0, 0, 12, 6 }, 
    { 0, 1, 0, 0, 13, 6 }, 
    { 0, 1, 0, 0, 14, 6 }, 
    { 0, 1, 0, 0, 15, 6 }, 
    { 0, 1, 0, 0, 16, 6 }, 
    { 0, 2, 0, 0, 17, 1 }, 
    { 0, 2, 0, 0, 18, 1 }, 
    { 0, 5, 0, 0, 19, 5 }, 
    { 0, 5, 0, 0, 20, 5 }, 
    { 0, 5, 0, 0, 21, 5 }, 
    { 0, 50, 0, 0, 22, 10 }, 
    { 0, 50, 0, 0, 22, 10 } };
  /**
   * Each method compares one of these with a CheckTable entry (keyA with 14, keyB with 15, keyC
   * with 16, keyD with 17). When they differ it does nothing, or returns false, 0 or null.
   */
  public static int keyA = 31023;
  public static int keyB = 38737;
  public static int keyC = 63915;
  public static int keyD = 42565;
}
