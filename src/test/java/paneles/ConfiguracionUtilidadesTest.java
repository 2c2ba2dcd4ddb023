package paneles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import clases.OperacionesDB;
import clases.OperacionesSistema;

class ConfiguracionUtilidadesTest {

    @Test
    void laContrasenaGuardadaAbreUtilidadesYSeDescifraParaElPdf() {
        OperacionesDB operDB = new OperacionesDB();
        OperacionesSistema operS = new OperacionesSistema();
        if (operDB.datosStringUnico("configuracion", "idconfiguracion", "1", "idconfiguracion").isEmpty()) {
            operDB.guardar("configuracion", new String[][]{{"idconfiguracion", "1"}});
        }
        ConfiguracionUtilidades conf = new ConfiguracionUtilidades();
        conf.txtPass.setText("Añil#2024");
        conf.txtConfirmar.setText("Añil#2024");
        conf.txtCorreos.setText(" dueno@tienda.mx   contador@tienda.mx ");
        conf.btnGuardar.doClick();

        // Principal and PanelInventario compare the encrypted input with the column.
        assertEquals("1", operDB.datosStringUnico("configuracion", "idconfiguracion", operS.encriptacion("Añil#2024"), "passUtilidades"));
        // CrearPDFBitacora decrypts it as the closing PDF's password.
        assertEquals("Añil#2024", operS.Desencriptar(operDB.datosStringUnico("configuracion", "passUtilidades", "1", "idconfiguracion")));
        // PanelActividades splits the addresses on single spaces.
        assertEquals("dueno@tienda.mx contador@tienda.mx", operDB.datosStringUnico("configuracion", "emailUtilidades", "1", "idconfiguracion"));
    }
}
