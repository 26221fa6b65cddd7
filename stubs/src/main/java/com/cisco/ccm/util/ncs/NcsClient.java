/* Stand-in for the database change-notification client of this name (stubs/, see README). It
 * subscribes at the stand-in call-control host (standin.host.CallControlHost, at standin.host and
 * standin.port whatever host name it is given) and hands each change message (the XML that
 * JDBString reads) to process(). It sends its subscription at once and renews it every few seconds, so it also finds a
 * host that starts later or restarts. */
package com.cisco.ccm.util.ncs;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.host.Host;

public class NcsClient {
	private static final long RENEW_MILLIS = 5000;
	private final Set<String> _tables = ConcurrentHashMap.newKeySet();

	public NcsClient(String appName, String hostName) {
	}

	/** Starts delivering the subscribed tables' changes to receiver.process. */
	public void start(final NcsClient receiver) {
		Thread t = new Thread("NcsClient") {
			public void run() {
				Host.NcsListener listener;
				try {
					listener = (Host.NcsListener) UnicastRemoteObject.exportObject(
							(Host.NcsListener) xml -> receiver.process(xml), 0);
				} catch (RemoteException e) {
					throw new IllegalStateException(e);
				}
				while (true) {
					try {
						Host.locate().subscribeTables(listener, _tables.toArray(new String[0]));
					} catch (Exception e) {
						// host not there (yet): try again
					}
					synchronized (_tables) {
						try {
							_tables.wait(RENEW_MILLIS);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Table names as the host matches them: case does not matter. */
	public void subscribe(String table) {
		_tables.add(table);
		synchronized (_tables) {
			_tables.notifyAll();
		}
	}

	/** Called with each change message of a subscribed table. */
	public void process(String xml) {
	}
}
