package Utils.Responses.Pendings;

import java.util.List;

import Utils.Responses.Response;

/**
 * Stand-in for the PAC stamping SDK's pending-cancellations answer (the SDK is served by no registry):
 * the UUIDs whose cancellation waits for the receiver, and a status code (1100 some, 1101 none).
 */
public class PendientesCancelarResponse extends Response {

    public String CodStatus;
    public List<String> UUIDS;
}
