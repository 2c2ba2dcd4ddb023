/*
 * Builds a payment-receipt electronic document (a Comprobante with a Pagos complement) for an
 * invoice identified by its UUID. It then signs the document, saves it to disk and to the
 * database, and hands it on for stamping, all on its own thread behind a loading window. The
 * constructor stores the receiver data, the invoice and certificate settings, the captured payment
 * data and the tax list; emitter data is read once, when the object is created. run calls
 * crearXML, which fills the JAXB tree in a fixed order, serializes it, turns it into the original
 * string through an XSLT sheet, signs that string with SHA256withRSA and marshals the signed tree.
 * agregarDatosComprobante must run before the file path and the database row are built, because it
 * sets nombreArchivo.
 */
package clases;

import com.itextpdf.kernel.xmp.impl.Base64;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import interfaces.ImpuestosInterfaces;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import mx.dravotra.cfd40.CMoneda;
import mx.dravotra.cfd40.CTipoDeComprobante;
import mx.dravotra.cfd40.CTipoFactor;
import mx.dravotra.cfd40.CUsoCFDI;
import mx.dravotra.cfd40.Comprobante;
import mx.dravotra.cfd40.ObjectFactory;
import mx.dravotra.cfd40.Pagos;

import org.apache.commons.ssl.PKCS8Key;

import paneles.VentanaCargar;

/**
 * Extending Thread lets a caller start the whole build with start(), so the slow XML, signing and
 * stamping work stays off the calling thread.
 */
public class ComplementoPago extends Thread {

    /**
     * Stays null until agregarDatosComprobante sets it to serie plus folio; the file name, the
     * folioSerie column and the stamping call all read it afterwards.
     */
    String nombreArchivo;
    OperacionesDB operDB = new OperacionesDB();
    OperacionesDBFacturaElectronica operDBF = new OperacionesDBFacturaElectronica();
    OperacionesSistema operS = new OperacionesSistema();
    OperacionesFactura operF = new OperacionesFactura();

    /**
     * Row 1 of datosfacturacion is read while the object is being constructed; index 1 is the
     * emitter name, 2 the RFC, 4 the place of issue and 5 the tax regime.
     */
    private String[] datosE = operDB.filaConsulta("datosfacturacion", "iddatosFacturacion", "1", "");
    private String[] datosRX;
    private String[] datosFX;
    private String[] datosComplemento;
    private String UUID;
    private String pathXML = "";
    private String idFactura;
    private List<ImpuestosInterfaces> impuestos = new ArrayList<>();

