package com.cisco.ac.server.communication;

import com.cisco.ac.StandinHost;
import com.cisco.ac.common.communication.ACServerClientInterface;
import com.cisco.ac.server.ACBootstrap;
import com.cisco.ac.server.ACMain;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RemoteObject;

import standin.host.CallControlHost;

/**
 * The server for the tests, one a JVM: started as ACMain starts it, after the stand-in host, with
 * the line-state and RMI object ports of this node set to free ports. Callers reach it through
 * the RMI stubs of its bound objects.
 */
public final class ServerRunning {
	public static CallControlHost host;
	public static ACServerClientInterface server;
	public static ACInterServerInterface peer;

	public static synchronized ACServerClientInterface start() throws Exception {
		if (server == null) {
			host = StandinHost.start();
			int lineStates;
			try (DatagramSocket s = new DatagramSocket(0)) {
				lineStates = s.getLocalPort();
			}
			int listen;
			try (DatagramSocket s = new DatagramSocket(0)) {
				listen = s.getLocalPort();
			}
			int objects;
			try (ServerSocket s = new ServerSocket(0)) {
				objects = s.getLocalPort();
			}
			host.command("sql update ProcessConfig set paramValue = CASE paramName WHEN 'CCNLineStatePort' THEN '"
					+ lineStates + "' WHEN 'LSSListenPort' THEN '" + listen + "' ELSE '" + objects
					+ "' END where paramName in ('CCNLineStatePort', 'LSSListenPort', 'RMIBindPort')");
			host.startLineStateFeed(lineStates);
			new File(ACBootstrap.getACRoot(), "ac/userlists").mkdirs();
			Thread main = new Thread(() -> ACMain.instance().startACServer(new String[0]), "server main");
			main.setDaemon(true);
			main.start();
			for (int i = 0; i < 300 && !host.command("list").contains("route point, registered"); i++) {
				Thread.sleep(100);
			}
			server = (ACServerClientInterface) RemoteObject.toStub(ACServerCommunication.instance()._remoteServerClientObject);
			peer = (ACInterServerInterface) RemoteObject.toStub(ACServerCommunication.instance()._remoteInterServerObject);
		}
		return server;
	}

	/** The port of the registry (1101 to 1128, then 1099) where the server bound its client object. */
	public static int registryPort() throws Exception {
		String name = InetAddress.getLocalHost().getHostName();
		for (int port = 1099; port <= 1128; port++) {
			try {
				Remote bound = LocateRegistry.getRegistry(name, port).lookup("ACServerClientCommunication");
				if (bound.equals(server)) {
					return port;
				}
			} catch (Exception e) {
				// no registry there, or another program's
			}
		}
		return -1;
	}

	/** Waits up to 10 s for the host's list (devices, line states, calls) to hold the text. */
	public static boolean hostShows(String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (host.command("list").contains(text)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}
}
