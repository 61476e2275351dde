package com.sytadex.mama;

/**
 * A market data subscription to a symbol of a source. It listens on NAMESPACE.SYMBOL of the
 * source's transport. When it requires an initial image, it first asks the namespace's feed
 * for one from an inbox (on the topic _REQUEST.NAMESPACE, the symbol in the
 * MamaReservedFields.Symbol field), retries after each timeout, and reports
 * MamaMsgStatus.TIMEOUT when no answer came. Updates carry sequence numbers: a skipped one is a
 * gap, recovered by a recap request when recover gaps is set.
 */
public class MamaSubscription
{
  private MamaSubscriptionCallback myCallback;
  private MamaQueue                myQueue;
  private MamaSource               mySource;
  private String                   mySymbol;
  private Object                   myItemClosure;
  private MamaSubscriptionType     mySubscriptionType = MamaSubscriptionType.NORMAL;
  private short                    myServiceLevel = 0;
  private long                     myServiceLevelOpt = 0;
  private boolean                  myRequiresInitial = true;
  private double                   myTimeout = 10.0;
  private int                      myRetries = 2;
  private boolean                  myRecoverGaps = true;

  private boolean                  myIsActive = false;
  private MamaBasicSubscription    myListener;
  private MamaInbox                myInbox;
  private MamaTimer                myTimer;
  private MamaTransportListener    myQualityListener;
  /** Set while an image is requested; updates are dropped until it comes. */
  private boolean                  myWaitingForImage = false;
  private short                    myRequestType;
  private int                      myTriesLeft;
  /** The sequence number of the last message delivered, or -1. */
  private int                      mySeqNum = -1;

  /**
   * Subscribe to a symbol.
   *
   * @param callback  told of creation, messages, errors, quality, gaps and recaps
   * @param queue     the queue the callbacks run on
   * @param source    the source: its namespace and transport
   * @param symbol    the symbol
   * @param closure   not used
   */
  public void createSubscription(MamaSubscriptionCallback callback, MamaQueue queue,
      MamaSource source, String symbol, Object closure)
  {
    myCallback = callback;
    myQueue = queue;
    mySource = source;
    mySymbol = symbol;
    activate();
  }

  /**
   * Subscribe again after destroy; does nothing while active.
   */
  public void activate()
  {
    if (myIsActive)
      return;
    myIsActive = true;
    mySeqNum = -1;
    final MamaTransport transport = mySource.getTransport();
    myListener = new MamaBasicSubscription();
    myListener.createBasicSubscription(new MamaBasicSubscriptionCallback()
    {
      public void onCreate(MamaBasicSubscription subscription)
      {
        myCallback.onCreate(MamaSubscription.this);
      }

      public void onError(MamaBasicSubscription subscription, short wombatStatus,
                          int platformError, String subject) {}

      public void onMsg(MamaBasicSubscription subscription, MamaMsg msg)
      {
        onUpdate(msg);
      }
    }, transport, myQueue, mySource.getSymbolNamespace() + "." + mySymbol, null);

    myQualityListener = new MamaTransportListener()
    {
      public void onDisconnect(short cause, Object platformInfo) {}

      public void onReconnect(short cause, Object platformInfo) {}

      public void onQuality(short cause, Object platformInfo)
      {
        if (myIsActive)
          myCallback.onQuality(MamaSubscription.this, transport.getQuality(), cause,
                               platformInfo);
      }
    };
    transport.addTransportListener(myQualityListener);

    myInbox = new MamaInbox();
    myInbox.create(transport, myQueue, new MamaInboxCallback()
    {
      public void onMsg(MamaInbox inbox, MamaMsg msg)
      {
        onImage(msg);
      }
    });
    if (myRequiresInitial)
      request(MamaMsgType.INITIAL);
  }

