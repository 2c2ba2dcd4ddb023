package clases;

import com.itextpdf.kernel.xmp.impl.Base64;

import interfaces.ImpuestosInterfaces;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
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
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import mx.dravotra.cfd40.CMetodoPago;
import mx.dravotra.cfd40.CMoneda;
import mx.dravotra.cfd40.CTipoDeComprobante;
import mx.dravotra.cfd40.CTipoFactor;
import mx.dravotra.cfd40.CUsoCFDI;
import mx.dravotra.cfd40.Comprobante;

import org.apache.commons.ssl.PKCS8Key;

import paneles.VentanaCargar;

/**
 * Runs on its own thread: it builds one CFDI 4.0 Comprobante from positional arrays, seals it with
 * the issuer key, writes it to disk and the DB, and then sends it for stamping.
 */
public class FacturaElectronica extends Thread{
    
    
    String[] datosEX;//datos del emisor
    String[] datosRX;//Datos del Receptor
    String[] datosFX;//Datos de la factura
    Vector uuidVector;
    String[][] conceptosX;//conceptos de la factura
    OperacionesSistema operS = new OperacionesSistema();
    OperacionesFactura operF = new OperacionesFactura();
    OperacionesDB operDB = new OperacionesDB();
    List<ImpuestosInterfaces> impuestosX=new ArrayList<ImpuestosInterfaces>();//lista de impuestos
    
    String nombreArchivo;
    String pathXML="";
    String idFactura;
    
    //constructor
    public FacturaElectronica(String[] datosE, String[] datosR, String[][] datosC, String[] datosF, List<ImpuestosInterfaces> impuestos, String idFactura, Vector uuid) throws GeneralSecurityException {
       // Arrays and the list are kept as given, not copied, so changes the caller makes before run
       // ends are seen here.
       this.uuidVector=uuid;
       this.datosEX=datosE;
       this.datosRX=datosR;
       this.datosFX=datosF;
       this.conceptosX=datosC;
       this.impuestosX=impuestos;
       this.idFactura=idFactura;
       
    }
    
    //Funcion que crea el objeto comprobante con toda la informacion contenida en la factura
    public void crearXML() throws DatatypeConfigurationException, JAXBException, IOException, GeneralSecurityException{
   
        Comprobante comprobante=new Comprobante();
        this.agregarDatosComprobante(comprobante);//Agrega los datos generales del comprobante
        
        this.agregarDatosEmisor(comprobante);//Agrega los datos del emisor
        
        this.agregarDatosReceptor(comprobante);//Agrega los datos del receptor
        
        this.agregarConceptos(comprobante);//Agrega los conceptos del comprobante, impuestos retenidos y trasladados por concepto
              
        this.totalImpuestos(comprobante);//Agrega el total de los impuestos trasladados y retenidos
        
        
               
        // Convertir el objeto Comprobante a una cadena de texto XML, la cual se utilizara para generar la cadena original.
        String cadxml = this.jaxbObjectToXML(comprobante);
        
        String cadenaOriginal = "";
        PrivateKey llavePrivada = null;
        String selloDigital = "";
        //Genera la cadena original en base a la cadena del xml y el xslt de la cadena original
        try {
            cadenaOriginal = generarCadenaOriginal(cadxml);
                      
        } catch (TransformerException ex) {
            Logger.getLogger(FacturaElectronica.class.getName()).log(Level.SEVERE, null, ex);
            throw new IOException(ex);
        }
        
        //Genera la llave privada con el .key y la contraseña
        File key=new File(datosFX[10]);
        // datosFX[10] is the .key path and datosFX[11] its password; datosFX[9] is the certificate
        // path.
        llavePrivada=getPrivateKey(key, datosFX[11]);
        
        //Se genera el sello digital con el las llave privada, la cadena original y rsa-sha256 
        selloDigital = generarSelloDigital(llavePrivada, cadenaOriginal);
        
        comprobante.setSello(selloDigital);
        
        //Generacion del nombre de la ruta en la que se guardara el xml sin timbrar
        String year = operS.getfecha().substring(0, 4);
        // getfecha() must start with yyyy-MM; month "03" gives index 2, "Marzo".
        String mon = operS.getfecha().substring(5, 7);
        String[] monLet = {"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
        // Backslashes in the home path are turned into forward slashes so the whole path uses one
        // separator.
        String ruta = System.getProperty("user.home").replace("\\","/")+"/Documents/Facturas NO Timbradas/XML NO Timbrados/"+year+"/"+monLet[Integer.parseInt(mon)-1];
        operS.crearRuta(ruta);
        this.pathXML = ruta+"/Factura-"+nombreArchivo+".xml";
        
        //Creamos el objeto jax para el formato del XML
        JAXBContext context = JAXBContext.newInstance(Comprobante.class);
        Marshaller marshaller = context.createMarshaller();

        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");

        marshaller.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, "http://www.dravotra.gob.mx/cfd/4 " +
                "http://www.dravotra.gob.mx/sitio_internet/cfd/4/cfdv40.xsd");

        // Configurar el mapeo de prefijos de namespace
        marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new DefaultNamespacePrefixMapper());

