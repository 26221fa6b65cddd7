package com.cisco.ac.client.communication;

import com.cisco.ac.client.ACAssistant;
import com.cisco.ac.client.ACAutoUpdater;
import com.cisco.ac.client.ACConnectingDialog;
import com.cisco.ac.client.ACConnectionErrorDialog;
import com.cisco.ac.client.ACGlobalSettings;
import com.cisco.ac.client.ACMain;
import com.cisco.ac.client.ACMainFrame;
import com.cisco.ac.client.ACManager;
import com.cisco.ac.client.ACManagersList;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.common.ACException;
import com.cisco.ac.common.ACVersion;
import com.cisco.ac.common.ServerData;
import com.cisco.ac.util.ACLog;
import com.cisco.ccm.util.Condition;
import com.cisco.ccm.util.TimedSocket;
import com.cisco.ccm.util.Token;
import com.cisco.ma.service.client.protocol.AssistantInitCompleteRequest;
import com.cisco.ma.service.client.protocol.Event;
import com.cisco.ma.service.client.protocol.HeartbeatMessage;
import com.cisco.ma.service.client.protocol.Message;
import com.cisco.ma.service.client.protocol.MessageInputStream;
import com.cisco.ma.service.client.protocol.MessageOutputStream;
import com.cisco.ma.service.client.protocol.PKAuthenticateRequest;
import com.cisco.ma.service.client.protocol.PKAuthenticateResponse;
import com.cisco.ma.service.client.protocol.Request;
import com.cisco.ma.service.client.protocol.Response;
import com.cisco.ma.service.client.protocol.ServiceParametersRequest;
import com.cisco.ma.service.client.protocol.ServiceParametersResponse;
import com.cisco.ma.service.client.protocol.VersionRequest;
import com.cisco.ma.service.client.protocol.VersionResponse;

import java.awt.Frame;
import java.net.Socket;
import java.util.Vector;

public class ServerConnect implements MessageHandler {

  static int sequenceNumber = 0;
  // Socket connection through which messages will travel.
  private Socket sock;
  // The socket stream through which we send messages.
  private MessageOutputStream out;
  // The socket stream through which we receive messages.
  private MessageInputStream in;
  // Timers to track the last time we received a message from the server
  // and last time we sent a message to the server
  public long lastMessageReceivedTimer;
  public long lastMessageSentTimer;
  // Responses from the server to a request are stored in this structure.
  private ResponseList responseList;
  // Messages are received in this thread.
  private ReceiveThread receiveThread;
  // The request timer thread 
  private RequestTimerThread requestTimerThread;
  // The event thread
  private EventThread eventThread;
  // The hearbeat thread
  private HeartbeatThread heartbeatThread;
  // The socket retry thread
  private SocketRetryThread retryThread;
  // save assistant state for failover (3 = logged out)
  private int attendantState = 3;
  // Set once a socket connection to one of the servers has been established.
  private boolean isConnected = false;

  // handle to the global settings object
  public ACGlobalSettings gs = ACGlobalSettings.instance();
  private ServerData primarySculpinServer;
  private Vector backupSculpinServers;
  private int heartbeatInterval;
  private int requestTimeoutInterval;
  private int numRetry;
  private int socketTimeoutInterval;
  private boolean isShuttingDown = false;

  // Token to ensure that failover is done only once.
  public Token failoverToken = new Token();

  private static ServerConnect _instance =new ServerConnect();

  // constructor
  public ServerConnect() {

  }

