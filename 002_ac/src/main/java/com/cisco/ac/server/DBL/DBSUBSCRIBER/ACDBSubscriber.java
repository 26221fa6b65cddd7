/*
 * Turns database change notifications, which arrive as XML strings through an NcsClient subclass,
 * into calls on per-table listeners. Callers register one TableChangeListener per table with
 * subscribe, which upper-cases the name, subscribes the client to it and records the listener in a
 * table shared with the consumer thread. The inner client's process method only queues each XML
 * string and wakes a single consumer thread, so its caller returns at once and listeners run later
 * on that thread. The consumer parses each string into a JDBString, looks up the listener by
 * upper-cased table name and calls onChange followed by onInsert, onUpdate or onDelete.
 */
package com.cisco.ac.server.DBL.DBSUBSCRIBER;

import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.BlockingQueue;
import com.cisco.ccm.util.ncs.JDBString;
import com.cisco.ccm.util.ncs.NcsClient;

import java.util.Hashtable;

public class ACDBSubscriber {
    // -------------------------------------------------------------------------
    // variables
    ACNCSClient _acNcs;
    /**
     * Maps an upper-cased table name to the one listener for it; subscribe writes it on the
     * caller's thread and the consumer thread reads it, with Hashtable synchronizing each get and
     * put.
     */
    Hashtable _dblisteners = new Hashtable();

    public static final String PILOT_USER_USERID_FIELD = "userId";
    /**
     * Table names for subscribe; their case does not matter because subscribe and the consumer
     * both upper-case before the lookup.
     */
    public static final String PILOT_TABLE = "pilot";
    public static final String PILOT_USER_TABLE = "pilotuser";
    public static final String PILOT_HUNT_GROUP_TABLE = "pilothuntgroup";
    public static final String PROCESS_CONFIG_TABLE = "processconfig";
    public static final String PROCESS_CONFIG_DEFAULT_TABLE = "processconfigdefaults";
    public static final String PROCESS_NODE_SERVICE_TABLE = "processnodeservice";
    public static final String CALLMANAGER_GROUPMEMBER_TABLE = "callmanagergroupmember";
    public static final String DEVICEPOOL_TABLE = "devicepool";
    public static final String NUMPLAN_TABLE = "numplan";
    /**
     * The mixed case here still matches a notification for callforwarddynamic, since both sides
     * become CALLFORWARDDYNAMIC.
     */
    public static final String CALLFORWARDDYNAMIC_TABLE = "CallForwardDynamic";
    public static final String APPLICATION_DIALRULE_TABLE = "applicationdialrule";

    /**
     * Application name handed to NcsClient by both ACNCSClient constructors.
     */
    public static final String APP_NAME = "Cisco CallManager Attendant Console Server";
    /**
     * Host used by the no-argument constructor and whenever the host argument is null.
     */
    public static final String HOST_NAME = "";

    /**
     * Because a null host is replaced by HOST_NAME, new ACDBSubscriber(null) builds the same
     * client as the no-argument constructor.
     */
    public ACDBSubscriber(String host) {
        if(host == null)
            host = HOST_NAME;
        _acNcs = new ACNCSClient(APP_NAME,host);
        // start is called only after the ACNCSClient constructor has launched the consumer thread,
        // so the queue already has a reader when XML starts reaching process.
        _acNcs.start(_acNcs);
    };

    public ACDBSubscriber() {
        _acNcs = new ACNCSClient();
        _acNcs.start(_acNcs);
    }

    /**
     * Returns true after registering; if a listener is already stored under the same upper-cased
     * name it returns false and changes nothing, so subscribe("pilot", a) then subscribe("PILOT",
     * b) keeps a. A null tableName throws NullPointerException from toUpperCase.
     */
    public boolean subscribe(String tableName,TableChangeListener listener) {
        String sTable = tableName.toUpperCase();
        if(_dblisteners.get(sTable) !=null) {
            return false;
        }
        _acNcs.subscribe(sTable);
        _dblisteners.put(sTable,listener);
        return true;
    }

    // inner NCS client
    class ACNCSClient extends NcsClient {
        /**
         * Holds raw XML strings from process until the consumer pops them; after any exception the
         * consumer assigns a new empty queue to this field rather than emptying the old one.
         */
        private BlockingQueue DBCNQueue = new BlockingQueue();
        private ConsumeDBCNThread consumeDBCNThread;
        /**
         * The consumer thread is created and started once super has returned, so it is running
         * before the outer constructor calls start.
         */
        public ACNCSClient(String appName, String hostName) {
            super(appName,hostName);
            // launch a thread to process DBCN
            consumeDBCNThread = new ConsumeDBCNThread();
            consumeDBCNThread.start();
        }

