package com.sytadex.mama.enterprise;

/**
 * A client of the WorldView service, reporting the interface version it supports.
 */
public interface WorldViewClient {
    int getInterfaceVersion();
}
