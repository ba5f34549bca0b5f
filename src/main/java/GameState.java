/*
 * Holds the game in play as static state shared by the other classes. startStage builds a stage's
 * actors from data read once from the resources. tick updates each listed actor, the shots, the
 * popups and the view, and then decides whether the player is lost or the stage is cleared. paint
 * draws the map at the view offset with the heads-up display over it. Actors are reached by id
 * through getActor: ids below 120 go through the stage slots and higher ids go to extraActors.
 * Settings, progress and the ranking each live in record 1 of their own record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/*
 * The game in play: the stage, its actors and their lists, the view, the heads-up display,
 * sound, and what is kept in record stores (settings, the stage reached, the ranking).
 *
 * /bin/frames.bin holds the frame sets (a count, then Frame records). /bin/stages.bin holds
 * the stages: a count, then per stage its map id, its actor count and per actor a class
 * (0 player, 1 enemy, 2 walker, 3 item) and its state (a count, then shorts; see Actor).
 */
public final class GameState {
    /**
     * The ranking keeps at most this many rows; once it is full, a new score that places pushes
     * the lowest row out.
     */
    public static final int RANKING_ROWS = 10;

    public static MIDlet midlet;
    public static int stage;
    public static boolean soundOn = true;
    public static boolean hardMode;
    public static int bestCombo;

    public static String[][] rankingData = new String[0][];
    public static ScrollList rankingList;
    public static Image digitImage;
    public static Image fontImage;
    public static Image comboDigits;
    public static Image comboDigitsGold;
    public static Image comboLabel;
    public static Image comboLabelGold;

    /**
     * The one player of sound effects, shared by every class that plays one.
     */
    public static final Sound sfx = new Sound();

    /**
     * null between games, when tick and paint do nothing.
     */
    public static BattleUnit player;
    /** The actors that are drawn, in drawing order. */
    public static Vector actorList = new Vector();
    /** The stage's actors by slot; actorSlots turns an id below 120 into its slot. */
    public static Actor[] actors = new Actor[0];
    /**
     * Indexed directly by id, so every id in the stage data must be below 120.
     */
    public static short[] actorSlots = new short[120];
    /** Actors made in play (drops), id 120 on. */
    public static Actor[] extraActors = new Actor[20];
    /**
     * The number of extraActors filled; the next actor made gets id 120 plus this.
     */
    public static int extraCount;
    /** Slots of the enemies in play. */
    public static short[] activeIds = new short[60];
    public static int activeCount;
    /** Slots of the things in play that strikes break. */
    public static short[] nearbyIds = new short[60];
    public static int nearbyCount;
    /** Ids of the items that can be mounted. */
    public static short[] itemIds = new short[60];
    public static int itemCount;
    /** The map rectangle on screen: x, y, width, height. */
    public static int[] blockArea = new int[4];

    /**
     * Indexed by stage, then actor; startStage copies each array, so play never changes these.
     */
    private static short[][][] stageData;
    private static byte[] stageMaps;
    private static byte[][] stageClasses;
    private static String[] popupText = new String[8];
    private static int[] popupTicks = new int[8];
    /**
     * Two colours per popup slot: the text at 2 * slot and its shadow at 2 * slot + 1.
     */
    private static int[] popupColours = new int[16];

    /** Plays sound effects when sound is on. */
    public static final class Sound {
        /**
         * The value of n wraps over these five notes, so play(5) sounds the same note as play(0).
         */
        private static final int[] NOTES = {72, 76, 60, 67, 84};

        public void play(int n) {
            if (!soundOn) {
                return;
            }
            try {
                // Plays the note for 60 ms at volume 60.
                Manager.playTone(NOTES[n % NOTES.length], 60, 60);
            } catch (Exception e) {
                // A failed tone is only printed, so sound can never stop a tick.
                System.out.println("GameState.sfx: " + e);
            }
        }
    }

