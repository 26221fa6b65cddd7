package com.cisco.ac.client.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/** Used to get files from a server to the client
 */
public class DownloadClient {

	String _serverName;
	String _serverPath;
	String _protocol;

	/** 
	 *  @param protocol protocol
	 *  @param serverName name of server (IP address or hostname)
	 *  @param serverPath path on server
	 *  @see java.net.URL
	 */
	public DownloadClient( String protocol, String serverName, String serverPath )
	{
		_serverName = serverName;
		_protocol = protocol;
		_serverPath  = serverPath;
		
	}

	/** 
	 * Reads a file from the server.  The directory location comes 
	 * from the constructor of an DownloadClient object.
	 * 
	 * @param fileName file name to read
	 * @return input stream
	 * @throws Exception connection and IO exceptions
	 */
	public InputStream readRemoteFile(String fileName ) throws Exception
	{
		try
		{
			if ( _protocol.equals("http") )   // force the filename to be all forward slashes
        	    fileName = fileName.replaceAll("\\\\","/");
			// The server path and file name are joined as-is, so the server path must end with a
			// slash. No port is given, so the protocol's default port is used.
			URL url = new URL( _protocol, _serverName, _serverPath+fileName );
			URLConnection uc = url.openConnection();
			// Connects now. The caller owns the returned stream and must close it.
			InputStream in = uc.getInputStream();
			return in;
		}
		catch ( Exception e )
		{
			throw e;
		}
	}

}
