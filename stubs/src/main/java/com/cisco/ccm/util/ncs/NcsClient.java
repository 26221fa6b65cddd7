/* Stand-in for the database change-notification client of this name (stubs/, see README). It
 * subscribes at the stand-in call-control host (standin.host.CallControlHost, at standin.host and
 * standin.port whatever host name it is given) and hands each change message (the XML that
 * JDBString reads) to process(). It sends its subscriptions at once and renews them every few
 * seconds, so it also finds a host that starts later or restarts. */
package com.cisco.ccm.util.ncs;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.host.Host;

public class NcsClient {
	private static final long RENEW_MILLIS = 5000;
	private final Set<String> _tables = ConcurrentHashMap.newKeySet();
	private Host.NcsListener _listener;

	public NcsClient(String appName, String hostName) {
	}

	/** Starts delivering the subscribed tables' changes to receiver.process. */
	public void start(NcsClient receiver) {
		try {
			_listener = (Host.NcsListener) UnicastRemoteObject.exportObject((Host.NcsListener) receiver::process, 0);
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		}
		Thread t = new Thread(() -> {
			while (true) {
				renew();
				try {
					Thread.sleep(RENEW_MILLIS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "NcsClient");
		t.setDaemon(true);
		t.start();
	}

	/** Table names as the host matches them: case does not matter. */
	public void subscribe(String table) {
		_tables.add(table);
		renew();
	}

	/** Called with each change message of a subscribed table. */
	public void process(String xml) {
	}

	private synchronized void renew() {
		try {
			if (_listener != null) {
				Host.locate().subscribeTables(_listener, _tables.toArray(new String[0]));
			}
		} catch (Exception e) {
			// host not there (yet): the next renewal finds it
		}
	}
}
