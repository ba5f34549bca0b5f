/*
 * Loads tile maps from /bin/map.bin into a static cache and draws the active one each frame.
 * loadMap reads every map in a group plus the shared base-tile sprite groups and overlay region
 * tables. setCurrentMap binds those tables to one cached map and sizes the buffers. drawMap
 * scrolls a wrap-around off-screen buffer of base tiles onto the 240x320 screen, then renderLayers
 * draws overlay tiles, projectiles and actors on top. The views, buffers and cursors are all
 * static and always refer to maps[currentMapId]; isBlocked and obstructGrid answer movement
 * queries from the block and tile layers.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap{
	/**
	 * One entry per tile-layer code from -2 down to -122. Each entry is the count of guarding
	 * actor ids, up to 5, and isBlocked treats the value 5 as always blocked.
	 */
	public static byte[] guardCounts = new byte[121];
	/**
	 * Five actor-id slots per guardCounts entry, so entry n uses guardIds[n*5] to guardIds[n*5+4].
	 * Ids below 120 resolve through GameState.actorSlots and larger ids index
	 * GameState.extraActors.
	 */
	public static short[] guardIds = new short[605];
	/**
	 * Cache of loaded maps indexed by map id. allocateMaps must size it before loadMap runs.
	 */
	private static TileMap[] maps;
	public static int currentMapId;
	/**
	 * Maps that stay loaded together. loadMap reads every id in mapGroups[mapId], unloadMaps frees
	 * all others, and setCurrentMap only accepts ids in the current group. Each group here holds
	 * only its own id.
	 */
	public static byte[][] mapGroups = { 
            {0},
            {1},
            {2},
            {3},
            {4},
            {5},
            {6},
            {7},
            {8},
            {9},
            {10},
            {11},
            {12},
            {13},
            {14},
            {15},
            {16},
            {17},
            {18},
            {19},
            {20},
            {21},
            {22},
            {23},
            {24},
            {25},
            {26},
            {27},
            {28},
            {29},
            {30},
            {31},
            {32},
            {33},
            {34},
            {35}
    };             

	private short tileCols; //地图Tile的列数(每列横向连起来)
	private short tileRows; //地图Tile的行数(每行纵向连起来)
	private byte tileWidth; //每个Tile的宽
	private byte tileHeight;//每个Tile的高
	private short pixelWidth; //地图像素宽度
	private short pixelHeight;//地图像素高度
	
	private byte[] tileIds; //地图tile ID数据(每个Tile在整个地图ID索引编号)
	private byte[] tileLayer;//地图tile 编码数据
	private byte[] blockLayer;//地图障碍数据
	private byte[] objectLayer;//地图物体数据
    
	private byte mapId; //地图Tile的ID
	private Frame[] tileSprites; //Tile的图片集
	private byte[] tileIndexA; //地图Tile索引表(用来寻找每个Tile在当前所属图片集何处)
	private byte[] tileIndexB; //地图Tile索引表(当前Tile所属于图片集的哪一帧)
	private static byte groupCount; //当前图片集的图片总数
	private static Frame[][] groupSprites; //地图的图片集
	private static byte[][] groupIndexA;
	private static byte[][] groupIndexB; //地图索引表
    //地图TILE来源由全局图片库剪切出来(每块地图tile从哪个图片演化)
	private byte regionId; //配置ID(当前使用第几个图块配置块)
	private Frame[] regionSprites;//地图TILE来源:地图使用的图片集
	private byte[] regionTiles; //地图TILE来源:来自图片集的哪一帧
	private byte[][] regionFrames; //地图TILE来源:这个tile集由哪几帧构成(可以是1对多,最后形成pixel不规则的tile)
    
	private static byte regionSpriteCount; //当前区域图片集总数
	private static Frame[][] regionSpriteSets; //当前区域的图片集合(全局图片库)
	private static byte[][] regionTileSets;//当前区域的TILE来源(全局图片库)    
	private static byte[][][] regionFrameSets;//当前区域如何从一帧ID组成pixel形状(全局图片库)    
	private static int viewX; //视口的左上X
	private static int viewY; //在视口的左上Y
	private static int startCol; //视口屏幕左上角所对应tile的列编号
	private static int startRow; //视口屏幕左上角所对应tile的行编号
	private static int offsetX; //视口屏幕左上角x,y相对屏为负值,需要正值
	private static int offsetY; //offsetY用来定位整个视口,绘制tile得到的
	                            //startRow和startCol相对屏幕左上角会得到正确的tile        
	private static int endCol; //视口屏幕右下角所对应tile的列编号
	private static int endRow; //视口屏幕右下角所对应tile的行编号
	private static byte visibleCols; //视口屏幕显示所需的总列数
	private static byte visibleRows; //视口屏幕显示所需的总行数
    /**
     * Passability of each cell of the current map, indexed [row][col]: 0 means passable and -1
     * means blocked. It is rebuilt from blockLayer on every map switch, and renderLayers refreshes
     * the cells near the view every frame.
     */
    private static short[][] obstructGrid;    
    /**
     * Projectiles held back until after the actors, stored as triples of list index, screen x and
     * screen y. The 120 slots hold 40 triples, one for each entry of Projectiles.list.
     */
    private static int[] pendingIds = new int[120];    
    private static short pendingCount;    
    private static short[] effectIds = new short[120];    
    private static short effectCount;    
    private static short[] effectIdsB = new short[120];    
    private static short effectCountB;
    
    //非显示部分,新建一个绘制缓冲图片,固定尺寸,大小为视口屏幕+n个网格达到上下左右将视口显示圈住,
    //这样一样来超出屏幕部分在没有卷动式能看出来
    
    //tile缓冲图片
	private static int bufferWidth;
	private static int bufferHeight;
	private static Image bufferImage;
	private static Graphics bufferGraphics;
    
	private static int lastCol; //tile缓冲图片左上角的最新列ID
	private static int lastRight; //tile缓冲图片右下角的最新列ID
	private static int lastRow; //tile缓冲图片左上角的最新行ID
	private static int lastBottom;//tile缓冲图片右下角的最新行ID
    
	/**
	 * Set by updateBuffers so that the next drawMap repaints the whole visible range into the
	 * buffer; drawMap then clears it.
	 */
	private static boolean dirty; //是否需要重绘整个tile缓冲图片
    
	/**
	 * Must run before loadMap. Maps cached in a previous array are dropped along with it.
	 */
	public static final void allocateMaps(int amount){
		maps = new TileMap[amount];
	}

    //绘制当前视口
	private static void renderLayers(Graphics g){
		pendingCount = 0;
		effectCount = 0;
		effectCountB = 0;
		// Screen positions stay measured from the unwidened top-left cell, so a cell at startCol -
		// 4 lands 4 tile widths left of offsetX.
		int oldViewRow = startRow;
		int oldViewCol = startCol;
		startRow -= 4;
		endRow += 4;
		startCol -= 4;
		endCol += 4;
		for(int row = startRow;row < endRow;++row){
			if(row < 0){
				continue;
			}
			if(row >= maps[currentMapId].tileRows){
				break;
			}
			int offset = row * maps[currentMapId].tileCols;
			for(int col = startCol;col < endCol;++col){
				if(col < 0){
					continue;
				}
				if(col >= maps[currentMapId].tileCols){
					break;
				}
				int tileIndex = offset + col;
				int tileId = maps[currentMapId].tileLayer[tileIndex];
				// Every cell in the widened range gets its obstructGrid value from blockLayer. A
				// cell that holds an overlay tile is then marked blocked regardless of that value.
				int block = maps[currentMapId].blockLayer[(row * maps[currentMapId].tileCols) + col];
				if(block == 0){
					obstructGrid[row][col] = 0; //障碍为可通过
				}else{
					obstructGrid[row][col] = -1; //障碍为不可通过
				}
				// Tile-layer values from 0 upward index regionFrames. The value -1 is empty, and
				// the more negative codes are the guarded cells read by isBlocked, so none of
				// these is drawn.
				if(tileId > -1){
					render(g, 
							((col - oldViewCol) * maps[currentMapId].tileWidth) + offsetX, 
							((row - oldViewRow) * maps[currentMapId].tileHeight) + offsetY, 
							tileId);
					obstructGrid[row][col] = -1;
				}
				tileId = maps[currentMapId].objectLayer[tileIndex];
				// Object-layer codes below -87 name a projectile by code + 127. For example, -127
				// selects Projectiles.list[0] and -88 selects list[39].
				if(tileId < -87){
					tileId += 127;
					Projectiles shot = Projectiles.list[tileId];
					// Projectiles whose attrs[2] has bit 2 set are drawn at once, beneath the
					// actors. The rest are queued and drawn after the actors so they appear on
					// top. Their positions are attrs[6] and attrs[7] in map pixels minus the view
					// origin.
					if((shot.attrs[2] & 2) == 2){
						shot.draw(g, shot.attrs[6] - viewX, shot.attrs[7] - viewY);
					}else{
						pendingIds[pendingCount++] = tileId;
						pendingIds[pendingCount++] = shot.attrs[6] - viewX;
						pendingIds[pendingCount++] = shot.attrs[7] - viewY;
					}
				}
			}
		}
		// Actors are drawn at state[8], state[9] minus the view origin, in list order, so later
		// actors cover earlier ones.
		for(int i = 0;i < GameState.actorList.size();++i){
			Actor actor = (Actor)GameState.actorList.elementAt(i);
			actor.render(g, actor.state[8] - viewX, actor.state[9] - viewY);
		}
		for(int i = 0;i < effectCount;i += 3){
			if(effectIds[i] < 0){
				render(g, effectIds[i + 1], effectIds[i + 2], -(effectIds[i] + 1));
			}else{
				Actor actor = GameState.getActor(effectIds[i]);
				if(actor != null){
					actor.render(g, effectIds[i + 1], effectIds[i + 2]);
				}
			}
		}
		for(int i = 0;i < effectCountB;i += 3){
			Actor actor = GameState.getActor(effectIdsB[i]);
			if(actor != null){
				actor.render(g, effectIdsB[i + 1], effectIdsB[i + 2]);
			}
		}
		// Each queued entry uses three ints: the projectile index, then its x and y.
		for(int i = 0;i < pendingCount;){
			Projectiles shot = Projectiles.list[pendingIds[i++]];
			shot.draw(g, pendingIds[i++], pendingIds[i++]);
		}
	}

    //根据地图Tile分割规则,在屏幕上绘制某一个tile
	private static void render(Graphics g, int x, int y, int tileId){
		int frame_count = maps[currentMapId].regionFrames[tileId].length >> 2;
		for(int i = 0;i < frame_count;++i){
			int offset = i << 2;
			int set_id = maps[currentMapId].regionFrames[tileId][offset++];
			int frame_id = maps[currentMapId].regionFrames[tileId][offset++];
			int dx = maps[currentMapId].regionFrames[tileId][offset++];
			int dy = maps[currentMapId].regionFrames[tileId][offset];
			offset = set_id << 1;
			int src_set = maps[currentMapId].regionTiles[offset++];
			int src_frame = maps[currentMapId].regionTiles[offset];
			maps[currentMapId].regionSprites[src_set].draw(g, src_frame, x + dx, y + dy, 20, frame_id);
		}
	}
    
	/**
	 * Reads map.bin in one forward pass, skipping whatever is already cached. Each section is a
	 * count byte followed by count+1 int offsets measured from the start of that section's data.
	 * Every skip assumes the stream sits at offset[prev_id+1] after entry prev_id was read. Only
	 * sprite groups named by a loaded map's mapId and regions named by its regionId are read. This
	 * sets currentMapId but binds no sprites, so setCurrentMap must run before drawing.
	 */
	public static final void loadMap(int mapId){
		DataInputStream dis = null;
		try{
			dis = new DataInputStream("".getClass().getResourceAsStream("/bin/map.bin"));
			int[] offsets = new int[dis.readByte() + 1];
			for(int i = 0;i < offsets.length;++i){
				offsets[i] = dis.readInt();
			}
			int[] map_pos = new int[dis.readByte() + 1];
			for(int i = 0;i < map_pos.length;++i){
				map_pos[i] = dis.readInt();
			}
			int prev_id = -1;
			Vector map_list = new Vector();
			Vector region_list = new Vector();
			for(int i = 0;i < TileMap.mapGroups[mapId].length;++i){
				int id = TileMap.mapGroups[mapId][i];
				if(TileMap.maps[id] == null){
					if(i == 0){
						// Worked example: loading map 3 alone skips map_pos[3] bytes and reads map
						// 3, which leaves the stream at map_pos[4]. The skip after the loop then
						// moves map_pos[last] - map_pos[4] bytes to reach the sprite-group
						// section.
						dis.skip(map_pos[id]);
					}else{
						dis.skip(map_pos[id] - map_pos[prev_id + 1]);
					}
					TileMap mx = new TileMap();
					mx.tileCols = dis.readShort();
					mx.tileRows = dis.readShort();
					mx.tileWidth = dis.readByte();
					mx.tileHeight = dis.readByte();
					// Pixel sizes are stored as short, so each axis must stay below 32768 pixels.
					mx.pixelWidth = (short)(mx.tileCols * mx.tileWidth);
					mx.pixelHeight = (short)(mx.tileRows * mx.tileHeight);
					mx.mapId = dis.readByte();
					mx.regionId = dis.readByte();
					// All layers have tileCols*tileRows bytes in row-major order, with cell (col,
					// row) at row*tileCols+col. objectLayer starts all zero and is filled only at
					// run time through setLayerValue.
					mx.tileIds = new byte[mx.tileCols * mx.tileRows];
					dis.readFully(mx.tileIds);
					mx.tileLayer = new byte[mx.tileCols * mx.tileRows];
					dis.readFully(mx.tileLayer);
					mx.blockLayer = new byte[mx.tileCols * mx.tileRows];
					dis.readFully(mx.blockLayer);
					mx.objectLayer = new byte[mx.blockLayer.length];
					// Ids are stored as strings so that Vector.contains can match them against
					// String.valueOf(i) in the loops below.
					map_list.addElement(String.valueOf(mx.mapId));
					region_list.addElement(String.valueOf(mx.regionId));
					TileMap.maps[id] = mx;
					prev_id = id;
				}
			}
			dis.skip(map_pos[map_pos.length - 1] - map_pos[prev_id + 1]);
			// The count is read unsigned. The static tables are sized on the first load only and
			// are reused afterwards.
			int size = dis.readByte() & 255;
			if(groupSprites == null){
				groupSprites = new Frame[size][];
			}
			if(groupIndexA == null){
				groupIndexA = new byte[size][];
			}
			if(groupIndexB == null){
				groupIndexB = new byte[size][];
			}
			int[] group_pos = new int[size + 1];
			for(int i = 0;i < group_pos.length;++i){
				group_pos[i] = dis.readInt();
			}
			prev_id = -1;
			for(int i = 0;i < size;++i){
				// Groups already loaded for an earlier map are skipped, so each shared sprite
				// table is read once.
				if(map_list.contains(String.valueOf(i)) && groupSprites[i] == null){
					if(i == 0){
						dis.skip(group_pos[i]);
					}else{
						dis.skip(group_pos[i] - group_pos[prev_id + 1]);
					}
					TileMap.groupCount = dis.readByte();
					groupSprites[i] = new Frame[TileMap.groupCount];
					for(int j = 0;j < TileMap.groupCount;++j){
						groupSprites[i][j] = Frame.load(dis);
					}
					int map_amount = dis.readByte() & 255;
					// Both index tables hold byte pairs, so a count of n reads 2n bytes.
					groupIndexA[i] = new byte[map_amount << 1];
					dis.readFully(groupIndexA[i]);
					map_amount = dis.readByte() & 255;
					groupIndexB[i] = new byte[map_amount << 1];
					dis.readFully(groupIndexB[i]);
					prev_id = i;
				}
			}
			dis.skip(group_pos[group_pos.length - 1] - group_pos[prev_id + 1]);
			int region_count = dis.readByte();
			if(regionSpriteSets == null){
				regionSpriteSets = new Frame[region_count][];
			}
			if(regionTileSets == null){
				regionTileSets = new byte[region_count][];
			}
			if(regionFrameSets == null){
				regionFrameSets = new byte[region_count][][];
			}
			int[] tile_pos = new int[region_count + 1];
			for(int i = 0;i < tile_pos.length;++i){
				tile_pos[i] = dis.readInt();
			}
			prev_id = -1;
			for(int i = 0;i < region_count;++i){
				if(region_list.contains(String.valueOf(i)) && regionSpriteSets[i] == null){
					if(i == 0){
						dis.skip(tile_pos[i]);
					}else{
						dis.skip(tile_pos[i] - tile_pos[prev_id + 1]);
					}
					TileMap.regionSpriteCount = dis.readByte();
					regionSpriteSets[i] = new Frame[TileMap.regionSpriteCount];
					for(int j = 0;j < TileMap.regionSpriteCount;++j){
						regionSpriteSets[i][j] = Frame.load(dis);
					}
					int length = dis.readByte();
					regionTileSets[i] = new byte[length << 1];
					dis.readFully(regionTileSets[i]);
					length = dis.readByte();
					regionFrameSets[i] = new byte[length][];
					for(int j = 0;j < length;++j){
						int frame_count = dis.readByte();
						// Each overlay tile has frame_count 4-byte records, which render consumes.
						regionFrameSets[i][j] = new byte[frame_count << 2];
						dis.readFully(regionFrameSets[i][j]);
					}
					prev_id = i;
				}
			}
			dis.skip(tile_pos[tile_pos.length - 1] - tile_pos[prev_id + 1]);
			dis.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		TileMap.currentMapId = mapId;
		updateBuffers();
	}

    //更新缓存绘制图片(tile为网格整个屏幕上的网格大小)
	private static void updateBuffers(){
		TileMap.visibleCols = (byte)(240 / maps[currentMapId].tileWidth);
		TileMap.visibleRows = (byte)(320 / maps[currentMapId].tileHeight);
		if(240 % maps[currentMapId].tileWidth != 0){
			++TileMap.visibleCols;
		}
		if(320 % maps[currentMapId].tileHeight != 0){
			++TileMap.visibleRows;
		}
		++TileMap.visibleCols;
		++TileMap.visibleRows;
		TileMap.dirty = true;
		createBuffer();
		obstructGrid = new short[maps[currentMapId].tileRows][maps[currentMapId].tileCols];
		initObstruction();
	}

	/**
	 * Converts a pixel position to a row-major cell index and reads that cell through
	 * getLayerValue.
	 */
	public static final int getTileValueAt(byte layerId, int posX, int posY){
		return getLayerValue(layerId, (posY / maps[currentMapId].tileHeight * maps[currentMapId].tileCols) + (posX / maps[currentMapId].tileWidth));
	}

	/**
	 * Layer 0 is read unsigned, 0 to 255, where drawTileRange treats 255 as empty. Layers 1 to 3
	 * keep their sign because their negative codes carry meaning. Unknown layer ids return -1.
	 */
	public static final int getLayerValue(byte layerId, int index){
		switch(layerId){
		case 0:
			return (maps[currentMapId].tileIds[index] & 255);
		case 1:
			return maps[currentMapId].tileLayer[index];
		case 2:
			return maps[currentMapId].blockLayer[index];
		case 3:
			return maps[currentMapId].objectLayer[index];
		default:
			return -1;
		}
	}
    
	/**
	 * Writes one cell given pixel coordinates and returns its row-major index cast to short.
	 */
	public static final short setLayerValueAt(byte layerId, int posX, int posY, byte value){
		int offset = (posY / maps[currentMapId].tileHeight * maps[currentMapId].tileCols) + (posX / maps[currentMapId].tileWidth);
		setLayerValue(layerId, value, offset);
		return (short)offset;
	}

	public static final short setLayerValueByIndex(byte layerId, int col, int row, byte value){
		int offset = (row * maps[currentMapId].tileCols) + col;
		setLayerValue(layerId, value, offset);
		return (short)offset;
	}

	/**
	 * Unknown layer ids are ignored. A write updates neither obstructGrid nor the tile buffer.
	 * renderLayers refreshes nearby obstruction cells on the next frame, and a base-tile change
	 * appears only once that cell is redrawn into the buffer.
	 */
	private static void setLayerValue(byte layerId, byte value, int offset){
		switch(layerId){
		case 0:
			maps[currentMapId].tileIds[offset] = value;
			break;
		case 1:
			maps[currentMapId].tileLayer[offset] = value;
			break;
		case 2:
			maps[currentMapId].blockLayer[offset] = value;
			break;
		case 3:
			maps[currentMapId].objectLayer[offset] = value;
			break;
		}
	}

    //判断默认传入值是否为有效的TILE的障碍数据
	public static final boolean isBlocked(int posX, int posY){
		int offset = (posY / maps[currentMapId].tileHeight * maps[currentMapId].tileCols) + (posX / maps[currentMapId].tileWidth);
		if((offset < 0) || (offset >= maps[currentMapId].tileIds.length)){
			return true;
		}
		int flag = maps[currentMapId].blockLayer[offset];
		if(flag > 0){
			return true;
		}
		flag = maps[currentMapId].tileLayer[offset];
		if(flag == -1){
			return false;
		}
		if(flag <= -2 && -123 < flag){
			flag = -flag - 2;
			if(guardCounts[flag] == 5){
				return true;
			}
			Actor guard = null;
			for(int i = 0;i < guardCounts[flag];++i){
				int id = guardIds[(flag * 5) + i];
				if(id < 120){
					guard = GameState.actors[GameState.actorSlots[id]];
				}else{
					guard = GameState.extraActors[id - 120];
				}
				if(guard == null){
					return false;
				}
				if(guard.state[4] != 0 && guard.state[4] != 100){
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Releases every cached map outside mapGroups[mapId]; passing -1 releases them all.
	 */
	public static final void unloadMaps(int mapId){
		if(mapId != -1){
			for(int i = 0;i < maps.length;++i){
				boolean b = true;
				for(int j = 0;j < mapGroups[mapId].length;++j){
					if(mapGroups[mapId][j] == i){
						b = false;
						break;
					}
				}
				if(b && maps[i] != null){
					maps[i].releaseMap();
					maps[i] = null;
				}
			}
		}else{
			for(int i = 0;i < maps.length;++i){
				if(maps[i] != null){
					maps[i].releaseMap();
					maps[i] = null;
				}
			}
		}
	}

	/**
	 * Drops this map's layers and table bindings. It also clears the shared static group slots at
	 * mapId and region slots at regionId, so a later loadMap reads those slots again.
	 */
	private void releaseMap(){
		tileIds = null;
		tileLayer = null;
		blockLayer = null;
		objectLayer = null;
		tileSprites = null;
		tileIndexA = null;
		tileIndexB = null;
		groupSprites[mapId] = null;
		groupIndexA[mapId] = null;
		groupIndexB[mapId] = null;
		regionSprites = null;
		regionTiles = null;
		regionFrames = null;
		regionSpriteSets[regionId] = null;
		regionTileSets[regionId] = null;
		regionFrameSets[regionId] = null;
	}

	/**
	 * (x, y) is the top-left of the view in map pixels. The method computes the visible cell range
	 * and the negative sub-tile offsets, brings the ring buffer up to date, copies the 240x320
	 * window out of it, then draws the upper layers. Worked example with bufferWidth 256 and x =
	 * 100: stopX = 100 and alignX = 340 % 256 = 84, so the window wraps. Screen x 0 to 155 comes
	 * from buffer x 100 to 255, and the remaining 84 pixels come from buffer x 0 onward.
	 */
	public static final void drawMap(Graphics g, int x, int y){
		viewX = x;
		viewY = y;
		startRow = y / maps[currentMapId].tileHeight;
		startCol = x / maps[currentMapId].tileWidth;
		endRow = startRow + visibleRows;
		endCol = startCol + visibleCols;
		offsetY = -(y % maps[currentMapId].tileHeight);
		offsetX = -(x % maps[currentMapId].tileWidth);
		// stop is where the screen's top-left edge falls in the ring buffer and align is where its
		// bottom-right edge falls. On each axis, align > stop means the window does not wrap.
		int stopX = x % bufferWidth;
		int stopY = y % bufferHeight;
		int alignX = (x + 240) % bufferWidth;
		int alignY = (y + 320) % bufferHeight;
		// Every frame paints the cells that the view newly exposes; dirty, set by a map switch, is
		// passed in once and cleared, so that frame repaints everything.
		updateVisibleRange(x, y, TileMap.dirty);
		TileMap.dirty = false;
		// No wrap takes one copy and a wrap on one axis takes two. A wrap on both axes takes four
		// quadrants, each placed where its part of the window belongs on screen.
		if(alignX > stopX){
			if(alignY > stopY){
				copyBufferRegion(g, stopX, stopY, 240, 320, 0, 0);
			}else{
				copyBufferRegion(g, stopX, stopY, 240, 320 - alignY, 0, 0);
				copyBufferRegion(g, stopX, 0, 240, alignY, 0, 320 - alignY);
			}
		}else{
			if(alignY > stopY){
				copyBufferRegion(g, stopX, stopY, 240 - alignX, 320, 0, 0);
				copyBufferRegion(g, 0, stopY, alignX, 320, 240 - alignX, 0);
			}else{
				copyBufferRegion(g, stopX, stopY, 240 - alignX, 320 - alignY, 0, 0);
				copyBufferRegion(g, stopX, 0, 240 - alignX, alignY, 0, 320 - alignY);
				copyBufferRegion(g, 0, stopY, alignX, 320 - alignY, 240 - alignX, 0);
				copyBufferRegion(g, 0, 0, alignX, alignY, 240 - alignX, 320 - alignY);
			}
		}
		renderLayers(g);
	}

	/**
	 * Sizes the ring buffer so a screen window plus partial tiles always fits. For example,
	 * 16-pixel tiles give 240 + 16 = 256 wide, and 24-pixel tiles give (13 + 2) * 24 = 360 tall.
	 * The image is recreated and cleared to black only when either dimension differs from the
	 * stored ones.
	 */
	private static void createBuffer(){
		int newWidth = 0;
		int newHeight = 0;
		if(240 % maps[currentMapId].tileWidth == 0){
			newWidth = 240 + maps[currentMapId].tileWidth;
		}else{
			newWidth = ((240 / maps[currentMapId].tileWidth) + 2) * maps[currentMapId].tileWidth;
		}
		if(320 % maps[currentMapId].tileHeight == 0){
			newHeight = 320 + (2 * maps[currentMapId].tileHeight);
		}else{
			newHeight = ((320 / maps[currentMapId].tileHeight) + 2) * maps[currentMapId].tileHeight;
		}
		if(newWidth != bufferWidth || newHeight != bufferHeight){
			bufferWidth = newWidth;
			bufferHeight = newHeight;
			bufferImage = Image.createImage(bufferWidth, bufferHeight);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setColor(0x00000000);
			bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
		}
	}

	/**
	 * Drops the buffer image. createBuffer makes a new one only when either dimension differs from
	 * the stored sizes.
	 */
	public static final void releaseBuffer(){
		bufferGraphics = null;
		bufferImage = null;
	}

	/**
	 * Keeps the buffer holding every cell of the view. right is col + ceil(240 / tileWidth). When
	 * dirty is set, the whole range is repainted. Otherwise the range is compared with the last
	 * one, and only newly exposed column strips and then row strips are painted. Example with
	 * 16-pixel tiles: moving x from 0 to 20 changes col from 0 to 1 and right from 15 to 16, so
	 * only column 16 is drawn over the visible rows.
	 */
	public static final void updateVisibleRange(int x, int y, boolean dirty){
		int col = x / maps[currentMapId].tileWidth;
		int right = col + (((240 + maps[currentMapId].tileWidth) - 1) / maps[currentMapId].tileWidth);
		int row = y / maps[currentMapId].tileHeight;
		int bottom = row + (320 / maps[currentMapId].tileHeight) + 1;
		if(dirty){
			drawTileRange(col, row, right, bottom);
			lastCol = col;
			lastRow = row;
			lastRight = right;
			lastBottom = bottom;
		}
		if(lastCol != col || lastRight != right){
			int begin;
			int end;
			// Scrolling right exposes cells past the old right edge, and scrolling left exposes
			// cells before the old left edge.
			if(lastCol < col){
				begin = lastRight + 1;
				end = right;
			}else{
				begin = col;
				end = lastCol - 1;
			}
			drawTileRange(begin, row, end, bottom);
			lastCol = col;
			lastRight = right;
		}
		if(lastRow != row || lastBottom != bottom){
			int begin;
			int end;
			if(lastRow < row){
				begin = lastBottom + 1;
				end = bottom;
			}else{
				begin = row;
				end = lastRow - 1;
			}
			drawTileRange(col, begin, right, end);
			lastRow = row;
			lastBottom = bottom;
		}
	}

	/**
	 * Clamps the inclusive cell range to the map and draws base tiles into the ring buffer at
	 * cell*size modulo the buffer size, wrapping at each step. For tile value t, the tileIndexB
	 * pair at 2t gives an index into the tileIndexA pairs and a last draw argument. That
	 * tileIndexA pair then names the sprite in tileSprites and its frame.
	 */
	private static void drawTileRange(int left, int top, int right, int bottom){
		if(left < 0){
			left = 0;
		}
		if(top < 0){
			top = 0;
		}
		if(right >= maps[currentMapId].tileCols){
			right = maps[currentMapId].tileCols - 1;
		}
		if(bottom >= maps[currentMapId].tileRows){
			bottom = maps[currentMapId].tileRows - 1;
		}
		int y = (top * maps[currentMapId].tileHeight) % bufferHeight;
		for(int row = top;row <= bottom;++row){
			int x = (left * maps[currentMapId].tileWidth) % bufferWidth;
			for(int col = left;col <= right;++col){
				int tileId = (maps[currentMapId].tileIds[(maps[currentMapId].tileCols * row) + col]) & 255;
				// The value 255 draws nothing, so the buffer keeps whatever that slot held before.
				if(tileId != 255){
					int frameId = maps[currentMapId].tileIndexB[tileId << 1] & 255;
					int spriteId = maps[currentMapId].tileIndexB[(tileId << 1) + 1] & 255;
					int offset = frameId << 1;
					int spriteIndex = maps[currentMapId].tileIndexA[offset++] & 255;
					int frame = maps[currentMapId].tileIndexA[offset] & 255;
					maps[currentMapId].tileSprites[spriteIndex].draw(bufferGraphics, frame, x, y, 20, spriteId);
				}
				x += maps[currentMapId].tileWidth;
				if(x >= bufferWidth){
					x -= bufferWidth;
				}
			}
			y += maps[currentMapId].tileHeight;
			if(y >= bufferHeight){
				y -= bufferHeight;
			}
		}
	}

	/**
	 * Copies a width x height rectangle from (xSrc, ySrc) in the buffer to (xDest, yDest) on
	 * screen. It clips to the destination and draws the whole buffer shifted by the difference,
	 * then resets the clip to the full screen.
	 */
	private static void copyBufferRegion(Graphics g, int xSrc, int ySrc, int width, int height, int xDest, int yDest){
		g.setClip(xDest, yDest, width, height);
		g.drawImage(bufferImage, xDest - xSrc, yDest - ySrc, 20);
		g.setClip(0, 0, 240, 320);
	}

	private static void initObstruction(){
		initObstructionRange(0, 0, obstructGrid.length - 1, obstructGrid[0].length - 1);
	}

	/**
	 * The arguments are first row, first column, last row and last column, all inclusive, and
	 * cells outside the grid are skipped. At least two rows and two columns are required;
	 * otherwise a message is printed and the grid is left unchanged.
	 */
	private static void initObstructionRange(int top, int left, int bottom, int right){
		if(top >= bottom || left >= right){
			System.out.println("initObsruct:parameter error!");
			return;
		}
		for(int row = top;row <= bottom;++row){
			if(row < 0){
				continue;
			}
			if(row >= obstructGrid.length){
				break;
			}
			for(int col = left;col <= right;++col){
				if(col < 0){
					continue;
				}
				if(col >= obstructGrid[0].length){
					break;
				}
				int block = maps[currentMapId].blockLayer[(row * maps[currentMapId].tileCols) + col];
				if(block == 0){
					obstructGrid[row][col] = 0;
				}else{
					obstructGrid[row][col] = -1;
				}
			}
		}
	}

	/**
	 * The id must belong to the current group; otherwise a message is printed and nothing changes.
	 * The map's base-tile tables are bound by its mapId and its overlay tables by its regionId,
	 * and loadMap must already have read both. Then the buffer is resized, a full repaint is
	 * forced and obstructGrid is rebuilt.
	 */
	public static final void setCurrentMap(int id){
		boolean b = true;
		for(int i = 0;i < mapGroups[currentMapId].length;++i){
			if(mapGroups[currentMapId][i] == id){
				b = false;
				break;
			}
		}

        if(b){
            System.out.println("地图加载错误：ID=" + id + "，不在当前地图缓存中!");
            return;
        }
		currentMapId = id;
        
        //根据地图配置选取有效的图集等资源
        //地图A
		int g = maps[currentMapId].mapId;
		maps[currentMapId].tileSprites = groupSprites[g];
		maps[currentMapId].tileIndexB = groupIndexB[g];
		maps[currentMapId].tileIndexA = groupIndexA[g];
        //地图B
		int r = maps[currentMapId].regionId;
		maps[currentMapId].regionSprites = regionSpriteSets[r];
		maps[currentMapId].regionFrames = regionFrameSets[r];
		maps[currentMapId].regionTiles = regionTileSets[r];
		updateBuffers();
	}

	/**
	 * Computed at load as tileCols * tileWidth.
	 */
	public static final int getPixelWidth(){
		return maps[currentMapId].pixelWidth;
	}

	public static final int getPixelHeight(){
		return maps[currentMapId].pixelHeight;
	}

	public static final int getTileWidth(){
		return maps[currentMapId].tileWidth;
	}

	public static final int getTileHeight(){
		return maps[currentMapId].tileHeight;
	}
}
