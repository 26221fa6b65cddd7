package com.cisco.ac.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * File > Log Out: the session ends on the server, the remembered password is dropped, the client
 * runs the command it was started with (its launcher) and stops.
 */
public class ACLogoutTest {
	@Test
	public void logoutEndsTheSessionAndRestartsTheClient() throws Exception {
		File launcher = new File(Files.createTempDirectory("aclauncher").toFile(), "bin/ACClient.exe");
		File restarted = new File(launcher.getParentFile(), "restarted");
		launcher.getParentFile().mkdirs();
		Files.write(launcher.toPath(), ("#!/bin/sh\ntouch " + restarted + "\n").getBytes());
		launcher.setExecutable(true);
		ACMainFrame frame = ACClientTestSupport.startClient(launcher.getPath());
		ACGlobalSettings.instance().setLastUserPasswordSet(true);
		assertEquals(0, ACClientTestSupport.exitStatusOf(frame, ACCommandIf.COMMAND_FILE_LOGOUT));
		assertFalse(frame.isDisplayable());
		assertFalse(ACGlobalSettings.instance().lastUserPasswordSet());
		assertEquals(0, ACClientTestSupport.loginStatusAfterLogout());
		for (int i = 0; i < 50 && !restarted.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(restarted.exists());
	}
}
