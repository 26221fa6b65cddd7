/*
 * Runs a dedicated thread that takes protocol messages off a BlockingQueue and dispatches each
 * one, by its message ID, to the calls, lines, managers, assistant or main-frame handlers.
 * Producers on any thread call addEventToQueue; run takes one event (or, in batch mode, an array
 * of all queued events) and hands it to deliverAll, which calls eventReceived for each event.
 * shutdown only clears the running flag, so the loop ends once the current take returns; run then
 * delivers whatever is still queued via peekAll and calls uninitialize. initialize and
 * uninitialize are hooks that subclasses can override around the loop.
 */
package com.cisco.ac.client.communication;

import com.cisco.ac.client.ACAssistant;
import com.cisco.ac.client.ACCallsList;
import com.cisco.ac.client.ACFilteringDownErrorDialog;
import com.cisco.ac.client.ACLinesList;
import com.cisco.ac.client.ACMain;
import com.cisco.ac.client.ACMainFrame;
import com.cisco.ac.client.ACManagersList;
import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.AssistantDeletedEvent;
import com.cisco.ma.service.client.protocol.AssistantIntercomDNChangedEvent;
import com.cisco.ma.service.client.protocol.AssistantPrimaryDNAddedEvent;
import com.cisco.ma.service.client.protocol.AssistantPrimaryDNDeletedEvent;
import com.cisco.ma.service.client.protocol.AssistantProxyDNChangedEvent;
import com.cisco.ma.service.client.protocol.AssistantProxyDNDeletedEvent;
import com.cisco.ma.service.client.protocol.AssistantWatchStatusChangedEvent;
import com.cisco.ma.service.client.protocol.CallConnectedEvent;
import com.cisco.ma.service.client.protocol.CallDroppedEvent;
import com.cisco.ma.service.client.protocol.CallFailureEvent;
import com.cisco.ma.service.client.protocol.CallHeldEvent;
import com.cisco.ma.service.client.protocol.CallPartyInfoChangedEvent;
import com.cisco.ma.service.client.protocol.CallPrivacyChangedEvent;
import com.cisco.ma.service.client.protocol.CallProceedingEvent;
import com.cisco.ma.service.client.protocol.CallProgressingEvent;
import com.cisco.ma.service.client.protocol.CallRemoteInUseEvent;
import com.cisco.ma.service.client.protocol.CallRingbackEvent;
import com.cisco.ma.service.client.protocol.DoNotDisturbStatusChangedEvent;
import com.cisco.ma.service.client.protocol.FailureEvent;
import com.cisco.ma.service.client.protocol.FilterModeStatusChangedEvent;
import com.cisco.ma.service.client.protocol.FilterStatusChangedEvent;
import com.cisco.ma.service.client.protocol.FilteringDownStatusChangedEvent;
import com.cisco.ma.service.client.protocol.LineInServiceEvent;
import com.cisco.ma.service.client.protocol.LineOutOfServiceEvent;
import com.cisco.ma.service.client.protocol.LoginStatusChangedEvent;
import com.cisco.ma.service.client.protocol.ManagerDeviceChangedEvent;
import com.cisco.ma.service.client.protocol.ManagerIntercomDNChangedEvent;
import com.cisco.ma.service.client.protocol.Message;
import com.cisco.ma.service.client.protocol.MessageWaitingChangedEvent;
import com.cisco.ma.service.client.protocol.NewCallEvent;
import com.cisco.ma.service.client.protocol.ProviderInServiceClientEvent;
import com.cisco.ma.service.client.protocol.ProviderOutOfServiceClientEvent;
import com.cisco.ma.service.client.protocol.SACStatusChangedEvent;

public class EventThread extends Thread {

