/*
 * Checks that dial rules loaded from an XML file turn a dialled string into the string actually
 * dialled. A malformed rule sits among the rules, and the two good rules must still apply.
 */
package com.cisco.ac.common.dialrules;

import static org.junit.Assert.assertEquals;

import com.cisco.ac.util.ACLog;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class ACDialRulesTest {
	@BeforeClass
	public static void log() throws Exception {
		// Points the shared log at a fresh temp file and starts it once, before any rule is
		// loaded.
		ACLog.instance().setfileName(File.createTempFile("aclog", ".txt").getPath());
		ACLog.instance().initLogger();
	}

	/** Dial rules read from XML turn a dialled number into the string that is dialled. */
	@Test
	public void rulesFromXmlMakeTheDialString() throws Exception {
		File f = File.createTempFile("DialRules", ".xml");
		Files.writeString(f.toPath(), "<DialRules>"
				+ "<DialRule BeginsWith=\"9\" NumDigits=\"8\" DigitsToRemove=\"1\" PrefixWith=\"0\"/>"
				+ "<DialRule BeginsWith=\"\" NumDigits=\"4\" DigitsToRemove=\"\" PrefixWith=\"55\"/>"
				+ "<DialRule NumDigits=\"x\"/>"
				+ "</DialRules>");
		ACDialRules rules = ACDialRules.instance();
		rules.load(f.getPath());

		// "9 (555) 1234" keeps the digits "95551234", which is eight digits beginning with 9. One
		// digit is dropped, leaving "5551234", and "0" is added in front, giving "05551234".
		assertEquals("05551234", rules.applyDialRuleTo("9 (555) 1234"));
		assertEquals("551234", rules.applyDialRuleTo("1234"));
		// The expected value shows that '*' and '#' are kept while '-' is dropped, and that no
		// rule changes this input.
		assertEquals("*1#", rules.applyDialRuleTo("*1-#"));
	}
}
