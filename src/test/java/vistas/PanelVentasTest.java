/*
 * Exercises one shared Principal window. Its sale tab is used for ringing up codes in their
 * several forms, editing lines by key, opening and closing sale tabs, and charging at the counter,
 * by card with commission and on credit. Other tests cover the ticket and PDF, the hand-off to
 * invoicing, sales by weight from the scale, discounts with price floors, price lookups,
 * reprinting and cancelling from Ticket, credit payments, quotations, catalogue price changes and
 * per-metre prices. Each test resets the sale lines and reloads /ventas.sql, and the results are
 * read back with SQL through dato. Printed tickets are read from the printer file TICKET, and PDFs
 * from paths relative to the working directory.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static clases.DatosIniciales.dato;
import static soporte.Ui.campo;
import static soporte.Ui.edt;
import static soporte.Ui.tecla;
import static soporte.Ui.ventana;

import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import clases.DatosIniciales;
import clases.DemoCustomTab;
import clases.LecturaSerial;
import clases.OperacionesSistema;
import cysaTro.AltaFactura;
import gnu.io.CommPortIdentifier;
import paneles.BuscarProducto;
import paneles.CambioPrecio;
import paneles.Cobros;
import paneles.DescuentoDirecto;
import paneles.MenuMetro;
import paneles.MenuPeso;
import paneles.Ticket;
import rojerusan.RSNotifyFade;
import soporte.Dialogos;
import soporte.Ui;

/** The sale tab of Principal: ring up, charge, ticket, PDF and hand-off to invoicing. */
class PanelVentasTest {

    /**
     * Built once for the whole class, so every test works on the same window and the same first
     * sale tab; the per-test reset below exists for this reason.
     */
    static Principal principal;
    /**
     * Printer output file; tests note its size before printing and read only the bytes added after
     * that size.
     */
    static final Path TICKET = Path.of("/tmp/puntoventa-ticket.prn");

    @BeforeAll
    static void abrir() throws Exception {
        DatosIniciales.cargar("/ventas.sql");
        // The session of ventas.sql, as the login writes it (Cobros saves its user).
        new OperacionesSistema().escribirFichero("Activo", "1");
        Dialogos.responder();
        // A run has one Principal; an earlier one in this test JVM may still hold the scale's port.
        CommPortIdentifier abierto = (CommPortIdentifier) LecturaSerial.ListPorts.get(new OperacionesSistema().leerFichero("PuertoCOM"));
        if (abierto != null && abierto.isCurrentlyOwned()) {
            LecturaSerial.cerrarPuerto();
        }
        edt(() -> principal = new Principal());
    }

    @AfterAll
    static void cerrar() throws Exception {
        edt(principal::dispose);
    }

    @BeforeEach
    void datos() throws Exception {
        edt(() -> {
            // The lines and the price list are reset before the data is reloaded, so each test
            // starts with an empty sale on the first price of cmbPrecio.
            venta().removerFilas();
            ((JComboBox<?>) campo(venta(), "cmbPrecio")).setSelectedIndex(0);
        });
        DatosIniciales.cargar("/ventas.sql");
    }

    static void escribir(JTextField campo, String texto) throws Exception {
        edt(() -> campo.setText(texto));
    }

    static void clic(Object o, String boton) throws Exception {
        JButton b = campo(o, boton);
        edt(b::doClick);
    }

    static void enter(JTextField campo) throws Exception {
        edt(() -> tecla(campo, KeyEvent.VK_ENTER));
    }

    static PanelVentas venta() {
        // Index 0 is the first sale tab; one test below shows that selecting index 1 opens "Venta
        // 2", so that tab is not a sale of its own.
        return (PanelVentas) principal.pv.tabbedPane.getComponentAt(0);
    }

    /** Types the text into the sale's code field and presses Enter. */
    static void teclear(String texto) throws Exception {
        JTextField codigo = campo(venta(), "txtCodigo");
        escribir(codigo, texto);
        enter(codigo);
    }

    static String fila(int i) throws Exception {
        JTable tabla = campo(venta(), "tbPrincipal");
        String[] valores = new String[8];
        // Joins the first eight columns of the given row with single spaces, for example "5.0
        // PIEZA TORNILLO 1 12.0 60.00 T100 U".
        for (int c = 0; c < 8; c++) {
            valores[c] = String.valueOf(tabla.getValueAt(i, c));
        }
        return String.join(" ", valores);
    }

    static String texto(String nombre) throws Exception {
        return ((JTextField) campo(venta(), nombre)).getText();
    }

    /** Picks the client and form of payment, types the amount received and presses Enter. */
    static void pago(String cliente, String forma, String importe) throws Exception {
        JTextField txtImporte = campo(venta(), "txtImporte");
        edt(() -> {
            ((JComboBox<?>) campo(venta(), "cmbNombre")).setSelectedItem(cliente);
            ((JComboBox<?>) campo(venta(), "cmbFormaP")).setSelectedItem(forma);
            // A null amount leaves txtImporte as it is, which card and credit payments use; Enter
            // is sent on the field in every case.
            if (importe != null) {
                txtImporte.setText(importe);
            }
        });
        enter(txtImporte);
    }

