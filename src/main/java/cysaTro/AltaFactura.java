/*
 * Swing panel that turns a sale into an electronic invoice. The first tab holds emitter, receptor
 * and voucher data; the second lists the sale's concept rows, attaches taxes to them and shows the
 * totals. Catalog combos hold 'code description' strings, and only the part before the first space
 * is saved or sent. The host sets folio, then calls llenarDatosCliente and llenarTablaVenta.
 * Selecting a concept row loads idSalida, importeProduct and baseI, which the tax fields use.
 * Taxes live in the shared impuestos list, keyed by concept id; calculos totals the table and that
 * list, and generarFactura records a facturas row and hands everything to FacturaElectronica.
 */
package cysaTro;

import clases.BoundsPopupMenuListener;
import clases.FacturaElectronica;
import clases.OperacionesDB;
import clases.OperacionesDBFacturaElectronica;
import clases.OperacionesFactura;
import clases.OperacionesSistema;

import interfaces.ImpuestosInterfaces;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import paneles.Series;
import paneles.codigosSAT;

import vistas.PanelFacturacion;

/**
 * A host reaches this panel through the public tabbedPane and folio fields and the public methods.
 * Every other field is state shared among the event handlers below.
 */
public class AltaFactura extends JPanel{
	//Variables Globales
		boolean banVentana;
		OperacionesDB operDB = new OperacionesDB();
		OperacionesDBFacturaElectronica operDBF = new OperacionesDBFacturaElectronica();
		OperacionesSistema operS = new OperacionesSistema();
		private JTextField txtNombreE;
		private JTextField txtRFCE;
		private JTextPane txtDomicilioE;
		private JTextField txtCertificado;
		private JTextField txtKey;
		/**
		 * The host supplies this label through llenarDatosCliente, and generarFactura writes the
		 * stamp count into it. llenarDatosCliente therefore has to run before an invoice is
		 * generated.
		 */
		private JLabel lblFolios;
		JComboBox cmbRegimen;
		JList list;
		/**
		 * Holds the UUIDs of related invoices, one added per Enter in txtCFDIRel. The JList shows
		 * them, Delete on the list removes the selected one, and the whole vector goes to
		 * FacturaElectronica.
		 */
		Vector uuidVector = new Vector();
		/**
		 * Sale folio saved by llenarTablaVenta. generarFactura uses it as the idVenta key when it
		 * finds or creates the facturas row.
		 */
		String folioVenta;
		/**
		 * Preferred size for the wide combos and the address panes. txtDomicilioE receives a copy;
		 * the other components are given this same object.
		 */
		Dimension dim = new Dimension(300,30);
		private JTextField txtNombreR;
		private JTextField txtRFCR;
		JComboBox cmbUso;
		/**
		 * Field initializers run before the constructor body, so this emitter row is already
		 * loaded when the text fields below read positions 1 to 6: name, RFC, address, postal
		 * code, regimen code and encrypted key password.
		 */
		private String [] datosE = operDB.filaConsulta("datosfacturacion", "iddatosFacturacion", "1", "");
		/**
		 * The host sets this before calling llenarDatosCliente and llenarTablaVenta. Both look
		 * rows up by this field rather than by their folioR argument, which only decides whether
		 * anything is loaded.
		 */
		public String folio = "";
		private JTextField txtCPE;
		private JTextPane txtDomicilioR;
		private JTable tbVenta;
		private JTable tbImpuesto;
		private JComboBox cmbTipoRel;
		private JComboBox cmbSerie;
		private JComboBox cmbMoneda;
		DefaultTableModel modelo;
		private JTextField txtCFDIRel;
		/**
		 * Passed to operS.actualizarCombos when the series combo is refreshed; no other code in
		 * this class reads it.
		 */
		private Vector idSerie = new Vector();
		private JTextField txtTipoC;
		private JLabel lblTipoC;
		private JLabel lblMsg;
		private JTextField txtTasaoCuotaR;
		private JTextField txtImpuestoR;
		private JTextField txtTasaoCuotaT;
		private JTextField txtImpuestoT;
		/**
		 * Concept selection state, set when a tbVenta row is clicked or a key is released on it.
		 * idSalida is column 0 and keys every tax entry, idProducto is column 9 and keys the
		 * productos update, and row is the selected index used when codes are written back.
		 */
		private int idSalida;
		private int idProducto;
		private int row;
		/**
		 * baseI is the base recorded for a single-row tax: the row amount, or the net amount after
		 * preciosNetoI. importeProduct is column 8, the amount the rate fields multiply.
		 * limpiarCampos zeroes baseI but leaves importeProduct alone.
		 */
		private double baseI;
		private double importeProduct;
		private JComboBox cmbTipoFR;
		private JComboBox cmbTipoFT;
		private JComboBox cmbTipoIR;
		private JComboBox cmbTipoIT;
		private JComboBox cmbTipoC;
		private JComboBox cmbMetodoP;
		private JComboBox cmbFormaP;
		
		private JCheckBox chckTodosR;
		private JCheckBox chckTodosT;
		private JCheckBox chckNetoR;
		private JCheckBox chckNetoT;
		private JTextArea lblProducto;
		private JButton btnNewButton_5;
		private JButton btnGenerar;
		
