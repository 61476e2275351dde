package com.sytadex.mama;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A message: typed fields, each under its own field id, kept in the order they were added.
 * Adding a field under an id already present replaces it.
 */
public class MamaMsg implements Serializable
{
  /** Integer fid -> MamaMsgField */
  private LinkedHashMap myFields = new LinkedHashMap();
  /** The inbox topic a received request came from, or null. */
  transient String myReplyTopic = null;

  /**
   * Create an empty message.
   */
  public MamaMsg()
  {
  }

  /**
   * Create an empty message for a bridge.
   */
  public MamaMsg(MamaBridge bridge)
  {
  }

  /**
   * Add an unsigned 8-bit field.
   */
  public void addU8(String name, int fid, short value)
  {
    add(name, fid, MamaMsgField.U8, new Short(value));
  }

  /**
   * Add a 32-bit integer field.
   */
  public void addI32(String name, int fid, int value)
  {
    add(name, fid, MamaMsgField.I32, new Integer(value));
  }

  /**
   * Add a string field.
   */
  public void addString(String name, int fid, String value)
  {
    add(name, fid, MamaMsgField.STRING, value);
  }

  /**
   * Add a string array field holding the first count elements of value.
   */
  public void addArrayString(String name, int fid, String[] value, int count)
  {
    String[] copy = new String[count];
    System.arraycopy(value, 0, copy, 0, count);
    add(name, fid, MamaMsgField.STRING_ARRAY, copy);
  }

  /**
   * Add a field holding an array of messages.
   */
  public void addArrayMsg(String name, int fid, MamaMsg[] value)
  {
    add(name, fid, MamaMsgField.MSG_ARRAY, value);
  }

  private void add(String name, int fid, short type, Object value)
  {
    myFields.put(new Integer(fid), new MamaMsgField(name, fid, type, value));
  }

  private MamaMsgField getField(MamaFieldDescriptor descriptor)
  {
    MamaMsgField field = (MamaMsgField) myFields.get(new Integer(descriptor.getFid()));
    if (field == null)
      throw new MamaFieldNotFoundException("Field not found: " + descriptor.getName() +
          " [" + descriptor.getFid() + "]");
    return field;
  }

  /**
   * Get a field as a string; a number gives its decimal form.
   * @exception MamaFieldNotFoundException when the message has no such field
   */
  public String getString(MamaFieldDescriptor descriptor)
  {
    return getField(descriptor).getString();
  }

  /**
   * Get a numeric field as an int.
   * @exception MamaFieldNotFoundException when the message has no such field
   */
  public int getI32(MamaFieldDescriptor descriptor)
  {
    return ((Number) getField(descriptor).myValue).intValue();
  }

  /**
   * Get a message array field.
   * @exception MamaFieldNotFoundException when the message has no such field
   */
  public MamaMsg[] getArrayMsg(MamaFieldDescriptor descriptor)
  {
    return (MamaMsg[]) getField(descriptor).myValue;
  }

  /**
   * Get a string array field.
   * @exception MamaFieldNotFoundException when the message has no such field
   */
  public String[] getArrayString(MamaFieldDescriptor descriptor)
  {
    return (String[]) getField(descriptor).myValue;
  }

  /**
   * Get a field as a string if the message has it.
   *
   * @param descriptor  the field
   * @param result      set to the value when the field is present
   * @return whether the field is present
   */
  public boolean tryString(MamaFieldDescriptor descriptor, MamaString result)
  {
    MamaMsgField field = (MamaMsgField) myFields.get(new Integer(descriptor.getFid()));
    if (field == null)
      return false;
    result.myValue = field.getString();
    return true;
  }

  /**
   * Call the iterator for each field, in the order they were added.
   */
  public void iterateFields(MamaMsgFieldIterator iterator, MamaDictionary dictionary,
                            Object closure)
  {
    for (Iterator i = myFields.values().iterator(); i.hasNext();)
      iterator.onField(this, (MamaMsgField) i.next(), dictionary, closure);
  }

  /**
   * Release the message's fields.
   */
  public void destroy()
  {
    myFields.clear();
  }

  /**
   * The fields, as {name[fid]=value, ...}.
   */
  public String toString()
  {
    StringBuffer result = new StringBuffer("{");
    for (Iterator i = myFields.values().iterator(); i.hasNext();)
    {
      MamaMsgField field = (MamaMsgField) i.next();
      result.append(field.myName + "[" + field.myFid + "]=" + field.getString());
      if (i.hasNext())
        result.append(", ");
    }
    return result.append("}").toString();
  }
}
