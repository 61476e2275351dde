package com.sytadex.mama.enterprise;

import com.sytadex.mama.MamaFieldDescriptor;

/**
 * Each descriptor takes the next fid from fidCount as static fields initialise in textual order.
 * SUPPORTED_VERSION gets 101, and every field after it gets one more. Inserting, removing or
 * reordering a field shifts the fid of every field declared after it.
 */
public class WorldViewFields {
    // Class variables
    static int fidCount = 101;

    //Inbox (I'm client) fields
    public static MamaFieldDescriptor SUPPORTED_VERSION =
            new MamaFieldDescriptor(fidCount++, (short) 18, "mamaWvSupportedVersion", null);
    /**
     * 102, since SUPPORTED_VERSION took 101.
     */
    public static MamaFieldDescriptor USER_NAME =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaUserName", null);
    public static MamaFieldDescriptor HOST_NAME =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaHostName", null);
    public static MamaFieldDescriptor APPLICATION_NAME =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaApplicationName", null);
    public static MamaFieldDescriptor APPLICATION_CLASS =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaApplicationClass", null);
    public static MamaFieldDescriptor APPLICATION_IP_ADDRESS =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaApplicationIpAddress", null);
    public static MamaFieldDescriptor SYMBOLOGIES =
            new MamaFieldDescriptor(fidCount++, (short) 47, "mamaWvSymbologies", null);
    public static MamaFieldDescriptor SYMBOLOGY_NAME =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaWvSymbologyName", null);
    public static MamaFieldDescriptor SYMBOLOGY_ID =
            new MamaFieldDescriptor(fidCount++, (short) 15, "mamaWvSymbologyId", null);
    public static MamaFieldDescriptor SYMBOLOGY_DESC =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaWvSymbologyDesc", null);
    public static MamaFieldDescriptor SERVICE =
            new MamaFieldDescriptor(fidCount++, (short) 18, "mamaWvService", null);
    public static MamaFieldDescriptor MAMA_SOURCES =
            new MamaFieldDescriptor(fidCount++, (short) 47, "mamaWvMamaSources", null);
    public static MamaFieldDescriptor SOURCE_NAME =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaWvMamaSourceName", null);
    public static MamaFieldDescriptor SOURCE_ID =
            new MamaFieldDescriptor(fidCount++, (short) 18, "mamaWvMamaSourceId", null);
    public static MamaFieldDescriptor SOURCE_DESC =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaWvMamaSourceDesc", null);
    public static MamaFieldDescriptor SOURCE_TPORT_NAME =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaWvMamaSourceTportName", null);
    public static MamaFieldDescriptor SOURCE_NAMESPACE =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaWvMamaSourceNamespace", null);
    public static MamaFieldDescriptor SOURCE_GROUPS =
            new MamaFieldDescriptor(fidCount++, (short) 47, "mamaWvMamaSourceGroups", null);
    public static MamaFieldDescriptor SOURCE_GROUP_NAME =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaWvMamaSourceGroupName", null);
    public static MamaFieldDescriptor SOURCE_GROUP_ID =
            new MamaFieldDescriptor(fidCount++, (short) 18, "mamaWvMamaSourceGroupId", null);
    public static MamaFieldDescriptor SOURCE_WEIGHTS =
            new MamaFieldDescriptor(fidCount++, (short) 47, "mamaWvMamaSourceWeights", null);
    /**
     * 122, the last of the client block. The outbox block continues counting from 123 rather than
     * restarting.
     */
    public static MamaFieldDescriptor SOURCE_WEIGHT =
            new MamaFieldDescriptor(fidCount++, (short) 18, "mamaWvMamaSourceWeight", null);

    //Outbox (Requests to sources)
    public static MamaFieldDescriptor SUBSCRIBE_SYMBOLS =
            new MamaFieldDescriptor(fidCount++, (short) 46, "mamaWvSubscribeSymbols", null);
    public static MamaFieldDescriptor SUBSCRIBE_SYMBOL =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaWvSubscribeSymbol", null);
    public static MamaFieldDescriptor SUBSCRIBE_GROUPS =
            new MamaFieldDescriptor(fidCount++, (short) 47, "mamaWvSubscribeGroups", null);

    //Inbox (I'm client) for symbol mapping
    public static MamaFieldDescriptor SYMBOL_MAPPINGS =
            new MamaFieldDescriptor(fidCount++, (short) 47, "mamaWvSourceSymbolMappings", null);
    public static MamaFieldDescriptor MAPPED_SYMBOL =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaWvSourceMappedSymbol", null);
    /**
     * 128. UPDATE_TOPIC, declared after it, gets 129 and leaves fidCount at 130.
     */
    public static MamaFieldDescriptor CREATION_STATE =
            new MamaFieldDescriptor(fidCount++, (short) 15, "mamaWvSubCreationState", null);
    //Inbox for update topic
    public static MamaFieldDescriptor UPDATE_TOPIC =
            new MamaFieldDescriptor(fidCount++, (short) 8, "mamaWvUpdateTopic", null);
}
