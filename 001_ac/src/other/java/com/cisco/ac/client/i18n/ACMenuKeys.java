/*
 * Holds static tables of resource keys and command numbers that describe the client's menu bar and
 * its popup menus; there are no instance fields. Each menu is an Object[][] of rows laid out by
 * the MENU_COLUMN_* indices: label key, mnemonic key, nested row table for a submenu, command
 * index, array of command indices, accelerator key and a checkbox Boolean. Every row that nests a
 * table has null in both command columns. The top-level menus are single rows gathered in
 * ALL_MENUS or SHARED_MODE_ALL_MENUS. getMenuCount, getMenu and managerPopupMenu ask ACAssistant
 * on every call whether shared lines are in use and pick the shared-mode tables when they are,
 * while the other popup accessors always return the same table. The tables are static fields built
 * in declaration order, so each must be declared after every table it nests.
 */
package com.cisco.ac.client.i18n;

import com.cisco.ac.client.ACAssistant;
import com.cisco.ac.client.ACCommandIf;

/**
 * <P>
 * This class contains the resource keys for the menus of the
 * client. Each menu item row holds the label, mnemonic, submenu,
 * command index, command indices, accelerator and checkbox flag.
 * </P>
 * <p>
 * A row of nulls marks a separator between menu items.
 * </p>
 */

