/*
 * Builds a letter-size sales receipt PDF with iText from values stored through the setters and
 * from the rows of a Swing JTable, and saves it in the user's Documents/Ventas/<year>/<month name>
 * folder. Callers set the fields first and then call crearPDF. It resolves the folder through
 * crearRuta and registers a header handler that runs at each page start and a footer handler that
 * runs at each page end. It then adds the top block, the item table and the bottom block, in that
 * order, and closes the document. The business data in datosNegocio is loaded once, when the
 * object is built, and both the header handler and crearBotom read it. crearPDF returns the full
 * file path on success or the text "ERROR" on an I/O failure.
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
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.IBlockElement;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.element.Text;
import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JTable;

public class CrearPDFVentaDIR {
    /**
     * In the shown code this is used only to fill datosNegocio during field initialisation.
     */
    OperacionesDB operDB = new OperacionesDB();
    
    private String empresa;             // nombre de la empresa
    private String propietario;         // nombre del propietario
    private String rfc;                 // rfc del negocio o persona 
    private String direccion;           // direccion de la empresa separada por espacios
    private String telefono;            // telefono de la empresa
    
    private String folio;               // numero de folio de la compra
    private String cliente;             // nombre del cliente
    private String rfcCliente;          // rfc del cliente
    private String articulos;
    private String subTotal;            // subtotal de la cuenta
    private String total;               // total de la cuenta
    private String recibo;
    private String cambio;
    private String totalLetra;
    private String vendedor;
    private String matriz;
    private String fecha;
    private String comision;
    private String comentarios;
    OperacionesSistema operS = new OperacionesSistema();
    /**
     * Filled by crearRuta with a path that ends in a separator; it stays empty until crearRuta
     * runs.
     */
    private String ruta = "";
    /**
     * getResource returns a URL, and concatenating it with "" turns it into the URL text that
     * ImageDataFactory.create accepts; if the resource is absent, the field holds the text "null".
     */
    private String rutaImg = CrearPDFVentaDIR.class.getResource("/recursos_ic/icono.png")+"";
    private String rutaImgPower = CrearPDFVentaDIR.class.getResource("/recursos_ic/powered.png")+"";
    /**
     * Loaded once, at construction, from the row whose Codigo is "1", so this instance never sees
     * later configuration changes. The code prints index 5 as the large heading, 9 after "R.F.C",
     * 10 as the phone, 13 after "E-mail" and 6, 7 and 8 as the address parts.
     */
    private String[] datosNegocio = operDB.filaConsulta("vistaconfiguracion", "Codigo", "1", "");
    /**
     * The setters only store values, and the build methods read them when crearPDF runs; fields
     * that were never set print as "null" wherever they are concatenated into text.
     */
    public void setFolio (String folio) {
        this.folio = folio;
    }
    public void setCliente (String cliente) {
        this.cliente = cliente;
    }
    public void setRfcCliente(String rfcCliente){
        this.rfcCliente = rfcCliente;
    }
    public void setSubtotal(String subTotal){
        this.subTotal = subTotal;
    }
    public void setComision (String comision){
        this.comision = comision;
    }
    public void setTotal (String total) {
        this.total = total;
    }
    public void setRecibo (String recibo) {
        this.recibo = recibo;
    }
    public void setCambio (String cambio) {
        this.cambio = cambio;
    }
    public void setTotalLetra (String totalLetra) {
        this.totalLetra = totalLetra;
    }
    public void setVendedor (String vendedor) {
        this.vendedor = vendedor;
    }
    public void setFecha (String fecha) {
        this.fecha = fecha;
    }
        public void setComentarios (String comentarios) {
        this.comentarios = comentarios;
    }
    
    /**
     * Returns the written file's path, or "ERROR" if opening the file, loading the logo images or
     * building the document throws an IOException.
     */
    public String crearPDF (JTable tabla) {
        // Must come first because rutaCompl is built from ruta, which is empty before crearRuta
        // runs.
        crearRuta();
        String nombre = "Venta "+folio;
        // A folio of 125 gives a file named "Venta 125.pdf" inside the month folder; the "//"
        // follows the separator that ruta already ends with.
        String rutaCompl = ruta+"//"+nombre+".pdf";
        PdfWriter writer = null;
        // Becomes true only after document.close() succeeds, which tells the finally block whether
        // to discard a partial file.
        boolean creado = false;
        try {
            writer = new PdfWriter(rutaCompl);
            PdfDocument pdf = new PdfDocument(writer);
            Document document = new Document(pdf, PageSize.LETTER);
            // Each image is built once here and handed to the page handlers, which reuse the same
            // Image objects on every page.
            Image img = new Image(ImageDataFactory.create(rutaImg));
            Image imgpowered = new Image(ImageDataFactory.create(rutaImgPower));
            Image imgMembrete = null;
            // If the letterhead image loads, the top margin grows to 200 points to clear it. Any
            // exception here, not just I/O ones, leaves imgMembrete null and sets a 120-point
            // margin. HeaderEventHandler then uses its logo layout instead.
            try{
             imgMembrete = new Image(ImageDataFactory.create(operS.leerFichero("Membrete")));
             document.setMargins(200, 35, 70, 35);
            }catch(Exception e){
                document.setMargins(120, 35, 70, 35);
            }
            
            PdfFontFactory.createFont("Helvetica");
            
           
            // Handlers must be registered before content is added so that the first page also gets
            // its header and footer. START_PAGE runs as each page opens and END_PAGE as it
            // finishes.
            pdf.addEventHandler(PdfDocumentEvent.START_PAGE, new HeaderEventHandler(img,imgMembrete));
            pdf.addEventHandler(PdfDocumentEvent.END_PAGE, new FooterEventHandler(imgpowered));

             // The order of these calls sets the order of blocks in the flow: folio/date/customer,
             // then items with totals, then the amount in words and closing text.
             crearTop(document);
            crearTabla(document,tabla);
          crearBotom(document);
           
            // Closing flushes and writes the file; creado is set only afterwards, so any failure
            // before this point still triggers the cleanup in finally.
            document.close();
            creado = true;
            return rutaCompl;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "ERROR";
        } catch (IOException ex) {
            ex.printStackTrace();
            return "ERROR";
        } finally {
            // The finally block also runs before each return. On failure with an open writer, it
            // closes the writer and deletes the partial file so that no broken PDF stays in the
            // folder.
            if (!creado && writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new File(rutaCompl).delete();
            }
        }
    }
    /**
     * Crea la ruta donde se guardará el archivo
     */
    public void crearRuta(){
        // The year comes from characters 0–3 and the month from characters 5–6 of
        // operS.getfecha(), so that value must begin with a yyyy-MM shape.
        String year = operS.getfecha().substring(0, 4);
        String mon = operS.getfecha().substring(5, 7);
        System.out.println(mon);
        String[] monLet = {"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
        
        // The month number picks a Spanish name from monLet: "07" parses to 7, giving index 6,
        // "Julio". A month outside 01–12 would go past the array's bounds.
        ruta = System.getProperty("user.home")+File.separatorChar+"Documents"+File.separatorChar+"Ventas"+File.separatorChar+year+File.separatorChar+monLet[Integer.parseInt(mon)-1]+File.separatorChar; 
             
        
        // A failed mkdirs is only printed; crearPDF still goes on, and the PdfWriter then cannot
        // open the file, so the caller gets "ERROR".
        File directorio = new File(ruta);
        // Si no existe el directorio entonces lo creamos
        if(!directorio.exists()){
            if(directorio.mkdirs()){
                System.out.println("Directorio creado");
            }else {
                System.out.println("Error al crear directorio");
            }
        }
    }
    /**
     * agrega el encadezado con los datos del negocio
     * @param doc documento donde se agregará el encabezado
     */
    public void crearEncabezado (Document doc) {
        // Adds four centred, margin-free paragraphs (name in the dark theme colour at 24 pt, then
        // RFC line, address and phone) straight into the document flow. If font creation throws,
        // nothing is added and the error is only printed.
        try {
            PdfFont bold = PdfFontFactory.createFont("Helvetica-Bold");
            // operS.colorDark() supplies the colour string that WebColors turns into RGB; the
            // header handler and the footer use the same colour source.
            Text textrojo1 = new Text(datosNegocio[5]).setFontColor(WebColors.getRGBColor(operS.colorDark())).setFont(bold).setFontSize(24);
             bold = PdfFontFactory.createFont("Helvetica-Bold");
            Text nombre = new Text(datosNegocio[12]+"R.F.C "+datosNegocio[9]).setFont(bold).setFontSize(10);
            
            PdfFont font = PdfFontFactory.createFont("Helvetica");
            Text direccion = new Text(datosNegocio[6]+" "+datosNegocio[8]+" "+datosNegocio[7]).setFont(font).setFontSize(8);
           
  
            Text telefonos = new Text("Telefonos: "+datosNegocio[10]).setFont(font).setFontSize(8);
            
                
            Paragraph p1 = new Paragraph().setMargin(0);
            p1.add(textrojo1);
            p1.setTextAlignment(TextAlignment.CENTER);
            
            Paragraph p2 = new Paragraph().setMargin(0);
            p2.add(nombre);
            p2.setTextAlignment(TextAlignment.CENTER);
            
            Paragraph p3 = new Paragraph().setMargin(0);
            p3.add(direccion);
            p3.setTextAlignment(TextAlignment.CENTER);
           
            Paragraph p4 = new Paragraph().setMargin(0);
            p4.add(telefonos);
            p4.setTextAlignment(TextAlignment.CENTER);
            
           
            
            doc.add(p1);
            doc.add(p2);
            doc.add(p3);
            doc.add(p4);
           
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * agrega la parte superior de la hoja (datos del cliente y de folio)
     * @param doc documento donde se agregara
     */
    public void crearTop (Document doc) {
        // cliente must be set and non-null, because equals is called on it. The match is exact and
        // case-sensitive.
        Style styleText = new Style().setTextAlignment(TextAlignment.RIGHT).setFontSize(10);
        try {
                PdfFont bold = PdfFontFactory.createFont("Times-Bold");
                // For the two walk-in customer labels the "Cliente:" line is left out; every other
                // name is printed after the subject line.
                if (cliente.equals("PUBLICO GENERAL") || cliente.equals("VENTA MOSTRADOR")) {
                    // Folio and date share the right-aligned 10-point style. The empty paragraphs
                    // act as vertical spacers between lines.
                    doc.add(new Paragraph("Folio: "+folio).setFont(bold).addStyle(styleText))
                   .add(new Paragraph("Fecha de emisión: "+operS.getfechaComun(fecha)).setFont(bold).addStyle(styleText))
                   .add(new Paragraph(""))
                   .add(new Paragraph("Asunto: Comprobante de compra").setFont(bold).setFontSize(15))
                   .add(new Paragraph(""));
                } else{
                    doc.add(new Paragraph("Folio: "+folio).setFont(bold).addStyle(styleText))
                   .add(new Paragraph("Fecha de emisión: "+operS.getfechaComun(fecha)).setFont(bold).addStyle(styleText))
                   .add(new Paragraph(""))
                   .add(new Paragraph("Asunto: Comprobante de compra").setFont(bold).setFontSize(15))
                   .add(new Paragraph(""))
                   .add(new Paragraph("Cliente: "+cliente).setFontSize(12))
                   .add(new Paragraph(""));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
    }
    
    
    /**
     * crear la tabla con los articlos comprados y muestra subtotal, comision y total
     * @param doc documento donde se agregará la tabla
     * @param tabla tabla de donde se va a obtener los datos para crear la tabla nueva utiliza como base esa tabla
     */
    public void crearTabla (Document doc,JTable tabla) {
        // Item text is kept at 6 points so long descriptions fit.
        int tamFuente = 6;
        Style styleCell = new Style().setBackgroundColor(WebColors.getRGBColor("#e8eaf6")).setTextAlignment(TextAlignment.CENTER);
        // Five fixed column widths in points. The 440-point description column takes most of the
        // row, so the other four stay narrow.
        float [] anchos = {60,50,440,60,60};
        Table table = new Table(anchos);
        try {
            PdfFont bold = PdfFontFactory.createFont("Times-Bold");
            Cell cell = new Cell().add(new Paragraph("Cantidad").setFont(bold));
            // Cells added with addHeaderCell form the table header, which iText repeats on each
            // page the table spans.
            table.addHeaderCell(cell.addStyle(styleCell));
            cell = new Cell().add(new Paragraph("Codigo").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            cell = new Cell().add(new Paragraph("Descripcion").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            cell = new Cell().add(new Paragraph("Precio").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            cell = new Cell().add(new Paragraph("Importe").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            
            // Maps JTable columns to PDF columns: 0 to Cantidad, 6 to Codigo, 2 to Descripcion, 4
            // to Precio, 5 to Importe. Each of those cells must be non-null, since toString is
            // called on it.
            for (int i = 0; i < tabla.getRowCount(); i++) {
                cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 0).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.CENTER));
                table.addCell(cell);
                
                cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 6).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.CENTER));
                table.addCell(cell);
                
                // The description is upper-cased and its line breaks removed so that each item
                // stays one running line.
                cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 2).toString().toUpperCase().replace("\n","")).setFontSize(tamFuente).setTextAlignment(TextAlignment.LEFT));
                table.addCell(cell);
               
               
                cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 4).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.RIGHT));
                table.addCell(cell);
                
                cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 5).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.RIGHT));
                table.addCell(cell);
            }
            // The table has five columns, so every five cells make a row. The three borderless
            // blank cells fill the first three columns and put the "Subtotal:" label under Precio
            // and its value under Importe.
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            
            cell = new Cell().add(new Paragraph("Subtotal:").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.CENTER)); 
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.CENTER));
            cell = new Cell().add(new Paragraph(subTotal+"").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.RIGHT));
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT));
            
            // Same five-cell pattern for the commission row.
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            
           
            cell = new Cell().add(new Paragraph("Comision:").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.CENTER));
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.CENTER));
            cell = new Cell().add(new Paragraph(comision+"").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.RIGHT));
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT));
            
            // Same pattern for the total row, which is the last row of the table.
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            
            
            cell = new Cell().add(new Paragraph("Total").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.CENTER));
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.CENTER));
            cell = new Cell().add(new Paragraph(total+"").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.RIGHT));
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT));
            
            // Adding the table after all its cells lets iText lay it out across pages, with the
            // header repeated.
            doc.add(table);
            
        } catch (IOException ex) {
    
        }
        
    }
    
    /**
     * parte inferior con el total en letra, observaciones y datos de contacto
     * @param doc documento doonde se agregara
     */
    public void crearBotom (Document doc) {
        // Writes the amount in words right-aligned, a one-column observations box, the thank-you
        // and contact lines, and the closing notice that the document has no tax validity. Empty
        // paragraphs serve as spacing.
        Style styleText = new Style().setTextAlignment(TextAlignment.RIGHT).setFontSize(15);
        try {
            PdfFont bold = PdfFontFactory.createFont("Times-Bold"); 
            doc.add(new Paragraph("").setFontSize(9))
           .add(new Paragraph(totalLetra+"").setFontSize(9).setTextAlignment(TextAlignment.RIGHT).setFont(bold))
           .add(new Paragraph("").setFontSize(9))
           .add(new Paragraph("").setFontSize(9));
             // A single 250-point column.
             float [] anchos = {250};
            Table table = new Table(anchos);
            Style styleCell = new Style().setTextAlignment(TextAlignment.CENTER);
            Cell cell = new Cell().add(new Paragraph("Observaciones: ").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            // The comment text is followed by line breaks and set at 20 points, which gives the
            // observations box extra height below short comments.
            table.addCell(new Cell().add(new Paragraph(comentarios+" \n \n").setFontSize(20)));
          
            doc.add(table);
            doc.add(new Paragraph("").setFontSize(9))
           .add(new Paragraph("").setFontSize(9))
           .add(new Paragraph("Gracias por su preferencia !!").setFont(bold).setFontSize(11))
           .add(new Paragraph("").setFontSize(9))
           .add(new Paragraph("").setFontSize(9));
            // The contact phone comes from datosNegocio[10], the same index the header shows.
            doc.add(new Paragraph("Atendido por: "+vendedor).setFontSize(9))
           .add(new Paragraph("Para cualquier aclaración puede comunicarse al teléfono "+datosNegocio[10]+".").setFontSize(9))
           .add(new Paragraph("").setFontSize(9))
           .add(new Paragraph("").setFontSize(9))
           .add(new Paragraph("").setFontSize(9))
           .add(new Paragraph("ESTE DOCUMENTO NO TIENE VALIDEZ FISCAL").setFontSize(10).setFont(bold).setTextAlignment(TextAlignment.CENTER));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * clase que construye la cabecera del documento (se ejecuta por cada salto de página)
     */
    public class HeaderEventHandler implements IEventHandler {
        /**
         * Either image may be given; a null imgMembrete selects the logo layout in getTable.
         */
        Image img;
        Image imgMembrete;

        public HeaderEventHandler(Image img,Image imgMembrete) {
            this.img = img;
            this.imgMembrete = imgMembrete;
        }
        /**
         * construye y devuelve la tabla con los datos de la cabecera de la hoja o encabezado 
         * @param docEvent informacion del evento 
         * @return la tabla construida
         */
        public Table getTable(PdfDocumentEvent docEvent){
           // Builds a fresh header table on each call. If any font fails to load, the error is
           // printed and the first table is returned: one empty, borderless cell 300 points high.
           float [] cellWidh = {30,100};
           float [] cellWidhMembrete = {100};
           // This table and its first cell are replaced in both branches below; the logo branch
           // goes on using the same cell object.
           Table tablaEvent = new Table(UnitValue.createPercentArray(cellWidh)).useAllAvailableWidth();
           Style styleCell = new Style().setHeight(300).setBorder(Border.NO_BORDER);
           // The letterhead cells have no padding and are 100 points high so the image and the
           // contact text stay compact.
           Style styleCellMembrete = new Style().setHeight(100).setBorder(Border.NO_BORDER).setPadding(0).setMarginTop(5);
          
            Cell cell = new Cell();
            tablaEvent.addCell(cell.addStyle(styleCell).setTextAlignment(TextAlignment.LEFT));
            PdfFont bold;
            PdfFont font;
            try {
                bold = PdfFontFactory.createFont("Helvetica-Bold");
                Text textrojo1 = new Text(datosNegocio[5]+"").setFontColor(WebColors.getRGBColor(operS.colorDark())).setFont(bold).setFontSize(24);
                bold = PdfFontFactory.createFont("Helvetica-Bold");
                Text nombre = new Text(datosNegocio[12]+" R.F.C"+datosNegocio[9]).setFont(bold).setFontSize(10);
                font = PdfFontFactory.createFont("Helvetica");
                Text direccion = new Text(datosNegocio[6].toUpperCase()+" "+datosNegocio[8].toUpperCase()+" "+datosNegocio[7].toUpperCase()).setFont(font).setFontSize(8);
                Text telefonos = new Text("Telefonos: "+datosNegocio[10]).setFont(font).setFontSize(8);
                Text email = new Text("E-mail: "+datosNegocio[13]).setFont(font).setFontSize(8);
                Paragraph p1 = new Paragraph().setMargin(0);
                p1.add(textrojo1);
                p1.setTextAlignment(TextAlignment.CENTER);
                Paragraph p2 = new Paragraph().setMargin(0);
                p2.add(nombre);
                p2.setTextAlignment(TextAlignment.CENTER);
                Paragraph p3 = new Paragraph().setMargin(0);
                p3.add(direccion);
                p3.setTextAlignment(TextAlignment.CENTER);
                Paragraph p4 = new Paragraph().setMargin(0);
                p4.add(telefonos);
                p4.setTextAlignment(TextAlignment.CENTER);
                Paragraph p5 = new Paragraph().setMargin(0);
                p5.add(email);
                p5.setTextAlignment(TextAlignment.CENTER);
                
                // Letterhead layout: a single full-width column with the image in the first row
                // and RFC, address, phone and e-mail in the second. The large business-name
                // heading p1 is left out here.
                if(imgMembrete != null){
                    tablaEvent = new Table(UnitValue.createPercentArray(cellWidhMembrete)).useAllAvailableWidth();
                     cell = new Cell().add(imgMembrete.setAutoScale(true)
                    .setHorizontalAlignment(HorizontalAlignment.CENTER)).setTextAlignment(TextAlignment.CENTER).addStyle(styleCellMembrete);
                    tablaEvent.addCell(cell);
                    cell = new Cell().add(p2).add(p3).add(p4).add(p5).addStyle(styleCellMembrete);
                    tablaEvent.addCell(cell);
                   // Moves the table relative to its normal spot, with the values taken as left,
                   // top, right and bottom offsets in points.
                   tablaEvent.setRelativePosition(0, 10, 10, 100);
                }else{
                // Logo layout: two columns sized in a 30:100 ratio, with the logo on the left and
                // all five text lines, heading included, on the right, each cell 300 points high.
                tablaEvent = new Table(UnitValue.createPercentArray(cellWidh)).useAllAvailableWidth();
                cell.add(img.setAutoScale(true));
                tablaEvent.addCell(cell.addStyle(styleCell).setTextAlignment(TextAlignment.LEFT));
                cell = new Cell().add(p1).add(p2).add(p3).add(p4).add(p5).addStyle(styleCell);
                tablaEvent.addCell(cell);
                }
                
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            
            return tablaEvent;
        }
        
        /**
         * maneja el evento el cual se ejecuta por cada salto de pagina
         * @param event inforamcion del evento
         */
        @Override
        public void handleEvent(Event event) {
            // newContentStreamBefore puts the header in a stream drawn before the page's own
            // content, so body text is drawn on top of it.
            PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
            PdfDocument pdfDoc = docEvent.getDocument();
            PdfPage page = docEvent.getPage();
            
            PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(), page.getResources(), pdfDoc);
            // On a US Letter page (612×792 points) this area starts at x=35, y=442, is 542 points
            // wide and reaches up to y=762.
            Rectangle rootArea = new Rectangle(35, page.getPageSize().getTop() - 350,
            page.getPageSize().getRight() - 70, 320); // area maxima del encabezado del documento
            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
            canvasEncabezado.add(getTable(docEvent)).close();
        }
    }
    
    /**
     * clase para manejar el evento de la parte inferior por cada salto de pagina
     */
    public class FooterEventHandler implements IEventHandler {
        Image img;

        public FooterEventHandler(Image img) {
            this.img = img;
        }
        
        /**
         * se ejecuta en cada salto de pagina y llama al metodo getTablePie para obtener la tabla y agregar al canvas
         * @param event objeto de tipo IEvent con informacion del evento
         */
        @Override
        public void handleEvent(Event event) {
            // Same drawing approach as the header, but the footer table is laid out in an area
            // near the page bottom.
            PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
            PdfDocument pdfDoc = docEvent.getDocument();
            PdfPage page = docEvent.getPage();
            
            PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(), page.getResources(), pdfDoc);
            // On a letter page the area spans y=-270 to y=50. Layout starts at its top edge, 50
            // points above the bottom of the page.
            Rectangle rootArea = new Rectangle(35, page.getPageSize().getBottom() - 270,
            page.getPageSize().getRight() - 70, 320); // area maxima del pie de pagina inferior del documento
            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
            canvasEncabezado.add(getTablePie(docEvent)).close();
        }
        
        /**
         * crea y devuelve la tabla del pie de documento donde se numera la pagina
         * @param docEvent informacion del evento
         * @return la tabla construida
         */
        public Table getTablePie (PdfDocumentEvent docEvent) {
           // Three columns in a 30:92:10 ratio: the powered-by image, the "Página" label and the
           // page number.
           float [] cellWidth = {30,92,10};
           Table tablaEvent = new Table(UnitValue.createPercentArray(cellWidth)).useAllAvailableWidth();
           // The page number is looked up from the page the event belongs to, so each page gets
           // its own number.
           int pageNum = docEvent.getDocument().getPageNumber(docEvent.getPage());
           // A 2-point black top border on every cell draws one line across the width above the
           // footer.
           Style syleCell = new Style().setPadding(5).setBorder(Border.NO_BORDER).setBorderTop(new SolidBorder(ColorConstants.BLACK, 2));
           Cell cell = new Cell().add(img.setAutoScale(true));
           tablaEvent.addCell(cell.addStyle(syleCell));
           cell = new Cell().add(new Paragraph("Página"));
           tablaEvent.addCell(cell.addStyle(syleCell).setTextAlignment(TextAlignment.RIGHT).setFontColor(ColorConstants.LIGHT_GRAY));
           cell = new Cell().add(new Paragraph(pageNum+""));
           String colorStr = operS.colorDark();
            // The colour string must be '#' followed by six hex digits. "#1A237E" gives red 26,
            // green 35 and blue 126. A shorter or non-hex string throws while the footer is built.
            Color myColor  = new DeviceRgb(Integer.valueOf(colorStr.substring(1, 3), 16) , Integer.valueOf(colorStr.substring(3, 5), 16) , Integer.valueOf (colorStr.substring(5, 7), 16) );
           cell.addStyle(syleCell).setBackgroundColor(myColor).setFontColor(ColorConstants.WHITE).setTextAlignment(TextAlignment.CENTER);
           tablaEvent.addCell(cell);
           return tablaEvent;
        }
    }
}
