/*
 * Represents one request read from a plain map whose replies are captured rather than sent:
 * success and error calls fill the ResponseHolder fields. After the request runs, addResultTo or
 * addErrorTo append a result map or an error map to a shared list, or replyError sends the stored
 * error over a Flutter channel.
 */
package app.galvabex;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapMethodCall extends DelegatingResult {

  public final Map args;
  public final ResponseHolder response = new ResponseHolder();
  public final boolean noResult;

  /**
   * noResult comes from the constructor and replaces the noResult argument lookup in BaseRequest.
   */
  public MapMethodCall(Map args, boolean noResult) {
    this.args = args;
    this.noResult = noResult;
  }

  @Override
  public String getMethod() {
    return (String) args.get("method");
  }

  @Override
  public boolean isNoResult() {
    return noResult;
  }

  public Map buildResultMap() {
    Map map = new HashMap();
    // successValue is put even when it is null, so a request that returned nothing still gets a
    // result entry.
    map.put("result", response.successValue);
    return map;
  }

  public void addResultTo(List results) {
    // When noResult is set nothing is added, so the list holds entries only for requests that
    // expect a reply.
    if (!isNoResult()) {
      results.add(buildResultMap());
    }
  }

  public Map buildErrorMap() {
    Map errorMap = new HashMap();
    Map errorDetails = new HashMap();
    errorDetails.put("code", response.errorCode);
    errorDetails.put("message", response.errorMessage);
    errorDetails.put("data", response.errorDetails);
    errorMap.put("error", errorDetails);
    return errorMap;
  }

  public void addErrorTo(List results) {
    if (!isNoResult()) {
      results.add(buildErrorMap());
    }
  }

  public void replyError(MethodChannel.Result result) {
    result.error(response.errorCode, response.errorMessage, response.errorDetails);
  }

  @Override
  public Object argument(String s) {
    return args.get(s);
  }

  @Override
  public ResultSink getResultSink() {
    return response;
  }

  /**
   * Each call overwrites the earlier values of its own fields; the success and error fields are
   * kept separately.
   */
  public class ResponseHolder implements ResultSink {
    public Object successValue;
    public String errorCode;
    public String errorMessage;
    public Object errorDetails;

    @Override
    public void success(Object value) {
      successValue = value;
    }

    @Override
    public void error(String code, String message, Object details) {
      errorCode = code;
      errorMessage = message;
      errorDetails = details;
    }
  }

  @Override
  public boolean hasArgument(String key) {
    return args.containsKey(key);
  }
}
