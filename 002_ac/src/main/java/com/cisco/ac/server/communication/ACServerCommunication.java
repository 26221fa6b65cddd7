/*
 * Starts the server's RMI side once: after checking that this server's address is known, it
 * creates an RMI registry on the first port that accepts one, then binds the client-facing remote
 * object and the inter-server remote object on that same port. Any step that runs out of retries
 * throws ACException. The keep-alive starts only after both objects are bound. Callers reach the
 * single shared instance through instance() and must call init() before clients can look the
 * objects up.
 */
package com.cisco.ac.server.communication;

import com.cisco.ac.common.ACException;
import com.cisco.ac.common.communication.ACCommunication;
import com.cisco.ac.server.ACInterServerKeepAlive;
import com.cisco.ac.server.DBL.ACCallManagers;
import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.util.ACLog;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMISocketFactory;

/**
 * Class that manager all the communication to/from the AC server clients/servers
 */
public class ACServerCommunication
{
    public static ACServerCommunication instance()
    {
        return _instance;
    }

    /**
     * Repeated calls return at once after a successful run; if a run throws, the flag stays false
     * and a later call starts over from the registry step.
     */
    public void init() throws ACException
    {
        if(_initialized == true)
        {
            return;
        }

        // The address ends up in both remote object URLs, so without it nothing could be bound.
        String thisServerAddress = ACCallManagers.instance().thisServer().getServer();

        if(thisServerAddress == null)
        {
            ACLog.error("CallManager host name is null");
            throw new ACException("CallManager host name is null");
        }

        try
        {
            // A failure here is only logged, and the registry and binds go ahead with whatever
            // socket factory RMI already has.
            RMISocketFactory.setSocketFactory(new ACRMISocketFactory(ACDatabaseParameters.instance().rmiBindPort()));
        }
        catch(Exception e)
        {
            ACLog.error("Could not set the RMI socket factory to ours: "+e);
        }

        int maxHops = ACCommunication.MAX_RMI_PORTS_TO_TRY;
        int maxRetries = ACCommunication.MAX_RMI_BIND_RETRIES;
        // Registry search starts at port 1101 and moves up one port per failed hop.
        int thisPort = 1101;
        int hopCount = 1;
        boolean createdRegistry = false;

        for (hopCount = 1; hopCount <= maxHops; hopCount++)
        {
            int numCreateRegistryRetries = 1;
            // Each port gets up to maxRetries attempts, sleeping BIND_SLEEP_INTERVAL after each
            // RemoteException; any other exception aborts init.
            while(numCreateRegistryRetries <= maxRetries)
            {
                try
                {
                    LocateRegistry.createRegistry(thisPort);
                    createdRegistry = true;
                    ACLog.info("Successfully created registry at port: "+thisPort);
                    break;
                }
                catch (RemoteException re)
                {
                    numCreateRegistryRetries++;
                    ACLog.info("RMI createRegistry failed. Will retry in 1", " seconds");
                    ACLog.info("Exception : ", re.toString());
                    try
                    {
                        Thread.sleep(ACCommunication.BIND_SLEEP_INTERVAL);
                    }
                    catch(InterruptedException ex)
                    {
                    }
                }
                catch (Exception e)
                {
                    throw new ACException("Create registry failed: " + e.toString());
                }
            }

            // On success the port loop is left before hopCount is incremented, so hopCount stays
            // at or below maxHops and the check after the loop does not fire.
            if (createdRegistry)
            {
                break;
            }
            else
            {
                // bump up the port number
                thisPort++;

                // wrap back to the beginning of the port range
                if (thisPort >= 1129)
                {
                    // Wrapping keeps the search within 1099 to 1128; for example a failed hop at
                    // 1128 moves to 1099, and the next to 1100.
                    thisPort = 1099;
                }
            }
        }

        // Only reached when every hop failed, leaving hopCount at maxHops + 1, which is why the
        // message reports hopCount - 1 ports.
        if (hopCount > maxHops)
        {
            throw new ACException("Exception creating RMI registry: Giving up after trying to bind to " +
                    (hopCount - 1) + " ports, each of which was tried " + maxRetries + " times.");
        }

        // The URL uses the port where the registry was created; for example host "h" and port 1102
        // give "//h:1102/" followed by REMOTE_NAME.
        String clientObjectURL = "//" + thisServerAddress + ":" + thisPort + "/" + ACCommunication.REMOTE_NAME;
        ACLog.info("ServerClient RemoteObjectURL: ", clientObjectURL);
        int numRetries = 1;
        while(numRetries <= maxRetries)
        {
            try
            {
                // A fresh object is exported on each attempt, and rebind replaces any object
                // already under that name.
                _remoteServerClientObject = new ACServerClientImpl();
                Naming.rebind (clientObjectURL, _remoteServerClientObject);
                ACLog.info("AC Server remote object ", clientObjectURL, " bound");
                break;
            }
            catch(RemoteException re)
            {
                numRetries++;
                ACLog.info("Bind of server remote object ", clientObjectURL, " failed. Will retry bind in 1", " seconds");
                try
                {
                    Thread.sleep(ACCommunication.BIND_SLEEP_INTERVAL);
                }
                catch(InterruptedException e)
                {
                }
            }
            catch(Exception re)
            {
                throw new ACException("Remote object bound Exception: "+re.toString());
            }
        }

        // numRetries passes maxRetries only when every bind attempt ended in RemoteException.
        if(numRetries > maxRetries)
        {
            throw new ACException("Exception binding to remote object " +
                                  clientObjectURL + ": Giving up after " +
                                  maxRetries + " retries");
        }

        // The inter-server object shares the registry and port with the client object and differs
        // only in its name.
        clientObjectURL = "//" + thisServerAddress + ":" + thisPort + "/" + INTER_SERVER_REMOTE_NAME;
        ACLog.info("Interserver RemoteObjectURL: ", clientObjectURL);

        numRetries = 1;
        while(numRetries <= maxRetries)
        {
            try
            {
                _remoteInterServerObject = new ACInterServerImpl();
                Naming.rebind (clientObjectURL, _remoteInterServerObject);
                ACLog.info("AC Server remote object ", clientObjectURL, " bound");
                break;
            }
            catch(RemoteException re)
            {
                numRetries++;
                ACLog.info("Bind of server remote object ", clientObjectURL, " failed. Will retry bind in 1", " seconds");
                try
                {
                    Thread.sleep(ACCommunication.BIND_SLEEP_INTERVAL);
                }
                catch(InterruptedException e)
                {
                }
            }
            catch(Exception re)
            {
                throw new ACException("Remote object bound Exception: "+re.toString());
            }
        }

        if(numRetries > maxRetries)
        {
            throw new ACException("Exception binding to remote object " +
                                  clientObjectURL + ": Giving up after " +
                                  maxRetries + " retries");
        }

        // The keep-alive starts only after both objects are bound, and _initialized is set last,
        // so an earlier failure leaves the flag false.
        ACInterServerKeepAlive.instance().start();
        _initialized = true;
    }

    /**
     * Created when the class loads, so instance() never returns null.
     */
    private static ACServerCommunication _instance = new ACServerCommunication();

    /**
     * These fields keep a reference to each bound remote object for as long as this instance
     * exists.
     */
    ACServerClientImpl _remoteServerClientObject;
    ACInterServerImpl _remoteInterServerObject;

    // don't try to load communication twice
    private boolean _initialized = false;

    static String INTER_SERVER_REMOTE_NAME = "ACInterServerCommunication";
}
