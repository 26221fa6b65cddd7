/*
 * Keeps one shared record of the assistant: name, user ID, intercom line, the proxy lines it
 * covers for managers and its own primary lines. The same object is the root of the calls tree,
 * with a fixed proxy-lines node and primary-lines node as its two children. hasCalls and
 * getConnectedCall walk proxy lines first, then primary lines, and getConnectedCall finally the
 * intercom line. When the intercom directory number changes, the old intercom line is swapped out
 * of ACLinesList for a new one.
 */
package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.AssistantIntercomDNChangedEvent;

import java.util.Enumeration;
import java.util.Vector;

public class ACAssistant implements ACCallsTreeNode {
    /*
     * Related Lines
     */
    private String _name = ""; //$NON-NLS-1$
    private String _userID = ""; //$NON-NLS-1$
    private ACIntercomLine _intercomLine = null;
    /**
     * Kept grouped by manager through addProxyLine; getProxyLines hands out this live Vector, so
     * changes made by callers land here directly.
     */
    private Vector _proxyLines = new Vector();
    private Vector _primaryLines = new Vector();
    private boolean _usesSharedLines = false;
    // save the immediate divert target
    private boolean _immediateDivertTargetManager;
    private String _immediateDivertTargetNumber;

    /*
     * Calls Tree
     */
    private ACProxyLinesRootNode _proxyRoot = new ACProxyLinesRootNode();
    private ACPrimaryLinesRootNode _primaryRoot = new ACPrimaryLinesRootNode();
    
    /**
     * Created eagerly when the class loads, so every caller of instance() shares this one object.
     */
    private static ACAssistant _instance = new ACAssistant();

    public static ACAssistant instance() {
        return _instance;
    }

    /**
     * Empties both line lists but leaves the name, user ID, intercom line and divert target as
     * they were.
     */
    public void initInstance() {
        _proxyLines.clear();
        _primaryLines.clear();
    }
    
    // Methods for setting attributes //
    //////////////////////////////////
    public void setName(String name) {
        _name = name;
    }

    public void setIntercomLine(ACIntercomLine line) {
        _intercomLine = line;
    }

    public void setUsesSharedLines(boolean status) {
        _usesSharedLines = status;
    }

    public boolean getUsesSharedLines() {
        return _usesSharedLines;
    }

    public void setUserID(String userID) {
        _userID = userID;
    }
    
    /**
     * Managers are compared by reference, and the new line goes right after the first match, so
     * later lines of one manager land in reverse order: with [A1, B1], adding A2 gives [A1, A2,
     * B1], then adding A3 gives [A1, A3, A2, B1]. A line whose manager matches none is appended at
     * the end.
     */
    public void addProxyLine(ACProxyLine line) {
        // Insert the proxy line right after the first line of the same manager
        Object[] ar = _proxyLines.toArray();

        for (int i = 0; i < ar.length; i++) {
            ACProxyLine pLine = (ACProxyLine)ar[i];
            if (pLine.getManager() == line.getManager()) {
                _proxyLines.insertElementAt(line,i+1);
                return;
            }
        }
        _proxyLines.add(line);
    }

    public void removeProxyLine(ACProxyLine line) {
        _proxyLines.remove(line);
    }

    public void addPrimaryLine(ACPrimaryLine line) {
        _primaryLines.add(line);
    }

    public void removePrimaryLine(ACPrimaryLine line) {
        _primaryLines.remove(line);
    }

    // Methods for getting attributes //
    //////////////////////////////////
    public String getName() {
        return _name;
    }

    public String getUserID() {
        return _userID;
    }

    public ACIntercomLine getIntercomLine() {
        return _intercomLine;
    }

    public Vector getProxyLines() {
        return _proxyLines;
    }

    public Vector getPrimaryLines() {
        return _primaryLines;
    }

