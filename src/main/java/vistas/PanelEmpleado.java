/*
 * Builds the employee screen: a form on the right for creating or editing an employee, a table of
 * active employees in the centre, a hidden panel on the left for giving an employee a login, a top
 * bar of toggles, and a bottom strip that changes colour after each database action. Data flows
 * from the table's right-click menu into the form or the user panel, then out through
 * OperacionesDB calls, and the table is reloaded afterwards. The fields banEdit and idEmpleado
 * carry the chosen row from the menu actions to the save buttons. Parallel id vectors map each
 * combo position to its database key.
 */
package vistas;

import clases.OperacionesDB;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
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
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

import paneles.Cargo;
import paneles.Sucursales;

import rsscalelabel.RSScaleLabel;

/**
 * A single Swing panel that keeps its widgets as fields so the constructor's listeners and the
 * public helpers can read and reset them; the database calls inside the listeners run directly on
 * the event thread.
 */
public class PanelEmpleado extends JPanel 
{
	private JTextField txtNombre;
	private JTextField txtApellido;
	private JFormattedTextField txtSalario;
	private JTextField txtEmail;
	private JTextField txtDireccion;
	private JFormattedTextField txtCP;
	private JFormattedTextField txtTelefono;
	/**
	 * Shows the employee photo; its current icon is what gets stored on insert, and on edit when
	 * no full-size original is held.
	 */
	private JLabel lblFoto;	
	private JComboBox cmbCiudad, cmbSucursal, cmbCargo;
	private JButton btnGuardar;
	private JPanel panel_1;
	private JScrollPane scrollPane;
	private JPanel panel_3;
	/**
	 * Absolute path of the last file picked with the Foto button; stays null until one is chosen.
	 */
	private String ruta=null;
	OperacionesSistema operS = new OperacionesSistema();
	OperacionesDB operDB = new OperacionesDB();
	/**
	 * One Cargo window is created with the panel and shown again on each Agregar Cargo click,
	 * whereas Agregar Sucursal builds a new Sucursales window every time.
	 */
	Cargo car = new Cargo();
	/**
	 * Municipality ids in the same order as cmbCiudad's items, so combo position i maps to
	 * idMunicipios.get(i); null until a state has been selected, which Guardar checks before using
	 * it.
	 */
	private Vector<String> idMunicipios;
	/**
	 * Branch codes aligned by index with the names in cmbSucursal; replaced as a whole by
	 * actualizarSucursales.
	 */
	private Vector<String> idSucursales = new Vector<String>();
	/**
	 * Position codes aligned by index with the names in cmbCargo; replaced as a whole by
	 * actualizarCargo.
	 */
	private Vector<String> idCargo = new Vector<String>();	
	private JTable tbPrincipal;
	private JTextField txtEmpleado;
	private JTextField txtUsuario;
	private JPasswordField pssContra;
	private JPasswordField pssContra2;
	private JTextField textField;
	private JComboBox cmbEstado;
	private JButton btnGuardar_1;
	private JLabel label;		
	/**
	 * Key of the employee chosen through Editar or Asignar Usuario; whichever of the two ran last
	 * sets it, and both the edit save and guardarUsuario read it.
	 */
	int idEmpleado=0;
	/**
	 * True after Editar loads a row, which makes Guardar modify instead of insert; only
	 * limpiarDatos sets it back to false.
	 */
	boolean banEdit;
	/**
	 * Full-size photo read from the database for the row being edited; cleared whenever a new file
	 * is picked, so the picked image is saved instead.
	 */
	private ImageIcon fotoOriginal;
	