  /**
   * Holds pending events; filled by addEventToQueue from any thread and emptied only by the run
   * loop.
   */
  private BlockingQueue queue = new BlockingQueue();
  /**
   * Volatile so that a shutdown call made on another thread is seen by the loop in run without
   * further locking.
   */
  private volatile boolean running = true;
  /**
   * When true, run uses the timed take variants with periodicWakeupInterval milliseconds, so a
   * take can return null on timeout and the loop gets a chance to re-check running.
   */
  private boolean periodicWakeup = false;
  private boolean bacthMessages = false;
  private int periodicWakeupInterval = 0;
  /**
   * Selects whether a take yields one event or an Object[] of all queued events; deliverAll reads
   * the same flag to decide how to cast msg, so both must agree for each message in flight.
   */
  private boolean batchMessages = false;
  /**
   * Constructor
   */
  public EventThread() {
    // Gives the thread a fixed name, which is what shows up in stack dumps and thread listings.
    setName("com.cisco.ac.client.communication.EventThread");
  }

  /**
   * Add a client event to the client event processing queue.
   * @param event Client event to process
   */
  public void addEventToQueue(Object event) {
    ACLog.debug("Added the event to the queue");
    // Locks the queue object itself, which is separate from the queue's internal mutex; put never
    // blocks, so this lock is held only briefly.
    synchronized (queue) {
      try {
          queue.put(event);
      } catch (Exception e) {
          // A null event makes put throw IllegalArgumentException, which lands here and is only
          // logged, so the event is dropped.
          ACLog.error("ERROR - EventThread: Caught an exception while adding an element to the queue "+e);
      }
    }
  }

  /**
   * Perform initialization in the running thread. When the thread is started
   * via the <b>start</b> method, an external caller should not assume the
   * thread is initialized until this method has been called.
   * @return boolean True if thread initialized, false otherwise
   */
  public boolean initialize() {
    // The default hook always succeeds; if an override returns false, run skips the loop, the
    // drain and uninitialize, and only clears running.
    return true;
  }

  /**
   * This is the main run method of the EventThread. It takes events off the
   * queue and dispatches them to the appropriate handler.
   */
  public final void run() {
    ACLog.debug("EventThread : started");
    try {
      if (initialize()) {
        try {
          Object msg = null;
          // The flag is checked only between events, so after shutdown an untimed take keeps
          // waiting until another event arrives or the thread is interrupted.
          while (running) {
            try {
              // Untimed take never returns null; null comes only from the timed variants when the
              // interval elapses with nothing queued, and then the take is retried while still
              // running.
              do {
                if (periodicWakeup) msg = batchMessages ? queue.takeAll(periodicWakeupInterval) : queue.take(periodicWakeupInterval); 
                else msg = batchMessages ? queue.takeAll() : queue.take(); 
                if (msg == null) System.out.println("Received a null message");
              } while (msg == null && running);
              // Reached with null only when shutdown happened during a timed wait; continue goes
              // back to the while test, which then ends the loop.
              if (msg == null) continue;
              
            } catch (InterruptedException x) {
                // An interrupt only aborts the current take; the loop resumes, so calling shutdown
                // and then interrupting the thread is what gets it out of an untimed take.
                ACLog.error("ERROR - EventThread: caught an exception while running " + x);
                continue;
            } catch (Throwable t) {
                // Any other Throwable from the take ends the loop, but the drain below and
                // uninitialize still run.
                ACLog.error("ERROR - EventThread died, caught exception " + t);
                break;
            }
            // An exception from a handler is logged and the loop carries on with the next event.
            try {
                // An Error thrown by a handler is not caught here; it leaves run through the
                // finally blocks, skipping the drain but still calling uninitialize and clearing
                // running.
                deliverAll(msg);
            } catch (Exception e) {
                ACLog.error("ERROR - EventThread: caught an exception while delivering an event " + e);
            }
          } 
          // drain queue
          try {
              // peekAll returns an Object[], so batch mode is forced on here to make deliverAll
              // iterate it rather than treat the array as one Message.
              batchMessages = true;
              // peekAll copies the queued events without removing them, and returns null when the
              // queue is empty, in which case nothing is delivered.
              Object finalMsgs = queue.peekAll(); 
              if (finalMsgs != null) deliverAll(finalMsgs);
          } catch (Throwable t) {
              ACLog.error("ERROR - EventThread died, caught exception " + t);
          }          
        } finally {
          // Runs whenever initialize succeeded, however the loop ended, including when an Error
          // propagates.
          uninitialize();
        }
      }
    } finally {
      // Cleared on every exit path, even when initialize failed, so running reads false once run
      // has returned.
      running = false;
    }
  }
  
