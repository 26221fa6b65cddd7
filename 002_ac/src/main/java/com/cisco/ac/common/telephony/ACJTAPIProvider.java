/*
 * Connects to a telephony provider through the JTAPI peer, using a comma-joined list of provider
 * names plus credentials. It retries on a background thread until connected or disposed. It then
 * relays provider state and terminal/address/park events to registered listeners. login or doLogin
 * must succeed before waitForInService, because that method uses the observer created at the end
 * of doLogin. The _inService flag is set by the observer callbacks and read by callers and by the
 * waiting thread.
 */
package com.cisco.ac.common.telephony;

import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;
import com.cisco.jtapi.extensions.CiscoAddrCreatedEv;
import com.cisco.jtapi.extensions.CiscoAddrRemovedEv;
import com.cisco.jtapi.extensions.CiscoJtapiPeer;
import com.cisco.jtapi.extensions.CiscoJtapiProperties;
import com.cisco.jtapi.extensions.CiscoProvCallParkEv;
import com.cisco.jtapi.extensions.CiscoTermCreatedEv;
import com.cisco.jtapi.extensions.CiscoTermRemovedEv;

import java.util.Enumeration;
import java.util.Vector;

import javax.telephony.JtapiPeer;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.JtapiPeerUnavailableException;
import javax.telephony.Provider;
import javax.telephony.ProviderObserver;
import javax.telephony.events.ProvEv;
import javax.telephony.events.ProvInServiceEv;
import javax.telephony.events.ProvObservationEndedEv;
import javax.telephony.events.ProvOutOfServiceEv;
import javax.telephony.events.ProvShutdownEv;

public class ACJTAPIProvider {
	public ACJTAPIProvider(String providerNames[], String userName,
			String password, int ctiReqTimeout, boolean debug,
			String traceDir) throws ACException {
		_providerNames = providerNames;

		// A null array fails here with NullPointerException; an empty one is rejected because
		// getProviderNames reads index 0.
		if (_providerNames.length < 1)
			throw new ACException("Invalid provider name");

		_userName = userName;
		_password = password;
		_debug = debug;
		_ctiReqTimeout = ctiReqTimeout;
		_traceDir = traceDir;
	}

