/*
 * Drives the services panel of the Productos/Servicios tab. It fills a service's name, code,
 * description and prices, and picks its SAT product key and unit key through the codigosSAT search
 * window opened with F1. After saving, it reads the product row and its catalogoservicios row back
 * through OperacionesDB. It then edits the price from the table and checks that the creation date,
 * the SAT keys and the number of service rows did not change.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static soporte.Ui.boton;
import static soporte.Ui.campo;
import static soporte.Ui.edt;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import clases.DatosIniciales;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import paneles.codigosSAT;
import soporte.Dialogos;
import soporte.Ui;

/** "Productos/Servicios", tab Servicios, as Principal builds it. */
class PanelServiciosTest {

    OperacionesDB operDB = new OperacionesDB();

    @BeforeEach
    void datosIniciales() throws Exception {
        DatosIniciales.cargar();
        // Writes the Activo setting as 1; the saved service is later expected to carry user 1 in
        // idUsuario_Servicio.
        new OperacionesSistema().escribirFichero("Activo", "1");
        Dialogos.responder();
    }

    /** F1 in the field opens codigosSAT; the first row found for the text is chosen. */
    private void buscarClave(JTextField campoSat, String texto) throws Exception {
        Ui.tecla(campoSat, KeyEvent.VK_F1);
        // Only a codigosSAT window that is currently showing is used, so windows left from an
        // earlier search that are no longer shown are skipped.
        for (Window w : Window.getWindows()) {
            if (w instanceof codigosSAT && w.isShowing()) {
                JTextField buscar = campo(w, "txtBuscar");
                buscar.setText(texto);
                // The search text is set first and then the R key event is sent on the search
                // field; the first row of the results is the one chosen.
                Ui.tecla(buscar, KeyEvent.VK_R);
                ((JTable) campo(w, "tbPrincipal")).setRowSelectionInterval(0, 0);
                boton((codigosSAT) w, "Seleccionar").doClick();
            }
        }
    }

    private String producto(String columna) {
        return operDB.datosStringUnico("productos", columna, "INST-01", "codProducto");
    }

    @Test
    void guardaYEditaUnServicioConSusClavesSatElegidasEnCodigosSAT() throws Exception {
        PanelServicios ps = campo(new PanelTabProductosServicios(), "pS");
        edt(() -> {
            ((JTextField) campo(ps, "txtNombre")).setText("Instalacion de chapa");
            JTextField codigo = campo(ps, "txtCodigo");
            codigo.setText("INST-01");
            Ui.tecla(codigo, KeyEvent.VK_ENTER);
            ((JTextComponent) campo(ps, "txtDescripcion")).setText("Instalacion a domicilio");
            ((JTextField) campo(ps, "txtPrecio")).setText("350");
            ((JTextField) campo(ps, "txtPrecioMinimo")).setText("300");
            // The product key is searched with "mantenimiento" and the unit key with "servicio";
            // the assertions below expect 78181500 and E48 from those searches.
            buscarClave(campo(ps, "txtCodigoSat"), "mantenimiento");
            buscarClave(campo(ps, "txtUnidadSat"), "servicio");
            boton(ps, "Guardar").doClick();
        });
        assertEquals("INSTALACION DE CHAPA", producto("nombre"));
        assertEquals("78181500", producto("codigoSat"));
        assertEquals("E48", producto("codUnidadSat"));
        // The stored unit name is trimmed before comparing, so padding around it does not make the
        // check fail.
        assertEquals("Unidad de servicio", producto("unidadSat").trim());
        String id = producto("idproductos");
        // The price typed as 350 is expected back with two decimals.
        assertEquals("350.00", operDB.datosStringUnico("catalogoservicios", "precio", id, "idProductos_Servicios"));
        assertEquals("1", operDB.datosStringUnico("catalogoservicios", "idUsuario_Servicio", id, "idProductos_Servicios"));
        // Sets a fixed past creation date directly in the table, so the edit below can show that
        // the date survives it.
        operDB.modificar("productos", new String[][] { { "idproductos", id }, { "fechaCreacion", "2020-01-15" } });

        edt(() -> {
            JTable tabla = campo(ps, "tbPrincipal");
            // The saved service's row is found by its code INST-01 and clicked, which loads it for
            // editing.
            Ui.clic(tabla, Ui.fila(tabla, 1, "INST-01"));
            ((JTextField) campo(ps, "txtPrecio")).setText("400");
            boton(ps, "Guardar").doClick();
        });
        assertEquals("400.00", operDB.datosStringUnico("catalogoservicios", "precio", id, "idProductos_Servicios"));
        // Editing keeps the service's creation date.
        assertEquals("2020-01-15", producto("fechaCreacion"));
        assertEquals("78181500 E48", producto("codigoSat") + " " + producto("codUnidadSat"));
        // A single catalogoservicios row for the id shows that the edit updated the service rather
        // than adding a second entry.
        assertEquals("1", operDB.datosStringUnico("catalogoservicios", "count(*)", id, "idProductos_Servicios"));
    }
}
