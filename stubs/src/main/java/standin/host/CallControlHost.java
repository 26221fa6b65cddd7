/* The stand-in call-control host (stubs/, see README): a small program standing for the
 * call-control server the operator program talks to. It keeps the devices and lines of the
 * database (com.cisco.ccm.dbl.Connector) and the calls (Model), serves the stand-in JTAPI peer
 * (StandinJtapiPeer) and the stand-in NcsClient over RMI (registry at standin.port, default 2099),
 * plays the line-state feed for the server's line-state listener (UDP, the "CCN Line State Port"
 * of ProcessConfig) and takes console commands on standard input, acting as the other phones:
 *   call <fromDN> <toDN>, answer <DN>, hangup <DN>, list, sql <statement>
 * Start it before the server and the client. */
package standin.host;

import com.cisco.ccm.dbl.Connector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallControlHost implements Host {
	private static boolean _console;
	private final Model _model = new Model();
	private final Connector _db = new Connector("callcontrolhost");
	private final AtomicInteger _nextSession = new AtomicInteger(1);
	private final Map<NcsListener, Set<String>> _tables = new ConcurrentHashMap<>();
	private final Map<InetSocketAddress, Boolean> _lineStateListeners = new ConcurrentHashMap<>();
	private final Map<String, Integer> _lineStates = new HashMap<>();
	private final Registry _registry;
	private DatagramSocket _lineStateSocket;

	/** Loads the devices and lines and serves RMI at the registry port. */
	public CallControlHost(int port) throws Exception {
		_model.load(_db);
		_registry = LocateRegistry.createRegistry(port);
		_registry.rebind(NAME, UnicastRemoteObject.exportObject(this, 0));
	}

	public static void main(String[] args) throws Exception {
		_console = true;
		CallControlHost host = new CallControlHost(Integer.getInteger("standin.port", 2099));
		host.startLineStateFeed(host.lineStatePort());
		System.out.println("Call-control host ready: " + host._model.terms.size() + " devices, commands: "
				+ "call <fromDN> <toDN> | answer <DN> | hangup <DN> | list | sql <statement>");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			System.out.println(host.command(line.trim()));
		}
		Thread.currentThread().join(); // no console: serve on
	}

	/** What the console shows as it happens (the started program only). */
	static void log(String line) {
		if (_console) {
			System.out.println(line);
		}
	}

	/** Stops serving (the tests' hosts). */
	public void stop() throws Exception {
		UnicastRemoteObject.unexportObject(this, true);
		UnicastRemoteObject.unexportObject(_registry, true);
		if (_lineStateSocket != null) {
			_lineStateSocket.close();
		}
		_db.close();
	}

	// ------------------------------------------------------------------ RMI

	/** One provider session: its observed objects and the queue its events go out on, in order. */
	final class Session {
		final int id = _nextSession.getAndIncrement();
		final Listener listener;
		final Set<Ref> observed = ConcurrentHashMap.newKeySet();
		final Set<Ref> callObserved = ConcurrentHashMap.newKeySet();
		/** The terminals it created: it sees their terminal connections only. */
		final Set<Model.Term> domain = ConcurrentHashMap.newKeySet();
		boolean parkEvents;
		private final ExecutorService _out = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "session events");
			t.setDaemon(true);
			return t;
		});

		Session(Listener listener) {
			this.listener = listener;
		}

		boolean sees(Model.Term t) {
			return domain.contains(t);
		}

		void send(Ref[] via, Event[] events) {
			if (events.length == 0) {
				return;
			}
			for (int i = 0; _console && i < events.length; i++) {
				System.out.println("  -> provider " + id + ": " + events[i]);
			}
			_out.execute(() -> {
				try {
					listener.events(via, events);
				} catch (RemoteException e) {
					close(id);
				}
			});
		}
	}

	public int open(String login, Listener listener) {
		Session s = new Session(listener);
		_model.sessions.add(s);
		log("Provider " + s.id + " open (" + login.replaceAll("passwd=[^;]*", "passwd=...") + ")");
		return s.id;
	}

	public void close(int session) {
		synchronized (_model) {
			for (Session s : _model.sessions) {
				if (s.id == session) {
					_model.sessions.remove(s);
					_model.caller = s;
					for (Model.Term t : _model.terms.values()) {
						if (t.registeredBy == s) {
							t.unregister();
						}
					}
					_model.caller = null;
					s._out.shutdown();
					log("Provider " + session + " closed");
				}
			}
			done();
		}
	}

	public void observe(int session, Ref target, boolean calls, boolean add) {
		synchronized (_model) {
			Session s = session(session);
			Set<Ref> set = calls ? s.callObserved : s.observed;
			if (!add) {
				set.remove(target);
			} else {
				set.add(target);
				if (!calls) {
					_model.observed(s, target);
				}
			}
		}
	}

	public Object invoke(int session, Ref target, String method, Object[] args) throws Exception {
		synchronized (_model) {
			_model.caller = session(session);
			try {
				Object on = target.kind == 'P' ? _model.new Prov() : resolve(target);
				Object[] a = new Object[args == null ? 0 : args.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = args[i] instanceof Ref ? resolve((Ref) args[i]) : args[i] instanceof Ref[] ? calls((Ref[]) args[i]) : args[i];
				}
				return refs(find(on, method, a).invoke(on, a));
			} catch (InvocationTargetException e) {
				throw (Exception) e.getCause();
			} finally {
				_model.caller = null;
				done();
			}
		}
	}

	public void subscribeTables(NcsListener listener, String[] tables) {
		Set<String> set = ConcurrentHashMap.newKeySet();
		for (String t : tables) {
			set.add(t.toLowerCase());
		}
		_tables.put(listener, set);
	}

	private Session session(int id) {
		for (Session s : _model.sessions) {
			if (s.id == id) {
				return s;
			}
		}
		throw new IllegalStateException("No provider session " + id);
	}

	private Object resolve(Ref r) {
		Object o = r.kind == 'T' || r.kind == 'R' ? _model.terms.get(r.id.toUpperCase())
				: r.kind == 'A' || r.kind == 'Q' ? _model.addrs.get(r.id) : r.kind == 'C' ? _model.calls.get(r.id)
				: r.kind == 'N' ? _model.conns.get(r.id) : _model.tcs.get(r.id);
		if (o == null && r.kind != 'H') {
			throw Model.fail(0, "No such object: " + r);
		}
		return o;
	}

	private Model.Call[] calls(Ref[] refs) {
		Model.Call[] c = new Model.Call[refs.length];
		for (int i = 0; i < refs.length; i++) {
			c[i] = (Model.Call) resolve(refs[i]);
		}
		return c;
	}

	/** The public method of that name whose parameters take the arguments. */
	private static Method find(Object on, String name, Object[] args) throws NoSuchMethodException {
		for (Method m : on.getClass().getMethods()) {
			Class<?>[] p = m.getParameterTypes();
			boolean fits = m.getName().equals(name) && p.length == args.length;
			for (int i = 0; fits && i < p.length; i++) {
				Class<?> t = p[i] == int.class ? Integer.class : p[i] == boolean.class ? Boolean.class : p[i];
				fits = args[i] == null ? !p[i].isPrimitive() : t.isInstance(args[i]);
			}
			if (fits) {
				return m;
			}
		}
		throw new NoSuchMethodException(on.getClass().getSimpleName() + "." + name);
	}

	/** JTAPI objects go back as references; an empty list as null, as JTAPI gives it. */
	private static Object refs(Object result) {
		if (result instanceof Model.Node) {
			return ((Model.Node) result).ref();
		}
		if (result instanceof Collection) {
			Collection<?> c = (Collection<?>) result;
			if (c.isEmpty()) {
				return null;
			}
			List<Ref> refs = new ArrayList<>();
			for (Object o : c) {
				refs.add(((Model.Node) o).ref());
			}
			return refs.toArray(new Ref[0]);
		}
		return result;
	}

	/** After each request: its events go out, and the line states that changed. */
	private void done() {
		_model.flush();
		for (Model.Addr a : _model.addrs.values()) {
			if (!a.external && !a.park) {
				int state = a.lineState();
				Integer old = _lineStates.put(a.dn, state);
				if (old != null && old != state) {
					for (InetSocketAddress to : _lineStateListeners.keySet()) {
						sendLineState(3, state, a.dn, to);
					}
				}
			}
		}
	}

	// ------------------------------------------------------------------ console

	/** Runs one console command and returns what it did. */
	public String command(String line) {
		String[] w = line.split("\\s+");
		try {
			synchronized (_model) {
				try {
					switch (w[0]) {
					case "call":
						Model.Addr from = line(w[1]);
						Model.Term phone = from.terms.get(0);
						_model.new Call().connect(phone, from, w[2]);
						return "Calling " + w[2] + " from " + w[1];
					case "answer":
						for (Model.Conn n : line(w[1]).getConnections()) {
							for (Model.TC x : n.tcs) {
								if (x.state == Model.RINGING) {
									x.answer();
									return "Answered at " + w[1];
								}
							}
						}
						return "Nothing rings at " + w[1];
					case "hangup":
						for (Model.Conn n : line(w[1]).getConnections()) {
							if (n.state != Model.FAILED) {
								n.disconnect();
								return "Hung up " + w[1];
							}
						}
						return "No call at " + w[1];
					case "list":
						return list();
					case "sql":
						return sql(line.substring(3).trim());
					case "":
						return "";
					default:
						return "Commands: call <fromDN> <toDN> | answer <DN> | hangup <DN> | list | sql <statement>";
					}
				} finally {
					done();
				}
			}
		} catch (Exception e) {
			return "Failed: " + e;
		}
	}

	private Model.Addr line(String dn) {
		Model.Addr a = _model.addrs.get(dn);
		if (a == null || a.external || a.park || a.terms.isEmpty()) {
			throw Model.fail(0, "No phone line " + dn);
		}
		return a;
	}

	private String list() {
		StringBuilder b = new StringBuilder();
		for (Model.Term t : _model.terms.values()) {
			b.append(t.name).append(t.route ? " (route point" + (t.inService() ? ", registered)" : ")") : "")
					.append(':');
			for (Model.Addr a : t.addrs) {
				b.append(' ').append(a.dn).append(new String[] {" idle", " active", " ringing"}[a.lineState()]);
			}
			b.append('\n');
		}
		for (Model.Call c : _model.calls.values()) {
			if (c.state == javax.telephony.Call.ACTIVE) {
				b.append("call ").append(c.id).append(c.parkDN != null ? " parked at " + c.parkDN : "").append(':');
				for (Model.Conn n : c.getConnections()) {
					b.append(' ').append(n.addr.dn).append('=').append(n.state);
					for (Model.TC x : n.getTerminalConnections()) {
						b.append('/').append(x.term.name).append('=').append(x.state);
					}
				}
				b.append(c.digits.isEmpty() ? "" : " DTMF " + c.digits).append('\n');
			}
		}
		return b.append(_model.sessions.size()).append(" provider sessions").toString();
	}

	// ------------------------------------------------------------------ change notifications

	private static final Pattern TABLE = Pattern.compile("(?i)^\\s*(insert\\s+into|update|delete\\s+from)\\s+(\\w+)");

	/**
	 * Runs a statement on the database and sends each changed row, as JDBString XML, to the
	 * NcsClients subscribed to its table; the devices and lines are read again.
	 */
	String sql(String statement) throws Exception {
		Matcher m = TABLE.matcher(statement);
		if (!m.find()) {
			_db.execute(statement);
			return "Done";
		}
		String table = m.group(2);
		char action = Character.toLowerCase(m.group(1).charAt(0));
		action = action == 'i' ? 'i' : action == 'u' ? 'u' : 'd';
		List<Map<String, String>> before = rows(table);
		int count = _db.executeUpdate(statement);
		List<Map<String, String>> after = rows(table);
		List<Map<String, String>> gone = new ArrayList<>(before);
		after.forEach(gone::remove);
		List<Map<String, String>> come = new ArrayList<>(after);
		before.forEach(come::remove);
		int sent = 0;
		for (int i = 0; i < Math.max(gone.size(), come.size()); i++) {
			String xml = change(table, action, i < gone.size() ? gone.get(i) : Map.of(), i < come.size() ? come.get(i) : Map.of());
			for (Map.Entry<NcsListener, Set<String>> l : _tables.entrySet()) {
				if (l.getValue().contains(table.toLowerCase())) {
					try {
						l.getKey().changed(xml);
						sent++;
					} catch (RemoteException e) {
						_tables.remove(l.getKey());
					}
				}
			}
		}
		_model.load(_db);
		return count + " rows changed, " + sent + " change messages sent";
	}

	private List<Map<String, String>> rows(String table) throws Exception {
		List<Map<String, String>> rows = new ArrayList<>();
		ResultSet rs = _db.executeQuery("select * from " + table);
		ResultSetMetaData md = rs.getMetaData();
		while (rs.next()) {
			Map<String, String> row = new HashMap<>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				row.put(md.getColumnLabel(i), rs.getString(i));
			}
			rows.add(row);
		}
		rs.close();
		return rows;
	}

	/** One changed row as JDBString reads it; a NULL value (or no row) has no attribute. */
	static String change(String table, char action, Map<String, String> old, Map<String, String> now) {
		StringBuilder b = new StringBuilder("<change table=\"" + table + "\" action=\"" + action + "\">");
		List<String> columns = new ArrayList<>(now.isEmpty() ? old.keySet() : now.keySet());
		for (String c : columns) {
			b.append("<column name=\"").append(c).append('"');
			if (old.get(c) != null) {
				b.append(" old=\"").append(escape(old.get(c))).append('"');
			}
			if (now.get(c) != null) {
				b.append(" new=\"").append(escape(now.get(c))).append('"');
			}
			b.append("/>");
		}
		return b.append("</change>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------------ line-state feed

	/** The port the server's line-state listener registers at: ProcessConfig, then its default. */
	int lineStatePort() throws Exception {
		String port = "3223";
		for (String table : new String[] {"ProcessConfigDefaults", "ProcessConfig"}) {
			ResultSet rs = _db.executeQuery("select paramName, paramValue from " + table);
			while (rs.next()) {
				if (rs.getString(1).replace(" ", "").equalsIgnoreCase("CCNLineStatePort")) {
					port = rs.getString(2);
				}
			}
			rs.close();
		}
		return Integer.parseInt(port.trim());
	}

	/**
	 * Answers registrations (message 6: the listener's port, address and password) with the state
	 * of every line (message 12), and pings (message 8) with message 9; after that each change of
	 * a line's state goes to the listeners as message 3. Integers little-endian, DNs NUL-ended.
	 */
	public void startLineStateFeed(int port) throws Exception {
		_lineStateSocket = new DatagramSocket(port);
		Thread t = new Thread(() -> {
			byte[] buf = new byte[1024];
			while (!_lineStateSocket.isClosed()) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					_lineStateSocket.receive(p);
					ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
					int msg = in.getInt();
					if (msg == 6) {
						InetSocketAddress to = new InetSocketAddress(p.getAddress(), in.getInt());
						_lineStateListeners.put(to, true);
						sendAllLineStates(to);
					} else if (msg == 8) {
						send(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(9).putInt(0),
								(InetSocketAddress) p.getSocketAddress());
					}
				} catch (Exception e) {
					// closed, or a stray packet
				}
			}
		}, "line-state feed");
		t.setDaemon(true);
		t.start();
	}

	private void sendAllLineStates(InetSocketAddress to) throws Exception {
		List<String[]> lines = new ArrayList<>();
		synchronized (_model) {
			for (Model.Addr a : _model.addrs.values()) {
				if (!a.external && !a.park) {
					lines.add(new String[] {a.dn, Integer.toString(a.lineState())});
				}
			}
		}
		for (int i = 0; i < lines.size(); i += 42) {
			List<String[]> part = lines.subList(i, Math.min(lines.size(), i + 42));
			ByteBuffer b = ByteBuffer.allocate(8 + 24 * part.size()).order(ByteOrder.LITTLE_ENDIAN).putInt(12).putInt(part.size());
			for (String[] l : part) {
				b.putInt(Integer.parseInt(l[1])).put(dn(l[0]));
			}
			send(b, to);
		}
	}

	private void sendLineState(int msg, int state, String dn, InetSocketAddress to) {
		try {
			send(ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN).putInt(msg).putInt(state).put(dn(dn)), to);
		} catch (Exception e) {
			_lineStateListeners.remove(to);
		}
	}

	private static byte[] dn(String dn) {
		byte[] b = new byte[20];
		byte[] s = dn.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(s, 0, b, 0, Math.min(s.length, 19));
		return b;
	}

	private void send(ByteBuffer b, InetSocketAddress to) throws Exception {
		_lineStateSocket.send(new DatagramPacket(b.array(), b.position(), to));
	}
}