  /**
   * Creates the socket connection, data output stream, data input stream, 
   * and puts everything together by inovking the other methods in this 
   * class.
   * This can also be re-invoked when a failover occurs. In failover, the
   * primary connection is bad and we try to connect to each backup server
   * in turn.
   */
  public boolean initServerConnect() {
      try {
     // load the connection settings from the global settings.
     primarySculpinServer = gs.getPrimarySculpinServer();
     backupSculpinServers = gs.getBackupSculpinServers();
     heartbeatInterval = gs.getHeartbeatInterval();
     requestTimeoutInterval = gs.getRequestTimeoutInterval();
     numRetry = gs.getNumRetry();
     socketTimeoutInterval = gs.getSocketTimeoutInterval();

        Vector servers = null;
        if(backupSculpinServers != null) {
            servers = (Vector)backupSculpinServers.clone();
        }
        if(servers != null) {
            servers.insertElementAt(primarySculpinServer, 0);
        }
        else {
            servers = new Vector(3);
            servers.add(primarySculpinServer);
        }

        //now we have all servers in the vector
        
        for(int i=0; i< servers.size(); i++) {
            ServerData currentServerData = (ServerData) servers.elementAt(i);
            String hostName = currentServerData.getIPAddress();
            int portNumber = currentServerData.getPort();
            if(initSocket(hostName,portNumber))         {
                // a backup server answered: make it the primary one
                if (i > 0) { 
                    gs.setPrimarySculpinServer(currentServerData);
                    servers.remove(i);
                    gs.setBackupSculpinServer(servers);
                    gs.write();
                }
                isConnected = true;
                break;
            }   
        }
          
        // we should have a valid connection that we can trust at this point.
        if(isConnected) {
           
           // initialize the Messagehandler for the receive thread.
           // starts the socket thread which listens to incoming responses.
           receiveThread = new ReceiveThread(in);
           receiveThread.start();

          // initialize the response list for matching incoming messages with
          // outgoing responses.
          responseList = new ResponseList();

          // initialize a response timer to track timed out responses.
          // The request timeout interval determines the maximum time we
          // wait for a response.
          requestTimerThread = new RequestTimerThread(responseList, requestTimeoutInterval);
          requestTimerThread.start();

           // start the Event Thread. 
           // The events are queued on a seperate thread and processed so that 
           // responses messages can be matched with outgoing request messages
           eventThread = new EventThread();
           eventThread.start();

           // initialize timers:
           // The following timers keep track of heartbeat processing
           //
           setLastMessageReceivedTimer();
           setLastMessageSentTimer();

           // reset the failover token.
           failoverToken.reset();

           // start the socket retry thread.
           // if we fail during the creation of socket, this thread restarts
           // the process.
           if (retryThread == null) {
             retryThread = new SocketRetryThread(this, heartbeatInterval);
            retryThread.start();
           }

        try {
        
          // get service parameters
          ServiceParametersRequest request = new ServiceParametersRequest(getSequenceNumber());
          ACLog.debug(request, "initServerConnect");
           int syncSeqNumber = sendSyncRequest(request, ServiceParametersResponse.class);
          Response response = getSyncResponse(syncSeqNumber);
          ServiceParametersResponse resp = (ServiceParametersResponse) response;
          ACLog.debug(resp, "initServerConnect");
          heartbeatInterval=resp.heartbeatInterval;
          requestTimeoutInterval = resp.requestTimeoutInterval;
          String[] backupServers = resp.backupServers;

          gs.removeAllBackupServers();

          //create the list of backup servers from "host:port" entries
          if (backupServers != null) {
            for (int backupServersIndex = 0; backupServersIndex < backupServers.length; backupServersIndex++) {
              String s = backupServers[backupServersIndex];
              int i = s.indexOf(':');
              if (i > 0) {
                String backupServerIP = s.substring(0, i);
                int backupServerPort = Integer.valueOf(s.substring(i+1));
                gs.addBackupSculpinServer(backupServerIP, backupServerPort);
              }     
            }
          }

        //save the parameters in gs
        gs.setHeartbeatInterval(heartbeatInterval);
        gs.setRequestTimeoutInterval(requestTimeoutInterval);
        gs.write();
      }
      catch (Exception e){
        ACLog.error("Received an exception while retrieving service parameters");
        ACLog.error("Will be using service parameters from the last time.");
      }
        

      // Get version from server
        VersionRequest versionRequest = new VersionRequest(getSequenceNumber());
        ACLog.debug("initServerConnect : sending a version request");
        int syncSeqNumber = sendSyncRequest(versionRequest, VersionResponse.class);
        Response response = getSyncResponse(syncSeqNumber);
        VersionResponse resp = (VersionResponse)response;
        ACLog.debug("initServerConnect: recevied version response ");
        ACLog.debug("Cisco IPMA Assistant Console Version is " + resp.version);
        ACVersion.setVersion(resp.version);

          // create the heartbeat thread.
      // The heartbeat interval determines the time after which we start
      // checking for the last message received time and the last
      // message sent time.
           heartbeatThread = new HeartbeatThread(heartbeatInterval);
          retryThread.setRetryInterval(heartbeatInterval);
          requestTimerThread.setTimeout(requestTimeoutInterval);
         
        }
        else
            return false;
    }
    catch (Exception e) {
      ACLog.error("ServerConnect: caught an exception in init "+e);
      cleanup();
      return false;
    }
    return true;
  }

