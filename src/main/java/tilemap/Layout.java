/*
 * Groups tile, mask-tile, level and code arrays with a min and max bound, and gives the group
 * value equality. The byte bounds are read as unsigned values from 0 to 255, and span is derived
 * from them. Getters return the stored arrays themselves, while equals and hashCode compare their
 * contents.
 */
package tilemap;

import org.bouncycastle.pqc.crypto.rainbow.util.RainbowUtil;
import org.bouncycastle.util.Arrays;

public class Layout {

	private int 			max;
	private int 			min;
	private int 			span;
	private short[][][] 	tiles;
	private short[][][]		maskTiles;
	private short[][]		levels;
	private short[]			codes;
	
	
	public Layout (byte min, byte max, short[][][] tiles, short[][][] maskTiles, 
					short[][] levels, short[] codes) {
		// Masking with 0xff reads the bytes as unsigned, so min -56 and max -1 become 200 and 255,
		// giving span 55.
		this.min = (min & 0xff);
		this.max = (max & 0xff);
		this.span = this.max - this.min;
		// The arrays are kept by reference, so later changes by the caller show up here and change
		// equals and hashCode results.
		this.tiles = tiles;
		this.maskTiles = maskTiles;
		this.levels = levels;
		this.codes = codes;
		
	}

	public short[][][] getTiles() {
		return tiles;
	}
	
	public short[][][] getMaskTiles() {
		return maskTiles;
	}
	
	public short[] getCodes() {
		return codes;
	}
	
	public short[][] getLevels() {
		return levels;
	}
	
	public int getSpan() {
		return span;
	}
	
	@Override
	public boolean equals(Object other) {
		if(other == null || !(other instanceof Layout)) return false;
			
		Layout layoutObj = (Layout) other;
				
		// Arrays are compared by content through the library helper, not by reference.
		return  this.min == layoutObj.getMin() &&
				this.max == layoutObj.getMax() && 
				this.span == layoutObj.getSpan() &&
				RainbowUtil.equals(this.tiles, layoutObj.getTiles()) &&
				RainbowUtil.equals(this.maskTiles, layoutObj.getMaskTiles()) &&
				RainbowUtil.equals(this.levels, layoutObj.getLevels()) && 
				RainbowUtil.equals(this.codes, layoutObj.getCodes());
		
		
	}
	
	public int getMin() {
		return min;
	}
	
	public int getMax() {
		return max;
	}
	
	@Override
	public int hashCode() {
		// Folds each field in with multiplier 37, using content-based array hashes so that equal
		// layouts hash alike.
		return ((((((min * 37 + max) * 37 +
						span) * 37 +
						Arrays.hashCode(tiles)) * 37 +
						Arrays.hashCode(maskTiles)) * 37 +
						Arrays.hashCode(levels)) * 37 +
						Arrays.hashCode(codes));
	}
	
}
