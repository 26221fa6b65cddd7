/*
 * Exposes server-to-server operations as an RMI remote object. Each method a peer calls arrives
 * here and is handed, with its arguments unchanged, to the object returned by
 * ACInterServerCommunication.instance(), and that object's return value goes back to the caller.
 * The class keeps no state of its own and looks up that shared instance again on every call, so
 * all behaviour and any shared data live there. Apart from databaseChanged, each method catches
 * any Exception from the delegate and throws a new RemoteException carrying only the message text.
 * The caller therefore sees neither the original exception type nor its stack trace.
 */
package com.cisco.ac.server.communication;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Extending UnicastRemoteObject hands this object to the RMI runtime, which dispatches incoming
 * calls on its own threads, so these methods may run concurrently.
 */
public class ACInterServerImpl extends UnicastRemoteObject 
	implements ACInterServerInterface {

    /**
     * The implicit super() call exports the object on an anonymous port, so it can take remote
     * calls as soon as construction returns; a failed export surfaces as the declared
     * RemoteException.
     */
    public ACInterServerImpl() throws RemoteException {
    }

    public void register(String cmName) throws RemoteException {
	try {
	    ACInterServerCommunication.instance().register(cmName);
	} catch (Exception e) {
	    // If the delegate's exception has no message, the new RemoteException carries null,
	    // leaving the caller only the RemoteException type to go on.
	    throw new RemoteException(e.getMessage());
	}
    }

    public boolean login(String cmName, int snum, String username, 
			 String device, Hashtable lines, long time) 
			throws RemoteException {
	try {
	    // The Hashtable and the long reach the delegate exactly as RMI deserialized them; none of
	    // the six arguments is checked here.
	    return ACInterServerCommunication.instance().login(
					 cmName, snum, username, device, lines,
					 time);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public boolean forceLogout(String cmName, int snum) 
			throws RemoteException {
	try {
	    // forceLogout and logout take the same arguments and differ only in which delegate method
	    // they reach; the boolean comes straight from it.
	    return ACInterServerCommunication.instance().forceLogout(
							cmName, snum);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public boolean logout(String cmName, int snum) throws RemoteException {
	try {
	    return ACInterServerCommunication.instance().logout(
							cmName, snum);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public boolean goOnline(String cmName, int subscriberNum) 
				throws RemoteException {
	try {
	    return ACInterServerCommunication.instance().goOnline(
							cmName, subscriberNum);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public boolean goOffline(String cmName, int subscriberNum) 
				throws RemoteException {
	try {
	    return ACInterServerCommunication.instance().goOffline(
							cmName, subscriberNum);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }


    public void subscribeLineState(InetAddress iaddr, int uPort, 
				    ArrayList dn) throws RemoteException {
	try {
	    // The address and port are the ones the caller supplies; they are not compared with the
	    // address the RMI call actually came from.
	    ACInterServerCommunication.instance().subscribeLineState(
						iaddr, uPort, dn);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }
    public void subscribeHGLineState(String server, ArrayList dn) 
			throws RemoteException {
	try {
	    ACInterServerCommunication.instance().subscribeHGLineState(
								server, dn);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }
    public void HGLineStateChanged(Hashtable dn) throws RemoteException {
	try {
	    // The Hashtable is a serialized copy, so changes the delegate makes to it never reach the
	    // caller.
	    ACInterServerCommunication.instance().HGLineStateChanged(dn);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }
    public void keepAlive(String cmName, ArrayList ownHuntGroups) 
			throws RemoteException {
	try {
	    ACInterServerCommunication.instance().keepAlive(
						cmName, ownHuntGroups);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }
    public boolean likeOwnership(String cmName, String hgName) 
			throws RemoteException {
	try {
	    return ACInterServerCommunication.instance().likeOwnership(
							cmName, hgName);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }
    public void databaseChanged(int what) throws RemoteException {
	// Unlike the other methods, this call has no try/catch, so an unchecked exception from the
	// delegate leaves as it is instead of becoming a RemoteException carrying its message.
	ACInterServerCommunication.instance().databaseChanged(what);
    }

    public String getServerVersion() throws RemoteException {
	try {
	    return ACInterServerCommunication.instance().getServerVersion();
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }
 
    public void existingCalls(String cmName, 
			ArrayList hgNames, 
			ArrayList gids, 
		 	ArrayList callers) 
                        throws RemoteException {
	try {
	    // The three lists are handed over as separate objects, and their lengths are not compared
	    // here.
	    ACInterServerCommunication.instance().existingCalls(
				cmName, hgNames, gids, callers);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public void addCall(String cmName, 
			String hgName, 
			String gid, 
		 	String caller) 
                        throws RemoteException {
	try {
	    ACInterServerCommunication.instance().addCall(
				cmName, hgName, gid, caller);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public void removeCall(String cmName, String gid) 
                        throws RemoteException {
	try {
	    ACInterServerCommunication.instance().removeCall(cmName, gid);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public void removeCalls(String cmName, ArrayList gids) 
                        throws RemoteException {
	try {
	    ACInterServerCommunication.instance().removeCalls(cmName, gids);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public void modifyCall(String cmName, 
			String gid, 
		 	String caller) 
                        throws RemoteException {
	try {
	    ACInterServerCommunication.instance().modifyCall(cmName, gid, caller);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public String redirectCallToDN(String cmName, String gid, 
				   String redirectDn) 
                        throws RemoteException {
	try {
	    // The String result comes straight from the delegate and is returned to the caller
	    // unchanged.
	    return ACInterServerCommunication.instance().redirectCallToDN(
				cmName, gid, redirectDn);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public ArrayList getPilotPointList() throws RemoteException {
	try {
	    return ACInterServerCommunication.instance().getPilotPointList();
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public int getDbHuntingAlgorithm(String pilotPointName) 
			throws RemoteException {
	try {
	    return ACInterServerCommunication.instance().getDbHuntingAlgorithm(
							pilotPointName);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public byte[] getFileChunk(String fname, int offset, int len) 
			throws RemoteException {
	try {
	    // offset and len reach the delegate without any range check here, and whatever array it
	    // returns is serialized whole into the reply.
	    return ACInterServerCommunication.instance().getFileChunk(fname, 
							offset, len);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public void putFile(String fname, byte [] writeBuf) 
			throws RemoteException {
	try {
	    // writeBuf is already fully deserialized in memory before the delegate sees it; unlike
	    // reading, writing has no chunked form in this class.
	    ACInterServerCommunication.instance().putFile(fname, writeBuf);
	} catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}
    }

    public ArrayList genericMethod(int what, ArrayList objects) 
			throws RemoteException {
    	try {
            // Both the int and the list go to the delegate uninterpreted; their meaning is decided
            // there.
            return ACInterServerCommunication.instance().genericMethod(what,objects);
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
   }
}
