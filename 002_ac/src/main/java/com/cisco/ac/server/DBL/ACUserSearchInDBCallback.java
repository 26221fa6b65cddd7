package com.cisco.ac.server.DBL;

import com.cisco.ac.common.user.ACUser;

/**
 * A simple callback to notify owner of the Search of Users table
 */
public interface ACUserSearchInDBCallback
{

    /**
     * This gets called after a complete user has been found
     *
     * @param aUser - contains information about user pertaining to its search
     * @param usernameSearchTag - the tag used to search on this username by owner
     *
     * @return boolean
     *
     */
    public boolean gotUser(ACUser aUser, Object usernameSearchTag);

}
