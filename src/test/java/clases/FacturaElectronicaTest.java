/*
 * Runs an invoice end to end against the real database. It loads the fixture, makes dialogs answer
 * themselves, creates a test certificate and key if they are absent, and stores issuer data. It
 * then runs a FacturaElectronica thread for two concepts and checks the saved state, UUID,
 * original chain and signature. A tampered copy of the sealed XML is then stamped to confirm the
 * rejection path. Finally, a one-concept invoice with two transferred taxes is issued.
 */
package clases;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import interfaces.ImpuestosInterfaces;
import soporte.Dialogos;

class FacturaElectronicaTest {

    @Test
    void sellaYTimbraUnaFacturaDeDosConceptosConTrasladoYRetencion() throws Exception {
        DatosIniciales.cargar();
        Dialogos.responder();
        // Pointing user.home at the working directory puts the program's output folders under it,
        // which is where the sealed XML is looked up further down.
        System.setProperty("user.home", new File("").getAbsolutePath());
        if (!new File("csd.key").exists()) {
            // The script runs only when csd.key is missing and must exit with 0. Its second
            // argument is the key password that is also stored encrypted below.
            assertEquals(0, new ProcessBuilder("bash", "../../scripts/csd-prueba.sh", ".", "12345678a").inheritIO().start().waitFor());
        }
        OperacionesSistema operS = new OperacionesSistema();
        OperacionesDB operDB = new OperacionesDB();
        // Issuer data as AltaFactura saves it (key password encrypted) and reads it back for pssKey.
        operDB.guardar("datosfacturacion", new String[][] {{"iddatosFacturacion", "1"}, {"nombre", "ESCUELA DE PRUEBA"},
            {"RFC", "EKU9003173C9"}, {"domicilio", "Calle 1"}, {"codigoPostal", "42501"}, {"regimenFiscal", "601"},
            {"password", operS.encriptacion("12345678a")}});
        // Index 6 of this row is decrypted into datosF below, so the test depends on the column
        // order of datosfacturacion.
        String[] datosE = operDB.filaConsulta("datosfacturacion", "iddatosFacturacion", "1", "");
        String id = operDB.guardarRegresandoID("facturas", new String[][] {{"Folio", "7"}, {"idVenta", "1"},
            {"estado", "PENDIENTE"}, {"serie", "A"}, {"direccion", "Calle 1"}, {"rfcCliente", "XAXX010101000"}});

        String[] datosR = {"PUBLICO EN GENERAL", "XAXX010101000", "", "G03", "42501", "616"};
        String[][] conceptos = {
            {"1", "", "01010101", "2", "H87", "Pieza", "Tornillo", "50.00", "100.00"},
            {"2", "", "81111500", "1", "E48", "Servicio", "Instalación", "200.00", "200.00"}};
        // IVA at 16% is 16 on 100 and 32 on 200, and ISR at 10% is 20 on 200. That gives
        // transferred 48 and withheld 20, so the total is 300 + 48 − 20 = 328.
        List<ImpuestosInterfaces> impuestos = new ArrayList<>(List.of(
            new ImpuestosInterfaces("002", 100, "Tasa", "IVA", "0.160000", 16, 1, "T"),
            new ImpuestosInterfaces("002", 200, "Tasa", "IVA", "0.160000", 32, 2, "T"),
            new ImpuestosInterfaces("001", 200, "Tasa", "ISR", "0.100000", 20, 2, "R")));
        // Index 2 holds the subtotal 300.00 and index 5 holds the total 328.00 derived from the
        // taxes above.
        String[] datosF = {"A", "7", "300.00", "MXN", "", "328.00", "0", "", "I", "csd.cer", "csd.key",
            operS.Desencriptar(datosE[6]), "PUE", "01"};
        FacturaElectronica factura = new FacturaElectronica(datosE, datosR, conceptos, datosF, impuestos, id, new Vector<>());
        // The invoice runs on its own thread; join makes the assertions wait until it has
        // finished.
        factura.start();
        factura.join();

        assertEquals("TIMBRADO", operDB.datosStringUnico("facturas", "estado", id, "idfacturas"));
        String uuid = operDB.datosStringUnico("facturas", "uuid", id, "idfacturas");
        String cfdi = operDB.datosStringUnico("facturas", "cfdi", id, "idfacturas");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(cfdi.getBytes(StandardCharsets.UTF_8)));
        // The stamp's UUID attribute must equal the uuid column saved for the row.
        Element tfd = (Element) doc.getElementsByTagNameNS("http://www.dravotra.gob.mx/TimbreFiscalDigital", "TimbreFiscalDigital").item(0);
        assertEquals(uuid, tfd.getAttribute("UUID"));

