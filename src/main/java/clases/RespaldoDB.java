/*
 * Dumps the configured database with mysqldump, copies the tool's standard output into a dated
 * .sql file, and reports success or failure in a dialog.
 */
package clases;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * RespaldoDB genera el respaldo de la base de datos.
 *
 */
public class RespaldoDB {
    
    /**
     * Its datos vector is read with the database name at index 0, the user at index 1 and the
     * password at index 2.
     */
    Conexion conector = new Conexion();
    /**
     * An ordinary instance method despite its name. It blocks the caller until the dump has been
     * copied and the process has exited.
     */
    public void main()
    {
         
        Date date = new Date();
        // The ddMMyyyy stamp names both the folder and the file, so a second run on the same day
        // replaces that day's dump.
        DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
        
        try 
        {
            File directorio = new File("c:\\respaldos\\" + dateFormat.format(date));
            directorio.mkdirs();
            Vector<String> datos = conector.datos();
            // Argumentos separados para que la ruta con espacios no se divida
            Process p = Runtime.getRuntime().exec(new String[] {"C:\\Program Files\\MySQL\\MySQL Server 8.0\\bin\\mysqldump", "-u", datos.get(1), "-p" + datos.get(2), "-B", datos.get(0)});
            InputStream is = p.getInputStream();
            FileOutputStream fos = new FileOutputStream (directorio.getPath() + "\\backup_"+dateFormat.format(date)+".sql");
            byte[] buffer = new byte[1000];
            // read returns -1 at the end of the stream, which ends the copy loop.
            int leido = is.read(buffer);
            while (leido > 0) 
            {
                fos.write(buffer, 0, leido);
                leido = is.read(buffer);
            }
            fos.close();
            int salida;
            try
            {
                // waitFor runs only after the output has been read to its end. An interrupt
                // restores the thread's flag and is treated as a failed exit.
                salida = p.waitFor();
            } catch (InterruptedException ie)
            {
                Thread.currentThread().interrupt();
                salida = -1;
            }
            // A nonzero exit deletes the file, whose contents may be partial, and shows an error
            // dialog instead of the success message.
            if (salida != 0)
            {
                new File(directorio.getPath() + "\\backup_"+dateFormat.format(date)+".sql").delete();
                JOptionPane.showMessageDialog(null, "Error al crear el respaldo", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(null, "Respaldo Creado");
        } catch (IOException e) 
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error al crear el respaldo: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