        public ACNCSClient() {
            super(APP_NAME,HOST_NAME);
            // launch a thread to process DBCN
            consumeDBCNThread = new ConsumeDBCNThread();
            consumeDBCNThread.start();
        }

        /**
         * Only queues the string and signals the consumer, so the calling thread does no parsing
         * and no listener work; XML for a table with no listener is still queued and later dropped
         * by the consumer.
         */
        public void process(String xml) {
            ACLog.info("ACDBSubscriber::process()" + xml);
            // push the incoming DBCNs into a Blocking Queue and Notify the consuming thread
            DBCNQueue.push(xml);
            consumeDBCNThread.newmessageNotify();
            ACLog.debug("ACDBSubscriber::process(): Done");
        }

        /**
         * Single consumer that handles one queued message per pass and otherwise waits on its own
         * monitor, which newmessageNotify signals.
         */
        class ConsumeDBCNThread extends Thread {
            public boolean run = true;
            /**
             * Called by process after each push; notifyAll on this thread object ends the timed
             * wait in run early.
             */
            public void newmessageNotify() {
                synchronized (this) {notifyAll();}
            }
            public void run() {
                while(run) {
                    String xml;
                    try {
                        ACLog.debug("ConsumeDBCNThread: Checking for new DBCNs");
                        // is there a new DBCN in the queue?
                        if (!DBCNQueue.isEmpty()) {
                            xml = (String)DBCNQueue.pop();
                            JDBString cnString = new JDBString(xml);
                            // Upper-casing mirrors subscribe, so a notification for table Pilot
                            // looks up PILOT.
                            String tableName = cnString.getTable().toUpperCase();
                            System.out.println("getTable() = " + tableName);
                            ACLog.info("cnString.getTable() = " + tableName);
                            TableChangeListener listener = (TableChangeListener)_dblisteners.get(tableName);
                            // With no listener the popped message is simply discarded.
                            if(listener != null) {
                                // Only the first character of the action is used; an empty action
                                // string makes charAt throw, which reaches the general catch
                                // below. Actions other than u, i and d call nothing.
                                char action = cnString.getAction().charAt(0);
                                switch(action){
                                // Each handled action calls onChange first and then the specific
                                // callback, so a listener that only needs to know something
                                // changed can override onChange alone.
                                case 'u': {
                                        listener.onChange(cnString);
                                        listener.onUpdate(cnString);
                                        break;
                                    }
                                case 'i': {
                                        listener.onChange(cnString);
                                        listener.onInsert(cnString);
                                        break;
                                    }
                                case 'd': {
                                        listener.onChange(cnString);
                                        listener.onDelete(cnString);
                                        break;
                                    }
                                };
                            }
                        } else { // sleep for up to 30 seconds if there is no work to be done
                            // Waits on the same monitor newmessageNotify uses; 30*1000 is 30000
                            // ms, so even without a notify the queue is checked again at least
                            // every 30 seconds.
                            synchronized(this) {
                                ACLog.debug("ConsumeDBCNThread: No more DBCNs. Taking a nap");
                                wait(30*1000);
                            }
                        }
                    } catch (InterruptedException ie) {
                        // An interrupt only ends the wait early; run is still true, so the loop
                        // goes back to the queue check.
                        ACLog.debug("ConsumeDBCNThread: Soemone woke me up");
                        // the thread woke up
                    } catch (Exception ex) {
                        // Any other exception, including one thrown by a listener or by JDBString
                        // parsing, drops every message still queued: the count is logged and the
                        // field gets a new empty queue.
                        ACLog.error("ConsumeDBCNThread: Exception occured. Discarding " +
                                    DBCNQueue.size() + " DBCNs");
                        ACLog.debug("ConsumeDBCNThread: Exception occured:" + ex);
                        DBCNQueue = new BlockingQueue();
                    }
                }
                ACLog.error("ConsumeDBCNThread: Exiting");
            }
        }
    }
    // test the class
    public static void main(String []args) {
        // The consumer thread and process() log through ACLog, so the logger comes up first, as
        // the server's start does it.
        ACLog.instance().initLogger();
        // Subscribes a printing listener to each of ten tables and returns; the printed callbacks
        // come from the consumer thread as notifications arrive.
        ACDBSubscriber sub = new ACDBSubscriber("cm-host.example");
        sub.subscribe(PILOT_TABLE, new TableChangeListener() {
            public void onInsert(JDBString dbString) {
                System.out.println("On Insert");
            }
            public void onUpdate(JDBString dbString) {
                System.out.println("On Update");
            }
            public void onDelete(JDBString dbString) {
                System.out.println("On Delete");
            }
            public void onChange(JDBString dbString) {
                System.out.println("On Change");
            }
        });
        sub.subscribe(PILOT_USER_TABLE,new TableChangeListener() {
            public void onInsert(JDBString dbString) {
                System.out.println("On Insert");
            }
            public void onUpdate(JDBString dbString) {
                System.out.println("On Update");
            }
            public void onDelete(JDBString dbString) {
                System.out.println("On Delete");
            }
            public void onChange(JDBString dbString) {
                System.out.println("On Change");
            }
        });
        sub.subscribe(PILOT_HUNT_GROUP_TABLE,new TableChangeListener() {
            public void onInsert(JDBString dbString) {
                System.out.println("On Insert");
            }
            public void onUpdate(JDBString dbString) {
                System.out.println("On Update");
            }
            public void onDelete(JDBString dbString) {
                System.out.println("On Delete");
            }
            public void onChange(JDBString dbString) {
                System.out.println("On Change");
            }
        });
        sub.subscribe(PROCESS_CONFIG_TABLE, new TableChangeListener() {
            public void onInsert(JDBString dbString) {
                System.out.println("On Insert");
            }
            public void onUpdate(JDBString dbString) {
                System.out.println("On Update");
            }
            public void onDelete(JDBString dbString) {
                System.out.println("On Delete");
            }
            public void onChange(JDBString dbString) {
                System.out.println("On Change");
            }
        });
        sub.subscribe(PROCESS_CONFIG_DEFAULT_TABLE, new TableChangeListener() {
            public void onInsert(JDBString dbString) {
                System.out.println("On Insert");
            }
            public void onUpdate(JDBString dbString) {
                System.out.println("On Update");
            }
            public void onDelete(JDBString dbString) {
                System.out.println("On Delete");
            }
            public void onChange(JDBString dbString) {
                System.out.println("On Change");
            }
        });
        sub.subscribe(PROCESS_NODE_SERVICE_TABLE, new TableChangeListener() {
            public void onInsert(JDBString dbString) {
                System.out.println("On Insert");
            }
            public void onUpdate(JDBString dbString) {
                System.out.println("On Update");
            }
            public void onDelete(JDBString dbString) {
                System.out.println("On Delete");
            }
            public void onChange(JDBString dbString) {
                System.out.println("On Change");
            }
        });
        sub.subscribe(CALLMANAGER_GROUPMEMBER_TABLE, new TableChangeListener() {
            public void onInsert(JDBString dbString) {
                System.out.println("On Insert");
            }
            public void onUpdate(JDBString dbString) {
                System.out.println("On Update");
            }
            public void onDelete(JDBString dbString) {
                System.out.println("On Delete");
            }
            public void onChange(JDBString dbString) {
                System.out.println("On Change");
            }
        });
        sub.subscribe(DEVICEPOOL_TABLE, new TableChangeListener() {
            public void onInsert(JDBString dbString) {
                System.out.println("On Insert");
            }
            public void onUpdate(JDBString dbString) {
                System.out.println("On Update");
            }
            public void onDelete(JDBString dbString) {
                System.out.println("On Delete");
            }
            public void onChange(JDBString dbString) {
                System.out.println("On Change");
            }
        });
        sub.subscribe(NUMPLAN_TABLE, new TableChangeListener() {
            public void onInsert(JDBString dbString) {
                System.out.println("On Insert");
            }
            public void onUpdate(JDBString dbString) {
                System.out.println("On Update");
            }
            public void onDelete(JDBString dbString) {
                System.out.println("On Delete");
            }
            public void onChange(JDBString dbString) {
                System.out.println("On Change");
            }
        });
        sub.subscribe(CALLFORWARDDYNAMIC_TABLE, new TableChangeListener() {
            public void onInsert(JDBString dbString) {
                System.out.println("On Insert");
            }
            public void onUpdate(JDBString dbString) {
                System.out.println("On Update");
            }
            public void onDelete(JDBString dbString) {
                System.out.println("On Delete");
            }
            public void onChange(JDBString dbString) {
                System.out.println("On Change");
            }
        });

    }
}
