package com.cisco.ac.client;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The position of a window as saved in the user settings: its state (1 minimized,
 * 2 maximized, 3 normal), its bounds and, when minimized, where its icon stands.
 * toXML writes the inside of a window's position tag; fromXML reads it back.
 */
public class ACWindowPosition {
	public ACWindowPosition(int state, double x, double y, double width, double height,
			int minimizedX, int minimizedY) {
		_state = state;
		_x = (int) x;
		_y = (int) y;
		_width = (int) width;
		_height = (int) height;
		_minimizedX = minimizedX;
		_minimizedY = minimizedY;
	}

	public int state() {
		return _state;
	}

	public int x() {
		return _x;
	}

	public int y() {
		return _y;
	}

	public int width() {
		return _width;
	}

	public int height() {
		return _height;
	}

	public int minimizedX() {
		return _minimizedX;
	}

	public int minimizedY() {
		return _minimizedY;
	}

	/** Return an XML version of this position, such as <State>3</State><X>0</X>... */
	public String toXML() {
		StringBuffer buffer = new StringBuffer(120);
		append(buffer, STATE_TAG, _state);
		append(buffer, X_TAG, _x);
		append(buffer, Y_TAG, _y);
		append(buffer, WIDTH_TAG, _width);
		append(buffer, HEIGHT_TAG, _height);
		append(buffer, MINIMIZED_X_TAG, _minimizedX);
		append(buffer, MINIMIZED_Y_TAG, _minimizedY);
		return buffer.toString();
	}

	/** Return the position written inside the given window position element */
	public static ACWindowPosition fromXML(Element element) throws ACReadException {
		return new ACWindowPosition(read(element, STATE_TAG), read(element, X_TAG),
				read(element, Y_TAG), read(element, WIDTH_TAG), read(element, HEIGHT_TAG),
				read(element, MINIMIZED_X_TAG), read(element, MINIMIZED_Y_TAG));
	}

	private static void append(StringBuffer buffer, String tag, int value) {
		buffer.append("<").append(tag).append(">").append(value).append("</").append(tag).append(">");
	}

	private static int read(Element element, String tag) throws ACReadException {
		NodeList list = element.getElementsByTagName(tag);
		if (list.getLength() == 0)
			throw new ACReadException("No " + tag + " in window position");
		try {
			return Integer.parseInt(list.item(0).getTextContent().trim());
		} catch (NumberFormatException e) {
			throw new ACReadException("Bad " + tag + " in window position");
		}
	}

	private static final String STATE_TAG = "State";
	private static final String X_TAG = "X";
	private static final String Y_TAG = "Y";
	private static final String WIDTH_TAG = "Width";
	private static final String HEIGHT_TAG = "Height";
	private static final String MINIMIZED_X_TAG = "MinimizedX";
	private static final String MINIMIZED_Y_TAG = "MinimizedY";

	private int _state;
	private int _x;
	private int _y;
	private int _width;
	private int _height;
	private int _minimizedX;
	private int _minimizedY;
}
