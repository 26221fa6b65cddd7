/*
 * Static helpers with no shared state: two Adler-32 file checksums, a path containment test on
 * resolved paths, and clock-style formatting of a seconds count.
 */
package com.cisco.ac.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.Adler32;

public class ACUtils {

	/**
	 * Only the first 16 bytes are summed, and a shorter file leaves the rest of the array zero,
	 * which is still summed. Any failure is logged at debug level and yields 0.
	 */
	static public long getJtapiFileCheckSum(String fileName) {
		long checkSum = 0;
		FileInputStream fis = null;
		try {
			File fd = new File(fileName);
			fis = new FileInputStream(fd);
			byte rawData[] = new byte[16]; 
			fis.read(rawData);
			Adler32 checksum = new Adler32();
			checksum.update(rawData);
			checkSum = checksum.getValue();
			fis.close();
		} catch (Exception e) {
			ACLog.debug("Exception: ", e.toString(), " in getCheckSum()");
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
		}
		return checkSum;
	}

	/**
	 * True when the file lies inside the folder once both paths are resolved, "..", links and all.
	 */
	static public boolean isInsideFolder(String folder, String fileName) {
		try {
			// The appended separator stops a sibling such as /a/bc from matching folder /a/b, and
			// the folder itself does not count as inside it.
			return new File(fileName).getCanonicalPath().startsWith(new File(folder).getCanonicalPath() + File.separator);
		} catch (Exception e) {
			return false;
		}
	}

	static public long getFileChecksum(String fileName) {
		long checkSum = 0;
		FileInputStream fis = null;
		try {
			File fd = new File(fileName);
			fis = new FileInputStream(fd);
			// The buffer is sized to the file length, so the whole file is summed.
			byte rawData[] = new byte[(int)fd.length()]; 
			fis.read(rawData);
			Adler32 checksum = new Adler32();
			checksum.update(rawData);
			checkSum = checksum.getValue();
			fis.close();
		} catch (Exception e) {
			ACLog.debug("Exception: ", e.toString(), " in getCheckSum()");
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
		}
		return checkSum;
	}

	static public String secondsToTimeFormat(int inSeconds){

		// 25000 -> 6:56:40
		// 250   -> 04:10
		// 72    -> 01:12
		// 12    -> 12

		int inputSeconds =	inSeconds;

		// For 3725 this gives hours 1, mins 2 and secs 5, so the result is 1:02:05. Hours are
		// never zero-padded, and minutes appear only when the input is at least 60.
		int hours = inputSeconds   / 3600;
		int mins  =	inputSeconds%3600  / 60;
		int secs  = inputSeconds%3600%60;

		String timeStr = "";

		if (hours > 0){
			timeStr += hours+":";
		}
		if (inputSeconds>=60){
			if (mins < 10){
				timeStr += "0";
			}
			timeStr += mins+":";
		}
		if (secs < 10){
			timeStr += "0";
		}
		timeStr += secs;

		return timeStr;
	}
}
