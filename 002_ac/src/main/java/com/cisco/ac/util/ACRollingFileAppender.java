package com.cisco.ac.util;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;

/**
 * Rolls over into numbered backups named root + zero-padded index + "." + ext. Indices are reused
 * in a cycle of maxBackupIndex rather than shifting every file up.
 */
public class ACRollingFileAppender extends RollingFileAppender {
    public ACRollingFileAppender() {
    }

    /**
       Instantiate a FileAppender and open the file designated by
       <code>filename</code>. The opened filename will become the output
       destination for this appender.

       <p>If the <code>append</code> parameter is true, the file will be
       appended to. Otherwise, the file desginated by
       <code>filename</code> will be truncated before being opened.
    */
    public
    ACRollingFileAppender(Layout layout, String filename, boolean append) throws IOException {
	      super(layout, filename, append);

          // derive the fileRoot and fileExt
          deriveFileParts(filename);
    }

    /**
       Instantiate a <code>FileAppender</code> and open the file
       designated by <code>filename</code>. The opened filename will
       become the ouput destination for this appender.

       <p>The file will be appended to. */

    public ACRollingFileAppender(Layout layout, String filename) throws IOException {
	      super(layout, filename);

          // derive the fileRoot and fileExt
          deriveFileParts(filename);
    }

    /**
     * Splits at the last dot: "logs/app.log" gives root "logs/app" and ext "log". With no dot the
     * extension is empty and the root is the appender's file name.
     */
    protected void deriveFileParts(String fileName) {
        int pos = fileName.lastIndexOf('.');

        if ( -1 == pos ) {
            _fileExt = "";
            _fileRoot = super.fileName;
        }
        else  {
            try {
                _fileExt = fileName.substring(pos+1);
                _fileRoot = fileName.substring(0, pos);
            }
            catch (IndexOutOfBoundsException ex) {
                // should never happen
                _fileExt = "";
                _fileRoot = super.fileName;
            }
        }
    }

    /**
     * Pads to MAX_ZEROS digits: 5 becomes "00000005" and 123 becomes "00000123".
     */
    protected StringBuffer getSuffix(int num) {
        StringBuffer buf = new StringBuffer(12);
        int numDigits = 0;

        if (num < 10) {
            numDigits = 1;
        }
        else if (num < 100) {
            numDigits = 2;
        }
        else if (num < 1000) {
            numDigits = 3;
        }
        else if (num < 10000) {
            numDigits = 4;
        }
        else if (num < 100000) {
            numDigits = 5;
        }
        else if (num < 1000000) {
            numDigits = 6;
        }
        else if (num < 10000000) {
            numDigits = 7;
        }
        else {
            numDigits = 8;
        }

        int numZeros = MAX_ZEROS - numDigits;

        for (int i=0; i<numZeros; i++) {
            buf.append('0');
        }

        buf.append(num);
        return buf;
    }

    /**
       Rollover the current file to a new file.
    */
    public void rollOver() {
        // close the log file. Maybe the last log, which had written to it,
        // still holds a pointer to the file blocking us from deleting the
        // file.
	    closeFile();

        if (_fileRoot == null) {
            deriveFileParts(fileName);
        }

        // On the first rollover after start, the index comes from the files on disk. Scanning from
        // 0, the first missing backup, or the first one older than the one before it, marks where
        // the previous cycle stopped.
        if (_currentIndex == -1) {
            // get the last modified file
            long lastTime = 0L;

            for (int i=0; i<maxBackupIndex; i++) {
                StringBuffer sb = getSuffix(i);

                File file = new File(_fileRoot +sb + '.' + _fileExt);

                if (!file.exists() || (lastTime > file.lastModified())) {
                    // check if the file for index i is older than the
                    // last one. If true, that means this file number
                    // can be reused.
                    _currentIndex = i;
                    break;
                }
                else {
                    // remember last modification time
                    lastTime = file.lastModified();
                }
            }

            if (_currentIndex == -1) {
                // no old file found. Start with 0.
                _currentIndex = 0;
            }
        }

        // After maxBackupIndex the index wraps to 0 and overwrites the oldest slot.
        if (_currentIndex >= maxBackupIndex) {
            _currentIndex = 0;
        }

        StringBuffer sf = getSuffix(_currentIndex);
        File target  = new File(_fileRoot +sf +'.'+ _fileExt);

        // The old backup is removed first, since renameTo onto an existing file can fail on some
        // platforms.
        if(target.exists()) {
            target.delete();
        }

        // rename the current file to the numbered backup file
        File file = new File(super.fileName);
        LogLog.debug("Renaming file " + file + " to "+ target);
        boolean renamed = file.renameTo(target);
        if (!renamed) {
            LogLog.error("Failed to rename file " + file + " to " + target);
        }

        try {
            // The live file is reopened in truncate mode when its content has moved to the
            // backup, and in append mode otherwise.
            setFile(fileName, !renamed, getBufferedIO(), getBufferSize());
        }
        catch(IOException ex) {
            LogLog.error("setFile("+fileName+", "+!renamed+") call failed.", ex);
        }

        // After a failed rename the index stays, so the next rollover retries the same backup
        // instead of deleting the next one.
        if (renamed) {
            _currentIndex++;
        }
    }

    String _fileRoot;
    String _fileExt;

    int _currentIndex = -1;

    private static final int MAX_ZEROS = 8;
}