  /**
   * Uninitialize the thread
   * Derived threads should override this method if 
   * they require some cleanup after the run method completes.
   */
  public void uninitialize() {
  }

  /**
   * Delivers a single event or, in batch mode, an array of events.
   * @param msg The event or set of events to deliver.
   */
  public void deliverAll(Object msg) {
      // In batch mode msg must be the Object[] produced by takeAll or peekAll; a lone event would
      // fail the cast with ClassCastException.
      if (batchMessages) {
          Object[] msgList = (Object[])msg; 
          // Events are delivered in queue order; an exception from one element stops the rest of
          // that batch, since it propagates to run's catch.
          for (int i = 0; i < msgList.length; i++)
              deliver(msgList[i]);
      } else deliver(msg);
  }

  private void deliver(Object event) {
      eventReceived(event);
  }

  /**
   * This method will be called for each ClientEvent.
   * 
   * @param event Event to process
   */
    public void eventReceived(Object event) {
        ACLog.debug ("EventTherad : Received an event");
        // Every queued object must implement Message; anything else throws ClassCastException
        // here, which run logs before moving on.
        int messageID = ((Message)event).getMessageID();
        // Each case casts the event to the class its handler expects, so an ID arriving with a
        // different event class would throw ClassCastException inside that case.
        switch ( messageID ) {
            case 54:
                ACLog.debug ((LineInServiceEvent)event, "EventThread");
                ACLinesList.instance().handleLineInServiceEvent((LineInServiceEvent)event);
                
                break;
            case 53:            
                ACLog.debug ((LineOutOfServiceEvent)event, "EventThread");
                ACLinesList.instance().handleLineOutOfServiceEvent((LineOutOfServiceEvent)event);
                
                break;
            case 51:            
                ACLog.debug ((ProviderOutOfServiceClientEvent)event, "EventThread");
                // Provider service events carry nothing the handler uses; only the main frame's
                // state is switched.
                ACMain.instance().mainFrame().providerOutOfService();
                break;
            case 52:            
                ACLog.debug ((ProviderInServiceClientEvent)event, "EventThread");
                ACMain.instance().mainFrame().providerInService();
                
                break;
            case 97:            
                handleFailureEvent((FailureEvent)event);
                
                break;
            case 32:            
                ACLog.debug ((LoginStatusChangedEvent)event, "EventThread");
                ACManagersList.instance().handleLoginStatusChangedEvent((LoginStatusChangedEvent)event); 
                
                break;
            case 33:            
                ACLog.debug ((FilterStatusChangedEvent)event, "EventThread");
                ACManagersList.instance().handleFilterStatusChangedEvent((FilterStatusChangedEvent)event); 
                
                break;
            case 34:            
                ACLog.debug ((AssistantWatchStatusChangedEvent)event, "EventThread");
                ACManagersList.instance().handleAssistantWatchStatusChangedEvent((AssistantWatchStatusChangedEvent)event); 
                
                break;
            case 92:            
                ACLog.debug ((MessageWaitingChangedEvent)event, "EventThread");
                ACManagersList.instance().handleMessageWaitingChangedEvent((MessageWaitingChangedEvent)event); 
                
                break;
            // This ID goes straight to its handler without the debug log line the neighbouring
            // cases write.
            case 112:            
                ACManagersList.instance().handleManagerDeviceChangedEvent((ManagerDeviceChangedEvent)event); 
                
                break;
            case 36:            
                ACLog.debug ((DoNotDisturbStatusChangedEvent)event, "EventThread");
                ACManagersList.instance().handleDoNotDisturbStatusChangedEvent((DoNotDisturbStatusChangedEvent)event); 
                
                break;
            case 37:            
                ACLog.debug ((FilterModeStatusChangedEvent)event, "EventThread");
                ACManagersList.instance().handleFilterModeStatusChangedEvent((FilterModeStatusChangedEvent)event); 
                
                break;
            case 38:            
                ACLog.debug ((SACStatusChangedEvent)event, "EventThread");
                ACManagersList.instance().handleSACStatusChangedEvent((SACStatusChangedEvent)event); 
                
                break;
            case 46:            
                ACLog.debug ((ManagerIntercomDNChangedEvent)event, "EventThread");
                ACManagersList.instance().handleManagerIntercomDNChangedEvent((ManagerIntercomDNChangedEvent)event);
                
                break;
            case 50:            
                ACLog.debug ((AssistantIntercomDNChangedEvent)event, "EventThread");
                ACAssistant.instance().handleAssistantIntercomDNChangedEvent((AssistantIntercomDNChangedEvent)event);
                
                break;
            case 108:            
                ACCallsList.instance().handleCallPrivacyChangedEvent((CallPrivacyChangedEvent) event);
                
                break;
            case 91:            
                ACCallsList.instance().handleCallFailureEvent((CallFailureEvent) event);
                
                break;
            case 96:            
                ACLog.debug ((CallRemoteInUseEvent)event, "EventThread");
                ACCallsList.instance().handleCallRemoteInUseEvent((CallRemoteInUseEvent) event);
                
                break;
            case 111:            
                // The event's contents are not read; its arrival alone triggers the relaunch on
                // the main frame.
                ACMain.instance().mainFrame().relaunchDesktop();
                
                break;
            case 87:            
                handleAssistantPrimaryDNAddedEvent ((AssistantPrimaryDNAddedEvent)event);
                break;
            
            case 88:            
                handleAssistantPrimaryDNDeletedEvent ((AssistantPrimaryDNDeletedEvent)event);
                break;
            
            case 48:            
                handleAssistantProxyDNDeletedEvent ((AssistantProxyDNDeletedEvent)event);
                break;
            
            case 49:            
                ACMain.instance().mainFrame().handleAssistantDeletedEvent((AssistantDeletedEvent)event);
                break;
            case 47:            
                handleAssistantProxyDNChangedEvent((AssistantProxyDNChangedEvent)event);
                break;
            case 95:       
                ACLog.debug ((FilteringDownStatusChangedEvent)event, "EventThread");
                handleFilteringDownStatusChangedEvent((FilteringDownStatusChangedEvent)event);
                break;

            case 27:            
                ACLog.debug ((CallConnectedEvent)event, "EventThread");
                ACCallsList.instance().handleCallConnectedEvent((CallConnectedEvent)event);
                
                break;
            case 28:            
                ACLog.debug ((CallDroppedEvent)event, "EventThread");
                // The extra false argument is passed as a fixed value for every event with this
                // ID.
                ACCallsList.instance().handleCallDroppedEvent((CallDroppedEvent)event, false);
                
                break;
            case 29:            
                ACLog.debug ((CallHeldEvent)event, "EventThread");
                ACCallsList.instance().handleCallHeldEvent((CallHeldEvent)event);
                
                break;
            case 110:
                ACCallsList.instance().handleCallProgressingEvent((CallProgressingEvent) event);
                
                break;
            case 109:
                ACCallsList.instance().handleCallProceedingEvent((CallProceedingEvent) event);
                
                break;
            case 30:            
                ACLog.debug ((CallRingbackEvent)event, "EventThread");
                ACCallsList.instance().handleCallRingbackEvent((CallRingbackEvent)event);
                
                break;
            case 26:            
                ACLog.debug ((NewCallEvent)event, "EventThread");
                ACCallsList.instance().handleNewCallEvent((NewCallEvent)event);
                
                break;
            case 31:            
                ACLog.debug ((CallPartyInfoChangedEvent)event, "EventThread");
                ACCallsList.instance().handleCallPartyInfoChangedEvent((CallPartyInfoChangedEvent)event);
                
                break;
            case 113:            
                // These two IDs toggle the main frame offline and online without reading the
                // event.
                ACMain.instance().mainFrame().goOffline(false);
                
                break;
            case 114:            
                ACMain.instance().mainFrame().goOnline();
                
                break;
            // Accepted without any action, so it is not reported by the unknown-type error below.
            case 35:
                // ignored
                break;
            default:
                // Unknown IDs are only logged; no exception is thrown, so the loop carries on with
                // the next event.
                ACLog.error("EventThread: Received an unknown event type :" + messageID);
                break;
        }
    }
   