  /**
   * Stop the subscription; messages already queued are not delivered.
   */
  public void destroy()
  {
    if (!myIsActive)
      return;
    myIsActive = false;
    stopTimer();
    myListener.destroy();
    myInbox.destroy();
    mySource.getTransport().removeTransportListener(myQualityListener);
  }

  /**
   * @return true from creation or activate until destroy
   */
  public boolean isActive()
  {
    return myIsActive;
  }

  /**
   * @return the symbol subscribed to
   */
  public String getSymbol()
  {
    return mySymbol;
  }

  /**
   * @return the transport of the subscription's source
   */
  public MamaTransport getTransport()
  {
    return mySource.getTransport();
  }

  public void setItemClosure(Object closure)
  {
    myItemClosure = closure;
  }

  public Object getItemClosure()
  {
    return myItemClosure;
  }

  public void setSubscriptionType(MamaSubscriptionType type)
  {
    mySubscriptionType = type;
  }

  public void setServiceLevel(short level, long serviceLevelOpt)
  {
    myServiceLevel = level;
    myServiceLevelOpt = serviceLevelOpt;
  }

  /**
   * Whether an initial image is requested on creation; true by default.
   */
  public void setRequiresInitial(boolean requiresInitial)
  {
    myRequiresInitial = requiresInitial;
  }

  /**
   * Seconds to wait for an image before retrying; 10 by default.
   */
  public void setTimeout(double timeout)
  {
    myTimeout = timeout;
  }

  /**
   * How many more times an unanswered request is sent; 2 by default.
   */
  public void setRetries(int retries)
  {
    myRetries = retries;
  }

  /**
   * Whether a gap is recovered by a recap request; true by default.
   */
  public void setRecoverGaps(boolean recoverGaps)
  {
    myRecoverGaps = recoverGaps;
  }

  private void request(short type)
  {
    myWaitingForImage = true;
    myRequestType = type;
    myTriesLeft = myRetries;
    sendRequest();
    stopTimer();
    myTimer = new MamaTimer();
    myTimer.create(myQueue, new MamaTimerCallback()
    {
      public void onTimer(MamaTimer timer)
      {
        onTimeout();
      }
    }, myTimeout);
  }

  private void sendRequest()
  {
    MamaMsg request = new MamaMsg();
    request.addI32(MamaReservedFields.MsgType.getName(), MamaReservedFields.MsgType.getId(),
                   myRequestType);
    request.addString(MamaReservedFields.Symbol.getName(), MamaReservedFields.Symbol.getId(),
                      mySymbol);
    MamaPublisher publisher = new MamaPublisher();
    publisher.create(mySource.getTransport(), "_REQUEST." + mySource.getSymbolNamespace());
    publisher.sendFromInbox(myInbox, request);
  }

  private void stopTimer()
  {
    if (myTimer != null)
      myTimer.destroy();
    myTimer = null;
  }

  private void onTimeout()
  {
    if (myTriesLeft-- > 0)
    {
      sendRequest();
      return;
    }
    stopTimer();
    myWaitingForImage = false;
    myCallback.onError(this, MamaMsgStatus.TIMEOUT, 0, mySymbol, null);
  }

  private void onImage(MamaMsg msg)
  {
    if (!myWaitingForImage)
      return;
    stopTimer();
    myWaitingForImage = false;
    if (MamaMsgStatus.statusForMsg(msg) == MamaMsgStatus.OK)
      mySeqNum = msg.getI32(MamaReservedFields.SeqNum);
    myCallback.onMsg(this, msg);
  }

  private void onUpdate(MamaMsg msg)
  {
    if (myWaitingForImage)
      return;
    int seqNum = msg.getI32(MamaReservedFields.SeqNum);
    if (mySeqNum >= 0 && seqNum != mySeqNum + 1)
    {
      myCallback.onGap(this);
      if (myRecoverGaps)
      {
        myCallback.onRecapRequest(this);
        request(MamaMsgType.RECAP);
        return;
      }
    }
    mySeqNum = seqNum;
    myCallback.onMsg(this, msg);
  }
}
