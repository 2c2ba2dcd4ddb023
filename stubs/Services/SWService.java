package Services;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import Exceptions.AuthException;
import Exceptions.GeneralException;
import Utils.Responses.Response;

/**
 * Stand-in for the PAC stamping SDK (served by no registry; no real PAC takes these namespaces): what
 * its services share. Sign-in takes any non-empty user and password. The stand-in keeps its records
 * in the folder pac-standin of the working directory: each stamped CFDI as UUID.xml, each
 * cancellation's acuse as UUID.acuse, and its own RSA key (llave.der), made on first use, that signs
 * the stamps and acuses.
 */
public abstract class SWService {

    protected static final String CFDI = "http://www.dravotra.gob.mx/cfd/4";
    protected static final File ALMACEN = new File("pac-standin");
    /** Stamps the account holds. */
    protected static final int TIMBRES_ASIGNADOS = 1000;

    protected final String usuario;
    protected final String url;

    protected SWService(String user, String password, String url) throws AuthException {
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            throw new AuthException("Usuario o contraseña vacíos");
        }
        this.usuario = user;
        this.url = url;
        ALMACEN.mkdirs();
    }

    /** The stand-in's own key, made and kept on first use. */
    protected static synchronized PrivateKey llave() throws GeneralException {
        try {
            File f = new File(ALMACEN, "llave.der");
            if (!f.exists()) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                Files.write(f.toPath(), g.generateKeyPair().getPrivate().getEncoded());
            }
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(f.toPath())));
        } catch (GeneralSecurityException | IOException e) {
            throw new GeneralException("Llave del PAC no disponible", e);
        }
    }

    /** The 20-digit number of the stand-in's certificate, taken from its key. */
    protected static String noCertificadoPAC() throws GeneralException {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(((RSAKey) llave()).getModulus().toByteArray());
            return new BigInteger(1, h).toString().substring(0, 20);
        } catch (GeneralSecurityException e) {
            throw new GeneralException("Llave del PAC no disponible", e);
        }
    }

    /** SHA256withRSA over the UTF-8 text with the stand-in's key, in base64. */
    protected static String firmar(String texto) throws GeneralException {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(llave());
            s.update(texto.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (GeneralSecurityException e) {
            throw new GeneralException("No se pudo firmar", e);
        }
    }

    protected static X509Certificate certificado(String base64) throws GeneralSecurityException {
        byte[] der = Base64.getMimeDecoder().decode(base64);
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /** Namespace-aware DOM of an XML text; null if it isn't well-formed XML. */
    protected static Document leer(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    protected static int timbresUtilizados() {
        return ALMACEN.list((d, n) -> n.endsWith(".xml")).length;
    }

    protected static <T extends Response> T exito(T r) {
        r.Status = "success";
        r.HttpStatusCode = 200;
        r.message = "";
        r.messageDetail = "";
        return r;
    }

    protected static <T extends Response> T error(T r, String codigo, String detalle) {
        r.Status = "error";
        r.HttpStatusCode = 400;
        r.message = codigo;
        r.messageDetail = detalle;
        return r;
    }
}