		/**
		 * Every tax on the invoice, across all concepts. Each entry carries its concept's
		 * idSalida, so tbImpuesto can show one concept's taxes while calculos sums all of them.
		 */
		List<ImpuestosInterfaces> impuestos = new ArrayList();
		private JTextField txtClaveSAT;
		private JTextField txtUnidad;
		private JTextField txtSubtotal;
		private JTextField txtImpT;
		private JTextField txtTotal;
		private JTextField txtImpR;
		private JPasswordField pssKey;
		private JTextField txtEmail;
		private JTextField txtMonedaA;
		public JTabbedPane tabbedPane;
		/**
		 * Filled once at the end of the constructor, while tbVenta still has its empty default
		 * model, so it holds zero rows. generarFactura builds its own array from the current
		 * table.
		 */
		String [][] conceptosVentas;
		Thread hilo,hilo2;
		private JTextField txtRegimen;
		private JTextField txtCPCliente;
	//Constructor
	public AltaFactura() {
		// Statements run top to bottom, and several listeners refer to fields such as
		// txtImpuestoR, chckNetoR or txtImpuestoT that are assigned further down. This works
		// because listeners only run after construction has finished.
		setLayout(new BorderLayout(0, 0));
		
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		add(tabbedPane);
		
		JPanel panel = new JPanel();
		panel.setFont(new Font("Tahoma", Font.BOLD, 16));
		tabbedPane.addTab("Datos Factura", null, panel, null);
		panel.setLayout(new BorderLayout(0, 0));
		
		JPanel panel_2 = new JPanel();
		panel.add(panel_2, BorderLayout.CENTER);
		panel_2.setLayout(new BoxLayout(panel_2, BoxLayout.X_AXIS));
		
		JPanel panel_3 = new JPanel();
		panel_3.setBackground(Color.WHITE);
		// Color.decode needs colorPrimario to return a decodable value such as #RRGGBB. Otherwise
		// it throws NumberFormatException and the panel cannot be built; the same applies to every
		// later Color.decode call.
		panel_3.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Datos Emisor", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panel_3.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		panel_2.add(panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		// The zero-filled widths and heights leave sizing to the components. The weights give
		// spare width to column 1 and spare height to row 3, the address pane.
		gbl_panel_3.columnWidths = new int[3];
		gbl_panel_3.rowHeights = new int[11];
		gbl_panel_3.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		JLabel lblNombre = new JLabel("Nombre:");
		lblNombre.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNombre = new GridBagConstraints();
		gbc_lblNombre.anchor = GridBagConstraints.EAST;
		gbc_lblNombre.insets = new Insets(0, 0, 5, 5);
		gbc_lblNombre.gridx = 0;
		gbc_lblNombre.gridy = 0;
		panel_3.add(lblNombre, gbc_lblNombre);
		
		// This is only the initial value. chechcarDatosE overwrites the emitter fields at the end
		// of the constructor, with either the saved row or configuration data.
		txtNombreE = new JTextField(datosE[1]);
		txtNombreE.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtNombreE = new GridBagConstraints();
		gbc_txtNombreE.anchor = GridBagConstraints.WEST;
		gbc_txtNombreE.insets = new Insets(0, 0, 5, 0);
		gbc_txtNombreE.gridx = 1;
		gbc_txtNombreE.gridy = 0;
		panel_3.add(txtNombreE, gbc_txtNombreE);
		txtNombreE.setColumns(20);
		
		JLabel lblRFC = new JLabel("RFC");
		lblRFC.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblRFC = new GridBagConstraints();
		gbc_lblRFC.anchor = GridBagConstraints.EAST;
		gbc_lblRFC.insets = new Insets(0, 0, 5, 5);
		gbc_lblRFC.gridx = 0;
		gbc_lblRFC.gridy = 1;
		panel_3.add(lblRFC, gbc_lblRFC);
		
		txtRFCE = new JTextField(datosE[2]);
		txtRFCE.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtRFCE = new GridBagConstraints();
		gbc_txtRFCE.anchor = GridBagConstraints.WEST;
		gbc_txtRFCE.insets = new Insets(0, 0, 5, 0);
		gbc_txtRFCE.gridx = 1;
		gbc_txtRFCE.gridy = 1;
		panel_3.add(txtRFCE, gbc_txtRFCE);
		txtRFCE.setColumns(20);
		
		JLabel lblRegimen = new JLabel("Regimen");
		lblRegimen.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblRegimen = new GridBagConstraints();
		gbc_lblRegimen.anchor = GridBagConstraints.EAST;
		gbc_lblRegimen.insets = new Insets(0, 0, 5, 5);
		gbc_lblRegimen.gridx = 0;
		gbc_lblRegimen.gridy = 2;
		panel_3.add(lblRegimen, gbc_lblRegimen);
		
		// Items are 'code description' strings; guardarDatosFacturacion keeps only the code before
		// the first space.
		cmbRegimen = new JComboBox(operDBF.datosVector("f4_c_regimenfiscal", "concat(c_RegimenFiscal,' ',Descripción)"));
		cmbRegimen.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbRegimen = new GridBagConstraints();
		gbc_cmbRegimen.anchor = GridBagConstraints.WEST;
		gbc_cmbRegimen.insets = new Insets(0, 0, 5, 0);
		gbc_cmbRegimen.gridx = 1;
		gbc_cmbRegimen.gridy = 2;
		cmbRegimen.setPreferredSize(new Dimension(300,30));
		panel_3.add(cmbRegimen, gbc_cmbRegimen);
		// datosE[5] holds only the regimen code, and a non-editable JComboBox ignores a value that
		// is not one of its items. chechcarDatosE later selects the matching full item.
		cmbRegimen.setSelectedItem(datosE[5]);
		
		BoundsPopupMenuListener listener = new BoundsPopupMenuListener(true, false);
		cmbRegimen.addPopupMenuListener( listener );
		cmbRegimen.setPrototypeDisplayValue("Item WWW");
		
		
		JLabel lblDomicilio = new JLabel("Domicilio");
		lblDomicilio.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblDomicilio = new GridBagConstraints();
		gbc_lblDomicilio.anchor = GridBagConstraints.NORTHEAST;
		gbc_lblDomicilio.insets = new Insets(0, 0, 5, 5);
		gbc_lblDomicilio.gridx = 0;
		gbc_lblDomicilio.gridy = 3;
		panel_3.add(lblDomicilio, gbc_lblDomicilio);
		
		txtDomicilioE = new JTextPane();
		txtDomicilioE.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtDomicilioE = new GridBagConstraints();
		gbc_txtDomicilioE.anchor = GridBagConstraints.WEST;
		gbc_txtDomicilioE.insets = new Insets(0, 0, 5, 0);
		gbc_txtDomicilioE.fill = GridBagConstraints.VERTICAL;
		gbc_txtDomicilioE.gridx = 1;
		gbc_txtDomicilioE.gridy = 3;
		txtDomicilioE.setPreferredSize(new Dimension(dim));
		panel_3.add(txtDomicilioE, gbc_txtDomicilioE);
		txtDomicilioE.setText(datosE[3]);
		txtDomicilioE.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		
		JLabel lblCP = new JLabel("Codigo Postal");
		lblCP.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblCP = new GridBagConstraints();
		gbc_lblCP.anchor = GridBagConstraints.EAST;
		gbc_lblCP.insets = new Insets(0, 0, 5, 5);
		gbc_lblCP.gridx = 0;
		gbc_lblCP.gridy = 4;
		panel_3.add(lblCP, gbc_lblCP);
		
		txtCPE = new JTextField(datosE[4]);
		txtCPE.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtCPE = new GridBagConstraints();
		gbc_txtCPE.anchor = GridBagConstraints.WEST;
		gbc_txtCPE.insets = new Insets(0, 0, 5, 0);
		gbc_txtCPE.gridx = 1;
		gbc_txtCPE.gridy = 4;
		panel_3.add(txtCPE, gbc_txtCPE);
		txtCPE.setColumns(20);
		
		JLabel lblCertificado = new JLabel("Ruta Certificado");
		lblCertificado.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblCertificado = new GridBagConstraints();
		gbc_lblCertificado.anchor = GridBagConstraints.EAST;
		gbc_lblCertificado.insets = new Insets(0, 0, 5, 5);
		gbc_lblCertificado.gridx = 0;
		gbc_lblCertificado.gridy = 5;
		panel_3.add(lblCertificado, gbc_lblCertificado);
		
		txtCertificado = new JTextField();
		txtCertificado.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				JFileChooser chooser = new JFileChooser();
	            FileFilter filtro = new FileNameExtensionFilter("Archivo Certificado (.cer)", "cer");
	            chooser.setFileFilter(filtro);
	            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	            // A null parent shows the chooser centred on the screen rather than over this
	            // panel's window.
	            Component parent = null;
	            int returnVal = chooser.showDialog(parent, "Seleccionar Certificado");
	            // Cancelling or closing the dialog leaves the previous path in place.
	            if(returnVal == JFileChooser.APPROVE_OPTION) {
	               String selectPath = chooser.getSelectedFile().getPath();
	               txtCertificado.setText(selectPath);
	            }
			}
		});
		txtCertificado.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			}
		});
		txtCertificado.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtCertificado = new GridBagConstraints();
		gbc_txtCertificado.anchor = GridBagConstraints.WEST;
		gbc_txtCertificado.insets = new Insets(0, 0, 5, 0);
		gbc_txtCertificado.gridx = 1;
		gbc_txtCertificado.gridy = 5;
		panel_3.add(txtCertificado, gbc_txtCertificado);
		txtCertificado.setColumns(20);
		// The field is not editable, so the path comes only from the chooser or from the
		// rutaCertificado file read by chechcarDatosE. It is written to disk only when the emitter
		// data is saved.
		txtCertificado.setEditable(false);
		
		JLabel lblNumCertificado = new JLabel("Ruta Key");
		lblNumCertificado.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNumCertificado = new GridBagConstraints();
		gbc_lblNumCertificado.insets = new Insets(0, 0, 5, 5);
		gbc_lblNumCertificado.anchor = GridBagConstraints.EAST;
		gbc_lblNumCertificado.gridx = 0;
		gbc_lblNumCertificado.gridy = 6;
		panel_3.add(lblNumCertificado, gbc_lblNumCertificado);
		
		txtKey = new JTextField();
		// Read-only like the certificate path; it is filled by the chooser below or from the
		// rutaKey file.
		txtKey.setEditable(false);
		txtKey.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				JFileChooser chooser = new JFileChooser();
	            FileFilter filtro = new FileNameExtensionFilter("Archivo Key (.key)", "key");
	            chooser.setFileFilter(filtro);
	            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	            Component parent = null;
	            int returnVal = chooser.showDialog(parent, "Seleccionar Key");
	            if(returnVal == JFileChooser.APPROVE_OPTION) {
	               String selectPath = chooser.getSelectedFile().getPath();
	               txtKey.setText(selectPath);
	            }
			}
		});
		txtKey.setFont(new Font("Tahoma", Font.PLAIN, 16));
		txtKey.setText("");
		GridBagConstraints gbc_txtKey = new GridBagConstraints();
		gbc_txtKey.insets = new Insets(0, 0, 5, 0);
		gbc_txtKey.anchor = GridBagConstraints.WEST;
		gbc_txtKey.gridx = 1;
		gbc_txtKey.gridy = 6;
		panel_3.add(txtKey, gbc_txtKey);
		txtKey.setColumns(20);
		
		JButton btnNewButton = new JButton("Editar Datos");
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnNewButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent evt) {
					// Only YES saves. NO or closing the dialog leaves the database and the path
					// files untouched.
					int conf = JOptionPane.showConfirmDialog(null, "Modificación de datos","¿Desea modificar los datos para facturar?", JOptionPane.YES_NO_OPTION);
					if(conf == JOptionPane.YES_OPTION) guardarDatosFacturacion();
				}
			});
		
		JLabel lblNewLabel_19 = new JLabel("Contraseña: ");
		lblNewLabel_19.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_19 = new GridBagConstraints();
		gbc_lblNewLabel_19.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_19.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_19.gridx = 0;
		gbc_lblNewLabel_19.gridy = 7;
		panel_3.add(lblNewLabel_19, gbc_lblNewLabel_19);
		
		// The stored password is encrypted. It is shown decrypted here, and
		// guardarDatosFacturacion encrypts it again before saving.
		pssKey = new JPasswordField(operS.Desencriptar(datosE[6]));
		pssKey.setFont(new Font("Tahoma", Font.PLAIN, 16));
		pssKey.setColumns(20);
		GridBagConstraints gbc_pssKey = new GridBagConstraints();
		gbc_pssKey.anchor = GridBagConstraints.WEST;
		gbc_pssKey.insets = new Insets(0, 0, 5, 0);
		gbc_pssKey.gridx = 1;
		gbc_pssKey.gridy = 7;
		panel_3.add(pssKey, gbc_pssKey);
		
		// Keep this initial text at two characters or fewer, because guardarDatosFacturacion reads
		// a longer text as the signal to insert instead of update.
		lblMsg = new JLabel(".");
		lblMsg.setFont(new Font("Tahoma", Font.PLAIN, 12));
		GridBagConstraints gbc_lblMsg = new GridBagConstraints();
		gbc_lblMsg.insets = new Insets(0, 0, 5, 0);
		gbc_lblMsg.gridx = 1;
		gbc_lblMsg.gridy = 8;
		panel_3.add(lblMsg, gbc_lblMsg);
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.gridx = 1;
		gbc_btnNewButton.gridy = 9;
		panel_3.add(btnNewButton, gbc_btnNewButton);
		
		JPanel panel_4 = new JPanel();
		panel_4.setBackground(Color.WHITE);
		panel_4.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Datos Receptor", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panel_4.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		panel_2.add(panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[3];
		gbl_panel_4.rowHeights = new int[9];
		gbl_panel_4.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_4.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
		
		JLabel lblNombreRec = new JLabel("Nombre");
		lblNombreRec.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNombreRec = new GridBagConstraints();
		gbc_lblNombreRec.anchor = GridBagConstraints.EAST;
		gbc_lblNombreRec.insets = new Insets(0, 0, 5, 5);
		gbc_lblNombreRec.gridx = 0;
		gbc_lblNombreRec.gridy = 0;
		panel_4.add(lblNombreRec, gbc_lblNombreRec);
		
		// The receptor fields are read-only. llenarDatosCliente fills them and generarFactura
		// reads them back.
		txtNombreR = new JTextField();
		txtNombreR.setEditable(false);
		txtNombreR.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtNombreR = new GridBagConstraints();
		gbc_txtNombreR.anchor = GridBagConstraints.WEST;
		gbc_txtNombreR.insets = new Insets(0, 0, 5, 0);
		gbc_txtNombreR.gridx = 1;
		gbc_txtNombreR.gridy = 0;
		panel_4.add(txtNombreR, gbc_txtNombreR);
		txtNombreR.setColumns(20);
		
		JLabel lblRFC_1 = new JLabel("RFC");
		lblRFC_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblRFC_1 = new GridBagConstraints();
		gbc_lblRFC_1.anchor = GridBagConstraints.EAST;
		gbc_lblRFC_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblRFC_1.gridx = 0;
		gbc_lblRFC_1.gridy = 1;
		panel_4.add(lblRFC_1, gbc_lblRFC_1);
		
		txtRFCR = new JTextField();
		txtRFCR.setEditable(false);
		txtRFCR.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtRFCR = new GridBagConstraints();
		gbc_txtRFCR.anchor = GridBagConstraints.WEST;
		gbc_txtRFCR.insets = new Insets(0, 0, 5, 0);
		gbc_txtRFCR.gridx = 1;
		gbc_txtRFCR.gridy = 1;
		panel_4.add(txtRFCR, gbc_txtRFCR);
		txtRFCR.setColumns(20);
		
		JLabel lblNewLabel_22 = new JLabel("Regimen");
		lblNewLabel_22.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_22 = new GridBagConstraints();
		gbc_lblNewLabel_22.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_22.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_22.gridx = 0;
		gbc_lblNewLabel_22.gridy = 2;
		panel_4.add(lblNewLabel_22, gbc_lblNewLabel_22);
		
		txtRegimen = new JTextField();
		txtRegimen.setHorizontalAlignment(SwingConstants.LEFT);
		txtRegimen.setEditable(false);
		txtRegimen.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtRegimen = new GridBagConstraints();
		gbc_txtRegimen.anchor = GridBagConstraints.WEST;
		gbc_txtRegimen.insets = new Insets(0, 0, 5, 0);
		gbc_txtRegimen.gridx = 1;
		gbc_txtRegimen.gridy = 2;
		panel_4.add(txtRegimen, gbc_txtRegimen);
		txtRegimen.setColumns(20);
		
		JLabel lblNewLabel_23 = new JLabel("Codigo Postal");
		lblNewLabel_23.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_23 = new GridBagConstraints();
		gbc_lblNewLabel_23.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_23.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_23.gridx = 0;
		gbc_lblNewLabel_23.gridy = 3;
		panel_4.add(lblNewLabel_23, gbc_lblNewLabel_23);
		
		txtCPCliente = new JTextField();
		txtCPCliente.setEditable(false);
		txtCPCliente.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtCPCliente = new GridBagConstraints();
		gbc_txtCPCliente.anchor = GridBagConstraints.WEST;
		gbc_txtCPCliente.insets = new Insets(0, 0, 5, 0);
		gbc_txtCPCliente.gridx = 1;
		gbc_txtCPCliente.gridy = 3;
		panel_4.add(txtCPCliente, gbc_txtCPCliente);
		txtCPCliente.setColumns(20);
		
		JLabel lblNewLabel_20 = new JLabel("E-mail");
		lblNewLabel_20.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_20 = new GridBagConstraints();
		gbc_lblNewLabel_20.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_20.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_20.gridx = 0;
		gbc_lblNewLabel_20.gridy = 4;
		panel_4.add(lblNewLabel_20, gbc_lblNewLabel_20);
		
		txtEmail = new JTextField();
		txtEmail.setEditable(false);
		txtEmail.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtEmail = new GridBagConstraints();
		gbc_txtEmail.anchor = GridBagConstraints.WEST;
		gbc_txtEmail.insets = new Insets(0, 0, 5, 0);
		gbc_txtEmail.gridx = 1;
		gbc_txtEmail.gridy = 4;
		panel_4.add(txtEmail, gbc_txtEmail);
		txtEmail.setColumns(20);
		
		JLabel lblNewLabel = new JLabel("Domicilio");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.NORTHEAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 5;
		panel_4.add(lblNewLabel, gbc_lblNewLabel);
		
		txtDomicilioR = new JTextPane();
		txtDomicilioR.setEditable(false);
		txtDomicilioR.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtDomicilioR = new GridBagConstraints();
		gbc_txtDomicilioR.anchor = GridBagConstraints.WEST;
		gbc_txtDomicilioR.insets = new Insets(0, 0, 5, 0);
		gbc_txtDomicilioR.fill = GridBagConstraints.VERTICAL;
		gbc_txtDomicilioR.gridx = 1;
		gbc_txtDomicilioR.gridy = 5;
		txtDomicilioR.setPreferredSize(dim);
		panel_4.add(txtDomicilioR, gbc_txtDomicilioR);
		txtDomicilioR.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		
		JLabel lblUsoCFDI = new JLabel("Uso CFDI");
		lblUsoCFDI.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblUsoCFDI = new GridBagConstraints();
		gbc_lblUsoCFDI.anchor = GridBagConstraints.EAST;
		gbc_lblUsoCFDI.insets = new Insets(0, 0, 5, 5);
		gbc_lblUsoCFDI.gridx = 0;
		gbc_lblUsoCFDI.gridy = 6;
		panel_4.add(lblUsoCFDI, gbc_lblUsoCFDI);
		
		// Only the code before the first space of the chosen use goes into the receptor data.
		cmbUso = new JComboBox(operDBF.datosVector("f4_c_usocfdi", "concat(c_UsoCFDI,' ',Descripción)"));
		cmbUso.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbUso = new GridBagConstraints();
		gbc_cmbUso.insets = new Insets(0, 0, 5, 0);
		gbc_cmbUso.anchor = GridBagConstraints.WEST;
		gbc_cmbUso.gridx = 1;
		gbc_cmbUso.gridy = 6;
		cmbUso.setPreferredSize(dim);
		panel_4.add(cmbUso, gbc_cmbUso);
		
		JPanel panel_5 = new JPanel();
		panel_5.setBackground(Color.WHITE);
		panel_5.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Datos Comprobante", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panel_5.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		panel.add(panel_5, BorderLayout.SOUTH);
		GridBagLayout gbl_panel_5 = new GridBagLayout();
		gbl_panel_5.columnWidths = new int[7];
		gbl_panel_5.rowHeights = new int[9];
		gbl_panel_5.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_5.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_5.setLayout(gbl_panel_5);
		
		JLabel lblNewLabel_4 = new JLabel("CFDI Relacionado");
		lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 0;
		panel_5.add(lblNewLabel_4, gbc_lblNewLabel_4);
		
		txtCFDIRel = new JTextField();
		txtCFDIRel.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					// Nothing is checked: empty or repeated text is added as typed, and the field
					// is then cleared for the next UUID.
					uuidVector.add(txtCFDIRel.getText());
					actualizarList();
					txtCFDIRel.setText("");
				}
			}
		});
		txtCFDIRel.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtCFDIRel = new GridBagConstraints();
		gbc_txtCFDIRel.insets = new Insets(0, 0, 5, 5);
		gbc_txtCFDIRel.anchor = GridBagConstraints.WEST;
		gbc_txtCFDIRel.gridx = 1;
		gbc_txtCFDIRel.gridy = 0;
		panel_5.add(txtCFDIRel, gbc_txtCFDIRel);
		txtCFDIRel.setColumns(20);
		
		JLabel lblNewLabel_6 = new JLabel("Serie:");
		lblNewLabel_6.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_6.gridx = 2;
		gbc_lblNewLabel_6.gridy = 0;
		panel_5.add(lblNewLabel_6, gbc_lblNewLabel_6);
		
		// llenarSerie puts null first, so the combo starts with no series selected. In that case
		// generarFactura stores the text null as the series.
		cmbSerie = new JComboBox(llenarSerie());
		cmbSerie.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbSerie = new GridBagConstraints();
		gbc_cmbSerie.anchor = GridBagConstraints.WEST;
		gbc_cmbSerie.insets = new Insets(0, 0, 5, 5);
		gbc_cmbSerie.gridx = 3;
		gbc_cmbSerie.gridy = 0;
		panel_5.add(cmbSerie, gbc_cmbSerie);
		
		JLabel lblNewLabel_7 = new JLabel("Forma de Pago:");
		lblNewLabel_7.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_7 = new GridBagConstraints();
		gbc_lblNewLabel_7.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_7.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_7.gridx = 4;
		gbc_lblNewLabel_7.gridy = 0;
		panel_5.add(lblNewLabel_7, gbc_lblNewLabel_7);
		
		// generarFactura keeps the code before the first space and adds a leading zero when the
		// code has one character, so 3 becomes 03.
		cmbFormaP = new JComboBox(operDBF.datosVector("f4_c_formapago", "concat(c_FormaPago,' ',Descripción)"));
		cmbFormaP.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbFormaP = new GridBagConstraints();
		gbc_cmbFormaP.anchor = GridBagConstraints.WEST;
		gbc_cmbFormaP.insets = new Insets(0, 0, 5, 0);
		gbc_cmbFormaP.gridx = 5;
		gbc_cmbFormaP.gridy = 0;
		panel_5.add(cmbFormaP, gbc_cmbFormaP);
		
		JLabel lblNewLabel_5 = new JLabel("Tipo Relacion");
		lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_5.gridx = 0;
		gbc_lblNewLabel_5.gridy = 2;
		panel_5.add(lblNewLabel_5, gbc_lblNewLabel_5);
		
		cmbTipoRel = new JComboBox(operDBF.datosVector("f4_c_tiporelacion", "concat(c_TipoRelacion,' ',Descripción)"));
		cmbTipoRel.setFont(new Font("Tahoma", Font.PLAIN, 16));
		cmbTipoRel.setPreferredSize(dim);
		// The tooltip is built once from the item selected at this point. It does not change when
		// the selection changes.
		cmbTipoRel.setToolTipText("<html><div'>"+cmbTipoRel.getSelectedItem()+"</div></html");
		GridBagConstraints gbc_cmbTipoRel = new GridBagConstraints();
		gbc_cmbTipoRel.insets = new Insets(0, 0, 5, 5);
		gbc_cmbTipoRel.anchor = GridBagConstraints.WEST;
		gbc_cmbTipoRel.gridx = 1;
		gbc_cmbTipoRel.gridy = 2;
		panel_5.add(cmbTipoRel, gbc_cmbTipoRel);
		
		JButton btnNewButton_3 = new JButton("Agregar Serie");
		btnNewButton_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Series created in this dialog appear in cmbSerie only after the refresh button
				// rebuilds its model.
				Series ser = new Series();
				ser.show();
			}
		});
		btnNewButton_3.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnNewButton_3 = new GridBagConstraints();
		gbc_btnNewButton_3.insets = new Insets(0, 0, 5, 5);
		gbc_btnNewButton_3.gridx = 2;
		gbc_btnNewButton_3.gridy = 2;
		panel_5.add(btnNewButton_3, gbc_btnNewButton_3);
		
		JButton btnNewButton_4 = new JButton("");
		btnNewButton_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Refreshes through operS.actualizarCombos and then replaces the model with a
				// fresh llenarSerie vector, which keeps the leading null entry.
				operS.actualizarCombos(cmbSerie, idSerie, "serieFactura", "nombreSerie", "idSerieFactura");
				cmbSerie.removeAll();
				DefaultComboBoxModel model = new DefaultComboBoxModel(llenarSerie());
				cmbSerie.setModel(model);
				cmbSerie.updateUI();
			}
		});
		
		
		btnNewButton_4.setIcon(new ImageIcon(AltaFactura.class.getResource("/recursos_ic/refresh.png")));
		GridBagConstraints gbc_btnNewButton_4 = new GridBagConstraints();
		gbc_btnNewButton_4.insets = new Insets(0, 0, 5, 5);
		gbc_btnNewButton_4.anchor = GridBagConstraints.WEST;
		gbc_btnNewButton_4.gridx = 3;
		gbc_btnNewButton_4.gridy = 2;
		panel_5.add(btnNewButton_4, gbc_btnNewButton_4);
		
		JLabel lblNewLabel_8 = new JLabel("Metodo de Pago:");
		lblNewLabel_8.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_8 = new GridBagConstraints();
		gbc_lblNewLabel_8.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_8.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_8.gridx = 4;
		gbc_lblNewLabel_8.gridy = 2;
		panel_5.add(lblNewLabel_8, gbc_lblNewLabel_8);
		
		cmbMetodoP = new JComboBox(operDBF.datosVector("f4_c_metodopago", "concat(c_MetodoPago,' ',Descripción)"));
		cmbMetodoP.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbMetodoP = new GridBagConstraints();
		gbc_cmbMetodoP.insets = new Insets(0, 0, 5, 0);
		gbc_cmbMetodoP.anchor = GridBagConstraints.WEST;
		gbc_cmbMetodoP.gridx = 5;
		gbc_cmbMetodoP.gridy = 2;
		cmbMetodoP.setPreferredSize(dim);
		panel_5.add(cmbMetodoP, gbc_cmbMetodoP);
		
		list = new JList();
		list.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				if(evt.getKeyCode() == KeyEvent.VK_DELETE) {
					try {
						if(list.getSelectedIndex() >= 0) {
							// The guard skips the no-selection case, index -1. After the removal,
							// actualizarList rebinds the list to the vector.
							uuidVector.remove(list.getSelectedIndex());
							actualizarList();
						}
					} catch(Exception e) {e.printStackTrace();}
				}
			}
		});
		GridBagConstraints gbc_list = new GridBagConstraints();
		// The list spans four rows of column 1 and fills its cell in both directions.
		gbc_list.gridheight = 4;
		gbc_list.insets = new Insets(0, 0, 20, 5);
		gbc_list.fill = GridBagConstraints.BOTH;
		gbc_list.gridx = 1;
		gbc_list.gridy = 3;
		JScrollPane scrollPaneList = new JScrollPane(list);
		panel_5.add(scrollPaneList,gbc_list);
		
		JLabel lblNewLabel_9 = new JLabel("Moneda:");
		lblNewLabel_9.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_9 = new GridBagConstraints();
		gbc_lblNewLabel_9.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_9.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_9.gridx = 4;
		gbc_lblNewLabel_9.gridy = 3;
		panel_5.add(lblNewLabel_9, gbc_lblNewLabel_9);
		
		JLabel lblNewLabel_21 = new JLabel("Moneda activa:");
		lblNewLabel_21.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_21 = new GridBagConstraints();
		gbc_lblNewLabel_21.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_21.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_21.gridx = 4;
		gbc_lblNewLabel_21.gridy = 4;
		panel_5.add(lblNewLabel_21, gbc_lblNewLabel_21);
		
		txtMonedaA = new JTextField();
		txtMonedaA.setEditable(false);
		txtMonedaA.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtMonedaA = new GridBagConstraints();
		gbc_txtMonedaA.insets = new Insets(0, 0, 5, 0);
		gbc_txtMonedaA.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtMonedaA.gridx = 5;
		gbc_txtMonedaA.gridy = 4;
		panel_5.add(txtMonedaA, gbc_txtMonedaA);
		txtMonedaA.setColumns(10);
		
		lblTipoC = new JLabel("Tipo de Cambio:");
		lblTipoC.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblTipoC = new GridBagConstraints();
		gbc_lblTipoC.anchor = GridBagConstraints.EAST;
		gbc_lblTipoC.insets = new Insets(0, 0, 5, 5);
		gbc_lblTipoC.gridx = 4;
		gbc_lblTipoC.gridy = 5;
		panel_5.add(lblTipoC, gbc_lblTipoC);
		
		txtTipoC = new JTextField();
		txtTipoC.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
					// cambiarMontos converts the amounts first, and only then is the selected
					// currency copied into txtMonedaA. That field therefore shows the currency of
					// the last conversion, not the live combo selection.
					cambiarMontos();
					checarMoneda(cmbMoneda.getSelectedItem().toString());
				}
			}
		});
		txtTipoC.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtTipoC = new GridBagConstraints();
		gbc_txtTipoC.insets = new Insets(0, 0, 5, 0);
		gbc_txtTipoC.anchor = GridBagConstraints.WEST;
		gbc_txtTipoC.gridx = 5;
		gbc_txtTipoC.gridy = 5;
		panel_5.add(txtTipoC, gbc_txtTipoC);
		txtTipoC.setColumns(20);
		
		cmbMoneda = new JComboBox(operDBF.datosVector("f4_c_moneda","concat(c_Moneda,' ',Descripción)"));
		cmbMoneda.setPreferredSize(dim);
		cmbMoneda.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbMoneda = new GridBagConstraints();
		gbc_cmbMoneda.anchor = GridBagConstraints.WEST;
		gbc_cmbMoneda.insets = new Insets(0, 0, 5, 0);
		gbc_cmbMoneda.gridx = 5;
		gbc_cmbMoneda.gridy = 3;
		// This is selected only if the catalog yields exactly this item text; otherwise the first
		// item stays selected.
		cmbMoneda.setSelectedItem("MXN Peso Mexicano");
		panel_5.add(cmbMoneda, gbc_cmbMoneda);
		
		JLabel lblNewLabel_10 = new JLabel("Tipo de comprobante:");
		lblNewLabel_10.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_10 = new GridBagConstraints();
		gbc_lblNewLabel_10.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_10.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_10.gridx = 0;
		gbc_lblNewLabel_10.gridy = 7;
		panel_5.add(lblNewLabel_10, gbc_lblNewLabel_10);
		
		cmbTipoC = new JComboBox(operDBF.datosVector("f4_c_tipodecomprobante", "concat(c_TipoDeComprobante,' ',Descripción)"));
		cmbTipoC.setPreferredSize(dim);
		cmbTipoC.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbTipoC = new GridBagConstraints();
		gbc_cmbTipoC.anchor = GridBagConstraints.WEST;
		gbc_cmbTipoC.insets = new Insets(0, 0, 0, 5);
		gbc_cmbTipoC.gridx = 1;
		gbc_cmbTipoC.gridy = 7;
		panel_5.add(cmbTipoC, gbc_cmbTipoC);
		
		JButton btnNewButton_1 = new JButton("Prueba");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			}
		});
		GridBagConstraints gbc_btnNewButton_1 = new GridBagConstraints();
		gbc_btnNewButton_1.insets = new Insets(0, 0, 0, 5);
		gbc_btnNewButton_1.gridx = 4;
		gbc_btnNewButton_1.gridy = 7;
		panel_5.add(btnNewButton_1, gbc_btnNewButton_1);
		btnNewButton_1.setVisible(false);
		tabbedPane.setFont(new Font("Tahoma", Font.BOLD, 16));
		
		JPanel panel_1 = new JPanel();
		tabbedPane.addTab("Conceptos factura", null, panel_1, null);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		JPanel panel_6 = new JPanel();
		panel_6.setBackground(Color.WHITE);
		panel_1.add(panel_6, BorderLayout.CENTER);
		panel_6.setLayout(new BoxLayout(panel_6, BoxLayout.Y_AXIS));
		
		tbVenta = new JTable();
		tbVenta.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// limpiarCampos runs first so that leftover tax input is not applied to the newly
				// selected concept. It also zeroes baseI, which is reset from column 8 just below.
				// A row must be selected, because getSelectedRow returns -1 otherwise.
				limpiarCampos();
				row = tbVenta.getSelectedRow();
				idSalida = Integer.parseInt(tbVenta.getValueAt(row, 0).toString());
				idProducto = Integer.parseInt(tbVenta.getValueAt(row, 9).toString());
				importeProduct = Double.parseDouble(tbVenta.getValueAt(row, 8).toString());
				baseI = importeProduct;
				// idSalida is set before this call because agregarImpuestoTb lists only the taxes
				// whose concept id equals it.
				agregarImpuestoTb();
				lblProducto.setText(tbVenta.getValueAt(row, 6).toString());
				// The keyboard path shows the bare code, while the mouse path shows 'description
				// code'. agregarDatosProducto takes the last word, so either form works.
				txtClaveSAT.setText(tbVenta.getValueAt(row, 2).toString());
				txtUnidad.setText(tbVenta.getValueAt(row, 5)+" "+tbVenta.getValueAt(row, 4));
				btnNewButton_5.setEnabled(true);
			}
		});
		// Same steps as the key handler, except that the SAT description is looked up for display.
		// A failing lookup is swallowed: those two fields stay empty, but the button is still
		// enabled.
		tbVenta.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				limpiarCampos();
				row = tbVenta.getSelectedRow();
				idSalida = Integer.parseInt(tbVenta.getValueAt(row, 0).toString());
				idProducto = Integer.parseInt(tbVenta.getValueAt(row, 9).toString());
				importeProduct = Double.parseDouble(tbVenta.getValueAt(row, 8).toString());
				baseI = importeProduct;
				agregarImpuestoTb();
				lblProducto.setText(tbVenta.getValueAt(row, 6).toString());
				try {
					String clave = tbVenta.getValueAt(row, 2).toString();
					txtClaveSAT.setText(operDBF.datosStringUnico("f4_c_claveprodserv", "Descripción", clave, "c_ClaveProdServ")+" "+clave);
					txtUnidad.setText(tbVenta.getValueAt(row, 5)+" "+tbVenta.getValueAt(row, 4));
				}catch(Exception e) {
					
				}
				btnNewButton_5.setEnabled(true);
			}
		});
		tbVenta.setFont(new Font("Tahoma", Font.PLAIN, 16));
		tbVenta.setGridColor(Color.decode(operS.colorPrimario()));
		tbVenta.setBackground(Color.WHITE);
		// Single selection keeps row, idSalida and the amount tied to exactly one concept.
		tbVenta.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		//Configuracion de Cabecera.
		JTableHeader header = tbVenta.getTableHeader();
		header.setBackground(Color.decode(operS.colorPrimario()));
		header.setForeground(Color.BLACK);
		header.setFont(new Font("Tahoma", Font.BOLD, 16));
		header.setBorder(new MatteBorder(2, 2, 2, 2, Color.black)); 
		
		JScrollPane scrollPane = new JScrollPane(tbVenta);
		panel_6.add(scrollPane);
		
		// Cells are read-only, so taxes change only through the entry panels and Delete. The seven
		// columns match the order in which agregarImpuestoTb inserts values, and eliminarI reads
		// the code from column 0 and the rate from column 4.
		modelo = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row,int column) {
				return false;
			}
		};
		modelo.addColumn("Codigo Impuesto");
		modelo.addColumn("Base");
		modelo.addColumn("Tipo de Factor");
		modelo.addColumn("Tipo de Impuesto");
		modelo.addColumn("Tasa o Cuota");
		modelo.addColumn("Importe");
		modelo.addColumn("Clase Impuesto");
		tbImpuesto = new JTable(modelo);
		tbImpuesto.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				if(evt.getKeyCode() == KeyEvent.VK_DELETE) {
					try {
						// With no row selected, getSelectedRow is -1 and the lookup throws, which
						// leads to the message below. calculos refreshes the totals in either
						// case.
						eliminarI();
					}catch(Exception e) {
						// UIManager.put changes look-and-feel defaults globally, so option panes
						// and panels created afterwards anywhere in the application also get a
						// white background.
						UIManager um=new UIManager();
						um.put("OptionPane.background", Color.white);
						um.put("Panel.background", Color.white);
						JOptionPane.showMessageDialog(null,"Por favor seleccione una fila de impuestos", "Atención", JOptionPane.ERROR_MESSAGE);
					}
					calculos();				
				}
			}
		});
		tbImpuesto.setFont(new Font("Tahoma", Font.PLAIN, 16));
		tbImpuesto.setGridColor(Color.decode(operS.colorPrimario()));
		tbImpuesto.setBackground(Color.WHITE);
		tbImpuesto.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		//Configuracion de Cabecera.
		header = tbImpuesto.getTableHeader();
		header.setBackground(Color.decode(operS.colorPrimario()));
		header.setForeground(Color.BLACK);
		header.setFont(new Font("Tahoma", Font.BOLD, 16));
		header.setBorder(new MatteBorder(2, 2, 2, 2, Color.black)); 
		JScrollPane scrollPane_1 = new JScrollPane(tbImpuesto,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel_6.add(scrollPane_1);
		
		JPanel panel_7 = new JPanel();
		panel_7.setBackground(Color.WHITE);
		panel_1.add(panel_7, BorderLayout.EAST);
		GridBagLayout gbl_panel_7 = new GridBagLayout();
		gbl_panel_7.columnWidths = new int[]{46, 86, 0};
		gbl_panel_7.rowHeights = new int[] {0, 20, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panel_7.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_7.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel_7.setLayout(gbl_panel_7);
		
		JLabel lblNewLabel_15 = new JLabel("Producto: ");
		lblNewLabel_15.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_15 = new GridBagConstraints();
		gbc_lblNewLabel_15.anchor = GridBagConstraints.NORTHEAST;
		gbc_lblNewLabel_15.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_15.gridx = 0;
		gbc_lblNewLabel_15.gridy = 0;
		panel_7.add(lblNewLabel_15, gbc_lblNewLabel_15);
		
		// A wrapped, four-row text area shows long product descriptions from column 6.
		lblProducto = new JTextArea();
		lblProducto.setFont(new Font("Tahoma", Font.PLAIN, 16));
		lblProducto.setLineWrap(true);
		lblProducto.setRows(4);
		lblProducto.setForeground(Color.decode(operS.colorDark()));
		
		GridBagConstraints gbc_lblProducto = new GridBagConstraints();
		gbc_lblProducto.insets = new Insets(0, 0, 5, 0);
		gbc_lblProducto.fill = GridBagConstraints.BOTH;
		gbc_lblProducto.gridx = 1;
		gbc_lblProducto.gridy = 0;
		panel_7.add(lblProducto, gbc_lblProducto);
		
		JLabel lblNewLabel_1 = new JLabel("Clave SAT");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 1;
		panel_7.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		txtClaveSAT = new JTextField();
		txtClaveSAT.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				if(evt.getKeyCode() == KeyEvent.VK_F1) {
					// The field is cleared and handed to codigosSAT with the product/service view.
					// The txtUnidad listener below does the same with the unit view.
					txtClaveSAT.setText("");
					codigosSAT codS = new codigosSAT("vistaClaveProdServ",txtClaveSAT);
					codS.show();
				}
			}
		});
		txtClaveSAT.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtClaveSAT = new GridBagConstraints();
		gbc_txtClaveSAT.insets = new Insets(0, 0, 5, 0);
		gbc_txtClaveSAT.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtClaveSAT.gridx = 1;
		gbc_txtClaveSAT.gridy = 1;
		panel_7.add(txtClaveSAT, gbc_txtClaveSAT);
		txtClaveSAT.setColumns(10);
		operS.placeHolder("Presione f1 para buscar", txtClaveSAT, "/ic_16/info_ic.png");
		
		JLabel lblNewLabel_2 = new JLabel("Unidad SAT");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 2;
		panel_7.add(lblNewLabel_2, gbc_lblNewLabel_2);
		
		JPanel panel_8 = new JPanel();
		panel_8.setBackground(Color.WHITE);
		panel_8.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Impuestos retenidos", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panel_8.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		
		txtUnidad = new JTextField();
		txtUnidad.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				if(evt.getKeyCode() == KeyEvent.VK_F1) {
					txtUnidad.setText("");
					codigosSAT codS = new codigosSAT("vistaClaveUnidad",txtUnidad);
					codS.show();
				}
			}
		});
		txtUnidad.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtUnidad = new GridBagConstraints();
		gbc_txtUnidad.insets = new Insets(0, 0, 5, 0);
		gbc_txtUnidad.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtUnidad.gridx = 1;
		gbc_txtUnidad.gridy = 2;
		panel_7.add(txtUnidad, gbc_txtUnidad);
		txtUnidad.setColumns(10);
		operS.placeHolder("Presione f1 para buscar", txtUnidad, "/ic_16/info_ic.png");
		
		// When ticked, the SAT codes are also saved to the product record, not only to this sale's
		// table row.
		JCheckBox chckAgregar = new JCheckBox("Agregar valor a los datos de producto");
		chckAgregar.setBackground(Color.WHITE);
		chckAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
		GridBagConstraints gbc_chckAgregar = new GridBagConstraints();
		gbc_chckAgregar.insets = new Insets(0, 0, 5, 0);
		gbc_chckAgregar.gridx = 1;
		gbc_chckAgregar.gridy = 3;
		panel_7.add(chckAgregar, gbc_chckAgregar);
		
		btnNewButton_5 = new JButton("Agregar Datos");
		// Disabled until a concept row is selected, because agregarDatosProducto writes into that
		// row and uses its product id.
		btnNewButton_5.setEnabled(false);
		btnNewButton_5.setIcon(new ImageIcon(AltaFactura.class.getResource("/ic_24/add.png")));
		btnNewButton_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The check box decides whether the product record is updated as well. Afterwards
				// both code fields are emptied and the box is unticked.
				if(chckAgregar.isSelected()) agregarDatosProducto(true);
				else agregarDatosProducto(false);
				txtClaveSAT.setText("");
				txtUnidad.setText("");
				chckAgregar.setSelected(false);
			}
		});
		btnNewButton_5.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnNewButton_5 = new GridBagConstraints();
		gbc_btnNewButton_5.insets = new Insets(0, 0, 5, 0);
		gbc_btnNewButton_5.gridx = 1;
		gbc_btnNewButton_5.gridy = 4;
		panel_7.add(btnNewButton_5, gbc_btnNewButton_5);
		GridBagConstraints gbc_panel_8 = new GridBagConstraints();
		gbc_panel_8.insets = new Insets(0, 0, 5, 0);
		gbc_panel_8.fill = GridBagConstraints.BOTH;
		gbc_panel_8.gridx = 1;
		gbc_panel_8.gridy = 5;
		panel_7.add(panel_8, gbc_panel_8);
		GridBagLayout gbl_panel_8 = new GridBagLayout();
		gbl_panel_8.columnWidths = new int[3];
		gbl_panel_8.rowHeights = new int[9];
		gbl_panel_8.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_8.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_8.setLayout(gbl_panel_8);
		
		JLabel lblNewLabel_11 = new JLabel("Tipo de Impuesto:");
		lblNewLabel_11.setFont(new Font("Dialog", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_11 = new GridBagConstraints();
		gbc_lblNewLabel_11.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_11.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_11.gridx = 0;
		gbc_lblNewLabel_11.gridy = 0;
		panel_8.add(lblNewLabel_11, gbc_lblNewLabel_11);
		
		// Items read '00' plus the tax code, a space and the description. agregarImpuesto splits
		// on spaces and keeps the padded code and the first word of the description.
		cmbTipoIR = new JComboBox(operDBF.datosVectorCondicion("f4_c_impuesto", "concat('00',c_Impuesto,' ',Descripción)","Si","Retención"));
		cmbTipoIR.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbTipoIR = new GridBagConstraints();
		gbc_cmbTipoIR.insets = new Insets(0, 0, 5, 0);
		gbc_cmbTipoIR.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbTipoIR.gridx = 1;
		gbc_cmbTipoIR.gridy = 0;
		panel_8.add(cmbTipoIR, gbc_cmbTipoIR);
		
		JLabel lblNewLabel_12 = new JLabel("Tipo de Factor:");
		lblNewLabel_12.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_12 = new GridBagConstraints();
		gbc_lblNewLabel_12.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_12.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_12.gridx = 0;
		gbc_lblNewLabel_12.gridy = 1;
		panel_8.add(lblNewLabel_12, gbc_lblNewLabel_12);
		
		// Factor names are compared literally with Tasa. With any other factor, the typed value is
		// treated as a fixed amount.
		cmbTipoFR = new JComboBox(operDBF.datosVector("f4_c_tipofactor", "c_TipoFactor"));
		cmbTipoFR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Changes only the placeholder hint: six decimals for a rate, one for an amount.
				if(cmbTipoFR.getSelectedItem().equals("Tasa")) {
					txtTasaoCuotaR.updateUI();
					operS.placeHolder("0.000000", txtTasaoCuotaR, "");
				}else {
					txtTasaoCuotaR.updateUI();
					operS.placeHolder("0.0", txtTasaoCuotaR, "");
				}
			}
		});
		cmbTipoFR.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbTipoFR = new GridBagConstraints();
		gbc_cmbTipoFR.insets = new Insets(0, 0, 5, 0);
		gbc_cmbTipoFR.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbTipoFR.gridx = 1;
		gbc_cmbTipoFR.gridy = 1;
		panel_8.add(cmbTipoFR, gbc_cmbTipoFR);
		
		JLabel lblNewLabel_13 = new JLabel("Tasa o Cuota: ");
		lblNewLabel_13.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblNewLabel_13 = new GridBagConstraints();
		gbc_lblNewLabel_13.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_13.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_13.gridx = 0;
		gbc_lblNewLabel_13.gridy = 2;
		panel_8.add(lblNewLabel_13, gbc_lblNewLabel_13);
		
		txtTasaoCuotaR = new JTextField();
		txtTasaoCuotaR.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				try {
					// With a rate, the tax is the concept amount times the rate, so 1000 at
					// 0.100000 gives 100. Any other factor copies the typed value. An unparseable
					// value leaves the previous tax text.
					if(cmbTipoFR.getSelectedItem().equals("Tasa")) txtImpuestoR.setText(operS.redondeo2Dec(operS.multiplicarExacto(importeProduct+"", txtTasaoCuotaR.getText())));
					else txtImpuestoR.setText(txtTasaoCuotaR.getText());
				}catch(NumberFormatException j) {}
			}
		});
		txtTasaoCuotaR.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtTasaoCuotaR = new GridBagConstraints();
		gbc_txtTasaoCuotaR.insets = new Insets(0, 0, 5, 0);
		gbc_txtTasaoCuotaR.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTasaoCuotaR.gridx = 1;
		gbc_txtTasaoCuotaR.gridy = 2;
		panel_8.add(txtTasaoCuotaR, gbc_txtTasaoCuotaR);
		txtTasaoCuotaR.setColumns(10);
		
		JLabel lblNewLabel_14 = new JLabel("Impuesto: ");
		lblNewLabel_14.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_14 = new GridBagConstraints();
		gbc_lblNewLabel_14.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_14.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_14.gridx = 0;
		gbc_lblNewLabel_14.gridy = 3;
		panel_8.add(lblNewLabel_14, gbc_lblNewLabel_14);
		
		txtImpuestoR = new JTextField();
		txtImpuestoR.setEditable(false);
		txtImpuestoR.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtImpuestoR = new GridBagConstraints();
		gbc_txtImpuestoR.insets = new Insets(0, 0, 5, 0);
		gbc_txtImpuestoR.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtImpuestoR.gridx = 1;
		gbc_txtImpuestoR.gridy = 3;
		panel_8.add(txtImpuestoR, gbc_txtImpuestoR);
		txtImpuestoR.setColumns(10);
		
		JButton btnAgregarR = new JButton("Agregar");
		btnAgregarR.setIcon(new ImageIcon(AltaFactura.class.getResource("/ic_24/add.png")));
		btnAgregarR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				boolean net;
				// Any answer other than YES, including closing the dialog, adds nothing.
				int conf = JOptionPane.showConfirmDialog(null, "Este es un impuesto especial, ¿estas seguro de agregarlo?");
				// txtImpuestoR must hold a number, because it is parsed even when
				// all is set and agregarImpuesto recomputes each row's amount instead.
				if(conf == JOptionPane.YES_OPTION) {
					if(chckNetoR.isSelected())net = true;
					else net = false;
					// Unticked, one entry is added for the selected concept, with baseI as its
					// base and the typed amount. Ticked, one entry is added for every concept row.
					if(chckTodosR.isSelected())agregarImpuesto("Retenciones",cmbTipoIR.getSelectedItem().toString(),cmbTipoFR.getSelectedItem().toString(),txtTasaoCuotaR.getText(),Double.parseDouble(txtImpuestoR.getText()),"R",true,net);
					else agregarImpuesto("Retenciones",cmbTipoIR.getSelectedItem().toString(),cmbTipoFR.getSelectedItem().toString(),txtTasaoCuotaR.getText(),Double.parseDouble(txtImpuestoR.getText()),"R",false,net);
					// The order matters. The table is refreshed for the current concept, then the
					// inputs are cleared (putting baseI back to zero), then calculos rebuilds the
					// totals from the updated list.
					agregarImpuestoTb();
					limpiarCampos();
					calculos();
				}
			}
		});
		
		chckNetoR = new JCheckBox("Precio Neto");
		chckNetoR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Applies only to rates. Ticked, the row amount is treated as tax-inclusive:
				// preciosNetoI stores the net base in baseI and returns the tax, so 116 at 0.16
				// gives base 100 and tax 16.0. Unticked, agregarI returns the unrounded gross
				// product.
				if(cmbTipoFR.getSelectedItem().equals("Tasa")) {
					if(chckNetoR.isSelected()) {
						txtImpuestoR.setText(preciosNetoI(txtTasaoCuotaR.getText()));
					}
					else txtImpuestoR.setText(agregarI(cmbTipoFR.getSelectedItem()+"",txtTasaoCuotaR.getText()));
				}
				else txtImpuestoR.setText(txtTasaoCuotaR.getText());
					
			}
		});
		chckNetoR.setBackground(Color.WHITE);
		chckNetoR.setFont(new Font("Tahoma", Font.PLAIN, 14));
		GridBagConstraints gbc_chckNetoR = new GridBagConstraints();
		gbc_chckNetoR.insets = new Insets(0, 0, 5, 0);
		gbc_chckNetoR.gridx = 1;
		gbc_chckNetoR.gridy = 4;
		panel_8.add(chckNetoR, gbc_chckNetoR);
		chckNetoR.setVisible(false);
		
		chckTodosR = new JCheckBox("Agregar  a todos");
		chckTodosR.setFont(new Font("Tahoma", Font.PLAIN, 14));
		chckTodosR.setBackground(Color.WHITE);
		GridBagConstraints gbc_chckTodosR = new GridBagConstraints();
		gbc_chckTodosR.insets = new Insets(0, 0, 5, 0);
		gbc_chckTodosR.gridx = 1;
		gbc_chckTodosR.gridy = 5;
		panel_8.add(chckTodosR, gbc_chckTodosR);
		btnAgregarR.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnAgregarR = new GridBagConstraints();
		gbc_btnAgregarR.insets = new Insets(0, 0, 5, 0);
		gbc_btnAgregarR.gridx = 1;
		gbc_btnAgregarR.gridy = 6;
		panel_8.add(btnAgregarR, gbc_btnAgregarR);
		
		JPanel panel_9 = new JPanel();
		panel_9.setBackground(Color.WHITE);
		panel_9.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Impuestos trasladados", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panel_9.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		GridBagConstraints gbc_panel_9 = new GridBagConstraints();
		gbc_panel_9.insets = new Insets(0, 0, 5, 0);
		gbc_panel_9.fill = GridBagConstraints.BOTH;
		gbc_panel_9.gridx = 1;
		gbc_panel_9.gridy = 7;
		panel_7.add(panel_9, gbc_panel_9);
		GridBagLayout gbl_panel_9 = new GridBagLayout();
		gbl_panel_9.columnWidths = new int[3];
		gbl_panel_9.rowHeights = new int[9];
		gbl_panel_9.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_9.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_9.setLayout(gbl_panel_9);
		
		JLabel lblNewLabel_11_1 = new JLabel("Tipo de Impuesto:");
		lblNewLabel_11_1.setFont(new Font("Dialog", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_11_1 = new GridBagConstraints();
		gbc_lblNewLabel_11_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_11_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_11_1.gridx = 0;
		gbc_lblNewLabel_11_1.gridy = 0;
		panel_9.add(lblNewLabel_11_1, gbc_lblNewLabel_11_1);
		
		// Same padded 'code description' items as the retention list, filtered to transferred
		// taxes.
		cmbTipoIT = new JComboBox(operDBF.datosVectorCondicion("f4_c_impuesto", "Concat('00',c_Impuesto,' ',Descripción)","Si","Traslado"));
		cmbTipoIT.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbTipoIT = new GridBagConstraints();
		gbc_cmbTipoIT.insets = new Insets(0, 0, 5, 0);
		gbc_cmbTipoIT.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbTipoIT.gridx = 1;
		gbc_cmbTipoIT.gridy = 0;
		panel_9.add(cmbTipoIT, gbc_cmbTipoIT);
		
		JLabel lblNewLabel_12_1 = new JLabel("Tipo de Factor:");
		lblNewLabel_12_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_12_1 = new GridBagConstraints();
		gbc_lblNewLabel_12_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_12_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_12_1.gridx = 0;
		gbc_lblNewLabel_12_1.gridy = 1;
		panel_9.add(lblNewLabel_12_1, gbc_lblNewLabel_12_1);
		
		cmbTipoFT = new JComboBox(operDBF.datosVector("f4_c_tipofactor", "c_TipoFactor"));
		// Switching the factor clears the typed rate and its computed amount, so a value meant for
		// one factor is not reused for another.
		cmbTipoFT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
					txtImpuestoT.setText("");
					txtTasaoCuotaT.setText("");
			}
		});
		cmbTipoFT.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbTipoFT = new GridBagConstraints();
		gbc_cmbTipoFT.insets = new Insets(0, 0, 5, 0);
		gbc_cmbTipoFT.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbTipoFT.gridx = 1;
		gbc_cmbTipoFT.gridy = 1;
		panel_9.add(cmbTipoFT, gbc_cmbTipoFT);
		
		JLabel lblNewLabel_13_1 = new JLabel("Tasa o Cuota: ");
		lblNewLabel_13_1.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblNewLabel_13_1 = new GridBagConstraints();
		gbc_lblNewLabel_13_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_13_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_13_1.gridx = 0;
		gbc_lblNewLabel_13_1.gridy = 2;
		panel_9.add(lblNewLabel_13_1, gbc_lblNewLabel_13_1);
		
		txtTasaoCuotaT = new JTextField();
		txtTasaoCuotaT.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				try {
					// Same computation as the retention rate field. The amount field it fills is
					// hidden but is still parsed when the tax is added.
					if(cmbTipoFT.getSelectedItem().equals("Tasa")) txtImpuestoT.setText(operS.redondeo2Dec(operS.multiplicarExacto(importeProduct+"", txtTasaoCuotaT.getText())));
					else txtImpuestoT.setText(txtTasaoCuotaT.getText());
				}catch(NumberFormatException e) {}
			}
		});
		txtTasaoCuotaT.setFont(new Font("Tahoma", Font.PLAIN, 18));
		txtTasaoCuotaT.setColumns(10);
		GridBagConstraints gbc_txtTasaoCuotaT = new GridBagConstraints();
		gbc_txtTasaoCuotaT.insets = new Insets(0, 0, 5, 0);
		gbc_txtTasaoCuotaT.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTasaoCuotaT.gridx = 1;
		gbc_txtTasaoCuotaT.gridy = 2;
		panel_9.add(txtTasaoCuotaT, gbc_txtTasaoCuotaT);
		// The six-decimal hint matches the eight-character format that the Agregar button below
		// demands.
		operS.placeHolder("0.000000", txtTasaoCuotaT, "");
		
		JLabel lblNewLabel_14_1 = new JLabel("Impuesto: ");
		lblNewLabel_14_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_14_1 = new GridBagConstraints();
		gbc_lblNewLabel_14_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_14_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_14_1.gridx = 0;
		gbc_lblNewLabel_14_1.gridy = 3;
		panel_9.add(lblNewLabel_14_1, gbc_lblNewLabel_14_1);
		// The label and amount field for transfers are hidden. The amount is still computed on
		// each key release and parsed by the add button.
		lblNewLabel_14_1.setVisible(false);
		
		txtImpuestoT = new JTextField();
		txtImpuestoT.setFont(new Font("Tahoma", Font.PLAIN, 18));
		txtImpuestoT.setEditable(false);
		txtImpuestoT.setColumns(10);
		GridBagConstraints gbc_txtImpuestoT = new GridBagConstraints();
		gbc_txtImpuestoT.insets = new Insets(0, 0, 5, 0);
		gbc_txtImpuestoT.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtImpuestoT.gridx = 1;
		gbc_txtImpuestoT.gridy = 3;
		panel_9.add(txtImpuestoT, gbc_txtImpuestoT);
		txtImpuestoT.setVisible(false);
		
		// Its listener does nothing; the Agregar button reads this box and passes its state as the
		// net flag.
		chckNetoT = new JCheckBox("Preio Neto");
		chckNetoT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			}
		});
		chckNetoT.setBackground(Color.WHITE);
		chckNetoT.setFont(new Font("Tahoma", Font.PLAIN, 14));
		GridBagConstraints gbc_chckNetoT = new GridBagConstraints();
		gbc_chckNetoT.insets = new Insets(0, 0, 5, 0);
		gbc_chckNetoT.gridx = 1;
		gbc_chckNetoT.gridy = 4;
		panel_9.add(chckNetoT, gbc_chckNetoT);
		
		chckTodosT = new JCheckBox("Agregar a todos");
		chckTodosT.setFont(new Font("Tahoma", Font.PLAIN, 14));
		chckTodosT.setBackground(Color.WHITE);
		GridBagConstraints gbc_chckTodosT = new GridBagConstraints();
		gbc_chckTodosT.insets = new Insets(0, 0, 5, 0);
		gbc_chckTodosT.gridx = 1;
		gbc_chckTodosT.gridy = 5;
		panel_9.add(chckTodosT, gbc_chckTodosT);
		chckTodosT.setVisible(false);
		
		JButton btnNewButton_6_1 = new JButton("Agregar");
		btnNewButton_6_1.setIcon(new ImageIcon(AltaFactura.class.getResource("/ic_24/add.png")));
		btnNewButton_6_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean net;
				try {
					if(chckNetoT.isSelected())net = true;
					else net = false;
					// Accepts only a Tasa rate that is eight characters long and starts with 0,
					// such as 0.160000. 0.16 fails the first branch, seven-character text falls
					// through to the last one, and any other factor is refused as well.
					if(txtTasaoCuotaT.getText().length() < 7 && cmbTipoFT.getSelectedItem().equals("Tasa")) {
						operS.mensajeError(getRootPane(), "Formato incorrecto");
					}else if(txtTasaoCuotaT.getText().length() == 8 && cmbTipoFT.getSelectedItem().equals("Tasa") && txtTasaoCuotaT.getText().substring(0, 1).equals("0")) {
						// all is always true here, so a transferred tax is added to every concept
						// row regardless of chckTodosT. The parsed txtImpuestoT value must still
						// be a number, even though the loop recomputes each amount.
						agregarImpuesto("Traslados",cmbTipoIT.getSelectedItem().toString(),cmbTipoFT.getSelectedItem().toString(),txtTasaoCuotaT.getText(),Double.parseDouble(txtImpuestoT.getText()),"T",true,net);
						agregarImpuestoTb();
						limpiarCampos();
						calculos();
					}else {
						operS.mensajeError(getRootPane(), "Formato incorrecto");
					}
				}catch(NumberFormatException n) {
					n.getMessage();
					operS.mensajeError(null, "Valor no aceptado en impuesto");
				}
			}
		});
		btnNewButton_6_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnNewButton_6_1 = new GridBagConstraints();
		gbc_btnNewButton_6_1.insets = new Insets(0, 0, 5, 0);
		gbc_btnNewButton_6_1.gridx = 1;
		gbc_btnNewButton_6_1.gridy = 6;
		panel_9.add(btnNewButton_6_1, gbc_btnNewButton_6_1);
		
		JPanel panel_10 = new JPanel();
		panel_10.setBackground(Color.WHITE);
		panel_1.add(panel_10, BorderLayout.SOUTH);
		
		btnGenerar = new JButton("Generar Factura");
		btnGenerar.setIcon(new ImageIcon(AltaFactura.class.getResource("/ic_64/doc_ic.png")));
		btnGenerar.setBackground(Color.WHITE);
		btnGenerar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int conf = JOptionPane.showConfirmDialog(null, "¿Desea generar la factura?");
				if(conf == JOptionPane.YES_OPTION)
				{
					// verificarCodigos shows its own message and returns false for any bad code or
					// an empty table. In that case nothing is generated and the tabs stay as they
					// were.
					if(verificarCodigos()) {
						generarFactura();
						tabbedPane.setSelectedIndex(0);
						// After generating, the form returns to the first tab and tab switching is
						// disabled for this panel instance.
						tabbedPane.setEnabled(false);
						banVentana = false;
						btnGenerar.setEnabled(true);
					}
				}
			}
		});
		panel_10.setLayout(new BorderLayout(0, 0));
		btnGenerar.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_10.add(btnGenerar, BorderLayout.EAST);
		
		JPanel panel_11 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_11.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		panel_10.add(panel_11);
		
		JPanel panel_12 = new JPanel();
		panel_11.add(panel_12);
		GridBagLayout gbl_panel_12 = new GridBagLayout();
		gbl_panel_12.columnWidths = new int[3];
		gbl_panel_12.rowHeights = new int[5];
		gbl_panel_12.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_12.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_12.setLayout(gbl_panel_12);
		
		JLabel lblNewLabel_3 = new JLabel("Subtotal: ");
		lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 0;
		panel_12.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
		txtSubtotal = new JTextField();
		txtSubtotal.setEditable(false);
		GridBagConstraints gbc_txtSubtotal = new GridBagConstraints();
		gbc_txtSubtotal.insets = new Insets(0, 0, 5, 0);
		gbc_txtSubtotal.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtSubtotal.gridx = 1;
		gbc_txtSubtotal.gridy = 0;
		panel_12.add(txtSubtotal, gbc_txtSubtotal);
		txtSubtotal.setColumns(10);
		
		JLabel lblNewLabel_16 = new JLabel("Impuestos Tra: ");
		lblNewLabel_16.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_16 = new GridBagConstraints();
		gbc_lblNewLabel_16.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_16.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_16.gridx = 0;
		gbc_lblNewLabel_16.gridy = 1;
		panel_12.add(lblNewLabel_16, gbc_lblNewLabel_16);
		
		txtImpT = new JTextField();
		txtImpT.setEditable(false);
		GridBagConstraints gbc_txtImpT = new GridBagConstraints();
		gbc_txtImpT.insets = new Insets(0, 0, 5, 0);
		gbc_txtImpT.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtImpT.gridx = 1;
		gbc_txtImpT.gridy = 1;
		panel_12.add(txtImpT, gbc_txtImpT);
		txtImpT.setColumns(10);
		
		JLabel lblNewLabel_18 = new JLabel("Impuestos Re:");
		lblNewLabel_18.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_18 = new GridBagConstraints();
		gbc_lblNewLabel_18.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_18.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_18.gridx = 0;
		gbc_lblNewLabel_18.gridy = 2;
		panel_12.add(lblNewLabel_18, gbc_lblNewLabel_18);
		
		txtImpR = new JTextField();
		txtImpR.setEditable(false);
		GridBagConstraints gbc_txtImpR = new GridBagConstraints();
		gbc_txtImpR.insets = new Insets(0, 0, 5, 0);
		gbc_txtImpR.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtImpR.gridx = 1;
		gbc_txtImpR.gridy = 2;
		panel_12.add(txtImpR, gbc_txtImpR);
		txtImpR.setColumns(10);
		
		JLabel lblNewLabel_17 = new JLabel("Total: ");
		lblNewLabel_17.setFont(new Font("Tahoma", Font.BOLD, 26));
		GridBagConstraints gbc_lblNewLabel_17 = new GridBagConstraints();
		gbc_lblNewLabel_17.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_17.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_17.gridx = 0;
		gbc_lblNewLabel_17.gridy = 3;
		panel_12.add(lblNewLabel_17, gbc_lblNewLabel_17);
		
		txtTotal = new JTextField();
		txtTotal.setEditable(false);
		txtTotal.setFont(new Font("Tahoma", Font.PLAIN, 26));
		GridBagConstraints gbc_txtTotal = new GridBagConstraints();
		gbc_txtTotal.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTotal.gridx = 1;
		gbc_txtTotal.gridy = 3;
		panel_12.add(txtTotal, gbc_txtTotal);
		txtTotal.setColumns(6);
		
		//Iconos para los tabs de la interfaz
				tabbedPane.setIconAt(0, new ImageIcon(PanelFacturacion.class.getResource("/ic_24/query.png")));
				tabbedPane.setIconAt(1, new ImageIcon(PanelFacturacion.class.getResource("/ic_24/profit.png")));
		
		// Runs only after every widget exists, because it writes into the emitter fields and
		// lblMsg.
		chechcarDatosE();
		conceptosVentas = llenarConceptos();
	}
	/**
	 * Fills the read-only receptor fields from vistaDatosParaFactura: position 0 is the name, 1
	 * the RFC, 2 the address, 5 the e-mail, 6 the postal code and 7 the regimen code. An empty
	 * folioR loads nothing and also leaves lblFolios unset.
	 */
	public void llenarDatosCliente(String folioR,JLabel folios) {
		if(folioR.length() > 0) {
			String [] datosCliente = operDB.filaConsulta("vistaDatosParaFactura", "Folio", folio, "");
			String nombre;
			
			// A name ending in N/A loses its last four characters, including the space, so
			// 'Cliente Uno N/A' becomes 'Cliente Uno'.
			if(datosCliente[0].substring(datosCliente[0].length() -3, datosCliente[0].length()).equals("N/A")) nombre = datosCliente[0].substring(0, datosCliente[0].length() -4);
			else nombre = datosCliente[0];
			
			txtNombreR.setText(nombre);
			txtRFCR.setText(datosCliente[1]);
			txtDomicilioR.setText(datosCliente[2]);
			txtEmail.setText(datosCliente[5]);
			lblFolios = folios;
			// Shown as 'code description'; generarFactura later sends only the first word, the
			// code.
			txtRegimen.setText(datosCliente[7]+" "+ operDBF.datosStringUnico("f4_c_regimenfiscal", "Descripción",datosCliente[7],"c_RegimenFiscal"));
			// Postal codes read back with fewer than five characters are padded first.
			txtCPCliente.setText(llenarEspaciosCP(datosCliente[6]));
		}
		
	}
	/**
	 * Adds a single leading zero when the code is shorter than five characters: 1234 becomes
	 * 01234, but 123 only becomes 0123. Five or more characters are returned unchanged.
	 */
	private String llenarEspaciosCP(String cp) {
		String regreso="";
		if(cp.length()<5)regreso = "0"+cp;
		else regreso =cp;
		return regreso;
	}
	/**
	 * Remembers folioR for generarFactura, then loads into tbVenta the concepts whose Folio equals
	 * the folio field. An empty folioR still overwrites folioVenta.
	 */
	public void llenarTablaVenta(String folioR) {
		folioVenta = folioR;
		if(folioR.length() > 0) {
			operS.llenarTablaExacta(tbVenta, "vistaConceptosFactura", folio, "Folio");
		}
	}
	/**
	 * Builds a row for modelo from the selected concept and then removes that concept from
	 * tbVenta, so a row must be selected.
	 */
	public void llenarTablaFactura() {
		String claveSAT = "";
		String [] claveSAT2 = txtClaveSAT.getText().split(" ");
		try {
			claveSAT = tbVenta.getValueAt(tbVenta.getSelectedRow(), 1).toString();
		}catch(Exception e) {}
		// Column 1 is tried first. If it is empty, the code falls back to txtClaveSAT: the last
		// word when the text has more than two words, otherwise the second word.
		if(claveSAT.length() <= 0) {
			if(claveSAT2.length > 2)claveSAT = claveSAT2[claveSAT2.length -1];
			else claveSAT = claveSAT2[1];
		}
		String [] datos = {claveSAT,
			tbVenta.getValueAt(tbVenta.getSelectedRow(), 2).toString(),
			txtUnidad.getText(),
			tbVenta.getValueAt(tbVenta.getSelectedRow(), 4).toString(),
			tbVenta.getValueAt(tbVenta.getSelectedRow(), 5).toString(),
			tbVenta.getValueAt(tbVenta.getSelectedRow(), 6).toString(),
			"","","","",""};
		// Eleven values go to operS.llenarModelTabla for the seven-column model; the last five are
		// empty.
		operS.llenarModelTabla(modelo, datos);
		DefaultTableModel modelVenta = (DefaultTableModel) tbVenta.getModel();
		modelVenta.removeRow(tbVenta.getSelectedRow());
	}
	/**
	 * Collects receptor, concept and voucher data, makes sure a facturas row exists for the sale,
	 * and starts FacturaElectronica with it. calculos must have filled the subtotal and total
	 * beforehand.
	 */
	public void generarFactura() {
		String serie = (cmbSerie.getSelectedItem() != null)?cmbSerie.getSelectedItem()+"":null;
		int ultimoID=0;
		try {
			// The next folio is the latest Folio of the chosen series plus one; with no series,
			// the text null is the key. Any non-integer result counts as zero, so the first
			// invoice of a series gets folio 1.
			if(serie != null)ultimoID = Integer.parseInt(operDB.datosStringUnicoReciente("facturas", "Folio", "Folio", cmbSerie.getSelectedItem().toString(),"serie"));
			else ultimoID = Integer.parseInt(operDB.datosStringUnicoReciente("facturas", "Folio", "Folio","null","serie"));
		}catch(NumberFormatException e) {ultimoID = 0;
			System.out.println("Problemas en generar ultimo ID: "+e);}
		
		
		System.out.println("Probando serie: "+serie);
		
		// Each combo item is 'code description'; index 0 of the split is the code that goes into
		// the invoice.
		String [] usoCFDI = cmbUso.getSelectedItem().toString().split(" ");
		String [] moneda = cmbMoneda.getSelectedItem().toString().split(" ");
		String [] tipoRel = cmbTipoRel.getSelectedItem().toString().split(" ");
		String [] tipoCom = cmbTipoC.getSelectedItem().toString().split(" ");
		String [] metPago = cmbMetodoP.getSelectedItem().toString().split(" ");
		String [] formPago = cmbFormaP.getSelectedItem().toString().split(" ");
		String [] regimenCliente = txtRegimen.getText().split(" ");
		// Receptor array order: name, RFC, address, CFDI use code, postal code, regimen code.
		String[] datosRec = {txtNombreR.getText(),txtRFCR.getText(),txtDomicilioR.getText(),usoCFDI[0],txtCPCliente.getText(),regimenCliente[0]};
		String [][] datosCon = llenarConceptos();
		// Voucher array order: series, folio, subtotal, currency, exchange rate, total, relation
		// type with a zero prefix (4 becomes 04), the text still in txtCFDIRel, voucher type,
		// certificate path, key path, plain key password, payment method, and payment form padded
		// to two digits. The array is built before the totals fields are cleared below.
		String[] datosFac = {serie,ultimoID+1+"",txtSubtotal.getText(),moneda[0],txtTipoC.getText(),txtTotal.getText(),"0"+tipoRel[0],txtCFDIRel.getText(),tipoCom[0],txtCertificado.getText(),txtKey.getText(),pssKey.getText(),metPago[0],(formPago[0].length() < 2)?"0"+formPago[0]:formPago[0]};
		try {
			
			
			String idGuardado = "";
			// A sale that already has a PENDIENTE facturas row reuses that row's id instead of
			// inserting another row.
			if(operDB.datosStringUnico("facturas", "estado", folioVenta, "idVenta").equals("PENDIENTE")) {
				idGuardado = operDB.datosStringUnico("facturas", "idFacturas", folioVenta, "idVenta");
			}else {
				String[][] datos = {
						{"Folio",ultimoID+1+""},
						{"idVenta",folioVenta},
						{"estado","PENDIENTE"},
						{"serie",(serie != null)?serie:"null"},
						{"direccion",txtDomicilioE.getText()},
						{"rfcCliente",txtRFCR.getText()}
				};
				// Otherwise a new PENDIENTE row is inserted with the computed folio, the sale id,
				// the series (or the text null), the emitter address and the receptor RFC, and its
				// generated id is returned.
				idGuardado = operDB.guardarRegresandoID("facturas", datos);
				
				// The totals are cleared only when the insert returned an id; on the reuse path
				// they stay.
				if(idGuardado.length()>0) {
					txtSubtotal.setText("");
					txtTotal.setText("");
					txtImpT.setText("");
					txtImpR.setText("");
				}else {
					System.out.println("Ocurrio un problema al guardar la factura en DB");
				}
			}
			
			// Receives the emitter row, the tax list and the related UUIDs as they are at this
			// moment. idGuardado ties the work to the facturas row.
			FacturaElectronica facEle = new FacturaElectronica(datosE,datosRec,datosCon,datosFac,impuestos,idGuardado,uuidVector);
			facEle.start();
			OperacionesFactura operF = new OperacionesFactura();
			// The balance is queried right after start returns. The host's label shows either the
			// count or a connection error.
			String [] consultaSW = operF.getConsulta();
			//consultaSW[4] = Timbres disponibles
			lblFolios.setText(consultaSW != null ? "Timbres Disponibles: "+consultaSW[4] : "Error de conexion");
			
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
	}
	private void checarMoneda(String moneda) {
		txtMonedaA.setText(moneda);
	}
	/**
	 * Sets the preferred width of one tbImpuesto column; col must be between 0 and 6, the model's
	 * column range.
	 */
	public void sizeColumna(int col,int tam) {
		TableColumnModel columnModel = tbImpuesto.getColumnModel();
        columnModel.getColumn(col).setPreferredWidth(tam);
	}
	/**
	 * Copies all ten columns of each tbVenta row into strings, in table order; a null cell becomes
	 * the text null.
	 */
	private String[][] llenarConceptos() {
		int rowT = tbVenta.getRowCount();
		String [][] conceptos = new String [rowT][10];
		
		for(int i =0;i<rowT;i++) {
			// the quantity column must be numeric
			Integer.parseInt(tbVenta.getValueAt(i, 3).toString());
			// A quantity such as 2.5 fails parseInt, and the exception leaves this method.
			// generarFactura calls it before its try block, so in that case nothing is saved.
			conceptos[i][0] = tbVenta.getValueAt(i, 0)+"";
			conceptos[i][1] = tbVenta.getValueAt(i, 1)+"";
			conceptos[i][2] = tbVenta.getValueAt(i, 2)+"";
			conceptos[i][3] = tbVenta.getValueAt(i, 3)+"";
			conceptos[i][4] = tbVenta.getValueAt(i, 4)+"";
			conceptos[i][5] = tbVenta.getValueAt(i, 5)+"";
			conceptos[i][6] = tbVenta.getValueAt(i, 6)+"";
			conceptos[i][7] = tbVenta.getValueAt(i, 7)+"";
			conceptos[i][8] = tbVenta.getValueAt(i, 8)+"";
			conceptos[i][9] = tbVenta.getValueAt(i, 9)+"";
		}
		return conceptos;
	}
	/**
	 * Saves the emitter data, always under id 1. Only the regimen code before the first space is
	 * kept, and the key password is stored encrypted. The certificate and key paths are written to
	 * their files only after the database call reports success. datosE is then read again, so the
	 * invoices made on this screen use what was saved.
	 */
	private void guardarDatosFacturacion() {
		// Items are 'code description' and only the code is stored, which is why chechcarDatosE
		// looks up the full item again.
		String [] regimen = cmbRegimen.getSelectedItem().toString().split(" ");
		String[][] datos = {
				{"iddatosFacturacion","1"},
				{"nombre",txtNombreE.getText()},
				{"RFC",txtRFCE.getText()},
				{"domicilio",txtDomicilioE.getText()},
				{"codigoPostal",txtCPE.getText()},
				{"regimenFiscal",regimen[0]+""},
				{"password",operS.encriptacion(pssKey.getText())}
		};
		// An insert is chosen while lblMsg carries the message from chechcarDatosE. With the
		// initial "." the existing row 1 is updated; a successful insert puts the "." back.
		if(lblMsg.getText().length() > 2) {
			if(operDB.guardar("datosfacturacion", datos)) {
				lblMsg.setText(".");
				operS.escribirFichero("rutaCertificado", txtCertificado.getText());
				operS.escribirFichero("rutaKey", txtKey.getText());
			}else {
				System.out.println("Problemas al guardar datos de facturacion");
			}
		}
		else
			{
				if(operDB.modificar("datosfacturacion", datos)) {
					operS.escribirFichero("rutaCertificado", txtCertificado.getText());
					operS.escribirFichero("rutaKey", txtKey.getText());
				}else {
					System.out.println("Problemas al modificar datos de facturacion");
				}
			}
		datosE = operDB.filaConsulta("datosfacturacion", "iddatosFacturacion", "1", "");
	}
	
	/**
	 * Writes the SAT codes from txtClaveSAT and txtUnidad into the selected tbVenta row. When ban
	 * is true, it also writes them into the productos record of idProducto.
	 */
	private void agregarDatosProducto(boolean ban) {
						
			String [] claveSat = txtClaveSAT.getText().split(" ");
			String [] unidadSat = txtUnidad.getText().split(" ");
			String cadenaUnidad ="";
			// Both fields end with the code, so 'Pieza H87' gives the unit name Pieza and the code
			// H87. An empty field splits into one empty word, which makes the code empty.
			String cadenaClaveSat = claveSat[claveSat.length - 1];
			String cadenaClaveUni = unidadSat[unidadSat.length - 1];
			for(int i =0;i<unidadSat.length -1;i++)cadenaUnidad+=unidadSat[i];
			if(ban) {
				String[][] datos = {
						{"idproductos",idProducto+""},
						{"codigoSAT",cadenaClaveSat},
						{"unidadSAT",cadenaUnidad},
						{"codUnidadSAT",cadenaClaveUni}
				};
				// Only codigoSAT, unidadSAT and codUnidadSAT change on the product whose id is
				// idProducto.
				operDB.modificar("productos", datos);
			}
			// row is the field set by the last selection, so the codes land in columns 2, 4 and 5
			// of the concept that was clicked.
			tbVenta.setValueAt(cadenaClaveSat, row, 2);
			tbVenta.setValueAt(cadenaClaveUni, row, 4);
			tbVenta.setValueAt(cadenaUnidad, row, 5);
	}
	/**
	 * Reloads the emitter row after the widgets exist. When the row is missing (first element
	 * null), name, RFC and address come from positions 12, 9 and 6 of vistaconfiguracion, and
	 * lblMsg is set so the next save inserts. The local datosE hides the field, which keeps its
	 * values from construction until guardarDatosFacturacion reads it again.
	 */
	private void chechcarDatosE() {
		String [] datosE = operDB.filaConsulta("datosfacturacion", "iddatosFacturacion", "1", "");
		String [] datosEConf = operDB.filaConsulta("vistaconfiguracion", "Codigo", "1", "");
		if(datosE[0] != null) {
			txtNombreE.setText(datosE[1]);
			txtRFCE.setText(datosE[2]);
			txtDomicilioE.setText(datosE[3]);
			txtCPE.setText(datosE[4]);
			txtCertificado.setText(operS.leerFichero("rutaCertificado"));
			txtKey.setText(operS.leerFichero("rutaKey"));
			// Looks up the full 'code description' text by the stored code so that the combo can
			// select it.
			cmbRegimen.setSelectedItem(operDBF.datosStringUnico("f4_c_regimenfiscal", "concat(c_RegimenFiscal,' ',Descripción)", datosE[5], "c_RegimenFiscal"));
		}else
			{
			txtNombreE.setText(datosEConf[12]);
			txtRFCE.setText(datosEConf[9]);
			txtDomicilioE.setText(datosEConf[6]);
			lblMsg.setText("Datos cargados de configuracion, por favor guardar datos");
			}
	}
	/**
	 * Appends tax entries to impuestos. With all, every concept row gets one entry whose base and
	 * amount come from that row. Otherwise one entry for the current idSalida uses baseI and the
	 * importe given. Repeated taxes are added again, not merged.
	 */
	private void agregarImpuesto(String tipoImpuesto, String impuesto,String tipoFactor, String tasaocuota, double importe,String clase, boolean all, boolean neto) {
		String[] cutImpuesto = impuesto.split(" ");
		String claseI="";
		Double importeI = 0.0;
		Double importeV = 0.0;
		ImpuestosInterfaces imp;
		// The class is taken from the group name; the clase argument is not consulted.
		if(tipoImpuesto.equals("Retenciones")) claseI="R";else claseI="T";
		if(all) {
			for(int i = 0;i<tbVenta.getRowCount();i++) {
				// Writes the field idSalida on each pass, so afterwards it holds the last row's id
				// and agregarImpuestoTb shows that concept's taxes.
				idSalida = Integer.parseInt(tbVenta.getValueAt(i, 0).toString());
				if(tipoFactor.equals("Tasa")) {
					if(neto) {
						// Net price: the row amount includes the tax, so base = amount / (1 +
						// rate) and tax = base × rate. 116 at 0.16 gives base 100 and tax 16; the
						// row amount becomes 100, and the unit price becomes 100 divided by the
						// quantity, 25 for four units. A second net tax on the same row divides
						// the reduced amount again.
						importeV = Double.parseDouble(operS.dividirExacto(tbVenta.getValueAt(i, 8).toString(), (Double.parseDouble(tasaocuota)+1)+""));
						importeI = Double.parseDouble(operS.redondeo2Dec(operS.multiplicarExacto(importeV+"", tasaocuota)));
						tbVenta.setValueAt(importeV, i, 8);
						tbVenta.setValueAt(operS.dividirExacto(importeV+"", tbVenta.getValueAt(i, 3).toString()), i, 7);
					}
					else
					{
						// Gross price: the base is the row amount and the tax is that amount times
						// the rate, so 250 at 0.16 gives 40. The amount is written back as a
						// double, and the unit price becomes 250 / 2 = 125 for two units.
						importeV = Double.parseDouble(tbVenta.getValueAt(i, 8).toString());
						importeI = Double.parseDouble(operS.redondeo2Dec(operS.multiplicarExacto(tbVenta.getValueAt(i, 8).toString(), tasaocuota)));
						tbVenta.setValueAt(importeV, i, 8);
						tbVenta.setValueAt(operS.dividirExacto(importeV+"", tbVenta.getValueAt(i, 3).toString()), i, 7);
					}
				}else {
					// Any other factor takes the typed value itself as the tax amount on each row,
					// so a cuota of 5 adds 5 per concept.
					importeV = Double.parseDouble(tbVenta.getValueAt(i, 8).toString());
					importeI = Double.parseDouble(tasaocuota);
				}
				// Constructor arguments in order: padded code, base, factor, first description
				// word, rate text, tax amount, concept id, class.
				imp = new ImpuestosInterfaces(cutImpuesto[0],importeV,tipoFactor,cutImpuesto[1],tasaocuota,importeI,idSalida,claseI);
				impuestos.add(imp);
			}
		}
		else {
			// Single-row case: baseI is 0 unless a row was selected after the last limpiarCampos,
			// and the amount is whatever the caller parsed from the form.
			imp = new ImpuestosInterfaces(cutImpuesto[0],baseI,tipoFactor,cutImpuesto[1],tasaocuota,importe,idSalida,claseI);
			impuestos.add(imp);
		}
		
		// Prints every entry to standard output after each addition.
		for (ImpuestosInterfaces i : impuestos) {
			System.out.println(i.codImpuesto +" "+i.tipoImpuesto+" "+i.tipoFactor+" "+i.tasaOCuota+" "+i.idSalida_ImpuestoConceptos+" "+i.base);
		}
	}
	private void agregarImpuestoTb() {
		
		while(tbImpuesto.getRowCount() > 0)modelo.removeRow(0);
		
		// After all rows are removed, the entries for the current idSalida are appended in list
		// order, in the seven-column order of modelo.
		for (ImpuestosInterfaces i : impuestos) {
			if(i.idSalida_ImpuestoConceptos == idSalida) {
				modelo.insertRow(modelo.getRowCount(), new Object[] {i.codImpuesto,i.base,i.tipoFactor,i.tipoImpuesto,i.tasaOCuota,i.importe,i.clase});
			}
		}
	}
	/**
	 * The subtotal is the sum of column 8 over every concept row. Transferred (T) and retained (R)
	 * amounts are summed over every entry in impuestos, not just the selected concept.
	 */
	private void calculos()
	{
		Double suma = 0.0, impST = 0.0, impSR = 0.0, total = 0.0;
		
		for(int i = 0;i<tbVenta.getRowCount();i++) {
			suma = suma + Double.parseDouble(tbVenta.getValueAt(i, 8).toString());
			
		}for (ImpuestosInterfaces i : impuestos) {
			if(i.clase.equals("R"))impSR = impSR + i.importe;
			else impST = impST + i.importe;
		}
		// Total = subtotal + transferred − retained, for example 1000 + 160 − 100 = 1060.
		total = (suma+impST)-impSR;
		
		txtSubtotal.setText(operS.redondeo2Dec(suma+"")+"");
		txtImpT.setText(operS.redondeo2Dec(impST+"")+"");
		txtImpR.setText(operS.redondeo2Dec(impSR+"")+"");
		txtTotal.setText(operS.redondeo2Dec(total+"")+"");
	}
	/**
	 * Removes the first entry that matches the current concept, the selected row's code (column 0)
	 * and its rate text (column 4), then refreshes the table. With two identical entries, one
	 * Delete removes only one of them.
	 */
	private void eliminarI() {
		String tasacuota = tbImpuesto.getValueAt(tbImpuesto.getSelectedRow(), 4).toString();
		String codigoI = tbImpuesto.getValueAt(tbImpuesto.getSelectedRow(), 0).toString();
		int cont = 0;
		for (ImpuestosInterfaces i : impuestos) {
			if(i.idSalida_ImpuestoConceptos == idSalida && i.codImpuesto.equals(codigoI) && i.tasaOCuota.equals(tasacuota)) {
				// Breaking right after remove is required: continuing a for-each over a list that
				// was just modified would throw ConcurrentModificationException.
				impuestos.remove(cont);
				break;
			}
			cont ++;
		}
		agregarImpuestoTb();
	}
	/**
	 * Empties the whole list for every concept and clears tbImpuesto. The totals fields stay as
	 * they are until calculos runs again.
	 */
	public void eliminarITodos() {
		impuestos.removeAll(impuestos);
		agregarImpuestoTb();
	}
	/**
	 * Treats the selected row's amount as tax-inclusive: base = amount / (1 + rate) is stored in
	 * baseI for the single-row add. It returns the rounded base × rate as a Double string, so 116
	 * at 0.16 returns 16.0. A row must be selected.
	 */
	private String preciosNetoI(String tasaocuota) {
		String valor="";
		Double importeI = 0.0;
		Double importeV = 0.0;
		int row = tbVenta.getSelectedRow();
		
		importeV = Double.parseDouble(operS.dividirExacto(tbVenta.getValueAt(row, 8).toString(), (Double.parseDouble(tasaocuota)+1)+""));
		baseI = importeV;
		importeI = Double.parseDouble(operS.redondeo2Dec(operS.multiplicarExacto(importeV+"", tasaocuota)));
		valor = importeI+"";
		return valor;
	}
	/**
	 * Returns the base of the first transferred (T) entry for the given concept id, or 0.0 when
	 * there is none. idVenta must parse as an integer.
	 */
	private double importeNetoC1(String idVenta) {
		double valor = 0.0;
		for(ImpuestosInterfaces i: impuestos) {
			if(i.idSalida_ImpuestoConceptos == Integer.parseInt(idVenta) && i.clase.equals("T")) {
				valor = i.base;
				break;
			}
		}
		return valor;
	}
	/**
	 * For a rate, returns the concept amount times the rate, unrounded; for other factors, returns
	 * the typed value. An unparseable value gives an empty string.
	 */
	private String agregarI(String tipoFactor,String tasaoCuota) {
		String regreso="";
		try {
			if(tipoFactor.equals("Tasa")) regreso = operS.multiplicarExacto(importeProduct+"", tasaoCuota);
			else regreso = tasaoCuota+"";
		}
		catch(NumberFormatException e) {
		}
		return regreso;
	}
	/**
	 * Resets both tax entry panels to their first items and empty values, and zeroes baseI. The
	 * combos must not be empty, because setSelectedIndex(0) throws otherwise.
	 */
	private void limpiarCampos() {
		txtTasaoCuotaR.setText("");
		txtImpuestoR.setText("");
		cmbTipoFR.setSelectedIndex(0);
		cmbTipoIR.setSelectedIndex(0);
		chckTodosR.setSelected(false);
		chckNetoR.setSelected(false);
		txtTasaoCuotaT.setText("");
		txtImpuestoT.setText("");
		cmbTipoFT.setSelectedIndex(0);
		cmbTipoIT.setSelectedIndex(0);
		chckTodosT.setSelected(false);
		chckNetoT.setSelected(false);
		baseI = 0;
	}
	/**
	 * Converts the peso prices to the currency with the exchange rate typed in txtTipoC (pesos per
	 * unit of the currency). Column 7 gets the unit price divided by the rate, rounded to two
	 * decimals, and column 8 that price times quantity: 480 at rate 17.25 gives 27.83. Each Enter
	 * divides again, so 400 at rate 20 becomes 20 and then 1. Taxes already stored in impuestos
	 * are not recomputed.
	 */
	private void cambiarMontos() {
		for(int i =0;i<tbVenta.getRowCount();i++) {
			String valor = tbVenta.getValueAt(i, 7).toString();
			String newValor = operS.dividirExacto(valor, txtTipoC.getText());
			tbVenta.setValueAt(operS.redondeo2Dec(newValor), i, 7);
			tbVenta.setValueAt(operS.multiplicarExacto(newValor+"",tbVenta.getValueAt(i, 3).toString()), i, 8);
		}
	}
	/**
	 * Series names with null at index 0 as the 'no series' choice.
	 */
	private Vector llenarSerie() {
		Vector regreso = operDB.datosVector("serieFactura", "nombreSerie");
		regreso.add(0, null);
		return regreso;
	}
	/**
	 * Rebinds the JList to uuidVector so that additions and removals made to the vector become
	 * visible.
	 */
	private void actualizarList() {
		list.removeAll();
		list.updateUI();
		list.setListData(uuidVector);
	}
	/**
	 * Checks each concept. The product code (column 2) and the unit code (column 4) must both have
	 * catalog descriptions, and the unit name in column 5 is replaced by the catalog name when
	 * they differ. Returns true only when every row passes; an empty table returns false without
	 * any message.
	 */
	private boolean verificarCodigos() {
		boolean regreso = false;
		String error="";
		try {
			for(int i =0;i<tbVenta.getRowCount();i++) {
				String desProduct = operDBF.datosStringUnico("f4_c_claveprodserv", "Descripción",tbVenta.getValueAt(i, 2).toString(),"c_ClaveProdServ");
				// The first failing row stops the loop, and its description is named in the
				// message.
				if(!(desProduct.length() >0)) {
					regreso = false;
					error = "Tenemos un error de Clave de servicio para el producto: "+tbVenta.getValueAt(i, 6).toString();
					break;
				}else regreso = true;
				String desUnidad = operDBF.datosStringUnico("f4_c_claveunidad", "Nombre",tbVenta.getValueAt(i, 4).toString(),"c_ClaveUnidad");
				if(!(desUnidad.length() >0)) {
					regreso = false;
					error = "Tenemos un error de Clave de Unidad para el producto: "+tbVenta.getValueAt(i, 6).toString();
					break;
				}else regreso = true;
				// Column 5 is corrected in place, so the invoice carries the catalog unit name.
				if(!tbVenta.getValueAt(i, 5).equals(desUnidad))tbVenta.setValueAt(desUnidad, i, 5);
			}
			if(error.length() > 0)operS.mensajeError(this, error);
		}catch(Exception e) {
			// Any exception during the lookups ends with a generic message and a false result.
			operS.mensajeError(getRootPane(), "Tenemos un error en los conceptos de la factura");
			regreso = false;
		}
		return regreso;
	}
}
