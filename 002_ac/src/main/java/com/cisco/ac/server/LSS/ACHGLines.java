package com.cisco.ac.server.LSS;

import com.cisco.ac.common.linestate.ACLineStateCallBack;
import com.cisco.ac.server.DBL.ACCallManagers;
import com.cisco.ac.server.communication.ACInterServerConnections;
import com.cisco.ac.util.ACLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This object is used to keep track of all lines subscribed to for
 * hunt group use on this server.
 *
 */
public class ACHGLines
{
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes.
     */
    private long LINE_STUCK_DELTA = (long)5*(long)60*(long)1000;
	private Hashtable _subs = new Hashtable();
    public static ACHGLines _instance = new ACHGLines();
	
	
	/**
	 * This takes a list of lines and either makes a new line table from them
	 * or updates the existing table with the lines given, keeping the state
	 * of lines already known, and subscribes this server to them.
	 * @param lines - ArrayList of dn's to update.
	 * @param clearExisting - boolean
	 * true if a new line table is set,
	 * false if just updating with this list.
	 */
	public void subscribeLineState(ArrayList lines,boolean clearExisting)
	{
		// The local table is built before the subscription is registered. processLineStateChange
		// ignores dns missing from the table, so states that arrive early are not lost.
		processLines(lines,clearExisting);
        String thisServer = ACCallManagers.instance().thisCMName();
		ACClientSubscriptions.instance().setServerSubscription(thisServer ,lines);
		ACInterServerConnections.instance().informSubscribeLSS( thisServer, lines );
	}
	
	private synchronized void processLines(ArrayList lines, boolean clearLines)
	{
		if (clearLines)
		{
			// A new table is assigned rather than the old one being emptied. The unsynchronized
			// lookups below read whichever table is current at that moment.
			_subs = new Hashtable();
			for (int ix=0;ix<lines.size();ix++)
			{
				String line = (String)lines.get(ix);
				// Callbacks live on the ACServerLine objects, so a cleared table drops every
				// registered callback.
				_subs.put(line,new ACServerLine(line));
			}
			return;
		}
		// The merge keeps the existing ACServerLine, with its state and callbacks, for lines still
		// listed. Lines left out of the list are dropped.
		Hashtable newSubs = new Hashtable();
		for (int ix=0;ix<lines.size();ix++)
		{
			String line = (String)lines.get(ix);
			ACServerLine acLine = (ACServerLine)_subs.get(line);
			if (acLine != null)
				newSubs.put(line,acLine);
			else
				newSubs.put(line,new ACServerLine(line));
		}
		_subs = newSubs;
	}
	/**
	 * This modifies the given ACServerLine with the given ls value 
	 * (TSP line status).
	 * 
	 * @param dn - String
	 * @param ls - int line state to set the ACServerLine line state to.
	 */
	public synchronized void processLineStateChange( String dn, int ls)
	{
		ACServerLine line = (ACServerLine)_subs.get(dn);
		if (line == null)
			return;
		line.setState(ls);
		// Callbacks run while this object's lock is held.
		processCB(line);
	}

	public synchronized void processLineStateChange( Hashtable DNs )
	{
		ArrayList dnList = new ArrayList(DNs.keySet());
		for (int ix=0; ix < dnList.size(); ix++)
		{
			String line = (String)dnList.get(ix);
			Integer state = (Integer)DNs.get(line);
			processLineStateChange(line,state.intValue());
		}
	}

	// caller guarantees line is non-null
	protected void processCB(ACServerLine line)
	{
		if (line.getCBCount() == 0 )
			return;
		Enumeration CBs = line.getCBList();
		while(CBs.hasMoreElements())
		{
			ACLineStateCallBack cls = (ACLineStateCallBack)CBs.nextElement();
			// A callback that throws is logged, and the remaining callbacks still run.
			try
			{
				cls.lineStateCN (line);
			}
			catch(Exception e)
			{
				ACLog.error ("ACHGLines exception in linestate call back: "+e);
				ACLog.errorStackTrace(e);
			}
		}
	}
	
