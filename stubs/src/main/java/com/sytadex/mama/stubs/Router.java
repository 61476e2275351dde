/*
 * STAND-IN: the wmw middleware is not part of this project. This stand-in router forwards each
 * message published on a topic to the connections subscribed to that exact topic.
 */
package com.sytadex.mama.stubs;

import com.sytadex.mama.Mama;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Stand-in router for the WmwBridge stand-in, listening on the loopback address.
 * Usage: Router [PORT] (by default, mama.wmw.port of mama.properties)
 */
public class Router implements Runnable
{
  private ServerSocket myServer;
  /** topic -> HashSet of DataOutputStream */
  private HashMap      mySubscribers = new HashMap();
  private ArrayList    mySockets = new ArrayList();

  /**
   * @param port the port to listen on; 0 for any free one
   */
  public Router(int port) throws IOException
  {
    myServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
  }

  /**
   * @return the port it listens on
   */
  public int getPort()
  {
    return myServer.getLocalPort();
  }

  /**
   * Accept connections until closed.
   */
  public void run()
  {
    try
    {
      while (true)
      {
        final Socket socket = myServer.accept();
        synchronized (this)
        {
          mySockets.add(socket);
        }
        new Thread(new Runnable()
        {
          public void run()
          {
            serve(socket);
          }
        }, "Router").start();
      }
    }
    catch (IOException e)
    {
      // Closed.
    }
  }

  /**
   * Stop listening and drop every connection.
   */
  public synchronized void close() throws IOException
  {
    myServer.close();
    for (Iterator i = mySockets.iterator(); i.hasNext();)
      ((Socket) i.next()).close();
  }

  private void serve(Socket socket)
  {
    DataOutputStream out = null;
    try
    {
      out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
      while (true)
      {
        byte op = in.readByte();
        String topic = in.readUTF();
        String replyTopic = in.readUTF();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        if (op == 'S' || op == 'U')
          subscribe(op == 'S', topic, out);
        else
          publish(topic, replyTopic, data);
      }
    }
    catch (IOException e)
    {
      // The connection is gone: drop its subscriptions.
      synchronized (this)
      {
        for (Iterator i = mySubscribers.values().iterator(); i.hasNext();)
          ((HashSet) i.next()).remove(out);
        mySockets.remove(socket);
      }
    }
  }

  private synchronized void subscribe(boolean add, String topic, DataOutputStream out)
  {
    HashSet subscribers = (HashSet) mySubscribers.get(topic);
    if (subscribers == null)
    {
      subscribers = new HashSet();
      mySubscribers.put(topic, subscribers);
    }
    if (add)
      subscribers.add(out);
    else
      subscribers.remove(out);
  }

  private void publish(String topic, String replyTopic, byte[] data)
  {
    Object[] subscribers;
    synchronized (this)
    {
      HashSet set = (HashSet) mySubscribers.get(topic);
      if (set == null)
        return;
      subscribers = set.toArray();
    }
    for (int i = 0; i < subscribers.length; i++)
    {
      DataOutputStream out = (DataOutputStream) subscribers[i];
      try
      {
        synchronized (out)
        {
          out.writeByte('P');
          out.writeUTF(topic);
          out.writeUTF(replyTopic);
          out.writeInt(data.length);
          out.write(data);
          out.flush();
        }
      }
      catch (IOException e)
      {
        // That connection's own reader drops it.
      }
    }
  }

  public static void main(String[] args) throws IOException
  {
    System.setProperty("mama.wam.enabled", "false");
    Mama.open();
    int port = Integer.parseInt(args.length > 0 ? args[0] : Mama.getProperty("mama.wmw.port"));
    System.out.println("Router listening on port " + port);
    new Router(port).run();
  }
}
