/*
 * Holds the constants shared by the change notification listener and action: buffer size and
 * receive timeout, the incoming message type codes, and the acknowledgement code sent back for
 * each type.
 */
package com.cisco.ac.server.DBL.DBCN;

/**
 * ACDBCNIf contains constants used by ACServer for DBCN processing.
 */
public interface ACDBCNIf
{
    public static final int  LS_MSG_SIZE = 1024;            // message buffer size in bytes
    /**
     * This timeout also bounds how long the listener takes to notice abort or a port change.
     */
    public static final int  LS_MSG_TMOUT = 2000;           // message recv timeout in msec.

    /**
     * Byte size of each integer field; the message type fills the first four bytes of a packet,
     * and an ACK is one such field.
     */
    public static final int  SZ_DWORD = 4;
    public static final int  SZ_DN = 20;

    /**
     * Incoming message types 1 to 9; ACDBCNAction and the listener's sendACK switch on these
     * values.
     */
    public static final int CHANGENOTIFY_MSGTYPE_USER = 1;
    public static final int CHANGENOTIFY_MSGTYPE_PILOT = 2;
    public static final int CHANGENOTIFY_MSGTYPE_HUNTGROUP = 3;
    public static final int CHANGENOTIFY_MSGTYPE_CONFIG = 4;
    public static final int CHANGENOTIFY_MSGTYPE_SERVERLIST = 5;
    public static final int CHANGENOTIFY_MSGTYPE_SDICONFIG = 6;
    public static final int CHANGENOTIFY_MSGTYPE_ALARMCONFIG = 7;

    public static final int CHANGENOTIFY_MSGTYPE_CALLMANAGERGROUP = 8;
    public static final int CHANGENOTIFY_MSGTYPE_DEVICEPOOL       = 9;

    //
    // Acknowledgment messages sent by Server
    //
    public static final int CHANGENOTIFY_MSGTYPE_USER_ACK = 10;
    /**
     * Each ACK is its message type plus 9, so HUNTGROUP 3 is acknowledged with 12.
     */
    public static final int CHANGENOTIFY_MSGTYPE_PILOT_ACK = 11;
    public static final int CHANGENOTIFY_MSGTYPE_HUNTGROUP_ACK = 12;
    public static final int CHANGENOTIFY_MSGTYPE_CONFIG_ACK = 13;
    public static final int CHANGENOTIFY_MSGTYPE_SERVERLIST_ACK  = 14;
    public static final int CHANGENOTIFY_MSGTYPE_SDICONFIG_ACK  = 15;
    public static final int CHANGENOTIFY_MSGTYPE_ALARMCONFIG_ACK = 16;

    public static final int CHANGENOTIFY_MSGTYPE_CALLMANAGERGROUP_ACK  = 17;
    public static final int CHANGENOTIFY_MSGTYPE_DEVICEPOOL_ACK  = 18;

    public static final int CHANGENOTIFY_MSGTYPE_RELEASE_THE_RESOURCE  = 19;

    public static final int CHANGENOTIFY_MSGTYPE_NACK = 20;

    // Bravo Acknowledgments
    // Acknowledgment messages sent by Server
    //
    public static final int BRAVO_CHANGENOTIFY_MSGTYPE_USER_ACK = 8;
    /**
     * Used instead when isBravo() is true, for types 1 to 7 only; here the ACK is the type plus 7,
     * so HUNTGROUP 3 gets 10 rather than 12.
     */
    public static final int BRAVO_CHANGENOTIFY_MSGTYPE_PILOT_ACK = 9;
    public static final int BRAVO_CHANGENOTIFY_MSGTYPE_HUNTGROUP_ACK = 10;
    public static final int BRAVO_CHANGENOTIFY_MSGTYPE_CONFIG_ACK = 11;
    public static final int BRAVO_CHANGENOTIFY_MSGTYPE_SERVERLIST_ACK  = 12;
    public static final int BRAVO_CHANGENOTIFY_MSGTYPE_SDICONFIG_ACK  = 13;
    public static final int BRAVO_CHANGENOTIFY_MSGTYPE_ALARMCONFIG_ACK = 14;

    /**
     * Log names indexed by message type, with index 0 holding the unknown name. Its length of 10
     * is also the bound the listener checks, so a new type needs an entry here.
     */
    static String [] msgString = {"CHANGENOTIFY_UNKNOWN",
                                   "CHANGENOTIFY_USER",
                                   "CHANGENOTIFY_PILOT",
                                   "CHANGENOTIFY_HUNTGROUP",
                                   "CHANGENOTIFY_CONFIG",
                                   "CHANGENOTIFY_SERVERLIST",
                                   "CHANGENOTIFY_SDICONFIG",
                                   "CHANGENOTIFY_ALARMCONFIG",
                                   "CHANGENOTIFY_CALLMANAGERGROUP",
                                   "CHANGENOTIFY_DEVICEPOOL",
                                };
}
