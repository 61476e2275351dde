/*
 * Defines the field descriptors that WorldView requests and replies are built from, each pairing a
 * numeric field id with a wire type and a field name. The ids come from one static counter that
 * starts at 101 and is incremented as each static initializer runs. Java runs these initializers
 * in textual order, so each descriptor's id depends on its position in the file. Inserting,
 * removing or reordering a declaration shifts the id of every descriptor below it.
 */
package com.sytadex.mama.enterprise;

import com.sytadex.mama.MamaFieldDescriptor;
import com.sytadex.mama.MamaMsgField;

/**
 * Has no instance state; every descriptor is a static member, built once when the class is first
 * initialized.
 */
public class WorldViewFields {
    // Class variables
    static int fidCount = 101;

    //Inbox (I'm client) fields
    public static MamaFieldDescriptor SUPPORTED_VERSION =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.I32, "mamaWvSupportedVersion", null);
    /**
     * SUPPORTED_VERSION took 101 and left the counter at 102, so this descriptor gets 102.
     */
    public static MamaFieldDescriptor USER_NAME =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaUserName", null);
    public static MamaFieldDescriptor HOST_NAME =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaHostName", null);
    public static MamaFieldDescriptor APPLICATION_NAME =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaApplicationName", null);
    public static MamaFieldDescriptor APPLICATION_CLASS =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaApplicationClass", null);
    public static MamaFieldDescriptor APPLICATION_IP_ADDRESS =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaApplicationIpAddress", null);
    /**
     * Counting on from 102, the fields above take 103 to 106 and this array gets 107; the
     * per-symbology fields that follow start at 108.
     */
    public static MamaFieldDescriptor SYMBOLOGIES =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.MSG_ARRAY, "mamaWvSymbologies", null);
    public static MamaFieldDescriptor SYMBOLOGY_NAME =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaWvSymbologyName", null);
    /**
     * The U8 type fixes the wire width of a symbology id at one unsigned byte, so values outside 0
     * to 255 cannot be carried in this field.
     */
    public static MamaFieldDescriptor SYMBOLOGY_ID =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.U8, "mamaWvSymbologyId", null);
    public static MamaFieldDescriptor SYMBOLOGY_DESC =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaWvSymbologyDesc", null);
    public static MamaFieldDescriptor SERVICE =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.I32, "mamaWvService", null);
    /**
     * With 108 to 111 taken above, the sources array gets 112 and the per-source fields run from
     * 113 to 117.
     */
    public static MamaFieldDescriptor MAMA_SOURCES =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.MSG_ARRAY, "mamaWvMamaSources", null);
    public static MamaFieldDescriptor SOURCE_NAME =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaWvMamaSourceName", null);
    public static MamaFieldDescriptor SOURCE_ID =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.I32, "mamaWvMamaSourceId", null);
    public static MamaFieldDescriptor SOURCE_DESC =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaWvMamaSourceDesc", null);
    public static MamaFieldDescriptor SOURCE_TPORT_NAME =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaWvMamaSourceTportName", null);
    public static MamaFieldDescriptor SOURCE_NAMESPACE =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaWvMamaSourceNamespace", null);
    /**
     * The source groups array gets 118; its group name, id, weights array and weight follow as 119
     * to 122.
     */
    public static MamaFieldDescriptor SOURCE_GROUPS =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.MSG_ARRAY, "mamaWvMamaSourceGroups", null);
    public static MamaFieldDescriptor SOURCE_GROUP_NAME =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaWvMamaSourceGroupName", null);
    public static MamaFieldDescriptor SOURCE_GROUP_ID =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.I32, "mamaWvMamaSourceGroupId", null);
    public static MamaFieldDescriptor SOURCE_WEIGHTS =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.MSG_ARRAY, "mamaWvMamaSourceWeights", null);
    public static MamaFieldDescriptor SOURCE_WEIGHT =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.I32, "mamaWvMamaSourceWeight", null);

    //Outbox (Requests to sources)
    public static MamaFieldDescriptor SUBSCRIBE_SYMBOLS =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING_ARRAY, "mamaWvSubscribeSymbols", null);
    /**
     * Holds one symbol as a string, whereas SUBSCRIBE_SYMBOLS above carries several; they get ids
     * 124 and 123.
     */
    public static MamaFieldDescriptor SUBSCRIBE_SYMBOL =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaWvSubscribeSymbol", null);
    public static MamaFieldDescriptor SUBSCRIBE_GROUPS =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.MSG_ARRAY, "mamaWvSubscribeGroups", null);

    //Inbox (I'm client) for symbol mapping
    public static MamaFieldDescriptor SYMBOL_MAPPINGS =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.MSG_ARRAY, "mamaWvSourceSymbolMappings", null);
    /**
     * Symbol mapping replies use ids 126 for the array and 127 for this mapped symbol.
     */
    public static MamaFieldDescriptor MAPPED_SYMBOL =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaWvSourceMappedSymbol", null);
    /**
     * Gets 128, which leaves UPDATE_TOPIC as the last descriptor, with id 129.
     */
    public static MamaFieldDescriptor CREATION_STATE =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.U8, "mamaWvSubCreationState", null);
    //Inbox for update topic
    public static MamaFieldDescriptor UPDATE_TOPIC =
            new MamaFieldDescriptor(fidCount++, MamaMsgField.STRING, "mamaWvUpdateTopic", null);
}
