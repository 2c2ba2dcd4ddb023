package Exceptions;

/**
 * Stand-in for the PAC stamping SDK's sign-in error (the SDK is served by no registry): thrown when a
 * service is built with an empty user or password.
 */
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }
}
