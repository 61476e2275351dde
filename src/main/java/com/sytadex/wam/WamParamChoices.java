package com.sytadex.wam;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of choices (for enumerated types) associated with a WAM parameter.
 * Used for 'help'.
 */
public class WamParamChoices {
  private ArrayList myChoiceList = new ArrayList();

  public final void add(String value) {
    myChoiceList.add(value);
  }

  public final String get(int index) {
    // An index outside 0..getSize()-1 throws IndexOutOfBoundsException from ArrayList.
    return (String)myChoiceList.get(index);
  }

  public final int getSize() {
    return myChoiceList.size();
  }

  public final Iterator iterator() {
    return myChoiceList.iterator();
  }
}
