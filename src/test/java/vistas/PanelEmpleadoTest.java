/*
 * Runs an employee's whole life in the Empleados panel. The test adds a branch and a job title
 * from their dialogs, saves the employee with a photo, edits the salary, assigns a login, logs
 * that user in and deletes the employee. Each test starts from reloaded seed data, after
 * Dialogos.responder is called with no answers. Helpers set text fields and combos by component
 * name, and menu selects the employee's row before clicking a popup item by its label. Reads go by
 * the name ANA, because typed names are stored upper-case.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static soporte.Ui.boton;
import static soporte.Ui.campo;
import static soporte.Ui.edt;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import clases.DatosIniciales;
import clases.OperacionesDB;
import paneles.DialogoCatalogo;
import paneles.Sucursales;
import soporte.Dialogos;
import soporte.Ui;

/** "Empleados", as Principal builds it on its menu button for the Principal user. */
class PanelEmpleadoTest {

    OperacionesDB operDB = new OperacionesDB();

    @BeforeEach
    void datosIniciales() throws Exception {
        DatosIniciales.cargar();
        Dialogos.responder();
    }

    /**
     * Each pair is a component name and its text; the cast fails if the named component is not a
     * text field.
     */
    private void escribir(Object dueño, String[][] textos) throws Exception {
        for (String[] t : textos) {
            ((JTextField) campo(dueño, t[0])).setText(t[1]);
        }
    }

    /**
     * Each pair is a combo name and the item to select.
     */
    private void elegir(Object dueño, String[][] opciones) throws Exception {
        for (String[] o : opciones) {
            ((JComboBox<?>) campo(dueño, o[0])).setSelectedItem(o[1]);
        }
    }

    /** The table's popup item, on the row of the employee. */
    private void menu(PanelEmpleado pe, String item, String id) throws Exception {
        // Ui.fila returns the row whose column 0 holds the id. The row must be selected because
        // the popup items act on the selected row.
        JTable tabla = campo(pe, "tbPrincipal");
        tabla.setRowSelectionInterval(Ui.fila(tabla, 0, id), Ui.fila(tabla, 0, id));
        // Every popup item whose label matches is clicked, and every popup component is cast to
        // JMenuItem.
        for (java.awt.Component c : tabla.getComponentPopupMenu().getComponents()) {
            if (item.equals(((JMenuItem) c).getText())) {
                ((JMenuItem) c).doClick();
            }
        }
    }

    private String empleado(String columna) {
        return operDB.datosStringUnico("empleados", columna, "ANA", "Nombre");
    }

