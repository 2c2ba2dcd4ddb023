/*
 * Drives a whole cash day through the main window: login with an opening amount, the live totals
 * and cash counter of the Inicio panel, a cash withdrawal, and the logout that closes the day.
 * Before each test, seed data is reloaded, the Activo file is blanked and Principal is built on
 * the event thread. Helpers fill and click the login bar, insert rows through OperacionesDB the
 * way the screens would, fire the key listener of Cantidad Final, and poll panel fields until the
 * background refresher writes the expected text. Dialog prompts take the answers queued in
 * Dialogos.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static soporte.Ui.campo;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.ReaderProperties;

import clases.DatosIniciales;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import paneles.CalculadoraDinero;
import soporte.Dialogos;

/** The cash day from the login bar of Principal and its Inicio panel (PanelActividades). */
class JornadaCajaTest {

    /**
     * One database handle serves two jobs: it seeds rows for the screens to pick up, and it reads
     * back what the screens wrote.
     */
    OperacionesDB db = new OperacionesDB();
    Principal p;

    @BeforeEach
    void abrir() throws Exception {
        // Reloading the seed data gives every test the same users and configuration; the first
        // test relies on the Principal user getting id 1.
        DatosIniciales.cargar();
        // The Activo file starts blank, so the "1" that the first test expects can only come from
        // its own login.
        new OperacionesSistema().escribirFichero("Activo", "");
        // invokeAndWait blocks until the window exists on the event thread, so p is set before the
        // test goes on.
        SwingUtilities.invokeAndWait(() -> p = new Principal());
        // Reading the messages here discards those raised at start-up, so later checks of
        // mensajes() see only the test's own.
        Dialogos.mensajes();
    }

    @AfterEach
    void cerrar() throws Exception {
        // Both validators get the name "fin" before the window goes, one on Principal and one on
        // its Inicio panel.
        p.validador.setName("fin");
        p.pa.validador.setName("fin");
        SwingUtilities.invokeAndWait(p::dispose);
    }


    /**
     * Fills user, password and opening amount, queues one empty answer for a prompt the login may
     * raise, then clicks Iniciar and waits until its handler has finished on the event thread.
     */
    void entrar(String usuario, String clave, String monto) throws Exception {
        ((JTextField) campo(p, "txtUsuario")).setText(usuario);
        ((JPasswordField) campo(p, "pssPassword")).setText(clave);
        ((JTextField) campo(p, "txtCantidadInicio")).setText(monto);
        // The cast passes null as a single answer and not as a null varargs array.
        Dialogos.responder((String) null);
        SwingUtilities.invokeAndWait(((JButton) campo(p, "btnIniciar"))::doClick);
    }

    /** A row as the program's screens store it (sales, collections, withdrawals, users). */
    void guardar(String tabla, String... columnasYValores) {
        // Pairs up the flat arguments: ("total", "1200", "formaPago", "EFECTIVO") becomes {{total,
        // 1200}, {formaPago, EFECTIVO}}. An odd trailing value is dropped by the integer division.
        String[][] datos = new String[columnasYValores.length / 2][];
        for (int i = 0; i < datos.length; i++) {
            datos[i] = new String[] { columnasYValores[2 * i], columnasYValores[2 * i + 1] };
        }
        // guardar reports success as a boolean, and the assert stops the test at a failed insert
        // instead of at a later, confusing check.
        assertTrue(db.guardar(tabla, datos));
    }

    /** Types the amount into Cantidad Final of the Inicio panel. */
    void teclear(String monto) throws Exception {
        JTextField cantidadFinal = campo(p.pa, "txtCantidadFinal");
        SwingUtilities.invokeAndWait(() -> {
            cantidadFinal.setText(monto);
            // setText fires no key events, so the first key listener gets a KEY_RELEASED by hand;
            // that is the listener that recomputes the difference in these tests.
            cantidadFinal.getKeyListeners()[0].keyReleased(new KeyEvent(cantidadFinal, KeyEvent.KEY_RELEASED, 0, 0, 0, '0'));
        });
    }

    /** Waits for the panel's refresher to show the text. */
    void esperarTexto(String campoPanel, String texto) throws Exception {
        JTextField t = campo(p.pa, campoPanel);
        // Polls every 100 ms for at most 50 rounds, about five seconds, and the assert after the
        // loop shows the last text on a timeout.
        for (int i = 0; i < 50 && !t.getText().equals(texto); i++) {
            Thread.sleep(100);
        }
        assertEquals(texto, t.getText());
    }

