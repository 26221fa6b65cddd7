/*
 * A singleton thread that pushes line state changes from ACLines to subscribers, waking every
 * SUB_SEND_INTERVAL ms. Subscribers sit in one table keyed by client IP address or server name. A
 * subscriber not yet initialized first gets the full state of all its dns; after that it gets only
 * the changed dns it follows. Server subscriptions are handed to ACHGLines when the name matches
 * this call manager, or otherwise sent through the inter-server connection. Client subscriptions
 * get UDP packets of at most SUB_SEND_MAX_PER_PKT lines.
 */
package com.cisco.ac.server.LSS;

import com.cisco.ac.common.linestate.ACLine;
import com.cisco.ac.common.linestate.ACLineIf;
import com.cisco.ac.server.DBL.ACCallManagers;
import com.cisco.ac.server.communication.ACInterServerConnections;
import com.cisco.ac.server.communication.ACInterServerInterface;
import com.cisco.ac.util.ACByteIntConvert;
import com.cisco.ac.util.ACLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class manages the communication between the Line State Server
 * and its clients.  When lines are modified it updates all of its clients
 * subscribed to those lines with their new status.  It also manages the
 * clients table itself.
 * Each packet sent to clients includes up to 48 line statuses.
 */
public class ACClientSubscriptions extends Thread implements ACLineIf
{
	/**
	 * The socket is bound to any free local port and is used here only for sending; if creation
	 * fails, the error is logged and subSocket stays null.
	 */
	public ACClientSubscriptions()
	{
		try
        {
            subSocket = new DatagramSocket();
        }
        catch (Exception se)
        {
            ACLog.error("Creating socket for subscriber use: " + se);
        }
	}

	/**
	 * Stops this thread.
	 */
	public void abort()
	{
		_abort = true;
	}
	
	/**
	 * This method just sits in a delay (SUB_SEND_INTERVAL milliseconds), to
	 * send all necessary updates out to the line state clients.
	 */
	public void run()
	{
		int count = 0;
        // Starts at 1, so the first stuck-line check runs after 479 passes and then every 480
        // passes, about 60 s at 125 ms per pass.
        int pktLossCounter = 1;
		_abort = false;
		while (! _abort)
		{
			try
			{
				Thread.sleep(SUB_SEND_INTERVAL);
			}
			catch (Exception e)
			{ }
			try
			{
                ACLines.instance().incrementLinearCounter();
				// Even passes (count 0, 2, 4, ...) update only server subscriptions; odd passes
				// update every subscriber, so client subscriptions get changes at most every
				// second pass.
				boolean serverOnly = ((count % 2) == 0) ? true : false;
				updateClients(serverOnly);
				count++;
                pktLossCounter++;
                if (pktLossCounter %480 == 0)
                {
                    if ( ACHGLines.instance().isHuntGroupLineStuck() )
                    {
                        ACLines.instance().sendRegistration();
                    }
                }
			}
			catch (Exception e)
			{
				ACLog.error("Exception in ACClientSubscriptions: " + e);
				ACLog.errorStackTrace(e);
			}
		}
	}
	
	
	/**
	 * This just makes sure each client has received their lines that have
	 * changed recently.
	 * @param serverOnly - boolean; true to update only server subscriptions
	 */
	private void updateClients(boolean serverOnly)
	{
		// The flag passed to ACLines is true only on passes that update all subscribers.
		Hashtable modList = ACLines.instance().getAndResetModifiedList(!serverOnly);
		Enumeration elems = elements();
		while (elems.hasMoreElements())
		{
			ACClientSubscriber client = (ACClientSubscriber) elems.nextElement();
			// A new or reset subscriber gets its full current state instead of the change list and
			// is then marked initialized, so it skips the change list on this pass.
			if (!client.isInitialized())
			{
				sendAllClientLineStates(client);
				client.setInitialized(true);
				continue;
			}
			if (modList.size() == 0)
				continue;
			if (serverOnly)
			{
				if (client.isServerSubscription())
					updateClient(client,modList);
			}
			else
				updateClient(client,modList);
		}
	}

