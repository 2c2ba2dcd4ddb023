/*
 * Swing panel for recording and managing payment complements (complementospagos rows) against one
 * invoice, keyed by the UUID typed in or read from the "Complementar" file. The constructor builds
 * the form and the history table, then calls checarFactura and checarCobranza to preload data.
 * llenarTB and filtro load and filter the history, llenarCampos derives the balance from it, and
 * Guardar runs validarCampos and then generarComplemento, which saves a row and hands arrays to
 * ComplementoPago. Each click or key on the table rebuilds a popup menu whose actions read the
 * shared rowSele index. The impuestos list and impC carry tax data between the taxes dialog and
 * calcularTotal.
 */
package cysaTro;

import clases.ComplementoPago;
import clases.DatosComplemento;
import clases.OperacionesDB;
import clases.OperacionesDBFacturaElectronica;
import clases.OperacionesFactura;
import clases.OperacionesSistema;
import clases.PDFAcuse;
import clases.PDFComplementos;

import interfaces.ImpuestosInterfaces;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

import paneles.Correo;
import paneles.ImpuestosComplementos;
import paneles.VentanaCargar;

import vistas.PanelEmpleado;
import vistas.Principal;

public class Complementos extends JPanel {
	private JFormattedTextField txtUUID;
	private JTable tbPrincipal;
	private JTextField txtCliente;
	private JTextField txtSaldo;
	private JTextField txtAbono;
	private JTextField txtReferencia;
	private JComboBox cmbFormaP;
	private JComboBox cmbSerie;
	private JComboBox cmbMetodoP;
	private JCheckBox chckTimbrados;
	private JCheckBox chckCancelados;
	private JCheckBox chckPendientes;
	private JCheckBox chckDesactivados;
	private JCheckBox chckTodos;
	private JButton btnGuardar;
	private JButton btnCancelar;
	/**
	 * Row read from vistafacturascon by llenarCampos: index 0 is saved as idFactura_Complemento,
	 * index 2 is the sale id and index 3 the client shown. generarComplemento reads it, so
	 * llenarCampos must have run first.
	 */
	String[] datoFactura;
	private boolean Datopcional = true;
	private OperacionesSistema operS = new OperacionesSistema();
	private OperacionesDB operDB = new OperacionesDB();
	private OperacionesDBFacturaElectronica operDBF = new OperacionesDBFacturaElectronica();
	private JTextField txtAbonoA;
	private JFormattedTextField txtFecha;
	private JFormattedTextField txtHora;
	private JPanel panelMsg;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * View index of the table row that the popup actions work on. It is refreshed on every click
	 * and key event, and the listeners read it when the menu item is chosen, not when the menu is
	 * built.
	 */
	int rowSele = 0;
	Thread hilo, hilo2;
	VentanaCargar ventana = new VentanaCargar();
	/**
	 * Last taxes dialog opened from either tax field. calcularTotal reads its txtTotal, so
	 * calcularTotal may run only after one of those fields has been clicked.
	 */
	ImpuestosComplementos impC;
	boolean banVentana;
	private JTextField txtImpuestoR;
	private JTextField txtImpuestoT;
	private JLabel lblNewLabel_5;
	private JLabel lblNewLabel_6;
	/**
	 * Tax entries for the complement being prepared. The list is replaced by the dialog's list
	 * after each dialog use, passed to ComplementoPago on save, and reset to an empty list by
	 * limpiarCampos.
	 */
	private List<ImpuestosInterfaces> impuestos = new ArrayList<ImpuestosInterfaces>();
	private String strPrueba;
	private JLabel lblNewLabel_1;
	private JTextField txtTotal;
	private JLabel lblNewLabel_2;
	private JTextField txtSubtotal;


