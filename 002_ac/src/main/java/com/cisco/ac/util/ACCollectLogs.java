/*
 * Gathers recently modified log files from fixed subdirectories of a base directory into one ZIP
 * archive. collect lists full paths through addFiles, then generateZipFile copies each file into
 * the archive under its path relative to the base, in list order. The constructor turns minutes
 * into an absolute cutoff that addFiles compares with each file's modification time.
 */
package com.cisco.ac.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ACCollectLogs
{
    private String _pathName;
    private long _time;
    private String _outfile;
    private static final String S = File.separator;

    public ACCollectLogs(String pathname, int time, String outfile)
    {
        _pathName = pathname;
        // For time 60 the cutoff is now minus 3,600,000 ms; the long literals keep minute counts
        // above about 35,791 from overflowing int.
        _time = System.currentTimeMillis() - time*60L*1000L;
        _outfile = outfile;
    }

    public void collect()
    {
        // Generate a vector containing all the files
        Vector allFiles = new Vector();
        addFiles(allFiles, _pathName + S + "Trace" + S + "CCM", _time);
        addFiles(allFiles, _pathName + S + "Trace" + S + "CTI", _time);
        addFiles(allFiles, _pathName, _time);
        addFiles(allFiles, _pathName + S + "Trace" + S + "TCD", _time);
        // No time filter for CallManagerAttendant logs.
        addFiles(allFiles, _pathName + S + "CallManagerAttendant" + S + "logs", 0);
        // addFiles only takes regular files directly inside a folder, so this subfolder of logs
        // has to be listed on its own.
        addFiles(allFiles, _pathName + S + "CallManagerAttendant" + S + "logs" + S + "service", 0);

        // write each file into the zip file
        generateZipFile(allFiles);
    }

    private void generateZipFile(Vector allFiles)
    {
        try
        {
            // Open the ZIP file
            ZipOutputStream out =
                new ZipOutputStream(new FileOutputStream(_outfile));

            // Compress the files
            for (int i=0; i<allFiles.size(); ++i) {
			  try
			  {
			    // Each file waits half a second before it is added, so 100 files take at least 50
			    // seconds; an interruption is ignored.
			    Thread.sleep(500);
			  }
			  catch(Exception e){}
              String inFileName = (String)allFiles.elementAt(i);
              // Drops the base and one separator: base C:\A and file C:\A\Trace\CCM\x.txt give
              // entry Trace\CCM\x.txt. This relies on every listed path starting with the base
              // plus a separator.
              String zipEntryName = inFileName.substring(_pathName.length() + 1);
              try
              {
                  File inFile = new File(inFileName);
                  FileInputStream in = new FileInputStream(inFile);

                  // Add ZIP entry to output stream.
                  ZipEntry zipEntry = new ZipEntry(zipEntryName);
                  zipEntry.setTime(inFile.lastModified());
                  out.putNextEntry(zipEntry);

                  // Transfer bytes from the file to the ZIP file
                  int len;
                  byte[] buf = new byte[1024];
                  while ((len = in.read(buf)) > 0) {
                      out.write(buf, 0, len);
                  }

                  // Complete the entry
                  out.closeEntry();
                  in.close();
                  System.out.println("Adding  file: " + inFileName);
              }
              catch(Exception ex)
              {
                  // A file that cannot be read is reported and skipped, and later files are still
                  // added.
                  System.out.println("Exception while adding file to zip: " +
                                      inFileName + " Exception: " + ex.toString());
              }
            }

            // Complete the ZIP file
            out.close();
        }
        catch(Exception e)
        {
                System.out.println("Exception while generating zip file: " +
                                    _outfile + " Exception: " + e.toString());
        }
    }

    private void addFiles(Vector filenames, String pathname, long time)
    {
        try
        {
            File dir = new File(pathname);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i=0; i<files.length; ++i) {
                    // Only regular files modified strictly after the cutoff pass; subdirectories
                    // are skipped.
                    if (files[i].isFile() && files[i].lastModified() > time) {
                        filenames.addElement(pathname + S + files[i].getName());
                    }
                }
            }
        }
        catch(Exception ex)
        {
            System.out.println("Exception while processing directory: " +
                                pathname + " Exception: " + ex.toString());
        }
    }

    public static void main(String args[])
    {
        int time = 60;
        String dir = "C:\\Program Files\\Cisco";
        String outfile = "aclogs.zip";

        try
        {
            InetAddress address = InetAddress.getLocalHost();
            // When the host name lookup succeeds, the name goes into the default output file name;
            // otherwise aclogs.zip stays.
            outfile = "aclogs-" + address.getHostName() + ".zip";
        }
        catch(Exception e)
        {
        }

        // Parse arguments
        for (int i=0; i<args.length; ++i) {
            String arg = args[i];
            // Options match case-insensitively; a final option without a value is ignored, and so
            // are unknown arguments.
            if (arg.equalsIgnoreCase("-directory")) {
                if (i+1 < args.length) {
                    dir = args[++i];
                }
            }
            else if (arg.equalsIgnoreCase("-time"))
            {
                if (i+1 < args.length)
                {
                    try
                    {
                        // A non-numeric value keeps the 60-minute default: -time 30 sets 30, while
                        // -time abc leaves 60.
                        time = new Integer(args[++i]).intValue();
                    }
                    catch(Exception e)
                    {
                    }
                }
            }
            else if (arg.equalsIgnoreCase("-output"))
            {
                if (i+1 < args.length) {
                    outfile = args[++i];
                }
            }
        }

        // Start the collector
        ACCollectLogs logs = new ACCollectLogs(dir, time, outfile);
        logs.collect();

        // Printed even if archiving failed, because collect reports its own errors and does not
        // throw.
        System.out.println("Wrote logs to:"+outfile);
        System.out.println("Done");
    }
}
