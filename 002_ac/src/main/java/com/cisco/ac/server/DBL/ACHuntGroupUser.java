/*
 * Holds one hunt-group user record: a key, a user id and a password, with no setters.
 */
package com.cisco.ac.server.DBL;

public class ACHuntGroupUser
{
    public ACHuntGroupUser(String pkid,
                           String userid,
                           String passwd)
    {
        _pkid = pkid;
        _userid = userid;
        _passwd = passwd;
    }

    public String pkid()
    {
        return _pkid;
    }

    public String getUserId()
    {
        return _userid;
    }

    public String getPasswd()
    {
        return _passwd;
    }

    public String toString()
    {
        String retVal;

        retVal = "pkid: " + _pkid;

        if(_userid != null)
            retVal += ", userid: " + _userid;
        // Only the presence of a password is printed, as asterisks; each entry ends in a newline
        // so ACHuntGroupUsers can concatenate them.
        if(_passwd != null)
            retVal += ", passwd: *****";
        retVal += "\n";

        return retVal;
    }

    String _pkid;
    String _userid;
    String _passwd;
}
