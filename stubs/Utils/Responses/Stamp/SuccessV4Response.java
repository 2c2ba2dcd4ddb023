package Utils.Responses.Stamp;

import Utils.Responses.Response;

/**
 * Stand-in for the PAC stamping SDK's stamp answer (the SDK is served by no registry): the stamped CFDI,
 * its QR as a base64 PNG, the stamp's cadena original and seals, certificate numbers, date and UUID.
 */
public class SuccessV4Response extends Response {

    public String cfdi;
    public String qrCode;
    public String cadenaOriginalSAT;
    public String selloCFDI;
    public String selloSAT;
    public String noCertificadoCFDI;
    public String noCertificadoSAT;
    public String fechaTimbrado;
    public String uuid;
}
