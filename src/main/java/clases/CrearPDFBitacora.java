/*
 * Builds a password-protected Letter-size PDF that summarises one activity record: a heading
 * block, a label/value table of the activity's totals, then losses, cancelled sales and stock
 * entries, each section on its own page. crearPDF is the only entry point that loads the activity
 * row into the shared datosActividad field, which every crearTop/crearContenido/crearTabla* method
 * then reads, so those methods must run after it. Business data loaded at construction feeds a
 * header drawn at the start of every page, and a footer with logo and page number is drawn at the
 * end of every page. The result is the written file's path, or "ERROR" when an IOException
 * interrupts writing.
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
import com.itextpdf.kernel.pdf.WriterProperties;
import com.itextpdf.kernel.pdf.canvas.PdfCanvas;
import com.itextpdf.layout.Canvas;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.Style;
import com.itextpdf.layout.border.Border;
import com.itextpdf.layout.border.SolidBorder;
import com.itextpdf.layout.element.AreaBreak;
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
 * Holds the business row loaded at construction and the current activity row; one instance can
 * produce several reports, each crearPDF call overwriting datosActividad and ruta.
 */
public class CrearPDFBitacora {
	//crear PDF
			// OPERACIONES
			OperacionesDB operDB = new OperacionesDB();
			/**
			 * Supplies dates, decryption, the theme colour and the optional letterhead file used
			 * throughout the report and its page handlers.
			 */
			OperacionesSistema operS = new OperacionesSistema();
			// Ruta
			private String ruta = "";
					
			// Encabezado
			private String rutaImg = "" + CrearPDFVenta.class.getResource("/recursos_ic/icono.png");
			/**
			 * Both image paths are the string form of classpath resource URLs, resolved once per
			 * instance; a missing resource gives the string "null", which ImageDataFactory then
			 * fails on inside crearPDF.
			 */
			private String rutaImgPower = "" + CrearPDFVenta.class.getResource("/recursos_ic/powered.png");
			
			
			
