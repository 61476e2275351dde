package com.sytadex.mama;

/**
 * A data dictionary, naming fields by id. The messages here carry each field's name and type
 * themselves, so callers pass null.
 */
public class MamaDictionary
{
}
