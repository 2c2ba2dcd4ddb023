/*
 * Reads an electronic invoice XML file that carries a payments complement and returns selected
 * attributes as string arrays, some completed with text looked up through OperacionesDB and
 * OperacionesDBFacturaElectronica. Each public method parses the file on its own with the same
 * parser settings, selects elements by XPath, takes the first match and copies attributes into
 * fixed slots. obtenerDatosXML fills the 19 slots listed in the index table at the top of the
 * class, while datosReceptor and datosEmisor fill three-slot arrays for the receiving and issuing
 * party. The methods share only the two lookup objects, so they can be called in any order.
 */
package clases;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DatosComplemento 
{
    /*
     * [0] = UUID
     * [1] = No. Certificado SAT
     * [2] = No. Certificado Emisor
     * [3] = Serie y Folio
     * [4] = Fecha y hora Emisión
     * [5] = Lugar Expedición
     * [6] = Regimen Fiscal
     * [7] = fecha Pago
     * [8] = Forma Pago
     * [9] = Moneda Pago
     * [10] = Monto
     * [11] = UUID docto relacionado
     * [12] = Serie y Folio docto relacionado
     * [13] = Moneda DR
     * [14] = Parcialidad
     * [15] = Imp Saldo Ant
     * [16] = Imp Pagado
     * [17] = Imp saldo Insoluto
     * [18] = Sello
     */

    OperacionesDBFacturaElectronica operDBF = new OperacionesDBFacturaElectronica();
    /**
     * operDB answers the customer and invoice lookups, while operDBF answers the regimen and
     * payment-form catalog lookups.
     */
    OperacionesDB operDB = new OperacionesDB();

    /**
     * Returns Nombre, Rfc and an address for the Receptor element. The method passes the
     * vistaclientes view, Direccion, CP, Ciudad and Estado joined by single spaces, the Rfc value
     * and the column name RFC.
     */
    public String[] datosReceptor(String rutaXML) throws ParserConfigurationException, SAXException,IOException,XPathExpressionException
    {
        String datosReceptor[] = new String[3] ;

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Namespace processing, validation, DTD loading and external entities are all turned off,
        // so the parser reads only the file itself. The unprefixed XPath paths are evaluated
        // against a tree built without namespace information.
        documentBuilderFactory.setNamespaceAware(false);  
        documentBuilderFactory.setValidating(false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/namespaces", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/validation", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        documentBuilderFactory.setExpandEntityReferences(false);
        
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        
        File archivo = new File(rutaXML);
        Document documento = documentBuilder.parse(archivo); 
        documento.getDocumentElement().normalize();

        XPath xpath = XPathFactory.newInstance().newXPath();
        
        String expresionNombre = "/Comprobante/Receptor";
        NodeList nodeListNombre = (NodeList) xpath.compile(expresionNombre).evaluate(documento, XPathConstants.NODESET);
        
        // item(0) is null when the file has no Receptor element, and the getNodeType call below
        // then throws NullPointerException; only the first match is read if there are several.
        Node nodeNombre = nodeListNombre.item(0);
        
        // A child path with a name test selects only elements, so this test guards the cast rather
        // than filtering anything.
        if (nodeNombre.getNodeType() == Node.ELEMENT_NODE) 
        {
            Element elementoNombre = (Element) nodeNombre;
            // getAttribute returns an empty string, not null, for a missing attribute, so slots 0
            // and 1 are never null once this block runs.
            datosReceptor[0] = elementoNombre.getAttribute("Nombre");
            datosReceptor[1] = elementoNombre.getAttribute("Rfc");
            datosReceptor[2] = operDB.datosStringUnico("vistaclientes", "concat(Direccion,\' \',CP,\' \',Ciudad,\' \',Estado)", elementoNombre.getAttribute("Rfc"), "RFC");
        }

        return datosReceptor;
    }

    /**
     * Parses the same way as datosReceptor but for the Emisor element, and sets only slots 0 and
     * 1. Slot 2 stays null and no database lookup is made.
     */
    public String [] datosEmisor(String rutaXML) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException
    {
        String datosReceptor[] = new String[3] ;

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setNamespaceAware(false);  
        documentBuilderFactory.setValidating(false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/namespaces", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/validation", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        documentBuilderFactory.setExpandEntityReferences(false);
        
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        
        File archivo = new File(rutaXML);
        Document documento = documentBuilder.parse(archivo); 
        documento.getDocumentElement().normalize();

        XPath xpath = XPathFactory.newInstance().newXPath();
        
        String expresionNombre = "/Comprobante/Emisor";
        NodeList nodeListNombre = (NodeList) xpath.compile(expresionNombre).evaluate(documento, XPathConstants.NODESET);
        
        // A file without an Emisor element makes this null, and the check below throws
        // NullPointerException.
        Node nodeNombre = nodeListNombre.item(0);
        
        if (nodeNombre.getNodeType() == Node.ELEMENT_NODE) 
        {
            Element elementoNombre = (Element) nodeNombre;
            datosReceptor[0] = elementoNombre.getAttribute("Nombre");
            datosReceptor[1] = elementoNombre.getAttribute("Rfc");
        }

        return datosReceptor;
    }

    /**
     * Fills the 19 slots in the order of the index table. Every slot is read straight from the XML
     * except 6 and 8, which append catalog text, and 12, which comes only from the database.
     */
    public String[] obtenerDatosXML(String rutaXML) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException
    {
        String datosComplemento[] = new String[19];

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setNamespaceAware(false);  
        documentBuilderFactory.setValidating(false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/namespaces", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/validation", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        documentBuilderFactory.setExpandEntityReferences(false);
        
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        
        File archivo = new File(rutaXML);
        Document documento = documentBuilder.parse(archivo); 
        documento.getDocumentElement().normalize();

        XPath xpath = XPathFactory.newInstance().newXPath();

        String expresionReceptor = "/Comprobante";
        String expresionTimbre = "/Comprobante/Complemento/TimbreFiscalDigital";
        String expresionEmisor = "/Comprobante/Emisor";
        // The predicate keeps only Pago elements that have a DoctoRelacionado child, so a Pago
        // without one is skipped when choosing the first.
        String expresionPago = "/Comprobante/Complemento/Pagos/Pago[DoctoRelacionado]";
        // Matches DoctoRelacionado under every Pago, in document order.
        String expresionDoctoR = "/Comprobante/Complemento/Pagos/Pago/DoctoRelacionado";

        NodeList nodeListComprobante = (NodeList) xpath.compile(expresionReceptor).evaluate(documento, XPathConstants.NODESET);
        NodeList nodeListTimbre = (NodeList) xpath.compile(expresionTimbre).evaluate(documento, XPathConstants.NODESET);
        NodeList nodeListEmisor = (NodeList) xpath.compile(expresionEmisor).evaluate(documento, XPathConstants.NODESET);
        NodeList nodeListPago = (NodeList) xpath.compile(expresionPago).evaluate(documento, XPathConstants.NODESET);
        NodeList nodeListDoctoR = (NodeList) xpath.compile(expresionDoctoR).evaluate(documento, XPathConstants.NODESET);

        // All five lists must be non-empty. Each item(0) yields null for an absent element, and
        // its getNodeType check then throws NullPointerException, so a file lacking the stamp or a
        // Pago with a DoctoRelacionado fails before returning.
        Node nodeComprobante = nodeListComprobante.item(0);
        Node nodeTimbre = nodeListTimbre.item(0);
        Node nodeEmisor = nodeListEmisor.item(0);
        Node nodePago = nodeListPago.item(0);
        // Only the first Pago that has a DoctoRelacionado and its first DoctoRelacionado are read,
        // so both come from the same Pago.
        Node nodeDoctoR = nodeListDoctoR.item(0);
        
        if (nodeComprobante.getNodeType() == Node.ELEMENT_NODE) 
        {
            Element elementoComprobante = (Element) nodeComprobante;
            datosComplemento[2] = elementoComprobante.getAttribute("NoCertificado");
            // Serie and Folio are joined with no separator: Serie A and Folio 105 give A105, and a
            // missing Serie gives just 105.
            datosComplemento[3] = elementoComprobante.getAttribute("Serie") + elementoComprobante.getAttribute("Folio");
            datosComplemento[4] = elementoComprobante.getAttribute("Fecha");
            datosComplemento[5] = elementoComprobante.getAttribute("LugarExpedicion");
            // Slot 18 holds the whole Sello attribute exactly as written in the file.
            datosComplemento[18] = elementoComprobante.getAttribute("Sello");
        }

        if (nodeTimbre.getNodeType() == Node.ELEMENT_NODE) 
        {
            Element elementoTimbre = (Element) nodeTimbre;
            datosComplemento[0] = elementoTimbre.getAttribute("UUID");
            datosComplemento[1] = elementoTimbre.getAttribute("NoCertificadoSAT");
        }

        if (nodeEmisor.getNodeType() == Node.ELEMENT_NODE) 
        {
            Element elementoEmisor = (Element) nodeEmisor;;
            // Slot 6 is the code, one space, then the Descripción from f4_c_regimenfiscal looked
            // up by that code against c_RegimenFiscal; a code X with description D becomes X D.
            datosComplemento[6] = elementoEmisor.getAttribute("RegimenFiscal")+" "+
            operDBF.datosStringUnico("f4_c_regimenfiscal", "Descripción", elementoEmisor.getAttribute("RegimenFiscal"), "c_RegimenFiscal");
        }

        if (nodePago.getNodeType() == Node.ELEMENT_NODE) 
        {
            Element elementoPago = (Element) nodePago;;
            datosComplemento[7] = elementoPago.getAttribute("FechaPago");
            // Built like slot 6, from FormaDePagoP and the f4_c_formapago catalog keyed on
            // c_FormaPago.
            datosComplemento[8] = elementoPago.getAttribute("FormaDePagoP")+" "+
            operDBF.datosStringUnico("f4_c_formapago", "Descripción", elementoPago.getAttribute("FormaDePagoP"), "c_FormaPago");
            datosComplemento[9] = elementoPago.getAttribute("MonedaP");
            // Monto, like the amounts in slots 15 to 17, is returned as raw attribute text with no
            // parsing or rounding.
            datosComplemento[10] = elementoPago.getAttribute("Monto");

        }

        if (nodeDoctoR.getNodeType() == Node.ELEMENT_NODE) 
        {
            Element elementoDoctoR = (Element) nodeDoctoR;;
            datosComplemento[11] = elementoDoctoR.getAttribute("IdDocumento");
            // Slot 12 is not read from the XML; it is the folioSerie the facturas lookup gives for
            // the uuid equal to IdDocumento.
            datosComplemento[12] = operDB.datosStringUnico("facturas", "folioSerie", elementoDoctoR.getAttribute("IdDocumento"), "uuid");
            datosComplemento[13] = elementoDoctoR.getAttribute("MonedaDR");
            datosComplemento[14] = elementoDoctoR.getAttribute("NumParcialidad");
            datosComplemento[15] = elementoDoctoR.getAttribute("ImpSaldoAnt");
            datosComplemento[16] = elementoDoctoR.getAttribute("ImpPagado");
            datosComplemento[17] = elementoDoctoR.getAttribute("ImpSaldoInsoluto");
        }
        
        return datosComplemento;
    }
}
