/*
 * Unchecked exception that always carries the fixed message "WAM usage".
 */
package com.sytadex.wam;

public class WamUsageException extends RuntimeException
{
    public WamUsageException()
    {
        super("WAM usage");
    }
}
