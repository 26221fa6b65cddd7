/*
 * Runs as a thread that receives line-state datagrams and hands each one to the ACLines queue.
 * Before listening it works out an address and port from the "address:port" setting, falling back
 * to the local host address and a system-chosen port when either is missing or fails. getUDPPort
 * and getLocalHost report the endpoint that was finally bound, so they are meaningful only after
 * run has bound the socket. abort stops the receive loop by setting a flag and closing the socket,
 * then waits for run to finish.
 */
package com.cisco.ac.client.LSS;

import com.cisco.ac.client.ACGlobalSettings;
import com.cisco.ac.common.linestate.ACLineIf;
import com.cisco.ac.util.ACLog;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.StringTokenizer;

/** Listens for AC Line State messages from the server and forwards them
 *   to ACLines for processing
 */
public class ACLineStateListener extends Thread implements ACLineIf {
	volatile DatagramSocket ds;

	public void run() {
		byte datap[] = new byte[2048];

		// Stays 0 when the setting has no port or the port does not parse, which later means "let
		// the system pick".
		_uPort = 0;
		String localIPAddr = null;

		String localIPAddrPort = ACGlobalSettings.instance().localHostIPAddress();

		if (localIPAddrPort != null) {
			StringTokenizer st = new StringTokenizer(localIPAddrPort, ":");
			try {
				localIPAddr = st.nextToken();
			} catch (Exception e) {
			}
			try {
				String port = st.nextToken();
				_uPort = Integer.parseInt(port);
			} catch (Exception e) {
			}
		}

		if (localIPAddr == null || localIPAddr.equals("")) {
			try {
				_iAddr = InetAddress.getLocalHost();
				ACLog.debug("Using default localhost IP address for Line State Listener");
			} catch (Exception e) {
				ACLog.error("InetAddress.getLocalHost() failed: " + e);
				ACLog.error("Line State Listener Aborted...");
				return;
			}
		} else {
			// Use configured Line State address
			try {
				_iAddr = InetAddress.getByName(localIPAddr);
			} catch (Exception e) {
				ACLog.error("Line State InetAddress.getByName() " +
					"for " + localIPAddr + " failed: " + e);
				ACLog.error("Using default localhost IP address");
				try {
					_iAddr = InetAddress.getLocalHost();
				} catch (Exception e1) {
					ACLog.error("InetAddress.getLocalHost() failed: " + e1);
					ACLog.error("Line State Listener Aborted...");
					return;
				}
			}
		}

		try {
			// A probe socket on an ephemeral port supplies a concrete port number when none was
			// configured. It is closed at once so that the real bind below can use that number on
			// the chosen address.
			ds = new DatagramSocket();
			// if uPort is 0 (system to pick),
			if (_uPort == 0) {
				// get the assigned port
				_uPort = ds.getLocalPort();
			}
			// just close this socket for the test
			ds.close();
		} catch (SocketException e) {
			ACLog.warn("Line State port creation failed: " +
				_uPort + ": " + e);
		}

		DatagramPacket dp = new DatagramPacket(datap, datap.length);
		try {
			// If this bind fails, the code falls back to any free port on the default interface
			// and resets _iAddr, so the getters still describe the socket actually in use.
			ds = new DatagramSocket(_uPort, _iAddr);
		} catch (SocketException e) {
			ACLog.warn("Line state socket creation failed on " + 
				_iAddr + ":" + _uPort + ": " + e);
			ACLog.warn("Attempting to bind to default interface");
			try {
				_iAddr = InetAddress.getLocalHost();
				ds = new DatagramSocket();
				_uPort = ds.getLocalPort();
			} catch (Exception e1) {
				ACLog.error("Line state socket creation failed on " +
					"default interface: " + e1);
				ACLog.error("Line State Listener Aborted...");
				return;
			}
		}

		ACLog.debug("LineState Listener initialized: " +
			_iAddr + ":" + _uPort);

		while (!_abort) {
			try {
				dp.setData(datap);
				// receive shrinks the packet length to the size of the last datagram, so the full
				// buffer length must be restored each time or later, larger datagrams would be cut
				// short.
				dp.setLength(datap.length);
				ds.receive(dp);
			} catch (InterruptedIOException ioe) {
				continue;
			} catch (Exception e) {
				// The close in abort makes receive throw, and control returns to the _abort check.
				continue;
			}

            // The same datap buffer is reused for every receive, so the queue stores a copy before
            // the next datagram overwrites it.
            ACLines.instance().addPktToReceiveList(dp);
		}
		// Setting this to null tells abort that the loop has exited.
		ds = null;
	}

	private String statusMsg(int ls) {
		if (ls == 0) {
			return "Idle";
		} else if (ls == 1) {
			return "Active";
		} else if (ls == 2) {
			return "Ringing";
		} else {
			return "Unknown";
		}
	}

	/**
	 * Waits at most 30 × 100 ms, about 3 seconds, for run to clear ds.
	 */
	public void abort() {
		_abort = true;
		try {
			ds.close();
		} catch (Exception e) {
		}
		int maxCount = 30;
		while (ds != null && maxCount-- > 0) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}

	public static ACLineStateListener instance() {
		return _instance;
	}

	public int getUDPPort() {
		return _uPort;
	}

	public InetAddress getLocalHost() {
		return _iAddr;
	}

	/**
	 * The single shared instance is created when the class loads; the receive loop runs only after
	 * the thread is started.
	 */
	private static final ACLineStateListener _instance
		= new ACLineStateListener();

	private int _uPort;
	private InetAddress _iAddr;
	private volatile boolean _abort = false;
}