    //for failure events and transfer
    public void handleFailureEvent (FailureEvent event) {
        ACLog.debug(event, "EventThread");
        ACMainFrame mainframe = ACMain.instance().mainFrame();
        String msg = "";

        // The main frame may be null; a reason of 2 sets the "Failed_Transfer" status string and 3
        // sets "Failed_Conference", any other reason sets nothing.
        if(mainframe != null && event.reason == 2) {
            mainframe.setStatusMessageString("Failed_Transfer");
        }else if(mainframe != null && event.reason == 3) {
            mainframe.setStatusMessageString("Failed_Conference");
        }
        // The line list receives the event in every case, even when there is no main frame or the
        // reason matched neither value.
        ACLinesList.instance().handleFailureEvent(event);
    }
    
    //for assistant primary dn added event
    public void handleAssistantPrimaryDNAddedEvent (AssistantPrimaryDNAddedEvent event) {
        ACLog.debug(event, "EventThread");
        // Forwards only the DN and device name; the rest of the event is not read.
        ACMain.instance().addAssistantPrimaryDN(event.primaryDN, event.deviceName);
    }

    //for assistant primary dn deleted event
    public void handleAssistantPrimaryDNDeletedEvent (AssistantPrimaryDNDeletedEvent event) {
        ACLog.debug(event, "EventThread");
        ACMain.instance().deleteAssistantPrimaryDN(event.primaryDN, event.deviceName);
    }
    
