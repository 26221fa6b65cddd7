package com.cisco.ac;

import com.cisco.ac.util.ACLog;
import com.cisco.ccm.util.prefs.Preferences;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import standin.host.CallControlHost;

/** The stand-in call-control host for the tests: one a run, on a free port, with a new database in a temp folder. */
public final class StandinHost {
	private static CallControlHost _host;

	public static synchronized CallControlHost start() throws Exception {
		if (_host == null) {
			File dir = Files.createTempDirectory("standin").toFile();
			ACLog.instance().setfileName(new File(dir, "aclog.txt").getPath());
			ACLog.instance().initLogger();
			Preferences.setRoot(dir.getPath());
			try (ServerSocket s = new ServerSocket(0)) {
				System.setProperty("standin.port", Integer.toString(s.getLocalPort()));
			}
			_host = new CallControlHost(Integer.getInteger("standin.port"));
		}
		return _host;
	}
}
