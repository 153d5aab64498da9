/*
 * Pairs a database request with a callback that execute runs later, when asked.
 */
package app.galvabex;

public class DeferredOperation {

  public final DatabaseRequest request;
  public final Runnable callback;

  public DeferredOperation(DatabaseRequest request, Runnable callback) {
    this.request = request;
    this.callback = callback;
  }

  public void execute() {
    callback.run();
  }
}