    public static void startStage(int n) {
        // The resource data loads only once, on the first stage started.
        if (Actor.frameSets == null) {
            loadData();
        }
        // A stage number past the last one starts stage 0 instead.
        if (n >= stageMaps.length) {
            n = 0;
        }
        stage = n;
        int map = stageMaps[n];
        TileMap.allocateMaps(TileMap.mapGroups.length);
        TileMap.loadMap(map);
        TileMap.setCurrentMap(map);
        Projectiles.clear();
        // From stage 1 on, the existing player object carries over with its stats; stage 0 builds
        // a new one from the data.
        BattleUnit kept = n > 0 ? player : null;
        actorList.removeAllElements();
        actors = new Actor[stageData[n].length];
        extraActors = new Actor[20];
        // The counts reset, so the lists hold nothing from the previous stage.
        extraCount = activeCount = nearbyCount = itemCount = 0;
        for (int i = 0; i < actors.length; i++) {
            short[] data = new short[stageData[n][i].length];
            System.arraycopy(stageData[n][i], 0, data, 0, data.length);
            Actor a;
            switch (stageClasses[n][i]) {
                case 0:
                    // A carried-over player takes only the new start position and action 0. Its
                    // mount is dropped unless that mount reports this stage.
                    if (kept != null) {
                        kept.setPosition(data[8], data[9]);
                        kept.setState((short) 0);
                        if (kept.parent != null && kept.parent.getMountedStage() != stage) {
                            kept.parent = null;
                        }
                        a = player = kept;
                    } else {
                        a = player = new BattleUnit();
                        a.restore(data);
                    }
                    break;
                case 1:
                    a = new Enemy();
                    a.restore(data);
                    // activeIds holds each enemy's slot; tick clears the stage once this list is
                    // empty.
                    activeIds[activeCount++] = (short) i;
                    break;
                case 2:
                    a = new Walker();
                    a.restore(data);
                    break;
                default:
                    a = new Item();
                    a.restore(data);
                    // A hidden item does not go in itemIds, so it cannot be mounted.
                    if (!a.hasFlag(4096)) {
                        itemIds[itemCount++] = a.state[1];
                    }
                    break;
            }
            actors[i] = a;
            // Lets getActor turn this actor's id into its slot.
            actorSlots[a.state[1]] = (short) i;
            // A hidden actor is left out of actorList, so it is neither ticked nor drawn.
            if (!a.hasFlag(4096)) {
                actorList.addElement(a);
            }
        }
        // Sets the view before the stage's first paint.
        follow();
    }

    private static void loadData() {
        try {
            // The String class only gives a static method a way to reach getResourceAsStream.
            DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/bin/frames.bin"));
            Actor.frameSets = new Frame[dis.readByte()];
            for (int i = 0; i < Actor.frameSets.length; i++) {
                Actor.frameSets[i] = Frame.load(dis);
            }
            dis.close();
            dis = new DataInputStream("".getClass().getResourceAsStream("/bin/stages.bin"));
            // Counts are read as signed bytes, so a stage count or actor count can be at most 127.
            int count = dis.readByte();
            stageMaps = new byte[count];
            stageClasses = new byte[count][];
            stageData = new short[count][][];
            for (int s = 0; s < count; s++) {
                stageMaps[s] = dis.readByte();
                int actorCount = dis.readByte();
                stageClasses[s] = new byte[actorCount];
                stageData[s] = new short[actorCount][];
                for (int i = 0; i < actorCount; i++) {
                    stageClasses[s][i] = dis.readByte();
                    stageData[s][i] = new short[dis.readByte()];
                    for (int j = 0; j < stageData[s][i].length; j++) {
                        stageData[s][i][j] = dis.readShort();
                    }
                }
            }
            dis.close();
        } catch (Exception e) {
            // A failed read is only printed; the combo images below still load.
            e.printStackTrace();
        }
        comboDigits = GfxUtil.loadImage("combo", true);
        comboDigitsGold = GfxUtil.loadImage("combo_gold", true);
        comboLabel = GfxUtil.loadImage("combo_label", true);
        comboLabelGold = GfxUtil.loadImage("combo_label_gold", true);
    }

