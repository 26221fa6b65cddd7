package com.cisco.ac.client.i18n;

import com.cisco.ac.client.ACAssistant;
import com.cisco.ac.client.ACCommandIf;
import com.cisco.ac.client.ACGlobalDefinesIf;

/**
 * This class provides a common place to retrieve Toolbar strings
 * to the Toolbar implementations.
 */
public class ACToolbarKeys implements ACCommandIf, ACGlobalDefinesIf {

    /**
     * Toolbar table columns
     */
    protected static final int TOOLBAR_COLUMN_LABEL         = 0;
    /**
     * Rows with two comma-separated images, as in "hold.gif,unhold.gif", also list two state
     * command indices.
     */
    protected static final int TOOLBAR_COLUMN_IMAGE         = 1;
    protected static final int TOOLBAR_COLUMN_TOOLTIP       = 2;
    /**
     * The command run on press can differ from the state indices: HoldUnhold runs 40 but lists 33
     * and 34.
     */
    protected static final int TOOLBAR_COLUMN_COMMAND_INDEX = 3;
    /**
     * Held as Integer[] rather than int[] so the row fits in an Object[][] table.
     */
    protected static final int TOOLBAR_COLUMN_COMMAND_INDICES = 4;

    /**
     * Toolbar keys.  Each item in the array should contain the following five items in each array:
     * 1) The resource key of the label
     * 2) The name of the image to display
     * 3) The resource key of the tooltip to be show on mouseover
     * 4) The command to execute on button press
     * 5) The array of command indecies used on button state changes
     */
	private static final Object[][] TOOLBAR_KEYS = {
        { null, null, null, null },// Placeholder
        {"Toolbar_String_OfflineOnline", "online.gif,offline.gif", "Toolbar_Tooltip_OfflineOnline", new Integer( 5 ), new Integer[] { new Integer( 2 ), new Integer( 3 ) } },
        { null, null, null, null, null },// Seperator
        {"Toolbar_String_Dial", "dial.gif", "Toolbar_Tooltip_Dial", new Integer( 30 ), new Integer[] { new Integer( 30 ) } },
        {"Toolbar_String_Answer", "answer.gif", "Toolbar_Tooltip_Answer", new Integer( 31 ), new Integer[] { new Integer( 31 ) } },
        {"Toolbar_String_Hangup", "hangup.gif", "Toolbar_Tooltip_Hangup", new Integer( 32 ), new Integer[] { new Integer( 32 ) } },
        {"Toolbar_String_HoldUnhold", "hold.gif,unhold.gif", "Toolbar_Tooltip_HoldUnhold", new Integer( 40 ), new Integer[] { new Integer( 33 ), new Integer( 34 ) } },
        { null, null, null, null, null },// Seperator
        {"Toolbar_String_Transfer", "redirect.gif", "Toolbar_Tooltip_Transfer", new Integer( 35 ), new Integer[] { new Integer( 35 ) } },
        {"Toolbar_String_ConsultTransfer", "consult.gif", "Toolbar_Tooltip_ConsultTransfer", new Integer( 37 ), new Integer[] { new Integer( 37 ) } },
        {"Toolbar_String_DirectTransfer", "directtransfer.gif", "Toolbar_Tooltip_DirectTransfer", new Integer( 43 ), new Integer[] { new Integer( 43 ) } },
        { null, null, null, null, null },// Seperator
        {"Toolbar_String_Conference", "conference.gif", "Toolbar_Tooltip_Conference", new Integer( 39 ), new Integer[] { new Integer( 39 ) } },
        {"Toolbar_String_Join", "join.gif", "Toolbar_Tooltip_Join", new Integer( 44 ), new Integer[] { new Integer( 44 ) } },
        { null, null, null, null, null },// Seperator
        {"Toolbar_String_ImmediateDivert", "immediatedivert.gif", "Toolbar_Tooltip_ImmediateDivert", new Integer( 41 ), new Integer[] { new Integer( 41 ) } },
        {"Toolbar_String_TransferToVM", "transfertovm.gif", "Toolbar_Tooltip_TransferToVM", new Integer( 42 ), new Integer[] { new Integer( 42 ) } },
    };