    //for assistant proxy dn deleted event
    public void handleAssistantProxyDNDeletedEvent (AssistantProxyDNDeletedEvent event) {
        ACLog.debug(event, "handleAssistantProxyDNDeletedEvent");
        ACMain.instance().deleteAssistantProxyDN(event.proxyDN, event.deviceName);
    }

    //for assistant proxy dn changed event
    public void handleAssistantProxyDNChangedEvent (AssistantProxyDNChangedEvent event) {
        ACLog.debug(event, "handleAssistantProxyDNChangedEvent");
        // An event that is not new first deletes the existing proxy DN entry for that assistant
        // device, then re-adds it with the event's current manager details; a new one is only
        // added.
        if(!event.isNew) {
            ACMain.instance().deleteAssistantProxyDN(event.proxyDN, event.asstDeviceName);
        }
        ACMain.instance().addAssistantProxyDN(event.proxyDN, event.asstDeviceName, event.mgrID,
                              	                   event.mgrName, event.primaryDN, 
		    	                   event.mgrDeviceName, event.intercomDN, event.loggedIn,
                              	                   event.filterEnabled, event.watchEnabled,
                              	                   event.dndEnabled, event.sacEnabled, event.filterMode);
    }
    
    //for filtering down status change event
    public void handleFilteringDownStatusChangedEvent(FilteringDownStatusChangedEvent event) {
        ACMainFrame mainframe = ACMain.instance().mainFrame();
        String msg = "";

        // With no main frame the event is ignored entirely, including the flag update.
        if(mainframe != null) {
            if(event.status) {
                // The dialog is shown only on a transition into the down state; repeated down
                // events while the flag is already set do nothing, so at most one dialog per
                // outage appears.
                if(!mainframe.getFilteringDownStatus()) {
                    mainframe.setStatusMessageString("Status_Filtering_Down");
                    mainframe.setFilteringDownStatus(true);

                    ACFilteringDownErrorDialog dlg = new ACFilteringDownErrorDialog(mainframe, "Status_Filtering_Down"); //show error message
                    dlg.showIt();
                    // Brings the main frame to the front after the dialog so the user notices the
                    // filtering-down state.
                    mainframe.forcedPopToTop();
                }
            } else {
                // A recovery event only clears the flag so the next down event can show the dialog
                // again; the status message is left as it was.
                mainframe.setFilteringDownStatus(false);
            }
        }
    }

    /**
     * Shutdown this thread
     */
    public void shutdown() {
        // Only flips the flag; it neither interrupts the thread nor wakes a blocked take, so an
        // untimed wait ends only when another event or an interrupt arrives.
        running = false;
        ACLog.debug("EventThread : shutting down");
    }    


}
