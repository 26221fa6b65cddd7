/*
 * Background loop that asks a ResponseList to expire requests older than the timeout, then sleeps
 * six seconds and repeats until shutdown clears the running flag.
 */
package com.cisco.ac.client.communication;

import com.cisco.ac.util.ACLog;

public class RequestTimerThread extends Thread
{
    ResponseList responseList;

    volatile boolean running = true;

    /**
     * Timeout in milliseconds passed to checkTimeOut; setTimeout can change it while the loop
     * runs, and the new value applies on the next pass.
     */
    int timeOut;





    public RequestTimerThread( ResponseList responseList, int timeOut )
    {

        this.responseList = responseList;
        this.timeOut = timeOut;
    }


    public void run()
    {
        ACLog.debug( "RequestTimerThread : started" );

        while( running )
        {
            responseList.checkTimeOut( timeOut );
            try
            {
                sleep( 6000 ); // Sleep for six seconds
            }
            catch ( Exception ioe )
            {
                ACLog.error( "ERROR - RequestTimerThread: caught an exception while sleeping " + ioe );
            }
        }
    }


    public void setTimeout( int requestTimeoutInterval )
    {
        timeOut = requestTimeoutInterval;
    }



    public void shutdown()
    {

        // Stopping is not immediate: the loop sees the flag only after the current sleep ends, up
        // to six seconds later.
        running = false;
        ACLog.debug( "RequestTimerThread : shutting down" );
    }
}