    /**
     * Shared Mode Toolbar keys.  Each item in the array should contain the following five items in each array:
     * 1) The resource key of the label
     * 2) The name of the image to display
     * 3) The resource key of the tooltip to be show on mouseover
     * 4) The command to execute on button press
     * 5) The array of command indecies used on button state changes
     */
	private static final Object[][] SHARED_MODE_TOOLBAR_KEYS = {
        { null, null, null, null, null },// Placeholder
        {"Toolbar_String_Dial", "dial.gif", "Toolbar_Tooltip_Dial", new Integer( 30 ), new Integer[] { new Integer( 30 ) } },
        {"Toolbar_String_Answer", "answer.gif", "Toolbar_Tooltip_Answer", new Integer( 31 ), new Integer[] { new Integer( 31 ) } },
        {"Toolbar_String_Hangup", "hangup.gif", "Toolbar_Tooltip_Hangup", new Integer( 32 ), new Integer[] { new Integer( 32 ) } },
        {"Toolbar_String_HoldUnhold", "hold.gif,unhold.gif", "Toolbar_Tooltip_HoldUnhold", new Integer( 40 ), new Integer[] { new Integer( 33 ), new Integer( 34 ) } },
        { null, null, null, null, null },// Seperator
        {"Toolbar_String_Transfer", "redirect.gif", "Toolbar_Tooltip_Transfer", new Integer( 35 ), new Integer[] { new Integer( 35 ) } },
        {"Toolbar_String_ConsultTransfer", "consult.gif", "Toolbar_Tooltip_ConsultTransfer", new Integer( 37 ), new Integer[] { new Integer( 37 ) } },
        {"Toolbar_String_DirectTransfer", "directtransfer.gif", "Toolbar_Tooltip_DirectTransfer", new Integer( 43 ), new Integer[] { new Integer( 43 ) } },
        { null, null, null, null, null },// Seperator
        {"Toolbar_String_Conference", "conference.gif", "Toolbar_Tooltip_Conference", new Integer( 39 ), new Integer[] { new Integer( 39 ) } },
        {"Toolbar_String_Join", "join.gif", "Toolbar_Tooltip_Join", new Integer( 44 ), new Integer[] { new Integer( 44 ) } },
        { null, null, null, null, null },// Seperator
        {"Toolbar_String_ImmediateDivert", "immediatedivert.gif", "Toolbar_Tooltip_ImmediateDivert", new Integer( 41 ), new Integer[] { new Integer( 41 ) } },
        {"Toolbar_String_TransferToVM", "transfertovm.gif", "Toolbar_Tooltip_TransferToVM", new Integer( 42 ), new Integer[] { new Integer( 42 ) } },
    };

    /**
     * Gets the number of buttons in the array
     *
     * @return the number of buttons in the toolbar array
     */
    public static int getToolbarButtonCount() {
        // The shared-lines flag is read on every call, so the count and the rows match only while
        // the flag stays the same between calls. There are 17 rows normally and 15 in shared mode,
        // which drops the online/offline button and the separator after it. Row 0 and separator
        // rows are all nulls, so callers must expect null entries.
        if( ACAssistant.instance().getUsesSharedLines() )
            return SHARED_MODE_TOOLBAR_KEYS.length;
        else
            return TOOLBAR_KEYS.length;
    }

    /**
     * Returns Array of Object containing the keys and data
     * needed for the functionality and operation of the
     * specified toolbar button.
     * 
     * @param index    index into array
     * 
     * @return toolbar button keys and data
     * 
     */
    public static Object[] getToolbarButtonKeys(int index) {
        // The same index maps to different buttons in each mode. For example, index 3 is Dial
        // normally but Hangup in shared mode.
        if( ACAssistant.instance().getUsesSharedLines() ) {
            // An out-of-range index, including a negative one, returns null rather than throwing.
            // Placeholder and separator rows return a non-null array of nulls. The returned array
            // is the static row itself, so writing to it changes the table for every later caller.
            if( index >= 0 && index < SHARED_MODE_TOOLBAR_KEYS.length )
                return SHARED_MODE_TOOLBAR_KEYS[index];
            else
                return null;
        } else {
            if( index >= 0 && index < TOOLBAR_KEYS.length )
                return TOOLBAR_KEYS[index];
            else
                return null;
        }
    }
}
