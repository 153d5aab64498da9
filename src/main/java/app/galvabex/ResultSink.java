/*
 * Receives a reply to a request, either a success value or an error.
 */
package app.galvabex;

public interface ResultSink {
    void error(String errorCode, String errorMessage, Object errorDetails);
    void success(Object result);
}