public class ACMenuKeys
    implements ACCommandIf {

    /** <p> Which column in the menu data array is the English text label for the menu, a String </p> */
    protected static final int MENU_COLUMN_LABEL = 0;

    /** <p> Which column in the menu data array is the English language mnemonic for the menu, a String </p> */
    protected static final int MENU_COLUMN_MNEMONIC = 1;

    /** <p> submenu: the rows of a submenu, a 2 dimensional array </p> */
    protected static final int MENU_COLUMN_SUBMENU = 2;

    /** <p> Which column in the menu data array is the command index, an Integer </p> */
    protected static final int MENU_COLUMN_COMMAND_INDEX = 3;

    /** <p> Which column in the menu data array is the set of indices for the commands, an Integer[] </p> */
    protected static final int MENU_COLUMN_COMMAND_INDICES = 4;

    /** <p> The column in a data array for a menu item that has the keyboard accelerator string, a String </p> */
    protected static final int MENU_COLUMN_ACCELERATOR = 5;

    /** <p> Whether the item is a check box item, a Boolean </p> */
    protected static final int MENU_COLUMN_CHECKBOX = 6;

    /** <p> The text that represents no accelerator, a String </p> */
    static final String MENU_NO_ACCELARATOR = "NONE";

    // <p> Boolean values for the checkbox column </p>
    public static final Boolean trueBool = new Boolean(true);

    /**
     * The checkbox column holds one of these two shared objects. Most rows use falseBool. trueBool
     * appears only on the DND, SAC and Filter toggle rows of the manager tables, and only DND
     * keeps it in the shared-mode manager tables. Both must be declared before the first table,
     * because the tables read them while the class initialises.
     */
    public static final Boolean falseBool = new Boolean(false);

    /**
     * The Offline/Online row shows that the indices column need not match the command index: its
     * command index is 5, but its indices are 2 and 3. Logout (1) and Exit (4) each carry one
     * index equal to their command index. The rows are listed top to bottom, with a separator row
     * after Offline/Online and another after Logout.
     */
    private static final Object[][] FILE_MENU_ITEM_KEYS = {
        {"Menu_String_File_OfflineOnline", "Menu_Mnemonic_File_OfflineOnline", null,
         new Integer(5), new Integer[] {
         new Integer(2), new Integer(3)}, "Menu_Accelerator_File_Online",
         falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_File_Logout", "Menu_Mnemonic_File_Logout", null, new Integer(1),
         new Integer[] {
         new Integer(1)}, "Menu_Accelerator_File_Logout", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_File_Exit", "Menu_Mnemonic_File_Exit", null, new Integer(4),
         new Integer[] {
         new Integer(4)}, "Menu_Accelerator_File_Exit", falseBool}
    };

    /**
     * This holds the same Logout and Exit rows as FILE_MENU_ITEM_KEYS, but without the
     * Offline/Online row and the separator after it. The rows are separate literals, so a key
     * changed in one file table has to be changed in the other as well.
     */
    private static final Object[][] SHARED_MODE_FILE_MENU_ITEM_KEYS = {
        {"Menu_String_File_Logout", "Menu_Mnemonic_File_Logout", null, new Integer(1),
         new Integer[] {
         new Integer(1)}, "Menu_Accelerator_File_Logout", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_File_Exit", "Menu_Mnemonic_File_Exit", null, new Integer(4),
         new Integer[] {
         new Integer(4)}, "Menu_Accelerator_File_Exit", falseBool}
    };

    /**
     * This is a top-level File menu row. Column 2 holds the item table, cast to Object so it fits
     * in an Object[] row. The command, indices and accelerator columns are null because the menu
     * title has no command of its own. It must come after FILE_MENU_ITEM_KEYS, since Java rejects
     * a forward reference by simple name in a static initializer.
     */
    private static final Object[] FILE_MENU_KEYS = {
        "Menu_String_File", "Menu_Mnemonic_File", (Object)FILE_MENU_ITEM_KEYS, null, null, null, falseBool
    };

    /**
     * It has the same title keys as FILE_MENU_KEYS and differs only in the submenu column. This
     * means both modes show a File menu with the same label, holding different items.
     */
    private static final Object[] SHARED_MODE_FILE_MENU_KEYS = {
        "Menu_String_File", "Menu_Mnemonic_File", (Object)SHARED_MODE_FILE_MENU_ITEM_KEYS, null, null, null, falseBool
    };

    /**
     * These rows are never a top-level menu themselves. They are nested in the Edit menu through
     * the Speed Dials row, so they form a second menu level. Entry commands 13, 14 and 15 come
     * before the separator, and group commands 10, 11 and 12 come after it. The same key and
     * command pairs are repeated as separate literals in the speed dial popup tables.
     */
    private static final Object[][] SPEEDDIAL_MENU_ITEM_KEYS = {
        {"Menu_String_Speeddial_Add", "Menu_Mnemonic_Speeddial_Add", null, new Integer(13),
         new Integer[] {
         new Integer(13)}, "Menu_Accelerator_Speeddial_Add", falseBool},
        {"Menu_String_Speeddial_Delete", "Menu_Mnemonic_Speeddial_Delete", null,
         new Integer(14), new Integer[] {
         new Integer(14)}, "Menu_Accelerator_Speeddial_Delete", falseBool},
        {"Menu_String_Speeddial_Edit", "Menu_Mnemonic_Speeddial_Edit", null,
         new Integer(15), new Integer[] {
         new Integer(15)}, "Menu_Accelerator_Speeddial_Edit", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Speeddial_NewGroup", "Menu_Mnemonic_Speeddial_NewGroup", null,
         new Integer(10), new Integer[] {
         new Integer(10)}, "Menu_Accelerator_Speeddial_NewGroup", falseBool},
        {"Menu_String_Speeddial_DeleteGroup", "Menu_Mnemonic_Speeddial_DeleteGroup", null,
         new Integer(11), new Integer[] {
         new Integer(11)}, "Menu_Accelerator_Speeddial_DeleteGroup", falseBool},
        {"Menu_String_Speeddial_EditGroup", "Menu_Mnemonic_Speeddial_EditGroup", null,
         new Integer(12), new Integer[] {
         new Integer(12)}, "Menu_Accelerator_Speeddial_EditGroup", falseBool}
    };

    /**
     * The Speed Dials row opens a submenu and carries an accelerator key, but both of its command
     * columns are null. The rows are not ordered by command number: Keyboard Shortcuts is 21,
     * Immediate Divert 23 and Preferences 24, and Settings, which is 22, comes last after a
     * separator.
     */
    private static final Object[][] EDIT_MENU_ITEM_KEYS = {
        {"Menu_String_Edit_KeyboardShortcuts", "Menu_Mnemonic_Edit_KeyboardShortcuts", null,
         new Integer(21), new Integer[] {
         new Integer(21)}, "Menu_Accelerator_Edit_KeyboardShortcuts", falseBool},
        {"Menu_String_Edit_SpeedDials", "Menu_Mnemonic_Edit_SpeedDials", (Object)SPEEDDIAL_MENU_ITEM_KEYS, null, null,
         "Menu_Accelerator_Edit_SpeedDials", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Edit_ImmediateDivert", "Menu_Mnemonic_Edit_ImmediateDivert", null,
         new Integer(23), new Integer[] {
         new Integer(23)}, "Menu_Accelerator_Edit_ImmediateDivert", falseBool},
        {"Menu_String_Edit_Preferences", "Menu_Mnemonic_Edit_Preferences", null,
         new Integer(24), new Integer[] {
         new Integer(24)}, "Menu_Aceelerator_Edit_Preferences", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Edit_Settings", "Menu_Mnemonic_Edit_Settings", null, new Integer(22),
         new Integer[] {
         new Integer(22)}, "Menu_Accelerator_Edit_Settings", falseBool}
    };

    /**
     * ALL_MENUS and SHARED_MODE_ALL_MENUS both list this one object, so an edit to the Edit menu
     * shows in both line modes.
     */
    private static final Object[] EDIT_MENU_KEYS = {
        "Menu_String_Edit", "Menu_Mnemonic_Edit", (Object)EDIT_MENU_ITEM_KEYS, null, null, null, falseBool
    };

    /**
     * The Hold/Unhold row has command index 40 and indices 33 and 34, so its command index differs
     * from both of its indices. Five separator rows split the items into groups: dial, answer,
     * hangup and hold; DTMF; the three transfers; conference and join; divert and voicemail
     * transfer. Command numbers here run from 30 to 45.
     */
    private static final Object[][] CALLCONTROL_MENU_ITEM_KEYS = {
        {"Menu_String_CallControl_Dial", "Menu_Mnemonic_CallControl_Dial", null,
         new Integer(30), new Integer[] {
         new Integer(30)}, "Menu_Accelerator_CallControl_Dial", falseBool},
        {"Menu_String_CallControl_Answer", "Menu_Mnemonic_CallControl_Answer", null,
         new Integer(31), new Integer[] {
         new Integer(31)}, "Menu_Accelerator_CallControl_Answer", falseBool},
        {"Menu_String_CallControl_Hangup", "Menu_Mnemonic_CallControl_Hangup", null,
         new Integer(32), new Integer[] {
         new Integer(32)}, "Menu_Accelerator_CallControl_Hangup", falseBool},
        {"Menu_String_CallControl_HoldUnhold", "Menu_Mnemonic_CallControl_HoldUnhold", null,
         new Integer(40), new Integer[] {
         new Integer(33), new Integer(34)}, "Menu_Accelerator_CallControl_HoldUnhold", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_CallControl_SendDtmf", "Menu_Mnemonic_CallControl_SendDtmf", null, new Integer(45),
         new Integer[] {
         new Integer(45)}, "Menu_Accelerator_CallControl_SendDtmf", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_CallControl_Transfer", "Menu_Mnemonic_CallControl_Transfer", null,
         new Integer(35), new Integer[] {
         new Integer(35)}, "Menu_Accelerator_CallControl_Transfer", falseBool},
        {"Menu_String_CallControl_ConsultTransfer", "Menu_Mnemonic_CallControl_ConsultTransfer", null,
         new Integer(37), new Integer[] {
         new Integer(37)}, "Menu_Accelerator_CallControl_ConsultTransfer", falseBool},
        {"Menu_String_CallControl_DirectTransfer", "Menu_Mnemonic_CallControl_DirectTransfer", null,
         new Integer(43), new Integer[] {
         new Integer(43)}, "Menu_Accelerator_CallControl_DirectTransfer", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_CallControl_Conference", "Menu_Mnemonic_CallControl_Conference", null,
         new Integer(39), new Integer[] {
         new Integer(39)}, "Menu_Accelerator_CallControl_Conference", falseBool},
        {"Menu_String_CallControl_Join", "Menu_Mnemonic_CallControl_Join", null,
         new Integer(44), new Integer[] {
         new Integer(44)}, "Menu_Accelerator_CallControl_Join", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_CallControl_ImmediateDivert", "Menu_Mnemonic_CallControl_ImmediateDivert", null,
         new Integer(41), new Integer[] {
         new Integer(41)}, "Menu_Accelerator_CallControl_ImmediateDivert", falseBool},
        {"Menu_String_CallControl_TransferToVM", "Menu_Mnemonic_CallControl_TransferToVM", null,
         new Integer(42), new Integer[] {
         new Integer(42)}, "Menu_Accelerator_CallControl_TransferToVM", falseBool}
    };

    /**
     * Both top-level lists use this same row at position 3, so the call control menu does not
     * change with the line mode.
     */
    private static final Object[] CALLCONTROL_MENU_KEYS = {
        "Menu_String_CallControl", "Menu_Mnemonic_CallControl", (Object)CALLCONTROL_MENU_ITEM_KEYS, null, null, null, falseBool
    };

    /**
     * The Intercom row has command index 85 with indices 86 and 87. DND (84), SAC (83) and Filter
     * (81) are the checkbox rows, with trueBool in column 6. Filter Mode (82) is a plain item,
     * even though it sits among the toggles.
     */
    private static final Object[][] MANAGER_MENU_ITEM_KEYS = {
        {"Menu_String_Manager_Intercom_On_Off", "Menu_Mnemonic_Manager_Intercom_On_Off", null,
         new Integer(85), new Integer[] {
         new Integer(86),
         new Integer(87)}, "Menu_Accelerator_Manager_Intercom_On_Off", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Manager_Toggle_DND", "Menu_Mnemonic_Manager_Toggle_DND", null,
         new Integer(84), new Integer[] {
         new Integer(84)}, "Menu_Accelerator_Manager_Toggle_DND", trueBool},
        {"Menu_String_Manager_Toggle_SAC", "Menu_Mnemonic_Manager_Toggle_SAC", null,
         new Integer(83), new Integer[] {
         new Integer(83)}, "Menu_Accelerator_Manager_Toggle_SAC", trueBool},
        {"Menu_String_Manager_Toggle_Filter", "Menu_Mnemonic_Manager_Toggle_Filter", null,
         new Integer(81), new Integer[] {
         new Integer(81)}, "Menu_Accelerator_Manager_Toggle_Filter", trueBool},
        {"Menu_String_Manager_Toggle_Filter_Mode", "Menu_Mnemonic_Manager_Toggle_Filter_Mode", null,
         new Integer(82), new Integer[] {
         new Integer(82)}, "Menu_Accelerator_Manager_Toggle_Filter_Mode", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Manager_Configuration", "Menu_Mnemonic_Manager_Configuration", null,
         new Integer(88), new Integer[] {
         new Integer(88)}, "Menu_Accelerator_Manager_Configuration", falseBool}
    };

    /**
     * This keeps the Intercom, DND and Configuration rows of MANAGER_MENU_ITEM_KEYS. It drops SAC,
     * Filter, Filter Mode and one separator, which leaves DND as the only checkbox row in shared
     * mode.
     */
    private static final Object[][] SHARED_MODE_MANAGER_MENU_ITEM_KEYS = {
        {"Menu_String_Manager_Intercom_On_Off", "Menu_Mnemonic_Manager_Intercom_On_Off", null,
         new Integer(85), new Integer[] {
         new Integer(86),
         new Integer(87)}, "Menu_Accelerator_Manager_Intercom_On_Off", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Manager_Toggle_DND", "Menu_Mnemonic_Manager_Toggle_DND", null,
         new Integer(84), new Integer[] {
         new Integer(84)}, "Menu_Accelerator_Manager_Toggle_DND", trueBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Manager_Configuration", "Menu_Mnemonic_Manager_Configuration", null,
         new Integer(88), new Integer[] {
         new Integer(88)}, "Menu_Accelerator_Manager_Configuration", falseBool}
    };

    /**
     * This row has the same title keys as MANAGER_MENU_KEYS. SHARED_MODE_ALL_MENUS places it at
     * position 4, the same slot the normal manager menu takes in ALL_MENUS.
     */
    private static final Object[] SHARED_MODE_MANAGER_MENU_KEYS = {
        "Menu_String_Manager", "Menu_Mnemonic_Manager", (Object)SHARED_MODE_MANAGER_MENU_ITEM_KEYS, null, null, null,
        falseBool
    };

    /**
     * The relative order of the two manager title rows does not matter. Each one only refers to an
     * item table declared above it, and both are declared before the lists that use them.
     */
    private static final Object[] MANAGER_MENU_KEYS = {
        "Menu_String_Manager", "Menu_Mnemonic_Manager", (Object)MANAGER_MENU_ITEM_KEYS, null, null, null, falseBool
    };

    /**
     * There are two commands, Help (50) and About (51), split by a separator row.
     */
    private static final Object[][] HELP_MENU_ITEM_KEYS = {
        {"Menu_String_Help_Help", "Menu_Mnemonic_Help_Help", null, new Integer(50),
         new Integer[] {
         new Integer(50)}, "Menu_Accelerator_Help_Help", falseBool},
        {null, null, null, null, null, null},
        {"Menu_String_Help_About", "Menu_Mnemonic_Help_About", null, new Integer(51),
         new Integer[] {
         new Integer(51)}, "Menu_Accelerator_Help_About", falseBool}
    };

    /**
     * This is the last entry, at position 5, in both top-level lists, so the Help menu is the same
     * in either mode.
     */
    private static final Object[] HELP_MENU_KEYS = {
        "Menu_String_Help", "Menu_Mnemonic_Help", (Object)HELP_MENU_ITEM_KEYS, null, null, null, falseBool
    };

    /**
     *  <p><strong>getMenuCount </strong></p><p>This method
     * returns the number of top level menus for the current
     * line mode (shared or not).</p>

     * @return int the number of top level menu definitions
     **/
    public static int getMenuCount() {
        // The mode flag is read on each call and never cached, so the count follows the current
        // mode. Both lists hold six menus as declared, so the result is 6 in either mode.
        if (ACAssistant.instance().getUsesSharedLines()) {
            return SHARED_MODE_ALL_MENUS.length;
        } else {
            return ALL_MENUS.length;
        }
    }

    /**
     * <p><strong>getMenu </strong></p><p> Returns the top level
     * menu definition at the given index, taken from the shared
     * line menus when shared lines are used.</p>

     * @param index position of the menu, usually below the count
     * from getMenuCount.
     *
     * @return Object the menu definition, or null if the index is
     * out of range.
     **/
    public static Object getMenu(int index) {
        // This reads the mode again, separately from getMenuCount. A caller looping from 0 to
        // getMenuCount() - 1 gets each menu from whichever list the flag selects at the moment of
        // that call.
        if (ACAssistant.instance().getUsesSharedLines()) {
            // An out-of-range index gives null instead of throwing. For example, index 4 in shared
            // mode gives SHARED_MODE_MANAGER_MENU_KEYS, while 6 or -1 gives null. A hit is an
            // Object[] row of seven columns, returned as Object, so the caller has to cast it.
            return ((index >= 0) && (index < SHARED_MODE_ALL_MENUS.length)) ? SHARED_MODE_ALL_MENUS[index] : null;
        } else {
            // In normal mode, index 0 gives FILE_MENU_KEYS, which includes Offline/Online, and
            // index 4 gives MANAGER_MENU_KEYS with the SAC and Filter toggles.
            return ((index >= 0) && (index < ALL_MENUS.length)) ? ALL_MENUS[index] : null;
        }
    }

    /**
     * These are the same three group rows as the last three of SPEEDDIAL_MENU_ITEM_KEYS (commands
     * 10, 11 and 12), repeated as separate literals with no separator rows.
     */
    private final static Object[][] SPEEDDIAL_GROUP_POPUP_MENU = {
        {"Menu_String_Speeddial_NewGroup", "Menu_Mnemonic_Speeddial_NewGroup", null,
         new Integer(10), new Integer[] {
         new Integer(10)}, "Menu_Accelerator_Speeddial_NewGroup", falseBool},
        {"Menu_String_Speeddial_DeleteGroup", "Menu_Mnemonic_Speeddial_DeleteGroup", null,
         new Integer(11), new Integer[] {
         new Integer(11)}, "Menu_Accelerator_Speeddial_DeleteGroup", falseBool},
        {"Menu_String_Speeddial_EditGroup", "Menu_Mnemonic_Speeddial_EditGroup", null,
         new Integer(12), new Integer[] {
         new Integer(12)}, "Menu_Accelerator_Speeddial_EditGroup", falseBool}
    };

    /**
     * The five sizes run from largest to smallest as commands 60 to 64. This one array object is
     * nested by six popup tables and the View menu, so changing a row here changes every one of
     * them. It has to be declared before the first of those tables.
     */
    private final static Object[][] TEXT_SIZE_MENU_ITEM_KEYS = {
        {"Menu_String_TextSize_Largest", "Menu_Mnemonic_TextSize_Largest", null,
         new Integer(60), new Integer[] {
         new Integer(60)}, "Menu_Accelerator_TextSize_Largest", falseBool},
        {"Menu_String_TextSize_Larger", "Menu_Mnemonic_TextSize_Larger", null,
         new Integer(61), new Integer[] {
         new Integer(61)}, "Menu_Accelerator_TextSize_Larger", falseBool},
        {"Menu_String_TextSize_Medium", "Menu_Mnemonic_TextSize_Medium", null,
         new Integer(62), new Integer[] {
         new Integer(62)}, "Menu_Accelerator_TextSize_Medium", falseBool},
        {"Menu_String_TextSize_Smaller", "Menu_Mnemonic_TextSize_Smaller", null,
         new Integer(63), new Integer[] {
         new Integer(63)}, "Menu_Accelerator_TextSize_Smaller", falseBool},
        {"Menu_String_TextSize_Smallest", "Menu_Mnemonic_TextSize_Smallest", null,
         new Integer(64), new Integer[] {
         new Integer(64)}, "Menu_Accelerator_TextSize_Smallest", falseBool}
    };

    /**
     * This combines four call control rows (Dial 30, Transfer 35, Consult Transfer 37, Conference
     * 39), the entry rows 13 to 15 and the group rows 10 to 12, with separators between the
     * groups. It ends with the shared text size submenu. That last row has an accelerator key but
     * null command columns, as every submenu row does.
     */
    private final static Object[][] SPEEDDIAL_POPUP_MENU = {
        {"Menu_String_CallControl_Dial", "Menu_Mnemonic_CallControl_Dial", null,
         new Integer(30), new Integer[] {
         new Integer(30)}, "Menu_Accelerator_CallControl_Dial", falseBool},
        {"Menu_String_CallControl_Transfer", "Menu_Mnemonic_CallControl_Transfer", null,
         new Integer(35), new Integer[] {
         new Integer(35)}, "Menu_Accelerator_CallControl_Transfer", falseBool},
        {"Menu_String_CallControl_ConsultTransfer", "Menu_Mnemonic_CallControl_ConsultTransfer", null,
         new Integer(37), new Integer[] {
         new Integer(37)}, "Menu_Accelerator_CallControl_ConsultTransfer", falseBool},
        {"Menu_String_CallControl_Conference", "Menu_Mnemonic_CallControl_Conference", null,
         new Integer(39), new Integer[] {
         new Integer(39)}, "Menu_Accelerator_CallControl_Conference", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Speeddial_Add", "Menu_Mnemonic_Speeddial_Add", null, new Integer(13),
         new Integer[] {
         new Integer(13)}, "Menu_Accelerator_Speeddial_Add", falseBool},
        {"Menu_String_Speeddial_Delete", "Menu_Mnemonic_Speeddial_Delete", null,
         new Integer(14), new Integer[] {
         new Integer(14)}, "Menu_Accelerator_Speeddial_Delete", falseBool},
        {"Menu_String_Speeddial_Edit", "Menu_Mnemonic_Speeddial_Edit", null,
         new Integer(15), new Integer[] {
         new Integer(15)}, "Menu_Accelerator_Speeddial_Edit", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Speeddial_NewGroup", "Menu_Mnemonic_Speeddial_NewGroup", null,
         new Integer(10), new Integer[] {
         new Integer(10)}, "Menu_Accelerator_Speeddial_NewGroup", falseBool},
        {"Menu_String_Speeddial_DeleteGroup", "Menu_Mnemonic_Speeddial_DeleteGroup", null,
         new Integer(11), new Integer[] {
         new Integer(11)}, "Menu_Accelerator_Speeddial_DeleteGroup", falseBool},
        {"Menu_String_Speeddial_EditGroup", "Menu_Mnemonic_Speeddial_EditGroup", null,
         new Integer(12), new Integer[] {
         new Integer(12)}, "Menu_Accelerator_Speeddial_EditGroup", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_TextSize", "Menu_Mnemonic_TextSize", (Object)TEXT_SIZE_MENU_ITEM_KEYS, null, null,
         "Menu_Accelerator_TextSize", falseBool}
    };

    /**
     * The position commands are 70, 71, 72 and 74. Every row here has null in the accelerator
     * column and a mnemonic key, so code reading column 5 gets null for these items.
     */
    private final static Object[][] TOOLBAR_POSITION_MENU_ITEM_KEYS = {
        {"Menu_String_ToolBar_Position_Left", "Menu_Mnemonic_ToolBar_Position_Left", null,
         new Integer(70), new Integer[] {
         new Integer(70)}, null, falseBool},
        {"Menu_String_ToolBar_Position_Top", "Menu_Mnemonic_ToolBar_Position_Top", null,
         new Integer(71), new Integer[] {
         new Integer(71)}, null, falseBool},
        {"Menu_String_ToolBar_Position_Right", "Menu_Mnemonic_ToolBar_Position_Right", null,
         new Integer(72), new Integer[] {
         new Integer(72)}, null, falseBool},
        {"Menu_String_ToolBar_Position_Down", "Menu_Mnemonic_ToolBar_Position_Down", null,
         new Integer(74), new Integer[] {
         new Integer(74)}, null, falseBool}
    };

    /**
     * This popup has a single row, and that row only opens the position submenu. It is declared
     * after TOOLBAR_POSITION_MENU_ITEM_KEYS, because a simple-name forward reference would not
     * compile.
     */
    private static final Object[][] TOOLBAR_POPUP_MENU = {
        {"Menu_String_ToolBar_Position", "Menu_Mnemonic_ToolBar_Position", (Object)TOOLBAR_POSITION_MENU_ITEM_KEYS,
         null, null, "Menu_Accelerator_ToolBar_Position", falseBool}
    };

    /**
     * <p><strong>toolBarPopupMenu </strong></p><p> returns the
     * menu for the tool bar popup menu (position).
     *</p>
     * @return Object[][] returns a two dimensional array
     **/

    public static Object[][] toolBarPopupMenu() {

        // This returns the static array itself, not a copy, so any change a caller makes to its
        // rows or to the nested position table shows in every later call.
        return TOOLBAR_POPUP_MENU;
    }

    /**
     * The first four rows match those of the speed dial popup: Dial, Transfer, Consult Transfer
     * and Conference. After a separator comes the shared text size submenu. There are no speed
     * dial entry or group rows.
     */
    private final static Object[][] DIRECTORY_POPUP_MENU = {
        {"Menu_String_CallControl_Dial", "Menu_Mnemonic_CallControl_Dial", null,
         new Integer(30), new Integer[] {
         new Integer(30)}, "Menu_Accelerator_CallControl_Dial", falseBool},
        {"Menu_String_CallControl_Transfer", "Menu_Mnemonic_CallControl_Transfer", null,
         new Integer(35), new Integer[] {
         new Integer(35)}, "Menu_Accelerator_CallControl_Transfer", falseBool},
        {"Menu_String_CallControl_ConsultTransfer", "Menu_Mnemonic_CallControl_ConsultTransfer", null,
         new Integer(37), new Integer[] {
         new Integer(37)}, "Menu_Accelerator_CallControl_ConsultTransfer", falseBool},
        {"Menu_String_CallControl_Conference", "Menu_Mnemonic_CallControl_Conference", null,
         new Integer(39), new Integer[] {
         new Integer(39)}, "Menu_Accelerator_CallControl_Conference", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_TextSize", "Menu_Mnemonic_TextSize", (Object)TEXT_SIZE_MENU_ITEM_KEYS, null, null,
         "Menu_Accelerator_TextSize", falseBool}
    };

    /**
     * <p><strong>speedDialGroupPopupMenu </strong></p><p>
     * returns the menu for the speedial group popup menu (add,
     * delete, edit). </p>
     * @return Object[][] returns a two dimensional array
     **/

    public static Object[][] speedDialGroupPopupMenu() {

        // Every call returns the same table, whatever the line mode, unlike managerPopupMenu.
        return SPEEDDIAL_GROUP_POPUP_MENU;
    }

    /**
     * <p><strong>speedDialPopupMenu </strong></p><p>
     * returns the menu for the speeddial popup menu (dial,
     * trasnfer etc, add, delete, edit, new, delete edit
     * group) </p>
     * @return Object[][] returns a two dimensional array
     **/

    public static Object[][] speedDialPopupMenu() {

        // This returns the same array object on every call, nested text size table included, and
        // does not depend on the line mode.
        return SPEEDDIAL_POPUP_MENU;
    }

    /**
     * <p><strong>directoryPopupMenu </strong></p><p>
     * returns the menu for the directory popup menu (dial,
     * trasnfer etc) </p>
     *
     * @return Object[][] returns a two dimensional array
     **/

    public static Object[][] directoryPopupMenu() {

        // This returns the static table directly. It does not look at the line mode.
        return DIRECTORY_POPUP_MENU;
    }

    /**
     * This matches CALLCONTROL_MENU_ITEM_KEYS row for row, except that Dial is left out at the top
     * and a separator plus the shared text size submenu are added at the end. The Hold/Unhold row
     * keeps command index 40 with indices 33 and 34.
     */
    private final static Object[][] CALLC0NTROL_POPUP_MENU = {
        {"Menu_String_CallControl_Answer", "Menu_Mnemonic_CallControl_Answer", null,
         new Integer(31), new Integer[] {
         new Integer(31)}, "Menu_Accelerator_CallControl_Answer", falseBool},
        {"Menu_String_CallControl_Hangup", "Menu_Mnemonic_CallControl_Hangup", null,
         new Integer(32), new Integer[] {
         new Integer(32)}, "Menu_Accelerator_CallControl_Hangup", falseBool},
        {"Menu_String_CallControl_HoldUnhold", "Menu_Mnemonic_CallControl_HoldUnhold", null,
         new Integer(40), new Integer[] {
         new Integer(33), new Integer(34)}, "Menu_Accelerator_CallControl_HoldUnhold", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_CallControl_SendDtmf", "Menu_Mnemonic_CallControl_SendDtmf", null, new Integer(45),
         new Integer[] {
         new Integer(45)}, "Menu_Accelerator_CallControl_SendDtmf", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_CallControl_Transfer", "Menu_Mnemonic_CallControl_Transfer", null,
         new Integer(35), new Integer[] {
         new Integer(35)}, "Menu_Accelerator_CallControl_Transfer", falseBool},
        {"Menu_String_CallControl_ConsultTransfer", "Menu_Mnemonic_CallControl_ConsultTransfer", null,
         new Integer(37), new Integer[] {
         new Integer(37)}, "Menu_Accelerator_CallControl_ConsultTransfer", falseBool},
        {"Menu_String_CallControl_DirectTransfer", "Menu_Mnemonic_CallControl_DirectTransfer", null,
         new Integer(43), new Integer[] {
         new Integer(43)}, "Menu_Accelerator_CallControl_DirectTransfer", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_CallControl_Conference", "Menu_Mnemonic_CallControl_Conference", null,
         new Integer(39), new Integer[] {
         new Integer(39)}, "Menu_Accelerator_CallControl_Conference", falseBool},
        {"Menu_String_CallControl_Join", "Menu_Mnemonic_CallControl_Join", null, new Integer(44),
         new Integer[] {
         new Integer(44)}, "Menu_Accelerator_CallControl_Join", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_CallControl_ImmediateDivert", "Menu_Mnemonic_CallControl_ImmediateDivert", null,
         new Integer(41), new Integer[] {
         new Integer(41)}, "Menu_Accelerator_CallControl_ImmediateDivert", falseBool},
        {"Menu_String_CallControl_TransferToVM", "Menu_Mnemonic_CallControl_TransferToVM", null,
         new Integer(42), new Integer[] {
         new Integer(42)}, "Menu_Accelerator_CallControl_TransferToVM", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_TextSize", "Menu_Mnemonic_TextSize", (Object)TEXT_SIZE_MENU_ITEM_KEYS, null, null,
         "Menu_Accelerator_TextSize", falseBool}
    };

    /**
     * <p><strong>callControlPopupMenu </strong></p><p>
     * returns the menu for the callcontrol popup menu (answer,
     * hangup, hold/unhold etc) </p>
     *
     * @return Object[][] returns a two dimensional array
     **/

    public static Object[][] callControlPopupMenu() {

        // This returns the static table as it is, the same object on each call, in either line
        // mode.
        return CALLC0NTROL_POPUP_MENU;
    }

    /**
     * There are three rows: Dial (30), a separator, then the shared text size submenu.
     */
    private final static Object[][] LINEC0NTROL_POPUP_MENU = {
        {"Menu_String_CallControl_Dial", "Menu_Mnemonic_CallControl_Dial", null,
         new Integer(30), new Integer[] {
         new Integer(30)}, "Menu_Accelerator_CallControl_Dial", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_TextSize", "Menu_Mnemonic_TextSize", (Object)TEXT_SIZE_MENU_ITEM_KEYS, null, null,
         "Menu_Accelerator_TextSize", falseBool}
    };

    /**
     * <p><strong>linePopupMenu </strong></p><p>
     * returns the menu for the line popup menu (dial) </p>
     *
     * @return Object[][] returns a two dimensional array
     **/

    public static Object[][] linePopupMenu() {

        // This returns the same array on every call, in either line mode.
        return LINEC0NTROL_POPUP_MENU;
    }

    /**
     * These rows are those of MANAGER_MENU_ITEM_KEYS followed by a separator and the shared text
     * size submenu. The checkbox flags match the menu bar, so DND, SAC and Filter are checkbox
     * rows here too.
     */
    private final static Object[][] MANAGER_POPUP_MENU = {
        {"Menu_String_Manager_Intercom_On_Off", "Menu_Mnemonic_Manager_Intercom_On_Off", null,
         new Integer(85), new Integer[] {
         new Integer(86),
         new Integer(87)}, "Menu_Accelerator_Manager_Intercom_On_Off", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Manager_Toggle_DND", "Menu_Mnemonic_Manager_Toggle_DND", null,
         new Integer(84), new Integer[] {
         new Integer(84)}, "Menu_Accelerator_Manager_Toggle_DND", trueBool},
        {"Menu_String_Manager_Toggle_SAC", "Menu_Mnemonic_Manager_Toggle_SAC", null,
         new Integer(83), new Integer[] {
         new Integer(83)}, "Menu_Accelerator_Manager_Toggle_SAC", trueBool},
        {"Menu_String_Manager_Toggle_Filter", "Menu_Mnemonic_Manager_Toggle_Filter", null,
         new Integer(81), new Integer[] {
         new Integer(81)}, "Menu_Accelerator_Manager_Toggle_Filter", trueBool},
        {"Menu_String_Manager_Toggle_Filter_Mode", "Menu_Mnemonic_Manager_Toggle_Filter_Mode", null,
         new Integer(82), new Integer[] {
         new Integer(82)}, "Menu_Accelerator_Manager_Toggle_Filter_Mode", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Manager_Configuration", "Menu_Mnemonic_Manager_Configuration", null,
         new Integer(88), new Integer[] {
         new Integer(88)}, "Menu_Accelerator_Manager_Configuration", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_TextSize", "Menu_Mnemonic_TextSize", (Object)TEXT_SIZE_MENU_ITEM_KEYS, null, null,
         "Menu_Accelerator_TextSize", falseBool}
    };

    /**
     * These rows are those of SHARED_MODE_MANAGER_MENU_ITEM_KEYS plus a separator and the shared
     * text size submenu. DND is the only checkbox row.
     */
    private final static Object[][] SHARED_MODE_MANAGER_POPUP_MENU = {
        {"Menu_String_Manager_Intercom_On_Off", "Menu_Mnemonic_Manager_Intercom_On_Off", null,
         new Integer(85), new Integer[] {
         new Integer(86),
         new Integer(87)}, "Menu_Accelerator_Manager_Intercom_On_Off", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Manager_Toggle_DND", "Menu_Mnemonic_Manager_Toggle_DND", null,
         new Integer(84), new Integer[] {
         new Integer(84)}, "Menu_Accelerator_Manager_Toggle_DND", trueBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_Manager_Configuration", "Menu_Mnemonic_Manager_Configuration", null,
         new Integer(88), new Integer[] {
         new Integer(88)}, "Menu_Accelerator_Manager_Configuration", falseBool},
        {null, null, null, null, null, null, falseBool},
        {"Menu_String_TextSize", "Menu_Mnemonic_TextSize", (Object)TEXT_SIZE_MENU_ITEM_KEYS, null, null,
         "Menu_Accelerator_TextSize", falseBool}
    };

    /**
     * <p><strong>managerPopupMenu </strong></p><p>
     * returns the menu for the manager popup menu (toggle DND,
     * configuration, text size </p>
     *
     * @return Object[][] returns a two dimensional array
     **/
    public static Object[][] managerPopupMenu() {

        // The mode is read on each call. A caller that keeps an earlier result keeps the old table
        // after the mode changes, so it has to call again to follow the new mode.
        if (ACAssistant.instance().getUsesSharedLines()) {
            return SHARED_MODE_MANAGER_POPUP_MENU;
        } else {
            return MANAGER_POPUP_MENU;
        }
    }

    /**
     * The five schemes map to commands 101 to 105. Each row sets only the label key and the
     * command columns; the mnemonic and accelerator columns are null throughout.
     */
    private final static Object[][] COLOR_SCHEME_MENU_ITEM_KEYS = {
        {"Menu_String_ColorScheme_Default", null, null, new Integer(101),
         new Integer[] {
         new Integer(101)}, null, falseBool},
        {"Menu_String_ColorScheme_Brown", null, null, new Integer(102), new Integer[] {
         new Integer(102)}, null, falseBool},
        {"Menu_String_ColorScheme_Emerald", null, null, new Integer(103),
         new Integer[] {
         new Integer(103)}, null, falseBool},
        {"Menu_String_ColorScheme_Grey", null, null, new Integer(104), new Integer[] {
         new Integer(104)}, null, falseBool},
        {"Menu_String_ColorScheme_Contrast", null, null, new Integer(105),
         new Integer[] {
         new Integer(105)}, null, falseBool}
    };

    /**
     * The first row nests the same text size table that the popups use, and the second nests the
     * color scheme table. Default Layout (80) is the only item here with its own command. This
     * table must follow both tables it nests.
     */
    private static Object[][] VIEW_MENU_ITEM_KEYS = {
        {"Menu_String_View_TextSize", "Menu_Mnemonic_View_TextSize", (Object)TEXT_SIZE_MENU_ITEM_KEYS, null, null,
         "Menu_Accelerator_View_TextSize", falseBool},
        {"Menu_String_View_ColorSchemes", "Menu_Mnemonic_View_ColorSchemes", (Object)COLOR_SCHEME_MENU_ITEM_KEYS,
         null, null, "Menu_Accelerator_View_ColorSchemes", falseBool},
        {"Menu_String_View_DefaultLayout", "Menu_Mnemonic_View_DefaultLayout", null,
         new Integer(80), new Integer[] {
         new Integer(80)}, "Menu_Accelerator_View_DefaultLayout", falseBool}
    };

    /**
     * Both top-level lists place this row at position 2.
     */
    private static final Object[] VIEW_MENU_KEYS = {
        "Menu_String_View", "Menu_Mnemonic_View", (Object)VIEW_MENU_ITEM_KEYS, null, null, null, falseBool
    };

    /**
     * In normal mode, the positions are File 0, Edit 1, View 2, Call Control 3, Manager 4 and Help
     * 5. This list must be declared after every title row it lists.
     */
    private final static Object ALL_MENUS[] = {
        FILE_MENU_KEYS, EDIT_MENU_KEYS, VIEW_MENU_KEYS, CALLCONTROL_MENU_KEYS, MANAGER_MENU_KEYS, HELP_MENU_KEYS
    };

    /**
     * The shared-mode list keeps the same six positions and differs from ALL_MENUS only at 0 and
     * 4. Because of that, a given index names the same kind of menu in either mode.
     */
    private final static Object SHARED_MODE_ALL_MENUS[] = {
        SHARED_MODE_FILE_MENU_KEYS, EDIT_MENU_KEYS, VIEW_MENU_KEYS, CALLCONTROL_MENU_KEYS, SHARED_MODE_MANAGER_MENU_KEYS,
        HELP_MENU_KEYS
    };

    protected static final char MENU_NAMES_SEPARATOR = ',';

    /**
     * The body is empty. Since the method is protected and not final, a subclass can override it.
     */
    protected void init() {
    }
}
