/*
 * Tracks two subscription sets, speed dial and directory, each mapping a line to one callback,
 * plus _lineState, which maps each subscribed line to an ACClientLine holding its state and
 * callbacks. Run as a thread, it wakes every 200 ms, decodes packets queued by
 * ACLineStateListener, and passes each (state, line) entry to processCB, which stores the state
 * and notifies callbacks. It then sends the combined line list to the server, together with the
 * listener's address and port, but only when a subscription changed or a resend was requested.
 * subMutex guards the subscription tables and change flags, and recvPkts is locked on itself.
 */
package com.cisco.ac.client.LSS;

import com.cisco.ac.client.ACClientCommunication;
import com.cisco.ac.common.linestate.ACLine;
import com.cisco.ac.common.linestate.ACLineIf;
import com.cisco.ac.common.linestate.ACLineStateCallBack;
import com.cisco.ac.util.ACByteIntConvert;
import com.cisco.ac.util.ACLog;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/** ACLines represent the entire set of lines subscribed to the
	line state server.
	The list of lines is maintained by this class for manipulation
	and keeping references to callbacks.
*/
public class ACLines extends Thread implements ACLineIf {

	/** Return ACLines singleton
	*/
	public static ACLines instance() {
		return _instance;
	}

    /**
    * Returns an enumeration of the (String) line keys of the lines table
    */
	public Enumeration elements() {
		return _lineState.keys();
	}

	/**
	 * Pushes the state value 3 to every subscribed line, the same value getState returns for a
	 * line with no entry. The subscriptions themselves are kept. A line in both lists is notified
	 * twice. Callbacks run outside subMutex.
	 */
	public void clearAllClientSubscriptions() {
		ArrayList dnList = new ArrayList();
		synchronized (subMutex) {
			if (_linesSpeedDial.size() > 0) {
                ACLog.debug("ACLines: SpeedDial line(s) cleared. ", 
					"numEntries: " + _linesSpeedDial.size());

				dnList.addAll(_linesSpeedDial.keySet());
			}

			if (_linesDirectory.size() > 0) {
                ACLog.debug("ACLines: Directory line(s) cleared. ", 
					"numEntries: " + _linesDirectory.size());

				dnList.addAll(_linesDirectory.keySet());
			}
		}

		for (int ix = 0; ix < dnList.size(); ix++) {
            String ln = (String)dnList.get(ix);
			processCB(ln, 3);
		}
	}
	
	private void processPacket(byte[] packet) {
		// Process individual line state entries in the packet
		if (packet == null || packet.length < 4) {
			return;
		}
		// The layout is a 4-byte entry count followed by 24-byte entries, each a 4-byte state and
		// then the line text at offset+4. For a 100-byte packet, maxEntries is (100-4)/24 = 4, so
		// a count of 5 is rejected before any entry is read.
		int numEntries = ACByteIntConvert.btoi(packet, 0);
		int maxEntries = (packet.length - 4) / 24;
		if (numEntries < 0 || numEntries > maxEntries) {
			ACLog.warn("Discarding packet with invalid numEntries: " + numEntries);
			return;
		}
        ACLog.debug("Processing queued packet. numEntries: " + numEntries);

		int ls;
		String dn;
		int offset = 4;
		for (int ix = 0; ix < numEntries; ix++) {
			ls = ACByteIntConvert.btoi(packet, offset);
			dn = ACByteIntConvert.btostr(packet, (offset + 4));
			offset += 24;
            ACLog.debug("  DN: " + dn + " Status: " + ACLine.statusStr(ls));
			processCB(dn, ls);
		}
    }

    /** I place the packet into a thread safe linked list.
    * Later they are pulled off and processed
    */
    public void addPktToReceiveList(DatagramPacket pkt) {
        // Always make a copy
        byte[] data = pkt.getData();
        // Copies the whole buffer (2048 bytes from the listener) rather than just the received
        // length, because the listener reuses the array for the next receive.
        byte[] copy = new byte[data.length];
        System.arraycopy(data, 0, copy, 0, data.length);

        synchronized (recvPkts) {
            recvPkts.addLast(copy);
        }

		byte[] packet = pkt.getData();
		int numEntries = ACByteIntConvert.btoi(packet, 0);
		InetAddress iaddr = pkt.getAddress();
		ACLog.debug("Packet queued. Received from: ", iaddr.getHostAddress(),
			", numEntries: " + numEntries + ", pktLength: " + pkt.getLength());
    }

