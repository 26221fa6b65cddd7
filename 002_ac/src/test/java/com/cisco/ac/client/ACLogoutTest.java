package com.cisco.ac.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** File > Log Out: the session ends on the server, the remembered password is dropped, the client stops. */
public class ACLogoutTest {
	@Test
	public void logoutEndsTheSessionAndStopsTheClient() throws Exception {
		ACMainFrame frame = ACClientTestSupport.startClient();
		ACGlobalSettings.instance().setLastUserPasswordSet(true);
		assertEquals(0, ACClientTestSupport.exitStatusOf(frame, ACCommandIf.COMMAND_FILE_LOGOUT));
		assertFalse(frame.isDisplayable());
		assertFalse(ACGlobalSettings.instance().lastUserPasswordSet());
		assertEquals(0, ACClientTestSupport.loginStatusAfterLogout());
	}
}
