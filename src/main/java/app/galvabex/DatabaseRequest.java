/*
 * Defines the request contract: argument access, transaction flags, the SQL command, and the
 * success or error reply methods inherited from ResultSink.
 */
package app.galvabex;

import app.sqlite.SqlCommand;

public interface DatabaseRequest extends ResultSink {
    boolean isBeginTransaction();

    boolean isNoResult();

    Object argument(String key);

    String getMethod();

    boolean hasArgument(String key);

    Boolean getInTransaction();

    Integer getTransactionId();

    SqlCommand getSqlCommand();
}
