/*
 * Checks against a live server that the main pool opens the database named in the settings and
 * that both pools negotiate an encrypted session.
 */
package clases;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

class ConexionTest {

    @Test
    void abreElPoolDeLaBaseQueNombranLosAjustes() throws Exception {
        Conexion conexion = new Conexion();
        // Element 0 of datos() is taken as the database name and compared with what the server
        // reports as current.
        String bd = conexion.datos().get(0);
        try (Connection con = conexion.getDataSource().getConnection();
             ResultSet rs = con.createStatement().executeQuery("SELECT DATABASE()")) {
            rs.next();
            assertEquals(bd, rs.getString(1));
        }
        // The server offers TLS (scripts/common.sh), so both pools' connections are encrypted.
        for (DataSource pool : new DataSource[] { conexion.getDataSource(), new conexionFacturaElectronica().getDataSource() }) {
            try (Connection con = pool.getConnection();
                 ResultSet rs = con.createStatement().executeQuery("SHOW SESSION STATUS LIKE 'Ssl_cipher'")) {
                rs.next();
                // Ssl_cipher is empty for an unencrypted session, so a non-empty second column
                // shows the session uses TLS.
                assertFalse(rs.getString(2).isEmpty());
            }
        }
    }
}
