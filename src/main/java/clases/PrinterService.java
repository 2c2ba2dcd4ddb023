package clases;

import java.nio.charset.Charset;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

/**
 * Sends tickets raw to the printer named in the settings (key "impresora"). Each call is one print
 * job. The texts carry ESC/POS control bytes (drawer pulse, ESC i cut), so they are encoded with the
 * single-byte code page 850: every character below 128 reaches the printer as the same byte, and
 * the Spanish letters get the printer's own codes. A printer that can't be found or fails is
 * reported on the error stream and nothing is thrown, like the callers that ignore print errors.
 */
public class PrinterService {

    private static final Charset CODIGO = Charset.forName("IBM850");

    public void printString(String printerName, String text) {
        printBytes(printerName, text.getBytes(CODIGO));
    }

    public void printBytes(String printerName, byte[] data) {
        PrintService impresora = buscarImpresora(printerName);
        if (impresora == null) {
            System.err.println("Impresora no encontrada: " + printerName);
            return;
        }
        try {
            DocPrintJob trabajo = impresora.createPrintJob();
            trabajo.print(new SimpleDoc(data, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
        } catch (PrintException e) {
            System.err.println("Error al imprimir en " + printerName + ": " + e.getMessage());
        }
    }

    private PrintService buscarImpresora(String printerName) {
        if (printerName == null) {
            return null;
        }
        for (PrintService servicio : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (servicio.getName().equalsIgnoreCase(printerName)) {
                return servicio;
            }
        }
        return null;
    }
}