    /**
     * The arrays and the tax list are kept as the same references the caller passed in.
     * datosComplemento is read by index: 0 is the payment date, 1 the payment form, 3 the amount,
     * 11 the installment number, 12 and 13 the previous and remaining balances, and 14 and 15 the
     * retained and transferred tax totals.
     */
    public ComplementoPago(String[] datosR, String[] datosF, String UUID, String idFactura, String[] complementos, List impuestosC) {

        impuestos = impuestosC;
        datosComplemento = complementos;

        this.datosRX = datosR;
        this.UUID = UUID;
        this.datosFX = datosF;
        this.idFactura = idFactura;
        // Writes every receiver field to standard output, one line per index.
        for (int i = 0; i < datosR.length; i++) {
            System.out.println("Dato " + i + ": " + datosR[i]);

        }
    }
    /**
     * The order of the calls matters: the tree is serialized before Sello is set, so the signature
     * covers an XML without a seal. Only after that is the signed tree written out.
     */
    public void crearXML() throws DatatypeConfigurationException, GeneralSecurityException, IOException, JAXBException, ParserConfigurationException {
        ObjectFactory of = new ObjectFactory();
        Comprobante comprobante = of.createComprobante();

        // agregar atributos Comprobante
        agregarDatosComprobante(comprobante);

        //Agregar datos de emisor
        agregarDatosEmisor(comprobante);

        //Agregar datos de receptor
        agregarDatosReceptor(comprobante);

        //Agregar conceptos
        agregarConceptos(comprobante);
        
        //Agregar complementos
        agregarComplementos(comprobante);

        // Obtener cadena a string de xml
        String cadxml = jaxbObjectToXML(comprobante);
        // The original string comes from the first serialization, cadxml, which carries neither
        // Sello nor the Pagos schema location.
        String cadenaOriginal = "";
        PrivateKey llavePrivada = null;
        String selloDigital = "";
        try {
            // Obtener cadena original desde el xslt y el xml generado
            cadenaOriginal = generarCadenaOriginal(cadxml);

        } catch (TransformerException ex) {
            // If the XSLT transform fails, the error is logged and the complement is not built.
            Logger.getLogger(FacturaElectronica.class.getName()).log(Level.SEVERE, null, ex);
            throw new IOException(ex);
        }

        // asisgnar sello digital
        File key = new File(datosFX[10]);
        // datosFX[10] is the private key file path and datosFX[11] is its password; the decrypted
        // key then signs the original string.
        llavePrivada = getPrivateKey(key, datosFX[11]);
        // The seal is placed on the same tree that is marshalled below, so the file and the
        // database copy both carry it.
        selloDigital = generarSelloDigital(llavePrivada, cadenaOriginal);
        comprobante.setSello(selloDigital);

        // Construccion de la ruta donde se guardara el comprobante
        String year = operS.getfecha().substring(0, 4);
        // Assumes getfecha returns text with the year in characters 0 to 3 and the month in 5 to
        // 6. For example, a month of "03" gives index 2, and the folder is named Marzo.
        String mon = operS.getfecha().substring(5, 7);
        String[] monLet = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        // Backslashes in the home directory are replaced, so a Windows home yields a forward-slash
        // path ending in year/month-name.
        String ruta = System.getProperty("user.home").replace("\\", "/") + "/Documents/Complementos/XML NO Timbrados/" + year + "/" + monLet[Integer.parseInt(mon) - 1];
        operS.crearRuta(ruta);
        // With serie "A" and folio "15", the file becomes Complemento-A15.xml in that month's
        // folder.
        pathXML = ruta + "/Complemento-" + nombreArchivo + ".xml";
        // Generacion de xml
        JAXBContext context = JAXBContext.newInstance(
                Comprobante.class, 
                Pagos.class);
        
        // The context includes Pagos so that the Pagos object placed in the Complemento's any list
        // can be marshalled as an element.
        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.setProperty("jaxb.schemaLocation", "http://www.dravotra.gob.mx/cfd/4 http://www.dravotra.gob.mx/sitio_internet/cfd/4/cfdv40.xsd"
                +" http://www.dravotra.gob.mx/Pagos20 " 
                +"\r\n http://www.dravotra.gob.mx/sitio_internet/cfd/Pagos/Pagos20.xsd");
        // Uses the same prefix mapper class as jaxbObjectToXML.
        marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new DefaultNamespacePrefixMapperComplemento());
        
        StringWriter sw = new StringWriter();

