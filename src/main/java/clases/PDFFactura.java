/*
 * Builds a printed PDF of a CFDI invoice from its XML file plus one row of the "facturas" table,
 * using iText for layout and JAXB to read the XML. obtenerDatosXML must run first: it loads the
 * row into fila, unmarshals the Comprobante and fills the emisor, receptor, comprobante and tax
 * lists, the conceptos array, the related UUIDs and the file name. crearPDF then opens a file in a
 * year/month folder and registers header and footer handlers that draw on every page. It adds the
 * top block, the items table with totals and taxes, a page break and the seal block, and returns
 * the path, or "ERROR" if anything throws. The lists only grow, so a second obtenerDatosXML on the
 * same instance appends to them, and the loops that copy single values out of them keep the last
 * entry.
 */
package clases;

import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.color.Color;
import com.itextpdf.kernel.color.ColorConstants;
import com.itextpdf.kernel.color.DeviceRgb;
import com.itextpdf.kernel.color.WebColors;
import com.itextpdf.kernel.events.Event;
import com.itextpdf.kernel.events.IEventHandler;
import com.itextpdf.kernel.events.PdfDocumentEvent;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.canvas.PdfCanvas;
import com.itextpdf.layout.Canvas;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.Style;
import com.itextpdf.layout.border.Border;
import com.itextpdf.layout.border.SolidBorder;
import com.itextpdf.layout.element.AreaBreak;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.IBlockElement;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.element.Text;
import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;

import interfaces.ComprobanteInterfaces;
import interfaces.EmisorInterfaces;
import interfaces.ImpuestosComprobanteInterfaces;
import interfaces.receptorInterfaces;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import mx.dravotra.cfd40.Comprobante;

public class PDFFactura {
    /**
     * Filled only by obtenerDatosXML and read by crearTop, crearTabla, crearBotom and the header
     * handler; each gets one entry per loaded XML, plus one per tax line for impuestosDatos.
     */
    List<EmisorInterfaces> emisorDatos = new ArrayList<EmisorInterfaces>();
    List<receptorInterfaces> receptorDatos = new ArrayList<receptorInterfaces>();
    List<ComprobanteInterfaces> comprobanteDatos = new ArrayList<ComprobanteInterfaces>();
    List<ImpuestosComprobanteInterfaces> impuestosDatos = new ArrayList<ImpuestosComprobanteInterfaces>();
    /**
     * One row per XML concept with six columns in the order clave, cantidad, unidad, descripción,
     * valor unitario and importe, matching the six header cells that crearTabla writes.
     */
    String[][] conceptos;
    /**
     * UUIDs from every CfdiRelacionados group; when non-empty, crearTop adds a third cell listing
     * them.
     */
    Vector uuidRel = new Vector();
    /**
     * Row of the "facturas" table read by obtenerDatosXML; indexes 5, 6, 12, 13, 14 and 15 feed
     * ComprobanteInterfaces, and index 11 holds the base64 image decoded in crearBotom.
     */
    String[] fila;
    /**
     * Serie plus folio from the XML, set by obtenerDatosXML; crearPDF builds
     * "Factura-<nombreArchivo>.pdf" from it, so it stays empty until that call.
     */
    String nombreArchivo = "";
    OperacionesSistema operS = new OperacionesSistema();
    OperacionesDB operDB = new OperacionesDB();
    OperacionesDBFacturaElectronica operDBF = new OperacionesDBFacturaElectronica();
    String path = "";
    /**
     * Queried once when the object is built ("vistaconfiguracion", Codigo 1); the header reads
     * indexes 5 to 8, 10 and 13 from it.
     */
    private String[] datosNegocio = operDB.filaConsulta("vistaconfiguracion", "Codigo", "1", "");
    private String[] datosFactura = null;
    String rutaIcon;
    /**
     * String form of the resource URL found through CrearPDFVenta's class, resolved at
     * construction and loaded as the footer image in crearPDF.
     */
    private String rutaImgPower = CrearPDFVenta.class.getResource("/recursos_ic/powered.png") + "";
    
    /**
     * Returns the written file path or the literal "ERROR"; every section writes into the same
     * Document, so the order of the calls below is the order of the content in the PDF.
     */
    public String crearPDF(){
        PdfWriter writerAbierto = null;
        PdfDocument pdfAbierto = null;
        try{
            // crearPath is called for its folder, and the file name needs nombreArchivo already
            // set by obtenerDatosXML.
            this.path = crearPath()+"/Factura-"+nombreArchivo+".pdf";
            PdfWriter writer;  
            writer = new PdfWriter(path);
            // The writer and the PdfDocument are kept outside the try so the catch block can close
            // whichever one was opened.
            writerAbierto = writer;
            
            PdfDocument pdf = new PdfDocument(writer);  
            pdfAbierto = pdf;
            Document document = new Document(pdf, PageSize.LETTER);
            
            //Imagenes de encabezado y pie
            Image imgIcon = null;
            Image imgPowered = new Image(ImageDataFactory.create(rutaImgPower));
            Image imgMembrete = null;
            
            // Membrete and logo are optional; a failure here only prints a message and leaves the
            // image null, and the header then picks a layout without it.
            try {//Cargar las imagenes si existen, si no dejarla por default como null
                String rutaMembrete =operS.leerFichero("Membrete");
                String rutaIcono =operS.leerFichero("Logo");
                // An empty path from leerFichero means no image was configured, so the variable
                // stays null.
                if(rutaMembrete.length()>0) imgMembrete = new Image(ImageDataFactory.create(rutaMembrete));
                if(rutaIcono.length()>0) imgIcon = new Image(ImageDataFactory.create(rutaIcono));
            } catch (Exception e) {
                System.out.println("Error en imagenes: "+e.getMessage());
            }
            
            // iText order is top, right, bottom, left; the 150-point top margin keeps body text
            // below the header that the START_PAGE handler draws.
            document.setMargins(150, 35, 30, 30);  
            // Handlers are registered before any content is added, so the first page, created when
            // crearTop adds its first paragraph, also gets header and footer.
            pdf.addEventHandler(PdfDocumentEvent.START_PAGE, new HeaderEventHandler(imgIcon,imgMembrete));
            pdf.addEventHandler(PdfDocumentEvent.END_PAGE, new FooterEventHandler(imgPowered));

            crearTop(document);
            crearTabla(document);
            // Forces the certificate and seal block onto a page of its own after the items table.
            document.add(new AreaBreak());
            crearBotom(document);
            // Closing the Document flushes and finishes the PDF; the file is complete only after
            // this call.
            document.close();
            return path;   
        } catch (Exception e){
            System.out.println("Error en pdf: "+e.getMessage());
            if(pdfAbierto != null){
                try { pdfAbierto.close(); } catch (Exception ex) { }
            }
            if(writerAbierto != null){
                try { writerAbierto.close(); } catch (Exception ex) { }
            }
            return "ERROR";
        }
    }
    
