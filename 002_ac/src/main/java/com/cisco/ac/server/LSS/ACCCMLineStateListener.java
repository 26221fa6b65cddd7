package com.cisco.ac.server.LSS;

import com.cisco.ac.common.linestate.ACLineIf;
import com.cisco.ac.server.ACServerLinkState;
import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.util.ACByteIntConvert;
import com.cisco.ac.util.ACLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * This object listens for all updates to line state of a specific call manager.
 */
public class ACCCMLineStateListener extends Thread implements ACLineIf {

	/**
	 * Opens the listen socket on the port read from the db, tells ACLines to
	 * start and register, then receives line state packets until aborted.
	 */
	public void run() {
		// The buffer is sized at 1024 bytes, so a longer line state packet is cut to that size by
		// receive.
		DatagramPacket dp;
		byte[] datap = new byte[1024];
		int udpPort = ACDatabaseParameters.instance().lssListenPort();
		dp = new DatagramPacket(datap, datap.length);
		// Create the socket to listen on
		try {
			ccmSocket = new DatagramSocket(udpPort);
		} catch (SocketException se) {
			ACLog.error("LSS listen socket creation: " + se);
			// If the port cannot be bound, the thread ends here without starting ACLines or
			// sending a registration.
			return;
		}
		ACLines.instance().start();
		ACLines.instance().sendRegistration();
		resetLastCommunication();
		ACLog.debug("LineState Listener initialized:");
		while (!_abort) {
			try {
				// The port is read from the db again on every pass. When it changes, a new
				// socket is opened and the old one is closed, then registration is sent again.
				// If the new port cannot be bound, the old socket is kept and the bind is retried.
				if (udpPort != ACDatabaseParameters.instance().lssListenPort()) {
					int newPort = ACDatabaseParameters.instance().lssListenPort();
					DatagramSocket newSocket = null;
					try {
						// Create the socket to listen on
						newSocket = new DatagramSocket(newPort);
					} catch (SocketException se) {
						ACLog.error("LSS listen socket creation: " + se);
					}
					if (newSocket != null) {
						ccmSocket.close();
						udpPort = newPort;
						ccmSocket = newSocket;
						ccmSocket.setSoTimeout(LSS_TIMEOUT);
						ACLines.instance().sendRegistration();
					}
				}
				// The packet and buffer are reused on every pass. Receive shrinks the packet
				// length to the last datagram, so the full capacity is restored here.
				dp.setData(datap);
				dp.setLength(datap.length);
				ccmSocket.setSoTimeout(LSS_TIMEOUT);
				ccmSocket.receive(dp);
			} catch (IOException ioe) {
				// A 500 ms receive timeout also lands here. Three misses in a row, about 1.5 s
				// with no packet, mark the call manager down. A shorter silence only sends a ping.
				_tmOutCount++;
				if (isCCMTimeout()) {
					ACLines.instance().setSendRegAgain(true);
					ACServerLinkState.instance().setLineState(false);
					ACLog.debug("LSS CM Timeout. Clearing known line states.");
					ACLines.instance().handleCCMDown();
					// The counter is cleared so the down handling runs again only after three more
					// misses.
					resetLastCommunication();
				} else {
                	sendPingToCCM();
				}
				continue;
			} catch (Exception e) {
				ACLog.error("ACCCMLineStateListener unknown exception: " + e);
				ACLog.errorStackTrace(e);
				try {
					Thread.sleep(1000);
				} catch (Exception xxx) {
				}
				continue;
			}
			ACLines.instance().addPktToReceiveList(dp);
			resetLastCommunication();
			ACServerLinkState.instance().setLineState(true);
		}
		ccmSocket.close();
	}

	private void resetLastCommunication() {
		_tmOutCount = 0;
	}

	private boolean isCCMTimeout() {
		return (_tmOutCount >= 3) ? true : false;
	}

	/**
	 * Stops this thread.
	 */
	public void abort() {
		_abort = true;
	}

	/**
	 * Sends a ping to the CCM (length 8, sequence number 0).
	 * This doesn't re-register the line state service.
	 */
	private void sendPingToCCM()
	{
		// Ping layout: bytes 0-3 hold the length 8, and bytes 4-7 hold the sequence number 0.
		byte[] pingData = new byte[8];
		ACDatabaseParameters params= ACDatabaseParameters.instance();
		
		ACByteIntConvert.itob(8, pingData, 0);
		ACByteIntConvert.itob(0, pingData,4); //Sequence number=0

		try {
			DatagramPacket packet = new DatagramPacket(pingData, pingData.length);
			packet.setPort(params.ccmLineStatePort());
			// The ping goes from the listen socket to the local host on the ccmLineStatePort.
			packet.setAddress(InetAddress.getLocalHost());
			if (ccmSocket != null) {
				ccmSocket.send(packet);
			} else {
				ACLog.error("LSS ping not sent: Socket not available.");
			}
		} catch (Exception e) {
			ACLog.error("Exception sending LSS ping: " + e.toString());
		}
	}

	/**
	 * Singleton instance returned by this method.
	 * 
	 * @return ACCCMLineStateListener object.
	 */
	public static ACCCMLineStateListener instance() {
		return _instance;
	}

	private static final ACCCMLineStateListener _instance = new ACCCMLineStateListener();

	private volatile boolean _abort = false;
	private static final int LSS_TIMEOUT = 500;
	private long _tmOutCount;
	DatagramSocket ccmSocket;

}
