/*
 * Handles one database change notification on its own thread, calling the ACDatabaseParameters
 * reload method that matches the message type given at construction. ACDBCNListener creates and
 * starts one per received packet, so a slow reload does not hold up its receive loop.
 */
package com.cisco.ac.server.DBL.DBCN;

import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.util.ACLog;

/**
 * This class invokes the appropriate ACDatabaseParameters method for a
 * ChangeNotify UDP message.
 */
public class ACDBCNAction extends Thread implements ACDBCNIf
{
    public ACDBCNAction(int dbcnMsg)
    {
        _dbcnMsg = dbcnMsg;
    }

    public void run()
    {
        ACLog.debug("ACDBCNAction started");
        ACDatabaseParameters db = ACDatabaseParameters.instance();

        switch(_dbcnMsg)
        {
            case CHANGENOTIFY_MSGTYPE_USER:
                db.reloadPilotUserTable();
                break;
            case CHANGENOTIFY_MSGTYPE_PILOT:
                db.pilotPointChanged();
                break;
            case CHANGENOTIFY_MSGTYPE_HUNTGROUP:
                db.huntGroupLinesChanged();
                break;
            case CHANGENOTIFY_MSGTYPE_CONFIG:
                db.reloadConfigParams();
                break;
            case CHANGENOTIFY_MSGTYPE_SERVERLIST:
            // Server list and alarm configuration changes are acknowledged by the listener but
            // trigger no reload.
            case CHANGENOTIFY_MSGTYPE_ALARMCONFIG:
                // Ignored
                break;
            case CHANGENOTIFY_MSGTYPE_SDICONFIG:
                db.loadTraceConfiguration();
                break;
            case CHANGENOTIFY_MSGTYPE_CALLMANAGERGROUP:
                db.callManagerGroupChanged();
                break;
            // Device pool changes trigger the same callManagerGroupChanged reload as the preceding
            // type.
            case CHANGENOTIFY_MSGTYPE_DEVICEPOOL:
                db.callManagerGroupChanged();
                break;
            default:
                ACLog.warn("Unknown DBCN Message "+_dbcnMsg+" No action taken.");
        }
    }

    private int _dbcnMsg;
}