    @Test
    void guardaConFotoCargoYSucursalEditaAsignaUnUsuarioQueEntraYDaDeBaja(@TempDir Path dir) throws Exception {
        // A blank 40 × 50 PNG in JUnit's temporary folder, which is removed after the test.
        File foto = dir.resolve("ana.png").toFile();
        ImageIO.write(new BufferedImage(40, 50, BufferedImage.TYPE_INT_RGB), "png", foto);
        // A one-slot array lets the lambda hand the panel out to the rest of the test.
        PanelEmpleado[] panel = { null };
        edt(() -> {
            PanelEmpleado pe = panel[0] = new PanelEmpleado();
            boton(pe, "Agregar Sucursal").doClick();
            // The branch dialog is found among the open windows that are showing.
            for (Window w : Window.getWindows()) {
                if (w instanceof Sucursales && w.isShowing()) {
                    // Discards earlier messages, so the next check sees exactly the empty-fields
                    // warning.
                    Dialogos.mensajes();
                    boton((Sucursales) w, "Guardar").doClick();
                    // Saving the empty form is refused with that single message.
                    assertEquals("[Verifique campos vacios]", Dialogos.mensajes().toString());
                    escribir(w, new String[][] { { "txtNombre", "Sucursal Norte" }, { "txtDireccion", "Av. Patria 10" },
                            { "txtCP", "45110" }, { "txtTelefono", "3398765432" } });
                    elegir(w, new String[][] { { "cmbEstado", "Jalisco" }, { "cmbCiudad", "Zapopan" } });
                    boton((Sucursales) w, "Guardar").doClick();
                    w.dispose();
                }
            }
            boton(pe, "Agregar Cargo").doClick();
            // The job-title dialog is reached through the panel's field named car.
            DialogoCatalogo cargo = campo(pe, "car");
            ((JTextField) campo(cargo, "txtNombre")).setText("Cajero");
            boton(cargo, "Guardar").doClick();
            cargo.dispose();
            // Clicks every button with empty text, so the combos are reloaded and include the new
            // branch and title chosen below.
            for (AbstractButton refrescar : Ui.botones(pe, "")) {
                refrescar.doClick();
            }
            // Queues the photo file for the file chooser that Foto opens.
            Dialogos.archivos(foto);
            boton(pe, "Foto").doClick();
            escribir(pe, new String[][] { { "txtNombre", "Ana" }, { "txtApellido", "Ruiz" }, { "txtDireccion", "Colon 5" },
                    { "txtCP", "44100" }, { "txtTelefono", "3311112222" }, { "txtSalario", "1500.00" }, { "txtEmail", "ana@tienda.mx" } });
            // The branch and title are picked in their stored upper-case form.
            elegir(pe, new String[][] { { "cmbSucursal", "SUCURSAL NORTE" }, { "cmbEstado", "Jalisco" },
                    { "cmbCiudad", "Guadalajara" }, { "cmbCargo", "CAJERO" } });
            ((AbstractButton) campo(pe, "btnGuardar")).doClick();
        });
        PanelEmpleado pe = panel[0];
        String id = empleado("idEmpleados");
        // The surname is upper-cased, the salary keeps two decimals, and a new employee is ACTIVO.
        assertEquals("RUIZ 1500.00 ACTIVO", String.join(" ", empleado("Apellido"), empleado("salario"), empleado("estado")));
        assertEquals("SUCURSAL NORTE CAJERO Guadalajara", String.join(" ", operDB.datosStringUnico("vistaEmpleadosActivos",
                "concat(Sucursal,' ',Cargo,' ',Ciudad)", id, "Codigo")));
        // The stored photo bytes must decode back to an image.
        BufferedImage guardada = ImageIO.read(new ByteArrayInputStream(operDB.datosByte("empleados", "foto", id, "idEmpleados")));
        assertNotNull(guardada);

        edt(() -> {
            // Editar loads the row, and Guardar then saves only the changed salary; the view check
            // below shows the title is kept.
            menu(pe, "Editar", id);
            escribir(pe, new String[][] { { "txtSalario", "1800.00" } });
            ((AbstractButton) campo(pe, "btnGuardar")).doClick();
            // Asignar Usuario takes a name and the password twice, and saves through its own
            // button, btnGuardar_1.
            menu(pe, "Asignar Usuario", id);
            escribir(pe, new String[][] { { "txtUsuario", "ana" }, { "pssContra", "Caja#1" }, { "pssContra2", "Caja#1" } });
            ((AbstractButton) campo(pe, "btnGuardar_1")).doClick();
        });
        assertEquals("1800.00 CAJERO", empleado("salario") + " " + operDB.datosStringUnico("vistaEmpleadosActivos", "Cargo", id, "Codigo"));
        // After the edit the photo label shows a real image loaded from the stored bytes.
        assertTrue(((JLabel) campo(pe, "lblFoto")).getIcon().getIconWidth() > 0);
        String idUsuario = operDB.datosStringUnico("usuarios", "idUsuarios", "ana", "nombre");
        // The new user is linked to the employee's id.
        assertEquals(id, operDB.datosStringUnico("usuarios", "idEmpleado_Usuarios", idUsuario, "idUsuarios"));
        // Principal's login bar upper-cases the typed name.
        assertTrue(operDB.loginEmpleado("ANA", "Caja#1", idUsuario));
        // The login writes a session row keyed by the user id, holding the upper-case name.
        assertEquals("ANA", operDB.datosStringUnico("sesionActiva", "nombre", idUsuario, "idSesionActiva"));

        // Eliminar marks the employee ELIMINADO and drops its row from the table, so the lookup
        // returns -1.
        edt(() -> menu(pe, "Eliminar", id));
        assertEquals("ELIMINADO", empleado("estado"));
        assertEquals(-1, Ui.fila(campo(pe, "tbPrincipal"), 0, id));
    }
}
