/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public class JtapiPeerFactory {
	/** The stand-in peer, reaching the stand-in call-control host (standin.host.CallControlHost). */
	public static final String DEFAULT_PEER = "standin.host.StandinJtapiPeer";

	/** Hands out the peer class of the given name, or the stand-in peer for null. */
	public static JtapiPeer getJtapiPeer(String peerName) throws JtapiPeerUnavailableException {
		try {
			return (JtapiPeer) Class.forName(peerName == null ? DEFAULT_PEER : peerName)
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new JtapiPeerUnavailableException("No JTAPI peer " + peerName + ": " + e);
		}
	}
}