	private void updateClient(ACClientSubscriber client,Hashtable modList)
	{
		ArrayList clientDNs = client.getDNList();
		Hashtable narrowedList = new Hashtable();
		ACLines.instance();
		// The smaller collection drives the loop. For example, a client with 3 dns and 100
		// modified lines makes 3 hash lookups instead of 100 contains scans of its list.
		if (clientDNs.size() <= modList.size())
		{
			for (int ix=0;ix<clientDNs.size();ix++)
			{
				String dn = (String)clientDNs.get(ix);
				Integer state = (Integer)modList.get(dn);
				if (state != null)
					narrowedList.put(dn,state);
			}
		}
		else  // client has more lines than the modified list
		{
			Enumeration enums = modList.keys();
			while (enums.hasMoreElements())
			{
				String dn = (String)enums.nextElement();
				if (clientDNs.contains(dn))
				{
					Integer state = (Integer)modList.get(dn);
					if (state != null)
						narrowedList.put(dn,state);
				}
			}
		}
		// Nothing is sent when none of this client's dns changed.
		if (narrowedList.size() == 0)
			return;
		sendLineStateToClient(client,narrowedList);
	}

	private void sendLineStateToClient(ACClientSubscriber client, Hashtable DNs)
	{
			// set up the buffer to store the dns and line states
		int remain = DNs.size();
		int index = 0;
		ArrayList dnList = new ArrayList(DNs.keySet());
		// Server subscriptions never go over UDP; the method returns here after handing the table
		// on.
		if (client.isServerSubscription())
		{
			if (ACCallManagers.instance().thisCMName().equals(client.getServer()))
			{
				ACLog.debug("Updating " + remain + " HG linestate(s) sent locally");
				ACHGLines.instance().processLineStateChange(DNs);
			}
			else
			{
				ACLog.debug("Sending "+remain+" HG linestate(s) sent to server: ",client.getServer());
				ACInterServerConnections.instance().sendLineStateToServer(client.getServer(), DNs);
			}
					return;
		}
		ACLog.debug("Sending "+remain+" linestate(s) sent to client: ",client.getInetAddress().getHostAddress());
		// Each packet is a 4-byte count followed, per line, by a 4-byte state and a 20-byte dn
		// field. So 48 lines give 4 + 48*24 = 1156 bytes, and 100 lines go out as packets of 48,
		// 48 and 4.
		while (remain > 0)
		{			
			int count = Math.min(SUB_SEND_MAX_PER_PKT,remain);
			int pktSize = 4 + (count * 24);
			byte[] datab = new byte[pktSize];
			int offset = 4;
			ACByteIntConvert.itob(count, datab, 0);
			for(int ix=0; ix<count; ix++)
			{
				// get next linestate
                String line = (String)dnList.get(index);
				Integer state = (Integer)DNs.get(line);
				index++;
                ACByteIntConvert.itob(state.intValue(), datab, offset);
                offset += 4;
				ACByteIntConvert.strtob(line, datab, offset);
				offset += 20;
		        ACLog.debug(" Sent line: ",line, ", Status: "+ACLine.statusStr(state.intValue()));
			}
			// A failed send is only logged; the loop moves on to the next chunk, so the lines in
			// that packet are not resent.
			try
            {
                DatagramPacket subPacket = new DatagramPacket(datab, datab.length);
                subPacket.setPort( client.getUdpPort() );
                subPacket.setAddress( client.getInetAddress() );
                subSocket.send( subPacket );
		        ACLog.debug("Packet containing " + count + " linestate(s) sent to client: ",client.getInetAddress().getHostAddress());
            }
            catch (Exception e)
            {
                ACLog.error("Line state update exception: ",e.toString());
            }
			
			remain -= count;
			
		}
	}
	
	
	private void sendAllClientLineStates(ACClientSubscriber client)
	{
		ArrayList clientDNs = client.getDNList();
		ACLines lines = ACLines.instance();
		Hashtable dnList = new Hashtable();
		for (int ix=0;ix<clientDNs.size();ix++)
		{
			String line = (String)clientDNs.get(ix);
			// Dns that ACLines does not know are left out; for a client with none known, no packet
			// is sent.
			ACServerLine ln = lines.getLine(line);
			if (ln != null)
			{
				dnList.put(line,new Integer(ln.getState()));
			}
		}
		sendLineStateToClient(client,dnList);
	}


