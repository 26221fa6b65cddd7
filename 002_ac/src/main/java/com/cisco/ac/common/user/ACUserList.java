/*
 * Loads and saves the user directory as comma-separated lines, one user per line in the order
 * last, first, telephone, department, through a single shared instance. readFile replaces the held
 * Vector, skips lines that start with # or ;, and parses each remaining line with fromCSV. It
 * keeps only users whose dialled number is non-empty. writeFile writes each given user's toCSV
 * line. clearCFAStatus and getUserList work on whatever list the last readFile produced.
 */
package com.cisco.ac.common.user;

import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACStringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

public class ACUserList {
    public void
    writeFile(String file, Vector userList) {
        FileOutputStream fp  = null;
        
        try {
            // If the file cannot be opened, the failure is logged and nothing is written, so any
            // existing file is left as it was.
            fp = new FileOutputStream(file);
        } catch (Exception e) {
            ACLog.warn("Can't create file " + file + " for writing: " + e);
            return;
        }
        
        // Autoflush is on, so each println is flushed as it is written.
        PrintWriter out = new PrintWriter(fp, true);
        
        for (int ix = 0; ix < userList.size(); ix++) {
            ACUser user = (ACUser)userList.elementAt(ix);
            out.println(user.toCSV());
        }
        
        try {
            out.flush();
            out.close();
            fp.close();
        } catch (Exception e) {
            ACLog.warn("Closing file: " + e);
        }
    }
    
    public Vector
    readFile(String file) {
        // The field is replaced before the file is opened. A file that can't be opened therefore
        // leaves the held list empty, and that same empty Vector is returned.
        userList = new Vector();
        BufferedReader br  = null;
        File f             = null;
        FileInputStream fis= null;
        InputStreamReader isr = null;
        
        try {
            f = new File(file);
            fis = new FileInputStream(f);
            isr = new InputStreamReader(fis, "utf-8");
            br = new BufferedReader(isr);
        } catch (Exception ex) {
            ACLog.warn("Unable to open file: " + file + ": " + ex);
            return userList;
        }
        
        try {
            String line;
            while ((line = br.readLine()) != null) {
            	// # and ; is used for comments!
            	if (line.startsWith("#")||line.startsWith(";")) {
            		continue;
            	}
            	
            	// comma is used as the separator
                ACUser user = fromCSV(line);
                // The test uses the dialled form, so an entry is kept only when the dial rule
                // yields a non-empty number.
                if ((user != null)&&(!user.gettelephone().equals(""))) {
                	// only entries with a telephone number are kept
                	userList.add(user);
                } 
            }
            // A read error skips this close, and the users parsed before the error stay in the
            // list that is returned.
            br.close();
        } catch (Exception ex) {
            ACLog.warn("Unable to read file: " + file + ": " + ex);
        }
        return userList;
    }
    
    /**
     * Tokens past the fourth are ignored, and a missing or blank token, or the literal text null,
     * leaves that field null. For example, tokens "Smith", " Ann ", "null" give last name Smith,
     * first name Ann and no telephone.
     */
    private ACUser
    fromCSV(String entry) {
        String      fn = null, ln = null, tn = null, dp = null;
        
        entry = entry.trim();
        String[] tokens = ACStringUtils.getTokensFromString(entry, ',');
        if (tokens.length > 0) {
            ln = tokens[0];
            ln = ln.trim();
            if (ln.equals("null")||ln.equals("")) {
                ln = null;
            }
        }
        if (tokens.length > 1) {
            fn = tokens[1];
            fn = fn.trim();
            if (fn.equals("null")||fn.equals("")) {
                fn = null;
            }
        }
        if (tokens.length > 2) {
            tn = tokens[2];
            tn = tn.trim();
            if (tn.equals("null")||tn.equals("")) {
                tn = null;
            }
        }
        if (tokens.length > 3) {
            dp = tokens[3];
            dp = dp.trim();
            if (dp.equals("null")||dp.equals("")) {
                dp = null;
            }
        }

        return new ACUser(fn, ln, tn, dp);
    }
    
    public Vector
    getUserList() {
       return userList; 
    }
    
    /**
     * Sets every held user back to CFA_UNKNOWN.
     */
    public void
    clearCFAStatus() {
        for (int ix = 0; ix < userList.size(); ix++) {
            ACUser user = (ACUser)userList.elementAt(ix);
            user.setCfaStatus(ACUser.CFA_UNKNOWN);
        }
    }
    
    public static ACUserList
    instance() {
        return _instance;
    }
    
    /**
     * Created when the class loads, so every caller of instance shares the one userList.
     */
    static private ACUserList   _instance = new ACUserList();
    
    private Vector  userList = new Vector();
}
