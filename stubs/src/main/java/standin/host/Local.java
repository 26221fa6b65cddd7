/* Part of the stand-in call-control host (stubs/, see README): one provider session of the
 * stand-in JTAPI peer, in the program's process. Its Provider, Terminal, Address, Call, Connection
 * and TerminalConnection objects are proxies that run each member at CallControlHost over RMI; the
 * same host object always gives the same local object (so they serve as Hashtable keys). The
 * observers stay here: the host sends the events over RMI and they are handed to the observers of
 * the objects the host names, in order. */
package standin.host;

import com.cisco.jtapi.extensions.CiscoAddress;
import com.cisco.jtapi.extensions.CiscoCallEv;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoConnection;
import com.cisco.jtapi.extensions.CiscoConsultCall;
import com.cisco.jtapi.extensions.CiscoProvider;
import com.cisco.jtapi.extensions.CiscoRTPHandle;
import com.cisco.jtapi.extensions.CiscoRouteTerminal;
import com.cisco.jtapi.extensions.CiscoTerminal;
import com.cisco.jtapi.extensions.CiscoTerminalConnection;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.telephony.AddressObserver;
import javax.telephony.CallObserver;
import javax.telephony.Provider;
import javax.telephony.ProviderObserver;
import javax.telephony.TerminalObserver;
import javax.telephony.callcenter.RouteAddress;
import javax.telephony.events.AddrEv;
import javax.telephony.events.AddrObservationEndedEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.ProvEv;
import javax.telephony.events.TermEv;
import javax.telephony.events.TermObservationEndedEv;
import javax.telephony.media.MediaTerminalConnection;

final class Local implements Host.Listener {
	private final Host _host;
	private final int _session;
	private final Map<Ref, Object> _objects = new HashMap<>();
	private final Map<Ref, List<Object>> _observers = new HashMap<>();
	private final Map<Ref, List<Object>> _callObservers = new HashMap<>();
	private volatile boolean _shutdown;
	final Provider provider;

	Local(String login) throws Exception {
		_host = Host.locate();
		UnicastRemoteObject.exportObject(this, 0);
		_session = _host.open(login, this);
		provider = (Provider) object(new Ref('P', Integer.toString(_session)));
	}

	private static Class<?>[] types(char kind) {
		switch (kind) {
		case 'P':
			return new Class<?>[] {CiscoProvider.class};
		case 'T':
			return new Class<?>[] {CiscoTerminal.class};
		case 'R':
			return new Class<?>[] {CiscoRouteTerminal.class};
		case 'A':
			return new Class<?>[] {CiscoAddress.class};
		case 'Q':
			return new Class<?>[] {CiscoAddress.class, RouteAddress.class};
		case 'C':
			return new Class<?>[] {CiscoConsultCall.class};
		case 'N':
			return new Class<?>[] {CiscoConnection.class};
		case 'X':
			return new Class<?>[] {CiscoTerminalConnection.class, MediaTerminalConnection.class};
		case 'I':
			return new Class<?>[] {CiscoCallID.class};
		default:
			return new Class<?>[] {CiscoRTPHandle.class};
		}
	}

	/** The one local object for a host object. */
	private synchronized Object object(Ref ref) {
		return _objects.computeIfAbsent(ref,
				r -> Proxy.newProxyInstance(Local.class.getClassLoader(), types(r.kind), new Handle(r)));
	}

	private final class Handle implements InvocationHandler {
		final Ref ref;

		Handle(Ref ref) {
			this.ref = ref;
		}

		public Object invoke(Object self, Method m, Object[] args) throws Throwable {
			String name = m.getName();
			switch (name) {
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			case "toString":
				return ref.toString();
			case "addObserver":
			case "removeObserver":
			case "addCallObserver":
			case "removeCallObserver":
				observe(ref, name.contains("Call"), args[0], name.startsWith("add"));
				return null;
			case "getProvider":
				return provider;
			case "shutdown":
				shutdown();
				return null;
			}
			if (ref.kind == 'P' && name.equals("getState")) {
				// The provider's state is answered locally, without the host: it is IN_SERVICE
				// until shutdown and SHUTDOWN after it. Unlike a JTAPI provider, which can also
				// report OUT_OF_SERVICE, this stub never gives that state.
				return _shutdown ? Provider.SHUTDOWN : Provider.IN_SERVICE;
			}
			// A CiscoCallID is answered locally, without the host. getCall gives the call with the
			// same id, and any other getter gives the id parsed as a number. getCallManagerID is
			// fixed at 1 in this stub, while Cisco JTAPI reports the ID of the CallManager that
			// actually handles the call.
			if (ref.kind == 'I') {
				return name.equals("getCall") ? object(new Ref('C', ref.id)) : name.equals("getCallManagerID") ? 1
						: Integer.parseInt(ref.id);
			}
			Object[] sent = args == null ? new Object[0] : args.clone();
			for (int i = 0; i < sent.length; i++) {
				sent[i] = ref(sent[i]);
			}
			try {
				return local(_host.invoke(_session, ref, name, sent), m.getReturnType());
			} catch (RemoteException e) {
				throw new IllegalStateException("Call-control host not reachable: " + e, e);
			}
		}
	}