    @Test
    void entrarConMontoEnCaja() throws Exception {
        // The wrong password comes first: a message appears and no session row is created, which
        // shows up as an empty string from datosString.
        entrar("Principal", "otraClave", "500");
        assertTrue(Dialogos.mensajes().contains("Verifique usuario o clave"));
        assertEquals("", db.datosString("sesionActiva", "idSesionActiva"));

        entrar("Principal", "pSa19$", "500");
        // The activity that login just opened is the single ACTIVO one, and its id drives the
        // lookups below.
        String actividad = db.datosStringUnico("actividad", "idActividad", "ACTIVO", "estado");
        // The opening amount is stored with two decimals.
        assertEquals("500.00", db.datosStringUnico("actividad", "cantidadInicio", actividad, "idActividad"));
        assertEquals("1", db.datosStringUnico("actividad", "idUsuario_Actividad", actividad, "idActividad"));
        assertEquals(actividad, db.datosStringUnico("sesionActiva", "idActividad_SesionActiva", "1", "idSesionActiva"));
        assertEquals("1", new OperacionesSistema().leerFichero("Activo"));
        // UsuarioActivo is called explicitly so that the section buttons match the logged-in user
        // before their visibility is checked.
        SwingUtilities.invokeAndWait(p::UsuarioActivo);
        assertTrue(((JButton) campo(p, "btnEmpleados")).isVisible());
        assertEquals("Cerrar Sesion", ((JButton) campo(p, "btnIniciar")).getText());
    }

