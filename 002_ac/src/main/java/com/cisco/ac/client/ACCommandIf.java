/*
 * Integer command codes for the client's menus and actions, grouped by tens per area: file 0 to 7,
 * speed dial 10 to 15, edit 20 to 22, call control 30 to 47, help 50 to 51, text size 60 to 64,
 * toolbar 70 to 74, view 80 and window 90 to 92. The values within a group are not always
 * contiguous. The two checkbox codes sit among the view and window codes, so a new code must be
 * checked against every existing value, not just its own group.
 */
package com.cisco.ac.client;

public interface ACCommandIf {
	// Menu COMMANDs starts from 0
	public static final int COMMAND_FILE_LOGIN = 0;
	public static final int COMMAND_FILE_LOGOUT = 1;
	public static final int COMMAND_FILE_ONLINE = 2;
	public static final int COMMAND_FILE_OFFLINE = 3;
	public static final int COMMAND_FILE_EXIT = 4;
	public static final int COMMAND_FILE_ONLINE_OFFLINE = 5;
	public static final int COMMAND_FILE_IMPORT = 6;
	public static final int COMMAND_FILE_EXPORT = 7;

	public static final int COMMAND_SPEEDDIAL_NEWGROUP = 10;
	public static final int COMMAND_SPEEDDIAL_DELETEGROUP = 11;
	public static final int COMMAND_SPEEDDIAL_EDITGROUP = 12;

	public static final int COMMAND_SPEEDDIAL_ADD = 13;
	public static final int COMMAND_SPEEDDIAL_DELETE = 14;
	public static final int COMMAND_SPEEDDIAL_EDIT = 15;

	public static final int COMMAND_EDIT_LINES = 20;
	public static final int COMMAND_EDIT_SHORTCUTS = 21;
	public static final int COMMAND_EDIT_SETTINGS = 22;

	public static final int COMMAND_CALLCONTROL_DIAL = 30;
	public static final int COMMAND_CALLCONTROL_ANSWER = 31;
	public static final int COMMAND_CALLCONTROL_HANGUP = 32;
	public static final int COMMAND_CALLCONTROL_HOLD = 33;
	public static final int COMMAND_CALLCONTROL_UNHOLD = 34;
	public static final int COMMAND_CALLCONTROL_TRANSFER = 35;
	/**
	 * 36 is skipped, so the transfer codes are not contiguous.
	 */
	public static final int COMMAND_CALLCONTROL_CONSULT_TRANSFER = 37;
	public static final int COMMAND_CALLCONTROL_PARK = 38;
	public static final int COMMAND_CALLCONTROL_CONFERENCE = 39;
	public static final int COMMAND_CALLCONTROL_HOLD_UNHOLD = 40;
	public static final int COMMAND_CALLCONTROL_SENDDTMF = 41;
	public static final int COMMAND_CALLCONTROL_UNPARK = 42;
	public static final int COMMAND_CALLCONTROL_PARK_UNPARK = 43;

	/**
	 * The call-control codes continue through 47, past the 40s boundary the other groups keep.
	 */
	public static final int COMMAND_CALLCONTROL_VOICEMAIL = 44;
	/* This is the  "Direct" Transfer */
	public static final int COMMAND_CALLCONTROL_DIRECT_TRANSFER = 45;
	public static final int COMMAND_CALLCONTROL_JOIN = 46;
	public static final int COMMAND_CALLCONTROL_OFFHOOK = 47;

	public static final int COMMAND_HELP_HELP = 50;
	public static final int COMMAND_HELP_ABOUT = 51;

	public static final int COMMAND_TEXTSIZE_LARGEST = 60;
	public static final int COMMAND_TEXTSIZE_LARGER = 61;
	public static final int COMMAND_TEXTSIZE_MEDIUM = 62;
	public static final int COMMAND_TEXTSIZE_SMALLER = 63;
	public static final int COMMAND_TEXTSIZE_SMALLEST = 64;

	public static final int COMMAND_TOOLBAR_POSITION_LEFT = 70;
	public static final int COMMAND_TOOLBAR_POSITION_TOP = 71;
	public static final int COMMAND_TOOLBAR_POSITION_RIGHT = 72;
	/**
	 * 73 is skipped; DOWN is 74.
	 */
	public static final int COMMAND_TOOLBAR_POSITION_DOWN = 74;

	public static final int COMMAND_VIEW_DEFAULT_LAYOUT = 80;

	public static final int COMMAND_WINDOW_LOCK = 90;
	public static final int COMMAND_WINDOW_UNLOCK = 91;
	public static final int COMMAND_WINDOW_LOCK_UNLOCK = 92;

	// check box menu items of the 001 line (ACCheckBoxMenuItem)
	public static final int COMMAND_CHECKBOX_ON = 89;
	/**
	 * 89 lies between the view code 80 and the window codes 90 to 92, and 93 follows them, so
	 * these values must stay distinct from both groups.
	 */
	public static final int COMMAND_CHECKBOX_OFF = 93;

	/**
	 * Larger than every other code here, so codes counted up from it do not collide with the fixed
	 * menu codes.
	 */
	public static final int COMMAND_COLORSCHEMES_START_INDEX = 101;
}