	/** Local objects (and arrays of them) go to the host as references. */
	private static Object ref(Object o) {
		if (o != null && Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof Handle) {
			return ((Handle) Proxy.getInvocationHandler(o)).ref;
		}
		if (o instanceof Object[] && o.getClass().getComponentType().isInterface()) {
			Object[] a = (Object[]) o;
			Ref[] refs = new Ref[a.length];
			for (int i = 0; i < a.length; i++) {
				refs[i] = (Ref) ref(a[i]);
			}
			return refs;
		}
		return o;
	}

	/** References from the host become the local objects, typed as the caller asks. */
	private Object local(Object o, Class<?> type) {
		if (o instanceof Ref) {
			return object((Ref) o);
		}
		if (o instanceof Ref[]) {
			Ref[] refs = (Ref[]) o;
			Object a = Array.newInstance(type.isArray() ? type.getComponentType() : Object.class, refs.length);
			for (int i = 0; i < refs.length; i++) {
				Array.set(a, i, object(refs[i]));
			}
			return a;
		}
		return o;
	}

	private void observe(Ref ref, boolean calls, Object observer, boolean add) throws RemoteException {
		List<Object> list;
		synchronized (this) {
			list = (calls ? _callObservers : _observers).computeIfAbsent(ref, r -> new CopyOnWriteArrayList<>());
		}
		if (add) {
			if (!list.contains(observer)) {
				list.add(observer);
			}
			_host.observe(_session, ref, calls, true);
		} else if (list.remove(observer)) {
			if (list.isEmpty()) {
				_host.observe(_session, ref, calls, false);
			}
			// the observer's last event
			if (!calls && observer instanceof AddressObserver) {
				Event e = new Event(AddrObservationEndedEv.class).with("getAddress", ref);
				((AddressObserver) observer).addressChangedEvent(new AddrEv[] {(AddrEv) event(e)});
			} else if (!calls && observer instanceof TerminalObserver) {
				Event e = new Event(TermObservationEndedEv.class).with("getTerminal", ref);
				((TerminalObserver) observer).terminalChangedEvent(new TermEv[] {(TermEv) event(e)});
			}
		}
	}

	private void shutdown() {
		if (!_shutdown) {
			_shutdown = true;
			try {
				_host.close(_session);
				UnicastRemoteObject.unexportObject(this, true);
			} catch (RemoteException e) {
				// the host is gone already
			}
		}
	}

	/** An event as the program sees it: every call event is also a CiscoCallEv. */
	private Object event(Event e) {
		Class<?> type;
		try {
			type = Class.forName(e.type);
		} catch (ClassNotFoundException x) {
			throw new IllegalStateException(x);
		}
		Class<?>[] types = CallEv.class.isAssignableFrom(type) && !CiscoCallEv.class.isAssignableFrom(type)
				? new Class<?>[] {type, CiscoCallEv.class} : new Class<?>[] {type};
		return Proxy.newProxyInstance(Local.class.getClassLoader(), types, (self, m, args) -> {
			switch (m.getName()) {
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			case "toString":
				return e.toString();
			}
			Object v = local(e.values.get(m.getName()), m.getReturnType());
			// A getter the host sent no value for gives null, or false or 0 where the return type
			// is primitive. A JTAPI event would give its real value there.
			return v != null || !m.getReturnType().isPrimitive() ? v : m.getReturnType() == boolean.class ? (Object) false : 0;
		});
	}

	/** One batch from the host: call events go to the call observers of the objects named, others to their observers. */
	public void events(Ref[] via, Event[] events) {
		Class<?> base = CallEv.class;
		Object[] batch = null;
		for (int i = 0; i < events.length; i++) {
			Object e = event(events[i]);
			if (batch == null) {
				base = e instanceof CallEv ? CallEv.class : e instanceof AddrEv ? AddrEv.class : e instanceof TermEv
						? TermEv.class : ProvEv.class;
				batch = (Object[]) Array.newInstance(base, events.length);
			}
			batch[i] = e;
		}
		Set<Object> observers = new LinkedHashSet<>();
		synchronized (this) {
			for (Ref r : via.length == 0 ? new Ref[] {((Handle) Proxy.getInvocationHandler(provider)).ref} : via) {
				observers.addAll((base == CallEv.class ? _callObservers : _observers).getOrDefault(r, List.of()));
			}
		}
		for (Object o : observers) {
			try {
				if (base == CallEv.class) {
					((CallObserver) o).callChangedEvent((CallEv[]) batch);
				} else if (base == AddrEv.class) {
					((AddressObserver) o).addressChangedEvent((AddrEv[]) batch);
				} else if (base == TermEv.class) {
					((TerminalObserver) o).terminalChangedEvent((TermEv[]) batch);
				} else {
					((ProviderObserver) o).providerChangedEvent((ProvEv[]) batch);
				}
			} catch (RuntimeException x) {
				x.printStackTrace();
			}
		}
	}
}