    @Test
    void panelInicioConContadorDeEfectivo() throws Exception {
        entrar("Principal", "pSa19$", "500");
        String act = db.datosString("sesionActiva", "idActividad_SesionActiva");
        // A 1200 cash sale, a 300 card sale at the counter and a 100 cash collection give a real
        // sale of 1500 = 1200 + 300, 300 on card and 100 collected in cash.
        guardar("ventas", "total", "1200", "formaPago", "EFECTIVO", "estado", "ACTIVO", "idActividad_Ventas", act);
        guardar("ventasmostrador", "idVentasMostrador", "7", "total", "300", "formaPago", "TARJETA", "estado", "ACTIVO",
                "idActividad_VentasMostrador", act);
        guardar("cobranza", "abono", "100", "formaPago", "EFECTIVO", "estado", "ACTIVO", "idActividad_Cobranza", act);
        esperarTexto("txtVentaReal", "1500.00");
        esperarTexto("txtPagoTarjeta", "300.00");
        esperarTexto("txtCEfectivo", "100.00");

        // F1 in Cantidad Final: the counted 1600 lands in the field, 200 short of 500 + 1200 + 100.
        JTextField cantidadFinal = campo(p.pa, "txtCantidadFinal");
        // F1 goes to keyPressed, which opens the CalculadoraDinero window found below.
        SwingUtilities.invokeAndWait(() -> cantidadFinal.getKeyListeners()[0].keyPressed(new KeyEvent(cantidadFinal,
                KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
        // The calculator is looked up among all open windows and must be the one showing.
        CalculadoraDinero calculadora = (CalculadoraDinero) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof CalculadoraDinero && w.isShowing()).findFirst().get();
        JTextField[] cantidades = campo(calculadora, "cantidades");
        SwingUtilities.invokeAndWait(() -> {
            cantidades[0].setText("1");
            // These two counts give the 1600 that Aceptar writes back into Cantidad Final.
            cantidades[2].setText("3");
        });
        SwingUtilities.invokeAndWait(((JButton) campo(calculadora, "btnAceptar"))::doClick);
        assertEquals("1600.00", cantidadFinal.getText());
        // The expected drawer is 500 + 1200 + 100 = 1800, so 1600 - 1800 = -200.00.
        esperarTexto("txtDiferencia", "-200.00");

        // Typing the amount: the same difference as the refresher's, green only when the drawer matches.
        JPanel estado = campo(p.pa, "panel_1");
        // 1800 matches the drawer: the difference is ".00", with no leading zero, and the panel
        // turns green. 1700 gives -100.00 and red. The colours are compared as decoded hex values.
        for (String[] caso : new String[][] { { "1800", ".00", "#4caf50" }, { "1700", "-100.00", "#a30000" } }) {
            teclear(caso[0]);
            assertEquals(caso[1], ((JTextField) campo(p.pa, "txtDiferencia")).getText());
            assertEquals(Color.decode(caso[2]), estado.getBackground());
        }
    }

    @Test
    void retirarEfectivo() throws Exception {
        entrar("Principal", "pSa19$", "500");
        String act = db.datosString("sesionActiva", "idActividad_SesionActiva");
        // With the 500 opening amount, this cash sale puts 700 in the drawer.
        guardar("ventas", "total", "200", "formaPago", "EFECTIVO", "estado", "ACTIVO", "idActividad_Ventas", act);
        esperarTexto("txtVentaEfectivo", "200.00");
        JFormattedTextField cantidad = campo(p.pa, "txtCantidadRetiro");
        JTextField motivo = campo(p.pa, "txtMotivo");
        JButton retirar = campo(p.pa, "btnRetirar");

        // More than the 700 in the drawer is refused.
        SwingUtilities.invokeAndWait(() -> cantidad.setText("0800.00"));
        // 800 is over the 700, so the warning appears and the retiros table stays empty.
        SwingUtilities.invokeAndWait(retirar::doClick);
        assertTrue(Dialogos.mensajes().contains("Cantidad excedente !"));
        assertEquals("", db.datosString("retiros", "idRetiros"));

        SwingUtilities.invokeAndWait(() -> {
            cantidad.setText("0150.00");
            motivo.setText("PAGO PROVEEDOR");
        });
        // Queues one empty answer for the prompt this withdrawal raises.
        Dialogos.responder((String) null);
        SwingUtilities.invokeAndWait(retirar::doClick);
        assertEquals("150.00", db.datosStringUnico("retiros", "montoRetiro", "PAGO PROVEEDOR", "motivoRetiro"));
        assertEquals(act, db.datosStringUnico("retiros", "idActividad_Retiros", "PAGO PROVEEDOR", "motivoRetiro"));
        // The panel table lists exactly the one withdrawal just made.
        assertEquals(1, ((JTable) campo(p.pa, "tbPrincipal")).getRowCount());
        esperarTexto("txtRetiro", "150.00");
    }

    /**
     * Counts the INBOX of a local IMAP mailbox, logging in with the address as both user and
     * password. When there are messages, the newest one must carry the day-summary subject.
     */
    int correos(String direccion) throws Exception {
        Store buzon = Session.getInstance(new Properties()).getStore("imap");
        buzon.connect("127.0.0.1", 3143, direccion, direccion);
        Folder entrada = buzon.getFolder("INBOX");
        entrada.open(Folder.READ_ONLY);
        int n = entrada.getMessageCount();
        assertTrue(n == 0 || entrada.getMessage(n).getSubject().equals("Resumen de Actividades"));
        buzon.close();
        return n;
    }

    /**
     * Seed data holds one employee, so ANA and LUIS become 2 and 3. The idEmpleado 3 given to
     * CAJERO therefore points at LUIS, which the ticket's Generado por line checks later.
     */
    @Test
    void cerrarSesionCierraElDia() throws Exception {
        // A user other than Principal (employee LUIS) sees fewer sections.
        guardar("empleados", "Nombre", "ANA", "estado", "ACTIVO");
        guardar("empleados", "Nombre", "LUIS", "estado", "ACTIVO");
        guardar("usuarios", "nombre", "CAJERO", "contraseña", "caja1", "estado", "ACTIVO", "idEmpleado_Usuarios", "3");
        entrar("CAJERO", "caja1", "500");
        SwingUtilities.invokeAndWait(p::UsuarioActivo);
        // A user other than Principal loses Empleados but keeps Ventas.
        assertFalse(((JButton) campo(p, "btnEmpleados")).isVisible());
        assertTrue(((JButton) campo(p, "btnVentas")).isVisible());

        String act = db.datosString("sesionActiva", "idActividad_SesionActiva");
        // The day's rows are 1000 cash and 300 credit sales, a 200 card counter sale, a 50
        // transfer collection, a 100 withdrawal and a 120 profit from one product going out as a
        // sale.
        guardar("ventas", "total", "1000", "formaPago", "EFECTIVO", "estado", "ACTIVO", "idActividad_Ventas", act);
        guardar("ventas", "total", "300", "formaPago", "CREDITO", "estado", "ACTIVO", "idActividad_Ventas", act);
        guardar("ventasmostrador", "idVentasMostrador", "7", "total", "200", "formaPago", "TARJETA", "estado", "ACTIVO",
                "idActividad_VentasMostrador", act);
        guardar("cobranza", "abono", "50", "formaPago", "TRANSFERENCIA", "estado", "ACTIVO", "idActividad_Cobranza", act);
        guardar("retiros", "montoRetiro", "100", "motivoRetiro", "GASTOS", "estado", "ACTIVO", "idActividad_Retiros", act);
        guardar("productos", "idproductos", "1", "nombre", "TORNILLO", "estado", "ACTIVO");
        guardar("salida", "idProducto_Salida", "1", "utilidad", "120", "tipoSalida", "VENTA", "Estado", "ACTIVO", "idActividad_Salida", act);
        // Points the summary mail at the local mailbox that correos reads.
        db.modificar("configuracion", new String[][] { { "idconfiguracion", "1" }, { "emailUtilidades", "dueno@localhost" } });
        esperarTexto("txtVentaCredito", "300.00");
        esperarTexto("txtRetiro", "100.00");
        // The ticket file's length is taken now, so only bytes printed by the closing are searched
        // below.
        File ticket = new File("/tmp/puntoventa-ticket.prn");
        long impreso = ticket.length();
        // Mail count before closing, to check that exactly one message arrives.
        int correos = correos("dueno@localhost");

        // Cerrar Sesion, answer S, with 1400 counted (500 + 1000 - 100), and send the mail.
        teclear("1400");
        // "S" confirms the close and null answers the following prompt.
        Dialogos.responder("S", null);
        SwingUtilities.invokeAndWait(((JButton) campo(p, "btnIniciar"))::doClick);

        // The whole activity row is fetched, and no column may be null after closing.
        String[] fila = db.filaConsulta("actividad", "idActividad", act, "");
        assertFalse(Arrays.asList(fila).contains(null), Arrays.toString(fila));
        // Reading the list: final count 1400, difference 0.00, state CERRADA, total sales 1500 =
        // 1000 + 300 + 200, cash 1000, card 200, withdrawal 100, transfer collection 50, profit
        // 120 and credit 300.
        assertEquals(Arrays.asList("1400.00", "0.00", "CERRADA", "1500.00", "1000.00", "200.00", "100.00", "50.00", "120.00", "300.00"),
                Arrays.asList(fila[5], fila[7], fila[10], fila[11], fila[12], fila[13], fila[15], fila[18], fila[21], fila[22]));
        // Closing turns the sales CONSOLIDADO and the withdrawals CERRADO, and it removes the
        // session row.
        assertEquals("CONSOLIDADO", db.datosStringUnico("ventas", "estado", "1000.00", "total"));
        assertEquals("CERRADO", db.datosStringUnico("retiros", "estado", "GASTOS", "motivoRetiro"));
        assertEquals("", db.datosString("sesionActiva", "idSesionActiva"));

        // The closing ticket reaches the printer.
        String impresion = "";
        // Waits up to 100 rounds of 100 ms for the ticket footer. Each round rereads the file and
        // decodes only the bytes after the old length, as ISO-8859-1, so each byte is one
        // character.
        for (int i = 0; i < 100 && !impresion.contains("Este no es un comprobante fiscal"); i++) {
            Thread.sleep(100);
            byte[] todo = Files.readAllBytes(ticket.toPath());
            impresion = new String(todo, (int) impreso, todo.length - (int) impreso, StandardCharsets.ISO_8859_1);
        }
        // The ticket's folio is the activity id, and its generator is the employee behind CAJERO.
        assertTrue(impresion.contains("FOLIO: " + act), impresion);
        assertTrue(impresion.contains("Generado por:LUIS"), impresion);
        assertTrue(impresion.contains("COBRANZA EN TRANSFERENCIA:    $ 50.00"), impresion);

        // The day's PDF opens only with the Utilidades password, and the mail takes it to emailUtilidades.
        String pdf = Paths.get(System.getProperty("user.home"), "Documents", "Actividades", "Actividad" + act + ".pdf").toString();
        // Without a password the PDF can't be opened; with the Utilidades password it opens and is
        // closed again.
        assertThrows(Exception.class, () -> new PdfDocument(new PdfReader(pdf)));
        new PdfDocument(new PdfReader(pdf, new ReaderProperties().setPassword("Utilidades1".getBytes()))).close();
        assertEquals(correos + 1, correos("dueno@localhost"));

        // A second day in the same run, closed with no sales, keeps none of the first day's profit.
        entrar("CAJERO", "caja1", "500");
        String act2 = db.datosString("sesionActiva", "idActividad_SesionActiva");
        // The refresher shows zero profit for the new day, in the ".00" form.
        esperarTexto("txtUtilidad", ".00");
        teclear("500");
        Dialogos.responder("S", null);
        SwingUtilities.invokeAndWait(((JButton) campo(p, "btnIniciar"))::doClick);
        // The second day stores 0.00 profit, so none of the first day's 120 carries over.
        assertEquals("0.00", db.datosStringUnico("actividad", "utilidades", act2, "idActividad"));
    }
}
