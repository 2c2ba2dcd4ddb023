/*
 * Builds a letter-size quotation PDF from a Swing table of line items and from business data read
 * once per instance from the "vistaconfiguracion" row. crearPDF stores the per-call values in
 * fields and has crearRuta compute the yearly output folder. It then registers header and footer
 * handlers that draw on every page and writes the body in a fixed order: crearTop, crearTabla,
 * crearBotom. The inner handler classes share datosNegocio and operS with the outer instance. On
 * an IOException it returns "ERROR", and its finally block closes and deletes a file left
 * half-written.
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

/**
 * Esta clase crea un nuevo archivo pdf de cotización en la carpeta
 * Documents/Cotizaciones/año del directorio del usuario.
 */
public class CrearPDF {
    OperacionesDB operDB = new OperacionesDB();
    OperacionesSistema operS = new OperacionesSistema();
    /**
     * Per-call values assigned by crearPDF; crearTop, crearTabla and crearBotom read them, so they
     * are only meaningful after crearPDF has set them.
     */
    private String nombre, folio , fecha, total, complementos;  
    /**
     * Filled by crearRuta with a folder path that ends in a separator; crearPDF builds the file
     * name on top of it.
     */
    private String ruta = "";
/*Ruta de las imágenes tomadas de los recursos del proyecto*/
    private String rutaImg = CrearPDF.class.getResource("/recursos_ic/icono.png") + "";
    /**
     * The path starts with "/", so the lookup runs from the classpath root.
     */
    private String rutaImgPower = CrearPDFVenta.class.getResource("/recursos_ic/powered.png") + "";   
    /**
     * Read once when the instance is built and reused by every page header and by the closing
     * notes. Indexes 5 to 16 are read later (name, address parts, R.F.C, phones, email, bank
     * holder, account and bank).
     */
    private String[] datosNegocio = operDB.filaConsulta("vistaconfiguracion", "Codigo", "1", "");
         