	public void login() {
		_initialized = false;
		// Retries doLogin every JTAPI_PROVIDER_TIMEOUT ms until it succeeds or dispose sets
		// _disposed, so one failed round of six attempts does not stop the login.
		Runnable runnable = new Runnable() {
			public void run() {
				do {
					if (_disposed) {
						break;
					}
					try {
						doLogin();
						break;
					} catch (ACException e) {
						ACLog.error("Login is not successful giving up. " + e);
						try {
							Thread.sleep(JTAPI_PROVIDER_TIMEOUT);
						} catch (InterruptedException ie) {
						}
					}
				} while (true);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Copies the name list so the rotation between attempts never reorders _providerNames, which
	 * getLoginString() and the retry log message still use in configured order.
	 */
	public void doLogin() throws ACException {
		
		JtapiPeer jtapiPeer = null;
		Provider provider = null;
		int numAttempts = 0;

		String providerNames[] = new String[_providerNames.length];

		for (int i = 0; i < _providerNames.length; i++) {
			providerNames[i] = _providerNames[i];
		}

		try {
			_properties = null;
			jtapiPeer = JtapiPeerFactory.getJtapiPeer(null);

			// Trace, timeout and debug settings apply only to the vendor peer; with another peer
			// _properties stays null and the setters below just store their values.
			if (jtapiPeer instanceof CiscoJtapiPeer) {
				_properties = ((CiscoJtapiPeer) jtapiPeer).getJtapiProperties();
				_properties.setTracePath(_traceDir);
				_properties.setNumTraceFiles(ACLog.getnumFiles());
				_properties.setProviderOpenRequestTimeout(90);
				// Reapplies the stored timeout and debug flag now that _properties exists, since
				// earlier calls to these setters could not reach the library.
				setCtiReqTimeout(_ctiReqTimeout);
				setJtapiDebug(_debug);
			}
		} catch (JtapiPeerUnavailableException excep) {
			throw new ACException(excep.getMessage());
		}

		while (true) {
			if (_disposed) {
				return;
			}

			// Rebuilt on every attempt so the rotated order and any new credentials from
			// setJtapiUsernamePassword are used.
			String loginString = getLoginString(providerNames, _userName,
					_password);

			try {
				provider = jtapiPeer.getProvider(loginString);
				_provider = provider;
				ACLog.info("Got provider: " + provider);
				break;
			} catch (Exception excep) {
				// With a maximum of 6, the sixth consecutive failure throws after five 5-second
				// sleeps; the log message shows 5000 / 1000 = 5 seconds.
				if (++numAttempts == JTAPI_PROVIDER_MAX_RETRIES) {
					throw new ACException(excep.getMessage());
				}

				ACLog.info("Error in connecting to provider: "
						+ getProviderNames(_providerNames) + ": " + excep
						+ ": will retry in " + JTAPI_PROVIDER_TIMEOUT
						/ NUM_MILLIS_PER_SECOND + " seconds.");
			}

			try {
				Thread.sleep(JTAPI_PROVIDER_TIMEOUT);
			} catch (InterruptedException excep) {
			}

			// try the next provider in the list on the next attempt
			rolloverProviders(providerNames);
		}

		// The observer is created only after a provider is obtained; _initialized becomes true
		// only if adding it succeeds, which lets restart run.
		_jtapiObs = new JTAPIProviderObserver();

		try {
			provider.addObserver(_jtapiObs);
		} catch (Exception excep) {
			_provider = null;
			_jtapiObs = null;
			throw new ACException(excep.getMessage());
		}

		_initialized = true;
		return;
	}

	public void waitForInService() throws ACException {
		// Blocks until the observer sees a ProvInServiceEv, because each wake-up rechecks the
		// flag.
		if (!_jtapiObs.waitForInService(PROVIDER_IN_SERVICE_TIMEOUT)) {
			throw new ACException("Provider not available");
		}
	}

	/**
	 * Rotates left by one in place, e.g. {"a","b","c"} becomes {"b","c","a"}, so the next attempt
	 * lists a different provider first.
	 */
	private void rolloverProviders(String providerNames[]) {
		if (providerNames.length == 0)
			return;

		String first = providerNames[0];

		int i = 1;
		while (i < providerNames.length) {
			providerNames[i - 1] = providerNames[i];
			i++;
		}
		providerNames[i - 1] = first;
	}

	/**
	 * Null until doLogin obtains a provider.
	 */
	public Object getImpl() {
		return _provider;
	}

	public String getUserName() {
		return _userName;
	}

	public String getPassword() {
		return _password;
	}

	/**
	 * Trims each name and joins them with commas, e.g. {" a ","b"} gives "a,b"; an empty array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getProviderNames(String providerNames[]) {
		String names = providerNames[0].trim();

		for (int i = 1; i < providerNames.length; i++)
			names += ("," + providerNames[i].trim());

		return names;
	}

	public String getLoginString() {
		return getLoginString(_providerNames, _userName, _password);
	}

	/**
	 * Example: names {"a","b"}, user "u", password "p" give "a,b;login=u;passwd=p".
	 */
	public static String getLoginString(String providerNames[],
			String userName, String password) {
		return (getProviderNames(providerNames) + ";" + "login=" + userName
				+ ";passwd=" + password);
	}

	public void dispose() {
		// Setting the volatile flag first makes the login thread and doLogin loops stop at their
		// next check.
		_disposed = true;
		disposeInternal();
	}

	/**
	 * Runs only when an observer was registered, which implies _provider was set; it detaches the
	 * observer before shutting the provider down.
	 */
	public void disposeInternal() {
		if (_jtapiObs != null) {
			_provider.removeObserver(_jtapiObs);
			_jtapiObs = null;
			_provider.shutdown();
		}
	}

	/**
	 * Skipped when disposed or before a first successful login; otherwise it tears down and starts
	 * a fresh background login, which clears _initialized again.
	 */
	public void restart() {
		ACLog.info("ACJTAPIProvider restart provider");
		if (_disposed)
			return;
		if (!_initialized)
			return;
		disposeInternal();
		login();
	}

	public void addListener(ACJTAPIProviderObserver listener) {
		// Duplicates are ignored, so a listener receives each event once.
		synchronized (_listeners) {
			if (_listeners.contains(listener) == false)
				_listeners.addElement(listener);
		}
	}

	public void removeListener(ACJTAPIProviderObserver listener) {
		_listeners.removeElement(listener);

		// When the last listener leaves, the shared registry is asked to dispose this provider.
		if (_listeners.size() == 0)
			ACJTAPIProviders.instance().disposeProvider(this);

	}

	protected void fireEvent(ProvEv event) {
		// Each branch copies the listener Vector under its lock and then calls listeners outside
		// it, so a callback can add or remove listeners without affecting the current dispatch.
		Vector l = null;
		// Both observation-ended and shutdown events are reported to listeners as
		// providerShutdown.
		if (event instanceof ProvObservationEndedEv
				|| event instanceof ProvShutdownEv) {
			synchronized (_listeners) {
				l = (Vector) _listeners.clone();
			}

			for (Enumeration e = l.elements(); e.hasMoreElements();) {
				((ACJTAPIProviderObserver) e.nextElement())
						.providerShutdown(this);
			}

		} else if (event instanceof ProvInServiceEv) {
			Provider p = null;

			synchronized (_listeners) {
				l = (Vector) _listeners.clone();
			}

			for (Enumeration e = l.elements(); e.hasMoreElements();) {
				((ACJTAPIProviderObserver) e.nextElement())
						.providerInService(this);
			}

		} else if (event instanceof ProvOutOfServiceEv) {
			Provider p = null;

			synchronized (_listeners) {
				l = (Vector) _listeners.clone();
			}

			for (Enumeration e = l.elements(); e.hasMoreElements();) {
				((ACJTAPIProviderObserver) e.nextElement())
						.providerOutOfService(this);
			}

		} else if (event instanceof CiscoTermCreatedEv) {
			Provider p = null;

			synchronized (_listeners) {
				l = (Vector) _listeners.clone();
			}

			CiscoTermCreatedEv tce = (CiscoTermCreatedEv) event;
			String termName = tce.getTerminal().getName();
			for (Enumeration e = l.elements(); e.hasMoreElements();) {
				((ACJTAPIProviderObserver) e.nextElement()).terminalCreated(
						this, termName);
			}

		} else if (event instanceof CiscoTermRemovedEv) {
			Provider p = null;

			synchronized (_listeners) {
				l = (Vector) _listeners.clone();
			}

			CiscoTermRemovedEv tre = (CiscoTermRemovedEv) event;
			String termName = tre.getTerminal().getName();
			for (Enumeration e = l.elements(); e.hasMoreElements();) {
				((ACJTAPIProviderObserver) e.nextElement()).terminalRemoved(
						this, termName);
			}

		} else if (event instanceof CiscoAddrCreatedEv) {
			Provider p = null;

			synchronized (_listeners) {
				l = (Vector) _listeners.clone();
			}

			CiscoAddrCreatedEv ace = (CiscoAddrCreatedEv) event;
			String addrName = ace.getAddress().getName();
			for (Enumeration e = l.elements(); e.hasMoreElements();) {
				((ACJTAPIProviderObserver) e.nextElement()).addressCreated(
						this, addrName);
			}
		} else if (event instanceof CiscoAddrRemovedEv) {
			Provider p = null;

			synchronized (_listeners) {
				l = (Vector) _listeners.clone();
			}

			CiscoAddrRemovedEv are = (CiscoAddrRemovedEv) event;
			String addrName = are.getAddress().getName();
			for (Enumeration e = l.elements(); e.hasMoreElements();) {
				((ACJTAPIProviderObserver) e.nextElement()).addressRemoved(
						this, addrName);
			}
		} else if (event instanceof CiscoProvCallParkEv) {
			Provider p = null;

			synchronized (_listeners) {
				l = (Vector) _listeners.clone();
			}
			for (Enumeration e = l.elements(); e.hasMoreElements();) {
				((ACJTAPIProviderObserver) e.nextElement())
						.processCallParkEvent(this, event);
			}
		}
	}

	public CiscoJtapiProperties getJtapiProperties() {
		return _properties;
	}

	public void setCtiReqTimeout(int ctiReqTimeout) {
		// The value is stored even without properties; zero leaves the library's request timeout
		// unchanged.
		_ctiReqTimeout = ctiReqTimeout;
		CiscoJtapiProperties prop = getJtapiProperties();
		if (prop == null)
			return;
		if (_ctiReqTimeout == 0)
			return;
		prop.setCtiRequestTimeout(ctiReqTimeout);
	}

	public void setJtapiDebug(boolean debug) {
		_debug = debug;
		CiscoJtapiProperties prop = getJtapiProperties();
		if (prop == null)
			return;
		String traceNodes[] = prop.getTraceNames();
		String debugNodes[] = prop.getDebuggingNames();

		// Every trace node and every debugging node gets the same flag, so debug switches all
		// library tracing on or off together.
		for (int i = 0; i < traceNodes.length; i++) {
			prop.setTraceValue(traceNodes[i], debug);
		}

		for (int i = 0; i < debugNodes.length; i++) {
			prop.setDebuggingValue(debugNodes[i], debug);
		}
	}

	/**
	 * Takes effect on the next login string built, i.e. the next doLogin attempt or restart.
	 */
	public void setJtapiUsernamePassword(String userName, String password) {
		_userName = userName;
		_password = password;
	}

	private class JTAPIProviderObserver implements ProviderObserver {

		public void providerChangedEvent(ProvEv evlist[]) {
			for (int i = 0; i < evlist.length; i++) {
				if (evlist[i] instanceof ProvInServiceEv) {
					ACLog.info("PROVIDER_IN_SERVICE");
					// Set before notifyAll so the thread woken in waitForInService sees true; both
					// use this observer's monitor.
					_inService = true;
					synchronized (this) {
						notifyAll();
					}
					fireEvent(evlist[i]);
				} else if (evlist[i] instanceof ProvOutOfServiceEv) {
					ACLog.info("PROVIDER_OUT_OF_SERVICE");
					// Down-type events fire only on a transition from in service, so repeated
					// out-of-service, shutdown or observation-ended events notify listeners once.
					if (_inService) {
						_inService = false;
						fireEvent(evlist[i]);
					}
				} else if (evlist[i] instanceof ProvShutdownEv) {
					ACLog.info("PROVIDER_SHUTDOWN");
					if (_inService) {
						_inService = false;
						fireEvent(evlist[i]);
					}
				} else if (evlist[i] instanceof ProvObservationEndedEv) {
					ACLog.info("PROVIDER_OBSERVATION_ENDED");
					if (_inService) {
						_inService = false;
						fireEvent(evlist[i]);
					}
				} else if (evlist[i] instanceof CiscoTermCreatedEv) {
					ACLog.info("PROVIDER_TERM_CREATED");
					// Terminal, address and call-park events are dropped while the provider is not
					// in service.
					if (_inService) {
						fireEvent(evlist[i]);
					}
				} else if (evlist[i] instanceof CiscoTermRemovedEv) {
					ACLog.info("PROVIDER_TERM_REMOVED");
					if (_inService) {
						fireEvent(evlist[i]);
					}
				} else if (evlist[i] instanceof CiscoAddrCreatedEv) {
					ACLog.info("PROVIDER_ADDR_CREATED");
					if (_inService) {
						fireEvent(evlist[i]);
					}
				} else if (evlist[i] instanceof CiscoAddrRemovedEv) {
					ACLog.info("PROVIDER_ADDR_REMOVED");
					if (_inService) {
						fireEvent(evlist[i]);
					}
				} else if (evlist[i] instanceof CiscoProvCallParkEv) {
					ACLog.info("CISCOPROV_CALLPARK");
					if (_inService) {
						fireEvent(evlist[i]);
					}
				}
			}
		}

		/**
		 * A wake-up from the timeout or from notifyAll only leads to another check of _inService.
		 */
		public synchronized boolean waitForInService(long timeout) {
			while (!_inService) {
				ACLog.info("Still not in service");
				try {
					wait(timeout);
				} catch (InterruptedException ignore) {
				}
			}
			return _inService;
		}

	}

	public boolean inService() {
		return _inService;
	}

	/**
	 * Zero means no timeout override; see setCtiReqTimeout.
	 */
	private int _ctiReqTimeout = 0;
	private boolean _debug = false;
	private String _traceDir;
	/**
	 * Written by the observer's callback thread and read by callers and by waitForInService.
	 */
	private boolean _inService = false;
	/**
	 * Volatile because it is read by the background login thread.
	 */
	private volatile boolean _disposed = false;
	private boolean _initialized = false;
	private CiscoJtapiProperties _properties;
	private JTAPIProviderObserver _jtapiObs;
	/**
	 * Replaced on each successful login; earlier providers are shut down by disposeInternal.
	 */
	protected Provider _provider;
	protected String _providerNames[];
	protected String _userName;
	protected String _password;
	protected Vector _listeners = new Vector(3);
	/**
	 * Delay in milliseconds between connection attempts and between login rounds.
	 */
	private static final int JTAPI_PROVIDER_TIMEOUT = 5000;
	private static final int NUM_MILLIS_PER_SECOND = 1000;
	private static final int JTAPI_PROVIDER_MAX_RETRIES = 6;
	private static final int PROVIDER_IN_SERVICE_TIMEOUT = 10000;

}
