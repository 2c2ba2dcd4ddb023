package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static soporte.Ui.boton;
import static soporte.Ui.campo;
import static soporte.Ui.clic;
import static soporte.Ui.tecla;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import clases.ComplementoPago;
import clases.Conexion;
import clases.DatosIniciales;
import clases.FacturaElectronica;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.canvas.parser.PdfTextExtractor;
import com.toedter.calendar.JDateChooser;

import cysaTro.AltaFactura;
import cysaTro.Complementos;
import cysaTro.ConsultaFactura;
import paneles.CancelacionFactura;
import paneles.Correo;
import paneles.ImpuestosComplementos;
import paneles.Series;
import paneles.codigosSAT;
import soporte.Dialogos;
import soporte.Ui;

/** The invoicing jobs (Facturacion), from PanelFacturacion as Principal builds it. */
class FacturacionTest {

    OperacionesDB operDB = new OperacionesDB();
    OperacionesSistema operS = new OperacionesSistema();
    PanelFacturacion panel;

    @BeforeEach
    void preparar() throws Exception {
        DatosIniciales.cargar("/facturacion.sql");
        // The tests look in Documents relative to the working directory, and user.home is pointed
        // at that same directory.
        System.setProperty("user.home", new File("").getAbsolutePath());
        // The script runs only when csd.key is absent, so one generated pair serves every later
        // test. Its password matches the one stored encrypted at 311.
        if (!new File("csd.key").exists()) {
            assertEquals(0, new ProcessBuilder("bash", "../../scripts/csd-prueba.sh", ".", "12345678a").inheritIO().start().waitFor());
        }
        // The password is stored through encriptacion; the issuer test reads it back with
        // Desencriptar.
        operDB.guardar("datosfacturacion", new String[][] {{"iddatosFacturacion", "1"}, {"nombre", "FERRETERIA DEMO"},
            {"RFC", "EKU9003173C9"}, {"domicilio", "AV. JUAREZ 100"}, {"codigoPostal", "44100"}, {"regimenFiscal", "601"},
            {"password", operS.encriptacion("12345678a")}});
        operS.escribirFichero("rutaCertificado", new File("csd.cer").getAbsolutePath());
        operS.escribirFichero("rutaKey", new File("csd.key").getAbsolutePath());
        operS.escribirFichero("swuser", "demo");
        // An empty idCobranza hands no payment to Facturacion; only the payment test sets it to 1.
        operS.escribirFichero("idCobranza", "");
        Dialogos.responder();
        Dialogos.mensajes();
    }

    /** The dialogs a job leaves open (mail windows and the like) go with it. */
    @AfterEach
    void cerrar() {
        // Every JDialog goes, showing or not, so the isShowing window scans of the next test
        // cannot pick up a leftover.
        Stream.of(Window.getWindows()).filter(w -> w instanceof JDialog).forEach(Window::dispose);
    }

