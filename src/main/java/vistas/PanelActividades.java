/*
 * Shows the running cash totals of the active session, records cash withdrawals and closes the
 * session. The constructor lays out four regions: a totals column on the east, the withdrawals
 * table in the centre, the withdrawal form on the west and the status strip panel_1 on the south.
 * panel_1 turns to colorBien or colorMal to report the result of each action. The constructor then
 * starts the "validador" thread, whose run loop calls conseguirTotales on the Swing event thread
 * about once a second. That call reloads the shared double fields and the read-only text fields.
 * The key listener, the Retirar button and cerrarActividades all read that shared state, and
 * cerrarActividades writes the closing record, prints a ticket, builds a PDF and can mail it
 * through enviarCorreo.
 */
package vistas;

import clases.CodTicketcCierre;
import clases.CrearPDFBitacora;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import clases.PrinterService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;

import paneles.CalculadoraDinero;

/**
 * Implements Runnable so that run() can serve as the body of the periodic refresh thread that the
 * constructor starts.
 */
public class PanelActividades extends JPanel implements Runnable{
	private JTextField txtCantidadInicio;
	private JTextField txtCantidadFinal;
	private JTextField txtDiferencia;
	private JTextField txtVentaReal;
	private JTextField txtVentaEfectivo;
	private JTextField txtPagoTarjeta;
	/**
	 * The UI helper (colours, dates, tables, dialogs, printer name) and the database helper,
	 * created once per panel and used by every method below.
	 */
	OperacionesSistema operS = new OperacionesSistema();
	OperacionesDB operDB = new OperacionesDB();
	private JTextField txtOtrosPagos;
	private JPanel panel_1;
	private JPanel panel_2;
	/**
	 * Totals for the first sale source, one per payment method, plus withdrawals and profit, all
	 * reloaded by conseguirTotales. Each sale total is shown added to its Mostrador counterpart
	 * from the next line.
	 */
	double cantidadInicio, totalVentas, ventasCredito, ventaEfectivo, pagoTarjeta, pagoTransferencia, otrosPagos, cantidadRetiro, utilidades;
	/**
	 * Totals of the second sale source, named Mostrador. Each one is summed with the matching
	 * field above before display and before saving on close.
	 */
	double totalVentasMostrador, ventasCreditoMostrador, ventaEfectivoMostrador, pagoTarjetaMostrador, pagoTransferenciaMostrador, otrosPagosMostrador, utilidadesMostrador;
	/**
	 * Sums of Abono amounts per payment method. They are shown separately, and their total goes
	 * into txtCTotal.
	 */
	double pagoCobranzaEfectivo, pagoCobranzaTarjeta, pagoCobranzaTransferencia, pagoCobranzaOtros;
	/**
	 * Expected cash in the drawer, recomputed on every refresh. The Retirar button rejects any
	 * withdrawal larger than this value.
	 */
	double cantidadCaja;
	private JTextField txtRetiro;
	private JFormattedTextField txtCantidadRetiro;
	private JTextField txtMotivo;
	private JTable tbPrincipal;
	private JButton btnRetirar;
	/**
	 * Always gives exactly two decimals and no grouping, and a value under one loses its leading
	 * zero (0 becomes ".00", 0.5 becomes ".50"). Double.parseDouble reads these strings back, and
	 * conseguirTotales relies on that when it re-parses its own output.
	 */
	DecimalFormat df=new DecimalFormat("#.00");
	/**
	 * Only a thread with this exact name keeps looping in run().
	 */
	Thread validador;
	private JLabel lblCantidadEnCaja;
	private JTextField txtCaja;
	private JLabel lblNewLabel;
	private JTextField txtCTarjeta;
	private JLabel lblNewLabel_1;
	private JTextField txtTransferencia;
	private JLabel lblNewLabel_2;
	private JTextField txtCEfectivo;
	private JLabel lblNewLabel_3;
	private JLabel lblNewLabel_4;
	private JTextField txtCTransferencia;
	private JTextField txtCOtros;
	private JLabel lblNewLabel_5;
	private JTextField txtCTotal;
	private JButton btnNewButton;
	/**
	 * Set to true after the F1 calculator opens for txtCantidadFinal. Nothing sets it back to true
	 * or false afterwards, so from then on focus gains no longer clear the field.
	 */
	private boolean banCal=false;
	/**
	 * One configuration row, loaded once when the panel is built. enviarCorreo reads index 17 for
	 * the greeting and index 6 for the sender's display name.
	 */
	String[] filaEmpresa=operDB.filaConsulta("configuracion", "idConfiguracion", "1", "");
	/**
	 * Sender credentials, used both in the session properties and in transport.connect inside
	 * enviarCorreo.
	 */
	String userMail="avisos@remitente.example";
	String passMail="<PASSWORD>";
	private JTextField txtUtilidad;
	private JLabel lblNewLabel_6;
	private JTextField txtVentaCredito;
	/**
	 * Create the panel.
	 */
	public PanelActividades() {
		// Builds the whole UI synchronously. The refresh thread is started only as the last step,
		// because conseguirTotales writes to fields created here.
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, "Actividades", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		add(panel, BorderLayout.EAST);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[3];
		gbl_panel.rowHeights = new int[20];
		// Column 1, which holds the value fields, takes all the extra width. The trailing
		// MIN_VALUE entries follow the usual GridBagLayout convention.
		gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel lblCantidadInicio = new JLabel("Cantidad Inicio:");
		lblCantidadInicio.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblCantidadInicio = new GridBagConstraints();
		gbc_lblCantidadInicio.anchor = GridBagConstraints.EAST;
		gbc_lblCantidadInicio.insets = new Insets(0, 0, 5, 5);
		gbc_lblCantidadInicio.gridx = 0;
		gbc_lblCantidadInicio.gridy = 0;
		panel.add(lblCantidadInicio, gbc_lblCantidadInicio);
		
		 // Lists the active withdrawals from vistaretirosactivos. It is refilled after each saved
		 // withdrawal and after a successful close.
		 tbPrincipal = new JTable();
		tbPrincipal.setSelectionBackground(Color.decode(operS.colorSecundario()));
		tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 16));
		tbPrincipal.setGridColor(Color.BLUE);
		tbPrincipal.setBackground(Color.WHITE);
				JTableHeader header = tbPrincipal.getTableHeader();
				// color de fondo del encabezado
				header.setBackground(Color.decode(operS.colorPrimario()));
				header.setForeground(Color.BLACK);
				header.setFont(new Font("Tahoma", Font.PLAIN, 16));
				header.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));
		
		JScrollPane scrollPane = new JScrollPane(tbPrincipal);
		add(scrollPane, BorderLayout.CENTER);
		operS.llenarTabla(tbPrincipal, "vistaretirosactivos","", "Motivo");
		// cantidadInicio is still 0 here, so the field shows "0.0" until the first refresh
		// replaces it with the df form ".00".
		txtCantidadInicio = new JTextField(cantidadInicio+"");
		txtCantidadInicio.setEditable(false);
		txtCantidadInicio.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCantidadInicio = new GridBagConstraints();
		gbc_txtCantidadInicio.insets = new Insets(0, 0, 5, 0);
		gbc_txtCantidadInicio.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCantidadInicio.gridx = 1;
		gbc_txtCantidadInicio.gridy = 0;
		panel.add(txtCantidadInicio, gbc_txtCantidadInicio);
		txtCantidadInicio.setColumns(10);
		
		JLabel lblCantidadFinal = new JLabel("Cantidad Final:");
		lblCantidadFinal.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblCantidadFinal = new GridBagConstraints();
		gbc_lblCantidadFinal.anchor = GridBagConstraints.EAST;
		gbc_lblCantidadFinal.insets = new Insets(0, 0, 5, 5);
		gbc_lblCantidadFinal.gridx = 0;
		gbc_lblCantidadFinal.gridy = 1;
		panel.add(lblCantidadFinal, gbc_lblCantidadFinal);
		
		txtCantidadFinal = new JTextField();
		// Clears the placeholder when the user first enters the field, but only while banCal is
		// false, so text placed by the calculator is not wiped.
		txtCantidadFinal.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent arg0) {
				if(!banCal)
				{
				txtCantidadFinal.setText("");
				banCal=false;}
						}
		});
		txtCantidadFinal.setText("0.00");
		txtCantidadFinal.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				try {
			// The difference is recomputed on every key release as the refresher does: (final +
			// withdrawals) - (cash sales + cash cobranza + opening). With 1500 + 200 - (1200 + 0 +
			// 500) it shows ".00" and turns panel_1 to colorBien. Input that does not parse turns it
			// to colorMal.
			double total=Double.parseDouble(txtVentaEfectivo.getText())+Double.parseDouble(txtCEfectivo.getText());
			// Blank or non-numeric input throws here and falls into the catch, which colours the
			// strip colorMal without touching txtDiferencia.
			double cantidadFinal=Double.parseDouble(txtCantidadFinal.getText());
			
			txtDiferencia.setText(df.format((cantidadFinal+cantidadRetiro)-(total+cantidadInicio))+"");
	// The half-cent tolerance lets tiny floating-point leftovers, such as 1e-12, still count as
	// balanced.
	if(Math.abs((cantidadFinal+cantidadRetiro)-(total+cantidadInicio))<0.005){
		panel_1.setBackground(Color.decode(operS.colorBien()));}
	else{panel_1.setBackground(Color.decode(operS.colorMal()));		
	}}