        StringWriter cadena = new StringWriter();
        // The original chain is rebuilt from the stored XML with the stylesheet at that fixed
        // path, so the file must exist there.
        TransformerFactory.newInstance().newTransformer(new StreamSource(new File("C:/dataCiApps/Facturacion/cadenaoriginal_4_0.xslt")))
            .transform(new StreamSource(new StringReader(cfdi)), new StreamResult(cadena));
        assertTrue(cadena.toString().startsWith("||4.0|A|7|"), cadena.toString());
        // The second concept carries base 200.00 with IVA 32.00 followed by ISR 20.00.
        assertTrue(cadena.toString().contains("|200.00|002|Tasa|0.160000|32.00|200.00|001|Tasa|0.100000|20.00|"), cadena.toString());
        // The chain closes with total withheld 20.00, ISR 20.00, total transferred 48.00, then IVA
        // on base 300.00 at 48.00.
        assertTrue(cadena.toString().endsWith("|001|20.00|20.00|300.00|002|Tasa|0.160000|48.00|48.00||"), cadena.toString());
        Signature sello = Signature.getInstance("SHA256withRSA");
        sello.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(new FileInputStream("csd.cer")));
        sello.update(cadena.toString().getBytes(StandardCharsets.UTF_8));
        // Verifying with the certificate's public key over the UTF-8 chain shows Sello was made
        // with the matching private key.
        assertTrue(sello.verify(Base64.getDecoder().decode(doc.getDocumentElement().getAttribute("Sello"))));

        // The same sealed XML with its total altered: the PAC refuses it, the user is told why, the row stays PENDIENTE.
        Path sellado;
        try (Stream<Path> rutas = Files.walk(Paths.get("Documents/Facturas NO Timbradas"))) {
            // get() throws NoSuchElementException if the sealed file was never written.
            sellado = rutas.filter(r -> r.endsWith("Factura-A7.xml")).findFirst().get();
        }
        Files.write(Paths.get("alterada.xml"), new String(Files.readAllBytes(sellado), StandardCharsets.UTF_8)
            .replace("Total=\"328.00\"", "Total=\"3280.00\"").getBytes(StandardCharsets.UTF_8));
        String id2 = operDB.guardarRegresandoID("facturas", new String[][] {{"Folio", "8"}, {"estado", "PENDIENTE"}});
        // This call discards earlier messages, so the later assertion sees only the rejection.
        Dialogos.mensajes();
        new OperacionesFactura().timbrarXMLconSW("alterada.xml", id2, "A8");
        assertEquals(List.of("El sello no corresponde al certificado y a la cadena original del comprobante"), Dialogos.mensajes());
        assertEquals("PENDIENTE", operDB.datosStringUnico("facturas", "estado", id2, "idfacturas"));

        // A concept with two transferred taxes (IVA and IEPS) carries both.
        String id3 = operDB.guardarRegresandoID("facturas", new String[][] {{"Folio", "9"}, {"idVenta", "1"},
            {"estado", "PENDIENTE"}, {"serie", "A"}, {"direccion", "Calle 1"}, {"rfcCliente", "XAXX010101000"}});
        // The clone keeps datosF unchanged. The new total is 100 + 16 IVA + 8 IEPS = 124.
        String[] datosF9 = datosF.clone();
        datosF9[1] = "9";
        datosF9[2] = "100.00";
        datosF9[5] = "124.00";
        FacturaElectronica dosTraslados = new FacturaElectronica(datosE, datosR, new String[][] {conceptos[0]}, datosF9,
            new ArrayList<>(List.of(new ImpuestosInterfaces("002", 100, "Tasa", "IVA", "0.160000", 16, 1, "T"),
                new ImpuestosInterfaces("003", 100, "Tasa", "IEPS", "0.080000", 8, 1, "T"))), id3, new Vector<>());
        dosTraslados.start();
        dosTraslados.join();
        Element concepto = (Element) dbf.newDocumentBuilder().parse(new ByteArrayInputStream(operDB.datosStringUnico("facturas", "cfdi", id3,
            "idfacturas").getBytes(StandardCharsets.UTF_8))).getElementsByTagNameNS("http://www.dravotra.gob.mx/cfd/4", "Concepto").item(0);
        // Both Traslado elements must sit under the first Concepto.
        assertEquals(2, concepto.getElementsByTagNameNS("http://www.dravotra.gob.mx/cfd/4", "Traslado").getLength());
    }
}
