package Services.Cancelation;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;

import org.w3c.dom.Element;

import Exceptions.AuthException;
import Exceptions.GeneralException;
import Services.SWService;
import Utils.Responses.Response;
import Utils.Responses.Cancelation.CancelationResponse;

/**
 * Stand-in for the PAC stamping SDK's cancellation service (served by no registry). Cancelation takes
 * a UUID that the stand-in stamped for that issuer RFC, with the issuer's CSD (certificate and its
 * key, sent decrypted, so the password isn't needed) and the reason; it answers an acuse XML signed
 * with the stand-in's key: status 201 (cancelled), or 202 (request sent, waiting for the receiver)
 * for a total above 6000. Motivo 01 needs the replacing UUID. Unknown UUIDs (205), another issuer's
 * (203), a CSD whose certificate and key don't match, and a second cancellation are refused.
 */
public class SWCancelationService extends SWService {

    public SWCancelationService(String user, String password, String url) throws AuthException {
        super(user, password, url);
    }

    public Response Cancelation(String uuid, String password, String rfc, String b64Cer, String b64Key, String motivo, String folioSustitucion) throws GeneralException, IOException {
        CancelationResponse r = new CancelationResponse();
        r.uuid = uuid;
        File cfdi = new File(ALMACEN, uuid + ".xml");
        File acuse = new File(ALMACEN, uuid + ".acuse");
        if (!uuid.matches("[0-9A-Fa-f-]{36}") || !cfdi.exists()) {
            r.uuidStatusCode = 205;
            return error(r, "UUID", "No existe el UUID " + uuid);
        }
        if (acuse.exists()) {
            return error(r, "Cancelado", "El CFDI ya fue cancelado");
        }
        Element comp = leer(new String(Files.readAllBytes(cfdi.toPath()), StandardCharsets.UTF_8)).getDocumentElement();
        if (!((Element) comp.getElementsByTagNameNS(CFDI, "Emisor").item(0)).getAttribute("Rfc").equals(rfc)) {
            r.uuidStatusCode = 203;
            return error(r, "RFC", "El UUID no corresponde al RFC del emisor");
        }
        if ("01".equals(motivo) && (folioSustitucion == null || folioSustitucion.isEmpty())) {
            return error(r, "Motivo", "El motivo 01 requiere el folio fiscal que sustituye al cancelado");
        }
        try {
            RSAKey cer = (RSAKey) certificado(b64Cer).getPublicKey();
            RSAKey key = (RSAKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(b64Key)));
            if (!cer.getModulus().equals(key.getModulus())) {
                return error(r, "CSD", "El certificado no corresponde a la llave");
            }
        } catch (GeneralSecurityException | IllegalArgumentException | ClassCastException e) {
            return error(r, "CSD", "Certificado o llave no válidos");
        }
        r.uuidStatusCode = new BigDecimal(comp.getAttribute("Total")).compareTo(new BigDecimal("6000")) > 0 ? 202 : 201;
        String fecha = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        String rfcXml = rfc.replace("&", "&amp;");
        r.acuse = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Acuse xmlns=\"http://cancelacfd.dravotra.gob.mx\" Fecha=\"" + fecha
                + "\" RfcEmisor=\"" + rfcXml + "\"><Folios><UUID>" + uuid + "</UUID><EstatusUUID>" + r.uuidStatusCode
                + "</EstatusUUID><Motivo>" + motivo + "</Motivo></Folios><Signature Id=\"SelloSAT-" + uuid + "\"><SignatureValue>"
                + firmar("||" + fecha + "|" + rfc + "|" + uuid + "|" + r.uuidStatusCode + "|" + motivo + "||") + "</SignatureValue></Signature></Acuse>";
        Files.write(acuse.toPath(), r.acuse.getBytes(StandardCharsets.UTF_8));
        return exito(r);
    }
}