catch (NumberFormatException e) {
	panel_1.setBackground(Color.decode(operS.colorMal()));		
	System.out.println("ERROR");
}}
			@Override
			public void keyPressed(KeyEvent arg0) {
				// F1 opens the money calculator bound to txtCantidadFinal, centred at 630 by 540.
				// banCal is set last, so only later focus events see it.
				if(arg0.getKeyCode() == KeyEvent.VK_F1)
				{CalculadoraDinero calD=new CalculadoraDinero(txtCantidadFinal);
				calD.show();
				operS.centrarJDialog(calD, 630, 540);
				
	banCal=true;}
					
			}
		});
		txtCantidadFinal.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCantidadFinal = new GridBagConstraints();
		gbc_txtCantidadFinal.insets = new Insets(0, 0, 5, 0);
		gbc_txtCantidadFinal.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCantidadFinal.gridx = 1;
		gbc_txtCantidadFinal.gridy = 1;
		panel.add(txtCantidadFinal, gbc_txtCantidadFinal);
		txtCantidadFinal.setColumns(10);
		
		JLabel lblDiferencia = new JLabel("Diferencia:");
		lblDiferencia.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblDiferencia = new GridBagConstraints();
		gbc_lblDiferencia.anchor = GridBagConstraints.EAST;
		gbc_lblDiferencia.insets = new Insets(0, 0, 5, 5);
		gbc_lblDiferencia.gridx = 0;
		gbc_lblDiferencia.gridy = 3;
		panel.add(lblDiferencia, gbc_lblDiferencia);
		
		txtDiferencia = new JTextField();
		txtDiferencia.setEditable(false);
		txtDiferencia.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtDiferencia = new GridBagConstraints();
		gbc_txtDiferencia.insets = new Insets(0, 0, 5, 0);
		gbc_txtDiferencia.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtDiferencia.gridx = 1;
		gbc_txtDiferencia.gridy = 3;
		panel.add(txtDiferencia, gbc_txtDiferencia);
		txtDiferencia.setColumns(10);
		
		JLabel lblVentaReal = new JLabel("Venta Total:");
		lblVentaReal.setForeground(Color.decode(operS.colorDark()));
		lblVentaReal.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblVentaReal = new GridBagConstraints();
		gbc_lblVentaReal.anchor = GridBagConstraints.EAST;
		gbc_lblVentaReal.insets = new Insets(0, 0, 5, 5);
		gbc_lblVentaReal.gridx = 0;
		gbc_lblVentaReal.gridy = 4;
		panel.add(lblVentaReal, gbc_lblVentaReal);
		
		// Every value field built with a sum starts as "0.0", because all the totals are still
		// zero at construction.
		txtVentaReal = new JTextField(totalVentas+totalVentasMostrador+"");
		txtVentaReal.setEditable(false);
		txtVentaReal.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtVentaReal = new GridBagConstraints();
		gbc_txtVentaReal.insets = new Insets(0, 0, 5, 0);
		gbc_txtVentaReal.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtVentaReal.gridx = 1;
		gbc_txtVentaReal.gridy = 4;
		panel.add(txtVentaReal, gbc_txtVentaReal);
		txtVentaReal.setColumns(10);
		
		JLabel lblVentaEnEfectivo = new JLabel("Venta en Efectivo:");
		lblVentaEnEfectivo.setForeground(Color.decode(operS.colorBien()));
		lblVentaEnEfectivo.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblVentaEnEfectivo = new GridBagConstraints();
		gbc_lblVentaEnEfectivo.anchor = GridBagConstraints.EAST;
		gbc_lblVentaEnEfectivo.insets = new Insets(0, 0, 5, 5);
		gbc_lblVentaEnEfectivo.gridx = 0;
		gbc_lblVentaEnEfectivo.gridy = 5;
		panel.add(lblVentaEnEfectivo, gbc_lblVentaEnEfectivo);
		
		txtVentaEfectivo = new JTextField(ventaEfectivo+ventaEfectivoMostrador+"");
		txtVentaEfectivo.setEditable(false);
		txtVentaEfectivo.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtVentaEfectivo = new GridBagConstraints();
		gbc_txtVentaEfectivo.insets = new Insets(0, 0, 5, 0);
		gbc_txtVentaEfectivo.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtVentaEfectivo.gridx = 1;
		gbc_txtVentaEfectivo.gridy = 5;
		panel.add(txtVentaEfectivo, gbc_txtVentaEfectivo);
		txtVentaEfectivo.setColumns(10);
		
		lblNewLabel_6 = new JLabel("Venta a Credito: ");
		lblNewLabel_6.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_6.gridx = 0;
		gbc_lblNewLabel_6.gridy = 6;
		panel.add(lblNewLabel_6, gbc_lblNewLabel_6);
		
		// Stays empty until the first refresh fills it.
		txtVentaCredito = new JTextField();
		txtVentaCredito.setFont(new Font("Tahoma", Font.PLAIN, 16));
		txtVentaCredito.setEditable(false);
		GridBagConstraints gbc_txtVentaCredito = new GridBagConstraints();
		gbc_txtVentaCredito.insets = new Insets(0, 0, 5, 0);
		gbc_txtVentaCredito.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtVentaCredito.gridx = 1;
		gbc_txtVentaCredito.gridy = 6;
		panel.add(txtVentaCredito, gbc_txtVentaCredito);
		txtVentaCredito.setColumns(10);
		
		JLabel lblPagoEnTarjeta = new JLabel("Pago en Tarjeta:");
		lblPagoEnTarjeta.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblPagoEnTarjeta = new GridBagConstraints();
		gbc_lblPagoEnTarjeta.insets = new Insets(0, 0, 5, 5);
		gbc_lblPagoEnTarjeta.anchor = GridBagConstraints.EAST;
		gbc_lblPagoEnTarjeta.gridx = 0;
		gbc_lblPagoEnTarjeta.gridy = 7;
		panel.add(lblPagoEnTarjeta, gbc_lblPagoEnTarjeta);
		
		txtPagoTarjeta = new JTextField(pagoTarjeta+pagoTarjetaMostrador+"");
		txtPagoTarjeta.setEditable(false);
		txtPagoTarjeta.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtPagoTarjeta = new GridBagConstraints();
		gbc_txtPagoTarjeta.insets = new Insets(0, 0, 5, 0);
		gbc_txtPagoTarjeta.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPagoTarjeta.gridx = 1;
		gbc_txtPagoTarjeta.gridy = 7;
		panel.add(txtPagoTarjeta, gbc_txtPagoTarjeta);
		txtPagoTarjeta.setColumns(10);
		
		lblNewLabel_1 = new JLabel("Pago con Transferencia: ");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 8;
		panel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		txtTransferencia = new JTextField();
		// Placeholder text, overwritten by the first refresh.
		txtTransferencia.setText("0.0");
		txtTransferencia.setEditable(false);
		txtTransferencia.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtTransferencia = new GridBagConstraints();
		gbc_txtTransferencia.insets = new Insets(0, 0, 5, 0);
		gbc_txtTransferencia.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTransferencia.gridx = 1;
		gbc_txtTransferencia.gridy = 8;
		panel.add(txtTransferencia, gbc_txtTransferencia);
		txtTransferencia.setColumns(10);
		
		JLabel lblVentaEnOtros = new JLabel("Venta en otros pagos:");
		lblVentaEnOtros.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblVentaEnOtros = new GridBagConstraints();
		gbc_lblVentaEnOtros.anchor = GridBagConstraints.EAST;
		gbc_lblVentaEnOtros.insets = new Insets(0, 0, 5, 5);
		gbc_lblVentaEnOtros.gridx = 0;
		gbc_lblVentaEnOtros.gridy = 9;
		panel.add(lblVentaEnOtros, gbc_lblVentaEnOtros);
		
		txtOtrosPagos = new JTextField(otrosPagos+otrosPagosMostrador+"");
		txtOtrosPagos.setEditable(false);
		txtOtrosPagos.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtOtrosPagos = new GridBagConstraints();
		gbc_txtOtrosPagos.insets = new Insets(0, 0, 5, 0);
		gbc_txtOtrosPagos.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtOtrosPagos.gridx = 1;
		gbc_txtOtrosPagos.gridy = 9;
		panel.add(txtOtrosPagos, gbc_txtOtrosPagos);
		txtOtrosPagos.setColumns(10);
		
		lblNewLabel_5 = new JLabel("Cobranza total:");
		lblNewLabel_5.setForeground(Color.decode(operS.colorDark()));
		lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_5.gridx = 0;
		gbc_lblNewLabel_5.gridy = 11;
		panel.add(lblNewLabel_5, gbc_lblNewLabel_5);
		
		txtCTotal = new JTextField();
		txtCTotal.setEditable(false);
		txtCTotal.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCTotal = new GridBagConstraints();
		gbc_txtCTotal.insets = new Insets(0, 0, 5, 0);
		gbc_txtCTotal.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCTotal.gridx = 1;
		gbc_txtCTotal.gridy = 11;
		panel.add(txtCTotal, gbc_txtCTotal);
		txtCTotal.setColumns(10);
		
		lblNewLabel_2 = new JLabel("Cobranza Efectivo:");
		lblNewLabel_2.setForeground(Color.decode(operS.colorBien()));
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 12;
		panel.add(lblNewLabel_2, gbc_lblNewLabel_2);
		
		txtCEfectivo = new JTextField();
		txtCEfectivo.setEditable(false);
		txtCEfectivo.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCEfectivo = new GridBagConstraints();
		gbc_txtCEfectivo.insets = new Insets(0, 0, 5, 0);
		gbc_txtCEfectivo.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCEfectivo.gridx = 1;
		gbc_txtCEfectivo.gridy = 12;
		panel.add(txtCEfectivo, gbc_txtCEfectivo);
		txtCEfectivo.setColumns(10);
		
		lblNewLabel = new JLabel("Cobranza en tarjeta:");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 13;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		txtCTarjeta = new JTextField();
		txtCTarjeta.setText("0.0");
		txtCTarjeta.setEditable(false);
		txtCTarjeta.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCTarjeta = new GridBagConstraints();
		gbc_txtCTarjeta.insets = new Insets(0, 0, 5, 0);
		gbc_txtCTarjeta.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCTarjeta.gridx = 1;
		gbc_txtCTarjeta.gridy = 13;
		panel.add(txtCTarjeta, gbc_txtCTarjeta);
		txtCTarjeta.setColumns(10);
		
		lblNewLabel_3 = new JLabel("Cobranza con transferencia:");
		lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 14;
		panel.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
		txtCTransferencia = new JTextField();
		txtCTransferencia.setEditable(false);
		txtCTransferencia.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCTransferencia = new GridBagConstraints();
		gbc_txtCTransferencia.insets = new Insets(0, 0, 5, 0);
		gbc_txtCTransferencia.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCTransferencia.gridx = 1;
		gbc_txtCTransferencia.gridy = 14;
		panel.add(txtCTransferencia, gbc_txtCTransferencia);
		txtCTransferencia.setColumns(10);
		
		lblNewLabel_4 = new JLabel("Cobranza con otros pagos:");
		lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 15;
		panel.add(lblNewLabel_4, gbc_lblNewLabel_4);
		
		txtCOtros = new JTextField();
		txtCOtros.setEditable(false);
		txtCOtros.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCOtros = new GridBagConstraints();
		gbc_txtCOtros.insets = new Insets(0, 0, 5, 0);
		gbc_txtCOtros.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCOtros.gridx = 1;
		gbc_txtCOtros.gridy = 15;
		panel.add(txtCOtros, gbc_txtCOtros);
		txtCOtros.setColumns(10);
		
		JLabel lblRetiroDeEfectivo = new JLabel("Retiro de Efectivo: ");
		lblRetiroDeEfectivo.setForeground(Color.RED);
		lblRetiroDeEfectivo.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblRetiroDeEfectivo = new GridBagConstraints();
		gbc_lblRetiroDeEfectivo.anchor = GridBagConstraints.EAST;
		gbc_lblRetiroDeEfectivo.insets = new Insets(0, 0, 5, 5);
		gbc_lblRetiroDeEfectivo.gridx = 0;
		gbc_lblRetiroDeEfectivo.gridy = 16;
		panel.add(lblRetiroDeEfectivo, gbc_lblRetiroDeEfectivo);
		
		txtRetiro = new JTextField();
		txtRetiro.setForeground(Color.RED);
		txtRetiro.setEditable(false);
		txtRetiro.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtRetiro = new GridBagConstraints();
		gbc_txtRetiro.insets = new Insets(0, 0, 5, 0);
		gbc_txtRetiro.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtRetiro.gridx = 1;
		gbc_txtRetiro.gridy = 16;
		panel.add(txtRetiro, gbc_txtRetiro);
		txtRetiro.setColumns(10);
		
		 lblCantidadEnCaja = new JLabel("Cantidad en caja:");
		 // Cash on hand and profit are kept hidden but still refreshed every second.
		 // cerrarActividades reads txtUtilidad's text when it saves the close.
		 lblCantidadEnCaja.setVisible(false);
		lblCantidadEnCaja.setForeground(Color.decode(operS.colorBien()));
		lblCantidadEnCaja.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblCantidadEnCaja = new GridBagConstraints();
		gbc_lblCantidadEnCaja.anchor = GridBagConstraints.EAST;
		gbc_lblCantidadEnCaja.insets = new Insets(0, 0, 5, 5);
		gbc_lblCantidadEnCaja.gridx = 0;
		gbc_lblCantidadEnCaja.gridy = 17;
		panel.add(lblCantidadEnCaja, gbc_lblCantidadEnCaja);
		
		txtCaja = new JTextField();
		txtCaja.setVisible(false);
		txtCaja.setEditable(false);
		txtCaja.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCaja = new GridBagConstraints();
		gbc_txtCaja.insets = new Insets(0, 0, 5, 0);
		gbc_txtCaja.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCaja.gridx = 1;
		gbc_txtCaja.gridy = 17;
		panel.add(txtCaja, gbc_txtCaja);
		txtCaja.setColumns(10);
		
		txtUtilidad = new JTextField();
		GridBagConstraints gbc_txtUtilidad = new GridBagConstraints();
		gbc_txtUtilidad.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtUtilidad.gridx = 1;
		gbc_txtUtilidad.gridy = 18;
		panel.add(txtUtilidad, gbc_txtUtilidad);
		txtUtilidad.setColumns(10);
		txtUtilidad.setVisible(false);
		// A status strip with no content. Only its background colour carries meaning, green-like
		// or red-like per operS.
		panel_1 = new JPanel();
		add(panel_1, BorderLayout.SOUTH);
		
		panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(null, "Retirar Efectivo", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panel_2.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		add(panel_2, BorderLayout.WEST);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[3];
		gbl_panel_2.rowHeights = new int[6];
		gbl_panel_2.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		JLabel lblCantidadARetirar = new JLabel("Cantidad a retirar: ");
		lblCantidadARetirar.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblCantidadARetirar = new GridBagConstraints();
		gbc_lblCantidadARetirar.anchor = GridBagConstraints.EAST;
		gbc_lblCantidadARetirar.insets = new Insets(0, 0, 5, 5);
		gbc_lblCantidadARetirar.gridx = 0;
		gbc_lblCantidadARetirar.gridy = 0;
		panel_2.add(lblCantidadARetirar, gbc_lblCantidadARetirar);
		
		try {
			// The money mask constrains what can be typed. Enter jumps to the reason field, and
			// Enter there clicks Retirar, so a withdrawal can be entered from the keyboard alone.
			txtCantidadRetiro = new JFormattedTextField(operS.mascaraDinero());
			txtCantidadRetiro.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent arg0) {
					if(arg0.getKeyCode()==KeyEvent.VK_ENTER){
						txtMotivo.requestFocus();
					}
				}
			});
		} catch (ParseException e) {
			e.printStackTrace();
		}
		txtCantidadRetiro.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCantidadRetiro = new GridBagConstraints();
		gbc_txtCantidadRetiro.insets = new Insets(0, 0, 5, 0);
		gbc_txtCantidadRetiro.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCantidadRetiro.gridx = 1;
		gbc_txtCantidadRetiro.gridy = 0;
		panel_2.add(txtCantidadRetiro, gbc_txtCantidadRetiro);
		txtCantidadRetiro.setColumns(10);
		
		JLabel lblMotivoDeRetiro = new JLabel("Motivo de retiro:");
		lblMotivoDeRetiro.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblMotivoDeRetiro = new GridBagConstraints();
		gbc_lblMotivoDeRetiro.anchor = GridBagConstraints.EAST;
		gbc_lblMotivoDeRetiro.insets = new Insets(0, 0, 5, 5);
		gbc_lblMotivoDeRetiro.gridx = 0;
		gbc_lblMotivoDeRetiro.gridy = 1;
		panel_2.add(lblMotivoDeRetiro, gbc_lblMotivoDeRetiro);
		
		txtMotivo = new JTextField();
		txtMotivo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent arg0) {
				if(arg0.getKeyCode()==KeyEvent.VK_ENTER){
					
					// doClick runs the same ActionListener a mouse click would, including its
					// validation and confirmation.
					btnRetirar.doClick();
				}
			}
		});
		txtMotivo.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtMotivo = new GridBagConstraints();
		gbc_txtMotivo.insets = new Insets(0, 0, 5, 0);
		gbc_txtMotivo.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtMotivo.gridx = 1;
		gbc_txtMotivo.gridy = 1;
		panel_2.add(txtMotivo, gbc_txtMotivo);
		txtMotivo.setColumns(10);
		
		 btnRetirar = new JButton("Retirar");
		btnRetirar.setIcon(new ImageIcon(PanelActividades.class.getResource("/ic_24/pay-per-click.png")));
		btnRetirar.addActionListener(new ActionListener() {

			// para guardar el retiro
			
			public void actionPerformed(ActionEvent arg0) {
				double montoRetiro;
				try {
					montoRetiro = Double.parseDouble(txtCantidadRetiro.getText());
				} catch (NumberFormatException e) {
					operS.mensajeError(getRootPane(), "Cantidad invalida !");
					return;
				}
				if (montoRetiro > cantidadCaja) {
					operS.mensajeError(getRootPane(),
							"Cantidad excedente !");
					
				} else {
					// Column and value pairs for the retiros table. The hour is stored with a
					// leading space, and the activity id comes from sesionActiva.
					String[][] datos = { { "montoRetiro", txtCantidadRetiro.getText() },{ "motivoRetiro", txtMotivo.getText() },
							{ "horaRetiro", " " + operS.getHora() }, { "fechaRetiro", operS.getfecha() },
							{ "idActividad_Retiros", operDB.datosString("sesionActiva", "idActividad_SesionActiva") },
							{ "estado","ACTIVO" } };
					// The dialog has a null parent, so it is centred on the screen. Only YES
					// saves; NO, Cancel or closing the dialog leaves everything unchanged.
					int confirm = JOptionPane.showConfirmDialog(null, "¿Desea retirar \n $" + txtCantidadRetiro.getText()+
							" \n de caja?");
					if (confirm == JOptionPane.YES_OPTION) {
						// After a successful save only the table refreshes here. cantidadRetiro,
						// cantidadCaja and the totals pick up the new withdrawal on the next
						// one-second refresh.
						if (operDB.guardar("retiros", datos)) {
							txtCantidadRetiro.setText("");
							txtMotivo.setText("");
							panel_1.setBackground(Color.decode(operS.colorBien()));
							operS.llenarTabla(tbPrincipal, "vistaretirosactivos", "", "Motivo");} 
							else {
								panel_1.setBackground(Color.decode(operS.colorMal()));
							
							}
						}
					}

				}
		});
		btnRetirar.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_btnRetirar = new GridBagConstraints();
		gbc_btnRetirar.insets = new Insets(0, 0, 5, 5);
		gbc_btnRetirar.gridx = 0;
		gbc_btnRetirar.gridy = 2;
		panel_2.add(btnRetirar, gbc_btnRetirar);
		
		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.setIcon(new ImageIcon(PanelActividades.class.getResource("/recursos_ic/cancel_ic.png")));
		btnCancelar.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_btnCancelar = new GridBagConstraints();
		gbc_btnCancelar.insets = new Insets(0, 0, 5, 0);
		gbc_btnCancelar.gridx = 1;
		gbc_btnCancelar.gridy = 2;
		panel_2.add(btnCancelar, gbc_btnCancelar);
		
		btnNewButton = new JButton("New button");
		btnNewButton.addActionListener(new ActionListener() {
			// Builds the activity-log PDF for the fixed id "239". The button is hidden below, so
			// users cannot reach this action from the screen.
			public void actionPerformed(ActionEvent arg0) {
				CrearPDFBitacora pdfB=new CrearPDFBitacora();
				pdfB.crearPDF("239");
				
			}
		});
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.insets = new Insets(0, 0, 0, 5);
		gbc_btnNewButton.gridx = 0;
		gbc_btnNewButton.gridy = 4;
		btnNewButton.setVisible(false);
		panel_2.add(btnNewButton, gbc_btnNewButton);
		// Started after every component exists, because the loop immediately writes to the text
		// fields. Starting it earlier could touch fields that are still null.
		validador = new Thread(this, "validador"); // declarar hilo
		validador.start();
	}

	/**
	 * Reloads each total through its own query. Each query has its own try, so any exception, such
	 * as failing to parse a missing or non-numeric result, resets only that one total to zero and
	 * the others still load. It then writes every display field and recomputes cantidadCaja and
	 * Diferencia. It is called through invokeAndWait from run, so it always executes on the event
	 * thread.
	 */
	private void conseguirTotales() {
		int idActividad = 0;
		try {
			// The session id comes from the "Activo" entry read through operS.leerFichero. If any
			// step fails, idActividad stays 0, and only the utilidades query below uses it.
			idActividad=Integer.parseInt(operDB.datosStringUnico("sesionactiva", "idActividad_SesionActiva", operS.leerFichero("Activo"), "idSesionActiva")) ;
			  
		}catch (Exception e) {}
		try {
			
			// Every sales total is filtered by the ACTIVO / Estado pair. The SUM expressions make
			// each query return a single value.
			totalVentas = Double.parseDouble(operDB.datosStringUnico("vistaventasactivo", "SUM(Total) AS Total","ACTIVO","Estado"));
			
		}catch (Exception e) {
			totalVentas = 0.0;
		}
		try {
			
			ventaEfectivo = Double.parseDouble(operDB.datosStringUnico("vistaventasefectivo", "SUM(Total) AS Total","ACTIVO","Estado"));
			
			
		}catch (Exception e) {
			ventaEfectivo = 0.0;
		}
		//POR SI SE MUESTREN VENTAS A CREDITO
		
		try {
			 ventasCredito=Double.parseDouble(operDB.datosStringUnico("vistaventascredito", "SUM(Total) AS Total","ACTIVO","Estado"));
			

		} catch (Exception e) {
			ventasCredito = 0.0;
		}
		
		try {
			
			pagoTarjeta = Double.parseDouble(operDB.datosStringUnico("vistaventastarjeta", "SUM(Total) AS Total","ACTIVO","Estado"));
			
		}catch (Exception e) {
			pagoTarjeta=0;
		}
		try {
			
			pagoTransferencia = Double.parseDouble(operDB.datosStringUnico("vistaventastransferencia", "SUM(Total) AS Total","ACTIVO","Estado"));
			
		}catch (Exception e) {
			pagoTransferencia=0;
		}
		try {
			
			otrosPagos = Double.parseDouble(operDB.datosStringUnico("vistaventasotro", "SUM(Total) AS Total","ACTIVO","Estado"));
			
		}catch (Exception e) {
			otrosPagos=0;
		}
		// Like the other totals, a failure here (no sales yet) resets utilidades to zero.
		try {
			
			// Unlike the other totals, profit is filtered by the activity id rather than by the
			// ACTIVO state.
			utilidades = Double.parseDouble(operDB.datosStringUnico("vistasalidautilidades", "SUM(Utilidad)",idActividad+"","Actividad"));
			
		}catch (Exception e) {
			utilidades=0;
		}
		try {
			
			totalVentasMostrador = Double.parseDouble(operDB.datosStringUnico("vistaventasMostradoractivo", "SUM(Total) AS Total","ACTIVO","Estado"));
			
		}catch (Exception e) {
			totalVentasMostrador = 0.0;
		}
		try {
			
			ventaEfectivoMostrador = Double.parseDouble(operDB.datosStringUnico("vistaventasMostradorefectivo", "SUM(Total) AS Total","ACTIVO","Estado"));
			
			
		}catch (Exception e) {
			ventaEfectivoMostrador = 0.0;
		}
		//POR SI SE MUESTREN VENTAS A CREDITO
		
		try {
			 ventasCreditoMostrador=Double.parseDouble(operDB.datosStringUnico("vistaventasmostradorcredito", "SUM(Total) AS Total","ACTIVO","Estado"));
			

		} catch (Exception e) {
			ventasCreditoMostrador = 0.0;
		}
		
		try {
			
			pagoTarjetaMostrador = Double.parseDouble(operDB.datosStringUnico("vistaventasMostradortarjeta", "SUM(Total) AS Total","ACTIVO","Estado"));
			
		}catch (Exception e) {
			pagoTarjetaMostrador=0;
		}
		try {
			
			pagoTransferenciaMostrador = Double.parseDouble(operDB.datosStringUnico("vistaventasMostradortransferencia", "SUM(Total) AS Total","ACTIVO","Estado"));
			
		}catch (Exception e) {
			pagoTransferenciaMostrador=0;
		}
		try {
			
			otrosPagosMostrador = Double.parseDouble(operDB.datosStringUnico("vistaventasMostradorotro", "SUM(Total) AS Total","ACTIVO","Estado"));
			
		}catch (Exception e) {
			otrosPagosMostrador=0;
		}
		try {
			// The opening amount of the activity currently in ACTIVO state. It feeds both
			// cantidadCaja and the Diferencia formula.
			cantidadInicio=Double.parseDouble(operDB.datosStringUnico("actividad", "cantidadInicio", "ACTIVO", "estado"));
			
		} catch (Exception e) {
			cantidadInicio=0.00;}
		
		try {
			// Withdrawals still marked ACTIVO. After a close runs retirosCerrados, this sum no
			// longer covers them, as long as that procedure changes their state.
			cantidadRetiro=Double.parseDouble(operDB.datosStringUnico("retiros", "SUM(montoRetiro) AS TOTAL", "ACTIVO", "estado"));
			
		} catch (Exception e) {
			cantidadRetiro=0.00;}
		
		try {
			
			// Cash collections enter the Diferencia formula below, through txtCEfectivo.
			pagoCobranzaEfectivo= Double.parseDouble(operDB.datosStringUnico("vistacobranzacorteefectivo", "SUM(Abono) AS Total","ACTIVO","Estado"));
		}catch (Exception e) {
			pagoCobranzaEfectivo=0.00;
		}
		
		try {
			
			pagoCobranzaTarjeta= Double.parseDouble(operDB.datosStringUnico("vistacobranzacortetarjeta", "SUM(Abono) AS Total","ACTIVO","Estado"));
		}catch (Exception e) {
			pagoCobranzaTarjeta=0.00;
		}
		
		try {
			
			pagoCobranzaTransferencia= Double.parseDouble(operDB.datosStringUnico("vistacobranzacortetransferencia", "SUM(Abono) AS Total","ACTIVO","Estado"));
		}catch (Exception e) {
			pagoCobranzaTransferencia=0.00;
		}
		try {
			
			pagoCobranzaOtros= Double.parseDouble(operDB.datosStringUnico("vistacobranzacorteotro", "SUM(Abono) AS Total","ACTIVO","Estado"));
		}catch (Exception e) {
			pagoCobranzaOtros=0.00;
		}
		
		// Each shown value joins the two sale sources. For example, a ventaEfectivo of 800 and a
		// ventaEfectivoMostrador of 400 display as "1200.00".
		txtCantidadInicio.setText(df.format(cantidadInicio) + "");
		txtVentaReal.setText(df.format(totalVentas+totalVentasMostrador) + "");
		txtVentaEfectivo.setText(df.format(ventaEfectivo+ventaEfectivoMostrador) + "");
		txtVentaCredito.setText(df.format(ventasCredito+ventasCreditoMostrador) + "");
		txtPagoTarjeta.setText(df.format(pagoTarjeta +pagoTarjetaMostrador)+ "");
		txtTransferencia.setText(df.format(pagoTransferencia+pagoTransferenciaMostrador)+ "");
		txtOtrosPagos.setText(df.format(otrosPagos+otrosPagosMostrador)+ "");
		txtRetiro.setText(df.format(cantidadRetiro)+ "");
		// Opening cash plus cash sales from both sources, minus withdrawals. With 500 + 800 + 400
		// - 200 this gives 1500, the ceiling the Retirar button enforces.
		cantidadCaja=cantidadInicio+ventaEfectivo + ventaEfectivoMostrador-cantidadRetiro;
		txtCaja.setText(df.format(cantidadCaja)+ "");
		txtCEfectivo.setText(df.format(pagoCobranzaEfectivo));
		txtCTarjeta.setText(df.format(pagoCobranzaTarjeta));
		txtCTransferencia.setText(df.format(pagoCobranzaTransferencia));
		txtCOtros.setText(df.format(pagoCobranzaOtros));
		txtUtilidad.setText(df.format(utilidades)+"");
		double totalCobranza=pagoCobranzaEfectivo + pagoCobranzaTarjeta + pagoCobranzaTransferencia + pagoCobranzaOtros;
		txtCTotal.setText(df.format(totalCobranza) +"");
		
		
		// calcular Diferencia
		double total=Double.parseDouble(txtVentaEfectivo.getText())+Double.parseDouble(txtCEfectivo.getText());
		double cantidadFinal=0;
		// The field may be empty after the focus listener clears it or after a close. It then
		// counts as 0, so the difference goes negative until the user types an amount.
		try {
			cantidadFinal=Double.parseDouble(txtCantidadFinal.getText());
		} catch (NumberFormatException e) {
			cantidadFinal=0;
		}
		
		
		// Uses the same formula as the key listener, so Diferencia is rewritten every second from
		// whatever is typed. The strip colour changes only on key release.
		txtDiferencia.setText(df.format((cantidadFinal + cantidadRetiro)-(total+cantidadInicio))+"");
		
	}
	/**
	 * Closes the active activity and returns true only if the main modificar call succeeds. A
	 * non-numeric txtCantidadFinal throws before anything is written, and the method then returns
	 * false. On success it runs the follow-up steps in order, and the ticket is printed before
	 * txtCantidadFinal is cleared.
	 */
	public boolean cerrarActividades() {
		boolean regreso=false;
		// Both ids are read before modificar runs, and they are reused for the procedure call and
		// the ticket.
		String idUsuario=operDB.datosString("sesionActiva", "idSesionActiva");
		String idActividad = operDB.datosStringUnico("actividad", "idActividad", "ACTIVO", "estado");
		try {
		// Parsing cantidadFinal here is what turns bad input into the NumberFormatException caught
		// below. The other values come from the current doubles or the displayed texts.
		String[][] datos = {	{ "estado","ACTIVO" },
								{ "cantidadFinal",Double.parseDouble(txtCantidadFinal.getText())+"" },
								{ "cantidadDescuento","0.00" },
								{ "diferencia",txtDiferencia.getText() },
								{ "ventaReal",totalVentas+totalVentasMostrador+""},
								{ "ventaEfectivo",ventaEfectivo+ventaEfectivoMostrador+"" },
								{ "ventaOtros",otrosPagos+otrosPagosMostrador+"" },
								{ "fechaFin",operS.getfecha() },
								{ "horaFin",operS.getHora() },
								{ "ventaTarjeta",pagoTarjeta+pagoTarjetaMostrador+"" },
								{ "ventaTransferencia",pagoTransferencia+pagoTransferenciaMostrador+""},
								{ "retiroEfectivo",cantidadRetiro+"" },
								{ "cobranzaEfectivo",txtCEfectivo.getText() },
								{ "cobranzaTarjeta",txtCTarjeta.getText() },
								{ "cobranzaTransferencia",txtCTransferencia.getText() },
								{ "cobranzaOtro",txtCOtros.getText() },
								{ "utilidades",txtUtilidad.getText()+""},
								{ "ventaCredito",txtVentaCredito.getText()+"" },
								{ "estado","CERRADA" }};
		
		String idActivo = operDB.datosStringUnico("actividad", "idactividad", "ACTIVO", "estado");

		// A second, smaller update that stores the raw utilidades double against the activity id.
		// Its result is not checked.
		String[][] datosUtil = {{"idActividad", idActivo}, {"utilidades",utilidades+""}};

		if (operDB.modificar("actividad", datos)) {
			operDB.modificar("actividad", datosUtil);

			String[] datosA = {idUsuario+"", idActividad+""};

			// Passes the user id and activity id, in that order, to the ventasConsolidadas
			// procedure.
			operDB.procedimientoA("ventasConsolidadas", datosA);

			operDB.pA("retirosCerrados");

			panel_1.setBackground(Color.decode(operS.colorBien()));

			operS.llenarTabla(tbPrincipal, "vistaretirosactivos", "", "Motivo");

			// Has to run before the next line, because imprimirTicket copies txtCantidadFinal's
			// text onto the ticket.
			imprimirTicket(idActividad,idUsuario);

			// Once the field is cleared, the next refresh computes Diferencia with a final amount
			// of 0.
			txtCantidadFinal.setText("");
			
			regreso=true;
						
			try {
				
				CrearPDFBitacora pdfB=new CrearPDFBitacora();
				// The returned path of the generated PDF becomes the mail attachment. The mail is
				// sent only if the user picks YES.
				String pdfBStr = pdfB.crearPDF(idActivo);
				int confirmMail=JOptionPane.showConfirmDialog(this, "¿Desea Enviar Correo?");
				if(confirmMail==JOptionPane.YES_OPTION)
				enviarCorreo(pdfBStr,operDB.datosStringUnico("configuracion", "emailUtilidades", "1", "idConfiguracion"), "Resumen de Actividades", idActivo);
			} catch (MessagingException e) {
				operS.mensajeError(getRootPane(), "Error al Enviar Correo: "+e.getMessage());
				}
			
		} else {
			panel_1.setBackground(Color.decode(operS.colorMal()));
			regreso=false;}
		}catch (NumberFormatException e) {
			
			regreso=false;
		}
		return regreso;
	}
	/**
	 * Sends one HTML message with the PDF attached, over SMTP on port 587 with authentication. It
	 * returns an empty string on every path. Failures inside the main try are shown in an error
	 * dialog instead of being thrown, so callers see MessagingException only from steps outside
	 * that try.
	 */
	public String enviarCorreo(String rutaArchivoPDF, String destinatario, String asunto, String idActivo) throws MessagingException {
		String regreso="";

		String msg = "<font face=\"verdana\">Resumen de Actividades</font>" + "<br>" + "<font face=\"verdana\">Actividad"+idActivo+"</font>"
				+ "<br>" + "<font face=\"verdana\">_______________________________________________________________________</font><br>"
				+ "<font face=\"verdana\">Estimado/a " + filaEmpresa[17] + ".</font>" + "<br>"
				+ "<font face=\"verdana\">Adjuntamos el registro de actividades protegido con la contraseña configurada para este apartado.</font>" + "<br>"
				+ "<font face=\"verdana\">Deseamos el mejor de los exitos para su empresa. </font>" + "<br>"
				+ "<br><br><br><font face=\"verdana\">Saludos coordiales.</font><br><br><br>"
				+ "<br><font face=\"verdana\">_______________________________________________________________________</font>"
				+ "<br><font face=\"verdana\" size=\"2\">Con tecnolog&iacute;a de ProveedorSoft</font><br>";

		String[] destinatarios=destinatario.split(" ");
		Properties properties=new Properties();
		// Port 587 with STARTTLS means the connection starts plain and is upgraded before
		// authentication.
		// Key servidorCorreo names another SMTP host; without it, the provider's.
		String servidorCorreo = operS.leerFichero("servidorCorreo");
		properties.put("mail.smtp.host", servidorCorreo == null ? "smtp.office365.com" : servidorCorreo);
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.port", "587");
		properties.put("mail.smtp.starttls.enable", "true");
		properties.put("mail.user", userMail);
		properties.put("mail.password", passMail);

		// The session has no Authenticator, because the credentials are given directly to
		// transport.connect below.
		Session session = Session.getInstance(properties, null);
		MimeMessage mimeMessage;
		try {
			mimeMessage = new MimeMessage(session);
			// The two-argument InternetAddress can throw UnsupportedEncodingException. The
			// catch-all below handles it.
			mimeMessage.setFrom(new InternetAddress(userMail, filaEmpresa[6]));
			InternetAddress[] ia = new InternetAddress[destinatarios.length];
			for(int i=0; i<destinatarios.length; i++)
			{
				ia[i] = new InternetAddress(destinatarios[i]);
				System.out.println(destinatarios[i]);
			
			}
			mimeMessage.setRecipients(Message.RecipientType.TO, ia); // a quien se envía

			mimeMessage.setSubject(asunto); // sujeto del mensaje

			MimeBodyPart mimeBodyPart = new MimeBodyPart();
			// Marks the body part as UTF-8 text/html, so the font tags in msg are rendered.
			mimeBodyPart.setText(msg, "UTF-8", "HTML");

			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(mimeBodyPart);

			MimeBodyPart mimeBodyPartAdjunto = new MimeBodyPart();
			// Reads the file at the given path. An IOException if the file is missing ends in the
			// catch below, and no mail is sent.
			mimeBodyPartAdjunto.attachFile(rutaArchivoPDF);
			multipart.addBodyPart(mimeBodyPartAdjunto);


			mimeMessage.setContent(multipart);

			Transport transport = session.getTransport("smtp");
			// The finally closes the transport even when connect or send fails, and the exception
			// still reaches the outer catch.
			try {
			transport.connect(userMail, passMail); //nos conectamos con el servidor de correo
			transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
			} finally {
			transport.close(); //cerramos conexion
			}

			return regreso;
		} catch (Exception ex) {
			ex.printStackTrace();
			operS.mensajeError(this, "Error al enviar correo: "+ex.getMessage());
		} 
		return regreso;
	}
	/**
	 * Copies the current text of the display fields into the closing ticket and sends it to the
	 * printer named by operS.impresora(). Any printing exception is swallowed, so a printer
	 * failure never stops the close.
	 */
	private void imprimirTicket(String Folio, String idUsuario) {

		// objetos para imprimir
		PrinterService printerService = new PrinterService();
		CodTicketcCierre cdt = new CodTicketcCierre();
		// llenado del objeto a imprimir
		cdt.setFolio(Folio);
		cdt.setCantFinal(txtCantidadFinal.getText());
		cdt.setCantInicio(txtCantidadInicio.getText());
		cdt.setCantPagoOtros(txtOtrosPagos.getText());
		cdt.setCantPagoTarjeta(txtPagoTarjeta.getText());
		cdt.setCantVentaEfectivo(txtVentaEfectivo.getText());
		cdt.setCantVentaReal(txtVentaReal.getText());
		cdt.setDiferencia(txtDiferencia.getText());
		// The seller's name is looked up in vistausuarios by idUsuario.
		cdt.setVendedor(operDB.datosStringUnico("vistausuarios", "Empleado", idUsuario, "Codigo")+"");
		cdt.setFecha(operS.getfecha() + " " + operS.getHora());

		cdt.setRetiro(txtRetiro.getText());
		cdt.setCantVentaCredito(txtVentaCredito.getText());
		cdt.setCobranzaReal(txtCTotal.getText());
		cdt.setCobranzaEfectivo(txtCEfectivo.getText());
		cdt.setCobranzaTarjeta(txtCTarjeta.getText());
		cdt.setCobranzaTransferencia(txtCTransferencia.getText());
		cdt.setCobranzaOtros(txtCOtros.getText());
		cdt.setVentaTransferencia(txtTransferencia.getText());
		// print() is called once for the console and again for the printer.
		System.out.println(cdt.print());
		try {
			// The leading and trailing newlines pad the paper around the ticket text. The two-byte
			// sequence is then sent to the same printer as a separate job.
			printerService.printString(operS.impresora(),
					"\n\n " + cdt.print() + " \n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
					  //Caracteres de esc para comando de corte
					 byte[] cutP = new byte[] { 0x1B, 0x69};
					 printerService.printBytes(operS.impresora(), cutP);
		} catch (Exception e) {}
	}
	@Override
	public void run() {
		Thread currThread = Thread.currentThread(); // obtener el hilo actual
		// Because the loop checks the thread name, it only repeats on the thread named
		// "validador". A call from any other thread runs zero passes.
		while (currThread.getName().equals("validador"))// verificar el nombre del hilo
		{
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						conseguirTotales();
					}
				});
			} catch (Exception e) {
				// Exceptions thrown inside conseguirTotales arrive here wrapped by invokeAndWait.
				// They are printed, and the loop continues.
				e.printStackTrace();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt only cuts the current sleep short. The loop keeps running, because
				// only the thread name controls it.
				e.printStackTrace();
			}
		}
		}
}