        // Fragmento del documento (sin prólogo ni processing instruction)
        marshaller.setProperty("jaxb.fragment", Boolean.TRUE);

        // Marshalling del objeto Comprobante en la salida estandar (consola)
        marshaller.marshal(comprobante, System.out);
        
        //Creamos el xml con los datos insertados
        FileOutputStream fos=new FileOutputStream(pathXML);
        // The stream is closed before timbrarXMLconSW reads the file.
        marshaller.marshal(comprobante, fos);
        fos.close();
        
        // Convierte el objeto Comprobante a XML (String) y se guarda en la DB
        StringWriter sw = new StringWriter();
        // The same sealed XML, not yet stamped, goes to the facturas row.
        marshaller.marshal(comprobante, sw);
        this.guardarXMLDB(sw.toString());
        
        //Metodo para timbrar el xml sellado.
        this.operF.timbrarXMLconSW(pathXML, idFactura,nombreArchivo);
   
    }
 
    //Funcion que genera el objeto impuestos con todos los impuestos contenidos en la factura
    private void totalImpuestos(Comprobante comprobante) {//inserta nodos Impuestos
        Comprobante.Impuestos impuestos=new Comprobante.Impuestos();
        Comprobante.Impuestos.Retenciones impReteni=new Comprobante.Impuestos.Retenciones();
        Comprobante.Impuestos.Traslados impTrasla=new Comprobante.Impuestos.Traslados();
        Double iISR=0.0;
        Double iIVAR=0.0;
        Double iIEPSR=0.0;
        Double iIVAT=0.0;
        Double iIEPST=0.0;
        Double iBIVAT=0.0;// Base impuesto IVA Trasladados
        Double iBIEPST=0.0;// Base impuesto IEPS Trasladados
        String tipoFIVAT="";
        String tipoFIEPST="";
        String tasaCuotaIVAT="";
        String tasaCuotaIEPST="";
        
        // Clasificamos los impuestos y sumamos los dados del mismo tipo
        for (ImpuestosInterfaces j : this.impuestosX) {
            // Clase "R" marks a retenido and "T" a trasladado; codes other than 001, 002 or 003
            // are not counted.
            if (j.clase.equals("R")) {//Si el impuesto es retenido
                switch(j.codImpuesto) {
                    case "001":// si es isr
                        iISR=iISR+j.importe;
                        break;
                    case "002":// si es IVA
                        iIVAR=iIVAR+j.importe;
                        break;
                    case "003":// si es IEPS
                        iIEPSR=iIEPSR+j.importe;
                        break;
                } // fin de switch
            } // fin de if Impuestos Retenidos
            if (j.clase.equals("T")) {//Si el impuesto es trasladado
                switch(j.codImpuesto) {
                    case "002":// si es IVA
                        iIVAT=iIVAT+j.importe;
                        // The IVA total keeps the TipoFactor and TasaOCuota of the last IVA seen,
                        // so this grouping assumes all IVA trasladados share one factor and rate;
                        // IEPS below works the same way.
                        tipoFIVAT=j.tipoFactor;
                        tasaCuotaIVAT=j.tasaOCuota;
                        iBIVAT=iBIVAT+j.base;
                        break;
                    case "003":// si es IEPS
                        iIEPST=iIEPST+j.importe;
                        tipoFIEPST=j.tipoFactor;
                        tasaCuotaIEPST=j.tasaOCuota;
                        iBIEPST=iBIEPST+j.base;
                        break;
                } // fin de switch
            } // fin de if Impuestos Trasladados
        }// fin del recorrido de los impuestos de la factura
        
        // Insertamos el valor de cada impuesto retenido
        if (iISR>0) {
            System.out.println("Entramos  A ISR");
            Comprobante.Impuestos.Retenciones.Retencion retencio = new Comprobante.Impuestos.Retenciones.Retencion();
            // The Double sum is rounded once, HALF_UP to 2 decimals, after summing rather than per
            // item; for example 10.125 + 5.0 = 15.125 becomes 15.13.
            retencio.setImporte(new BigDecimal(""+iISR).setScale(2, RoundingMode.HALF_UP));
            retencio.setImpuesto("001");
            impReteni.getRetencion().add(retencio);
            impuestos.setRetenciones(impReteni);
        }
        if (iIVAR>0) {
            Comprobante.Impuestos.Retenciones.Retencion retencio = new Comprobante.Impuestos.Retenciones.Retencion();
            retencio.setImporte(new BigDecimal(""+iIVAR).setScale(2, RoundingMode.HALF_UP));
            retencio.setImpuesto("002");
            impReteni.getRetencion().add(retencio);
            impuestos.setRetenciones(impReteni);
        }
        if (iIEPSR>0) {
            Comprobante.Impuestos.Retenciones.Retencion retencio = new Comprobante.Impuestos.Retenciones.Retencion();
            retencio.setImporte(new BigDecimal(""+iIEPSR).setScale(2, RoundingMode.HALF_UP));
            retencio.setImpuesto("003");
            impReteni.getRetencion().add(retencio);
            impuestos.setRetenciones(impReteni);
        }
        // Insertamos el valor de cada impuesto trasladado
        if (iIVAT>0) {
            Comprobante.Impuestos.Traslados.Traslado traslado = new Comprobante.Impuestos.Traslados.Traslado();
            traslado.setImporte(new BigDecimal(""+iIVAT).setScale(2, RoundingMode.HALF_UP));
            traslado.setTipoFactor(CTipoFactor.fromValue(tipoFIVAT));
            traslado.setTasaOCuota(new BigDecimal(tasaCuotaIVAT));
            traslado.setImpuesto("002");
            // The base sum is rounded with redondeo2Dec, unlike the importe, which uses setScale.
            traslado.setBase(new BigDecimal(operS.redondeo2Dec(""+iBIVAT)));
            impTrasla.getTraslado().add(traslado);
        }
        if (iIEPST>0) {
            Comprobante.Impuestos.Traslados.Traslado traslado = new Comprobante.Impuestos.Traslados.Traslado();
            traslado.setImporte(new BigDecimal(""+iIEPST).setScale(2, RoundingMode.HALF_UP));
            traslado.setTipoFactor(CTipoFactor.fromValue(tipoFIEPST));
            traslado.setTasaOCuota(new BigDecimal(tasaCuotaIEPST));
            traslado.setBase(new BigDecimal(operS.redondeo2Dec(""+iBIEPST)));
            traslado.setImpuesto("003");
            impTrasla.getTraslado().add(traslado);
        }
        // Definimos los totales de impuestos retenidos y trasladados
        Double sumTras=0.0;
        Double sumRet=0.0;
        sumRet=iISR+iIVAR+iIEPSR;
        sumTras=iIVAT+iIEPST;
        if (sumRet>0) {
            impuestos.setTotalImpuestosRetenidos(new BigDecimal(""+sumRet).setScale(2, RoundingMode.HALF_UP));
        }
        if (sumTras>0) {
            // Traslados is attached only when some trasladado is positive, while the Impuestos
            // node is always set, even when both groups are empty.
            impuestos.setTraslados(impTrasla);
            impuestos.setTotalImpuestosTrasladados(new BigDecimal(""+sumTras).setScale(2, RoundingMode.HALF_UP));
        }
        comprobante.setImpuestos(impuestos);
    }
    
    //Funcion que genera el objeto concepto con todos los campos contenidos en la factura
    private void agregarConceptos(Comprobante comprobante) {//Agrega los conceptos de la factura
        Comprobante.Conceptos conceptos = new Comprobante.Conceptos();
        // Columns used: 0 id, 2 ClaveProdServ, 3 Cantidad, 4 ClaveUnidad, 5 Unidad, 6 Descripcion,
        // 7 ValorUnitario, 8 Importe.
        for (int i = 0; i < this.conceptosX.length; i++) {
            Comprobante.Conceptos.Concepto concep = new Comprobante.Conceptos.Concepto();
            Comprobante.Conceptos.Concepto.Impuestos conImp=new Comprobante.Conceptos.Concepto.Impuestos();
            
            concep.setClaveProdServ(this.conceptosX[i][2]);
            concep.setClaveUnidad(this.conceptosX[i][4]);
            concep.setCantidad(new BigDecimal(this.conceptosX[i][3]));
            concep.setUnidad(this.conceptosX[i][5]);
            concep.setDescripcion(this.conceptosX[i][6]);
            System.out.println("Probando Codificacion: "+this.conceptosX[i][6]);
            concep.setValorUnitario(new BigDecimal(this.conceptosX[i][7]));
            concep.setImporte(new BigDecimal(this.conceptosX[i][8]));
            
            //Se agregan los impuestos de los conceptos
            Comprobante.Conceptos.Concepto.Impuestos.Retenciones retenciones=new Comprobante.Conceptos.Concepto.Impuestos.Retenciones();
            Comprobante.Conceptos.Concepto.Impuestos.Traslados traslados =new Comprobante.Conceptos.Concepto.Impuestos.Traslados();
            for (ImpuestosInterfaces j : this.impuestosX) {
                // Taxes are matched to a concept through column 0 of conceptosX, which must parse
                // as an int or NumberFormatException ends the build.
                if (j.idSalida_ImpuestoConceptos==Integer.parseInt(this.conceptosX[i][0])) {
                    if (j.clase.equals("R")) {
                        System.out.println("Hay impuesto retenido:"+j.base);
                        Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion reten=new Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion();
                        reten.setBase(new BigDecimal(operS.redondeo2Dec(""+j.base)));
                        reten.setImpuesto(j.codImpuesto);
                        reten.setTipoFactor(CTipoFactor.fromValue(j.tipoFactor));
                        // setScale(6) with no rounding mode throws ArithmeticException if the rate
                        // has more than 6 decimals; 0.16 becomes 0.160000.
                        reten.setTasaOCuota(new BigDecimal(j.tasaOCuota).setScale(6));
                        // The BigDecimal is built from the decimal text of the double and
                        // then rounded, so 0.1 gives 0.10.
                        reten.setImporte(new BigDecimal(""+j.importe).setScale(2, RoundingMode.HALF_UP));
                        retenciones.getRetencion().add(reten);
                        conImp.setRetenciones(retenciones);
                        concep.setImpuestos(conImp);
                        concep.setObjetoImp("02");
                    }
                    if (j.clase.equals("T")) {
                        Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado trasla=new Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado();
                        trasla.setBase(new BigDecimal(operS.redondeo2Dec(""+j.base)));
                        trasla.setImpuesto(j.codImpuesto);
                        trasla.setTipoFactor(CTipoFactor.fromValue(j.tipoFactor));
                        trasla.setTasaOCuota(new BigDecimal(j.tasaOCuota).setScale(6));
                        trasla.setImporte(new BigDecimal(""+j.importe).setScale(2, RoundingMode.HALF_UP));
                        traslados.getTraslado().add(trasla);
                        conImp.setTraslados(traslados);
                        concep.setImpuestos(conImp);
                        concep.setObjetoImp("02");
                    }
                    // This runs after the R and T checks, so an exempt tax keeps ObjetoImp at
                    // "02"; a concept with no matching tax gets no ObjetoImp at all.
                    if (j.tipoFactor.equals("Exento")) {
                        concep.setObjetoImp("02");
                    }
                }
            }// termina Verificacion de impuestos en Concepto
            conceptos.getConcepto().add(concep);
        }// Termina el recorrido por los conceptos
    comprobante.setConceptos(conceptos);
    }
    
    //Funcion que genera el objeto receptor con todos los campos contenidos en la factura
    private void agregarDatosReceptor(Comprobante comprobante) {//Agrega los datos generales del receptor al comprobante
        Comprobante.Receptor datoReceptor = new Comprobante.Receptor();
        // datosRX positions: 0 name, 1 RFC, 3 UsoCFDI, 4 fiscal postal code, 5 regime.
        datoReceptor.setNombre(datosRX[0]);
        datoReceptor.setRfc(datosRX[1]);
        datoReceptor.setUsoCFDI(CUsoCFDI.fromValue(datosRX[3]));
        datoReceptor.setDomicilioFiscalReceptor(datosRX[4]);
        datoReceptor.setRegimenFiscalReceptor(datosRX[5]);

        comprobante.setReceptor(datoReceptor);
    }
    
    //Funcion que genera el objeto emisor con todos los campos contenidos en la factura
    private void agregarDatosEmisor(Comprobante comprobante) {//Agrega los datos del emisor al comprobante
        Comprobante.Emisor datoEmisor = new Comprobante.Emisor();
        // datosEX positions: 1 name, 2 RFC, 5 regime; position 4 also gives LugarExpedicion.
        datoEmisor.setRfc(datosEX[2]);//rfc
        datoEmisor.setNombre(datosEX[1]);//nombre
        datoEmisor.setRegimenFiscal(datosEX[5]);//regimen fiscal
        
        comprobante.setEmisor(datoEmisor);
    }
    
    //Esta funcion genera el objeto comprobante con todos los campos contenidos en la factura
    private void agregarDatosComprobante(Comprobante comprobante) throws DatatypeConfigurationException{//agrega los datos generales del comprobante
        comprobante.setVersion("4.0");
        if (datosFX[0]!=null) {//Si tiene serie
            // nombreArchivo is serie plus folio, or only folio when serie is null; the file path
            // and the DB row both use it, so this method must run before them.
            this.nombreArchivo = datosFX[0]+""+datosFX[1];
            comprobante.setSerie(datosFX[0]);//serie
        }
        else{//Se no tiene serie solo los numeros consecutivos
            this.nombreArchivo = datosFX[1];
        }
        comprobante.setFolio(datosFX[1]);//folio
        comprobante.setFormaPago(datosFX[13]);//forma de pago
        comprobante.setMetodoPago(CMetodoPago.fromValue(datosFX[12]));//metodo de pago
        comprobante.setCertificado(this.certificado());//Certificado
        comprobante.setNoCertificado(this.numCertificado());//Numero certificado
        comprobante.setSubTotal(new BigDecimal(datosFX[2]));//subtotal
        // Moneda uses the enum constant name, unlike the fromValue lookups; the constant name must
        // match datosFX[3] exactly.
        comprobante.setMoneda(CMoneda.valueOf(datosFX[3]));//tipo de moneda
        if (!datosFX[3].equals("MXN")) {
            // TipoCambio is written only for currencies other than MXN; setScale(6) throws if the
            // rate has more than 6 decimals.
            comprobante.setTipoCambio(new BigDecimal(datosFX[4]).setScale(6));
        }
        comprobante.setTotal(new BigDecimal(datosFX[5]));//total
        comprobante.setTipoDeComprobante(CTipoDeComprobante.valueOf(this.datosFX[8]));
        comprobante.setLugarExpedicion(this.datosEX[4]);//lugar de expedicion
        if (!uuidVector.isEmpty()) {//CFDI relacionados, con el tipo de relacion de la posicion 6
            Comprobante.CfdiRelacionados relacionados = new Comprobante.CfdiRelacionados();
            relacionados.setTipoRelacion(datosFX[6]);
            for (Object uuid : uuidVector) {
                Comprobante.CfdiRelacionados.CfdiRelacionado relacionado = new Comprobante.CfdiRelacionados.CfdiRelacionado();
                relacionado.setUUID(uuid + "");
                relacionados.getCfdiRelacionado().add(relacionado);
            }
            comprobante.getCfdiRelacionados().add(relacionados);
        }
        comprobante.setExportacion("01");//Exportacion define el estatus de exportacion del comprobante
        
        BigDecimal total=new BigDecimal(datosFX[5]);// total de la factura (posicion 5 de datosFX)
        
        // La fecha del comprobante se toma una hora antes de la hora local
        LocalDateTime localDatetime=LocalDateTime.now();
        // The issue date is one hour before local time, formatted without zone or fraction;
        // 10:30:15 local becomes "...T09:30:15".
        LocalDateTime fechaHoraRestada=localDatetime.minusHours(1);
        
        DateTimeFormatter formatter=DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        String formattedDate=fechaHoraRestada.format(formatter);

        XMLGregorianCalendar calendar =DatatypeFactory.newInstance().newXMLGregorianCalendar(formattedDate);
        
        comprobante.setFecha(calendar);  
        
    }
    
    //Funcion que obtiene el numero de certificado
    private String numCertificado(){
        String valor = "";
        InputStream is;
        try (InputStream in = new FileInputStream(this.datosFX[9])) {
            is = in;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate certificado =  (X509Certificate) cf.generateCertificate(is);

            byte[] byteArray = certificado.getSerialNumber().toByteArray();

            // The raw bytes of the serial number are read as characters rather than formatted as a
            // decimal or hex number.
            valor = new String(byteArray);
        } catch (Exception ex) {
            return valor;
        }
        return valor;
    }
    
    //Funcion que obtiene el certificado
    private String certificado(){
        String valor = "";
        InputStream is;
        try (InputStream in = new FileInputStream(this.datosFX[9])) {
            is=in;
            CertificateFactory cf=CertificateFactory.getInstance("X.509");
            X509Certificate certificado=(X509Certificate)cf.generateCertificate(is);

            // Base64 of the DER encoding of the certificate; on any error this helper stops the
            // build.
            valor=new String(Base64.encode(certificado.getEncoded()));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return valor;
    }
    
    //Funcion que genera la llave privada para el sello digital
    private PrivateKey getPrivateKey(File keyFile, String password) throws GeneralSecurityException, IOException {
        PKCS8Key pkcs8;
        try (FileInputStream in = new FileInputStream(keyFile)) {
            pkcs8 = new PKCS8Key(in, password.toCharArray());
        }
        byte[] decrypted = pkcs8.getDecryptedBytes();
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(decrypted);
        PrivateKey pk=null;
        if (pkcs8.isDSA()) {
            pk = KeyFactory.getInstance("DSA").generatePrivate(spec);
        } else if (pkcs8.isRSA()) {
            pk = KeyFactory.getInstance("RSA").generatePrivate(spec);
        }
        // The key returned is always the one from pkcs8.getPrivateKey(); generarSelloDigital signs
        // with SHA256withRSA, so a non-RSA key fails in initSign.
        pk = pkcs8.getPrivateKey();
        return pk;
    }
    
    //Funcion que se utiliza para generar el xml sin timbrar
    private String jaxbObjectToXML(Comprobante comprobante){
        String xmlString = "";
        try {
            JAXBContext contex = JAXBContext.newInstance(Comprobante.class);
            Marshaller m = contex.createMarshaller();            
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            StringWriter sw = new StringWriter();
            m.marshal(comprobante, sw);
            xmlString = sw.toString();
        } catch (JAXBException e) {
            e.printStackTrace();
        }
        return xmlString;
    }
    
    //Funcion que genera la cadena original
    private String generarCadenaOriginal(String xml) throws TransformerException {

        // The XSLT is read as a file from this fixed path (under the working directory where there
        // is no C: drive); the transform turns the unsealed XML into the cadena original.
        StreamSource ss = new StreamSource(new File("C:/dataCiApps/Facturacion/cadenaoriginal_4_0.xslt"));
        TransformerFactory transF = TransformerFactory.newInstance();
        Transformer xlsTrans = transF.newTransformer(ss);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        xlsTrans.transform(new StreamSource(new StringReader(xml)), new StreamResult(output));

        String resultado="";
        try {
            resultado = output.toString("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(FacturaElectronica.class.getName()).log(Level.SEVERE, null, ex);
        }
        return resultado;
    }

    //Funcion que genera el sello digital
    private String generarSelloDigital(PrivateKey key, String cadenaOriginal) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException {
        Signature sing = Signature.getInstance("SHA256withRSA");
        sing.initSign(key, new SecureRandom());
        try {
            // The signature is over the UTF-8 bytes of the cadena original and is returned as
            // Base64 text for the Sello attribute.
            sing.update(cadenaOriginal.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(FacturaElectronica.class.getName()).log(Level.SEVERE, null, ex);
        }
        byte[] signature = sing.sign();
        return new String(Base64.encode(signature));
    }
    
    //Funcion que guarda el XML en la DB
    private void guardarXMLDB(String xml){
        // The update is keyed by idfacturas and stores the XML in cfdi and serie plus folio in
        // folioSerie.
        String[][] datos={{"idfacturas",this.idFactura},{"cfdi",xml},{"folioSerie",this.nombreArchivo}};
        operDB.modificar("facturas", datos);
    }
    
    //Ventana de servicio durante la generacion del XML
    @Override
    public void run() {
        VentanaCargar ventana = new VentanaCargar();
        ventana.insertIcon("/recursos_ic/gear.gif");
        ventana.show();
        ventana.setAlwaysOnTop(true);
        try{
            this.crearXML();
        }catch (DatatypeConfigurationException |  JAXBException | IOException | GeneralSecurityException | IllegalStateException e) {
            e.printStackTrace();
            operS.mensajeError(null, "No se pudo generar la factura: " + e.getMessage());
        } finally {
            ventana.dispose();
        }
        
    }
}
