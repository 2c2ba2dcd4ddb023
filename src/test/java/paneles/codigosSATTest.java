package paneles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Runs a real description search on the unit view and checks the chosen row's text in the
 * destination field.
 */
class codigosSATTest {

    @Test
    void escribeLaDescripcionYLaClaveAlFinalComoLaSeparaPanelServicios() {
        JTextField unidadSat = new JTextField();
        codigosSAT dialogo = new codigosSAT("vistaClaveUnidad", unidadSat);
        dialogo.txtBuscar.setText("servicio");
        dialogo.buscar();
        // The first row is selected, so the test expects the search for "servicio" to list E48
        // first.
        dialogo.tbPrincipal.setRowSelectionInterval(0, 0);
        dialogo.btnSeleccionar.doClick();
        assertEquals("Unidad de servicio E48", unidadSat.getText());
    }
}