	/**
	 * Create the panel.
	 */
	public Complementos(Principal principal) {
		// Builds the whole form: invoice header at the top, history table in the centre, and
		// status filters, complement fields and buttons at the bottom. It then preloads data.
		// Principal is used only as the owner of the taxes dialog.
		setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Datos de la factura", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 23));
		panel.setBackground(Color.WHITE);
		add(panel, BorderLayout.NORTH);
		
		JLabel label = new JLabel("UUID: ");
		label.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(label);
		try {
			// The UUID field uses the mask from operS. Its text is the key llenarTB uses to look
			// up the invoice folio, and the key generarComplemento uses to find the client.
			txtUUID = new JFormattedTextField(operS.mascaraUUID());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		txtUUID.setFont(new Font("Tahoma", Font.PLAIN, 16));
		panel.add(txtUUID);
		txtUUID.setColumns(25);
		
		JLabel label_7 = new JLabel("Cliente: ");
		label_7.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(label_7);
		
		txtCliente = new JTextField();
		txtCliente.setEditable(false);
		txtCliente.setFont(new Font("Tahoma", Font.PLAIN, 16));
		panel.add(txtCliente);
		txtCliente.setColumns(20);
		
		tbPrincipal = new JTable();
		// Arrow keys change the selection without a click. On key release the popup is rebuilt for
		// the newly selected row, and only when a row is selected, because getSelectedRow returns
		// -1 when none is.
		tbPrincipal.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				rowSele = tbPrincipal.getSelectedRow();
				if (rowSele >= 0) {
					popupTable();
				}
			}
			@Override
			public void keyTyped(KeyEvent arg0) {
				rowSele = tbPrincipal.getSelectedRow();
			}
		});
		
		// The popup is installed with setComponentPopupMenu, so a click first rebuilds it for this
		// row's status and a later popup trigger shows the matching actions.
		tbPrincipal.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				rowSele = tbPrincipal.getSelectedRow();
				popupTable();
			}
		});
		
		JScrollPane scrollPane = new JScrollPane(tbPrincipal);
		scrollPane.setBackground(Color.WHITE);
		add(scrollPane, BorderLayout.CENTER);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBackground(Color.WHITE);
		add(panel_1, BorderLayout.SOUTH);
		panel_1.setLayout(new BoxLayout(panel_1, BoxLayout.Y_AXIS));
		
		JPanel panel_2 = new JPanel();
		panel_2.setBackground(Color.WHITE);
		panel_1.add(panel_2);
		
		// All five status boxes share one ButtonGroup, so at most one is checked at a time. Each
		// box reloads the table and reapplies the filter through filtro.
		chckTimbrados = new JCheckBox("Timbrados");
		buttonGroup.add(chckTimbrados);
		chckTimbrados.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				filtro();
			}
		});
		chckTimbrados.setBackground(Color.WHITE);
		chckTimbrados.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(chckTimbrados);
		
		chckCancelados = new JCheckBox("Cancelados");
		buttonGroup.add(chckCancelados);
		chckCancelados.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filtro();
			}
		});
		chckCancelados.setBackground(Color.WHITE);
		chckCancelados.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(chckCancelados);
		
		chckPendientes = new JCheckBox("Pendientes");
		buttonGroup.add(chckPendientes);
		chckPendientes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filtro();
			}
		});
		chckPendientes.setBackground(Color.WHITE);
		chckPendientes.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(chckPendientes);
		
		chckDesactivados = new JCheckBox("Desactivados");
		buttonGroup.add(chckDesactivados);
		chckDesactivados.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filtro();
			}
		});
		chckDesactivados.setBackground(Color.WHITE);
		chckDesactivados.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(chckDesactivados);
		
		chckTodos = new JCheckBox("Todos");
		chckTodos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filtro();
			}
		});
		buttonGroup.add(chckTodos);
		chckTodos.setBackground(Color.WHITE);
		chckTodos.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(chckTodos);
		
		JPanel panelDatos = new JPanel();
		panelDatos.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Datos complemento", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panelDatos.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		panelDatos.setBackground(Color.WHITE);
		panel_1.add(panelDatos);
		// Column 0 holds labels and columns 1 and 2 share any extra width. rowHeights are all
		// zero, so gridy rows that hold no component take no height and the gaps between the used
		// rows collapse.
		GridBagLayout gbl_panelDatos = new GridBagLayout();
		gbl_panelDatos.columnWidths = new int[4];
		gbl_panelDatos.rowHeights = new int[26];
		gbl_panelDatos.columnWeights = new double[]{0.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_panelDatos.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelDatos.setLayout(gbl_panelDatos);
		
		JLabel label_2 = new JLabel("Saldo Pendiente");
		label_2.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 1;
		panelDatos.add(label_2, gbc_label_2);
		
		txtSaldo = new JTextField();
		txtSaldo.setEditable(false);
		txtSaldo.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtSaldo = new GridBagConstraints();
		gbc_txtSaldo.insets = new Insets(0, 0, 5, 5);
		gbc_txtSaldo.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtSaldo.gridx = 1;
		gbc_txtSaldo.gridy = 1;
		panelDatos.add(txtSaldo, gbc_txtSaldo);
		txtSaldo.setColumns(10);
		
		JLabel lblNewLabel_13 = new JLabel("Abono Anterior");
		lblNewLabel_13.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_13 = new GridBagConstraints();
		gbc_lblNewLabel_13.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_13.gridx = 0;
		gbc_lblNewLabel_13.gridy = 2;
		panelDatos.add(lblNewLabel_13, gbc_lblNewLabel_13);
		
		txtAbonoA = new JTextField();
		txtAbonoA.setEditable(false);
		txtAbonoA.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtAbonoA = new GridBagConstraints();
		gbc_txtAbonoA.insets = new Insets(0, 0, 5, 5);
		gbc_txtAbonoA.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtAbonoA.gridx = 1;
		gbc_txtAbonoA.gridy = 2;
		panelDatos.add(txtAbonoA, gbc_txtAbonoA);
		txtAbonoA.setColumns(10);
		
		JLabel lblNewLabel_9 = new JLabel("_________________");
		GridBagConstraints gbc_lblNewLabel_9 = new GridBagConstraints();
		gbc_lblNewLabel_9.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_9.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_9.gridx = 1;
		gbc_lblNewLabel_9.gridy = 3;
		panelDatos.add(lblNewLabel_9, gbc_lblNewLabel_9);
		
		JLabel lblNewLabel_15 = new JLabel("Serie");
		lblNewLabel_15.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_15 = new GridBagConstraints();
		gbc_lblNewLabel_15.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_15.gridx = 0;
		gbc_lblNewLabel_15.gridy = 5;
		panelDatos.add(lblNewLabel_15, gbc_lblNewLabel_15);
		
		// The first entry from llenarSerie is null, meaning no series. generarComplemento stores
		// that choice as the text "null".
		cmbSerie = new JComboBox(llenarSerie());
		cmbSerie.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbSerie = new GridBagConstraints();
		gbc_cmbSerie.anchor = GridBagConstraints.WEST;
		gbc_cmbSerie.insets = new Insets(0, 0, 5, 5);
		gbc_cmbSerie.gridx = 1;
		gbc_cmbSerie.gridy = 5;
		panelDatos.add(cmbSerie, gbc_cmbSerie);
		try {
			txtFecha = new JFormattedTextField(operS.mascaraFecha());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		JLabel lblNewLabel_14 = new JLabel("Fecha de pago");
		lblNewLabel_14.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_14 = new GridBagConstraints();
		gbc_lblNewLabel_14.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_14.gridx = 0;
		gbc_lblNewLabel_14.gridy = 6;
		panelDatos.add(lblNewLabel_14, gbc_lblNewLabel_14);
		// The date field sits under its label at column 0 of the next row, with the time field
		// beside it at column 1, so date and time share one row.
		txtFecha.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_txtFecha = new GridBagConstraints();
		gbc_txtFecha.insets = new Insets(0, 0, 5, 5);
		gbc_txtFecha.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtFecha.gridx = 0;
		gbc_txtFecha.gridy = 7;
		panelDatos.add(txtFecha, gbc_txtFecha);
		txtFecha.setColumns(10);
		try {
			txtHora = new JFormattedTextField(operS.mascaraHora());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		txtHora.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_txtHora = new GridBagConstraints();
		gbc_txtHora.anchor = GridBagConstraints.WEST;
		gbc_txtHora.insets = new Insets(0, 0, 5, 5);
		gbc_txtHora.gridx = 1;
		gbc_txtHora.gridy = 7;
		panelDatos.add(txtHora, gbc_txtHora);
		txtHora.setColumns(10);
		
		JLabel lblNewLabel_10 = new JLabel("Forma de pago");
		lblNewLabel_10.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_10 = new GridBagConstraints();
		gbc_lblNewLabel_10.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_10.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_10.gridx = 0;
		gbc_lblNewLabel_10.gridy = 9;
		panelDatos.add(lblNewLabel_10, gbc_lblNewLabel_10);
		
		// Entries are "code description" strings built by the query. generarComplemento splits on
		// a space and keeps the code, padding a one-character code with a leading zero, so "3 ..."
		// becomes "03". checarCobranza picks entries by position, so it depends on the order the
		// query returns.
		cmbFormaP = new JComboBox(operDBF.datosVector("f4_c_formapago", "concat(c_FormaPago,' ',Descripción)"));
		cmbFormaP.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbFormaP = new GridBagConstraints();
		gbc_cmbFormaP.insets = new Insets(0, 0, 5, 5);
		gbc_cmbFormaP.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbFormaP.gridx = 1;
		gbc_cmbFormaP.gridy = 9;
		panelDatos.add(cmbFormaP, gbc_cmbFormaP);

		JLabel label_16 = new JLabel("Metodo de Pago");
		label_16.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_label_16 = new GridBagConstraints();
		gbc_label_16.anchor = GridBagConstraints.WEST;
		gbc_label_16.insets = new Insets(0, 0, 5, 5);
		gbc_label_16.gridx = 0;
		gbc_label_16.gridy = 10;
		panelDatos.add(label_16, gbc_label_16);
		
		// Same "code description" format as the payment form. Only the code before the first space
		// goes into the complement, at index 12 of datosFactura.
		cmbMetodoP = new JComboBox(operDBF.datosVector("f4_c_metodopago", "concat(c_MetodoPago,' ',Descripción)"));
		cmbMetodoP.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbMetodoP = new GridBagConstraints();
		gbc_cmbMetodoP.insets = new Insets(0, 0, 5, 5);
		gbc_cmbMetodoP.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbMetodoP.gridx = 1;
		gbc_cmbMetodoP.gridy = 10;
		panelDatos.add(cmbMetodoP, gbc_cmbMetodoP);

		JLabel lblNewLabel_11 = new JLabel("Abono");
		lblNewLabel_11.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_11 = new GridBagConstraints();
		gbc_lblNewLabel_11.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_11.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_11.gridx = 0;
		gbc_lblNewLabel_11.gridy = 11;
		panelDatos.add(lblNewLabel_11, gbc_lblNewLabel_11);
		
		txtAbono = new JTextField();
		txtAbono.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtAbono = new GridBagConstraints();
		gbc_txtAbono.insets = new Insets(0, 0, 5, 5);
		gbc_txtAbono.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtAbono.gridx = 1;
		gbc_txtAbono.gridy = 11;
		panelDatos.add(txtAbono, gbc_txtAbono);
		txtAbono.setColumns(10);
		
		operS.placeHolder("Cantidad a abonar", txtAbono, "/recursos_ic/efectivo_ic.png");

		lblNewLabel_2 = new JLabel("Subtotal");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 12;
		panelDatos.add(lblNewLabel_2, gbc_lblNewLabel_2);
		
		txtSubtotal = new JTextField();
		txtSubtotal.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtSubtotal = new GridBagConstraints();
		gbc_txtSubtotal.insets = new Insets(0, 0, 5, 5);
		gbc_txtSubtotal.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtSubtotal.gridx = 1;
		gbc_txtSubtotal.gridy = 12;
		panelDatos.add(txtSubtotal, gbc_txtSubtotal);
		txtSubtotal.setColumns(10);
		
		lblNewLabel_5 = new JLabel("Impuestos retenidos");
		lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_5.gridx = 0;
		gbc_lblNewLabel_5.gridy = 13;
		panelDatos.add(lblNewLabel_5, gbc_lblNewLabel_5);
		
		txtImpuestoR = new JTextField();
		txtImpuestoR.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent arg0) {
			}
		});
		// Clicking either tax field opens the taxes dialog with the abono as its base amount, the
		// current tax list and both tax fields. Double.parseDouble throws when the abono is not a
		// number, and then no dialog opens. Right after centrarJDialog returns, the dialog's list
		// is taken over and the totals are recomputed.
		txtImpuestoR.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				impC = new ImpuestosComplementos(principal, true, Double
						.parseDouble(txtAbono.getText()), impuestos,
						txtImpuestoR, txtImpuestoT);
				operS.centrarJDialog(impC, 600, 450);
				impuestos = impC.impuestos;
				calcularTotal();
			}
		});
		txtImpuestoR.setEditable(false);
		txtImpuestoR.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtImpuestoR = new GridBagConstraints();
		gbc_txtImpuestoR.insets = new Insets(0, 0, 5, 5);
		gbc_txtImpuestoR.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtImpuestoR.gridx = 1;
		gbc_txtImpuestoR.gridy = 13;
		panelDatos.add(txtImpuestoR, gbc_txtImpuestoR);
		txtImpuestoR.setColumns(10);
		
		lblNewLabel_6 = new JLabel("Impuestos transladados");
		lblNewLabel_6.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_6.gridx = 0;
		gbc_lblNewLabel_6.gridy = 14;
		panelDatos.add(lblNewLabel_6, gbc_lblNewLabel_6);
		
		txtImpuestoT = new JTextField();
		// Handles the transferred-taxes field the same way as the retained one, so both fields
		// open the same dialog and update the same list and totals.
		txtImpuestoT.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				impC = new ImpuestosComplementos(principal, true, Double
						.parseDouble(txtAbono.getText()), impuestos,
						txtImpuestoR, txtImpuestoT);
				operS.centrarJDialog(impC, 600, 450);
				impuestos = impC.impuestos;
				calcularTotal();
			}
		});
		txtImpuestoT.setEditable(false);
		txtImpuestoT.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtImpuestoT = new GridBagConstraints();
		gbc_txtImpuestoT.insets = new Insets(0, 0, 5, 5);
		gbc_txtImpuestoT.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtImpuestoT.gridx = 1;
		gbc_txtImpuestoT.gridy = 14;
		panelDatos.add(txtImpuestoT, gbc_txtImpuestoT);
		txtImpuestoT.setColumns(10);
		
		lblNewLabel_1 = new JLabel("Total");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 15;
		panelDatos.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		txtTotal = new JTextField();
		txtTotal.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtTotal = new GridBagConstraints();
		gbc_txtTotal.insets = new Insets(0, 0, 5, 5);
		gbc_txtTotal.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTotal.gridx = 1;
		gbc_txtTotal.gridy = 15;
		panelDatos.add(txtTotal, gbc_txtTotal);
		txtTotal.setColumns(10);
		
		JLabel lblNewLabel_12 = new JLabel("Referencia");
		lblNewLabel_12.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_12 = new GridBagConstraints();
		gbc_lblNewLabel_12.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_12.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_12.gridx = 0;
		gbc_lblNewLabel_12.gridy = 16;
		panelDatos.add(lblNewLabel_12, gbc_lblNewLabel_12);
		
		txtReferencia = new JTextField();
		txtReferencia.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtReferencia = new GridBagConstraints();
		gbc_txtReferencia.insets = new Insets(0, 0, 5, 5);
		gbc_txtReferencia.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtReferencia.gridx = 1;
		gbc_txtReferencia.gridy = 16;
		panelDatos.add(txtReferencia, gbc_txtReferencia);
		txtReferencia.setColumns(10);
		operS.placeHolder("Referencia de pago", txtReferencia, "/ic_16/referencia.png");
		
		btnGuardar = new JButton("Guardar");
		btnGuardar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Only OK_OPTION, which has the same value as YES_OPTION, goes on to validation.
				// No, Cancel or closing the dialog leaves everything unchanged.
				int conf=JOptionPane.showConfirmDialog(getRootPane(), "¿Desea generar el complemento de pago?");
				if (conf==JOptionPane.OK_OPTION) {
					if (validarCampos()) {
						generarComplemento();
					// Guardar is disabled only after a valid save, so the same payment is not sent
					// twice. Nothing in this class enables it again after this. A payment handed
					// over from Cobranza is done, so idCobranza is cleared as limpiarCampos does.
					btnGuardar.setEnabled(false);
					operS.escribirFichero("idCobranza", "");
				}
			
				}
			}
		});
		btnGuardar.setIcon(new ImageIcon(Complementos.class.getResource("/recursos_ic/save_ic.png")));
		btnGuardar.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnGuardar = new GridBagConstraints();
		gbc_btnGuardar.insets = new Insets(0, 0, 5, 5);
		gbc_btnGuardar.gridx = 0;
		gbc_btnGuardar.gridy = 23;
		panelDatos.add(btnGuardar, gbc_btnGuardar);
		
		btnCancelar = new JButton("Cancelar");
		// Cancel does not clear the UUID. limpiarCampos reloads it from the "Complementar" file
		// and recomputes the balance, so the form returns to its freshly opened state.
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				limpiarCampos();
			}
		});
		btnCancelar.setIcon(new ImageIcon(Complementos.class.getResource("/recursos_ic/cancel_ic.png")));
		btnCancelar.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnCancelar = new GridBagConstraints();
		gbc_btnCancelar.insets = new Insets(0, 0, 5, 5);
		gbc_btnCancelar.gridx = 1;
		gbc_btnCancelar.gridy = 23;
		panelDatos.add(btnCancelar, gbc_btnCancelar);
		
		panelMsg = new JPanel();
		panelMsg.setBackground(Color.WHITE);
		panel_1.add(panelMsg);
		// Order matters here. checarCobranza may overwrite "Complementar" with the invoice linked
		// to a pending Cobranza id and then call checarFactura again, so that invoice replaces the
		// one just loaded.
		checarFactura();
		checarCobranza();
		// txtAbonoA gets text only when llenarCampos ran, either "0.00" or the last abono. So
		// Guardar stays disabled when no UUID was stored.
		if (txtAbonoA.getText().length()>0) {
			btnGuardar.setEnabled(true);
		} else {
			btnGuardar.setEnabled(false);
		}
		
	}

	/**
	 * LLena los campos con informacion de la factura donde sea compatible con
	 * el complemento
	 */
	public void llenarCampos(String UUID) {
		// Datos de la factura
		datoFactura = operDB.filaConsulta("vistafacturascon", "UUID", UUID, "");
		// The client name comes from column 3 of the invoice view row found by UUID.
		txtCliente.setText(datoFactura[3]);

		// Montos de la factura
		String[] datosVenta = operDB.filaConsulta("ventas", "idVentas", datoFactura[2], "");

		// The balance is the sale total minus every abono in rows whose status is exactly
		// TIMBRADO. For example, a total of 1000 with stamped payments of 300 and 200 leaves
		// 500.00. JTable counts and indexes view rows, so rows hidden by the current status filter
		// are not summed.
		Double montoAcumulado = (double) 0;
		if (tbPrincipal.getRowCount()>0) {
			for (int i = 0; i < tbPrincipal.getRowCount(); i++) {
				if (tbPrincipal.getValueAt(i, 9).equals("TIMBRADO")) {
					montoAcumulado=montoAcumulado+Double.parseDouble(tbPrincipal.getValueAt(i, 5).toString());
				}
			}
			// Previous payment is column 5 of the last table row, whatever that row's status is.
			txtAbonoA.setText(tbPrincipal.getValueAt(tbPrincipal.getRowCount()-1, 5).toString());
			txtSaldo.setText(operS.redondeo2Dec(""+(Double.parseDouble(datosVenta[1])-montoAcumulado)));

		}else {
			// With no complements yet, the whole sale total is pending and the previous payment is
			// shown as 0.00.
			txtSaldo.setText(operS.redondeo2Dec(datosVenta[1]));
			txtAbonoA.setText("0.00");
		}
		// Date and time default to the current values from operS, in the format the masked fields
		// expect.
		txtFecha.setText(operS.getfecha());
		txtHora.setText(operS.getHora());
	}

	/**
	 * Llena la tabla con el historial de abonos para este complemento
	 */

	private void llenarTB() {
		// The UUID text is turned into the invoice's folioSerie, and vistacomplementos rows whose
		// Factura column equals that folio fill the table. Other methods rely on the resulting
		// columns: 0 is the complement id, 1 the invoice folio, 2 the complement UUID, 5 the
		// abono, 9 the status and 10 the name shown in messages.
		String idFactura = "";
		idFactura = operDB.datosStringUnico("facturas", "folioSerie", txtUUID.getText(), "uuid");
		tbPrincipal.removeAll();
		tbPrincipal.updateUI();
		operS.llenarTablaExacta(tbPrincipal, "vistacomplementos", "" + idFactura, "Factura");
		operS.setCellRender(tbPrincipal);
		// Only columns 0 to 4, 6 and 8 get fixed sizes. The others keep whatever width operS
		// leaves them.
		operS.sizeColumnaDetalle(0, tbPrincipal, 10);
		operS.sizeColumnaDetalle(1, tbPrincipal, 10);
		operS.sizeColumnaDetalle(2, tbPrincipal, 30);
		operS.sizeColumnaDetalle(3, tbPrincipal, 10);
		operS.sizeColumnaDetalle(4, tbPrincipal, 10);
		operS.sizeColumnaDetalle(6, tbPrincipal, 10);
		operS.sizeColumnaDetalle(8, tbPrincipal, 20);
	}

	/**
	 * Filtro de la tabla
	 */

	private void filtro() {
		// The table is reloaded first, so each call installs a fresh sorter on the current model.
		// The regex filters run on column 9, ignore case and match substrings, so "TIMBRADO" also
		// keeps any status that contains that word.
		llenarTB();
		ArrayList<RowFilter<DefaultTableModel, Object>> andFilters = new ArrayList<RowFilter<DefaultTableModel, Object>>();
		if (chckTimbrados.isSelected()) {
			RowFilter<DefaultTableModel, Object> timbrado = RowFilter.regexFilter("(?i)" + "TIMBRADO", 9);
			andFilters.add(timbrado);
		}
		if (chckPendientes.isSelected()) {
			RowFilter<DefaultTableModel, Object> pendiente = RowFilter.regexFilter("(?i)" + "PENDIENTE", 9);
			andFilters.add(pendiente);
		}
		if (chckCancelados.isSelected()) {
			RowFilter<DefaultTableModel, Object> cancelado = RowFilter.regexFilter("(?i)" + "CANCELADA", 9);
			andFilters.add(cancelado);
		}
		if (chckDesactivados.isSelected()) {
			RowFilter<DefaultTableModel, Object> desactivado = RowFilter.regexFilter("(?i)" + "DESACTIVADA", 9);
			andFilters.add(desactivado);
		}
		if (chckTodos.isSelected()) {
			RowFilter<DefaultTableModel, Object> desactivado = RowFilter.regexFilter("(?i)" + "", 9);
			andFilters.add(desactivado);
		}

		// The sorter is built over the model that llenarTB just installed. A sorter kept from an
		// earlier call would point at the replaced model.
		TableRowSorter<DefaultTableModel> modeloOrdenado = new TableRowSorter<DefaultTableModel>(
				(DefaultTableModel) tbPrincipal.getModel());
		tbPrincipal.setRowSorter(modeloOrdenado);
		modeloOrdenado.setRowFilter(RowFilter.andFilter(andFilters));
	}

	/**
	 * Genera el complemento para la factura seleccionada
	 */
	private void generarComplemento() {
		// Checa las parcialidades que son
		chckTodos.setSelected(true);
		filtro();
		int parcialidades = 1;
		for (int i = 0; i < tbPrincipal.getRowCount(); i++) {
			if (tbPrincipal.getValueAt(i, 9).equals("TIMBRADO")) {
				parcialidades++;
			}
		}
		// Serie is null when the blank first entry is chosen. That null goes into datosFactura as
		// is, and it is saved as the text "null".
		String serie = cmbSerie.getSelectedItem() != null ? cmbSerie.getSelectedItem() + "" : null;
		int ultimoID = 0;
		// The next folio is the most recent Folio stored for the chosen series plus one. Without a
		// series, the lookup matches rows saved with serie "null". When the result does not parse
		// as an integer, for instance when no previous row exists, ultimoID falls back to 0 and
		// the folio becomes 1.
		try {
			if (serie!=null) {
				ultimoID = Integer.parseInt(operDB.datosStringUnicoReciente("complementospagos","Folio" ,"Folio",
						cmbSerie.getSelectedItem().toString(), "serie"));
				
			}else {
				ultimoID = Integer.parseInt(
						operDB.datosStringUnicoReciente("complementospagos","Folio" , "Folio", "null", "serie"));
			}
		} catch (NumberFormatException e) {
			ultimoID = 0;
			System.out.println("Problemas en generar ultimo ID: "+e);
		}

		// The client is found by going from the invoice's RFC to its vistaclientes row. The
		// indices below follow that view's column order.
		String rfcCliente = operDB.datosStringUnico("facturas", "rfcCliente", txtUUID.getText(), "uuid");
		String[] datosCliente = operDB.filaConsulta("vistaclientes", "rfc", rfcCliente, "");

		// Positional receiver data for ComplementoPago: name at 0, column 3 at 1, an address-like
		// join of columns 4 to 7 at 2, a fixed "CP01" at 3, column 10 at 4 and column 5 at 5. The
		// order must match what ComplementoPago reads.
		String[] datosR = { datosCliente[1] + " " + datosCliente[2], // 0
				datosCliente[3], // 1
				datosCliente[4] + "" + datosCliente[5] + " " + datosCliente[6] + " " + datosCliente[7], // 2
				"CP01", // 3
				datosCliente[10], // 4
				datosCliente[5] + "" }; // 5

		// New pending balance = current balance − this payment, for example 500 − 200 = 300. Both
		// fields must hold numbers; validarCampos checks only the abono.
		Double pendiente = Double.parseDouble(txtSaldo.getText()) - Double.parseDouble(txtAbono.getText());
		String[] formPago = cmbFormaP.getSelectedItem().toString().split(" ");
		String[] metPago = cmbMetodoP.getSelectedItem().toString().split(" ");

		// Positional header for ComplementoPago. Folio comes from ultimoID, type "P" is at 8, the
		// certificate and key paths come from files at 9 and 10, and the decrypted password from
		// datosfacturacion row 1 is at 11. The method code is at 12 and the padded payment-form
		// code at 13. The positions must stay aligned with ComplementoPago.
		String[] datosFactura = { serie, // 0
				(ultimoID + 1) + "", // 1
				"0", // 2
				"MXN", // 3
				"", // 4
				"0", // 5
				"", // 6
				"", // 7
				"P", // 8
				operS.leerFichero("rutaCertificado"), // 9
				operS.leerFichero("rutaKey"), // 10
				operS.Desencriptar(
						operDB.datosStringUnico("datosfacturacion", "password", "1", "iddatosFacturacion")), // 11
				metPago[0], // 12
				formPago[0].length() < 2 ? "0" + formPago[0] : formPago[0] }; // 13

		// Payment data for ComplementoPago. The payment date-time is the date text, a literal "T"
		// and the time text. The invoice UUID, partial number, previous balance and new pending
		// balance are at 10 to 13, and the two tax field texts at 14 and 15.
		String[] complementos = { txtFecha.getText() + "T" + txtHora.getText(), // 0
				formPago[0].length() < 2 ? "0" + formPago[0] : formPago[0], // 1
				"MXN", // 2
				txtAbono.getText(), // 3
				"", // 4
				"", // 5
				"", // 6
				"", // 7
				"", // 8
				"", // 9
				txtUUID.getText(), // 10
				"" + parcialidades, // 11
				txtSaldo.getText(), // 12
				operS.redondeo2Dec("" + pendiente), // 13
				txtImpuestoR.getText(), // 14 impuestos retenidos
				txtImpuestoT.getText() }; // 15 impuestos trasladados
		// Guardar en el sistema antes de generar el complemento
		String idGuardado = "";
		// The complement row is saved before ComplementoPago starts. guardarRegresandoID returns
		// the new row's id, which is passed on so the generated complement can be tied to this
		// row. The column values mirror the arrays above.
		String[][] datos = { { "Folio", (ultimoID + 1) + "" }, // 0
				{ "idFactura_Complemento", datoFactura[0] }, // 1
				{ "abono", txtAbono.getText() }, // 2
				{ "tipoPago", cmbFormaP.getSelectedItem().toString() }, // 3
				{ "parcialidad", "" + parcialidades }, // 4
				{ "saldoAnterior", txtSaldo.getText() }, // 5
				{ "pendiente", operS.redondeo2Dec("" + pendiente) }, // 6
				{ "serie", serie != null ? serie : "null" } }; // 7
		idGuardado = operDB.guardarRegresandoID("complementospagos", datos);
		// start() is called without waiting for a result, and the table is not reloaded here. The
		// new row appears after the next llenarTB, for example through a filter box or Cancel.
		ComplementoPago comp = new ComplementoPago(datosR, datosFactura, txtUUID.getText(), idGuardado, complementos, impuestos);
		comp.start();

	}

	/**
	 * Vector con los datos de series
	 */
	private Vector llenarSerie() {
		// A null is inserted at position 0 so the combo's first entry means "no series".
		// limpiarCampos selects index 0 to restore that choice.
		Vector regreso = operDB.datosVector("serieFactura", "nombreSerie");
		regreso.add(0, null);
		return regreso;
	}

	/**
	 * Carga el menu completo por celda para esta tabla
	 */
	public void popupTable() {
		// A new menu with nine items is built on each call. Only the items that fit the selected
		// row's status (column 9) are added, and the menu replaces the table's previous popup.
		JPopupMenu popupmenu = new JPopupMenu();
		JMenuItem menuitem0 = new JMenuItem("Timbrar complemento",
				new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/approved.png")));
		JMenuItem menuitem1 = new JMenuItem("Cancelar complemento",
				new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/eliminar_ic.png")));
		JMenuItem menuitem2 = new JMenuItem("Crear complemento XML",
				new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/xml_ic.png")));
		JMenuItem menuitem3 = new JMenuItem("Crear complemento PDF",
				new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/pdf.png")));
		JMenuItem menuitem4 = new JMenuItem("Enviar complemento por Correo",
				new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/email_24.png")));
		JMenuItem menuitem5 = new JMenuItem("Crear Acuse XML",
				new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/xml_ic.png")));
		JMenuItem menuitem6 = new JMenuItem("Crear Acuse PDF",
				new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/pdf.png")));
		JMenuItem menuitem7 = new JMenuItem("Enviar Acuse por Correo",
				new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/email_24.png")));
		JMenuItem menuitem8 = new JMenuItem("Desactivar",
				new ImageIcon(PanelEmpleado.class.getResource("/ic_24/off_24.png")));

		menuitem0.addActionListener(new ActionListener() {
			// Stamping loads the complementospagos row by the id in column 0 and writes an
			// unstamped XML from its columns 8, 14 and 5. It then stamps that file, passing the id
			// and the column 10 name, and reloads the table. The status is checked again so a
			// non-pending row only gets an error message.
			public void actionPerformed(ActionEvent arg0) {
				OperacionesFactura operF = new OperacionesFactura();
				String[] fila = operDB.filaConsulta("complementospagos", "idcomplementospagos",
						tbPrincipal.getValueAt(rowSele, 0).toString(), "");
				if (tbPrincipal.getValueAt(rowSele, 9).toString().equals("PENDIENTE")) {
					String rutaXML = operF.guardarComplementoXMLNOTimbrado(fila[8], fila[14], fila[5]);
					operF.timbrarComplementoXMLconSW(rutaXML, tbPrincipal.getValueAt(rowSele, 0).toString(),
							tbPrincipal.getValueAt(rowSele, 10).toString());
					llenarTB();
				} else {
					operS.mensajeError(getRootPane(), "Esta factura no se puede timbrar");
				}
			}
		});

		menuitem1.addActionListener(new ActionListener() {
			// The confirmation names the selected row, and the cancellation uses the complement
			// UUID from column 2 with the type "COMPLEMENTO" and the code "02". The table is
			// disabled during the call and re-enabled afterwards, then reloaded so the new status
			// shows.
			public void actionPerformed(ActionEvent arg0) {
				int conf = JOptionPane.showConfirmDialog(getRootPane(), "¿Desea cancelar el Complemento: "
						+ tbPrincipal.getValueAt(tbPrincipal.getSelectedRow(), 10) + "?");
				if (conf == JOptionPane.OK_OPTION) {
					tbPrincipal.setEnabled(false);
					new OperacionesFactura().canelaciones(tbPrincipal.getValueAt(rowSele, 2).toString(), "COMPLEMENTO", "02", "");
					tbPrincipal.setEnabled(true);
					llenarTB();
				}
			}
		});

		menuitem2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				guardarXML();
			}
		});

		// The XML is written and parsed here only to report parse errors. guardarPDF writes and
		// parses it again for the PDF. "ERROR" is the failure value from the PDF writer; any other
		// return is a file path that the user may open.
		menuitem3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				String ruta = guardarXML();
				DatosComplemento dat = new DatosComplemento();
				try {
					dat.obtenerDatosXML(ruta);
				} catch (XPathExpressionException | ParserConfigurationException | SAXException | IOException e) {
					e.printStackTrace();
				}
				try {
					String respuesta = guardarPDF();
					if (respuesta.equals("ERROR")) {
						operS.mensajeError(getRootPane(), "Ocurrio un error al intentar guardar PDF");
					} else {
						File path = new File(respuesta);
						int conf = JOptionPane.showConfirmDialog(null, "¿Desea abrir el PDF?");
						if (conf == JOptionPane.OK_OPTION) {
							try {
								Desktop.getDesktop().open(path);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (XPathExpressionException | ParserConfigurationException | SAXException | IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		// The recipient comes from the invoice folio in column 1: folio to invoice RFC to client
		// row, with the email at index 8 and the name from indices 1 and 2. The PDF is built
		// first, and guardarXML is called again so its path can be attached with the PDF.
		menuitem4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String[] filaCliente = operDB.filaConsulta("cliente", "rfc",
						operDB.datosStringUnico("facturas", "rfcCliente",
								tbPrincipal.getValueAt(rowSele, 1).toString(), "folioSerie"),
						"");
				String mailCliente = filaCliente[8];
				String nombreCliente = filaCliente[1] + " " + filaCliente[2];
				String nombreNegocio = operDB.datosStringUnico("configuracion", "nombreEmpresa", "1",
						"idConfiguracion");
				try {
					String respuesta = guardarPDF();
					if (respuesta.equals("ERROR")) {
						operS.mensajeError(getRootPane(), "Una App tiene abierto el PDF, cierre e intente nuevamente");
					} else {
						File path = new File(respuesta);
						Correo correo = new Correo();
						correo.llenarCamposFactura(mailCliente, nombreNegocio + "- Complemento", respuesta,
								guardarXML(), nombreCliente,
								cuerpo(nombreCliente, path.getName()));
						correo.show();
						correo.setAlwaysOnTop(true);
					}
				} catch (XPathExpressionException | ParserConfigurationException | SAXException | IOException e) {
					e.printStackTrace();
				}
			}
		});

		// Writes the cancellation acknowledgement XML from stored data of the selected row; the
		// returned path is not used here.
		menuitem5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				guardarXMLAcuse();
			}
		});

		// Same flow as the complement PDF: "ERROR" shows a message, any other result is a path
		// that the user may open.
		menuitem6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String respuesta = guardarPDFAcuse();
				if (respuesta.equals("ERROR")) {
					operS.mensajeError(getRootPane(), "Ocurrio un error al intentar guardar PDF");
				} else {
					File path = new File(respuesta);
					int conf = JOptionPane.showConfirmDialog(null, "¿Desea abrir el PDF?");
					if (conf == JOptionPane.OK_OPTION) {
						try {
							Desktop.getDesktop().open(path);

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		// The RFC is found from the complement UUID in column 2: the matching complementospagos
		// row gives idFactura_Complemento, and facturas gives rfcCliente. The email then attaches
		// the acknowledgement PDF and XML with a body from cuerpoCancelacion.
		menuitem7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String rfcCliente = operDB.datosStringUnico("facturas", "rfcCliente",
						operDB.datosStringUnico("complementospagos", "idFactura_Complemento",
								tbPrincipal.getValueAt(rowSele, 2).toString(), "UUIDComplemento"),
						"idfacturas");
				String[] filaCliente = operDB.filaConsulta("cliente", "rfc", rfcCliente, "");
				String mailCliente = filaCliente[8];
				String nombreCliente = filaCliente[1] + " " + filaCliente[2];
				String nombreNegocio = operDB.datosStringUnico("configuracion", "nombreEmpresa", "1",
						"idConfiguracion");
				String respuesta = guardarPDFAcuse();
				if (respuesta.equals("ERROR")) {
					operS.mensajeError(getRootPane(), "Una App tiene abierto el PDF, cierre e intente nuevamente");
				} else {
					File path = new File(respuesta);
					Correo correo = new Correo();
					correo.llenarCamposFactura(mailCliente, nombreNegocio + "- Acuse de Cancelación", respuesta,
							guardarXMLAcuse(), nombreCliente,
							cuerpoCancelacion(nombreCliente, path.getName()));
					correo.show();
					correo.setAlwaysOnTop(true);
				}
			}
		});

		// Deactivation only changes estado to DESACTIVADA on the row with the column 0 id. The
		// table is reloaded only when modificar reports success.
		menuitem8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				int conf = JOptionPane.showConfirmDialog(getRootPane(), "¿Desea desactivar el complemento?");
				if (conf == JOptionPane.OK_OPTION) {
					String[][] datos = { { "idcomplementosPagos", tbPrincipal.getValueAt(rowSele, 0).toString() },
							{ "estado", "DESACTIVADA" } };
					if (operDB.modificar("complementospagos", datos)) {
						llenarTB();
					}
				}
			}
		});
		// TIMBRADO rows get cancel, XML, PDF and email items; CANCELADA rows get the three
		// acknowledgement items; PENDIENTE rows get stamp and deactivate. DESACTIVADA and any
		// other status install a menu with no items.
		switch (tbPrincipal.getValueAt(rowSele, 9).toString()) {
		case "TIMBRADO":
			popupmenu.add(menuitem1);
			popupmenu.add(menuitem2);
			popupmenu.add(menuitem3);
			popupmenu.add(menuitem4);
			break;
		case "CANCELADA":
			popupmenu.add(menuitem5);
			popupmenu.add(menuitem6);
			popupmenu.add(menuitem7);
			break;
		case "PENDIENTE":
			popupmenu.add(menuitem0);
			popupmenu.add(menuitem8);
			break;
		case "DESACTIVADA":
			break;
		default:
			break;
		}
		// The colours come from operS, and the titled border labels the menu.
		popupmenu.setBackground(Color.decode(operS.colorFondo()));
		popupmenu.setBorderPainted(true);
		popupmenu.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Menu", TitledBorder.LEADING,
				TitledBorder.TOP, null, new Color(0, 0, 0)));
		tbPrincipal.setComponentPopupMenu(popupmenu);
	}

	/**
	 * Genera el archivo XML del complemento para esta factura seleccionada
	 * 
	 */
	public String guardarXML() {
		// Columns 8, 14 and 5 of the complementospagos row found by the id in column 0 go to
		// OperacionesFactura. A PENDIENTE row gets the unstamped writer and every other status the
		// stamped one. The path is returned for the PDF and email actions.
		String ruta = "";
		OperacionesFactura operF = new OperacionesFactura();
		String[] fila = operDB.filaConsulta("complementospagos", "idcomplementosPagos",
				tbPrincipal.getValueAt(rowSele, 0).toString(), "");
		if (tbPrincipal.getValueAt(rowSele, 9).toString().equals("PENDIENTE")) {
			ruta = operF.guardarComplementoXMLNOTimbrado(fila[8], fila[14], fila[5]);
		} else {
			ruta = operF.guardarXMLComplementoTimbrado(fila[8], fila[14], fila[5]);
		}
		return ruta;
	}

	/**
	 * Guarda en formato xml el acuse de la cancelacion
	 */
	public String guardarXMLAcuse() {
		String ruta = "";
		OperacionesFactura operF = new OperacionesFactura();
		String[] fila = operDB.filaConsulta("complementospagos", "idcomplementosPagos",
				tbPrincipal.getValueAt(rowSele, 0).toString(), "");
		// The acknowledgement XML is written from column 20 of the row, under the name
		// "Complemento-" plus column 14.
		ruta = operF.guardarAcuseXML(fila[20],"Complemento-" + fila[14], fila[5]);
		return ruta;
	}
	/**
	 * Guarda en formato PDF el complemento seleccionado en la tabla
	 */
	public String guardarPDF() throws XPathExpressionException, SAXException, IOException, ParserConfigurationException {
		// The XML is written first, and its path feeds both the parsed data and the PDF. The
		// result is the PDF path or "ERROR", which every caller checks with equals. Parse failures
		// propagate as the declared exceptions.
		String rutaXML = guardarXML();
		DatosComplemento dat = new DatosComplemento();
		PDFComplementos pdf = new PDFComplementos();
		String respuesta = pdf.crearPDF(rutaXML,
				dat.obtenerDatosXML(rutaXML), dat.datosEmisor(rutaXML), dat.datosReceptor(rutaXML));
		return respuesta;
	}

	/**
	 * Guarda el PDF de Acuse para la cancelacion de factura y complementos
	 */
	public String guardarPDFAcuse() {
		// The client RFC is found the same way as in the acknowledgement email action. The
		// acknowledgement XML is rewritten before its data is read, and the PDF is named
		// "Complemento-" plus column 10. The result is a path or "ERROR".
		String rfcCliente = operDB.datosStringUnico("facturas", "rfcCliente",
				operDB.datosStringUnico("complementospagos", "idFactura_Complemento",
						tbPrincipal.getValueAt(rowSele, 2).toString(), "UUIDComplemento"),
				"idfacturas");
		PDFAcuse pdf = new PDFAcuse();
		OperacionesFactura operF = new OperacionesFactura();
		String respuesta = pdf.crearPDF(operF.obtenerDatosAcuse(guardarXMLAcuse(), rfcCliente),
				"Complemento-" + tbPrincipal.getValueAt(rowSele, 10).toString());
		return respuesta;
	}

	/**
	 * Cuerpo del correo
	 */
	private String cuerpo(String cliente, String nombreF) {
		// Row 1 of configuracion supplies the business lines: columns 6, 11 and 20 fill the
		// signature.
		String[] filaEmpresa = operDB.filaConsulta("configuracion", "idConfiguracion", "1", "");
		String regreso = "";
		// The last three characters of the file name are dropped, so "ABC.pdf" becomes "ABC." in
		// the email text. A name shorter than three characters makes substring throw.
		String nombreVar = nombreF.substring(0, nombreF.length() - 3);
		regreso = "<font face=\"verdana\">" + "Su Comprobante Fiscal Recepción de pagos </font>"
				+ "<br><font size=\"20\"><b>" + nombreVar + "</b></font><br>"
				+ "<font face=\"verdana\">_______________________________________________________________________</font>"
				+ "<br>" + "<font face=\"verdana\">" + "Estimado/a " + cliente + "</font><br>"
				+ "<font face=\"verdana\">" + "Adjuntamos su Comprobante fiscal <b>" + nombreVar + " </b></font><br>"
				+ "<font face=\"verdana\">"
				+ "En caso de requerir cualquier aclaraci&oacute;n, por favor no dude en contactarnos </font><br>"
				+ "<br<<br<<font face=\"verdana\">" + "Saludos coordiales</font><br><br><br><br"
				+ "<font face=\"verdana\">_______________________________________________________________________"
				+ "</font><br>" + "<font face=\"verdana\"><b>" + filaEmpresa[6] + "</b></font><br>"
				+ "<font face=\"verdana\" size=\"6\">" + filaEmpresa[11] + " | " + filaEmpresa[20] + "</font><br>"
				+ "<font face=\"verdana\" size=\"2\">Con tecnolog&iacute;a de Ejemplosoft</font><br>";
		return regreso;
	}

	/**
	 * Cuerpo Correo
	 */
	private String cuerpoCancelacion(String cliente, String nombreF) {
		// Same company row and signature layout as cuerpo, used for the acknowledgement email.
		String[] filaEmpresa = operDB.filaConsulta("configuracion", "idConfiguracion", "1", "");
		String regreso = "";
		// Trims the file name as cuerpo does, for example "ABC.pdf" becomes "ABC.".
		String nombreVar = nombreF.substring(0, nombreF.length() - 3);
		regreso = "<font face=\"verdana\">" + "Acuse de Cancelación de Comprobante Fiscal Recepción de pagos</font>"
				+ "<br><font size=\"20\"><b>" + nombreVar + "</b></font><br>"
				+ "<font face=\"verdana\">_______________________________________________________________________</font>"
				+ "<br>" + "<font face=\"verdana\">" + "Estimado/a " + cliente + "</font><br>"
				+ "<font face=\"verdana\">"
				+ "Adjuntamos el Acuse de Cancelación del comprobante fiscal <b>" + nombreVar + " </b></font><br>"
				+ "<font face=\"verdana\">"
				+ "En caso de requerir cualquier aclaraci&oacute;n, por favor no dude en contactarnos </font><br>"
				+ "<br<<br<<font face=\"verdana\">" + "Saludos coordiales</font><br><br><br><br"
				+ "<font face=\"verdana\">_______________________________________________________________________"
				+ "</font><br>" + "<font face=\"verdana\"><b>" + filaEmpresa[6] + "</b></font><br>"
				+ "<font face=\"verdana\" size=\"6\">" + filaEmpresa[11] + " | " + filaEmpresa[20] + "</font><br>"
				+ "<font face=\"verdana\" size=\"2\">Con tecnolog&iacute;a de Ejemplosoft</font><br>";
		return regreso;
	}

	/**
	 * Verifica si la fecha dada esta dentro de las 72 horas anteriores a hoy
	 */
	private boolean validarPeriodo(String fecha) {
		// Returns true only while the current moment is earlier than the parsed instant plus 72
		// hours. Text that does not parse with the pattern prints the exception and returns false.
		boolean regreso = false;
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:SS");
		try {
			Date fechaF = formato.parse(fecha);
			Date fechaHoy = new Date();
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(fechaF);
			calendar.add(Calendar.HOUR_OF_DAY, 72);
			
			if (fechaHoy.before(calendar.getTime())) {
				regreso = true;
			}else {
				regreso = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return regreso;
	}

	/**
	 * Validar el importe, la hora y la fecha
	 */
	private boolean validarCampos() {
		// Checks run in order: the abono must parse as a double, the hour (characters 0–1) must be
		// 0–23, the minutes (characters 3–4) must be 0–59, and then the date is checked. The first
		// failure shows its message and turns panelMsg to the error colour. For example, "25:10"
		// fails on the hour.
		boolean regreso =false;
		// Aqui se valida el importe
		try {
			Double.valueOf(Double.parseDouble(txtAbono.getText()));
			regreso = true;
			//Validar la hora
			int cadena1 = Integer.parseInt(txtHora.getText().substring(0,2));
			int cadena2 = Integer.parseInt(txtHora.getText().substring(3,5));
			if (cadena1 >= 0 && cadena1 < 24) {
				regreso = true;
				if (cadena2 >= 0 && cadena2 < 60) {
					regreso = true;
				} else {
					operS.mensajeError(getRootPane(), "Verifique la Hora");
					regreso = false;
					panelMsg.setBackground(Color.decode(operS.colorMal()));		
				}
			} else {
				operS.mensajeError(getRootPane(), "Verifique la Hora");
				regreso = false;
				panelMsg.setBackground(Color.decode(operS.colorMal()));
			}

			// The success colour is set once the abono and time pass. The date check below may
			// still switch it back to the error colour.
			if (regreso) {
				panelMsg.setBackground(Color.decode(operS.colorBien()));
			}
			
		} catch (NumberFormatException e) {
			operS.mensajeError(getRootPane(), "Verifique cantidad de abono");
			panelMsg.setBackground(Color.decode(operS.colorMal()));
			regreso = false;
		}
		
		if (regreso) {
			 // With lenient parsing off, a value such as month 13 is rejected instead of rolled
			 // into the next year. The ParsePosition overload returns null on failure instead of
			 // throwing.
			 final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			 dateFormat.setLenient(false);
			 regreso = dateFormat.parse(txtFecha.getText(), new ParsePosition(0)) != null;
			 if (!regreso) {
				 operS.mensajeError(getRootPane(), "Verifique la fecha");
				 panelMsg.setBackground(Color.decode(operS.colorMal()));
				 regreso = false;
			 }
		}
		
		return regreso;
	}

	/**
	 * Checar el UUID de la factura guardado en el fichero Complementar
	 */
	private void checarFactura() {
		// The table is loaded before llenarCampos because the balance is summed from the table
		// rows. An empty stored UUID still reloads the table, but it fills no fields.
		String UUID = operS.leerFichero("Complementar");
		txtUUID.setText(UUID);
		// Revisar historial de la tabla
		llenarTB();
		if (UUID.length() > 0) {
			llenarCampos(UUID);
		}
	}

	/**
	 * Checar el idCobranza guardado en el fichero idCobranza
	 */
	private void checarCobranza() {
		// An id left in the "idCobranza" file preloads a payment. The cobranza row's sale id
		// (column 1) gives the invoice UUID, which is written to "Complementar" so checarFactura
		// and later Cancel load that invoice. The abono is column 2, and the date and time come
		// from column 8 split on a space.
		String idCobranza = operS.leerFichero("idCobranza");
		
		if (idCobranza.length() > 0) {
			String[] filaCobranza = operDB.filaConsulta("cobranza", "idCobranza", idCobranza, "");
			
			String UUID = operDB.datosStringUnico("facturas", "uuid", filaCobranza[1], "idVenta");
			operS.escribirFichero("Complementar", UUID);
			// Llenar los datos adicionales
			
			txtAbono.setText(filaCobranza[2]);
							
			String[] fecha = filaCobranza[8].split(" ");			
			// txtAbono is set before the invoice is reloaded. llenarCampos never touches the
			// abono, so it survives, while the date and time are set again after this call because
			// llenarCampos overwrites them with the current values.
			checarFactura();
			// Only EFECTIVO and TRANSFERENCIA select a payment form, by position 0 or 2 in the
			// catalog order; any other type leaves the current choice.
			switch (filaCobranza[10]) {
				case "EFECTIVO":
					cmbFormaP.setSelectedIndex(0);
					break;
				case "TRANSFERENCIA":
					cmbFormaP.setSelectedIndex(2);
					break;
				default:
					break;
			}
			txtFecha.setText(fecha[0]);
			txtHora.setText(fecha[1]);			
		}
		
	}
	
	/**
	 * Resets every input and the tax list, and sets each combo to index 0, which means no series.
	 * It then reloads the invoice from "Complementar" as checarFactura does, rebuilds the popup
	 * when rows exist, shows all statuses and clears "idCobranza" so the Cobranza payment is not
	 * preloaded again.
	 */
	private void limpiarCampos() {
		txtSaldo.setText("");
		txtAbono.setText("");
		txtReferencia.setText("");
		txtAbonoA.setText("");
		txtSubtotal.setText("");
		txtImpuestoR.setText("");
		txtImpuestoT.setText("");
		txtTotal.setText("");
		impuestos = new ArrayList<ImpuestosInterfaces>();
		txtFecha.setText("");
		txtHora.setText("");
		cmbMetodoP.setSelectedIndex(0);
		cmbSerie.setSelectedIndex(0);
		cmbFormaP.setSelectedIndex(0);
		String UUID = operS.leerFichero("Complementar");
		txtUUID.setText(UUID);
		llenarTB();
		if (UUID.length() > 0) {
			llenarCampos(UUID);
		}
		if (tbPrincipal.getRowCount()>0) {
			popupTable();
		}
		chckTodos.setSelected(true);
		filtro();
		operS.escribirFichero("idCobranza", "");		
	}
	/**
	 * Saca el total con el calulo de impuestos retenidos o trasladados en base al abono
	 */
	private void calcularTotal() {
		// Parses the abono only so that non-numeric text throws before any field changes.
		Double.valueOf(Double.parseDouble(txtAbono.getText()));
		Double impT = null;
		Double impR = null;
		// An empty or non-numeric tax field counts as 0.0, so a complement without taxes still
		// gets a total.
		try {
			impT = Double.parseDouble(txtImpuestoT.getText());
		} catch (NumberFormatException e) {
			impT = 0.0;
		}
		try {
			impR = Double.parseDouble(txtImpuestoR.getText());
		} catch (NumberFormatException e) {
			impR = 0.0;
		}
		// The subtotal is read from the dialog's own total field, which is why impC must exist.
		// Total = subtotal − retained + transferred, for example 100 − 10 + 16 = 106.00 after
		// redondeo2Dec.
		Double subTF = Double.parseDouble(impC.txtTotal.getText());
		
		txtSubtotal.setText(subTF+"");
		txtTotal.setText(operS.redondeo2Dec(
				"" + (subTF-impR+impT)));
		
	}
}
