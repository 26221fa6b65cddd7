/*
 * Listens on a UDP port for database change notifications, starts an ACDBCNAction for each one and
 * replies with an acknowledgement. run binds to the port configured in ACDatabaseParameters, then
 * loops until abort is called. Each pass rebinds if the configured port has changed, waits up to
 * LS_MSG_TMOUT for a packet and hands it to processPacket. Acknowledgements go out through a
 * separate static socket on a system-chosen port. One instance is created at class load and
 * reached through instance().
 */
package com.cisco.ac.server.DBL.DBCN;

import com.cisco.ac.server.DBL.ACCallManagerVersion;
import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.util.ACByteIntConvert;
import com.cisco.ac.util.ACLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class ACDBCNListener extends Thread implements ACDBCNIf
{
    public void run()
    {
        int udpPort;

        byte[] datap = new byte[LS_MSG_SIZE];
        DatagramSocket ds;

        udpPort = (ACDatabaseParameters.instance()).tcdSrvListenPort();
        DatagramPacket dp = new DatagramPacket(datap, datap.length);

        try
        {
            ds = new DatagramSocket(udpPort);
            ds.setSoTimeout(LS_MSG_TMOUT);
        }
        catch(SocketException e)
        {
            // Without the listen socket the thread ends here and this listener handles no
            // notifications.
            ACLog.error("LSS listen socket create: " + e);
            return;
        }

        ACLog.info("Database Change Notification Listener initialized.");

        while(!_abort)
        {
            try
            {
                //
                // check if listening port has changed
                //
                if(udpPort != (ACDatabaseParameters.instance()).tcdSrvListenPort())
                {
                    // The new socket replaces the old one only once it has opened; if binding
                    // fails the old port stays in use and the change is retried on the next pass.
                    int newPort = (ACDatabaseParameters.instance()).tcdSrvListenPort();
                    DatagramSocket nds = null;
                    try
                    {
                        nds = new DatagramSocket(newPort);
                        nds.setSoTimeout(LS_MSG_TMOUT);
                    }
                    catch(SocketException se)
                    {
                        if(nds != null)
                            nds.close();
                        nds = null;
                    }
                    if(nds != null)
                    {
                        ds.close();
                        ds = nds;
                        udpPort = newPort;
                    }
                }

                // The length is reset each pass because receive shrinks it to the size of the last
                // packet, which would otherwise cap the next one.
                dp.setData(datap);
                dp.setLength(datap.length);
                ds.receive(dp);
            }
            catch(IOException ioe)
            {
                // A receive timeout lands here too, so the loop wakes at least every LS_MSG_TMOUT
                // to check _abort and the configured port.
                continue;
            }

            processPacket(dp);
        }

        ds.close();
    }


    private void processPacket(DatagramPacket dp)
    {
        int msg;
        byte[] packet = dp.getData();

        // The message type is the first four-byte integer of the packet.
        msg = ACByteIntConvert.btoi(packet, 0);
        ACByteIntConvert.btoi(packet, SZ_DWORD);

        //
        // check for valid message
        //
        if(msg < 0 || msg >= msgString.length)
        {
            ACLog.error("Unknown DB Change Notification message: " + msg);
        } else {
            ACLog.debug("DB Change Notification: " + msgString[msg] + ", Size: " + dp.getLength() +
                        ", Port: " + dp.getPort() + ", Address: " + dp.getAddress().getHostAddress());
        }

        // The action and the ACK run for every packet, including out-of-range types, which
        // ACDBCNAction and sendACK each just log as unknown.
        ACDBCNAction action = new ACDBCNAction(msg);
        action.start();

        // The ACK goes out as soon as the action thread starts, without waiting for the reload to
        // finish.
        sendACK(dp, msg);
    }

    private void sendACK(DatagramPacket dp, int msg)
    {
        byte[] datab = new byte[SZ_DWORD];
        int ackMsg = 0;
        // isBravo picks the alternate ACK numbering for types 1 to 7, while types 8 and 9 use the
        // same codes either way; type 4 is acknowledged with 13, or with 11 when isBravo is true.
        boolean isBravo = ACCallManagerVersion.instance().isBravo();

        switch(msg)
        {
            case CHANGENOTIFY_MSGTYPE_USER:
                if( isBravo ) {
                    ackMsg = BRAVO_CHANGENOTIFY_MSGTYPE_USER_ACK;
                }
                else {
                    ackMsg = CHANGENOTIFY_MSGTYPE_USER_ACK;
                }
                break;
            case CHANGENOTIFY_MSGTYPE_PILOT:
                if( isBravo ) {
                    ackMsg = BRAVO_CHANGENOTIFY_MSGTYPE_PILOT_ACK;
                }
                else {
                    ackMsg = CHANGENOTIFY_MSGTYPE_PILOT_ACK;
                }
                break;
            case CHANGENOTIFY_MSGTYPE_HUNTGROUP:
                if( isBravo ) {
                    ackMsg = BRAVO_CHANGENOTIFY_MSGTYPE_HUNTGROUP_ACK;
                }
                else {
                    ackMsg = CHANGENOTIFY_MSGTYPE_HUNTGROUP_ACK;
                }
                break;
            case CHANGENOTIFY_MSGTYPE_CONFIG:
                if( isBravo ) {
                    ackMsg = BRAVO_CHANGENOTIFY_MSGTYPE_CONFIG_ACK;
                }
                else {
                    ackMsg = CHANGENOTIFY_MSGTYPE_CONFIG_ACK;
                }
                break;
            case CHANGENOTIFY_MSGTYPE_SERVERLIST:
                if( isBravo ) {
                    ackMsg = BRAVO_CHANGENOTIFY_MSGTYPE_SERVERLIST_ACK;
                }
                else {
                    ackMsg = CHANGENOTIFY_MSGTYPE_SERVERLIST_ACK;
                }
                break;
            case CHANGENOTIFY_MSGTYPE_SDICONFIG:
                if( isBravo ) {
                    ackMsg = BRAVO_CHANGENOTIFY_MSGTYPE_SDICONFIG_ACK;
                }
                else {
                    ackMsg = CHANGENOTIFY_MSGTYPE_SDICONFIG_ACK;
                }
                break;
            case CHANGENOTIFY_MSGTYPE_ALARMCONFIG:
                if( isBravo ) {
                    ackMsg = BRAVO_CHANGENOTIFY_MSGTYPE_ALARMCONFIG_ACK;
                }
                else {
                    ackMsg = CHANGENOTIFY_MSGTYPE_ALARMCONFIG_ACK;
                }
                break;
            case CHANGENOTIFY_MSGTYPE_CALLMANAGERGROUP:
                ackMsg = CHANGENOTIFY_MSGTYPE_CALLMANAGERGROUP_ACK;
                break;
            case CHANGENOTIFY_MSGTYPE_DEVICEPOOL:
                ackMsg = CHANGENOTIFY_MSGTYPE_DEVICEPOOL_ACK;
                break;
            default:
                ACLog.warn("Unknown DBCN Message '" + msg + "'. No ACK sent.");
                return;
        }

        // The reply holds just the four-byte ACK code.
        ACByteIntConvert.itob(ackMsg, datab, 0);

        try
        {
            DatagramPacket ackPacket = new DatagramPacket(datab, datab.length);
            // The reply goes to the sender's own address and port, taken from the received packet.
            ackPacket.setPort(dp.getPort());
            ackPacket.setAddress(dp.getAddress());

            if (ackSocket != null) {
                ackSocket.send(ackPacket);
                ACLog.debug("DBCN ACK sent : " + ackMsg, " to " +
                            dp.getPort() + ", " + dp.getAddress());
            }
            else {
                ACLog.error("DBCN ACK not sent : ack socket not created.");
            }
        }
        catch(Exception e)
        {
            ACLog.error("DBCN ACK Send Exception : " + e);
        }

    }

    public void abort()
    {
        // run sees the flag on its next pass, at most one receive timeout later, and then closes
        // its socket.
        _abort = true;
    }

    public static ACDBCNListener instance()
    {
        return _instance;
    }

    /**
     * Created once at class load on a system-chosen port; if that fails it stays null and sendACK
     * logs an error instead of sending.
     */
    static DatagramSocket ackSocket;
    static
    {
        try
        {
            ackSocket = new DatagramSocket();
        }
        catch (Exception e)
        {
            ACLog.error("Creating DBCN ACK socket: " + e);
        }
    }

    private boolean _abort = false;

    private static final ACDBCNListener _instance = new ACDBCNListener();

}
