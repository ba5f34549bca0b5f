import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*
 * One image with its cells and the animations made of them. Map tiles draw cells; actors draw
 * the frames of an animation. Each frame is shown for one tick plus its hold, and carries its
 * game data: the active flag (the actor can act and be hit), hit level, attack type, height, a
 * body box and an attack box. Boxes are measured from the actor's feet with the art facing left.
 *
 * Stream layout (Frame.load): UTF image name; byte cell count, then x, y, w, h as shorts;
 * byte animation count, then for each: byte speed, byte frame count, and for each frame
 * 16 bytes: cell, dx, dy, hold, flags (1 active), hit level, attack type, height,
 * body box {l, t, r, b}, attack box {l, t, r, b}.
 */
public final class Frame {
    private static final int CELL = 0, DX = 1, DY = 2, HOLD = 3, FLAGS = 4, HIT = 5, TYPE = 6, HEIGHT = 7, BOXES = 8;

    private Image image;
    private short[][] cells;
    private byte[] speeds;
    private byte[][][] frames;

    public static Frame load(DataInputStream dis) throws IOException {
        Frame f = new Frame();
        f.image = GfxUtil.loadImage(dis.readUTF(), true);
        f.cells = new short[dis.readByte()][4];
        for (int i = 0; i < f.cells.length; i++) {
            for (int j = 0; j < 4; j++) {
                f.cells[i][j] = dis.readShort();
            }
        }
        int count = dis.readByte();
        f.speeds = new byte[count];
        f.frames = new byte[count][][];
        for (int i = 0; i < count; i++) {
            f.speeds[i] = dis.readByte();
            f.frames[i] = new byte[dis.readByte()][16];
            for (int j = 0; j < f.frames[i].length; j++) {
                dis.readFully(f.frames[i][j]);
            }
        }
        return f;
    }

    /** Draws a cell with its top-left (anchor 20) at x, y, turned by a Sprite transform. */
    public void draw(Graphics g, int cell, int x, int y, int anchor, int transform) {
        short[] c = cells[cell];
        g.drawRegion(image, c[0], c[1], c[2], c[3], transform, x, y, anchor);
    }

    /** Draws a frame of an animation with its feet at x, y; flip turns it to face right. */
    public void draw(Graphics g, int anim, int frame, int x, int y, boolean flip) {
        byte[] f = frameOf(anim, frame);
        if (f == null) {
            return;
        }
        short[] c = cells[f[CELL]];
        g.drawRegion(image, c[0], c[1], c[2], c[3], flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                x + (flip ? -f[DX] : f[DX]), y + f[DY], Graphics.BOTTOM | Graphics.HCENTER);
    }

    /** Draws the frame, then outlines it in the colour option. */
    public void drawWith(Graphics g, int anim, int frame, int x, int y, boolean flip, int option) {
        draw(g, anim, frame, x, y, flip);
        byte[] f = frameOf(anim, frame);
        if (f == null) {
            return;
        }
        short[] c = cells[f[CELL]];
        g.setColor(option);
        g.drawRect(x + (flip ? -f[DX] : f[DX]) - c[2] / 2, y + f[DY] - c[3], c[2] - 1, c[3] - 1);
    }

    private byte[] frameOf(int anim, int frame) {
        if (anim < 0 || anim >= frames.length || frames[anim].length == 0) {
            return null;
        }
        return frames[anim][Math.min(frame, frames[anim].length - 1)];
    }

    private int valueAt(int anim, int frame, int index) {
        byte[] f = frameOf(anim, frame);
        return f == null ? 0 : f[index];
    }

    public int frameCount(int anim) {
        return anim < 0 || anim >= frames.length ? 0 : frames[anim].length;
    }

    public boolean isActiveAt(int anim, int frame) {
        return (valueAt(anim, frame, FLAGS) & 1) != 0;
    }

    public int hitLevelAt(int anim, int frame) {
        return valueAt(anim, frame, HIT);
    }

    public int heightAt(int anim, int frame) {
        return valueAt(anim, frame, HEIGHT);
    }

    public int attackTypeAt(int anim, int frame) {
        return valueAt(anim, frame, TYPE);
    }

    public int holdAt(int anim, int frame) {
        return valueAt(anim, frame, HOLD);
    }

    public int speedAt(int anim) {
        return anim < 0 || anim >= speeds.length ? 0 : speeds[anim];
    }

    /** A new copy of the body box (type 1) or the attack box (type 2) of a frame. */
    public short[] boxAt(byte type, int anim, int frame) {
        short[] box = new short[4];
        byte[] f = frameOf(anim, frame);
        if (f != null) {
            int at = BOXES + (type == 2 ? 4 : 0);
            for (int i = 0; i < 4; i++) {
                box[i] = f[at + i];
            }
        }
        return box;
    }

    /**
     * Moves the cursor {frame, hold} on by a tick: a held frame stays until its hold runs out,
     * then the next frame comes, and after the last the animation starts again.
     */
    public void advance(int anim, short[] cursor) {
        if (cursor[1] > 0 && --cursor[1] > 0) {
            return;
        }
        int count = frameCount(anim);
        cursor[0] = (short) (count == 0 ? 0 : (cursor[0] + 1) % count);
    }
}