    /**
     * Returns the full path of the written PDF, or the literal "ERROR" when an IOException stops
     * the writing.
     */
    public String crearPDF(String nombre, JTable tabla, String folio, String fecha, String total, String complementos){
            // Must run before the path below is built, because rutaCompl is derived from ruta.
            crearRuta();
            this.nombre = nombre;
            this.folio = folio;
            this.fecha = fecha;
            this.total = total;
            this.complementos = complementos;
               
            // For folio "125" the file is named Cotizacion-125.pdf inside the year folder, so the
            // same folio in the same year overwrites the earlier file.
            String rutaCompl = ruta +"//"+ "Cotizacion-" + this.folio +".pdf";
            PdfWriter writer = null;
            // Becomes true only after document.close() succeeds; the finally block uses it to tell
            // a finished file from a partial one.
            boolean terminado = false;
            try {
                // Opening the writer creates the file; a missing folder surfaces here as
                // FileNotFoundException.
                writer = new PdfWriter(rutaCompl);
                PdfDocument pdf = new PdfDocument(writer);
                Document document = new Document(pdf, PageSize.LETTER);
                Image img = new Image(ImageDataFactory.create(rutaImg));
                Image imgpowered = new Image(ImageDataFactory.create(rutaImgPower));
                Image imgMembrete = null;
                // The letterhead image is optional: any failure while reading or decoding it
                // leaves imgMembrete null, and the header then falls back to the logo-plus-text
                // layout.
                try{
                    imgMembrete = new Image(ImageDataFactory.create(operS.leerFichero("Membrete")));
                }catch (Exception e){
                }
                // Margins are top 150, right 35, bottom 70, left 35; the large top margin keeps
                // body text clear of the header table that the START_PAGE handler draws.
                document.setMargins(150, 35, 70, 35);
                //Cuerpo font
                PdfFontFactory.createFont("Helvetica");                
                //Crerar una página con encabezado y pie personalizado
                pdf.addEventHandler(PdfDocumentEvent.START_PAGE, new HeaderEventHandler(img, imgMembrete));
                // Both handlers are registered before any content is added, so every page, the
                // first one included, gets the header when it starts and the footer when it ends.
                pdf.addEventHandler(PdfDocumentEvent.END_PAGE, new FooterEventHandler(imgpowered));        
            
                // The three sections flow one after another through the same Document, so their
                // order is the order on paper.
                crearTop(document);
                crearTabla(document, tabla);
                crearBotom(document);                

                //Cerrar documento
                document.close();
                // Set after close so that an exception thrown while closing still triggers the
                // cleanup in finally.
                terminado = true;
                return rutaCompl;
            } catch (FileNotFoundException e){
                e.printStackTrace();
                return"ERROR";
            } catch (IOException e) {
                e.printStackTrace();
                return "ERROR";
            } finally {
                // Cleanup runs only when writing did not finish and the writer had been opened; if
                // the constructor itself failed, there is nothing to close or delete.
                if (!terminado && writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ex) {
                    }
                    // Removes the incomplete PDF so no broken quotation is left in the folder.
                    new File(rutaCompl).delete();
                }
            }  
        }
      /*Crear ruta documento pdf*/
    public void crearRuta(){
    //Obtener la ruta de Documents y crer el nombre de la carpeta de destino quedando:
    //Documents//Cotizaciones//yyyy//
    String year = operS.getfecha().substring(0, 4);

    // The year comes from the first four characters of operS.getfecha(), so that value must start
    // with a four-digit year. The result ends with a separator, giving
    // user.home/Documents/Cotizaciones/<year>/.
    ruta = ruta = System.getProperty("user.home") + File.separatorChar +
    "Documents" + File.separatorChar + 
    "Cotizaciones" + File.separatorChar + year + File.separatorChar;
   
    // mkdirs also creates any missing parent folders. A failure is only printed and not thrown, so
    // crearPDF carries on and the writer then fails with FileNotFoundException, which yields
    // "ERROR".
    File directorio = new File(ruta);
        if (!directorio.exists()) {
            if (directorio.mkdirs()) {                
                System.out.println("Directorio creado");
            } else {
                System.out.println("Error al crear directorio");
            }
    }   
}
    /* Metodo que crea el encabezado le informacion apetecida y no usado, hacer llamado
    * unicamente cuando se necesite usar esa información dentro del cuerdo del documento*/
    public void  crearEncabezado(Document doc) {
        // crearPDF does not call this method; it adds the same business block that the page header
        // draws, but into the flowing body, where it would take space under the top margin.
        try {
            // The title color is the web color string returned by operS.colorDark(), parsed by
            // WebColors.
            Text textrojo1 = new Text(datosNegocio[5]).setFontColor(WebColors.getRGBColor(operS.colorDark())).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(24);
            Text nombre = new Text(datosNegocio[12] + "R.F.C " +datosNegocio[9]).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(10);
            Text direccion = new Text(datosNegocio[6].toUpperCase() + " " + datosNegocio[8].toUpperCase() + " " +
                datosNegocio[7].toUpperCase()).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
            Text telefonos = new Text("Teléfonos: " + datosNegocio[10]).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
            Text email = new Text("email: " + datosNegocio[13]).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
            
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

            doc.add(p1);
            doc.add(p2);
            doc.add(p3);
            doc.add(p4);
            doc.add(p5);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /*Encabezado del cuerpo*/
    public void crearTop( Document doc){
        // Shared style for the right-aligned 10-point folio and date lines.
        Style styleText = new Style().setTextAlignment(TextAlignment.RIGHT).setFontSize(10);

        try{
            PdfFont bold = PdfFontFactory.createFont("Times-Bold");                       
            // The two generic customer names get the letter without the "Estimado(a)" greeting;
            // any other name is greeted personally.
            if(nombre.equals("PUBLICO GENERAL")||nombre.equals("VENTA MOSTRADOR")){
                // Document.add returns the document itself, which is why the additions can be
                // chained.
                doc.add(new Paragraph("Folio: " + folio).setFont(bold).addStyle(styleText))
                .add(new Paragraph("Fecha de emisión: " + operS.getfechaComun(fecha)).setFont(bold).addStyle(styleText))
                .add(new Paragraph("Asunto: Cotización").setFont(bold).setFontSize(15))
                .add(new Paragraph("En respuesta a su petición ponemos a su consideración"
                        + " la cotización de los siguientes conceptos que a continuación se describe.").setFontSize(9))
                .add(new Paragraph(""));
            }else{
                doc.add(new Paragraph("Folio: " + folio).setFont(bold).addStyle(styleText))
                .add(new Paragraph("Fecha de emisión: " + operS.getfechaComun(fecha)).setFont(bold).addStyle(styleText))
                .add(new Paragraph("Asunto: Cotización").setFont(bold).setFontSize(15))
                .add(new Paragraph(""))
                .add(new Paragraph("Estimado(a): " + nombre).setFontSize(12))
                .add(new Paragraph("En respuesta a su petición ponemos a su consideración"
                        + " la cotizacion de los siguientes conceptos que a continuación se describe.").setFontSize(9))
                .add(new Paragraph(""));
            }
        }catch (IOException e){
            e.printStackTrace();
        }
     
    }
    /*Tabla de los productos de la cotización*/
    public void crearTabla(Document doc, JTable tabla) {
        // Five-point text keeps long product descriptions compact inside the narrow table.
        int tamFuente = 5;
        Style styleCell = new Style().setBackgroundColor(WebColors.getRGBColor("#e8eaf6")).setTextAlignment(TextAlignment.CENTER);
        // Six relative column widths in header order; the description column (440) takes most of
        // the width.
        float col[] = {60, 50, 60, 440, 60, 60};
        Table table = new Table(col);
        try {
            PdfFont bold = PdfFontFactory.createFont("Times-Bold");
            //Creacion del encabezado de las columnas
            Cell cell = new Cell().add(new Paragraph("Cantidad").setFont(bold));
            // Header cells repeat at the top of every page the table spans onto.
            table.addHeaderCell(cell.addStyle(styleCell));
            cell = new Cell().add(new Paragraph("Medida").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            cell = new Cell().add(new Paragraph("Codigo").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            cell = new Cell().add(new Paragraph("Descripcion").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            cell = new Cell().add(new Paragraph("Precio").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            cell = new Cell().add(new Paragraph("Importe").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            
            // Maps Swing columns to PDF columns: 0 quantity, 1 measure, 6 code, 2 description, 4
            // price, 5 amount; column 3 is not printed. Cells fill the table row by row, so each
            // row must add exactly six cells in this order.
            for (int i = 0; i < tabla.getRowCount(); i++) {               
               cell = new Cell().add(new Paragraph(tabla.getValueAt(i,0).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.CENTER));
               table.addCell(cell);
               cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 1).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.CENTER));
               table.addCell(cell);
               cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 6).toString()).setFontSize(tamFuente));
               table.addCell(cell);
               // The description is uppercased and its line breaks removed, so it wraps only at
               // the cell width.
               cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 2).toString().toUpperCase().replace("\n", "")).setFontSize(tamFuente));
               table.addCell(cell);
               cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 4).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.RIGHT));
               table.addCell(cell);
               cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 5).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.RIGHT));
               table.addCell(cell);
               
            }
            
            // Four borderless blank cells fill the first four columns of the last row, so the
            // "Total" label and the amount line up under Precio and Importe.
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER)); 
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph("Total").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.CENTER));
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.CENTER));
            // The total is printed exactly as passed in, with no number formatting.
            cell = new Cell().add(new Paragraph("" + total).setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.RIGHT));
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT));     
            doc.add(table);
            // The conversion is a static call; the instance created on this line is not used.
            new NumberToLetterConverter(); 
            // Writes the total in words followed by "M.N." under the table, right-aligned.
            doc.add(new Paragraph(NumberToLetterConverter.convertNumberToLetter(total) + " M.N.").setTextAlignment(TextAlignment.RIGHT).setFont(bold).setFontSize(9));     
        } catch (IOException e) {
           
        }
    }
    
    /*Creación del depie del documento*/
    public void crearBotom(Document doc){
        // This 15-point style is defined but none of the paragraphs below use it.
        Style styleText = new Style().setTextAlignment(TextAlignment.RIGHT).setFontSize(15);
        int tamFont = 8;
        try {
            // Two empty 70-point paragraphs add a large vertical gap between the totals and the
            // observations box.
            doc.add(new Paragraph(" ").setFontSize(70));	
            doc.add(new Paragraph(" ").setFontSize(70));
            PdfFont bold = PdfFontFactory.createFont("Times-Bold");
            // A single 350-wide column makes the observations box a lone cell under its header.
            float col[] = {350};
            Table table = new Table(col);
            Style styleCell = new Style().setTextAlignment(TextAlignment.CENTER);
            //Creación del cuadro de complementos si existe
            Cell cell = new Cell().add(new Paragraph("Observaciones: ").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            // With text, the box shows it in 7-point type; when complementos is empty, two blank
            // 20-point lines keep the box tall enough to write in by hand.
            if(complementos.length() > 0){
            table.addCell(new Cell().add(new Paragraph(complementos).setFontSize(7)));
            doc.add(table);
            }else{
                table.addCell(new Cell().add(new Paragraph( " \n" + " \n").setFontSize(20)));
                doc.add(table);
            }
            // The notes pull the VAT percentage from operS.leerFichero("IVA") and the transfer
            // details from datosNegocio indexes 14, 15 and 16; index 12 is printed again under the
            // signature line.
            doc.add(new Paragraph("Notas.").setFont(bold).setFontSize(11))
            .add(new Paragraph("              1. Los precios incluyen el "+ operS.leerFichero("IVA") + " % de IVA").setFontSize(tamFont))
            .add(new Paragraph("              2. Estos precios estan sujetos a cambios sin previo aviso").setFontSize(tamFont))
            .add(new Paragraph(            
                "              3. En caso de realizar la compra puede hacer transferencia electrónica a: \n" +
                "                      Nombre: " + datosNegocio[14] + " \n" +
                "                       Banco: " + datosNegocio[16] + " \n" + 
                "                     Cuenta: " + datosNegocio[15]).setFontSize(tamFont).setFont(bold)
                    .setFontSize(tamFont))
            .add(new Paragraph("").setFontSize(tamFont))
            .add(new Paragraph("Sin más por el momento y esperando contar con su preferencia quedo a sus ordenes. \n Para cualquier aclaración puede comunicarse al teléfono " + 
                datosNegocio[10] +".").setFontSize(tamFont))
            .add(new Paragraph("").setFontSize(tamFont))
            .add(new Paragraph("").setFontSize(tamFont))
            .add(new Paragraph("").setFontSize(tamFont))
            .add(new Paragraph("__________________________________________________________").setFontSize(tamFont).setTextAlignment(TextAlignment.CENTER))
            .add(new Paragraph(""+ datosNegocio[12]).setFontSize(tamFont).setTextAlignment(TextAlignment.CENTER))
            .add(new Paragraph("ESTE DOCUMENTO NO TIENE VALIDEZ FISCAL").setFontSize(tamFont + 1).setFont(bold).setTextAlignment(TextAlignment.CENTER))
            ;
        } catch (IOException e){
            e.printStackTrace();
        }
    }
    
/*
   metodo que el encabezado de la tabla , este no esta en ir codigo principal
   de pdf si no que lo lee por eventos
 */
    public class HeaderEventHandler implements IEventHandler {
        /**
         * The logo and letterhead images are created once and reused by the header of every page.
         */
        Image img;
        Image imgMembrete;
        public HeaderEventHandler(Image img, Image imgMembrete) {
            this.img = img;
            this.imgMembrete = imgMembrete;
        }        
        /**
         * Rebuilds the header table each time the event fires, one new table per page. It returns
         * null if font creation throws an IOException.
         */
        public Table getTable(PdfDocumentEvent docEvent){          
            float cellWidh[] = {30, 100};
            float cellWidhMembrete[] = {100}; 
            Table tablaEvent = null;
            // Rows with the plain logo are 300 high and borderless; rows with the letterhead are
            // 100 high with no padding.
            Style styleCell = new Style().setHeight(300).setBorder(Border.NO_BORDER).setPaddingTop(0).setMarginTop(0);
            Style styleCellMembrete = new Style().setHeight(100).setBorder(Border.NO_BORDER).setPadding(0).setMarginTop(5);
            Cell cell = new Cell();
            try {                
                Text textrojo1 = new Text(datosNegocio[5] +"").setFontColor(WebColors.getRGBColor(operS.colorDark())).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(24);
                Text nombre = new Text(datosNegocio[12] + " R.F.C " +datosNegocio[9]).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(10);
                Text direccion = new Text(
                    datosNegocio[6].toUpperCase() + " " + datosNegocio[8].toUpperCase() + " " + datosNegocio[7].toUpperCase()
                ).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
                Text telefonos = new Text("Teléfonos: " + datosNegocio[10]).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
                Text email = new Text("E-mail: " + datosNegocio[13]).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);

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
                            
                // With a letterhead, a one-column table shows the image and then the contact lines
                // without the business-name title, since the image takes its place. Without a
                // letterhead, a two-column table (30:100) places the logo beside the full text
                // block.
                if(imgMembrete != null){
                    tablaEvent = new Table(UnitValue.createPercentArray(cellWidhMembrete)).useAllAvailableWidth();
                    cell =  new Cell().add(imgMembrete.setAutoScale(true).setHorizontalAlignment(HorizontalAlignment.CENTER)).setTextAlignment(TextAlignment.CENTER);
                    tablaEvent.addCell(cell.addStyle(styleCellMembrete)); 

                    cell =  new Cell().add(p2).add(p3).add(p4).add(p5);                            
                    tablaEvent.addCell(cell.addStyle(styleCellMembrete)); 

                    // Shifts the letterhead table by 10 from the top and 10 from the right and by
                    // 100 from the bottom, relative to its normal place in the canvas area.
                    tablaEvent.setRelativePosition(0, 10, 10, 100);
                }else{                
                    tablaEvent = new Table(UnitValue.createPercentArray(cellWidh)).useAllAvailableWidth(); 
                    cell.add(img.setAutoScale(true)); 
                    tablaEvent.addCell(cell.addStyle(styleCell).setTextAlignment(TextAlignment.LEFT));

                    cell =  new Cell().add(p1).add(p2).add(p3).add(p4).add(p5);                            
                    tablaEvent.addCell(cell.addStyle(styleCell));  
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return tablaEvent;        
        }   
        //Aqui se obtiene el valor de un evento en una pagina pdf sea pageStar o page End
        @Override
        public void handleEvent(Event event) 
        {

            // Casting is valid because the handler is only registered for PdfDocumentEvent types.
            PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
            PdfDocument pdfDoc = docEvent.getDocument();
            PdfPage page = docEvent.getPage();
            // newContentStreamBefore puts the header drawing beneath the page's body content.
            PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(),
                page.getResources(), pdfDoc);

            // El ancho del encabezado es el de la página menos los márgenes laterales
            Rectangle rootArea = new Rectangle(35, (page.getPageSize().getTop() - 350),
                (page.getPageSize().getRight() - 70), 320);

            // On a LETTER page (612 x 792) the area starts at x 35 and y 792 - 350 = 442, is 612 -
            // 70 = 542 wide and 320 high, so it reaches up to y 762. Closing the canvas after
            // adding the table flushes it onto the page.
            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
            canvasEncabezado.add(getTable(docEvent)).close();

        }
    }
    /**
     * Draws the footer on every page when the page ends: logo, a gray "Página" label and the page
     * number on a colored box, all above a thick black top rule.
     */
    public class FooterEventHandler implements IEventHandler {
        Image img;    
        public FooterEventHandler( Image img) {
            this.img = img;
        }
        @Override
        public void handleEvent(Event event){

            PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
            PdfDocument pdfDoc = docEvent.getDocument();
            PdfPage page = docEvent.getPage();
            PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(),page.getResources(), pdfDoc);

            // El ancho del pie es el de la página menos los márgenes laterales
            Rectangle rootArea = new Rectangle(35, (page.getPageSize().getBottom() - 270),(page.getPageSize().getRight() - 70), 320);

            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
            canvasEncabezado.add(getTablePie(docEvent)).close();

        }

        public Table getTablePie(PdfDocumentEvent docEvent) {
            // Relative widths 30:92:10 give a wide middle column that pushes the label right, next
            // to the small page-number box.
            float cellWidth[] = {30, 92, 10};
            Table tablaEvent = new Table(UnitValue.createPercentArray(cellWidth)).useAllAvailableWidth();
            // The page number is read from the document for the page that triggered the event, so
            // each footer shows its own page.
            int pageNum = docEvent.getDocument().getPageNumber(docEvent.getPage());        
            //Definiendo style
            Style syleCell = new Style().setPadding(5).setBorder(Border.NO_BORDER)
                    .setBorderTop(new SolidBorder(ColorConstants.BLACK, 2));

            //Añadiendo el logo a la izquierda de la pagina
            Cell cell = new Cell().add(img.setAutoScale(true));
            tablaEvent.addCell(cell.addStyle(syleCell));

            //Añadiendo la etiqueta de pagina
            cell = new Cell().add(new Paragraph("Página"));        
            // The label is right-aligned so it sits next to the number cell.
            tablaEvent.addCell(cell.addStyle(syleCell).setTextAlignment(TextAlignment.RIGHT).setFontColor(ColorConstants.LIGHT_GRAY));

            //Añadiendo numero de pagina       
            cell = new Cell().add(new Paragraph(pageNum + ""));
             
            // colorDark must be a "#RRGGBB" string; each pair of hex digits is read as one
            // channel, so "#1A2B3C" gives red 26, green 43, blue 60. A shorter string makes
            // substring throw.
            String colorStr = operS.colorDark();
            
            Color myColor = new DeviceRgb(
            Integer.valueOf(colorStr.substring(1, 3), 16),
            Integer.valueOf(colorStr.substring(3, 5), 16),
            Integer.valueOf(colorStr.substring(5, 7), 16));
            
            // The number is printed in white and centered on the business color, sharing the
            // padding and top rule with the other cells.
            cell.addStyle(syleCell).setBackgroundColor(myColor).setFontColor(ColorConstants.WHITE).setTextAlignment(TextAlignment.CENTER);
            tablaEvent.addCell(cell);        
            return tablaEvent;        
        }
    }
}
