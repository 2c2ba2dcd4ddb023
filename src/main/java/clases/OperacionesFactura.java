/*
 * Sends invoice and payment-complement XML to a remote stamping service, stores the stamped result
 * in the database and in dated folders under the user's Documents directory, builds a PDF and
 * opens a mail window prefilled for the client. Cancellation follows the same pattern: it sends
 * the UUID with the certificate and private key read from configured paths, marks the row
 * cancelled with its acuse, parses the saved acuse XML for a PDF and opens the mail window. Field
 * initializers read the service credentials, the billing data row and the mail password when an
 * instance is created, and every method shares them. Most failures are printed and swallowed, so
 * callers learn of them only through a boolean, a null array or an "ERROR" string.
 */
package clases;

import Exceptions.AuthException;
import Exceptions.GeneralException;

import Services.BalanceAccount.SWBalanceAccountService;
import Services.Cancelation.SWCancelationService;
import Services.Pendings.SWPendingsService;
import Services.Stamp.SWStampService;

import Utils.Responses.BalanceAccount.BalanceAcctResponse;
import Utils.Responses.Cancelation.CancelationResponse;
import Utils.Responses.Pendings.PendientesCancelarResponse;
import Utils.Responses.Stamp.SuccessV4Response;

import com.itextpdf.kernel.xmp.impl.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.ssl.PKCS8Key;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import paneles.Correo;

public class OperacionesFactura implements Runnable {

    Thread hilo = new Thread(this, "principal");

    OperacionesSistema operS = new OperacionesSistema();
    OperacionesDB operDB = new OperacionesDB();

    /**
     * Row 1 of datosfacturacion. Index 2 is used as the issuer RFC and index 6 as the encrypted
     * CSD password, in canelaciones, consultarStatus and getPrivateKey.
     */
    String[] datosE = operDB.filaConsulta("datosfacturacion", "iddatosFacturacion", "1", "");
    /**
     * Service user, password and URL come from local settings files at construction; each service
     * call below builds a fresh client from these three values.
     */
    String usuario = operS.leerFichero("swuser");
    String pass = operS.leerFichero("swpass");
    String url = operS.leerFichero("swurl");

    String userMail = "";
    String passMail = operS.Desencriptar(operDB.datosStringUnico("configuraciones", "passMail", "1", "idconfiguracion"));

