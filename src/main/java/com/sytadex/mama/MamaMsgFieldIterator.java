package com.sytadex.mama;

/**
 * Called by MamaMsg.iterateFields for each field of a message, in the order they were added.
 */
public interface MamaMsgFieldIterator
{
  /**
   * @param msg         the message
   * @param field       the field
   * @param dictionary  the dictionary given to iterateFields
   * @param closure     the closure given to iterateFields
   */
  void onField(MamaMsg msg, MamaMsgField field, MamaDictionary dictionary, Object closure);
}
