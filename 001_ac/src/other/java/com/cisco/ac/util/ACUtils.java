/*
 * Static helpers: an Adler32 checksum over a whole file, and a compact formatter from seconds to a
 * clock string.
 */
package com.cisco.ac.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.Adler32;

public class ACUtils {

    /*
     * getFileCheckSum() Given a filename, this method will return a checksum
     * type value for the specified file. This is currently implemented using an
     * Adler32 checksum.
     */
    public static long getFileCheckSum(String filename) {
	// The result stays 0 if the file cannot be opened or read; the error is logged at debug level.
	long retVal = 0;
	try {
	    File file = new File(filename);
	    FileInputStream fp = new FileInputStream(file);
	    int fileSize = (int) file.length();

	    byte[] rawData = new byte[fileSize];
	    try {
		fp.read(rawData);
	    } finally {
		fp.close();
	    }

	    Adler32 adler = new Adler32();
	    adler.update(rawData);

	    retVal = adler.getValue();
	} catch (Exception ioe) {
	    ACLog.debug("Exception: ", ioe.toString(), " in getCheckSum()");
	}

	return retVal;
    }

    public static String secondsToTimeFormat(int totalSeconds) {
	int hours = totalSeconds / 3600;
	int minutes = (totalSeconds - hours * 3600) / 60;
	int seconds = totalSeconds % 60;
	String timeString = "";
	if (hours > 0)
	    timeString += (hours + ":");
	// Minutes appear only from one minute up and are padded to two digits: 3725 gives "1:02:05",
	// 60 gives "01:00" and 5 gives "05".
	if (totalSeconds >= 60) {
	    if (minutes < 10) {
		timeString += "0";
	    }
	    timeString += (minutes + ":");
	}
	if (seconds < 10) {
	    timeString += "0";
	}
	timeString += (seconds);
	return timeString;
    }

}
