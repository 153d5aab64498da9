/*
 * Converts a request's SQL command into a map with sql and arguments keys, and returns null when
 * the request yields no command.
 */
package app.galvabex;

import java.util.HashMap;
import java.util.Map;

import app.sqlite.SqlCommand;

public abstract class RequestMapper {
  public static Map toMap(DatabaseRequest request) {
    SqlCommand command = request.getSqlCommand();
    Map commandMap = null;
    if (command != null) {
      commandMap = new HashMap();
      commandMap.put("sql", command.getSql());
      commandMap.put("arguments", command.getArguments());
    }
    return commandMap;
  }
}
