/*
 * Builds a letter-size PDF cancellation receipt with iText. crearPDF opens a writer on a path from
 * crearPath and loads the optional letterhead and logo images. It then registers a header handler
 * that runs at each page start and a footer handler that runs at each page end. Finally crearTop
 * writes the title and a label/value table taken from datosAcuse. Both handlers draw into a
 * content stream inserted before the page's own content, so they sit beneath the body text. The
 * header's business data is read once, when the instance is created, from the vistaconfiguracion
 * row with Codigo 1.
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
import java.io.IOException;

public class PDFAcuse {

    String[] fila;
    String nombreArchivo = "";
    OperacionesSistema operS = new OperacionesSistema();
    OperacionesDB operDB = new OperacionesDB();
    OperacionesDBFacturaElectronica operDBF = new OperacionesDBFacturaElectronica();
    String path = "";
    /**
     * Loaded when the instance is built, not for each document. The header reads indexes 5 to 13,
     * so the row needs at least 14 entries.
     */
    private String[] datosNegocio = operDB.filaConsulta("vistaconfiguracion", "Codigo", "1", "");
    /**
     * Set by crearPDF before crearTop runs. crearTop reads indexes 0 to 4.
     */
    private String[] datosAcuse;
    String rutaIcon;
    /**
     * Concatenating with an empty string stores the resource URL as text. A missing resource
     * leaves the text null here.
     */
    private String rutaImgPower = CrearPDFVenta.class.getResource("/recursos_ic/powered.png") + "";

    /**
     * datos must hold at least five entries, in this order: emission date, issuer RFC, receiver
     * RFC, folio fiscal and CFDI status (as OperacionesFactura.obtenerDatosAcuse gives them). Returns the written file path, or "ERROR" if anything in
     * the outer try fails.
     */
    public String crearPDF(String[] datos,String nombreArchivo) {
        // Stored before anything else so the file name is fixed before crearPath builds the path.
        this.nombreArchivo = nombreArchivo;
        datosAcuse = datos;
        PdfWriter writer = null;
        try {

            // Gives a name like Acuse-<nombreArchivo>.pdf inside the year/month folder. A file of
            // the same name there is replaced, because PdfWriter opens it through a
            // FileOutputStream.
            path = crearPath() + "/" + "Acuse-" + nombreArchivo + ".pdf";
            writer = new PdfWriter(path);

            PdfDocument pdf = new PdfDocument(writer);
            Document document = new Document(pdf, PageSize.LETTER);
            // imgPowered is created outside the inner try. If the bundled image fails to load, the
            // whole method returns ERROR, whereas letterhead or logo failures only print a
            // message.
            Image img = null, imgPowered = new Image(ImageDataFactory.create(rutaImgPower)), imgMembrete = null;

            try {
                String rutaMembrete = operS.leerFichero("Membrete");
                String rutaIcono = operS.leerFichero("Logo");
                // An empty path leaves the image null. Which of the two images is null decides the
                // header layout in HeaderEventHandler.getTable.
                if (rutaMembrete.length() > 0) {
                    imgMembrete = new Image(ImageDataFactory.create(rutaMembrete));
                }

                if (rutaIcono.length() > 0) {
                    img = new Image(ImageDataFactory.create(rutaIcono));
                }

            } catch (Exception e) {
                System.out.println("Error en imagenes: " + e.getMessage());
            }

            // Margins are top 150, right 35, bottom 30 and left 30 points. The 150-point top
            // margin keeps body text below the header.
            document.setMargins(150, 35, 30, 30);
            // The handlers are registered before any content is added, because the first paragraph
            // added creates page 1 and fires START_PAGE for it.
            pdf.addEventHandler(PdfDocumentEvent.START_PAGE, new HeaderEventHandler(img, imgMembrete));
            pdf.addEventHandler(PdfDocumentEvent.END_PAGE, new FooterEventHandler(imgPowered));

            crearTop(document);

            // Closing the document fires END_PAGE for the last page and closes the writer. Only
            // after this is the file on disk complete.
            document.close();
            return path;
        } catch (Exception e) {
            System.out.println("Error en pdf: " + e.getMessage());
            // The writer is closed first so the partial file is no longer held open and can be
            // deleted. An IOException from close is ignored because the file is removed anyway.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                }
                new File(path).delete();
            }
            return "ERROR";
        }

    }

    /**
     * Adds a 17-point bold subject line, then a table with columns 130 and 400 points wide and
     * five label/value rows. Values are taken from datosAcuse in the order 0, 1, 2, 4, 3, so the
     * CFDI status comes before the folio fiscal. If font creation fails, the stack trace is
     * printed and the table is not added.
     */
    private void crearTop(Document doc) {

        Style styleText = new Style().setTextAlignment(TextAlignment.LEFT).setFontSize(10);
        Style styleReceptor = new Style().setTextAlignment(TextAlignment.LEFT).setFontSize(8);
        Style styleComprobante = new Style().setTextAlignment(TextAlignment.LEFT).setFontSize(8);
        PdfFont bold;
        float[] anchos = {130, 400};
        Table table = new Table(anchos);
        PdfFont fuenteTitulos;
        try {
            bold = PdfFontFactory.createFont("Times-Bold");
            fuenteTitulos = PdfFontFactory.createFont("Times-Roman");
            doc.add(new Paragraph("Asunto: Acuse de Cancelación").setFont(bold).setFontSize(17));

            table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).add(new Paragraph("Fecha Emisión: ").setFont(bold).setFontSize(12)).setBorder(Border.NO_BORDER));
            // Appending an empty string turns a null entry into the text null instead of passing
            // null to Paragraph.
            table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).add(new Paragraph((datosAcuse[0] + "")).setFont(bold).setFontSize(12)).setBorder(Border.NO_BORDER));

            table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).add(new Paragraph("Rfc Emisor: ").setFont(bold).setFontSize(12)).setBorder(Border.NO_BORDER));
            table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).add(new Paragraph((datosAcuse[1] + "")).setFont(bold).setFontSize(12)).setBorder(Border.NO_BORDER));

            table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).add(new Paragraph("Rfc Receptor: ").setFont(bold).setFontSize(12)).setBorder(Border.NO_BORDER));
            table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).add(new Paragraph((datosAcuse[2] + "")).setFont(bold).setFontSize(12)).setBorder(Border.NO_BORDER));

            table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).add(new Paragraph("Estado del CFDI: ").setFont(bold).setFontSize(12)).setBorder(Border.NO_BORDER));
            table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).add(new Paragraph((datosAcuse[4] + "")).setFont(bold).setFontSize(12)).setBorder(Border.NO_BORDER));

            table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).add(new Paragraph("Folio Fiscal: ").setFont(bold).setFontSize(12)).setBorder(Border.NO_BORDER));
            table.addCell(new Cell().setTextAlignment(TextAlignment.LEFT).add(new Paragraph((datosAcuse[3] + "")).setFont(bold).setFontSize(12)).setBorder(Border.NO_BORDER));

            doc.add(table);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the two optional images chosen in crearPDF and draws the business header on each new
     * page.
     */
    public class HeaderEventHandler implements IEventHandler {

        Image img;
        Image imgMembrete;

        public HeaderEventHandler(Image img, Image imgMembrete) {
            this.img = img;
            this.imgMembrete = imgMembrete;
        }

        /**
         * Chooses one of three layouts. With a letterhead image, a single column holds the image
         * above the RFC, address and phone lines, and the large name line is left out. With only a
         * logo, two columns at 20 and 80 percent hold the logo and all four lines. With neither
         * image, one column holds all four lines. An IOException while creating fonts is
         * swallowed, and whatever tablaEvent holds at that moment is returned.
         */
        public Table getTable(PdfDocumentEvent docEvent) {
            float[] cellWidh = {20, 80};
            float[] cellWidhMembrete = {100};
            Table tablaEvent = null;
            Style styleCell = new Style().setHeight(300).setBorder(Border.NO_BORDER).setPaddingTop(0f).setMarginTop(0f);
            Style styleCellMembrete = new Style().setHeight(100).setBorder(Border.NO_BORDER).setPadding(0f).setMarginTop(05f);
            Cell cell = new Cell();
            try {

                // operS.colorDark must return a color string that WebColors.getRGBColor accepts,
                // such as #RRGGBB.
                Text nombreEmpresa = new Text(datosNegocio[5] + "").setFontColor(WebColors.getRGBColor(operS.colorDark())).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(24);
                // Concatenates upper-cased index 12, the text R.F.C, and upper-cased index 9.
                Text nombreE = new Text(datosNegocio[12].toUpperCase() + " R.F.C" + datosNegocio[9].toUpperCase()).setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(10);
                // The address line joins indexes 6, 8 and 7, in that order.
                Text direccion = new Text(datosNegocio[6].toUpperCase() + " " + datosNegocio[8].toUpperCase() + " " + datosNegocio[7].toUpperCase()).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
                Text telefonos = new Text("Teléfonos: " + datosNegocio[10] + " E-mail: " + datosNegocio[13]).setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);
                Paragraph p1 = new Paragraph().setMargin(0f);
                p1.add(nombreEmpresa);
                p1.setTextAlignment(TextAlignment.CENTER);
                Paragraph p2 = new Paragraph().setMargin(0f);
                p2.add(nombreE);
                p2.setTextAlignment(TextAlignment.CENTER);
                Paragraph p3 = new Paragraph().setMargin(0f);
                p3.add(direccion);
                p3.setTextAlignment(TextAlignment.CENTER);
                Paragraph p4 = new Paragraph().setMargin(0f);
                p4.add(telefonos);
                p4.setTextAlignment(TextAlignment.CENTER);
                if (imgMembrete != null) {
                    tablaEvent = new Table(UnitValue.createPercentArray(cellWidhMembrete)).useAllAvailableWidth();

                    cell = new Cell().add(imgMembrete.setAutoScale(true).setHorizontalAlignment(HorizontalAlignment.CENTER)).setTextAlignment(TextAlignment.CENTER).addStyle(styleCellMembrete);
                    tablaEvent.addCell(cell);
                    cell = new Cell().add(p2).add(p3).add(p4).addStyle(styleCellMembrete);
                    tablaEvent.addCell(cell);
                    // Offsets the letterhead table from its laid-out position by left 0, top 0.5,
                    // right 10 and bottom 50 points.
                    tablaEvent.setRelativePosition(0f, .5f, 10f, 50f);
                } else if (img != null) {
                    tablaEvent = new Table(UnitValue.createPercentArray(cellWidh)).useAllAvailableWidth();
                    // This branch reuses the Cell created at the top of the method to hold the
                    // logo.
                    cell.add(img.setAutoScale(true));
                    tablaEvent.addCell(cell.addStyle(styleCell).setTextAlignment(TextAlignment.LEFT));
                    cell = new Cell().add(p1).add(p2).add(p3).add(p4).addStyle(styleCell);
                    tablaEvent.addCell(cell);
                } else {
                    tablaEvent = new Table(UnitValue.createPercentArray(cellWidhMembrete)).useAllAvailableWidth();
                    cell = new Cell().add(p1).add(p2).add(p3).add(p4).addStyle(styleCell);
                    tablaEvent.addCell(cell);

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
            PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(), page.getResources(), pdfDoc);
            Rectangle rootArea = new Rectangle(35, page.getPageSize().getTop() - 320, page.getPageSize().getRight() - 70, 320);
            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);

            canvasEncabezado.add(getTable(docEvent)).close();

        }

    }

    /**
     * Draws the footer at the end of each page: the powered image, the word Página and the page
     * number.
     */
    public  class FooterEventHandler implements IEventHandler {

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
            Rectangle rootArea = new Rectangle(35, page.getPageSize().getBottom() - 270, page.getPageSize().getRight() - 70, 320);
            Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);

            canvasEncabezado.add(getTablePie(docEvent)).close();

        }

        /**
         * Three columns in the ratio 30:92:10 across the full width. Each cell gets 5 points of
         * padding, no side borders and a 2-point black top border.
         */
        public Table getTablePie(PdfDocumentEvent docEvent) {
            float[] cellWidth = {30, 92, 10};
            Table tablaEvent = new Table(UnitValue.createPercentArray(cellWidth)).useAllAvailableWidth();

            int pageNum = docEvent.getDocument().getPageNumber(docEvent.getPage());
            Style syleCell = new Style().setPadding(5f).setBorder(Border.NO_BORDER).setBorderTop(new SolidBorder(ColorConstants.BLACK, 2f));

            // img is never null here: crearPDF builds the powered image before registering this
            // handler, and a failure there returns before registration.
            Cell cell = new Cell().add(img.setAutoScale(true));
            tablaEvent.addCell(cell.addStyle(syleCell));
            cell = new Cell().add(new Paragraph("Página"));
            tablaEvent.addCell(cell.addStyle(syleCell).setTextAlignment(TextAlignment.RIGHT).setFontColor(ColorConstants.LIGHT_GRAY));
            cell = new Cell().add(new Paragraph(pageNum + ""));
            String colorStr = operS.colorDark();
            // Parses the #rrggbb text into separate channels. For example, #1A2B3C gives 26, 43
            // and 60. A string shorter than seven characters makes substring throw.
            Color myColor = new DeviceRgb(Integer.valueOf(colorStr.substring(1, 3), 16),
                    Integer.valueOf(colorStr.substring(3, 5), 16),
                    Integer.valueOf(colorStr.substring(5, 7), 16));
            cell.addStyle(syleCell).setBackgroundColor(myColor).setFontColor(ColorConstants.WHITE).setTextAlignment(TextAlignment.CENTER);
            tablaEvent.addCell(cell);

            return tablaEvent;
        }

    }

    /**
     * Builds <user home>/Documents/Acuse de cancelaciones/Acuse PDF/<year>/<month name>, with
     * backslashes in the home path turned into forward slashes. operS.getfecha must hold the year
     * in characters 0 to 3 and the month number in characters 5 and 6. For example, month text 03
     * maps to monLet[2], Marzo. crearRuta runs before returning, so PdfWriter can open a file
     * inside the folder.
     */
    private String crearPath() {

        String year = operS.getfecha().substring(0, 4);
        String mon = operS.getfecha().substring(5, 7);
        String[] monLet = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

        String ruta = System.getProperty("user.home").replace("\\", "/") + "/Documents/Acuse de cancelaciones/Acuse PDF/" + year + "/" + monLet[Integer.parseInt(mon) - 1];

        operS.crearRuta(ruta);
        return ruta;

    }

}