	/**
	 * Builds the whole screen in one pass: employee form, table, top toggle bar, user panel and
	 * status strip. It then loads branches, positions, table photos and the popup menu. Those last
	 * calls sit at the end because they use cmbSucursal, cmbCargo, tbPrincipal and panel_3, which
	 * must already exist.
	 */
	public PanelEmpleado() 
	{		
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setSize(new Dimension(100, 0));
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Datos Empleado", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		// The form panel sits inside a scroll pane on the east side; Ocultar and the Editar menu
		// item show or hide this scroll pane, not the inner panel.
		scrollPane = new JScrollPane(panel);
		scrollPane.setSize(new Dimension(100, 0));
		scrollPane.setMinimumSize(new Dimension(80, 23));
		scrollPane.setViewportBorder(new MatteBorder(1, 1, 1, 1, (Color) Color.RED));
		scrollPane.setBorder(new MatteBorder(1, 1, 1, 1, (Color) Color.decode(operS.colorPrimario())));
		scrollPane.getVerticalScrollBar().setBackground(Color.decode(operS.colorPrimario()));
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		add(scrollPane, BorderLayout.EAST);
		
		((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		// Two columns: labels go in column 0, anchored right, and inputs in column 1, which takes
		// all extra width through its weight of 1.0.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel lblNombre = new JLabel("Nombre");
		lblNombre.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblNombre = new GridBagConstraints();
		gbc_lblNombre.anchor = GridBagConstraints.EAST;
		gbc_lblNombre.insets = new Insets(0, 0, 5, 5);
		gbc_lblNombre.gridx = 0;
		gbc_lblNombre.gridy = 0;
		panel.add(lblNombre, gbc_lblNombre);
		
		txtNombre = new JTextField();
		// Pressing Enter moves focus along the form: Nombre, Apellido, Direccion, Codigo Postal,
		// Telefono, then the branch combo. Salario jumps to E-mail, and Enter in E-mail presses
		// Guardar.
		txtNombre.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
					txtApellido.requestFocus();
				}
			}			
		});
		txtNombre.setBorder(new MatteBorder(1, 1, 2, 2, (Color) Color.decode(operS.colorPrimario())));
		txtNombre.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtNombre = new GridBagConstraints();
		gbc_txtNombre.insets = new Insets(0, 0, 5, 0);
		gbc_txtNombre.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtNombre.gridx = 1;
		gbc_txtNombre.gridy = 0;
		panel.add(txtNombre, gbc_txtNombre);
		txtNombre.setColumns(10);
		
		JLabel lblApellido = new JLabel("Apellido");
		lblApellido.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblApellido = new GridBagConstraints();
		gbc_lblApellido.anchor = GridBagConstraints.EAST;
		gbc_lblApellido.insets = new Insets(0, 0, 5, 5);
		gbc_lblApellido.gridx = 0;
		gbc_lblApellido.gridy = 1;
		panel.add(lblApellido, gbc_lblApellido);
		
		txtApellido = new JTextField();
		txtApellido.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
					txtDireccion.requestFocus();
				}
			}			
		});
		txtApellido.setBorder(new MatteBorder(1, 1, 2, 2, (Color) Color.decode(operS.colorPrimario())));
		txtApellido.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtApellido = new GridBagConstraints();
		gbc_txtApellido.insets = new Insets(0, 0, 5, 0);
		gbc_txtApellido.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtApellido.gridx = 1;
		gbc_txtApellido.gridy = 1;
		panel.add(txtApellido, gbc_txtApellido);
		txtApellido.setColumns(10);
		
		JLabel lblDireccion = new JLabel("Direccion");
		lblDireccion.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblDireccion = new GridBagConstraints();
		gbc_lblDireccion.anchor = GridBagConstraints.EAST;
		gbc_lblDireccion.insets = new Insets(0, 0, 5, 5);
		gbc_lblDireccion.gridx = 0;
		gbc_lblDireccion.gridy = 2;
		panel.add(lblDireccion, gbc_lblDireccion);
		
		txtDireccion = new JTextField();
		txtDireccion.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
					txtCP.requestFocus();
				}
			}			
		});
		txtDireccion.setBorder(new MatteBorder(1, 1, 2, 2, (Color) Color.decode(operS.colorPrimario())));
		txtDireccion.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtDireccion = new GridBagConstraints();
		gbc_txtDireccion.insets = new Insets(0, 0, 5, 0);
		gbc_txtDireccion.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtDireccion.gridx = 1;
		gbc_txtDireccion.gridy = 2;
		panel.add(txtDireccion, gbc_txtDireccion);
		txtDireccion.setColumns(10);
		
		JLabel lblCodigoPostal = new JLabel("Codigo Postal");
		lblCodigoPostal.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblCodigoPostal = new GridBagConstraints();
		gbc_lblCodigoPostal.anchor = GridBagConstraints.EAST;
		gbc_lblCodigoPostal.insets = new Insets(0, 0, 5, 5);
		gbc_lblCodigoPostal.gridx = 0;
		gbc_lblCodigoPostal.gridy = 3;
		panel.add(lblCodigoPostal, gbc_lblCodigoPostal);
		
		// mascaraNumeros declares ParseException, so the formatted field and its Enter handler are
		// created inside try; Telefono and Salario follow the same pattern.
		try {
			txtCP = new JFormattedTextField(operS.mascaraNumeros());
			txtCP.addKeyListener(new KeyAdapter() 
			{
				@Override
				public void keyPressed(KeyEvent evento) {
					if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
						txtTelefono.requestFocus();
					}
				}			
			});
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		txtCP.setBorder(new MatteBorder(1, 1, 2, 2, (Color) Color.decode(operS.colorPrimario())));
		txtCP.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtCP = new GridBagConstraints();
		gbc_txtCP.insets = new Insets(0, 0, 5, 0);
		gbc_txtCP.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCP.gridx = 1;
		gbc_txtCP.gridy = 3;
		panel.add(txtCP, gbc_txtCP);
		txtCP.setColumns(10);
		
		JLabel lblTelefono = new JLabel("Telefono");
		lblTelefono.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblTelefono = new GridBagConstraints();
		gbc_lblTelefono.anchor = GridBagConstraints.EAST;
		gbc_lblTelefono.insets = new Insets(0, 0, 5, 5);
		gbc_lblTelefono.gridx = 0;
		gbc_lblTelefono.gridy = 4;
		panel.add(lblTelefono, gbc_lblTelefono);
		
		try {
			txtTelefono = new JFormattedTextField(operS.mascaraTelefono());
			txtTelefono.addKeyListener(new KeyAdapter() 
			{
				@Override
				public void keyPressed(KeyEvent evento) {
					if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
						cmbSucursal.requestFocus();
					}
				}			
			});
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		txtTelefono.setBorder(new MatteBorder(1, 1, 2, 2, (Color) Color.decode(operS.colorPrimario())));
		txtTelefono.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtTelefono = new GridBagConstraints();
		gbc_txtTelefono.insets = new Insets(0, 0, 5, 0);
		gbc_txtTelefono.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTelefono.gridx = 1;
		gbc_txtTelefono.gridy = 4;
		panel.add(txtTelefono, gbc_txtTelefono);
		txtTelefono.setColumns(10);
		
		JLabel lblSucursal = new JLabel("Sucursal");
		lblSucursal.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblSucursal = new GridBagConstraints();
		gbc_lblSucursal.anchor = GridBagConstraints.EAST;
		gbc_lblSucursal.insets = new Insets(0, 0, 5, 5);
		gbc_lblSucursal.gridx = 0;
		gbc_lblSucursal.gridy = 5;
		panel.add(lblSucursal, gbc_lblSucursal);		
		// Branch names are loaded later by actualizarSucursales, which fills the matching id
		// vector at the same time.
		cmbSucursal = new JComboBox();		
		cmbSucursal.setBackground(Color.decode(operS.colorPrimario()));
		cmbSucursal.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_cmbSucursal = new GridBagConstraints();
		gbc_cmbSucursal.insets = new Insets(0, 0, 5, 0);
		gbc_cmbSucursal.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbSucursal.gridx = 1;
		gbc_cmbSucursal.gridy = 5;
		panel.add(cmbSucursal, gbc_cmbSucursal);
		
		JButton btnFoto = new JButton("Foto");
		// Lets the user pick an image file, shows it in lblFoto, and enables or disables Guardar
		// depending on its size.
		btnFoto.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evento) 
			{
				JFileChooser j=new JFileChooser();
				int ap=j.showOpenDialog(null);
				if(ap==JFileChooser.APPROVE_OPTION)
				{
					ruta=j.getSelectedFile().getAbsolutePath();
					// Dropping the database original means the next save uses the newly picked
					// image held by lblFoto.
					fotoOriginal=null;
					lblFoto.setIcon(new ImageIcon(ruta));
					RSScaleLabel.setScaleLabel(lblFoto,ruta);
					System.out.println(ruta);					
					File file = new File(ruta);				
					// The size is cut to whole megabytes by two integer divisions, so the limit is
					// checked on truncated values. A 16.9 MB file gives 16 and is allowed. A 17 MB
					// file gives 17, disables Guardar and shows an error until a smaller file is
					// picked or the form is cleared.
					long fileSizeInBytes = file.length();				
					long fileSizeInKB = fileSizeInBytes / 1024;				
					long fileSizeInMB = fileSizeInKB / 1024;
					if(fileSizeInMB>16)
					{
						btnGuardar.setEnabled(false);
						operS.mensajeError(null, "El tamaño permitido del archivo es de maximo 16 Mb");
					}
					else
						btnGuardar.setEnabled(true);
				}
			}
		});
		
		JButton btnAgregarSucursal = new JButton("Agregar Sucursal");
		btnAgregarSucursal.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// A fresh Sucursales window is opened on each click and kept above the others; new
				// branches reach cmbSucursal only after the refresh button beside it is pressed.
				Sucursales su=new Sucursales();
				su.show();
				su.setAlwaysOnTop(true);
			}
		});
		
		JButton btnNewButton = new JButton("");		
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reloads branch names and codes together so the index mapping stays aligned.
				actualizarSucursales();
			}
		});
		btnNewButton.setIcon(new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/refresh.png")));
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.insets = new Insets(0, 0, 5, 5);
		gbc_btnNewButton.gridx = 0;
		gbc_btnNewButton.gridy = 6;
		panel.add(btnNewButton, gbc_btnNewButton);
		btnAgregarSucursal.setBackground(Color.decode(operS.colorPrimario()));
		
		btnAgregarSucursal.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_btnAgregarSucursal = new GridBagConstraints();
		gbc_btnAgregarSucursal.insets = new Insets(0, 0, 5, 0);
		gbc_btnAgregarSucursal.gridx = 1;
		gbc_btnAgregarSucursal.gridy = 6;
		panel.add(btnAgregarSucursal, gbc_btnAgregarSucursal);		
		
		JLabel lblEstado = new JLabel("Estado");
		lblEstado.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblEstado = new GridBagConstraints();
		gbc_lblEstado.anchor = GridBagConstraints.EAST;
		gbc_lblEstado.insets = new Insets(0, 0, 5, 5);
		gbc_lblEstado.gridx = 0;
		gbc_lblEstado.gridy = 7;
		panel.add(lblEstado, gbc_lblEstado);
		// cmbCiudad is created before cmbEstado because cmbEstado's listener fills it; it is
		// editable with autocomplete so a city can be typed and matched.
		cmbCiudad = new JComboBox();		
		cmbCiudad.setEditable(true);
		cmbCiudad.setBackground(Color.decode(operS.colorPrimario()));
		cmbCiudad.setFont(new Font("Tahoma", Font.PLAIN, 16));		
		GridBagConstraints gbc_cmbCiudad = new GridBagConstraints();
		gbc_cmbCiudad.insets = new Insets(0, 0, 5, 0);
		gbc_cmbCiudad.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbCiudad.gridx = 1;
		gbc_cmbCiudad.gridy = 8;
		panel.add(cmbCiudad, gbc_cmbCiudad);
		AutoCompleteDecorator.decorate(cmbCiudad);		
				
		// States are listed by name only; their ids come from list positions, not from a separate
		// id vector.
		cmbEstado = new JComboBox(operDB.datosVector("estados", "nombre"));		
		cmbEstado.setEditable(true);
		cmbEstado.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evento) {
				cmbCiudad.removeAll();
				// The state id sent to the query is the selected position plus one, which assumes
				// state ids start at 1 and follow the list order. Picking the third state (index
				// 2) loads municipios with estado_id 3. A typed name that matches no item gives
				// index -1 and so id 0.
				DefaultComboBoxModel model = new DefaultComboBoxModel(operDB.datosVectorCondicion("municipios", "nombre", cmbEstado.getSelectedIndex()+1+"", "estado_id"));
				cmbCiudad.setModel(model);
				cmbCiudad.updateUI();
				// Municipality ids are fetched with the same filter in a second query. Their order
				// must match the names loaded above, or Guardar's index lookup will pick the wrong
				// city.
				idMunicipios=operDB.datosVectorCondicion("municipios", "id", cmbEstado.getSelectedIndex()+1+"", "estado_id");				
			}
		});
		cmbEstado.setBackground(Color.decode(operS.colorPrimario()));
		cmbEstado.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_cmbEstado = new GridBagConstraints();
		gbc_cmbEstado.insets = new Insets(0, 0, 5, 0);
		gbc_cmbEstado.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbEstado.gridx = 1;
		gbc_cmbEstado.gridy = 7;
		panel.add(cmbEstado, gbc_cmbEstado);
		// JComboBox.setSelectedItem fires an action event even when the item is unchanged, so this
		// line runs the listener once and fills cmbCiudad and idMunicipios for the state shown
		// first.
		cmbEstado.setSelectedItem(cmbEstado.getSelectedItem());
		AutoCompleteDecorator.decorate(cmbEstado);		
		
		JLabel lblCiudad = new JLabel("Ciudad");
		lblCiudad.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblCiudad = new GridBagConstraints();
		gbc_lblCiudad.anchor = GridBagConstraints.EAST;
		gbc_lblCiudad.insets = new Insets(0, 0, 5, 5);
		gbc_lblCiudad.gridx = 0;
		gbc_lblCiudad.gridy = 8;
		panel.add(lblCiudad, gbc_lblCiudad);		
		btnFoto.setBackground(Color.decode(operS.colorPrimario()));
		btnFoto.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_btnFoto = new GridBagConstraints();
		gbc_btnFoto.insets = new Insets(0, 0, 5, 5);
		gbc_btnFoto.gridx = 0;
		gbc_btnFoto.gridy = 9;
		panel.add(btnFoto, gbc_btnFoto);
		lblFoto = new JLabel("");
		lblFoto.setIcon(new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/user_2_ic.jpg")));		
		GridBagConstraints gbc_lblFoto = new GridBagConstraints();
		gbc_lblFoto.insets = new Insets(0, 0, 5, 0);
		gbc_lblFoto.gridx = 1;
		gbc_lblFoto.gridy = 9;
		panel.add(lblFoto, gbc_lblFoto);
						
		JLabel lblCargo = new JLabel("Cargo");
		lblCargo.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblCargo = new GridBagConstraints();
		gbc_lblCargo.anchor = GridBagConstraints.EAST;
		gbc_lblCargo.insets = new Insets(0, 0, 5, 5);
		gbc_lblCargo.gridx = 0;
		gbc_lblCargo.gridy = 10;
		panel.add(lblCargo, gbc_lblCargo);
		// Position names are loaded later by actualizarCargo along with their codes.
		cmbCargo = new JComboBox();
		cmbCargo.setBackground(Color.decode(operS.colorPrimario()));
		cmbCargo.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_cmbCargo = new GridBagConstraints();
		gbc_cmbCargo.insets = new Insets(0, 0, 5, 0);
		gbc_cmbCargo.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbCargo.gridx = 1;
		gbc_cmbCargo.gridy = 10;
		panel.add(cmbCargo, gbc_cmbCargo);
		
		JButton button = new JButton("");
		button.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evento) 
			{
				actualizarCargo();
			}
		});
		button.setIcon(new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/refresh.png")));
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.insets = new Insets(0, 0, 5, 5);
		gbc_button.gridx = 0;
		gbc_button.gridy = 11;
		panel.add(button, gbc_button);
		
		JButton btnAgregarCargo = new JButton("Agregar Cargo");
		btnAgregarCargo.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The same Cargo instance is shown again on each click and kept above other
				// windows.
				car.show();
				car.setAlwaysOnTop(true);
			}
		});
		btnAgregarCargo.setBackground(Color.decode(operS.colorPrimario()));
		btnAgregarCargo.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_btnAgregarCargo = new GridBagConstraints();
		gbc_btnAgregarCargo.insets = new Insets(0, 0, 5, 0);
		gbc_btnAgregarCargo.gridx = 1;
		gbc_btnAgregarCargo.gridy = 11;
		panel.add(btnAgregarCargo, gbc_btnAgregarCargo);
		
		JLabel lblNewLabel = new JLabel("Salario");
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 12;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		try {
			txtSalario = new JFormattedTextField(operS.mascaraDinero());
			txtSalario.addKeyListener(new KeyAdapter() 
			{
				@Override
				public void keyPressed(KeyEvent evento) {
					if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
						txtEmail.requestFocus();
					}
				}			
			});
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		txtSalario.setBorder(new MatteBorder(1, 1, 2, 2, (Color) Color.decode(operS.colorPrimario())));
		txtSalario.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtSalario = new GridBagConstraints();
		gbc_txtSalario.insets = new Insets(0, 0, 5, 0);
		gbc_txtSalario.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtSalario.gridx = 1;
		gbc_txtSalario.gridy = 12;
		panel.add(txtSalario, gbc_txtSalario);
		txtSalario.setColumns(10);
		
		JLabel lblEmail = new JLabel("E-mail");
		lblEmail.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_lblEmail = new GridBagConstraints();
		gbc_lblEmail.anchor = GridBagConstraints.EAST;
		gbc_lblEmail.insets = new Insets(0, 0, 5, 5);
		gbc_lblEmail.gridx = 0;
		gbc_lblEmail.gridy = 13;
		panel.add(lblEmail, gbc_lblEmail);
		
		txtEmail = new JTextField();
		txtEmail.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
					// doClick does nothing while Guardar is disabled by the photo size check,
					// because the button model ignores presses on a disabled button.
					btnGuardar.doClick();
				}
			}			
		});
		txtEmail.setBorder(new MatteBorder(1, 1, 2, 2, (Color) Color.decode(operS.colorPrimario())));
		txtEmail.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtEmail = new GridBagConstraints();
		gbc_txtEmail.insets = new Insets(0, 0, 5, 0);
		gbc_txtEmail.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtEmail.gridx = 1;
		gbc_txtEmail.gridy = 13;
		panel.add(txtEmail, gbc_txtEmail);
		txtEmail.setColumns(10);
		
		btnGuardar = new JButton("Guardar");
		btnGuardar.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evento) 
			{
				// This check runs before either branch builds its array. Without a loaded
				// municipality list or a chosen city, idMunicipios.get would fail. So the strip
				// turns to the failure colour, a message is shown and the save stops here.
				if(idMunicipios == null || cmbCiudad.getSelectedIndex() < 0){
					panel_3.setBackground(Color.decode(operS.colorMal()));
					JOptionPane.showMessageDialog(null, "¡Seleccione un estado y una ciudad de la lista!");
					return;
				}
				// banEdit picks the operation: true after Editar means modify the row with key
				// idEmpleado; false means insert a new employee.
				if(banEdit)			
				{
					// Each row pairs a column name with its value. Text fields are upper-cased,
					// except postal code, phone, salary and e-mail. Each combo's id is found by
					// its selected index in the matching vector. The foto column is listed with an
					// empty value, while the image goes as the separate Icon argument.
					String datos[][]=
					{{"idEmpleados",idEmpleado+""},
					{"Nombre",txtNombre.getText().toUpperCase()},
					{"Apellido",txtApellido.getText().toUpperCase()},
					{"Direccion",txtDireccion.getText().toUpperCase()},
					{"CodigoPostal",txtCP.getText()},
					{"Telefono",txtTelefono.getText()},
					{"idSucursal_Empleados",idSucursales.get(cmbSucursal.getSelectedIndex())},
					{"idCiudad_Empleados",idMunicipios.get(cmbCiudad.getSelectedIndex())+""},
					{"idEstados_Empleados",cmbEstado.getSelectedIndex()+1+""},
					{"idCargo_Empleados",idCargo.get(cmbCargo.getSelectedIndex())},					
					{"salario",txtSalario.getText()},
					{"email",txtEmail.getText()},					
					{"foto",""}};
								
					// Only a Yes answer saves; No, Cancel or closing the dialog leaves the form as
					// it is.
					int confirm = JOptionPane.showConfirmDialog(null, "¿Desea modificar al empleado:\n "+txtNombre.getText()+"?");
					if(confirm == JOptionPane.YES_OPTION)
					{
						// The full-size image read by Editar is preferred; once a new file has
						// been picked, fotoOriginal is null and the label's current icon is sent
						// instead.
						if(operDB.modificarImagen("empleados", datos,fotoOriginal!=null?fotoOriginal:lblFoto.getIcon()))
						{		
							// After a successful edit the table is reloaded, but the form keeps
							// its values and banEdit stays true. A further Guardar therefore
							// modifies the same employee again until Cancelar clears the form.
							operS.llenarTabla(tbPrincipal, "vistaEmpleadosActivos", "", "Nombre");
							panel_3.setBackground(Color.decode(operS.colorBien()));						
						}
						else
							panel_3.setBackground(Color.decode(operS.colorMal()));
					}
				}
				else
				{
					// The insert adds fechaContratacion from operS.getfecha() and estado ACTIVO,
					// which the edit branch leaves out, and it carries no id entry.
					String datos[][]=
					{{"Nombre",txtNombre.getText().toUpperCase()},
					{"Apellido",txtApellido.getText().toUpperCase()},
					{"Direccion",txtDireccion.getText().toUpperCase()},
					{"CodigoPostal",txtCP.getText()},
					{"Telefono",txtTelefono.getText()},
					{"idSucursal_Empleados",idSucursales.get(cmbSucursal.getSelectedIndex())},
					{"fechaContratacion",operS.getfecha()},
					{"idCiudad_Empleados",idMunicipios.get(cmbCiudad.getSelectedIndex())+""},
					{"idEstados_Empleados",cmbEstado.getSelectedIndex()+1+""},
					{"idCargo_Empleados",idCargo.get(cmbCargo.getSelectedIndex())},
					{"salario",txtSalario.getText()},
					{"email",txtEmail.getText()},
					{"estado","ACTIVO"},
					{"foto",""}};
								
					int confirm = JOptionPane.showConfirmDialog(null, "¿Desea agregar al empleado:\n "+txtNombre.getText()+"?");
					if(confirm == JOptionPane.YES_OPTION)
					{
						if(operDB.guardarImagen("empleados", datos,lblFoto.getIcon()))
						{		
							operS.llenarTabla(tbPrincipal, "vistaEmpleadosActivos", "", "Nombre");
							// Only the insert clears the form after success, which also resets
							// banEdit and the held photo.
							limpiarDatos();
							panel_3.setBackground(Color.decode(operS.colorBien()));						
						}
						else
							panel_3.setBackground(Color.decode(operS.colorMal()));
					}
				}
			}
		});
		btnGuardar.setBackground(Color.decode(operS.colorPrimario()));
		btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 16));
		btnGuardar.setIcon(new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/save_ic.png")));
		GridBagConstraints gbc_btnGuardar = new GridBagConstraints();
		gbc_btnGuardar.insets = new Insets(0, 0, 5, 5);
		gbc_btnGuardar.gridx = 0;
		gbc_btnGuardar.gridy = 14;
		panel.add(btnGuardar, gbc_btnGuardar);		
		
		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				// Cancelar also ends edit mode, because limpiarDatos resets banEdit and
				// fotoOriginal.
				limpiarDatos();
			}
		});
		btnCancelar.setBackground(Color.decode(operS.colorPrimario()));
		btnCancelar.setFont(new Font("Tahoma", Font.PLAIN, 16));
		btnCancelar.setIcon(new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/cancel_ic.png")));
		GridBagConstraints gbc_btnCancelar = new GridBagConstraints();
		gbc_btnCancelar.insets = new Insets(0, 0, 5, 0);
		gbc_btnCancelar.gridx = 1;
		gbc_btnCancelar.gridy = 14;
		panel.add(btnCancelar, gbc_btnCancelar);
		
		tbPrincipal = new JTable();
		tbPrincipal.addMouseListener(new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent evento) 
			{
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
        header.setBorder(new MatteBorder(2,2,2,2,Color.black));
		JScrollPane scrollPaneTable = new JScrollPane(tbPrincipal);
		add(scrollPaneTable, BorderLayout.CENTER);
		// First load of the table; dibujarImagen at the end of the constructor then adds photos to
		// these rows using the ids in column 0.
		operS.llenarTabla(tbPrincipal, "vistaEmpleadosActivos", "", "Nombre");
		
			
		
		// Top bar: Mostrar on the left toggles the user panel and Ocultar on the right toggles the
		// form; each button tracks its state only through its own caption.
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new MatteBorder(2, 1, 2, 1, (Color) Color.WHITE));
		panel_2.setBackground(Color.decode(operS.colorPrimario()));
		add(panel_2, BorderLayout.NORTH);
		panel_2.setLayout(new BorderLayout(0, 0));
		
		JButton btnMostrar = new JButton("Mostrar");
		btnMostrar.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evento) {
				// The caption doubles as the state flag: "Mostrar" means the user panel is hidden
				// right now.
				if(btnMostrar.getText().equals("Mostrar"))
				{
					panel_1.setVisible(true);
					btnMostrar.setText("Ocultar");
				}
				else
				{
					panel_1.setVisible(false);
					btnMostrar.setText("Mostrar");
				}
			}
		});
		btnMostrar.setContentAreaFilled(false);
		btnMostrar.setBorderPainted(false);
		btnMostrar.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_2.add(btnMostrar, BorderLayout.WEST);
		
		textField = new JTextField();
		textField.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_2.add(textField, BorderLayout.CENTER);
		textField.setColumns(10);
		
		JButton btnOcultar = new JButton("Ocultar");
		btnOcultar.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evento) {
				// The caption "Ocultar" means the form is visible now, so the click hides it and
				// flips the caption.
				if(btnOcultar.getText().equals("Ocultar"))
				{
					scrollPane.setVisible(false);
					btnOcultar.setText("Mostrar");
				}
				else
				{
					scrollPane.setVisible(true);
					btnOcultar.setText("Ocultar");
				}
			}
		});
		btnOcultar.setBorderPainted(false);
		btnOcultar.setContentAreaFilled(false);
		btnOcultar.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_2.add(btnOcultar, BorderLayout.EAST);	
		
		// Left-side panel for creating a login; hidden at start and shown by Mostrar or by the
		// Asignar Usuario menu item.
		panel_1 = new JPanel();
		add(panel_1, BorderLayout.WEST);
		panel_1.setBorder(new TitledBorder(null, "Datos Usuario", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panel_1.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		panel_1.setVisible(false);

		
		JLabel lblEmpleado = new JLabel("Empleado:");
		lblEmpleado.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblEmpleado = new GridBagConstraints();
		gbc_lblEmpleado.anchor = GridBagConstraints.EAST;
		gbc_lblEmpleado.insets = new Insets(0, 0, 5, 5);
		gbc_lblEmpleado.gridx = 0;
		gbc_lblEmpleado.gridy = 0;
		panel_1.add(lblEmpleado, gbc_lblEmpleado);
		
		txtEmpleado = new JTextField();
		txtEmpleado.setFont(new Font("Tahoma", Font.PLAIN, 18));
		// Not editable: Asignar Usuario fills it from the table's name column, together with
		// idEmpleado.
		txtEmpleado.setEditable(false);
		GridBagConstraints gbc_txtEmpleado = new GridBagConstraints();
		gbc_txtEmpleado.insets = new Insets(0, 0, 5, 0);
		gbc_txtEmpleado.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtEmpleado.gridx = 1;
		gbc_txtEmpleado.gridy = 0;
		panel_1.add(txtEmpleado, gbc_txtEmpleado);
		txtEmpleado.setColumns(10);
		
		JLabel lblNombreDeUsuario = new JLabel("Nombre de Usuario");
		lblNombreDeUsuario.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNombreDeUsuario = new GridBagConstraints();
		gbc_lblNombreDeUsuario.anchor = GridBagConstraints.EAST;
		gbc_lblNombreDeUsuario.insets = new Insets(0, 0, 5, 5);
		gbc_lblNombreDeUsuario.gridx = 0;
		gbc_lblNombreDeUsuario.gridy = 1;
		panel_1.add(lblNombreDeUsuario, gbc_lblNombreDeUsuario);
		
		txtUsuario = new JTextField();
		txtUsuario.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
					pssContra.requestFocus();
				}
			}			
		});
		txtUsuario.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_txtUsuario = new GridBagConstraints();
		gbc_txtUsuario.insets = new Insets(0, 0, 5, 0);
		gbc_txtUsuario.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtUsuario.gridx = 1;
		gbc_txtUsuario.gridy = 1;
		panel_1.add(txtUsuario, gbc_txtUsuario);
		txtUsuario.setColumns(10);
		
		JLabel lblContrasea = new JLabel("Contraseña:");
		lblContrasea.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblContrasea = new GridBagConstraints();
		gbc_lblContrasea.anchor = GridBagConstraints.EAST;
		gbc_lblContrasea.insets = new Insets(0, 0, 5, 5);
		gbc_lblContrasea.gridx = 0;
		gbc_lblContrasea.gridy = 2;
		panel_1.add(lblContrasea, gbc_lblContrasea);
		
		pssContra = new JPasswordField();
		pssContra.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent evento) {
				if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
					pssContra2.requestFocus();
				}
			}			
		});
		pssContra.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_pssContra = new GridBagConstraints();
		gbc_pssContra.insets = new Insets(0, 0, 5, 0);
		gbc_pssContra.fill = GridBagConstraints.HORIZONTAL;
		gbc_pssContra.gridx = 1;
		gbc_pssContra.gridy = 2;
		panel_1.add(pssContra, gbc_pssContra);
		
		JLabel lblRepetirContrasea = new JLabel("Repetir contraseña:");
		lblRepetirContrasea.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblRepetirContrasea = new GridBagConstraints();
		gbc_lblRepetirContrasea.anchor = GridBagConstraints.EAST;
		gbc_lblRepetirContrasea.insets = new Insets(0, 0, 5, 5);
		gbc_lblRepetirContrasea.gridx = 0;
		gbc_lblRepetirContrasea.gridy = 3;
		panel_1.add(lblRepetirContrasea, gbc_lblRepetirContrasea);
		
		pssContra2 = new JPasswordField();
		pssContra2.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_pssContra2 = new GridBagConstraints();
		gbc_pssContra2.insets = new Insets(0, 0, 5, 0);
		gbc_pssContra2.fill = GridBagConstraints.HORIZONTAL;
		gbc_pssContra2.gridx = 1;
		gbc_pssContra2.gridy = 3;
		panel_1.add(pssContra2, gbc_pssContra2);
		
		btnGuardar_1 = new JButton("Guardar");
		btnGuardar_1.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evento) 
			{
				// The save goes ahead only when both password entries are equal, and two empty
				// fields also count as equal. Otherwise the message label and the failure colour
				// report the mismatch.
				if(pssContra.getText().equals(pssContra2.getText()))
				{
					guardarUsuario();
					label.setText("");
				}
				else
				{
					label.setText("No coinciden las contraseñas");
					panel_3.setBackground(Color.decode(operS.colorMal()));
				}
			}
		});
		
		// Message line for the password check; starts as -- and is cleared after a matching
		// attempt.
		label = new JLabel("--");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 0);
		gbc_label.gridx = 1;
		gbc_label.gridy = 4;
		panel_1.add(label, gbc_label);
		btnGuardar_1.setIcon(new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/save_ic.png")));
		btnGuardar_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_btnGuardar_1 = new GridBagConstraints();
		gbc_btnGuardar_1.insets = new Insets(0, 0, 0, 5);
		gbc_btnGuardar_1.gridx = 0;
		gbc_btnGuardar_1.gridy = 5;
		panel_1.add(btnGuardar_1, gbc_btnGuardar_1);
		
		JButton btnCancelar_1 = new JButton("Cancelar");
		btnCancelar_1.setIcon(new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/cancel_ic.png")));
		btnCancelar_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_btnCancelar_1 = new GridBagConstraints();
		gbc_btnCancelar_1.gridx = 1;
		gbc_btnCancelar_1.gridy = 5;
		panel_1.add(btnCancelar_1, gbc_btnCancelar_1);
		
		// Status strip: its background is set to colorBien or colorMal after each save, edit,
		// delete or user action.
		panel_3 = new JPanel();
		add(panel_3, BorderLayout.SOUTH);		
		actualizarSucursales();
		actualizarCargo();
		// dibujarImagen depends on the table loaded above having employee ids in column 0 and a
		// photo column at index 10.
		dibujarImagen();
		popupTable();
	}
	
	/**
	 * Returns the form to insert mode. It empties the text fields, selects the first branch, drops
	 * edit state and the held photo, re-enables Guardar after a rejected file and shows the
	 * default picture. cmbSucursal must hold at least one item, since setSelectedIndex(0) on an
	 * empty combo throws IllegalArgumentException. The state, city and position combos are left
	 * unchanged.
	 */
	public void limpiarDatos()
	{
		txtNombre.setText("");
		txtApellido.setText("");
		txtDireccion.setText("");
		txtCP.setText("");
		txtTelefono.setText("");
		cmbSucursal.setSelectedIndex(0);
			
		txtSalario.setText("");
		txtEmail.setText("");
		banEdit=false;
		fotoOriginal=null;
		btnGuardar.setEnabled(true);
		lblFoto.setIcon(new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/user_ic.png")));
	}
	
	/**
	 * Reloads branch names into a new combo model and their codes into idSucursales, using two
	 * queries on vistaSucursalActivos. Both queries must return rows in the same order, so that
	 * combo index i and idSucursales.get(i) name the same branch.
	 */
	public void actualizarSucursales()
	{
		cmbSucursal.removeAll();
		DefaultComboBoxModel model = new DefaultComboBoxModel(operDB.datosVector("vistaSucursalActivos", "nombre"));
		cmbSucursal.setModel(model);
		cmbSucursal.updateUI();
		idSucursales.removeAllElements();
		idSucursales=operDB.datosVector("vistaSucursalActivos", "Codigo");		
	}
	
	/**
	 * Same scheme as actualizarSucursales on vistaCargoActivos: names go to cmbCargo and codes go
	 * to idCargo at matching positions.
	 */
	public void actualizarCargo()
	{
		cmbCargo.removeAll();
		DefaultComboBoxModel model = new DefaultComboBoxModel(operDB.datosVector("vistaCargoActivos", "nombre"));
		cmbCargo.setModel(model);
		cmbCargo.updateUI();
		idCargo.removeAllElements();
		idCargo=operDB.datosVector("vistaCargoActivos", "Codigo");		
	}
	
	/**
	 * For each table row, reads the photo bytes of the employee whose id is in column 0, decodes
	 * them, scales them to 60x60 pixels and stores the result as a JLabel in column 10. A row
	 * whose bytes are missing or unreadable throws inside the try, since ImageIO.read returns null
	 * for unknown formats. Its message is then printed and the loop moves on to the next row.
	 */
	public void dibujarImagen()
	{
		for (int i = 0; i < tbPrincipal.getRowCount(); i++) 
		{
			try
        	{
        		byte[] bi=operDB.datosByte("empleados", "foto", tbPrincipal.getValueAt(i, 0).toString(),"idEmpleados");
        		BufferedImage image = null;
        		InputStream in = new ByteArrayInputStream(bi);
        		image = ImageIO.read(in);
        		ImageIcon imgi=new ImageIcon(image.getScaledInstance(60,60,Image.SCALE_DEFAULT));
        		tbPrincipal.setValueAt(new JLabel(imgi),i,10);
        		tbPrincipal.updateUI();
        	}
            catch(Exception e)
            {
            	System.out.print(e.getMessage());
            }
		}		
	}
	
	/**
	 * After a Yes answer, inserts a usuarios row linking the typed name and password to
	 * idEmpleado, marked ACTIVO with the date from getfecha. idEmpleado holds whatever Editar or
	 * Asignar Usuario set last, so the user panel should be filled through Asignar Usuario right
	 * before saving.
	 */
	public void guardarUsuario()
	{
		int confirm = JOptionPane.showConfirmDialog(null, "¿Desea agregar el usuario:\n "+txtUsuario.getText()+"\n al empleado :"+txtEmpleado.getText()+"?");
		if(confirm == JOptionPane.YES_OPTION)
		{
			String datos[][]=
			{{"nombre",txtUsuario.getText()},
			{"idEmpleado_Usuarios",idEmpleado+""},
			{"contraseña",pssContra.getText()},
			{"estado","ACTIVO"},
			{"fechaCreacion",operS.getfecha()}};
			
			// On success the user fields are cleared; on failure they are kept so the entry can be
			// tried again.
			if(operDB.guardar("usuarios", datos))
			{
				txtEmpleado.setText("");
				txtUsuario.setText("");
				pssContra.setText("");
				pssContra2.setText("");				
				panel_3.setBackground(Color.decode(operS.colorBien()));
			}
			else
				panel_3.setBackground(Color.decode(operS.colorMal()));				
		}
	}
	
	/**
	 * Attaches a right-click menu to the table with three actions, each working on the table's
	 * selected row. Eliminar marks the employee ELIMINADO, Editar loads the row into the form, and
	 * Asignar Usuario opens the user panel for it.
	 */
	public void popupTable()
	{
	    final JPopupMenu popupmenu = new JPopupMenu();
	    final JMenuItem menuitem1 = new JMenuItem("Eliminar", new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/eliminar_ic.png")));
	    final JMenuItem menuitem2 = new JMenuItem("Editar", new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/edit.png")));
	    final JMenuItem menuitem3 = new JMenuItem("Asignar Usuario", new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/user_menu_ic.png")));
	        
	    menuitem1.addActionListener(new ActionListener() 
	    {
	        public void actionPerformed(ActionEvent evento) 
	    	{
	        	try
	        	{
		            // With no row selected, getValueAt(-1, ...) throws, and the catch below turns
		            // that into the failure colour.
		            int confirm = JOptionPane.showConfirmDialog(null,"¿Desea Banear a: " + tbPrincipal.getValueAt(tbPrincipal.getSelectedRow(),1) +" del sistema?");
		            if (confirm == JOptionPane.YES_OPTION) 
		            {
		            	// Nothing is removed from the database: only the estado column changes,
		            	// and the reload from the active-employees view drops the row from the
		            	// table.
		            	String[][] datos = { { "idEmpleados", tbPrincipal.getValueAt(tbPrincipal.getSelectedRow(), 0) + "" },												
												{ "estado","ELIMINADO" }, };
		            		            	
						if (operDB.modificar("empleados", datos)) 
						{
							panel_3.setBackground(Color.decode(operS.colorBien()));
							operS.llenarTabla(tbPrincipal, "vistaempleadosactivos", "", "Nombre");
						}
						else
						{
							panel_3.setBackground(Color.decode(operS.colorMal()));
						}	            	
		            }
	        	}
	        	catch(Exception e)
	        	{
					panel_3.setBackground(Color.decode(operS.colorMal()));
	        	}
	        }
	    });
	
	    menuitem2.addActionListener(new ActionListener() 
	    {
	        public void actionPerformed(ActionEvent evento) 
	    	{
	        	// Without a selected row there is nothing to load, so the action returns before
	        	// touching edit state.
	        	if(tbPrincipal.getSelectedRow()<0)
	        		return;
	        	// Edit mode starts here; the form is made visible in case Ocultar had hidden it.
	        	banEdit=true;
	        	fotoOriginal=null;
	        	scrollPane.setVisible(true);
	        	int fila=tbPrincipal.getSelectedRow();
	        	// Column order this loading relies on: 0 id, 1 name, 2 surname, 3 address, 4
	        	// postal code, 5 city, 6 state, 7 phone, 8 branch, 11 position, 12 salary, 13
	        	// e-mail.
	        	idEmpleado=Integer.parseInt(tbPrincipal.getValueAt(fila, 0).toString());
				txtNombre.setText(tbPrincipal.getValueAt(fila, 1).toString());
				txtApellido.setText(tbPrincipal.getValueAt(fila, 2).toString());
				txtDireccion.setText(tbPrincipal.getValueAt(fila, 3).toString());
				txtCP.setText(tbPrincipal.getValueAt(fila, 4).toString());				
				cmbSucursal.setSelectedItem(tbPrincipal.getValueAt(fila, 8).toString());				
				// The state is selected before the city because selecting it fires cmbEstado's
				// listener, which replaces cmbCiudad's model; a city set first would be lost.
				cmbEstado.setSelectedItem(tbPrincipal.getValueAt(fila, 6).toString());
				cmbCiudad.setSelectedItem(tbPrincipal.getValueAt(fila, 5).toString());
				cmbCargo.setSelectedItem(tbPrincipal.getValueAt(fila, 11).toString());
				txtTelefono.setText(tbPrincipal.getValueAt(fila, 7).toString());
				txtSalario.setText(tbPrincipal.getValueAt(fila, 12).toString());
				txtEmail.setText(tbPrincipal.getValueAt(fila, 13).toString());
				
				try
	        	{
	        		// The photo is read again from the database rather than taken from column 10.
	        		// The 60x60 copy goes to the label for display, while the unscaled image is
	        		// kept in fotoOriginal for the save. If reading fails, fotoOriginal stays null
	        		// and the label keeps its previous icon.
	        		byte[] bi=operDB.datosByte("empleados", "foto", tbPrincipal.getValueAt(fila, 0).toString(),"idEmpleados");
	        		BufferedImage image = null;
	        		InputStream in = new ByteArrayInputStream(bi);
	        		image = ImageIO.read(in);
	        		ImageIcon imgi=new ImageIcon(image.getScaledInstance(60,60,Image.SCALE_DEFAULT));
	        		fotoOriginal=new ImageIcon(image);
	        		lblFoto.setIcon(imgi);
	        	}
	            catch(Exception e)
	            {
	            	System.out.print(e.getMessage());
	            }	        	
	        }
	    });
	    
	    menuitem3.addActionListener(new ActionListener() 
	    {
	        public void actionPerformed(ActionEvent evento) 
	    	{
	        	if(tbPrincipal.getSelectedRow()<0)
	        		return;
	        	// Shows the user panel and binds it to the chosen employee through idEmpleado; the
	        	// name goes to the read-only field and appears in guardarUsuario's confirm
	        	// message.
	        	panel_1.setVisible(true);
	        	int fila=tbPrincipal.getSelectedRow();
	        	idEmpleado=Integer.parseInt(tbPrincipal.getValueAt(fila, 0).toString());
				txtEmpleado.setText(tbPrincipal.getValueAt(fila, 1).toString());						
	        }
	    });
	
	    popupmenu.add(menuitem1);
	    popupmenu.add(menuitem2);
	    popupmenu.add(menuitem3);
	
	    // setComponentPopupMenu lets Swing open the menu on the platform's popup trigger without a
	    // separate mouse listener.
	    tbPrincipal.setComponentPopupMenu(popupmenu);
	}
}
