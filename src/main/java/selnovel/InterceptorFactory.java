/*
 * Creates an Interceptor for a key state and a masked flag.
 */
package selnovel;

import com.calnelor.cloudgame.keyboard.KeyState;

public interface InterceptorFactory {
  Interceptor create(KeyState keyState, boolean isMasked);
}
