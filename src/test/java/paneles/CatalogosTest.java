package paneles;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import clases.OperacionesDB;
import soporte.Dialogos;

/**
 * Saves catalogue entries through their dialogs, then deletes them. Names must come back trimmed
 * and upper-cased. Deleting a Marca keeps the row marked ELIMINADO, while deleting a Serie removes
 * the row.
 */
class CatalogosTest {

    private final OperacionesDB operDB = new OperacionesDB();

    /** Picks a row of the dialog's list as a click does, then answers "Sí" to Eliminar. */
    private static void eliminar(DialogoCatalogo dialogo, String nombre) {
        dialogo.list.setSelectedValue(nombre, false);
        // A mouse event is dispatched after selecting, because setSelectedValue alone produces no
        // mouse event.
        dialogo.list.dispatchEvent(new MouseEvent(dialogo.list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        // The answer is queued before the click, so the confirmation dialog finds it waiting.
        Dialogos.responder((String) null);
        dialogo.btnEliminar.doClick();
    }

    @Test
    void unaMarcaGuardadaEnMayusculasSaleDeLaVistaDelComboAlEliminarla() {
        Marca marca = new Marca();
        // The trailing space and lower case are there to check that "URREA" is what gets stored.
        marca.txtNombre.setText("urrea ");
        marca.btnGuardar.doClick();
        assertTrue(operDB.datosVector("vistaMarcaActivo", "Nombre").contains("URREA"));

        eliminar(marca, "URREA");
        assertFalse(operDB.datosVector("vistaMarcaActivo", "Nombre").contains("URREA"));
        assertTrue(operDB.datosVector("marca", "estado").contains("ELIMINADO"));
    }

    @Test
    void unaSerieEliminadaDejaLaListaQueLeeLaFactura() {
        Series series = new Series();
        series.txtNombre.setText("zq");
        series.btnGuardar.doClick();
        assertTrue(operDB.datosVector("serieFactura", "nombreSerie").contains("ZQ"));

        eliminar(series, "ZQ");
        assertFalse(operDB.datosVector("serieFactura", "nombreSerie").contains("ZQ"));
    }
}
