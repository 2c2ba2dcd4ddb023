/*
 * Groups the helpers a Swing desktop front end shares: date and time strings, input masks, message
 * dialogs, reading and writing a properties settings file, filling tables and combo boxes from
 * OperacionesDB, decimal arithmetic, clipboard access, barcode export, AES encryption and window
 * placement. Every settings read goes through cargarConfig, which reloads the file into the shared
 * config field before the value is looked up, so edits on disk are picked up on the next call.
 * Table and combo helpers only install what OperacionesDB returns; the queries themselves live
 * there.
 */
package clases;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.MaskFormatter;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;
import net.sourceforge.barbecue.output.OutputException;

public class OperacionesSistema {

    /**
     * Shared by every settings getter and by escribirFichero; each call loads the file into it
     * again.
     */
    Properties config = new Properties();
    InputStream configInput = null;

    /**
     * One database helper per instance; all table, combo and inventory lookups go through it.
     */
    OperacionesDB operDB = new OperacionesDB();
    public String rutaIcono = "C:/dataNimbo/src/img/icono.png";

    /**
     * Uses the current clock with the default time zone; the same pattern is what getfechaComun
     * and mascaraFecha expect.
     */
    public String getfecha() {
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return d.format(date);
    }

    /**
     * Parses a yyyy-MM-dd string and reformats it with weekday and month names in the default
     * locale. Unparseable input is returned unchanged rather than failing, so callers always get a
     * displayable string.
     */
    public String getfechaComun(String fechaR) {
        SimpleDateFormat d = new SimpleDateFormat("E, dd MMM yyyy");

        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
        String strFecha = fechaR;
        Date datefecha = null;
        try {
            datefecha = formatoDelTexto.parse(strFecha);
        } catch (ParseException ex) {
            ex.printStackTrace();
            return strFecha;
        }
        return d.format(datefecha);
    }

    public String getHora() {
        SimpleDateFormat d2 = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return d2.format(date);
    }

    /**
     * Color.decode parses this string in validadNumeros to paint a panel after a valid number.
     */
    public String colorBien() {
        return "#4caf50";
    }

    public String colorMal() {
        return "#a30000";
    }

    /**
     * Each '#' accepts one digit and the '0' placeholder fills untouched positions, so an empty
     * field reads "00000", the value validarCampos rejects.
     */
    public MaskFormatter mascaraNumeros() throws ParseException {
        MaskFormatter mascara = new MaskFormatter("#####");
        mascara.setPlaceholderCharacter('0');
        return mascara;
    }

    public MaskFormatter mascaraTelefono() throws ParseException {
        MaskFormatter mascara = new MaskFormatter("(###)###-##-##");
        mascara.setPlaceholderCharacter('0');
        return mascara;
    }

    /**
     * 'A' accepts a letter or digit in each position; '_' marks positions not yet typed.
     */
    public MaskFormatter mascaraUUID() throws ParseException {
        MaskFormatter mascara = new MaskFormatter("AAAAAAAA-AAAA-AAAA-AAAA-AAAAAAAAAAAA");
        mascara.setPlaceholderCharacter('_');
        return mascara;
    }

    /**
     * Fixed shape of four integer digits and two decimals; unfilled digits show as '0', so a blank
     * field reads "0000.00".
     */
    public MaskFormatter mascaraDinero() throws ParseException {
        MaskFormatter mascara = new MaskFormatter("####.##");
        mascara.setPlaceholderCharacter('0');
        return mascara;
    }

    public MaskFormatter mascaraFecha() throws ParseException {
        MaskFormatter mascara = new MaskFormatter("####-##-##");
        mascara.setPlaceholderCharacter('0');
        return mascara;
    }

    public MaskFormatter mascaraHora() throws ParseException {
        MaskFormatter mascara = new MaskFormatter("##:##:##");
        mascara.setPlaceholderCharacter('0');
        return mascara;
    }

    public MaskFormatter mascaraImpuesto() throws ParseException {
        MaskFormatter mascara = new MaskFormatter("#.######");
        mascara.setPlaceholderCharacter('0');
        return mascara;
    }

