/*
 * Holds a fixed table describing each toolbar button as a row of resource keys and command
 * numbers, with rows of nulls marking gaps between button groups. Callers count rows with
 * getToolbarButtonCount, fetch each row with getToolbarButtonKeys and read its cells by the
 * TOOLBAR_COLUMN_ positions. The COMMAND_ constants come from the ACCommandIf interface this class
 * implements.
 */
package com.cisco.ac.client.i18n;

import com.cisco.ac.client.ACCommandIf;

public class ACToolbarKeys
implements ACCommandIf
{
	/**
	 * Counts every row, separator rows included, so the present table gives 16.
	 */
	public static int getToolbarButtonCount()
	{
		return TOOLBAR_KEYS.length;
	}
	
	/**
	 * Returns the stored row array itself, or null for an index outside 0 to count minus one. A
	 * separator row is a non-null array whose cells are null, so callers must test for both.
	 */
	public static Object[] getToolbarButtonKeys(int index)
	{
		if (index < 0 || index >= TOOLBAR_KEYS.length)
		{
			return null;
		}
		return TOOLBAR_KEYS[index];
	}

	/**
	 * Cell positions within a row: label, image and tooltip hold resource key strings, the command
	 * index cell holds one Integer, and the command indices cell holds an Integer array.
	 */
	protected static final int TOOLBAR_COLUMN_LABEL = 0;
	protected static final int TOOLBAR_COLUMN_IMAGE = 1;
	protected static final int TOOLBAR_COLUMN_TOOLTIP = 2;
	protected static final int TOOLBAR_COLUMN_COMMAND_INDEX = 3;
	protected static final int TOOLBAR_COLUMN_COMMAND_INDICES = 4;

	/**
	 * Two-state buttons pair a combined command with its two underlying commands; for example, the
	 * hold row lists hold then unhold. Single-action buttons repeat their one command in the
	 * array.
	 */
	private static final Object[][] TOOLBAR_KEYS =
	{
		{ null, null, null, null },
		{ "Toolbar_String_OfflineOnline", "Toolbar_Image_OfflineOnline", "Toolbar_Tooltip_OfflineOnline", new Integer(COMMAND_FILE_ONLINE_OFFLINE), new Integer[]{ new Integer(COMMAND_FILE_ONLINE), new Integer(COMMAND_FILE_OFFLINE) } },
		{ null, null, null, null, null },
		{ "Toolbar_String_Dial", "Toolbar_Image_Dial", "Toolbar_Tooltip_Dial", new Integer(COMMAND_CALLCONTROL_DIAL), new Integer[]{ new Integer(COMMAND_CALLCONTROL_DIAL) } },
		{ "Toolbar_String_Answer", "Toolbar_Image_Answer", "Toolbar_Tooltip_Answer", new Integer(COMMAND_CALLCONTROL_ANSWER), new Integer[]{ new Integer(COMMAND_CALLCONTROL_ANSWER) } },
		{ "Toolbar_String_Hangup", "Toolbar_Image_Hangup", "Toolbar_Tooltip_Hangup", new Integer(COMMAND_CALLCONTROL_HANGUP), new Integer[]{ new Integer(COMMAND_CALLCONTROL_HANGUP) } },
		{ "Toolbar_String_HoldUnhold", "Toolbar_Image_HoldUnhold", "Toolbar_Tooltip_HoldUnhold", new Integer(COMMAND_CALLCONTROL_HOLD_UNHOLD), new Integer[]{ new Integer(COMMAND_CALLCONTROL_HOLD), new Integer(COMMAND_CALLCONTROL_UNHOLD) } },
		{ null, null, null, null, null },
		{ "Toolbar_String_Transfer", "Toolbar_Image_Transfer", "Toolbar_Tooltip_Transfer", new Integer(COMMAND_CALLCONTROL_TRANSFER), new Integer[]{ new Integer(COMMAND_CALLCONTROL_TRANSFER) } },
		{ "Toolbar_String_ConsultTransfer", "Toolbar_Image_ConsultTransfer", "Toolbar_Tooltip_ConsultTransfer", new Integer(COMMAND_CALLCONTROL_CONSULT_TRANSFER), new Integer[]{ new Integer(COMMAND_CALLCONTROL_CONSULT_TRANSFER) } },
		{ "Toolbar_String_DirectTransfer", "Toolbar_Image_DirectTransfer", "Toolbar_Tooltip_DirectTransfer", new Integer(COMMAND_CALLCONTROL_DIRECT_TRANSFER), new Integer[]{ new Integer(COMMAND_CALLCONTROL_DIRECT_TRANSFER) } },
		{ "Toolbar_String_Join", "Toolbar_Image_Join", "Toolbar_Tooltip_Join", new Integer(COMMAND_CALLCONTROL_JOIN), new Integer[]{ new Integer(COMMAND_CALLCONTROL_JOIN) } },
		{ null, null, null, null, null },
		{ "Toolbar_String_Park", "Toolbar_Image_Park", "Toolbar_Tooltip_Park", new Integer(COMMAND_CALLCONTROL_PARK_UNPARK), new Integer[]{ new Integer(COMMAND_CALLCONTROL_PARK), new Integer(COMMAND_CALLCONTROL_UNPARK) } },
		{ "Toolbar_String_Conference", "Toolbar_Image_Conference", "Toolbar_Tooltip_Conference", new Integer(COMMAND_CALLCONTROL_CONFERENCE), new Integer[]{ new Integer(COMMAND_CALLCONTROL_CONFERENCE) } },
		{ "Toolbar_String_Voicemail", "Toolbar_Image_Voicemail", "Toolbar_Tooltip_Voicemail", new Integer(COMMAND_CALLCONTROL_VOICEMAIL), new Integer[]{ new Integer(COMMAND_CALLCONTROL_VOICEMAIL) } },
	};
}
