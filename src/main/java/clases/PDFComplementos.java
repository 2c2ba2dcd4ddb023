/*
 * Builds a letter-size PDF printout of a CFDI payment receipt ("Recepción de Pago") and returns
 * its file path, or "ERROR" if it fails. crearPDF stores the receipt, issuer and receiver arrays
 * in fields and builds the output path under the user's Documents folder by year and month. It
 * then loads the optional letterhead and logo images and registers a header handler and a footer
 * handler that draw on every page. Last, it calls crearTop to lay out the body and closes the
 * document. The inner handler classes read the outer object's datosNegocio, datosEmisor and operS,
 * so those fields must be set before the first page starts. The QR image and seal text come from a
 * second database row fetched by the receipt's UUID.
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.xml.bind.DatatypeConverter;

/**
 * One instance holds the data for one receipt; each crearPDF call reassigns the arrays that
 * crearTop and the handlers read.
 */
public class PDFComplementos {

    String[][] conceptos;
    //Vector de uuid relacionados
    Vector uuidRel = new Vector();
    /**
     * nombreArchivo is taken from datosComprobante[3], the series and internal folio, and names
     * the output file.
     */
    String fila[], nombreArchivo = "";
    OperacionesSistema operS = new OperacionesSistema();
    OperacionesDB operDB = new OperacionesDB();
    OperacionesDBFacturaElectronica operDBF = new OperacionesDBFacturaElectronica();
    /**
     * Holds the last output path; the failure branch in crearPDF also uses it to delete a partial
     * file.
     */
    String path = "";
    String pathXML = "";
    /**
     * Read once, when the object is built, from the configuration view row whose Codigo is "1";
     * the header uses indices 5, 6, 7, 8, 10 and 13, so the row needs at least 14 entries.
     */
    private String[] datosNegocio = operDB.filaConsulta("vistaconfiguracion", "Codigo", "1", "");
    private String[] datosComprobante;
    private String[] datosEmisor;
    private String[] datosReceptor;
    String rutaIcon;
    private String rutaImgPower = CrearPDFVenta.class.getResource("/recursos_ic/powered.png") + "";