  public void startHeartbeatThread()
  {
    if(heartbeatThread != null)
    {
      heartbeatThread.start();
    }
    else
    {
      ACLog.error("Could not start the heartbeat thread as it does not exist");
    }
  }

  /**
   * Returns the connection status. True if initServerConnect was successful.
   */
   public boolean getConnectionStatus() {
     return isConnected;
   }

  /**
   * Shut down the server connection
   * The retry thread, receive thread, eventthread and the timer thread are
   * stopped and reset.
   * The output stream is also closed.
   */
   public void shutdown() {
     isShuttingDown = true;

    try {
      // Stop the retry thread so that we do not drop connections and attempt restarts
      // while shutting down the entire application
      if (retryThread != null)
        retryThread.shutdown();
    }
    catch (Exception e) {
      ACLog.error("ServerConnect: caught an exception while shutting down retryThread: " + e);
    }
    finally { 
      retryThread = null;
    }

    ACLog.debug("ServerConnect : Shutting down ...");
    cleanup();
   }

  /**
  * Close the threads and the output stream
  */
  public void cleanup() {
    isConnected = false;

    try {
      if (receiveThread != null)
        receiveThread.shutdown();
    }
    catch (Exception e) {
      ACLog.error("ServerConnect: caught exception while shuttong down receiveThread" + e); 
    }
    finally { 
     receiveThread = null;
    }

    try {
      if (eventThread != null)
        eventThread.shutdown();
    }
    catch (Exception e) {
      ACLog.error("ServerConnect: caught exception while shuttong down eventThread" + e); 
    }
    finally {
      eventThread = null;
    }

    try {
      if (requestTimerThread != null)
        requestTimerThread.shutdown();
    } 
    catch (Exception e) {
      ACLog.error("ServerConnect: caught exception while shuttong down requestTimerThread" + e); 
    }
    finally {
      requestTimerThread = null;
    }

    try {
      if (heartbeatThread != null)
        heartbeatThread.shutdown();
    }   
    catch (Exception e) {
      ACLog.error("ServerConnect: caught exception while shuttong down heartbeatThread" + e); 
    }   
    finally {
      heartbeatThread = null;    
    }

    try {
      if (out != null)
        out.close(); 
    }
    catch (Exception e) {
      ACLog.error("ServerConnect: caught exception while shuttong down out socket" + e); 
    }
    finally { 
      out = null;
    }
  }

  /**
   * If required, start the failover process.
   */
  public void failover()
  {
    ACLog.error("ServerConnect: failing over to the backup server");
    // Shut down the threads leaving the retry thread alive.
    cleanup();
    if (ACMain.instance().mainFrame() != null) {
          //save the state
          attendantState = ACMain.instance().mainFrame().getCurrentAttendantState();

      // Change the state to logged out (3) and set the text
          ACMain.instance().mainFrame().setAttendantState(3);
          ACMain.instance().mainFrame().setConnectionStatus();
    }

        // clear all of the held or active calls; we do not want them reappearing if
        // they are taken off hold before their state is synchronized
        ACAssistant.instance().clearAllCalls();

    // Change all of the managers to the logged out state. The reason is
    // that the user can click on the manager names listed on the screen
    // even while the state is logged out. We do not want this to happen
    // as there is no connection to the server
    Vector managers = ACManagersList.instance().getManagers();
    if (managers != null) {
      for (int i = 0;i < managers.size();i++) {
        ACManager mgr = (ACManager) managers.elementAt(i);
        mgr.setLoggedIn(false);
      }
    }
    if (retryThread != null)
      retryThread.startRetrying();
  }

  /**
  * Initialize the socket for communication using the passed
  * in Host name and Port.
  * Log the appropriate error if the socket creation fails.
  */
  public boolean initSocket(String IPAddress, int Port) {
    ACLog.debug("ServerConnect: Initializing sockets");
    String host = IPAddress;
    int port = Port;
    boolean valid;

        if (host == null) {
            ACLog.debug("Host name is null");
            return false;
        }
        ACLog.debug("ServerConnect: Creating a socket connection to host: " + host + " on port: " + port);
        try {
          if (sock != null) {
            sock.close();
            sock = null;
          }
          sock = TimedSocket.getSocket(host, port, socketTimeoutInterval);
          if (sock == null) {
            valid = false;
            ACLog.error("ServerConnect : Unable to create a socket connection");
          }
          else {
            valid = true;
            out = new MessageOutputStream(sock.getOutputStream());
            in = new MessageInputStream(sock.getInputStream());
            
          }
        }
        catch (Exception e) {
          ACLog.error("ERROR - ServerConnect: caught an exception while initializing the socket " + e);
          valid = false;
          sock = null;
        }
            if (valid) {
              ACLog.debug("ServerConnect: Created a socket connection to host: " + host + " on port: " + port);
              return true;
            }
            else
              return false;
  }

