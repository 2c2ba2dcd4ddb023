/*
 * Shows a past sale looked up by its folio or by its comments, and lets the user reprint it on the
 * ticket printer, save it as a PDF or cancel it. A folio search fills the table from the sales
 * view, or from the counter view if the sales view has no rows. It sets the shared fields folio
 * and tipoVenta, fills the detail labels and decides whether cancelling is still allowed. A
 * background thread checks folio once a second and enables reprint and PDF while it is non-empty.
 * Cancelling sends each table row to a stored procedure, marks the salida and sale rows CANCELADO
 * and closes the dialog.
 */
package paneles;

import clases.CodTicket;
import clases.CrearPDFVenta;
import clases.NumberToLetterConverter;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import clases.PrinterService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.JTableHeader;

public class Ticket extends JDialog implements Runnable{
    
	/**
	 * Runs run() in the background. Its thread name doubles as the loop flag, and dispose()
	 * changes it to stop polling.
	 */
	Thread validador;
	private final JPanel contentPanel = new JPanel();
        private JTextField txtFolioTicket;
        private JTable table;
        private JLabel lblFechaVenta;
        private JLabel lblCliente;
        private JButton cancelButton;
        private JButton okButton;
        private NumberToLetterConverter ntl = new NumberToLetterConverter();
        private OperacionesSistema operS = new OperacionesSistema();
        private OperacionesDB operDB = new OperacionesDB();
        /**
         * folio is the code typed in the last folio search, or empty after a comments search.
         * tipoVenta is "ventas" or "ventasmostrador" and is used as a table name and inside column
         * names such as "id"+tipoVenta.
         */
        String folio = "", tipoVenta = "";
        private JPanel pInfoTicket;
        private JButton btnNewButton;
        private JComboBox cmbMetodoP_1;
        private JLabel lblTotal;
	private Dimension dimensionCMB =new Dimension(300, 30);
        private JLabel lblFLugarE;
        private JTextField txtFLugarE;
        private JLabel lblFTipoR;
        private JComboBox cmbTipoR;
        private JButton pdfImpresion;
        private JLabel lblNewLabel;
        private JTextField txtComentarios;
        private JCheckBox checkMostrador;
        /**
         * The south-panel label that the polling loop rewrites. The constructor's local lblTicket
         * is a separate header label that never changes.
         */
        private JLabel lblTicket;
        /**
         * Set to SÍ or NO by validarCancelacion, in the matching good or bad color.
         */
        private JLabel lblCancel;
   
