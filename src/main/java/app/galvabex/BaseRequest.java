/*
 * Implements the request accessors on top of argument and hasArgument, reading fixed keys such as
 * sql, arguments, transactionId, noResult and continueOnError. Subclasses supply the argument
 * source, the method name and the result handling. getSqlCommand builds a new SqlCommand from the
 * sql and arguments values on every call.
 */
package app.galvabex;

import java.util.List;

import app.sqlite.SqlCommand;

public abstract class BaseRequest implements DatabaseRequest {

  @Override
  public boolean isNoResult() {
    // Only a stored Boolean true counts; an absent or null value gives false.
    return Boolean.TRUE.equals(argument("noResult"));
  }

  public final String getSql() {
    return (String) argument("sql");
  }

  @Override
  public Boolean getInTransaction() {
    return getBooleanArgument("inTransaction");
  }

  /**
   * Returns null both when the key is absent and when its value is not a Boolean.
   */
  public final Boolean getBooleanArgument(String key) {
    Object value = argument(key);
    return value instanceof Boolean ? (Boolean) value : null;
  }

  @Override
  public SqlCommand getSqlCommand() {
    return new SqlCommand(getSql(), getArguments());
  }

  public final List getArguments() {
    return (List) argument("arguments");
  }

  // A "transactionId" key that is present but null asks for a new transaction.
  @Override
  public boolean isBeginTransaction() {
    return hasArgument("transactionId") && getTransactionId() == null;
  }

  public boolean isContinueOnError() {
    return Boolean.TRUE.equals(argument("continueOnError"));
  }

  @Override
  public Integer getTransactionId() {
    return (Integer) argument("transactionId");
  }

  @Override
  public String toString() {
    return "" + getMethod() + " " + getSql() + " " + getArguments();
  }
}
