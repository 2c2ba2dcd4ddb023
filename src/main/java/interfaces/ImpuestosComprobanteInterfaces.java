/*
 * Holds one tax line of a document as strings. Note that the constructor takes importe first and
 * clase last, so callers must pass the arguments in that order.
 */
package interfaces;

public class ImpuestosComprobanteInterfaces
{
    public String importe;
    public String tasaCuota;
    public String factor;
    public String impuesto;
    public String clase;

    public ImpuestosComprobanteInterfaces(String importe, String tasaCuota, String factor, String impuesto, String clase) {
        this.importe = importe;
        this.tasaCuota = tasaCuota;
        this.factor = factor;
        this.impuesto = impuesto;
        this.clase = clase;
    }
}
