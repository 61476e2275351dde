/*
 * Checks that a source group picks its top weighted source and tells its listeners only when
 * reevaluate finds a new top. Also checks that the source, group and symbology managers return the
 * object first created for a key.
 */
package com.sytadex.mama;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MamaSourceGroupTest
{
  private static MamaSource source(String id)
  {
    MamaSource source = new MamaSource();
    source.setId(id);
    return source;
  }

  @Test
  public void topWeightAndReevaluateTellsListenersOnlyOfAChange()
  {
    MamaSource a = source("A");
    MamaSource b = source("B");
    MamaSourceGroup group = new MamaSourceGroup("G");
    final ArrayList told = new ArrayList();
    group.registerStateChangeListener(new MamaSourceStateChangeListener()
    {
      public void onStateChanged(MamaSourceGroup g, MamaSource top, Object closure)
      {
        told.add(g.getName() + ":" + top.getId());
      }
    });
    group.addSource(a, 5);
    group.addSource(b, 5);
    // With equal weights of 5 and 5, the first source added, A, is the top.
    assertSame(a, group.getTopWeightSource());
    group.reevaluate();
    group.setSourceWeight("B", 6);
    // C was never added, and the expected told list shows it never becomes the top despite its
    // weight of 99.
    group.setSourceWeight("C", 99);
    group.reevaluate();
    group.reevaluate();
    group.setSourceWeight("B", 1);
    group.reevaluate();
    // Trace: the first reevaluate reports A, B at weight 6 reports B, the repeated reevaluate adds
    // nothing, and B at weight 1 reports A again.
    assertEquals("[G:A, G:B, G:A]", told.toString());
    assertSame(b, group.findSource("B"));
  }

  @Test
  public void managersFindOrCreateOnce()
  {
    MamaSourceManager sources = new MamaSourceManager();
    MamaSource a = sources.findOrCreateSource("A");
    assertEquals("A", a.getId());
    assertSame(a, sources.findOrCreateSource("A"));
    MamaSourceGroupManager groups = new MamaSourceGroupManager();
    assertSame(groups.findOrCreateSourceGroup("G"), groups.findSourceGroup("G"));
    MamaSymbologyManager symbologies = new MamaSymbologyManager();
    // The second call's id and description are ignored because the name T already exists.
    assertSame(symbologies.findOrCreateSymbology(1, "T", "d"),
               symbologies.findOrCreateSymbology(2, "T", "e"));
  }
}
