/*
 * Defines the integer command codes that command sources carry and command targets receive,
 * grouped mostly in blocks of ten by menu: file, speed dial, edit, call control, help, text size
 * and toolbar position, view, manager items, checkbox state and color scheme. ACCommandTargetIf
 * extends this interface and ACCheckBoxMenuItem implements it, so both use the codes without
 * qualification. Code compares these numbers, not their names, and all codes are currently
 * distinct from one another.
 */
package com.cisco.ac.client;

/**
 * The blocks leave gaps: 36 and 73 are unused inside them, and COMMAND_TOOLBAR_POSITION_LEFT is
 * declared among the text size codes though its value 70 belongs to the toolbar range. The
 * checkbox codes 89 and 90 are the two states ACCheckBoxMenuItem switches on, and the color scheme
 * codes 101 to 105 run parallel to the five scheme names in ACColorSchemeReader.
 */
public interface ACCommandIf
{
      // File top-level menu commands

   public static final int COMMAND_FILE_LOGIN        = 0,
                           COMMAND_FILE_LOGOUT       = 1,
                           COMMAND_FILE_ONLINE       = 2,
                           COMMAND_FILE_OFFLINE      = 3,
                           COMMAND_FILE_EXIT         = 4,
                           COMMAND_FILE_ONLINE_OFFLINE=5;

   // speed dial top-level menu commands

   public static final int COMMAND_SPEEDDIAL_NEWGROUP = 10,
                           COMMAND_SPEEDDIAL_DELETEGROUP = 11,
                           COMMAND_SPEEDDIAL_EDITGROUP = 12,
                           COMMAND_SPEEDDIAL_ADD = 13,
                           COMMAND_SPEEDDIAL_DELETE = 14,
                           COMMAND_SPEEDDIAL_EDIT = 15;


      // Edit top-level menu commands

   public static final int COMMAND_EDIT_LINES                = 20,
                           COMMAND_EDIT_SHORTCUTS            = 21,
                           COMMAND_EDIT_SETTINGS             = 22,
                           COMMAND_EDIT_IMMEDIATE_DIVERT     = 23,
                           COMMAND_EDIT_PREFERENCES          = 24;

   // Call control commands

   public static final int COMMAND_CALLCONTROL_DIAL           = 30,
                           COMMAND_CALLCONTROL_ANSWER         = 31,
                           COMMAND_CALLCONTROL_HANGUP         = 32,
                           COMMAND_CALLCONTROL_HOLD           = 33,
                           COMMAND_CALLCONTROL_UNHOLD         = 34,
                           COMMAND_CALLCONTROL_TRANSFER       = 35,
                           COMMAND_CALLCONTROL_CONSULT_TRANSFER=37,
                           COMMAND_CALLCONTROL_PARK           = 38,
                           COMMAND_CALLCONTROL_CONFERENCE     = 39,
                           COMMAND_CALLCONTROL_HOLD_UNHOLD    = 40,
                           COMMAND_CALLCONTROL_IMMEDIATE_DIVERT = 41,
                           COMMAND_CALLCONTROL_TRANSFER_TOVM  = 42,
                           COMMAND_CALLCONTROL_DIRECT_TRANSFER= 43,
                           COMMAND_CALLCONTROL_JOIN           = 44,
                           COMMAND_CALLCONTROL_SENDDTMF       = 45;

   // Help top-level menu commands

   public static final int COMMAND_HELP_HELP             = 50,
                           COMMAND_HELP_ABOUT            = 51;

   // Text size and toolbar position commands

   public static final int COMMAND_TEXTSIZE_LARGEST       = 60,
                           COMMAND_TEXTSIZE_LARGER        = 61,
                           COMMAND_TOOLBAR_POSITION_LEFT  = 70,
                           COMMAND_TEXTSIZE_MEDIUM        = 62,
                           COMMAND_TEXTSIZE_SMALLER       = 63,
                           COMMAND_TEXTSIZE_SMALLEST      = 64,
                           COMMAND_TOOLBAR_POSITION_TOP   = 71,
                           COMMAND_TOOLBAR_POSITION_RIGHT = 72,
                           COMMAND_TOOLBAR_POSITION_DOWN  = 74;

   /**
    * COMMAND_VIEW_DEFAULT_LAYOUT is the only view code, and the manager codes follow it directly
    * at 81 to 88 rather than starting a new block of ten.
    */
   public static final int COMMAND_VIEW_DEFAULT_LAYOUT    = 80;

   //*******************************************
   // MENUITEMS
   //*******************************************
   public static final int      COMMAND_MANAGER_TOGGLE_FILTER     = 81,
                                COMMAND_MANAGER_TOGGLE_FILTER_MODE= 82,
                                COMMAND_MANAGER_TOGGLE_SAC        = 83,
                                COMMAND_MANAGER_TOGGLE_DND        = 84,
                                COMMAND_MANAGER_INTERCOM_ON_OFF   = 85,
                                COMMAND_MANAGER_PLACE_INTERCOM    = 86,
                                COMMAND_MANAGER_DROP_INTERCOM     = 87,
                                COMMAND_MANAGER_CONFIGURATION     = 88;

   // Checkbox selection
   public static final int
                              COMMAND_CHECKBOX_ON                = 89,
                              COMMAND_CHECKBOX_OFF               = 90;

   // Color scheme
   public static final int
                              COMMAND_COLORSCHEME_DEFAULT = 101,
                              COMMAND_COLORSCHEME_BROWN = 102,
                              COMMAND_COLORSCHEME_EMERALD = 103,
                              COMMAND_COLORSCHEME_GREY = 104,
                              COMMAND_COLORSCHEME_CONTRAST = 105;
}
