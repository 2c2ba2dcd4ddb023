package Utils.Responses.Cancelation;

import Utils.Responses.Response;

/**
 * Stand-in for the PAC stamping SDK's cancellation answer (the SDK is served by no registry): the acuse
 * XML, the UUID and its status code (201 cancelled, 202 waiting for the receiver, 203 other issuer,
 * 205 unknown).
 */
public class CancelationResponse extends Response {

    public String acuse;
    public String uuid;
    public int uuidStatusCode;
}