    /**
     * Writes the title, the place of issue and a two-column table: receptor data with payment
     * method and CFDI use on the left, fiscal folio and comprobante data on the right.
     */
    private void crearTop(Document doc){
        Style styleText = new Style().setTextAlignment(TextAlignment.LEFT).
                                  setFontSize(10);
        
        Style styleReceptor = new Style().setTextAlignment(TextAlignment.LEFT).
                                  setFontSize(8);
        Style styleComprobante = new Style().setTextAlignment(TextAlignment.LEFT).
                                  setFontSize(8);
        
        Table table = new Table(2);
        try {
            PdfFont bold = PdfFontFactory.createFont("Times-Bold");
            PdfFont regular = PdfFontFactory.createFont("Times-Roman");
            doc.add(new Paragraph("Asunto: Factura").setFont(bold).setFontSize(15));
            // EmisorInterfaces was built with the XML's LugarExpedicion as its third argument,
            // which is what i.cp prints here.
            for(EmisorInterfaces i:emisorDatos){
                doc.add(new Paragraph("Lugar de expedición: "+
                    i.cp).addStyle(styleReceptor));
            }            
            doc.add(new Paragraph("Datos del receptor").setFont(bold).addStyle(styleText));
            String nombreCliente="";
            String rfcC = "";
            String domicilioC = "";
            String cpCliente = "";
            String regimenCliente = "";
            // Copies the receptor fields out of the list; with more than one entry the last one
            // wins.
            for(receptorInterfaces i:receptorDatos){
                nombreCliente= i.nombre;
                rfcC = i.rfc;
                cpCliente = i.codigoPostal;
                regimenCliente = i.regimen;
                domicilioC = i.domicilio;
            }
            // Each comprobante adds two cells, or three when related UUIDs exist; the third starts
            // a new row in the left column of this two-column table.
            for(ComprobanteInterfaces i:comprobanteDatos){
                // The receptor's regime is printed as the code followed by its description,
                // fetched from the catalog table "f4_c_regimenfiscal".
                table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).
                            add(new Paragraph("Cliente: "+nombreCliente+"\n"+
                                               "RFC: "+rfcC+"\n Régimen: "+regimenCliente+" "+
                                               operDBF.datosStringUnico("f4_c_regimenfiscal",
                                                                        "Descripción", 
                                                                        regimenCliente, 
                                                                        "c_RegimenFiscal")+"\n"+
                                               " Domicilio Fiscal: "+cpCliente+"\n"+
                                               "Domicilio: "+domicilioC).addStyle(styleReceptor)).
                                add(new Paragraph("\n \n \nMétodo de Pago: "+i.metodoPago+"\n"
                                +"Uso CFDI: "+(i.usoCFDI)+"")).addStyle(styleComprobante).setBorder(Border.NO_BORDER));
                table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).
                                add(new Paragraph("Comprobante Fiscal Digital por Internet").setFont(bold).setFontSize(10).
                                addStyle(styleComprobante)).
                                add(new Paragraph("\nFolioFiscal: "+fila[5]+"\n"+
                                                        "Folio: "+fila[6]+"\n"+
                                                        "Tipo de Comprobante: "+i.tipoComprobante+"\n"+
                                                        "Forma de pago: "+i.formaPago+"\n"+ 
                                                        "Fecha Comprobante: "+i.fechaComprobante+"\n"+
                                                        "Fecha de Certificación del CFDI: "+i.fechaCertificacion+"\n"+
                                                        "Régimen Fiscal: "+i.regimenFiscal).setFont(regular).
                                                    addStyle(styleComprobante)).
                        setBorder(Border.NO_BORDER));
                // The tipoRelacion printed below is the one obtenerDatosXML set from the last
                // CfdiRelacionados group.
                if(uuidRel.size()>0){
                    String cadenaUUID = "";
                    // Builds one UUID per line; two UUIDs "a" and "b" give "a\nb\n".
                    for(int x=0;x<uuidRel.size();x++){
                        cadenaUUID = cadenaUUID+uuidRel.get(x)+"\n";
                    }
                    table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).
                                add(new Paragraph("Tipo de relación: "+i.tipoRelacion+"\n"+
                                "UUID'S Relacionados: \n"+cadenaUUID).setFont(regular).addStyle(styleReceptor)).setBorder(Border.NO_BORDER));
                }
            }            
            doc.add(table);
            
        } catch (IOException e) {
            // Font creation is the only IOException source here; when it fails, nothing after the
            // failing call is added.
            e.printStackTrace();
        }
    }
    
    /**
     * Adds the CFDI notice, the two certificate serial numbers and a two-column table with the
     * wrapped chain and seals on the left and the decoded image on the right.
     */
    private void crearBotom(Document doc){
        // Decoded before the try, so invalid data in fila[11] throws to crearPDF's catch and the
        // whole PDF returns "ERROR".
        Image img = decodeImg(fila[11]);
        
        Style styleText = new Style().setTextAlignment(TextAlignment.LEFT).
                                  setFontSize(8);
        try {
            PdfFont bold = PdfFontFactory.createFont("Times-Bold");
            PdfFont regular = PdfFontFactory.createFont("Times-Roman");
            PdfFont italic = PdfFontFactory.createFont("Times-Italic");
            // Two columns: the first two cells are labels and each comprobante adds its two serial
            // numbers beneath them.
            Table table = new Table(2);
            // Absolute widths 400 and 150 for the seal text and the image beside it.
            float tamaniosCel[] = {400,150};
            Table table2 = new Table(tamaniosCel);
            
            doc.add(new Paragraph("\"Este es un documento de una representación impresa de un CFDI\"").setFont(italic).addStyle(styleText));
            Cell cell = new Cell().add(new Paragraph("Número de serie del certificado de sello digital:").
                                    setFont(bold).addStyle(styleText)).setBorder(Border.NO_BORDER);
            table.addCell(cell);
            cell = new Cell().add(new Paragraph("Número de serie del certificado de sello digital del SAT:").
                                setFont(bold).addStyle(styleText)).setBorder(Border.NO_BORDER);
            table.addCell(cell);
            for(ComprobanteInterfaces i:comprobanteDatos){
                cell = new Cell().add(new Paragraph(i.serieCertSello+"").setFont(regular).addStyle(styleText)).setBorder(Border.NO_BORDER);
                table.addCell(cell);
                cell = new Cell().add(new Paragraph(i.serieCertSelloSat+"").setFont(regular).addStyle(styleText)).setBorder(Border.NO_BORDER);
                table.addCell(cell);
            
                int cont=0;
                String cad ="";
                String sell ="";
                String sellSat = "";

                // Cuts the chain into 100-character lines with no newline after the last piece;
                // 250 characters give 0-100, 100-200 and 200-250, and exactly 200 give two pieces
                // because 200 < 200 is false on the second pass.
                for(;cont<i.cadOriginalCertSat.length();cont=cont+100){
                    if((cont+100)<(i.cadOriginalCertSat.length())){
                        cad = cad+i.cadOriginalCertSat.substring(cont, cont+100)+"\n";
                    } else {
                        cad = cad+i.cadOriginalCertSat.substring(cont, i.cadOriginalCertSat.length());
                    }
                }
                // Same 100-character wrapping for the emisor seal, restarting cont at 0.
                for(cont=0;cont<i.selloEmisor.length();cont=cont+100){
                    if((cont+100)<(i.selloEmisor.length())){
                        sell = sell+i.selloEmisor.substring(cont, cont+100)+"\n";
                    } else {
                        sell = sell+i.selloEmisor.substring(cont, i.selloEmisor.length());
                    }
                }
                // Same wrapping for the SAT seal.
                for(cont=0;cont<i.SelloSAT.length();cont=cont+100){
                    if((cont+100)<(i.SelloSAT.length())){
                        sellSat = sellSat+i.SelloSAT.substring(cont, cont+100)+"\n";
                    } else {
                        sellSat = sellSat+i.SelloSAT.substring(cont, i.SelloSAT.length());
                    }
                }

                cell = new Cell().add(new Paragraph("Cadena original del complemento de certificación digital del SAT:").
                                    setFont(bold).addStyle(styleText)).
                            add(new Paragraph(cad+"\n").
                                    setFont(regular).setFontSize(7)).
                            add(new Paragraph("Sello Digital del Emisor:").
                                    setFont(bold).addStyle(styleText)).
                            add(new Paragraph(sell+"\n").
                                    setFont(regular).setFontSize(7)).
                            add(new Paragraph("Sello Digital del SAT:").
                                    setFont(bold).addStyle(styleText)).
                            add(new Paragraph(sellSat+"\n").
                                    setFont(regular).setFontSize(7)).setBorder(Border.NO_BORDER);
                table2.addCell(cell);
                decodeImg(fila[11]);
                // Uses the image decoded at the top of the method, scaled to fit the 150-point
                // column.
                cell = new Cell().add(img.setAutoScale(true)).setBorder(Border.NO_BORDER);
                table2.addCell(cell);
            }
            doc.add(table);
            doc.add(table2);
        } catch (Exception e) {
            System.out.println("Problemas al crear Bottom PDF: "+e.getMessage());
        }
        
    }
    
    /**
     * Decodes a base64 string and builds the returned iText Image directly from the raw bytes, so
     * the image format is whatever ImageDataFactory detects in them.
     */
    private Image decodeImg(String img){
        Image regreso = null;
        BufferedImage imagen = null;
        byte[] imgByte = DatatypeConverter.parseBase64Binary(img);
        try {
            imagen = ImageIO.read(new ByteArrayInputStream(imgByte));    
        } catch (IOException e) {
            e.printStackTrace();
        }
        regreso = new Image(ImageDataFactory.create(imgByte));
        return regreso;
    }
    
    
    /**
     * Builds "<home>/Documents/Facturas Timbradas/CFDI PDF/<year>/<month name>" from
     * operS.getfecha(), expecting the year at characters 0-3 and the two-digit month at 5-6.
     */
    private String crearPath(){
        String year = operS.getfecha().substring(0, 4);
        String mon = operS.getfecha().substring(5, 7);
        String[] monLet = {"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
        // Backslashes in user.home become forward slashes; a month substring "03" gives monLet[2],
        // "Marzo".
        String ruta= System.getProperty("user.home").replace("\\", "/")+"/Documents/Facturas Timbradas/CFDI PDF/"+year+"/"+monLet[Integer.parseInt(mon)-1];
        // The folder is handed to operS.crearRuta before returning, and crearPDF opens the PDF
        // file inside it right after.
        operS.crearRuta(ruta);
        return ruta;
    }
    
    
    /**
     * Writes the items table: six header cells, one six-cell row per concept, then subtotal, tax
     * and total rows whose label, blank and amount occupy the last three columns.
     */
    private void crearTabla(Document doc){
        int tamFont=8;
        Style styleCellCenter  = new Style().setBackgroundColor(WebColors.getRGBColor("#e8eaf6")).setTextAlignment(TextAlignment.CENTER).setFontSize(tamFont);
        Style styleCellLeft  = new Style().setBackgroundColor(WebColors.getRGBColor("#e8eaf6")).setTextAlignment(TextAlignment.LEFT).setFontSize(tamFont);
        Style styleCellRight  = new Style().setBackgroundColor(WebColors.getRGBColor("#e8eaf6")).setTextAlignment(TextAlignment.RIGHT).setFontSize(tamFont);
        
        // Relative widths for the six columns, with the description column the widest at 500.
        float tamaniosCel[] = {80,80,80,500,85,80};
        Table table = new Table(tamaniosCel);
        try {
            PdfFont bold = PdfFontFactory.createFont("Times-Bold");
            Cell cell = new Cell().add(new Paragraph("Clave SAT").setFont(bold));
            // Cells added with addHeaderCell form the table header, which iText repeats if the
            // table spans more than one page.
            table.addHeaderCell(cell.addStyle(styleCellCenter));
            
            cell = new Cell().add(new Paragraph("Cantidad").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCellCenter));
            
            cell = new Cell().add(new Paragraph("Unidad SAT").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCellCenter));
            
            cell = new Cell().add(new Paragraph("Descripción").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCellCenter));
            
            cell = new Cell().add(new Paragraph("Precio Unitario").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCellCenter));
            
            cell = new Cell().add(new Paragraph("Importe").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCellCenter));
           
            // Each concept adds exactly six cells, so every concept fills one row; a row shorter
            // than six would shift every later cell.
            for(int i=0;i<conceptos.length;i++){
                 cell = new Cell().add(new Paragraph(conceptos[i][0]).
                                 setFontSize(tamFont-1).
                             setTextAlignment(TextAlignment.CENTER));          
                 table.addCell(cell);
                 
                 cell = new Cell().add(new Paragraph(conceptos[i][1]).
                          setFontSize(tamFont-1).
                      setTextAlignment(TextAlignment.RIGHT));    
                table.addCell(cell);
                
                cell = new Cell().add(new Paragraph(conceptos[i][2]).
                         setFontSize(tamFont-1).
                     setTextAlignment(TextAlignment.LEFT));    
                table.addCell(cell);
                
                cell = new Cell().add(new Paragraph(conceptos[i][3]).
                         setFontSize(tamFont-1).
                     setTextAlignment(TextAlignment.LEFT));    
                table.addCell(cell);
                
                cell = new Cell().add(new Paragraph(conceptos[i][4]).
                         setFontSize(tamFont-1).
                     setTextAlignment(TextAlignment.RIGHT));    
                table.addCell(cell);
                
                cell = new Cell().add(new Paragraph(conceptos[i][5]).
                                 setFontSize(tamFont-1).
                             setTextAlignment(TextAlignment.RIGHT));    
                 table.addCell(cell);
            }           
             // Three borderless blanks put the Subtotal label in column 4, a blank in column 5 and
             // the amount in column 6.
             cell = new Cell().add(new Paragraph(""));
             table.addCell(cell.setBorder(Border.NO_BORDER)); 
            
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));  
            
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER)); 
                    
            String subtotal ="";
            String total = "";
            
            // Subtotal and total come from the last comprobante entry; both stay empty if the list
            // is empty.
            for(ComprobanteInterfaces i:comprobanteDatos){
                subtotal=i.subtotal+"";
                total = i.total+"";
            }

            cell = new Cell().add(new Paragraph("Subtotal: ").setFont(bold).
                    setFontSize(9).
                setTextAlignment(TextAlignment.RIGHT));  
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER)); 
            
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER)); 
            
            cell = new Cell().add(new Paragraph(subtotal+"").setFont(bold).
                    setFontSize(9).
                setTextAlignment(TextAlignment.RIGHT));  
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER)); 
            
            // Appends one six-cell row per recognised tax and then two blanks, which open the
            // Total row that follows.
            cargarImpuestos(cell,table); 
            
            // Only one blank goes here. The Total row gets its other two leading blanks from the
            // two blanks that cargarImpuestos adds after all taxes.
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER)); 
            
            cell = new Cell().add(new Paragraph("Total: ").setFont(bold).
                    setFontSize(9).
                setTextAlignment(TextAlignment.RIGHT));  
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER)); 
            
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            
            cell = new Cell().add(new Paragraph(total+"").setFont(bold).
                    setFontSize(9).
                setTextAlignment(TextAlignment.RIGHT));  
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER));
            doc.add(table);
            // The conversion is a static call; the total string read above is turned into words
            // and printed under a rule line.
            new NumberToLetterConverter();
            doc.add(new Paragraph("______________________________________________________ \n"+NumberToLetterConverter.convertNumberToLetter(total)).
                    setFont(bold).setFontSize(9).
                    setTextAlignment(TextAlignment.RIGHT));              
        } catch (IOException e) {
            
        }
        
    }
    
    /**
     * Each tax adds three empty cells and then, for a recognised class and code, a label, a blank
     * and the amount. Two trailing blanks follow all taxes. A retención with a code other than
     * "001", "002" or "003" adds only the three blanks, which moves every later cell to a
     * different column.
     */
    private void cargarImpuestos(Cell cell,Table table){
        // The cell parameter is only reused as a variable; the caller's cell is not changed by the
        // reassignments below.
        for(ImpuestosComprobanteInterfaces i:impuestosDatos){ 
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER)); 

            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER)); 

            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));   

            // "R" marks entries built from Retenciones in obtenerDatosXML; the tax code picks the
            // label ISR, IVA Ret or IEPS Ret.
            if(i.clase.equals("R")){
                switch(i.impuesto){
                   case "001":                                              
                        cell = new Cell().add(new Paragraph("ISR: ").setTextAlignment(TextAlignment.RIGHT).setFontSize(7));        
                        table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER)); 
                        
                        cell = new Cell().add(new Paragraph(""));
                        table.addCell(cell.setBorder(Border.NO_BORDER)); 
                        
                        cell = new Cell().add(new Paragraph(i.importe+"").setTextAlignment(TextAlignment.RIGHT).setFontSize(7));
                        table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER));                          
                    break;                        
                    case "002":                                              
                       cell = new Cell().add(new Paragraph("IVA Ret: ").setTextAlignment(TextAlignment.RIGHT).setFontSize(7));        
                       table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER)); 
                       
                       cell = new Cell().add(new Paragraph(""));
                       table.addCell(cell.setBorder(Border.NO_BORDER)); 
                       
                       cell = new Cell().add(new Paragraph(i.importe+"").setTextAlignment(TextAlignment.RIGHT).setFontSize(7));
                       table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER));                               
                    break;                        
                    case "003":                                              
                       cell = new Cell().add(new Paragraph("IEPS Ret: ").setTextAlignment(TextAlignment.RIGHT).setFontSize(7));        
                       table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER)); 
                       
                       cell = new Cell().add(new Paragraph(""));
                       table.addCell(cell.setBorder(Border.NO_BORDER)); 
                       
                       cell = new Cell().add(new Paragraph(i.importe+"").setTextAlignment(TextAlignment.RIGHT).setFontSize(7));
                       table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER));                          
                    break;
                }    
            }
            // "T" marks traslados; a traslado whose code is neither "002" nor "003" leaves only
            // the three blanks from above.
            if(i.clase.equals("T")){
                switch(i.impuesto){
                    case "002":   
                       // The factor is compared case-insensitively; any other factor gets a label
                       // with no percentage.
                       if(i.factor.toUpperCase().equals("TASA")){
                              // la tasa se muestra en porcentaje: 0.16 -> "IVA trasl16% : "
                              cell = new Cell().add(new Paragraph("IVA trasl"+operS.multiplicarExacto(i.tasaCuota,"100")+"% : ")).
                                  setFontSize(7).
                              setTextAlignment(TextAlignment.RIGHT);
                       } else {
                              // Label without a rate, used for any factor other than "TASA".
                              cell = new Cell().add(new Paragraph("IVA trasl : ").setTextAlignment(TextAlignment.RIGHT).setFontSize(7));
                       }                       
                       table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER)); 
                       
                        cell = new Cell().add(new Paragraph(""));
                        table.addCell(cell.setBorder(Border.NO_BORDER)); 
                       
                       cell = new Cell().add(new Paragraph(i.importe+"").setTextAlignment(TextAlignment.RIGHT).setFontSize(7));
                       table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER));                          
                    break;                        
                    case "003": 
                       // Same rate-or-plain label choice as for IVA, applied to IEPS traslados.
                       if(i.factor.toUpperCase().equals("TASA")){
                              cell = new Cell().add(new Paragraph("IEPS trasl"+operS.multiplicarExacto(i.tasaCuota,"100")+"% : ").setFontSize(7).
                              setTextAlignment(TextAlignment.RIGHT)); 
                       } else {
                              cell = new Cell().add(new Paragraph("IEPS trasl : ").setTextAlignment(TextAlignment.RIGHT).setFontSize(7));
                       }                       
                       table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER)); 

                        cell = new Cell().add(new Paragraph(""));
                        table.addCell(cell.setBorder(Border.NO_BORDER)); 

                       cell = new Cell().add(new Paragraph(i.importe+"").setTextAlignment(TextAlignment.RIGHT).setFontSize(7));
                       table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT).setBorder(Border.NO_BORDER));                          
                    break;
                }    
            }
        }
                
           // These two blanks are the first two cells of the Total row that crearTabla finishes.
           cell = new Cell().add(new Paragraph(""));
           table.addCell(cell.setBorder(Border.NO_BORDER)); 

           cell = new Cell().add(new Paragraph(""));
           table.addCell(cell.setBorder(Border.NO_BORDER)); 
    }
    
    /**
     * Must run before crearPDF: reads the invoice row by idFactura, unmarshals the XML into a
     * Comprobante and converts its values into the fields the PDF sections read.
     */
    public void obtenerDatosXML(String rutaXML,String idFactura){     
        fila =operDB.filaConsulta("facturas", "idfacturas", idFactura, "");
        try {
            
            // JAXB context for the Comprobante class; the unmarshaller maps the whole XML tree
            // into that object.
            JAXBContext factura = JAXBContext.newInstance(Comprobante.class);
            Unmarshaller u = factura.createUnmarshaller();
            Comprobante root;
            // try-with-resources closes the file stream even when unmarshalling fails.
            try (FileInputStream xmlStream = new FileInputStream(rutaXML)) {
                root=(Comprobante) u.unmarshal(xmlStream);
            }
            String serie ="";
            
            // A missing serie leaves getSerie returning null, so the name is just the folio; serie
            // "A" with folio "15" gives "A15" and the file "Factura-A15.pdf".
            try {  
                serie = root.getSerie();
            } catch (Exception e) { 
            }

            if(serie!=null){
                nombreArchivo=serie+root.getFolio(); 
            } else {
                nombreArchivo=root.getFolio(); 
            }
            
            EmisorInterfaces emisroI =new EmisorInterfaces(root.getEmisor().getNombre(), root.getEmisor().getRfc(), root.getLugarExpedicion());
            emisorDatos.add(emisroI); 
            
            // The receptor's street address is not read from the XML: it is looked up in
            // "vistaclientes" by RFC as Direccion, Ciudad and Estado joined with ", ".
            receptorInterfaces receptorI = new receptorInterfaces(root.getReceptor().getNombre(), 
                                                        root.getReceptor().getRfc(), 
                                                        operDB.datosStringUnico("vistaclientes", 
                                                                                "CONCAT(Direccion,', ',Ciudad,', ',Estado)", 
                                                                                root.getReceptor().getRfc(), 
                                                                                "rfc"), 
                                            root.getReceptor().getDomicilioFiscalReceptor(), root.getReceptor().getRegimenFiscalReceptor());
            receptorDatos.add(receptorI); 
            
            // Sized to the number of concepts with the six columns that crearTabla prints.
            conceptos =  new String[root.getConceptos().getConcepto().size()][6];
            
            // Catalog codes are stored as "code - description"; for example a forma de pago "01"
            // is looked up as "1" by getFormadePago.
            ComprobanteInterfaces comprobanteI = new ComprobanteInterfaces(fila[5],
                                                                           fila[6],
                                                                           root.getTipoDeComprobante()+" - "+getComprobante(root.getTipoDeComprobante()+""),
                                                                           root.getFormaPago()+" - "+getFormadePago(root.getFormaPago()+""), 
                                                                           root.getMetodoPago()+" - "+getMetodoPago(root.getMetodoPago()+""), 
                                                                           root.getReceptor().getUsoCFDI()+" - "+getUsoCFDI(root.getReceptor().getUsoCFDI()+""), 
                                                                           root.getFecha()+"",
                                                                           fila[14]+"",
                                                                           root.getEmisor().getRegimenFiscal()+" - "+getRegimenFiscal(root.getEmisor().getRegimenFiscal()+""), 
                                                                           root.getNoCertificado()+"", 
                                                                           fila[15],
                                                                           fila[12], 
                                                                           root.getSello()+"", 
                                                                           fila[13], 
                                                                           root.getSubTotal()+"",
                                                                           root.getTotal()+"");
            comprobanteDatos.add(comprobanteI);
            // Each CfdiRelacionados group overwrites tipoRelacion, so the last group's type is
            // kept, while the UUIDs of every group accumulate in uuidRel.
            for (Comprobante.CfdiRelacionados relacionados : root.getCfdiRelacionados()) {
                comprobanteI.tipoRelacion = relacionados.getTipoRelacion() + " - " + getTipoRelacion(relacionados.getTipoRelacion());
                relacionados.getCfdiRelacionado().forEach(r -> uuidRel.add(r.getUUID()));
            }
            // Copies every concept into its row; cantidad, valor unitario and importe are turned
            // into strings by concatenation.
            for(int x=0;x<root.getConceptos().getConcepto().size();x++ ){            
                conceptos[x][0]=root.getConceptos().getConcepto().get(x).getClaveProdServ();
                conceptos[x][1]=root.getConceptos().getConcepto().get(x).getCantidad()+"";
                conceptos[x][2]=root.getConceptos().getConcepto().get(x).getClaveUnidad();
                conceptos[x][3]=root.getConceptos().getConcepto().get(x).getDescripcion();
                conceptos[x][4]=root.getConceptos().getConcepto().get(x).getValorUnitario()+"";
                conceptos[x][5]=root.getConceptos().getConcepto().get(x).getImporte()+"";
            }
        
            ImpuestosComprobanteInterfaces impuestoCI ;
            // When the XML has no Impuestos or Retenciones element the chain throws, and the empty
            // catch leaves no retention entries, so traslados are still read.
            try {
                if(root.getImpuestos().getRetenciones().getRetencion().size()>0){
                    for(int i=0;i<root.getImpuestos().getRetenciones().getRetencion().size();i++){
                        // Retentions carry no rate or factor, so both are passed as empty strings,
                        // and class "R" sends them to the retention branch of cargarImpuestos.
                        impuestoCI = new ImpuestosComprobanteInterfaces(root.getImpuestos().getRetenciones().getRetencion().get(i).getImporte()+"", 
                                                                            "", 
                                                                            "", 
                                                                            root.getImpuestos().getRetenciones().getRetencion().get(i).getImpuesto(), 
                                                                            "R");
                        impuestosDatos.add(impuestoCI);
                    }
                }
            } catch (Exception e) {
            } 
            
            try {
                if(root.getImpuestos().getTraslados().getTraslado().size()>0){
                    for(int i=0;i<root.getImpuestos().getTraslados().getTraslado().size();i++){
                        // Traslados store amount, rate, factor type and tax code, with class "T"
                        // for the transfer branch of cargarImpuestos.
                        impuestoCI = new ImpuestosComprobanteInterfaces(root.getImpuestos().getTraslados().getTraslado().get(i).getImporte()+"", 
                                                                         root.getImpuestos().getTraslados().getTraslado().get(i).getTasaOCuota()+"", 
                                                                         root.getImpuestos().getTraslados().getTraslado().get(i).getTipoFactor()+"", 
                                                                         root.getImpuestos().getTraslados().getTraslado().get(i).getImpuesto()+"", 
                                                                         "T");
                        impuestosDatos.add(impuestoCI);
                    }

                }
            } catch (Exception e) {
            }    
            

        } catch (JAXBException | IOException ex) {
           // Only JAXB and file errors are caught here; lists filled before the failure keep their
           // entries.
           System.out.println(ex); 
        }
    }   
    
    /**
     * END_PAGE handler that draws a three-column strip with the footer image, the word "Página"
     * and the page number on a dark background.
     */
    public class FooterEventHandler implements IEventHandler {

        Image img;

        public FooterEventHandler(Image img) {
            this.img = img;
        }

        public void handleEvent(Event event) {
            PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
            PdfDocument pdfDoc = docEvent.getDocument();
            PdfPage page = docEvent.getPage();

            // newContentStreamBefore places the footer under the page's own content stream.
            PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(), page.getResources(), pdfDoc);
            // Inset 35 points on each side of the page width.
            Rectangle rootArea = new Rectangle(35, page.getPageSize().getBottom()-270, page.getPageSize().getRight() - 70, 320);
            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
            canvasEncabezado.add(getTablePie(docEvent)).close(); 
        }

        public Table getTablePie(PdfDocumentEvent docEvent) {

            // Percentages relative to one another: 30, 92 and 10 share the full available width.
            float[] cellWidth = {30, 92, 10};
            Table tablaEvent = new Table(UnitValue.createPercentArray(cellWidth)).useAllAvailableWidth();
            // Page number of the page that raised the event, so each page shows its own number.
            int pageNum = docEvent.getDocument().getPageNumber(docEvent.getPage());
            Style syleCell = new Style().setPadding(5).setBorder(Border.NO_BORDER).
                            setBorderTop(new SolidBorder(ColorConstants.BLACK, 2));

            Cell cell = new Cell().add(img.setAutoScale(true));
            tablaEvent.addCell(cell.addStyle(syleCell));

            cell = new Cell().add(new Paragraph("Página"));
            tablaEvent.addCell(cell.addStyle(syleCell).setTextAlignment(TextAlignment.RIGHT).
                                  setFontColor(ColorConstants.LIGHT_GRAY));

            cell = new Cell().add(new Paragraph(pageNum + ""));
            String colorStr = operS.colorDark();

            // colorDark is read as "#RRGGBB" and each pair is parsed base 16; "#1A237E" gives 26,
            // 35 and 126.
            Color myColor = new DeviceRgb(Integer.valueOf(colorStr.substring(1, 3), 16),
                                          Integer.valueOf(colorStr.substring(3, 5), 16),
                                          Integer.valueOf(colorStr.substring(5, 7), 16));
            cell.addStyle(syleCell).setBackgroundColor(myColor).setFontColor(ColorConstants.WHITE).
            setTextAlignment(TextAlignment.CENTER);
            tablaEvent.addCell(cell);
            return tablaEvent;
        }
    
    }
    /**
     * START_PAGE handler that draws the letterhead in a 320-point area at the top of each page,
     * choosing its layout by which images loaded.
     */
    public class HeaderEventHandler implements IEventHandler {

        Image img;
        Image imgMembrete;

        public HeaderEventHandler(Image img,Image imgMembrete) {
            this.img = img;
            this.imgMembrete=imgMembrete;
        }

        /**
         * Three layouts: with a membrete, the image plus emisor, address and phone lines (no
         * business name); else with a logo, a 20/80 table with the logo and all four lines; else
         * the four lines alone.
         */
        public Table getTable(PdfDocumentEvent docEvent) {

            float[] cellWidh = {20, 80};
            float[] cellWidhMembrete = {100};
            Table tablaEvent = null;
            Style styleCell = new Style().setHeight(300).setBorder(Border.NO_BORDER).setPaddingTop(0).setMarginTop(0);
            Style styleCellMembrete = new Style().setHeight(100).setBorder(Border.NO_BORDER).setPadding(0).setMarginTop(5);
            Cell cell = new Cell();
            try {
                String rfc = "";
                String nombre = "";

                // Business name from datosNegocio[5] in the configured dark color at 24 points.
                Text nombreEmpresa = new Text(datosNegocio[5]+"").
                        setFontColor(WebColors.getRGBColor(operS.colorDark())).
                        setFont(PdfFontFactory.createFont("Helvetica-Bold")).
                        setFontSize(24);
                // Emisor name and RFC come from the last emisorDatos entry, so they stay empty
                // before obtenerDatosXML.
                for(EmisorInterfaces i:emisorDatos){
                    nombre = i.nombre;
                    rfc = i.rfc;
                }
                Text nombreE = new Text(nombre+" R.F.C"+rfc).
                        setFont(PdfFontFactory.createFont("Helvetica-Bold")).
                        setFontSize(10);
                // Address built from datosNegocio indexes 6, 8 and 7 in that order, uppercased.
                Text direccion = new Text(datosNegocio[6].toUpperCase()+" "+datosNegocio[8].toUpperCase()+" "+datosNegocio[7].toUpperCase()).
                        setFont(PdfFontFactory.createFont("Helvetica")).
                        setFontSize(8);

                Text telefonos = new Text("Teléfonos: "+datosNegocio[10]+" E-mail: "+datosNegocio[13]).
                        setFont(PdfFontFactory.createFont("Helvetica")).
                        setFontSize(8);

                Paragraph p1 = new Paragraph().setMargin(0);
                p1.add(nombreEmpresa);
                p1.setTextAlignment(TextAlignment.CENTER);
                
                Paragraph p2 = new Paragraph().setMargin(0);
                p2.add(nombreE); 
                p2.setTextAlignment(TextAlignment.CENTER);

                Paragraph p3 = new Paragraph().setMargin(0);
                p3.add(direccion);
                p3.setTextAlignment(TextAlignment.CENTER);

                Paragraph p4 = new Paragraph().setMargin(0);
                p4.add(telefonos);
                p4.setTextAlignment(TextAlignment.CENTER);
                
                if(imgMembrete!=null){
                    tablaEvent = new Table(UnitValue.createPercentArray(cellWidhMembrete)).useAllAvailableWidth();
                    cell = new Cell().add(imgMembrete.setAutoScale(true).setHorizontalAlignment(HorizontalAlignment.CENTER)).
                    setTextAlignment(TextAlignment.CENTER);
                    tablaEvent.addCell(cell.addStyle(styleCellMembrete));
                    cell = new Cell().add(p2).add(p3).add(p4).addStyle(styleCellMembrete);
                    tablaEvent.addCell(cell);
                    // Shifts the membrete table relative to its normal position inside the header
                    // canvas.
                    tablaEvent.setRelativePosition(0, 0.5f, 10, 50);
                    return tablaEvent;
                } else {
                    if(img != null){
                        tablaEvent = new Table(UnitValue.createPercentArray(cellWidh)).useAllAvailableWidth();
                        cell.add(img.setAutoScale(true));
                        tablaEvent.addCell(cell.addStyle(styleCell).setTextAlignment(TextAlignment.LEFT));           
                        cell = new Cell().add(p1).add(p2).add(p3).add(p4).addStyle(styleCell);
                        tablaEvent.addCell(cell);  
                        return tablaEvent;
                    } else {
                        tablaEvent = new Table(UnitValue.createPercentArray(cellWidhMembrete)).useAllAvailableWidth();
                        cell = new Cell().add(p1).add(p2).add(p3).add(p4).addStyle(styleCell);
                        tablaEvent.addCell(cell);           
                        return tablaEvent;                     
                    }               
                }  
            } catch (IOException e) {
            }
            return tablaEvent;
        }

        public void handleEvent(Event event) {
            PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
            PdfDocument pdfDoc = docEvent.getDocument();
            PdfPage page = docEvent.getPage();

            PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(), page.getResources(), pdfDoc);

            // Area covering the top 320 points of the page, inset 35 points on each side like the
            // footer.
            Rectangle rootArea = new Rectangle(35, page.getPageSize().getTop()-320, page.getPageSize().getRight() - 70, 320);
           
            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
            canvasEncabezado.add(getTable(docEvent)).close();            
        }

    }
    /**
     * Looks up the type of comprobante's description in its catalog table by its code.
     */
    private String getComprobante(String codigo){
        String resultado="";
        resultado = operDBF.datosStringUnico("f4_c_tipodecomprobante", "Descripción", codigo, "c_TipoDeComprobante");        
        return resultado;
    }
    
    private String getFormadePago(String codigo){
        String resultado ="";
        // parseInt drops leading zeros, so "03" is looked up as "3"; a non-numeric code throws
        // NumberFormatException, which escapes obtenerDatosXML's catch.
        resultado = operDBF.datosStringUnico("f4_c_formapago","Descripción" , ""+Integer.parseInt(codigo), "c_FormaPago");      
        return resultado;
    }
    
    private String getMetodoPago(String codigo){
        String resultado = "";
        resultado = operDBF.datosStringUnico("f4_c_metodopago", "Descripción", codigo, "c_MetodoPago");    
        return resultado;
    }
    
    private String getUsoCFDI(String codigo){
        String resultado = "";
        // Underscores are removed before the lookup, so "G_03" is looked up as "G03".
        resultado = operDBF.datosStringUnico("f4_c_usocfdi", "Descripción", codigo.replace("_", ""), "c_UsoCFDI");      
        return resultado;
    }
    
    private String getRegimenFiscal(String codigo){
        String resultado = "";
        resultado = operDBF.datosStringUnico("f4_c_regimenfiscal", "Descripción", codigo, "c_RegimenFiscal");      
        return resultado;
    }
      
    private String getTipoRelacion(String codigo){
        String resultado = "";
        // Same leading-zero removal as the payment form: "04" is looked up as "4".
        resultado = operDBF.datosStringUnico("f4_c_tiporelacion", "Descripción",""+Integer.parseInt(codigo), "c_TipoRelacion");        
        return resultado;
    }
}
