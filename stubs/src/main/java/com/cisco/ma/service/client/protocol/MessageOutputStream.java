/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * writes whole messages to a stream, each as its length (4 bytes) and its Java serialized form.
 * Several threads send on one connection, so writes are synchronized.
 */
package com.cisco.ma.service.client.protocol;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class MessageOutputStream
{
    private final DataOutputStream out;

    public MessageOutputStream(OutputStream out)
    {
        this.out = new DataOutputStream(new BufferedOutputStream(out));
    }

    public synchronized void write(Message message) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream objects = new ObjectOutputStream(bytes);
        objects.writeObject(message);
        objects.close();
        out.writeInt(bytes.size());
        bytes.writeTo(out);
    }

    public synchronized void flush() throws IOException
    {
        out.flush();
    }

    public synchronized void close() throws IOException
    {
        out.close();
    }
}
