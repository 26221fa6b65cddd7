/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * reads the whole messages that MessageOutputStream writes; readMessage blocks until one has
 * arrived and returns it decoded as its own class. Only this package's classes and java.lang
 * are decoded.
 */
package com.cisco.ma.service.client.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

public class MessageInputStream
{
    private static final ObjectInputFilter MESSAGES =
        ObjectInputFilter.Config.createFilter("java.lang.*;com.cisco.ma.service.client.protocol.*;!*");

    private final DataInputStream in;

    public MessageInputStream(InputStream in)
    {
        this.in = new DataInputStream(in);
    }

    public Message readMessage() throws IOException, ClassNotFoundException
    {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(bytes));
        objects.setObjectInputFilter(MESSAGES);
        return (Message) objects.readObject();
    }

    public void close() throws IOException
    {
        in.close();
    }
}