    private void processReceivedPkts() {
        while (true) {
            byte[] data = null;
            // lock and get the first packet
            synchronized(recvPkts) {
				try {
            		// An empty list throws NoSuchElementException, which ends the drain. The lock
            		// is held only while removing, so the listener can keep queueing while
            		// callbacks run.
            		data = (byte[])recvPkts.removeFirst();
				} catch (NoSuchElementException npkt) {
					return;
                } catch (Exception e) {
					ACLog.error("Exception in processReceivedPkts: " + e);
					return;
				}
            }

            processPacket(data);
        }
    }


	public void run() {
		_abort = false;
		while (!_abort) {
			try {
                // Incoming states and subscription changes are therefore handled up to 200 ms
                // late.
                Thread.sleep(SUBSCRIPTION_SEND_INTERVAL);
            } catch (Exception e) {}

            processReceivedPkts();

			sendEntireSubscription();
		}
	}

	public void abort() {
		_abort = true;
	}

	/** Replaces the entire speed dial subscription with the given lines
	 */
	public void setSpeedDialLine(ArrayList lines, ACLineStateCallBack cb) {
		// Delete the current subscription
		synchronized (subMutex) {
			// Each old callback is unregistered before the new lines are registered, so a line
			// kept across calls whose count drops to 0 gets a fresh ACClientLine. A null cb makes
			// Hashtable.put throw.
			Enumeration enum1 = _linesSpeedDial.keys();
			while (enum1.hasMoreElements()) {
				String prevLine = (String)enum1.nextElement();
				ACLineStateCallBack prevCB 
					= (ACLineStateCallBack)_linesSpeedDial.get(prevLine);
				unregisterCB(prevLine, prevCB);
			}
			Hashtable lns = new Hashtable();

			String line;
			for (int ix = 0; ix < lines.size(); ix++) {
				line = (String)lines.get(ix);
				lns.put(line, cb);

				registerCB(line, cb);
			}

			_linesSpeedDial = lns;
			speeddialModified = true;
		}
	}

	public void setDirectoryLine(ArrayList lines, ACLineStateCallBack cb) {
		// Delete the current subscription
		synchronized (subMutex) {
			// Same replace sequence as setSpeedDialLine, applied to the directory set.
			Enumeration enum1 = _linesDirectory.keys();
			while (enum1.hasMoreElements()) {
				String prevLine = (String)enum1.nextElement();
				ACLineStateCallBack prevCB 
					= (ACLineStateCallBack)_linesDirectory.get(prevLine);

				unregisterCB(prevLine, prevCB);
			}
			Hashtable lns = new Hashtable();

			String line;
			for (int ix = 0; ix < lines.size(); ix++) {
				line = (String)lines.get(ix);
				lns.put(line, cb);

				registerCB(line, cb);
			}

			_linesDirectory = lns;
			directoryModified = true;
		}
	}


	protected void setLine(String line, int state) {
		if (line == null) {
			return;
		}	
		ACClientLine acLine = (ACClientLine)_lineState.get(line);
        if (acLine != null) {
            acLine.setState(state);
        }
	}

	/**
	 * ACClientLine keys its callbacks by the callback itself, so registering the same callback
	 * twice for a line leaves one entry. The same holds when one callback covers the line in both
	 * sets, so unregistering it from either set removes it for both.
	 */
	private void registerCB(String line, ACLineStateCallBack cb) {
        ACClientLine acLine = (ACClientLine)_lineState.get(line);
		if (acLine == null) {
			acLine = new ACClientLine(line);
			acLine.registerCB(cb);
			_lineState.put(line, acLine);
			return;
		}
		acLine.registerCB(cb);	
	}

	private void unregisterCB(String line, ACLineStateCallBack cb) {
		ACClientLine acLine = (ACClientLine)_lineState.get(line);
		if (acLine == null) {
			ACLog.warn("No ACClientLine found for: " + line);
			return;
		}	
		acLine.unregisterCB(cb);	
		if (acLine.getCBCount() == 0) {
			_lineState.remove(line);
		}
	}

