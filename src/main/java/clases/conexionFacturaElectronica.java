/*
 * Keeps one MySQL connection pool, shared by the whole process, for the datosfiscales database,
 * with the host read from a properties file on disk. Each new instance looks up the host while its
 * fields are set and builds a JDBC URL from it. Only the first constructor call uses that URL to
 * create the static pool, so later instances reuse the pool and their own URL is ignored. Callers
 * get connections through getDataSource.
 */
package clases;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.dbcp.BasicDataSource;

public class conexionFacturaElectronica {

    ScannerRed scan = new ScannerRed();

    Properties config = new Properties();
    InputStream configInput = null;

    private static BasicDataSource basicDataSource = null;
    private boolean bandConexion = false;
    /**
     * Runs while fields are being set, so config and configInput must stay declared above this
     * line. If they were declared below it, getHost would find a null Properties. A failed read
     * leaves the literal ERROR as the host.
     */
    private String server = getHost();
    /**
     * db can be used here although it is declared below, because static fields are set before any
     * instance field.
     */
    private String url = "jdbc:mysql://" + server + ":3306/" + db + "?useUnicode=true&useJDBCCompliantTimezoneShift=true"
            + "&useLegacyDatetimeCode=false&serverTimezone=UTC";

    private static String db = "datosfiscales";
    private static String user = "admin";
    private static String pass = "DB_PASSWORD_PLACEHOLDER";

    public conexionFacturaElectronica() {

        // Only the first instance sets up the pool, with max active 50, min idle 50 and max idle
        // 100.
        if (basicDataSource == null) {

            basicDataSource = new BasicDataSource();
            basicDataSource.setDriverClassName("com.mysql.cj.jdbc.Driver");
            basicDataSource.setUsername(user);
            basicDataSource.setPassword(pass);
            basicDataSource.setUrl(url);

            basicDataSource.setMaxActive(50);
            basicDataSource.setMinIdle(50);
            basicDataSource.setMaxIdle(100);
        }
    }

    /**
     * Returns the database name, user and password, in that order.
     */
    public Vector<String> datos() {
        Vector<String> data = new Vector<>();
        data.add(db);
        data.add(user);
        data.add(pass);
        return data;
    }

    public BasicDataSource getDataSource() {
        return basicDataSource;
    }

    /**
     * Returns the host property, or null if the file lacks it. On any read or load exception it
     * prints the message and returns ERROR.
     */
    public String getHost() {
        try {
            configInput = new FileInputStream("C:/dataCiApps/configuraciones.propoerties");
            config.load(configInput);

            return config.getProperty("host");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            if (configInput != null) {
                try {
                    configInput.close();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }
        return "ERROR";
    }

}
