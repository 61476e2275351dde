/*
 * Checks that each typed getValue overload on WamParamList returns the value that was stored,
 * including conversions.
 */
package com.sytadex.wam;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Typed reads of the parameters that a WAM method is given and returns.
 */
public class WamParamListTest
{
  @Test
  public void typedGettersReturnTheValueOfEveryKind()
  {
    WamParamList params = new WamParamList();
    params.add("count", 7);
    params.add("big", 3000000000L);
    params.add("ratio", 1.5);
    params.add("on", true);
    params.add("text", "12");
    assertEquals(7, params.getParam("count").getValue(0));
    // An int is stored as WAM_LONG, yet getValue(0) still reads it back as int 7.
    assertEquals(WamParamValueType.WAM_LONG, params.getParam("count").myType);
    assertEquals(3000000000L, params.getParam("big").getValue(0L));
    assertEquals(1.5, params.getParam("ratio").getValue(0.0), 0);
    assertTrue(params.getParam("on").getValue(false));
    // A string holding "12" is parsed when read as an int.
    assertEquals(12, params.getParam("text").getValue(0));
  }
}
