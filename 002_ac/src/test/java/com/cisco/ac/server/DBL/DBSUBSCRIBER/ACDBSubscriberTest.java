/*
 * Subscribes one listener to changes of the CallForwardDynamic table. It then makes the host run
 * an SQL update that sets one row's cFADestination to NULL. The test expects the change notice and
 * then the row's old and new values, in that order.
 */
package com.cisco.ac.server.DBL.DBSUBSCRIBER;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import com.cisco.ac.StandinHost;
import com.cisco.ccm.util.ncs.JDBString;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

import standin.host.CallControlHost;

public class ACDBSubscriberTest {
	/** A changed row of a subscribed table reaches its listener with the old and new values; SQL NULL reads "NULL". */
	@Test
	public void changedRowReachesTheTablesListener() throws Exception {
		CallControlHost host = StandinHost.start();
		BlockingQueue<String> seen = new LinkedBlockingQueue<>();
		// One listener writes both callbacks into one queue, so the assertion checks their order
		// as well as their text.
		new ACDBSubscriber().subscribe("CallForwardDynamic", new TableChangeAdapter() {
			public void onChange(JDBString s) {
				seen.add(s.getTable() + " " + s.getAction());
			}

			public void onUpdate(JDBString s) {
				seen.add(s.getOldValue("fknumplan") + " [" + s.getOldValue("cFADestination") + "] "
						+ s.getNewValue("cFADestination") + " " + s.getNewValue("cFAVoiceMailEnabled"));
			}
		});
		host.command("sql update CallForwardDynamic set cFADestination = NULL"
				+ " where fkNumPlan = 'f0000000-0000-0000-0000-000000003003'");
		// The old destination reads as empty brackets, while the new SQL NULL reads as the text
		// "NULL".
		assertEquals(Arrays.asList("CallForwardDynamic u", "f0000000-0000-0000-0000-000000003003 [] NULL f"),
				Arrays.asList(seen.poll(5, SECONDS), seen.poll(5, SECONDS)));
	}
}