        // The same signed tree is marshalled three times: to the console, to the file and to a
        // string. Only the string goes to the database.
        marshaller.marshal(comprobante, System.out);
        FileOutputStream fos = new FileOutputStream(pathXML);
        marshaller.marshal(comprobante, fos);
        // The stream is closed before the path is handed to the stamping call, so the file content
        // is complete by then.
        fos.close();
        marshaller.marshal(comprobante, sw);
        guardarXMLDB(sw.toString());
        // Stamping gets the path of the unstamped file, the record id and the serie-folio name.
        operF.timbrarComplementoXMLconSW(pathXML, idFactura, nombreArchivo);

    }

    /**
     * Adds a single concept whose values are all fixed: quantity 1, unit value 0 and amount 0.
     * Nothing from the inputs reaches it.
     */
    private void agregarConceptos(Comprobante comprobante) {
        Comprobante.Conceptos conceptos = new Comprobante.Conceptos();
        Comprobante.Conceptos.Concepto concep = new Comprobante.Conceptos.Concepto();
        Comprobante.Conceptos.Concepto.Impuestos impuParaConcep = new Comprobante.Conceptos.Concepto.Impuestos();
        
        concep.setClaveProdServ("84111506");
        concep.setClaveUnidad("ACT");

        concep.setCantidad(new BigDecimal("1"));
        concep.setDescripcion("Pago");
        concep.setValorUnitario(new BigDecimal("0"));
        concep.setImporte(new BigDecimal("0"));
        concep.setObjetoImp("01");
        conceptos.getConcepto().add(concep);
        comprobante.setConceptos(conceptos);
    }

    /**
     * Index 2 of the receiver array is not read; 0 is the name, 1 the RFC, 3 the CFDI use, 4 the
     * tax regime and 5 the fiscal postal code.
     */
    private void agregarDatosReceptor(Comprobante comprobante) {
        Comprobante.Receptor datoReceptor = new Comprobante.Receptor();
        datoReceptor.setNombre(datosRX[0]);
        datoReceptor.setRfc(datosRX[1]);
        datoReceptor.setUsoCFDI(CUsoCFDI.fromValue(datosRX[3]));
        datoReceptor.setRegimenFiscalReceptor(datosRX[4]);
        datoReceptor.setDomicilioFiscalReceptor(datosRX[5]);
        comprobante.setReceptor(datoReceptor);
    }

    private void agregarDatosEmisor(Comprobante comprobante) {
        Comprobante.Emisor datoEmisor = new Comprobante.Emisor();
        datoEmisor.setRfc(datosE[2]);
        datoEmisor.setNombre(datosE[1]);
        datoEmisor.setRegimenFiscal(datosE[5]);
        comprobante.setEmisor(datoEmisor);
    }

    /**
     * Fills the header attributes from datosFX and datosE and sets the nombreArchivo field as a
     * side effect.
     */
    private void agregarDatosComprobante(Comprobante comprobante) throws DatatypeConfigurationException {
        comprobante.setVersion("4.0");
        comprobante.setExportacion("01");

        // A null serie leaves the Serie attribute unset, and the file name is then just the folio.
        if (datosFX[0] != null) {
            nombreArchivo = datosFX[0] + datosFX[1];
            comprobante.setSerie(datosFX[0]);
        } else {
            nombreArchivo = datosFX[1];

        }

        // Folio
        comprobante.setFolio(datosFX[1]);
        // Certificado
        comprobante.setCertificado(certificado());
        // Numero de certificado
        comprobante.setNoCertificado(numCertificado());
        // Subtotal
        comprobante.setSubTotal(new BigDecimal(datosFX[2]));

        // Moneda
        comprobante.setMoneda(CMoneda.valueOf("XXX"));
        // Any currency code other than exactly "MXN" adds TipoCambio scaled to six decimals
        // without rounding. For example, "17.5" becomes 17.500000, while a value with more than
        // six decimals makes setScale throw ArithmeticException.
        if (!datosFX[3].equals("MXN")) {
            comprobante.setTipoCambio(new BigDecimal(datosFX[4]).setScale(6));
        }

        // Total
        comprobante.setTotal(new BigDecimal(datosFX[5]));

        // Tipo de comprobante
        comprobante.setTipoDeComprobante(CTipoDeComprobante.valueOf(datosFX[8]));

        //Lugar de expedicion
        comprobante.setLugarExpedicion(datosE[4]);

        BigDecimal total = new BigDecimal(datosFX[5]);
        // Fecha: fecha y hora actual menos una hora
        LocalDateTime localDatetime = LocalDateTime.now();

        // Fecha is stamped one hour before the local clock; FechaPago is the payment date and time
        // typed in Complementos. At 10:30:15 Fecha becomes 09:30:15.
        // Neither value carries a time zone.
        LocalDateTime fechaHoraRestada = localDatetime.minusHours(1);
        // The pattern carries no offset, so the calendar built from it has no time zone.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        String formattedDate = fechaHoraRestada.format(formatter);
        // convertir fecha/hora del localdate a XML Gregorian Calendar
        XMLGregorianCalendar calendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(formattedDate);
        comprobante.setFecha(calendar);
    }
    
    /**
     * Builds one Pago with one related document (the invoice UUID), that document's tax breakdown,
     * and the Totales node. It then wraps everything in the Complemento.
     */
    private void agregarComplementos(Comprobante comprobante) {
        //Complementos
        Pagos pagos = new Pagos();
        Pagos.Pago pago = new Pagos.Pago();
        Pagos.Pago.DoctoRelacionado pagoDocto = new Pagos.Pago.DoctoRelacionado();
        Pagos.Pago.DoctoRelacionado.ImpuestosDR pagoDoctoI = new Pagos.Pago.DoctoRelacionado.ImpuestosDR();
        Pagos.Totales pagoTotales = new Pagos.Totales();
        
        pagos.setVersion("2.0");
        
        // The payment currency is fixed to MXN, and TipoCambioP and EquivalenciaDR are fixed to 1,
        // whatever the document currency is.
        pago.setMonedaP(CMoneda.MXN);
        pago.setTipoCambioP(new BigDecimal("1"));
        pago.setFormaDePagoP(datosComplemento[1]);
        pagoDocto.setEquivalenciaDR(new BigDecimal("1"));
        
        Comprobante.Complemento comple = new Comprobante.Complemento();
        
        // Of the three values read back from the paid invoice, only the currency (index 0) is
        // used, as MonedaDR.
        String[] datosDoc = obtenerDatosDocR();
        
        LocalDateTime localDatetime;
        localDatetime = LocalDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        
        Date fecha = new Date();
        
        // Must be a lexical xsd:dateTime such as yyyy-MM-ddTHH:mm:ss; other text makes
        // newXMLGregorianCalendar throw IllegalArgumentException.
        String formattedDate = datosComplemento[0];// fecha y hora del pago capturadas
        
        try{
            
            XMLGregorianCalendar calendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(formattedDate);
            
            pago.setFechaPago(calendar);
            pagoDocto.setIdDocumento(UUID);
            pago.setFormaDePagoP(datosComplemento[1]);
            // The same captured amount fills Monto, ImpPagado and MontoTotalPagos, because there
            // is exactly one payment for exactly one document.
            pago.setMonto(new BigDecimal(datosComplemento[3]));
            
            // The installment number must be an integer string, and the balances must be decimal
            // strings; BigInteger and BigDecimal throw NumberFormatException otherwise.
            pagoDocto.setNumParcialidad(new BigInteger(datosComplemento[11]));
            pagoDocto.setImpSaldoAnt(new BigDecimal(datosComplemento[12]));
            pagoDocto.setImpPagado(new BigDecimal(datosComplemento[3]));
            pagoDocto.setImpSaldoInsoluto(new BigDecimal(datosComplemento[13]));
            pagoDocto.setMonedaDR(CMoneda.fromValue(datosDoc[0]));
            
            pago.getDoctoRelacionado().add(pagoDocto);
            
            pagos.getPago().add(pago);
            
            pagoTotales.setMontoTotalPagos(new BigDecimal(datosComplemento[3]));
            
            Double totalImpuestoR;
            try {
                // Text that does not parse counts as zero, so "" or "n/a" gives 0.0; a null value
                // makes parseDouble throw NullPointerException instead.
                totalImpuestoR = Double.parseDouble(datosComplemento[14]);
            } catch (NumberFormatException e) {
                totalImpuestoR = 0d;
            }
            Double totalImpuestoT;
            try {
                totalImpuestoT = Double.parseDouble(datosComplemento[15]);
            } catch (NumberFormatException e) {
                totalImpuestoT = 0d;
            }
            
            // If either total is positive, the document is marked "02" and gets tax nodes;
            // otherwise it is marked "01" and the tax list is not read at all.
            if(totalImpuestoR > 0 || totalImpuestoT > 0){
                pagoDocto.setObjetoImpDR("02");
                // Taxes of the paid document and of the payment, one node per entry of the list.
                Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR retencionesDR = new Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR();
                Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR trasladosDR = new Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR();
                Pagos.Pago.ImpuestosP pagoI = new Pagos.Pago.ImpuestosP();
                Pagos.Pago.ImpuestosP.RetencionesP retencionesP = new Pagos.Pago.ImpuestosP.RetencionesP();
                Pagos.Pago.ImpuestosP.TrasladosP trasladosP = new Pagos.Pago.ImpuestosP.TrasladosP();
                // base and importe go through their double string form and are rounded half-up to
                // two decimals, so 862.065 becomes 862.07. Class "R" goes to retentions; any other
                // class goes to transfers. A retention at payment level carries only the tax code
                // and the amount.
                for(ImpuestosInterfaces i: impuestos){
                    BigDecimal base = new BigDecimal(""+i.base).setScale(2, RoundingMode.HALF_UP);
                    BigDecimal importe = new BigDecimal(""+i.importe).setScale(2, RoundingMode.HALF_UP);
                    if(i.clase.equals("R")){
                        retencionesDR.getRetencionDR().add(new Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR(base, i.codImpuesto, CTipoFactor.fromValue(i.tipoFactor), new BigDecimal(i.tasaOCuota), importe));
                        retencionesP.getRetencionP().add(new Pagos.Pago.ImpuestosP.RetencionesP.RetencionP(i.codImpuesto, importe));
                        pagoDoctoI.setRetencionesDR(retencionesDR);
                        pagoI.setRetencionesP(retencionesP);
                    }else{
                        trasladosDR.getTrasladoDR().add(new Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR(base, i.codImpuesto, CTipoFactor.fromValue(i.tipoFactor), new BigDecimal(i.tasaOCuota), importe));
                        trasladosP.getTrasladoP().add(new Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP(base, i.codImpuesto, CTipoFactor.fromValue(i.tipoFactor), new BigDecimal(i.tasaOCuota), importe));
                        pagoDoctoI.setTrasladosDR(trasladosDR);
                        pagoI.setTrasladosP(trasladosP);
                    }
                }
                // Both tax containers are attached once the list has been walked. Their retention
                // and transfer parts are set only when at least one entry of that kind exists.
                pagoDocto.setImpuestosDR(pagoDoctoI);
                pago.setImpuestosP(pagoI);
                // Each setter in this second pass replaces the earlier value, so entries that
                // share a slot do not add up. Two IVA 16% transfers leave only the second one's
                // base and amount.
                for(ImpuestosInterfaces i: impuestos){
                    switch(i.tipoImpuesto){
                        case "IVA":
                            if(i.clase.equals("R")){
                                pagoTotales.setTotalRetencionesIVA(new BigDecimal(i.importe+"").setScale(2, RoundingMode.HALF_UP));
                            }else{
                                // Rates are matched as exact six-decimal strings, so "0.16" fills
                                // none of the IVA transfer totals.
                                if(i.tasaOCuota.equals("0.000000")){
                                    pagoTotales.setTotalTrasladosBaseIVA0(new BigDecimal(""+i.base).setScale(2, RoundingMode.HALF_UP));
                                    pagoTotales.setTotalTrasladosImpuestoIVA0(new BigDecimal(""+i.importe).setScale(2, RoundingMode.HALF_UP));
                                }
                                if(i.tasaOCuota.equals("0.080000")){
                                    pagoTotales.setTotalTrasladosBaseIVA8(new BigDecimal(""+i.base).setScale(2, RoundingMode.HALF_UP));
                                    pagoTotales.setTotalTrasladosImpuestoIVA8(new BigDecimal(""+i.importe).setScale(2, RoundingMode.HALF_UP));
                                }
                                if(i.tasaOCuota.equals("0.160000")){
                                    pagoTotales.setTotalTrasladosBaseIVA16(new BigDecimal(""+i.base).setScale(2, RoundingMode.HALF_UP));
                                    pagoTotales.setTotalTrasladosImpuestoIVA16(new BigDecimal(""+i.importe).setScale(2, RoundingMode.HALF_UP));
                                }
                            }
                            break;

                        // An IEPS entry only fills a total when it is a retention.
                        case "IEPS":
                            if(i.clase.equals("R")){
                                pagoTotales.setTotalRetencionesIEPS(new BigDecimal(""+i.importe).setScale(2, RoundingMode.HALF_UP));
                            }
                            break;
                        // Every ISR entry, whatever its class, sets the ISR retention total.
                        case "ISR":
                            pagoTotales.setTotalRetencionesISR(new BigDecimal(""+i.importe).setScale(2, RoundingMode.HALF_UP));
                            break;

                    }
                }
            }else{
                pagoDocto.setObjetoImpDR("01");
            }
            
            // Totales is attached in both branches, even when it holds only MontoTotalPagos.
            pagos.setTotales(pagoTotales);

            comple.getAny().add(pagos);
            comprobante.setComplemento(comple);
               
        } catch (DatatypeConfigurationException e) {
                // If the datatype factory cannot be created, the trace is printed and no
                // Complemento is attached; crearXML still goes on to sign and save the document.
                e.printStackTrace();
        }
    }

    /**
     * Reads the X.509 certificate at datosFX[9] and turns the bytes of its serial number into a
     * String with the platform charset. Any exception is swallowed, and the result is then "".
     */
    private String numCertificado() {

        String valor = "";
        try (InputStream is = new FileInputStream(datosFX[9])) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate certificado = (X509Certificate) cf.generateCertificate(is);
            byte[] byteArray = certificado.getSerialNumber().toByteArray();
            valor = new String(byteArray);

        } catch (Exception ex) {

        }
        return valor;
    }

    /**
     * Returns the Base64 of the DER-encoded certificate read from datosFX[9], to be placed in the
     * Certificado attribute.
     */
    private String certificado() {

        String valor = "";
        try (InputStream is = new FileInputStream(datosFX[9])) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate certificado = (X509Certificate) cf.generateCertificate(is);
            // Any failure while reading the certificate stops the build.
            valor = new String(Base64.encode(certificado.getEncoded()));

        } catch (Exception ex) {
            // run catches IllegalStateException, so this failure reaches the user as an error
            // message.
            throw new IllegalStateException(ex);
        }
        return valor;
    }

    /**
     * Decrypts the key file with the given password through PKCS8Key; the returned key is the one
     * PKCS8Key itself builds.
     */
    private PrivateKey getPrivateKey(File keyFile, String password)
            throws GeneralSecurityException, IOException {
        PrivateKey pk = null;
        PKCS8Key pkcs8;
        try (FileInputStream in = new FileInputStream(keyFile)) {
            pkcs8 = new PKCS8Key(in, password.toCharArray());
        }
        byte[] decrypted = pkcs8.getDecryptedBytes();
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(decrypted);
        if (pkcs8.isDSA()) {
            pk = KeyFactory.getInstance("DSA").generatePrivate(spec);
        } else if (pkcs8.isRSA()) {
            pk = KeyFactory.getInstance("RSA").generatePrivate(spec);
        }
        pk = pkcs8.getPrivateKey();
        return pk;
    }

    /**
     * Serializes the unsigned tree for the XSLT sheet. A JAXBException is printed, and the result
     * is then "", which the transform receives as its input.
     */
    private String jaxbObjectToXML(Comprobante comprobante) {
        String xmlString = "";
        try {
            //Create JAXB Context
            JAXBContext contex = JAXBContext.newInstance(Comprobante.class, Pagos.class);

            //Create Marshaller
            Marshaller m = contex.createMarshaller();

            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

            // Only the CFD schema location is declared here, not the Pagos one used in the saved
            // file.
            m.setProperty("jaxb.schemaLocation", "http://www.dravotra.gob.mx/cfd/4 http://www.dravotra.gob.mx/sitio_internet/cfd/4/cfdv40.xsd");
            m.setProperty("com.sun.xml.bind.namespacePrefixMapper", new DefaultNamespacePrefixMapperComplemento());

            StringWriter sw = new StringWriter();

            // Write XML to StringWriter
            m.marshal(comprobante, sw);

            xmlString = sw.toString();
        } catch (JAXBException e) {
            e.printStackTrace();
        }
        return xmlString;
    }

    /**
     * Applies the XSLT sheet at a fixed local path to the XML, and decodes the transformer's bytes
     * as UTF-8 to form the original string. A new TransformerFactory is created on every call.
     */
    private String generarCadenaOriginal(String xml) throws TransformerException {
        // Hoja XSLT que genera la cadena original
        StreamSource ss = new StreamSource(new File("C:/dataCiApps/Facturacion/cadenaoriginal_4_0.xslt"));
        TransformerFactory transF = TransformerFactory.newInstance();
        Transformer xlsTrans = transF.newTransformer(ss);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        xlsTrans.transform(new StreamSource(new StringReader(xml)), new StreamResult(output));
        String resultado = "";
        try {
            resultado = output.toString("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(FacturaElectronica.class.getName()).log(Level.SEVERE, null, ex);
        }
        return resultado;
    }

    /**
     * Signs the UTF-8 bytes of the original string with SHA-256 and RSA, so the key must be an RSA
     * key. The raw signature is returned in Base64 as the Sello value.
     */
    private String generarSelloDigital(PrivateKey key, String cadenaOriginal) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException {
        Signature sing = Signature.getInstance("SHA256withRSA");
        sing.initSign(key, new SecureRandom());
        try {
            sing.update(cadenaOriginal.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(FacturaElectronica.class.getName()).log(Level.SEVERE, null, ex);
        }
        byte[] signature = sing.sign();
        return new String(Base64.encode(signature));
    }
    /**
     * Sends column/value pairs to modificar on the complementospagos table, with idFactura given
     * as the idcomplementosPagos value and the serie-folio name as folioSerie.
     */
    private void guardarXMLDB(String xml){
        String[][] datos = {
            {"idcomplementosPagos", idFactura},
            {"XMLComplemento", xml},
            {"folioSerie", nombreArchivo}
        };
        operDB.modificar("complementospagos", datos);
    }
     /**
      * Creates the file if it is missing and then replaces its whole content through a FileWriter
      * using the platform charset; any failure is only printed.
      */
     public void escribirFichero(String contenido, String rutaFichero) {

        try {

            File file = new File(rutaFichero);

            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileWriter fw = new FileWriter(file);
                    BufferedWriter bw = new BufferedWriter(fw)) {
                bw.write(contenido);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Finds the invoice row by UUID, asks guardarXMLTimbrado for the path of its stamped XML, and
     * reads back its currency, payment method and the ObjetoImp of its first concept. The file is
     * read as a 4.0 Comprobante first; if that fails, it is read again with the 3.3 binding, where
     * the third value is fixed to "02". If both reads fail, all three entries stay null.
     */
    private String[] obtenerDatosDocR(){
        String version = "";
        String[] datosDoc = new String[3];
        String[] fila;
        fila = operDB.filaConsulta("facturas", "uuid", UUID, "");
        String rutaXML = operF.guardarXMLTimbrado(fila[4], fila[6], fila[14]);
        try{
            JAXBContext factura = JAXBContext.newInstance(Comprobante.class);
            Unmarshaller u = factura.createUnmarshaller();
            Comprobante root;
            try (FileInputStream xmlStream = new FileInputStream(rutaXML)) {
                root = (Comprobante) u.unmarshal(xmlStream);
            }
            datosDoc[0] = root.getMoneda()+"";
            datosDoc[1] = root.getMetodoPago()+"";
            // Throws if the 4.0 document has no concepts; only JAXB and IO failures switch to the
            // 3.3 attempt.
            datosDoc[2] = root.getConceptos().getConcepto().get(0).getObjetoImp() +"";
            version = "4.0";
        }catch(JAXBException | IOException ex){
            version = "3.3";
            System.out.println(ex);
        }
        
        
        if(version.equals("3.3")){
            try{
                JAXBContext factura = JAXBContext.newInstance(mx.gob.dravotra.v33.Comprobante.class);
                Unmarshaller u = factura.createUnmarshaller();
                mx.gob.dravotra.v33.Comprobante root;
                try (FileInputStream xmlStream = new FileInputStream(rutaXML)) {
                    root = (mx.gob.dravotra.v33.Comprobante) u.unmarshal(xmlStream);
                }
                datosDoc[0] = root.getMoneda()+"";
                datosDoc[1] = root.getMetodoPago()+"";
                datosDoc[2] = "02";
                
                version = "3.3";
            }catch(JAXBException | IOException ex){
                System.out.println(ex);
            }
            
        }
        
        return datosDoc;
    }

    /**
     * Gives each namespace URI the prefix found in the supplied map, which is held by reference,
     * not copied.
     */
    public class NamespacePrefixMapperImpl extends NamespacePrefixMapper {

        private final Map<String, String> map;

        public NamespacePrefixMapperImpl(Map<String, String> map) {
            this.map = map;
        }

        /**
         * Returns the preferred prefix for the given namespace URI, falling
         * back to the suggested prefix when the map has no entry for it.
         */
        @Override
        public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
            String value = map.get(namespaceUri);
            return (value != null) ? value : suggestion;
        }

        /**
         * Returns the namespace URIs to declare at the root element; none.
         */
        @Override
        public String[] getPreDeclaredNamespaceUris() {
            return new String[]{};
        }
    }

    /**
     * Shows an always-on-top loading window with a gear icon while crearXML runs on this thread.
     * Build failures are printed and then reported through mensajeError, except for
     * ParserConfigurationException, which is only printed.
     */
    @Override
    public void run() {
        VentanaCargar ventana = new VentanaCargar();
        ventana.insertIcon("/recursos_ic/gear.gif");
        ventana.show();
        ventana.setAlwaysOnTop(true);
        

        // The loading window is disposed whatever ends the build.
        try { // call the method with the code which takes lots of time
            crearXML();
        } catch (DatatypeConfigurationException | JAXBException | IOException | GeneralSecurityException | IllegalStateException e) {
            e.printStackTrace();
            operS.mensajeError(null, "No se pudo generar el complemento: " + e.getMessage());
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            ventana.dispose();
        }
        
    }

   

}