  public int getSequenceNumber() {
    synchronized (ServerConnect.class) {
      return ++sequenceNumber;
    }
  }

  public void sendRequest(Request req) {
    sendRequest(req, false, null, null);
  }

  public void sendRequest(Request req, boolean wantedResponse, Class expectedResponse, String gcID) {
    if( wantedResponse ) {
        responseList.allocateWantedResponseNumber(req.sequenceNumber, expectedResponse,gcID);
    } else {
        responseList.allocateResponseNumber(req.sequenceNumber);
    }
    sendMessage(req);
  }

  public int sendSyncRequest(Request req, Class expectedResponse) {
    responseList.allocateSyncResponseNumber(req.sequenceNumber, expectedResponse);
    sendMessage(req);
    return req.sequenceNumber;
  }

  public Response getSyncResponse(int sequenceNumber) throws ACException{
    try {
      return responseList.getSyncResponse(sequenceNumber, ACGlobalSettings.instance().getRequestTimeoutInterval());
    } catch(ACException ae){
      throw ae;
    }
  }

  /**
  * Send a request/message to the MAServer.
  */
  public void sendMessage(Message msg) {
    setLastMessageSentTimer();
    ACLog.debug("ServerConnect: Sending a message/request to MA Service");
    try {
      out.write(msg);
      out.flush();
    } catch (Exception e) {
        // if you are shutting down the application, ignore the error.
    if (!isShuttingDown) {
       ACLog.error("ERROR - ServerConnect: caught an exception while sending a message over the socket " + e);
       if (failoverToken.take()) {
          ACLog.error("sendMessage: initiating failover");
        failover();
       }
    }

    }
  }

  // 
  // Start of methods for storing and maintaining the last receive time
  // of a message from the server.
  //

  /**
  * Update the last time we received a message from the MA Service
  */
  public synchronized void setLastMessageReceivedTimer() {
    lastMessageReceivedTimer = System.currentTimeMillis();
  }
  
  public synchronized long getLastMessageReceivedTimer() { 
    return lastMessageReceivedTimer;
  }

  // 
  // Start of methods for storing and maintaining the last sent time
  // of a message to the server.
  //

  /**
  * Update the last time we sent a message to the MA Service
  */
  public synchronized void setLastMessageSentTimer() {
    lastMessageSentTimer = System.currentTimeMillis();
  }
  
  public synchronized long getLastMessageSentTimer() { 
    return lastMessageSentTimer;
  }



  /**
  * Handler used to process the responses
  * received in the Socket thread.
  */
  public void handleMessage(Message message) {
    ACLog.debug("ServerConnect : Received a message from the server");
    setLastMessageReceivedTimer();
        if (message instanceof Response) {
      responseList.putResponse((Response) message);
        }
        else if (message instanceof Event) {
      eventThread.addEventToQueue( message );      		
        }
        else if (message instanceof HeartbeatMessage) {
          ACLog.debug("ServerConnect: Received a heartbeat from MAService");
        }
        else {
          ACLog.error("ServerConnect: Received an unknown message type");
        }
  }

  public static ServerConnect instance() {
      return _instance;
  }

  public ResponseList getResponseList() {
      return responseList;
  }   

  public void displayErrorMessage(String key) {
     // display the connection error dialog for the given message key
     ACMainFrame mainframe = ACMain.instance().mainFrame();
     ACConnectionErrorDialog dlg = new ACConnectionErrorDialog(mainframe, key);
     dlg.showIt();
     // bring the main frame back to the front
     mainframe.forcedPopToTop();
  }
  
    static final class SocketRetryThread extends Thread {

        boolean stopRetries;
        volatile boolean running;
        int socketRetryInterval;
        Condition wakeCondition;
        int numRetries;
        ACConnectingDialog _connectingDialog;
        private final ServerConnect serverConnect;