			/////// variables para llenar el pdf
			private String[] datosNegocio = operDB.filaConsulta("vistaconfiguracion", "Codigo", "1", "");
			/**
			 * Row of the activity being reported; null until crearPDF sets it, so any report
			 * section called on its own before that throws NullPointerException.
			 */
			private String[] datosActividad ;
			
			
			/**
			 * Loads the activity, writes every section to Documents/Actividades/Actividad<id>.pdf
			 * under the user's home, and returns that path; on FileNotFoundException or
			 * IOException it returns "ERROR". Any failure, including unchecked ones such as a bad
			 * number parse, leaves completo false, so the finally block removes the half-written
			 * file before the exception or "ERROR" leaves the method.
			 */
			public String crearPDF(String idActividad) {
				// A single break element is added between sections so that mermas, cancellations
				// and entries each begin on a fresh page.
				AreaBreak aB = new AreaBreak();
				
				// Must happen before any section builder, since they all index into this row,
				// starting with index 0 as the activity key.
				datosActividad = operDB.filaConsulta("actividad", "idactividad", idActividad, "");
				
				// Sets ruta (creating the folder if needed) before it is joined into the file name
				// below.
				crearRuta();
				String rutaCompl = ruta + "//" + "Actividad" + idActividad + ".pdf";
				PdfWriter writer = null;
				// Becomes true only after document.close() succeeds; the finally block uses it to
				// tell a finished file from a partial one.
				boolean completo = false;

				try {
					// The stored utilities password is decrypted and used as both the user and the
					// owner password; the two integer arguments are iText's permission mask and
					// encryption mode flags, passed as raw numbers.
					String pass = operS.Desencriptar(operDB.datosStringUnico("configuracion", "passUtilidades", "1", "idconfiguracion"));
					// Protege el PDF con la contraseña de utilidades
					writer = new PdfWriter(rutaCompl,new WriterProperties()
							.setStandardEncryption(pass.getBytes(), pass.getBytes(), 2052, 10));

					// Escribir el Pdf
					WriterProperties propiedad = new WriterProperties();
					PdfDocument pdf = new PdfDocument(writer);
					// PageSize.LETTER is 612 by 792 points, the size the header and footer
					// rectangles below are placed against.
					Document document = new Document(pdf, PageSize.LETTER);

					Image img = new Image(ImageDataFactory.create(rutaImg));
					Image imgpowered = new Image(ImageDataFactory.create(rutaImgPower));
					Image imgMembrete = null;
					
					// The letterhead is optional: any exception while reading or decoding it
					// leaves imgMembrete null, which switches the header to the logo-plus-name
					// layout.
					try {
						imgMembrete = new Image(ImageDataFactory.create(operS.leerFichero("Membrete")));
						// A 200-point top margin keeps body text below the taller letterhead
						// header; the fallback at 120 suits the smaller logo header, and the
						// 35-point side and 70-point bottom margins match the header and footer
						// areas.
						document.setMargins(200, 35, 70, 35);
					} catch (Exception e) {
						document.setMargins(120, 35, 70, 35);
					}

					PdfFont font = PdfFontFactory.createFont("Helvetica");

					// Handlers must be registered before any content is added, otherwise pages
					// already created would miss their header or footer.
					pdf.addEventHandler(PdfDocumentEvent.START_PAGE, new HeaderEventHandler(img, imgMembrete));
					pdf.addEventHandler(PdfDocumentEvent.END_PAGE, new FooterEventHandler(imgpowered));
					
					// Sections are written in this order; each reads datosActividad[0] or other
					// indices set above.
					crearTop(document);
					crearContenido(document);
					document.add(aB);
					crearTablaMerma(document);
					document.add(aB);
					crearTablaCancelaciones(document);
					document.add(aB);
					crearTablaEntradas(document);
			
					// Closing flushes and encrypts the file; only after it returns is the report
					// considered complete.
					document.close();
					completo = true;
					return rutaCompl;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return "ERROR";
				} catch (IOException e) {
					e.printStackTrace();
					return "ERROR";
				} finally {
					// The writer is closed first so the file handle is released, otherwise the
					// delete that follows could fail on some platforms.
					if (!completo && writer != null) {
						try {
							writer.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
						new File(rutaCompl).delete();
					}
				}
				
				

			}
			
			/**
			 * Writes the right-aligned folio and formatted closing date (from index 8), then a
			 * bold subject line; empty paragraphs act as vertical spacing. If the bold font cannot
			 * be created the whole block is skipped and only the stack trace is printed.
			 */
			public void crearTop(Document doc) {
				Style styleText = new Style();
				styleText = styleText.setTextAlignment((TextAlignment.RIGHT));
				styleText = styleText.setFontSize(10);
				PdfFont bold;
				
				
				
				
				try {
					bold = PdfFontFactory.createFont("Times-Bold");
					// Document.add returns the document, so the adds are chained; they appear in
					// the PDF in chain order.
					doc.add(new Paragraph("Folio de Actividad: "+ datosActividad[0]).setFont(bold).addStyle(styleText))
					   .add(new Paragraph("Fecha de cierre: "+ operS.getfechaComun(datosActividad[8])).setFont(bold).addStyle(styleText))
					   .add(new Paragraph("")).add(new Paragraph("Asunto: Resumen de Actividades").setFont(bold).setFontSize(15))
					   .add(new Paragraph(""));
				     
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			 
			/**
			 * Writes a borderless two-column table, 200 and 400 units wide, with bold
			 * right-aligned labels on the left and 8-point values from datosActividad on the
			 * right. Values are printed as stored, except the employee name, looked up by activity
			 * code, the start date, formatted through getfechaComun, and the real profit, computed
			 * from two indices.
			 */
			public void crearContenido(Document doc) {
				Cell cell;
				Style styleText = new Style();
				styleText = styleText.setTextAlignment((TextAlignment.RIGHT));
				styleText = styleText.setFontSize(10);
				int size = 10;
				PdfFont bold;
				try {
					bold = PdfFontFactory.createFont("Times-Bold");
					float [] anchos = {200, 400};
					Table table = new Table(anchos);
					
					cell = new Cell().add(new Paragraph("Empleado: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					// Each label/value pair fills one row of the two-column table, so pairs must
					// stay in even numbers or later rows shift.
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					// The employee is looked up in a separate view keyed by Codigo equal to the
					// activity id, not taken from the activity row itself.
					cell = new Cell().add(new Paragraph(""+ operDB.datosStringUnico("vistaactividadutilidades", "Empleado", datosActividad[0], "Codigo")).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Fecha de Inicio: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(operS.getfechaComun(datosActividad[2])+"").setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Hora de Inicio: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[3]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Cantidad de Inicio: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[4]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Cantidad Final: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[5]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Diferencia: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[7]).setFontSize(8).
					setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Fecha de Terminación: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[8]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Hora de Terminación: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[9]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Total de Venta: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[11]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					
					cell = new Cell().add(new Paragraph("Venta en Efectivo: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[12]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Venta a Credito: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					// Payment rows do not follow index order: credit is index 22, card 13,
					// transfer 20, other 14.
					cell = new Cell().add(new Paragraph(" "+datosActividad[22]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Venta en Tarjeta: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[13]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Venta en Transferencia: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[20]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Venta en Otro: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[14]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Retiro de Efectivo: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[15]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Cobranza en Efectivo: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[16]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Cobranza con Tarjeta: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[17]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Cobranza con Transferencia: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[18]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Cobranza Otros: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[19]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Utilidad Estimada: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph(" "+datosActividad[21]).setFontSize(8).
							setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					cell = new Cell().add(new Paragraph("Utilidad Real: ").setFontSize(size).setTextAlignment(TextAlignment.RIGHT).setFont(bold));
					table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					// Real profit is the estimated profit at index 21 plus the difference at index
					// 7, e.g. "150.0" and "-20.0" give 130.0; a non-numeric value in either throws
					// NumberFormatException out of crearPDF.
					cell = new Cell().add(new Paragraph(" "+(Double.parseDouble(datosActividad[21])+Double.parseDouble(datosActividad[7]))).setFontSize(8)
							.setTextAlignment(TextAlignment.LEFT));table.addCell(cell);cell.setBorder(Border.NO_BORDER);
					doc.add(table);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			/**
			 * Lists the activity's outgoing movements whose type column (7) equals exactly
			 * "MERMA", six columns per row, and ends with a row holding the summed loss. Other
			 * types are skipped, so an activity with no losses yields just the header row and a
			 * total of 0.0.
			 */
			public void crearTablaMerma(Document doc) {
				Cell cell;
				Double total = 0.00;
				JTable tabla = new JTable();
				// The JTable is only a holder for the query's TableModel; rows are read by fixed
				// column index, so a change in the view's column order changes what lands under
				// each heading.
				tabla.setModel(operDB.consultaGeneralExacta("vistaSalidaUtilidades", "Actividad", datosActividad[0]));
				Style styleCell = new Style();
				styleCell = styleCell.setBackgroundColor(WebColors.getRGBColor("#e8eaf6"));
				styleCell = styleCell.setTextAlignment(TextAlignment.CENTER);
				// Six widths give six columns; the header cells below and each data row must add
				// exactly six cells.
				float [] anchos = {60, 440, 60, 60, 60, 60};
				Table table = new Table(anchos);
				PdfFont bold;
				try{
					bold = PdfFontFactory.createFont("Times-Bold");
					doc.add(new Paragraph(" Resumen de MERMAS").setFont(bold).setFontSize(15));
					cell = new Cell().add(new Paragraph("Codigo").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Producto").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Cantidad").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Fecha").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Usuario").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("pérdida ").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					
					
						for(int i=0; i<tabla.getRowCount(); i++) {
							// Matching is case-sensitive and exact; a null value in any read
							// column throws NullPointerException out of the loop.
							if(tabla.getValueAt(i, 7).toString().equals("MERMA")) {
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 0).toString()).setFontSize(8).setTextAlignment(TextAlignment.CENTER));table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 1).toString()).setFontSize(8).
										setTextAlignment(TextAlignment.LEFT));table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 2).toString()).setFontSize(8));table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 5).toString().toUpperCase().replace("\n","")).setFontSize(8)
										);table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 6).toString()).setFontSize(8).
										setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
								// The loss column stores negatives, so every "-" is stripped
								// before showing and summing, e.g. "-12.50" prints as 12.50 and
								// adds 12.5 to the total.
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 10).toString().replace("-","")).setFontSize(8).
										setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
								total = total + Double.parseDouble(tabla.getValueAt(i, 10).toString().replace("-",""));
							}
						}
					
					
					
					// Four blank borderless cells push the label and total into the last two
					// columns, under Usuario and pérdida.
					cell = new Cell().add(new Paragraph(""));
					table.addCell(cell.setBorder(Border.NO_BORDER));
					cell = new Cell().add(new Paragraph(""));
					table.addCell(cell.setBorder(Border.NO_BORDER));
					cell = new Cell().add(new Paragraph(""));
					table.addCell(cell.setBorder(Border.NO_BORDER));
					cell = new Cell().add(new Paragraph(""));
					table.addCell(cell.setBorder(Border.NO_BORDER));
					
					// The total is printed through Double's string form, so 12.5 shows as "12.5"
					// without fixed decimals.
					cell = new Cell().add(new Paragraph("Total de pérdida ").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.CENTER));
					table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.CENTER));
					cell = new Cell().add(new Paragraph(total+"").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.RIGHT));
					table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT));
					
					
					
					doc.add(table);
					
				}catch(IOException e) {
					
				}
			}
			/**
			 * Lists sales of the activity whose status column (7) equals exactly "CANCELADO" in a
			 * seven-column table and sums their column 1 value into the closing row. Rows are read
			 * by index and not in column order: Folio from 0, Usuario 4, Fecha 6, Forma de Pago 8,
			 * Cliente 9, Total 1, Importe 2.
			 */
			public void crearTablaCancelaciones(Document doc) {
				Cell cell;
				Double total =0.00;
				JTable tabla = new JTable();
				// Sales are matched on CodigoActividad equal to the activity id taken from index
				// 0.
				tabla.setModel( operDB.consultaGeneralExacta("vistaventas", "CodigoActividad", datosActividad[0]));
				Style styleCell = new Style();
				styleCell = styleCell.setBackgroundColor(WebColors.getRGBColor("#e8eaf6"));
				styleCell = styleCell.setTextAlignment(TextAlignment.CENTER);
				float [] anchos = {60,150,250,180,250,60,60};
				Table table = new Table(anchos);
				PdfFont bold;
				try{
					bold = PdfFontFactory.createFont("Times-Bold");
					doc.add(new Paragraph(" Resumen de Cancelaciones").setFont(bold).setFontSize(15));
					cell = new Cell().add(new Paragraph("Folio").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Usuario").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Fecha ").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Forma de Pago").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Cliente ").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Total").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Importe").setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					
					for(int i=0; i<tabla.getRowCount(); i++) {
						if(tabla.getValueAt(i, 7).toString().equals("CANCELADO")) {
							cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 0).toString()).setFontSize(8).
									 setTextAlignment(TextAlignment.CENTER));table.addCell(cell);
							cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 4).toString()).setFontSize(8).setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
							
							cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 6).toString()).
									setFontSize(8).setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
							cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 8).toString()).
									setFontSize(8).setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
							cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 9).toString()).
									setFontSize(8).setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
							cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 1).toString()).
									setFontSize(8).setTextAlignment(TextAlignment.CENTER));table.addCell(cell);
							cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 2).toString()).setFontSize(8));table.addCell(cell);
							// The running total uses column 1, the value printed under "Total", so
							// e.g. two cancelled sales of 100 and 45.5 give 145.5.
							total = total + Double.parseDouble(tabla.getValueAt(i, 1).toString());
							
						}
						
					}
					// Four blanks, the label, the total and one trailing blank add up to the seven
					// columns, putting the sum under "Total".
					cell = new Cell().add(new Paragraph(""));
					table.addCell(cell.setBorder(Border.NO_BORDER));
					cell = new Cell().add(new Paragraph(""));
					table.addCell(cell.setBorder(Border.NO_BORDER));
					cell = new Cell().add(new Paragraph(""));
					table.addCell(cell.setBorder(Border.NO_BORDER));
					cell = new Cell().add(new Paragraph(""));
					table.addCell(cell.setBorder(Border.NO_BORDER));
					
					
					cell = new Cell().add(new Paragraph("Total : ").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.CENTER));
					table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.CENTER));
					cell = new Cell().add(new Paragraph(total+"").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.RIGHT));
					table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT));
					
					// Completes the seven-cell row; without it the final row would be left one
					// cell short.
					cell = new Cell().add(new Paragraph(""));
					table.addCell(cell.setBorder(Border.NO_BORDER));
					
					doc.add(table);
					
				}catch(IOException e) {
					
				}
			}
			/**
			 * Lists every incoming-stock row of the activity, with no filter, in ten columns, and
			 * adds a totals row for units received (column 4) and investment (column 5). Model
			 * column 6 is never read, so the last four headings take columns 7 to 10.
			 */
			public void crearTablaEntradas(Document doc) {
				Cell cell;
				Double totalEntrada = 0.00;
				Double totalInversion= 0.00;
				JTable tabla = new JTable();
				tabla.setModel( operDB.consultaGeneralExacta("vistaentradautil", "CodigoActividad", datosActividad[0]));
				Style styleCell = new Style();
				styleCell = styleCell.setBackgroundColor(WebColors.getRGBColor("#e8eaf6"));
				styleCell = styleCell.setTextAlignment(TextAlignment.CENTER);
				// Ten widths define ten columns; header, data rows and the totals row each supply
				// ten cells.
				float [] anchos = {60, 80,440, 120,60, 60, 60 , 60, 60, 60};
				Table table = new Table(anchos);
				PdfFont bold;
				try{
					bold = PdfFontFactory.createFont("Times-Bold");
					doc.add(new Paragraph(" Resumen de Entradas").setFont(bold).setFontSize(15));
					int tamL = 8;
					cell = new Cell().add(new Paragraph("Codigo Producto").setFontSize(tamL).setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Codigo Barra").setFontSize(tamL).setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Producto").setFontSize(tamL).setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Categoria").setFontSize(tamL).setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Unidades entrantes").setFontSize(tamL).setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Inversión ").setFontSize(tamL).setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Precio Menudeo").setFontSize(tamL).setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Precio Mayoreo").setFontSize(tamL).setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Precio Subdistribuidor").setFontSize(tamL).setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
					cell = new Cell().add(new Paragraph("Precio Distribuidor").setFontSize(tamL).setFont(bold));table.addHeaderCell(cell.addStyle(styleCell));
							
							// Data rows use a font two points smaller than the 8-point headers,
							// i.e. 6 points.
							for(int i=0; i<tabla.getRowCount(); i++) {
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 0).toString()).setFontSize(tamL-2).setTextAlignment(TextAlignment.CENTER));table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 1).toString()).setFontSize(tamL-2).
										setTextAlignment(TextAlignment.LEFT));table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 2).toString()).setFontSize(tamL-2));table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 3).toString().toUpperCase().replace("\n","")).setFontSize(tamL-2)
										);table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 4).toString()).setFontSize(tamL-2).
										setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 5).toString()).setFontSize(tamL-2).
										setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
								// Jumps from model column 5 to 7; the Precio Menudeo heading shows
								// column 7.
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 7).toString()).setFontSize(tamL-2).
										setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 8).toString()).setFontSize(tamL-2).
										setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 9).toString()).setFontSize(tamL-2).
										setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
								cell = new Cell().add(new Paragraph(tabla.getValueAt(i, 10).toString()).setFontSize(tamL-2).
										setTextAlignment(TextAlignment.RIGHT));table.addCell(cell);
								
								
								// Both totals parse the displayed strings, so an empty or
								// non-numeric value throws NumberFormatException and aborts the
								// report.
								totalEntrada = totalEntrada + Double.parseDouble(tabla.getValueAt(i, 4).toString());
								totalInversion = totalInversion + Double.parseDouble(tabla.getValueAt(i, 5).toString());
							}
						
						
						
						// Three blanks plus the label place the two sums under "Unidades
						// entrantes" and "Inversión"; the four blanks after them close the
						// ten-cell row.
						cell = new Cell().add(new Paragraph(""));
						table.addCell(cell.setBorder(Border.NO_BORDER));
						cell = new Cell().add(new Paragraph(""));
						table.addCell(cell.setBorder(Border.NO_BORDER));
						cell = new Cell().add(new Paragraph(""));
						table.addCell(cell.setBorder(Border.NO_BORDER));
						
						cell = new Cell().add(new Paragraph("Totales").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.CENTER));
						table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.CENTER));
						// Totals are summed as doubles, so e.g. 10 units plus 2.5 units prints
						// "12.5".
						cell = new Cell().add(new Paragraph(totalEntrada+"").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.RIGHT));
						table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT));
						cell = new Cell().add(new Paragraph(totalInversion+"").setFont(bold).setFontSize(9).setTextAlignment(TextAlignment.RIGHT));
						table.addCell(cell.setHorizontalAlignment(HorizontalAlignment.RIGHT));
						cell = new Cell().add(new Paragraph(""));
						table.addCell(cell.setBorder(Border.NO_BORDER));
						cell = new Cell().add(new Paragraph(""));
						table.addCell(cell.setBorder(Border.NO_BORDER));
						cell = new Cell().add(new Paragraph(""));
						table.addCell(cell.setBorder(Border.NO_BORDER));
						cell = new Cell().add(new Paragraph(""));
						table.addCell(cell.setBorder(Border.NO_BORDER));
						cell = new Cell().add(new Paragraph(""));
						
						doc.add(table);
					
				}catch(IOException e) {
					
				}
			}
			
			/**
			 * Draws the business header at the start of every page; it holds the logo and the
			 * optional letterhead image given by crearPDF and reads datosNegocio from the outer
			 * instance.
			 */
			public class HeaderEventHandler implements IEventHandler {
				Image img;
				Image imgMembrete;
				public HeaderEventHandler(Image img, Image imgMembrete) {
					this.img = img;
					this.imgMembrete = imgMembrete;
				}
				/**
				 * Builds a fresh header table per page. With a letterhead it is a single
				 * full-width column: the centred letterhead image, then the name line with tax id,
				 * address, phones and email. Without one it is two columns at 20 and 80 percent:
				 * the logo, then the large coloured business name followed by the same lines. An
				 * IOException from font creation is printed and the method returns whatever table
				 * exists so far, possibly null.
				 */
				public Table getTable(PdfDocumentEvent docEvent) {
					float[] cellWidh = { 20, 80 };
					float[] cellWidhMembrete = { 100 };
					
					Table tablaEvent = null;
					Cell cell;
					Style styleCell = new Style();
					// The logo layout uses 300-point-tall cells; the letterhead layout below uses
					// 100-point cells with no padding.
					styleCell = styleCell.setHeight(300);
					styleCell = styleCell.setBorder(Border.NO_BORDER);
					styleCell = styleCell.setPaddingTop(0);
					styleCell = styleCell.setMarginTop(0);
					Style styleCellMembrete = new Style();
					styleCellMembrete = styleCellMembrete.setHeight(100);
					styleCellMembrete = styleCellMembrete.setBorder(Border.NO_BORDER);
					styleCellMembrete = styleCellMembrete.setPadding(0);
					styleCellMembrete = styleCellMembrete.setMarginTop(5);
					cell = new Cell();
					try {
						// The business name is coloured with the theme colour from colorDark,
						// which WebColors parses as a hex colour string.
						Text textrojo1 = new Text("" + datosNegocio[5])
								.setFontColor(WebColors.getRGBColor(operS.colorDark()))
								.setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(24);

						Text nombre = new Text(datosNegocio[12] + " R.F.C " + datosNegocio[9])
								.setFont(PdfFontFactory.createFont("Helvetica-Bold")).setFontSize(10);

						Text direccion = new Text(datosNegocio[6].toUpperCase() + " " + datosNegocio[8].toUpperCase() + " "
								+ datosNegocio[7].toUpperCase()).setFont(PdfFontFactory.createFont("Helvetica"))
								.setFontSize(8);

						Text telefonos = new Text("Telefonos: " + datosNegocio[10])
								.setFont(PdfFontFactory.createFont("Helvetica")).setFontSize(8);

						Text email = new Text("E-mail: " + datosNegocio[13]).setFont(PdfFontFactory.createFont("Helvetica"))
								.setFontSize(8);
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

						// imgMembrete is null exactly when loading the letterhead failed in
						// crearPDF, the same condition that chose the 120-point top margin.
						if (imgMembrete != null) {
							tablaEvent = new Table(UnitValue.createPercentArray(cellWidhMembrete)).useAllAvailableWidth();
							cell = new Cell()
									.add(imgMembrete.setAutoScale(true).setHorizontalAlignment(HorizontalAlignment.CENTER))
									.setTextAlignment(TextAlignment.CENTER);
							tablaEvent.addCell(cell.addStyle(styleCellMembrete));
							// The large coloured name p1 is left out here, on the assumption that
							// the letterhead image already carries it.
							cell = new Cell().add(p2).add(p3).add(p4).add(p5);
							tablaEvent.addCell(cell.addStyle(styleCellMembrete));
							// Shifts the table relative to where it would be laid out, moving it
							// within the header area.
							tablaEvent.setRelativePosition(0, 10, 10, 100);
						} else {
							tablaEvent = new Table(UnitValue.createPercentArray(cellWidh)).useAllAvailableWidth();

							cell.add(img.setAutoScale(true));
							tablaEvent.addCell(cell.addStyle(styleCell).setTextAlignment(TextAlignment.LEFT));
							cell = new Cell().add(p1).add(p2).add(p3).add(p4).add(p5);

							tablaEvent.addCell(cell.addStyle(styleCell));
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
					
					return tablaEvent;
				}

				/**
				 * Runs on START_PAGE for each page and lays the header table into a fixed area
				 * near the top of the page.
				 */
				@Override
				public void handleEvent(Event event) {
					PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
					PdfDocument pdfDoc = docEvent.getDocument();
					PdfPage page = docEvent.getPage();

					// Drawing into a stream placed before the page content puts the header
					// underneath anything the body later writes to the same spot.
					PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(), page.getResources(), pdfDoc);

					// The area starts at x 35 and is 70 points narrower than the page, matching
					// the 35-point side margins; on Letter it spans from y 442 to y 762, since
					// height 320 starts at top minus 350.
					Rectangle rootArea = new Rectangle(35, page.getPageSize().getTop() - 350,
							page.getPageSize().getRight() - 70, 320);
					Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
					canvasEncabezado.add(getTable(docEvent)).close();

				}

			}
			
			
			
			
			
			//clase que permite el footers
			public class FooterEventHandler implements IEventHandler {
				/**
				 * Footer handler for END_PAGE: holds the image shown at the left of the footer and
				 * draws a table with that image, the word "Página" and the page number.
				 */
				Image img;

				public FooterEventHandler(Image img) {
					this.img = img;
				}
				
				/**
				 * Builds and draws the footer table for the page that just ended, in the same way
				 * as the header handler.
				 */
				public void handleEvent(Event event) {
					PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
					PdfDocument pdfDoc = docEvent.getDocument();
					PdfPage page = docEvent.getPage();
					// As with the header, the footer goes into a stream before the page content,
					// so body content drawn over it stays on top.
					PdfCanvas canvas = new PdfCanvas(page.newContentStreamBefore(), page.getResources(), pdfDoc);
					// The area runs from 270 points below the page bottom up to 50 points above
					// it; layout starts at the top of the area, so on Letter the footer begins at
					// y 50, inside the 70-point bottom margin.
					Rectangle rootArea = new Rectangle(35, page.getPageSize().getBottom() - 270,
							page.getPageSize().getRight() - 70, 320);
					Canvas canvasEncabezado = new Canvas(canvas, pdfDoc, rootArea);
					canvasEncabezado.add(getTablePie(docEvent)).close();
				}

				/**
				 * Three percent-width columns (30, 92, 10 as relative weights) hold the image, a
				 * grey right-aligned "Página" label and the page number in white on the theme
				 * colour; every cell shares a 2-point black top border acting as a separator.
				 */
				public Table getTablePie(PdfDocumentEvent docEvent) {
					float[] cellWidth = { 30, 92, 10};
					Table tablaEvent = new Table(UnitValue.createPercentArray(cellWidth)).useAllAvailableWidth();

					// Page numbers are 1-based positions of this page in the document, computed
					// when the page ends.
					int pageNum = docEvent.getDocument().getPageNumber(docEvent.getPage());
					Style syleCell = new Style().setPadding(5).setBorder(Border.NO_BORDER).setBorderTop(new SolidBorder(ColorConstants.BLACK, 2));
					Cell cell = new Cell().add(img.setAutoScale(true));
					tablaEvent.addCell(cell.addStyle(syleCell));
					cell = new Cell().add(new Paragraph("Página"));
					tablaEvent.addCell(cell.addStyle(syleCell).setTextAlignment(TextAlignment.RIGHT).setFontColor(ColorConstants.LIGHT_GRAY));
					cell = new Cell().add(new Paragraph(pageNum +""));
					// The colour string is expected as "#RRGGBB": characters 1-2, 3-4 and 5-6 are
					// parsed as base-16, e.g. "#1A2B3C" gives 26, 43, 60. A shorter string throws
					// StringIndexOutOfBoundsException and a non-hex pair throws
					// NumberFormatException.
					String colorStr = operS.colorDark();
					 Color myColor = new DeviceRgb(
							 Integer.valueOf( colorStr.substring( 1, 3 ), 16 ) ,
							 Integer.valueOf( colorStr.substring( 3, 5 ), 16 ) ,
							 Integer.valueOf( colorStr.substring( 5, 7 ), 16 ) ) ;
					tablaEvent.addCell(cell.addStyle(syleCell).setBackgroundColor(myColor).setFontColor(ColorConstants.WHITE).setTextAlignment(TextAlignment.CENTER));

					return tablaEvent;
				}
			}
			
			/**
			 * Sets ruta to the Actividades folder under the user's Documents directory and creates
			 * it, with any missing parents, if absent; a failed creation is only printed, and the
			 * later PdfWriter call then fails with FileNotFoundException.
			 */
			public void crearRuta() {
				String fecha = operS.getfecha();
				String year = fecha.substring(0, 4);
				String mes = fecha.substring(5, 7);
				
				// System.getProperty("user.home") gives the current user's home;
				// File.separatorChar keeps the path valid on both Windows and Unix-like systems.
				this.ruta = System.getProperty("user.home") + File.separatorChar + "Documents" + File.separatorChar + "Actividades";
				File directorio = new File(this.ruta);
				// Existing folders are reused as-is, so repeated reports accumulate in the same
				// place and a report with the same activity id overwrites the earlier file.
				if (!directorio.exists()) {
					if (directorio.mkdirs()) {
						System.out.println("Directorio creado");
					} else {
						System.out.println("Error al crear directorio");
					}
				}
			}

}
