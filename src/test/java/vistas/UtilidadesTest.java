/*
 * Drives the Utilidades button of Principal against database rows seeded for the test. A wrong
 * password shows an error and leaves the activities panel in the center, while the right one puts
 * PanelUtilidades there. The test then opens the period, inventory and configuration subpanels in
 * turn, reads their labels, saves a new password and mail list, and checks the configuracion row.
 * Setup blanks the PuertoCOM setting before building the window, and teardown restores it.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static soporte.Ui.boton;
import static soporte.Ui.campo;
import static soporte.Ui.edt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.time.LocalDate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import clases.DatosIniciales;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import soporte.Dialogos;

/** The "Utilidades" menu of Principal, behind the Utilidades password, and its three panels. */
class UtilidadesTest {

    OperacionesDB operDB = new OperacionesDB();
    OperacionesSistema operS = new OperacionesSistema();
    Principal p;
    /**
     * PuertoCOM as it was before abrir blanked it, written back in cerrar.
     */
    String puertoCOM;

    @BeforeEach
    void abrir() throws Exception {
        DatosIniciales.cargar();
        // A closed day of today with its profit, and 10 units bought at 10.00 to sell at 13.00.
        operDB.guardar("actividad", new String[][] { { "fechaInicio", LocalDate.now().toString() }, { "estado", "CERRADA" },
                { "utilidades", "250.50" } });
        String id = operDB.guardarRegresandoID("productos", new String[][] { { "nombre", "FOCO LED" }, { "estado", "ACTIVO" } });
        operDB.guardar("inventario", new String[][] { { "idProducto_Inventario", id }, { "stock", "10" } });
        operDB.guardar("entradas", new String[][] { { "idProducto_Entrada", id }, { "cantidadEntrada", "10" },
                { "precioUnitario", "10" }, { "precioVenta1", "13" }, { "fechaEntrada", LocalDate.now().toString() }, { "Estado", "ACTIVO" } });
        // No scale here: Principal leaves the serial port to the tests that weigh.
        puertoCOM = operS.leerFichero("PuertoCOM");
        operS.escribirFichero("PuertoCOM", "");
        edt(() -> p = new Principal());
        // Nobody logs in here: the menu watcher would put the Inicio panel back every second.
        p.validador.setName("fin");
        p.pa.validador.setName("fin");
    }

    @AfterEach
    void cerrar() throws Exception {
        edt(p::dispose);
        operS.escribirFichero("PuertoCOM", puertoCOM);
    }

    /**
     * Whatever sits in the CENTER slot; the cast throws ClassCastException if the container's
     * layout is not a BorderLayout.
     */
    private static Component centro(Container contenedor) {
        return ((BorderLayout) contenedor.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    /**
     * Text of the JLabel that soporte.Ui.campo finds under that name inside panel.
     */
    private String texto(Object panel, String etiqueta) throws Exception {
        return ((JLabel) campo(panel, etiqueta)).getText();
    }

    @Test
    void susTresPanelesMuestranLasCifrasYLaConfiguracionCambiaContrasenaYCorreos() throws Exception {
        // The queued answer for the password prompt is wrong, so the click must only show the
        // error message.
        Dialogos.responder("otra");
        edt(() -> ((AbstractButton) campo(p, "btnUtilidades")).doClick());
        assertTrue(Dialogos.mensajes().contains("Contraseña Incorrecta"));
        assertTrue(centro(p.getContentPane()) instanceof PanelActividades);

        Dialogos.responder("Utilidades1");
        edt(() -> ((AbstractButton) campo(p, "btnUtilidades")).doClick());
        PanelUtilidades pu = (PanelUtilidades) centro(p.getContentPane());
        // Holder for PanelUtilidades' center container, filled on the event thread; the later
        // reads of getComponent(0) expect each subpanel button to show its panel in this same
        // container.
        Container[] centroUtilidades = { null };
        edt(() -> {
            boton(pu, "Utilidades en período ").doClick();
            centroUtilidades[0] = (Container) centro(pu);
            boton(pu, "Consultar").doClick();
        });
        Component periodo = centroUtilidades[0].getComponent(0);
        // 250.50 is the profit of the closed day seeded in abrir.
        assertEquals("Utilidad del período: 250.50", texto(periodo, "lblTotal"));

        edt(() -> boton(pu, "Utilidades en Inventario").doClick());
        Component inventario = centroUtilidades[0].getComponent(0);
        // These match the seeded entry: 10 units at cost 10 gives 100.00, at sale price 13 gives
        // 130.00, and the difference is 30.00.
        assertEquals("Inversión: 100.00 Venta esperada: 130.00 Utilidad esperada: 30.00",
                texto(inventario, "lblInversion") + " " + texto(inventario, "lblVenta") + " " + texto(inventario, "lblUtilidad"));

        edt(() -> {
            boton(pu, "Configuración").doClick();
            Component configuracion = centroUtilidades[0].getComponent(0);
            ((JTextField) campo(configuracion, "txtPass")).setText("Caja2026");
            ((JTextField) campo(configuracion, "txtConfirmar")).setText("Caja2026");
            ((JTextField) campo(configuracion, "txtCorreos")).setText("dueno@tienda.mx  contador@tienda.mx");
            boton((Container) configuracion, "Guardar").doClick();
        });
        // The two addresses typed with two spaces between them come back joined by one.
        assertEquals("dueno@tienda.mx contador@tienda.mx", operDB.datosStringUnico("configuracion", "emailUtilidades", "1", "idconfiguracion"));
        // Principal's gate now takes the new password, and the closing PDF can decrypt it.
        assertEquals("1", operDB.datosStringUnico("configuracion", "idconfiguracion", operS.encriptacion("Caja2026"), "passUtilidades"));
        assertEquals("Caja2026", operS.Desencriptar(operDB.datosStringUnico("configuracion", "passUtilidades", "1", "idconfiguracion")));
    }
}
