/*
 * Finds the server's remote object through RMI registry lookups, each run on its own
 * CheckRemoteURL thread. init first tries port 1101 and polls every 200 ms for up to about 10 s.
 * If that does not produce an interface, it starts one lookup per alternate port at once and takes
 * the first interface any of them returns, or throws ACException. The static rmiConnections table
 * holds URLs whose lookups are still running and is shared by all instances, so an alternate URL
 * already being looked up is not started again.
 */
package com.cisco.ac.client;

import com.cisco.ac.common.ACException;
import com.cisco.ac.common.communication.ACServerClientInterface;
import com.cisco.ac.util.ACLog;

import java.rmi.Naming;
import java.util.Hashtable;
import java.util.Vector;

public class ACClientConnection
{
    String _server;
    ACServerClientInterface _clientInterface = null;
    static Hashtable rmiConnections = new Hashtable();

    public ACClientConnection(String server)
    {
        _server = server;
    }

    public String getServer()
    {
        return _server;
    }

    public ACServerClientInterface getClientInterface()
    {
        ACLog.info("Inside ACClientConnection: getClientInterface()");
        ACServerClientInterface clientInterface = _clientInterface;
        ACLog.info("end of ACClientConnection: getClientInterface()");
        return clientInterface;
    }

    public void init()
    throws ACException
    {
        Vector connectionList = new Vector();
        ACServerClientInterface _retVal = null;

        int rmiPort = 1101;
        String defaultURL = "//" + _server + ":" + rmiPort + "/" + "ACServerClientCommunication";

        ACLog.debug("Checking RMI port " + rmiPort + " on server: ", _server);
        // A lookup of the standard URL still running from an earlier init skips the standard-port
        // wait and goes straight to the alternate ports.
        if(!rmiConnections.containsKey(defaultURL))
        {
            CheckRemoteURL stdURL = new CheckRemoteURL(defaultURL);
            stdURL.start();

            // wait at most 10 seconds for threads to finish.
            for(int retry = 0; retry++ < 50; )
            {
                try { Thread.sleep(200); } catch(Exception ex) {}
                if(stdURL.isDoneLookup())
                {
                    if(stdURL.getInterface() != null)
                    {
                        ACLog.debug("RMI standard port bound: ", defaultURL);
                        _clientInterface = stdURL.getInterface();
                        return; // bound to standard port
                    }
                    else
                    {
                        // A finished lookup with no interface stops the wait at once; if the
                        // lookup is still running after 50 polls, the code also moves on while
                        // that thread keeps going.
                        break;
                    }
                }
            }
        }

        // unable to bind on standard port: try ports 1102 to 1128, then wrap around to 1099 and 1100
        ACLog.debug("RMI standard port not bound. Trying alternate ports.");
        ACLog.debug("RMI connection threads started. Server: ", _server);

        // loop over ports once; save in list for status
        for(int portCount = 1 ; portCount < 30 ; ++portCount)
        {
            ++rmiPort;
            // With rmiPort starting at 1101, the 27th pass reaches 1128 and the 28th pass gives
            // 1129, which wraps to 1099, so the 29 passes cover 1102 to 1128, then 1099 and 1100.
            if(rmiPort >= 1129)
            {
                rmiPort = 1099;
            }

            String remoteObjectURL = "//" + _server + ":" + rmiPort + "/" + "ACServerClientCommunication";

            if(rmiConnections.containsKey(remoteObjectURL))
            {
                continue; // for non-standard port, don't allow duplicate connections to same port
            }

            // if not previous attempt, then attempt to lookup object.
            CheckRemoteURL remoteURL = new CheckRemoteURL(remoteObjectURL);
            connectionList.add(remoteURL);

            remoteURL.start();
        }

        // wait a few seconds (up to 10) for threads to finish.
        for(int retry = 0; retry++ < 50; )
        {
            try { Thread.sleep(200); } catch(Exception ex) {}

            boolean allThreadsDone = true;

            // Threads are scanned in start order, so the earliest port in the list with an
            // interface wins even while other lookups are unfinished; those threads are left
            // running.
            for(int ix = 0; ix < connectionList.size(); ++ix)
            {
                CheckRemoteURL remoteURL = (CheckRemoteURL) connectionList.elementAt(ix);

                if(!remoteURL.isDoneLookup())
                {
                    allThreadsDone = false;
                }

                if(remoteURL.getInterface() != null)
                {
                    ACLog.info("RMI connection bound: ", remoteURL.getURL());

                    _clientInterface = remoteURL.getInterface();
                    return; // server bound
                }
            }

            // if all threads complete then stop retrying
            if(allThreadsDone)
                break;
        }

        ACLog.warn("No RMI connection bound.");

        throw new ACException("Cannot locate the server at " + _server);
    }



    /**
     * A lookup thread that records its URL in rmiConnections while running and removes it when
     * done. Any lookup failure is swallowed, leaving the interface null. Both result fields are
     * volatile so the polling thread in init sees them.
     */
    public class CheckRemoteURL extends Thread
    {
         String _url;
         volatile ACServerClientInterface _retVal = null;
         volatile boolean _doneLookup = false;

         public CheckRemoteURL(String url)
         {
             _url = url;
         }

         public ACServerClientInterface getInterface()
         {
             return _retVal;
         }

         public String getURL()
         {
             return _url;
         }

         public boolean isDoneLookup()
         {
             return _doneLookup;
         }

         public void run()
         {
        rmiConnections.put(_url, this);
             try
             {
                 _retVal = (ACServerClientInterface) Naming.lookup(_url);
             }
             catch(Exception ex)
             {
             }
             // _retVal is written before this flag, so a poller that sees the lookup done also
             // sees its result.
             _doneLookup = true;
        rmiConnections.remove(_url);
         }
    }
}
