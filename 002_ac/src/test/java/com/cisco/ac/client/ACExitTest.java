package com.cisco.ac.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** File > Exit: the user settings go to the server, the session ends, the client stops. */
public class ACExitTest {
	@Test
	public void exitSavesTheSettingsAndEndsTheSession() throws Exception {
		ACMainFrame frame = ACClientTestSupport.startClient();
		assertEquals(0, ACClientTestSupport.exitStatusOf(frame, ACCommandIf.COMMAND_FILE_EXIT));
		assertFalse(frame.isDisplayable());
		String saved = new String(ACClientCommunication.instance().getRemoteConnection().getXMLData("operator"), "UTF-8");
		assertTrue(saved, saved.contains("<MainframeWindowPosition>"));
		assertEquals(0, ACClientTestSupport.loginStatusAfterLogout());
	}
}
