/*
 * A Swing dialog for adding, editing and soft-deleting branch rows in the "sucursal" table through
 * OperacionesDB. A form sits on the left and a list of active branches from vistaSucursalActivos
 * on the right. Clicking a list entry takes its key from the parallel idSucursales vector, fills
 * the form through llenarCampos and enables Eliminar. Picking a state reloads the municipio combo
 * together with the parallel idMunicipios vector. Guardar runs accionGuardar, which updates or
 * inserts depending on id. Cancelar and each successful write call limpiarDatos and set id back to
 * "nuevo", and the bottom bar's colour reports success or failure.
 */
package paneles;

import clases.OperacionesDB;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

import vistas.PanelEmpleado;

/**
 * Builds its whole UI in the constructor, so the database is queried for states and active
 * branches as soon as the dialog is created.
 */
public class Sucursales extends JDialog {
	
	//Construccion ventana
	private final JPanel contentPanel = new JPanel();
	private JTextField txtNombre;
	private JTextField txtDireccion;
	private JFormattedTextField txtCP;
	private JFormattedTextField txtTelefono;
	/**
	 * Holds municipio names only; the matching database ids live in idMunicipios at the same
	 * positions.
	 */
	private JComboBox cmbCiudad;
	private JComboBox cmbEstado;
	/**
	 * Shows active branch names; position i in this list corresponds to position i in
	 * idSucursales.
	 */
	private JList list;
	private JPanel buttonPane;
	//creacion de objetos y variables de la clase
	private JButton btnGuardar;
	/**
	 * Stays disabled until a branch is picked from the list, so a delete always targets a loaded
	 * id.
	 */
	private JButton btnEliminar;
	//ID usado para la edicion de sucursal en caso contrario el id es "nuevo"
	private String id = "nuevo";
	//objetos de la clase
	OperacionesSistema operS = new OperacionesSistema();
	/**
	 * Shared by every listener and by limpiarDatos, llenarCampos and accionGuardar for all reads
	 * and writes.
	 */
	OperacionesDB operDB = new OperacionesDB();
	/**
	 * Rebuilt by the state combo's listener from the same query and condition as the municipio
	 * names, so cmbCiudad's selected index can be used directly as an index into it; stays null
	 * until a state has been selected once.
	 */
	private Vector<String> idMunicipios;
	/**
	 * Loaded from the same view as the list's names but from column Codigo, so index-based lookup
	 * only works while both vectors are read in the same row order.
	 */
	private Vector<String> idSucursales;
	

