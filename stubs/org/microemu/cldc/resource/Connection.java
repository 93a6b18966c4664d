/*
 * Stand-in for the SL45's "resource:" connection scheme: MicroEmulator looks up
 * the scheme X as org.microemu.cldc.X.Connection. "resource:NAME" opens the
 * class-path resource /NAME of the game.
 */
package org.microemu.cldc.resource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.InputConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, InputConnection
{
    private String name;

    public javax.microedition.io.Connection open(String url)
    {
        name = "/" + url.substring(url.indexOf(':') + 1);
        return this;
    }

    public InputStream openInputStream() throws IOException
    {
        InputStream in = Connection.class.getResourceAsStream(name);
        if (in == null)
        {
            throw new ConnectionNotFoundException("resource:" + name.substring(1));
        }
        return in;
    }

    public DataInputStream openDataInputStream() throws IOException
    {
        return new DataInputStream(openInputStream());
    }

    public void close()
    {
    }
}