    public static Actor getActor(short id) {
        // Ids from 120 on are made in play: id 125 is extraActors[5], but only once more than 5
        // have been made.
        if (id >= 120) {
            return id - 120 < extraCount ? extraActors[id - 120] : null;
        }
        int slot = actorSlots[id];
        // The actor in the slot must carry the asked id, so a slot left over from another stage
        // gives null.
        return slot < actors.length && actors[slot] != null && actors[slot].state[1] == id ? actors[slot] : null;
    }

    /**
     * A new actor made from a template, with id 120 on; hidden keeps it off the map until it is
     * placed. A new item can be mounted.
     */
    public static Actor instantiate(Actor template, boolean hidden) {
        if (extraCount >= extraActors.length) {
            // Returns null once all 20 extra places are used; the caller has to allow for that.
            return null;
        }
        Actor a;
        try {
            // Makes a new actor of the template's class through its no-argument constructor.
            a = (Actor) template.getClass().newInstance();
        } catch (Exception e) {
            return null;
        }
        short[] data = new short[template.state.length];
        System.arraycopy(template.state, 0, data, 0, data.length);
        // restore then sets the new actor up from the copied data under its new id.
        data[1] = (short) (120 + extraCount);
        a.restore(data);
        extraActors[extraCount++] = a;
        if (hidden) {
            a.setFlag(4096);
        } else {
            a.clearFlag(4096);
            actorList.addElement(a);
        }
        if (a instanceof Item) {
            itemIds[itemCount++] = data[1];
        }
        return a;
    }

    /** Takes an actor off the map and out of the lists. */
    public static void remove(Actor a) {
        actorList.removeElement(a);
        for (int i = 0; i < itemCount; i++) {
            if (itemIds[i] == a.state[1]) {
                // The last entry is swapped into the hole and i steps back so that entry is
                // checked too; the order is not kept.
                itemIds[i--] = itemIds[--itemCount];
            }
        }
        for (int i = 0; i < activeCount; i++) {
            // activeIds holds stage slots, so only stage enemies are found here. Removing the last
            // one is what ends the stage in tick.
            if (actors[activeIds[i]] == a) {
                activeIds[i--] = activeIds[--activeCount];
            }
        }
    }

    /** One tick of play. */
    public static void tick() {
        if (player == null) {
            return;
        }
        // Loops over a copy, so removals during the pass do not shift it; an actor added during
        // the pass is first ticked on the next tick.
        Actor[] live = new Actor[actorList.size()];
        actorList.copyInto(live);
        for (int i = 0; i < live.length; i++) {
            // The animation moves on before update, so update sees this tick's frame.
            live[i].advanceAnimation();
            live[i].update();
            // The player stays in the list when gone; its flag ends the game below instead.
            if (live[i] != player && live[i].hasFlag(4096)) {
                remove(live[i]);
            }
        }
        Projectiles.tick();
        for (int i = 0; i < popupTicks.length; i++) {
            if (popupTicks[i] > 0) {
                popupTicks[i]--;
            }
        }
        follow();
        // A lost player is checked first, so losing on the same tick the last enemy falls still
        // ends the game.
        if (player.hasFlag(4096)) {
            endGame();
        } else if (activeCount == 0) {
            if (stage + 1 < stageMaps.length) {
                // Saving stage + 1 before starting it means Continue resumes at the stage about to
                // play.
                saveProgress(stage + 1);
                startStage(stage + 1);
            } else {
                endGame();
            }
        }
    }

