package clases;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: empties every table of the main database except the geography catalogues, then
 * loads src/test/resources/fixture.sql (the rows of the first-run set-up) and any extra resources
 * named (a job's own test data) through the program's own connection pool.
 */
public class DatosIniciales {

    public static void cargar(String... extras) throws Exception {
        String fixture = "";
        for (String recurso : ("/fixture.sql " + String.join(" ", extras)).trim().split(" ")) {
            fixture += new String(Files.readAllBytes(Paths.get(
                    DatosIniciales.class.getResource(recurso).toURI())), StandardCharsets.UTF_8) + "\n";
        }
        try (Connection con = new Conexion().getDataSource().getConnection();
             Statement st = con.createStatement()) {
            List<String> tablas = new ArrayList<>();
            try (ResultSet rs = st.executeQuery("SELECT table_name FROM information_schema.tables WHERE table_schema = DATABASE()"
                    + " AND table_type = 'BASE TABLE' AND table_name NOT IN ('estados', 'municipios')")) {
                while (rs.next()) {
                    tablas.add(rs.getString(1));
                }
            }
            for (String tabla : tablas) {
                st.execute("TRUNCATE TABLE " + tabla);
            }
            for (String sentencia : fixture.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!sentencia.isBlank()) {
                    st.execute(sentencia);
                }
            }
        }
    }

    /** Runs the statement; for a query, the first column of its first row (null if none). */
    public static String dato(String sql) throws Exception {
        try (Connection con = new Conexion().getDataSource().getConnection();
             Statement st = con.createStatement()) {
            if (!st.execute(sql)) {
                return null;
            }
            ResultSet rs = st.getResultSet();
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
