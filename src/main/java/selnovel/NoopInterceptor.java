/*
 * Interceptor that accepts nothing: accept returns false for any input, and its factory returns
 * the single shared INSTANCE whatever key state or flag it gets.
 */
package selnovel;

import com.calnelor.cloudgame.keyboard.KeyState;

public class NoopInterceptor implements Interceptor {
  public static final NoopInterceptor INSTANCE = new NoopInterceptor();
  public static final InterceptorFactory FACTORY = new NoopFactory();

  public static InterceptorFactory getFactory() {
    return FACTORY;
  }

  @Override
  public boolean accept(Object key, Token token) {
    return false;
  }

  public static class NoopFactory implements InterceptorFactory {
    @Override
    public Interceptor create(KeyState state, boolean streaming) {
      return NoopInterceptor.INSTANCE;
    }
  }
}
