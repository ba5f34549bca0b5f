import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class MapTest {
    private static void load(int map) {
        TileMap.allocateMaps(TileMap.mapGroups.length);
        TileMap.loadMap(map);
        TileMap.setCurrentMap(map);
    }

    @Test
    public void aStageMapLoadsWithItsSizeAndBlockedCells() {
        load(1);
        assertEquals(16, TileMap.getTileWidth());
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
        TileMap.drawMap(image.getGraphics(), 0, 48);
        int[] rgb = new int[1];
        // Screen (8, 315) shows map cell (0, 22): floor tile 1, where the buffer held a wall tile.
        image.getRGB(rgb, 0, 1, 8, 315, 1, 1);
        assertEquals(0x82785f, rgb[0] & 0xffffff);
    }
}