	/**
	 * Empezamos el programa
	 */
	public static void main(String[] args) {
		// Stand-alone launcher; any exception during construction, including database failures, is
		// printed rather than shown.
		try {
			Sucursales dialog = new Sucursales();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creamos el Jdialog
	 */
	public Sucursales() {
		//agregamos el icono a la ventana
		setIconImage(Toolkit.getDefaultToolkit().getImage(Sucursales.class.getResource("/recursos_ic/sucursal_ic.png")));
		setTitle("Sucursales");
		setBounds(100, 100, 669, 377);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		{
			//Panel 1 y 2
			{
				JPanel panel = new JPanel();
				//Borde titulo 1
				panel.setBorder(new TitledBorder(null, "Ingresar sucursal", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
				((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
				contentPanel.add(panel, BorderLayout.WEST);
				GridBagLayout gbl_panel = new GridBagLayout();
				// Three columns of weight 1.0 each: labels go in column 0, inputs in column 2, and
				// column 1 stays empty as a spacer.
				gbl_panel.columnWidths = new int[4];
				gbl_panel.rowHeights = new int[9];
				gbl_panel.columnWeights = new double[]{1.0, 1.0, 1.0, Double.MIN_VALUE};
				// Only row 6, the button row, has a non-zero weight, so extra vertical space goes
				// there and the input rows keep their natural height.
				gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
				panel.setLayout(gbl_panel);
				{
					JLabel lblNombre = new JLabel("Nombre");
					lblNombre.setFont(new Font("Tahoma", Font.BOLD, 18));
					GridBagConstraints gbc_lblNombre = new GridBagConstraints();
					gbc_lblNombre.insets = new Insets(0, 0, 5, 5);
					gbc_lblNombre.gridx = 0;
					gbc_lblNombre.gridy = 0;
					panel.add(lblNombre, gbc_lblNombre);
				}
				{
					txtNombre = new JTextField();
					txtNombre.addKeyListener(new KeyAdapter() {
						@Override
						public void keyPressed(KeyEvent e) {
							// Enter moves focus through the form: Nombre,
							// Direccion, CP, Estado, Municipio, Telefono. On Telefono it presses
							// Guardar.
							if(e.getKeyCode() == KeyEvent.VK_ENTER) {
								txtDireccion.requestFocus();
							}
						}
					});
					txtNombre.setFont(new Font("Tahoma", Font.PLAIN, 18));
					GridBagConstraints gbc_txtNombre = new GridBagConstraints();
					gbc_txtNombre.insets = new Insets(0, 0, 5, 0);
					gbc_txtNombre.fill = GridBagConstraints.HORIZONTAL;
					gbc_txtNombre.gridx = 2;
					gbc_txtNombre.gridy = 0;
					panel.add(txtNombre, gbc_txtNombre);
					txtNombre.setColumns(10);
					// Asks for initial focus on the name field so keyboard entry can start without
					// a click.
					txtNombre.requestDefaultFocus();
				}
				{
					JLabel lblDireccion = new JLabel("Direccion");
					lblDireccion.setFont(new Font("Tahoma", Font.BOLD, 18));
					GridBagConstraints gbc_lblDireccion = new GridBagConstraints();
					gbc_lblDireccion.insets = new Insets(0, 0, 5, 5);
					gbc_lblDireccion.gridx = 0;
					gbc_lblDireccion.gridy = 1;
					panel.add(lblDireccion, gbc_lblDireccion);
				}
				{
					txtDireccion = new JTextField();
					txtDireccion.addKeyListener(new KeyAdapter() {
						@Override
						public void keyPressed(KeyEvent e) {
							if(e.getKeyCode() == KeyEvent.VK_ENTER) {
								txtCP.requestFocus();
							}
						}
					});
					txtDireccion.setFont(new Font("Tahoma", Font.PLAIN, 18));
					GridBagConstraints gbc_txtDireccion = new GridBagConstraints();
					gbc_txtDireccion.insets = new Insets(0, 0, 5, 0);
					gbc_txtDireccion.fill = GridBagConstraints.HORIZONTAL;
					gbc_txtDireccion.gridx = 2;
					gbc_txtDireccion.gridy = 1;
					panel.add(txtDireccion, gbc_txtDireccion);
					txtDireccion.setColumns(10);
				}
				{
					JLabel lblCodigoPostal = new JLabel("Codigo Postal");
					lblCodigoPostal.setFont(new Font("Tahoma", Font.BOLD, 18));
					GridBagConstraints gbc_lblCodigoPostal = new GridBagConstraints();
					gbc_lblCodigoPostal.insets = new Insets(0, 0, 5, 5);
					gbc_lblCodigoPostal.gridx = 0;
					gbc_lblCodigoPostal.gridy = 2;
					panel.add(lblCodigoPostal, gbc_lblCodigoPostal);
				}
				{
					try {
						// The input mask comes from operS.mascaraNumeros; building it can throw
						// ParseException, which is only printed.
						txtCP = new JFormattedTextField(operS.mascaraNumeros());
						txtCP.addKeyListener(new KeyAdapter() {
							@Override
							public void keyPressed(KeyEvent e) {
								if(e.getKeyCode() == KeyEvent.VK_ENTER) {
									cmbEstado.requestFocus();
								}
							}
						});
					} catch (ParseException e) {
						e.printStackTrace();
					}
					txtCP.setFont(new Font("Tahoma", Font.PLAIN, 18));
					GridBagConstraints gbc_txtCP = new GridBagConstraints();
					gbc_txtCP.insets = new Insets(0, 0, 5, 0);
					gbc_txtCP.fill = GridBagConstraints.HORIZONTAL;
					gbc_txtCP.gridx = 2;
					gbc_txtCP.gridy = 2;
					panel.add(txtCP, gbc_txtCP);
					txtCP.setColumns(10);
				}
				{
					JLabel lblEstado = new JLabel("Estado");
					lblEstado.setFont(new Font("Tahoma", Font.BOLD, 18));
					GridBagConstraints gbc_lblEstado = new GridBagConstraints();
					gbc_lblEstado.insets = new Insets(0, 0, 5, 5);
					gbc_lblEstado.gridx = 0;
					gbc_lblEstado.gridy = 3;
					panel.add(lblEstado, gbc_lblEstado);
				}
				{
					//carga lista de estados
					cmbEstado = new JComboBox(operDB.datosVector("estados", "nombre"));
					// Enter moves focus to the municipio combo, continuing the keyboard chain.
					cmbEstado.addKeyListener(new KeyAdapter() {
						@Override
						public void keyPressed(KeyEvent e) {
							if(e.getKeyCode() == KeyEvent.VK_ENTER) {
								cmbCiudad.requestFocus();
							}
						}
					});
					// Fires on every selection change of the state combo, including the
					// programmatic ones in limpiarDatos and llenarCampos, and replaces the
					// municipio model each time.
					cmbEstado.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							cmbCiudad.removeAll();
							try {
								// The state id is taken as the selected index plus one, e.g. the
								// third state in the combo (index 2) queries municipios with
								// estado_id "3". This assumes the estados list is ordered so that
								// position matches id.
								DefaultComboBoxModel model = new DefaultComboBoxModel(operDB.datosVectorCondicion("municipios", "nombre", ""+(cmbEstado.getSelectedIndex()+1), "estado_id"));
								cmbCiudad.setModel(model);
								cmbCiudad.updateUI();
								//Carga municipios de edo para utilizar su ID
								idMunicipios = operDB.datosVectorCondicion("municipios", "id", ""+(cmbEstado.getSelectedIndex()+1), "estado_id");		
							}catch (Exception ex) {
								System.out.println("Excepcion en estados de sucursal: "+ex);
							}
							
						}
					});
					cmbEstado.setEditable(true);
					cmbEstado.setFont(new Font("Tahoma", Font.PLAIN, 18));
					GridBagConstraints gbc_cmbEstado = new GridBagConstraints();
					gbc_cmbEstado.insets = new Insets(0, 0, 5, 0);
					gbc_cmbEstado.fill = GridBagConstraints.HORIZONTAL;
					gbc_cmbEstado.gridx = 2;
					gbc_cmbEstado.gridy = 3;
					panel.add(cmbEstado, gbc_cmbEstado);
					//Autocompletar
					AutoCompleteDecorator.decorate(cmbEstado);
				}
				{
					JLabel lblMunicipio = new JLabel("Municipio");
					lblMunicipio.setFont(new Font("Tahoma", Font.BOLD, 18));
					GridBagConstraints gbc_lblMunicipio = new GridBagConstraints();
					gbc_lblMunicipio.insets = new Insets(0, 0, 5, 5);
					gbc_lblMunicipio.gridx = 0;
					gbc_lblMunicipio.gridy = 4;
					panel.add(lblMunicipio, gbc_lblMunicipio);
				}
				{
					// Starts with an empty model and is filled only when a state is selected.
					cmbCiudad = new JComboBox();
					cmbCiudad.addKeyListener(new KeyAdapter() {
						@Override
						public void keyPressed(KeyEvent e) {
							if(e.getKeyCode() == KeyEvent.VK_ENTER) {
								txtTelefono.requestFocus();
							}
						}
					});
					cmbCiudad.setEditable(true);
					cmbCiudad.setFont(new Font("Tahoma", Font.PLAIN, 18));
					GridBagConstraints gbc_cmbCiudad = new GridBagConstraints();
					gbc_cmbCiudad.insets = new Insets(0, 0, 5, 0);
					gbc_cmbCiudad.fill = GridBagConstraints.HORIZONTAL;
					gbc_cmbCiudad.gridx = 2;
					gbc_cmbCiudad.gridy = 4;
					panel.add(cmbCiudad, gbc_cmbCiudad);
					//Autocompletar
					AutoCompleteDecorator.decorate(cmbCiudad);
				}
				{
					JLabel lblTelefono = new JLabel("Telefono");
					lblTelefono.setFont(new Font("Tahoma", Font.BOLD, 18));
					GridBagConstraints gbc_lblTelefono = new GridBagConstraints();
					gbc_lblTelefono.insets = new Insets(0, 0, 5, 5);
					gbc_lblTelefono.gridx = 0;
					gbc_lblTelefono.gridy = 5;
					panel.add(lblTelefono, gbc_lblTelefono);
				}
				{
					try {
						txtTelefono = new JFormattedTextField(operS.mascaraTelefono());
						txtTelefono.addKeyListener(new KeyAdapter() {
							@Override
							public void keyPressed(KeyEvent e) {
								if(e.getKeyCode() == KeyEvent.VK_ENTER) {
									// Enter on the phone field triggers the same Guardar listener
									// a mouse click would, including its exception handling.
									btnGuardar.doClick();
								}
							}
						});
					} catch (ParseException e) {
						e.printStackTrace();
					}
					txtTelefono.setFont(new Font("Tahoma", Font.PLAIN, 18));
					GridBagConstraints gbc_txtTelefono = new GridBagConstraints();
					gbc_txtTelefono.insets = new Insets(0, 0, 5, 0);
					gbc_txtTelefono.fill = GridBagConstraints.HORIZONTAL;
					gbc_txtTelefono.gridx = 2;
					gbc_txtTelefono.gridy = 5;
					panel.add(txtTelefono, gbc_txtTelefono);
					txtTelefono.setColumns(10);
				}
				{
					JPanel panel_1 = new JPanel();
					GridBagConstraints gbc_panel_1 = new GridBagConstraints();
					gbc_panel_1.insets = new Insets(0, 0, 5, 5);
					gbc_panel_1.fill = GridBagConstraints.BOTH;
					gbc_panel_1.gridx = 0;
					gbc_panel_1.gridy = 6;
					panel.add(panel_1, gbc_panel_1);
					{
						btnGuardar = new JButton("Guardar");
						panel_1.add(btnGuardar);
						btnGuardar.setBackground(Color.decode(operS.colorPrimario()));
						btnGuardar.setIcon(new ImageIcon(Sucursales.class.getResource("/recursos_ic/save_ic.png")));
						//Acciones al hacer click
						btnGuardar.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Any exception from accionGuardar is caught here and printed; the
								// form keeps its contents and the status bar is not recoloured.
								try {
									accionGuardar();
								}catch(Exception ex) {
									System.out.println("Excepcion al guardar sucursal: "+ex);
								}
								
							}
						});
						btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 18));
					}
				}
				{
					JPanel panel_11 = new JPanel();
					GridBagConstraints gbc_panel_11 = new GridBagConstraints();
					gbc_panel_11.insets = new Insets(0, 0, 5, 0);
					gbc_panel_11.fill = GridBagConstraints.BOTH;
					gbc_panel_11.gridx = 2;
					gbc_panel_11.gridy = 6;
					panel.add(panel_11, gbc_panel_11);
					{
						JButton btnCancelar = new JButton("Cancelar");
						panel_11.add(btnCancelar);
						btnCancelar.setBackground(Color.decode(operS.colorPrimario()));
						btnCancelar.setIcon(new ImageIcon(Sucursales.class.getResource("/recursos_ic/cancel_ic.png")));
						//Acciones al hacer click
						btnCancelar.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// limpiarDatos does not touch id, so the next line is what returns
								// the dialog to insert mode after an edit was loaded.
								limpiarDatos();
								id = "nuevo";								
							}
						});
						btnCancelar.setFont(new Font("Tahoma", Font.PLAIN, 18));
					}
					{
						btnEliminar = new JButton("Eliminar");
						// Re-enabled only by a click on the branch list.
						btnEliminar.setEnabled(false);
						btnEliminar.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Sends only the key and estado, so deletion marks the row
								// ELIMINADO instead of removing it. The row then drops out of
								// vistaSucursalActivos on the next refresh.
								String[][] datos = {{"idSucursal",id},{"estado","ELIMINADO"}};
								int confirm = JOptionPane.showConfirmDialog(contentPanel, "¿Desea eliminar la sucursal:\n "+txtNombre.getText()+" del sistema ?\n "
										+ "¡ESTA OPERACION NO SE PUEDE DESHACER!");
								// "No", "Cancel" and closing the
								// dialog do nothing.
								if(confirm == JOptionPane.YES_OPTION) {
									// Only success changes anything; a false return leaves the
									// form, id and bar colour as they were.
									if(operDB.modificar("sucursal",datos)) {
										buttonPane.setBackground(Color.decode(operS.colorBien()));
										limpiarDatos();
										id = "nuevo";
									}
								}
							}
						});
						btnEliminar.setBackground(Color.decode(operS.colorPrimario()));
						btnEliminar.setIcon(new ImageIcon(Sucursales.class.getResource("/recursos_ic/eliminar_ic.png")));
						btnEliminar.setFont(new Font("Tahoma", Font.PLAIN, 18));
						panel_11.add(btnEliminar);
					}
				}
			}
			{
				// Names shown here come from the same view that later supplies idSucursales, so
				// their positions line up.
				list = new JList(operDB.datosVector("vistaSucursalActivos", "Nombre"));
				list.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						// Maps the clicked row to its branch key by position, then loads that
						// branch into the form.
						id = idSucursales.get(list.getSelectedIndex());
						llenarCampos();
						btnEliminar.setEnabled(true);
						}
				});
				list.setFont(new Font("Tahoma", Font.BOLD, 20));
				JScrollPane scrollPane = new JScrollPane();
				scrollPane.setViewportView(list);
				contentPanel.add(scrollPane, BorderLayout.EAST);
			}
		}
		//carga de id de sucursales para utilizarlos al momento de editar la suc
		idSucursales = operDB.datosVector("vistaSucursalActivos", "Codigo");
		{
			// Doubles as a status indicator: its background is set to operS.colorBien or
			// operS.colorMal after save and delete attempts.
			buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						new PanelEmpleado();
						// The dialog closes only on "Yes"; "No", "Cancel" or closing the prompt
						// keep it open.
						int confirm = JOptionPane.showConfirmDialog(contentPanel, "¿Desea cerrar el menu ?");
						if(confirm == JOptionPane.YES_OPTION) {
							dispose();
						}
						
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Closes immediately, with no confirmation and without clearing the form.
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}
	
	//Acciones botones
	
	public void limpiarDatos() {
		// Resets the form and reloads the branch list and its ids, so any insert, edit or delete
		// just made shows up in the list.
		txtNombre.setText("");
		txtDireccion.setText("");
		txtCP.setText("00000");
		// Selecting the first state goes through the state combo's action listener, which reloads
		// municipios and idMunicipios for that state.
		cmbEstado.setSelectedIndex(0);
		txtTelefono.setText("");
		list.removeAll();
		// Replaces the list data with a fresh query of active branches.
		list.setListData(operDB.datosVector("vistaSucursalActivos", "Nombre"));
		idSucursales.removeAllElements();
		// Reloads the id vector right after the names so both stay aligned by index for the next
		// list click.
		idSucursales = operDB.datosVector("vistaSucursalActivos", "Codigo");
	}
	
	/**
	 * Each field is read with its own single-value query keyed by the current id, so id must
	 * already hold a valid branch key.
	 */
	public void llenarCampos() {
		txtNombre.setText(operDB.datosStringUnico("sucursal", "nombre", id, "idSucursal"));
		txtDireccion.setText(operDB.datosStringUnico("sucursal", "direccion", id, "idSucursal"));
		txtCP.setText(operDB.datosStringUnico("sucursal", "codigoPostal", id, "idSucursal"));
		// Reverses the index-to-id rule: a stored idEstados_Sucursal of 5 selects index 4. This
		// must run before the municipio line, because the state change reloads the municipio model
		// that the next line selects from.
		cmbEstado.setSelectedIndex(Integer.parseInt(operDB.datosStringUnico("sucursal", "idEstados_Sucursal", id, "idSucursal"))-1);
		// Selects the municipio by name, read from column Ciudad of the active-branch view, keyed
		// by Codigo rather than idSucursal.
		cmbCiudad.setSelectedItem(operDB.datosStringUnico("vistasucursalactivos", "Ciudad", id, "Codigo"));
		txtTelefono.setText(operDB.datosStringUnico("sucursal", "telefono", id, "idSucursal"));
	}
	
	/**
	 * Chooses between edit and insert by whether id still holds the "nuevo" marker. Both paths
	 * send the same columns, derive state and municipio ids from combo indexes and upper-case the
	 * name; only a new branch stamps fechaCreacion with operS.getfecha(). On success they clear the form and
	 * return to "nuevo" mode. Any exception, such as idMunicipios.get(-1) when the typed municipio
	 * is not in the list, reaches the Guardar listener and is only printed.
	 */
	public void accionGuardar () {
		//preguntar accion
				if(id != "nuevo") {
					// The edit path puts idSucursal first as the row key for modificar and goes
					// straight to confirmation without validarCampos. Example: state at index 0
					// gives "1", and the municipio at index 3 gives idMunicipios.get(3).
					String[][] datos = {{"idSucursal",id},{"nombre",txtNombre.getText().toUpperCase()},{"direccion",txtDireccion.getText()},
							{"idEstados_Sucursal",""+(cmbEstado.getSelectedIndex()+1)},{"codigoPostal",txtCP.getText()},{"telefono",txtTelefono.getText()},
							{"estado","ACTIVO"},{"idCiudad_Sucursal",""+idMunicipios.get(cmbCiudad.getSelectedIndex())}};
					// "No", "Cancel" or closing the prompt leaves the form filled and id
					// unchanged, so the user can keep editing.
					int confirm = JOptionPane.showConfirmDialog(contentPanel, "¿Desea editar la sucursal:\n "+txtNombre.getText()+"?");
					if(confirm == JOptionPane.YES_OPTION) {
						// On failure the bar turns to operS.colorMal, and the form and id are kept
						// for another try.
						if(operDB.modificar("sucursal",datos)) {
							buttonPane.setBackground(Color.decode(operS.colorBien()));
							limpiarDatos();
							id="nuevo";
						}
						else buttonPane.setBackground(Color.decode(operS.colorMal()));
					}
				}
				else {
					// Same columns as the edit path but without idSucursal, plus fechaCreacion. With no state chosen yet
					// idMunicipios is null and the empty municipio fails validarCampos.
					String[][] datos = {{"nombre",txtNombre.getText().toUpperCase()},{"direccion",txtDireccion.getText()},
							{"idEstados_Sucursal",""+(cmbEstado.getSelectedIndex()+1)},{"codigoPostal",txtCP.getText()},{"telefono",txtTelefono.getText()},
							{"estado","ACTIVO"},{"idCiudad_Sucursal",idMunicipios == null ? "" : ""+idMunicipios.get(cmbCiudad.getSelectedIndex())},
							{"fechaCreacion",""+operS.getfecha()}};
					// If validarCampos rejects the values, nothing is written: the bar is set to
					// operS.colorMal and an error message is shown.
					if(operS.validarCampos(datos)) {
						int confirm = JOptionPane.showConfirmDialog(contentPanel, "¿Desea agregar la sucursal:\n "+txtNombre.getText()+" al sistema ?");
						if(confirm == JOptionPane.YES_OPTION) {
							// Insert goes through guardar rather than modificar. A successful
							// insert refreshes the list through limpiarDatos, so the new branch
							// becomes selectable for editing.
							if(operDB.guardar("sucursal", datos)) {
								buttonPane.setBackground(Color.decode(operS.colorBien()));
								limpiarDatos();
								id="nuevo";
							}
							else buttonPane.setBackground(Color.decode(operS.colorMal()));
						}
					}
					else {
						buttonPane.setBackground(Color.decode(operS.colorMal()));
						operS.mensajeError(contentPanel,"Verifique campos vacios");
					}
				}
	}

}
