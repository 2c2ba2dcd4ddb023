/*
 * Builds one shared DBCP connection pool for MySQL and reads and writes the local properties file
 * that supplies its host and database. Field initializers run before the constructor: getHost and
 * getDB each reload the file into config, their results form url, and then the constructor creates
 * the static pool if none exists. Because the pool is static, the URL of the first instance wins,
 * and later instances only print a message. escribirFichero writes back through the same config
 * object.
 */
package clases;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.dbcp.BasicDataSource;

public class Conexion
{
    ScannerRed scan = new ScannerRed();
    Properties config = new Properties();
    InputStream configInput = null;
    private static BasicDataSource basicDataSource = null;
    private boolean bandConexion = false;
    /**
     * server and db must stay declared before url, because fields initialize in textual order and
     * url would otherwise be built from null.
     */
    private String server = getHost();
    private String db = getDB();
    /**
     * Built from the host and database read above, so a failed read puts "ERROR" into the URL.
     * It names no sslMode, so the driver encrypts the connection whenever the server offers TLS.
     */
    private String url = "jdbc:mysql://" + server + ":3306/" + db
            + "?useUnicode=true&useJDBCCompliantTimezoneShift=true"
            + "&useLegacyDatetimeCode=false&serverTimezone=UTC";
    private static String user = "admin";
    private static String pass = "DB_PASSWORD_PLACEHOLDER";

    public Conexion()
    {
        // El pool se crea una sola vez y se comparte entre instancias
        if(basicDataSource== null)
        {
            basicDataSource = new BasicDataSource();
            basicDataSource.setDriverClassName("com.mysql.cj.jdbc.Driver");
            basicDataSource.setUsername(user);
            basicDataSource.setPassword(pass);
            basicDataSource.setUrl(url);

            // Caps borrowed connections at 50 and sets the idle floor and ceiling to 50 and 100.
            basicDataSource.setMaxActive(50);
            basicDataSource.setMinIdle(50);
            basicDataSource.setMaxIdle(100);

        }
        else
        {
             System.out.println("Conectado...");
        }
    }
    
    /**
     * Returns db, user and pass at indexes 0, 1 and 2.
     */
    public Vector<String> datos()
    {
        Vector<String> data = new Vector<>();
        data.add(db);
        data.add(user);
        data.add(pass);

        return data; 
    }

    public BasicDataSource getDataSource()
    {
        return basicDataSource;
    }

    /**
     * Loading merges into config, so keys read earlier stay. Returns host, or null if the key is
     * absent; any exception, such as a missing file, yields ERROR.
     */
    public String getHost()
    {
        try
        {
            configInput = new FileInputStream("C:/dataCiApps/configuraciones.propoerties");
            try (InputStream in = configInput) { config.load(in); }
            return config.getProperty("host");
        }
        catch(Exception e)
        {
            System.out.println( e.getMessage());
            return "ERROR";
        }         
    }

    public String getDB()
    {
        try
        {
            configInput = new FileInputStream("C:/dataCiApps/configuraciones.propoerties");
            try (InputStream in = configInput) { config.load(in); }
            return config.getProperty("BD");
        }
        catch(Exception e)
        {
            System.out.println( e.getMessage());
            return "ERROR";
        }         
    }

    /**
     * Reloads the file, sets campo to valor and stores every key config holds back to the same
     * path; valor+"" turns null into the text null. Returns false on any exception.
     */
    public boolean escribirFichero(String campo, String valor)
    {
        try
        {   
            configInput = new FileInputStream("C:/dataCiApps/configuraciones.propoerties");
            try (InputStream in = configInput) { config.load(in); }
            config.setProperty(campo,valor+"");
            
            try (FileOutputStream os = new FileOutputStream("C:/dataCiApps/configuraciones.propoerties")) { config.store(os, "Ficheros de programacion"); }
            return true;
        }
        catch(Exception z)
        {
            System.out.println("Error en setHost: " + z.getMessage());
            return false;
        }
    }
}
