/* Part of the stand-in call-control host (stubs/, see README): the RMI face of CallControlHost that
 * the stand-in JTAPI peer and the stand-in NcsClient reach. */
package standin.host;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

public interface Host extends Remote {
	String NAME = "CallControlHost";

	/** The host at standin.host:standin.port (default localhost:2099). */
	static Host locate() throws RemoteException, NotBoundException {
		return (Host) LocateRegistry.getRegistry(System.getProperty("standin.host", "localhost"),
				Integer.getInteger("standin.port", 2099)).lookup(NAME);
	}

	/** Opens a provider session; its events go to the listener. Returns the session number. */
	int open(String login, Listener listener) throws RemoteException;

	void close(int session) throws RemoteException;

	/** Runs the JTAPI method of that name on the object the reference names. */
	Object invoke(int session, Ref target, String method, Object[] args) throws Exception;

	/** Starts or stops sending the session the events of an object (call events with calls true). */
	void observe(int session, Ref target, boolean calls, boolean add) throws RemoteException;

	/** Sets the tables whose change messages go to the listener. */
	void subscribeTables(NcsListener listener, String[] tables) throws RemoteException;

	/** The events of one provider session, in order: a batch a call (to the call observers of the
	 *  objects named), a terminal or address (to its observers) or the provider (none named). */
	interface Listener extends Remote {
		void events(Ref[] via, Event[] events) throws RemoteException;
	}

	/** Database change messages (the XML that com.cisco.ccm.util.ncs.JDBString reads). */
	interface NcsListener extends Remote {
		void changed(String xml) throws RemoteException;
	}
}