    @Test
    void facturaUnaVentaConClavesSATImpuestosCfdiRelacionadoYMonedaExtranjera() throws Exception {
        // Venta 1 makes the panel open sale 1. The assertion after it shows the program resets the
        // value to 0 once it has read it.
        operS.escribirFichero("Venta", "1");
        AltaFactura alta = campo(new PanelFacturacion(null), "pAF");
        assertEquals("0", operS.leerFichero("Venta"));
        assertEquals("PEJJ800101AAA", Ui.<JTextField>campo(alta, "txtRFCR").getText());
        JTable conceptos = campo(alta, "tbVenta");
        assertEquals(2, conceptos.getRowCount());

        // The service has no SAT keys: F1 looks them up, "Agregar Datos" puts them on the line and the product.
        clic(conceptos, 1);
        buscarClave(campo(alta, "txtClaveSAT"), "apoyo");
        buscarClave(campo(alta, "txtUnidad"), "servicio");
        boton(alta, "Agregar valor a los datos de producto").doClick();
        boton(alta, "Agregar Datos").doClick();
        // The chosen key was also written to product 2.
        assertEquals("72101500", operDB.datosStringUnico("productos", "codigoSAT", "2", "idproductos"));

        // elegir takes the first item that starts with the prefix. The trailing space in "I " and
        // "3 " keeps them from matching an item whose code only begins with that character.
        elegir(campo(alta, "cmbTipoC"), "I ");
        elegir(campo(alta, "cmbMetodoP"), "PUE");
        elegir(campo(alta, "cmbFormaP"), "3 ");
        elegir(campo(alta, "cmbMoneda"), "USD");
        // Peso prices are divided by the pesos per dollar: 50.00 at 20 is 2.50.
        escribir(campo(alta, "txtTipoC"), "20", true);
        assertEquals("2.50", conceptos.getValueAt(0, 7).toString());
        elegir(campo(alta, "cmbTipoRel"), "4 ");
        escribir(campo(alta, "txtCFDIRel"), "5FB2822E-396D-4725-8521-CDC4BDD20CCF", true);

        // false sends VK_0 instead of Enter, so the field's key listeners run without the Enter
        // action.
        escribir(campo(alta, "txtTasaoCuotaT"), "0.160000", false);
        // boton alone would take the first "Agregar" in layout order; botonEn searches only inside
        // the panel with that titled border.
        botonEn(alta, "Impuestos trasladados", "Agregar").doClick();
        clic(conceptos, 1);
        elegir(campo(alta, "cmbTipoIR"), "001");
        escribir(campo(alta, "txtTasaoCuotaR"), "0.100000", false);
        botonEn(alta, "Impuestos retenidos", "Agregar").doClick();
        assertEquals("16.40", Ui.<JTextField>campo(alta, "txtTotal").getText());

        boton(alta, "Generar Factura").doClick();
        // The stamping thread has to finish before the invoice row exists with its final state.
        esperarHilos();
        // filaConsulta returns the row as strings. Here 7 is the state, 5 the 36-character UUID
        // and 4 the CFDI XML.
        String[] factura = operDB.filaConsulta("facturas", "idVenta", "1", "");
        assertEquals("TIMBRADO", factura[7]);
        assertEquals(36, factura[5].length());
        assertTrue(factura[4].contains("Moneda=\"USD\"") && factura[4].contains("TipoCambio=\"20.000000\""), factura[4]);
        assertTrue(factura[4].contains("TipoRelacion=\"04\"") && factura[4].contains("UUID=\"5FB2822E-396D-4725-8521-CDC4BDD20CCF\""));
        assertTrue(factura[4].contains("TotalImpuestosRetenidos=\"1.00\"") && factura[4].contains("TotalImpuestosTrasladados=\"2.40\""));
        // Both the unstamped and the stamped XML are kept, each under its own folder, next to the
        // PDF.
        assertTrue(archivo("XML NO Timbrados", "Factura-1.xml") && archivo("XML Timbrados", "Factura-1.xml") && archivo("CFDI PDF", "Factura-1.pdf"));
        assertEquals("juan@localhost", Ui.<JTextField>campo(correo(), "txtDestinatario").getText());
    }

