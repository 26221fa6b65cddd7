package com.cisco.ac.client.communication;

import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.HeartbeatMessage;

/**
 * Watches traffic with the server in both directions: sends a heartbeat when nothing has gone out
 * for a full interval, and starts failover when nothing has come in for interval plus tolerance.
 */
public class HeartbeatThread extends Thread
{
    volatile boolean running = true;

    int heartbeatInterval;

    int tolerance;

    ServerConnect serverApplet;




    // Creates a HeartbeatThread
    public HeartbeatThread( int heartbeatInterval )
    {

        this.heartbeatInterval = heartbeatInterval;
        // Tolerance equals the interval, so the server may stay silent for two full intervals
        // before failover.
        this.tolerance = heartbeatInterval;
        serverApplet = ServerConnect.instance();

        setName( "com.cisco.ac.client.communication.HeartbeatThread" );
    }


    public void run()
    {
        ACLog.debug("HeartbeatThread: started");

        while ( running )
        {
            try
            {
                // Both timers are compared against currentTimeMillis, so heartbeatInterval is in
                // milliseconds.
                long receivedTimeElapsed = System.currentTimeMillis() - serverApplet.getLastMessageReceivedTimer();
                long sentTimeElapsed = System.currentTimeMillis() - serverApplet.getLastMessageSentTimer();
                long timeToSleep1;

                if ( sentTimeElapsed >= heartbeatInterval )
                {
                    // Nothing has been sent for a while to the server.
                    // Send a heart beat message
                    HeartbeatMessage msg = new HeartbeatMessage();
                    ACLog.debug("Sending a heartbeat message to the server");
                    serverApplet.sendMessage( msg );
                    // A message has just been sent, so the next one is due a full interval from
                    // now.
                    timeToSleep1 = heartbeatInterval;
                }
                else
                    timeToSleep1 = heartbeatInterval - sentTimeElapsed;

                if ( receivedTimeElapsed < heartbeatInterval + tolerance )
                {
                    // the client received a message from the server in the
                    // allocated time - interval + tolerance
                    // Now, calculate the time to sleep before sending the next heart beat
                    long timeToSleep2 = heartbeatInterval + tolerance - receivedTimeElapsed;
                    // Wake for whichever comes first, the next heartbeat or the receive deadline.
                    // Example with interval 30000: sent 10000 ago gives 20000, received 50000 ago
                    // gives 60000 - 50000 = 10000, so sleep 10000.
                    long timeToSleep = Math.min(timeToSleep1, timeToSleep2);
                    ACLog.debug( "HeartbeatThread: time to sleep: " + timeToSleep );

                    sleep( timeToSleep );
                }
                else
                {
                    // Couldnt receive a message from the server in the specified time.
                    // Initiate the failover
                    ACLog.error( "HeartbeatThread: Failing over to the backup MAService" );
                    // Failover runs only when take() returns true; ReceiveThread uses the same
                    // gate, so a send or receive failure and a silent server go through one check.
                    if ( serverApplet.failoverToken.take() )
                    serverApplet.failover();

                    // At this point, nothing else to do. Die silently.
                    break;
                }
            }
            catch (Exception e)
            {
                ACLog.error( "ERROR - HeartbeatThread died, caught exception " + e );
            }
        }
    }



    // Stops the heartbeat thread
    public void shutdown()
    {
        ACLog.debug("HeartbeatThread : shutting down");
        // Checked only at the top of the loop, so a sleep already under way finishes before the
        // thread exits.
        running = false;
    }

}
