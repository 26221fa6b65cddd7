/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public interface JtapiPeer {
	/** providerString: "cm1,cm2;login=user;passwd=password". */
	Provider getProvider(String providerString);
}
