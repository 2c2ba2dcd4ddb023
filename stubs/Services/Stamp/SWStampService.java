/*
 * Stamp parses the XML and answers with an error when it is not a cfdi:Comprobante, when the
 * account's used stamps have reached the assigned count, when it already holds a timbre, or when
 * the certificate number, validity or Sello fail. Otherwise it builds the timbre, serializes the
 * document, writes it under ALMACEN named by its UUID, and adds the QR. The public SDK posts the
 * XML to the stamping service over HTTP; here every check and the stamp itself run in this
 * process.
 */
package Services.Stamp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import Exceptions.AuthException;
import Exceptions.GeneralException;
import Services.SWService;
import Utils.Responses.Response;
import Utils.Responses.Stamp.SuccessV4Response;

/**
 * Stand-in for the PAC stamping SDK's stamp service (served by no registry). Stamp checks the CFDI 4.0
 * as a PAC does: its certificate (number and validity) and its Sello, verified with the certificate
 * over the cadena original of the published stylesheet (the one the program ships,
 * C:/dataCiApps/Facturacion/cadenaoriginal_4_0.xslt). A document it refuses comes back with Status
 * "error". One it accepts gets a tfd:TimbreFiscalDigital in its Complemento (new UUID, FechaTimbrado,
 * SelloCFD, NoCertificadoSAT, SelloSAT signed with the stand-in's key over the stamp's cadena
 * original) and is kept; the answer carries it with a QR PNG in base64 of its verification data.
 */
public class SWStampService extends SWService {

    static final String TFD = "http://www.dravotra.gob.mx/TimbreFiscalDigital";
    static final String XSLT = "C:/dataCiApps/Facturacion/cadenaoriginal_4_0.xslt";
    static final String RFC_PAC = "AAA010101AAA";

    public SWStampService(String user, String password, String url) throws AuthException {
        super(user, password, url);
    }

    /** Stamps a sealed CFDI 4.0 (version: the answer's shape; only "V4" exists here). */
    public Response Stamp(String xml, String version) throws AuthException, GeneralException, IOException {
        SuccessV4Response r = new SuccessV4Response();
        Document doc = leer(xml);
        Element comp = doc == null ? null : doc.getDocumentElement();
        if (comp == null || !CFDI.equals(comp.getNamespaceURI()) || !"Comprobante".equals(comp.getLocalName())) {
            return error(r, "XML mal formado", "El documento no es un CFDI 4.0");
        }
        if (timbresUtilizados() >= TIMBRES_ASIGNADOS) {
            return error(r, "Sin timbres", "La cuenta no tiene timbres disponibles");
        }
        if (comp.getElementsByTagNameNS(TFD, "TimbreFiscalDigital").getLength() > 0) {
            return error(r, "CFDI timbrado", "El CFDI ya tiene un timbre fiscal digital");
        }
        String sello = comp.getAttribute("Sello");
        try {
            X509Certificate cer = certificado(comp.getAttribute("Certificado"));
            if (!new String(cer.getSerialNumber().toByteArray(), StandardCharsets.US_ASCII).equals(comp.getAttribute("NoCertificado"))) {
                return error(r, "Certificado", "El NoCertificado no corresponde al certificado");
            }
            cer.checkValidity();
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(cer.getPublicKey());
            s.update(cadenaOriginal(doc).getBytes(StandardCharsets.UTF_8));
            if (!s.verify(Base64.getMimeDecoder().decode(sello))) {
                return error(r, "Sello", "El sello no corresponde al certificado y a la cadena original del comprobante");
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return error(r, "Certificado o sello", "Certificado o sello no válido: " + e.getMessage());
        }

        r.uuid = UUID.randomUUID().toString().toUpperCase();
        r.fechaTimbrado = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        r.selloCFDI = sello;
        r.noCertificadoCFDI = comp.getAttribute("NoCertificado");
        r.noCertificadoSAT = noCertificadoPAC();
        r.cadenaOriginalSAT = "||1.1|" + r.uuid + "|" + r.fechaTimbrado + "|" + RFC_PAC + "|" + sello + "|" + r.noCertificadoSAT + "||";
        r.selloSAT = firmar(r.cadenaOriginalSAT);

        Element tfd = doc.createElementNS(TFD, "tfd:TimbreFiscalDigital");
        tfd.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:tfd", TFD);
        tfd.setAttribute("Version", "1.1");
        tfd.setAttribute("UUID", r.uuid);
        tfd.setAttribute("FechaTimbrado", r.fechaTimbrado);
        tfd.setAttribute("RfcProvCertif", RFC_PAC);
        tfd.setAttribute("SelloCFD", sello);
        tfd.setAttribute("NoCertificadoSAT", r.noCertificadoSAT);
        tfd.setAttribute("SelloSAT", r.selloSAT);
        NodeList complementos = comp.getElementsByTagNameNS(CFDI, "Complemento");
        Element complemento = complementos.getLength() > 0 ? (Element) complementos.item(0)
                : (Element) comp.appendChild(doc.createElementNS(CFDI, (comp.getPrefix() == null ? "" : comp.getPrefix() + ":") + "Complemento"));
        complemento.appendChild(tfd);
        try {
            StringWriter w = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
            r.cfdi = w.toString();
        } catch (TransformerException e) {
            throw new GeneralException("No se pudo escribir el CFDI timbrado", e);
        }
        Files.write(new File(ALMACEN, r.uuid + ".xml").toPath(), r.cfdi.getBytes(StandardCharsets.UTF_8));

        Element emisor = (Element) comp.getElementsByTagNameNS(CFDI, "Emisor").item(0);
        Element receptor = (Element) comp.getElementsByTagNameNS(CFDI, "Receptor").item(0);
        r.qrCode = qr(url + "/verificacfdi?id=" + r.uuid + "&re=" + (emisor == null ? "" : emisor.getAttribute("Rfc"))
                + "&rr=" + (receptor == null ? "" : receptor.getAttribute("Rfc")) + "&tt=" + comp.getAttribute("Total")
                + "&fe=" + sello.substring(Math.max(0, sello.length() - 8)));
        return exito(r);
    }

    private static String cadenaOriginal(Document doc) throws GeneralException {
        try {
            StringWriter w = new StringWriter();
            TransformerFactory.newInstance().newTransformer(new StreamSource(new File(XSLT))).transform(new DOMSource(doc), new StreamResult(w));
            return w.toString();
        } catch (TransformerException e) {
            throw new GeneralException("Hoja de la cadena original no disponible", e);
        }
    }

    /** The text as a QR code, PNG in base64. */
    private static String qr(String texto) throws GeneralException, IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (WriterException e) {
            throw new GeneralException("No se pudo dibujar el QR", e);
        }
    }
}
