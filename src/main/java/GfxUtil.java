import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Images, bitmap digits, percent rolls and the geometry that the actors share. Boxes are
 * short[4] {left, top, right, bottom}; rectangles are {x, y, width, height}.
 */
public final class GfxUtil {
    public static Random random = new Random();
    private static Hashtable cache = new Hashtable();

    /**
     * Reads /name.png from the game's resources; with keep set the image is kept and handed out
     * again. Answers null when there is no such image.
     */
    public static Image loadImage(String name, boolean keep) {
        Image image = (Image) cache.get(name);
        if (image != null) {
            return image;
        }
        try {
            image = Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            System.out.println("GfxUtil.loadImage: no image " + name);
            return null;
        }
        if (keep) {
            cache.put(name, image);
        }
        return image;
    }

    /**
     * Draws the digits of text from a strip of ten cells, 0 to 9, from rect[1], rect[2] on;
     * rect[3] and rect[4] bound the drawing.
     */
    public static void drawNumber(Graphics g, Image digits, String text, int[] rect) {
        if (digits == null) {
            return;
        }
        int w = digits.getWidth() / 10;
        int h = digits.getHeight();
        g.setClip(rect[1], rect[2], rect[3], rect[4]);
        for (int i = 0; i < text.length(); i++) {
            int d = text.charAt(i) - '0';
            if (d >= 0 && d <= 9) {
                g.drawRegion(digits, d * w, 0, w, h, 0, rect[1] + i * w, rect[2], Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, 240, 320);
    }

    /** True with a chance of percent in a hundred. */
    public static boolean roll(int percent) {
        return roll(percent, 100);
    }

    /** True with a chance of part in whole. */
    public static boolean roll(int part, int whole) {
        return whole > 0 && random.nextInt(whole) < part;
    }

    public static boolean overlaps(short[] a, short[] b) {
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    public static void offsetBox(short[] box, short x, short y) {
        box[0] += x;
        box[1] += y;
        box[2] += x;
        box[3] += y;
    }

    public static int sqrt(int n) {
        return (int) Math.sqrt(n);
    }

    /**
     * The angle of (dx, dy) in 256ths of a turn: 0 points right, 64 down, 128 left, 192 up.
     */
    public static int angle(int dx, int dy) {
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        if (ax == 0 && ay == 0) {
            return 0;
        }
        int a = ax >= ay ? 32 * ay / ax : 64 - 32 * ax / ay;
        if (dx < 0) {
            a = 128 - a;
        }
        if (dy < 0) {
            a = 256 - a;
        }
        return a & 255;
    }

    /** True when the point lies inside the rectangle area. */
    public static boolean isBlocked(int x, int y, int[] area) {
        return x >= area[0] && x < area[0] + area[2] && y >= area[1] && y < area[1] + area[3];
    }
}
