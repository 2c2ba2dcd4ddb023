/*
 * A Swing panel that records stock movements. The left form registers incoming purchases and the
 * right form registers outgoing units of type MERMA or GRANEL. The centre shows the stock, entries
 * and exits tables, filtered by the search bar at the top. Pressing Enter in either code field
 * resolves the product through operDB and stores its id and name in shared fields, which the later
 * Guardar or Reportar action reads, so a code must be resolved before saving. Saving writes an
 * entradas or salida row, then adjusts inventario relative to the current stock, refreshes the
 * tables and colours the bottom strip with operS.colorBien or colorMal. Purchase totals drive
 * suggested sale prices, optionally with 16% or 8% IVA, and direct stock edits need the password
 * check run at the end of the constructor.
 */
package vistas;

import clases.OperacionesDB;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import paneles.AgregarProducto;

public class PanelInventario extends JPanel {
	private JTable tbEntradas;
	private JTable tbSalidas;
	private JTextField txtCodigo;
	private JTextField txtUnidades;
	private JTextField txtTotal;
	private JTextField txtUnitario;
	private JTextField txtPrecio1;
	private JTextField txtPrecio2;
	
	
	private JTextField txtPrecio3;
	private JTextField txtCodigoSalida;
	private JTextField txtUnidadesSalida;
	private JTextArea lblProducto_1;
	/**
	 * Bottom status strip; its background colour is the feedback for most saves and validations,
	 * and it is also handed to operS.validadNumeros.
	 */
	private JPanel panel_3;
	private JButton btnGuardar;

	private OperacionesSistema operS = new OperacionesSistema();
	private OperacionesDB operDB = new OperacionesDB();
	private JTable tbInventario;
	/**
	 * Id of the product last resolved by Enter in either code field. Both forms share it, so
	 * resolving a code in the exit form changes what Guardar saves, and the reverse. Empty until
	 * the first lookup.
	 */
	private String idProducto = "";
	/**
	 * Read from sesionActiva on each code lookup and stored as the user of each entry.
	 */
	private String idUsuario;
	private String estado = "";

	/**
	 * Name from the last code lookup; the entry listener treats an empty value as "no local
	 * product matched".
	 */
	private String nombre = "";
	private JTextField txtBusqueda;
	private JPanel panel_1;
	private JPanel panel_2;
	private JButton btnReportar;
	private JTextArea textArea;
	private JLabel lblTipoDeSalida;
	private JComboBox comboBox;
	private JLabel lblPrecioDistribuidor;
	private JTextField txtPrecio4;
	/**
	 * Marker for which catalogue supplied prices during an entry-code lookup; the entry listener
	 * compares it to decide whether to try further price sources.
	 */
	private String catalogo = "";
	private JCheckBox checkIVA16;
	private JCheckBox checkIVA8;
	private JTextArea lblProducto_2;
	/**
	 * True only after the constructor's password prompt succeeds; gates Enter-to-edit in the stock
	 * table.
	 */
	private boolean banRoot;