    @Test
    void consultaFiltraTimbraLaPendienteDesactivaYRehaceXmlYPdf() throws Exception {
        operS.escribirFichero("swuser", "");   // the PAC can't be reached: the invoice stays PENDIENTE
        facturar("2");
        operS.escribirFichero("swuser", "demo");
        // A second pair is made in Documents, but only its certificate is used. rutaKey still
        // names the first key, so the next seal does not match.
        assertEquals(0, new ProcessBuilder("bash", "../../scripts/csd-prueba.sh", "Documents").start().waitFor());
        operS.escribirFichero("rutaCertificado", new File("Documents/csd.cer").getAbsolutePath());
        facturar("3");                          // the seal doesn't match that certificate: the PAC refuses it
        // The collected messages show both the folio prompt and the stamping service's refusal.
        List<String> mensajes = Dialogos.mensajes();
        assertTrue(mensajes.contains("Para agilizar su factura puede introducir un folio de venta")
            && mensajes.contains("El sello no corresponde al certificado y a la cadena original del comprobante"), mensajes.toString());
        assertEquals("PENDIENTE", operDB.datosStringUnico("facturas", "estado", "3", "idVenta"));

        ConsultaFactura consulta = consulta();
        JTable tabla = consulta.tbPrincipal;
        Ui.<JDateChooser>campo(consulta, "dtcFecha").setDate(new java.util.Date());
        // With today's date and the client text, the filter leaves the invoices of sales 2 and 3.
        escribir(consulta.txtCliente, "perez", true);
        assertEquals(2, tabla.getRowCount());
        escribir(campo(consulta, "txtFolioV"), "3", true);
        assertEquals(1, tabla.getRowCount());
        // After the folio filter, row 0 is the refused invoice of sale 3.
        menu(tabla, 0, "Desactivar");
        assertEquals("DESACTIVADA", operDB.datosStringUnico("facturas", "estado", "3", "idVenta"));

        boton(consulta, "Limpiar Campos").doClick();
        elegir(campo(consulta, "cmbEstado"), "PENDIENTE");
        // Sale 3 is now DESACTIVADA, so the PENDIENTE filter leaves only sale 2.
        assertEquals(1, tabla.getRowCount());
        menu(tabla, 0, "Timbrar Factura");
        assertEquals("TIMBRADO", operDB.datosStringUnico("facturas", "estado", "2", "idVenta"));
        elegir(campo(consulta, "cmbEstado"), "TIMBRADO");
        // The old files are deleted first, so the check at 407 proves the menu items wrote them
        // again.
        Files.walk(Paths.get("Documents")).filter(r -> r.toString().endsWith("Factura-1.pdf") || r.toString().endsWith("Factura-1.xml"))
            .forEach(r -> r.toFile().delete());
        menu(tabla, 0, "Crear Factura XML");
        Dialogos.responder("NO");
        menu(tabla, 0, "Crear Factura PDF");
        assertTrue(archivo("XML Timbrados", "Factura-1.xml") && archivo("CFDI PDF", "Factura-1.pdf"));
        menu(tabla, 0, "Complemento de pago");
        // The UUID of the invoice is handed to Complementos through the Complementar settings
        // file.
        assertEquals(operDB.datosStringUnico("facturas", "uuid", "2", "idVenta"), operS.leerFichero("Complementar"));
        // The menu item adds a Complementos screen inside the panel.
        assertTrue(todos(panel, new ArrayList<>()).stream().anyMatch(c -> c instanceof Complementos));
    }

    @Test
    void cancelaUnaFacturaTimbradaConSuAcuseEnXmlPdfYCorreo() throws Exception {
        facturar("2");
        String uuid = operDB.datosStringUnico("facturas", "uuid", "2", "idVenta");
        JTable tabla = consulta().tbPrincipal;
        menu(tabla, 0, "Cancelar Factura");
        // get() throws if the menu item opened no showing CancelacionFactura.
        CancelacionFactura cancelacion = (CancelacionFactura) Stream.of(Window.getWindows())
            .filter(w -> w instanceof CancelacionFactura && w.isShowing()).findFirst().get();
        elegir(campo(cancelacion, "comboBox"), "02");
        boton(cancelacion.getContentPane(), "Cancelar CFDI").doClick();
        assertEquals("CANCELADA", operDB.datosStringUnico("facturas", "estado", "2", "idVenta"));
        assertTrue(archivo("Acuse XML", "Acuse-1.xml") && archivo("Acuse PDF", "Acuse-1.pdf"));
        // Text of the first page of the acknowledgment PDF, as iText extracts it.
        String pdf = PdfTextExtractor.getTextFromPage(new PdfDocument(new PdfReader(Files.walk(Paths.get("Documents"))
            .filter(r -> r.endsWith("Acuse-1.pdf")).findFirst().get().toFile())).getFirstPage());
        assertTrue(pdf.contains("Estado del CFDI: Cancelado") && pdf.contains("Folio Fiscal: " + uuid), pdf);
        assertEquals("FERRETERIA DEMO- Acuse de Cancelación", Ui.<JTextField>campo(correo(), "txtAsunto").getText());
    }

