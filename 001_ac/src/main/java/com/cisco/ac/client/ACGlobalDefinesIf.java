/*
 * Holds the client's shared constants: Swing icons loaded from an images folder, help topic keys,
 * integer codes for line states, call states, text sizes and filter modes, toolbar image file
 * names, and server locale paths. Classes reach them either by implementing the interface or by a
 * qualified name. Interface fields are implicitly public, static and final, so each icon is
 * created once, when the interface is first initialized.
 */
package com.cisco.ac.client;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * ACGlobalDefinesIf have global constants used on the client side of the product.
 */

public interface ACGlobalDefinesIf
{

    // image path
    public static final String IMAGE_PATH = "images" + File.separator;

    // icons
    public static final ImageIcon ICON_ASCENDING      = new ImageIcon(IMAGE_PATH + "ascend.gif");
    /**
     * Each icon path is IMAGE_PATH plus a file name, for example images/descend.gif on Unix. The
     * path is relative, so it resolves against the working directory, and a missing file gives an
     * icon with no image rather than an exception.
     */
    public static final ImageIcon ICON_DESCENDING     = new ImageIcon(IMAGE_PATH + "descend.gif");
    public static final ImageIcon ICON_BLANK          = new ImageIcon(IMAGE_PATH + "blank.gif");
    /**
     * Loads the same file as ICON_MAINFRAME below, so the two show the same picture but are
     * separate ImageIcon objects.
     */
    public static final ImageIcon ICON_DESKTOP        = new ImageIcon(IMAGE_PATH + "ipma16x16.gif");
    public static final ImageIcon ICON_TEL_ONHOOK     = new ImageIcon(IMAGE_PATH + "tel_onhook.gif");
    public static final ImageIcon ICON_TEL_ONHOOK_DISABLED = new ImageIcon(IMAGE_PATH + "tel_onhook_disabled.gif");
    public static final ImageIcon ICON_TEL_OFFHOOK    = new ImageIcon(IMAGE_PATH + "tel_offhook.gif");
    public static final ImageIcon ICON_USER           = new ImageIcon(IMAGE_PATH + "user.gif");
    public static final ImageIcon ICON_VOICEMAIL      = new ImageIcon(IMAGE_PATH + "mail.gif");

    /**
     * These icons are named for line and call states; the ringing, busy and held ones load
     * animated GIF files.
     */
    public static final ImageIcon _idleIcon         =  new ImageIcon(IMAGE_PATH + "idle.gif");
    public static final ImageIcon _ringingIcon      = new ImageIcon(IMAGE_PATH + "ring_anim.gif");
    public static final ImageIcon _busyIcon         = new ImageIcon(IMAGE_PATH + "busy_anim.gif");
    public static final ImageIcon _heldIcon         = new ImageIcon(IMAGE_PATH + "held_anim.gif");
    public static final ImageIcon _unknownIcon      = new ImageIcon(IMAGE_PATH + "unknown.gif");
    public static final ImageIcon _remoteInUseIcon  = new ImageIcon(IMAGE_PATH + "remoteInUse.gif");
    
    public static final ImageIcon _lowSeverityIcon  = new ImageIcon(IMAGE_PATH + "lowseverity32.gif");

    public static final ImageIcon ICON_MAINFRAME = new ImageIcon(IMAGE_PATH + "ipma16x16.gif");

    // Help System command parameters
    public static final String HELP_ASSTCONSOLE        = "asstconsole";
    /**
     * These are keys passed to the help system to pick a topic, in the same set as
     * HELP_ASSTCONSOLE.
     */
    public static final String HELP_MANAGERCONFIG      = "managerconfig";
    public static final String HELP_ASSISTANTCONFIG    = "assistantconfig";
    public static final String HELP_LOGIN              = "login";
    public static final String HELP_SETTINGS           = "settings";
    public static final String HELP_SHORTCUT           = "shortcuts";
    public static final String HELP_SPEEDDIAL          = "speeddials";
    public static final String HELP_SPEEDDIALGROUP     = "speeddialgroups";
    public static final String HELP_PREFERENCES        = "preferences";