    /** Keeps the view on the player within the map. */
    private static void follow() {
        // Puts the player 120 px from the left and 200 px from the top of a 240 by 320 view,
        // clamped to the map. On a 480 px wide map, player x 100 gives 0 and x 400 gives min(280,
        // 240) = 240.
        blockArea[0] = Math.max(0, Math.min(player.state[8] - 120, TileMap.getPixelWidth() - 240));
        blockArea[1] = Math.max(0, Math.min(player.state[9] - 200, TileMap.getPixelHeight() - 320));
        blockArea[2] = 240;
        blockArea[3] = 320;
    }

    /** The game is over: the score enters the ranking and the main menu shows. */
    private static void endGame() {
        // The score is entered under the stage label before the player is cleared.
        addRanking("STAGE " + (stage + 1), BattleUnit.score);
        player = null;
        actorList.removeAllElements();
        GameUI.pushScreen(0);
    }

    public static void paint(Graphics g) {
        if (player == null) {
            return;
        }
        TileMap.drawMap(g, blockArea[0], blockArea[1]);
        g.setClip(0, 0, 240, 320);
        g.setColor(0x000000);
        // A black strip, 14 px tall, across the top holds the heads-up display.
        g.fillRect(0, 0, 240, 14);
        g.setColor(0x404040);
        g.fillRect(4, 4, 80, 6);
        g.setColor(0x20d020);
        // The HP bar is 80 px scaled by HP over the most HP: 30 of 120 gives 20 px. Negative HP
        // draws no bar, and a maximum of 0 counts as 1.
        g.fillRect(4, 4, 80 * Math.max(0, (int) player.stats[4]) / Math.max(1, (int) player.stats[5]), 6);
        g.setColor(0x2080ff);
        // The MP bar is a 2 px line under the HP bar, scaled the same way.
        g.fillRect(4, 10, 80 * player.stats[6] / Math.max(1, (int) player.stats[7]), 2);
        g.setColor(0xffffff);
        g.drawString("x" + player.stats[20], 90, 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(BattleUnit.score), 236, 1, Graphics.TOP | Graphics.RIGHT);
        for (int i = 0; i < popupText.length; i++) {
            if (popupTicks[i] > 0) {
                int x = player.state[8] - blockArea[0];
                // A popup rises one pixel per tick: with 20 ticks left it is 70 px above the feet,
                // and with 5 left it is 85 px above.
                int y = player.state[9] - blockArea[1] - 70 - (20 - popupTicks[i]);
                g.setColor(popupColours[2 * i + 1]);
                // The shadow goes 1 px down and right first, then the text is drawn over it.
                g.drawString(popupText[i], x + 1, y + 1, Graphics.BOTTOM | Graphics.HCENTER);
                g.setColor(popupColours[2 * i]);
                g.drawString(popupText[i], x, y, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    /** A short-lived text at the player, in slot kind, in colour with a shadow. */
    public static void showPopup(int kind, String text, int colour, int shadow) {
        // A new popup of the same kind replaces the old one and restarts its 20 ticks; kind must
        // be 0 to 7.
        popupText[kind] = text;
        popupTicks[kind] = 20;
        popupColours[2 * kind] = colour;
        popupColours[2 * kind + 1] = shadow;
    }

    /** An enemy's HP at the top of the screen, in the colour of its kind. */
    public static void drawEffect(Graphics g, int kind, short hp, short maxHp, boolean defeated) {
        // kind wraps over these six colours, so kind 7 gets 0xff9020.
        int[] colours = {0xff4040, 0xff9020, 0xe0e020, 0x40c0ff, 0xc060ff, 0xffffff};
        g.setClip(0, 0, 240, 320);
        g.setColor(0x303030);
        g.fillRect(60, 18, 120, 5);
        // A defeated enemy's bar turns grey.
        g.setColor(defeated ? 0x808080 : colours[kind % colours.length]);
        g.fillRect(60, 18, 120 * Math.max(0, (int) hp) / Math.max(1, (int) maxHp), 5);
    }

    /**
     * Draws text from the bitmap font: the characters 32 to 127 in a grid of 16 by 6 cells.
     */
    public static void drawText(Graphics g, String text, int[] rect, int anchor) {
        if (fontImage == null) {
            return;
        }
        // The cell size comes from the image: a 128 by 48 font gives 8 by 8 cells.
        int w = fontImage.getWidth() / 16;
        int h = fontImage.getHeight() / 6;
        // rect is read from index 1: x, y, width and height sit at indices 1 to 4.
        g.setClip(rect[1], rect[2], rect[3], rect[4]);
        for (int i = 0; i < text.length(); i++) {
            // For example, 'A' (65) is cell 33, at column 1, row 2. A character outside 32 to 127
            // draws nothing but still takes its cell's width.
            int c = text.charAt(i) - 32;
            if (c >= 0 && c < 96) {
                g.drawRegion(fontImage, c % 16 * w, c / 16 * h, w, h, 0, rect[1] + i * w, rect[2], Graphics.TOP | Graphics.LEFT);
            }
        }
        // Restores the full-screen clip for what is drawn next.
        g.setClip(0, 0, 240, 320);
    }

    public static void quit() {
        midlet.notifyDestroyed();
    }

    private static byte[] read(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // Only record 1 is read; an empty store or any exception gives null, and callers then
            // keep their defaults.
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(String name, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // Overwrites record 1 when it exists, so each store holds a single record.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveSettings() {
        // Byte 0 holds sound and byte 1 holds hard mode, each 1 for on.
        write("settings", new byte[]{(byte) (soundOn ? 1 : 0), (byte) (hardMode ? 1 : 0)});
    }

    public static void loadSettings() {
        byte[] data = read("settings");
        if (data != null) {
            // Any value other than 1 reads as off.
            soundOn = data[0] == 1;
            hardMode = data[1] == 1;
        }
    }

    public static void saveProgress(int reached) {
        // Stored as one byte, so the stage reached must fit in a byte.
        write("progress", new byte[]{(byte) reached});
    }

    /** The stage saved for Continue; 0 with nothing saved. */
    public static void loadProgress() {
        byte[] data = read("progress");
        stage = data == null ? 0 : data[0];
    }

    /** Rows of {rank, name, score}, best first. */
    public static void loadRanking() {
        byte[] data = read("ranking");
        rankingData = new String[0][];
        if (data == null) {
            return;
        }
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            // A count byte, then a UTF name and an int score per row; each rank is numbered from
            // the row's position.
            rankingData = new String[dis.readByte()][];
            for (int i = 0; i < rankingData.length; i++) {
                rankingData[i] = new String[]{String.valueOf(i + 1), dis.readUTF(), String.valueOf(dis.readInt())};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Puts a score in its place in the ranking and keeps the best rows. */
    public static void addRanking(String name, int score) {
        // Reloads first, so the new score is placed among the rows actually stored.
        loadRanking();
        // Adds one row until the table reaches 10; after that the row count stays at 10.
        int rows = Math.min(rankingData.length + 1, RANKING_ROWS);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        try {
            dos.writeByte(rows);
            boolean placed = false;
            for (int i = 0, written = 0; written < rows; written++) {
                // Writes the new score once it beats the stored row at i, or once the stored rows
                // run out. With stored 500 and 300 and a new 400, the output is 500, 400, 300. A
                // tie goes below the older score, because only a greater score places first.
                if (!placed && (i >= rankingData.length || score > Integer.parseInt(rankingData[i][2]))) {
                    dos.writeUTF(name);
                    dos.writeInt(score);
                    placed = true;
                } else {
                    dos.writeUTF(rankingData[i][1]);
                    dos.writeInt(Integer.parseInt(rankingData[i][2]));
                    i++;
                }
            }
            write("ranking", out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reloads, so rankingData shows the table just written.
        loadRanking();
    }
}