	/**
	 * Builds the three areas, fills the tables with an empty filter, then shows a modal question,
	 * so construction blocks until the user answers it.
	 */
	public PanelInventario() {
		setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		tbInventario = new JTable();
		tbInventario.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter changes stock only when editing was unlocked, and only after a second
				// confirmation; modificarInventario reads the value from the selected row.
				if(e.getKeyCode() == KeyEvent.VK_ENTER && banRoot==true){
					int conf = JOptionPane.showConfirmDialog(getRootPane(), "¿Desea modificar el stock?");
					if (conf == JOptionPane.YES_OPTION) {
						modificarInventario();
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent arg0) {

			}
		});
		JScrollPane scrollPane = new JScrollPane(tbInventario);
		scrollPane.setViewportBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Stock",
				TitledBorder.LEADING, TitledBorder.TOP, null, Color
						.decode(operS.colorPrimario())));
		panel.add(scrollPane);

		tbEntradas = new JTable();
		JScrollPane scrollPane_1 = new JScrollPane(tbEntradas);
		scrollPane_1.setViewportBorder(new TitledBorder(null, "Entradas",
				TitledBorder.LEADING, TitledBorder.TOP, null, Color
						.decode(operS.colorPrimario())));
		panel.add(scrollPane_1);

		panel_1 = new JPanel();
		panel_1.setBackground(Color.WHITE);
		panel_1.setSize(new Dimension(100, 0));
		panel_1.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Registrar Entrada",
				TitledBorder.LEADING, TitledBorder.TOP, null, Color
						.decode(operS.colorPrimario())));
		((TitledBorder) panel_1.getBorder()).setTitleFont(new Font("Arial",
				Font.BOLD, 25));

		tbSalidas = new JTable();
		JScrollPane scrollPane_2 = new JScrollPane(tbSalidas);
		scrollPane_2.setViewportBorder(new TitledBorder(null, "Salidas",
				TitledBorder.LEADING, TitledBorder.TOP, null, Color
						.decode(operS.colorPrimario())));
		panel.add(scrollPane_2);
		add(panel_1, BorderLayout.WEST);

		GridBagLayout gbl_panel_1 = new GridBagLayout();
		// Column 1 takes all extra width and none of the 14 rows grows vertically; the trailing
		// MIN_VALUE entries add no space of their own.
		gbl_panel_1.columnWidths = new int[3];
		gbl_panel_1.rowHeights = new int[15];
		gbl_panel_1.columnWeights = new double[] { 0.0, 1.0,
				Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel_1.setLayout(gbl_panel_1);

		JLabel lblProducto = new JLabel("Codigo");
		lblProducto.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblProducto = new GridBagConstraints();
		gbc_lblProducto.anchor = GridBagConstraints.EAST;
		gbc_lblProducto.insets = new Insets(0, 0, 5, 5);
		gbc_lblProducto.gridx = 0;
		gbc_lblProducto.gridy = 0;
		panel_1.add(lblProducto, gbc_lblProducto);

		txtCodigo = new JTextField();
		txtCodigo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Resets the marker before each lookup; the first catalogue lookup below
					// overwrites it when it finds the code.
					catalogo = "IPESA";
					// The session id read here becomes idUsuario_Entrada when the entry is saved.
					idUsuario = operDB.datosString(
							"sesionActiva",
							"idSesionActiva");
					// Barcode is tried first for both name and id; if no name comes back, the
					// block below retries with the product-code column.
					nombre = operDB.datosStringUnico("productos", "nombre",
							txtCodigo.getText(), "codBarra");
					idProducto = operDB.datosStringUnico("productos",
							"idproductos", txtCodigo.getText(), "codBarra");
					// Prices are prefilled from the first catalogue by barcode even when the local
					// product is found; later sources run only when the barcode gave no name.
					insertarPrecioCatalogoTruper(txtCodigo.getText(),
							"codigoBarra");

					// Fallback: treat the text as a product code, both for the local product and
					// for the first catalogue.
					if (nombre.equals("")) {
						nombre = operDB.datosStringUnico("productos", "nombre",
								txtCodigo.getText(), "codProducto");
						idProducto = operDB.datosStringUnico("productos",
								"idproductos", txtCodigo.getText(),
								"codProducto");
						insertarPrecioCatalogoTruper(txtCodigo.getText(),
								"codigoProducto");
						// If the first catalogue did not set its marker, try the two other
						// catalogue tables in turn, and as a last resort copy prices from the
						// product's entradas row.
						if (!catalogo.equals("TRUPER")) {
							catalogo = "Ipesa";
							if (insertarPrecioCatalogo(txtCodigo.getText(),
									catalogo)) {
								System.out.println("entro en ipesa");
							} else {
								System.out.println("dando valor a catalogo");
								catalogo = "Bayusa";
								if (insertarPrecioCatalogo(txtCodigo.getText(),
										"bayusa")) {
									System.out.println("entro en bayusa");
								} else {
									insertarPreciosEntrada(idProducto);
									
									System.out.println("No entro en bayusa");
								}

							}
						}

						// Still no local product: search the external catalogue views, each of
						// which may offer to open the add-product window.
						if (nombre.length() == 0) {
							consultarCatalogoTruper(txtCodigo.getText());
							consultarCatalogoIpesa(txtCodigo.getText());
						}
					}
					// Puts the form in entry mode: Guardar enabled, Reportar disabled, cursor on
					// the units field.
					lblProducto_1.setText(nombre);
					txtUnidades.requestFocus();
					btnReportar.setEnabled(false);
					btnGuardar.setEnabled(true);
				}

			}
		});
		txtCodigo.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCodigo = new GridBagConstraints();
		gbc_txtCodigo.insets = new Insets(0, 0, 5, 0);
		gbc_txtCodigo.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCodigo.gridx = 1;
		gbc_txtCodigo.gridy = 0;
		panel_1.add(txtCodigo, gbc_txtCodigo);
		txtCodigo.setColumns(10);

		lblProducto_1 = new JTextArea();
		lblProducto_1.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		lblProducto_1.setBorder(null);
		lblProducto_1.setEditable(false);
		lblProducto_1.setForeground(Color.decode(operS.colorPrimario()));
		lblProducto_1.setTabSize(10);
		lblProducto_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblProducto_1.setLineWrap(true);
		GridBagConstraints gbc_lblProducto_1 = new GridBagConstraints();
		gbc_lblProducto_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblProducto_1.insets = new Insets(0, 0, 5, 0);
		gbc_lblProducto_1.gridx = 1;
		gbc_lblProducto_1.gridy = 1;
		panel_1.add(lblProducto_1, gbc_lblProducto_1);

		JLabel lblUnidades = new JLabel("Unidades:");
		lblUnidades.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblUnidades = new GridBagConstraints();
		gbc_lblUnidades.anchor = GridBagConstraints.EAST;
		gbc_lblUnidades.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnidades.gridx = 0;
		gbc_lblUnidades.gridy = 3;
		panel_1.add(lblUnidades, gbc_lblUnidades);

		txtUnidades = new JTextField();
		txtUnidades.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					txtTotal.requestFocus();
					// The result of validadNumeros is ignored here, so focus moves on to the total
					// even when the units are not valid.
					operS.validadNumeros(txtUnidades, panel_3);
				}
			}
		});
		txtUnidades.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtUnidades = new GridBagConstraints();
		gbc_txtUnidades.insets = new Insets(0, 0, 5, 0);
		gbc_txtUnidades.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtUnidades.gridx = 1;
		gbc_txtUnidades.gridy = 3;
		panel_1.add(txtUnidades, gbc_txtUnidades);
		txtUnidades.setColumns(10);

		JLabel lblTotalDeCompra = new JLabel("Total de compra:");
		lblTotalDeCompra.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblTotalDeCompra = new GridBagConstraints();
		gbc_lblTotalDeCompra.anchor = GridBagConstraints.EAST;
		gbc_lblTotalDeCompra.insets = new Insets(0, 0, 5, 5);
		gbc_lblTotalDeCompra.gridx = 0;
		gbc_lblTotalDeCompra.gridy = 4;
		panel_1.add(lblTotalDeCompra, gbc_lblTotalDeCompra);

		txtTotal = new JTextField();
		txtTotal.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					// A valid total recomputes the unit cost and suggested prices and enables
					// Guardar; an invalid one disables Guardar and leaves the fields as they were.
					if(operS.validadNumeros(txtTotal, panel_3)){
						calcularPrecios();
						calcularPrecios();
						calcularPrecioUnitario();
						btnGuardar.setEnabled(true);
					} else {
						btnGuardar.setEnabled(false);
					}
				}
			}
		});
		txtTotal.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtTotal = new GridBagConstraints();
		gbc_txtTotal.insets = new Insets(0, 0, 5, 0);
		gbc_txtTotal.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTotal.gridx = 1;
		gbc_txtTotal.gridy = 4;
		panel_1.add(txtTotal, gbc_txtTotal);
		txtTotal.setColumns(10);
		
		checkIVA16 = new JCheckBox("Incluir IVA 16%");
		checkIVA16.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ev) {
				// The action fires after the box has toggled, so procesoIVA16 sees the new state;
				// nothing changes while the total is not a valid number.
				if(operS.validadNumeros(txtTotal, panel_3)){
					procesoIVA16();
					calcularPrecios();
					calcularPrecioUnitario();
				}
			}
		});
		checkIVA16.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_checkIVA16 = new GridBagConstraints();
		gbc_checkIVA16.insets = new Insets(0, 0, 5, 0);
		gbc_checkIVA16.gridx = 1;
		gbc_checkIVA16.gridy = 5;
		panel_1.add(checkIVA16, gbc_checkIVA16);
		
		checkIVA8 = new JCheckBox("Incluir IVA 8%");
		checkIVA8.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ev) {
				if(operS.validadNumeros(txtTotal, panel_3)){
					procesoIVA8();
					calcularPrecios();
					calcularPrecioUnitario();
				}
			}
		});
		checkIVA8.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_checkIVA8 = new GridBagConstraints();
		gbc_checkIVA8.insets = new Insets(0, 0, 5, 0);
		gbc_checkIVA8.gridx = 1;
		gbc_checkIVA8.gridy = 6;
		panel_1.add(checkIVA8, gbc_checkIVA8);

		JLabel lblPrecioUnitario = new JLabel("Precio Unitario:");
		lblPrecioUnitario.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblPrecioUnitario = new GridBagConstraints();
		gbc_lblPrecioUnitario.anchor = GridBagConstraints.EAST;
		gbc_lblPrecioUnitario.insets = new Insets(0, 0, 5, 5);
		gbc_lblPrecioUnitario.gridx = 0;
		gbc_lblPrecioUnitario.gridy = 7;
		panel_1.add(lblPrecioUnitario, gbc_lblPrecioUnitario);

		txtUnitario = new JTextField();
		txtUnitario.setEditable(false);
		txtUnitario.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtUnitario = new GridBagConstraints();
		gbc_txtUnitario.insets = new Insets(0, 0, 5, 0);
		gbc_txtUnitario.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtUnitario.gridx = 1;
		gbc_txtUnitario.gridy = 7;
		panel_1.add(txtUnitario, gbc_txtUnitario);
		txtUnitario.setColumns(10);

		JLabel lblPrecio = new JLabel("Precio Menudeo:");
		lblPrecio.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblPrecio = new GridBagConstraints();
		gbc_lblPrecio.anchor = GridBagConstraints.EAST;
		gbc_lblPrecio.insets = new Insets(0, 0, 5, 5);
		gbc_lblPrecio.gridx = 0;
		gbc_lblPrecio.gridy = 8;
		panel_1.add(lblPrecio, gbc_lblPrecio);

		txtPrecio1 = new JTextField();
		txtPrecio1.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					txtPrecio2.requestFocus();
				}
			}
		});
		txtPrecio1.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtPrecio1 = new GridBagConstraints();
		gbc_txtPrecio1.insets = new Insets(0, 0, 5, 0);
		gbc_txtPrecio1.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPrecio1.gridx = 1;
		gbc_txtPrecio1.gridy = 8;
		panel_1.add(txtPrecio1, gbc_txtPrecio1);
		txtPrecio1.setColumns(10);

		JLabel lblPrecio_1 = new JLabel("Precio Mayoreo:");
		lblPrecio_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblPrecio_1 = new GridBagConstraints();
		gbc_lblPrecio_1.anchor = GridBagConstraints.EAST;
		gbc_lblPrecio_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblPrecio_1.gridx = 0;
		gbc_lblPrecio_1.gridy = 9;
		panel_1.add(lblPrecio_1, gbc_lblPrecio_1);

		txtPrecio2 = new JTextField();
		txtPrecio2.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					txtPrecio3.requestFocus();
				}
			}
		});
		txtPrecio2.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtPrecio2 = new GridBagConstraints();
		gbc_txtPrecio2.insets = new Insets(0, 0, 5, 0);
		gbc_txtPrecio2.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPrecio2.gridx = 1;
		gbc_txtPrecio2.gridy = 9;
		panel_1.add(txtPrecio2, gbc_txtPrecio2);
		txtPrecio2.setColumns(10);

		JLabel lblPrecio_2 = new JLabel("Precio Subdistribuidor:");
		lblPrecio_2.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblPrecio_2 = new GridBagConstraints();
		gbc_lblPrecio_2.anchor = GridBagConstraints.EAST;
		gbc_lblPrecio_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblPrecio_2.gridx = 0;
		gbc_lblPrecio_2.gridy = 10;
		panel_1.add(lblPrecio_2, gbc_lblPrecio_2);

		txtPrecio3 = new JTextField();
		txtPrecio3.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					txtPrecio4.requestFocus();
				}
			}
		});
		txtPrecio3.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtPrecio3 = new GridBagConstraints();
		gbc_txtPrecio3.insets = new Insets(0, 0, 5, 0);
		gbc_txtPrecio3.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPrecio3.gridx = 1;
		gbc_txtPrecio3.gridy = 10;
		panel_1.add(txtPrecio3, gbc_txtPrecio3);
		txtPrecio3.setColumns(10);

		btnGuardar = new JButton("Guardar");
		btnGuardar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// After saving, focus returns to the code field, ready for the next product.
				accionGuardarEntrada();
				txtCodigo.requestFocus();
			}
		});
		
		lblPrecioDistribuidor = new JLabel("Precio Distribuidor:");
		lblPrecioDistribuidor.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblPrecioDistribuidor = new GridBagConstraints();
		gbc_lblPrecioDistribuidor.anchor = GridBagConstraints.EAST;
		gbc_lblPrecioDistribuidor.insets = new Insets(0, 0, 5, 5);
		gbc_lblPrecioDistribuidor.gridx = 0;
		gbc_lblPrecioDistribuidor.gridy = 11;
		panel_1.add(lblPrecioDistribuidor, gbc_lblPrecioDistribuidor);
		
		txtPrecio4 = new JTextField();
		txtPrecio4.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtPrecio4 = new GridBagConstraints();
		gbc_txtPrecio4.insets = new Insets(0, 0, 5, 0);
		gbc_txtPrecio4.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPrecio4.gridx = 1;
		gbc_txtPrecio4.gridy = 11;
		panel_1.add(txtPrecio4, gbc_txtPrecio4);
		txtPrecio4.setColumns(10);
		btnGuardar.setIcon(new ImageIcon(
				PanelInventario.class
						.getResource("/recursos_ic/save_ic.png")));
		btnGuardar.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_btnGuardar = new GridBagConstraints();
		gbc_btnGuardar.insets = new Insets(0, 0, 5, 5);
		gbc_btnGuardar.gridx = 0;
		gbc_btnGuardar.gridy = 12;
		panel_1.add(btnGuardar, gbc_btnGuardar);

		final JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// Clears the entry fields but, unlike limpiarEntrada, leaves the product label
				// blank; idProducto, nombre and idUsuario keep their last values.
				txtCodigo.setText("");
				lblProducto_1.setText("");
				txtUnidades.setText("");
				txtTotal.setText("");
				checkIVA16.setSelected(false);
				txtUnitario.setText("");
				txtPrecio1.setText("");
				txtPrecio2.setText("");
				txtPrecio3.setText("");
				txtPrecio4.setText("");
				checkIVA8.setSelected(false);

			}
		});
		btnCancelar.setIcon(new ImageIcon(
				PanelInventario.class
						.getResource("/recursos_ic/cancel_ic.png")));
		btnCancelar.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_btnCancelar = new GridBagConstraints();
		gbc_btnCancelar.insets = new Insets(0, 0, 5, 0);
		gbc_btnCancelar.gridx = 1;
		gbc_btnCancelar.gridy = 12;
		panel_1.add(btnCancelar, gbc_btnCancelar);

		
		panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Registrar Salida",
				TitledBorder.LEADING, TitledBorder.TOP, null, Color
						.decode(operS.colorPrimario())));
		((TitledBorder) panel_2.getBorder()).setTitleFont(new Font("Arial",
				Font.BOLD, 25));
		add(panel_2, BorderLayout.EAST);

		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[3];
		gbl_panel_2.rowHeights = new int[8];
		gbl_panel_2.columnWeights = new double[] { 0.0, 1.0,
				Double.MIN_VALUE };
		// Rows 1 (product name) and 4 (comment) share all extra height in the exit form.
		gbl_panel_2.rowWeights = new double[] { 0.0, 1.0, 0.0, 0.0, 1.0, 0.0,
				0.0, Double.MIN_VALUE };
		panel_2.setLayout(gbl_panel_2);

		JLabel lblCodigo = new JLabel("Codigo:");
		lblCodigo.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblCodigo = new GridBagConstraints();
		gbc_lblCodigo.anchor = GridBagConstraints.EAST;
		gbc_lblCodigo.insets = new Insets(0, 0, 5, 5);
		gbc_lblCodigo.gridx = 0;
		gbc_lblCodigo.gridy = 0;
		panel_2.add(lblCodigo, gbc_lblCodigo);

		txtCodigoSalida = new JTextField();
		txtCodigoSalida.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Same barcode-then-product-code lookup as the entry form, without catalogue
					// prices; it overwrites the shared idProducto and nombre.
					idUsuario = operDB.datosString(
							"sesionActiva",
							"idSesionActiva");
					nombre = operDB.datosStringUnico("productos", "nombre",
							txtCodigoSalida.getText(), "codBarra");
					idProducto = operDB.datosStringUnico("productos",
							"idproductos", txtCodigoSalida.getText(), "codBarra");
					if (nombre.equals("")) {
						nombre = operDB.datosStringUnico("productos", "nombre",
								txtCodigoSalida.getText(), "codProducto");
						idProducto = operDB.datosStringUnico("productos", "idproductos", txtCodigoSalida.getText(), "codProducto");
					}
					lblProducto_2.setText(nombre);
					txtUnidadesSalida.requestFocus();
					// Puts the panel in exit mode: Reportar enabled, Guardar disabled.
					btnReportar.setEnabled(true);
					btnGuardar.setEnabled(false);
				}

			}
		});
		txtCodigoSalida.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCodigoSalida = new GridBagConstraints();
		gbc_txtCodigoSalida.insets = new Insets(0, 0, 5, 0);
		gbc_txtCodigoSalida.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCodigoSalida.gridx = 1;
		gbc_txtCodigoSalida.gridy = 0;
		panel_2.add(txtCodigoSalida, gbc_txtCodigoSalida);
		txtCodigoSalida.setColumns(10);

		lblProducto_2 = new JTextArea();
		lblProducto_2.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		lblProducto_2.setBorder(null);
		lblProducto_2.setEditable(false);
		lblProducto_2.setForeground(Color.decode(operS.colorPrimario()));
		lblProducto_2.setTabSize(10);
		lblProducto_2.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblProducto_2.setLineWrap(true);
		
		GridBagConstraints gbc_lblProducto_2 = new GridBagConstraints();
		gbc_lblProducto_2.fill = GridBagConstraints.BOTH;
		gbc_lblProducto_2.anchor = GridBagConstraints.NORTH;
		gbc_lblProducto_2.insets = new Insets(0, 0, 5, 0);
		gbc_lblProducto_2.gridx = 1;
		gbc_lblProducto_2.gridy = 1;
		panel_2.add(lblProducto_2, gbc_lblProducto_2);

		JLabel lblUnidades_1 = new JLabel("Unidades:");
		lblUnidades_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblUnidades_1 = new GridBagConstraints();
		gbc_lblUnidades_1.anchor = GridBagConstraints.EAST;
		gbc_lblUnidades_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnidades_1.gridx = 0;
		gbc_lblUnidades_1.gridy = 2;
		panel_2.add(lblUnidades_1, gbc_lblUnidades_1);

		txtUnidadesSalida = new JTextField();
		txtUnidadesSalida.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtUnidadesSalida = new GridBagConstraints();
		gbc_txtUnidadesSalida.insets = new Insets(0, 0, 5, 0);
		gbc_txtUnidadesSalida.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtUnidadesSalida.gridx = 1;
		gbc_txtUnidadesSalida.gridy = 2;
		panel_2.add(txtUnidadesSalida, gbc_txtUnidadesSalida);
		txtUnidadesSalida.setColumns(10);
		
		lblTipoDeSalida = new JLabel("Tipo de Salida:");
		lblTipoDeSalida.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblTipoDeSalida = new GridBagConstraints();
		gbc_lblTipoDeSalida.anchor = GridBagConstraints.EAST;
		gbc_lblTipoDeSalida.insets = new Insets(0, 0, 5, 5);
		gbc_lblTipoDeSalida.gridx = 0;
		gbc_lblTipoDeSalida.gridy = 3;
		panel_2.add(lblTipoDeSalida, gbc_lblTipoDeSalida);
		
		comboBox = new JComboBox();
		// The selected text is stored as tipoSalida and quoted into the exit data.
		comboBox.setModel(new DefaultComboBoxModel(new String[] {"MERMA", "GRANEL"}));
		comboBox.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.insets = new Insets(0, 0, 5, 0);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 1;
		gbc_comboBox.gridy = 3;
		panel_2.add(comboBox, gbc_comboBox);

		JLabel lblComentario = new JLabel("Comentario:");
		lblComentario.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblComentario = new GridBagConstraints();
		gbc_lblComentario.insets = new Insets(0, 0, 5, 5);
		gbc_lblComentario.gridx = 0;
		gbc_lblComentario.gridy = 4;
		panel_2.add(lblComentario, gbc_lblComentario);

		textArea = new JTextArea();
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 18));
		textArea.setMaximumSize(new Dimension(30, Integer.MAX_VALUE));
		textArea.setLineWrap(true);
		GridBagConstraints gbc_textArea = new GridBagConstraints();
		gbc_textArea.insets = new Insets(0, 0, 5, 0);
		gbc_textArea.fill = GridBagConstraints.BOTH;
		gbc_textArea.gridx = 1;
		gbc_textArea.gridy = 4;
		panel_2.add(textArea, gbc_textArea);

		btnReportar = new JButton("Reportar");
		btnReportar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				
				// Units must parse as an int; checarStock then refuses more units than the stored
				// stock before any confirmation is shown.
				int unidadesSalida;
				try {
					unidadesSalida = Integer.parseInt(txtUnidadesSalida.getText().trim());
				} catch (NumberFormatException e) {
					operS.mensajeError(getRootPane(), "Cantidad no valida");
					return;
				}
				if (checarStock(idProducto, unidadesSalida)) {

					int confirm = JOptionPane.showConfirmDialog(null,
							"¿Desea quitar  " + txtUnidadesSalida.getText() + "de: "
									+ lblProducto_2.getText() + "\n del sistema ?");
					if (confirm == JOptionPane.YES_OPTION) {
						accionSalida();
					}
				} else {
					operS.mensajeError(getRootPane(), "Unidades exceden el stock");
				}
			}
		});
		btnReportar.setIcon(new ImageIcon(PanelInventario.class
				.getResource("/recursos_ic/save_ic.png")));
		btnReportar.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_btnReportar = new GridBagConstraints();
		gbc_btnReportar.insets = new Insets(0, 0, 0, 5);
		gbc_btnReportar.gridx = 0;
		gbc_btnReportar.gridy = 6;
		panel_2.add(btnReportar, gbc_btnReportar);
		
		final JButton btnCancelar_1 = new JButton("Cancelar");
		btnCancelar_1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				limpiarSalida();
			}
		});
		btnCancelar_1.setIcon(new ImageIcon(PanelInventario.class.getResource("/recursos_ic/cancel_ic.png")));
		btnCancelar_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_btnCancelar_1 = new GridBagConstraints();
		gbc_btnCancelar_1.gridx = 1;
		gbc_btnCancelar_1.gridy = 6;
		panel_2.add(btnCancelar_1, gbc_btnCancelar_1);

		panel_3 = new JPanel();
		// panel_3 holds no components; only its background colour is used.
		add(panel_3, BorderLayout.SOUTH);
		
		JPanel panel_4 = new JPanel();
		panel_4.setBorder(new MatteBorder(2, 1, 2, 1, (Color) Color.WHITE));
		panel_4.setBackground(Color.decode(operS.colorPrimario()));
		add(panel_4, BorderLayout.NORTH);
		panel_4.setLayout(new BorderLayout(0, 0));
		
		// The button's own text holds the visibility state of the exit form, flipping between
		// Ocultar and Mostrar.
		final JButton btnOcultar = new JButton("Ocultar");
		btnOcultar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
			    if (btnOcultar.getText().equals("Ocultar")) {
			        btnOcultar.setText("Mostrar");
			        panel_2.setVisible(false);
			    } else {
			        btnOcultar.setText("Ocultar");
			        panel_2.setVisible(true);
			    }
			}
		});
		btnOcultar.setBorderPainted(false);
		btnOcultar.setContentAreaFilled(false);
		btnOcultar.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_4.add(btnOcultar, BorderLayout.EAST);

		txtBusqueda = new JTextField();
		txtBusqueda.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Text with a space filters by product name; text without one is treated as a
				// product code and turned into its name first, so a one-word name goes through the
				// code lookup. Example: "A12" looks up the name of code A12 and filters the three
				// tables by that name.
				if (e.getKeyCode() == KeyEvent.VK_ENTER
						&& !txtBusqueda.getText().equals("")) {					
					if(txtBusqueda.getText().contains(" ")){    
						operS.llenarTabla(tbEntradas, "vistaEntradaActivo",txtBusqueda.getText(), "Producto");
						operS.llenarTabla(tbInventario,"vistaInventarioActivo", txtBusqueda.getText(),"Producto");
						operS.llenarTabla(tbSalidas,"vistaSalidaActivo", txtBusqueda.getText(), "Producto");						
					} else {
						System.out.println("Probando busqueda con codigo");
						String nombreProducto = operDB.datosStringUnico("productos", "nombre", txtBusqueda.getText(), "codProducto");
						operS.llenarTabla(tbEntradas, "vistaEntradaActivo", nombreProducto, "Producto");
						operS.llenarTabla(tbInventario,"vistaInventarioActivo", nombreProducto, "Producto");
						operS.llenarTabla(tbSalidas,"vistaSalidaActivo", nombreProducto, "Producto");
					}
				}
			}
		});
		txtBusqueda.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_4.add(txtBusqueda, BorderLayout.CENTER);
		txtBusqueda.setColumns(10);
		
		// Same text-as-state toggle as above, here for the entry form on the left.
		final JButton btnOcultar_1 = new JButton("Ocultar");
		btnOcultar_1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				if(btnOcultar_1.getText().equals("Ocultar")){
					 btnOcultar_1.setText("Mostrar");
					 panel_1.setVisible(false);
				 }
				 else{
					 btnOcultar_1.setText("Ocultar");
					 panel_1.setVisible(true);
				 }
			}
		});
		btnOcultar_1.setContentAreaFilled(false);
		btnOcultar_1.setBorderPainted(false);
		btnOcultar_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_4.add(btnOcultar_1, BorderLayout.WEST);

		// First load uses the still-empty search text.
		operS.llenarTabla(tbInventario, "vistaInventarioActivo", txtBusqueda.getText(), "Producto");
		operS.llenarTabla(tbEntradas, "vistaEntradaActivo", txtBusqueda.getText(), "Producto");
		operS.llenarTabla(tbSalidas, "vistaSalidaActivo", txtBusqueda.getText(), "Producto");

		operS.sizeColumnaDetalle(1, tbEntradas, 200);
		
		// The typed password goes through operS.encriptacion and is matched against passUtilidades
		// in configuracion; editing unlocks only when the matching row's idconfiguracion is "1".
		// Answering No skips the prompt and leaves banRoot false.
		int conf = JOptionPane.showConfirmDialog(getRootPane(), "¿Desea poder modificar el inventario?");
		if (conf == JOptionPane.YES_OPTION) {	
			String pass = operS.inputPass(getRootPane(), "Encargado (Mismo que utilidades)");
			if (operDB.datosStringUnico("configuracion", "idconfiguracion",
					operS.encriptacion(pass), "passUtilidades").equals("1")) {
				banRoot = true;
			} else {
				operS.mensajeError(getRootPane(), "Contraseña incorrecta");
				banRoot = false;
			}

		}
	}

	/**
	 * Saves the entry form. It builds the entradas row from the fields and the shared
	 * idProducto/idUsuario, then parses the units; a non-integer aborts with the error colour
	 * before any dialog. It then validates with operS.validarCampos, confirms, inserts the entry
	 * and raises stock. Per-unit prices are synced, tables refreshed and the form cleared only
	 * when both writes succeed, so a failure keeps the input for a retry.
	 */
	public void accionGuardarEntrada() {
		// The activity id comes from the session whose id operS.leerFichero("Activo") returns.
		String idActividad = operDB.datosStringUnico("sesionactiva",
				"idActividad_SesionActiva",
				operS.leerFichero("Activo"), "idSesionActiva");

		String datos[][] = new String[][] {
				{ "idProducto_Entrada", idProducto },
				{ "cantidadEntrada", txtUnidades.getText() },
				{ "totalCompra", txtTotal.getText() },
				{ "precioUnitario", txtUnitario.getText() },
				{ "precioVenta1", txtPrecio1.getText() },
				{ "precioVenta2", txtPrecio2.getText() },
				{ "precioVenta3", txtPrecio3.getText() },
				{"precioVenta4", txtPrecio4.getText()},
				{ "fechaEntrada", operS.getfecha() },
				{ "idUsuario_Entrada", idUsuario },
				{ "Estado",   operS.estadoInventarioEntrada(idProducto) },
				{ "idActividad_Entrada", idActividad } };

		int unidadesEntrada;
		try {
			unidadesEntrada = Integer.parseInt(txtUnidades.getText().trim());
		} catch (NumberFormatException e) {
			panel_3.setBackground(Color.decode(operS.colorMal()));
			return;
		}

		// Stock goes to operDB.modificarInventario as the text "stock + N", for example "stock +
		// 12" for 12 units, relative to the stored value rather than as an absolute number.
		String datosInventario[][] = new String[][] {
				{ "idProducto_Inventario", idProducto },
				{ "stock", "stock" + " + " + unidadesEntrada } };

		if (operS.validarCampos(datos)) {

			int confirm = JOptionPane.showConfirmDialog(null,
					"¿Desea agregar: " + txtUnidades.getText() + "\n del producto: " + nombre + " al sistema ?");
			if (confirm == JOptionPane.YES_OPTION) {

				if (operDB.guardar("entradas", datos)) {
					// By this point the entry row is already stored; if the stock update fails,
					// only the error colour is shown.
					if (operDB.modificarInventario("inventario", datosInventario)) {
						checarPreciosMetro();
						operS.llenarTabla(tbEntradas, "vistaEntradaActivo",
								txtBusqueda.getText(), "Producto");
						operS.llenarTabla(tbInventario, "vistaInventarioActivo",
								txtBusqueda.getText(), "Producto");
						panel_3.setBackground(Color.decode(operS.colorBien()));
						limpiarEntrada();
					} else {
						panel_3.setBackground(Color.decode(operS.colorMal()));
					}

				} else {
					panel_3.setBackground(Color.decode(operS.colorMal()));
				}
			}
		} else {
			panel_3.setBackground(Color.decode(operS.colorMal()));
		}

	}

	/**
	 * Keeps preciometro in step with the prices just entered. It is skipped when autoMod is "NO";
	 * any other value, including none, proceeds. Each sale price is divided by index 8 of the
	 * product row via operS.dividirExacto and written with date and time, but only when a
	 * preciometro row already exists, so none is created here. Example: price 150 with 50 at index
	 * 8 gives 3. Returns false only when that update fails.
	 */
	private boolean checarPreciosMetro() {
		boolean regreso = true;
		String varAuto = operDB.datosStringUnico("preciometro", "autoMod",
				idProducto, "idProducto");
		if (!varAuto.equals("NO")) {
			// Encontrar primero la cantidad
			String[] datosProductos = operDB.filaConsulta("productos",
					"idproductos", idProducto, "");
			double sizeProducto = Double.parseDouble(datosProductos[8]);

			// A missing or non-numeric id becomes 0, which skips the update and returns true.
			int idProductoTable;
			try {
				idProductoTable = Integer.parseInt(operDB.datosStringUnico(
						"preciometro", "idProducto", idProducto, "idProducto"));
			} catch (NumberFormatException e) {
				idProductoTable = 0;
			}

			String[][] datos = {
					{ "idProducto", idProducto },
					{"precioVenta1",operS.dividirExacto(txtPrecio1.getText(), datosProductos[8])},
					{"precioVenta2",operS.dividirExacto(txtPrecio2.getText(), datosProductos[8])},
					{"precioVenta3",operS.dividirExacto(txtPrecio3.getText(), datosProductos[8])},
					{"precioVenta4",operS.dividirExacto(txtPrecio4.getText(), datosProductos[8])},
					{ "fechaMod", operS.getfecha() + " " + operS.getHora() } };
			if (idProductoTable > 0) {
				if (operDB.modificar("preciometro", datos)) {
					regreso = true;
				} else {
					System.out
							.println("Error al modificarl el precio por por granel contrable");
					regreso = false;
				}
			}
			
		}
		return regreso;
	}

	/**
	 * Resets the entry form after a successful save, including both IVA boxes, so the next total
	 * starts without tax.
	 */
	private void limpiarEntrada() {
		txtCodigo.setText("");
		lblProducto_1.setText("Esperando...");
		txtUnidades.setText("");
		txtTotal.setText("");
		txtUnitario.setText("");
		txtPrecio1.setText("");
		txtPrecio2.setText("");
		txtPrecio3.setText("");
		txtPrecio4.setText("");
		checkIVA16.setSelected(false);
		checkIVA8.setSelected(false);
	}

	/**
	 * Resets the exit form after a successful report or on its Cancelar; the shared idProducto
	 * stays as it was.
	 */
	private void limpiarSalida() {
		txtCodigoSalida.setText("");
		lblProducto_2.setText("Esperando...");
		txtUnidadesSalida.setText("");
		textArea.setText("");
	}

	/**
	 * Suggests the four sale prices. Unit cost = total / units, and price n = unit × (1 +
	 * sugerenciaPrecio n) from configuracion row 1. Example: total 250 for 10 units gives 25.00,
	 * and a factor of 0.30 gives 32.50. It returns early when the units are zero or invalid;
	 * callers check the total with validadNumeros before calling.
	 */
	private void calcularPrecios() {
		Double total = 0.0;
		Double unitario = 0.0;
		int unidades = 0;

		unidades = leerUnidades();
		if (unidades == 0) {
			return;
		}
		total = Double.valueOf(txtTotal.getText());

		unitario = total / unidades;
		// "#.00" always prints two decimals but drops a leading zero (0.5 prints as .50), rounds
		// half-even and uses the default locale's decimal separator.
		DecimalFormat df = new DecimalFormat("#.00");
		txtUnitario.setText(df.format(unitario) + "");
		txtPrecio1.setText(df.format(unitario + (unitario * Double.parseDouble(operDB.datosStringUnico("configuracion", 
				"sugerenciaPrecio1", "1", "idConfiguracion")))) + "");
		txtPrecio2.setText(df.format(unitario + (unitario * Double.parseDouble(operDB.datosStringUnico("configuracion", 
				"sugerenciaPrecio2", "1", "idConfiguracion")))) + "");
		txtPrecio3.setText(df.format(unitario + (unitario * Double.parseDouble(operDB.datosStringUnico("configuracion", 
				"sugerenciaPrecio3", "1", "idConfiguracion")))) + "");
		txtPrecio4.setText(df.format(unitario + (unitario * Double.parseDouble(operDB.datosStringUnico("configuracion", 
				"sugerenciaPrecio4", "1", "idConfiguracion")))) + "");
	}

	/**
	 * The same unit-cost step as calcularPrecios, leaving the four sale prices untouched.
	 */
	private void calcularPrecioUnitario() {
		Double total = 0.0;
		Double unitario = 0.0;
		int unidades = 0;

		unidades = leerUnidades();
		if (unidades == 0) {
			return;
		}
		total = Double.valueOf(txtTotal.getText());

		unitario = total / unidades;
		DecimalFormat df = new DecimalFormat("#.00");
		txtUnitario.setText(df.format(unitario) + "");

	}

	// Units typed in the entry; empty, non-numeric or zero gives 0 and the error colour.
	private int leerUnidades() {
		int unidades;
		try {
			// The text is not trimmed, so "5 " also fails to parse and counts as 0.
			unidades = Integer.parseInt(txtUnidades.getText());
		} catch (NumberFormatException e) {
			unidades = 0;
		}
		if (unidades == 0) {
			panel_3.setBackground(Color.decode(operS.colorMal()));
		}
		return unidades;
	}

	/**
	 * Fills the four price fields from the first catalogue table, matching the code in the column
	 * named by tipoCodigo; both branches run the same query. Indices 8, 10, 12 and 14 of the row
	 * go to the fields. The marker is set when index 8 is non-empty, which tells the entry
	 * listener to skip the other sources.
	 */
	private void insertarPrecioCatalogoTruper(String codigo, String tipoCodigo) {
		String[] datos;
		if (tipoCodigo.equals("codigoProducto")) {
			datos = operDB.filaConsulta("catalogotruper",
					tipoCodigo, codigo, "");
		} else {
			datos = operDB.filaConsulta("catalogotruper",
					tipoCodigo, codigo, "");
		}
		txtPrecio1.setText(datos[8]);
		txtPrecio2.setText(datos[10]);
		txtPrecio3.setText(datos[12]);
		txtPrecio4.setText(datos[14]);
		try {
			if (datos[8].length() > 0) {
				catalogo = "TRUPER";

			}
		} catch (Exception e) {
			catalogo = "Ipesa";

		}
	}

	/**
	 * Looks the code up in table "catalogo" + name on column "codigo" + name; for example, name
	 * "abc" queries catalogoabc by codigoabc. Indices 6 to 9 go to the price fields when index 8
	 * is non-empty. Returns false only when reading the row throws, which sends the caller to the
	 * next price source.
	 */
	private boolean insertarPrecioCatalogo(String codigo, String catalogo) {
		boolean regreso = true;
		String[] datos;

		datos = operDB.filaConsulta("catalogo" + catalogo, "codigo" + catalogo,
				codigo, "");
		try {
			if (datos[8].length() > 0) {
				txtPrecio1.setText(datos[6]);
				txtPrecio2.setText(datos[7]);
				txtPrecio3.setText(datos[8]);
				txtPrecio4.setText(datos[9]);
				catalogo = "TRUPER";
				System.out.println("Salida verdadera");
				regreso = true;
			}
		} catch (Exception e) {
			catalogo = "Bayusa";
			System.out.println("Salida false");
			regreso = false;

		}
		return regreso;
	}
	
	/**
	 * Last price source: indices 5 to 8 of the product's entradas row, queried with an ascending
	 * fechaEntrada order, are copied into the price fields. Any exception is swallowed and the
	 * fields keep their current values.
	 */
	private void insertarPreciosEntrada(String idPro){
		String[] datos = operDB.filaConsulta("entradas", "idProducto_Entrada", idPro, "order by fechaEntrada ASC");
		try {
			if (datos[8].length() > 0) {
				txtPrecio1.setText(datos[5]);
				txtPrecio2.setText(datos[6]);
				txtPrecio3.setText(datos[7]);
				txtPrecio4.setText(datos[8]);				
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Records the exit after Reportar's stock check. It inserts a salida row and lowers stock,
	 * then runs modEntrada with the product id and units and entradaMermada with the id. The form
	 * is cleared and tables refreshed only when both writes succeed; the two procedures' results
	 * are not checked.
	 */
	public void accionSalida() {
		
		int unidadesSalida;
		try {
			unidadesSalida = Integer.parseInt(txtUnidadesSalida.getText().trim());
		} catch (NumberFormatException e) {
			panel_3.setBackground(Color.decode(operS.colorMal()));
			return;
		}

		// Same relative form as entries: 3 units becomes the text "stock-3".
		String datosInventario[][] = new String[][] {
				{ "idProducto_Inventario", idProducto },
				{ "stock", "stock" + "-" + unidadesSalida } };
		
		String [] datos = new String[] { idProducto, txtUnidadesSalida.getText(), "'" + textArea.getText() + "'", "'" + comboBox.getSelectedItem().toString() + "'"};
		
		// Price and total are fixed at "0". utilidad is a negative cost: the units times
		// precioUnitario from an entradas row of the product, via operS.multiplicarExacto,
		// prefixed with "-"; 3 units at 12.50 give -37.50.
		String datosSalida[][] = new String[][] { {"idProducto_Salida", idProducto},{"cantidadSalida",txtUnidadesSalida.getText()},
											{"precioUnitario","0"},{"total","0"},{"idUsuario_Salida",operS.leerFichero("Activo")},
											{"tipoSalida",comboBox.getSelectedItem().toString() }, {"Estado","REGISTRADO"},
											{"comentario",""+textArea.getText()},
											{"idActividad_Salida",operDB.datosStringUnico("sesionactiva",
											"idActividad_SesionActiva",operS.leerFichero("Activo"),"idSesionActiva")},
											{"utilidad", "-" + operS.multiplicarExacto(txtUnidadesSalida.getText(), operDB.datosStringUnico("entradas", "precioUnitario", idProducto, "idProducto_Entrada"))}};
		
		if (operDB.guardar("salida", datosSalida)) {
			if (operDB.modificarInventario("inventario", datosInventario)) {
				String[] datosEntrada = {idProducto + "", txtUnidadesSalida.getText()};
				String[] datoProc = {idProducto + ""};
				//Descontar de entrada
				operDB.procedimientoA("modEntrada", datosEntrada);
				//Actualizar Entrada mermada.
				operDB.procedimientoA("entradaMermada", datoProc);
				limpiarSalida();
				operS.llenarTabla(tbSalidas, "vistaSalidaActivo",
						txtBusqueda.getText(), "Producto");
				operS.llenarTabla(tbInventario, "vistaInventarioActivo",
						txtBusqueda.getText(), "Producto");
				panel_3.setBackground(Color.decode(operS.colorBien()));
			} else {
				panel_3.setBackground(Color.decode(operS.colorMal()));
			}

		} else {
			panel_3.setBackground(Color.decode(operS.colorMal()));
		}

	}

	/**
	 * Looks the code up in the first external catalogue view, by barcode and then by code. On a
	 * hit it copies the typed code to the system clipboard and offers to open AgregarProducto on
	 * top of other windows; nothing is added without the user.
	 */
	private void consultarCatalogoTruper(String codigo) {
		String codigoCat = "";
		codigoCat = operDB.datosStringUnico("vistaCatalogoProductoTruper",
				"Codigo", codigo, "CodigoBarra");

		if (codigoCat.equals("")) {
			codigoCat = operDB.datosStringUnico("vistaCatalogoProductoTruper",
					"Codigo", codigo, "Codigo");
		}
		if (codigoCat.length() > 0) {
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection ss = new StringSelection(codigo + "");
			cb.setContents(ss, ss);

			int confir = JOptionPane
					.showConfirmDialog(
							getRootPane(),
							"El producto no esta dentro del catalogo local.\n Se ha encontrado en el"
									+ " catalogo de Truper. \n¿Desea agregarlo al catalogo local?");
			if (confir == JOptionPane.YES_OPTION) {
				AgregarProducto agre = new AgregarProducto();
				agre.show(true);
				agre.setAlwaysOnTop(true);

			}
		}

	}

	/**
	 * The same as the method above for the second catalogue view, matching only its Codigo column.
	 * The entry listener calls both, so two dialogs can appear in turn.
	 */
	public void consultarCatalogoIpesa(String codigo) {
		String codigoCat = "";
		codigoCat = operDB.datosStringUnico("vistaCatalogoProductoIpesa",
				"Codigo", codigo, "Codigo");
		if (codigoCat.length() > 0) {
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection ss = new StringSelection(codigo + "");
			cb.setContents(ss, ss);

			int confir = JOptionPane
					.showConfirmDialog(
							getRootPane(),
							"El producto no esta dentro del catalogo local.\n Se ha encontrado en el"
									+ " catalogo de Ipesa. \n¿Desea agregarlo al catalogo local?");
			if (confir == JOptionPane.YES_OPTION) {
				AgregarProducto agre = new AgregarProducto();
				agre.show(true);
				agre.setAlwaysOnTop(true);

			}
		}
	}
	
	/**
	 * Adds or removes 16% IVA on the total according to the box's new state. If the 8% box was on,
	 * its factor is taken out first and that box cleared, so the two never stack. Example: 100
	 * checked gives 116.00 and unchecked gives 100.00; with 8% on, 108.00 → 100.00 → 116.0000.
	 * Divisions round half-up to 2 decimals, while multiply keeps the summed scale.
	 */
	public void procesoIVA16(){
		// new BigDecimal throws NumberFormatException on text it cannot parse; the check-box
		// listeners run validadNumeros first.
		BigDecimal bd1 = new BigDecimal(txtTotal.getText());
		BigDecimal bd2 = new BigDecimal("1.16");
		BigDecimal bd3 = new BigDecimal("1.08");
		
		if(checkIVA8.isSelected()){
			bd1 = bd1.divide(bd3, 2, RoundingMode.HALF_UP);
			txtTotal.setText(bd1 + "");	
			checkIVA8.setSelected(false);	
		}
		
		if(checkIVA16.isSelected()){						
			bd1 = bd1.multiply(bd2);
			txtTotal.setText(bd1 + "");
		} else {
			bd1 = bd1.divide(bd2, 2, RoundingMode.HALF_UP);
			txtTotal.setText(bd1 + "");
		}
	}
	
	/**
	 * Mirror of procesoIVA16 with the factors swapped: 8% is applied or removed, and an active 16%
	 * is taken out first and its box cleared.
	 */
	public void procesoIVA8(){
		BigDecimal bd1 = new BigDecimal(txtTotal.getText());
		BigDecimal bd2 = new BigDecimal("1.08");
		BigDecimal bd3 = new BigDecimal("1.16");
		
		if(checkIVA16.isSelected()){
			bd1 = bd1.divide(bd3, 2, RoundingMode.HALF_UP);
			txtTotal.setText(bd1 + "");
			checkIVA16.setSelected(false);
		}
		
		if(checkIVA8.isSelected()){						
			bd1 = bd1.multiply(bd2);
			txtTotal.setText(bd1 + "");
		} else {
			bd1 = bd1.divide(bd2, 2, RoundingMode.HALF_UP);
			txtTotal.setText(bd1 + "");
		}
	}
		
	/**
	 * Applies a stock value typed into column 3 of the selected stock row. The inventario row is
	 * fetched by the id in column 0; index 1 is the product and index 2 the stored stock, and only
	 * the difference goes to the ajustarStock procedure. Example: stored 10, typed 7, sends -3.
	 * Products without an entradas record are refused, and non-integer text shows an error.
	 */
	private void modificarInventario() {
		// No selected row: nothing happens.
		int rowSelect = tbInventario.getSelectedRow();
		if (rowSelect < 0) {
			return;
		}
		try {
			int nuevoStock = Integer.parseInt(tbInventario.getValueAt(rowSelect, 3).toString());
			String[] filaInventario = operDB.filaConsulta("inventario", "idInventario", tbInventario.getValueAt(rowSelect, 0).toString() , "");
			//Verificar que exista registro de entrada del producto.
			if(operDB.datosStringUnico("entradas", "idEntradas", filaInventario[1], "idProducto_Entrada").length() > 0 ){
				int oldStock = Integer.parseInt(filaInventario[2]);
				String[] datos = {filaInventario[1], (nuevoStock-oldStock) + ""};
				operDB.procedimientoA("ajustarStock", datos);
				operS.llenarTabla(tbInventario, "vistaInventarioActivo",txtBusqueda.getText(), "Producto");
			} else {
				operS.mensajeError(getRootPane(), "No hay Registro de entrada de este producto");
			}
			
		} catch (NumberFormatException e) {
			operS.mensajeError(getRootPane(), "Cantidad no valida");
		}
	
	
	}

	/**
	 * True when cantidad fits the stored stock: stock 5 allows 5 and refuses 6. A missing or
	 * non-numeric stock value counts as not enough and returns false.
	 */
	private boolean checarStock(String idProd, int cantidad) {
		int stock = 0;
		try {
			stock = Integer.parseInt(operDB.datosStringUnico("inventario", "stock", idProd, "idProducto_Inventario"));
		} catch (NumberFormatException e) {
			return false;
		}
		if (cantidad > stock) {
			return false;
		} else {
			return true;
		}
	}
}
