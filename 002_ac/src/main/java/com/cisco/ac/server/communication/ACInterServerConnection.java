/*
 * Keeps one link to a peer server by scanning RMI registry ports on the peer host and looking up a
 * remote interface there. init starts a background thread that runs initConnection, which calls
 * initServerConnection with growing pauses until it gets an interface or dispose is called, then
 * marks the link in service. Each port probe runs in a CheckRemoteURL thread. The probe is first
 * claimed in the static rmiConnections table, so scans from different connections never probe one
 * URL at the same time. resetConnection marks the link out of service and starts a new connect
 * unless one is already running.
 */
package com.cisco.ac.server.communication;

import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;

import java.net.Socket;
import java.rmi.Naming;
import java.util.Hashtable;

public class ACInterServerConnection {
	
	String _cm;
	String _server;
	ACInterServerInterface _serverInterface = null;
	/**
	 * When true, inservice and outservice report to the ACInterServerConnections singleton; the
	 * two-argument constructor leaves it true.
	 */
	boolean _informServer = true;
	boolean _inservice = false;
	volatile boolean _dispose = false;
	/**
	 * Set by init and cleared only after a connect succeeds, so resetConnection does not start a
	 * second connect thread while one is still running.
	 */
	boolean initializing = false;
	boolean _resetConnection = false;
	boolean _cmGroupChange = false;
	boolean _pilotPointChange = false;
	
	/**
	 * Shared by all instances: maps a URL to the CheckRemoteURL thread still probing it.
	 */
	static Hashtable rmiConnections = new Hashtable();
	
	public ACInterServerConnection(String cm, String server, boolean informServer) {
		this(cm, server);
		_informServer = informServer;
	}

	public ACInterServerConnection(String cm, String server) {
		_cm = cm;
		_server = server;
	}

	public String getCM() {
		return _cm;
	}

	public String getServer() {
		return _server;
	}

	public ACInterServerInterface getServerInterface() {
		return _serverInterface;
	}
	
	public boolean getStatus() {
		return _inservice;
	}
	
	public void setCMGroupChange(boolean flag) {
		_cmGroupChange = flag;
	}
	
	public boolean getCMGroupChange() {
		return _cmGroupChange;
	}
	
	public void setPilotPointChange(boolean flag) {
		_pilotPointChange = flag;
	}
	
	public boolean getPilotPointChange() {
		return _pilotPointChange;
	}

	public void inservice() {
		ACLog.info("ACInterServerConnection: in service: CM: ", _cm);
		_inservice = true;
		if (_informServer)
			ACInterServerConnections.instance().connInservice(this);
	}

	public void outservice() {
		ACLog.info("ACInterServerConnection: out service: CM: ", _cm);
		_inservice = false;
		if (_informServer)
			ACInterServerConnections.instance().connOutservice(this);
	}
	
	public void init() {
		ACLog.info("ACInterServerConnection: init: CM: ", _cm);

		initializing = true;
		
		new Thread(new Runnable() {
			public void run() {
				initConnection();
			}
		}).start();
	}
	
	public void initConnection() {
		if (_server == null) 
			return;

		// After a reset, the first attempt waits 10 seconds.
		if (_resetConnection) {
			_resetConnection = false;
			try {
				Thread.sleep(10000);
			} catch (Exception e) {
				ACLog.info("ACInterServerConnection.initconnection: ", e.toString());
			}
		}

		// Pause after each failed attempt: 10, 20, 30, 40 and 50 seconds, then 60 seconds for
		// every later attempt.
		int sleeptime = 10 * 1000;

		while (!_dispose) {
			try {
				_serverInterface = initServerConnection();
				initializing = false;
				inservice();
				return;
			} catch(ACException e) {
				ACLog.info("ACInterServerConnection.initconnection: ", e.toString());
				try {
					Thread.sleep(sleeptime);
				} catch (Exception ex) {
					ACLog.info("ACInterServerConnection.initconnection: ", ex.toString());
				}
				sleeptime += 10*1000;
				if (sleeptime > 60 * 1000) 
					sleeptime = 60*1000;
				
				try {
					System.gc();
				} catch (Exception e1) {
					ACLog.info("ACInterserverConnection GC failure: " + e1);
				}
			}
		}
		return;
	}
	
	/**
	 * Tries 30 ports, starting at 1101 and wrapping from 1128 to 1099, so each of 1099 to 1128 is
	 * tried once (1100 is last). Each port gets up to 10 checks 200 ms apart, about 2 seconds; a
	 * lookup that finishes with no interface moves on at once. Throws ACException if no port
	 * yields an interface or the link is disposed.
	 */
	public ACInterServerInterface initServerConnection() throws ACException {
		int portCount = 1;
		int retry;
		int port = 1101;
		
		while (portCount <= 30 ) {
			String remoteObjectURL = "//" +_server + ":" + port + "/" + ACServerCommunication.INTER_SERVER_REMOTE_NAME;
			if (_dispose) {
				throw new ACException ("Connection " + _server + " is disposed");
			}
			
			CheckRemoteURL rmiURL = new CheckRemoteURL(remoteObjectURL, _server, port);
			boolean claimed = false;
			// Registered before the lookup thread starts, so concurrent scans skip this URL at once.
			synchronized (rmiConnections) {
				if (!rmiConnections.containsKey(remoteObjectURL)) {
					rmiConnections.put(remoteObjectURL, rmiURL);
					claimed = true;
				}
			}
			// A URL already held by another scan is skipped without waiting.
			if (claimed) {
				rmiURL.start();
		
				for (retry = 0; retry++ < 10; ) {
					try { Thread.sleep(200); } catch(Exception e) {}
					if (rmiURL.isDoneLookup()) {
						if (rmiURL.getInterface() != null) {
							ACLog.info("ACInterServerConnection RMI bind to URL: ", remoteObjectURL, ": Successfull");
							return rmiURL.getInterface();
						} else {
							break;
						}
					}
				}
			}
			portCount++;
			port++;
			if (port >= 1129)
				port = 1099;
		}
		throw new ACException("Cannot locate the server at " + _server);
	}
	
	public void dispose() {
		_dispose = true;
	}

	public void resetConnection() {
		ACLog.info("ACInterServerConnection: resetconnection: CM: ", _cm);

		// Read by initConnection to add the 10-second pause before reconnecting.
		_resetConnection = true;
		outservice(); // Tell server that this connection is out of service
		if (!initializing)
			init();	
	}

	public class CheckRemoteURL extends Thread {
		String _url;
		String _server;
		int _port;
		
		volatile ACInterServerInterface _retVal = null;
		volatile boolean _doneLookup = false;
		
		public CheckRemoteURL(String url, String server, int port) {
			_url = url;
			_server = server;
			_port = port;
		}
		
		public ACInterServerInterface getInterface() {
			return _retVal;
		}
		
		public String getURL() {
			return _url;
		}
		
		public boolean isDoneLookup() {
			return _doneLookup;
		}
		
		/**
		 * A plain TCP socket is opened and closed first, so an unreachable port fails before the
		 * RMI lookup; any failure leaves the interface null. The URL is removed from the shared
		 * table only when the thread ends, so other scans skip it while a slow lookup is still
		 * running, even after the caller has stopped waiting.
		 */
		public void run() {
			
			try {
				// first make sure we have connection
				Socket sock = new Socket(_server, _port);
				sock.close();
			
				_retVal = (ACInterServerInterface) Naming.lookup(_url);
			} catch (Exception ex) {
			}
			_doneLookup = true;
			rmiConnections.remove(_url);
		}
	}
	
	
}
