/*
 * An Actor that wanders. Each update applies any speed override to stats[2], then returns early
 * if the actor is busy. Otherwise, for action codes 0 to 14 it counts ticks, and after each 31
 * ticks it may flip state[14] between 0 and 1 when GfxUtil.roll(30) passes and the speed is
 * non-zero. It then moves along state[14]. It never dies, has no collision and never interacts.
 */
import javax.microedition.lcdui.Graphics;

public final class Walker extends Actor{
	/**
	 * Animation id for each action code in state[3]. Code 9 maps to 10, so every later code is
	 * shifted by one.
	 */
	public static final short[][] frameMap ={{0},{1},{2},{3},{4},{5},{6},{7},{8},{10},{11},{12},{13},{14},{15}};

	public final void resetStats(){
		stats = new short[19];
		stats[2] = (short)getBaseSpeed();
	}

	public final boolean update(){
		updateDirection();
		if(hasSpeedOverride() && getSpeedOverride() != 0){
			stats[2] = (short)getSpeedOverride();
		}
		if(isBusy()){
			return false;
		}
		switch(state[3]){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:{
			this.animate();
			break;
		}
		default:
			break;
		}
		return false;
	}

	public final void updateAnimation(){
		super.setBaseState(frameMap[state[3]][0]);
	}

	public final boolean canInteract(Actor npc, int deltaX){
		return false;
	}

	public final void animate(){
		++stateTicks;
		if(stateTicks > 0x001E){
			stateTicks = 0;
			if(GfxUtil.roll(30) && stats[2] != 0){
				if(state[14] == 0){
					state[14] = 1;
				}else{
					state[14] = 0;
				}
			}
		}
		move(this.state[14], this.stats[2], this.stats[2]);
	}

	public final boolean isDead(){
		return false;
	}

	public final byte[][] getCollision(){
		return null;
	}

	/**
	 * Directions 0, 4 and 6 set state[15] to 1, which render passes as the flip flag. Directions
	 * 1, 5 and 7 set it to 0, and other values leave it unchanged.
	 */
	public final void updateDirection(){
		switch(this.state[14]){
		case 0:
		case 4:
		case 6:{
			this.state[15] = 1;
			break;
		}
		case 1:
		case 5:
		case 7:{
			this.state[15] = 0;
			break;
		}
		}
	}

	/**
	 * hasFlag(4096) hides the overlay, the head bar and the icon, which are drawn 50 and 55
	 * pixels above y.
	 */
	public final void render(Graphics g, int x, int y){
		Frame frame = getFrames();
		if(frame == null){
			return;
		}
		if(hasDrawMode(4)){
			frame.drawWith(g, state[7], animState[0], x, y, state[15] == 1, this.drawOption);
		}else{
			frame.draw(g, state[7], animState[0], x, y, state[15] == 1);
		}
		if(!hasFlag(4096)){
			drawShadow(g, x, y);
			drawHealthBar(g, x, y - 50);
			drawStatus(g, x, y - 55);
		}
	}
}
