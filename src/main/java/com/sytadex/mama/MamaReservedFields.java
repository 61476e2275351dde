package com.sytadex.mama;

/**
 * The fields that MAMA itself reads and writes in messages.
 */
public class MamaReservedFields extends MamaFieldDescriptor
{
  private MamaReservedFields(int fid, short type, String name)
  {
    super(fid, type, name, null);
  }

  /**
   * Get the field id.
   */
  public int getId()
  {
    return getFid();
  }

  /** The message type, a MamaMsgType value. */
  public static final MamaReservedFields MsgType =
    new MamaReservedFields(1, MamaMsgField.I32, "MamaMsgType");
  /** The message status, a MamaMsgStatus value. */
  public static final MamaReservedFields MsgStatus =
    new MamaReservedFields(2, MamaMsgField.I32, "MamaMsgStatus");
  /** The application data type of a request. */
  public static final MamaReservedFields AppDataType =
    new MamaReservedFields(3, MamaMsgField.U8, "MamaAppDataType");
  /** The application message type of a request. */
  public static final MamaReservedFields AppMsgType =
    new MamaReservedFields(4, MamaMsgField.I32, "MamaAppMsgType");
  /** The sequence number of a market data message. */
  public static final MamaReservedFields SeqNum =
    new MamaReservedFields(5, MamaMsgField.I32, "MamaSeqNum");
  /** The symbol an initial or recap request asks for. */
  public static final MamaReservedFields Symbol =
    new MamaReservedFields(6, MamaMsgField.STRING, "MamaSymbol");
}
