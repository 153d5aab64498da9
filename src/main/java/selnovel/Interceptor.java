/*
 * Decides whether to accept a data object, given an opaque Token.
 */
package selnovel;

public interface Interceptor {
    boolean accept(Object data, Token invoker);

    interface Token {
    }
}
