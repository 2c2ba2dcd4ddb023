/*
 * Builds a letter-size PDF sale receipt and returns its path, or "ERROR" when the file cannot be
 * written. It combines values passed through the setters, the item rows of a JTable, and a
 * business-data row read from the database when the object is constructed. crearPDF first computes
 * the output folder with crearRuta, then opens the writer and picks the top margin depending on
 * whether a letterhead image loads. It then registers header and footer handlers that redraw on
 * every new page, and adds the top block, the items table and the bottom block in that order. The
 * setters, above all setCliente, must be called before crearPDF, because crearTop calls
 * cliente.equals and the other blocks print the fields as they stand.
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

public class CrearPDFVenta 
{
    /**
     * Instance initializers run in the order they are written, so this field must stay above
     * datosNegocio, which uses it during construction.
     */
    OperacionesDB operDB = new OperacionesDB();
    
    private String empresa, propietario, rfc, direccion, telefono, folio, cliente;
    private String rfcCliente, articulos, subTotal, total, recibo, cambio, totalLetra;
    private String vendedor, matriz, fecha, comision, comentarios;
    
    OperacionesSistema operS = new OperacionesSistema();
    /**
     * Filled by crearRuta with the month folder, ending in a separator; crearPDF reads it right
     * after calling crearRuta.
     */
    private String ruta = "";
    
    /**
     * Concatenating with an empty string turns the resource URL into text for
     * ImageDataFactory.create; a missing resource gives the text "null".
     */
    private String rutaImg = CrearPDFVenta.class.getResource("/recursos_ic/icono.png")+"";
    private String rutaImgPower = CrearPDFVenta.class.getResource("/recursos_ic/powered.png")+"";
    /**
     * The configuration row is read once per instance. Its cells 5 to 13 feed the page header and
     * the contact line at the bottom, and cell 10 is printed in both places.
     */
    private String[] datosNegocio  = operDB.filaConsulta("vistaconfiguracion", "Codigo", "1", "");
    
    //INICIA AREA DE LOS SETTER
    public void setFolio(String folio){
        this.folio = folio;
    }
    public void setCliente(String cliente){
        this.cliente = cliente;
    }
    public void setRfcCliente(String rfcCliente){
        this.rfcCliente = rfcCliente;
    }
    public void setSubtotal(String subTotal){
        this.subTotal = subTotal;
    }
    public void setComision(String comision){
        this.comision = comision;
    }
    public void setTotal(String total){
        this.total = total;
    }
    public void setRecibo(String recibo){
        this.recibo = recibo;
    }
    public void setCambio(String cambio){
        this.cambio = cambio;
    }
    public void setTotalLetra(String totalLetra){
        this.totalLetra = totalLetra;
    }
    public void setVendedor(String vendedor){
        this.vendedor = vendedor;
    }
    public void setFecha(String fecha){
        this.fecha = fecha;
    }
    public void setComentarios(String comentarios){
        this.comentarios = comentarios;
    }
    //TERMINA AREA DE LOS SETTER
    
    //INICIA AREA DE LOS PDF
    public String crearPDF(JTable tabla){
        //Creamos la ruta
        crearRuta();

        //El nombre del PDF creado
        String rutaCompl = ruta+"//"+"Venta "+folio+".pdf";
        
        //Creacion del documento.
        PdfWriter writer = null;
        try {
            // If the month folder could not be created, opening the file fails here with
            // FileNotFoundException and the method returns "ERROR".
            writer = new PdfWriter(rutaCompl);
            PdfDocument pdf = new PdfDocument(writer);
            
            Document document = new Document(pdf,PageSize.LETTER);
            
            //Imagenes cargadas en las direcciones
            Image img = new Image(ImageDataFactory.create(rutaImg));
            Image imgpowered = new Image(ImageDataFactory.create(rutaImgPower));
            // Stays null when the letterhead file cannot be read. HeaderEventHandler then switches
            // to the logo-plus-text layout.
            Image imgMembrete = null;
            
            try{
                // With a letterhead the top margin grows from 120 to 200 points. The header is
                // drawn by the page event, not in the text flow, so body content must start below
                // it.
                imgMembrete = new Image(ImageDataFactory.create(operS.leerFichero("Membrete")));
                document.setMargins(200, 35, 70, 35);
            }
            catch(Exception e){
                document.setMargins(120, 35, 70, 35);
            }
            
            PdfFontFactory.createFont("Helvetica");
           
            // Both handlers are registered before any content is added, so the first page, which
            // is created by the first add, also gets a header and footer.
            pdf.addEventHandler(PdfDocumentEvent.START_PAGE, new HeaderEventHandler(img,imgMembrete));
            pdf.addEventHandler(PdfDocumentEvent.END_PAGE, new FooterEventHandler(imgpowered)); 
            
             //Metodo de etiquetas.
            crearTop(document);
            // The order of these calls is the vertical order on the page: heading and client, item
            // rows with totals, then amount in words and closing notes.
            crearTabla(document, tabla);
            crearBotom(document);
            
            // Closing the document writes and closes the PDF. The finally block still closes the
            // writer when an exception leaves the document unclosed.
            document.close();
            return rutaCompl;
        
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Callers receive the "ERROR" text in place of a path, so a path can never be confused
            // with a failure.
            return "ERROR";
        } catch (IOException e) {
             e.printStackTrace();
             return "ERROR";
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }
    
    /**
     * Builds home/Documents/Ventas/<year>/<month name>/ from the current date and creates any
     * missing folders.
     */
    public void crearRuta(){
        // Assumes getfecha returns the year in characters 0 to 3 and the month digits in 5 to 6.
        // For example, month text "03" parses to 3, which selects index 2, "Marzo".
        String year = operS.getfecha().substring(0,4);
        String mon = operS.getfecha().substring(5,7);
        System.out.println(mon);
        String monLet[] = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        ruta = System.getProperty("user.home") + File.separatorChar+"Documents"+File.separatorChar+"Ventas"+File.separatorChar+year+File.separatorChar+monLet[Integer.parseInt(mon)-1]+File.separatorChar;
        File directorio = new File(ruta);
        
        if (!directorio.exists()) {
            // mkdirs also creates the missing parent folders. A failure is only printed, so the
            // error surfaces later when the writer cannot open the file.
            if (directorio.mkdirs()) {
                System.out.println("Directorio creado");
            } else {
                System.out.println("Error al crear directorio");
            }
        }
    }
    
    
    /**
     * Writes a centered four-line business heading directly into the text flow: the name in the
     * dark theme color at 24 points, then the owner line with R.F.C, the address and the phones.
     */
    public void crearEncabezado(Document doc){
        try {
            Text textrojo1 = new Text(datosNegocio[5]).setFontColor(WebColors.getRGBColor(operS.colorDark())).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(24);
            Text nombre = new Text(datosNegocio[12]+"R.F.C "+datosNegocio[9]).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(10);
            Text direccion = new Text(datosNegocio[6]+" "+datosNegocio[8]+" "+datosNegocio[7]).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
            Text telefonos = new Text("Telefonos: "+datosNegocio[10]).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
            
            //Centrar texto
            Paragraph p1 = new Paragraph().setMargin(0);
            p1.add(textrojo1);
               // Each line gets its own zero-margin paragraph so the four lines stack tightly and
               // each is centered on its own.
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
            
            //Se agregan al documento.
            doc.add(p1);
            doc.add(p2);
            doc.add(p3);
            doc.add(p4);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Adds folio and issue date aligned right, then the subject line, with empty paragraphs as
     * vertical spacing.
     */
    public void crearTop(Document doc){
        Style styleText = new Style().setTextAlignment(TextAlignment.RIGHT).setFontSize(10);
        
        //Fechas e información del documento
        try {
            PdfFont bold = PdfFontFactory.createFont("Times-Bold");
            
            // For the walk-in names "PUBLICO GENERAL" and "VENTA MOSTRADOR" the client line is
            // left out. Any other name adds a "Cliente:" paragraph plus one more spacer.
            if(cliente.equals("PUBLICO GENERAL") || cliente.equals("VENTA MOSTRADOR")){
                doc.add(new Paragraph("Folio: " + folio).setFont(bold).addStyle(styleText))
                    .add(new Paragraph("Fecha de emisión: " + operS.getfechaComun(fecha)).setFont(bold).addStyle(styleText))
                    .add(new Paragraph(""))
                    .add(new Paragraph("Asunto: Comprobante de compra").setFont(bold).setFontSize(15))
                    .add(new Paragraph(""));
            }else{
                doc.add(new Paragraph("Folio: " + folio).setFont(bold).addStyle(styleText))
                    .add(new Paragraph("Fecha de emisión: " + operS.getfechaComun(fecha)).setFont(bold).addStyle(styleText))
                    .add(new Paragraph(""))
                    .add(new Paragraph("Asunto: Comprobante de compra").setFont(bold).setFontSize(15))
                    .add(new Paragraph(""))
                    .add(new Paragraph("Cliente: " + cliente).setFontSize(12))
                    .add(new Paragraph(""));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
        
     /**
      * Copies the JTable rows into a five-column table and appends the subtotal, commission and
      * total rows.
      */
     public void crearTabla(Document doc,JTable tabla){
         
        int tamFuente = 6;
        
        Style styleCell = new Style().setBackgroundColor(WebColors.getRGBColor("#e8eaf6")).setTextAlignment(TextAlignment.CENTER);
        
        // Column widths in table order: quantity, code, description, price, amount. The
        // description column takes most of the width.
        float[] anchos = {60, 50, 440, 60, 60};
        Table table = new Table(anchos);
        
        try{
            PdfFont bold = PdfFontFactory.createFont("Times-Bold");
            
            Cell cell = new Cell().add(new Paragraph("Cantidad").setFont(bold));
            // Header cells are repeated at the top of each page the table spans, so a long sale
            // keeps its column titles.
            table.addHeaderCell(cell.addStyle(styleCell));
            
            cell = new Cell().add(new Paragraph("Codigo").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            
            cell = new Cell().add(new Paragraph("Descripcion").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            
            cell = new Cell().add(new Paragraph("Precio").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            
            cell = new Cell().add(new Paragraph("Importe").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));

            // JTable columns 1 to 5 map to the five PDF columns; column 0 is not printed. Every
            // value in those columns must be non-null, since toString is called on each.
            for(int i=0; i< tabla.getRowCount(); i++){
                //Columna1
                cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 1).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.CENTER));
                table.addCell(cell);

                //Columna2
                cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 2).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.CENTER));
                table.addCell(cell);
                
                //Columna3
                cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 3).toString().toUpperCase().replace("\n", "")).setFontSize(tamFuente).setTextAlignment(TextAlignment.LEFT));
                table.addCell(cell);

               //Columna4
                cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 4).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.RIGHT));
                table.addCell(cell);

               //Columna5
                cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 5).toString()).setFontSize(tamFuente).setTextAlignment(TextAlignment.RIGHT));
                table.addCell(cell);
            }

            // Three borderless empty cells push the label into the price column and the value into
            // the amount column, so each totals row lines up under the items.
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph(""));
            table.addCell(cell.setBorder(Border.NO_BORDER));
            cell = new Cell().add(new Paragraph("Subtotal:").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.CENTER));
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.CENTER));
            // Appending an empty string makes an unset subtotal print as the text "null" rather
            // than failing.
            cell = new Cell().add(new Paragraph(subTotal +"").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.RIGHT));
            table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT));
            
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

            //Se agrega la tabla al documento.
            doc.add(table);
        } catch (IOException e) {
        }
    }
     
     /**
      * Adds the amount in words, an observations box, a thank-you note, the seller, the contact
      * phone from datosNegocio[10] and a closing notice.
      */
     public void crearBotom(Document doc){
        Style styleText = new Style().setTextAlignment(TextAlignment.RIGHT).setFontSize(15);
        
        try {
            PdfFont bold = PdfFontFactory.createFont("Times-Bold");
            doc.add(new Paragraph("").setFontSize(9))
                .add(new Paragraph(totalLetra+"").setFontSize(9).setTextAlignment(TextAlignment.RIGHT).setFont(bold))
                .add(new Paragraph("").setFontSize(9))
                .add(new Paragraph("").setFontSize(9));
            
            // A single 250-point column for the observations box, so it takes only part of the
            // page width.
            float[] anchos = {250};
            Table table = new Table(anchos);
            
            Style styleCell = new Style().setTextAlignment(TextAlignment.CENTER);
            
            Cell cell = new Cell().add(new Paragraph("Observaciones: ").setFont(bold));
            table.addHeaderCell(cell.addStyle(styleCell));
            
            // The two trailing line breaks give the box some height even when the comment is short
            // or empty.
            cell = new Cell().add(new Paragraph(comentarios+" \n \n").setFontSize(11));
            table.addCell(cell);
            
            doc.add(table);
                
             doc.add(new Paragraph("").setFontSize(9))
                .add(new Paragraph("").setFontSize(9))
                .add(new Paragraph("Gracias por su preferencia !!").setFont(bold).setFontSize(11))
                .add(new Paragraph("").setFontSize(9))
                .add(new Paragraph("").setFontSize(9));
            
            doc.add(new Paragraph("Atendido por: "+vendedor).setFontSize(9))
                .add(new Paragraph("Para cualquier aclaración puede comunicarse al teléfono "+datosNegocio[10]).setFontSize(9))
                .add(new Paragraph("").setFontSize(9))
                .add(new Paragraph("").setFontSize(9))
                .add(new Paragraph("").setFontSize(9))
                .add(new Paragraph("ESTE DOCUMENTO NO TIENE VALIDEZ FISCAL").setFontSize(10).setFont(bold).setTextAlignment(TextAlignment.CENTER));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //TERMINA AREA DE LOS PDF
    
    //INICIA AREA DE LOS HEADER Y EL FOOTER
    public class HeaderEventHandler implements IEventHandler {
        /**
         * The logo used when no letterhead is available.
         */
        Image img;
        /**
         * Null means no letterhead. getTable reads this on every page to choose the layout.
         */
        Image imgMembrete;
        
        public HeaderEventHandler(Image img, Image imgMembrete) {
            this.img = img;
            this.imgMembrete = imgMembrete;
        }

        /**
         * Builds the page header table again for each page, using one of two layouts chosen by
         * whether the letterhead image exists.
         */
        public Table getTable(PdfDocumentEvent docEvent) {
            float[] cellWidh = {30, 100};
            float[] cellWidhMembrete = {100};
            
            // Placeholder, replaced in both branches. It is returned empty only if font creation
            // throws.
            Table tablaEvent = new Table(UnitValue.createPercentArray(cellWidh)).useAllAvailableWidth();
            
            // The 300-point height keeps the logo cell and the text cell the same height.
            // Border.NO_BORDER hides the table grid.
            Style styleCell = new Style().setHeight(300).setBorder( Border.NO_BORDER );
            Style styleCellMembrete = new Style().setHeight(100).setBorder( Border.NO_BORDER ).setPadding(0).setMarginTop(5);
            
            Cell cell = new Cell();
            
            try{
                //Textos
                Text textrojo1 = new Text(datosNegocio[5]+"").setFontColor(WebColors.getRGBColor(operS.colorDark())).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(24);
                Text nombre = new Text(datosNegocio[12]+" R.F.C"+datosNegocio[9]).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(10);
                // Address parts are upper-cased here, unlike crearEncabezado, so the header reads
                // consistently in capitals.
                Text direccion = new Text(datosNegocio[6].toUpperCase()+" "+datosNegocio[8].toUpperCase()+" "+datosNegocio[7].toUpperCase()).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
                Text telefonos = new Text("Telefonos: "+datosNegocio[10]).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
                Text email = new Text("E-mail: "+datosNegocio[13]).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
            
                //Centrar texto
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
                
                // With a letterhead, one full-width column holds the image and then the text
                // lines. The large business name p1 is skipped because the letterhead already
                // shows it.
                if(imgMembrete != null){
                    tablaEvent = new Table(UnitValue.createPercentArray(cellWidhMembrete)).useAllAvailableWidth();
                    
                    cell = new Cell().add(imgMembrete.setAutoScale(true).setHorizontalAlignment(HorizontalAlignment.CENTER)).setTextAlignment(TextAlignment.CENTER).addStyle(styleCellMembrete);
                    tablaEvent.addCell(cell);
                    
                    cell = new Cell().add(p2).add(p3).add(p4).add(p5).addStyle(styleCellMembrete);
                    tablaEvent.addCell(cell);
                    
                    // Shifts the letterhead table inside the header area. The 200-point top margin
                    // set in crearPDF leaves room for this taller block.
                    tablaEvent.setRelativePosition(0, 10, 10, 100);
                }
                else{
                    // Without a letterhead, the logo sits in a narrow left column (30 parts to
                    // 100) beside the full centered text, including the business name.
                    tablaEvent = new Table(UnitValue.createPercentArray(cellWidh)).useAllAvailableWidth();
                    cell.add(img.setAutoScale(true));
                    tablaEvent.addCell(cell.addStyle(styleCell).setTextAlignment(TextAlignment.LEFT));
                
                    cell = new Cell().add(p1).add(p2).add(p3).add(p4).add(p5).addStyle(styleCell);
                    tablaEvent.addCell(cell);
                }
                
                
            }catch(IOException e){
                e.printStackTrace();
            }

            return tablaEvent; 
        }
        
        /**
         * Runs at the start of each page and draws the header table in a fixed box near the top.
         */
        public void handleEvent(Event event) {
            PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
            
            PdfDocument pdfDoc = docEvent.getDocument();
            PdfPage page = docEvent.getPage();
  
            // newContentStreamBefore places the header under the page's own content, so body text
            // drawn later is painted over it.
            PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(), page.getResources(), pdfDoc);
            // On a 612 by 792 letter page the box spans x 35 to 577 (width 612 - 70 = 542) and y
            // 442 to 762, matching the 35-point side margins.
            Rectangle rootArea = new Rectangle(35, page.getPageSize().getTop() - 350, page.getPageSize().getRight() - 70, 320);
            
            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
            
            //Añadiendo la tabla creada en el metodo getTable();
            canvasEncabezado.add(getTable(docEvent)).close();
        }
    }
    
    /**
     * Draws the footer, with the powered-by image, the label "Página" and the page number, at the
     * end of each page.
     */
    public class FooterEventHandler implements IEventHandler {
        Image img;
        
        public FooterEventHandler(Image img){
            this.img = img;
        }
        public void handleEvent(Event event) {
            PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
            PdfDocument pdfDoc = docEvent.getDocument();
            PdfPage page = docEvent.getPage();
  
            PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(), page.getResources(), pdfDoc);
            // With the page bottom at 0 the box spans y -270 to 50. Layout fills from the top, so
            // the footer starts 50 points above the page edge, inside the 70-point bottom margin.
            Rectangle rootArea = new Rectangle(35, page.getPageSize().getBottom() - 270, page.getPageSize().getRight() - 70, 320);
            
            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
            
            //Añadiendo la tabla creada en el metodo getTablePie();
            canvasEncabezado.add(getTablePie(docEvent)).close();
        }
        
        /**
         * Builds a three-column row whose top edge is a 2-point black rule. Columns in the ratio
         * 30:92:10 hold the image, the label and the number.
         */
        public Table getTablePie(PdfDocumentEvent docEvent){
            //Columnas con anchos en porcentaje
            float[]  cellWidth = {30, 92, 10};
            Table tablaEvent = new Table(UnitValue.createPercentArray(cellWidth)).useAllAvailableWidth();
            
            //Numero de la página
            int pageNum = docEvent.getDocument().getPageNumber(docEvent.getPage());
            
            //Se crea la imagen.
            Style syleCell = new Style().setPadding(5).setBorder( Border.NO_BORDER ).setBorderTop(new SolidBorder(ColorConstants.BLACK, 2f));
            Cell cell = new Cell().add(img.setAutoScale(true));
            tablaEvent.addCell(cell.addStyle(syleCell));
            
            //Celda paginacion
            cell = new Cell().add(new Paragraph("Página"));
            tablaEvent.addCell(cell.addStyle(syleCell).setTextAlignment(TextAlignment.RIGHT).setFontColor(ColorConstants.LIGHT_GRAY));
            
            //Numero de la página
            //Paleta de Colores dinamicos
            cell = new Cell().add(new Paragraph(pageNum+""));
            String colorStr = operS.colorDark();
            // Expects colorDark to return "#RRGGBB". Each hex pair becomes one channel, for
            // example "#1A2B3C" gives 26, 43, 60. Any other format makes Integer.valueOf throw.
            Color myColor = new DeviceRgb(Integer.valueOf(colorStr.substring( 1, 3 ), 16), Integer.valueOf(colorStr.substring( 3, 5 ), 16),Integer.valueOf(colorStr.substring( 5, 7 ), 16));
            // The number cell uses the same dark theme color as the business name in the header,
            // with white text for contrast.
            cell.addStyle(syleCell).setBackgroundColor(myColor).setFontColor(ColorConstants.WHITE).setTextAlignment(TextAlignment.CENTER);
            tablaEvent.addCell(cell);      
            
            return tablaEvent;
        }
        
    }
    //TERMINA AREA DE LOS HEADER Y EL FOOTER
    
}
