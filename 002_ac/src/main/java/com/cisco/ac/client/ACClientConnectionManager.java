/*
 * Connects to the first reachable server in a list on a background thread, retrying the whole list
 * every ten seconds until one connection succeeds or dispose is called. init starts a thread that
 * first waits the static sleepTime, then runs initConnection, which tries each server in order.
 * The first ACClientConnection whose init does not throw goes to inservice, which makes it active
 * and notifies ACClientCommunication unless the manager was disposed. getActiveConnection and
 * getActiveServer return null until then.
 */
package com.cisco.ac.client;

import com.cisco.ac.common.communication.ACServerClientInterface;
import com.cisco.ac.util.ACLog;

public class ACClientConnectionManager {
	public ACClientConnectionManager(String[] servers) {
		_servers = servers;
	}
	
	public void init() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// sleepTime is static and shared by every manager, and zero skips the wait; a
					// failed or interrupted sleep is ignored and the connection attempt still
					// runs.
					if (sleepTime != 0) {
						Thread.sleep(sleepTime);
					}
				}
				catch (Exception e) {
				}
				
				initConnection();
			}
		});
		thread.start();
	}
	
	private void initConnection() {
		if (_servers == null || _servers.length == 0) {
			ACLog.info("No servers to connect");
			return;
		}
		
		while (true) {
			for (int i = 0; i < _servers.length; i++) {
				// Checked before each server, so dispose stops the loop at the next attempt rather
				// than in the middle of one.
				if (_dispose) {
					return;
				}
				
				try {
					ACClientConnection conn = new ACClientConnection(_servers[i]);
					conn.init();
					inservice(conn);
					// The first success ends the loop, so later servers in the list are not tried.
					return;
				}
				catch (Exception ex) {
					ACLog.info("ClientCommunication.init: " + ex);
				}
			}
			
			try {
				// Reached only after every server in the list has failed, so each round starts
				// again from the first server.
				Thread.sleep(10 * 1000); // 10s
			}
			catch (Exception ex) {
				ACLog.info("ClientCommunication.init: " + ex);
			}
		}
	}
	
	public ACServerClientInterface getActiveConnection() {
		if (_active == null) {
			return null;
		}
		
		ACLog.info("Inside ACClientConnectionManager: getActiveConnection");
		
		ACServerClientInterface ActConnection = _active.getClientInterface();
		
		ACLog.info("end of ACClientConnectionManager: getActiveConnection");
		
		return ActConnection;
	}
	
	public String getActiveServer() {
		if (_active == null) {
			return null;
		}
		
		return _active.getServer();
	}
	
	public static void setSleepTime(int time) {
		sleepTime = time;
	}
	
	public static void incrSleepTime(int time) {
		// Calls add up, for example 1000 then 500 gives a 1500 ms delay for any init thread that
		// reads it afterwards.
		sleepTime += time;
	}
	
	public synchronized void dispose() {
		_dispose = true;
	}

	private synchronized void inservice(ACClientConnection conn) {
		// dispose is synchronized with this method, so a connection that finishes after dispose is
		// not made active.
		if (_dispose) {
			return;
		}
		
		_active = conn;
		ACClientCommunication.instance().inservice();
	}
	
	private ACClientConnection _active = null;
	private String[] _servers = null;
	private volatile boolean _dispose = false;
	private static int sleepTime = 0;
}
