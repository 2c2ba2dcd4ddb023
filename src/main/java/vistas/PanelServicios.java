/*
 * Keeps a catalogue of services in a Swing panel: a table in the centre lists rows of the
 * vistacatalogoservicios view, and a form on the east side creates or edits one service. Clicking
 * a row sets banEditar, and llenarDatos copies that service into the form and stores idServicio
 * and idProducto. Guardar runs validarDatos, which on success calls guardarDatos. guardarDatos
 * either updates productos and catalogoServicios or inserts a new productos row and a
 * catalogoservicios row linked to it. banEditar is the shared flag that chooses update or insert,
 * and limpiarDatos clears it, empties the form and reloads the table. Enter moves focus from field
 * to field and clicks Guardar from the last one, while a search bar at the top filters the table
 * by a chosen column.
 */
package vistas;

import clases.OperacionesDB;
import clases.OperacionesDBFacturaElectronica;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;

import paneles.codigosSAT;

/**
 * Holds the form fields, the result table and the edit state; all reads and writes to the database
 * go through the three helper objects created with the panel.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class PanelServicios extends JPanel {
	// Supplies the colors, table loading, placeholders, error dialogs, creation date and the
	// leerFichero("Activo") value stored with each save.
	OperacionesSistema operS=new OperacionesSistema();
	// Used only by llenarDatos, to look up the description that is shown in front of a stored SAT
	// product key.
	OperacionesDBFacturaElectronica operDBF=new OperacionesDBFacturaElectronica();
	// Does the row lookups, updates and inserts, and gives the view's column names for the search
	// combo.
	OperacionesDB operDB=new OperacionesDB();
	private JTextField txtNombre;
	private JTextField txtCodigo;
	private JTextField txtPrecio;
	private JTextField txtPrecioMinimo;
	private JTextField txtCodigoSat;
	private JTextField txtUnidadSat;
	private JTextPane txtDescripcion;
	private JComboBox comboBox;
	private JButton btnGuardar;
	// True while the form holds a row picked from the table, so guardarDatos updates instead of
	// inserting and validarCodigo accepts the product's own code. Set by table clicks and
	// llenarDatos; cleared by limpiarDatos and at the end of the constructor.
	private Boolean banEditar;
	// Bottom strip whose background shows the outcome of the last validation or save, in operS's
	// good or bad color.
	JPanel panelMsg;
	// Set only by llenarDatos and read only when banEditar is true, which llenarDatos also sets,
	// so inserts never use ids left from an earlier edit.
	private int idProducto=0,idServicio=0;
	private JTable tbPrincipal;
	// Search text for the table, applied on Enter to the column chosen in comboBox.
	private JTextField textField;
	/**
	 * Create the panel.
	 */
	public PanelServicios() {
		setLayout(new BorderLayout(0, 0));
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, "Agregar Servicio", TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		add(panel, BorderLayout.EAST);
		GridBagLayout gbl_panel = new GridBagLayout();
		// Column 1, holding the inputs, takes all extra width. Rows 2 (description) and 8 (empty)
		// share the extra height, so the description pane grows while the buttons in row 7 stay
		// just under the fields.
		gbl_panel.columnWidths = new int[3];
		gbl_panel.rowHeights = new int[15];
		gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		tbPrincipal = new JTable();
		tbPrincipal.setSurrendersFocusOnKeystroke(true);
		// Any click on the table switches to edit mode and loads the selected row into the form.
		tbPrincipal.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				banEditar=true;
				llenarDatos();
			}
		});
		tbPrincipal.setSelectionBackground(Color.decode(operS.colorSecundario()));
		tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 16));
		tbPrincipal.setGridColor(Color.BLUE);
		tbPrincipal.setBackground(Color.WHITE);
		JTableHeader header=tbPrincipal.getTableHeader();
		header.setBackground(Color.decode(operS.colorPrimario()));
		header.setForeground(Color.BLACK);
		header.setFont(new Font("Tahoma", Font.PLAIN, 16));
		header.setBorder(new MatteBorder(2, 2, 2, 2, (Color) new Color(0, 0, 0)));
		// llenarDatos reads view column 0 as the service id, so the columns must keep their order.
		tbPrincipal.getTableHeader().setReorderingAllowed(false);
		// Initial load with an empty search on the Codigo column, the same call limpiarDatos
		// repeats after each save.
		operS.llenarTabla(tbPrincipal,"vistacatalogoservicios","","Codigo");
		JScrollPane scrollPaneTable = new JScrollPane(tbPrincipal);
		add(scrollPaneTable, BorderLayout.CENTER);
		
		JLabel lblNewLabel = new JLabel("Nombre: ");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		txtNombre = new JTextField();
		// Enter moves focus through the form in order: name, code, description, price, minimum
		// price, SAT code, SAT unit, then Guardar.
		txtNombre.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				if(evt.getKeyCode()==KeyEvent.VK_ENTER) {
					txtCodigo.requestFocus();
				}
			}
		});
		txtNombre.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtNombre = new GridBagConstraints();
		gbc_txtNombre.insets = new Insets(0, 0, 5, 0);
		gbc_txtNombre.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtNombre.gridx = 1;
		gbc_txtNombre.gridy = 0;
		panel.add(txtNombre, gbc_txtNombre);
		txtNombre.setColumns(15);
		operS.placeHolder("Introducir nombre", txtNombre,"");
		
		JLabel lblNewLabel_1 = new JLabel("Codigo:");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 1;
		panel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		txtCodigo = new JTextField();
		txtCodigo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
						// A valid code moves on and enables Guardar. A taken or invalid one
						// disables Guardar and paints the field red, keeping focus here.
						if (validarCodigo()) {
							txtDescripcion.requestFocus();
							btnGuardar.setEnabled(true);
							txtCodigo.setBackground(Color.decode(operS.colorBien()));
						}else {
							btnGuardar.setEnabled(false);
							txtCodigo.setBackground(Color.decode(operS.colorMal()));
						}
				}
			}
		});
		txtCodigo.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtCodigo = new GridBagConstraints();
		gbc_txtCodigo.insets = new Insets(0, 0, 5, 0);
		gbc_txtCodigo.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCodigo.gridx = 1;
		gbc_txtCodigo.gridy = 1;
		panel.add(txtCodigo, gbc_txtCodigo);
		txtCodigo.setColumns(10);
		operS.placeHolder("Crear Codigo", txtCodigo,"");
		
		JLabel lblNewLabel_2 = new JLabel("Descripción:");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.anchor = GridBagConstraints.NORTH;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 2;
		panel.add(lblNewLabel_2, gbc_lblNewLabel_2);
		
		txtDescripcion = new JTextPane();
		// On Enter, focus leaves the pane. JTextPane itself still handles Enter as a line break.
		txtDescripcion.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					txtPrecio.requestFocus();
				}
			}
		});
		txtDescripcion.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtDescripcion = new GridBagConstraints();
		gbc_txtDescripcion.insets = new Insets(0, 0, 5, 0);
		gbc_txtDescripcion.fill = GridBagConstraints.BOTH;
		gbc_txtDescripcion.gridx = 1;
		gbc_txtDescripcion.gridy = 2;
		panel.add(txtDescripcion, gbc_txtDescripcion);
		
		JLabel lblNewLabel_3 = new JLabel("Precio:");
		lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 3;
		panel.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
		txtPrecio = new JTextField();
		txtPrecio.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					txtPrecioMinimo.requestFocus();
				}
			}
		});
		txtPrecio.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtPrecio = new GridBagConstraints();
		gbc_txtPrecio.insets = new Insets(0, 0, 5, 0);
		gbc_txtPrecio.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPrecio.gridx = 1;
		gbc_txtPrecio.gridy = 3;
		panel.add(txtPrecio, gbc_txtPrecio);
		txtPrecio.setColumns(10);
		operS.placeHolder("Precio de Servicio", txtPrecio,"");
		
		JLabel lblNewLabel_4 = new JLabel("Precio Minimo:");
		lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 4;
		panel.add(lblNewLabel_4, gbc_lblNewLabel_4);
		
		txtPrecioMinimo = new JTextField();
		txtPrecioMinimo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					txtCodigoSat.requestFocus();
				}
			}
		});
		txtPrecioMinimo.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtPrecioMinimo = new GridBagConstraints();
		gbc_txtPrecioMinimo.insets = new Insets(0, 0, 5, 0);
		gbc_txtPrecioMinimo.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPrecioMinimo.gridx = 1;
		gbc_txtPrecioMinimo.gridy = 4;
		panel.add(txtPrecioMinimo, gbc_txtPrecioMinimo);
		txtPrecioMinimo.setColumns(10);
		operS.placeHolder("Presione minimo de Servicio", txtPrecioMinimo,"");
		
		JLabel lblNewLabel_5 = new JLabel("Codigo SAT:");
		lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_5.gridx = 0;
		gbc_lblNewLabel_5.gridy = 5;
		panel.add(lblNewLabel_5, gbc_lblNewLabel_5);
		
		txtCodigoSat = new JTextField();
		txtCodigoSat.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				// F1 empties the field and opens the codigosSAT lookup over the product/service
				// key view, with this field as its target.
				if(evt.getKeyCode()==KeyEvent.VK_F1) {
					txtCodigoSat.setText("");
					codigosSAT codS=new codigosSAT("vistaClaveProdServ",txtCodigoSat);
					codS.show();
				}if (evt.getKeyCode()==KeyEvent.VK_ENTER) {
					txtUnidadSat.requestFocus();
				}
			}
		});
		txtCodigoSat.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtCodigoSat = new GridBagConstraints();
		gbc_txtCodigoSat.insets = new Insets(0, 0, 5, 0);
		gbc_txtCodigoSat.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCodigoSat.gridx = 1;
		gbc_txtCodigoSat.gridy = 5;
		panel.add(txtCodigoSat, gbc_txtCodigoSat);
		txtCodigoSat.setColumns(10);
		// Same placeholder call as the other fields, with an extra icon path for the F1 hint.
		operS.placeHolder("Presione f1 para buscar", txtCodigoSat,"/ic_16/info_ic.png");
		
		JLabel lblNewLabel_6 = new JLabel("Unidad SAT:");
		lblNewLabel_6.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_6.gridx = 0;
		gbc_lblNewLabel_6.gridy = 6;
		panel.add(lblNewLabel_6, gbc_lblNewLabel_6);
		
		txtUnidadSat = new JTextField();
		txtUnidadSat.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_F1) {
					txtUnidadSat.setText("");
					// Same lookup as the SAT code field, but over the unit key view.
					codigosSAT codS=new codigosSAT("vistaClaveUnidad",txtUnidadSat);
					codS.show();
				}
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					// If the last code check disabled Guardar, doClick fires no action, because
					// Swing's default button model ignores presses while disabled.
					btnGuardar.doClick();
				}
			}
		});
		txtUnidadSat.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtUnidadSat = new GridBagConstraints();
		gbc_txtUnidadSat.insets = new Insets(0, 0, 5, 0);
		gbc_txtUnidadSat.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtUnidadSat.gridx = 1;
		gbc_txtUnidadSat.gridy = 6;
		panel.add(txtUnidadSat, gbc_txtUnidadSat);
		txtUnidadSat.setColumns(10);
		operS.placeHolder("Presione f1 para buscar", txtUnidadSat,"/ic_16/info_ic.png");
				
		btnGuardar = new JButton("Guardar");
		btnGuardar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// All checks and the save run from here, whether triggered by a click or by Enter
				// in the unit field.
				validarDatos();
			}
		});
		btnGuardar.setIcon(new ImageIcon(PanelServicios.class.getResource("/recursos_ic/save_ic.png")));
		btnGuardar.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnGuardar = new GridBagConstraints();
		gbc_btnGuardar.insets = new Insets(0, 0, 5, 5);
		gbc_btnGuardar.gridx = 0;
		gbc_btnGuardar.gridy = 7;
		panel.add(btnGuardar, gbc_btnGuardar);
		
		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Cancelling also leaves edit mode, since limpiarDatos resets banEditar.
				limpiarDatos();
			}
		});
		btnCancelar.setIcon(new ImageIcon(PanelServicios.class.getResource("/ic_24/forbidden.png")));
		btnCancelar.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnCancelar = new GridBagConstraints();
		gbc_btnCancelar.insets = new Insets(0, 0, 5, 0);
		gbc_btnCancelar.gridx = 1;
		gbc_btnCancelar.gridy = 7;
		panel.add(btnCancelar, gbc_btnCancelar);	
		
		JPanel panel_1 = new JPanel();
		add(panel_1, BorderLayout.NORTH);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		panelMsg = new JPanel();
		add(panelMsg, BorderLayout.SOUTH);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new MatteBorder(2, 1, 1, 1, (Color) new Color(255, 255, 255)));
		panel_2.setBackground(Color.decode(operS.colorPrimario()));
		// Top bar holding the search combo, the search field and the hide/show button.
		add(panel_2, BorderLayout.NORTH);
		panel_2.setLayout(new BorderLayout(0, 0));
		
		textField = new JTextField();
		textField.setFont(new Font("Tahoma", Font.PLAIN, 16));
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					// Reloads the table with the typed text searched in the column chosen in
					// comboBox. Empty text gives the same result as the initial load only when the
					// Codigo column is chosen.
					operS.llenarTabla(tbPrincipal,"vistacatalogoservicios",textField.getText(),comboBox.getSelectedItem().toString());

				}
			}
		});
		panel_2.add(textField, BorderLayout.CENTER);
		textField.setColumns(10);
		
		JButton btnOcultar = new JButton("Ocultar");
		btnOcultar.setFocusPainted(false);
		btnOcultar.setContentAreaFilled(false);
		btnOcultar.setBorderPainted(true);
		btnOcultar.setBackground(Color.decode(operS.colorPrimario()));
		btnOcultar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The button's own label holds the state. "Ocultar" means the form is visible, and
				// each press flips both the label and the form's visibility.
				if (btnOcultar.getText().equals("Ocultar")) {
					btnOcultar.setText("Mostrar");
					panel.setVisible(false);
				}else {
					btnOcultar.setText("Ocultar");
					panel.setVisible(true);
				}
			}
		});
		btnOcultar.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_2.add(btnOcultar, BorderLayout.EAST);

		// The combo lists the view's column names, which the search passes on as the column to
		// filter.
		comboBox = new JComboBox(operDB.nameColumnas("vistacatalogoservicios"));
		comboBox.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(comboBox, BorderLayout.WEST);
		// Starts in insert mode. Every listener that reads banEditar runs only after this point.
		banEditar=false;
	}
	// Checks fields in a fixed order, showing only the first failure: name, code, both prices, SAT
	// code, SAT unit, description. Only when all pass does it color panelMsg as good and save.
	public void validarDatos() {
		if (txtNombre.getText().length()>0) {
			// validarCodigo queries the database here even if Enter in the code field already
			// checked it, so a code taken since then is still caught.
			if (txtCodigo.getText().length()>0 && validarCodigo()) {
				try{
					// Both prices are parsed before the SAT checks, so a bad price is reported
					// first. For example, "12,5" throws NumberFormatException, while "12.5"
					// parses.
					Double precio=Double.parseDouble(txtPrecio.getText());
					Double precioMinimo=Double.parseDouble(txtPrecioMinimo.getText());
					if (txtCodigoSat.getText().length()>0) {
						if (txtUnidadSat.getText().length()>0) {
							if (txtDescripcion.getText().length()>0) {
								panelMsg.setBackground(Color.decode(operS.colorBien()));
								guardarDatos(precioMinimo, precio);
							}else {
								panelMsg.setBackground(Color.decode(operS.colorMal()));
								operS.mensajeError(this, "Descripción de Servicio Vacío");
							}
						}else {
							panelMsg.setBackground(Color.decode(operS.colorMal()));
							operS.mensajeError(this, "Unidad Sat de Servicio Vacío");
						}
					}else {
						panelMsg.setBackground(Color.decode(operS.colorMal()));
						operS.mensajeError(this, "Codigo Sat de Servicio Vacío");
					}
					
				}catch(NumberFormatException e) {
					panelMsg.setBackground(Color.decode(operS.colorMal()));
					operS.mensajeError(this, "Verifique el valor de los precios");
				}
			}else {
				panelMsg.setBackground(Color.decode(operS.colorMal()));
				operS.mensajeError(this, "Codigo de Servicio Vacío o no válido");
			}
		}else {
			panelMsg.setBackground(Color.decode(operS.colorMal()));
			operS.mensajeError(this, "Nombre de Servicio Vacío");
		}
	}
	// Splits each SAT field into its key and its text, then updates or inserts depending on
	// banEditar, asking for confirmation first in both cases.
	public void guardarDatos(Double precioMinimo,Double precio) {
		String [] claveSat=txtCodigoSat.getText().split(" ");
		String [] unidadSat=txtUnidadSat.getText().split(" ");
		String cadenaUnidad="",cadenaClaveSat,cadenaClaveUni;
		// The key is the last space-separated token, matching the "description key" text
		// llenarDatos writes. "Servicio general S1" gives the key "S1".
		cadenaClaveSat=claveSat[claveSat.length-1];
		cadenaClaveUni=unidadSat[unidadSat.length-1];
		
		// Rejoins every token but the last, each prefixed with a space. "Unidad de servicio U1"
		// gives " Unidad de servicio", with a leading space.
		for (int i = 0; i < unidadSat.length-1; i++) {
			cadenaUnidad=cadenaUnidad+" "+unidadSat[i];
		}
		
		if (banEditar) {
			/*-----------
			 * modificar
			 * -----------*/
			
			String [][]datosProductos={{"idproductos",idProducto+""},{"nombre",txtNombre.getText().toUpperCase()},{"codProducto",txtCodigo.getText()},{"codBarra",txtCodigo.getText()},
					{"descripcion",txtDescripcion.getText().toUpperCase()},
					{"codigoSat",cadenaClaveSat},{"unidadSat",cadenaUnidad},{"codUnidadSat",cadenaClaveUni},{"estado","ACTIVO"}};
			// Each array starts with the id pair of the row loaded by llenarDatos. The product
			// stores the code both as codProducto and as codBarra.
			String [][]datos={{"idcatalogoServicios",idServicio+""},{"precioMinimo",precioMinimo+""},{"precio",precio+""},{"idUsuario_Servicio",operS.leerFichero("Activo")}};
			int conf=JOptionPane.showConfirmDialog(this, "¿Desea modificar "+txtNombre.getText()+"?");
			// On No or Cancel the edit path leaves panelMsg
			// unchanged, while the insert path below turns it to the error color.
			if (conf == JOptionPane.YES_OPTION) {
				// Short-circuit: catalogoServicios is updated only if the productos update
				// returned true. The form is cleared only when both succeed.
				if (operDB.modificar("productos",datosProductos) && operDB.modificar("catalogoServicios", datos)) {
					limpiarDatos();
					panelMsg.setBackground(Color.decode(operS.colorBien()));
				}else {
					panelMsg.setBackground(Color.decode(operS.colorMal()));
				}
			}
		}else {
			/*--------
			 * guardar
			 * --------*/
			int conf=JOptionPane.showConfirmDialog(this, "¿Desea agregar "+txtNombre.getText()+" al catalogo de servicios?");
			if (conf == JOptionPane.YES_OPTION) {
				
				// Same columns as the edit path minus the id, plus fechaCreacion, which is set
				// only on insert.
				String [][]datosProductos={{"nombre",txtNombre.getText().toUpperCase()},{"codProducto",txtCodigo.getText()},{"codBarra",txtCodigo.getText()},{"descripcion",txtDescripcion.getText().toUpperCase()},
						{"codigoSat",cadenaClaveSat},{"unidadSat",cadenaUnidad},{"codUnidadSat",cadenaClaveUni},{"estado","ACTIVO"},{"fechaCreacion",operS.getfecha()}};
				// This local String shadows the idProducto field, which stays untouched on insert.
				// Its value becomes the link column of the new catalogoservicios row.
				String idProducto=operDB.guardarRegresandoID("productos",datosProductos);
				String [][]datos={{"idProductos_Servicios",idProducto},{"precioMinimo",precioMinimo+""},{"precio",precio+""},{"idUsuario_Servicio",operS.leerFichero("Activo")}};
				// Only the catalogoservicios result decides success. The form is cleared only on
				// success, so a failed save keeps the input for another try.
				if (!operDB.guardar("catalogoservicios", datos)) {
					panelMsg.setBackground(Color.decode(operS.colorMal()));
					operS.mensajeError(this, "No se pudo guardar el servicio");
				}else {
					panelMsg.setBackground(Color.decode(operS.colorBien()));
					limpiarDatos();
				}				
			}else {
				panelMsg.setBackground(Color.decode(operS.colorMal()));
			}
		}
	}
	// Clears every input, returns to insert mode and reloads the table without a filter. The
	// search text and combo choice are kept.
	public void limpiarDatos() {
		txtNombre.setText("");
		txtCodigo.setText("");
		txtPrecio.setText("");
		txtPrecioMinimo.setText("");
		txtCodigoSat.setText("");
		txtUnidadSat.setText("");
		txtDescripcion.setText("");
		banEditar=false;
		operS.llenarTabla(tbPrincipal,"vistacatalogoservicios","","Codigo");
		// Removes the green or red left by the code check.
		txtCodigo.setBackground(Color.WHITE);
	}
	// Reads the service behind the selected row in two steps: first the catalogoservicios row for
	// its own id and product id, then the view row for the values shown.
	public void llenarDatos() {
		banEditar=true;
		// The view's column 0 of the selected row is the catalogoservicios id. This relies on the
		// header reordering being disabled in the constructor.
		String [] datosServicio=operDB.filaConsulta("catalogoservicios","idcatalogoServicios",tbPrincipal.getValueAt(tbPrincipal.getSelectedRow(), 0).toString(),"");
		// Index 0 is the service id and index 1 is its product id. These are the ids guardarDatos
		// puts first in its update arrays.
		idServicio=Integer.parseInt(datosServicio[0]);
		idProducto=Integer.parseInt(datosServicio[1]);
		String [] filaConsulta=operDB.filaConsulta("vistacatalogoservicios","ID",datosServicio[0]+"","");
		// View columns used: 1 code, 2 name, 3 description, 4 minimum price, 5 price, 6 SAT
		// product key, 7 SAT unit.
		txtNombre.setText(filaConsulta[2]);
		txtCodigo.setText(filaConsulta[1]);
		txtDescripcion.setText(filaConsulta[3]);
		txtPrecio.setText(filaConsulta[5]);
		txtPrecioMinimo.setText(filaConsulta[4]);
		try {
			String clave=filaConsulta[6];
			// Shows the key's description followed by a space and the key, so guardarDatos'
			// last-token split recovers the key unchanged.
			txtCodigoSat.setText(operDBF.datosStringUnico("f4_c_claveprodserv","Descripción",clave,"c_ClaveProdServ")+" "+clave);
			txtUnidadSat.setText(filaConsulta[7]);
		}catch(Exception ey) {}
	}
	// Returns false when the code already exists as codProducto in productos (other than the
	// product being edited), or when it contains '*', '/' or '|'. It runs on Enter in txtCodigo
	// and from validarDatos.
	private boolean validarCodigo() {
		boolean regreso=false;
		String nombre=operDB.datosStringUnico("productos","idproductos",txtCodigo.getText(),"codProducto");
		// A non-empty lookup means the code is taken. While editing, a result equal to the loaded
		// idProducto is the product's own code. For example, editing product 12 with its code
		// unchanged returns "12" and goes on to the character check.
		if (nombre.length()>0 && !(banEditar && nombre.equals(idProducto+""))) {
			regreso=false;
		}else if(txtCodigo.getText().contains("*") || txtCodigo.getText().contains("/") || txtCodigo.getText().contains("|")) {
			regreso=false;
		}else {
			regreso=true;
		}
		return regreso;
	}
}
