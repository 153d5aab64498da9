package app.sqlite;

import java.util.List;

/**
 * A SQL statement with its argument values, as a database request carries them.
 */
public class SqlCommand {
  private final String sql;
  private final List arguments;

  public SqlCommand(String sql, List arguments) {
    this.sql = sql;
    this.arguments = arguments;
  }

  public String getSql() {
    return sql;
  }

  public List getArguments() {
    return arguments;
  }
}
