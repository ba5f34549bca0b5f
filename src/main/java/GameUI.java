/*
 * Runs the menu screens of a 240x320 game: a small stack of screen ids decides which screens are
 * painted and which one gets key input, and paintScreen and handleScreenInput map each id to its
 * paint and input methods. Drawing is driven by tables: drawScripts lists, per animation frame,
 * triples of region index and offset; imageRegions maps a region to a rectangle of one of the
 * loaded menuImages with an optional transform; and drawImageTransformed draws that rectangle
 * through a clip. Menus keep their cursor in a three-byte state array that pollMenuInput moves.
 * Every method first compares one of the checkCode fields with an entry of CheckTable.codes and
 * does nothing when they differ. The static initializers run in source order: they set the menu
 * states, fill the screen stack with -1 and build spriteIndex from spriteInfo and animFrames.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUI {
    /**
     * Filled once by buildSpriteIndex. The key is the decimal string of set<<16 | anim<<8 | frame
     * of animFrames. The value is an array of {first spriteInfo element, x, y, width, height} rows
     * in screen coordinates.
     */
    private static Hashtable spriteIndex;
    private static Image[] images = new Image[15];

    /**
     * Screen id that receives input. -1 means no screen is open, and that value matches no case in
     * the dispatch switches.
     */
    public static int currentScreen = -1;

    /**
     * Screen ids from bottom to top, valid only in slots 0..stackTop. The last static block sets
     * all fifteen slots to -1.
     */
    private static int[] screenStack = new int[15];

    /**
     * Index of the top entry of screenStack, or -1 when the stack is empty.
     */
    private static int stackTop = -1;

    private static final short spriteInfo[][];

    /**
     * Indexed [set][anim][frame]. Each frame is a flat run of (spriteInfo row, x offset, y offset)
     * triples, measured from the screen centre.
     */
    public static final short animFrames[][][][];

    /**
     * Indexes the animation frames that use the size-only rows of spriteInfo. Pass one collects
     * every row whose first element is negative, keyed by its row index as a string; if there are
     * none, the index stays empty. Pass two walks every frame of animFrames. For each triple whose
     * row was collected, it adds {row[0], 120 + dx - w/2, 160 + dy - h/2, w, h}, with w and h
     * taken from row[4] and row[5]. Frames with at least one match are stored under their packed
     * set/anim/frame key.
     */
    private static void buildSpriteIndex() {
        // Guard used by every method in this class: when the field differs from its
        // CheckTable.codes entry, the method returns at once. Here that happens before spriteIndex
        // is created, so spriteIndex stays null.
        if (checkCodeNine != CheckTable.codes[0x9])
            return;
        // Created before the empty-table return below, so a run with no qualifying rows leaves an
        // empty table rather than null.
        spriteIndex = new Hashtable();
        // Temporary lookup of the qualifying rows, dropped when the method ends.
        Hashtable hashtable = new Hashtable();
        for (int i = 0; i < spriteInfo.length; i++) {
            // Only rows that begin with a negative value qualify. For those rows, [4] and [5] are
            // width and height, as the layout note in the static block says.
            if (spriteInfo[i][0] < 0)
                hashtable.put(String.valueOf(i), spriteInfo[i]);
        }

        if (hashtable.size() == 0)
            return;
        for (int i = 0; i < animFrames.length; i++) {
            for (int j = 0; j < animFrames[i].length; j++) {
                for (int k = 0; k < animFrames[i][j].length; k++) {
                    Vector vector = new Vector();
                    int points;
                    // Integer division drops a trailing partial triple. A frame with fewer than
                    // three entries is still visited once, reading its index 0.
                    if ((points = animFrames[i][j][k].length / 3) == 0)
                        points = 1;
                    for (int point = 0; point < points; point++) {
                        // Keys are compared as strings because the table was filled with
                        // String.valueOf of the row index.
                        String key = String.valueOf(animFrames[i][j][k][point * 3]);
                        if (hashtable.containsKey(key)) {
                            // Index 0 of a qualifying row is negative by selection, so every
                            // stored entry starts with that negative value.
                            short imageId = ((short[]) hashtable.get(key))[0];
                            short width = ((short[]) hashtable.get(key))[4];
                            short height = ((short[]) hashtable.get(key))[5];
                            short offsetX = animFrames[i][j][k][point * 3 + 1];
                            short offsetY = animFrames[i][j][k][point * 3 + 2];
                            // Worked example: animFrames[0][0][12] has the triple (29, 0, -7), and
                            // spriteInfo[29] is {-1, 0, 0, 0, 120, 35}. So w = 120, h = 35, and
                            // the entry becomes {-1, 120 + (0 - 60), 160 + (-7 - 17), 120, 35} =
                            // {-1, 60, 136, 120, 35}. Here 120 and 160 are the screen centre.
                            vector.addElement(new int[]{
                                    imageId, 120 + (offsetX - (width >> 1)), 160 + (offsetY - (height >> 1)), width, height
                                });
                        }
                    }

                    if (vector.size() != 0) {
                        // Copies the Vector into a plain int[][] in insertion order, so the
                        // entries keep the frame's drawing order.
                        int entries[][] = new int[vector.size()][5];
                        int src = 0;
                        for (int dst = 0; dst < entries.length; dst++)
                            entries[dst] = (int[]) vector.elementAt(src++);

                        // Packs set, anim and frame into one int, with 8 bits each for anim and
                        // frame, so frame 12 of set 0, anim 0 is stored under "12". Keys stay
                        // distinct only while anim and frame are below 256.
                        spriteIndex.put(
                            String.valueOf(i << 16 | j << 8 | k), entries);
                    }
                }
            }
        }
    }

    //mode居中方式
    private static int[] anchorPosition(int p[], int mode) {
        // Takes a box p = {unused, x, y, width, height} and returns the point inside it that
        // matches the MIDP anchor mode, so drawString with the same anchor puts the text at that
        // spot of the box. The modes combine HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM
        // 32 and BASELINE 64. Example: mode 3 on {-1, 30, 30, 180, 18} gives (30 + 90, 30 + 9) =
        // (120, 39). A mode not listed here returns {0, 0}.
        if (checkCodeNine != CheckTable.codes[0x9])
            return null;
        int p2[] = new int[2];
        switch (mode) { //居中方式
            case 3: //hcenter|vcenter
                p2[0] = p[1] + (p[3] >> 1);
                p2[1] = p[2] + (p[4] >> 1);
                break;
            case 33: //底部居中
                p2[0] = p[1] + (p[3] >> 1);
                p2[1] = p[2] + p[4];
                break;
            case 36: //左下角
                p2[0] = p[1];
                p2[1] = p[2] + p[4];
                break;
            case 40: //右下角
                p2[0] = p[1] + p[3];
                p2[1] = p[2] + p[4];
                break;
            case 20: //左上角
                p2[0] = p[1];
                p2[1] = p[2];
                break;
            case 24: //右上角
                p2[0] = p[1] + p[3];
                p2[1] = p[2];
                break;
            case 17: //顶部居中
                p2[0] = p[1] + (p[3] >> 1);
                p2[1] = p[2];
                break;
            case 10: //右中
                p2[0] = p[1] + p[3];
                p2[1] = p[2] + (p[4] >> 1);
                break;
            case 65:
                p2[0] = p[1] + (p[3] >> 1);
                // The box alone cannot locate a baseline, so the vertical centre is shifted by
                // TextMetrics.baselineOffset.
                p2[1] = p[2] + (p[4] >> 1) + TextMetrics.baselineOffset;
                break;
            case 6:  //垂直居中左
                p2[0] = p[1];
                p2[1] = p[2] + (p[4] >> 1);
                break;
        }
        return p2;
    }

    //画文字(自动换行)
    public static final int drawWrappedText(Graphics graphics, String text, int offsetY, int[] bounds, int mode) {
        if (checkCodeNine != CheckTable.codes[0x9])
            return 0;
        // Splits text into lines and draws them top down inside bounds, laid out as {unused, x, y,
        // width, height}. An '&' forces a break and is not drawn; a line also breaks as soon as
        // the summed charWidth exceeds bounds[3]. Each line is placed by anchorPosition on a box
        // as wide as bounds and fontHeight + 2 tall, then moved down by offsetY. Returns the y
        // reached after the last line without offsetY, that is bounds[2] + lines * (fontHeight +
        // 2), or 0 for empty text.
        int lineWidth = 0;
        String line = null; //文字行记录
        int x = bounds[1];   //开始坐标
        int y = bounds[2];
        int maxWidth = bounds[3];
        int y1 = 0;
        int startIdx = 0;  //起始索引位置
        for (int i = 0; i < text.length(); i++) {
            // The width is added before the checks, so an overflowing character is counted here
            // and counted again when the loop revisits it.
            lineWidth += graphics.getFont().charWidth(text.charAt(i));
            if (text.charAt(i) == '&') { //换行符
                line = text.substring(startIdx, i);
                startIdx = i + 1;
                lineWidth = 0;
            } else if (lineWidth > maxWidth) { //超过最大宽度
                // Steps back one character so the overflowing one is left out of this line. After
                // the loop's i++, it starts the next line, and lineWidth is rebuilt from it.
                i--;
                line = text.substring(startIdx, i + 1);
                lineWidth = 0;
                startIdx = i + 1; //换行起始字符
            } else if (i == text.length() - 1) { //结束
                line = text.substring(startIdx, i + 1);
                lineWidth = 0;
            }
            if (line != null) {    //画出该行
                // The clip hides lines that have scrolled above or below the box. It is restored
                // to the full 240x320 screen after each line.
                graphics.setClip(bounds[1], bounds[2], bounds[3], bounds[4]);
                int[] anchor = anchorPosition(new int[]{-1, x, y,
                            bounds[3], TextMetrics.fontHeight + 2}, mode);
                graphics.drawString(line, anchor[0], anchor[1] + offsetY, mode);
                // y tracks the top of the next line, and y1 copies it so the caller gets the total
                // text height.
                y1 = y += TextMetrics.fontHeight + 2;
                line = null;
                graphics.setClip(0, 0,240, 320);
            }
        }
        return y1;
    }

    /**
     * Paints every screen on the stack from the bottom up, so later screens draw over earlier
     * ones. Nothing is painted while the stack is empty.
     */
    public static final void drawScreen(Graphics graphics) {
        if (checkCodeTwelve != CheckTable.codes[12])
            return;
        for (int i = 0; i <= stackTop; i++)
            paintScreen(graphics, screenStack[i]);
    }

    /**
     * The method guards pair these fields with CheckTable.codes entries 8 to 13. They must stay
     * declared above the static blocks that call guarded methods, because static initializers run
     * in source order and a field not yet assigned still reads 0.
     */
    public static int checkCodeEight = 63103;
    public static int checkCodeNine = 21276;
    public static int checkCodeTen = 52137;
    public static int checkCodeEleven = 44247;
    public static int checkCodeTwelve = 52272;
    public static int checkCodeThirteen = 12732;
    /**
     * Here only its length is used, as the item count of rankingCursor.
     */
    private static final String tags[] = {
        "xx", "yy"
    };
    /**
     * Menu state triple {cursor, item count, mode} for a two-item list.
     */
    private static byte rankingCursor[];

    static {
        // Runs after checkCodeNine above has been assigned, which initMenuState's guard reads.
        rankingCursor = new byte[3];
        //初始化菜单选择量
        initMenuState(rankingCursor, tags.length, 0);
    }

    //根据按键移动选择针，确定返回-1，返回键返回-2，否则返回0
    private static int pollMenuInput(byte state[]) {
        // Moves state[0] through 0..state[1]-1 with wrap-around: isPressed(1) steps back and
        // isPressed(2) steps forward. Both keys act only in modes 0 and 1; other modes leave the
        // cursor alone. Example with seven items: cursor 0 plus key 1 gives -1, which wraps to 6;
        // cursor 6 plus key 2 gives 7, which wraps to 0. If both keys come in one poll, the cursor
        // ends where it started.
        if (checkCodeTwelve != CheckTable.codes[0xc])
            return 0;
        int result = 0;
        if (state[2] == 0 && KeyInput.isPressed(1) || state[2] == 1 && KeyInput.isPressed(1)) {
            byte cursor;
            // state[0] is decremented in place first, and the wrapped value then overwrites it.
            if ((cursor = --state[0]) < 0)
                cursor = (byte) (state[1] - 1);
            state[0] = cursor;
        }
        if (state[2] == 0 && KeyInput.isPressed(2) || state[2] == 1 && KeyInput.isPressed(2)) {
            byte cursor;
            if ((cursor = ++state[0]) > state[1] - 1)
                cursor = 0;
            state[0] = cursor;
        }
        // The result is decided after the cursor has moved, so a move and a confirm in the same
        // poll act on the moved cursor. Mask 327680 gives -1, otherwise 131072 gives -2, otherwise
        // the result is 0.
        if (KeyInput.isPressed(327680))
            result = -1;
        else if (KeyInput.isPressed(131072))
            result = -2;
        return result;
    }

    //初始化菜单选择量
    private static void initMenuState(byte state[], int size, int mode) {
        // Writes the three-byte menu state. The item count is cast to byte, so counts above 127
        // wrap.
        if (checkCodeNine != CheckTable.codes[0x9])
            return;
        state[0] = 0;   //选择针
        state[1] = (byte) size;
        state[2] = (byte) mode;
    }

    //主菜单选项
    private static final String menuItems[] = {
        "新游戏", "继续", "排行榜", "设置", "帮助", "关于", "退出"
    };

    /**
     * Cursor state for the seven main-menu entries. menuCursor[0] also picks which drawScripts[0]
     * animation paintMainMenu draws; drawScripts[0] holds seven, one per entry.
     */
    public static byte menuCursor[];

    static {
        menuCursor = new byte[3];
        initMenuState(menuCursor, menuItems.length, 0);
    }

    /**
     * While true, the main menu shows the quit prompt and its input handler answers only confirm
     * or back.
     */
    public static boolean exitConfirm;
    /**
     * Text box {unused, x, y, width, height} for help and about: 180x240 at (30, 30). Its [4] also
     * serves as the scroll start offset.
     */
    public static int textBounds[] = {-1, 30, 30, 180, 240};
    /**
     * Moved up by 3 pixels on each paint. Starting at 240, it puts the first line at y 270, the
     * bottom edge of the box, so the text scrolls up into view.
     */
    private static int textOffset; //文字开始偏移量
    /**
     * Counts help-screen paints; within this class only paintHelp advances it.
     */
    public static int currentTick = 0;

    /**
     * Rectangles {unused, x, y, width, height}, grouped per zone id of getTouchZones. Groups 0 and
     * 2 are a 58-pixel strip at the bottom (y 262 to 320) plus a 16x16 square at the lower left.
     * Group 1 is the top strip, with the square at the lower right (x 224). Group 3 is centred on
     * y 160, is 2 * fontHeight tall and is inset by sideMargin on both sides. The TextMetrics
     * values are read once, when this class initializes.
     */
    private static int touchZones[][][] = {
        {
            {
                -1, 0, 262, 240, 58
            }, {
                -1, 0, 246, 16, 16
            }
        }, {
            {
                -1, 0, 0, 240, 58
            }, {
                -1, 224, 246, 16, 16
            }
        }, {
            {
                -1, 0, 262, 240, 58
            }, {
                -1, 0, 246, 16, 16
            }
        }, {
            {
                -1, TextMetrics.sideMargin, 0xa0 - TextMetrics.fontHeight, 240 - 2 * TextMetrics.sideMargin, 2 * TextMetrics.fontHeight
            }
        }
    };

    /**
     * Both flags start false, and paintSettings draws nothing until enterSettings sets one; after
     * that, the input handler only swaps which one is set.
     */
    public static boolean difficultyFocused = false;
    public static boolean soundFocused = false;

    /**
     * Loaded on first use by paintDialogFrame. If loading fails it stays null, and the load is
     * tried again on the next call.
     */
    public static Image dialogImage = null;
    /**
     * Indexed by imageRegions[r][0], so the four names below give ids 0 to 3.
     */
    public static Image menuImages[];
    public static String menuImageNames[] = {
        "ui/menu", "ui/menu2", "ui/menu3", "ui/menu4"
    };

    /**
     * Rows {menuImages index, srcX, srcY, width, height[, transform]}; a row without a sixth value
     * uses transform 0. Rows 0 and 24 both cover a full 240x320 image 0, and row 24 mirrors it
     * with transform 4.
     */
    public static short imageRegions[][] = {
        {
            0, 0, 0, 240, 320
        }, {
            2, 86, 0, 84, 80
        }, {
            2, 0, 1, 83, 85
        }, {
            2, 0, 87, 34, 57
        }, {
            2, 34, 89, 14, 31
        }, {
            2, 48, 86, 123, 22
        }, {
            2, 48, 112, 13, 31
        }, {
            1, 60, 0, 57, 23
        }, {
            1, 0, 0, 57, 23
        }, {
            1, 0, 49, 40, 13
        }, {
            1, 40, 24, 24, 11
        }, {
            1, 0, 36, 37, 12
        }, {
            1, 93, 23, 24, 12
        }, {
            1, 66, 24, 24, 12
        }, {
            1, 39, 36, 25, 12
        }, {
            1, 66, 36, 23, 11
        }, {
            3, 19, 33, 26, 13
        }, {
            1, 0, 24, 38, 12
        }, {
            1, 42, 50, 26, 13
        }, {
            1, 29, 63, 39, 14
        }, {
            1, 0, 62, 27, 14
        }, {
            1, 70, 50, 26, 13
        }, {
            1, 71, 63, 27, 14
        }, {
            1, 92, 37, 25, 12
        }, {
            0, 0, 0, 240, 320, 4
        }, {
            3, 25, 2, 19, 19, 4
        }, {
            3, 46, 2, 14, 14, 4
        }, {
            3, 46, 2, 14, 14
        }, {
            3, 47, 27, 20, 3
        }, {
            3, 3, 32, 13, 13
        }, {
            3, 3, 32, 13, 13, 4
        }, {
            3, 68, 1, 4, 29, 4
        }, {
            3, 0, 0, 11, 24
        }, {
            3, 13, 0, 10, 24
        }, {
            3, 4, 47, 69, 13
        }, {
            3, 47, 32, 25, 13
        }
    };

    /**
     * Indexed [set][anim][frame]. Each frame is a flat run of (imageRegions row, dx, dy) triples,
     * where dx and dy place the region's centre relative to the point given to drawAnimFrame. Set
     * 0 holds the seven main-menu animations. Set 1 holds the backdrops of ranking, settings, help
     * and about, as anims 0 to 3.
     */
    public static short drawScripts[][][][] = {{{{0, 0, 0, 1, 11, -105, 2, -78, -87, 3, 72, -103, 4, -67, -43, 5, -4, -41, 6, 59, -40, 7,
            90, 141, 7, 90, 3, 7, 90, 26, 7, 90, 49, 7, 90, 72, 7, 90, 95, 7, 90, 118, 8, 90, 4, 9, 91, 5, 10, 91,
            26, 11, 92, 50, 12, 92, 73, 13, 91, 96, 14, 92, 119, 15, 91, 142, 16, -101, 141}},
            {{0, 0, 0, 1, 11, -105, 2, -78, -87, 3, 72, -103, 4, -67, -43, 5, -4, -41, 6, 59, -40, 7, 90, 141, 7,
            90, 3, 7, 90, 26, 7, 90, 49, 7, 90, 72, 7, 90, 95, 7, 90, 118, 11, 92, 50, 12, 92, 73, 13, 91, 96, 14,
            92, 119, 15, 91, 142, 8, 90, 26, 17, 92, 5, 18, 91, 27, 16, -101, 141}},
            {{0, 0, 0, 1, 11, -105, 2, -78, -87, 3, 72, -103, 4, -67, -43, 5, -4, -41, 6, 59, -40, 7, 90, 141, 7,
            90, 3, 7, 90, 26, 7, 90, 49, 7, 90, 72, 7, 90, 95, 7, 90, 118, 8, 90, 49, 10, 91, 26, 12, 92, 73, 13,
            91, 96, 14, 92, 119, 15, 91, 142, 17, 92, 5, 19, 92, 51, 16, -101, 141}},
            {{0, 0, 0, 1, 11, -105, 2, -78, -87, 3, 72, -103, 4, -67, -43, 5, -4, -41, 6, 59, -40, 7, 90, 141, 7,
            90, 3, 7, 90, 26, 7, 90, 49, 7, 90, 72, 7, 90, 95, 7, 90, 118, 8, 90, 72, 10, 91, 26, 11, 92, 50, 13,
            91, 96, 14, 92, 119, 15, 91, 142, 17, 92, 5, 20, 92, 74, 16, -101, 141}},
            {{0, 0, 0, 1, 11, -105, 2, -78, -87, 3, 72, -103, 4, -67, -43, 5, -4, -41, 6, 59, -40, 7, 90, 141, 7,
            90, 3, 7, 90, 26, 7, 90, 49, 7, 90, 72, 7, 90, 95, 7, 90, 118, 8, 90, 95, 10, 91, 26, 11, 92, 50, 12,
            92, 73, 14, 92, 119, 15, 91, 142, 21, 92, 96, 17, 92, 5, 16, -101, 141}},
            {{0, 0, 0, 1, 11, -105, 2, -78, -87, 3, 72, -103, 4, -67, -43, 5, -4, -41, 6, 59, -40, 7, 90, 141, 7,
            90, 3, 7, 90, 26, 7, 90, 49, 7, 90, 72, 7, 90, 95, 7, 90, 118, 8, 90, 118, 10, 91, 26, 11, 92, 50, 12,
            92, 73, 13, 91, 96, 15, 91, 142, 17, 92, 5, 22, 91, 120, 16, -101, 141}},
            {{0, 0, 0, 1, 11, -105, 2, -78, -87, 3, 72, -103, 4, -67, -43, 5, -4, -41, 6, 59, -40, 7, 90, 141, 7,
            90, 3, 7, 90, 26, 7, 90, 49, 7, 90, 72, 7, 90, 95, 7, 90, 118, 8, 90, 141, 10, 91, 26, 11, 92, 50, 12,
            92, 73, 13, 91, 96, 14, 92, 119, 17, 92, 5, 23, 92, 143, 16, -101, 141}}},
            {{{24, 0, 0, 25, 15, 123, 26, 94, -140, 27, -95, -140, 28, 38, 124, 28, 78, 124, 28, -41, 124, 28, -60,
            124, 28, -80, 124, 28, 58, 124, 29, 94, 119, 30, -96, 119, 31, 99, -119, 31, 99, -92, 31, 99, -63, 31,
            99, -34, 31, 99, -5, 31, 99, 24, 31, 99, 53, 31, 99, 99, 31, -100, 101, 31, -100, 53, 31, -100, 24, 31,
            -100, -5, 31, -100, -34, 31, -100, -63, 31, -100, -92, 31, -100, -119, 28, 59, -145, 28, -78, -145, 28,
            -58, -145, 28, 79, -145, 32, -26, 123, 33, 29, 123, 25, -11, 123, 25, -9, -140, 25, -28, -140, 25, 10,
            -140, 33, 44, -140, 25, 29, -140, 25, 8, 123, 32, -43, -140, 19, 0, 124, 34, 0, -140, 35, 101, 139, 31,
            -100, 82, 31, 99, 82}},
            {{24, 0, 0, 25, 15, 123, 26, 94, -140, 27, -95, -140, 28, 38, 124, 28, 78, 124, 28, -41, 124, 28, -60,
            124, 28, -80, 124, 28, 58, 124, 29, 94, 119, 30, -96, 119, 31, 99, 104, 31, 99, -119, 31, 99, -92, 31,
            99, -63, 31, 99, -34, 31, 99, -5, 31, 99, 24, 31, 99, 53, 31, 99, 82, 31, -100, 82, 31, -100, 53, 31,
            -100, 24, 31, -100, -5, 31, -100, -34, 31, -100, -63, 31, -100, -92, 31, -100, -119, 31, -100, 103, 28,
            59, -145, 28, -78, -145, 28, -58, -145, 28, 79, -145, 32, -26, 123, 33, 29, 123, 25, -11, 123, 25, -9,
            -140, 25, -28, -140, 25, 10, -140, 33, 44, -140, 25, 29, -140, 25, 8, 123, 32, -43, -140, 20, 0, 124,
            34, 0, -140, 35, 101, 139}},
            {{24, 0, 0, 25, 15, 123, 26, 94, -140, 27, -95, -140, 28, 38, 124, 28, 78, 124, 28, -41, 124, 28, -60,
            124, 28, -80, 124, 28, 58, 124, 29, 94, 119, 30, -96, 119, 31, 99, 103, 31, 99, -119, 31, 99, -92, 31,
            99, -63, 31, 99, -34, 31, 99, -5, 31, 99, 24, 31, 99, 53, 31, 99, 82, 31, -100, 82, 31, -100, 53, 31,
            -100, 24, 31, -100, -5, 31, -100, -34, 31, -100, -63, 31, -100, -92, 31, -100, -119, 31, -100, 103, 28,
            59, -145, 28, -78, -145, 28, -58, -145, 28, 79, -145, 32, -26, 123, 33, 29, 123, 25, -11, 123, 25, -9,
            -140, 25, -28, -140, 25, 10, -140, 33, 44, -140, 25, 29, -140, 25, 8, 123, 32, -43, -140, 21, 0, 124,
            34, 0, -140, 35, 101, 139}},
            {{24, 0, 0, 25, 15, 123, 26, 94, -140, 27, -95, -140, 28, 38, 124, 28, 78, 124, 28, -41, 124, 28, -60,
            124, 28, -80, 124, 28, 58, 124, 29, 94, 119, 30, -96, 119, 31, 99, 98, 31, 99, -119, 31, 99, -92, 31,
            99, -63, 31, 99, -34, 31, 99, -5, 31, 99, 24, 31, 99, 53, 31, 99, 81, 31, -100, 81, 31, -100, 53, 31,
            -100, 24, 31, -100, -5, 31, -100, -34, 31, -100, -63, 31, -100, -92, 31, -100, -119, 31, -100, 98, 28,
            59, -145, 28, -78, -145, 28, -58, -145, 28, 79, -145, 32, -26, 123, 33, 29, 123, 25, -11, 123, 25, -9,
            -140, 25, -28, -140, 25, 10, -140, 33, 44, -140, 25, 29, -140, 25, 8, 123, 32, -43, -140, 22, 0, 124,
            34, 0, -140, 35, 101, 139}}}};

    /**
     * Draws the menu centred on (120, 160), always frame 0 of the cursor's animation. The quit
     * prompt is drawn with anchor 65 (BASELINE | HCENTER) at the same point.
     */
    private static final void paintMainMenu(Graphics graphics) {
        if (checkCodeEleven != CheckTable.codes[11])
            return;
        drawAnimFrame(graphics, 0, menuCursor[0], 0, 120, 160);
        if (exitConfirm) {
            graphics.setColor(0xffffff);
            graphics.drawString("退出游戏吗？", 120, 160, 65);
        }
    }

    /**
     * In quit mode, 327680 pops the menu and calls GameState.quit, and 131072 clears the prompt.
     * Otherwise a confirm (-1) from pollMenuInput acts on the cursor; a back result (-2) has no
     * case and does nothing.
     */
    private static final void handleMainMenuInput() {
        if (checkCodeTen != CheckTable.codes[0xa])
            return;
        if (exitConfirm) {
            if (KeyInput.isPressed(327680)) {
                popScreen();
                GameState.quit();
            } else if (KeyInput.isPressed(131072))
                exitConfirm = false;
        } else {
            switch (pollMenuInput(menuCursor)) {
                case -1:
                    switch (menuCursor[0]) {
                        case 0:
                            GameState.stage = 0;
                            // The menu is popped before the stage starts, leaving the stack empty
                            // and currentScreen at -1, so no menu handles input during play.
                            popScreen();
                            GameState.startStage(0);
                            break;

                        case 1:
                            // loadProgress runs first so that GameState.stage holds the saved
                            // stage before startStage reads it.
                            GameState.loadProgress();
                            popScreen();
                            GameState.startStage(GameState.stage);
                            break;

                        case 2:
                            // Pop then push leaves only the new screen on the stack, so drawScreen
                            // paints it alone, and pushScreen runs its setup through
                            // onScreenChanged.
                            popScreen();
                            pushScreen(1);
                            break;

                        case 3:
                            popScreen();
                            pushScreen(2);
                            break;

                        case 4:
                            popScreen();
                            pushScreen(3);
                            break;

                        case 5:
                            popScreen();
                            pushScreen(4);
                            break;

                        case 6:
                            // Quitting waits for the confirm handled in the exitConfirm branch on
                            // a later poll.
                            exitConfirm = true;
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Restarts help text scrolling from textBounds[4], which is 240 pixels below the top of the
     * box.
     */
    private static final void resetScrollOffset() {
        if (checkCodeTen != CheckTable.codes[10])
            return;
        textOffset = textBounds[4];
    }

    /**
     * Has the same effect for the about screen, with a different guard field.
     */
    private static final void rewindScroll() {
        if (checkCodeTwelve != CheckTable.codes[12])
            return;
        textOffset = textBounds[4];
    }

    /**
     * Back (131072) returns to the main menu. The menu cursor keeps its last value, because
     * onScreenChanged does no setup for screen 0.
     */
    private static final void handleHelpInput() {
        if (checkCodeTen != CheckTable.codes[0xa])
            return;
        if (KeyInput.isPressed(131072)) {
            popScreen();
            pushScreen(0);
        }
    }

    private static final void paintHelp(Graphics graphics) {
        if (checkCodeTen != CheckTable.codes[0xa])
            return;
        currentTick++;
        drawAnimFrame(graphics, 1, 2, 0, 120, 160);
        graphics.setColor(0xffffff);
        String s = "主菜单操作&方向键：移动选项&左软键：确定&右软键：返回&　　　战斗菜单操作&方向键：移动选项&左软键：确定&右软键：返回&　　　游戏操作&2,4,6,8键及方向键：&四方向移动&5键及中间键：攻击和对话&双击2,4,6,8键及方向键：为跑动，跑动时候按5键为跑动攻击&9键：跳跃键&#,0,*：技能键";
        // textOffset -= 3 runs before the call, so the first frame after a reset draws with offset
        // 237. The call returns the bottom of the whole text without offset; once -textOffset
        // exceeds it, the last line has scrolled past the top and the offset restarts at 240.
        // Example: with a 16-pixel font and 20 lines, the call returns 30 + 20 * 18 = 390, and the
        // restart comes after 211 frames (240 - 3 * 211 = -393).
        int i = drawWrappedText(graphics, s, textOffset -= 3, textBounds, 20);
        if (-textOffset > i)
            textOffset = textBounds[4];
    }

    private static final void handleAboutInput() {
        if (checkCodeTen != CheckTable.codes[0xa])
            return;
        if (KeyInput.isPressed(131072)) {
            popScreen();
            pushScreen(0);
        }
    }

    private static final void paintAbout(Graphics graphics) {
        if (checkCodeTen != CheckTable.codes[0xa])
            return;
        drawAnimFrame(graphics, 1, 3, 0, 120, 160);
        graphics.setColor(0xffffff);
        String s = "ACME GAMES&示例互动娱乐&欢迎游玩 精彩无限&www.acme.example&客服电话:&000-00000000&service@acme&.example";
        // Scrolls the same way as paintHelp but uses anchor 65, so each line is centred at x 120
        // (30 + 180/2) and sits on the baseline offset from the middle of its row.
        int i = drawWrappedText(graphics, s, textOffset -= 3, textBounds, 65);
        if (-textOffset > i)
            textOffset = textBounds[4];
    }


    /**
     * Runs when the ranking screen opens. It reloads the records, builds a ScrollList from their
     * count with 10 as the second argument, and loads the "shizi" and "font" images into
     * GameState; paintRanking draws scores with digitImage.
     */
    public static final void loadRankingAssets() {
        if (checkCodeNine != CheckTable.codes[0x9]) {
            return;
        } else {
            GameState.loadRanking();
            GameState.rankingList = new ScrollList(GameState.rankingData.length, 10);
            GameState.digitImage = GfxUtil.loadImage("shizi", true);
            GameState.fontImage = GfxUtil.loadImage("font", true);
            return;
        }
    }

    private static final void paintRanking(Graphics graphics) {
        if (checkCodeEight != CheckTable.codes[8])
            return;
        // Two 160x240 fills in the current colour cover x 0 to 320 and y 0 to 240 before the
        // backdrop is drawn.
        graphics.fillRect(0, 0, 160, 240);
        graphics.fillRect(160, 0, 160, 240);
        drawAnimFrame(graphics, 1, 0, 0, 120, 160);
        if (GameState.rankingData.length == 0)
            graphics.drawString("没有任何记录快玩游戏留下的记录", 120, 160, 17);
        else {
            // Row i puts its rank label at y 42 + 20i and its name and score boxes at y 46 + 20i,
            // so a tenth row lands at 222 and 226. The label counts from i + 1, so the first row
            // reads 1.
            byte count = GameState.rankingList.visibleCount();
            for (int i = 0; i < count; i++) {
                graphics.setColor(0xffffff); //白色
                graphics.drawString((new StringBuffer()).append("第").append(i + 1).append("名").toString(), 30, 42 + i * 20, 0);
                GameState.drawText(graphics, GameState.rankingData[i][1], new int[]{0, 70, 46 + i * 20, 55, 12}, 0);
                GfxUtil.drawNumber(graphics, GameState.digitImage, GameState.rankingData[i][2], new int[]{0, 150, 46 + i * 20, 55, 12});
                // Restores the full-screen clip after each row's boxed drawing.
                graphics.setClip(0, 0, 240, 320);
            }
        }
    }

    /**
     * Back (131072) replaces the ranking screen with the main menu.
     */
    private static final void handleRankingInput() {
        if (checkCodeEight != CheckTable.codes[8])
            return;
        if (KeyInput.isPressed(131072)) {
            popScreen();
            pushScreen(0);
        }
    }



    /**
     * Opens the settings screen with the sound line focused.
     */
    public static final void enterSettings() {
        if (checkCodeEight != CheckTable.codes[8]) {
            return;
        } else {
            difficultyFocused = false;
            soundFocused = true;
            return;
        }
    }

    /**
     * The branch is chosen by the focus on entry. So if a focus key (65 or 4098) and a toggle key
     * (65536, 262144 or 512) come in one poll, focus swaps and the option that was focused before
     * is still toggled. Back (131072) saves through GameState.saveSettings before leaving and
     * returns at once, so no toggle follows.
     */
    private static final void handleSettingsInput() {
        if (checkCodeEight != CheckTable.codes[8]) {
            return;
        }
        if (soundFocused) {
            if(KeyInput.isPressed(65) || KeyInput.isPressed(4098) ) {
                // change focus from sound->difficulty
                soundFocused = false;
                difficultyFocused = true;
            }
            if(KeyInput.isPressed(131072)) {
                // save settings and go back to the menu screen
                GameState.saveSettings();
                popScreen();
                pushScreen(0);
                return;
            }
            if(KeyInput.isPressed(65536) || KeyInput.isPressed(262144) || KeyInput.isPressed(512)) {
                // toggle selected option
                GameState.soundOn = !GameState.soundOn;
            }
        } else if (difficultyFocused) {

            if(KeyInput.isPressed(65) || KeyInput.isPressed(4098) ) {
                // change focus from difficulty->sound
                difficultyFocused = false;
                soundFocused = true;
            }
            if(KeyInput.isPressed(131072)) {
                // save settings and go back to the menu screen
                GameState.saveSettings();
                popScreen();
                pushScreen(0);
                return;
            }
            if(KeyInput.isPressed(65536) || KeyInput.isPressed(262144) || KeyInput.isPressed(512)) {
                // toggle selected option
                GameState.hardMode = !GameState.hardMode;
            }
        }
    }

    /**
     * The focused line is white (16777215 = 0xffffff) and the other is grey (0xa7a7a7). Sound sits
     * at y 140 and difficulty at y 180, both at x 120 with anchor 17 (TOP | HCENTER). With neither
     * flag set, nothing is drawn.
     */
    private static final void paintSettings(Graphics graphics) {
        if (checkCodeEleven != CheckTable.codes[11]) {
            return;
        }

        if (soundFocused) {
            drawAnimFrame(graphics, 1, 1, 0, 120, 160);
            graphics.setColor(16777215);
            if (GameState.soundOn)
                graphics.drawString("声音：开", 120, 140, 17);
            else
                graphics.drawString("声音：关", 120, 140, 17);
            graphics.setColor(0xa7a7a7);
            if (GameState.hardMode)
                graphics.drawString("难度：困难", 120, 180, 17);
            else
                graphics.drawString("难度：容易", 120, 180, 17);
        } else if (difficultyFocused) {
            drawAnimFrame(graphics, 1, 1, 0, 120, 160);
            graphics.setColor(0xa7a7a7);
            if (GameState.soundOn)
                graphics.drawString("声音：开", 120, 140, 17);
            else
                graphics.drawString("声音：关", 120, 140, 17);
            graphics.setColor(16777215);
            if (GameState.hardMode)
                graphics.drawString("难度：困难", 120, 180, 17);
            else
                graphics.drawString("难度：容易", 120, 180, 17);
        }
    }

    /**
     * Loads the menu images through loadMenuImages, which acts only on its first call.
     */
    public static final void loadImages() {
        if (checkCodeThirteen != CheckTable.codes[13])
            return;
        loadMenuImages();
        try {
            if (images[9] != null) {
                return;
            }
            return;
        } catch (Exception exception) {
            System.out.println("GameUI:loadImages():ERROR!");
            return;
        }
    }

    /**
     * Loads the four menu images only when the array has not been built yet. Order matters,
     * because imageRegions refers to images by their position in menuImageNames.
     */
    public static final void loadMenuImages() {
        if (checkCodeEleven != CheckTable.codes[11])
            return;
        if (menuImages == null) {
            menuImages = new Image[menuImageNames.length];
            for (int i = 0; i < menuImages.length; i++)
                menuImages[i] = GfxUtil.loadImage(menuImageNames[i], true);
        }
    }


    /**
     * Maps screen ids 0 to 4 to main menu, ranking, settings, help and about; other ids draw
     * nothing. handleScreenInput uses the same numbering.
     */
    private static final void paintScreen(Graphics graphics, int screen) {
        if (checkCodeTen != CheckTable.codes[10])
            return;
        switch (screen) {
            case 0:
                paintMainMenu(graphics);
                break;

            case 1:
                paintRanking(graphics);
                break;

            case 2:
                paintSettings(graphics);
                break;

            case 3:
                paintHelp(graphics);
                break;

            case 4:
                paintAbout(graphics);
                break;
        }
    }

    private static void handleScreenInput(int screen) {
        if (checkCodeThirteen != CheckTable.codes[0xd])
            return;
        switch (screen) {
            case 0:
                handleMainMenuInput();
                break;

            case 1:
                handleRankingInput();
                break;

            case 2:
                handleSettingsInput();
                break;

            case 3:
                handleHelpInput();
                break;

            case 4:
                handleAboutInput();
                break;
        }
    }

    /**
     * Only the current screen gets input, even while drawScreen paints several.
     */
    public static final void handleCurrentScreenInput() {
        if (checkCodeTen != CheckTable.codes[10])
            return;
        handleScreenInput(currentScreen);
    }


    /**
     * Per-screen setup that pushScreen runs each time a screen becomes current, including when the
     * screen was already on the stack; popScreen does not run it.
     */
    private static void onScreenChanged(int screen)
    {
        if (checkCodeEleven != CheckTable.codes[11])
            return;
        switch (screen) {
            case 0: { // MAIN MENU
                // no setup needed
                break;
            }

            case 1: { // RANKING
                // load ranking data
                loadRankingAssets();
                break;
            }

            case 2: { // SETTINGS
                // default focus on sound
                enterSettings();
                break;
            }

            case 3: { // HELP
                // reset scroll
                resetScrollOffset();
                break;
            }

            case 4: { // ABOUT
                // reset scroll
                rewindScroll();
                break;
            }
        }
    }


    /**
     * If the screen is already on the stack, everything above it is dropped and it becomes
     * current; otherwise it is pushed on top. Example: pushScreen(0) on stack [0, 1] leaves [0]
     * with stackTop 0, and pushScreen(2) on [0] gives [0, 2]. Dropped slots keep their old ids but
     * lie above stackTop and are ignored.
     */
    public static final void pushScreen(int screen) {
        if (checkCodeNine != CheckTable.codes[0x9])
            return;
        boolean found = false;
        for (int i = 0; i <= stackTop; i++) {
            if (screenStack[i] == screen) {
                found = true;
                stackTop = i;
                currentScreen = screenStack[stackTop];
                break;
            }
        }

        if (!found) {
            currentScreen = screen;
            stackTop++;               //==新堆栈高度
            screenStack[stackTop] = currentScreen;
        }
        // Setup runs on both paths, so returning to a screen already on the stack also resets its
        // scroll offset, settings focus or ranking data.
        onScreenChanged(currentScreen);
    }

    /**
     * Removes the top screen. When the stack empties, currentScreen becomes -1 and stackTop is
     * held at -1, so repeated pops leave it there.
     */
    public static final void popScreen() {
        if (checkCodeTen != CheckTable.codes[0xa])
            return;
        stackTop--;
        if (stackTop >= 0) {
            currentScreen = screenStack[stackTop];
        } else {
            currentScreen = -1;
            if (stackTop < -1)
                stackTop = -1;
        }
    }

    /**
     * Maps ids 327680 to 327683 onto touchZones[0] to touchZones[3]; any other id returns null.
     */
    public static final int[][] getTouchZones(int zoneId) {
        if (checkCodeEight != CheckTable.codes[8])
            return null;
        switch (zoneId) {
            case 327680:
                return touchZones[0];

            case 327681:
                return touchZones[1];

            case 327682:
                return touchZones[2];

            case 327683:
                return touchZones[3];
        }
        return null;
    }


    /**
     * Draws the "dlg" image with its top-left corner (anchor 20) at the first rectangle of the
     * zone group. zoneId must be one of the four ids getTouchZones maps, because its result is
     * indexed directly.
     */
    public static final void paintDialogFrame(Graphics graphics, int zoneId) {
        if (checkCodeEleven != CheckTable.codes[0xb])
            return;
        int zone[] = getTouchZones(zoneId)[0];
        if (dialogImage == null)
            try {
                dialogImage = GfxUtil.loadImage("dlg", false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        if (dialogImage != null)
            graphics.drawImage(dialogImage, zone[1], zone[2], 20);
    }


    //画菜单动画帧，返回下一帧序号
    public static final int drawAnimFrame(Graphics graphics, int set, int anim, int frame, int x, int y) {
        // Draws one frame of drawScripts[set][anim] around (x, y) and returns the next frame
        // index, wrapping to 0 after the last. Each triple names an imageRegions row, whose region
        // is drawn centred on (x + dx, y + dy) with anchor 20 and the row's transform. Example:
        // the triple (1, 11, -105) uses region {2, 86, 0, 84, 80}, so the 84x80 pixels of
        // menuImages[2] at (86, 0) land at (120 + 11 - 42, 160 - 105 - 40) = (89, 15). Every
        // animation in drawScripts has one frame, so for them this returns 0.
        if (checkCodeTwelve != CheckTable.codes[12])
            return 0;
        int frames = drawScripts[set][anim].length;
        int points = 0;
        if ((points = drawScripts[set][anim][frame].length / 3) == 0)
            points = 1;

        for (int pt = 0; pt < points; pt++) { //画每点的图
            short deltaX = 0;  //偏移位置
            short deltaY = 0;
            // A one-element frame is drawn at the anchor point itself, with no offsets.
            if (drawScripts[set][anim][frame].length == 1) {
                deltaX = 0;
                deltaY = 0;
            } else {
                deltaX = drawScripts[set][anim][frame][pt * 3 + 1];
                deltaY = drawScripts[set][anim][frame][pt * 3 + 2];
            }
            //图片区域号
            short region = drawScripts[set][anim][frame][pt * 3];
            short transform = 0; //变形类型
            if (imageRegions[region].length > 5)
                transform = imageRegions[region][5];
            drawImageTransformed(graphics, menuImages[imageRegions[region][0]], imageRegions[region][1],
                imageRegions[region][2], imageRegions[region][3], imageRegions[region][4],
                x + deltaX - imageRegions[region][3] / 2, y + deltaY - imageRegions[region][4] / 2, 20, transform);
        }
        // frames - 1 is the last index; with 3 frames, for example, frame 2 returns 0.
        if (frame >= frames - 1) //帧数
            frame = 0;
        else
            frame++;
        return frame;
    }


    /**
     * Draws the width x height rectangle at (srcX, srcY) of the image with its top-left at (dstX,
     * dstY). It clips to the destination box and draws the whole image shifted so that the wanted
     * rectangle falls inside the clip. Transform 0 draws directly; 1 to 3 rotate by 90, 180 and
     * 270 through Nokia DirectGraphics; 4 and 5 use FLIP_HORIZONTAL (8192) and FLIP_VERTICAL
     * (16384). Other values draw nothing. The shift arithmetic assumes a top-left anchor, which
     * drawAnimFrame passes.
     */
    public static final void drawImageTransformed(Graphics graphics, Image image,
                                                  int srcX, int srcY, int width, int height, int dstX, int dstY,
                                                  int anchor, int transformType) {
        if (checkCodeEleven != CheckTable.codes[0xb])
            return;
        if (transformType == 0) {
            graphics.setClip(dstX, dstY, width, height);
            graphics.drawImage(image, dstX - srcX, dstY - srcY, anchor);
            graphics.setClip(0, 0, 240, 320);
        } else if (transformType == 1) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            // A quarter turn swaps the box, so the clip is height wide and width tall.
            graphics.setClip(dstX, dstY, height, width);
            directGraphics.drawImage(image, dstX - srcY, dstY - (image.getWidth() - srcX - width), anchor, 90);
            graphics.setClip(0, 0, 240, 320);
        } else if (transformType == 2) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            graphics.setClip(dstX, dstY, width, height);
            // After a 180-degree turn, the left edge of the source rectangle sits image.getWidth()
            // - srcX - width from the left of the turned image, and the same holds vertically. For
            // example, a 100-wide image with srcX 10 and width 20 puts the rectangle at x 70, so
            // the image is drawn at dstX - 70.
            directGraphics.drawImage(image, dstX - (image.getWidth() - srcX - width), dstY - (image.getHeight() - srcY - height), anchor, 180);
            graphics.setClip(0, 0, 240, 320);
        } else if (transformType == 3) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            graphics.setClip(dstX, dstY, height, width);
            directGraphics.drawImage(image, dstX - (image.getHeight() - srcY - height), dstY - srcX, anchor, 270);
            graphics.setClip(0, 0, 240, 320);
        } else if (transformType == 4) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            graphics.setClip(dstX, dstY, width, height);
            // A horizontal mirror moves x as in the 180-degree case but leaves y as it is.
            directGraphics.drawImage(image, dstX - (image.getWidth() - srcX - width), dstY - srcY, anchor, 8192);
            graphics.setClip(0, 0, 240, 320);
        } else if (transformType == 5) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            graphics.setClip(dstX, dstY, width, height);
            directGraphics.drawImage(image, dstX - srcX, dstY - (image.getHeight() - srcY - height), anchor, 16384);
            graphics.setClip(0, 0, 240, 320);
        }
    }


    //构建图片位置和大小组
    static { //静态域
        // {图片号, x, y, w, h[, 变形]}；图片号为-1时[4],[5]为宽和高
        spriteInfo = (new short[][]{
            {5, 76, 38, 24, 22, 5}, {5, 4, 60, 24, 22}, {5, 76, 38, 24, 22}, {5, 88, 38, 12, 22, 5},
            {5, 0, 16, 100, 22}, {5, 37, 1, 35, 14}, {5, 0, 38, 39, 22}, {5, 3, 60, 24, 22, 2}, {5, 39, 38, 37, 22},
            {5, 0, 60, 3, 24}, {5, 60, 64, 3, 18}, {5, 0, 0, 37, 15}, {5, 48, 61, 37, 1}, {5, 49, 64, 11, 15},
            {5, 39, 78, 9, 4}, {5, 39, 76, 9, 4}, {5, 39, 72, 9, 7}, {5, 28, 60, 11, 11}, {5, 28, 71, 11, 11},
            {5, 39, 60, 9, 6}, {5, 39, 67, 9, 6}, {5, 25, 30, 13, 23}, {5, 5, 0, 19, 15}, {5, 0, 0, 19, 15},
            {5, 16, 0, 19, 15}, {5, 48, 63, 37, 1}, {5, 4, 60, 24, 22, 4}, {5, 3, 59, 24, 22, 2},
            {5, 4, 60, 24, 22, 1}, {-1, 0, 0, 0, 120, 35}, {5, 39, 60, 9, 6, 3}, {5, 0, 29, 24, 24},
            {5, 0, 29, 24, 24, 4}, {6, 0, 37, 23, 23}, {6, 23, 37, 22, 22}, {6, 45, 44, 25, 23},
            {6, 70, 44, 24, 23}, {6, 124, 23, 20, 21}, {6, 108, 0, 22, 23}, {6, 98, 23, 26, 21},
            {6, 94, 44, 24, 23}, {6, 0, 60, 24, 22}, {6, 24, 64, 23, 21}, {6, 47, 67, 22, 23}, {6, 69, 67, 24, 23},
            {6, 118, 44, 22, 21}, {6, 115, 66, 21, 22}, {6, 94, 68, 21, 22}, {6, 130, 0, 20, 22},
            {6, 80, 18, 10, 7}, {6, 80, 0, 10, 12}, {6, 0, 0, 16, 17}, {6, 80, 13, 10, 12}, {6, 16, 0, 16, 17},
            {6, 32, 0, 16, 17}, {6, 48, 0, 16, 17}, {6, 64, 0, 16, 15}, {6, 0, 18, 21, 19}, {6, 22, 17, 21, 20},
            {6, 44, 18, 21, 19}, {6, 67, 25, 15, 16}, {4, 38, 0, 19, 18}, {4, 95, 0, 20, 18}, {4, 19, 0, 19, 18},
            {4, 0, 0, 19, 18}, {4, 76, 0, 19, 18}, {4, 58, 0, 19, 18}, {4, 115, 0, 20, 18}, {-1, 3, 0, 1, 53, 148},
            {-1, 2, 0, 1, 74, 20}, {-1, 0, 59, 22, 30, 44}, {-1, 1, 0, 0, 58, 20}, {-1, 1, 0, 1, 108, 102},
            {-1, 1, 0, 1, 16, 72}, {-1, 1, 0, 1, 37, 120}, {-1, 3, 0, 0, 26, 23}, {-1, 0, 59, 22, 26, 40},
            {-1, 1, 34, 1, 97, 60}, {-1, 2, 0, 0, 154, 20}, {-1, 1, 0, 0, 136, 68}, {-1, 2, 0, 0, 26, 23},
            {-1, 0, 0, 0, 150, 60}, {-1, 1, 34, 1, 97, 51}, {-1, 2, 45, 8, 131, 20}, {-1, 3, 0, 0, 22, 46},
            {-1, 1, -1, 0, 123, 21}, {-1, 2, 0, 0, 168, 54}, {-1, 1, 0, 0, 168, 54}, {-1, 2, 0, 0, 28, 33},
            {-1, 0, 0, 0, 157, 103}, {7, 82, 0, 24, 29, 4}, {7, 102, 6, 26, 23}, {-1, 1, 0, 0, 18, 18},
            {-1, 1, 0, 0, 18, 18, 4}, {7, 82, 0, 24, 29}, {-1, 3, 0, 38, 146, 18}, {-1, 3, 0, 0, 36, 36},
            {-1, 1, 0, 0, 164, 120}, {-1, 0, 8, 1, 116, 20}, {-1, 0, 0, 0, 157, 143}, {-1, 3, 0, 0, 176, 155},
            {-1, 1, 0, 6, 36, 20}, {-1, 1, 0, 6, 30, 20}, {-1, 1, 0, 6, 56, 20}, {-1, 1, 0, 6, 30, 16},
            {-1, 1, 0, 6, 75, 60}, {-1, 1, 0, 1, 167, 100}, {-1, 1, 0, 1, 168, 40}, {-1, 3, 0, 0, 164, 29},
            {-1, 3, 0, 0, 164, 32}, {-1, 2, 0, 1, 70, 17}, {-1, 1, 0, 1, 67, 15}, {-1, 1, 0, 0, 168, 120},
            {-1, 1, 0, 1, 150, 18}, {-1, 0, 0, 0, 135, 45}, {-1, 0, 0, 0, 49, 49}, {7, 102, 9, 4, 17},
            {7, 102, 6, 25, 3}, {7, 0, 0, 61, 29}, {-1, 1, 0, 0, 33, 5}, {-1, 1, 0, 0, 34, 4}, {-1, 1, 0, 0, 36, 2},
            {7, 61, 0, 9, 14}, {7, 71, 0, 11, 14}, {-1, 1, 0, 0, 161, 125}, {-1, 1, 0, 0, 48, 20},
            {-1, 1, 0, 0, 60, 20}, {5, 0, 0, 37, 15, 5}, {-1, 1, 0, 0, 63, 20}, {-1, 1, 0, 0, 20, 23},
            {-1, 0, 0, 0, 168, 43}, {7, 22, 23, 37, 3}, {-1, 0, 0, 0, 169, 61}, {-1, 0, 0, 0, 165, 43}
        });

        //动画脚本
        animFrames = (new short[][][][]{{{{0, 76, -80, 1, -76, -80, 2, 33, 93, 3, -58, -80, 4, -2, -80, 5, 35, -97, 5, -71, -97,
                5, 0, -97, 5, 70, -97, 5, -35, -97, 5, -70, -97, 2, -15, 93, 6, -47, 93, 2, 9, 93, 7, 77, 93, 2, -76,
                93, 0, 58, -80, 8, 47, 93, 9, -87, -57, 10, -87, -36, 10, -87, 6, 10, -87, 73, 9, -87, -15, 9, -87, 69,
                10, -87, 48, 9, -87, 27, 9, 86, 27, 10, 86, 48, 9, 86, 69, 9, 86, -15, 10, 86, 74, 10, 86, 6, 10, 86,
                -36, 9, 86, -56, 9, -87, 91, 9, 86, -79}, {11, 0, 0}, {12, 0, 7, 12, 0, -7}, {13, -1, 0},
                {14, 0, 26, 15, 0, 2, 15, 0, 6, 15, 0, 10, 15, 0, 18, 15, 0, -2, 15, 0, -6, 15, 0, -10, 15, 0, 14, 15,
                0, -14, 16, 0, -28, 15, 0, -18, 15, 0, -22, 15, 0, 22}, {17, 0, -1}, {18, 0, -1}, {19, 0, -1},
                {20, 0, -1}, {21, -5, -1, 21, 4, -1}, {22, 11, 0, 22, -4, 0, 22, -16, 0, 23, -31, 0, 24, 28, 0},
                {12, -2, -7, 25, -22, -7, 12, -2, 7, 25, 19, -7, 25, 19, 7, 25, -22, 7},
                {1, -70, -14, 26, 70, -14, 27, 70, 1, 28, -70, 0, 29, 0, -7},
                {14, 0, 54, 15, 0, 34, 15, 0, 38, 15, 0, 42, 15, 0, 50, 15, 0, 30, 15, 0, 26, 15, 0, 22, 15, 0, 46, 15,
                0, 18, 15, 0, 14, 15, 0, -50, 16, 0, -56, 15, 0, -46, 15, 0, -18, 15, 0, -42, 15, 0, -38, 15, 0, -34,
                15, 0, 10, 15, 0, -22, 15, 0, -26, 15, 0, -30, 15, 0, -14, 15, 0, -10, 15, 0, -6, 15, 0, -2, 15, 0, 2,
                15, 0, 6}, {30, 2, -1},
                {31, 92, 84, 32, 68, 84, 31, -4, 84, 31, 68, 37, 32, -4, 37, 32, 92, 37, 32, -28, 37, 32, -76, 37, 32,
                20, 84, 31, -52, 37, 32, -52, 84, 31, -76, 84, 31, -28, 84, 32, 44, 37, 31, 20, 37, 31, 44, 84, 31, 44,
                -34, 32, 20, -34, 31, 20, -57, 32, 44, -57, 31, -28, -34, 31, -76, -34, 32, -52, -34, 31, -52, -57, 32,
                -76, -57, 32, -28, -57, 32, 92, -57, 32, -4, -57, 31, 68, -57, 32, 68, -34, 31, -4, -34, 31, 92, -34,
                31, 44, 13, 32, 20, 13, 31, 20, -10, 32, 44, -10, 31, -28, 13, 31, -76, 13, 32, -52, 13, 31, -52, -10,
                32, -76, -10, 32, -28, -10, 32, 92, -10, 32, -4, -10, 31, 68, -10, 32, 68, 13, 31, -4, 13, 31, 92, 13,
                31, 44, 60, 32, 20, 60, 31, -28, 60, 31, -76, 60, 32, -52, 60, 32, 68, 60, 31, -4, 60, 31, 92, 60},
                {25, -5, 7, 25, 4, -7, 25, -4, -7, 25, 7, 7},
                {25, 4, 7, 25, 3, -7, 25, -5, 7, 25, -3, -7, 12, 1, 7, 12, 0, -7},
                {12, -2, -7, 25, -26, -7, 12, -2, 7, 25, 24, -7, 25, 27, 7, 25, -28, 7},
                {25, 0, 7, 25, -3, -7, 25, -26, -7, 25, 26, -7, 25, 25, 7, 25, -23, 7}},
                {{33, 0, 0}, {34, 0, 0}, {35, 0, 0}, {36, 0, 0}, {37, 0, 0}, {38, 0, 0}, {39, 0, -1}, {40, 0, -1},
                {41, 0, 0}, {42, 0, 0}, {43, 0, 0}, {44, 0, 0}, {45, 0, 0}, {46, 0, 0}, {47, 0, -1},
                {48, 0, -1, 49, -4, -5}},
                {{50, 0, 0}, {50, 0, 0}, {51, 0, 0}, {52, 0, 0}, {52, 0, 0}, {53, 0, 0}, {54, 0, 0}, {55, 0, 0},
                {56, 0, 0}, {57, 0, 0}, {58, 0, 0}, {59, 0, 0}, {60, 0, 0}},
                {{61, -1, 0}, {62, -1, 0}, {63, -1, 0}, {64, -1, 0}, {65, -1, 0}, {66, -1, 0}, {67, -1, 0}}},
                {{{2, -76, 93, 0, 76, -80, 68, -58, 6, 69, 46, -53, 70, -7, -44, 71, 47, -32, 72, 29, 30, 73, -99, -67,
                74, -56, 12, 9, 86, -79, 9, -87, 91, 9, 86, -56, 10, 86, -36, 10, 86, 6, 10, 86, 74, 9, 86, -15, 9, 86,
                69, 10, 86, 48, 9, 86, 27, 9, -87, 27, 10, -87, 48, 9, -87, 69, 9, -87, -15, 10, -87, 73, 10, -87, 6,
                10, -87, -36, 9, -87, -57, 0, 58, -80, 7, 77, 93, 2, 9, 93, 6, -47, 93, 2, -15, 93, 5, -70, -97, 5, -35,
                -97, 5, 70, -97, 5, 0, -97, 5, -71, -97, 5, 35, -97, 4, -2, -80, 3, -58, -80, 2, 33, 93, 1, -76, -80, 8,
                47, 93}},
                {{2, -76, 93, 0, 76, -80, 75, 60, -37, 76, -71, -48, 77, -6, -39, 78, -11, 3, 79, 16, 47, 80, -69, 48,
                9, 86, -79, 9, -87, 91, 9, 86, -56, 10, 86, -36, 10, 86, 6, 10, 86, 74, 9, 86, -15, 9, 86, 69, 10, 86,
                48, 9, 86, 27, 9, -87, 27, 10, -87, 48, 9, -87, 69, 9, -87, -15, 10, -87, 73, 10, -87, 6, 10, -87, -36,
                9, -87, -57, 0, 58, -80, 7, 77, 93, 2, 9, 93, 6, -47, 93, 2, -15, 93, 5, -70, -97, 5, -35, -97, 5, 70,
                -97, 5, 0, -97, 5, -71, -97, 5, 35, -97, 4, -2, -80, 3, -58, -80, 2, 33, 93, 1, -76, -80, 8, 47, 93},
                {81, 0, 0}, {1, 0, 0}, {26, 0, 0}, {28, 0, 0}, {27, 0, 0}},
                {{2, -76, 93, 0, 76, -80, 75, 64, -44, 76, -71, -48, 82, -6, -43, 83, -21, 2, 79, 16, 47, 80, -68, 49,
                9, 86, -79, 9, -87, 91, 9, 86, -56, 10, 86, -36, 10, 86, 6, 10, 86, 74, 9, 86, -15, 9, 86, 69, 10, 86,
                48, 9, 86, 27, 9, -87, 27, 10, -87, 48, 9, -87, 69, 9, -87, -15, 10, -87, 73, 10, -87, 6, 10, -87, -36,
                9, -87, -57, 0, 58, -80, 7, 77, 93, 2, 9, 93, 6, -47, 93, 2, -15, 93, 5, -70, -97, 5, -35, -97, 5, 70,
                -97, 5, 0, -97, 5, -71, -97, 5, 35, -97, 4, -2, -80, 3, -58, -80, 2, 33, 93, 1, -76, -80, 8, 47, 93}},
                {{2, -76, 93, 0, 76, -80, 84, 110, -77, 76, -70, -49, 85, 6, -48, 86, 0, -2, 87, 0, 54, 88, 104, -82, 9,
                86, -79, 9, -87, 91, 9, 86, -56, 10, 86, -36, 10, 86, 6, 10, 86, 74, 9, 86, -15, 9, 86, 69, 10, 86, 48,
                9, 86, 27, 9, -87, 27, 10, -87, 48, 9, -87, 69, 9, -87, -15, 10, -87, 73, 10, -87, 6, 10, -87, -36, 9,
                -87, -57, 0, 58, -80, 7, 77, 93, 2, 9, 93, 6, -47, 93, 2, -15, 93, 5, -70, -97, 5, -35, -97, 5, 70, -97,
                5, 0, -97, 5, -71, -97, 5, 35, -97, 4, -2, -80, 3, -58, -80, 2, 33, 93, 1, -76, -80, 8, 47, 93},
                {89, 0, -11, 90, 76, 50, 91, -51, 53, 91, -25, 53, 92, -53, 53, 91, 1, 53, 91, 27, 53, 91, 53, 53, 93,
                -27, 54, 93, 1, 53, 92, 26, 54, 92, 53, 53, 94, -76, 50}},
                {{2, -76, 93, 0, 76, -80, 95, 5, -120, 96, 1, -119, 9, 86, -79, 9, -87, 91, 9, 86, -56, 10, 86, -36, 10,
                86, 6, 10, 86, 74, 9, 86, -15, 9, 86, 69, 10, 86, 48, 9, 86, 27, 9, -87, 27, 10, -87, 48, 9, -87, 69, 9,
                -87, -15, 10, -87, 73, 10, -87, 6, 10, -87, -36, 9, -87, -57, 0, 58, -80, 7, 77, 93, 2, 9, 93, 6, -47,
                93, 2, -15, 93, 5, -70, -97, 5, -35, -97, 5, 70, -97, 5, 0, -97, 5, -71, -97, 5, 35, -97, 4, -2, -80, 3,
                -58, -80, 2, 33, 93, 1, -76, -80, 8, 47, 93}},
                {{2, -76, 93, 0, 76, -80, 97, 0, 13, 98, -24, -57, 9, 86, -79, 9, -87, 91, 9, 86, -56, 10, 86, -36, 10,
                86, 6, 10, 86, 74, 9, 86, -15, 9, 86, 69, 10, 86, 48, 9, 86, 27, 9, -87, 27, 10, -87, 48, 9, -87, 69, 9,
                -87, -15, 10, -87, 73, 10, -87, 6, 10, -87, -36, 9, -87, -57, 0, 58, -80, 7, 77, 93, 2, 9, 93, 6, -47,
                93, 2, -15, 93, 5, -70, -97, 5, -35, -97, 5, 70, -97, 5, 0, -97, 5, -71, -97, 5, 35, -97, 4, -2, -80, 3,
                -58, -80, 2, 33, 93, 1, -76, -80, 8, 47, 93},
                {99, 0, -1, 26, 77, -71, 1, -76, -72, 28, -76, 68, 27, 76, 67}},
                {{2, -76, 93, 100, 0, 5, 101, -51, -53, 102, -52, -26, 103, 1, 68, 104, -3, -53, 105, -47, 21, 105, 38,
                21, 11, -52, -53, 11, -52, -26, 11, 0, 68, 14, 80, 44, 15, 80, 24, 15, 80, 28, 15, 80, 32, 15, 80, 40,
                15, 80, 20, 0, 76, -80, 15, 80, 16, 15, 80, 12, 15, 80, 36, 15, 80, 8, 16, 80, -2, 15, 80, 4, 13, 80,
                -1, 15, -5, 4, 16, -5, -2, 15, -5, 8, 13, -5, -1, 15, -5, 36, 15, -5, 12, 15, -5, 16, 15, -5, 20, 15,
                -5, 40, 15, -5, 32, 15, -5, 28, 15, -5, 24, 14, -5, 44, 9, 86, -79, 9, -87, 91, 9, 86, -56, 10, 86, -36,
                10, 86, 6, 10, 86, 74, 9, 86, -15, 9, 86, 69, 10, 86, 48, 9, 86, 27, 9, -87, 27, 10, -87, 48, 9, -87,
                69, 9, -87, -15, 10, -87, 73, 10, -87, 6, 10, -87, -36, 9, -87, -57, 0, 58, -80, 7, 77, 93, 2, 9, 93, 6,
                -47, 93, 2, -15, 93, 5, -70, -97, 5, -35, -97, 5, 70, -97, 5, 0, -97, 5, -71, -97, 5, 35, -97, 4, -2,
                -80, 3, -58, -80, 2, 33, 93, 1, -76, -80, 8, 47, 93}},
                {{2, -76, 93, 0, 76, -80, 106, -1, -16, 107, 0, 59, 9, 86, -79, 9, -87, 91, 9, 86, -56, 10, 86, -36, 10,
                86, 6, 10, 86, 74, 9, 86, -15, 9, 86, 69, 10, 86, 48, 9, 86, 27, 9, -87, 27, 10, -87, 48, 9, -87, 69, 9,
                -87, -15, 10, -87, 73, 10, -87, 6, 10, -87, -36, 9, -87, -57, 0, 58, -80, 7, 77, 93, 2, 9, 93, 6, -47,
                93, 2, -15, 93, 5, -70, -97, 5, -35, -97, 5, 70, -97, 5, 0, -97, 5, -71, -97, 5, 35, -97, 4, -2, -80, 3,
                -58, -80, 2, 33, 93, 1, -76, -80, 8, 47, 93}}},
                {{{0, 76, -80, 108, 5, 123, 109, -6, 108, 2, -76, 93, 110, -50, -56, 111, 52, -57, 112, 0, 15, 113, 4,
                126, 9, 86, -79, 9, -87, 91, 9, 86, -56, 10, 86, -36, 10, 86, 6, 10, 86, 74, 9, 86, -15, 9, 86, 69, 10,
                86, 48, 9, 86, 27, 9, -87, 27, 10, -87, 48, 9, -87, 69, 9, -87, -15, 10, -87, 73, 10, -87, 6, 10, -87,
                -36, 9, -87, -57, 0, 58, -80, 7, 77, 93, 2, 9, 93, 6, -47, 93, 2, -15, 93, 5, -70, -97, 5, -35, -97, 5,
                70, -97, 5, 0, -97, 5, -71, -97, 5, 35, -97, 4, -2, -80, 3, -58, -80, 2, 33, 93, 1, -76, -80, 8, 47, 93}}},
                {{{90, 76, 89, 91, -51, 92, 91, -25, 92, 92, -53, 93, 91, 1, 92, 91, 27, 92, 91, 53, 92, 93, -26, 93,
                93, 0, 93, 92, 26, 93, 92, 52, 92, 94, -76, 89, 114, -19, 53},
                {115, 61, -79, 116, 35, -95, 116, 35, -63, 116, 35, -78, 116, 86, -78, 116, 86, -63, 116, 86, -95, 117,
                47, -102, 117, 72, -102, 117, 73, -56, 117, 48, -56},
                {118, -60, -92, 119, -52, -98, 120, -51, -90, 121, -49, -84, 122, -81, -89},
                {118, 1, -92, 123, -20, -88, 119, 9, -98, 120, 10, -90, 121, 12, -84}}},
                {{{2, -76, 93, 0, 76, -80, 124, -1, 6, 9, 86, -79, 9, -87, 91, 9, 86, -56, 10, 86, -36, 10, 86, 6, 10,
                86, 74, 9, 86, -15, 9, 86, 69, 10, 86, 48, 9, 86, 27, 9, -87, 27, 10, -87, 48, 9, -87, 69, 9, -87, -15,
                10, -87, 73, 10, -87, 6, 10, -87, -36, 9, -87, -57, 0, 58, -80, 7, 77, 93, 2, -4, 93, 2, -52, 93, 5,
                -70, -97, 5, -35, -97, 5, 70, -97, 5, 0, -97, 5, -71, -97, 5, 35, -97, 4, -2, -80, 3, -58, -80, 2, 12,
                93, 1, -76, -80, 2, 53, 93, 2, -28, 93, 2, 29, 93}},
                {{125, -57, -50, 126, -53, 3, 127, -59, -51, 125, 0, -28, 127, -56, 2, 91, -52, 33, 91, -26, 33, 92,
                -54, 33, 91, 0, 33, 91, 26, 33, 91, 52, 33, 93, -28, 34, 93, 0, 33, 92, 26, 34, 92, 52, 33, 128, 0, 67,
                127, -1, 67, 2, 29, 93, 2, -28, 93, 2, 53, 93, 1, -76, -80, 2, 12, 93, 3, -58, -80, 4, -2, -80, 5, 35,
                -97, 5, -71, -97, 5, 0, -97, 5, 70, -97, 5, -35, -97, 5, -70, -97, 2, -52, 93, 2, -4, 93, 7, 77, 93, 0,
                58, -80, 9, -87, -57, 10, -87, -36, 10, -87, 6, 0, 76, -80, 10, -87, 73, 9, -87, -15, 9, -87, 69, 10,
                -87, 48, 9, -87, 27, 9, 86, 27, 10, 86, 48, 9, 86, 69, 9, 86, -15, 10, 86, 74, 10, 86, 6, 2, -76, 93,
                10, 86, -36, 9, 86, -56, 9, -87, 91, 9, 86, -79}}},
                {{{129, -77, 43, 130, 0, 79, 131, -70, 56, 131, 68, 56, 131, 41, 56, 131, 4, 56, 131, -33, 56, 131, -70,
                102, 131, -33, 102, 131, 4, 102, 131, 41, 102, 131, 68, 102, 116, 86, 80, 116, 86, 95, 116, 86, 63, 116,
                -86, 80, 116, -86, 95, 116, -86, 63},
                {129, 77, 43, 130, 0, 79, 131, -70, 56, 131, 68, 56, 131, 41, 56, 131, 4, 56, 131, -33, 56, 131, -70,
                102, 131, -33, 102, 131, 4, 102, 131, 41, 102, 131, 68, 102, 116, 86, 80, 116, 86, 95, 116, 86, 63, 116,
                -86, 80, 116, -86, 95, 116, -86, 63},
                {129, -76, 26, 132, -1, 70, 131, -68, 39, 131, 68, 39, 131, 42, 39, 131, 5, 39, 131, -32, 39, 131, -69,
                102, 131, -32, 102, 131, 5, 102, 131, 42, 102, 131, 68, 102, 116, 86, 80, 116, 86, 95, 116, 86, 63, 116,
                -86, 80, 116, -86, 95, 116, -86, 63, 116, -86, 46, 116, 86, 46},
                {129, 119, -2, 131, -68, -24, 131, 67, -24, 131, 42, -24, 131, 5, -24, 131, -32, -24, 133, 0, -1, 131,
                -68, 22, 131, -32, 22, 131, 5, 22, 131, 42, 22, 131, 67, 22, 116, 85, 0, 116, 85, 15, 116, 85, -17, 116,
                -84, 0, 116, -84, 15, 116, -84, -17}}}});

        // Runs after spriteInfo and animFrames are assigned earlier in this same block, which
        // buildSpriteIndex needs; it first marks every stack slot as empty.
        for (int i = screenStack.length - 1; i >= 0; i--)
            screenStack[i] = -1;
        buildSpriteIndex();
    }
}
