/*
 * Keeps one user's console settings as an XML document, stored on the server with a local file
 * under the working directory's data folder as fallback. initInstance creates the singleton and
 * starts a daemon thread. That thread calls write every two minutes while the settings are marked
 * changed. read prefers a leftover local file, deleting it and marking the data changed so the
 * next autosave sends it to the server; otherwise it fetches from the server. write builds the XML
 * from speed dials, main-frame data and shortcut keys, sends it to the server, and falls back to
 * the local file on failure. When read fails for lack of a connection, _dontSave stops every later
 * write until read is called again.
 */
package com.cisco.ac.client;

import com.cisco.ac.common.communication.ACServerClientInterface;
import com.cisco.ac.util.ACLog;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class ACUserSettings {
    /**
     * Working directory at class load. Local files go to CWD/data/<user>.xml.
     */
    private static String CWD = System.getProperty("user.dir");

    public ACUserSettings(String user) {
      _user = user;
    }

    /**
     * Only the first call starts an AutoSaver thread. Later calls with a different user
     * (case-insensitive) switch the user and clear _changed. _document and _dontSave stay as they
     * were until read runs.
     */
    static synchronized void initInstance(String user) {
        if (_instance == null) {
            _instance = new ACUserSettings(user);
            Thread t = new Thread(_instance.new AutoSaver());
            // Daemon, so the endless save loop does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
        }
        else {
            //always initialize if the user changed
            synchronized(_instance) {
                if (!_instance.user().equalsIgnoreCase(user)) {
                    _instance._user = user;
                    _instance._changed = false;
                }
            }
        }
    }

    public static ACUserSettings instance() {
        return _instance;
    }

    /**
     * Marks the settings as unchanged, so the autosaver skips the next write.
     */
    public void reset() {
        setChanged(false);
    }

    public Document read() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(false);
        factory.setNamespaceAware(true);
        // reject DOCTYPE declarations so no external entities get resolved
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch(ParserConfigurationException ex) {
            // Used only if the parser lacks the disallow-doctype feature; entity references are
            // then left unexpanded.
            factory.setExpandEntityReferences(false);
        }

        // Cleared on each read, so a successful read re-enables saving after an earlier failure.
        _dontSave = false;
        String filename = CWD + File.separator + "data" + File.separator + _user + ".xml";
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();

            File file = new File(filename);
            // A local file exists only if an earlier write could not reach the server. Its content
            // is taken over the server copy.
            if (file.exists()) {
                try {
                    _document = builder.parse(new File(filename));
                    setChanged(true);
                    //remove file if exists
                    file.delete();
                    return _document;
                }
                catch(Exception ex) {
                     ACLog.error("Cannot read user settings: malformed data");
                    // A local file that fails to parse is kept, and _dontSave stays false.
                    return null;
                }
            }

            ACServerClientInterface serverConnection = ACClientCommunication.instance().getRemoteConnection();
            if (serverConnection != null) {
                byte[] xmlData = serverConnection.getXMLData(_user);

                if (ACLog.isDebugEnabled()) {
                    // The server bytes are decoded as UTF-8 only to log them.
                    String xmlString = new String(xmlData, 0, xmlData.length, "UTF-8"); 
                    ACLog.debug("UserSettings xml:\n" + xmlString);
                }

                ByteArrayInputStream in = new ByteArrayInputStream(xmlData);
                try {
                    _document = builder.parse(in);
                    ACLog.info("Successfully read user settings for: " + _user);
                    return _document;
                }
                catch(Exception ex) {
                    ACLog.error("Failed to parse user settings for: " + _user + ": " + ex);
                    return null;
                }
            }
            else {
                // With no server connection, saving is disabled. A later write would otherwise
                // replace the server's settings with ones that were never loaded.
                ACLog.error("Cannot read user settings for: " + _user + ": malformed data");
                _dontSave = true;
                return null;
            }
        }
        catch(Exception ex) {
            ACLog.error("Cannot read user settings for user: " + _user + ": " + ex);
            ACLog.error("because there is no connection to the server or the directory");
            _dontSave = true;
            return null;
        }
    }

    class AutoSaver implements Runnable {
        public void run() {
            while(true) {
                try {
                    for(;;) {
                      // Locks the same monitor as write and setChanged, so the flag check and the
                      // write happen as one step.
                      synchronized(_instance) {
                          if (_instance._changed && !_dontSave) {
                              _instance.write();
                          }
                      }
                      // Checks once at start-up, then every AUTOSAVE_INTERVAL ms.
                      Thread.sleep(ACUserSettings.AUTOSAVE_INTERVAL);
                    }
                }
                catch(Exception ex) {}
            }
        }
    }

    public synchronized void write() {
        if (_dontSave) return;

        // Builds the same path that read uses, from the unescaped user name.
        String filename = CWD + File.separator + "data" + File.separator + _user + ".xml";
        try {
            StringBuffer buffer = new StringBuffer(1024);
            buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The parts must appear in this order inside the root element. Only the user attribute
            // is escaped; the other sections add their own XML.
            buffer.append("<AttendantConsoleUserSettings user=\"" + escapeXml(_user) + "\">");
            buffer.append("<SavedAt timestamp = \"" + new java.util.Date() + "\"/>");
            buffer.append("<UserLocale>" + java.util.Locale.getDefault() + "</UserLocale>");
            buffer.append(ACSpeedDialManager.instance().speedDialsToXML());
            buffer.append(ACMain.instance().mainFrame().writeXMLData());
            buffer.append(ACShortcutKeys.instance().shortcutsToXML());
            buffer.append("</AttendantConsoleUserSettings>");

            String s = buffer.toString(); 
           byte[] xmlData = s.getBytes("UTF-8");

           boolean sentToServerFailed = false;
  
           ACServerClientInterface serverConnection = ACClientCommunication.instance().getRemoteConnection();
            if (serverConnection != null) {
                try {
                    // After a successful server write, any local fallback file is out of date and
                    // is deleted.
                    serverConnection.setXMLData(_user, xmlData);
                    //remove file if exists
                     new File(filename).delete();
                }
                catch(Exception ex) {
                    ACLog.error("Cannot write user settings for: " + _user + " to server: " + ex);
                    sentToServerFailed = true;
                }
            }
            else {
                ACLog.error("Cannot write user settings for: " + _user + " because server is down");
                sentToServerFailed = true;
            }

            if (sentToServerFailed) {
              // Overwrites any earlier local copy with the current settings.
              FileOutputStream fos = new FileOutputStream(filename);
              OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8"); 
              PrintWriter pw = new PrintWriter(new BufferedWriter(osw));
              ACLog.info("Will write to local file: " + filename);
              pw.print(s);
              pw.close();
              // PrintWriter hides write errors, so checkError is the only sign of failure. The
              // exception thrown here skips setChanged(false), and the next autosave tries again.
              if (pw.checkError()) {
                  throw new java.io.IOException("Failed to write local file: " + filename);
              }
            }

            // Reached after a server write or a successful local write.
            setChanged(false);
        }
        catch(Exception ex) {
            ACLog.error("Cannot write user settings for: " + _user + " data");
        }
    }

    // escapes characters that are not allowed verbatim in an XML attribute value
    private static String escapeXml(String value) {
        // A null value comes back as null and then appears as the text "null" in the attribute.
        // Example: a&"b becomes a&amp;&quot;b.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
            case '&': escaped.append("&amp;"); break;
            case '<': escaped.append("&lt;"); break;
            case '>': escaped.append("&gt;"); break;
            case '"': escaped.append("&quot;"); break;
            case '\'': escaped.append("&apos;"); break;
            default: escaped.append(ch); break;
            }
        }
        return escaped.toString();
    }

    public String user() {
        return _user;
    }

    public Document document() {
        return _document;
    }

    /**
     * Synchronized on the same monitor as write and AutoSaver, so a change made during a write is
     * seen at the next check.
     */
    public synchronized void setChanged(boolean changed) {
        _changed = changed;
    }

    // the line the 001 line's assistant dials from when no line is selected
    public ACLine defaultOutgoingLine() {
        return _defaultOutgoingLine;
    }

    private ACLine _defaultOutgoingLine = null;

    /**
     * Set when read could not reach the server. write then returns at once, and AutoSaver skips
     * writing.
     */
    private boolean _dontSave = false;

    protected String _user;
    /**
     * Set by a read from a local file or by callers. Cleared after each successful write.
     */
    protected boolean _changed = false;
    protected Document _document;
 
    private static ACUserSettings _instance;

    //2 minutes
    private static final int AUTOSAVE_INTERVAL = 120000;
}
