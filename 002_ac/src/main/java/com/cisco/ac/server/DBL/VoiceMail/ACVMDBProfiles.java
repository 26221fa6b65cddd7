/*
 * Keeps profiles in a Hashtable keyed by pkid, plus a default profile string set only through
 * setDefaultProfile.
 */
package com.cisco.ac.server.DBL.VoiceMail;

import java.util.Enumeration;
import java.util.Hashtable;

public class ACVMDBProfiles {
    public Enumeration elements() {
        return profiles.elements();
    }
    public void addProfile(ACVMDBProfile profile) {
        String pkid = profile.pkid();
        // A second profile with the same pkid replaces the first; a null pkid makes Hashtable.put
        // throw NullPointerException.
        profiles.put(pkid,profile);
    }
    public ACVMDBProfile getProfile(String pkid) {
        return (ACVMDBProfile)profiles.get(pkid);
    }
    public void setDefaultProfile(String profile) { _defaultProfile = profile;}
    public String defaultProfile() {return _defaultProfile;}
    /**
     * Swaps in a new table, so an Enumeration already taken from elements() keeps walking the old
     * entries.
     */
    public void clearAllProfiles() {profiles = new Hashtable();}
    private Hashtable profiles = new Hashtable();
    private String _defaultProfile = new String("");
}