    @Test
    void enviaLaFacturaPorCorreoConPdfXmlYCopiaAlRemitente() throws Exception {
        facturar("2");
        // The mail server keeps mail from earlier tests, so only the mail added after this count
        // is checked.
        int recibidos = buzon("juan@localhost").size();
        menu(consulta().tbPrincipal, 0, "Enviar Factura por Correo");
        Correo correo = correo();
        // The copy button appends the sender address to the recipients, as the next assertion
        // shows.
        boton(correo.getContentPane(), "Enviarme una copia").doClick();
        assertEquals("juan@localhost tienda@localhost", Ui.<JTextField>campo(correo, "txtDestinatario").getText());
        boton(correo.getContentPane(), "Enviar").doClick();
        // Sending runs on the dialog's hilo1 thread; the test waits at most 30 s for it.
        Ui.<Thread>campo(correo, "hilo1").join(30000);
        List<String> mensaje = buzon("juan@localhost");
        // The new mail is expected after the earlier ones, at index recibidos.
        assertEquals(recibidos + 1, mensaje.size());
        assertTrue(mensaje.get(recibidos).contains("Factura-1.pdf") && mensaje.get(recibidos).contains("Factura-1.xml"), mensaje.get(recibidos));
        assertTrue(buzon("tienda@localhost").stream().anyMatch(m -> m.contains("Factura-1.pdf")));
    }

