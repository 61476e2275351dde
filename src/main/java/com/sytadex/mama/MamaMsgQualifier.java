package com.sytadex.mama;

/**
 * A message qualifier, kept by managed subscriptions as their filter setting.
 */
public class MamaMsgQualifier
{
}
