package com.cisco.ac.server.LSS;

import com.cisco.ac.common.linestate.ACLine;
import com.cisco.ac.common.linestate.ACLineIf;
import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.util.ACByteIntConvert;
import com.cisco.ac.util.ACLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
  *
  * This class processes line state messages and keeps the states
  * of the lines monitored by AC.
  *
  */

public class ACLines extends Thread implements ACLineIf
{
    /**
     * The socket is bound to any free local port. If creation fails, ccmSocket stays null and
     * sendRegistration only logs instead of sending.
     */
    public ACLines()
    {
        try {
                ccmSocket = new DatagramSocket();

        } catch (Exception e) {
                ACLog.error("Creating socket for subscriber use: "+ e);
        }
    }

    public void abort()
    {
        // The flag is checked once per loop pass, so the thread stops only after its current sleep
        // and queue drain finish.
        _abort = true;
    }

    public void run()
    {
        // Resetting here means an abort() called before the thread starts is discarded.
        _abort = false;

        while (!_abort)
        {
            try
            {
                // Sleeps 100 ms between drains. An interrupt only shortens the sleep and does not
                // stop the thread.
                Thread.sleep(LINE_STATE_PROCESS_INTERVAL);
            }
            catch (Exception sleepExcept) {}

            // Process packet from CCM
            processReceivedPkts();
        }
    }

    public void addPktToReceiveList(DatagramPacket pkt )
    {
        byte[] data = pkt.getData();

        // Copies the whole backing array from index 0, so the queued bytes stay fixed if the
        // packet's buffer is written again. Parsing depends on fixed offsets from index 0.
        byte[] copy = new byte[data.length];
        System.arraycopy(data, 0, copy, 0, data.length);

        // recvPkts is static and shared with the processing thread, so every access locks it.
        synchronized (recvPkts) { recvPkts.addLast(copy); }
    }

    private void processReceivedPkts()
    {
        byte[] data;

        while (true)
        {
            // The lock is held only to take one packet, so producers are not blocked while a
            // packet is parsed.
            synchronized (recvPkts)
            {
                try
                {
                    data = (byte[])recvPkts.removeFirst();
                }
                catch (NoSuchElementException npkt)
                {
                    // An empty queue ends this drain; run() sleeps and tries again.
                    return;
                }
                catch (Exception e)
                {
                    ACLog.error("Exception in processReceivedPkts: " + e);
                    return;
                }
            } // release lock

            try
            {
                // Any failure is logged per packet, so one malformed packet does not end the
                // thread.
                processPacket(data);
            }
            catch (Exception e) {
                ACLog.error("ACLines unknown exception: " + e);
                ACLog.errorStackTrace( e );
            }
        }
    }

    private void processPacket(byte[] packet)
    {
        int offset;
        String dn;
        // Layout: message type int at 0, state int at 4, DN string from 8.
        int msg = ACByteIntConvert.btoi(packet, 0);

        if (msg == 3)
        {
            int ls = ACByteIntConvert.btoi(packet, 4);

            offset = 8;
            dn = ACByteIntConvert.btostr(packet, offset);

            setLine(dn, ls);
        }
        else if (msg == 1)
        {
            int ls = ACByteIntConvert.btoi(packet, 4);

            offset = 8;
            dn = ACByteIntConvert.btostr(packet, offset);

            // The delay mark is set before the state, so an Add is also reported once the delay
            // times out.
            setLine(dn, ls, true);

            ACLog.debug("DN: " + dn + " Add: Status: " + ACLine.statusStr(ls));
        }
        else if (msg == 2)
        {
            offset = 8;
            dn = ACByteIntConvert.btostr(packet, offset);

            removeLine(dn);

            ACLog.debug("DN: " + dn + " Delete dirn (marking unknown state)");
        }
        else if (msg == 12)
        {
            int numEntries = ACByteIntConvert.btoi(packet, 4);
            ACLog.debug("Existing DNs, Count: " + numEntries);

            offset = 8;

            // Each entry is 24 bytes: state int at +0, DN at +4. The loop stops at the count or
            // when a full entry no longer fits; 80 bytes holds 3 entries (8 + 3*24).
            for (int ix=0; ix < numEntries && offset + 24 <= packet.length; ix++)
            {
                int ls = ACByteIntConvert.btoi(packet, offset);
                dn = ACByteIntConvert.btostr(packet, offset + 4);
                offset += 24;

                // State 100 entries are skipped; setLine would drop them as well.
                if (ls == 100)
                {
                    ACLog.debug("  Deleted DN: ", dn, ". Ignored");
                }
                else
                {
                    setLine(dn, ls);
                    ACLog.debug("  Existing DN: "+dn+" Status: " +
                                                        ACLine.statusStr(ls));
                }
            }
        }
        else if (msg == 9 || msg == 7)
        {
            // Silently ignored
        }
        else if (msg == 10)
        {
            ACLog.debug("LSS Add Device messgae (ignored).");
        }
        else if (msg == 11)
        {
            ACLog.debug("LSS Delete Device messgae (ignored).");
        }
        else
        {
            ACLog.warn("Uknown LSS message: " + msg + " (ignored).");
        }

        // Re-register with CCM if necessary
        if (_sendRegAgain)
        {
            sendRegistration();
            _sendRegAgain = false;
        }
    }

