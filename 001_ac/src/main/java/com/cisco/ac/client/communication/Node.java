package com.cisco.ac.client.communication;

import com.cisco.ac.util.ACLog;

/**
 * One pending request in ResponseList's singly linked queue, keyed by sequence number.
 */
class Node
{
    private int sequenceNumber; /* The sequence number associated with this node */

    private long timeStamp; /* The time at which the node is added to the queue */

    Node next; /* Points to the next node or null if this is tail node */

    boolean responseWanted; /* True if response is expected for this node */

    /**
     * Null for nodes made by the short constructor; handleFailureResponse then picks none of its
     * class messages.
     */
    Class responseClassExpected; /* The type of response expected for this node */

    String gcID; /* The globalcallId of calls added to intercom list */

    /**
     * Non-null only for synchronous requests; putResponse keeps such nodes so getSyncResponse can
     * collect the answer.
     */
    ResponseInfo responseInfo = null;




    /**
     * Fire-and-forget request: no response class and no ResponseInfo, so putResponse unlinks it on
     * arrival.
     */
    public Node( int sequenceNumber, long timeStamp )
    {
        this.sequenceNumber = sequenceNumber;
        this.timeStamp = timeStamp;
        this.responseWanted = false;
        this.next = null;
    }


    public Node( int sequenceNumber, long timeStamp, boolean responseWanted,
                 Class responseClassExpected, String gcID, ResponseInfo _responseInfo )
    {

        this.sequenceNumber = sequenceNumber;
        this.timeStamp = timeStamp;
        this.responseWanted = responseWanted;
        this.responseClassExpected = responseClassExpected;
        this.next = null;
        this.gcID = gcID;
        this.responseInfo = _responseInfo;
    }


    public Node next()
    {

        return next;
    }


    public int sequenceNumber()
    {

        return sequenceNumber;
    }


    public ResponseInfo getResponseInfo()
    {
        return responseInfo;
    }


    public long timeStamp()
    {

        return timeStamp;
    }


    public void dump()
    {

        ACLog.debug( "Node: " );
        ACLog.debug( "    sequenceNumber: " + sequenceNumber );
        ACLog.debug( "    timeStamp: " + timeStamp );
        ACLog.debug( "    responseWanted: " + responseWanted );
        ACLog.debug( "    responseClassExpected: " + responseClassExpected );
    }
}