	/**
	 * This sets the HG server's flag that a call has been recently routed
	 * to that line.
	 * <BR><BR>
	 * @param line - a String specifying the ACServerLine to set the flag in.
	 */
	public void setRoutedCall( String line  )
	{
		ACServerLine acLine = (ACServerLine)_subs.get(line);
		if (acLine == null)
		{
			ACLog.warn("ACHGLines: setRoutedCall line state is not subscribed: ",line);
			return;
		}
		acLine.setRoutedCall();
	}
	/**
	 * This gets the HG server's knowledge of the last time the line was idle.
	 * @param line - String specifying the line in question.
	 * 
	 * @return - the long value, in milliseconds conforming to the
	 * System.currentTimeMillis() method for compatability; the current time
	 * if the line isn't subscribed.
	 */
	public long getLastIdleTime(String line)
	{
		ACServerLine acLine = (ACServerLine)_subs.get(line);
		if (acLine == null)
		{
			ACLog.warn("ACHGLines: getLastIdleTime line state is not subscribed: ",line);
			// For an unsubscribed line the current time is returned, so the line looks as if it
			// was idle just now.
			return System.currentTimeMillis();
		}
		return acLine.getLastIdleTime();
	}
	/**
	 * Returns true or false if the subscribed line's line state is idle.
	 * If the line isn't subscribed, false is returned.
	 * 
	 * @param line - the String identifier of the ACServerLine to query.
	 * @return - the true/false, depending on the state of the ACServerLine.
	 */
	public boolean isIdle(String line)
	{
		ACServerLine acLine = (ACServerLine)_subs.get(line);
		if (acLine == null)
		{
			ACLog.warn("ACHGLines: isIdle line state is not subscribed: ",line);
			return false;
		}
		return acLine.isIdle();
	}
	/**
	 * Returns true or false if the subscribed line's line state is unknown.
	 * Lines that aren't subscribed to are reported as unknown.
	 * 
	 * @param line - the String identifier of the ACServerLine to query.
	 * @return - the true/false, depending on the state of the ACServerLine.
	 */
	public boolean isUnknown(String line)
	{
		ACServerLine acLine = (ACServerLine)_subs.get(line);
		if (acLine == null)
		{
			ACLog.warn("ACHGLines: isUnknown line state is not subscribed: ",line);
			return true;
		}
		return acLine.isUnknown();
	}
	/**
	 * Returns the TSP line status found in the subscribed line's line state.
	 * If the line isn't subscribed, 3 is returned.
	 * 
	 * @param line - the String identifier of the ACServerLine to query.
	 * @return - the TSP status from the info base's instance of the line.
	 * see ACLine for the values, or use ACLine.statusStr(state) to convert to
	 * an easier read format.
	 */

	public int getState(String line)
	{
		ACServerLine acLine = (ACServerLine)_subs.get(line);
		if (acLine == null)
		{
			return 3;
		}
		return acLine.getState();
	}
	
	/**
	 * This subscribes the object given to a set of callbacks for linestate
	 * changes to each line given in lines list.
	 * @param dns - list of all lines the callback should be called for.
	 * @param obj - an object that implements the ACLineStateCallBack
	 * interface to be callbacked upon changes to the line.
	 */
	public void subscribeLSSCallBack( ArrayList dns, ACLineStateCallBack obj)
	{
		for (int ix=0; ix<dns.size(); ix++)
		{
			String line = (String)dns.get(ix);
			ACServerLine ln = (ACServerLine) _subs.get(line);
			// Dns that are not subscribed are skipped without notice, so a callback registered
			// before the line is subscribed never fires.
			if (ln != null)
				ln.registerCB(obj);
		}
	}
	
	/**
	 * This removes the given callback from each of the given lines.
	 */
	public void removeLSSCallBack( ArrayList dns, ACLineStateCallBack obj)
	{
		for (int ix=0; ix<dns.size(); ix++)
		{
			String line = (String)dns.get(ix);
			ACServerLine ln = (ACServerLine)_subs.get(line);
			if (ln != null)
				ln.unregisterCB(obj);
		}
	}
   
    
    public boolean isHuntGroupLineStuck()
    {
        ACLog.debug("ACHGLines: Checking for stuck HG lines" );
        long currentTime = System.currentTimeMillis();
        ACLines acLines = ACLines.instance();
        // A snapshot of the keys is taken, so replacing the table during the scan does not affect
        // this loop.
        ArrayList dnList = new ArrayList( _subs.keySet() );
        for (int ix=0; ix< dnList.size(); ix++)
        {
            String dn  = (String)dnList.get(ix);
            // The state is read from ACLines, not from this class's copy. The age is measured from
            // that line's last update.
            ACServerLine line = acLines.getLine(dn);
            if ( line != null && !line.isIdle() )
            {
                long delta =  currentTime - line.getLastUpdateTime();
                // A negative delta, from the clock moving back, also counts as stuck. For example,
                // a busy line last updated 6 minutes ago gives 360000 ≥ 300000, and
                // ACClientSubscriptions then sends registration again.
                if ( delta < 0 || delta >=  LINE_STUCK_DELTA )
                {
                    ACLog.warn ("Possibly stuck HG Line detected: " + dn+": "+line.statusStr());
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * Returns ACHGLines for all server lines on this server.
	 * 
	 * @return ACHGLines object.
	 */
	public static ACHGLines instance()
    {
        return _instance;
    }
}
