/*
 * The test empties configuration row 1 and builds Principal on the event thread. It then drives
 * the ConfiguracionDatos form that Principal opens: company name and RFC, a branch added through
 * the Sucursales dialog, a key file for the file chooser, and a typed key followed by Verificar
 * and Guardar. Private controls are reached by reflection through Ui.campo, and the clicks run as
 * one event-thread task. The asserts check that the branch is selected, that the key field turns
 * to the rejection color, that Guardar stays disabled and that no company name was stored.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static soporte.Ui.boton;
import static soporte.Ui.campo;
import static soporte.Ui.edt;

import java.awt.Color;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import clases.DatosIniciales;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import paneles.ConfiguracionDatos;
import paneles.Sucursales;
import soporte.Dialogos;
import soporte.Ui;

/**
 * The first-run set-up that Principal opens on a database with no company, up to its activation
 * key: the key stays in force, so the test stops at that gate (no key is made for it).
 */
class ConfiguracionInicialTest {

    OperacionesDB operDB = new OperacionesDB();

    @Test
    void sinEmpresaPrincipalAbreLaConfiguracionYGuardarSigueBloqueadoSinUnaKeyValida(@TempDir Path dir) throws Exception {
        DatosIniciales.cargar();
        operDB.eliminar("configuracion", new String[][] { { "idconfiguracion", "1" } });
        Dialogos.responder();
        // No scale here: Principal leaves the serial port to the tests that weigh.
        OperacionesSistema operS = new OperacionesSistema();
        // The old PuertoCOM value is kept and written back right after construction, so later
        // tests still find it.
        String puertoCOM = operS.leerFichero("PuertoCOM");
        operS.escribirFichero("PuertoCOM", "");
        // A one-slot array lets the lambda hand the frame out; edt waits, so the slot is filled by
        // the next line.
        Principal[] principal = { null };
        edt(() -> principal[0] = new Principal());
        operS.escribirFichero("PuertoCOM", puertoCOM);
        Principal p = principal[0];
        p.validador.setName("fin");
        p.pa.validador.setName("fin");
        ConfiguracionDatos datos = campo(p, "confdat");
        try {
            assertTrue(datos.isShowing());
            AbstractButton guardar = boton(datos, "Guardar");
            assertFalse(guardar.isEnabled());
            assertTrue(((JTextField) campo(datos, "txtKey")).isShowing());

            // The file goes in the JUnit temporary directory, which JUnit deletes after the test.
            Path archivoKey = Files.writeString(dir.resolve("key.txt"), "AiBiCxi\n");
            Dialogos.archivos(archivoKey.toFile());
            edt(() -> {
                ((JTextField) campo(datos, "txtNombre")).setText("Ferreteria Nueva");
                ((JTextField) campo(datos, "txtRFC")).setText("FNU010101AA1");
                boton(datos, "Agregar Sucursal").doClick();
                // Each showing Sucursales window is filled and saved. If none is showing, nothing
                // is filled and the CENTRO assertion at 217 fails.
                for (Window w : Window.getWindows()) {
                    if (w instanceof Sucursales && w.isShowing()) {
                        ((JTextField) campo(w, "txtNombre")).setText("Centro");
                        ((JTextField) campo(w, "txtDireccion")).setText("Juarez 1");
                        ((JTextField) campo(w, "txtTelefono")).setText("3312345678");
                        ((JTextField) campo(w, "txtCP")).setText("44100");
                        ((JComboBox<?>) campo(w, "cmbEstado")).setSelectedItem("Jalisco");
                        boton((Sucursales) w, "Guardar").doClick();
                        // Disposed so no later window scan finds it still open.
                        w.dispose();
                    }
                }
                // The first button with empty text in layout order is pressed before the branch
                // combo is set. The CENTRO selection asserted later relies on the combo holding
                // the new branch by then.
                Ui.botones(datos, "").get(0).doClick();
                ((JComboBox<?>) campo(datos, "cmbSucursal")).setSelectedItem("CENTRO");
                ((JTextField) campo(datos, "txtKey")).setText("CLAVE-INVENTADA");
                boton(datos, "Verificar key").doClick();
                // doClick on a disabled button fires no action, so this click must leave the
                // company unsaved.
                guardar.doClick();
            });
            assertEquals("CENTRO", ((JComboBox<?>) campo(datos, "cmbSucursal")).getSelectedItem());
            // The key read from the file ("AB") is not the one typed: red field, Guardar still off.
            assertEquals(Color.decode("#ff5131"), ((JTextField) campo(datos, "txtKey")).getBackground());
            assertFalse(guardar.isEnabled());
            assertEquals("", operDB.datosStringUnico("configuracion", "nombreEmpresa", "1", "idconfiguracion"));
        } finally {
            // Both windows are disposed on the event thread even when an assertion failed.
            edt(() -> {
                datos.dispose();
                p.dispose();
            });
        }
    }
}
