/*
 * Keeps the table of hunt-group users in one shared instance and checks logins against it.
 * loadUserData replaces the whole table with the one from ACDatabaseParameters and reports its
 * size through ACRegistryCtl. Lookups scan the table in a linear pass, matching names with the
 * default-locale Collator. Every method that reads the table is synchronized on the instance, so a
 * reload cannot interleave with a lookup. loadUserData must run before any of them because the
 * table starts null.
 */
package com.cisco.ac.server.DBL;

import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACRegistryCtl;

import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a singleton class that contains all info related to Hunt Group User Passwords.
 */
public class ACHuntGroupUsers
{
    // load user data
    public synchronized void loadUserData()
    {
        _huntGroupUsers = (ACDatabaseParameters.instance()).getPilotUserTable();
        // The registry value is set to the number of users just loaded.
        ACRegistryCtl.updateTcdSrvNumClients(ACRegistryCtl.SET_VALUE, _huntGroupUsers.size());
    }

    public synchronized boolean userExists(String username)
    {
        Collator myCollator = Collator.getInstance();

        for(Enumeration e = _huntGroupUsers.elements(); e.hasMoreElements();)
        {
            ACHuntGroupUser user = (ACHuntGroupUser)e.nextElement();
            if( myCollator.equals(user.getUserId(), username) )
            {
                return true;
            }
        }

        return false;
    }

    public synchronized int validateUser(String username, String password)
    {
        Collator myCollator = Collator.getInstance();

        for(Enumeration e = _huntGroupUsers.elements(); e.hasMoreElements();)
        {
            ACHuntGroupUser user = (ACHuntGroupUser)e.nextElement();
            // The first user whose id matches decides the result; the order is that of Hashtable
            // enumeration, which is unspecified.
            if( myCollator.equals(user.getUserId(), username) )
            {
                if( myCollator.equals(user.getPasswd(), password) )
                {
                    return VALID_USER;
                }
                else
                {
                    ACLog.info("ACHuntGroupUsers username: ", username, " incorrect password");
                    return INCORRECT_PASSWORD;
                }
            }
        }

        ACLog.info("ACHuntGroupUsers username: ", username, " unknown");
        return UNKNOWN_USERNAME;
    }

    public synchronized String toString()
    {
        String str = new String("HuntGroupsUsers:\n");
        for(Enumeration e = _huntGroupUsers.elements(); e.hasMoreElements();)
        {
            str += (ACHuntGroupUser)e.nextElement();
        }

        return str;
    }

    public static ACHuntGroupUsers instance()
    {
        return _instance;
    }

    public static ACHuntGroupUsers _instance = new ACHuntGroupUsers();

    private Hashtable _huntGroupUsers;

    /**
     * Result codes of validateUser: 0 unknown name, 1 wrong password, 2 valid.
     */
    public static int UNKNOWN_USERNAME  = 0;
    public static int INCORRECT_PASSWORD  = 1;
    public static int VALID_USER  = 2;
}