	/////////////////////////////////////////////
	public static void main(String[] args) {
		// Opens the dialog on its own; any construction error is printed instead of thrown.
		try {
			Ticket dialog = new Ticket();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Create the dialog. 
	 */
	public Ticket() {
		// Icon and button images load from classpath resources, so those files must be packaged
		// with the program.
		setIconImage(Toolkit.getDefaultToolkit().getImage(Ticket.class.getResource("/ic_24/ticket.png")));
		setBounds(100, 100, 1222, 572);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
                JPanel panel = new JPanel();
                contentPanel.add(panel, BorderLayout.NORTH);
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                
                txtFolioTicket = new JTextField();
                txtFolioTicket.setFont(new Font("Tahoma", Font.PLAIN, 20));
                // Enter runs an exact folio search; other keys are ignored.
                txtFolioTicket.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyPressed(KeyEvent evt) {
                        //presiona en enter
                        if (evt.getKeyCode()==KeyEvent.VK_ENTER){
                                   // folio takes the raw text before any lookup. A folio that
                                   // matches nothing still leaves folio non-empty, so the poller
                                   // enables reprint and PDF, and those handlers then find no
                                   // Estado and only log.
                                   folio = txtFolioTicket.getText();
                                   // The sales view is tried first, matching the Ticket column
                                   // exactly.
                                   operS.llenarTablaExacta(table, "vistaTicket",txtFolioTicket.getText(), "Ticket");
                                if(table.getRowCount()>0){
                                    // Each label shows the text set here rather than what its name
                                    // says: lblCliente carries the sale date and lblFechaVenta the
                                    // client.
                                    lblCliente.setText("Fecha de Venta: "+operDB.datosStringUnico("vistaventasreimpresion", "Fecha", folio, "Codigo"));
                                    lblFechaVenta.setText("Cliente: "+operDB.datosStringUnico("vistaventasreimpresion", "Cliente", folio, "Codigo"));
                                    lblTotal.setText("Total: "+operDB.datosStringUnico("vistaventasreimpresion", "Total", folio, "Codigo"));
                                    tipoVenta="ventas";
                                
                                }else{
                                        // Reached when the sales view gave no rows. Labels and
                                        // tipoVenta switch to the counter sale even if this lookup
                                        // also finds nothing.
                                        operS.llenarTablaExacta(table, "vistaTicketMostrador",txtFolioTicket.getText(), "Ticket");
                                        lblCliente.setText("Fecha de Venta: "+operDB.datosStringUnico("vistaventasmostradorreimpresion", "Fecha", folio, "Codigo"));
                                        lblFechaVenta.setText("Cliente: "+operDB.datosStringUnico("vistaventasmostradorreimpresion", "Cliente", folio, "Codigo"));
                                        lblTotal.setText("Total: "+operDB.datosStringUnico("vistaventasmostradorreimpresion", "Total", folio, "Codigo"));
                                        tipoVenta="ventasmostrador";
                                    }
                                // Details and the cancel check run only when one of the two views
                                // returned rows.
                                if(table.getRowCount()>0){
                                    llenarDetallesTicket();
                                }
                        }
                    }
                });
                JLabel lblTicket = new JLabel("Ticket: ");
                        lblTicket.setFont(new Font("Tahoma", Font.BOLD, 20));
                        panel.add(lblTicket);
                panel.add(txtFolioTicket);
                txtFolioTicket.setColumns(10);
                
                lblNewLabel = new JLabel("Comentarios:");
                lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 20));
                panel.add(lblNewLabel);
                
                txtComentarios = new JTextField();
                // Comment search on Enter, using llenarTabla instead of the exact fill used by the
                // folio search and the checkbox.
                txtComentarios.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyPressed(KeyEvent evt) {
                        if (evt.getKeyCode()==KeyEvent.VK_ENTER){
                            // Searching by comments only lists tickets: it clears folio, so
                            // reprint, PDF and cancel wait for a folio search.
                            folio = "";
                            // Cancel is disabled because no single ticket is loaded after a list
                            // search.
                            cancelButton.setEnabled(false);
                            // The checkbox picks the counter view or the sales view. tipoVenta is
                            // set to match so later lookups use the same source.
                            if(checkMostrador.isSelected()){
                                operS.llenarTabla(table, "vistaTicketMostrador",txtComentarios.getText(), "Comentarios");
                                tipoVenta="ventasmostrador";
                            }else{
                                operS.llenarTabla(table, "vistaTicket",txtComentarios.getText(), "Comentarios");
                                tipoVenta="ventas";
                            }
                            
                        }
                    }
                });
                txtComentarios.setFont(new Font("Tahoma", Font.PLAIN, 20));
                panel.add(txtComentarios);
                txtComentarios.setColumns(10);
                
                checkMostrador = new JCheckBox("Buscar solo en Mostrador");
                // Toggling the box reruns the comment search at once with the current text,
                // through llenarTablaExacta, and clears folio just as Enter does.
                checkMostrador.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        folio = "";
                        cancelButton.setEnabled(false);
                        if(checkMostrador.isSelected()){
                            operS.llenarTablaExacta(table, "vistaTicketMostrador",txtComentarios.getText(), "Comentarios");
                            tipoVenta="ventasmostrador";
                        }else{
                            operS.llenarTablaExacta(table, "vistaTicket", txtComentarios.getText(), "Comentarios");
                            tipoVenta="ventas";
                        }
                    }
                });
                checkMostrador.setToolTipText("Aplica solo en busqueda por comentarios");
                checkMostrador.setFont(new Font("Tahoma", Font.BOLD, 18));
                panel.add(checkMostrador);
               
                
                table = new JTable();
                table.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent evt) {
                        
                    }
                });
                // The color strings from operS must be in a form Color.decode accepts, such as
                // #RRGGBB, or construction stops with a NumberFormatException.
                table.setSelectionBackground(Color.decode(operS.colorSecundario()));
                table.setFont(new Font("Tahoma", Font.PLAIN, 16));
                table.setGridColor(Color.BLUE);
                table.setBackground(Color.WHITE);
                
                JTableHeader header = table.getTableHeader();
                header.setBackground(Color.decode(operS.colorPrimario()));
                header.setForeground(Color.BLACK);
                header.setFont(new Font("Tahoma", Font.PLAIN, 16));
                header.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));
                
                // The table sits in a scroll pane so its header is shown and long results scroll.
                JScrollPane scrollPaneTable = new JScrollPane(table);
                contentPanel.add(scrollPaneTable, BorderLayout.CENTER);
                
                JPanel panel1 = new JPanel();
		panel1.setBackground(Color.WHITE);
                contentPanel.add(panel1, BorderLayout.SOUTH);
                // Stacks the date, client, total, ticket and cancelable labels vertically under
                // the table.
                panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
                
                lblFechaVenta = new JLabel("Fecha Venta:");
                lblFechaVenta.setFont(new Font("Tahoma", Font.PLAIN, 20));
                panel1.add(lblFechaVenta);
                
                lblCliente = new JLabel("Cliente: ");
                lblCliente.setFont(new Font("Tahoma", Font.PLAIN, 20));
                panel1.add(lblCliente);

                lblTotal = new JLabel("Total: ");
                lblTotal.setFont(new Font("Tahoma", Font.BOLD, 20));
                panel1.add(lblTotal);
                
                this.lblTicket = new JLabel("Ticket: ");
                this.lblTicket.setForeground(Color.decode(operS.colorDark()));
                this.lblTicket.setFont(new Font("Tahoma", Font.BOLD, 24));
                panel1.add(this.lblTicket);
                
                lblCancel = new JLabel("Cancelable: ");
                lblCancel.setFont(new Font("Tahoma", Font.BOLD, 16));
                panel1.add(lblCancel);
                
                pInfoTicket = new JPanel();
                panel1.add(pInfoTicket);
		{
			// The button pane goes in the dialog's own south area, below contentPanel.
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
                            okButton = new JButton("Reimprimir");
                            // Starts disabled; only the polling loop in run() enables it once
                            // folio is non-empty.
                            okButton.setEnabled(false);
                            okButton.setIcon(new ImageIcon(Ticket.class.getResource("/ic_24/printer.png")));
                            okButton.setFont(new Font("Tahoma", Font.BOLD, 16));
                            okButton.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent evt) {

                                        String codigo = "";

                                        // Reads folio at click time, so it acts on the last folio
                                        // search, not on the current table selection.
                                        codigo = folio;
                                        System.out.println("Ticket:"+codigo);
                                        //reimpresion
                                        try {
                                             // An empty folio does nothing and shows no message.
                                             if(codigo.length()>0){
                                	        String Estado = "";
                                                // A non-empty Estado means the folio exists in the
                                                // sales view. An empty one sends the lookup to the
                                                // counter view, also keyed by Codigo.
                                                Estado =operDB.datosStringUnico("vistaventasreimpresion", "Estado", codigo,"Codigo");
                                                //verifica si el ticket esta cancelado o no
                                                if(Estado.length()>0){

                                                        // Holds the answer of the "print another" dialog,
                                                        // compared with YES_OPTION below.
                                                        int impCopy = 0;
                                                        // Prints at least once and repeats only while the
                                                        // answer is Yes. No, Cancel or closing the
                                                        // dialog ends the loop.
                                                        do {
                                                                reimpresion(codigo,"vistaventasreimpresion");
                                                                impCopy = JOptionPane.showConfirmDialog(null, "¿Desea imprimir otro ticket?");
                                                                System.out.println("Todo chido");
                                                        } 
                                                        while (impCopy == JOptionPane.YES_OPTION);

                                                }else{
                                                        // Second lookup in the counter view, for folios not
                                                        // found among regular sales.
                                                        Estado=operDB.datosStringUnico("vistaventasMostradorreimpresion", "Estado", codigo,"Codigo");
                                                        System.out.println("Todo chido");
                                                        if(Estado.length()>0){
                                                                int impCopy = 0;
                                                                do {
                                                                        reimpresion(codigo,"vistaventasMostradorreimpresion");
                                                                        impCopy = JOptionPane.showConfirmDialog(null, "¿Desea imprimir otro ticket?");
                                                                        System.out.println("Todo chido");
                                                                }
                                                                while (impCopy == JOptionPane.YES_OPTION);
                                                        }else{
                                                                // The folio is in neither view: only a console
                                                                // message is written and nothing prints.
                                                                System.out.println("Ticket en else:" + codigo);
                                                        }
                                                }
                                            }
                                        } 
                                        catch (Exception e) {
                                                // Any lookup, parse, index or printer error in
                                                // reimpresion ends the print loop and is only
                                                // logged.
                                                System.out.println("Excepcion "+e.getMessage());
                                        }

                                }
                            });
                            pdfImpresion = new JButton("Imprimir PDF");
                            pdfImpresion.setEnabled(false);
                            // Same two-view lookup as reprint, but it makes one PDF with no repeat
                            // prompt and has no try block.
                            pdfImpresion.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent evt) {
                                            String codigo = "";
                                            codigo = folio;
                                            //reimpresion
                                            if(codigo.length()>0){
                                                 String Estado = "";
                                                 Estado =operDB.datosStringUnico("vistaventasreimpresion", "Estado", codigo,"Codigo");
                                                //verifica si el ticket esta cancelado o no en la de ventas
                                                if(Estado.length()>0){

                                                	crearPDFVenta(codigo,"vistaventasreimpresion");

                                                }else{
                                                	//verifica si el ticket esta cancelado o no en la de ventasMostrador
                                                        Estado=operDB.datosStringUnico("vistaventasMostradorreimpresion", "Estado", codigo,"Codigo");
                                                        System.out.println("Todo chido");
                                                        if(Estado.length()>0){

                                                            crearPDFVenta(codigo,"vistaventasMostradorreimpresion");

                                                        }
                                                        else{
                                                        	//no se encontro el codigo
                                                            System.out.println("Ticket en else:" + codigo);
                                                        }
                                                }
                                            }

                                    }
                            });
                            pdfImpresion.setIcon(new ImageIcon(Ticket.class.getResource("/recursos_ic/pdf.png")));
                            pdfImpresion.setFont(new Font("Tahoma", Font.BOLD, 16));
                            buttonPane.add(pdfImpresion);
                            okButton.setActionCommand("OK");
                            buttonPane.add(okButton);
                        }
                        
                        
                        {
                            cancelButton = new JButton("Cancelar Ticket");
                            // Stays disabled until validarCancelacion finds the ticket is within
                            // its time limit and not cancelled.
                            cancelButton.setEnabled(false);
                            cancelButton.setIcon(new ImageIcon(Ticket.class.getResource("/ic_24/clipboard.png")));
                            cancelButton.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent evt) {
                                        // The state is read from the sale's own table (ventas or
                                        // ventasmostrador). Only an exact, case-sensitive
                                        // "CANCELADO" blocks the request.
                                        String estadoTicket =operDB.datosStringUnico(tipoVenta, "estado", folio, "id"+tipoVenta);
                                        if(estadoTicket.equals("CANCELADO")){
                                            operS.mensajeError(contentPanel, "Ticket ya cancelado");
                                        }else{
                                            // Only an explicit Yes goes ahead; No or closing the
                                            // dialog leaves the ticket unchanged.
                                            int confir = JOptionPane.showConfirmDialog(null, "Solicitud de cancelacion de ticket con folio: \n "+folio, "¡Esta opcion no se puede deshacer!", JOptionPane.YES_NO_OPTION);
                                            if(confir==JOptionPane.YES_OPTION){
                                            	cancelarTicket();
                                            }
                                        }
                                    }
                            });
                            cancelButton.setFont(new Font("Tahoma", Font.BOLD, 16));
                            cancelButton.setActionCommand("Cancel");
                            buttonPane.add(cancelButton);
                        }
                    }
                
                // Started last, after pdfImpresion, okButton and lblTicket exist, because the
                // loop's queued task uses all three.
                validador = new Thread(this, "validador");
		validador.start();
	}
        
        ////////////////////////////////////////////////////
        //reimprimir
        private void reimpresion(String codigo,String tabla) {

                // A new printer service and ticket formatter are built on each call, so nothing
                // carries over between copies.
                PrinterService printerService = new PrinterService();
                CodTicket cdt = new CodTicket();

                // The article lines come from a separate salida view keyed by the same code.
                String articulos = operDB.datosSalidaRe("vistasalidareimpresion", codigo);

                //traer todos los datos del ticket consultado
                Vector<String> consulta = operDB.datosVectorFila(tabla, codigo,"Codigo");

                // The size printed here shows whether the row has the columns read below.
                System.out.println("Todo chido codigo: "+codigo);
                System.out.println("Todo chido vector: "+consulta.size());

                //establecer todos los datos del ticket
                cdt.setFolio(codigo + "");
                // Fixed column positions are read: 1 commission, 2 total, 3 received, 4 change, 5
                // seller, 7 date, 10 client, 11 RFC, 12 comments. A row with fewer than 13 columns
                // throws an index exception.
                cdt.setCliente(consulta.get(10) + "");
                cdt.setRfcCliente(consulta.get(11));
                cdt.setArticulos(articulos);
                // The subtotal is total minus commission, as a double turned to text. For example,
                // a total of 116.00 and a commission of 16.00 give "100.0".
                cdt.setSubTotal(Double.parseDouble(consulta.get(2).toString())-Double.parseDouble(consulta.get(1).toString())+"");
                cdt.setTotal(consulta.get(2));
                cdt.setRecibo(consulta.get(3));
                cdt.setCambio(consulta.get(4));
                // Column 2 must parse as a double for the amount in words, otherwise
                // NumberFormatException reaches the caller's catch.
                cdt.setTotalLetra(NumberToLetterConverter.convertNumberToLetter(Double.parseDouble(consulta.get(2)))+"");
                cdt.setVendedor(consulta.get(5));
                cdt.setFecha(consulta.get(7));
                cdt.setComision(consulta.get(1));
                cdt.setComentarios(consulta.get(12));

                System.out.println(cdt.print());

                // The text goes to the printer named by operS.impresora(). The trailing newlines
                // feed paper before the cut command below is sent.
                printerService.printString(operS.impresora(), "\n\n " + cdt.print() + " \n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");

                // cortar
                byte[] cutP = new byte[] { 27, 105 };
                // The cut bytes go as a separate raw write to the same printer, after the text.
                printerService.printBytes(operS.impresora(), cutP);

        }
        
        //crear ticket en pdf
        private void crearPDFVenta(String codigo,String tabla){
        	// Fills the same header fields as reimpresion except the article text. The PDF's line
        	// items come from the JTable passed to crearPDF, so it shows whatever rows the table
        	// holds when the button is pressed.
        	CrearPDFVenta crearpdf = new CrearPDFVenta();

        	// Reads the same fixed column positions as reimpresion, so both depend on the same
        	// view layout.
        	Vector<String> consulta = operDB.datosVectorFila(tabla, codigo,"Codigo");

        	System.out.println("Todo chido vector: "+consulta.size());

        	crearpdf.setFolio(codigo + "");
        	crearpdf.setCliente(consulta.get(10) + "");
        	crearpdf.setRfcCliente(consulta.get(11));
        	// Same subtotal rule as the printed ticket: total minus commission.
        	crearpdf.setSubtotal(Double.parseDouble(consulta.get(2).toString())-Double.parseDouble(consulta.get(1).toString())+"");
        	crearpdf.setTotal(consulta.get(2));
        	crearpdf.setRecibo(consulta.get(3));
        	crearpdf.setCambio(consulta.get(4));
        	crearpdf.setTotalLetra(NumberToLetterConverter.convertNumberToLetter(Double.parseDouble(consulta.get(2)))+"");
        	crearpdf.setVendedor(consulta.get(5));
        	crearpdf.setFecha(consulta.get(7));
        	crearpdf.setComision(consulta.get(1));
        	crearpdf.setComentarios(consulta.get(12));

        	// crearPDF returns a file path on success or the literal "ERROR". Only a path is
        	// opened.
        	String respuesta = crearpdf.crearPDF(table);
            		 if(!respuesta.equals("ERROR")) { 
            			try {
        					File path = new File ( respuesta );
        					// Opens the PDF in the system's default viewer; an IOException is only
        					// printed.
        					Desktop.getDesktop().open(path);
        				}
            			catch (IOException ex) {
    						ex.printStackTrace();
        				}
        		    }
        }
        //valida si esta dentro de las horas limite para cancelar el ticket
        private void validarCancelacion(String folio,String tipoV){
            // The folio parameter hides the field of the same name; callers pass the field.
            String fecha;
            String[] filadatos;
            // The key column and active view depend on the sale type: idVentas with
            // vistaventasactivo, otherwise idVentasMostrador with vistaventasmostradoractivo.
            if(tipoV.equals("ventas")){
                fecha = operDB.datosStringUnico(tipoV, "fechaVenta", folio, "idVentas");
                filadatos = operDB.filaConsulta("vistaventasactivo", "Codigo", folio, "");
            }else{
                 fecha = operDB.datosStringUnico(tipoV, "fechaVenta", folio, "idVentasMostrador");
                 filadatos = operDB.filaConsulta("vistaventasmostradoractivo", "Codigo", folio, "");
            }
            
            // Position 8 of the active-view row holds the state. A cancelled ticket is marked NO
            // without checking the time.
            if(filadatos[8].equals("CANCELADO")){
                lblCancel.setText("Cancelable: NO");
                lblCancel.setForeground(Color.decode(operS.colorMal()));
                cancelButton.setEnabled(false);
            }else{
                // The stored sale date must be in this exact pattern, or parsing fails.
                SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try{
                      //Fecha actual /fecha de la venta
                      Date fechaF = formato.parse(fecha);
                      Date fechaHoy = new Date();

                      Calendar calendar = Calendar.getInstance();
                      calendar.setTime(fechaF);
                      //sumamos las horas limite configuradas
                      calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(operDB.datosStringUnico("configuracion", "limiteTicket", "1", "idconfiguracion")));

                      System.out.println("Fecha sumada: "+calendar.getTime());

                      // Strictly before: at the exact deadline the ticket is no longer cancelable.
                      if(fechaHoy.before(calendar.getTime())){
                          lblCancel.setText("Cancelable: SÍ");
                          lblCancel.setForeground(Color.decode(operS.colorBien()));
                          cancelButton.setEnabled(true);

                      }else{
                          lblCancel.setText("Cancelable: NO");
                          lblCancel.setForeground(Color.decode(operS.colorMal()));
                          cancelButton.setEnabled(false);
                      }
                    }catch (ParseException e) {
                    	// If the date can't be parsed, the label and cancel button keep their
                    	// previous state.
                    	e.printStackTrace();
                    }
            }
        }
        //cancela el ticket
        private void cancelarTicket(){
            // Each table row's first two cells go to the cancelarTicket procedure, so the table
            // must still hold this ticket's rows.
            for(int i=0;i<table.getRowCount();i++){
                String [] datos ={table.getValueAt(i, 0).toString(),table.getValueAt(i, 1).toString()};
                operDB.procedimientoA("cancelarTicket", datos);
            }
            // Column names are built from tipoVenta. For example, "ventas" gives idventas_Salida
            // and idventas.
            String  [][] datosSalida = {{"id"+tipoVenta+"_Salida",folio},{"Estado","CANCELADO"}};
            String[][] datosVentas ={{"id"+tipoVenta,folio},{"estado","CANCELADO"}};

            // The salida record is updated before the sale row, and both follow the per-row
            // procedure calls.
            operDB.modificar("salida", datosSalida);
            operDB.modificar(tipoVenta,datosVentas);
            JOptionPane.showMessageDialog(null, "Ticket Cancelado");
            // Goes through the overridden dispose, which also stops the polling thread.
            dispose();
        }
        //llenar etiquetas con datos del ticket consultado
        private void llenarDetallesTicket(){
            // The views are chosen by tipoVenta, as set by the last search, which validarCancelacion
            // also receives.
            if(tipoVenta.equals("ventasmostrador")){
               // For counter sales the date and client come from the active view, but the total
               // comes from the reprint view.
               lblCliente.setText("Fecha de Venta: "+operDB.datosStringUnico("vistaventasmostradoractivo", "Fecha", folio, "Codigo"));
               lblFechaVenta.setText("Cliente: "+operDB.datosStringUnico("vistaventasmostradoractivo", "Cliente", folio, "Codigo"));
               lblTotal.setText("Total: "+operDB.datosStringUnico("vistaventasmostradorreimpresion", "Total", folio, "Codigo"));
               validarCancelacion(folio,tipoVenta);
            }else{
                lblCliente.setText("Fecha de Venta: "+operDB.datosStringUnico("vistaventasreimpresion", "Fecha", folio, "Codigo"));
                lblFechaVenta.setText("Cliente: "+operDB.datosStringUnico("vistaventasreimpresion", "Cliente", folio, "Codigo"));
                lblTotal.setText("Total: "+operDB.datosStringUnico("vistaventasreimpresion", "Total", folio, "Codigo"));
                // The cancel check runs after the labels are filled, using the folio and tipoVenta
                // from the last search.
                validarCancelacion(folio,tipoVenta);
            }
        }
        
        // Renaming the thread ends run()'s loop, so a closed dialog stops polling.
        @Override
        public void dispose() {
            validador.setName("cerrado");
            // The loop sees the new name at its next check, up to one second later.
            super.dispose();
        }

        //habilita los botones de impresion si hay folio
        public void run(){
		// Checks the thread's own name on each pass; any other name ends the loop.
		Thread currThread = Thread.currentThread();
		while (currThread.getName().equals("validador")) {
		    // The button and label changes are queued to the Swing event thread rather than made
		    // on this background thread.
		    EventQueue.invokeLater(new Runnable() {
		    	public void run() {
		    // folio is read when the queued task runs, so it reflects the latest search.
		    if(folio.length()>0){
				pdfImpresion.setEnabled(true);
				okButton.setEnabled(true);
				lblTicket.setText("Ticket: "+folio);
		    }else{
				pdfImpresion.setEnabled(false);
				okButton.setEnabled(false);
				lblTicket.setText("Ticket: "+folio);
		    }
		    	}
		    });
		    try{
		    	// Polls once a second, so buttons can lag a folio change by up to a second.
		    	Thread.sleep(1000);
		    }catch (InterruptedException e) {
		    	// An interrupt is only printed; the loop continues until the thread is renamed.
		    	e.printStackTrace();
		    }
		}
	}
         
}
