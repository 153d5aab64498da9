/*
 * Routes success and error replies to whatever sink the subclass returns from getResultSink, so
 * each subclass chooses where replies go.
 */
package app.galvabex;

public abstract class DelegatingResult extends BaseRequest {
  @Override
  public void error(
      String errorCode, String errorMessage, Object errorDetails) {
    getResultSink().error(errorCode, errorMessage, errorDetails);
  }

  @Override
  public void success(Object result) {
    getResultSink().success(result);
  }

  public abstract ResultSink getResultSink();
}