	public void setClientSubscription(InetAddress iaddr,int uPort,ArrayList dnList)
	{
		// An empty dn list means unsubscribe.
		if (dnList.size() == 0)
		{
			removeClientSubscription(iaddr);
			return;
		}
		// The key is the host address, so a new subscription from the same address replaces the
		// old one, port included, and gets full state again on the next pass.
		ACClientSubscriber cs = new ACClientSubscriber(iaddr,uPort,dnList);
		try
		{
			String ipaddress = iaddr.getHostAddress();
			_clients.put(ipaddress,cs);
			ACLog.debug("Added client subscription: ",ipaddress,", count: "+dnList.size());
		}
		catch (Exception e)
		{
			ACLog.error("Client subscription not added: Exception: "+e);
		}
	}

	public void setServerSubscription(String server, ArrayList dnList)
	{
		ACClientSubscriber cs = new ACClientSubscriber(server,dnList);
		try
		{
			// Server names share the table with client address keys; replacing the entry resets
			// the initialized flag, so full state is sent again.
			_clients.put(server,cs);
			ACLog.debug("Added server subscription: server: ",server,", count: "+dnList.size());
		}
		catch (Exception e)
		{
			ACLog.error("Client subscription not added: Exception: "+e);
		}
	}

	public void removeClientSubscription(InetAddress iaddr)
	{
		if (iaddr != null)
		{
			String ipaddress = iaddr.getHostAddress();
			if (ipaddress != null)
			{
				_clients.remove(ipaddress);
				ACLog.debug("Removed client subscription: ",ipaddress);
			}
		}
		else
			ACLog.debug("Removed client subscription: "+iaddr+": Client not found");
	}

	public void removeServerSubscription(String server)
	{
				_clients.remove(server);
				ACLog.debug("Removed server subscription: ",server);
	}
	
	public Enumeration elements()
	{
		return _clients.elements();
	}
	
	/**
	 * Passes every subscription on to the given server. Server subscriptions are also reset to
	 * uninitialized, so they get full state on the next pass. A failure for one subscriber is
	 * logged and the loop continues.
	 */
	public void informLSS(ACInterServerInterface server)
	{
		for (Enumeration e = elements(); e.hasMoreElements();)
		{
			ACClientSubscriber client = (ACClientSubscriber)e.nextElement();
			try
			{
				if (!client.isServerSubscription())
					server.subscribeLineState(client.getInetAddress(),client.getUdpPort(),client.getDNList());
				else
				{
					server.subscribeHGLineState(client.getServer(), client.getDNList());
					client.setInitialized(false);
				}
			}
			catch (Exception ex)
			{
				ACLog.info("ACClientSubscriptions(): "+ex);
			}
		}
	}

	public static ACClientSubscriptions instance()
    {
        return _instance;
    }
	
    private static ACClientSubscriptions _instance = new ACClientSubscriptions();
	/**
	 * Maps an IP address string or server name to its ACClientSubscriber.
	 */
	private Hashtable _clients = new Hashtable();
    private boolean _abort = false;
	private DatagramSocket subSocket;
    private static final int SUB_SEND_INTERVAL=125;
    private static final int SUB_SEND_MAX_PER_PKT=48;
}
