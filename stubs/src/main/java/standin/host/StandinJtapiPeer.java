/* Part of the stand-in call-control host (stubs/, see README): the stand-in JTAPI peer that
 * JtapiPeerFactory hands out. Its providers reach CallControlHost over RMI at standin.host and
 * standin.port (default localhost:2099), whatever host names the provider string carries. The
 * stand-in writes no JTAPI trace: its properties are only kept. */
package standin.host;

import com.cisco.jtapi.extensions.CiscoJtapiPeer;
import com.cisco.jtapi.extensions.CiscoJtapiProperties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.telephony.Provider;

public class StandinJtapiPeer implements CiscoJtapiPeer, CiscoJtapiProperties {
	private final Map<String, Object> _properties = new ConcurrentHashMap<>();

	/** Opens a provider session at the host; the login is "cm1,cm2;login=user;passwd=password". */
	public Provider getProvider(String providerString) {
		try {
			return new Local(providerString).provider;
		} catch (Exception e) {
			throw new IllegalStateException("Call-control host not reachable: " + e, e);
		}
	}

	public CiscoJtapiProperties getJtapiProperties() {
		return this;
	}

	public void setTracePath(String path) {
		_properties.put("tracePath", path);
	}

	public void setNumTraceFiles(int count) {
		_properties.put("numTraceFiles", count);
	}

	public void setProviderOpenRequestTimeout(int seconds) {
		_properties.put("providerOpenRequestTimeout", seconds);
	}

	public void setCtiRequestTimeout(int timeout) {
		_properties.put("ctiRequestTimeout", timeout);
	}

	public String[] getTraceNames() {
		return new String[0];
	}

	public String[] getDebuggingNames() {
		return new String[0];
	}

	public void setTraceValue(String name, boolean on) {
		_properties.put("trace." + name, on);
	}

	public void setDebuggingValue(String name, boolean on) {
		_properties.put("debugging." + name, on);
	}
}
