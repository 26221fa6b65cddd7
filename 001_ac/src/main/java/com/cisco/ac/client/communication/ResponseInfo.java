/*
 * Holds the outcome of one synchronous request: a condition that is set once a response arrives or
 * the request expires, and the response itself, which is null on expiry.
 */
package com.cisco.ac.client.communication;

import com.cisco.ccm.util.Condition;
import com.cisco.ma.service.client.protocol.Response;

/**
 * Place holder for the synchronous response
 */
final class ResponseInfo
{

    final Condition responseAvailable;

    Response response = null;

    final boolean wanted;




    ResponseInfo( boolean wanted )
    {

        this.responseAvailable = new Condition();
        this.wanted = wanted;
    }

}
