/*
 * Keeps the directory's user list in static shared storage and builds index lists and lookup
 * tables over it, which drive the directory window's department combo box, title and table.
 * initUserList starts a low-priority loader thread unless the listener reports input in the
 * window, in which case the listener is told to reload later. The loader reads either a configured
 * local file or a corporate file fetched from the server, and skips the load when the file's
 * checksum equals the last one read. Otherwise it sorts the index lists, builds the lookups, fills
 * the name lookup and CFA status, and then arms a refresh timer that calls initUserList again.
 * abortUserList sets a flag that the loader checks between stages, and the window, mainframe,
 * table and combo box must be set before any load runs.
 */
package com.cisco.ac.client.directory;

import com.cisco.ac.client.ACClientCommunication;
import com.cisco.ac.client.ACDirNameLookup;
import com.cisco.ac.client.ACDirectoryBrowserWindow;
import com.cisco.ac.client.ACGlobalSettings;
import com.cisco.ac.client.ACMainFrame;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.common.user.ACUser;
import com.cisco.ac.common.user.ACUserList;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;
import com.cisco.ac.util.ACUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ACDirTable {

	public static ACDirTable instance() { return _instance; }
    /**
     * Created eagerly when the class loads; the public constructor still allows further instances,
     * each with its own refresh timer.
     */
    private static ACDirTable _instance = new ACDirTable();

	// constructor
	public ACDirTable() {
		
		
	}
    
    
    /*
     * USER LIST STORE -- BEGIN 
     */


	public class ACDirRefreshTimer implements ACTimerInterface 
	{
		/**
		 * The task of the latest schedule, or null until the first start.
		 */
		private ACTimerTask _timerTask = null;
		
		/**
		 * Cancels any pending task before scheduling, so one timer object has at most one refresh
		 * outstanding. The interval is in seconds: 300 becomes 300000 ms. Zero or a negative value
		 * schedules nothing, and leaves the previous task cancelled.
		 */
		public void startTimer() {
			
			if( _timerTask != null )
				_timerTask.cancel();
			
			ACGlobalSettings gls = ACGlobalSettings.instance();
			int reloadInt = gls.directoryReloadInterval();
			if (reloadInt > 0 ) {
				_timerTask = new ACTimerTask( this, null);
				ACLog.info("ACDirRefreshTimer: Timer set to: "+reloadInt+"(seconds)" );
				ACTimer.instance().schedule(_timerTask, reloadInt*1000);
			}
			return ;
		}		
		
		/**
		 * When initUserList postpones the reload because of user input, no new timer is armed from
		 * here; the timer is only rearmed at the end of a loader thread.
		 */
		public void timerExpired( Object obj ) {
			ACLog.info("ACDirRefreshTimer: Timer expired" );
			initUserList();
		}
    }
	
	/**
	 * Only restarted by InitializeUserList, after each load attempt.
	 */
	private ACDirRefreshTimer dirRefreshTimer = new ACDirRefreshTimer(); 

    
	// shared storage of UserList
	protected static Vector _userList = new Vector();
	/**
	 * loadUserList and cleanup replace the _userList reference, so a caller that keeps the
	 * returned vector keeps the older list.
	 */
	protected static Vector userList() { return _userList; }
    // first sort by lastname
    public static ArrayList _userListByLN = new ArrayList(); 
    // first sort by firstname
    public static ArrayList _userListByFN = new ArrayList();
    // first sort by department
    public static ArrayList _userListByDP = new ArrayList();
	
    // first level lookup by lastname
    public static Hashtable _userListOneByLN = new Hashtable();
    // first level lookup by firstname
    public static Hashtable _userListOneByFN = new Hashtable();

    // second level lookup by lastname
    public static Hashtable _userListTwoByLN = new Hashtable();
    // second level lookup by firstname
    public static Hashtable _userListTwoByFN = new Hashtable();
    
    // department transition lookup
    public static Hashtable _userListTransitionDP = new Hashtable();
        
    /**
     * _dataReady turns true once every lookup is built; _tableReady turns true later, on the event
     * thread, once the department combo box has been filled.
     */
    public boolean _dataReady = false;
    public boolean _tableReady = false;
        
    /*
     * USER LIST STORE -- END 
     */


	/*******************************************************
	 * UI and mainframe interface --BEGIN
	 *******************************************************/

    // Access to Department combo box    
    private JComboBox _departmentComboBox;
    // Access to lastname textfield
    private JTextField _lastNameTextField;
    // Access to firstname textfield
    private JTextField _firstNameTextField;
    // Access to right scroll pane
    private JScrollPane _directoryScrollPane;
    // Access to main table
    private JTable _table;
    // Access to the windowframe
    private ACDirectoryBrowserWindow _mainDirectoryWindow;
    // Access to the main listener
    private ACDirTableListener _tableListener;
    // Access to mainframe
    protected ACMainFrame _mainframe;
    
    // set to stop a running UserList load
    private boolean _abort = false;
    
    /**
     * -1 means nothing has been read yet, so the first checksum never matches; abortUserList
     * resets it to this value.
     */
    private long lastChecksumValue = -1;
	/*******************************************************
	 * UI and mainframe interface --END 
	 *******************************************************/	
    
    
	
	/**
	 * Main methods -- BEGIN
	 */

	InitializeUserList ul;
	/**
	 * A load starts only when a listener exists and reports no display data. With no listener,
	 * noDisplayData stays false, so the call only logs and nothing is loaded.
	 */
	public void initUserList(){
		
        ACLog.info("ACDirTable:initUserList():");
        
		boolean noDisplayData = false;
        if( _tableListener != null ) {
            ACLog.info("ACDirTable:initUserList():_tableListener is NOT NULL");
            noDisplayData = _tableListener.noDisplayData();
        } else {
            ACLog.info("ACDirTable:initUserList():_tableListener is NULL");            
        }
        
        if( noDisplayData ) {
    		// The abort flag is cleared before the new thread starts, otherwise a load right after
    		// an abort would stop at its first check. The ul field is replaced without waiting for
    		// any earlier thread.
    		_abort = false;
            ul = new InitializeUserList();
        	ul.start();
        } else {
            ACLog.debug("ACDirTable:initUserList():User Input in directory Window. Reload postponed");
            if( _tableListener != null ) {
                ACLog.info("ACDirTable:initUserList():_tableListener is NOT NULL");
                _tableListener.setReloadUserList(true);
            } else {
                ACLog.info("ACDirTable:initUserList():_tableListener is NULL");            
            }
        }
	}
	
	/**
	 * Polls every 100 ms until the last started loader thread has ended, and returns at once if
	 * none was started.
	 */
	private void waitForUserListToComplete()
	{
		if( ul != null ){ 
			if(ul.isAlive() ) {
				ACLog.debug("waitForUserListToComplete: UserList load thread active..." );
			}
			
			while ( ul.isAlive() ) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {};
			}   
		}
	}	
	// aborts the UserList read thread activity.
	public void abortUserList(){

		// The flag is set before waiting. The loader only checks it between stages, so this
		// returns once the current stage has finished and the thread has exited. The checksum is
		// then forgotten, so the next load reads the file again even when it is unchanged.
		_abort = true;
		
		if( ul != null ){ 
			if(ul.isAlive() ) {
				ACLog.debug("UserList load thread active..." );
			}
			
			while ( ul.isAlive() ) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {};
			}   
		}
		lastChecksumValue = -1;
		ACLog.debug("UserList load thread not active..." );
	};	


	/**
	 * The timer is armed after loadUserList returns by any path, including an unchanged checksum
	 * or an abort, so periodic checks continue either way.
	 */
	public class InitializeUserList extends Thread {
		public void run() {
			setPriority( Thread.MIN_PRIORITY);
			loadUserList();
			dirRefreshTimer.startTimer();
		}
	}


	private void loadUserList() {
        
        ACLog.warn("Inside loadUserList(): Enter");
        
        ACGlobalSettings gls = ACGlobalSettings.instance();
        String dirPath = gls.directoryDataPath();
        
        String fileToLoad = "";
        // a configured local directory file is used instead of the corporate directory
        if( dirPath!=null && !dirPath.equals("")){
        	ACLog.debug( "Loading local directory file." );
        	// The checksum is stored before the load finishes. An aborted load would otherwise
        	// leave it set to a file that was never fully loaded, which is why abortUserList
        	// resets it.
        	long thisCheckSum = ACUtils.getFileChecksum( dirPath );
        	if(thisCheckSum == lastChecksumValue){
        		ACLog.debug("Userlist: No changes. Skipping reload.");
        		return;
        	}
        	lastChecksumValue = thisCheckSum;
        	fileToLoad = dirPath;
        } else {
        	// Fetches the corporate directory to corpDirPath before its checksum is taken, so the
        	// comparison sees the fresh copy.
        	ACClientUtils.getCorpDirectoryFromServer();
        	long thisCheckSum = ACUtils.getFileChecksum(gls.corpDirPath());
        	if(thisCheckSum == lastChecksumValue){
        		ACLog.debug("Userlist: No changes. Skipping reload.");
        		return;
        	}
        	lastChecksumValue = thisCheckSum;
        	fileToLoad = gls.corpDirPath();
        }
        
        


        ACLog.info( "User list load started" );
        // Read from the loader thread, while setTitle below is run on the event thread.
        String str = getTitle();
        ACLog.debug("Before: setTitle:Loading ", str );
        try { 
            // The title is set on the event thread; this waits until it is shown.
            SwingUtilities.invokeAndWait( new Runnable() {
                public void run() {
                    setTitle( _mainframe.getUIString("Directory_Title_Loading") );
                }
            } );
        } catch(Exception e ) {
        	ACLog.warn("SwingUtilities.invokeAndWait: ", e.toString() );
        }
        str = getTitle();
        ACLog.debug("After: setTitle:Loading ", str );

        // clean up the name lookup table
        ACDirNameLookup.clearAllEntries();
        // This local ul is the ACUserList singleton and hides the ul field that holds the loader
        // thread.
        ACUserList ul = ACUserList.instance();
        // Both flags drop before the stores are emptied, so readers see a not-ready state rather
        // than empty data.
        _dataReady = false;
        _tableReady = false;
        
        // Empties the stores and the UI before the read, so the table never shows old rows mixed
        // with new ones.
        cleanup();
        
        _userList = ul.readFile( fileToLoad );
        ACLog.info( "User list loaded. numEntries: "+_userList.size() );
    	// Each abort check runs cleanup before returning, so a stopped load leaves empty stores
    	// and never half-built ones.
    	if( _abort ) {
    		ACLog.debug( "Aborting UserList load. Cleaning up." );
            cleanup();
            return;
    	}

        // The three lists hold Integer positions into _userList. Sorting permutes the positions
        // while _userList stays in file order: for last names Smith, Adams, Brown at positions 0,
        // 1, 2, the last-name list becomes 1, 2, 0.
        _userListByLN = new ArrayList( _userList.size() );
        _userListByFN = new ArrayList( _userList.size() ); 
        _userListByDP = new ArrayList( _userList.size() );
        
    	if( _abort ) {
    		ACLog.debug( "Aborting UserList load. Cleaning up." );
            cleanup();
            return;
    	}

        for( int ix=0; ix < _userList.size(); ix++) {
            _userListByLN.add( ix, new Integer(ix) );
            _userListByFN.add( ix, new Integer(ix) );
            _userListByDP.add( ix, new Integer(ix) );
        }

    	if( _abort ) {
    		ACLog.debug( "Aborting UserList load. Cleaning up." );
            cleanup();
            return;
    	}

        Collections.sort( _userListByLN, new ACDirCompLN(false) );
        ACLog.info( "User list Last Name sort complete." );
        
    	if( _abort ) {
    		ACLog.debug( "Aborting UserList load. Cleaning up." );
            cleanup();
            return;
    	}

        Collections.sort( _userListByFN, new ACDirCompFN(false) );
        ACLog.info( "User list First Name sort complete." );

    	if( _abort ) {
    		ACLog.debug( "Aborting UserList load. Cleaning up." );
            cleanup();
            return;
    	}

        Collections.sort( _userListByDP, new ACDirCompDP(false) );
        ACLog.info( "User list Department sort complete." );
        
    	if( _abort ) {
    		ACLog.debug( "Aborting UserList load. Cleaning up." );
            cleanup();
            return;
    	}

        // The lookups are built from the sorted index lists, so they must come after the sorts.
        _userListOneByLN = ACDirMisc.genTransitionList( _userListByLN,1,true);
        _userListOneByFN = ACDirMisc.genTransitionList( _userListByFN,1,false);
        ACLog.info( "User (first) level transition list built." );

        if( _abort ) {
    		ACLog.debug( "Aborting UserList load. Cleaning up." );
            cleanup();
            return;
    	}        
        
        _userListTwoByLN = ACDirMisc.genTransitionList( _userListByLN,2,true);
        _userListTwoByFN = ACDirMisc.genTransitionList( _userListByFN,2,false);
        ACLog.info( "User (second) level transition list built." );

    	if( _abort ) {
    		ACLog.debug( "Aborting UserList load. Cleaning up." );
            cleanup();
            return;
    	}

        _userListTransitionDP = ACDirMisc.genTransitionListByDP( _userListByDP );
        ACLog.info( "Department transition list built." );

    	// Set before the combo box is filled. invokeLater does not wait, so the rest of this
    	// method can run before addDepartmentEntries has run.
    	_dataReady = true;

        if( _departmentComboBox != null ) {
	        Runnable populateDepartmentEnties = new Runnable() {
	            public void run() {
                    addDepartmentEntries();
	            }
	        };
	
	                        // update department combo box from main event queue
	            try { 
	            	ACLog.debug("Department data marked for update later.");
	                SwingUtilities.invokeLater(populateDepartmentEnties );
	            } catch(Exception e ) {
	            	ACLog.warn("SwingUtilities.invokeAndWait: ", e.toString() );
	            }
        }

        // Maps each non-empty telephone value to "last, first"; users with a null or empty
        // telephone get no entry.
        for( int ix=0; ix<_userList.size(); ix++ ) {
            ACUser user = (ACUser) _userList.elementAt(ix);
            String name = user.getlastName() + ", " + user.getfirstName();
            String dn = user.gettelephone();
            if( dn != null && !dn.equals("") ) {
                ACDirNameLookup.add( dn, name );
            }
        }
        
        // Do CFA update. 
        loadCFAStatus();
        
        str = getTitle();
        ACLog.debug("Before: setTitle:READY ", str );
        
        // Unlike the combo box update, the ready title is waited for before the loader returns and
        // the timer is armed.
        Runnable updateDirectoryTitle = new Runnable() {
            public void run() {
                setTitle( _mainframe.getUIString("Directory_Title_Ready") );
                String str = getTitle();
                ACLog.debug("After: setTitle:READY ", str );

            }
        };
        
        try { 
        	ACLog.debug("Updating DirectoryTitle with invokeAndWait");
            SwingUtilities.invokeAndWait(updateDirectoryTitle );
        } catch(Exception e ) {
        	ACLog.warn("SwingUtilities.invokeAndWait: ", e.toString() );
        }

    }

    /**
     * New objects are assigned rather than the old ones cleared, so code still holding an old list
     * or table keeps its old contents.
     */
    private void cleanup() {
        _userList = new Vector(); 
        _userListByLN = new ArrayList();
        _userListByFN = new ArrayList();
        _userListByDP = new ArrayList();
        _userListOneByLN = new Hashtable();
        _userListOneByFN = new Hashtable();
        _userListTwoByLN = new Hashtable();
        _userListTwoByFN = new Hashtable();
        _userListTransitionDP = new Hashtable();
        // The combo box and the table are changed on the event thread; this waits until both show
        // the empty list.
        try { 
            SwingUtilities.invokeAndWait( new Runnable() {
                public void run() {
                    _departmentComboBox.removeAllItems();
                    
                    // Firing the change makes the table read its rows again, now from the emptied
                    // stores.
                    ACDirTableModel model = (ACDirTableModel)_table.getModel();
                    model.fireTableDataChanged();
                }
            } );
        } catch(Exception e ) {
        	ACLog.warn("SwingUtilities.invokeAndWait: ", e.toString() );
        }
    }

	public void setDepartmentComboBox( JComboBox combo ) {
        _departmentComboBox = combo;
    }
	
	public JComboBox getDepartmentComboBox()
	{
		return _departmentComboBox;
	}

    public void setLastNameTextField( JTextField jtxt ) {
        _lastNameTextField = jtxt;
    }
	
	public JTextField getLastNameTextField()
	{
		return _lastNameTextField;
	}

    public void setFirstNameTextField( JTextField jtxt ) {
        _firstNameTextField = jtxt;
    }
	
	public JTextField getFirstNameTextField()
	{
		return _firstNameTextField;
	}

    
    public void setDirectoryScrollPane( JScrollPane pane ) {
        _directoryScrollPane = pane;
    }
    
	public JScrollPane getDirectoryScrollPane()
	{
		return _directoryScrollPane;
	}
    
    
	public void setTable( JTable table ) {
        _table = table;
    }
	
	public void setListener( ACDirTableListener listener ) {
        _tableListener = listener;
    }

	public ACDirTableListener getListener()
	{
		return _tableListener;
	}

	public ACDirectoryBrowserWindow directoryWindow()
	{
		return _mainDirectoryWindow;
	}

	
    public void setInternalFrame( ACDirectoryBrowserWindow window ) {
        _mainDirectoryWindow = window;
    }
 
    public void setMainFrame( ACMainFrame mainframe ) {
        _mainframe = mainframe;
    }
    
    
    /**
     * With size 42 and adv false, the title is the Directory_Title string followed by " [" plus
     * the Directory_Title_Entries string, ":42]".
     */
    public void setSizeTitle( int size, boolean adv ) {
		String title;
		if( ! adv ) {
			title = _mainframe.getUIString("Directory_Title");
		} else {
			title = _mainframe.getUIString("Directory_Title_Adv_Search_Result");
		}
		title += " ["+ _mainframe.getUIString("Directory_Title_Entries") + ":"  + size + "]";
		setTitle( title );
    }

 
    /**
     * Does not switch threads itself; the loader calls it only from runnables run on the event
     * thread.
     */
    public void setTitle( String title ) {
        _mainDirectoryWindow.setTitle( title );
    }
    
    public String getTitle() {
    	String title = _mainDirectoryWindow.getTitle();
    	return title;
    }

	

    /**
     * Runs on the event thread after a load. The list gets a leading select entry, then walks
     * users in department order and adds a department only when it differs, by the default-locale
     * collator on lowercased text, from the one added just before. Null and empty departments are
     * skipped. Only neighbours are compared, so Sales, sales, Support in that order gives Sales
     * and Support; this relies on the department sort putting equal names next to each other.
     */
    private void addDepartmentEntries() {
        try {
            if( _departmentComboBox == null ) {
            	ACLog.warn( "Department ComboBox not set" );
                return;
            }

            ACLog.debug( "Populating department data" );
            _departmentComboBox.removeAllItems();
            _departmentComboBox.addItem( _mainframe.getUIString("Directory_Department_Select") );
            // Exactly 1000 users still get the select-all entry; 1001 do not.
            if (userList().size() <= 1000) {
                _departmentComboBox.addItem( _mainframe.getUIString("Directory_Department_Select_All") );
            }

            Collator collator = Collator.getInstance();
            String dept = null;
            for(int ix=0; ix<_userListByDP.size(); ix ++ ) {
                Integer index = (Integer) _userListByDP.get(ix);
                ACUser user = (ACUser) _userList.elementAt(index);
                String userD = user.getdepartment();
                if( userD == null || userD.equals("") ) {
                    // ignore
                } else {
                    if( dept == null ) {
                        dept = userD;
                        _departmentComboBox.addItem( dept );
                    } else {
                        if( ! collator.equals(dept.toLowerCase(),user.getdepartment().toLowerCase()) ) {
                            dept = userD;
                            _departmentComboBox.addItem( dept );
                        }
                    }
                }
            }
            ACLog.debug( "Populating department data done" );
            // Stays false when an exception ends the fill; the name fields below are still cleared
            // in that case.
            _tableReady = true;
        } catch( Exception e ) {
            ACLog.errorStackTrace(e);
        }
        getLastNameTextField().setText(null);
        getFirstNameTextField().setText(null);
    
    }
    
    
    public boolean isTableReady() {
        return _tableReady;
    }    

    

    /**
     * Clears statuses held in the ACUserList singleton, then makes the table read its rows again
     * on the caller's thread.
     */
    public void clearCFAStatus() {
    	ACUserList.instance().clearCFAStatus();
    	
        ACDirTableModel model = (ACDirTableModel)_table.getModel();
        if( model != null ) {
        	model.fireTableDataChanged();
        }
    }

    /**
     * Reads the ACUserList singleton's list rather than _userList. Every user's telephone, null or
     * empty ones included, is sent in one request. A returned status is applied only to users
     * whose status is still CFA_UNKNOWN, so statuses already set are kept. If the request throws,
     * no status changes and the table is not refreshed.
     */
    public void loadCFAStatus() {
        Vector ul = ACUserList.instance().getUserList();
        ArrayList dns = new ArrayList(ul.size());
        
        for( int i=0; i<ul.size(); i++ ) {
            ACUser user = (ACUser) ul.elementAt(i);
            dns.add( user.gettelephone() );
        }

        try {
            Hashtable cfaTable = ACClientCommunication.instance().getCFAInfo( dns );

            for( int i=0; i<ul.size(); i++ ) {
                ACUser user = (ACUser) ul.elementAt(i);
                Integer status = (Integer)cfaTable.get( user.gettelephone() );
                if( status != null && user.getCfaStatus() == ACUser.CFA_UNKNOWN ) {
                    user.setCfaStatus( status.intValue() );
                }
            }
        } catch( Exception e ) {
        	ACLog.error( "ACDirTable loadCFAStatus getCFAInfo : "+e );
            return;
        }
        final ACDirTableModel model = (ACDirTableModel)_table.getModel();
        if( model != null ) {
            // A reload calls this from its loader thread, so the table is refreshed on the event
            // thread.
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    model.fireTableDataChanged();
                }
            } );
        }
    	
    }
    
    /**
     * Updates every user whose telephone equals dn, both in the singleton list and in the
     * listener's advanced search list, since these lists are walked separately. The table is
     * refreshed at most once, and only when at least one user matched.
     */
    public void modifyCfaStatus(String dn,int cfaInfo) 
	{
    	boolean fireModel = false;
        ACDirTableModel model = (ACDirTableModel)_table.getModel();

    	Vector ul = ACUserList.instance().getUserList();
        for( int i=0; i<ul.size(); i++ ) {
            ACUser user = (ACUser) ul.elementAt(i);
            if( user.gettelephone().equals( dn ) ) {
            	user.setCfaStatus( cfaInfo );
                // this user-list is the one that the table is based on so
                //  we have to fire the modelChange event.
                if( model != null ) {
                	fireModel = true;
                }
            }
        }

        ArrayList advList = _tableListener.getAdvancedSearchList();
        for( int i=0; i<advList.size(); i++ ) {
            ACUser user = (ACUser) advList.get(i);
            if( user.gettelephone().equals( dn ) ) {
            	user.setCfaStatus( cfaInfo );
                // this user-list is the one that the table is based on so
                //  we have to fire the modelChange event.
                if( model != null ) {
                	fireModel = true;
                }
            }
        }
        
        // send this out here. Otherwise, we repaint for every table
        if( fireModel ) {
            model.fireTableDataChanged();
        }
    }
    
    
    
    
}
