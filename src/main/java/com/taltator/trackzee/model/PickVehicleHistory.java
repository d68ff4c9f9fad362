/*
 * Picks marker drawables: green and yellow by compass sector, and one red icon for all headings.
 * The index is the sector, so a value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
 */
package com.taltator.trackzee.model;

import com.taltator.trackzee.R;

/** Vehicle icons by status and compass sector (0 north, 1 north-east, ... 7 north-west). */
public class PickVehicleHistory {
	/**
	 * The order must follow the sector numbering in the class comment, because the array index is
	 * the sector.
	 */
	private static final int[] GREEN = { R.drawable.green_n, R.drawable.green_ne, R.drawable.green_e,
			R.drawable.green_se, R.drawable.green_s, R.drawable.green_sw, R.drawable.green_w, R.drawable.green_nw };
	private static final int[] YELLOW = { R.drawable.yellow_n, R.drawable.yellow_ne, R.drawable.yellow_e,
			R.drawable.yellow_se, R.drawable.yellow_s, R.drawable.yellow_sw, R.drawable.yellow_w, R.drawable.yellow_nw };

	public static int getgreen(int sector) {
		return GREEN[sector];
	}

	public static int getyellow(int sector) {
		return YELLOW[sector];
	}

	public static int getred() {
		return R.drawable.red;
	}
}
