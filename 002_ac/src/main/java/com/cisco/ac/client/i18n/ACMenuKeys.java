/*
 * Holds, as static Object tables, the layout of the client's menu bar and popup menus, with one
 * row per item and the column order set by the MENU_COLUMN_ constants. A row whose columns are all
 * null is a separator, and a nested table in the submenu column opens a submenu. getMenu and
 * getMenuCount expose the five top-level menu descriptors in ALL_MENUS, and the other static
 * methods each hand back one popup table; managerPopupMenu chooses between two tables on every
 * call. The View menu's color-scheme submenu is built while the class initializes, by reading a
 * theme file and looking up scheme names in the UI bundle, and init rebuilds that row. Tables
 * refer only to tables declared above them, so the order of the static fields matters.
 */
package com.cisco.ac.client.i18n;

import com.cisco.ac.client.ACAssistant;
import com.cisco.ac.client.ACColorScheme;
import com.cisco.ac.client.ACColorSchemeReader;
import com.cisco.ac.client.ACCommandIf;
import com.cisco.ac.client.ACMenuItem;

import java.util.Locale;

/**
*******************************************************************************
* ACMenuKeys - A menu's specification - description.
*******************************************************************************
*/

public class ACMenuKeys implements ACCommandIf {

   /**
    * Column positions within a six-column menu row; the label column holds a key string such as
    * "Menu_String_File_Exit". The line-control and manager popups add a seventh Boolean column at
    * index 6, and no constant here names that column.
    */
   protected static final int MENU_COLUMN_LABEL            = 0;
   /**
    * Column holding the mnemonic key string; it is null only in separator rows.
    */
   protected static final int MENU_COLUMN_MNEMONIC         = 1;
   /**
    * Column holding a nested Object[][] item table for a submenu row, or null for a plain command
    * row; top-level descriptors put their whole item table here.
    */
   protected static final int MENU_COLUMN_SUBMENU          = 2;
   /**
    * Column holding the Integer command index for the row as one action; submenu rows and
    * separators leave it null.
    */
   protected static final int MENU_COLUMN_COMMAND_INDEX    = 3;
   /**
    * Column holding an Integer[] of the commands the row stands for; a toggle row such as
    * hold/unhold lists two commands here but has one combined command index in the previous
    * column.
    */
   protected static final int MENU_COLUMN_COMMAND_INDICES  = 4;
   /**
    * Column holding the accelerator key string; the toolbar-position rows set it to null instead
    * of a key.
    */
   protected static final int MENU_COLUMN_ACCELERATOR      = 5;

   // **********************
   // *      File Menu     *
   // **********************
   static final String         MENU_NO_ACCELARATOR        = "NONE";
   /**
    * File menu rows. The online/offline row is the only one whose command-indices array differs
    * from its single command index, with two entries against one combined index, while every other
    * row repeats its command index as a one-element array. Each separator row sits between two
    * command rows.
    */
   private static final Object [] []
                  FILE_MENU_ITEM_KEYS = new Object [] [] {
      { "Menu_String_File_OfflineOnline"  , "Menu_Mnemonic_File_OfflineOnline" , null
         , new Integer ( COMMAND_FILE_ONLINE_OFFLINE)   , new Integer [] { new Integer ( COMMAND_FILE_ONLINE),new Integer( COMMAND_FILE_OFFLINE)} // different labels depending on the mode 
         , "Menu_Accelerator_File_Online" }, 
      { null, null, null, null, null, null } , // separator,
      { "Menu_String_File_Import" , "Menu_Mnemonic_File_Import" , null
         , new Integer ( COMMAND_FILE_IMPORT)           , new Integer [] { new Integer ( COMMAND_FILE_IMPORT)}
         , "Menu_Accelerator_File_Import" }, 
      { null, null, null, null, null, null } , // separator, 
      { "Menu_String_File_Export" , "Menu_Mnemonic_File_Export" , null
         , new Integer ( COMMAND_FILE_EXPORT)           , new Integer [] { new Integer ( COMMAND_FILE_EXPORT)}
         , "Menu_Accelerator_File_Export" }, 
      { null, null, null, null, null, null } , // separator,
      { "Menu_String_File_Logout" , "Menu_Mnemonic_File_Logout" , null
         , new Integer ( COMMAND_FILE_LOGOUT)           , new Integer [] { new Integer ( COMMAND_FILE_LOGOUT)}
         , "Menu_Accelerator_File_Logout" }, 
      { null, null, null, null, null, null } , // separator,
      { "Menu_String_File_Exit" , "Menu_Mnemonic_File_Exit" , null
         , new Integer ( COMMAND_FILE_EXIT)             , new Integer [] { new Integer ( COMMAND_FILE_EXIT)}
         , "Menu_Accelerator_File_Exit" }, 
   };

   /**
    * Top-level File descriptor in the same six-column layout: label key, mnemonic key, the item
    * table in the submenu column, and null command, indices and accelerator. FILE_MENU_ITEM_KEYS
    * must be declared above it, because a static initializer may not name a later static field by
    * its simple name.
    */
   private static final Object []
                FILE_MENU_KEYS = new Object [] {
        "Menu_String_File",       "Menu_Mnemonic_File", FILE_MENU_ITEM_KEYS, null, null, null
   };

