/*
 * Checks log collection end to end by building a temporary log tree on disk and running
 * ACCollectLogs over it, with 30 as its second argument and an output zip. It then reads back the
 * zip's entry names and compares them, sorted, with the expected list.
 */
package com.cisco.ac.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class ACCollectLogsTest {
	/** Recent trace files and all attendant logs go into the zip, each once; old trace files stay out. */
	@Test
	public void zipsTheRecentFilesOfTheLogFolders() throws Exception {
		File dir = Files.createTempDirectory("logs").toFile();
		File ccm = new File(dir, "Trace/CCM");
		File service = new File(dir, "CallManagerAttendant/logs/service");
		ccm.mkdirs();
		service.mkdirs();
		Files.writeString(new File(ccm, "ccm.txt").toPath(), "new");
		File old = new File(ccm, "old.txt");
		Files.writeString(old.toPath(), "old");
		// Moved one hour back (3600000 ms), like ac.txt below, yet only this trace file is
		// expected to stay out of the zip.
		old.setLastModified(System.currentTimeMillis() - 3600000L);
		File acOld = new File(service, "ac.txt");
		Files.writeString(acOld.toPath(), "ac");
		acOld.setLastModified(System.currentTimeMillis() - 3600000L);
		Files.writeString(new File(dir, "top.txt").toPath(), "top");
		// The zip is written inside the collected folder, but out.zip itself is not among the
		// expected names.
		File zip = new File(dir, "out.zip");

		new ACCollectLogs(dir.getPath(), 30, zip.getPath()).collect();

		List names = new ArrayList();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;)
				names.add(e.getName());
		}
		// Sorting makes the check independent of the order in which the collector writes entries.
		Collections.sort(names);
		// Expected names are relative to the collected folder and joined with the platform
		// separator.
		String s = File.separator;
		assertEquals(List.of("CallManagerAttendant" + s + "logs" + s + "service" + s + "ac.txt",
				"Trace" + s + "CCM" + s + "ccm.txt", "top.txt"), names);
	}
}
