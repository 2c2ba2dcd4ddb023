/*
 * Exercises the buttons of the Ajustes panel: company data behind a password prompt, database
 * backup, ticket printer choice and scale port. Each test reloads seed data, calls
 * Dialogos.responder with no answers, and builds PanelConfiguracion on the event thread. The
 * dialogs the buttons open are found with ventana. Tests that change the Comision, PuertoCOM or
 * impresora files set them back in finally blocks, so later tests see the same files.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static soporte.Ui.boton;
import static soporte.Ui.campo;
import static soporte.Ui.edt;
import static soporte.Ui.ventana;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import clases.DatosIniciales;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import paneles.ConfiguracionDatos;
import paneles.Impresoras;
import soporte.Dialogos;

/** "Ajustes" of Principal (PanelConfiguracion): company data, backup, ticket printer, scale port. */
class PanelConfiguracionTest {

    OperacionesDB operDB = new OperacionesDB();
    OperacionesSistema operS = new OperacionesSistema();
    /**
     * Built by each test's setup and used by every test.
     */
    PanelConfiguracion ps;

    @BeforeEach
    void abrir() throws Exception {
        DatosIniciales.cargar();
        Dialogos.responder();
        edt(() -> ps = new PanelConfiguracion());
    }


    @Test
    void datosGeneralesEditaLaEmpresaTrasLaContrasenaDelUsuarioPermanente() throws Exception {
        edt(() -> boton(ps, "Datos Generales").doClick());
        ConfiguracionDatos datos = ventana(ConfiguracionDatos.class);
        // The seed company name, ticket period and commission, which the file holds as a fraction
        // and the field shows as a percent.
        assertEquals("FERRETERIA DEMO 24 3.500", ((JTextField) campo(datos, "txtNombre")).getText() + " "
                + ((JTextField) campo(datos, "txtPeriodo")).getText() + " " + ((JTextField) campo(datos, "txtComsionPT")).getText());
        // The key field stays hidden in this dialog.
        assertFalse(((JTextField) campo(datos, "txtKey")).isVisible());
        // null answers the first prompt and the permanent user's password the second, which
        // unlocks saving.
        Dialogos.responder(null, "pSa19$");
        try {
            edt(() -> {
                ((JTextField) campo(datos, "txtNombre")).setText("Ferreteria Centro");
                ((JTextField) campo(datos, "txtPeriodo")).setText("48");
                ((JTextField) campo(datos, "txtComsionPT")).setText("4");
                boton(datos, "Guardar").doClick();
            });
            // A successful save disposes the dialog.
            assertFalse(datos.isDisplayable());
            // The name is stored upper-case, and the period typed as 48 is saved in limiteTicket.
            assertEquals("FERRETERIA CENTRO 48", operDB.datosStringUnico("configuracion", "concat(nombreEmpresa,' ',limiteTicket)", "1", "idconfiguracion"));
            // 4 typed as a percent is written to the Comision file as the fraction 0.04.
            assertEquals("0.04", operS.leerFichero("Comision"));
        } finally {
            // Restores the commission for later tests.
            operS.escribirFichero("Comision", "0.035");
        }
    }

    @Test
    void respaldarDatosEscribeElVolcadoDeLaBase() throws Exception {
        edt(() -> boton(ps, "Respaldar Datos").doClick());
        // The same ddMMyyyy stamp the backup uses for its folder and file name.
        String fecha = new SimpleDateFormat("ddMMyyyy").format(new Date());
        // The Windows path c:\respaldos\<date>\backup_<date>.sql is one file name here.
        File volcado = new File("c:\\respaldos\\" + fecha + "\\backup_" + fecha + ".sql");
        // The dump is read as UTF-8 and must hold both the schema and the seed company name.
        String sql = new String(Files.readAllBytes(volcado.toPath()), StandardCharsets.UTF_8);
        assertTrue(sql.contains("CREATE TABLE `configuracion`") && sql.contains("FERRETERIA DEMO"));
        assertTrue(Dialogos.mensajes().contains("Respaldo Creado"));
    }

    @Test
    void impresoraYBasculaGuardanSusAjustes() throws Exception {
        // Keeps the current port so that finally can put it back.
        String puerto = operS.leerFichero("PuertoCOM");
        // Starting from another printer makes choosing "ticket" a real change.
        operS.escribirFichero("impresora", "otra");
        try {
            edt(() -> boton(ps, "Impresora").doClick());
            Impresoras impresoras = ventana(Impresoras.class);
            edt(() -> {
                ((JComboBox<?>) campo(impresoras, "cmbImpresora")).setSelectedItem("ticket");
                boton(impresoras, "Guardar").doClick();
            });
            assertEquals("ticket", operS.impresora());
            assertFalse(((JDialog) impresoras).isDisplayable());

            // The port path answers the first prompt of Báscula and "NO" the second.
            Dialogos.responder("/dev/ttyUSB0", "NO");
            edt(() -> boton(ps, "Báscula").doClick());
            assertEquals("/dev/ttyUSB0", operS.leerFichero("PuertoCOM"));
        } finally {
            // Puts back the port, and "ticket" as the printer, for later tests.
            operS.escribirFichero("PuertoCOM", puerto);
            operS.escribirFichero("impresora", "ticket");
        }
    }
}
