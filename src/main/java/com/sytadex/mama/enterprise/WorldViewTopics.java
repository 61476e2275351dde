/*
 * Topic names for WorldView requests and updates. The symbology manager publishes on
 * REQUEST_SYMBOLOGIES and listens on UPDATE_SYMBOLOGIES, and the resolver publishes on
 * REQUEST_SYMBOL_RESOLUTION.
 */
package com.sytadex.mama.enterprise;

public class WorldViewTopics
{
  public static final String REQUEST_SYMBOLOGIES = "WV_MAMA_REQUEST_SYMBOLOGIES";
  public static final String UPDATE_SYMBOLOGIES = "WV_MAMA_UPDATE_SYMBOLOGIES";

  public static final String REQUEST_SOURCES = "WV_MAMA_REQUEST_SOURCES";
  public static final String UPDATE_SOURCES = "WV_MAMA_UPDATE_SOURCES";
  
  public static final String REQUEST_SOURCE_GROUPS = "WV_MAMA_REQUEST_SOURCE_GROUPS";
  public static final String UPDATE_SOURCE_GROUPS = "WV_MAMA_UPDATE_SOURCE_GROUPS";
  
  public static final String REQUEST_SYMBOL_RESOLUTION = "WV_MAMA_REQUEST_SYMBOL_RESOLUTION";
}
