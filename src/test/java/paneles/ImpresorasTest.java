package paneles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import clases.OperacionesSistema;

class ImpresorasTest {

    @Test
    void guardaLaImpresoraElegidaDondeLaLeeCadaTicket() {
        OperacionesSistema operS = new OperacionesSistema();
        operS.escribirFichero("impresora", "ninguna");
        Impresoras impresoras = new Impresoras();
        impresoras.cmbImpresora.setSelectedItem("ticket");   // the CUPS queue scripts/test.sh prepares
        impresoras.btnGuardar.doClick();
        assertEquals("ticket", operS.impresora());
    }
}