	protected void processCB(String line, int state) {
		// Look for the state listener for that line
		ACClientLine acLine = (ACClientLine)_lineState.get(line);
		if (acLine == null) {
			ACLog.debug("No listener found for: " + line);
		} else {
			// store the state
			acLine.setState(state);
			if (acLine.getCBCount() == 0) {
				_lineState.remove(line);
			} else {
				Enumeration CBs = acLine.getCBList();

				while (CBs.hasMoreElements()) {
					ACLineStateCallBack cls = (ACLineStateCallBack)
							CBs.nextElement();
					
					cls.lineStateCN(acLine);
				}
			}
		}
	}

	/**
	 * Returns 3 for a line with no entry. isUnknown likewise returns true, and the other
	 * predicates return false.
	 */
	public int getState(String line) {
		ACClientLine acLine = (ACClientLine)_lineState.get(line);
		if (acLine != null) {
			return acLine.getState();
		}
		return 3;
	}

	public boolean isIdle(String line) {
		ACClientLine acLine = (ACClientLine)_lineState.get(line);
		if (acLine == null) {
			return false;
		}
		return acLine.isIdle();
	}

	public boolean isActive(String line) {
		ACClientLine acLine = (ACClientLine)_lineState.get(line);
		if (acLine == null) {
			return false;
		}
		return acLine.isActive();
	}

	public boolean isRinging(String line) {
		ACClientLine acLine = (ACClientLine)_lineState.get(line);
		if (acLine == null) {
			return false;
		}
		return acLine.isRinging();
	}

	public boolean isUnknown(String line) {
		ACClientLine acLine = (ACClientLine)_lineState.get(line);
		if (acLine == null) {
			return true;
		}
		return acLine.isUnknown();
	}

	public void resendEntireSubscription() {
        ACLog.debug("ACLines: resendEntireSubscription().");

		forceModified = true;
	}

	public void sendEntireSubscription() {
		// The flags are read without the lock. They are cleared under subMutex together with the
		// copy of the list, so a change made after the copy sets a flag again and goes out on the
		// next cycle.
		if (!forceModified && !directoryModified && !speeddialModified) {
			return;
		}

		try {
			ACLineStateListener lsn = ACLineStateListener.instance();
			// These come from the listener's bound socket, so the server is told to send updates
			// to that endpoint.
			int uPort = lsn.getUDPPort();
			InetAddress iaddr = lsn.getLocalHost();

			ArrayList dnList = new ArrayList();
			synchronized (subMutex) {
				if (_linesSpeedDial.size() > 0) {
                	ACLog.debug("ACLines: SpeedDial line(s) changed. ", 
						"numEntries: " + _linesSpeedDial.size());

					dnList.addAll(_linesSpeedDial.keySet());
				}

				if (_linesDirectory.size() > 0) {
                	ACLog.debug("ACLines: Directory line(s) changed. ", 
						"numEntries: " + _linesDirectory.size());

					dnList.addAll(_linesDirectory.keySet());
				}
				speeddialModified = false;
				directoryModified = false;
				forceModified = false;
			}


        	ACClientCommunication remoteServer = ACClientCommunication.instance();
            remoteServer.subscribeLineState(iaddr, uPort, dnList);

 			ACLog.debug("Sending subscription form IPAddress: ",
				iaddr.getHostAddress(), ", uPort: " + uPort,
				", numEntries: " + dnList.size());
      	} catch (Exception e) {
			// The flags have already been cleared, so a failed send is repeated only after another
			// change or a resendEntireSubscription call.
			ACLog.warn("Exception sending subscription: " + e);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		Enumeration lines = elements();

		while (lines.hasMoreElements()) {
			String dn = (String)lines.nextElement();
			ACClientLine acLine = (ACClientLine)_lineState.get(dn);
			if (acLine != null) {
				String status = acLine.statusStr();
				sb.append("  " + dn + ": " + status + "\n");
			}
		}
		return sb.toString();
	}

	private static final ACLines _instance = new ACLines();
	/**
	 * Maps each line to its ACClientLine. An entry is removed when its callback count reaches 0.
	 */
	private Hashtable _lineState = new Hashtable();
	private Hashtable _linesSpeedDial = new Hashtable();
	private Hashtable _linesDirectory = new Hashtable();
	private boolean speeddialModified = false;
	private boolean directoryModified = false;
	private boolean forceModified = false;
	private boolean _abort = false;
	Object subMutex = new Object();

	private static final int SUBSCRIPTION_SEND_INTERVAL = 200;

    /**
     * Holds copies of received packets as byte arrays until the ACLines thread drains them. It is
     * static and shared by the whole process.
     */
    private static LinkedList recvPkts = new LinkedList();
}
