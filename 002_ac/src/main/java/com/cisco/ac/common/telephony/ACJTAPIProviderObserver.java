/*
 * Callbacks for a provider's listeners: the provider going in or out of service or shutting down,
 * terminals and addresses being created or removed, each named by a string, and call park events.
 */
package com.cisco.ac.common.telephony;

import javax.telephony.events.ProvEv;

/**
 * Listener of an ACJTAPIProvider, told of the provider events it passes on (see
 * ACJTAPIProvider.fireEvent).
 */
public interface ACJTAPIProviderObserver {
	public void providerInService(ACJTAPIProvider provider);

	public void providerOutOfService(ACJTAPIProvider provider);

	public void providerShutdown(ACJTAPIProvider provider);

	public void terminalCreated(ACJTAPIProvider provider, String terminalName);

	public void terminalRemoved(ACJTAPIProvider provider, String terminalName);

	public void addressCreated(ACJTAPIProvider provider, String addressName);

	public void addressRemoved(ACJTAPIProvider provider, String addressName);

	/**
	 * Unlike the other callbacks, this one receives the provider event object rather than a name,
	 * so the listener reads the park details from the event itself.
	 */
	public void processCallParkEvent(ACJTAPIProvider provider, ProvEv event);
}
