package clases;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class ConexionTest {

    @Test
    void abreElPoolDeLaBaseQueNombranLosAjustes() throws Exception {
        Conexion conexion = new Conexion();
        String bd = conexion.datos().get(0);
        try (Connection con = conexion.getDataSource().getConnection();
             ResultSet rs = con.createStatement().executeQuery("SELECT DATABASE()")) {
            rs.next();
            assertEquals(bd, rs.getString(1));
        }
    }
}