    /** Clicks Cobrar, confirms, and answers the receipt choice (and "print another?" with No). */
    static void cobrar(String comprobante) throws Exception {
        // The answers are queued before the click because the dialogs appear during it, and they
        // are used in order: null for the confirmation, then the receipt choice, then NO for the
        // extra ticket question.
        Dialogos.responder(null, comprobante);
        if (comprobante.startsWith("Ticket")) {
            Dialogos.responder("NO");
        }
        edt(() -> {
            ((JButton) campo(venta(), "btnCobrar")).doClick();
        });
    }

    @Test
    void registraCadaFormaDeCodigoEditaLineasYAbreYCierraPestanas() throws Exception {
        // Each of the five code forms is tried once: quantity*code, a barcode, amount/code,
        // length|code and a service code.
        teclear("5*T100");
        teclear("7501000000017");
        teclear("30/K300");
        teclear("2.5|C200");
        teclear("S400");
        // Unit lines take the price of the most recent lot (12.00), not the older one (10.00).
        assertEquals("5.0 PIEZA TORNILLO 1 12.0 60.00 T100 U", fila(0));
        assertEquals("1.0 PIEZA TORNILLO 1 12.0 12.00 T100 U", fila(1));
        assertEquals("1.0 GRANEL CLAVO 3 30.0 30.00 K300 G", fila(2));
        assertEquals("2.5 METRO CABLE 2 12.0 30.00 C200 M", fila(3));
        assertEquals("1 SERVICIO INSTALACION 4 150.0 150.00 4 S", fila(4));
        // 60.00 + 12.00 + 30.00 + 30.00 + 150.00 = 282.00.
        assertEquals("282.00", texto("txtTotal"));
        // Stock 9 is under 10: the low-stock notice is shown.
        assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof RSNotifyFade && w.isShowing()));

        JTable tabla = campo(venta(), "tbPrincipal");
        edt(() -> {
            tabla.setRowSelectionInterval(1, 1);
        });
        // The add key raises the selected line by one unit, so 12.00 becomes 24.00, and the
        // subtract key brings it back.
        edt(() -> tecla(tabla, KeyEvent.VK_ADD));
        assertEquals("24.00", String.valueOf(tabla.getValueAt(1, 5)));
        edt(() -> tecla(tabla, KeyEvent.VK_SUBTRACT));
        assertEquals("12.00", String.valueOf(tabla.getValueAt(1, 5)));
        edt(() -> {
            tabla.setRowSelectionInterval(4, 4);
        });
        // Deleting row 4, the 150.00 service, leaves four lines and 282.00 - 150.00 = 132.00.
        edt(() -> tecla(tabla, KeyEvent.VK_DELETE));
        assertEquals(4, tabla.getRowCount());
        assertEquals("132.00", texto("txtTotal"));
        // Delete with no line selected removes nothing.
        edt(tabla::clearSelection);
        edt(() -> tecla(tabla, KeyEvent.VK_DELETE));
        assertEquals(4, tabla.getRowCount());

        // "+" opens "Venta 2"; its header's close button removes it after the confirmation.
        PanelTabVentas tabs = principal.pv;
        edt(() -> {
            // Selecting the tab at index 1 opens a new sale there, giving three tabs in all.
            tabs.tabbedPane.setSelectedIndex(1);
        });
        assertEquals("Venta 2", tabs.tabbedPane.getTitleAt(1));
        assertEquals(3, tabs.tabbedPane.getTabCount());
        // The single null answer is for the confirmation that the close button asks for.
        Dialogos.responder((String) null);
        edt(() -> {
            DemoCustomTab cabecera = (DemoCustomTab) tabs.tabbedPane.getTabComponentAt(1);
            for (java.awt.Component c : cabecera.getComponents()) {
                if (c instanceof JButton) {
                    ((JButton) c).doClick();
                }
            }
        });
        assertEquals(2, tabs.tabbedPane.getTabCount());
        // Closing the second tab leaves the first tab's four lines untouched.
        assertEquals(4, tabla.getRowCount());
    }

    @Test
    void cobraAlMostradorAClienteConTarjetaYComisionYACreditoDentroDelLimite() throws Exception {
        // Counter sale in cash: 6 units empty the first lot (5) and take 1 from the next one.
        teclear("6*T100");
        // 6 x 12.00 = 72.00 against 100 received gives 28.00 change, as the next assertion
        // expects.
        pago("VENTA MOSTRADOR", "Efectivo", "100");
        cobrar("Ninguno");
        String folio = dato("SELECT idVentasMostrador FROM ventasmostrador");
        assertEquals("72.00 100.00 28.00 EFECTIVO 2 1 1", dato("SELECT CONCAT_WS(' ', total, importe, cambio, formaPago,"
                + " idCliente_VentasMostrador, idUsuario_VentasMostrador, idActividad_VentasMostrador) FROM ventasmostrador"));
        // Profit: 5 x 12.00 less the first lot's 25.00, plus 1 x 12.00 less one unit of the next lot (6.00).
        assertEquals("1 6 12.00 72.00 VENTA U ACTIVO 41.00", dato("SELECT CONCAT_WS(' ', idProducto_Salida, cantidadSalida, precioUnitario,"
                + " total, tipoSalida, tipoVenta, Estado, utilidad) FROM salida WHERE idVentasMostrador_Salida = " + folio));
        // Stock goes from 9 to 9 - 6 = 3.
        assertEquals("3", dato("SELECT stock FROM inventario WHERE idProducto_Inventario = 1"));
        assertEquals("VENDIDO 5,ACTIVO 1", dato("SELECT GROUP_CONCAT(Estado, ' ', cantidadVendida ORDER BY idEntradas)"
                + " FROM entradas WHERE idProducto_Entrada = 1"));
        // A completed charge empties the sale's table.
        assertEquals(0, ((JTable) campo(venta(), "tbPrincipal")).getRowCount());

        // Named client by card with the commission (0.035): 150.00 + 5.25.
        teclear("S400");
        pago("JUAN PEREZ", "Tarjeta", null);
        edt(() -> {
            ((JCheckBox) campo(venta(), "checkComision")).doClick();
        });
        // 150.00 x 0.035 = 5.25 of commission, and 150.00 + 5.25 = 155.25.
        assertEquals("155.25", texto("txtTotal"));
        // A line added after the commission was checked is charged its commission too.
        teclear("S400");
        assertEquals("310.50", texto("txtTotal"));
        JTable lineas = campo(venta(), "tbPrincipal");
        edt(() -> lineas.setRowSelectionInterval(1, 1));
        edt(() -> tecla(lineas, KeyEvent.VK_DELETE));
        assertEquals("155.25", texto("txtTotal"));
        cobrar("Ninguno");
        assertEquals("155.25 5.25 155.25 0.00 TARJETA 3", dato("SELECT CONCAT_WS(' ', total, comision, importe, cambio, formaPago,"
                + " idCliente_Ventas) FROM ventas"));

        // A new lot at 7.00 (price 14.00): 5 units take the 3 left in the partly sold lot (cost 6.00)
        // and 2 from the new one; a second line of 1 unit takes the next unit of the new lot (the
        // first line's excess stands on the old lot until the sale is saved). Bulk and per-metre
        // lines store their total: the roll's cost is booked by its GRANEL outflow.
        dato("INSERT INTO entradas (idProducto_Entrada, cantidadEntrada, totalCompra, precioUnitario, precioVenta1, precioVenta2,"
                + " precioVenta3, precioVenta4, fechaEntrada, idUsuario_Entrada, Estado) VALUES (1, 4, 28, 7, 14, 13, 12, 11, '2026-03-10', 1, 'ESPERANDO')");
        // Stock is set by hand to the 3 units left in the old lot plus the 4 just inserted.
        dato("UPDATE inventario SET stock = 7 WHERE idProducto_Inventario = 1");
        teclear("5*T100");
        teclear("T100");
        // The lines of one product are checked against the stock together: 5 + 3 of 7 is refused.
        edt(() -> lineas.setRowSelectionInterval(1, 1));
        edt(() -> tecla(lineas, KeyEvent.VK_ADD));
        edt(() -> tecla(lineas, KeyEvent.VK_ADD));
        pago("JUAN PEREZ", "Efectivo", "200");
        // Messages are read once beforehand so that the read after the click holds only what that
        // click produced.
        Dialogos.mensajes();
        Dialogos.responder("NO", "NO");
        edt(() -> {
            ((JButton) campo(venta(), "btnCobrar")).doClick();
        });
        List<String> avisos = Dialogos.mensajes();
        assertEquals("Cantidades Sobrepasan el Stock", avisos.get(avisos.size() - 1), avisos.toString());
        edt(() -> tecla(lineas, KeyEvent.VK_SUBTRACT));
        edt(() -> tecla(lineas, KeyEvent.VK_SUBTRACT));
        teclear("35/K300");
        teclear("2.5|C200");
        pago("JUAN PEREZ", "Efectivo", "200");
        cobrar("Ninguno");
        assertEquals("38.00,7.00,35.00,30.00", dato("SELECT GROUP_CONCAT(utilidad ORDER BY idSalida) FROM salida WHERE idVentas_Salida ="
                + " (SELECT MAX(idVentas) FROM ventas)"));

        // Credit within the limit of 300.00: 3 x 150.00 is refused, 2 x 150.00 is sold.
        teclear("3*S400");
        pago("JUAN PEREZ", "Credito", null);
        // 3 x 150.00 = 450.00 is over the 300.00 limit, so Cobrar stays disabled.
        assertFalse(((JButton) campo(venta(), "btnCobrar")).isEnabled());
        edt(() -> {
            venta().removerFilas();
        });
        teclear("2*S400");
        pago("JUAN PEREZ", "Credito", null);
        assertTrue(((JButton) campo(venta(), "btnCobrar")).isEnabled());
        cobrar("Ninguno");
        // On credit nothing is received, so the change is stored as the negative of the total,
        // -300.00.
        assertEquals("300.00 0.00 -300.00 CREDITO", dato("SELECT CONCAT_WS(' ', total, importe, cambio, formaPago) FROM ventas"
                + " WHERE formaPago = 'CREDITO'"));
        // The limit is now used up: the next credit sale to him is refused.
        teclear("S400");
        pago("JUAN PEREZ", "Credito", null);
        assertFalse(((JButton) campo(venta(), "btnCobrar")).isEnabled());
    }

    @Test
    void imprimeElTicketCreaElPdfYPasaLaVentaAFacturacion() throws Exception {
        // user.home is pointed at the working directory so the PDF is written under the relative
        // Documents path that pdfVenta builds.
        System.setProperty("user.home", new File("").getAbsolutePath());
        long antes = tamano();
        teclear("2*T100");
        pago("JUAN PEREZ", "Efectivo", "50");
        cobrar("Ticket & PDF");
        String folio = dato("SELECT MAX(idVentas) FROM ventas");
        assertTrue(pdfVenta(folio).length() > 0);
        String impreso = impreso(antes, "Este no es un comprobante fiscal");
        assertTrue(impreso.contains("FOLIO: " + folio + " \n"), impreso);
        assertTrue(impreso.contains("VENDIDO A: JUAN PEREZ\nRFC: PEXJ800101AAA"), impreso);
        // The description is padded to 19 characters in the printed line, which is why the
        // expected text is built with the same padding.
        assertTrue(impreso.contains("2.0 T100 " + String.format("%-19s", "TORNILLO 1/4") + " 12.0  24.00\n"), impreso);
        assertTrue(impreso.contains("(VEINTICUATRO PESOS 00/100) M.N"), impreso);

        // "CFDI 3.3" hands the sale to the invoice that Facturacion opens.
        PanelFacturacion[] factura = new PanelFacturacion[1];
        // The invoice panel is caught when it is added to Principal's content pane, because it is
        // built during the click and not kept anywhere the test can reach.
        principal.getContentPane().addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                if (e.getChild() instanceof PanelFacturacion) {
                    factura[0] = (PanelFacturacion) e.getChild();
                }
            }
        });
        teclear("S400");
        pago("JUAN PEREZ", "Efectivo", "150");
        cobrar("CFDI 3.3");
        // The invoice receives the folio of the last sale, the one charged with CFDI 3.3.
        assertEquals(dato("SELECT MAX(idVentas) FROM ventas"), ((AltaFactura) campo(factura[0], "pAF")).folio);
    }

    @Test
    void vendePorPesoDeLaBasculaAlPrecioElegidoEnElla() throws Exception {
        // The weight is written as 2.000, and the expected total is 2 x 38.0 at the Mayoreo price,
        // 76.00.
        Files.writeString(Path.of("bascula.peso"), "2.000");
        // Logged in, with the sale tab on screen, the scale's line reaches the code field's focus.
        edt(() -> principal.setVisible(true));
        // Clearing sesionActiva lets the login below start a new session.
        dato("DELETE FROM sesionActiva");
        escribir(campo(principal, "txtUsuario"), "Principal");
        escribir(campo(principal, "pssPassword"), "pSa19$");
        escribir(campo(principal, "txtCantidadInicio"), "500");
        Dialogos.responder((String) null);
        clic(principal, "btnIniciar");
        clic(principal, "btnVentas");
        JButton bascula = campo(venta(), "btnNewButton");
        // The click is queued with invokeLater instead of run through edt, so the test thread
        // stays free to find the MenuPeso window it opens.
        SwingUtilities.invokeLater(bascula::doClick);
        MenuPeso peso = ventana(MenuPeso.class);
        JTextField codigo = campo(peso, "txtCodigo");
        escribir(codigo, "7501000000031");
        enter(codigo);
        edt(() -> {
            ((JRadioButton) campo(peso, "rbMayoreo")).doClick();
        });
        JButton agregar = campo(peso, "okButton");
        // The total is polled for up to 50 x 100 ms = 5 s until it reaches 76.00.
        for (int i = 0; i < 50 && !((JTextField) campo(peso, "txtTotal")).getText().equals("76.00"); i++) {
            Thread.sleep(100);
        }
        assertEquals("CLAVO", ((JTextArea) campo(peso, "txtNombre")).getText());
        assertEquals("76.00", ((JTextField) campo(peso, "txtTotal")).getText());
        Dialogos.responder((String) null);
        edt(() -> {
            agregar.doClick();
        });
        JTable tabla = campo(venta(), "tbPrincipal");
        // The line is added after the dialog closes, so the table is polled for up to 5 s until it
        // has a row.
        for (int i = 0; i < 50 && tabla.getRowCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("2.0 KILO CLAVO 3 38.0 76.00 K300 M", fila(0));
    }

    @Test
    void aplicaDescuentoYPrecioDirectoConElPrecioMinimoYActivarLimites() throws Exception {
        teclear("2*T100");
        JTable tabla = campo(venta(), "tbPrincipal");
        doble(tabla);
        DescuentoDirecto d = ventana(DescuentoDirecto.class);
        // The field shows the floor price of 10.00, against which the discount is checked.
        assertEquals("10.00", ((JTextField) campo(d, "txtSubDistribuidor")).getText());
        // 10 % off 12.0 is 10.8, above the floor (precioVenta3 = 10.00).
        escribir(campo(d, "txtDescuentoP"), "10");
        enter(campo(d, "txtDescuentoP"));
        clic(d, "okButton");
        // 12.0 less 10 % is 10.8, and 2 x 10.8 = 21.60.
        assertEquals("10.8 21.60", tabla.getValueAt(0, 4) + " " + tabla.getValueAt(0, 5));

        // 9.50 is under the floor until "Activar Limites" lowers it to Distribuidor (9.00).
        doble(tabla);
        DescuentoDirecto d2 = ventana(DescuentoDirecto.class);
        JTextField directo = campo(d2, "txtDescuentoD");
        escribir(directo, "9.5");
        // Messages are read once beforehand so that the list checked after Enter holds only the
        // limit warning.
        Dialogos.mensajes();
        enter(directo);
        assertEquals("[El precio sobrepasa el limite mínimo]", Dialogos.mensajes().toString());
        assertFalse(((JButton) campo(d2, "okButton")).isEnabled());
        // The queued password answers the prompt that ticking chckLimite raises.
        Dialogos.responder("pSa19$");
        edt(() -> {
            ((JCheckBox) campo(d2, "chckLimite")).doClick();
        });
        enter(directo);
        clic(d2, "okButton");
        // With the floor lowered, 9.5 is accepted and 2 x 9.5 = 19.00.
        assertEquals("9.5 19.00", tabla.getValueAt(0, 4) + " " + tabla.getValueAt(0, 5));
        assertEquals("19.00", texto("txtTotal"));
    }

    /** Selects row 0 and double-clicks it. */
    static void doble(JTable tabla) throws Exception {
        edt(() -> {
            tabla.setRowSelectionInterval(0, 0);
            // A click event with a click count of 2 at (5, 5) is passed straight to every mouse
            // listener of the table, which counts as a double click on the selected row 0.
            MouseEvent e = new MouseEvent(tabla, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false);
            for (MouseListener l : tabla.getMouseListeners()) {
                l.mouseClicked(e);
            }
        });
    }

    @Test
    void consultaPreciosEnInventarioYCatalogoYBuscaElCodigoConF1() throws Exception {
        JTextField consulta = campo(venta(), "textField");
        escribir(consulta, "T100");
        enter(consulta);
        // T100 is in the inventory and shows its name and four prices.
        assertEquals("TORNILLO $ 12.00 $ 11.00 $ 10.00 $ 9.00", consultado());
        escribir(consulta, "1001");
        enter(consulta);
        // 1001 is only in the catalogue, so its prices come with the not-in-inventory notice.
        assertEquals("CATALOGO 1001\n ¡NO EN INVENTARIO! $ 99.50 $ 95.00 $ 90.00 $ 85.00", consultado());

        JTextField codigo = campo(venta(), "txtCodigo");
        // "3*" is typed first, and the code copied from the search window is expected to be
        // appended to it.
        escribir(codigo, "3*");
        // F1 is delivered to the key listeners in a later event rather than through edt, so the
        // test can reach the BuscarProducto window the listeners open.
        SwingUtilities.invokeLater(() -> {
            KeyEvent f1 = new KeyEvent(codigo, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);
            for (KeyListener l : codigo.getKeyListeners()) {
                l.keyPressed(f1);
            }
        });
        BuscarProducto buscar = ventana(BuscarProducto.class);
        JTextField texto = campo(buscar, "textField");
        JTable tabla = campo(buscar, "tbPrincipal");
        escribir(texto, "TORN");
        edt(() -> {
            // The search runs on a key release in the text field, so a released N is sent after
            // TORN is set as the text.
            KeyEvent n = new KeyEvent(texto, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_N, 'N');
            for (KeyListener l : texto.getKeyListeners()) {
                l.keyReleased(n);
            }
            tabla.setRowSelectionInterval(0, 0);
            // The buttons are looked for in the second component of the content pane, and the one
            // with the text "Copiar Codigo Producto" is clicked.
            for (java.awt.Component c : ((java.awt.Container) buscar.getContentPane().getComponent(1)).getComponents()) {
                if (((JButton) c).getText().equals("Copiar Codigo Producto")) {
                    ((JButton) c).doClick();
                }
            }
        });
        assertEquals(1, tabla.getRowCount());
        assertEquals("3*T100", codigo.getText());
    }

    static String consultado() throws Exception {
        PanelVentas v = venta();
        return ((JTextPane) campo(v, "lblProducto")).getText() + " " + ((JLabel) campo(v, "lblMenudeo_1")).getText() + " "
                + ((JLabel) campo(v, "lblMayoreo_1")).getText() + " " + ((JLabel) campo(v, "lblSubdistribuidor_1")).getText()
                + " " + ((JLabel) campo(v, "lblDistribuidor_1")).getText();
    }

    /** What the ticket printer printed after the given size of its file, waited for up to 10 s. */
    static String impreso(long antes, String fin) throws Exception {
        String texto = "";
        // Polls up to 50 times at 200 ms, about 10 s, until the text contains fin; only the bytes
        // added after antes are decoded, as IBM850.
        for (int i = 0; i < 50 && !texto.contains(fin); i++) {
            Thread.sleep(200);
            byte[] todo = Files.readAllBytes(TICKET);
            texto = new String(todo, (int) antes, todo.length - (int) antes, Charset.forName("IBM850"));
        }
        return texto;
    }

    static long tamano() throws Exception {
        // A missing printer file counts as size 0, so the first print is read from offset 0.
        return Files.exists(TICKET) ? Files.size(TICKET) : 0;
    }

    /** The sale PDF of that folio, where CrearPDFVentaDIR and CrearPDFVenta write it. */
    static File pdfVenta(String folio) {
        String fecha = new OperacionesSistema().getfecha();
        String[] meses = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre",
            "Noviembre", "Diciembre"};
        // The year is taken from characters 0 to 3 of getfecha and the month from characters 5 and
        // 6; a month of "03", for example, picks meses[2], "Marzo".
        return new File("Documents/Ventas/" + fecha.substring(0, 4) + "/" + meses[Integer.parseInt(fecha.substring(5, 7)) - 1]
                + "/Venta " + folio + ".pdf");
    }

    @Test
    void reimprimeHaceElPdfYCancelaUnTicketDeMostradorDesdeAjustes() throws Exception {
        System.setProperty("user.home", new File("").getAbsolutePath());
        teclear("3*T100");
        pago("VENTA MOSTRADOR", "Efectivo", "40");
        cobrar("Ninguno");
        String folio = dato("SELECT idVentasMostrador FROM ventasmostrador");
        edt(() -> Ui.boton(principal.ps, "Ticket").doClick());
        Ticket ticket = ventana(Ticket.class);
        JTextField txtFolio = campo(ticket, "txtFolioTicket");
        JButton cancelar = campo(ticket, "cancelButton");
        escribir(txtFolio, folio);
        enter(txtFolio);
        assertTrue(cancelar.isEnabled());
        // A counter sale's details come from the counter views with "solo Mostrador" unticked.
        assertEquals("Fecha de Venta: " + dato("SELECT fechaVenta FROM ventasmostrador") + " Cliente: VENTA MOSTRADOR Total: 36.00",
                ((JLabel) campo(ticket, "lblCliente")).getText() + " " + ((JLabel) campo(ticket, "lblFechaVenta")).getText() + " "
                + ((JLabel) campo(ticket, "lblTotal")).getText());
        // A search by comment only lists tickets: the folio is dropped and nothing can be cancelled.
        enter(campo(ticket, "txtComentarios"));
        assertFalse(cancelar.isEnabled());
        // Enter on the folio again brings the sale back after the comment search dropped it.
        enter(txtFolio);

        JButton reimprimir = campo(ticket, "okButton");
        // Reprint is enabled only after a delay, so the test waits up to 3 s for it.
        for (int i = 0; i < 30 && !reimprimir.isEnabled(); i++) {
            Thread.sleep(100);
        }
        long antes = tamano();
        Dialogos.responder("NO");
        edt(reimprimir::doClick);
        String impreso = impreso(antes, "Este no es un comprobante fiscal");
        assertTrue(impreso.contains("FOLIO: " + folio + " \n"), impreso);
        // 3 x 12.00 = 36.00, with the description padded to 19 characters.
        assertTrue(impreso.contains("3.0 T100 " + String.format("%-19s", "TORNILLO") + " 12.00 36.00\n"), impreso);
        // The PDF is deleted first so that a non-empty file afterwards proves the pdfImpresion
        // button wrote it again.
        pdfVenta(folio).delete();
        clic(ticket, "pdfImpresion");
        assertTrue(pdfVenta(folio).length() > 0);

        // Two null answers confirm the cancellation dialogs.
        Dialogos.responder(null, null);
        edt(cancelar::doClick);
        // Both the sale and its outflow are marked CANCELADO, and the 3 units return, so stock
        // goes back to 9.
        assertEquals("CANCELADO CANCELADO 9", dato("SELECT CONCAT_WS(' ', v.estado, s.Estado, i.stock) FROM ventasmostrador v"
                + " JOIN salida s ON s.idVentasMostrador_Salida = v.idVentasMostrador JOIN inventario i ON i.idProducto_Inventario = 1"));
        // The cancel closes the dialog, and its polling thread ends with it.
        Thread validador = campo(ticket, "validador");
        validador.join(3000);
        assertFalse(validador.isAlive());
    }

    @Test
    void cobraUnAbonoDeUnaVentaACreditoYOfreceElComplementoDeLaFactura() throws Exception {
        // 2 x 150.00 = 300.00 on credit; the payment window below shows that amount.
        teclear("2*S400");
        pago("JUAN PEREZ", "Credito", null);
        cobrar("Ninguno");
        String folio = dato("SELECT idVentas FROM ventas");
        // An invoice row for the sale is what makes the payment complement be offered after the
        // payment.
        dato("INSERT INTO facturas (Folio, idVenta, rfcCliente, uuid, estado) VALUES (1, " + folio + ", 'PEXJ800101AAA', 'UUID-1', 'ACTIVO')");
        PanelCobranza[] cobranza = new PanelCobranza[1];
        edt(() -> cobranza[0] = new PanelCobranza(principal.btnFacturacion));
        doble(campo(cobranza[0], "tbPrincipal"));
        Cobros cobros = ventana(Cobros.class);
        assertEquals("300.0", ((JTextField) campo(cobros, "txtMonto")).getText());
        JTextField abono = campo(cobros, "txtAbono");
        // An abono over the amount is not taken by card either.
        escribir(abono, "400");
        JComboBox<?> forma = campo(cobros, "cmbPago");
        edt(() -> forma.setSelectedItem("Tarjeta"));
        assertFalse(((JButton) campo(cobros, "okButton")).isEnabled());
        edt(() -> forma.setSelectedItem("Efectivo"));
        escribir(abono, "100");
        enter(abono);
        JTextField importe = campo(cobros, "txtImporte");
        escribir(importe, "150");
        enter(importe);
        long antes = tamano();
        Dialogos.mensajes();
        Dialogos.responder(null, "NO");
        clic(cobros, "okButton");
        // A payment of 100 with 150 received gives 50 change, and the balance moves from -300.00
        // to -200.00, which the sale's cambio also shows.
        assertEquals("100.00 150.00 50.00 -200.00 EFECTIVO", dato("SELECT CONCAT_WS(' ', abono, importe, cambio, pendiente, formaPago)"
                + " FROM cobranza WHERE folioVenta = " + folio));
        assertEquals("-200.00", dato("SELECT cambio FROM ventas WHERE idVentas = " + folio));
        // The wait ends once the printout contains the folio line, with its two spaces, for this
        // payment receipt.
        String impreso = impreso(antes, "FOLIO DE VENTA:  " + folio);
        assertTrue(impreso.contains("COMPROBANTE DE ABONO"), impreso);
        assertFalse(impreso.contains(" n\n"), impreso);
        // The sale was invoiced: the payment complement is offered, and declined.
        assertTrue(Dialogos.mensajes().toString().contains("complemento de pago"));
        // Declining the complement leaves the idCobranza setting empty.
        assertEquals("", new OperacionesSistema().leerFichero("idCobranza"));
    }

    @Test
    void guardaCargaHaceElPdfYCancelaUnaCotizacion() throws Exception {
        System.setProperty("user.home", new File("").getAbsolutePath());
        PanelCotizacion coti = principal.pCoti;
        JTextField codigo = campo(coti, "txtCodigo");
        escribir(codigo, "2*T100");
        enter(codigo);
        escribir(codigo, "1*S400");
        enter(codigo);
        edt(() -> ((JComboBox<?>) campo(coti, "cmbNombre")).setSelectedItem("JUAN PEREZ"));
        // 2 x 12.00 + 150.00 = 174.00.
        assertEquals("174.00", ((JTextField) campo(coti, "txtTotal")).getText());
        Dialogos.responder((String) null);
        clic(coti, "btnGuardar");
        String id = dato("SELECT MAX(idCotizacion) FROM cotizacion");
        // The quotation is expected to be saved for client 3 with its two lines.
        assertEquals("3 2", dato("SELECT CONCAT_WS(' ', idCliente, (SELECT COUNT(*) FROM cotizaciondetalle WHERE idcotizacion = "
                + id + ")) FROM cotizacion WHERE idCotizacion = " + id));
        File pdf = new File("Documents/Cotizaciones/" + new OperacionesSistema().getfecha().substring(0, 4) + "/Cotizacion-" + id + ".pdf");
        assertTrue(pdf.length() > 0);

        // Loading it back brings its own lines only (not those of quotation 10 x its folio).
        dato("INSERT INTO cotizaciondetalle (idcotizacion, Cantidad, Medida, Producto, ID, Importe, Referencia, Precio)"
                + " VALUES (" + id + "0, 1, 'PIEZA', 'OTRA', '9', 5, 'X', 5)");
        JTextField buscar = campo(coti, "txtCotizacion");
        escribir(buscar, id);
        enter(buscar);
        JTable tabla = campo(coti, "tbPrincipal");
        // Only the two lines of this quotation are loaded, and the total matches the one it was
        // saved with.
        assertEquals(2, tabla.getRowCount());
        assertEquals("174.00", ((JTextField) campo(coti, "txtTotal")).getText());
        assertEquals("JUAN PEREZ", ((JComboBox<?>) campo(coti, "cmbNombre")).getSelectedItem());
        // The PDF is deleted first so that a non-empty file afterwards proves btnCrear wrote it
        // again.
        pdf.delete();
        clic(coti, "btnCrear");
        assertTrue(pdf.length() > 0);
        edt(() -> Ui.boton(coti, "Cancelar").doClick());
        // Cancelar empties the quotation's table.
        assertEquals(0, tabla.getRowCount());
    }

    @Test
    void cambiaLosPreciosDelCatalogoDeUnCodigoYDeUnRango() throws Exception {
        // Two more catalogue codes are added with every price at 1, so any value other than 1
        // shows that a change reached them.
        dato("INSERT INTO catalogotruper (codigoProducto, descripcion, precioPublico, precioMayoreo, precioSubdistribuidor,"
                + " precioDistribuidor) VALUES (1002, 'B', 1, 1, 1, 1), (1003, 'C', 1, 1, 1, 1)");
        // The queued password answers the prompt raised when opening "Modificar precios...".
        Dialogos.responder("pSa19$");
        edt(() -> Ui.boton(principal.ppr, "Modificar precios...").doClick());
        CambioPrecio cambio = ventana(CambioPrecio.class);
        // A range, 1001 to 1002, is changed to 20, then a single code, 1003 with an empty end, is
        // changed to 30.
        precios(cambio, "1001", "1002", "20");
        precios(cambio, "1003", "", "30");
        assertEquals("1001 20.00 19.00 18.00 17.00,1002 20.00 19.00 18.00 17.00,1003 30.00 29.00 28.00 27.00", dato("SELECT"
                + " GROUP_CONCAT(CONCAT_WS(' ', codigoProducto, precioPublico, precioMayoreo, precioSubdistribuidor, precioDistribuidor)"
                + " ORDER BY codigoProducto) FROM catalogotruper"));
        edt(cambio::dispose);
    }

    /** Types the code range and four prices (the given one, then one less each) and presses Enter on the last. */
    static void precios(CambioPrecio cambio, String desde, String hasta, String precio) throws Exception {
        // The price is parsed as an int, so p, p-1, p-2 and p-3 give for 20 the values 20, 19, 18
        // and 17.
        int p = Integer.parseInt(precio);
        escribir(campo(cambio, "txtCodigoI"), desde);
        escribir(campo(cambio, "txtCodigoF"), hasta);
        escribir(campo(cambio, "txtPP"), "" + p);
        escribir(campo(cambio, "txtPM"), "" + (p - 1));
        escribir(campo(cambio, "txtPS"), "" + (p - 2));
        escribir(campo(cambio, "txtPD"), "" + (p - 3));
        enter(campo(cambio, "txtPD"));
    }

    @Test
    void configuraLosPreciosPorMetroDesdeElMenuDeProductos() throws Exception {
        // Marking product 3 with autoMod SI is what makes its Automodificar box show as ticked
        // below, while product 2's stays unticked.
        dato("UPDATE preciometro SET autoMod = 'SI' WHERE idProducto = 3");
        PanelTabProductosServicios[] tab = new PanelTabProductosServicios[1];
        edt(() -> tab[0] = new PanelTabProductosServicios());
        JTable tabla = campo(tab[0].pp, "tbPrincipal");
        metro(tabla, "2");
        MenuMetro metro = ventana(MenuMetro.class);
        assertEquals("Precio 1: 1000.00 12.0000 false", ((JLabel) campo(metro, "lblPrecio1")).getText() + " "
                + ((JTextField) campo(metro, "txtPrecio1")).getText() + " " + ((JCheckBox) campo(metro, "checkAuto")).isSelected());
        escribir(campo(metro, "txtPrecio1"), "13");
        Dialogos.responder((String) null);
        edt(() -> Ui.boton(metro, "Guardar").doClick());
        // The saved price is read back with four decimals, as the dialog shows it.
        assertEquals("13.0000", dato("SELECT precioVenta1 FROM preciometro WHERE idProducto = 2"));
        // The same dialog for another product shows that product's prices and Automodificar.
        metro(tabla, "3");
        assertEquals("Precio 1: 800.00 40.0000 true", ((JLabel) campo(metro, "lblPrecio1")).getText() + " "
                + ((JTextField) campo(metro, "txtPrecio1")).getText() + " " + ((JCheckBox) campo(metro, "checkAuto")).isSelected());
        edt(metro::dispose);
    }

    /** Selects the product's row and picks the table's popup entry for per-metre prices. */
    static void metro(JTable tabla, String id) throws Exception {
        edt(() -> {
            // The row is found by the product id in column 0, selected, and the first item of the
            // table's popup menu is clicked.
            int fila = Ui.fila(tabla, 0, id);
            tabla.setRowSelectionInterval(fila, fila);
            ((JMenuItem) tabla.getComponentPopupMenu().getComponent(0)).doClick();
        });
    }
}
