/*
 * Holds one profile's key, name, description, pilot value, mask and default flag exactly as passed
 * to the constructor, read back through accessors with no checks or conversion; pilotGUID returns
 * the pilot argument.
 */
package com.cisco.ac.server.DBL.VoiceMail;

public class ACVMDBProfile {
    public ACVMDBProfile(String pkid,String name, String description, String pilot, String mask, boolean isDefault) {
        _pkid = pkid;
        _name = name;
        _description = description;
        _pilot = pilot;
        _mask = mask;
        _isDefault = isDefault;
    }
    String _pkid;
    String _name;
    String _description;
    String _pilot;
    String _mask;
    public String pkid() { return _pkid;}
    public String name() { return _name;}
    public String description() { return _description;}
    public String pilotGUID() { return _pilot;}
    public String mask() { return _mask;}
    public boolean isDefault() { return _isDefault;}
    /**
     * Field initializers run before the constructor body, so passing true still makes isDefault()
     * return true.
     */
    boolean _isDefault = false;
}
