package Exceptions;

/**
 * Stand-in for the PAC stamping SDK's general error (the SDK is served by no registry): the service
 * itself failed (its key, the stylesheet, the QR), as opposed to a document it refuses, which comes
 * back as a response with Status "error".
 */
public class GeneralException extends Exception {

    public GeneralException(String message, Throwable cause) {
        super(message, cause);
    }
}