    /**
     * Looks the line up by equals rather than identity and returns the manager of the stored
     * entry; null when no stored line matches.
     */
    public ACManager getManager(ACProxyLine line) {
        Enumeration e = _proxyLines.elements();
        while (e.hasMoreElements()) {
            ACProxyLine l = (ACProxyLine)e.nextElement();
            if (l.equals(line)) {
                return l.getManager();
            }
        }
        return null;
    }
    public void setImmediateDivertTarget(boolean isManager, String targetNumber) {
    	_immediateDivertTargetManager = isManager;
    	_immediateDivertTargetNumber = targetNumber;
    }
    
    public boolean getImmediateDivertTargetManager() {
    	return _immediateDivertTargetManager;
    }
    
    public String getImmediateDivertTargetNumber() {
    	return _immediateDivertTargetNumber;
    }
    
    // tree node stuff
    public int getChildCount() {
        // Always two children, the proxy and primary roots, whatever the number of lines.
        return 2;
    }

    public Object getChild(int index) {
        switch (index) {
            case 0:
                return _proxyRoot;
            case 1:
                return _primaryRoot;
            default:
                return null;
        }
    }

    /**
     * Matches by type, not identity, so any instance of either root class maps to its slot;
     * anything else gives -1.
     */
    public int getChildIndex(Object child) {
        if (child instanceof ACProxyLinesRootNode) {
            return 0;
        }
        if (child instanceof ACPrimaryLinesRootNode) {
            return 1;
        }
        return -1;
    }

    /**
     * Stops at the first line with calls; the intercom line is not checked here.
     */
    public boolean hasCalls() {
        Enumeration e = _proxyLines.elements();
        while (e.hasMoreElements()) {
            ACProxyLine line = (ACProxyLine)e.nextElement();
            if (line.numCalls() > 0) {
                return true;
            }
        }
        e = _primaryLines.elements();
        while (e.hasMoreElements()) {
            ACPrimaryLine line = (ACPrimaryLine)e.nextElement();
            if (line.numCalls() > 0) {
                return true;
            }
        }
        return false;
    }

    public void clearAllCalls() {
        Enumeration e = _proxyLines.elements();
        while (e.hasMoreElements()) {
            ACProxyLine line = (ACProxyLine)e.nextElement();
            line.clearAllCalls();
        }
        e = _primaryLines.elements();
        while (e.hasMoreElements()) {
            ACPrimaryLine line = (ACPrimaryLine)e.nextElement();
            line.clearAllCalls();
        }
        // Intercom calls are not reached through the line lists above, so they are reset through
        // ACCallsList.
        ACCallsList.instance().resetIntercomCalls();
    }
    
    /**
     * Returns the first connected call in the order proxy lines, primary lines, intercom line,
     * iterating array snapshots of the Vectors.
     */
    public ACCall getConnectedCall() {
    	ACCall connectedCall = null;
    	Object[] proxyLinesArray = _proxyLines.toArray();
    	for (int i=0; i<proxyLinesArray.length; i++) {
    		connectedCall = ((ACLine)proxyLinesArray[i]).getConnectedCall();
    		if (connectedCall != null) return connectedCall;
    	}
    	Object[] primaryLinesArray = _primaryLines.toArray();
    	for (int i=0; i<primaryLinesArray.length; i++) {
    		connectedCall = ((ACLine)primaryLinesArray[i]).getConnectedCall();
    		if (connectedCall != null) return connectedCall;
    	}
    	connectedCall = _intercomLine.getConnectedCall();
    	return connectedCall;
    }
    
    public void handleAssistantIntercomDNChangedEvent(AssistantIntercomDNChangedEvent event) {
        ACLog.debug("Received an intercom DN Changed event for the assistant"); //$NON-NLS-1$
        // The old line must leave the global list before the field is overwritten, since
        // afterwards no reference to it remains here to remove it by.
        ACLinesList.instance().removeLine(_intercomLine);
        _intercomLine = new ACIntercomLine(event.newIntercomDN, event.newDeviceName);
        if (_intercomLine != null) {
            ACLinesList.instance().addLine(_intercomLine);
        }
    }
}
