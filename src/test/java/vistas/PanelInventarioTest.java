/*
 * Covers the Inventario panel: a purchase entry with VAT removed, a code found only in the
 * supplier catalog table, a shrinkage write-off and a counted-stock correction. Setup reloads seed
 * data and builds the state that Principal's login leaves: an ACTIVO actividad for user 1, a
 * sesionActiva row pointing at it, and "1" in the Activo file. It then adds one product, findable
 * by barcode or by product code, with an inventario row. abrir queues answers so that the panel's
 * stock-edit prompt gets the Utilidades password, then builds the panel on the event thread.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static soporte.Ui.boton;
import static soporte.Ui.campo;
import static soporte.Ui.edt;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import clases.DatosIniciales;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import paneles.AgregarProducto;
import soporte.Dialogos;
import soporte.Ui;

/** "Inventario", opened by the Principal user who answers its stock-edit question with the Utilidades password. */
class PanelInventarioTest {

    OperacionesDB operDB = new OperacionesDB();
    /**
     * Id of the product created in setup, shared by every test's lookups.
     */
    String idProducto;

    @BeforeEach
    void datosIniciales() throws Exception {
        DatosIniciales.cargar();
        // Logged in as Principal (user 1) on an open cash day, as Principal's login leaves it.
        String actividad = operDB.guardarRegresandoID("actividad", new String[][] { { "fechaInicio", "2026-12-17" },
                { "horaInicio", "08:00:00" }, { "cantidadInicio", "500" }, { "estado", "ACTIVO" }, { "idUsuario_Actividad", "1" } });
        // Session id 1 is the logged-in user, tied to the activity just opened.
        operDB.guardar("sesionActiva", new String[][] { { "idSesionActiva", "1" }, { "nombre", "PRINCIPAL" },
                { "idActividad_SesionActiva", actividad } });
        new OperacionesSistema().escribirFichero("Activo", "1");
        idProducto = operDB.guardarRegresandoID("productos", new String[][] { { "nombre", "CINTA AISLANTE" },
                { "codProducto", "CIN-1" }, { "codBarra", "7500000000011" }, { "cantidad", "1" }, { "estado", "ACTIVO" } });
        // Each product needs its inventario row, since stock is read from that table.
        operDB.guardar("inventario", new String[][] { { "idProducto_Inventario", idProducto }, { "Estado", "NORMAL" } });
    }

    private PanelInventario abrir() throws Exception {
        // null for the first prompt, and the Utilidades password for the stock-edit question.
        Dialogos.responder(null, "Utilidades1");
        PanelInventario[] panel = { null };
        edt(() -> panel[0] = new PanelInventario());
        return panel[0];
    }

    private String stock() {
        // Current stock of the setup product, as stored text.
        return operDB.datosStringUnico("inventario", "stock", idProducto, "idProducto_Inventario");
    }

    /**
     * Enter triggers the field's own key handling, such as looking up a code or taking a quantity;
     * without it only the text changes.
     */
    private void escribir(Object panel, String campo, String texto, boolean enter) throws Exception {
        JTextField t = campo(panel, campo);
        t.setText(texto);
        if (enter) {
            Ui.tecla(t, KeyEvent.VK_ENTER);
        }
    }

    @Test
    void unaEntradaConIvaQuitadoSubeElStockYFijaLosPrecios() throws Exception {
        PanelInventario pi = abrir();
        edt(() -> {
            // The product is looked up by its barcode.
            escribir(pi, "txtCodigo", "7500000000011", true);
            escribir(pi, "txtUnidades", "10", true);
            escribir(pi, "txtTotal", "100", true);
            AbstractButton iva16 = campo(pi, "checkIVA16");
            iva16.doClick();
            // Ticking IVA 16 adds 16 %: 100 becomes 116.00.
            assertEquals("116.00", ((JTextField) campo(pi, "txtTotal")).getText());
            escribir(pi, "txtTotal", "120", true);
            // 120 is typed with the box ticked, and unticking takes the tax out: 120 / 1.16 =
            // 103.45 as the total, and about 10.345 a unit, stored as 10.35.
            iva16.doClick();
            boton(pi, "Guardar").doClick();
        });
        // The stock becomes the 10 units entered.
        assertEquals("10", stock());
        String[] entrada = operDB.filaConsulta("entradas", "idProducto_Entrada", idProducto, "");
        // totalCompra, precioUnitario, then the four prices from the suggested margins 30/25/20/15 %.
        assertEquals("103.45 10.35 13.45 12.93 12.41 11.90 1 ACTIVO", String.join(" ", entrada[3], entrada[4], entrada[5],
                entrada[6], entrada[7], entrada[8], entrada[10], entrada[11]));
    }

