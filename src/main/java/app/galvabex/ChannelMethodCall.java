/*
 * Adapts a Flutter MethodCall to the request interface. The method name and arguments come
 * straight from the call, and success or error replies pass through ResultAdapter to the channel's
 * Result at once.
 */
package app.galvabex;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ChannelMethodCall extends DelegatingResult {
  public final MethodCall call;
  public final ResultAdapter resultAdapter;

  public ChannelMethodCall(MethodCall call, MethodChannel.Result result) {
    this.call = call;
    this.resultAdapter = new ResultAdapter(result);
  }

  @Override
  public String getMethod() {
    return call.method;
  }

  @Override
  public Object argument(String key) {
    return call.argument(key);
  }

  @Override
  public ResultSink getResultSink() {
    return resultAdapter;
  }

  @Override
  public boolean hasArgument(String key) {
    return call.hasArgument(key);
  }

  /**
   * Forwards each reply unchanged to the wrapped Flutter Result and holds no other state.
   */
  public class ResultAdapter implements ResultSink {
    public final MethodChannel.Result result;

    public ResultAdapter(MethodChannel.Result result) {
      this.result = result;
    }

    @Override
    public void success(Object result) {
      this.result.success(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      result.error(errorCode, errorMessage, errorDetails);
    }
  }
}
