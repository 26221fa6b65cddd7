package com.cisco.ac.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ACPasswordUtilsTest {
	/** The tool prints the password, its encrypted and its decrypted form; the empty key makes both empty. */
	@Test
	public void mainPrintsThePasswordAndItsForms() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			ACPasswordUtils.main(new String[] { "secret" });
		} finally {
			System.setOut(out);
		}
		String n = System.lineSeparator();
		assertEquals("Password: secret" + n + "Encrypted Password: " + n + "Decrypted Password: " + n,
				buf.toString());
	}
}
