package com.cisco.ccm.util.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Stand-in for the platform's preferences store. All nodes live in one file, prefs.xml (Java
 * properties XML, keys "node/key"), under a root folder: ~/.ac-standin, or the folder that the
 * system property standin.prefs names; setRoot moves it. The scope argument is not used.
 */
public class Preferences {
    private static String _root = System.getProperty("standin.prefs",
            System.getProperty("user.home") + File.separator + ".ac-standin");

    private final String _node;
    private final Properties _values = new Properties();
    private File _file;

    public Preferences(int scope, String node) {
        _node = node;
        reload();
    }

    public static void setRoot(String root) {
        _root = root;
    }

    public static String getRoot() {
        return _root;
    }

    /** Reads the file under the current root again; a missing file gives no values. */
    public void reload() {
        _file = new File(_root, "prefs.xml");
        _values.clear();
        if (_file.exists()) {
            try (InputStream in = new FileInputStream(_file)) {
                _values.loadFromXML(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public String get(String key, String def) {
        return _values.getProperty(_node + "/" + key, def);
    }

    public void put(String key, String value) {
        _values.setProperty(_node + "/" + key, value);
    }

    /** Writes all values back to the file, creating its folder. */
    public void save() throws IOException {
        _file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(_file)) {
            _values.storeToXML(out, "stand-in preferences");
        }
    }
}
