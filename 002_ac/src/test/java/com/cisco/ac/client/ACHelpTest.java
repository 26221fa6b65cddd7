package com.cisco.ac.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACClientUtils;

import java.util.Locale;

import org.junit.Test;

/** Help > Contents: the page the bundle names is handed to the native library and found; a topic after '?' is not part of the file. */
public class ACHelpTest {
	@Test
	public void theHelpPageIsHandedOnAndAMissingPageIsNot() {
		String index = ACUIBundles.instance().globalUIBundle(Locale.getDefault()).getString("Help_Index");
		assertTrue(ACClientUtils.launchHTML(index));
		assertTrue(ACClientUtils.launchHTML(index + "?speeddialgroups"));
		assertFalse(ACClientUtils.launchHTML("help/missing.html"));
	}
}
