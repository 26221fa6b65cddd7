/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony.callcontrol.events;

public interface CallCtlTermConnHeldEv extends CallCtlTermConnEv {
}
