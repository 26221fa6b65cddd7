package com.cisco.ac.common.user;

import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACStringUtils;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This class is a container and util for a global list of known Users. The list
 * can be read from or written to a local file in CSV format, one user per line.
 * Lines starting with '#' or ';' are ignored when reading.
 */
public class ACUserList {

    public void writeFile(String file, Vector userList) {
	FileOutputStream fp = null;
	try {
	    fp = new FileOutputStream(file);
	} catch (Exception e) {
	    ACLog.warn("Can't create file " + file + " for writing: " + e);
	    return;
	}
	PrintWriter out = new PrintWriter(fp, true);
	ACUser nextUser;
	for (int ix = 0; ix < userList.size(); ix++) {
	    nextUser = (ACUser) userList.elementAt(ix);
	    out.println(nextUser.toCSV());
	}
	try {
	    out.flush();
	    out.close();
	    fp.close();
	} catch (Exception e) {
	    ACLog.warn("Closing file: " + e);
	}
    }

    public Vector readFile(String file) {
	userList = new Vector();
	LineNumberReader lnr = null;
	try {
	    lnr = new LineNumberReader(new FileReader(file));
	} catch (Exception e) {
	    ACLog.warn("Unable to open file: " + file + ": " + e);
	    return userList;
	}
	try {
	    String line = lnr.readLine();
	    while (line != null) {
		if (line.startsWith("#") || line.startsWith(";")) {
		    line = lnr.readLine();
		    continue;
		}
		ACUser theUser = fromCSV(line);
		if (theUser != null) {
		    userList.add(theUser);
		}
		line = lnr.readLine();
	    }
	} catch (Exception e) {
	    ACLog.warn("Error reading file: " + file + ": " + e);
	}
	return userList;
    }

    /*
     * Given an entry in CSV format (last name, first name, telephone,
     * department), build and return a new ACUser from the contents. Empty
     * fields and the text "null" are treated as missing values.
     */
    private ACUser fromCSV(String entry) {
	String fn = null;
	String ln = null;
	String tn = null;
	String dp = null;

	entry = entry.trim();
	String[] tokens = ACStringUtils.getTokensFromString(entry, ',');
	if (tokens.length > 0) {
	    ln = tokens[0];
	    ln = ln.trim();
	    if (ln.equals("null") || ln.equals("")) {
		ln = null;
	    }
	}
	if (tokens.length > 1) {
	    fn = tokens[1];
	    fn = fn.trim();
	    if (fn.equals("null") || fn.equals("")) {
		fn = null;
	    }
	}
	if (tokens.length > 2) {
	    tn = tokens[2];
	    tn = tn.trim();
	    if (tn.equals("null") || tn.equals("")) {
		tn = null;
	    }
	}
	if (tokens.length > 3) {
	    dp = tokens[3];
	    dp = dp.trim();
	    if (dp.equals("null") || dp.equals("")) {
		dp = null;
	    }
	}
	return new ACUser(fn, ln, tn, dp);

    }

    /**
     * Return Vector of ACUser objects
     */
    public Vector getUserList() {
	return userList;
    }

    public static ACUserList instance() {
	return _instance;
    }

    private static ACUserList _instance = new ACUserList();
    private Vector                userList = new Vector();

}
