/*
 * Tracks requests sent to the server that still await an answer, as a singly linked queue of Node
 * entries in allocation order. The allocate methods append a node keyed by sequence number, and
 * putResponse matches an incoming Response to the first node with that number. putResponse runs
 * per-message side effects, then either drops the node or, for a synchronous request, hands the
 * response to a caller blocked in getSyncResponse. checkTimeOut, run periodically by
 * RequestTimerThread, expires the oldest entries and reports each through handleFailureResponse,
 * which sets a status message on the main frame. Every list edit happens while holding this
 * object's lock.
 */
package com.cisco.ac.client.communication;

import com.cisco.ac.client.ACCallsList;
import com.cisco.ac.client.ACMain;
import com.cisco.ac.client.ACMainFrame;
import com.cisco.ac.client.directory.ACDirectoryTableListener;
import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.FailureResponse;
import com.cisco.ma.service.client.protocol.MakeIntercomCallResponse;
import com.cisco.ma.service.client.protocol.Message;
import com.cisco.ma.service.client.protocol.Response;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class ResponseList
{

    /**
     * Head of the queue and its oldest pending request; it is null exactly when last is null and
     * the list is empty.
     */
    private Node root;

    /**
     * Tail of the queue, so addNode appends in constant time; any removal that unlinks the tail
     * must move this back to the previous node or to null.
     */
    private Node last;

    /**
     * Fetched lazily from ACMain because the main frame may not exist yet when responses start
     * arriving; it stays null until it does.
     */
    private ACMainFrame mainframe = null;

    /**
     * These response classes are resolved by name on first use in handleFailureResponse and cached
     * here; they are compared by identity with a node's expected class.
     */
    static Class makeCallResponseClass;

    static Class callAnswerResponseClass;

    static Class callDropResponseClass;

    static Class callHoldResponseClass;

    static Class callUnHoldResponseClass;

    static Class callBlindTransferResponseClass;

    static Class callSetupTransferResponseClass;

    static Class callCompleteTransferResponseClass;

    static Class callSetupConferenceResponseClass;

    static Class callCompleteConferenceResponseClass;

    static Class callDivertResponseClass;

    static Class transferToVoiceMailResponseClass;

    static Class makeIntercomCallResponseClass;

    static Class setFilterStatusResponseClass;

    static Class setFilterModeStatusResponseClass;

    static Class setSACStatusResponseClass;

    static Class setDNDStatusResponseClass;

    static Class callDirectTransferResponseClass;

    static Class callJoinResponseClass;





    /**
     * Starts with an empty queue, so root and last are both null.
     */
    public ResponseList()
    {

        root = null;
        last = null;
    }


    // Enqueues a node
    public synchronized void addNode( Node element )
    {

        ACLog.debug( "ResponseList : Adding an element to the response list" );

        // A null tail marks an empty list, so the new node becomes both head and tail; both Node
        // constructors leave the new node's next null.
        if ( last == null )
        {
            last = element;
            root = element;
        }
        else
        {
            // Append after the current tail and advance the tail to the new node.
            last.next = element;
            last = element;
        }
        element.dump();
    }


    // Allocates a response number by queueing the sequence number
    public synchronized void allocateResponseNumber( int sequenceNumber )
    {

        // Untracked entry with no expected response class: a matching response simply removes it,
        // and on expiry the status line is blanked because no failure message matches.
        addNode( new Node( sequenceNumber, System.currentTimeMillis() ) );
    }


    // Allocates the response number that is to be put in the response stack
    public synchronized void allocateWantedResponseNumber( int sequenceNumber, Class expectedResponse, String gcID )
    {
        // Tracked entry with an expected response class, used to pick a failure message, and a
        // call id; it has no ResponseInfo, so putResponse removes it as soon as its response
        // arrives.
        addNode( new Node( sequenceNumber, System.currentTimeMillis(),
                           true, expectedResponse, gcID, null ) );
    }


    /**
     * Queue this before a blocking getSyncResponse call with the same sequence number; the node
     * carries a ResponseInfo whose condition that caller waits on.
     */
    public synchronized void allocateSyncResponseNumber( int sequenceNumber, Class expectedResponse )
    {
        // This node stays queued after its response arrives; only getSyncResponse or checkTimeOut
        // unlinks it.
        addNode( new Node( sequenceNumber, System.currentTimeMillis(),
                           true, expectedResponse, null, new ResponseInfo( true ) ) );

    }


    // Dumps all nodes in the queue
    public synchronized void dump()
    {

        // Walks the list under the lock, so no node can be added or removed during the dump.
        Enumeration e = enumerate();

        while ( e.hasMoreElements() )
        {
            Node currentNode = (Node) e.nextElement();

            currentNode.dump();
        }
    }


    // Returns an enumeration for the list
    public Enumeration enumerate()
    {

        // Returns a cursor over the live links, not a copy, so it sees changes made to the list
        // while it is in use.
        return new LinkedListEnumerator( root );
    }

    // Puts a response in respective sequence number
    public synchronized void putResponse( Response response )
    {
        // Linear scan from the head; previous trails one node behind so the matched node can be
        // unlinked from the singly linked list.
        Enumeration e = enumerate();
        boolean responseFound = false;
        Node previous = null;

        while ( e.hasMoreElements() )
        {
            Node currentNode = (Node) e.nextElement();

            // Clear the previous status message when a successful request is received
            // or remove the old status message. This should be done irrespective of what
            // the response was
            if ( mainframe == null )
            {
                // This block runs for every node visited, not only the match, so any non-empty
                // list blanks the status line; an empty list leaves the status line as it is.
                mainframe = ACMain.instance().mainFrame();
                if ( mainframe != null )
                {
                   // forcefully remove the old status message and add a blank one
                   mainframe.setStatusMessage( "" );
                }
            }
            else
            {
               // forcefully remove the old status message and add a blank one
               mainframe.setStatusMessage( "" );
            }

            // Only the first node with a matching sequence number is handled; a later duplicate
            // stays queued until it is matched or expires.
            if(currentNode.sequenceNumber() != response.sequenceNumber)
            {
               previous = currentNode;
               continue;
            }
             // Check whether some operation has failed due to the error at
             // server and log it (message id 0: failure response)
             if ( ((Message) response).getMessageID() == 0 )
             {
                 // A failure response is logged and then turned into a status message by
                 // handleFailureResponse, based on its result code and the node's expected class.
                 ACLog.error(
                     (FailureResponse)((Message) response),
                     "ResponseList" );

                 // Now set the last status message for failed requests
                 handleFailureResponse( (FailureResponse) ((Message) response),
                                        currentNode.responseClassExpected );
             }

             // message id 90: directory search response
             if ( ((Message) response).getMessageID() == 90 )
             {
                // Directory search results also go to the directory table listener, on top of the
                // normal queue handling.
                ACDirectoryTableListener.instance().handleDirectorySearchResponse( (Response) response );
             }


             // message id 25: make intercom call response
             if ( ((Message) response).getMessageID() == 25 )
             {
                 // put Globalcallid to intercomm call list
                  ACCallsList.instance().handleMakeIntercomCallResponse( (MakeIntercomCallResponse) ((Message) response) );
             }

            // Synchronous requests keep their node until getSyncResponse picks up
            // the response; all other nodes are removed here
            ResponseInfo info = currentNode.getResponseInfo();

            // A node that carries a ResponseInfo, as allocateSyncResponseNumber queues it, is left
            // in place; getSyncResponse unlinks it after waking.
            if ( info != null )
            {
                // The response was originally requested.
                // Now it has come in and the semaphore can be unlocked
                ACLog.debug( "Response received for a Synchronous request - unlockin the semaphore" );
                // The response is stored before the condition is set so the woken waiter can read
                // it; an info that is not wanted is only marked as found.
                if ( info.wanted )
                {
                    info.response = response;
                    info.responseAvailable.set();
                }
                responseFound = true;
            }
            else
            {
                // With no previous node the match is the head, so the head moves to its successor.
                if ( previous == null )
                    root = currentNode.next();
                else
                {
                    previous.next = currentNode.next();
                }
                // Unlinking the tail moves it back to the previous node; if the match was the only
                // node, root and last both end up null.
                if ( currentNode == last )
                    last = previous;
                responseFound = true;
            }
            // Stops after the first match, whether or not that node was removed.
            break;
        }
        // Reached when the list is empty or holds no node with this sequence number, for example a
        // response that arrives after checkTimeOut already expired its request.
        if ( !responseFound )
        {
            ACLog.error( "ResponseList: Request with sequence number: " + response.sequenceNumber + " not found" );
        }
    }


    /**
     * Blocks until the response for a synchronous request arrives, the wait runs out or the
     * request is expired, then returns the response or throws ACException. The method is not
     * synchronized, so waiting does not hold the list lock that putResponse and checkTimeOut need
     * in order to deliver.
     */
    public Response getSyncResponse( int sequenceNumber, long millisecondTimeout )
        throws ACException
    {
        Enumeration e = enumerate();
        boolean responseFound = false;
        Node previous = null;
        ResponseInfo info = null;
        Class expectedResponseType = null;

        while ( e.hasMoreElements() )
        {
            Node currentNode = (Node) e.nextElement();

            // The search is by sequence number; nodes before the match are skipped.
            if( currentNode.sequenceNumber() != sequenceNumber )
            {
              previous = currentNode;
              continue;
            }

            // Captured before waiting because another thread may unlink the node while this one
            // sleeps.
            info = currentNode.getResponseInfo();
            expectedResponseType = currentNode.responseClassExpected;

            // A timeout of -1 waits with no limit; any other value is passed on to the condition
            // as a bound in milliseconds.
            if ( millisecondTimeout == -1 )
                info.responseAvailable.waitTrue();
            else
                info.responseAvailable.waitTrue( millisecondTimeout );

            // The list may have changed during the wait, so the node is found again by identity,
            // walking from the head under the lock, before it is unlinked.
            synchronized ( this )
            {
                previous = null;
                Node n = root;
                while ( n != null && n != currentNode )
                {
                    previous = n;
                    n = n.next();
                }
                // n is null when checkTimeOut already removed the node; then there is nothing left
                // to unlink.
                if ( n != null )
                {
                    if ( previous == null )
                        root = currentNode.next();
                    else
                    {
                        previous.next = currentNode.next();
                    }
                    // Same tail rule as putResponse: unlinking the last node moves last back, or
                    // to null when the list becomes empty.
                    if ( currentNode == last )
                        last = previous;
                }
            }

            break;
        }

        // Finding no node, a wait that ends before delivery and an expiry by checkTimeOut all
        // leave the response null and end in the timeout exception.
        Response response = info == null ? null : info.response;
        
        if ( response == null )
        {
            ACLog.error( "No response received within Timeout for sequence number :" + sequenceNumber );

            // Throw an exception here
            throw new ACException( "Request timed out" );
        }

        // A response of a class other than the expected one is an error only if it is a
        // FailureResponse, which becomes an ACException carrying its result code and description;
        // any other mismatched type is returned unchanged.
        if ( !( response.getClass() ).equals( expectedResponseType ) )
        {
            if ( response instanceof FailureResponse )
            {
                ACLog.error( "Received incorrect response for sequence number :" + sequenceNumber );
                FailureResponse failure = (FailureResponse) response;

                throw new ACException( failure.resultCode, failure.description );
            }
        }
        else
        {
            ACLog.debug( "Received correct response for sequence number :" + sequenceNumber );
        }
        return response;
    }


    /**
     * Remove any stale requests from the head of the list that are timed out. Initialize
     * the response as null for the corresponding callback thread.
     *
     * @param timeOut represents the timeout in milliseconds
     */
    public synchronized void checkTimeOut( int timeOut )
    {
        enumerate();
        // Expiry works from the head only: nodes are appended in allocation order, so the first
        // node that has not yet expired ends the scan.
        Node currentNode = root;

        currentNode = root;
        // For example, with timeOut 30000 a node stamped at 1000 is removed by the first check
        // after the clock passes 31000.
        while ( ( currentNode != null ) && ( currentNode.timeStamp() + timeOut < System.currentTimeMillis() ) )
        {
            // Each expired node is reported with a null response, so its status text comes from
            // the expected class alone, for example Failed_Consult for a conference setup even
            // when the conference was full.
            ACLog.error( "ResponseList : Request with sequenceNumber: " + currentNode.sequenceNumber() +
                         " timed out" );
            // There could be rare conditions (like blocked server - brought down
            // through kill -11. In this case, the client times out the request - and the pinpoint
            // update works again. The server should not send any more messages to the client)
            // when the client does not receive the response in time and maintains stale requests.
            // These stale requests should be cleaned up the next time the client receives
            // the response.

            // If a request has timed out - we will clear all the previous pending requests
            // along with logging the failure
            handleFailureResponse( null, currentNode.responseClassExpected );
            // For a synchronous node the response is cleared and the condition set, so the blocked
            // getSyncResponse wakes at once and throws its timeout exception.
            ResponseInfo info = currentNode.getResponseInfo();

            // Remove the timed-out request from the response queue and initialize the reponse
            if ( info != null )
            {
                ACLog.debug( "Response received for a Synchronous request - unlockin the semaphore" );
                if ( info.wanted )
                {
                    info.response = null;
                    info.responseAvailable.set();
                }
                // The expired node is always the head, so unlinking just advances root; if it was
                // also the tail, the list is now empty and last is cleared.
                root = currentNode.next();
                if ( currentNode == last )
                    last = null;
            }
            else
            {
                root = currentNode.next();
                if ( currentNode == last )
                    last = null;
            }
          // Continue with the new head until a node that has not expired or the end of the list is
          // reached.
          currentNode = root;
        }
    }


    // Sets the lastStatusMessage in the main frame for the response (passed) which is failure
    // resposne
    public void handleFailureResponse( FailureResponse response, Class expectedResponseClass )
    {
       // Does nothing until the main frame exists; once it is found it is cached for later calls.
       if ( mainframe == null )
       {
          mainframe = ACMain.instance().mainFrame();
          if ( mainframe == null ) return;
       }

      // Stays empty when no rule matches, for example a request with no expected class, so the
      // status line is blanked.
      String msg = "";
      // Result code 7: an active call exists, 8: the conference is full
      if ( (response != null) && ( response.resultCode == 7 ) )
      {
         // Result code 7 is checked first and applies to any request type, for example a failed
         // hold reports Active_Call_Exists rather than Failed_Hold.
         msg =  "Active_Call_Exists";
      }
      else
      if ( expectedResponseClass == (makeCallResponseClass == null ? 
           makeCallResponseClass = loadClass("com.cisco.ma.service.client.protocol.MakeCallResponse") : 
           makeCallResponseClass) )
      {
         // Each branch compares by identity, so only the exact class matches; a class is loaded
         // into its static cache the first time the chain reaches it, and the first matching
         // branch ends the chain.
         msg =  "Failed_Make_New_Call";
      }
      else
      if ( expectedResponseClass == (callAnswerResponseClass==null ? 
           callAnswerResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallAnswerResponse") : 
           callAnswerResponseClass) )
      {
         msg =  "Failed_Answer";
      }
      else
      if ( expectedResponseClass == (callDropResponseClass==null ? 
           callDropResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallDropResponse") : 
           callDropResponseClass) )
      {
        msg =  "Failed_Drop";
      }
      else
      if ( expectedResponseClass == (callHoldResponseClass==null ? 
           callHoldResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallHoldResponse") : 
           callHoldResponseClass) )
      {
         msg =  "Failed_Hold";
      }
      else
      if ( expectedResponseClass == (callUnHoldResponseClass==null ? 
           callUnHoldResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallUnHoldResponse") : 
           callUnHoldResponseClass) )
      {
         msg =  "Failed_UnHold";
      }
      else
      if ( expectedResponseClass == (callBlindTransferResponseClass==null ? 
           callBlindTransferResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallBlindTransferResponse") : 
           callBlindTransferResponseClass) )
      {
         msg =  "Failed_Transfer";
      }
      else
      if ( expectedResponseClass == (callSetupTransferResponseClass==null ? 
           callSetupTransferResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallSetupTransferResponse") : 
           callSetupTransferResponseClass) )
      {
         msg =  "Failed_Consult";
      }
      else
      if ( expectedResponseClass == (callCompleteTransferResponseClass==null ? 
           callCompleteTransferResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallCompleteTransferResponse") : 
           callCompleteTransferResponseClass) )
      {
         msg =  "Failed_Transfer";
      }
      else
      if ( expectedResponseClass == (callSetupConferenceResponseClass==null ? 
           callSetupConferenceResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallSetupConferenceResponse") : 
           callSetupConferenceResponseClass) )
      {
         // Conference setup is the only branch that also reads the result code: 8 gives
         // Conference_Full, and any other code or an expiry gives Failed_Consult.
         if ( (response != null) && ( response.resultCode == 8 ) )
         {
            msg =  "Conference_Full";
         }
         else
            msg = "Failed_Consult";
      }
      else
      if ( expectedResponseClass == ( callCompleteConferenceResponseClass==null ? 
           callCompleteConferenceResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallCompleteConferenceResponse") :
           callCompleteConferenceResponseClass) )
      {
         msg =  "Failed_Conference";
      }
      else
      if ( expectedResponseClass == ( callDivertResponseClass==null ? 
           callDivertResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallDivertResponse"): 
           callDivertResponseClass ) )
      {
         msg =  "Failed_Divert";
      }
      else
      if ( expectedResponseClass == (transferToVoiceMailResponseClass==null ? 
           transferToVoiceMailResponseClass = loadClass("com.cisco.ma.service.client.protocol.TransferToVoiceMailResponse"):
           transferToVoiceMailResponseClass) )
      {
         msg =  "Failed_TransferVM";
      }
      else
      if ( expectedResponseClass == (makeIntercomCallResponseClass==null ? 
           makeIntercomCallResponseClass = loadClass("com.cisco.ma.service.client.protocol.MakeIntercomCallResponse"):
           makeIntercomCallResponseClass) )
      {
         msg =  "Failed_Intercom";
      }
      else

      if ( expectedResponseClass == (setFilterStatusResponseClass==null ? 
           setFilterStatusResponseClass = loadClass("com.cisco.ma.service.client.protocol.SetFilterStatusResponse") : 
           setFilterStatusResponseClass) )
      {
         msg =  "Failed_Set_Filter";
      }
      else
      if ( expectedResponseClass == (setFilterModeStatusResponseClass==null ? 
           setFilterModeStatusResponseClass = loadClass("com.cisco.ma.service.client.protocol.SetFilterModeStatusResponse") : 
           setFilterModeStatusResponseClass) )
      {
         msg =  "Failed_Set_Filter_Mode";
      }

      else
      if ( expectedResponseClass == (setSACStatusResponseClass==null ? 
           setSACStatusResponseClass = loadClass("com.cisco.ma.service.client.protocol.SetSACStatusResponse") : 
           setSACStatusResponseClass) )
      {
         msg =  "Failed_Set_SAC";
      }
      else
      if ( expectedResponseClass == (setDNDStatusResponseClass==null ? 
           setDNDStatusResponseClass = loadClass("com.cisco.ma.service.client.protocol.SetDNDStatusResponse") : 
           setDNDStatusResponseClass) )
      {
         msg =  "Failed_Set_DND";
      }
      else
      if ( expectedResponseClass == (callDirectTransferResponseClass==null ? 
           callDirectTransferResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallDirectTransferResponse") : 
           callDirectTransferResponseClass) )
      {
         // Blind, complete and direct transfers all report Failed_Transfer, just as complete
         // conference and join both report Failed_Conference.
         msg =  "Failed_Transfer";
      }
      else
      if ( expectedResponseClass == (callJoinResponseClass==null ? 
           callJoinResponseClass = loadClass("com.cisco.ma.service.client.protocol.CallJoinResponse") : 
           callJoinResponseClass) )
      {
         msg =  "Failed_Conference";
      }
      // Replaces the status text even when msg is empty.
      mainframe.setStatusMessageString( msg );
    }

    /**
     * Resolves a class by name and turns the checked ClassNotFoundException into
     * NoClassDefFoundError, so it can be called inside the comparison chain without a try block; a
     * missing class ends handleFailureResponse with that error.
     */
    static Class loadClass( String className )
    {
      try
      {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
    }

    /**
     * Enumerates the nodes from the given one along their next links.
     */
    static class LinkedListEnumerator implements Enumeration
    {
        /**
         * Next node to return; null once the end of the chain is reached.
         */
        private Node current;

        /**
         * A null first node gives an empty enumeration.
         */
        LinkedListEnumerator( Node first )
        {
            current = first;
        }

        public boolean hasMoreElements()
        {
            return current != null;
        }

        public Object nextElement()
        {
            // Throws when asked for an element past the end, as the Enumeration contract requires.
            if ( current == null )
                throw new NoSuchElementException();
            Node node = current;
            // Advances by reading the next link as it is at this moment, so nodes appended after
            // the enumeration began are still reached.
            current = current.next();
            return node;
        }
    }
}
