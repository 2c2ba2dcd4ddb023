package Utils.Responses;

/**
 * Stand-in for the PAC stamping SDK's answers (the SDK is served by no registry): what every answer
 * holds. Status is "success" or "error"; on an error, message holds a code and messageDetail the reason.
 * The services return this type and the caller casts it to the answer of the call.
 */
public abstract class Response {

    public String Status;
    public int HttpStatusCode;
    public String message;
    public String messageDetail;
}
