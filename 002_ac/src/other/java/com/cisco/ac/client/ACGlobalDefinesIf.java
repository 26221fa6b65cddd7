/*
 * Shared constants for the client UI: the relative image directory, four small icons loaded from
 * it when the interface initializes, line status codes, five text-size choices with matching
 * relative point offsets, and a minimum point size. ACDummyFrame implements this interface and
 * builds its icon path from IMAGE_PATH.
 */
package com.cisco.ac.client;

import javax.swing.ImageIcon;

public interface ACGlobalDefinesIf
{
	public final static String IMAGE_PATH = "images/";

	/**
	 * ImageIcon(String) loads a file path relative to the working directory. A missing file gives
	 * an icon with no image rather than an exception.
	 */
	public final static ImageIcon ICON_ASCENDING = new ImageIcon( IMAGE_PATH + "ascend.gif" );
	public final static ImageIcon ICON_DESCENDING =
		new ImageIcon( IMAGE_PATH + "descend.gif" );
	public final static ImageIcon ICON_BLANK =
		new ImageIcon( IMAGE_PATH + "blank.gif" );
	public final static ImageIcon ICON_DESKTOP =
		new ImageIcon( IMAGE_PATH + "ac16x16.gif" );

	public final static int LINE_BUSY = 0;
	public final static int LINE_IDLE = 1;
	public final static int LINE_UNKNOWN = 2;
	public final static int LINE_RINGING = 3;

	public final static int TEXT_SIZE_LARGEST = 1;
	public final static int TEXT_SIZE_LARGER = 2;
	public final static int TEXT_SIZE_MEDIUM = 3;
	public final static int TEXT_SIZE_SMALLER = 4;
	public final static int TEXT_SIZE_SMALLEST = 5;
	/**
	 * Each TEXT_SIZE code has a same-named offset, ranging from +15 for largest down to -3 for
	 * smallest, with medium at 0.
	 */
	public final static int RELATIVE_SIZE_LARGEST = 15;
	public final static int RELATIVE_SIZE_LARGER = 5;
	public final static int RELATIVE_SIZE_MEDIUM = +0;
	public final static int RELATIVE_SIZE_SMALLER = -1;
	public final static int RELATIVE_SIZE_SMALLEST = -3;

	public final static int ABSOLUTE_SMALLEST_POINT_SIZE = 5;
}