    public void sendRegistration()
    {
        // Send registration to ccm
        byte[] regData = new byte[64];

        ACDatabaseParameters params = ACDatabaseParameters.instance();

        // 64-byte message: type 6 at 0, listen port at 4, address string at 8, password string at
        // 28.
        ACByteIntConvert.itob(6, regData, 0);
        ACByteIntConvert.itob(params.lssListenPort(), regData, 4);
        ACByteIntConvert.strtob("127.0.0.1", regData, 8);
        ACByteIntConvert.strtob(params.lssPassword(), regData, 28);

        try {
                DatagramPacket packet = new DatagramPacket(regData,
                                                            regData.length);

                packet.setPort(params.ccmLineStatePort());
                // The registration always goes to the local host on the configured line state
                // port.
                packet.setAddress(InetAddress.getLocalHost());

                if (ccmSocket != null) {
                      ccmSocket.send(packet);
                }
                else {
                      ACLog.error("Registration not sent: Socket not available.");
                }
        } catch (Exception e) {
                ACLog.error("Exception sending registration: " + e.toString());
        }
    }

    //* ACLineIf: interface

    public static ACLines instance()
    {
        return _instance;
    }

    public Enumeration elements()
    {
        // Returns the DN keys, not the ACServerLine objects.
        return _lineState.keys();
    }

    public void clearEntireTable()
    {
        // Replaces the table without touching _modifiedLines, so, unlike handleCCMDown, no line is
        // reported as unknown.
        _lineState = new Hashtable();
    }

    protected void incrementLinearCounter()
    {
        _linearCounter++;
    }

    protected int getLinearCounterValue()
    {
        return _linearCounter;
    }

    public void handleCCMDown()
    {
        // Copies the keys first because removeLine removes entries from _lineState during the
        // loop.
        ArrayList currentList = new ArrayList(_lineState.keySet());

        for (int ix=0; ix < currentList.size(); ix++)
        {
            String line = (String)currentList.get(ix);

            ACLog.debug("Deleting line state for: " + line);
            removeLine(line);
        }
    }

    /**
     * <code>ACServerLine</code> objects represent directory numbers (lines) in
     * AC which are being monitored or have been monitored. This method
     * searches the list of existing lines and retrieves the
     * <code>ACServerLine</code> corresponding to the specified DN.
     * @param line DN of a line which is being monitored in AC.
     * @return <code>ACServerLine</code> object representing the
     *          specified line if it is found, else <code>null</code>.
     */
    public ACServerLine getLine(String line)
    {
        return (ACServerLine)_lineState.get(line);
    }

    /**
     * This method adds a line to AC's list of monitored lines if it
     * is not already there.
     */
    private void addLine(String line, String ipaddress, int udpPort)
    {
        ACServerLine acLine = getLine(line);

        if (acLine == null)
        {
            acLine = new ACServerLine(line);

            _lineState.put(line, acLine);
        }
    }

    /**
     * This method sets the state of a specific line if it already
     * exists. Otherwise, it adds that line into the list of managed
     * lines in AC.
     */
    private void setLine(String line, int state)
    {
        // State 100 is dropped before any line is created.
        if (state == 100)
        {
            ACLog.debug("Adding deleted line state. Ignored");
            return;
        }

        ACServerLine acLine = (ACServerLine)_lineState.get(line);

        if (acLine == null)
        {
            // New lines start in state 3. Setting a new line to 3 therefore counts as unchanged
            // and is not added to the modified list.
            acLine = new ACServerLine(line);
            _lineState.put(line, acLine);
            ACLog.debug("Line Created=" + line);
        }

        // If the line is already in the required state,
        // we don't update it ...
        //
        if (getState(line) == state)
        {
            ACLog.debug("DN: " + line + " already '" +
                                        ACLine.statusStr(state) +
                                        "'. Ignoring update.");

            // Only the update time is refreshed; an unchanged state is never queued as modified.
            acLine.setLastUpdateTime();
            return;
        }

        ACLog.debug("DN: " + line + " Set: " + ACLine.statusStr(state));

        // ACServerLine.setState also refreshes the update time and may record an idle time.
        acLine.setState(state);

        // Add the line to the pending modified list.
        _modifiedLines.put(line, new Integer(state));
    }

    /**
     * Overloaded version of <code>setLine</code> which also marks the
     * line for delayed processing when requested.
     */
    private void setLine(String line, int state, boolean delayed)
    {
        if (delayed)
        {
            delayListAdd(line);
        }

        setLine(line, state);
    }

