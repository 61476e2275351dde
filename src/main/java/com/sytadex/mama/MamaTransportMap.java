package com.sytadex.mama;

import java.util.HashMap;

/**
 * Transports by name, each created on first use.
 */
public class MamaTransportMap
{
  private HashMap myTransports = new HashMap();

  /**
   * Get the transport of that name, creating and connecting it if there is none.
   *
   * @param name    the transport name
   * @param bridge  the bridge a new transport is created on
   */
  public synchronized MamaTransport findOrCreate(String name, MamaBridge bridge)
  {
    MamaTransport transport = (MamaTransport) myTransports.get(name);
    if (transport == null)
    {
      transport = new MamaTransport();
      transport.create(name, bridge);
      myTransports.put(name, transport);
    }
    return transport;
  }
}