        SocketRetryThread(ServerConnect serverConnect, int retryInterval) {
            this.serverConnect = serverConnect;
            stopRetries = true;
            running = true;
            wakeCondition = new Condition();
            numRetries = 0;
            socketRetryInterval = retryInterval;
            setName("SocketRetryThread");
        }
        
        public void setRetryInterval(int retryInterval)
        {
             socketRetryInterval = retryInterval;    
        }

        public void run() {
            try {
                while (running) {
                  try {
                    if (stopRetries) {
                        // sleep until notified
                        ACLog.debug("SocketRetryThread:  waiting until notified");
                        wakeCondition.waitTrue();
               continue;
                    }
                    if (numRetries < serverConnect.numRetry) {
                numRetries++;
                if (serverConnect.initServerConnect()) {
                  // we are connected again.
                  // set everything up again.
                  if (_connectingDialog != null)
                    _connectingDialog.destroyIt();
                  ACAutoUpdater autoupdater = new ACAutoUpdater(ACGlobalSettings.instance().getPrimarySculpinServer().getIPAddress());
                  autoupdater.execute();
                  try {
                     if (ACMain.instance().getLoggedIn()) {
            PKAuthenticateRequest request = new PKAuthenticateRequest(serverConnect.getSequenceNumber(), 
                                                                ACClientUtils.encryptData(ACGlobalSettings.instance().lastUserName(), ACGlobalSettings.instance().lastUserPassword()));
          ACLog.debug(request, ACGlobalSettings.instance().lastUserName(),"ServerConnect:failover");
          int syncSeqNumber = serverConnect.sendSyncRequest(request, PKAuthenticateResponse.class);
          serverConnect.getSyncResponse(syncSeqNumber);

          serverConnect.startHeartbeatThread();
          AssistantInitCompleteRequest assistantInitCompleteRequest = new AssistantInitCompleteRequest(serverConnect.getSequenceNumber());
          ACLog.debug(assistantInitCompleteRequest, "ServerConnect:failover");
                        serverConnect.sendRequest(assistantInitCompleteRequest);

                        // update the status bar
                        if (ACMain.instance().mainFrame() != null) {
                          ACMain.instance().mainFrame().setConnectionStatus();

                          //attempt to return to the state we were in prior to the failover (2 = available)
                          if (serverConnect.attendantState == 2)
                          {
                            ACMain.instance().mainFrame().goOnline();
                          }

                        }
                      }
                  }
                  catch (Exception e) {
                    ACLog.error("Unable to authenticate after failover");
                    serverConnect.displayErrorMessage("System_Error");
                  }
                  // reset flags. We are done retrying.
                  stopRetrying();
                }
                else if (numRetries == serverConnect.numRetry) {
                  // we are not connected and have retried
                  // the maximum number of times allowed.
                  ACLog.error("SocketRetryThread: could not connect to any server. Exitting!!");
                  stopRetrying();
                  serverConnect.displayErrorMessage("Unreachable_Message");
                }
                else {
                  // we are not connected.
                  // wait for the socket retry interval and try again.
                  ACLog.error("SocketRetryThread: waiting for " + socketRetryInterval);
                  wakeCondition = new Condition();
                  wakeCondition.waitTrue(socketRetryInterval);
                }
                    // exceeded retry limit.
                    } else {
                ACLog.error("SocketRetryThread: could not connect to any server. Exitting!!");
                stopRetrying();
                serverConnect.displayErrorMessage("Unreachable_Message");
                    }
                  }
                  catch (Exception e) {
                    ACLog.error("SocketRetryThread: caught an exception " + e);
                    stopRetrying();
                  }
                }
            }
            catch (Exception e) {
              ACLog.error("SocketRetryThread: caught an exception " + e);
            }
        }

        // stop the retries.
        public void stopRetrying() {
            stopRetries = true;
      wakeCondition = new Condition();
      if (_connectingDialog != null)
        _connectingDialog.destroyIt();
            ACLog.error("SocketRetryThread:  stopping retries");
        }

        // start the retries and initialize the number of retries
        public void startRetrying() {
            _connectingDialog = new ACConnectingDialog((Frame) null);
            _connectingDialog.showIt();
            stopRetries = false;
            ACLog.error("SocketRetryThread:  starting retries");
            numRetries = 0;
            wakeCondition.set();
        }

        // shutdown the retry thread.
        void shutdown() {
            ACLog.debug("SocketRetryThread: shutting down");
            running = false;
            wakeCondition.set();
        }
    }
}
