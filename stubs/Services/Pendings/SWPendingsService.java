package Services.Pendings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import Exceptions.AuthException;
import Services.SWService;
import Utils.Responses.Response;
import Utils.Responses.Pendings.PendientesCancelarResponse;

/**
 * Stand-in for the PAC stamping SDK's pending-cancellations service (served by no registry): the
 * UUIDs of an issuer RFC whose cancellation the stand-in answered with 202 (waiting for the receiver).
 */
public class SWPendingsService extends SWService {

    public SWPendingsService(String user, String password, String url) throws AuthException {
        super(user, password, url);
    }

    public Response PendientesPorCancelar(String rfc) throws IOException {
        PendientesCancelarResponse r = new PendientesCancelarResponse();
        r.UUIDS = new ArrayList<String>();
        for (File f : ALMACEN.listFiles((d, n) -> n.endsWith(".acuse"))) {
            String acuse = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            if (acuse.contains("RfcEmisor=\"" + rfc.replace("&", "&amp;") + "\"") && acuse.contains("<EstatusUUID>202<")) {
                r.UUIDS.add(f.getName().replace(".acuse", ""));
            }
        }
        r.CodStatus = r.UUIDS.isEmpty() ? "1101" : "1100";
        return exito(r);
    }
}
