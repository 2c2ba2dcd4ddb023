/*
 * Swing panel for managing clients: a search field on top, a results table in the centre, a data
 * form on the right and a status strip at the bottom. The search field and the Guardar button both
 * refresh the table through operS.llenarTabla. Clicking a row sets id to column 0 and calls
 * llenarDatos to copy that row into the form; Guardar calls guardar, which inserts when id is
 * "NUEVO" and updates otherwise, and limpiar resets the form. The state combo rebuilds the
 * municipio combo and the parallel idMunicipios vector. Emails are kept in a JList model, joined
 * with spaces on save and split on spaces on load.
 */
package vistas;

import clases.BoundsPopupMenuListener;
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
import java.text.ParseException;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

public class PanelCliente extends JPanel {
	private JTextField textField;
	private JTextField txtNombre;
	private JTextField txtApellido;
	private JTextField txtDireccion;
	private JFormattedTextField txtCP;
	private JFormattedTextField txtTelefono;
	private JTextField txtEmail;
	private JTable tbPrincipal;
	private JComboBox cmbMunicipio;
	private JComboBox cmbEstado;
	/**
	 * Municipio ids in the same positions as the entries of cmbMunicipio, so the selected index of
	 * the combo is used directly as an index here. It stays null until cmbEstado fires its action
	 * listener, and guardar refuses to save while it is null.
	 */
	private Vector<String> idMunicipios;
	/**
	 * Bottom strip whose background is set to colorBien or colorMal to show whether the last
	 * validation or save succeeded.
	 */
	private JPanel msgPane;
	private JButton btnGuardar;
	/**
	 * Helpers shared by every listener in the panel: operS supplies colours, masks, table filling
	 * and messages, and operDB and operDBF supply the combo data and the database writes.
	 */
	OperacionesSistema operS = new OperacionesSistema();
	OperacionesDBFacturaElectronica operDBF = new OperacionesDBFacturaElectronica();
	OperacionesDB operDB = new OperacionesDB();
	private JLabel lblRfc;
	private JTextField txtRFC;
	/**
	 * Key of the client being edited, taken from column 0 of the clicked row. The value "NUEVO"
	 * makes guardar insert a new record instead of modifying one, and limpiar and a successful
	 * modification both put it back.
	 */
	private String id = "NUEVO";
	private JLabel lblNewLabel;
	private JTextField txtLimite;
	/**
	 * Set in llenarDatos to the selected row's email text plus a trailing space; guardar builds
	 * its email string from the list model instead.
	 */
	private String correos = "";
	/**
	 * Holds one email per element; the model is replaced as a whole by agregarCorreos and edited
	 * in place by the Delete key.
	 */
	private JList listCorreos;
	private JLabel lblNewLabel_1;
	/**
	 * Regimen fiscal choices, each shown as the code followed by a space and the description; both
	 * guardar and llenarDatos rely on that code-then-space shape.
	 */
	private JComboBox comboBox;
	
