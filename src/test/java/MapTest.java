/*
 * Checks TileMap loading, blocking and drawing, both on the game's stage maps and on a map built
 * in memory. load allocates the map slots, reads one map and makes it current, in that order.
 * loadWideTileMap writes a map file with DataOutputStream and, for its second load only, swaps
 * MIDletResourceLoader's class loader for one that answers the map resource with those bytes. The
 * finally block restores the host loader, so later loads read the real resources.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.app.util.MIDletResourceLoader;

@RunWith(InEmulator.class)
public class MapTest {
    private static void load(int map) {
        TileMap.allocateMaps(TileMap.mapGroups.length);
        TileMap.loadMap(map);
        TileMap.setCurrentMap(map);
    }

    /**
     * Loads, as map 0, a map.bin holding one map of 10x20 tiles 32 wide and 16 high, on the sprite
     * group and region that the game's own map 0 has already cached: column 8 is wall, the other
     * cells floor, and cell (5, 2) is blocked.
     */
    private static void loadWideTileMap() throws Exception {
        // The first, normal load caches the sprite group and region that the built map refers to.
        load(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeInt(0);
        out.writeByte(1);
        out.writeInt(0);
        out.writeInt(608);
        out.writeShort(10);
        out.writeShort(20);
        out.write(new byte[]{32, 16, 0, 0});
        for (int layer = 0; layer < 3; layer++) {
            for (int i = 0; i < 200; i++) {
                // Layer 0 puts tile 2 in column 8 and tile 1 everywhere else, and layer 1 is all
                // -1. Layer 2 marks only cell 25, which with 10 columns is column 5 of row 2.
                out.writeByte(layer == 0 ? (i % 10 == 8 ? 2 : 1) : layer == 1 ? -1 : (i == 25 ? 1 : 0));
            }
        }
        for (int section = 0; section < 2; section++) {
            out.writeByte(1);
            out.writeInt(0);
            out.writeInt(0);
        }
        final byte[] map = bytes.toByteArray();
        ClassLoader host = MIDletResourceLoader.classLoader;
        MIDletResourceLoader.classLoader = new ClassLoader(host) {
            public InputStream getResourceAsStream(String name) {
                return name.endsWith("bin/map.bin") ? new ByteArrayInputStream(map) : super.getResourceAsStream(name);
            }
        };
        try {
            load(0);
        } finally {
            MIDletResourceLoader.classLoader = host;
        }
    }

    @Test
    public void aMapWithWideTilesReadsAndBlocksItsOwnCells() throws Exception {
        loadWideTileMap();
        // With 32 by 16 tiles, x 170 is column 5 and y 40 is row 2. With 16-pixel columns, x 170
        // would be column 10. x 245 falls in column 7.
        assertEquals(1, TileMap.getTileValueAt((byte) 2, 170, 40));   // cell (5, 2)
        assertTrue(TileMap.isBlocked(170, 40));
        assertFalse(TileMap.isBlocked(245, 40));                       // cell (7, 2)
    }

    @Test
    public void aSwitchToWiderTilesWidensTheBuffer() throws Exception {
        loadWideTileMap();
        Image image = Image.createImage(240, 320);
        TileMap.drawMap(image.getGraphics(), 0, 0);
        int[] rgb = new int[1];
        // Screen (8, 8) shows floor cell (0, 0); the wall of column 8 lies past the right edge.
        image.getRGB(rgb, 0, 1, 8, 8, 1, 1);
        // Column 8 starts at 8 * 32 = 256, beyond the 240-pixel image. The same value is checked
        // for floor tile 1 in the scroll test.
        assertEquals(0x82785f, rgb[0] & 0xffffff);
    }

    @Test
    public void aStageMapLoadsWithItsSizeAndBlockedCells() {
        load(1);
        assertEquals(16, TileMap.getTileWidth());
        // With 16-pixel cells, x 200 and y 200 fall in cell (12, 12), and x 360, y 168 fall in
        // cell (22, 10), matching the cells named below.
        assertEquals(800, TileMap.getPixelWidth());
        assertEquals(320, TileMap.getPixelHeight());
        assertTrue(TileMap.isBlocked(100, 40));     // wall
        assertFalse(TileMap.isBlocked(100, 200));   // floor
        assertTrue(TileMap.isBlocked(200, 200));    // crate (12, 12)
        assertTrue(TileMap.isBlocked(360, 168));    // overlay tile (22, 10)
    }

    @Test
    public void aScrollPaintsTheNewlyExposedTiles() {
        load(0);
        Image image = Image.createImage(240, 320);
        TileMap.drawMap(image.getGraphics(), 0, 0);
        // The second draw is 48 pixels further down. Screen y 315 becomes map y 363, which is row
        // 22 at 16-pixel rows, so that newly exposed row must be painted.
        TileMap.drawMap(image.getGraphics(), 0, 48);
        int[] rgb = new int[1];
        // Screen (8, 315) shows map cell (0, 22): floor tile 1, where the buffer held a wall tile.
        image.getRGB(rgb, 0, 1, 8, 315, 1, 1);
        assertEquals(0x82785f, rgb[0] & 0xffffff);
    }
}