    public void warning(String mensaje, String titulo) {
        JOptionPane.showMessageDialog(null, mensaje, titulo, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Load merges keys into config and leaves any already loaded key that the file no longer has;
     * the stream is closed by try-with-resources even when loading fails.
     */
    private void cargarConfig() throws IOException {
        try (InputStream in = new FileInputStream("C:/dataNimbo/configuraciones.propoerties")) {
            config.load(in);
        }
    }

    /**
     * A missing key returns null from getProperty; the "#ffffff" fallback applies only when the
     * file cannot be read.
     */
    public String colorPrimario() {
        try {
            cargarConfig();
            return config.getProperty("colorPrimario");
        } catch (Exception e) {
            e.printStackTrace();
            return "#ffffff";
        }
    }

    public String colorDark() {
        try {
            cargarConfig();
            return config.getProperty("colorDark");
        } catch (Exception e) {
            return "#ffffff";
        }
    }

    public String colorSecundario() {
        try {
            cargarConfig();
            return config.getProperty("colorSecundario");
        } catch (Exception e) {
            return "#ffffff";
        }
    }

    public String colorFondo() {
        try {
            cargarConfig();
            return config.getProperty("colorFondo");
        } catch (Exception e) {
            return "#ffffff";
        }
    }

    /**
     * Gives each column present now its own MiRenderer instance; columns added later keep their
     * previous renderer.
     */
    public void setCellRender(JTable table) {
        Enumeration<TableColumn> en = table.getColumnModel().getColumns();
        while (en.hasMoreElements()) {
            TableColumn tc = en.nextElement();
            tc.setCellRenderer(new MiRenderer());
        }
    }

    public void setCellRenderDeuda(JTable table) {
        Enumeration<TableColumn> en = table.getColumnModel().getColumns();
        while (en.hasMoreElements()) {
            TableColumn tc = en.nextElement();
            tc.setCellRenderer(new RedererDeudor());
        }
    }

    /**
     * Returns null both when the key is absent and when the file cannot be read.
     */
    public String impresora() {
        try {
            cargarConfig();
            return config.getProperty("impresora");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Generic getter: null means the key is absent, while the literal "ERROR" means the file could
     * not be read.
     */
    public String leerFichero(String campo) {
        try {
            cargarConfig();
            return config.getProperty(campo);
        } catch (Exception e) {
            return "ERROR";
        }
    }

    /**
     * Loads the whole file first so storing writes back every existing key, not just the one being
     * set; concatenating with "" turns a null valor into the text "null".
     */
    public boolean escribirFichero(String campo, String valor) {
        try {
            cargarConfig();
            config.setProperty(campo, "" + valor);
            try (FileOutputStream os = new FileOutputStream("C:/dataNimbo/configuraciones.propoerties")) {
                config.store(os, "Ficheros de programacion");
            }
            return true;
        } catch (Exception z) {
            System.out.println("Error en setHost: " + z.getMessage());
            return false;
        }
    }

    /**
     * The condition value and its column are passed to consultaGeneral in the reverse order of
     * this method's own parameters.
     */
    public void llenarTabla(JTable table, String tabla, String condicion, String columnaCondicion) {
        table.setModel(operDB.consultaGeneral(tabla, columnaCondicion, condicion));
    }

    public void llenarTablaExacta(JTable table, String tabla, String condicion, String columnaCondicion) {
        table.setModel(operDB.consultaGeneralExacta(tabla, columnaCondicion, condicion));
    }

    public void llenarTablaVarios(JTable table, String tabla, String[][] datos) {
        table.setModel(operDB.consultaGeneralVarios(tabla, datos));
    }

    /**
     * The sorter is built from the model just set, so it must run after setModel; a later setModel
     * needs a new call.
     */
    public void llenarTablaOrden(JTable table, String tabla, String condicion, String columnaCondicion) {
        table.setModel(operDB.consultaGeneral(tabla, columnaCondicion, condicion));
        ordenarTabla(table);
    }

    public void llenarTablaInterValo(JTable table, String tabla, String fecha1, String fecha2, String extra) {
        table.setModel(operDB.consultaGeneralIntervalo(tabla, fecha1, fecha2, extra));
    }

    /**
     * Lets the user sort by clicking column headers; rows are sorted in the view only, so view
     * indexes differ from model indexes once sorted.
     */
    public void ordenarTabla(JTable table) {
        TableRowSorter<TableModel> elQueOrdena = new TableRowSorter<TableModel>(table.getModel());
        table.setRowSorter(elQueOrdena);
    }

    /**
     * Column 1 of each row holds the value checked; setting i to the length stops the loop at the
     * first empty, single space or "00000" value, the last being what a blank mascaraNumeros field
     * produces. A null value throws NullPointerException.
     */
    public boolean validarCampos(String[][] datos) {
        boolean respuesta = true;
        for (int i = 0; i < datos.length; i++) {
            if (datos[i][1].equals("") || datos[i][1].equals(" ") || datos[i][1].equals("00000")) {
                respuesta = false;
                i = datos.length;
            } 
        }
        return respuesta;
    }

    /**
     * Inserting at the current row count appends the row at the end.
     */
    public void llenarModelTabla(DefaultTableModel modelo, String[] datos) {
        modelo.insertRow(modelo.getRowCount(), datos);
    }

    public void mensajeError(Component componente, String mensaje) {
        JOptionPane.showMessageDialog(componente, mensaje, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public void mensajeImportante(Component componente, String mensaje) {
        JOptionPane.showMessageDialog(componente, mensaje, "Importante", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The combo shows one column while the returned vector holds the matching ids; they line up by
     * position only if both lookups return rows in the same order. The caller's vector is emptied
     * and a new one returned, so callers must keep the return value.
     */
    public Vector actualizarCombos(JComboBox combo, Vector ids, String tabla, String campo, String codigoID) {
        combo.removeAll();
        DefaultComboBoxModel model = new DefaultComboBoxModel(operDB.datosVector(tabla, campo));
        combo.setModel(model);
        combo.updateUI();
        ids.removeAllElements();
        ids = operDB.datosVector(tabla, codigoID);
        return ids;
    }

    /**
     * Returns "ESPERANDO" as soon as any entry of the product is "ACTIVO" and "ACTIVO" otherwise,
     * including when the product has no entries; e.g. states [CERRADO, ACTIVO] give "ESPERANDO".
     */
    public String estadoInventarioEntrada(String idProducto) {
        String estado = "ACTIVO";
        Vector estados = operDB.datosVectorCondicion("entradas", "Estado", idProducto, "idProducto_Entrada");
        for (int i = 0; i < estados.size(); i++) {
            System.out.print("Estado en base de datos:" + estados.get(i));
            if (estados.get(i).equals("ACTIVO")) {
                estado = "ESPERANDO";
                i = estados.size();
            } else {
                estado = "ACTIVO";
            }
        }
        System.out.print("Estado a regresar:" + estado);
        return estado;
    }

    /**
     * Double.parseDouble also accepts forms such as "1e3", "NaN" or surrounding spaces; empty text
     * fails. On failure focus goes back to the field so the user can correct it.
     */
    public boolean validadNumeros(JTextField txt, JPanel pan) {
        try {
            Double.parseDouble(txt.getText());
            pan.setBackground(Color.decode(this.colorBien()));
            return true;
        } catch (NumberFormatException e) {
            txt.requestFocus();
            pan.setBackground(Color.decode(this.colorMal()));
            return false;
        }
    }

    /**
     * Always two decimals with half-up rounding: "10" / "3" gives "3.33" and "2" / "3" gives
     * "0.67". A zero divisor throws ArithmeticException and non-numeric text throws
     * NumberFormatException, both to the caller.
     */
    public String dividirExacto(String valor1, String valor2) {
        BigDecimal a = new BigDecimal(valor1);
        BigDecimal divisor = new BigDecimal(valor2);
        return "" + a.divide(divisor, 2, RoundingMode.HALF_UP);
    }

    /**
     * No rounding: the scale is the sum of both scales, so "1.5" times "2.25" gives "3.375".
     */
    public String multiplicarExacto(String valor1, String valor2) {
        BigDecimal a = new BigDecimal(valor1);
        BigDecimal factor = new BigDecimal(valor2);
        return "" + a.multiply(factor);
    }

    /**
     * Half-up to two decimals and pads as needed: "2.345" gives "2.35" and "2" gives "2.00".
     */
    public String redondeo2Dec(String valor) {
        BigDecimal a = new BigDecimal(valor);
        return "" + (a = a.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * Concatenates the time digits and then the date digits, e.g. 14:07:09 yields "140709"
     * followed by the eight yyyyMMdd digits. Two calls within the same second return the same
     * value.
     */
    public String claveUnica() {
        String regreso = "";
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat h = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        String fecha = d.format(date);
        String hora = h.format(date);
        StringTokenizer tokens = new StringTokenizer(hora, ":");
        Vector datBrutos = new Vector();
        while (tokens.hasMoreTokens()) {
            datBrutos.add(tokens.nextToken());
        }
        for (int i = 0; i < datBrutos.size(); i++) {
            regreso += datBrutos.get(i);
        }
        StringTokenizer tokens2 = new StringTokenizer(fecha, "-");
        Vector datBrutos2 = new Vector();
        while (tokens2.hasMoreTokens()) {
            datBrutos2.add(tokens2.nextToken());
        }
        for (int i = 0; i < datBrutos2.size(); i++) {
            regreso += datBrutos2.get(i);
        }
        return regreso;
    }

    /**
     * Builds a Code 39 barcode with a check character and human-readable text; data the encoder
     * rejects shows an error dialog and nothing is written. Cancelling the save dialog also writes
     * nothing.
     */
    public void exportarCodBar(String cod) throws FileNotFoundException, OutputException {
        Barcode barcode = null;
        try {
            barcode = BarcodeFactory.createCode39(cod, true);
        } catch (BarcodeException ex) {
            mensajeError(null, ex.getMessage());
            return;
        }
        barcode.setDrawingText(true);
        barcode.setBarWidth(2);
        barcode.setBarHeight(60);

        // Aqui debemos crear el tipo de archivo de salida
        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Archivos de imagen", "PNG");
        chooser.setFileFilter(filter);
        chooser.setDialogTitle("Guardar archivo");
        chooser.setAcceptAllFileFilterUsed(false);

        if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            // ".PNG" is always appended, so a name already ending in .png is saved as
            // name.png.PNG. FileNotFoundException from the stream propagates to the caller.
            String ruta = chooser.getSelectedFile().toString().concat(".PNG");
            File file = new File(ruta);
            FileOutputStream fos = new FileOutputStream(file);
            // The finally block closes the stream even if writing the image throws.
            try {
                BarcodeImageHandler.writePNG(barcode, fos);
            } finally {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            System.out.println("Archivo creado: " + ruta);

        }
    }

    /**
     * A column index outside the model throws; sizeColumnaDetalle is the same with a caller-chosen
     * width.
     */
    public void sizeColumna(int col, JTable tbPrincipal) {
        TableColumnModel columnModel = tbPrincipal.getColumnModel();
        columnModel.getColumn(col).setPreferredWidth(400);
    }

    public void sizeColumnaDetalle(int col, JTable tbPrincipal, int size) {
        TableColumnModel columnModel = tbPrincipal.getColumnModel();
        columnModel.getColumn(col).setPreferredWidth(size);
    }

    public void copiarJava(String text) {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection ss = new StringSelection(text);
        // The selection acts as both contents and owner, so no extra ownership callback is needed.
        cb.setContents(ss, ss);
    }

    /**
     * Reads a String only through the serialized-object flavor; any other clipboard content, or a
     * read error, returns "".
     */
    public String pegarJava() {

        String valor = "";
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable t = cb.getContents(this);

        try {
            DataFlavor dataFlavorStringJava
                    = new DataFlavor("application/x-java-serialized-object; class=java.lang.String");

            String texto;
            if (t.isDataFlavorSupported(dataFlavorStringJava)) {
                try {
                    texto = (String) t.getTransferData(dataFlavorStringJava);
                    valor = texto;
                } catch (UnsupportedFlavorException | IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return valor;
    }

    /**
     * Returns the address that the local host name resolves to, or "ERROR" if it cannot be
     * resolved.
     */
    public String getIp() {
        try {
            InetAddress.getLocalHost();
            String localIpAddress = InetAddress.getLocalHost().getHostAddress();
            return localIpAddress;
        } catch (UnknownHostException e) {
            return "ERROR";
        }
    }

    /**
     * The icon is looked up as a classpath resource relative to this class, and only when a path
     * is given; the hint color comes from colorSecundario.
     */
    public void placeHolder(String mensaje, JTextField campo, String ruta) {
        TextPrompt placeHolder = new TextPrompt(mensaje, campo);
        if (ruta != null) {
            placeHolder.setIcon(new ImageIcon(this.getClass().getResource(ruta)));
        }
        placeHolder.setForeground(Color.decode(this.colorSecundario()));
    }

    /**
     * The SHA-1 digest is 20 bytes; keeping the first 16 gives a 128-bit AES key. Any failure,
     * including a null string, returns null.
     */
    public SecretKeySpec CrearClave(String ENCRYPT_KEY) {
        try {
            byte[] cadena = ENCRYPT_KEY.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            cadena = md.digest(cadena);
            cadena = Arrays.copyOf(cadena, 16);
            SecretKeySpec ks = new SecretKeySpec(cadena, "AES");
            return ks;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Ciphertext bytes are mapped one to one into chars with ISO-8859-1, so Desencriptar can
     * recover the exact bytes by encoding back with the same charset. Any failure, such as a null
     * key, returns null.
     */
    public String encriptacion(String text) {
        try {
            // The key comes from the settings file, read when it is used, not from the code.
            SecretKeySpec sks = CrearClave(leerFichero("claveCifrado"));
            Cipher cp = Cipher.getInstance("AES");
            cp.init(Cipher.ENCRYPT_MODE, sks);
            byte[] cadena = text.getBytes("UTF-8");
            byte[] encriptar = cp.doFinal(cadena);
            String cadena_encriptada = new String(encriptar, StandardCharsets.ISO_8859_1);
            return cadena_encriptada;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reverses encriptacion with the same derived key; failures return "" rather than null, unlike
     * encriptacion.
     */
    public String Desencriptar(String desencriptar) {
        try {
            SecretKeySpec secretKeySpec = CrearClave(leerFichero("claveCifrado"));
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] cadena = desencriptar.getBytes(StandardCharsets.ISO_8859_1);
            byte[] desencriptacioon = cipher.doFinal(cadena);
            String cadena_desencriptada = new String(desencriptacioon, StandardCharsets.UTF_8);
            return cadena_desencriptada;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opening and closing a FileWriter empties an existing file before the UTF-8 content is
     * written. createNewFile throws if the parent directory does not exist, so crearRuta may be
     * needed first; errors are only printed.
     */
    public void escribirArchivo(String contenido, String ruta) {

        //Escribir archivo
        try {
            System.out.println("Direccion de archivo: " + ruta);
            File file = new File(ruta);
            if (!file.exists()) {
                file.createNewFile();
            }
            new FileWriter(file).close();
            try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(ruta), StandardCharsets.UTF_8))) {
                bw.write(contenido);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * mkdirs also creates every missing parent directory; an existing path is left as it is.
     */
    public void crearRuta(String ruta) {
        // Since we may need to create directories to point to
// new files, we check if it exists first, create and
// inform.
        File directorio = new File(ruta);
        if (!directorio.exists()) {
            if (directorio.mkdirs()) {
                System.out.println("Directorio creado");
            } else {
                System.out.println("Error al crear directorio");
            }
        }
    }

    /**
     * Option index 0 is the "OK" button; Cancel or closing the dialog returns "", which is
     * indistinguishable from an empty password.
     */
    public String inputPass(Component compon, String campo) {
        String regreso = "";
        JPanel panel = new JPanel();
        JLabel label = new JLabel("Introdusca password de " + campo + ":");
        JPasswordField pass = new JPasswordField(15);
        panel.add(label);
        panel.add(pass);
        String[] options = new String[]{"OK", "Cancelar"};
        int option = JOptionPane.showOptionDialog(compon, panel, "Contraseña",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                null, options, options[0]);
        if (option == 0) // pressing OK button
        {
            char[] password = pass.getPassword();
            regreso = new String(password);
        }
        return regreso;
    }

    /**
     * Height comes before width in the parameters. For a 1920x1080 screen and ancho 800, alto 600,
     * x = 960 - 400 = 560 and y = 540 - 300 = 240. The frame is also made visible.
     */
    public void centrarFrame(JFrame ventana, int alto, int ancho) {
        Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = new Dimension(ancho, alto);
        ventana.setBounds((ss.width / 2) - (frameSize.width / 2), (ss.height / 2) - (frameSize.height / 2), frameSize.width,
                frameSize.height);
        ventana.setVisible(true);
    }

    /**
     * Same centering and parameter order as centrarFrame, applied to a dialog; a modal dialog
     * blocks here until it closes.
     */
    public void centrarJDialog(JDialog ventana, int alto, int ancho) {
        Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = new Dimension(ancho, alto);
        ventana.setBounds((ss.width / 2) - (frameSize.width / 2), (ss.height / 2) - (frameSize.height / 2), frameSize.width,
                frameSize.height);
        ventana.setVisible(true);
     }

}