    // Line States
    public static final int LINE_BUSY      = 0;
    /**
     * Line state codes run 0 to 3 and share values with the call state codes below, since 1 is
     * both LINE_IDLE and CALL_STATE_INCOMING, so a code means something only when its set is
     * known.
     */
    public static final int LINE_IDLE      = 1;
    public static final int LINE_UNKNOWN   = 2;
    public static final int LINE_RINGING   = 3;

   /**
    * Text size choices run 1 to 5, largest first, and each matches a RELATIVE_SIZE value by name,
    * for example TEXT_SIZE_LARGER (2) with RELATIVE_SIZE_LARGER (5).
    */
   public static final int TEXT_SIZE_LARGEST      = 1;
   public static final int TEXT_SIZE_LARGER       = 2;
   public static final int TEXT_SIZE_MEDIUM       = 3;
   public static final int TEXT_SIZE_SMALLER      = 4;
   public static final int TEXT_SIZE_SMALLEST     = 5;

   /**
    * These signed offsets are not evenly spaced (15, 5, 0, -1, -3), and medium is 0, so adding it
    * leaves a size unchanged.
    */
   public static final int RELATIVE_SIZE_LARGEST  = 15;
   public static final int RELATIVE_SIZE_LARGER   = 5;
   public static final int RELATIVE_SIZE_MEDIUM   = 0;
   public static final int RELATIVE_SIZE_SMALLER  = -1;
   public static final int RELATIVE_SIZE_SMALLEST = -3;

   /**
    * Named as a lower bound on point size: if a base of 7 took the smallest offset, 7 + (-3) = 4
    * would fall below this 5.
    */
   public static final int ABSOLUTE_SMALLEST_POINT_SIZE = 5;

	// Call States
    public static final int CALL_STATE_INCOMING       = 1;
    /**
     * Call state codes are 1 to 9 and 14, with 10 to 13 unused here, and CALL_REMOTE_IN_USE (9) is
     * a different value from CALL_STATE_REMOTE_IN_USE (8).
     */
    public static final int CALL_STATE_OUTGOING       = 2;
    public static final int CALL_STATE_CONNECTED      = 3;
    public static final int CALL_STATE_ONHOLD         = 4;
    public static final int CALL_STATE_IDLE           = 5; // the line is idle at the moment
    public static final int CALL_STATE_UNKNOWN        = 6; // unknown status of the call or line
    public static final int CALL_STATE_DIALING        = 7; // the call is dialing
    public static final int CALL_STATE_REMOTE_IN_USE  = 8; // the remote is currently in use
    public static final int CALL_REMOTE_IN_USE        = 9;
	public static final int CALL_STATE_DISCONNECTED   = 14;

    // CLIENT_FILTER Modes
    public static final int FILTER_MODE_INCLUSIVE   = 1;  // Filter in callerids listed in the filter
    public static final int FILTER_MODE_EXCLUSIVE   = 2;  // Filter out callerids listed in the filter

    // Toolbar Button Images
    public static String Toolbar_Image_OfflineOnline = "online.gif,offline.gif";
    /**
     * Single-image buttons name one file, while toggle buttons such as OfflineOnline and
     * HoldUnhold name two files joined by a comma, so a reader must split on the comma. These
     * fields have no final keyword but are still constants.
     */
    public static String Toolbar_Image_Answer = "answer.gif";
    public static String Toolbar_Image_Dial = "dial.gif";
    public static String Toolbar_Image_Hangup = "hangup.gif";
    public static String Toolbar_Image_HoldUnhold = "hold.gif,unhold.gif";
    /**
     * Transfer uses redirect.gif, so the file name does not always follow the constant name.
     */
    public static String Toolbar_Image_Transfer = "redirect.gif";
    public static String Toolbar_Image_ConsultTransfer = "consult.gif";
    public static String Toolbar_Image_DirectTransfer = "directtransfer.gif";
    public static String Toolbar_Image_Conference = "conference.gif";
    public static String Toolbar_Image_Join = "join.gif";
    public static String Toolbar_Image_ImmediateDivert = "immediatedivert.gif";
    public static String Toolbar_Image_TransferToVM = "transfertovm.gif";

    // Locale paths on the server
    public static String English_Locale_Server_Path = "/ma/locales/";
    /**
     * English uses /ma/locales/ and other languages use /ma_locales/, with an underscore in place
     * of the inner slash; both end in a slash.
     */
    public static String Other_Locale_Server_Path   = "/ma_locales/";
}