   // **********************
   // *  SpeedDial Submenu *
   // **********************
   // Not exported
   private static final Object [] []
                 SPEEDDIAL_MENU_ITEM_KEYS =
   new Object [] [] {
       { "Menu_String_Speeddial_Add",          "Menu_Mnemonic_Speeddial_Add" ,         null
         ,               new Integer ( COMMAND_SPEEDDIAL_ADD)          , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_ADD)}
         , "Menu_Accelerator_Speeddial_Add"   },
       { "Menu_String_Speeddial_Delete",   "Menu_Mnemonic_Speeddial_Delete" ,  null            
         ,               new Integer ( COMMAND_SPEEDDIAL_DELETE)       , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_DELETE)}
         , "Menu_Accelerator_Speeddial_Delete"   },
       { "Menu_String_Speeddial_Edit",         "Menu_Mnemonic_Speeddial_Edit" ,    null            
         ,               new Integer ( COMMAND_SPEEDDIAL_EDIT)        , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_EDIT)}
         , "Menu_Accelerator_Speeddial_Edit"   },
       { null, null, null, null, null, null } , // separator, 
       { "Menu_String_Speeddial_NewGroup",     "Menu_Mnemonic_Speeddial_NewGroup" ,   null
         ,               new Integer ( COMMAND_SPEEDDIAL_NEWGROUP)     , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_NEWGROUP)}
         , "Menu_Accelerator_Speeddial_NewGroup"   },
       { "Menu_String_Speeddial_DeleteGroup", "Menu_Mnemonic_Speeddial_DeleteGroup" , null
         ,               new Integer ( COMMAND_SPEEDDIAL_DELETEGROUP)  , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_DELETEGROUP)}
         , "Menu_Accelerator_Speeddial_DeleteGroup"   },
   };

   // **********************
   // *     Edit Menu      *
   // **********************
   // Not exported
   private static final Object [] []
                 EDIT_MENU_ITEM_KEYS =
           new Object [] [] {
               { "Menu_String_Edit_KeyboardShortcuts",   "Menu_Mnemonic_Edit_KeyboardShortcuts",    null            
                  ,               new Integer ( COMMAND_EDIT_SHORTCUTS)  , new Integer [] { new Integer ( COMMAND_EDIT_SHORTCUTS)}
                  , "Menu_Accelerator_Edit_KeyboardShortcuts"   },
               { "Menu_String_Edit_SpeedDials",       "Menu_Mnemonic_Edit_SpeedDials" ,    SPEEDDIAL_MENU_ITEM_KEYS            
                  ,               null                                    , null
                  , "Menu_Accelerator_Edit_SpeedDials"   },
                 { null, null, null, null, null, null } , // separator, 
               { "Menu_String_Edit_Settings",      "Menu_Mnemonic_Edit_Settings" ,    null            
                  ,               new Integer ( COMMAND_EDIT_SETTINGS)            , new Integer [] { new Integer ( COMMAND_EDIT_SETTINGS)}
                  , "Menu_Accelerator_Edit_Settings"   },
           };
   // Exported
   private static final Object []
                 EDIT_MENU_KEYS = new Object [] {
                     "Menu_String_Edit",       "Menu_Mnemonic_Edit", EDIT_MENU_ITEM_KEYS, null, null, null
              };

   // **********************
   // *   CallControl Menu     *
   // **********************
   // Not exported
   private static final Object [] []
                 CALLCONTROL_MENU_ITEM_KEYS =
   new Object [] [] {
       { "Menu_String_CallControl_Dial",           "Menu_Mnemonic_CallControl_Dial" ,      null
         ,               new Integer ( COMMAND_CALLCONTROL_DIAL)           , new Integer [] { new Integer ( COMMAND_CALLCONTROL_DIAL)}
         , "Menu_Accelerator_CallControl_Dial"   },
       { "Menu_String_CallControl_Answer",       "Menu_Mnemonic_CallControl_Answer" ,    null            
         ,               new Integer ( COMMAND_CALLCONTROL_ANSWER)         , new Integer [] { new Integer ( COMMAND_CALLCONTROL_ANSWER)}
         , "Menu_Accelerator_CallControl_Answer"   },
       { "Menu_String_CallControl_Hangup",         "Menu_Mnemonic_CallControl_Hangup" ,  null            
         ,               new Integer ( COMMAND_CALLCONTROL_HANGUP)         , new Integer [] { new Integer ( COMMAND_CALLCONTROL_HANGUP)}
         , "Menu_Accelerator_CallControl_Hangup"   },
       { "Menu_String_CallControl_HoldUnhold",     "Menu_Mnemonic_CallControl_HoldUnhold" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_HOLD_UNHOLD)    , new Integer [] { new Integer ( COMMAND_CALLCONTROL_HOLD), new Integer ( COMMAND_CALLCONTROL_UNHOLD)}
         , "Menu_Accelerator_CallControl_HoldUnhold"   },
       { null, null, null, null, null, null } , // separator, 
       { "Menu_String_CallControl_SendDtmf",       "Menu_Mnemonic_CallControl_SendDtmf" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_SENDDTMF)    , new Integer [] { new Integer ( COMMAND_CALLCONTROL_SENDDTMF)}
         , "Menu_Accelerator_CallControl_SendDtmf"   },
       { null, null, null, null, null, null } , // separator, 
       { "Menu_String_CallControl_Transfer",       "Menu_Mnemonic_CallControl_Transfer" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_TRANSFER)       , new Integer [] { new Integer ( COMMAND_CALLCONTROL_TRANSFER)}
         , "Menu_Accelerator_CallControl_Transfer"   },
       { "Menu_String_CallControl_ConsultTransfer","Menu_Mnemonic_CallControl_ConsultTransfer" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_CONSULT_TRANSFER)    , new Integer [] { new Integer ( COMMAND_CALLCONTROL_CONSULT_TRANSFER)}
         , "Menu_Accelerator_CallControl_ConsultTransfer"   },
       { "Menu_String_CallControl_DirectTransfer", "Menu_Mnemonic_CallControl_DirectTransfer" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_DIRECT_TRANSFER)    , new Integer [] { new Integer ( COMMAND_CALLCONTROL_DIRECT_TRANSFER)}
         , "Menu_Accelerator_CallControl_DirectTransfer"   },
       { "Menu_String_CallControl_Join",           "Menu_Mnemonic_CallControl_Join" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_JOIN)           , new Integer [] { new Integer ( COMMAND_CALLCONTROL_JOIN)}
         , "Menu_Accelerator_CallControl_Join"   },
       { null, null, null, null, null, null }  , // separator,
       { "Menu_String_CallControl_Park",           "Menu_Mnemonic_CallControl_Park" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_PARK_UNPARK)           , new Integer [] { new Integer ( COMMAND_CALLCONTROL_PARK), new Integer ( COMMAND_CALLCONTROL_UNPARK),}
         , "Menu_Accelerator_CallControl_Park"   },
       { "Menu_String_CallControl_Conference",     "Menu_Mnemonic_CallControl_Conference" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_CONFERENCE)     , new Integer [] { new Integer ( COMMAND_CALLCONTROL_CONFERENCE)}
         , "Menu_Accelerator_CallControl_Conference"   },
       { "Menu_String_CallControl_Voicemail",      "Menu_Mnemonic_CallControl_Voicemail" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_VOICEMAIL)      , new Integer [] { new Integer ( COMMAND_CALLCONTROL_VOICEMAIL)}
         , "Menu_Accelerator_CallControl_Voicemail"   },
   };

   // Exported
   private static final Object []
                CALLCONTROL_MENU_KEYS = new Object [] {
        "Menu_String_CallControl",       "Menu_Mnemonic_CallControl", CALLCONTROL_MENU_ITEM_KEYS, null, null, null
   };

   // **********************
   // *      Help Menu     *
   // **********************
   // Not exported
   private static final Object [] []
                 HELP_MENU_ITEM_KEYS =
   new Object [] [] {
       { "Menu_String_Help_Help",                  "Menu_Mnemonic_Help_Help" ,  null            
         ,               new Integer ( COMMAND_HELP_HELP)       , new Integer [] { new Integer ( COMMAND_HELP_HELP)}
         , "Menu_Accelerator_Help_Help"   },
      { null, null, null, null, null, null} , // separator,
       { "Menu_String_Help_About",                 "Menu_Mnemonic_Help_About" ,  null            
         ,               new Integer ( COMMAND_HELP_ABOUT)      , new Integer [] { new Integer ( COMMAND_HELP_ABOUT)}
         , "Menu_Accelerator_Help_About"   }
   };

   // Exported
   private static final Object []
                 HELP_MENU_KEYS = new Object [] {
        "Menu_String_Help",       "Menu_Mnemonic_Help", HELP_MENU_ITEM_KEYS, null, null, null
   };

   /**
    * Counts the top-level menus in ALL_MENUS, so it returns 5 while that array lists File, Edit,
    * View, CallControl and Help.
    */
   public static int getMenuCount() {
      return ALL_MENUS.length ;
   }

   /**
    * Returns one top-level descriptor, an Object[] whose index 2 holds that menu's item table,
    * typed as Object so callers cast it themselves.
    */
   public static Object getMenu ( int index )
   {
      // Valid indices run from 0 to getMenuCount() - 1; for example, 5 and -1 both take the null
      // branch rather than throwing ArrayIndexOutOfBoundsException.
      if ( index < 0 || index >= ALL_MENUS.length )
      {
         // Callers must check for null here; a loop bounded by getMenuCount never reaches this
         // branch.
         return null ;
      }

      // Index order follows ALL_MENUS, so 0 is File, 2 is View and 4 is Help. The Edit descriptor
      // reaches the speed-dial table through a submenu row instead of a command.
      return ALL_MENUS[index];
   }

   // popup for speed dial group
   private static final Object [] []
          SPEEDDIAL_GROUP_POPUP_MENU =
   new Object [] [] {
      { "Menu_String_Speeddial_NewGroup",       "Menu_Mnemonic_Speeddial_NewGroup" ,  null            
        ,               new Integer ( COMMAND_SPEEDDIAL_NEWGROUP)    , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_NEWGROUP)}
        , "Menu_Accelerator_Speeddial_NewGroup"   },
      { "Menu_String_Speeddial_DeleteGroup",    "Menu_Mnemonic_Speeddial_DeleteGroup" ,  null            
        ,               new Integer ( COMMAND_SPEEDDIAL_DELETEGROUP) , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_DELETEGROUP)}
        , "Menu_Accelerator_Speeddial_DeleteGroup"   },
      { "Menu_String_Speeddial_EditGroup",      "Menu_Mnemonic_Speeddial_EditGroup" ,  null            
        ,               new Integer ( COMMAND_SPEEDDIAL_EDITGROUP)   , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_EDITGROUP)}
        , "Menu_Accelerator_Speeddial_EditGroup"   },
   };

   // Text size submenu for speeddials, parked calls, queued calls and smartline
   private static final Object [] []
          TEXT_SIZE_MENU_ITEM_KEYS =
        new Object [] [] {
           { "Menu_String_TextSize_Largest", "Menu_Mnemonic_TextSize_Largest" ,    null            
             ,               new Integer ( COMMAND_TEXTSIZE_LARGEST)               , new Integer [] { new Integer ( COMMAND_TEXTSIZE_LARGEST)}
             , "Menu_Accelerator_TextSize_Largest"   },
           { "Menu_String_TextSize_Larger",  "Menu_Mnemonic_TextSize_Larger"  ,    null            
             ,               new Integer ( COMMAND_TEXTSIZE_LARGER)                , new Integer [] { new Integer ( COMMAND_TEXTSIZE_LARGER)}
             , "Menu_Accelerator_TextSize_Larger"   },
           { "Menu_String_TextSize_Medium",  "Menu_Mnemonic_TextSize_Medium"  ,    null            
             ,               new Integer ( COMMAND_TEXTSIZE_MEDIUM)                , new Integer [] { new Integer ( COMMAND_TEXTSIZE_MEDIUM)}
             , "Menu_Accelerator_TextSize_Medium"   },
           { "Menu_String_TextSize_Smaller", "Menu_Mnemonic_TextSize_Smaller" ,    null            
             ,               new Integer ( COMMAND_TEXTSIZE_SMALLER)               , new Integer [] { new Integer ( COMMAND_TEXTSIZE_SMALLER)}
             , "Menu_Accelerator_TextSize_Smaller"   },
           { "Menu_String_TextSize_Smallest","Menu_Mnemonic_TextSize_Smallest",    null            
             ,               new Integer ( COMMAND_TEXTSIZE_SMALLEST)               , new Integer [] { new Integer ( COMMAND_TEXTSIZE_SMALLEST)}
             , "Menu_Accelerator_TextSize_Smallest"   },
    };

   // Popup Menu for speeddial cell
   private static final Object [] []
              SPEEDDIAL_POPUP_MENU =
          new Object [] [] {
             { "Menu_String_CallControl_Dial",           "Menu_Mnemonic_CallControl_Dial" ,      null
               ,               new Integer ( COMMAND_CALLCONTROL_DIAL)           , new Integer [] { new Integer ( COMMAND_CALLCONTROL_DIAL)}
               , "Menu_Accelerator_CallControl_Dial"   },
             { "Menu_String_CallControl_Transfer",       "Menu_Mnemonic_CallControl_Transfer" ,   null            
                ,               new Integer ( COMMAND_CALLCONTROL_TRANSFER)       , new Integer [] { new Integer ( COMMAND_CALLCONTROL_TRANSFER)}
                , "Menu_Accelerator_CallControl_Transfer"   },
             { "Menu_String_CallControl_ConsultTransfer","Menu_Mnemonic_CallControl_ConsultTransfer" ,   null            
                ,               new Integer ( COMMAND_CALLCONTROL_CONSULT_TRANSFER)    , new Integer [] { new Integer ( COMMAND_CALLCONTROL_CONSULT_TRANSFER)}
                , "Menu_Accelerator_CallControl_ConsultTransfer"   },
             { "Menu_String_CallControl_Conference",     "Menu_Mnemonic_CallControl_Conference" ,   null            
                ,               new Integer ( COMMAND_CALLCONTROL_CONFERENCE)     , new Integer [] { new Integer ( COMMAND_CALLCONTROL_CONFERENCE)}
                , "Menu_Accelerator_CallControl_Conference"   },
             { "Menu_String_CallControl_Voicemail",      "Menu_Mnemonic_CallControl_Voicemail" ,   null            
                ,               new Integer ( COMMAND_CALLCONTROL_VOICEMAIL)      , new Integer [] { new Integer ( COMMAND_CALLCONTROL_VOICEMAIL)}
                , "Menu_Accelerator_CallControl_Voicemail"   },
          { null, null, null, null, null, null }  , // separator,
          { "Menu_String_Speeddial_Add",          "Menu_Mnemonic_Speeddial_Add" ,         null
                        ,               new Integer ( COMMAND_SPEEDDIAL_ADD)          , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_ADD)}
                        , "Menu_Accelerator_Speeddial_Add"   },
                      { "Menu_String_Speeddial_Delete",   "Menu_Mnemonic_Speeddial_Delete" ,  null
                         ,               new Integer ( COMMAND_SPEEDDIAL_DELETE)       , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_DELETE)}
                         , "Menu_Accelerator_Speeddial_Delete"   },
                      { "Menu_String_Speeddial_Edit",         "Menu_Mnemonic_Speeddial_Edit" ,    null
                         ,               new Integer ( COMMAND_SPEEDDIAL_EDIT)        , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_EDIT)}
                         , "Menu_Accelerator_Speeddial_Edit"   },
             { null, null, null, null, null, null } , // separator, 
                      { "Menu_String_Speeddial_NewGroup",     "Menu_Mnemonic_Speeddial_NewGroup" ,   null
                         ,               new Integer ( COMMAND_SPEEDDIAL_NEWGROUP)     , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_NEWGROUP)}
                         , "Menu_Accelerator_Speeddial_NewGroup"   },
                      { "Menu_String_Speeddial_DeleteGroup", "Menu_Mnemonic_Speeddial_DeleteGroup" , null
                         ,               new Integer ( COMMAND_SPEEDDIAL_DELETEGROUP)  , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_DELETEGROUP)}
                         , "Menu_Accelerator_Speeddial_DeleteGroup"   },
                         { "Menu_String_Speeddial_EditGroup",      "Menu_Mnemonic_Speeddial_EditGroup",   null
                            ,               new Integer ( COMMAND_SPEEDDIAL_EDITGROUP)  , new Integer [] { new Integer ( COMMAND_SPEEDDIAL_EDITGROUP)}
                            , "Menu_Accelerator_Speeddial_EditGroup"   },
             { null, null, null, null, null, null } , // separator,
             { "Menu_String_TextSize",  "Menu_Mnemonic_TextSize" ,  TEXT_SIZE_MENU_ITEM_KEYS  
                ,               null                             , null
                , "Menu_Accelerator_TextSize"   },
          };

   // **********************
   // * Toolbar Popup Menu *
   // **********************
   // Not exported
   private static final Object [] []
                 TOOLBAR_POSITION_MENU_ITEM_KEYS =
   new Object [] [] {
       { "Menu_String_ToolBar_Position_Left",  "Menu_Mnemonic_ToolBar_Position_Left" , null
         ,               new Integer ( COMMAND_TOOLBAR_POSITION_LEFT)   , new Integer    [] { new Integer ( COMMAND_TOOLBAR_POSITION_LEFT)}
         , null },
       { "Menu_String_ToolBar_Position_Top",   "Menu_Mnemonic_ToolBar_Position_Top"  , null            
         ,               new Integer ( COMMAND_TOOLBAR_POSITION_TOP)    , new Integer [] { new Integer ( COMMAND_TOOLBAR_POSITION_TOP)}
         , null },
       { "Menu_String_ToolBar_Position_Right", "Menu_Mnemonic_ToolBar_Position_Right", null            
         ,               new Integer ( COMMAND_TOOLBAR_POSITION_RIGHT)  , new Integer [] { new Integer ( COMMAND_TOOLBAR_POSITION_RIGHT)}
         , null },
       { "Menu_String_ToolBar_Position_Down",  "Menu_Mnemonic_ToolBar_Position_Down" , null            
         ,               new Integer ( COMMAND_TOOLBAR_POSITION_DOWN)   , new Integer  [] {   new Integer ( COMMAND_TOOLBAR_POSITION_DOWN)}
         , null },
   };

   // Popup for toolbar
   private static final Object [] [] TOOLBAR_POPUP_MENU =
   new Object [] [] {
      { "Menu_String_ToolBar_Position",       "Menu_Mnemonic_ToolBar_Position", TOOLBAR_POSITION_MENU_ITEM_KEYS , null, null
              , "Menu_Accelerator_ToolBar_Position" },
   };

   /**
    * Returns a one-row table whose only row is a submenu of four toolbar-position commands, left,
    * top, right and down, each with a null accelerator.
    */
   public static Object [] [] toolBarPopupMenu () {
      // Returns the static array itself rather than a copy, so a caller that writes into it
      // changes the table for every later caller.
      return TOOLBAR_POPUP_MENU  ;
   }

   /* directory popup menu */
   private static final Object [] []
              DIRECTORY_POPUP_MENU =
          new Object [] [] {
             { "Menu_String_CallControl_Dial",           "Menu_Mnemonic_CallControl_Dial" ,      null
               ,               new Integer ( COMMAND_CALLCONTROL_DIAL)           , new Integer [] { new Integer ( COMMAND_CALLCONTROL_DIAL)}
               , "Menu_Accelerator_CallControl_Dial"   },
             { "Menu_String_CallControl_Transfer",       "Menu_Mnemonic_CallControl_Transfer" ,   null            
                ,               new Integer ( COMMAND_CALLCONTROL_TRANSFER)       , new Integer [] { new Integer ( COMMAND_CALLCONTROL_TRANSFER)}
                , "Menu_Accelerator_CallControl_Transfer"   },
             { "Menu_String_CallControl_ConsultTransfer","Menu_Mnemonic_CallControl_ConsultTransfer" ,   null            
                ,               new Integer ( COMMAND_CALLCONTROL_CONSULT_TRANSFER)    , new Integer [] { new Integer ( COMMAND_CALLCONTROL_CONSULT_TRANSFER)}
                , "Menu_Accelerator_CallControl_ConsultTransfer"   },
             { "Menu_String_CallControl_Conference",     "Menu_Mnemonic_CallControl_Conference" ,   null            
                ,               new Integer ( COMMAND_CALLCONTROL_CONFERENCE)     , new Integer [] { new Integer ( COMMAND_CALLCONTROL_CONFERENCE)}
                , "Menu_Accelerator_CallControl_Conference"   },
             { "Menu_String_CallControl_Voicemail",      "Menu_Mnemonic_CallControl_Voicemail" ,   null            
                ,               new Integer ( COMMAND_CALLCONTROL_VOICEMAIL)      , new Integer [] { new Integer ( COMMAND_CALLCONTROL_VOICEMAIL)}
                , "Menu_Accelerator_CallControl_Voicemail"   },
          { null, null, null, null, null, null }  , // separator,
          { "Menu_String_TextSize",  "Menu_Mnemonic_TextSize" ,  TEXT_SIZE_MENU_ITEM_KEYS  
             ,               null                             , null
             , "Menu_Accelerator_TextSize"   }
          };

   /**
    * Returns the three-row group popup: new group, delete group and edit group, each a
    * single-command row with no separators.
    */
   public static Object[][] speedDialGroupPopupMenu() {
      // Returns the shared static table, as the other popup accessors do.
      return SPEEDDIAL_GROUP_POPUP_MENU ;
   }
   
   /**
    * Returns the speed-dial cell popup: five call-control rows, a separator, add, delete and edit
    * rows, a separator, the three group rows, a separator, then the shared text-size submenu. Its
    * rows are separate arrays from the speed-dial submenu rows in the Edit menu, so editing one
    * table leaves the other as it was.
    */
   public static Object[][] speedDialPopupMenu() {
      // Returns the static table directly.
      return SPEEDDIAL_POPUP_MENU ;
   }

   /**
    * Returns the directory popup: dial, transfer, consult transfer, conference and voicemail, a
    * separator, then the text-size submenu.
    */
   public static Object[][] directoryPopupMenu() {
      // Returns the static table directly.
      return DIRECTORY_POPUP_MENU ;
   }

    // ***************************************************
    // * Popup menus of the 001 line (assistant, managers) *
    // ***************************************************
    // <p> Boolean values for the checkbox column </p>
    public static final Boolean trueBool = new Boolean(true);

    /**
     * Both flags are created with new Boolean, so they are distinct objects from Boolean.TRUE and
     * Boolean.FALSE. Code reading the seventh column must compare with equals or booleanValue,
     * because a test such as value == Boolean.TRUE is false even for trueBool.
     */
    public static final Boolean falseBool = new Boolean(false);

    /**
     * Every row here, separators included, has seven columns, the last a Boolean flag. The dial
     * row and the separator carry falseBool, and the third row reuses the text-size item table as
     * its submenu; the (Object) cast only fixes the element type inside the array initializer.
     */
    private final static Object[][] LINEC0NTROL_POPUP_MENU = {
        {"Menu_String_CallControl_Dial", "Menu_Mnemonic_CallControl_Dial", null,
         new Integer(COMMAND_CALLCONTROL_DIAL), new Integer[] {
         new Integer(COMMAND_CALLCONTROL_DIAL)}, "Menu_Accelerator_CallControl_Dial", falseBool},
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

        // Returns the static three-row table directly: dial, separator, text size.
        return LINEC0NTROL_POPUP_MENU;
    }

    /**
     * Manager popup with ten rows: intercom, separator, four toggle rows, separator,
     * configuration, separator and text size. Its command numbers are written as Integer literals
     * rather than named constants. The intercom row pairs command 85 with the two-entry array {86,
     * 87}, while each other command row repeats its own number. The DND, SAC and Filter rows carry
     * trueBool in the seventh column; the rest carry falseBool.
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
     * Seven-row variant of the manager popup that drops the SAC, Filter and Filter Mode rows. DND
     * is its only row with trueBool. The intercom, configuration and text-size rows match the full
     * table column for column, so a change to one of them must be made in both tables.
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

        // The shared-line flag is read from the assistant singleton on every call rather than
        // cached, so if that flag changes between two calls the same caller gets the other table.
        if (ACAssistant.instance().getUsesSharedLines()) {
            // Shared-line mode: the seven-row table without SAC or filter toggles.
            return SHARED_MODE_MANAGER_POPUP_MENU;
        } else {
            // Otherwise the full ten-row table.
            return MANAGER_POPUP_MENU;
        }
    }

   /**
    * Call-control popup holding the CallControl menu's rows from Answer through Voicemail, in the
    * same order with the same separators, plus a separator and the text-size submenu at the end.
    * Dial is left out. The rows are written out again, not shared, so the menu bar and this popup
    * change separately.
    */
   private static final Object [] [] SMARTLINE_MENU_ITEM_KEYS =
   new Object [] [] {
      { "Menu_String_CallControl_Answer",         "Menu_Mnemonic_CallControl_Answer" ,    null            
         ,               new Integer ( COMMAND_CALLCONTROL_ANSWER)         , new Integer [] { new Integer ( COMMAND_CALLCONTROL_ANSWER)}
         , "Menu_Accelerator_CallControl_Answer"   },
      { "Menu_String_CallControl_Hangup",         "Menu_Mnemonic_CallControl_Hangup" ,  null            
         ,               new Integer ( COMMAND_CALLCONTROL_HANGUP)         , new Integer [] { new Integer ( COMMAND_CALLCONTROL_HANGUP)}
         , "Menu_Accelerator_CallControl_Hangup"   },
      { "Menu_String_CallControl_HoldUnhold",     "Menu_Mnemonic_CallControl_HoldUnhold" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_HOLD_UNHOLD)    , new Integer [] { new Integer ( COMMAND_CALLCONTROL_HOLD), new Integer ( COMMAND_CALLCONTROL_UNHOLD)}
         , "Menu_Accelerator_CallControl_HoldUnhold"   },
      { null, null, null, null, null, null } , // separator, 
      { "Menu_String_CallControl_SendDtmf",       "Menu_Mnemonic_CallControl_SendDtmf" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_SENDDTMF)    , new Integer [] { new Integer ( COMMAND_CALLCONTROL_SENDDTMF)}
         , "Menu_Accelerator_CallControl_SendDtmf"   },
      { null, null, null, null, null, null } , // separator, 
      { "Menu_String_CallControl_Transfer",       "Menu_Mnemonic_CallControl_Transfer" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_TRANSFER)       , new Integer [] { new Integer ( COMMAND_CALLCONTROL_TRANSFER)}
         , "Menu_Accelerator_CallControl_Transfer"   },
      { "Menu_String_CallControl_ConsultTransfer","Menu_Mnemonic_CallControl_ConsultTransfer" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_CONSULT_TRANSFER)    , new Integer [] { new Integer ( COMMAND_CALLCONTROL_CONSULT_TRANSFER)}
         , "Menu_Accelerator_CallControl_ConsultTransfer"   },
      { "Menu_String_CallControl_DirectTransfer", "Menu_Mnemonic_CallControl_DirectTransfer" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_DIRECT_TRANSFER)    , new Integer [] { new Integer ( COMMAND_CALLCONTROL_DIRECT_TRANSFER)}
         , "Menu_Accelerator_CallControl_DirectTransfer"   },
      { "Menu_String_CallControl_Join",           "Menu_Mnemonic_CallControl_Join" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_JOIN)           , new Integer [] { new Integer ( COMMAND_CALLCONTROL_JOIN)}
         , "Menu_Accelerator_CallControl_Join"   },
      { null, null, null, null, null, null }  , // separator,
      { "Menu_String_CallControl_Park",           "Menu_Mnemonic_CallControl_Park" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_PARK_UNPARK)           , new Integer [] { new Integer ( COMMAND_CALLCONTROL_PARK), new Integer ( COMMAND_CALLCONTROL_UNPARK),}
         , "Menu_Accelerator_CallControl_Park"   },
      { "Menu_String_CallControl_Conference",     "Menu_Mnemonic_CallControl_Conference" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_CONFERENCE)     , new Integer [] { new Integer ( COMMAND_CALLCONTROL_CONFERENCE)}
         , "Menu_Accelerator_CallControl_Conference"   },
      { "Menu_String_CallControl_Voicemail",      "Menu_Mnemonic_CallControl_Voicemail" ,   null            
         ,               new Integer ( COMMAND_CALLCONTROL_VOICEMAIL)      , new Integer [] { new Integer ( COMMAND_CALLCONTROL_VOICEMAIL)}
         , "Menu_Accelerator_CallControl_Voicemail"   },
      { null, null, null, null, null, null }  , // separator,
      { "Menu_String_TextSize",  "Menu_Mnemonic_TextSize" ,  TEXT_SIZE_MENU_ITEM_KEYS  
         ,               null                             , null
         , "Menu_Accelerator_TextSize"   }
   };

   /**
    * Returns the static call-control popup table directly.
    */
   public static Object [] [] callControlPopupMenu() {
      // Returns the shared table directly, as the other popup accessors do.
      return SMARTLINE_MENU_ITEM_KEYS  ;
   }

   // **********************
   // * Park Calls Popup Menu *
   // **********************
   // Not exported
   private static final Object [] []
      PARKEDCALLS_MENU_ITEM_KEYS =
      new Object [] [] {
      { "Menu_String_CallControl_Park",           "Menu_Mnemonic_CallControl_Park" ,   null            
            ,               new Integer ( COMMAND_CALLCONTROL_PARK_UNPARK)           , new Integer [] { new Integer ( COMMAND_CALLCONTROL_PARK), new Integer ( COMMAND_CALLCONTROL_UNPARK),}
            , "Menu_Accelerator_CallControl_Park"   },
      { null, null, null, null, null, null }  , // separator,
      { "Menu_String_TextSize",  "Menu_Mnemonic_TextSize" ,  TEXT_SIZE_MENU_ITEM_KEYS  
         ,               null                             , null
         , "Menu_Accelerator_TextSize"   }
   };

   /**
    * Returns the parked-calls popup: the park/unpark toggle row, whose command indices list park
    * and unpark under one combined index, a separator, and text size.
    */
   public static Object [] []
      parkedCallsPopupMenu() {
      // Returns the static table directly.
      return PARKEDCALLS_MENU_ITEM_KEYS  ;
   }

   // **********************
   // * Queued Calls Popup Menu *
   // **********************
   // Not exported
   private static final Object [] []
      QUEUEDCALLS_MENU_ITEM_KEYS =
      new Object [] [] {
      { "Menu_String_CallControl_Answer",         "Menu_Mnemonic_CallControl_Answer" ,    null            
         ,               new Integer ( COMMAND_CALLCONTROL_ANSWER)         , new Integer [] { new Integer ( COMMAND_CALLCONTROL_ANSWER)}
         , "Menu_Accelerator_CallControl_Answer"   },
      { null, null, null, null, null, null }  , // separator,
      { "Menu_String_TextSize",  "Menu_Mnemonic_TextSize" ,  TEXT_SIZE_MENU_ITEM_KEYS  
         ,               null                             , null
         , "Menu_Accelerator_TextSize"   }
   };

   // **********************
   // *      View Menu     *
   // **********************

   public static Object [] [] queuedCallsPopupMenu() {
      // Returns the queued-calls popup: answer, a separator, then text size.
      return QUEUEDCALLS_MENU_ITEM_KEYS ;
   }

   /**
    * Builds the color-scheme submenu from the theme file. It runs during class initialization
    * through VIEW_MENU_ITEM_KEYS and again on each init call, so each run reads the file again and
    * builds new ACMenuItem objects.
    */
   private static Object [] [] colorSchemesMenuItemKeys() {
      // The locale is the JVM default at the time of the call, so a later init call picks up any
      // change to the default locale.
      Locale locale = Locale.getDefault();
      // The bundle supplies the display text for each scheme's name, so these rows carry text
      // already looked up, not key strings.
      ACResourceBundle bundle = ACUIBundles.instance().globalUIBundle(locale);
      
      String colorSchemeFile = "ColorThemes.xml";
      ACColorSchemeReader reader = ACColorSchemeReader.instance();
      // The file must be read before colorSchemeCount and getColorSchemeAt are called, because
      // both come from the same reader singleton.
      reader.read(colorSchemeFile);
      // One row per scheme; with no schemes this is a zero-length table, giving an empty submenu
      // rather than null.
      Object [] [] o = new Object [reader.colorSchemeCount()][];
      // Command numbers for schemes start at 101 and rise by one per scheme, in file order.
      int commandIndex = 101;
      for ( int i = 0; i < o.length; i ++) {
         ACColorScheme scheme = reader.getColorSchemeAt(i);
         // Each row has a single cell holding a prebuilt ACMenuItem instead of the six key
         // columns, so whatever reads this submenu has to handle both row shapes.
         o[i] = new Object [1];
         // The label is passed as a one-element array holding the looked-up name, the command as a
         // one-element Integer array, the same number twice as an int, and the scheme object
         // itself.
         o[i][0] = new ACMenuItem(           // add command menu item
                 new String [] { bundle.getString(scheme.name()) },
                 null,
                 new Integer[] { new Integer(commandIndex) },
                 commandIndex,
                 commandIndex,
                 scheme);
         // With three schemes the commands come out as 101, 102 and 103, one per row in reading
         // order.
         commandIndex ++;
      }
      // Returns the new table; no reference to it is kept here except where the caller stores it.
      return o;
   }

   /**
    * View menu items, built during class initialization, which calls colorSchemesMenuItemKeys, so
    * the theme file is read when the class first loads. An unchecked exception thrown while
    * building it therefore surfaces as a failure to initialize the class. TEXT_SIZE_MENU_ITEM_KEYS
    * is declared above this field, and the same array instance also serves the popups. The field
    * is not final, and init replaces its row 1.
    */
   private static Object [] [] VIEW_MENU_ITEM_KEYS =
   new Object [] [] {
       { "Menu_String_View_TextSize",          "Menu_Mnemonic_View_TextSize" ,   TEXT_SIZE_MENU_ITEM_KEYS           
         ,               null                             , null
         , "Menu_Accelerator_View_TextSize"   },
       { "Menu_String_View_ColorSchemes",      "Menu_Mnemonic_View_ColorSchemes" ,   colorSchemesMenuItemKeys()           
         ,               null                             , null
         , "Menu_Accelerator_View_ColorSchemes"   },
       { "Menu_String_View_LockUnlock",        "Menu_Mnemonic_View_LockUnlock" ,   null            
         ,               new Integer ( COMMAND_WINDOW_LOCK_UNLOCK)    , new Integer [] { new Integer(COMMAND_WINDOW_LOCK), new Integer ( COMMAND_WINDOW_UNLOCK)}
         , "Menu_Accelerator_View_LockUnlock"   },
       { "Menu_String_View_DefaultLayout",     "Menu_Mnemonic_View_DefaultLayout" ,   null            
         ,               new Integer ( COMMAND_VIEW_DEFAULT_LAYOUT)       , new Integer [] { new Integer( COMMAND_VIEW_DEFAULT_LAYOUT)}
         , "Menu_Accelerator_View_DefaultLayout"   },
   };


   /**
    * Holds the same VIEW_MENU_ITEM_KEYS array object, not a copy, so when init replaces row 1 in
    * place the View descriptor, and through it ALL_MENUS, shows the new color-scheme submenu.
    */
   private static final Object []
   VIEW_MENU_KEYS = new Object [] {
      "Menu_String_View",       "Menu_Mnemonic_View", VIEW_MENU_ITEM_KEYS, null, null, null
   };

   /**
    * Top-level menus in display order; the index passed to getMenu selects from this array. It is
    * declared after all five descriptors because naming a later static field by its simple name in
    * an initializer does not compile.
    */
   private static final Object []
   ALL_MENUS = new Object []
   {
      FILE_MENU_KEYS,
      EDIT_MENU_KEYS,
      VIEW_MENU_KEYS,
      CALLCONTROL_MENU_KEYS,
      HELP_MENU_KEYS,
    } ;

   /**
    * Rebuilds only the color-scheme row of the View menu, re-reading the theme file and looking
    * names up under the current default locale. Being an instance method, it needs an ACMenuKeys
    * object, yet the row it writes belongs to the class and is shared by all instances.
    */
   protected void init() {
      // Index 1 is hard-coded and matches the color-scheme row's position in VIEW_MENU_ITEM_KEYS.
      // If a row is added above it, this line would overwrite the wrong item. The replacement row
      // keeps the same label, mnemonic and accelerator keys.
      VIEW_MENU_ITEM_KEYS[1] = 
         new Object [] {  "Menu_String_View_ColorSchemes",      "Menu_Mnemonic_View_ColorSchemes" ,   colorSchemesMenuItemKeys()           
            ,               null                             , null
            , "Menu_Accelerator_View_ColorSchemes"   };
   }

   /**
    * Comma character, visible to subclasses and to classes in this package, used as the separator
    * for menu names.
    */
   protected static final char MENU_NAMES_SEPARATOR = ',';
}