    @Test
    void unCodigoQueSoloEstaEnElCatalogoDeTruperSeAgregaConAgregarProducto() throws Exception {
        // A row only in the supplier catalog; zona, proveedor, marca and categoria each get a
        // GENERAL entry, so the new-product form has something to choose.
        operDB.guardar("catalogotruper", new String[][] { { "codigoProducto", "17301" }, { "codigoBarra", "7506240617301" },
                { "descripcion", "PINZA DE ELECTRICISTA 8 IN" }, { "unidad", "PZA" }, { "marca", "Truper" } });
        for (String catalogo : new String[] { "zona", "proveedor", "marca", "categoria" }) {
            operDB.guardar(catalogo, new String[][] { { "nombre", "GENERAL" } });
        }
        PanelInventario pi = abrir();
        // One empty answer for the prompt raised by the unknown code.
        Dialogos.responder((String) null);
        edt(() -> escribir(pi, "txtCodigo", "17301", true));
        AgregarProducto agregar = null;
        // The showing AgregarProducto window is picked out of all windows; if several are showing,
        // the last one found wins.
        for (Window w : Window.getWindows()) {
            if (w instanceof AgregarProducto && w.isShowing()) {
                agregar = (AgregarProducto) w;
            }
        }
        PanelProductos pp = campo(agregar, "panelProductos");
        edt(() -> {
            // The form arrives pre-filled with the catalog's product code and barcode.
            assertEquals("17301", ((JTextField) campo(pp, "txtCodProd")).getText());
            assertEquals("7506240617301", ((JTextField) campo(pp, "txtCodBar")).getText());
            escribir(pp, "txtNombre", "Pinza de electricista", false);
            escribir(pp, "txtPresentacion", "Pieza", false);
            escribir(pp, "txtCantidad", "1", false);
            boton(pp, "Guardar").doClick();
        });
        agregar.dispose();
        // The typed name is stored upper-case, while the description comes from the catalog row.
        assertEquals("PINZA DE ELECTRICISTA", operDB.datosStringUnico("productos", "nombre", "17301", "codProducto"));
        assertEquals("PINZA DE ELECTRICISTA 8 IN", operDB.datosStringUnico("productos", "descripcion", "17301", "codProducto"));
    }

    @Test
    void unaMermaBajaElStockYSeCuentaEnElLoteActivo() throws Exception {
        PanelInventario pi = abrir();
        edt(() -> {
            // First an entry of 10 units for 100, then a write-off of 3 found by product code.
            escribir(pi, "txtCodigo", "7500000000011", true);
            escribir(pi, "txtUnidades", "10", true);
            escribir(pi, "txtTotal", "100", true);
            boton(pi, "Guardar").doClick();
            escribir(pi, "txtCodigoSalida", "CIN-1", true);
            escribir(pi, "txtUnidadesSalida", "3", false);
            ((JComboBox<?>) campo(pi, "comboBox")).setSelectedItem("MERMA");
            boton(pi, "Reportar").doClick();
        });
        // 10 - 3 = 7 left. The 3 is also counted against the active entry lot, and the loss is 3 ×
        // 10 unit cost = -30.00.
        assertEquals("7", stock());
        assertEquals("3", operDB.datosStringUnico("entradas", "cantidadVendida", idProducto, "idProducto_Entrada"));
        assertEquals("3.0 MERMA REGISTRADO -30.00", String.join(" ", operDB.filaConsulta("salida", "idProducto_Salida", idProducto, "")[2],
                operDB.datosStringUnico("salida", "tipoSalida", idProducto, "idProducto_Salida"),
                operDB.datosStringUnico("salida", "Estado", idProducto, "idProducto_Salida"),
                operDB.datosStringUnico("salida", "utilidad", idProducto, "idProducto_Salida")));
    }

    @Test
    void elStockContadoAjustaElInventarioTrasLaContrasenaDeUtilidades() throws Exception {
        // An entry lot of 5 at 10 each, and stock forced to 5 to match it.
        operDB.guardar("entradas", new String[][] { { "idProducto_Entrada", idProducto }, { "cantidadEntrada", "5" },
                { "totalCompra", "50" }, { "precioUnitario", "10" }, { "Estado", "ACTIVO" } });
        operDB.modificarInventario("inventario", new String[][] { { "idProducto_Inventario", idProducto }, { "stock", "5" } });
        PanelInventario pi = abrir();
        edt(() -> {
            JTable stock = campo(pi, "tbInventario");
            // Column 3 of row 0 is the stock cell. Enter on the selected row saves the counted 8,
            // after the password prompt answered through abrir.
            stock.setValueAt("8", 0, 3);
            stock.setRowSelectionInterval(0, 0);
            Ui.tecla(stock, KeyEvent.VK_ENTER);
        });
        assertEquals("8", stock());
        // The correction also sets the entry lot's quantity to the counted stock.
        assertEquals("8", operDB.datosStringUnico("entradas", "cantidadEntrada", idProducto, "idProducto_Entrada"));
    }
}