    /**
     * This method deletes a line from AC's list of monitored lines.
     * Its modified state is set to <code>unknown</code>.
     */
    private void removeLine(String line)
    {
        // Hashtable rejects null keys, so a null DN is ignored.
        if (line == null)
        {
            return;
        }

        // Set the modified state of this line to unknown ...
        _modifiedLines.put(line, new Integer(3));

        // Remove the line hashtable entry for this line
        // completely.
        _lineState.remove(line);
    }

    /**
     * This method returns the state of a line in the list of
     * AC managed lines.
     */
    public int getState(String line)
    {
        ACServerLine acLine = (ACServerLine)_lineState.get(line);

        // A line that is not present reports 3, the same state a new line starts with.
        if (acLine != null)
            return acLine.getState();
        else
            return 3;
    }

    /**
     * Returns a copy of the modified lines, optionally clearing the list. It also adds lines whose
     * delay mark has timed out and drops those marks. The pass repeats until it completes without
     * a ConcurrentModificationException.
     */
    public Hashtable getAndResetModifiedList(boolean resetList)
    {
        // Retry the copy when the tables change concurrently
        while (true)
        {
            try
            {
                Hashtable retVal;

                synchronized (_modifiedLines)
                {
                    // The copy and the clear happen under one lock, so no update falls between
                    // them.
                    retVal = new Hashtable(_modifiedLines);

                    if (resetList)
                    {
                        // Clear the modified list
                        _modifiedLines.clear();
                    }
                }

                // Handle delayed list.
                ArrayList keys = new ArrayList(_delayedLines.keySet());
                int delayedCount = 0;

                for (int ix=0; ix < keys.size(); ix++)
                {
                    String dn = (String)keys.get(ix);

                    if (isMarkedDelayed(dn))
                    {
                        if (isDelayedTimeout(dn))
                        {
                            ACServerLine acLine = (ACServerLine)_lineState.get(dn);

                            delayedCount++;

                            if (acLine != null && !retVal.containsKey(dn))
                            {
                                retVal.put(dn, new Integer(acLine.getState()));
                            }

                            // The mark is removed once timed out, even if the line no longer
                            // exists.
                            delayListRemove(dn);
                        }
                    }
                }

                if (delayedCount != 0)
                {
                    ACLog.debug("Added " + delayedCount + " delayed phones to modified list.");
                }

                return retVal;
            }
            catch (ConcurrentModificationException e)
            {
                ACLog.debug("ConcurrentModificationException: Retrying..");
            }
        }
    }

    private boolean isMarkedDelayed(String dn)
    {
        Object retVal = _delayedLines.get(dn);

        if (retVal != null)
        {
            return true;
        }

        return false;
    }

    private void delayListAdd(String dn)
    {
        _delayedLines.put(dn, new Long(getLinearCounterValue()));
    }

    private void delayListRemove(String dn)
    {
        _delayedLines.remove(dn);
    }

    private boolean isDelayedTimeout(String dn)
    {
        Long value = (Long)_delayedLines.get(dn);

        if (value != null)
        {
            long timeOut = value.longValue();

            // Age in counter steps. Marked at 10 with the counter now at 34 gives 24, which
            // reaches DELAY_TIMEOUT. The counter moves only through incrementLinearCounter.
            int retVal = getLinearCounterValue() - (int)timeOut;

            if (retVal >= DELAY_TIMEOUT)
            {
                return true;
            }

            return false;
        }

        // A DN without a mark counts as timed out.
        return true;
    }

    public void setSendRegAgain(boolean value)
    {
        _sendRegAgain = value;
    }

    /**
     * Instance to support ACLineIf. Only one instance of the ACLines
     * exists in the system
     */
    private static final ACLines _instance = new ACLines();


    /**
     * This contains the states of all the lines which are "monitored"
     * by AC.
     */
    private Hashtable _lineState = new Hashtable();

    /**
     * This table contains the lines which are deemed to have changed
     * states.
     */
    private Hashtable _modifiedLines = new Hashtable();

    /**
     * This table contains the lines whose updation has been delayed.
     */
    private Hashtable _delayedLines = new Hashtable();

    /**
     * Number of linear counter steps after which a delayed line is
     * added to the modified list.
     */
    private static int DELAY_TIMEOUT = 24;

    /**
     * Number of MS to sleep between processing the receive packets
     */
    private static int LINE_STATE_PROCESS_INTERVAL = 100;

    /**
     * List of received packets to be processed
     */
    private static LinkedList recvPkts = new LinkedList();
    private volatile boolean _abort = false;

    /*
     * Datagram socket for sending the registration to CCM
     */
    DatagramSocket ccmSocket;

    // Whether the registration message has to be sent again
    private boolean _sendRegAgain = false;

    /**
     * Counter used to time out the delayed lines.
     */
    private int _linearCounter = 0;
}
