package com.cisco.ac.client.util;

import com.cisco.ac.util.ACUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips a zip file that the 001 line's auto updater downloaded, in the folder where it lies,
 * once its checksum matches the one in the ".Checksum" file downloaded beside it.
 */
public class Unzipper {

	/**
	 * @return 1 when the zip file was verified and unzipped, 0 when its checksum does not match
	 */
	public static int unzipFileInPlaceandVerify(String dir, String fileName) throws IOException {
		String checksum = new String(Files.readAllBytes(new File(dir + fileName + ".Checksum").toPath())).trim();
		if (Long.parseLong(checksum) != ACUtils.getFileChecksum(dir + fileName)) {
			return 0;
		}
		File folder = new File(dir).getCanonicalFile();
		ZipFile zip = new ZipFile(dir + fileName);
		try {
			for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				File file = new File(folder, entry.getName()).getCanonicalFile();
				if (!file.toPath().startsWith(folder.toPath())) {
					return 0;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						StreamCopier.copy(in, out);
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zip.close();
		}
		return 1;
	}
}
