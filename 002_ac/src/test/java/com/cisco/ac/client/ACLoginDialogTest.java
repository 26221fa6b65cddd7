/*
 * Checks the login dialog against the server, to which the class connects once: each test builds a
 * dialog with no parent, sets user and password, calls authenticate(false) and reads
 * authenticated(). Error boxes are caught by registering message("Error") before authenticating,
 * and their text is then awaited for up to 30 seconds. The last test checks that the locale mapper
 * returns null for a locale with a language only.
 */
package com.cisco.ac.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The login dialog against the server: a good login, a wrong password and an unknown user; the
 * default locale that a start with no saved locale maps.
 */
public class ACLoginDialogTest {
	@BeforeClass
	public static void connect() throws Exception {
		ACClientTestSupport.connect();
	}

	private static ACLoginDialog dialog(String user, String password) {
		ACLoginDialog dialog = new ACLoginDialog(null);
		dialog.setUser(user);
		dialog.setPassword(password);
		return dialog;
	}

	@Test
	public void operatorLogsIn() {
		ACLoginDialog dialog = dialog("operator", "");
		dialog.authenticate(false);
		assertTrue(dialog.authenticated());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// Registered first so the error box that authenticate raises is caught.
		FutureTask<String> error = ACClientTestSupport.message("Error");
		ACLoginDialog dialog = dialog("locked", "secret");
		dialog.authenticate(false);
		assertFalse(dialog.authenticated());
		assertEquals("Wrong password.", error.get(30, TimeUnit.SECONDS));
	}

	@Test
	public void unknownUserIsRefused() throws Exception {
		FutureTask<String> error = ACClientTestSupport.message("Error");
		ACLoginDialog dialog = dialog("nobody", "");
		dialog.authenticate(false);
		assertFalse(dialog.authenticated());
		assertEquals("Unknown user name.", error.get(30, TimeUnit.SECONDS));
	}

	@Test
	public void languageOnlyLocaleHasNoMapping() {
		assertNull(new ACLocaleMapper().getLocaleString(new Locale("en")));
	}
}
