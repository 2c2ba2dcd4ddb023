/*
 * Holds the header data of one invoice document as plain public strings, amounts and dates
 * included, with no parsing or checking. The constructor fills every field except tipoRelacion,
 * uUIDRelacionado and IVAT. Those three stay null until a caller assigns them directly.
 */
package interfaces;

public class ComprobanteInterfaces
{
    public String folioFiscal;
    public String folio;
    public String tipoComprobante;
    public String formaPago;
    public String metodoPago;
    public String usoCFDI;
    public String fechaComprobante;
    public String fechaCertificacion;
    public String regimenFiscal;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public String tipoRelacion;
    public String uUIDRelacionado;
    public String serieCertSello;
    public String serieCertSelloSat;
    public String cadOriginalCertSat;
    public String selloEmisor;
    public String SelloSAT;
    public String subtotal;
    public String total;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public String IVAT;
    
    public ComprobanteInterfaces(String folioFiscal, String folio, String tipoComprobante, String formaPago,
            String metodoPago, String usoCFDI, String fechaComprobante, String fechaCertificacion, String regimenFiscal,
            String serieCertSello, String serieCertSelloSat, String cadOriginalCertSat, String selloEmisor,
            String selloSAT, String subtotal, String total)
    {
        this.folioFiscal = folioFiscal;
        this.folio = folio;
        this.tipoComprobante = tipoComprobante;
        this.formaPago = formaPago;
        this.metodoPago = metodoPago;
        this.usoCFDI = usoCFDI;
        this.fechaComprobante = fechaComprobante;
        this.fechaCertificacion = fechaCertificacion;
        this.regimenFiscal = regimenFiscal;
        this.serieCertSello = serieCertSello;
        this.serieCertSelloSat = serieCertSelloSat;
        this.cadOriginalCertSat = cadOriginalCertSat;
        this.selloEmisor = selloEmisor;
        // No this. prefix is needed, because the capitalised field name differs from the lowercase
        // parameter.
        SelloSAT = selloSAT;
        this.subtotal = subtotal;
        this.total = total;
    }
}
