package com.sytadex.mama;

/**
 * A source of market data: an id, the namespace its symbols are published under, and the
 * transport they arrive on.
 */
public class MamaSource
{
  private String        myId;
  private String        mySymbolNamespace;
  private MamaTransport myTransport;

  public void setId(String id)
  {
    myId = id;
  }

  public String getId()
  {
    return myId;
  }

  public void setSymbolNamespace(String symbolNamespace)
  {
    mySymbolNamespace = symbolNamespace;
  }

  public String getSymbolNamespace()
  {
    return mySymbolNamespace;
  }

  public void setTransport(MamaTransport transport)
  {
    myTransport = transport;
  }

  public MamaTransport getTransport()
  {
    return myTransport;
  }
}
