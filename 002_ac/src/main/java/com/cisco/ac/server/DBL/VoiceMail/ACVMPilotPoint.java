/*
 * Holds one pilot point's key, directory number, description, css value and default flag exactly
 * as given to the constructor.
 */
package com.cisco.ac.server.DBL.VoiceMail;

public class ACVMPilotPoint {
    public ACVMPilotPoint(String pkid, String dn, String description, String css, boolean isDefault) {
        _pkid = pkid;
        _dn = dn;
        _css = css;
        _description = description;
        _isDefault = isDefault;
    }
    String _pkid;
    String _dn;
    String _description;
    String _css;
    public String pkid() { return _pkid;}
    public String dn() { return _dn;}
    public String description() { return _description;}
    public String css() { return _css;}
    public boolean isDefault() { return _isDefault;}
    /**
     * Initialized before the constructor body runs, so the constructor's isDefault argument always
     * wins.
     */
    boolean _isDefault = false;
}
