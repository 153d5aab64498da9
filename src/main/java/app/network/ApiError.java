/*
 * Pairs a numeric error code with a message, as both callback classes report failures.
 */
package app.network;

public class ApiError {

    public final int code;
    public String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