    @Test
    void complementoDePagoConImpuestosSeTimbraYSeCancelaDesdeSuHistorial() throws Exception {
        facturar("2");
        String fecha = java.time.LocalDate.now().minusDays(1).toString();
        try (Connection con = new Conexion().getDataSource().getConnection(); Statement st = con.createStatement()) {
            // A 58.00 transfer paid yesterday against sale 2, which the payment screen opens with.
            st.execute("INSERT INTO cobranza (folioVenta, abono, fecha, formaPago, estado) VALUES (2, 58, '" + fecha + " 10:30:00', 'TRANSFERENCIA', 'ACTIVO')");
        }
        operS.escribirFichero("idCobranza", "1");   // a payment handed over from Cobranza opens Complementos filled in
        panel = new PanelFacturacion(null);
        Complementos complementos = (Complementos) todos(panel, new ArrayList<>()).stream().filter(c -> c instanceof Complementos).findFirst().get();
        // The balance, the payment, and the payment date and time as two fields, all read from the
        // cobranza row.
        assertEquals("116.00 58.00 " + fecha + " 10:30:00", Ui.<JTextField>campo(complementos, "txtSaldo").getText() + " "
            + Ui.<JTextField>campo(complementos, "txtAbono").getText() + " " + Ui.<JTextField>campo(complementos, "txtFecha").getText()
            + " " + Ui.<JTextField>campo(complementos, "txtHora").getText());
        JTextField trasladados = campo(complementos, "txtImpuestoT");
        // invokeLater rather than edt keeps the test thread free to go on and find the tax dialog.
        // The click may hold the event thread while that dialog is open.
        SwingUtilities.invokeLater(() -> trasladados.dispatchEvent(new MouseEvent(trasladados, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        ImpuestosComplementos impuestos;
        // Polled every 50 ms with no time limit until the dialog shows.
        while ((impuestos = (ImpuestosComplementos) Stream.of(Window.getWindows())
            .filter(w -> w instanceof ImpuestosComplementos && w.isShowing()).findFirst().orElse(null)) == null) Thread.sleep(50);
        // "Total neto" backs the IVA out of the 58.00 paid (base 50.00, IVA 8.00); the plain rate then replaces it.
        AbstractButton neto = campo(impuestos, "chckTotal");
        neto.doClick();
        escribir(impuestos.txtTasaCuotaT, "0.160000", false);
        tecla(impuestos.txtTasaCuotaT, KeyEvent.VK_ENTER);
        assertEquals("8.0", trasladados.getText());
        // Unchecked again: IVA becomes 16% of the full 58.00 = 9.28, and the 10% ISR is 5.80.
        neto.doClick();
        escribir(impuestos.txtTasaCuotaT, "0.160000", false);
        tecla(impuestos.txtTasaCuotaT, KeyEvent.VK_ENTER);
        escribir(campo(impuestos, "txtTasaCuotaR"), "0.100000", false);
        elegir(campo(impuestos, "cmbTipoIR"), "001");
        tecla(campo(impuestos, "txtTasaCuotaR"), KeyEvent.VK_ENTER);
        // Closing the dialog on the event thread lets the click task started at 461 finish.
        SwingUtilities.invokeAndWait(impuestos::dispose);
        Dialogos.esperar();
        // 61.48 = 58.00 + 9.28 − 5.80.
        assertEquals("61.48", Ui.<JTextField>campo(complementos, "txtTotal").getText());
        boton(complementos, "Guardar").doClick();
        esperarHilos();
        // Column 12 is the complement's state and column 8 its XML.
        String[] complemento = operDB.filaConsulta("complementospagos", "idFactura_Complemento", "1", "");
        assertEquals("TIMBRADO", complemento[12]);
        assertEquals("", operS.leerFichero("idCobranza"));   // done: the next Facturacion opens a new invoice
        // The payment date and time come from the cobranza row, and the transfer is written as
        // form 03.
        assertTrue(complemento[8].contains("FechaPago=\"" + fecha + "T10:30:00\" FormaDePagoP=\"03\"") && complemento[8].contains("TotalTrasladosImpuestoIVA16=\"9.28\"")
            && complemento[8].contains("TotalRetencionesISR=\"5.80\"") && complemento[8].contains("ImporteDR=\"9.28\"")
            && complemento[8].contains("ImporteP=\"5.80\""), complemento[8]);
        assertTrue(archivo("XML Timbrados", "Complemento-1.xml") && archivo("Complementos PDF", "Complemento-1.pdf"));

        Ui.<AbstractButton>campo(complementos, "chckTodos").doClick();
        JTable historial = campo(complementos, "tbPrincipal");
        Dialogos.responder("NO");
        menu(historial, 0, "Crear complemento PDF");
        menu(historial, 0, "Cancelar complemento");
        assertEquals("CANCELADA", operDB.datosStringUnico("complementospagos", "estado", "1", "idFactura_Complemento"));
        assertTrue(archivo("Acuse XML", "Acuse-Complemento-1.xml") && archivo("Acuse PDF", "Acuse-Complemento-1.pdf"));
        assertEquals("FERRETERIA DEMO- Acuse de Cancelación", Ui.<JTextField>campo(correo(), "txtAsunto").getText());
    }

    @Test
    void guardaLosDatosDelEmisorYSusCertificadosYFacturaConUnaSerieNueva() throws Exception {
        try (Connection con = new Conexion().getDataSource().getConnection(); Statement st = con.createStatement()) {
            // With no issuer row, AltaFactura fills the issuer from the company data.
            st.execute("DELETE FROM datosfacturacion");
        }
        operS.escribirFichero("Venta", "2");
        AltaFactura alta = campo(new PanelFacturacion(null), "pAF");
        JTextField rfc = campo(alta, "txtRFCE");
        assertEquals("XAXX010101000", rfc.getText());   // taken from the company data until saved
        rfc.setText("EKU9003173C9");
        elegir(campo(alta, "cmbRegimen"), "601");
        // Each file is queued for the program's file dialog, and then the path field is clicked,
        // which opens that dialog.
        for (String campo : new String[] {"txtCertificado", "txtKey"}) {
            Dialogos.archivos(new File(campo.equals("txtKey") ? "csd.key" : "csd.cer").getAbsoluteFile());
            JTextField ruta = campo(alta, campo);
            ruta.dispatchEvent(new MouseEvent(ruta, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        }
        Ui.<JTextField>campo(alta, "txtCPE").setText("44360");
        Ui.<JTextField>campo(alta, "pssKey").setText("12345678a");
        // The first save creates row 1 with the RFC, the regime and the encrypted password. It
        // also writes the key path to rutaKey.
        boton(alta, "Editar Datos").doClick();
        String[] emisor = operDB.filaConsulta("datosfacturacion", "iddatosFacturacion", "1", "");
        assertEquals("EKU9003173C9 601 12345678a", emisor[2] + " " + emisor[5] + " " + operS.Desencriptar(emisor[6]));
        assertEquals(new File("csd.key").getAbsolutePath(), operS.leerFichero("rutaKey"));
        // A second save on the same screen updates row 1.
        Ui.<JTextField>campo(alta, "txtNombreE").setText("FERRETERIA LA TUERCA SUR");
        boton(alta, "Editar Datos").doClick();
        assertEquals("FERRETERIA LA TUERCA SUR", operDB.datosStringUnico("datosfacturacion", "nombre", "1", "iddatosFacturacion"));

        boton(alta, "Agregar Serie").doClick();
        Series series = (Series) Stream.of(Window.getWindows()).filter(w -> w instanceof Series && w.isShowing()).findFirst().get();
        escribir(campo(series, "txtNombre"), "A", false);
        boton(series.getContentPane(), "Guardar").doClick();
        // The refresh buttons are found by their icon's text and clicked, which reloads the series
        // combo so it holds A.
        todos(alta, new ArrayList<>()).stream().filter(b -> b instanceof AbstractButton && String.valueOf(((AbstractButton) b).getIcon()).endsWith("refresh.png"))
            .forEach(b -> ((AbstractButton) b).doClick());
        elegir(campo(alta, "cmbSerie"), "A");

        generar(alta);   // the invoice of the same screen carries the issuer just saved
        // Series A with folio 1 gives A1, which also names the PDF.
        assertEquals("A1 TIMBRADO", operDB.datosStringUnico("facturas", "CONCAT(folioSerie, ' ', estado)", "2", "idVenta"));
        String xml = operDB.datosStringUnico("facturas", "cfdi", "2", "idVenta");
        assertTrue(xml.contains("LugarExpedicion=\"44360\"") && xml.contains("Nombre=\"FERRETERIA LA TUERCA SUR\" RegimenFiscal=\"601\" Rfc=\"EKU9003173C9\""), xml);
        assertTrue(archivo("CFDI PDF", "Factura-A1.pdf"));
    }

    @Test
    void timbresDisponiblesBajanTrasTimbrar() throws Exception {
        // The label reads "Timbres Disponibles: N". A new panel built after one stamp must show N
        // − 1.
        String antes = new PanelFacturacion(null).lblNewLabel.getText();
        facturar("2");
        assertEquals("Timbres Disponibles: " + (Integer.parseInt(antes.replace("Timbres Disponibles: ", "")) - 1),
            new PanelFacturacion(null).lblNewLabel.getText());
    }

    // --- helpers ---

    /** "Consulta de Facturas" of a new PanelFacturacion (kept in panel). */
    ConsultaFactura consulta() {
        // Each call builds a new panel and keeps it in panel.
        panel = new PanelFacturacion(null);
        boton(panel, "Consulta de Facturas").doClick();
        return (ConsultaFactura) todos(panel, new ArrayList<>()).stream().filter(c -> c instanceof ConsultaFactura).findFirst().get();
    }

    /** The mails the SMTP stand-in holds for that address (its IMAP side), each as subject and attachment names. */
    static List<String> buzon(String direccion) throws Exception {
        Store store = Session.getInstance(new Properties()).getStore("imap");
        // The address is both user name and password on the mail server's IMAP port.
        store.connect("127.0.0.1", 3143, direccion, direccion);
        Folder entrada = store.getFolder("INBOX");
        entrada.open(Folder.READ_ONLY);
        List<String> mensajes = new ArrayList<>();
        for (Message m : entrada.getMessages()) {
            StringBuilder texto = new StringBuilder(m.getSubject());
            // Each message is read as multipart. Its subject plus the file name of every part make
            // one string, so attachment names can be matched.
            Multipart partes = (Multipart) m.getContent();
            for (int i = 0; i < partes.getCount(); i++) texto.append(" ").append(partes.getBodyPart(i).getFileName());
            mensajes.add(texto.toString());
        }
        store.close();
        return mensajes;
    }

    /** An invoice of the sale typed at the folio prompt. */
    AltaFactura facturar(String venta) throws Exception {
        // Venta 0 leaves the screen without a preset sale, so the program asks for a folio and the
        // queued answer gives the sale number.
        operS.escribirFichero("Venta", "0");
        Dialogos.responder(venta);
        return generar(campo(new PanelFacturacion(null), "pAF"));
    }

    /** The screen's invoice with IVA, up to "Generar Factura". */
    static AltaFactura generar(AltaFactura alta) throws Exception {
        elegir(campo(alta, "cmbTipoC"), "I ");
        elegir(campo(alta, "cmbMetodoP"), "PUE");
        escribir(campo(alta, "txtTasaoCuotaT"), "0.160000", false);
        botonEn(alta, "Impuestos trasladados", "Agregar").doClick();
        boton(alta, "Generar Factura").doClick();
        // The panel's invoice is returned only after its stamping thread has ended.
        esperarHilos();
        return alta;
    }

    /** Clicks the row, which builds its menu, and chooses that item. */
    static void menu(JTable tabla, int fila, String opcion) throws Exception {
        // The click builds the row's popup menu, so the menu is read only after it.
        clic(tabla, fila);
        boton(tabla.getComponentPopupMenu(), opcion).doClick();
        esperarHilos();
    }

    /**
     * Depth-first, each parent before its children. Unlike Ui.botones it goes into combos and
     * keeps every component.
     */
    static List<Component> todos(Container c, List<Component> lista) {
        for (Component h : c.getComponents()) {
            lista.add(h);
            if (h instanceof Container) todos((Container) h, lista);
        }
        return lista;
    }

    static AbstractButton botonEn(Container c, String titulo, String texto) {
        // Takes the first component in depth-first order whose titled border has that title; get()
        // throws if none has.
        return boton((Container) todos(c, new ArrayList<>()).stream().filter(p -> p instanceof javax.swing.JComponent
            && ((javax.swing.JComponent) p).getBorder() instanceof TitledBorder
            && titulo.equals(((TitledBorder) ((javax.swing.JComponent) p).getBorder()).getTitle())).findFirst().get(), texto);
    }

    static void elegir(JComboBox<?> combo, String inicio) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (String.valueOf(combo.getItemAt(i)).startsWith(inicio)) {
                // setSelectedIndex fires the combo's listeners as a user choice does.
                combo.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError("no item " + inicio);
    }

    /** Types the text and presses and releases a key (Enter if asked) so the field's key listeners run. */
    static void escribir(JTextField campo, String texto, boolean enter) {
        campo.setText(texto);
        // VK_0 is a neutral key: tecla only calls the listeners, so the text set here is not
        // changed.
        tecla(campo, enter ? KeyEvent.VK_ENTER : KeyEvent.VK_0);
    }

    /** F1 in the field opens codigosSAT; the first row found for the text is chosen. */
    void buscarClave(JTextField campo, String texto) throws Exception {
        // F1 goes straight to the field's key listeners, which open the codigosSAT dialog.
        tecla(campo, KeyEvent.VK_F1);
        codigosSAT dialogo = (codigosSAT) Stream.of(Window.getWindows()).filter(w -> w instanceof codigosSAT && w.isShowing()).findFirst().get();
        escribir(campo(dialogo, "txtBuscar"), texto, false);
        JTable tabla = campo(dialogo, "tbPrincipal");
        // The first row of the filtered results is the one chosen.
        tabla.setRowSelectionInterval(0, 0);
        boton(dialogo.getContentPane(), "Seleccionar").doClick();
    }

    /** Waits for the sealing and stamping threads the program started. */
    static void esperarHilos() throws Exception {
        // Each FacturaElectronica or ComplementoPago thread alive at this moment is joined for up
        // to 60 s; threads started later are not waited for.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof FacturaElectronica || t instanceof ComplementoPago) t.join(60000);
        }
        Dialogos.esperar();
    }

    /** Whether a file of that name was written under a folder of that name in Documents. */
    static boolean archivo(String carpeta, String nombre) throws Exception {
        // try-with-resources closes the directory walk.
        try (Stream<Path> rutas = Files.walk(Paths.get("Documents"))) {
            // Path.endsWith compares the last name, and the folder must appear as a whole path
            // element between slashes.
            return rutas.anyMatch(r -> r.endsWith(nombre) && r.toString().contains("/" + carpeta + "/"));
        }
    }

    /** The mail window that the program left open. */
    static Correo correo() {
        // reduce keeps the last showing Correo in getWindows order; get() throws when none is
        // showing.
        return (Correo) Stream.of(Window.getWindows()).filter(w -> w instanceof Correo && w.isShowing()).reduce((a, b) -> b).get();
    }
}