    /**
     * Stamps an invoice file and records the result. On success the stamped XML is written to
     * disk, the facturas row is updated and a PDF is built; the mail window opens only when the
     * PDF step does not return "ERROR". On a non-success status the service's messageDetail is
     * shown in an error dialog.
     */
    public void timbrarXMLconSW(String pathXML, String idFactura, String nombreArchivo) {
        try {
            // The file is read whole and decoded as UTF-8; a missing or unreadable file ends in
            // the IOException catch below, which only prints the stack trace.
            String xml = new String(Files.readAllBytes(Paths.get(pathXML)), "UTF-8");
            SWStampService api = new SWStampService(usuario, pass, url);

            SuccessV4Response response = null;
            // The "V4" argument selects the response form whose fields (cfdi, qrCode,
            // cadenaOriginalSAT, seals, certificate numbers, uuid) are read below, so the cast
            // must match it.
            response = (SuccessV4Response) api.Stamp(xml, "V4");

            if (response.Status.equals("success")) {

                System.out.println("CFDI: " + response.cfdi);
                System.out.println("QRCODE: " + response.qrCode);
                System.out.println("CADENA ORIGINAL: " + response.cadenaOriginalSAT);
                System.out.println("SELLO CFDI: " + response.selloCFDI);
                System.out.println("SELLO SAT: " + response.selloSAT);
                System.out.println("NO CER CFDI: " + response.noCertificadoCFDI);
                System.out.println("NUM CER SAT: " + response.noCertificadoSAT);
                System.out.println("FECHA TIMBRADO: " + response.fechaTimbrado);
                System.out.println("UUID: " + response.uuid);
                System.out.println(response.message);
                System.out.println(response.messageDetail);

                // Column/value pairs for the facturas row: the stamped CFDI, its UUID and the seal
                // data from the response are stored, and estado becomes TIMBRADO.
                String[][] datos = {
                    {"idfacturas", idFactura},
                    {"cfdi", response.cfdi},
                    {"uuid", response.uuid},
                    {"estado", "TIMBRADO"},
                    {"qr", response.qrCode},
                    {"cadenaOriginal", response.cadenaOriginalSAT},
                    {"selloSAT", response.selloSAT},
                    {"fechaTimbrado", response.fechaTimbrado},
                    {"noCertificadoSAT", response.noCertificadoSAT}};
                // The folder is chosen from today's date returned by operS.getfecha, not from the
                // stamp date in the response, and the returned path is later attached to the mail.
                String pathXMLTimb = guardarXMLTimbrado(response.cfdi,nombreArchivo,operS.getfecha());

                operDB.modificar("facturas", datos);

                // The PDF data is read from the unstamped input file at pathXML together with
                // idFactura; crearPDF returns either the PDF path or the text "ERROR".
                PDFFactura pdf = new PDFFactura();
                pdf.obtenerDatosXML(pathXML, idFactura);
                String respuesta = pdf.crearPDF();

                if (!respuesta.equals("ERROR")) {
                    try {
                        // Two-step lookup: the invoice's rfcCliente by idFactura, then the cliente
                        // row with that RFC. Index 8 of that row is used as the mail address and
                        // indexes 1 and 2 as the name.
                        String[] filaCliente = operDB.filaConsulta("cliente","rfc",operDB.datosStringUnico("facturas", "rfcCliente",idFactura,"idFActuras"),"");
                        String mailCliente = filaCliente[8];
                        String nombreCliente = filaCliente[1]+" "+filaCliente[2];
                        String nombreNegocio = operDB.datosStringUnico("configuracion", "nombreEmpresa", "1", "idConfiguracion");
                        File path = new File(respuesta);
                        Correo correo = new Correo();
                        // The mail body gets only the PDF file name, from which cuerpo derives the
                        // title shown to the client.
                        correo.llenarCamposFactura(mailCliente, nombreNegocio+"- Factura", respuesta, pathXMLTimb, nombreCliente, cuerpo(nombreCliente, path.getName()));
                        correo.show();
                        correo.setAlwaysOnTop(true);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                System.out.println(response.message);
                System.out.println(response.messageDetail);
                operS.mensajeError(null, response.messageDetail);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AuthException e) {
            e.printStackTrace();
        } catch (GeneralException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as timbrarXMLconSW for a payment complement, with two differences: the PDF is
     * built from the stamped XML just saved, and the client is found through the complement's
     * invoice. Any "ERROR" from the PDF step is reported as a file held open by another
     * application.
     */
    public void timbrarComplementoXMLconSW(String pathXML, String idComplemento, String nombreArchivo) {
        try {
            String xml = new String(Files.readAllBytes(Paths.get(pathXML)), "UTF-8");
            SWStampService api = new SWStampService(usuario, pass, url);

            SuccessV4Response response = null;
            response = (SuccessV4Response) api.Stamp(xml, "V4");

            if (response.Status.equals("success")) {

                System.out.println("CFDI: " + response.cfdi);
                System.out.println("QRCODE: " + response.qrCode);
                System.out.println("CADENA ORIGINAL: " + response.cadenaOriginalSAT);
                System.out.println("SELLO CFDI: " + response.selloCFDI);
                System.out.println("SELLO SAT: " + response.selloSAT);
                System.out.println("NO CER CFDI: " + response.noCertificadoCFDI);
                System.out.println("NUM CER SAT: " + response.noCertificadoSAT);
                System.out.println("FECHA TIMBRADO: " + response.fechaTimbrado);
                System.out.println("UUID: " + response.uuid);
                System.out.println(response.message);
                System.out.println(response.messageDetail);

                String[][] datos = {
                    {"idcomplementosPagos", idComplemento},
                    {"XMLComplemento", response.cfdi},
                    {"UUIDComplemento", response.uuid},
                    {"estado", "TIMBRADO"},
                    {"qr", response.qrCode},
                    {"cadenaOriginal", response.cadenaOriginalSAT},
                    {"selloSAT", response.selloSAT},
                    {"fechaTimbrado", response.fechaTimbrado},
                    {"noCertificadoSAT", response.noCertificadoSAT}};

                // Saved before the database update and the PDF, because both DatosComplemento and
                // PDFComplementos below read this stamped file.
                String pathXMLTimb = guardarXMLComplementoTimbrado(response.cfdi,nombreArchivo,operS.getfecha());

                // Must run before the lookup below, which finds the complement by the
                // UUIDComplemento written here.
                operDB.modificar("complementospagos", datos);
                
                DatosComplemento dat = new DatosComplemento();
                PDFComplementos pdf = new PDFComplementos();
                
                try{
                    // Chain of lookups: the complement by its new UUID gives
                    // idFactura_Complemento, that invoice gives rfcCliente, and that RFC gives the
                    // cliente row.
                    String[] filaCliente = operDB.filaConsulta("cliente","rfc",operDB.datosStringUnico("facturas", "rfcCliente", operDB.datosStringUnico("complementospagos","idFactura_Complemento",response.uuid,"UUIDComplemento") ,"idfacturas"),"");
                    String mailCliente = filaCliente[8];
                    String nombreCliente = filaCliente[1]+" "+filaCliente[2];
                    String nombreNegocio = operDB.datosStringUnico("configuracion", "nombreEmpresa", "1", "idConfiguracion");
                    // The stamped file is parsed three times, for the general data, the issuer and
                    // the receiver, and all three results are passed to the PDF builder.
                    String respuesta = pdf.crearPDF(pathXMLTimb, dat.obtenerDatosXML(pathXMLTimb),dat.datosEmisor(pathXMLTimb),dat.datosReceptor(pathXMLTimb));
                    if(respuesta.equals("ERROR")){
                        operS.mensajeError(null,"Una App tiene abierto el PDF, cierre e intente nuevamente");
                    }else{
                    File path = new File(respuesta);
                    Correo correo = new Correo();
                    correo.llenarCamposFactura(mailCliente, nombreNegocio+"- Complemento", respuesta, pathXMLTimb, nombreCliente, cuerpoComplemento(nombreCliente, path.getName()));
                    correo.show();
                    correo.setAlwaysOnTop(true);
                    }
                }catch(XPathExpressionException | ParserConfigurationException | SAXException | IOException ex){
                    ex.printStackTrace();
                }
                
            } else {
                System.out.println(response.message);
                System.out.println(response.messageDetail);
                operS.mensajeError(null, response.messageDetail);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AuthException e) {
            e.printStackTrace();
        } catch (GeneralException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the HTML body for the invoice mail. The last three characters of the file name are
     * dropped, so "Factura-A12.pdf" becomes "Factura-A12." with the dot kept. A name shorter than
     * three characters throws StringIndexOutOfBoundsException. The footer reads indexes 6, 11 and
     * 20 of configuracion row 1.
     */
    private String cuerpo(String cliente,String nombreF){
        String[] filaEmpresa = operDB.filaConsulta("configuracion","idConfiguracion","1","");
        
        String regreso ="";
        String nombreVar = nombreF.substring(0,nombreF.length()-3);
        regreso = "<font face=\"verdana\">Su Factura</font><br>" +
                "<font size=\"20\"><b>"+nombreVar+"</b></font><br>"+
                "<font face=\"verdana\">_______________________________________________________________________</font><br>" +
                "<font face=\"verdana\">Estimado/a "+cliente+"</font><br>" +
                "<font face=\"verdana\">Adjuntamos su factura <b>"+nombreVar+" </b></font><br>" +
                "<font face=\"verdana\">En caso de requerir cualquier aclaraci&oacute;n, por favor no dude en contactarnos </font><br>" +
                "<br<<br<<font face=\"verdana\">Saludos coordiales</font><br>" +
                "<br><br><br" +
                "<font face=\"verdana\">_______________________________________________________________________</font><br>"+
                "<font face=\"verdana\"><b>"+filaEmpresa[6]+"</b></font><br>"+
                "<font face=\"verdana\" size=\"6\">"+filaEmpresa[11]+" | "+filaEmpresa[20]+"</font><br>"+
                "<font face=\"verdana\" size=\"2\">Con tecnolog&iacute;a de NovaSoft</font><br>";
        return regreso;           
    }
    
    /**
     * Same layout as cuerpo, worded for a payment receipt; the file name is cut and the footer is
     * filled the same way.
     */
    private String cuerpoComplemento(String cliente,String nombreF){
        String[] filaEmpresa = operDB.filaConsulta("configuracion","idConfiguracion","1","");
        
        String regreso ="";
        String nombreVar = nombreF.substring(0,nombreF.length()-3);
        regreso = "<font face=\"verdana\">Su Comprobante Fiscal Recepción de pagos </font><br>" +
                "<font size=\"20\"><b>"+nombreVar+"</b></font><br>"+
                "<font face=\"verdana\">_______________________________________________________________________</font><br>" +
                "<font face=\"verdana\">Estimado/a "+cliente+"</font><br>" +
                "<font face=\"verdana\">Adjuntamos su Comprobante fiscal <b>"+nombreVar+" </b></font><br>" +
                "<font face=\"verdana\">En caso de requerir cualquier aclaraci&oacute;n, por favor no dude en contactarnos </font><br>" +
                "<br<<br<<font face=\"verdana\">Saludos coordiales</font><br>" +
                "<br><br><br" +
                "<font face=\"verdana\">_______________________________________________________________________</font><br>"+
                "<font face=\"verdana\"><b>"+filaEmpresa[6]+"</b></font><br>"+
                "<font face=\"verdana\" size=\"6\">"+filaEmpresa[11]+" | "+filaEmpresa[20]+"</font><br>"+
                "<font face=\"verdana\" size=\"2\">Con tecnolog&iacute;a de NovaSoft</font><br>";
        return regreso;           
    }
    
        /**
         * Same layout as cuerpo, worded for a cancellation acuse; it is used for both invoices and
         * complements.
         */
        private String cuerpoCancelacion(String cliente,String nombreF){
        String[] filaEmpresa = operDB.filaConsulta("configuracion","idConfiguracion","1","");     
        String regreso ="";
        String nombreVar = nombreF.substring(0,nombreF.length()-3);
        regreso = "<font face=\"verdana\">Acuse de Cancelación de factura</font><br>" +
                "<font size=\"20\"><b>"+nombreVar+"</b></font><br>"+
                "<font face=\"verdana\">_______________________________________________________________________</font><br>" +
                "<font face=\"verdana\">Estimado/a "+cliente+"</font><br>" +
                "<font face=\"verdana\">Adjuntamos el Acuse de Cancelación de la factura <b>"+nombreVar+" </b></font><br>" +
                "<font face=\"verdana\">En caso de requerir cualquier aclaraci&oacute;n, por favor no dude en contactarnos </font><br>" +
                "<br<<br<<font face=\"verdana\">Saludos coordiales</font><br>" +
                "<br><br><br" +
                "<font face=\"verdana\">_______________________________________________________________________</font><br>"+
                "<font face=\"verdana\"><b>"+filaEmpresa[6]+"</b></font><br>"+
                "<font face=\"verdana\" size=\"6\">"+filaEmpresa[11]+" | "+filaEmpresa[20]+"</font><br>"+
                "<font face=\"verdana\" size=\"2\">Con tecnolog&iacute;a de NovaSoft</font><br>";
        return regreso;           
    }

    /**
     * Writes the stamped invoice XML under Documents/Facturas Timbradas/XML Timbrados/year/month
     * name and returns the full file path. fecha must have the year in characters 0 to 3 and a
     * two-digit month from 01 to 12 in characters 5 and 6. For example, month "03" gives
     * monLet[2], Marzo. A shorter fecha throws StringIndexOutOfBoundsException, and a month
     * outside that range throws NumberFormatException or ArrayIndexOutOfBoundsException.
     */
    public String guardarXMLTimbrado(String xml,String nombreArchivo, String fecha){
            String year = fecha.substring(0,4);
            String mon = fecha.substring(5,7);
            String[] monLet={"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
            // Backslashes in user.home are turned into forward slashes so that the whole path uses
            // one separator.
            String ruta = System.getProperty("user.home").replace("\\", "/") +"/Documents/Facturas Timbradas/XML Timbrados/"+year+"/"+monLet[(Integer.parseInt(mon))-1];
            // The folder is created before the write so that the first file of a new month has a
            // place to go.
            operS.crearRuta(ruta);

            // An existing file with the same nombreArchivo in that month's folder is targeted
            // again by the write below.
            ruta = ruta+"/Factura-"+nombreArchivo+".xml";
            operS.escribirArchivo(xml, ruta);

            return ruta;

        }
    
    /**
     * Same scheme as guardarXMLTimbrado, under Documents/Complementos/XML Timbrados with a
     * "Complemento-" prefix.
     */
    public String guardarXMLComplementoTimbrado(String xml,String nombreArchivo, String fecha){
            String year = fecha.substring(0,4);
            String mon = fecha.substring(5,7);
            String[] monLet={"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
            String ruta = System.getProperty("user.home").replace("\\", "/") +"/Documents/Complementos/XML Timbrados/"+year+"/"+monLet[(Integer.parseInt(mon))-1];
            operS.crearRuta(ruta);

            ruta = ruta+"/Complemento-"+nombreArchivo+".xml";
            operS.escribirArchivo(xml, ruta);

            return ruta;

        }

    /**
     * Same scheme, for invoices not yet stamped, under Documents/Facturas NO Timbradas/XML NO
     * Timbrados.
     */
    public String guardarXMLNOTimbrado(String xml,String nombreArchivo, String fecha){
            String year = fecha.substring(0,4);
            String mon = fecha.substring(5,7);
            String[] monLet={"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
            String ruta = System.getProperty("user.home").replace("\\", "/") +"/Documents/Facturas NO Timbradas/XML NO Timbrados/"+year+"/"+monLet[(Integer.parseInt(mon))-1];
            operS.crearRuta(ruta);
            
            ruta = ruta+"/Factura-"+nombreArchivo+".xml";
            operS.escribirArchivo(xml, ruta);

            return ruta;

        }
    
    /**
     * Same scheme, for complements not yet stamped, under Documents/Complementos/XML NO Timbrados.
     */
    public String guardarComplementoXMLNOTimbrado(String xml,String nombreArchivo, String fecha){
            String year = fecha.substring(0,4);
            String mon = fecha.substring(5,7);
            String[] monLet={"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
            String ruta = System.getProperty("user.home").replace("\\", "/") +"/Documents/Complementos/XML NO Timbrados/"+year+"/"+monLet[(Integer.parseInt(mon))-1];
            operS.crearRuta(ruta);
            
            ruta = ruta+"/Complemento-"+nombreArchivo+".xml";
            operS.escribirArchivo(xml, ruta);

            return ruta;

        }
    
    /**
     * Same scheme for cancellation acuses, under Documents/Acuse de cancelaciones/Acuse XML with
     * an "Acuse-" prefix.
     */
    public String guardarAcuseXML(String xml,String nombreArchivo, String fecha){
            String year = fecha.substring(0,4);
            String mon = fecha.substring(5,7);
            String[] monLet={"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
            String ruta = System.getProperty("user.home").replace("\\", "/") +"/Documents/Acuse de cancelaciones/Acuse XML/"+year+"/"+monLet[(Integer.parseInt(mon))-1];
            operS.crearRuta(ruta);
            
            ruta = ruta+"/Acuse-"+nombreArchivo+".xml";
            // the acuse is kept in the database with ' replaced by *
            operS.escribirArchivo(xml.replace("*", "'"), ruta);

            return ruta;

        }

    /**
     * Queries the account's stamp balance. It returns an eight-element array that callers read by
     * position: status, HTTP code, client id fields, remaining stamps, used stamps, expiry and
     * assigned stamps. Numeric fields are turned into text by concatenating an empty string. Any
     * exception leaves the result null.
     */
    public String[] getConsulta() {
        String[] regresoData = null;
        try {
            SWBalanceAccountService app = new SWBalanceAccountService(usuario, pass, url);

            BalanceAcctResponse response = null;
            response = (BalanceAcctResponse) app.GetBalanceAccount();

            System.out.println(response.Status);
            System.out.println(response.HttpStatusCode);
            System.out.println(response.idSaldoCliente);
            System.out.println(response.idClienteUsuario);
            System.out.println(response.saldoTimbres);
            System.out.println(response.timbresUtilizados);
            System.out.println(response.fechaExpiracion);
            System.out.println(response.unlimited);
            System.out.println(response.timbresAsignados);
            System.out.println(response.message);
            System.out.println(response.messageDetail);

            String[] regreso = {
                response.Status,
                response.HttpStatusCode + "",
                response.idClienteUsuario,
                response.idClienteUsuario,
                response.saldoTimbres + "",
                response.timbresUtilizados + "",
                response.fechaExpiracion,
                response.timbresAsignados + ""
            };
            regresoData = regreso;
        } catch (Exception e) {
        }

        return regresoData;
    }

    @Override
    public void run() {

    }

    /**
     * Cancels a stamped invoice or complement by UUID with the given reason and substitute UUID.
     * It returns true only when the service's per-UUID code is 201 or 202. In that case the
     * matching row is marked CANCELADA with its acuse, the acuse is saved and turned into a PDF,
     * and the mail window is offered. Another code shows messageDetail in a dialog; an exception
     * prints its message. Both of those return false.
     */
    public boolean canelaciones(String UUID, String tipoDoc, String MOTIVO, String UUIDSUST) {
        boolean regreso=false;
        String uuid = UUID;
        String password_csd = operS.Desencriptar(datosE[6]);
        String rfc = datosE[2];
        // certificado and key64 catch their own errors and return an empty string, so a bad
        // certificate or key file does not stop this method here.
        String b64Cer = certificado();
        String b64Key = key64();
        String motivo = MOTIVO;
        String uuidSust = UUIDSUST;
        
        try {
            SWCancelationService api = new SWCancelationService(usuario, pass, url);
            
            CancelationResponse response = null;
            response = (CancelationResponse) api.Cancelation(uuid, password_csd, rfc, b64Cer, b64Key, motivo, uuidSust);
            
            System.out.println(response.Status);
            System.out.println(response.HttpStatusCode);
            System.out.println(response.acuse);
            System.out.println(response.uuid);
            System.out.println(response.uuidStatusCode);
            // The code is compared as text; obtenerDatosAcuse maps 201 to cancelled and 202 to a
            // cancellation request sent.
            String stUUID = response.uuidStatusCode+"";
            System.out.println(response.message);
            System.out.println(response.messageDetail);  
            if(stUUID.equals("202") || stUUID.equals("201")){
                PDFAcuse pdfAcuse = new PDFAcuse();
                
                String[] filaUUID;
                String[][] datos;
                
                String[] filaCliente;
                
                String rfcCliente;
                
                // Only the exact text "FACTURA" selects the invoice table; any other tipoDoc is
                // handled as a payment complement.
                if(tipoDoc.equals("FACTURA")){
                    // Read before the update. Index 6 is used as the file name for the acuse, and
                    // index 3 as the receiver RFC shown in the acuse PDF.
                    filaUUID = operDB.filaConsulta("facturas", "uuid", UUID, "");
                    datos = new String[][]{
                        {"uuid",UUID},
                        {"estado","CANCELADA"},
                        {"acuse",response.acuse.replace("'", "*")}
                    };
                    operDB.modificar("facturas", datos);
                    // The folder and the file name come from today's date and the invoice row, so
                    // the acuse sits next to other acuses of the same month.
                    String pathXMLAcuse = guardarAcuseXML(response.acuse.replace("*", "'"),filaUUID[6],operS.getfecha());
                    
                    String respuesta = pdfAcuse.crearPDF(obtenerDatosAcuse(pathXMLAcuse,filaUUID[3]),filaUUID[6]);
                    // Looked up after the acuse PDF is created; a missing client makes the
                    // indexing below throw, which the inner catch only prints.
                    filaCliente = operDB.filaConsulta("cliente", "rfc", operDB.datosStringUnico("facturas", "rfcCliente", UUID, "uuid"), "");
                    
                    if(!respuesta.equals("ERROR")){
                    try{
                        String mailCliente = filaCliente[8];
                        String nombreCliente = filaCliente[1]+" "+filaCliente[2];
                        String nombreNegocio = operDB.datosStringUnico("configuracion", "nombreEmpresa", "1", "idConfiguracion");
                        File path = new File(respuesta);
                        Correo correo = new Correo();
                        correo.llenarCamposFactura(mailCliente, nombreNegocio+"- Acuse de Cancelación", respuesta, pathXMLAcuse, nombreCliente, cuerpoCancelacion(nombreCliente, path.getName()));
                        correo.show();
                        correo.setAlwaysOnTop(true);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    }
                }else{
                    // Index 14 of the complement row is used in the acuse file name and PDF name,
                    // with a "Complemento-" prefix.
                    filaUUID = operDB.filaConsulta("complementospagos", "UUIDComplemento", UUID, "");
                    datos = new String[][]{
                        {"UUIDComplemento",UUID},
                        {"estado","CANCELADA"},
                        {"acuse",response.acuse.replace("'", "*")}
                    };
                    operDB.modificar("complementospagos", datos);
                    
                    // A complement has no client RFC of its own here, so it is read from the
                    // invoice linked through idFactura_Complemento.
                    rfcCliente = operDB.datosStringUnico("facturas", "rfcCliente", operDB.datosStringUnico("complementospagos","idFactura_Complemento",UUID,"UUIDComplemento") ,"idfacturas");
                                        
                    String pathXMLAcuse = guardarAcuseXML(response.acuse.replace("*", "'"),"Complemento-"+filaUUID[14],operS.getfecha());
                    
                    String respuesta = pdfAcuse.crearPDF(obtenerDatosAcuse(pathXMLAcuse,rfcCliente),"Complemento-"+filaUUID[14]);
                    filaCliente = operDB.filaConsulta("cliente", "rfc", rfcCliente, "");
                    
                    if(!respuesta.equals("ERROR")){
                    try{
                        String mailCliente = filaCliente[8];
                        String nombreCliente = filaCliente[1]+" "+filaCliente[2];
                        String nombreNegocio = operDB.datosStringUnico("configuracion", "nombreEmpresa", "1", "idConfiguracion");
                        File path = new File(respuesta);
                        Correo correo = new Correo();
                        correo.llenarCamposFactura(mailCliente, nombreNegocio+"- Acuse de Cancelación", respuesta, pathXMLAcuse, nombreCliente, cuerpoCancelacion(nombreCliente, path.getName()));
                        correo.show();
                        correo.setAlwaysOnTop(true);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    }
                }
                // Set once the service accepted the cancellation, even when the PDF returned
                // "ERROR" or the mail step failed.
                regreso=true;
            }else{
                operS.mensajeError(null,response.messageDetail);
                regreso=false;
            }
                
        } catch (Exception e) {
            System.out.println(e.getMessage());
            regreso=false;
        }
        return regreso;
    }
    
    /**
     * Asks the service for UUIDs pending cancellation for the issuer RFC in datosE[2]; the result
     * is only printed, and errors print their message.
     */
    public void consultarStatus(){
        try{
            SWPendingsService api = new SWPendingsService(usuario, pass, url);
            
            PendientesCancelarResponse response = null;
            response = (PendientesCancelarResponse) api.PendientesPorCancelar(datosE[2]);
            
            System.out.println(response.Status);
            System.out.println(response.HttpStatusCode);
            System.out.println(response.CodStatus);
            System.out.println(response.UUIDS);
            System.out.println(response.message);
            System.out.println(response.messageDetail);
            
        }catch(Exception e){
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * Loads the X.509 certificate from the path stored in the rutaCertificado settings file and
     * returns its encoded bytes as Base64. Any error returns an empty string.
     */
    public String certificado(){
        String valor = "";
        try (InputStream is = new FileInputStream(operS.leerFichero("rutaCertificado"))) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate certificado = (X509Certificate) cf.generateCertificate(is);

            valor = new String(Base64.encode(certificado.getEncoded()));
            return valor;
        } catch (Exception e) {
            return valor;
        }

    }
    
    /**
     * Reads the same certificate and turns the bytes of its serial number (BigInteger.toByteArray)
     * into a String with the platform's default charset. Any error returns an empty string.
     */
    public String numCertificado(){
        String valor = "";
        try (InputStream is = new FileInputStream(operS.leerFichero("rutaCertificado"))) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate certificado = (X509Certificate) cf.generateCertificate(is);

            byte[] byteArray = certificado.getSerialNumber().toByteArray();
            valor = new String(byteArray);
            return valor;
        } catch (Exception e) {
            return valor;
        }

    }
    
    /**
     * Reads the encrypted PKCS#8 key file from the path in the rutaKey settings file and decrypts
     * it with the CSD password decrypted from datosE[6]. A wrong password or unreadable file
     * propagates as GeneralSecurityException or IOException.
     */
    private PrivateKey getPrivateKey() throws GeneralSecurityException, IOException {
        File key = new File(operS.leerFichero("rutaKey"));
        String password = operS.Desencriptar(datosE[6]);
        PKCS8Key pkcs8;
        // try-with-resources closes the stream once PKCS8Key has consumed it; decryption happens
        // in that constructor.
        try (FileInputStream in = new FileInputStream(key)) {
            pkcs8 = new PKCS8Key(in, password.toCharArray());
        }
        byte[] decrypted = pkcs8.getDecryptedBytes();
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(decrypted);
        PrivateKey pk = null;

        if (pkcs8.isDSA()) {
            KeyFactory factory = KeyFactory.getInstance("DSA");
            pk = factory.generatePrivate(spec);
        } else if (pkcs8.isRSA()) {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            pk = factory.generatePrivate(spec);
        }
        // The key returned is the one PKCS8Key builds itself from the decrypted data.
        pk = pkcs8.getPrivateKey();
        return pk;
    }
    
    /**
     * Base64 of the private key's encoded form, as the cancellation service expects alongside the
     * certificate. Security or file errors are printed and give an empty string.
     */
    private String key64() {
        String valor = "";
        try {
            String keyAssString;

            keyAssString = new String(Base64.encode(getPrivateKey().getEncoded()));

            valor = keyAssString;
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        return valor;
    }
    
    /**
     * Parses a saved acuse and returns six strings in this order: date, issuer RFC, the receptor
     * given by the caller, the first UUID, a text for its status code, and the Signature Id. On a
     * parse, file or XPath error the error is logged and the entries stay null.
     */
    public String[] obtenerDatosAcuse(String rutaXML,String receptor) {
        String[] regreso= new String[6];
        try {
            DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();
            // no external entities or DTDs in the acuse
            docBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            docBF.setExpandEntityReferences(false);
            DocumentBuilder docB = docBF.newDocumentBuilder();

            File archivo = new File(rutaXML);
            System.out.println("Todo bien");
            Document doc = docB.parse(archivo);
            // normalize merges adjacent text nodes so that getTextContent below returns each value
            // in one piece.
            doc.getDocumentElement().normalize();

            // The paths use plain element names, which match because the factory was not made
            // namespace-aware.
            XPath xpath = XPathFactory.newInstance().newXPath();
            String acuse = "/Acuse";
            String folios = "/Acuse/Folios/UUID";
            String estado = "/Acuse/Folios/EstatusUUID";
            String selloSAT = "/Acuse/Signature";

            // Both lists select the root element, because Fecha and RfcEmisor are both read as
            // attributes of Acuse.
            NodeList nodeLFecha = (NodeList) xpath.compile(acuse).evaluate(doc, XPathConstants.NODESET);
            NodeList nodeLEmisor = (NodeList) xpath.compile(acuse).evaluate(doc, XPathConstants.NODESET);
            NodeList nodeLFolios = (NodeList) xpath.compile(folios).evaluate(doc, XPathConstants.NODESET);
            NodeList nodeLStatus = (NodeList) xpath.compile(estado).evaluate(doc, XPathConstants.NODESET);
            NodeList nodeLSello = (NodeList) xpath.compile(selloSAT).evaluate(doc, XPathConstants.NODESET);
            
            

            // Only the first node of each list is used, so an acuse with several folios reports
            // the first UUID and its status.
            Element fecha = (Element) nodeLFecha.item(0);
            Element emisor = (Element) nodeLEmisor.item(0);
            Element folioF = (Element) nodeLFolios.item(0);
            Element estatus = (Element) nodeLStatus.item(0);
            Element sello = (Element) nodeLSello.item(0);
            
            String estadoStr = "";
            
            // Status codes other than 201, 202, 203 and 205 leave estadoStr empty in the result.
            switch(estatus.getTextContent()){
                case "201":
                    estadoStr = "Cancelado";
                    break;
                case "202":
                    estadoStr = "Solicitud de Cancelación enviada";
                    break;
                case "203":
                    estadoStr = "UUID No corresponde el RFC del emisor y de quien solicita la cancelación.";
                    break;
                case "205":
                    estadoStr = "No existe.";
                    break;
            }
            

            regreso[0] = fecha.getAttribute("Fecha");
            regreso[1] = emisor.getAttribute("RfcEmisor");
            regreso[2] = receptor;
            regreso[3] = folioF.getTextContent();
            regreso[4] = estadoStr;
            regreso[5] = sello.getAttribute("Id");
        } catch (SAXException | IOException | ParserConfigurationException | XPathExpressionException ex) {
            Logger.getLogger(OperacionesFactura.class.getName()).log(Level.SEVERE, null, ex);
        }
        return regreso;
    }

}
