package com.cisco.ac.client.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

/**
 * Copies the files the 001 line's auto updater downloads. checkCopy also returns the Adler-32
 * checksum of what it copied, the checksum ACUtils gives files.
 */
public class StreamCopier {

	public static long checkCopy(InputStream in, OutputStream out) throws IOException {
		CheckedInputStream checkedIn = new CheckedInputStream(in, new Adler32());
		copy(checkedIn, out);
		return checkedIn.getChecksum().getValue();
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
	}
}
