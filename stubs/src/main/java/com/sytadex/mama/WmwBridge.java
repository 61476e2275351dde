/*
 * STAND-IN: the wmw middleware bridge is not part of this project. This stand-in connects each
 * transport over TCP to the router stand-in, com.sytadex.mama.stubs.Router, at the host and port
 * set by mama.wmw.host and mama.wmw.port.
 */
package com.sytadex.mama;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Stand-in bridge. A frame, either way, is: an operation byte ('S' subscribe, 'U' unsubscribe,
 * 'P' publish), the topic, the reply topic ("" for none), and the length and bytes of the
 * serialized MamaMsg (0 for none). When a connection drops, the transport is told, and the
 * connection is tried again every second; once back, its topics are subscribed again and the
 * transport is told.
 */
public class WmwBridge extends MamaBridge
{
  private static final Logger logger = Logger.getLogger(WmwBridge.class.getName());

  /** MamaTransport -> Connection */
  private Map myConnections = Collections.synchronizedMap(new HashMap());

  void connect(MamaTransport transport)
  {
    Connection connection = new Connection(transport);
    connection.open();
    myConnections.put(transport, connection);
    Thread reader = new Thread(connection, "WmwBridge");
    reader.setDaemon(true);
    reader.start();
  }

  void subscribe(MamaTransport transport, String topic)
  {
    Connection connection = (Connection) myConnections.get(transport);
    synchronized (connection)
    {
      connection.myTopics.add(topic);
      connection.write('S', topic, null, null);
    }
  }

  void unsubscribe(MamaTransport transport, String topic)
  {
    Connection connection = (Connection) myConnections.get(transport);
    synchronized (connection)
    {
      connection.myTopics.remove(topic);
      connection.write('U', topic, null, null);
    }
  }

  void send(MamaTransport transport, String topic, String replyTopic, MamaMsg msg)
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(msg);
      out.close();
      ((Connection) myConnections.get(transport)).write('P', topic, replyTopic,
                                                        bytes.toByteArray());
    }
    catch (IOException e)
    {
      throw new MamaException("Could not serialize message: " + e);
    }
  }

  void disconnect(MamaTransport transport)
  {
    Connection connection = (Connection) myConnections.remove(transport);
    if (connection != null)
      connection.close(true);
  }

  /**
   * A transport's connection to the router, with the topics it subscribed.
   */
  private class Connection implements Runnable
  {
    private MamaTransport    myTransport;
    private HashSet          myTopics = new HashSet();
    private Socket           mySocket;
    /** null while disconnected: frames written then are dropped. */
    private DataOutputStream myOut;
    private volatile boolean myIsClosed = false;

    Connection(MamaTransport transport)
    {
      myTransport = transport;
    }

    /**
     * Connect to the router and subscribe the topics again.
     */
    synchronized void open()
    {
      String host = Mama.getProperty("mama.wmw.host");
      String port = Mama.getProperty("mama.wmw.port");
      try
      {
        mySocket = new Socket(host, Integer.parseInt(port));
        myOut = new DataOutputStream(new BufferedOutputStream(mySocket.getOutputStream()));
      }
      catch (Exception e)
      {
        throw new MamaException("Could not reach the router at " + host + ":" + port + ": " + e);
      }
      for (Iterator i = myTopics.iterator(); i.hasNext();)
        write('S', (String) i.next(), null, null);
    }

    synchronized void write(char op, String topic, String replyTopic, byte[] data)
    {
      if (myOut == null)
      {
        logger.fine("Not connected, dropped a frame for " + topic);
        return;
      }
      try
      {
        myOut.writeByte(op);
        myOut.writeUTF(topic);
        myOut.writeUTF(replyTopic == null ? "" : replyTopic);
        myOut.writeInt(data == null ? 0 : data.length);
        if (data != null)
          myOut.write(data);
        myOut.flush();
      }
      catch (IOException e)
      {
        // The reader sees the connection drop and reconnects.
        logger.fine("Write failed: " + e);
      }
    }

    /**
     * Close the socket; for good unless reconnecting.
     */
    void close(boolean forGood)
    {
      myIsClosed |= forGood;
      try
      {
        mySocket.close();
      }
      catch (IOException e)
      {
        logger.fine("Close failed: " + e);
      }
    }

    public void run()
    {
      while (!myIsClosed)
      {
        try
        {
          DataInputStream in = new DataInputStream(
              new BufferedInputStream(mySocket.getInputStream()));
          while (true)
          {
            in.readByte();
            String topic = in.readUTF();
            String replyTopic = in.readUTF();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            MamaMsg msg = (MamaMsg) new ObjectInputStream(
                new ByteArrayInputStream(data)).readObject();
            myTransport.onMsg(topic, replyTopic.length() == 0 ? null : replyTopic, msg);
          }
        }
        catch (Exception e)
        {
          if (myIsClosed)
            return;
          logger.fine("Connection lost: " + e);
        }
        synchronized (this)
        {
          myOut = null;
        }
        close(false);
        myTransport.onConnection(false);
        while (!myIsClosed)
        {
          try
          {
            Thread.sleep(1000);
            open();
            myTransport.onConnection(true);
            break;
          }
          catch (InterruptedException e)
          {
            return;
          }
          catch (MamaException e)
          {
            logger.fine(e.getMessage());
          }
        }
      }
    }
  }
}
