package com.cisco.ac.client.communication;

import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.MessageInputStream;

/**
 * Reads messages from the server until shutdown or a read error, passing each to ServerConnect.
 */
public class ReceiveThread extends Thread
{
    MessageInputStream in;

    MessageHandler handler;

    volatile boolean running = true;




    // Creates a ReceiveThread which reads messages from the 'in' stream
    public ReceiveThread( MessageInputStream in )
    {

        this.in = in;
        // Always ServerConnect.instance(), which makes the casts in run() hold.
        handler = ServerConnect.instance();
        setName( "com.cisco.ac.client.communication.ReceiveThread");
    }


    // Start receiving the messages
    public void run()
    {
        ACLog.debug("ReceiveThread : started");

        try
        {
            while ( running )
            {
                // Blocks inside readMessage; the loop ends only through an exception or through
                // running being cleared between messages.
                handler.handleMessage( in.readMessage() );
            }
        }
        catch ( Exception e )
        {
            // shutdown clears running before closing the stream, so the exception that then ends
            // the read is not taken as a server failure.
            if ( running )
            {
                ACLog.error( "ERROR - ReceiveThread died, caught exception: " + e );
                e.printStackTrace();

                // The Active MAService might have died.
                // Initiate the failover
                if ( ((ServerConnect) handler).failoverToken.take() )
                {
                    ACLog.error( "ReceiveThread - initiating failover" );
                    ((ServerConnect) handler).failover();
                }
            }
        }
        finally
        {
            // null references to minimize potential outstanding references
            // to allow the thread reaped by the GC.
            running = false;
            in = null;
      }
    }

    // Shutdown this ReceiveThread
    public void shutdown()
    {
        ACLog.debug( "ReceiveThread : shutting down" );

        try
        {
            // Cleared before close so run() sees the read failure as a requested stop.
            running = false;
            if ( in  != null )
            {
                in.close();
            }
        }
        catch ( Exception e )
        {
            ACLog.error( "ERROR - ReceiveThread: caught an exception while shutting down: " + e );
            e.printStackTrace();
        }
        finally
        {
          // null references to minimize potential outstanding references
          // to allow the thread reaped by the GC.
          running = false;
          in = null;
        }
    }
}
