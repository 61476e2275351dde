/*
 * Checks MamaMsg behaviour. Typed getters convert between field types, and adding a field id twice
 * keeps the later value. An array added with a count keeps only that many elements, and toString
 * and iterateFields list fields in the order they were added. A missing field throws from getI32
 * while tryString returns false, and replying to a message that has no inbox throws.
 */
package com.sytadex.mama;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MamaMsgTest
{
  /**
   * Each descriptor's id and type number match the field added under the same name below; the type
   * numbers are what iterateFields is expected to report.
   */
  private static final MamaFieldDescriptor NAME =
    new MamaFieldDescriptor(1, (short) 8, "name", null);
  private static final MamaFieldDescriptor SIZE =
    new MamaFieldDescriptor(2, (short) 18, "size", null);
  private static final MamaFieldDescriptor FLAG =
    new MamaFieldDescriptor(3, (short) 15, "flag", null);
  private static final MamaFieldDescriptor LIST =
    new MamaFieldDescriptor(4, (short) 46, "list", null);
  private static final MamaFieldDescriptor SUBS =
    new MamaFieldDescriptor(5, (short) 47, "subs", null);

  @Test
  public void gettersConvertAndKeepFieldOrder()
  {
    MamaMsg inner = new MamaMsg();
    inner.addString("name", 1, "in");
    MamaMsg msg = new MamaMsg();
    msg.addI32("size", 2, 42);
    msg.addU8("flag", 3, (short) 200);
    // Field id 1 is added twice, yet getString and toString show a single name field holding
    // "last".
    msg.addString("name", 1, "first");
    msg.addString("name", 1, "last");
    // The count of 2 sends only "a" and "b"; "unsent" is dropped, as getArrayString and toString
    // show.
    msg.addArrayString("list", 4, new String[] { "a", "b", "unsent" }, 2);
    msg.addArrayMsg("subs", 5, new MamaMsg[] { inner });

    assertEquals("last", msg.getString(NAME));
    // The I32 value 42 is read back as the string "42", and the U8 value 200 is read back through
    // getI32.
    assertEquals("42", msg.getString(SIZE));
    assertEquals(200, msg.getI32(FLAG));
    assertEquals(Arrays.asList(new String[] { "a", "b" }),
                 Arrays.asList(msg.getArrayString(LIST)));
    assertEquals("in", msg.getArrayMsg(SUBS)[0].getString(NAME));
    assertEquals("{size[2]=42, flag[3]=200, name[1]=last, list[4]=[a, b], subs[5]=[{name[1]=in}]}",
                 msg.toString());

    final ArrayList types = new ArrayList();
    // The types list is passed as the closure and comes back as each callback's closure argument;
    // the dictionary argument is null.
    msg.iterateFields(new MamaMsgFieldIterator()
    {
      public void onField(MamaMsg m, MamaMsgField field, MamaDictionary d, Object closure)
      {
        ((ArrayList) closure).add(new Short(field.getType()));
      }
    }, null, types);
    assertEquals(Arrays.asList(new Short[] { new Short((short) 18), new Short((short) 15),
        new Short((short) 8), new Short((short) 46), new Short((short) 47) }), types);
  }

  @Test
  public void missingFieldThrowsAndTryStringSaysFalse()
  {
    MamaMsg msg = new MamaMsg();
    msg.addString("name", 1, "x");
    try
    {
      msg.getI32(SIZE);
      fail();
    }
    catch (MamaFieldNotFoundException e)
    {
      // The message gives the descriptor's name followed by its id in brackets.
      assertEquals("Field not found: size [2]", e.getMessage());
    }
    MamaString value = new MamaString();
    assertFalse(msg.tryString(SIZE, value));
    // A failed tryString leaves the holder empty; the later successful call fills it.
    assertNull(value.getValue());
    assertTrue(msg.tryString(NAME, value));
    assertEquals("x", value.toString());
  }

  @Test(expected = MamaException.class)
  public void replyToARequestWithNoInboxThrows()
  {
    new MamaPublisher().sendReplyToInbox(new MamaMsg(), new MamaMsg());
  }
}