    //Funcion para crear el pdf del complemento de pago
    public String crearPDF(String pathXML, String[] datosComprobante, String datosEmisor[], String datosReceptor[]) {
        this.pathXML = pathXML;
        this.datosComprobante = datosComprobante;
        this.datosEmisor = datosEmisor;
        this.datosReceptor = datosReceptor;

        nombreArchivo = datosComprobante[3];

        PdfWriter writer = null;
        try {
            // crearPath creates the year/month folder before PdfWriter opens the file there; for a
            // folio "A-15" the file is ".../Complemento-A-15.pdf".
            path = crearPath() + "/Complemento-" + nombreArchivo + ".pdf";
            writer = new PdfWriter(path);
            PdfDocument pdf = new PdfDocument(writer);
            Document document = new Document(pdf, PageSize.LETTER);

            Image imgIcon = null;
            Image imgPowered = new Image(ImageDataFactory.create(rutaImgPower));
            Image imgMembrete = null;
            // A failure loading either image is only logged and leaves that image null, so the
            // header falls back to a simpler layout; if the letterhead read throws, the logo is
            // never tried.
            try {
                String rutaMembrete = operS.leerFichero("Membrete");
                String rutaIcono = operS.leerFichero("Logo");
                if (rutaMembrete.length() > 0) {
                    imgMembrete = new Image(ImageDataFactory.create(rutaMembrete));
                }
                if (rutaIcono.length() > 0) {
                    imgIcon = new Image(ImageDataFactory.create(rutaIcono));
                }
            } catch (Exception e) {
                System.out.println("Error en imagenes: " + e.getMessage());
            }

            // The 150-point top margin keeps body content below the header that HeaderEventHandler
            // draws on each page.
            document.setMargins(150, 35, 30, 30);//Top, Right, Bottom, Left

            //Agregando encabezado y pie de pagina
            pdf.addEventHandler(PdfDocumentEvent.START_PAGE, new HeaderEventHandler(imgIcon, imgMembrete));
            // Both handlers are registered before any content is added, so the first page gets a
            // header and footer too; the footer runs at END_PAGE.
            pdf.addEventHandler(PdfDocumentEvent.END_PAGE, new FooterEventHandler(imgPowered));

            //Creando el contenido del pdf
            crearTop(document);

            // Closing writes out the pages; an exception here is handled by the catch below, like
            // any earlier failure.
            document.close();
            return path;
        } catch (Exception e) {
            System.out.println("Error en pdf: " + e.getMessage());
            // writer is null only when building the path or opening the file failed, so there is
            // nothing to delete; otherwise the partial file is closed and removed.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ex) {
                    System.out.println("Error en pdf: " + ex.getMessage());
                }
                new File(path).delete();
            }
        }
        // Reached only after an exception, so callers must check for this value instead of a path.
        return "ERROR";
    }

    /**
     * Adds the body in this order: title bar, two-column stamp data, receiver box, payment box, a
     * seven-column detail table with one row, then a table with the QR and the seals, and a
     * closing sentence. An IOException is printed and ends the layout early, and crearPDF still
     * closes the document and returns its path.
     */
    private void crearTop(Document doc) {
        Style styleText = new Style().setTextAlignment(TextAlignment.LEFT).setFontSize(10);
        Style styleReceptor = new Style().setTextAlignment(TextAlignment.LEFT).setFontSize(8);
        Style styleComprobante = new Style().setTextAlignment(TextAlignment.LEFT).setFontSize(8);
        Table tableDatosSello = new Table(2);
        Cell cell;

        try {
            // These are built-in Type 1 standard fonts, so no font file is read.
            PdfFont bold = PdfFontFactory.createFont("Times-Bold");
            PdfFont regular = PdfFontFactory.createFont("Times-Roman");

            //Titulo - comprobante fiscal recepcion de pago
            doc.add(new Paragraph(" Comprobante Fiscal Recepción de Pago")
                    .setFont(bold).setBackgroundColor(WebColors.getRGBColor(operS.colorDark())).setFontColor(Color.WHITE).setFontSize(15));
            //Columna 1
            tableDatosSello.addCell(new Cell().setTextAlignment(TextAlignment.LEFT)
                    .add(new Paragraph("Folio fiscal: " + datosComprobante[0] + "\n"
                            + "No. de serie del CSD del SAT: " + datosComprobante[1] + "\n"
                            + "No. de serie del CSD del Emisor: " + datosComprobante[2] + "\n"
                            + "Cfdi Relacionado: ").addStyle(styleReceptor)).addStyle(styleComprobante).setBorder(Border.NO_BORDER)
                    .setBorderTop(new SolidBorder(ColorConstants.BLACK, 1)));
            //Columna 2
            tableDatosSello.addCell(new Cell().setTextAlignment(TextAlignment.LEFT)
                    .add(new Paragraph("Serie y folio interno: " + datosComprobante[3] + "\n"
                            + "Fecha y hora de emisión: " + datosComprobante[4] + "\n"
                            + "Lugar emisión: " + datosComprobante[5] + "\n").setFont(regular).addStyle(styleComprobante)).setBorder(Border.NO_BORDER)
                    .setBorderTop(new SolidBorder(ColorConstants.BLACK, 1)));
            // Left column: folio fiscal and the two certificate serials (indices 0–2); right
            // column: series/folio, issue date and place (indices 3–5). Both cells only have a
            // black top rule.
            doc.add(tableDatosSello);

            //Insertando linea de separacion
            doc.add(new Paragraph("\n"));

            //Datos del receptor
            Table tableReceptor = new Table(1);
            // Receiver name, RFC and address come from datosReceptor indices 0, 1 and 2.
            tableReceptor.addCell(new Cell().setTextAlignment(TextAlignment.LEFT)
                    .add(new Paragraph("Nombre: " + datosReceptor[0] + "\n"
                            + "RFC: " + datosReceptor[1] + "\n"
                            + "Domicilio: " + datosReceptor[2]).setFont(regular).addStyle(styleReceptor)));
            doc.add(tableReceptor);

            //Insertando linea de separacion
            doc.add(new Paragraph("\n"));

            //Detalles
            Table tableDatosPago = new Table(1);
            // Payment form, currency, amount and reception time are indices 8, 9, 10 and 7; index
            // 6 is not printed anywhere in this method.
            tableDatosPago.addCell(new Cell().setTextAlignment(TextAlignment.LEFT)
                    .add(new Paragraph("Forma de pago: " + datosComprobante[8] + "\n"
                            + "Moneda: " + datosComprobante[9] + "\n"
                            + "Monto: " + datosComprobante[10] + "\n"
                            + "Fecha y hora de recepción: " + datosComprobante[7]).setFont(regular).addStyle(styleReceptor)));

            doc.add(tableDatosPago);

            //Columnas de la tabla
            float[] anchos = new float[]{160f, 60f, 60f, 60f, 80f, 80f, 80f};
            // Seven columns, with the first and widest one for the UUID of the paid document.
            Table tableDetallesPago = new Table(anchos);
            int tamFont = 8;
            Style styleCellCenter = new Style().setBackgroundColor(WebColors.getRGBColor("#e8eaf6")).setTextAlignment(TextAlignment.CENTER).setFontSize(tamFont);
            cell = new Cell().add(new Paragraph("UUID").setFont(bold));
            // Cells added through addHeaderCell repeat at the top of each page if the table breaks
            // across pages.
            tableDetallesPago.addHeaderCell(cell.addStyle(styleCellCenter));
            cell = new Cell().add(new Paragraph("Serie y folio").setFont(bold));
            tableDetallesPago.addHeaderCell(cell.addStyle(styleCellCenter));
            cell = new Cell().add(new Paragraph("Moneda").setFont(bold));
            tableDetallesPago.addHeaderCell(cell.addStyle(styleCellCenter));
            cell = new Cell().add(new Paragraph("Parcialidad").setFont(bold));
            tableDetallesPago.addHeaderCell(cell.addStyle(styleCellCenter));
            cell = new Cell().add(new Paragraph("Saldo anterior").setFont(bold));
            tableDetallesPago.addHeaderCell(cell.addStyle(styleCellCenter));
            cell = new Cell().add(new Paragraph("Importe pagado").setFont(bold));
            tableDetallesPago.addHeaderCell(cell.addStyle(styleCellCenter));
            cell = new Cell().add(new Paragraph("Saldo insoluto").setFont(bold));
            tableDetallesPago.addHeaderCell(cell.addStyle(styleCellCenter));

            // Only one data row is written, from indices 11 to 17 in header order, in a font one
            // point smaller than the header.
            cell = new Cell().add(new Paragraph(datosComprobante[11]).setFontSize(tamFont - 1).setTextAlignment(TextAlignment.LEFT));
            tableDetallesPago.addCell(cell);
            cell = new Cell().add(new Paragraph(datosComprobante[12]).setFontSize(tamFont - 1).setTextAlignment(TextAlignment.LEFT));
            tableDetallesPago.addCell(cell);
            cell = new Cell().add(new Paragraph(datosComprobante[13]).setFontSize(tamFont - 1).setTextAlignment(TextAlignment.LEFT));
            tableDetallesPago.addCell(cell);
            cell = new Cell().add(new Paragraph(datosComprobante[14]).setFontSize(tamFont - 1).setTextAlignment(TextAlignment.LEFT));
            tableDetallesPago.addCell(cell);
            cell = new Cell().add(new Paragraph(datosComprobante[15]).setFontSize(tamFont - 1).setTextAlignment(TextAlignment.LEFT));
            tableDetallesPago.addCell(cell);
            cell = new Cell().add(new Paragraph(datosComprobante[16]).setFontSize(tamFont - 1).setTextAlignment(TextAlignment.LEFT));
            tableDetallesPago.addCell(cell);
            cell = new Cell().add(new Paragraph(datosComprobante[17]).setFontSize(tamFont - 1).setTextAlignment(TextAlignment.LEFT));
            tableDetallesPago.addCell(cell);

            doc.add(tableDetallesPago);

            //Insertando linea de separacion
            doc.add(new Paragraph("\n"));

            //Tabla con QR, cadena original y sellos
            float[] anchosExtras = new float[]{140f, 440f};
            Table tableExtra = new Table(anchosExtras);

            // Looks up the stored complement row by the receipt's UUID (datosComprobante[0]);
            // index 15 holds the base64 QR, 17 the SAT seal and 18 the original chain.
            String[] datosFilaComplementoDB = operDB.filaConsulta("complementospagos", "UUIDComplemento", datosComprobante[0], "");

            //Agregando imagen QR
            Image imgQR = decodeImg(datosFilaComplementoDB[15]);
            // Auto-scaling fits the QR to the narrow first column.
            cell = new Cell().add(imgQR.setAutoScale(true));
            tableExtra.addCell(cell);

            Style styleExtras = new Style().setTextAlignment(TextAlignment.LEFT).setFontSize(6);
            //Agregar cadena original del complemento
            int cont = 0;
            String cad = "", sell = "", sellSat = "";
            // Inserts a newline after every 100 characters so the long unbroken string wraps
            // inside the cell. For 250 characters it adds 0–100 plus "\n", 100–200 plus "\n", then
            // 200–250 with no trailing newline. An empty string gives "".
            for (cont = 0; cont < datosFilaComplementoDB[18].length(); cont += 100) {
                if ((cont + 100) < datosFilaComplementoDB[18].length()) {
                    cad += datosFilaComplementoDB[18].substring(cont, cont + 100) + '\n';
                } else {
                    cad += datosFilaComplementoDB[18].substring(cont, datosFilaComplementoDB[18].length());
                }
            }

            //Sello cfdi
            for (cont = 0; cont < datosComprobante[18].length(); cont += 100) {
                if ((cont + 100) < datosComprobante[18].length()) {
                    sell += datosComprobante[18].substring(cont, cont + 100) + '\n';
                } else {
                    sell += datosComprobante[18].substring(cont, datosComprobante[18].length());
                }
            }

            //Sello sat
            for (cont = 0; cont < datosFilaComplementoDB[17].length(); cont += 100) {
                if ((cont + 100) < datosFilaComplementoDB[17].length()) {
                    sellSat += datosFilaComplementoDB[17].substring(cont, cont + 100) + '\n';
                } else {
                    sellSat += datosFilaComplementoDB[17].substring(cont, datosFilaComplementoDB[17].length());
                }
            }

            // Each label is bold at 10 points and each value regular at 7 points; the extra "\n"
            // after each value leaves a blank line before the next label.
            cell = new Cell()
                    .add(new Paragraph("Cadena original del complemento de certificación digital del SAT:").setFont(bold).addStyle(styleText))
                    .add(new Paragraph(cad + "\n").setFont(regular).setFontSize(7))
                    .add(new Paragraph("Sello Digital del Emisor:").setFont(bold).addStyle(styleText))
                    .add(new Paragraph(sell + "\n").setFont(regular).setFontSize(7))
                    .add(new Paragraph("Sello Digital del SAT:").setFont(bold).addStyle(styleText))
                    .add(new Paragraph(sellSat + "\n").setFont(regular).setFontSize(7));

            tableExtra.addCell(cell);
            doc.add(tableExtra);

            //Enunciado 
            doc.add(new Paragraph("\n\"Este documento es una representación impresa de un CFDI\""));

        } catch (IOException e) {
            // No rethrow: the document keeps what was added before the failure.
            e.printStackTrace();
        }
    }

    //Funcion para decodificar la imagen qr
    private Image decodeImg(String img) {
        // The Base64 text is decoded to raw image bytes; iText works out the image format from
        // those bytes.
        Image regreso = null;
        BufferedImage imagen = null;
        byte[] imgByte = DatatypeConverter.parseBase64Binary(img);
        try {
            imagen = ImageIO.read(new ByteArrayInputStream(imgByte));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The PDF image is built directly from the decoded bytes; a failure here propagates up to
        // crearPDF's catch and gives "ERROR".
        regreso = new Image(ImageDataFactory.create(imgByte));
        return regreso;
    }

    /**
     * Builds and creates ".../Documents/Complementos/Complementos PDF/<year>/<month name>". It
     * expects getfecha to start with "yyyy-MM", reading the year from characters 0–4 and the month
     * from 5–7.
     */
    private String crearPath() {
        String year = operS.getfecha().substring(0, 4);
        String mon = operS.getfecha().substring(5, 7);
        String[] monLet = new String[]{"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
            "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        // Backslashes in the home path become forward slashes so the path joins cleanly. Month
        // "03" parses to 3 and picks monLet[2], "Marzo".
        String ruta = System.getProperty("user.home").replace("\\", "/") + "/Documents/Complementos/Complementos PDF/"
                + year + "/" + monLet[Integer.parseInt(mon) - 1];

        operS.crearRuta(ruta);
        return ruta;
    }

    /**
     * Inner, non-static class, so it reads the outer object's datosNegocio, datosEmisor and operS
     * while each page is started.
     */
    public class HeaderEventHandler implements IEventHandler {

        Image img, imgMembrete;

        public HeaderEventHandler(Image img, Image imgMembrete) {
            this.img = img;
            this.imgMembrete = imgMembrete;
        }

        /**
         * Picks one of three layouts. With a letterhead there is one column: the image, then the
         * issuer, address and phone lines, without the business-name line. With only a logo there
         * are two columns at a 20/80 split: the logo on the left and all four lines on the right.
         * With neither image there is one column holding the four lines.
         */
        public Table getTable(PdfDocumentEvent docEvent) {
            float[] cellWidh = {20f, 80f};
            float[] cellWidhMembrete = {100f};
            Table tablaEvent = null;
            Cell cell;
            Style styleCell = new Style().setHeight(300f).setBorder(Border.NO_BORDER).setPaddingTop(0f).setMarginTop(0f);
            Style styleCellMembrete = new Style().setHeight(100f).setBorder(Border.NO_BORDER).setPadding(0).setMarginTop(5f);
            Paragraph p1, p2, p3, p4;
            cell = new Cell();

            try {
                Text nombreEmpresa, nombreE, direccion, telefonos;
                // The business name comes from configuration index 5, in the colour from colorDark
                // at 24 points; the issuer line uses datosEmisor indices 0 and 1.
                nombreEmpresa = new Text(datosNegocio[5] + "").setFontColor(WebColors.getRGBColor(operS.colorDark())).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(24);
                System.out.println("Todo bien: ");
                nombreE = new Text(datosEmisor[0] + " R.F.C" + datosEmisor[1]).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(10);
                direccion = new Text(datosNegocio[6].toUpperCase() + " " + datosNegocio[8].toUpperCase() + " " + datosNegocio[7].toUpperCase()).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
                telefonos = new Text("Teléfonos: " + datosNegocio[10] + " E-mail: " + datosNegocio[13]).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);

                p1 = new Paragraph().setMargin(0f);
                p1.add(nombreEmpresa);
                p1.setTextAlignment(TextAlignment.CENTER);
                p2 = new Paragraph().setMargin(0f);
                p2.add(nombreE);
                p2.setTextAlignment(TextAlignment.CENTER);
                p3 = new Paragraph().setMargin(0f);
                p3.add(direccion);
                p3.setTextAlignment(TextAlignment.CENTER);
                p4 = new Paragraph().setMargin(0f);
                p4.add(telefonos);
                p4.setTextAlignment(TextAlignment.CENTER);

                if (imgMembrete != null) {
                    //Membrete con datos del negocio
                    tablaEvent = new Table(UnitValue.createPercentArray(cellWidhMembrete)).useAllAvailableWidth();
                    cell = new Cell().add(imgMembrete.setAutoScale(true).setHorizontalAlignment(HorizontalAlignment.CENTER)).setTextAlignment(TextAlignment.CENTER).addStyle(styleCellMembrete);
                    tablaEvent.addCell(cell);
                    cell = new Cell().add(p2).add(p3).add(p4).addStyle(styleCellMembrete);
                    tablaEvent.addCell(cell);
                    // Shifts the letterhead table by left 0, top 0.5, right 10 and bottom 50 from
                    // its normal place in the header area.
                    tablaEvent.setRelativePosition(0, 0.5f, 10, 50);
                } else {
                    if (img != null) {
                        tablaEvent = new Table(UnitValue.createPercentArray(cellWidh)).useAllAvailableWidth();
                        cell.add(img.setAutoScale(true));
                        // The cell created before the try block is reused here to hold the logo.
                        tablaEvent.addCell(cell.addStyle(styleCell).setTextAlignment(TextAlignment.LEFT));
                        cell = new Cell().add(p1).add(p2).add(p3).add(p4).addStyle(styleCell);
                        tablaEvent.addCell(cell);
                    } else {
                        tablaEvent = new Table(UnitValue.createPercentArray(cellWidhMembrete)).useAllAvailableWidth();
                        cell = new Cell().add(p1).add(p2).add(p3).add(p4).addStyle(styleCell);
                        tablaEvent.addCell(cell);
                    }
                }
            } catch (IOException e) {
            }

            return tablaEvent;
        }

        @Override
        public void handleEvent(Event event) {
            PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
            PdfDocument pdfDoc = docEvent.getDocument();
            PdfPage page = docEvent.getPage();

            // newContentStreamBefore places the header stream before the page's body content, so
            // body drawing paints over it.
            PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(), page.getResources(), pdfDoc);
            // The header area starts 35 points from the left, is 70 points narrower than the page
            // and covers the top 320 points. On Letter (612×792) that is x=35, y=472, width 542,
            // height 320.
            Rectangle rootArea = new Rectangle(35, page.getPageSize().getTop() - 320, page.getPageSize().getRight() - 70, 320);
            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
            canvasEncabezado.add(getTable(docEvent)).close();
        }
    }//HeaderEventHandler

    public class FooterEventHandler implements IEventHandler {

        Image img;

        public FooterEventHandler(Image img) {
            this.img = img;
        }

        @Override
        public void handleEvent(Event event) {
            PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
            PdfDocument pdfDoc = docEvent.getDocument();
            PdfPage page = docEvent.getPage();

            PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(), page.getResources(), pdfDoc);
            // The area runs from 270 points below the page bottom to 50 points above it. The table
            // is laid out from the area's top, so the footer starts 50 points above the bottom
            // edge.
            Rectangle rootArea = new Rectangle(35, page.getPageSize().getBottom() - 270, page.getPageSize().getRight() - 70, 320);
            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
            canvasEncabezado.add(getTablePie(docEvent)).close();
        }

        public Table getTablePie(PdfDocumentEvent docEvent) {
            // Three columns: powered-by image, the "Página" label and the page number.
            float[] cellWidth = {30f, 92f, 10f};
            Table tablaEvent = new Table(UnitValue.createPercentArray(cellWidth)).useAllAvailableWidth();
            Cell cell;
            // END_PAGE fires once per page, so each page shows its own number.
            int pageNum = docEvent.getDocument().getPageNumber(docEvent.getPage());
            Style syleCell = new Style().setPadding(5).setBorder(Border.NO_BORDER).setBorderTop(new SolidBorder(ColorConstants.BLACK, 2));
            // img is the powered-by image, which crearPDF creates before registering this handler.
            cell = new Cell().add(img.setAutoScale(true));
            tablaEvent.addCell(cell.addStyle(syleCell));
            cell = new Cell().add(new Paragraph("Página"));
            tablaEvent.addCell(cell.addStyle(syleCell).setTextAlignment(TextAlignment.RIGHT).setFontColor(ColorConstants.LIGHT_GRAY));
            cell = new Cell().add(new Paragraph("" + pageNum));
            String colorStr = operS.colorDark();
            // Reads a "#RRGGBB" string as three hex pairs. For example, "#1A2B3C" gives red 26,
            // green 43 and blue 60 for the page-number cell's background.
            Color myColor = new DeviceRgb(Integer.valueOf(colorStr.substring(1, 3), 16), Integer.valueOf(colorStr.substring(3, 5), 16), Integer.valueOf(colorStr.substring(5, 7), 16));
            cell.addStyle(syleCell).setBackgroundColor(myColor).setFontColor(ColorConstants.WHITE).setTextAlignment(TextAlignment.CENTER);
            tablaEvent.addCell(cell);
            return tablaEvent;
        }
    }
}
