/*
 * Backs the attribute table with a Java properties file. Read loads the file's entries into the
 * inherited table, and write saves the whole table back to the same path, replacing the file. I/O
 * failures surface as repository exceptions carrying the original message.
 */
package com.cisco.ac.server.migration;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class ACFileAttributeSource extends ACAttributeSource {

    public ACFileAttributeSource(String name, String fileName) {
        _fileName = fileName;
        _name = name;
    }

    @Override
    public void read() throws ACAttributeRepositoryException {
        FileInputStream stream = null;

        try {
            Properties p = new Properties();
            stream = new FileInputStream(_fileName);
            p.load(stream);
            Enumeration e = p.propertyNames();

            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();

                // Keys and values are trimmed before storing. A key already in the table is
                // overwritten, and entries absent from the file stay, so read merges rather than
                // replaces.
                addAttribute(key.trim(), p.getProperty(key).trim());
            }
        } catch (IOException ex) {
            throw new ACAttributeRepositoryException(ex.getMessage());
        } finally {
            // Close failures are ignored so that the load result or the exception already thrown
            // is what the caller sees.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    @Override
    public void write() throws ACAttributeRepositoryException {

        FileOutputStream stream = null;

        try {

            Properties p = new Properties();
            Enumeration e = _tableAttributes.keys();

            while (e.hasMoreElements()) {
                Object key = e.nextElement();

                // Every table entry is copied, so attributes added since the last read are saved
                // too.
                p.put(key, _tableAttributes.get(key));
            }

            stream = new FileOutputStream(_fileName);

            // The source name becomes the header comment of the stored file.
            p.store(stream, _name);

        } catch (IOException ex) {
            throw new ACAttributeRepositoryException(ex.getMessage());
        } catch (SecurityException ex) {
            throw new ACAttributeRepositoryException(ex.getMessage());
        } finally {

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex1) {
                }
            }

        }

    }

    protected String _fileName;
    protected String _name;
}
