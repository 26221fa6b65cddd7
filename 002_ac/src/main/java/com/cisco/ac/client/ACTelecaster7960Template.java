/*
 * Places 1-based line numbers on a grid of up to four columns: 6 lines in the first, then 14 in
 * each of the next two. It also reports how many columns a line count needs and the minimum rows
 * to show.
 */
package com.cisco.ac.client;

import java.awt.Point;

public class ACTelecaster7960Template implements ACPhoneTemplateIf {
	
	
	private static final int FIRST_COLUMN_INDEX = 0;
	private static final int PHONE_LINES = 6;
	
	private static final int SECOND_COLUMN_INDEX = 6;
	private static final int PHONE_WITH_ONE_SIDECAR_LINES = 20;
	
	private static final int THIRD_COLUMN_INDEX = 20;
	private static final int PHONE_WITH_TWO_SIDECARS_LINES = 34;
	
	private static final int FOURTH_COLUMN_INDEX = 34;

	private static final int MAX_LINES = 34; 

	public int maxLines()	{
		return MAX_LINES;
	}
	
	public Point getDisplayRowCol(int noLine) {
		Point point = new Point();
		int nline = noLine - 1;
		
		if (noLine <= PHONE_LINES) { 					//first column

			point.setLocation(nline % PHONE_LINES, FIRST_COLUMN_INDEX);
			
		} else if (noLine <= PHONE_WITH_ONE_SIDECAR_LINES) { //second column
			
			point.setLocation(nline - PHONE_LINES, 1);
		
		} else if (noLine <= PHONE_WITH_TWO_SIDECARS_LINES) { //third column

			point.setLocation(nline % PHONE_WITH_ONE_SIDECAR_LINES, 2);
		} else {//fourth column
			point.setLocation(nline % PHONE_WITH_TWO_SIDECARS_LINES, 3);
		}
		
		return point;
	}

	public int getMaxColumns( int linesQuantity ){
		if (linesQuantity <= PHONE_LINES) { 					//first column
			return 1;
		} else if (linesQuantity <= PHONE_WITH_ONE_SIDECAR_LINES) { //second column
			return 2;
		} else if (linesQuantity <= PHONE_WITH_TWO_SIDECARS_LINES) { //third column
			return 3;
		} else {//fourth column
			return 4;
		}
	}

	public int getMinRowsToDisplay() {
		return 6;
	}
}