	public PanelCliente(){
		this.setAlignmentY(10.0F);
		this.setBorder(new LineBorder(Color.WHITE, 3));
		setLayout(new BorderLayout(10, 0));
		
		textField = new JTextField();
		textField.addKeyListener(new KeyAdapter(){
			@Override
			public void keyReleased(KeyEvent arg0) {
				// keyReleased runs after the typed character reaches the document, so this check
				// sees the text including the keystroke.
				if(!textField.getText().equals("")){
					// Only non-empty text is passed on, so clearing the field leaves the last
					// table contents in place instead of reloading with an empty filter.
					operS.llenarTabla(tbPrincipal,"vistaClientesActivos", textField.getText(), "Nombre");
				}
			}
		});
		textField.setMargin(new Insets(2, 2, 10, 2));
		textField.setFont(new Font("Tahoma", Font.PLAIN, 20));
		textField.setBorder(new MatteBorder(1, 1, 2, 2, Color.decode(operS.colorDark())));
		add(textField, BorderLayout.NORTH);
		textField.setColumns(10);
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Datos Cliente", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(194, 94, 0)));
		add(panel, BorderLayout.EAST);
		((TitledBorder)panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		GridBagLayout gbl_panel = new GridBagLayout();
		// Form controls sit in columns 1 (labels) and 2 (inputs) of rows 1 to 13; row 11, the
		// email list, has the only non-zero row weight, so it takes any extra height.
		gbl_panel.columnWidths = new int[5];
		gbl_panel.rowHeights = new int[15];
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel lblNombre = new JLabel("Nombre: ");
		lblNombre.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_lblNombre = new GridBagConstraints();
		gbc_lblNombre.insets = new Insets(0, 0, 5, 5);
		gbc_lblNombre.anchor = GridBagConstraints.EAST;
		gbc_lblNombre.gridx = 1;
		gbc_lblNombre.gridy = 1;
		panel.add(lblNombre, gbc_lblNombre);
		
		txtNombre = new JTextField();
		txtNombre.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent arg0) {
				//Si se presiona Enter cambia de cuadro de Texto
				if(arg0.getKeyCode() == KeyEvent.VK_ENTER){
					// Enter moves focus along Nombre, Apellido, RFC, Direccion, CP, then Estado
					// (after CP is checked), and Telefono goes on to Email.
					txtApellido.requestFocus();
				}
			}
		});
		txtNombre.setBorder(new MatteBorder(1, 1, 3, 3, Color.decode(operS.colorPrimario())));
		txtNombre.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_txtNombre = new GridBagConstraints();
		gbc_txtNombre.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtNombre.insets = new Insets(0, 0, 5, 5);
		gbc_txtNombre.gridx = 2;
		gbc_txtNombre.gridy = 1;
		panel.add(txtNombre, gbc_txtNombre);
		txtNombre.setColumns(10);
		
		JLabel lblApellido = new JLabel("Apellido:");
		lblApellido.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_lblApellido = new GridBagConstraints();
		gbc_lblApellido.anchor = GridBagConstraints.EAST;
		gbc_lblApellido.insets = new Insets(0, 0, 5, 5);
		gbc_lblApellido.gridx = 1;
		gbc_lblApellido.gridy = 2;
		panel.add(lblApellido, gbc_lblApellido);
		
		txtApellido = new JTextField();
		txtApellido.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					txtRFC.requestFocus();
				}
			}
		});
		txtApellido.setBorder(new MatteBorder(1, 1, 3, 3, Color.decode(operS.colorPrimario())));
		txtApellido.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_txtApellido = new GridBagConstraints();
		gbc_txtApellido.insets = new Insets(0, 0, 5, 5);
		gbc_txtApellido.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtApellido.gridx = 2;
		gbc_txtApellido.gridy = 2;
		panel.add(txtApellido, gbc_txtApellido);
		txtApellido.setColumns(10);
		
		lblRfc = new JLabel("R.F.C:");
		lblRfc.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblRfc = new GridBagConstraints();
		gbc_lblRfc.anchor = GridBagConstraints.EAST;
		gbc_lblRfc.insets = new Insets(0, 0, 5, 5);
		gbc_lblRfc.gridx = 1;
		gbc_lblRfc.gridy = 3;
		panel.add(lblRfc, gbc_lblRfc);
		
		txtRFC = new JTextField();
		txtRFC.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent arg0) {
				//Si se presiona Enter cambia de cuadro de Texto
				if(arg0.getKeyCode() == KeyEvent.VK_ENTER){
					txtDireccion.requestFocus();
				}
			}
		});
		txtRFC.setBorder(new MatteBorder(1, 1, 3, 3, Color.decode(operS.colorPrimario())));
		txtRFC.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtRFC = new GridBagConstraints();
		gbc_txtRFC.insets = new Insets(0, 0, 5, 5);
		gbc_txtRFC.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtRFC.gridx = 2;
		gbc_txtRFC.gridy = 3;
		panel.add(txtRFC, gbc_txtRFC);
		txtRFC.setColumns(10);
		
		lblNewLabel_1 = new JLabel("Regimen Fiscal:");
		lblNewLabel_1.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 1;
		gbc_lblNewLabel_1.gridy = 4;
		panel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		// Items come from the f4_c_regimenfiscal table as the code and description joined by a
		// space, which is the format guardar splits on.
		comboBox = new JComboBox(operDBF.datosVector("f4_c_regimenfiscal", "concat(c_RegimenFiscal,' ',Descripción)"));
		comboBox.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.insets = new Insets(0, 0, 5, 5);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 2;
		gbc_comboBox.gridy = 4;
		panel.add(comboBox, gbc_comboBox);
		
		// Agregando auto completado
				AutoCompleteDecorator.decorate(comboBox);

		// Ajusta el ancho del popup del combobox
				BoundsPopupMenuListener listener = new BoundsPopupMenuListener(
						true, false);
				comboBox.addPopupMenuListener(listener);
				comboBox.setPrototypeDisplayValue("Item WWW");
		
		JLabel lblDireccion = new JLabel("Direccion:");
		lblDireccion.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_lblDireccion = new GridBagConstraints();
		gbc_lblDireccion.anchor = GridBagConstraints.EAST;
		gbc_lblDireccion.insets = new Insets(0, 0, 5, 5);
		gbc_lblDireccion.gridx = 1;
		gbc_lblDireccion.gridy = 5;
		panel.add(lblDireccion, gbc_lblDireccion);
		
		txtDireccion = new JTextField();
		txtDireccion.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					txtCP.requestFocus();
				}
			}
		});
		txtDireccion.setBorder(new MatteBorder(1, 1, 3, 3, Color.decode(operS.colorPrimario())));
		txtDireccion.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_txtDireccion = new GridBagConstraints();
		gbc_txtDireccion.insets = new Insets(0, 0, 5, 5);
		gbc_txtDireccion.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtDireccion.gridx = 2;
		gbc_txtDireccion.gridy = 5;
		panel.add(txtDireccion, gbc_txtDireccion);
		txtDireccion.setColumns(10);
		
		JLabel lblCodigoPostal = new JLabel("Codigo Postal:");
		lblCodigoPostal.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_lblCodigoPostal = new GridBagConstraints();
		gbc_lblCodigoPostal.anchor = GridBagConstraints.EAST;
		gbc_lblCodigoPostal.insets = new Insets(0, 0, 5, 5);
		gbc_lblCodigoPostal.gridx = 1;
		gbc_lblCodigoPostal.gridy = 6;
		panel.add(lblCodigoPostal, gbc_lblCodigoPostal);
		
		try {
			// The field is built with the formatter from operS.mascaraNumeros; if that throws
			// ParseException the exception is only printed.
			txtCP = new JFormattedTextField(operS.mascaraNumeros());
			txtCP.addKeyListener(new KeyAdapter(){
				@Override
				public void keyPressed(KeyEvent e) {
					//Si se presiona Enter cambia de cuadro de Texto
					if(e.getKeyCode() == KeyEvent.VK_ENTER){
						boolean cpValido;
						try {
							// Any text that does not parse as an int, such as an empty field or
							// one with spaces, throws and counts as invalid, and so does a value
							// of 0 such as "00000"; "12345" gives 12345 > 0 and passes.
							cpValido = Integer.parseInt(txtCP.getText()) > 0;
						} catch (NumberFormatException ex) {
							cpValido = false;
						}
						if(cpValido){
							// A valid code moves focus to the state combo; an invalid one turns
							// the status strip red and shows a warning, and focus stays on the CP
							// field.
							cmbEstado.requestFocus();
						}else{
							msgPane.setBackground(Color.decode(operS.colorMal()));
							operS.warning("Inserte un codigo postal", "Codigo Postal");
						}
					}
				}
			});
		} catch (ParseException e) {
			e.printStackTrace();
		}
		txtCP.setBorder(new MatteBorder(1, 1, 3, 3, Color.decode(operS.colorPrimario())));
		txtCP.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCP = new GridBagConstraints();
		gbc_txtCP.insets = new Insets(0, 0, 5, 5);
		gbc_txtCP.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCP.gridx = 2;
		gbc_txtCP.gridy = 6;
		panel.add(txtCP, gbc_txtCP);
		txtCP.setColumns(10);
		
		JLabel lblEstado = new JLabel("Estado:");
		lblEstado.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_lblEstado = new GridBagConstraints();
		gbc_lblEstado.anchor = GridBagConstraints.EAST;
		gbc_lblEstado.insets = new Insets(0, 0, 5, 5);
		gbc_lblEstado.gridx = 1;
		gbc_lblEstado.gridy = 7;
		panel.add(lblEstado, gbc_lblEstado);
		
		cmbMunicipio = new JComboBox();
		cmbMunicipio.setBackground(Color.decode(operS.colorPrimario()));
		// Editable so AutoCompleteDecorator can complete typed text; text that matches no entry
		// leaves the selected index at -1, which guardar rejects.
		cmbMunicipio.setEditable(true);
		cmbMunicipio.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_cmbMunicipio = new GridBagConstraints();
		gbc_cmbMunicipio.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbMunicipio.insets = new Insets(0, 0, 5, 5);
		gbc_cmbMunicipio.gridx = 2;
		gbc_cmbMunicipio.gridy = 8;
		panel.add(cmbMunicipio, gbc_cmbMunicipio);
		
		//Auto completado para el municipio
		AutoCompleteDecorator.decorate(cmbMunicipio);
		
		// States are loaded from the estados table in list order, and elsewhere the selected index
		// plus one is used as the state id.
		cmbEstado = new JComboBox(operDB.datosVector("estados", "nombre"));
		cmbEstado.setBackground(Color.decode(operS.colorPrimario()));
		cmbEstado.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The municipio list for the chosen state is loaded twice with the same condition,
				// once as names for the combo model and once as ids into idMunicipios, so position
				// i of one pairs with position i of the other. For example, choosing the third
				// state (index 2) queries municipios with estado_id "3".
				cmbMunicipio.removeAll();
				//Se actualiza el combo (cmbmunicipio)
				DefaultComboBoxModel model = new DefaultComboBoxModel(operDB.datosVectorCondicion("municipios", "nombre", ""+(cmbEstado.getSelectedIndex()+1), "estado_id"));
				cmbMunicipio.setModel(model);
				// updateUI makes the combo repaint with its new model.
				cmbMunicipio.updateUI();
				idMunicipios = operDB.datosVectorCondicion("municipios", "id", ""+(cmbEstado.getSelectedIndex()+1), "estado_id");
			}
		});
		cmbEstado.setEditable(true);
		cmbEstado.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_cmbEstado = new GridBagConstraints();
		gbc_cmbEstado.insets = new Insets(0, 0, 5, 5);
		gbc_cmbEstado.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbEstado.gridx = 2;
		gbc_cmbEstado.gridy = 7;
		panel.add(cmbEstado, gbc_cmbEstado);
		
		//Auto completado para el estado
		AutoCompleteDecorator.decorate(cmbEstado);
		
		JLabel lblCiudad = new JLabel("Ciudad: ");
		lblCiudad.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_lblCiudad = new GridBagConstraints();
		gbc_lblCiudad.anchor = GridBagConstraints.EAST;
		gbc_lblCiudad.insets = new Insets(0, 0, 5, 5);
		gbc_lblCiudad.gridx = 1;
		gbc_lblCiudad.gridy = 8;
		panel.add(lblCiudad, gbc_lblCiudad);
		
		JLabel lblTelofono = new JLabel("Telefono:");
		lblTelofono.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_lblTelofono = new GridBagConstraints();
		gbc_lblTelofono.anchor = GridBagConstraints.EAST;
		gbc_lblTelofono.insets = new Insets(0, 0, 5, 5);
		gbc_lblTelofono.gridx = 1;
		gbc_lblTelofono.gridy = 9;
		panel.add(lblTelofono, gbc_lblTelofono);
		
		try {
			// Telephone field built from operS.mascaraTelefono, with the same ParseException
			// handling as the CP field.
			txtTelefono = new JFormattedTextField(operS.mascaraTelefono());
			txtTelefono.addKeyListener(new KeyAdapter(){
				@Override
				public void keyPressed(KeyEvent arg0) {
					//Si se presiona Enter cambia de cuadro de Texto
					if(arg0.getKeyCode() == KeyEvent.VK_ENTER){
						txtEmail.requestFocus();
					}
				}
			});
		} catch (ParseException e) {
			e.printStackTrace();
		}
		txtTelefono.setBorder(new MatteBorder(1, 1, 3, 3, Color.decode(operS.colorPrimario())));
		txtTelefono.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_txtTelefono = new GridBagConstraints();
		gbc_txtTelefono.insets = new Insets(0, 0, 5, 5);
		gbc_txtTelefono.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTelefono.gridx = 2;
		gbc_txtTelefono.gridy = 9;
		panel.add(txtTelefono, gbc_txtTelefono);
		txtTelefono.setColumns(10);
		
		JLabel lblEmail = new JLabel("e-mail:");
		lblEmail.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_lblEmail = new GridBagConstraints();
		gbc_lblEmail.anchor = GridBagConstraints.EAST;
		gbc_lblEmail.insets = new Insets(0, 0, 5, 5);
		gbc_lblEmail.gridx = 1;
		gbc_lblEmail.gridy = 10;
		panel.add(lblEmail, gbc_lblEmail);
		
		txtEmail = new JTextField();
		txtEmail.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				//Si se presiona Enter agrega el correo a la lista
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					//Obteniendo los correos contenidos dentro de la lista
					DefaultListModel model = (DefaultListModel)listCorreos.getModel();
					// The array is one longer than the current list: the existing emails fill the
					// first slots and the typed text goes in the last one. With two emails already
					// listed the length is 3, and index 2 gets txtEmail's text.
					String[] correoCut = new String[model.size()+1];
					System.out.println(correoCut.length);
					for(int i = 0; i < correoCut.length-1; i++){
						correoCut[i] = model.get(i)+"";
					}
					correoCut[correoCut.length-1] = txtEmail.getText();
					// agregarCorreos replaces the list model with the array and clears txtEmail,
					// so the field is ready for the next address.
					agregarCorreos(correoCut);
				}
			}
		});
		txtEmail.setBorder(new MatteBorder(1, 1, 3, 3, Color.decode(operS.colorPrimario())));
		txtEmail.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_txtEmail = new GridBagConstraints();
		gbc_txtEmail.insets = new Insets(0, 0, 5, 5);
		gbc_txtEmail.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtEmail.gridx = 2;
		gbc_txtEmail.gridy = 10;
		panel.add(txtEmail, gbc_txtEmail);
		txtEmail.setColumns(10);
		
		btnGuardar = new JButton("Guardar");
		btnGuardar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Verificando que el limite de credito sea un numero
				try {
					// Parsing only checks the limit: an empty field or "1,000" throws
					// NumberFormatException and shows the error without saving, while "1500.50"
					// passes and guardar runs.
					Double d = Double.parseDouble(txtLimite.getText());
					guardar();
					// Reloads the table with an empty filter after every save attempt, so an
					// update shows up in the table too, since guardar refreshes the table only
					// after an insert.
					operS.llenarTabla(tbPrincipal, "vistaClientesActivos", "", "nombre");
				} catch (NumberFormatException e) {
					operS.mensajeError(getRootPane(), "Error en formato en límite de crédito");
				}
			}
		});
		
	    DefaultListModel modelList = new DefaultListModel();  

        // Starts empty; llenarDatos, Enter in txtEmail and limpiar all go through this list's
        // model.
        listCorreos = new JList(modelList);
        listCorreos.setFont(new Font("SansSerif", Font.BOLD, 15));
        listCorreos.addKeyListener(new KeyAdapter() {
        	@Override
        	public void keyPressed(KeyEvent arg0) {
        		// Si se presiona suprimir  sirve para eliminar un elemento de un JList
        		if(arg0.getKeyCode() == KeyEvent.VK_DELETE && listCorreos.getSelectedIndex() >= 0){
        			DefaultListModel modelo = (DefaultListModel)listCorreos.getModel();
        			modelo.remove(listCorreos.getSelectedIndex());
        		}
        		
        	}
        });        
        
        GridBagConstraints gbc_listCorreos = new GridBagConstraints();
        gbc_listCorreos.insets = new Insets(0, 0, 5, 5);
        gbc_listCorreos.fill = GridBagConstraints.BOTH;
		gbc_listCorreos.gridx = 2;
		gbc_listCorreos.gridy = 11;
		panel.add(listCorreos, gbc_listCorreos);
		
		lblNewLabel = new JLabel("Limite de Crédito:");
		lblNewLabel.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 1;
		gbc_lblNewLabel.gridy = 12;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		txtLimite = new JTextField();
		txtLimite.setBorder(new MatteBorder(1, 1, 3, 3, Color.decode(operS.colorPrimario())));
		txtLimite.setFont(new Font("Dialog", Font.PLAIN, 18));
		GridBagConstraints gbc_txtLimite = new GridBagConstraints();
		gbc_txtLimite.insets = new Insets(0, 0, 5, 5);
		gbc_txtLimite.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtLimite.gridx = 2;
		gbc_txtLimite.gridy = 12;
		panel.add(txtLimite, gbc_txtLimite);
		txtLimite.setColumns(10);
		btnGuardar.setBackground(Color.decode(operS.colorPrimario()));
		btnGuardar.setFont(new Font("Tahoma", Font.BOLD, 16));
		// Icons are loaded from the classpath under /recursos_ic.
		btnGuardar.setIcon(new ImageIcon(PanelCliente.class.getResource("/recursos_ic/save_ic.png")));
		GridBagConstraints gbc_btnGuardar = new GridBagConstraints();
		gbc_btnGuardar.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnGuardar.insets = new Insets(0, 0, 0, 5);
		gbc_btnGuardar.gridx = 1;
		gbc_btnGuardar.gridy = 13;
		panel.add(btnGuardar, gbc_btnGuardar);
		
		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Cancelar only clears the form through limpiar, leaving the table and the status
				// strip as they are.
				limpiar();
			}
		});
		btnCancelar.setBackground(Color.decode(operS.colorPrimario()));
		btnCancelar.setIcon(new ImageIcon(PanelCliente.class.getResource("/recursos_ic/cancel_ic.png")));
		btnCancelar.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnCancelar = new GridBagConstraints();
		gbc_btnCancelar.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnCancelar.insets = new Insets(0, 0, 0, 5);
		gbc_btnCancelar.gridx = 2;
		gbc_btnCancelar.gridy = 13;
		panel.add(btnCancelar, gbc_btnCancelar);
		
		tbPrincipal = new JTable();
		tbPrincipal.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// Column 0 of the clicked row is the client key; it is stored before llenarDatos,
				// which reads it back through id to look up the regimen.
				id = tbPrincipal.getValueAt(tbPrincipal.getSelectedRow(), 0).toString();
				llenarDatos();
			}
		});
		tbPrincipal.setSelectionBackground(Color.decode(operS.colorSecundario()));
		tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 16));
		tbPrincipal.setGridColor(Color.BLUE);
		tbPrincipal.setBackground(Color.WHITE);
		JTableHeader header = tbPrincipal.getTableHeader();
		header.setBackground(Color.decode(operS.colorPrimario()));
		header.setForeground(Color.BLACK);
		header.setFont(new Font("Tahoma", Font.PLAIN, 16));
		header.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));
		
		JScrollPane scrollPane = new JScrollPane(tbPrincipal);
		add(scrollPane, BorderLayout.CENTER);
		
		msgPane = new JPanel();
		add(msgPane, BorderLayout.SOUTH);
		// Fills the table with an empty filter when the panel is built, so clients are listed
		// before any search.
		operS.llenarTabla(tbPrincipal, "vistaClientesActivos", "", "nombre");
	}
	
	//Blanquea todos los datos al guardar o al cancelar
	public void limpiar(){
		// Clears every text field and the email list and sets id back to "NUEVO", so the next
		// Guardar inserts; the state, municipio and regimen combos keep their current selections.
		txtNombre.setText("");
		txtApellido.setText("");
		txtDireccion.setText("");
		txtCP.setText("");
		txtTelefono.setText("");
		txtEmail.setText("");
		txtRFC.setText("");
		id = "NUEVO";
		txtLimite.setText("");
		DefaultListModel model = (DefaultListModel)listCorreos.getModel();
		model.removeAllElements();
	}
	
	private void llenarDatos() {
		// Copies the selected row into the form using fixed columns: 1 nombre, 2 apellido, 3 RFC,
		// 4 direccion, 5 CP, 6 municipio, 7 estado, 8 telefono, 9 emails and 10 credit limit.
		int row = tbPrincipal.getSelectedRow();
		txtNombre.setText(tbPrincipal.getValueAt(row, 1).toString());
		txtApellido.setText(tbPrincipal.getValueAt(row, 2).toString());
		txtDireccion.setText(tbPrincipal.getValueAt(row, 4).toString());
		txtCP.setText(tbPrincipal.getValueAt(row, 5).toString());
		txtTelefono.setText(tbPrincipal.getValueAt(row, 8).toString());
		txtRFC.setText(tbPrincipal.getValueAt(row, 3).toString());
		txtLimite.setText(tbPrincipal.getValueAt(row, 10).toString());
		//Seleccionando en el combo de estados la opcion del estado del cliente
		cmbEstado.setSelectedItem(tbPrincipal.getValueAt(row, 7).toString());
		//Seleccionando en combo la opcion en donde vive
		cmbMunicipio.setSelectedItem(tbPrincipal.getValueAt(row, 6).toString());
		//Seleccionando en el combo de regimenes el regimen guardado del cliente (su codigo va antes del espacio)
		String regimen = operDB.datosStringUnico("cliente", "regimen", id, "idCliente");
		// Each item is tested for the code followed by a space, so code "601" matches "601
		// General..." but not an item starting "6010". The loop keeps going after a match, so the
		// last matching item wins, and with no match the previous selection stays.
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			if (comboBox.getItemAt(i).toString().startsWith(regimen + " ")) {
				comboBox.setSelectedIndex(i);
			}
		}
		correos = tbPrincipal.getValueAt(row, 9).toString()+" ";
		// Emails are stored as one space-separated string, so splitting on a space gives one list
		// entry per address; an empty cell gives a single empty entry.
		String[] correoCut = tbPrincipal.getValueAt(row, 9).toString().split(" ");
		agregarCorreos(correoCut);
		
	}

	/**
	 * Checks the location combos, collects the form into column-value pairs, asks for confirmation
	 * and then either inserts (id "NUEVO") or modifies the record keyed by id. Text fields are
	 * upper-cased for name, surname and address only.
	 */
	private void guardar() {
		String cadenaCorreo = "";
		// idMunicipios is null until a state has been chosen, and the municipio index is -1 when
		// typed text matches no entry; either case would break idMunicipios.get below, so the
		// method stops here.
		if(idMunicipios == null || cmbMunicipio.getSelectedIndex() < 0){
			msgPane.setBackground(Color.decode(operS.colorMal()));
			JOptionPane.showMessageDialog(this, "¡Seleccione un estado y un municipio de la lista!");
			return;
		}
		// Splitting the selected regimen on spaces leaves the code in element 0, and only that
		// code is saved.
		String[] regimen = comboBox.getSelectedItem().toString().split(" ");
		DefaultListModel model = (DefaultListModel)listCorreos.getModel();
		for(int i=0; i<model.getSize(); i++) {
			cadenaCorreo += model.get(i)+" ";
		}
		//Si es un nuevo registro
		if(id.equals("NUEVO")){
		//Arreglo con todos los datos para guardar
		String[][] datos = {
				{"nombre",txtNombre.getText().toUpperCase()},
				{"apellido",txtApellido.getText().toUpperCase()},
				{"direccion",txtDireccion.getText().toUpperCase()},
				{"codigoPostal",txtCP.getText()},
				{"idCiudad_Clientes", idMunicipios.get(cmbMunicipio.getSelectedIndex())+""},
				{"idEstado_CLientes",(cmbEstado.getSelectedIndex()+1)+""},
				{"telefono",txtTelefono.getText()},
				{"email",cadenaCorreo},
				{"estado","ACTIVO"},
				{"fechaCreacion",operS.getfecha()},
				{"rfc",txtRFC.getText()},
				{"limiteCredito",txtLimite.getText()},
				{"regimen",regimen[0]} 
		};
		// Any answer other than Yes skips the save and leaves the form as it is.
		int confirm = JOptionPane.showConfirmDialog(null, "¿Desea agregar a "+txtNombre.getText()+" al sistema ?");
		if(confirm == JOptionPane.YES_OPTION){
			// operS.validarCampos decides whether the pairs are acceptable; when it rejects them
			// the strip turns red and a message lists nothing specific.
			if(operS.validarCampos(datos)){//Verificamos que no haya campos vacios
				if(operDB.guardar("cliente", datos)){//Guardando en base de datos
					//Si los datos se guardaron correctamente
					limpiar();
					// After a successful insert the form is cleared and the table reloaded with an
					// empty filter before the strip turns green.
					operS.llenarTabla(tbPrincipal, "vistaClientesActivos", "", "Nombre");
					msgPane.setBackground(Color.decode(operS.colorBien()));
				}else{
					msgPane.setBackground(Color.decode(operS.colorMal()));
				}
			}else{
				msgPane.setBackground(Color.decode(operS.colorMal()));
				JOptionPane.showMessageDialog(this, "¡No se admiten campos vacios!");
			}
		}
		//Si es una modificacion de datos
		}else{
			
			// The update set starts with the idcliente key and has no fechaCreacion, so the
			// creation date stored at insert time is not sent again.
			String[][] datosMod = {
					{"idcliente",id},
					{"nombre",txtNombre.getText().toUpperCase()},
					{"apellido",txtApellido.getText().toUpperCase()},
					{"direccion",txtDireccion.getText().toUpperCase()},
					{"codigoPostal",txtCP.getText()},
					{"idCiudad_Clientes", idMunicipios.get(cmbMunicipio.getSelectedIndex())+""},
					{"idEstado_CLientes",(cmbEstado.getSelectedIndex()+1)+""},
					{"telefono",txtTelefono.getText()},
					{"email",cadenaCorreo},
					{"estado","ACTIVO"},
					{"rfc",txtRFC.getText()},
					{"limiteCredito",txtLimite.getText()},
					{"regimen",regimen[0]} 
			};
			int confirm = JOptionPane.showConfirmDialog(null, "¿Desea Modificar los datos de "+txtNombre.getText()+"?");
			// Any answer other than Yes leaves the data unchanged.
			if(confirm == JOptionPane.YES_OPTION){
				if(operS.validarCampos(datosMod)){//Verificamos que no haya campos vacios
					// On success the strip turns green and limpiar clears the form; the table is
					// reloaded afterwards by the Guardar button's listener.
					if(operDB.modificar("cliente", datosMod)){//Modificando en base de datos
						//Si los datos se guardaron correctamente
						msgPane.setBackground(Color.decode(operS.colorBien()));
						limpiar();
						id = "NUEVO";
					}else{
						msgPane.setBackground(Color.decode(operS.colorMal()));
					}
				}else{
					msgPane.setBackground(Color.decode(operS.colorMal()));
					JOptionPane.showMessageDialog(this, "¡No se admiten campos vacios!");
				}
			}
		}

	}
	
	private void agregarCorreos(String[] correoCut){
		// Builds a new model rather than editing the old one, so the list shows exactly the given
		// array in order, duplicates and empty strings included.
		DefaultListModel model = new DefaultListModel();
		for(int i = 0; i < correoCut.length; i++){
			model.addElement(correoCut[i]);
		}
		listCorreos.setModel(model);
		// txtEmail is cleared on every call, including when llenarDatos loads a client.
		txtEmail.setText("");
	}
}
