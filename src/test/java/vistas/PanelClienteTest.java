/*
 * Saves a client through the Clientes panel, then finds it by typing in the search box and edits
 * it. Setup reloads seed data, adds a second active client, MARIA, and calls Dialogos.responder
 * with no answers. MARIA gives the search something to filter out and makes the final active count
 * two. Values are read back by the name JUAN, because the typed name is stored upper-case.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static soporte.Ui.boton;
import static soporte.Ui.campo;
import static soporte.Ui.edt;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import clases.DatosIniciales;
import clases.OperacionesDB;
import soporte.Dialogos;
import soporte.Ui;

/** "Clientes", as Principal builds it on its menu button. */
class PanelClienteTest {

    OperacionesDB operDB = new OperacionesDB();

    @BeforeEach
    void datosIniciales() throws Exception {
        DatosIniciales.cargar();
        // MARIA is the second active client that the search on JUAN has to leave out.
        operDB.guardar("cliente", new String[][] { { "nombre", "MARIA" }, { "apellido", "LOPEZ" }, { "estado", "ACTIVO" } });
        Dialogos.responder();
    }

    /**
     * Reads one column of the client whose stored nombre is JUAN.
     */
    private String cliente(String columna) {
        return operDB.datosStringUnico("cliente", columna, "JUAN", "nombre");
    }

    @Test
    void guardaBuscaYEditaUnClienteConVariosCorreosYSuRegimenFiscal() throws Exception {
        PanelCliente pc = new PanelCliente();
        edt(() -> {
            String[][] textos = { { "txtNombre", "Juan" }, { "txtApellido", "Perez" }, { "txtRFC", "PEPJ800101AB1" },
                    { "txtDireccion", "Hidalgo 12" }, { "txtCP", "44100" }, { "txtTelefono", "3311223344" }, { "txtLimite", "5000" } };
            for (String[] t : textos) {
                ((JTextField) campo(pc, t[0])).setText(t[1]);
            }
            JComboBox<?> regimen = campo(pc, "comboBox");
            // The regime is picked by its full label, but only its code, 612, is stored.
            regimen.setSelectedItem("612 Personas Físicas con Actividades Empresariales y Profesionales");
            ((JComboBox<?>) campo(pc, "cmbEstado")).setSelectedItem("Jalisco");
            ((JComboBox<?>) campo(pc, "cmbMunicipio")).setSelectedItem("Zapopan");
            JTextField correo = campo(pc, "txtEmail");
            // Each address followed by Enter is added to the client's list; both end up in one
            // space-separated email column, which is trimmed before the check.
            for (String c : new String[] { "juan@correo.mx", "compras@juan.mx" }) {
                correo.setText(c);
                Ui.tecla(correo, KeyEvent.VK_ENTER);
            }
            boton(pc, "Guardar").doClick();
        });
        // The surname and RFC are stored as given in upper case, and the credit limit gets two
        // decimals.
        assertEquals("PEREZ PEPJ800101AB1 612 44100 5000.00", String.join(" ", cliente("apellido"), cliente("rfc"),
                cliente("regimen"), cliente("codigoPostal"), cliente("limiteCredito")));
        assertEquals("juan@correo.mx compras@juan.mx", cliente("email").trim());
        // The active-clients view joins the chosen city and state.
        assertEquals("Zapopan Jalisco", operDB.datosStringUnico("vistaClientesActivos", "concat(Ciudad,' ',Estado)", "JUAN", "Nombre"));
        // A fixed creation date is written directly, so the edit below can be checked for keeping
        // it.
        operDB.modificar("cliente", new String[][] { { "nombre", "JUAN" }, { "fechaCreacion", "2020-01-15" } });

        edt(() -> {
            JTable tabla = campo(pc, "tbPrincipal");
            JTextField buscar = campo(pc, "textField");
            // Typing one letter at a time runs the search filter on each key, leaving only JUAN's
            // row.
            for (char letra : "JUAN".toCharArray()) {
                Ui.tecleo(buscar, letra);
            }
            assertEquals(1, tabla.getRowCount());
            // The combo left on another client's regime takes this client's own when the row is chosen.
            ((JComboBox<?>) campo(pc, "comboBox")).setSelectedItem("601 General de Ley Personas Morales");
            // Clicking row 0 loads the client into the form, which also resets the regime combo.
            Ui.clic(tabla, 0);
            ((JTextField) campo(pc, "txtLimite")).setText("8000");
            boton(pc, "Guardar").doClick();
        });
        assertEquals("8000.00 612", cliente("limiteCredito") + " " + cliente("regimen"));
        // Editing keeps the client's creation date.
        assertEquals("2020-01-15", cliente("fechaCreacion"));
        assertEquals("juan@correo.mx compras@juan.mx", cliente("email").trim());
        // Still two active clients, so Guardar updated JUAN and did not insert a copy.
        assertEquals("2", operDB.datosStringUnico("cliente", "count(*)", "ACTIVO", "estado"));
    }
}
