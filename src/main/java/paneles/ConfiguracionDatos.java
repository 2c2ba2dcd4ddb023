/*
 * Builds a scrollable settings dialog in which the user enters business identity, bank details, a
 * card-payment commission, a letterhead image path, a branch, four profit percentages and a
 * ticket-cancellation period. In "nuevo" mode a key row is shown, and Guardar stays disabled until
 * the typed key equals the key read from a user-chosen file. Saving then inserts the configuration
 * row and its default client, employee and user rows, writes two settings files and ends the
 * program. In any other mode the constructor pre-fills the fields from configuration row 1, and
 * saving needs a confirmation and a password. The mode, the branch-id list kept parallel to the
 * combo, and Guardar's enabled state are the state that the listeners share.
 */
package paneles;

import clases.Identificador;
import clases.OperacionesDB;
import clases.OperacionesSistema;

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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Modal-style settings window; all widgets are built and, when not in "nuevo" mode, filled inside
 * the constructor, so an instance is ready to show as soon as it is created.
 */
public class ConfiguracionDatos extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JTextField txtNombre;
	private JTextField txtRFC;
	private JTextField txtKey;
	private JButton okButton;
	private JButton btnVerificarKey;
	private JLabel lblKey;
	/**
	 * Database, identity and system helpers used by the listeners; each dialog owns its own
	 * instances.
	 */
	OperacionesDB operDB = new OperacionesDB();
	Identificador iden = new Identificador();
	OperacionesSistema operS = new OperacionesSistema();
	/**
	 * Copied from the constructor argument; the anonymous listeners read the constructor parameter
	 * of the same name, which always holds the same value.
	 */
	private String modo = "";
	private JLabel lblSugerenciaPrecio;
	private JTextField txtPrecio1;
	private JLabel lblSugerenciaPrecio_1;
	private JTextField txtPrecio2;
	private JLabel lblSugerenciaPrecio_2;
	private JTextField txtPrecio3;
	private Vector<String> idMunicipios;
	/**
	 * Branch codes held in the same order as the names in cmbSucursal, so a combo index picks the
	 * matching code.
	 */
	private Vector<String> idSucursales;
	private JComboBox cmbSucursal;
	private JButton btnAgregarSucursal;
	private JButton button;
	private JLabel lblPorcentageGananciaPara;
	private JTextField txtPrecio4;
	private JLabel lblNewLabel;
	private JTextField txtEncargado;
	private JLabel lblNewLabel_1;
	private JTextField txtNombreCuenta;
	private JLabel lblNewLabel_2;
	private JTextField txtCLABE;
	private JLabel lblNewLabel_3;
	private JTextField txtEmail;
	private JLabel lblNewLabel_4;
	private JTextField txtComsionPT;
	private JLabel lblNewLabel_5;
	private JTextField txtBanco;
	private JLabel lblNewLabel_6;
	private JTextField txtMembrete;
	private JLabel lblNewLabel_7;
	private JTextField txtPeriodo;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			// Starts the dialog with an empty mode, which takes the non-"nuevo" path and so needs
			// configuration row 1 to exist already.
			ConfiguracionDatos dialog = new ConfiguracionDatos("");
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public ConfiguracionDatos(String modo) {
		// Closing the window does nothing by itself; the dialog goes away only through Cancel in
		// edit mode or a successful save.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setBounds(100, 100, 1196, 744);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		JScrollPane scrollPane = new JScrollPane(contentPanel);

		scrollPane.setSize(new Dimension(100, 0));
		scrollPane.setMinimumSize(new Dimension(80, 23));
		scrollPane.setViewportBorder(new MatteBorder(1, 1, 1, 1, (Color) Color.RED));
		// Color.decode needs colorPrimario to return a numeric colour string such as "#1A2B3C", or
		// it throws NumberFormatException during construction.
		scrollPane.setBorder(new MatteBorder(1, 1, 1, 1, (Color) Color.decode(operS.colorPrimario())));
		scrollPane.getVerticalScrollBar().setBackground(Color.decode(operS.colorPrimario()));
		// The scroll bar is always shown because the 18-row form is taller than the window on
		// smaller screens.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		getContentPane().add(scrollPane, BorderLayout.CENTER);

		{
			this.modo = modo;

			GridBagLayout gbl_contentPanel = new GridBagLayout();
			// Three columns and 21 rows of grid slots; only column 1 gets extra width (weight
			// 1.0), so labels keep their natural size and fields stretch, and rows 0 to 17 are the
			// ones filled below.
			gbl_contentPanel.columnWidths = new int[3];
			gbl_contentPanel.rowHeights = new int[21];
			gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
			gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
					0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
			contentPanel.setLayout(gbl_contentPanel);
			{
				JLabel lblNombreDelEstablecimiento = new JLabel("Nombre del establecimiento: ");
				lblNombreDelEstablecimiento.setFont(new Font("Tahoma", Font.BOLD, 18));
				GridBagConstraints gbc_lblNombreDelEstablecimiento = new GridBagConstraints();
				gbc_lblNombreDelEstablecimiento.insets = new Insets(0, 0, 5, 5);
				gbc_lblNombreDelEstablecimiento.anchor = GridBagConstraints.EAST;
				gbc_lblNombreDelEstablecimiento.gridx = 0;
				gbc_lblNombreDelEstablecimiento.gridy = 0;
				contentPanel.add(lblNombreDelEstablecimiento, gbc_lblNombreDelEstablecimiento);
			}
			{
				txtNombre = new JTextField();
				txtNombre.setFont(new Font("Tahoma", Font.PLAIN, 18));
				// Enter jumps from the name straight to RFC, skipping the e-mail and
				// responsible-person rows that sit between them on screen.
				txtNombre.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent evt) {
						if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
							txtRFC.requestFocus();
						}
					}
				});
				GridBagConstraints gbc_txtNombre = new GridBagConstraints();
				gbc_txtNombre.insets = new Insets(0, 0, 5, 0);
				gbc_txtNombre.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtNombre.gridx = 1;
				gbc_txtNombre.gridy = 0;
				contentPanel.add(txtNombre, gbc_txtNombre);
				txtNombre.setColumns(10);
			}

			lblNewLabel_3 = new JLabel("e-mail: ");
			lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
			gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_3.gridx = 0;
			gbc_lblNewLabel_3.gridy = 1;
			contentPanel.add(lblNewLabel_3, gbc_lblNewLabel_3);

			txtEmail = new JTextField();
			txtEmail.setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_txtEmail = new GridBagConstraints();
			gbc_txtEmail.insets = new Insets(0, 0, 5, 0);
			gbc_txtEmail.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtEmail.gridx = 1;
			gbc_txtEmail.gridy = 1;
			contentPanel.add(txtEmail, gbc_txtEmail);
			txtEmail.setColumns(10);

			lblNewLabel = new JLabel("Nombre del Responsable:");
			lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 2;
			contentPanel.add(lblNewLabel, gbc_lblNewLabel);

			txtEncargado = new JTextField();
			txtEncargado.setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_txtEncargado = new GridBagConstraints();
			gbc_txtEncargado.insets = new Insets(0, 0, 5, 0);
			gbc_txtEncargado.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtEncargado.gridx = 1;
			gbc_txtEncargado.gridy = 2;
			contentPanel.add(txtEncargado, gbc_txtEncargado);
			txtEncargado.setColumns(10);
			{
				JLabel lblRfc = new JLabel("RFC: ");
				lblRfc.setFont(new Font("Tahoma", Font.BOLD, 18));
				GridBagConstraints gbc_lblRfc = new GridBagConstraints();
				gbc_lblRfc.anchor = GridBagConstraints.EAST;
				gbc_lblRfc.insets = new Insets(0, 0, 5, 5);
				gbc_lblRfc.gridx = 0;
				gbc_lblRfc.gridy = 3;
				contentPanel.add(lblRfc, gbc_lblRfc);
			}
			{
				txtRFC = new JTextField();
				txtRFC.setFont(new Font("Tahoma", Font.PLAIN, 18));
				txtRFC.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							// Enter in RFC moves focus to the branch combo, ending this short
							// keyboard chain.
							cmbSucursal.requestFocus();
						}
					}
				});
				GridBagConstraints gbc_txtRFC = new GridBagConstraints();
				gbc_txtRFC.insets = new Insets(0, 0, 5, 0);
				gbc_txtRFC.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtRFC.gridx = 1;
				gbc_txtRFC.gridy = 3;
				contentPanel.add(txtRFC, gbc_txtRFC);
				txtRFC.setColumns(10);
			}

			lblNewLabel_6 = new JLabel("Ruta membrete: ");
			lblNewLabel_6.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
			gbc_lblNewLabel_6.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_6.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_6.gridx = 0;
			gbc_lblNewLabel_6.gridy = 4;
			contentPanel.add(lblNewLabel_6, gbc_lblNewLabel_6);

			txtMembrete = new JTextField();
			// The field is read-only, so a mouse click is the only way to set it: a chooser
			// limited to jpg, png, jpeg and gif files opens, and the text changes only when the
			// user approves a file.
			txtMembrete.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					JFileChooser chooser = new JFileChooser();
					FileFilter filtro = new FileNameExtensionFilter("Archivo Imagen", "jpg", "png", "jpeg", "gif");
					chooser.setFileFilter(filtro);
					chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					// A null parent centres the chooser on the screen rather than over this
					// dialog.
					Component parent = null;

					int returnVal = chooser.showDialog(parent, "Seleccionar Membrete");
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						String selectPath = chooser.getSelectedFile().getPath();

						txtMembrete.setText(selectPath);
					}
				}
			});
			txtMembrete.setEditable(false);
			txtMembrete.setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_txtMembrete = new GridBagConstraints();
			gbc_txtMembrete.insets = new Insets(0, 0, 5, 0);
			gbc_txtMembrete.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMembrete.gridx = 1;
			gbc_txtMembrete.gridy = 4;
			contentPanel.add(txtMembrete, gbc_txtMembrete);
			txtMembrete.setColumns(10);
			// The same hint helper is applied to the membrete, bank-account, CLABE, commission and
			// period fields.
			operS.placeHolder("Click para indicar ruta", txtMembrete, "");

			lblNewLabel_1 = new JLabel("Nombre de cuenta Bancaria: ");
			lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
			gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_1.gridx = 0;
			gbc_lblNewLabel_1.gridy = 5;
			contentPanel.add(lblNewLabel_1, gbc_lblNewLabel_1);

			txtNombreCuenta = new JTextField();
			txtNombreCuenta.setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_txtNombreCuenta = new GridBagConstraints();
			gbc_txtNombreCuenta.insets = new Insets(0, 0, 5, 0);
			gbc_txtNombreCuenta.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtNombreCuenta.gridx = 1;
			gbc_txtNombreCuenta.gridy = 5;
			contentPanel.add(txtNombreCuenta, gbc_txtNombreCuenta);
			txtNombreCuenta.setColumns(10);
			operS.placeHolder("Para uso de Cotizaciones", txtNombreCuenta, "");

			lblNewLabel_2 = new JLabel("CLABE: ");
			lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
			gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_2.gridx = 0;
			gbc_lblNewLabel_2.gridy = 6;
			contentPanel.add(lblNewLabel_2, gbc_lblNewLabel_2);

			txtCLABE = new JTextField();
			txtCLABE.setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_txtCLABE = new GridBagConstraints();
			gbc_txtCLABE.insets = new Insets(0, 0, 5, 0);
			gbc_txtCLABE.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtCLABE.gridx = 1;
			gbc_txtCLABE.gridy = 6;
			contentPanel.add(txtCLABE, gbc_txtCLABE);
			txtCLABE.setColumns(10);
			operS.placeHolder("Para uso de Cotizaciones", txtCLABE, "");

			lblNewLabel_5 = new JLabel("Banco: ");
			lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
			gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_5.gridx = 0;
			gbc_lblNewLabel_5.gridy = 7;
			contentPanel.add(lblNewLabel_5, gbc_lblNewLabel_5);

			txtBanco = new JTextField();
			txtBanco.setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_txtBanco = new GridBagConstraints();
			gbc_txtBanco.insets = new Insets(0, 0, 5, 0);
			gbc_txtBanco.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtBanco.gridx = 1;
			gbc_txtBanco.gridy = 7;
			contentPanel.add(txtBanco, gbc_txtBanco);
			txtBanco.setColumns(10);

			lblNewLabel_4 = new JLabel("Comsión para pago por tarjeta: ");
			lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
			gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_4.gridx = 0;
			gbc_lblNewLabel_4.gridy = 8;
			contentPanel.add(lblNewLabel_4, gbc_lblNewLabel_4);

			txtComsionPT = new JTextField();
			txtComsionPT.setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_txtComsionPT = new GridBagConstraints();
			gbc_txtComsionPT.insets = new Insets(0, 0, 5, 0);
			gbc_txtComsionPT.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtComsionPT.gridx = 1;
			gbc_txtComsionPT.gridy = 8;
			contentPanel.add(txtComsionPT, gbc_txtComsionPT);
			txtComsionPT.setColumns(10);
			operS.placeHolder("para uso de ventas", txtComsionPT, "");

			JLabel lblMatriz = new JLabel("Sucursal");
			lblMatriz.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lblMatriz = new GridBagConstraints();
			gbc_lblMatriz.anchor = GridBagConstraints.EAST;
			gbc_lblMatriz.insets = new Insets(0, 0, 5, 5);
			gbc_lblMatriz.gridx = 0;
			gbc_lblMatriz.gridy = 9;
			contentPanel.add(lblMatriz, gbc_lblMatriz);

			// Two separate queries load codes and names from the same view, so entry i of
			// idSucursales matches combo item i only when both queries return rows in the same
			// order.
			idSucursales = operDB.datosVector("vistaSucursalActivos", "Codigo");
			cmbSucursal = new JComboBox(operDB.datosVector("vistaSucursalActivos", "Nombre"));
			cmbSucursal.setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_cmbSucursal = new GridBagConstraints();
			gbc_cmbSucursal.insets = new Insets(0, 0, 5, 0);
			gbc_cmbSucursal.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbSucursal.gridx = 1;
			gbc_cmbSucursal.gridy = 9;
			contentPanel.add(cmbSucursal, gbc_cmbSucursal);

			button = new JButton("");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// The refresh reloads the combo and returns a fresh code list; assigning it
					// back keeps the two lists aligned after branches are added.
					idSucursales = operS.actualizarCombos(cmbSucursal, idSucursales, "vistaSucursalActivos", "Nombre", "Codigo");
				}
			});
			button.setIcon(new ImageIcon(ConfiguracionDatos.class.getResource("/recursos_ic/refresh.png")));
			GridBagConstraints gbc_button = new GridBagConstraints();
			gbc_button.insets = new Insets(0, 0, 5, 5);
			gbc_button.gridx = 0;
			gbc_button.gridy = 10;
			contentPanel.add(button, gbc_button);

			btnAgregarSucursal = new JButton("Agregar Sucursal");
			btnAgregarSucursal.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// Opens the branch editor on top; nothing here reloads the combo, so a new
					// branch appears only after the refresh button is pressed.
					Sucursales su = new Sucursales();
					su.show();
					su.setAlwaysOnTop(true);
					su.repaint();
				}
			});
			btnAgregarSucursal.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_btnAgregarSucursal = new GridBagConstraints();
			gbc_btnAgregarSucursal.insets = new Insets(0, 0, 5, 0);
			gbc_btnAgregarSucursal.gridx = 1;
			gbc_btnAgregarSucursal.gridy = 10;
			contentPanel.add(btnAgregarSucursal, gbc_btnAgregarSucursal);
			{
				lblSugerenciaPrecio = new JLabel("Porcentage ganacia para precio Menudeo:");
				lblSugerenciaPrecio.setFont(new Font("Tahoma", Font.BOLD, 18));
				GridBagConstraints gbc_lblSugerenciaPrecio = new GridBagConstraints();
				gbc_lblSugerenciaPrecio.anchor = GridBagConstraints.EAST;
				gbc_lblSugerenciaPrecio.insets = new Insets(0, 0, 5, 5);
				gbc_lblSugerenciaPrecio.gridx = 0;
				gbc_lblSugerenciaPrecio.gridy = 11;
				contentPanel.add(lblSugerenciaPrecio, gbc_lblSugerenciaPrecio);
			}
			{
				// The three price-percentage fields pass focus along with Enter, Precio1 to
				// Precio2 to Precio3 and then to the key field.
				txtPrecio1 = new JTextField();
				txtPrecio1.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent evt) {
						if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
							txtPrecio2.requestFocus();
						}
					}
				});
				txtPrecio1.setFont(new Font("Tahoma", Font.PLAIN, 18));
				// Values are typed as whole percentages; saving divides by 100, so 35 is stored as
				// 0.35.
				txtPrecio1.setToolTipText("Porcentaje de ganancia sobre precio de adquisicion");
				GridBagConstraints gbc_txtPrecio1 = new GridBagConstraints();
				gbc_txtPrecio1.insets = new Insets(0, 0, 5, 0);
				gbc_txtPrecio1.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtPrecio1.gridx = 1;
				gbc_txtPrecio1.gridy = 11;
				contentPanel.add(txtPrecio1, gbc_txtPrecio1);
				txtPrecio1.setColumns(10);
			}
			{
				lblSugerenciaPrecio_1 = new JLabel("Porcentaje ganacia sobre precio Mayoreo:");
				lblSugerenciaPrecio_1.setFont(new Font("Tahoma", Font.BOLD, 18));
				GridBagConstraints gbc_lblSugerenciaPrecio_1 = new GridBagConstraints();
				gbc_lblSugerenciaPrecio_1.anchor = GridBagConstraints.EAST;
				gbc_lblSugerenciaPrecio_1.insets = new Insets(0, 0, 5, 5);
				gbc_lblSugerenciaPrecio_1.gridx = 0;
				gbc_lblSugerenciaPrecio_1.gridy = 12;
				contentPanel.add(lblSugerenciaPrecio_1, gbc_lblSugerenciaPrecio_1);
			}
			{
				txtPrecio2 = new JTextField();
				txtPrecio2.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent evt) {
						if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
							txtPrecio3.requestFocus();
						}
					}
				});
				txtPrecio2.setFont(new Font("Tahoma", Font.PLAIN, 18));
				txtPrecio2.setToolTipText("Porcentaje de ganancia sobre precio de adquisicion");
				GridBagConstraints gbc_txtPrecio2 = new GridBagConstraints();
				gbc_txtPrecio2.insets = new Insets(0, 0, 5, 0);
				gbc_txtPrecio2.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtPrecio2.gridx = 1;
				gbc_txtPrecio2.gridy = 12;
				contentPanel.add(txtPrecio2, gbc_txtPrecio2);
				txtPrecio2.setColumns(10);
			}
			{
				lblSugerenciaPrecio_2 = new JLabel("Porcentaje ganacia sobre precio Subdistribuidor:");
				lblSugerenciaPrecio_2.setFont(new Font("Tahoma", Font.BOLD, 18));
				GridBagConstraints gbc_lblSugerenciaPrecio_2 = new GridBagConstraints();
				gbc_lblSugerenciaPrecio_2.anchor = GridBagConstraints.EAST;
				gbc_lblSugerenciaPrecio_2.insets = new Insets(0, 0, 5, 5);
				gbc_lblSugerenciaPrecio_2.gridx = 0;
				gbc_lblSugerenciaPrecio_2.gridy = 13;
				contentPanel.add(lblSugerenciaPrecio_2, gbc_lblSugerenciaPrecio_2);
			}
			{
				txtPrecio3 = new JTextField();
				txtPrecio3.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent evt) {
						if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
							txtKey.requestFocus();
						}
					}
				});
				txtPrecio3.setFont(new Font("Tahoma", Font.PLAIN, 18));
				txtPrecio3.setToolTipText("Porcentaje de ganancia sobre precio de adquisicion");
				GridBagConstraints gbc_txtPrecio3 = new GridBagConstraints();
				gbc_txtPrecio3.insets = new Insets(0, 0, 5, 0);
				gbc_txtPrecio3.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtPrecio3.gridx = 1;
				gbc_txtPrecio3.gridy = 13;
				contentPanel.add(txtPrecio3, gbc_txtPrecio3);
				txtPrecio3.setColumns(10);
			}
			{
				lblPorcentageGananciaPara = new JLabel("Porcentage ganancia para precio Distibuidor");
				lblPorcentageGananciaPara.setFont(new Font("Tahoma", Font.BOLD, 18));
				GridBagConstraints gbc_lblPorcentageGananciaPara = new GridBagConstraints();
				gbc_lblPorcentageGananciaPara.anchor = GridBagConstraints.EAST;
				gbc_lblPorcentageGananciaPara.insets = new Insets(0, 0, 5, 5);
				gbc_lblPorcentageGananciaPara.gridx = 0;
				gbc_lblPorcentageGananciaPara.gridy = 14;
				contentPanel.add(lblPorcentageGananciaPara, gbc_lblPorcentageGananciaPara);
			}
			{
				// Unlike the other three percentage fields, this one has no Enter handler, so
				// pressing Enter here does not move focus.
				txtPrecio4 = new JTextField();
				txtPrecio4.setFont(new Font("Tahoma", Font.PLAIN, 18));
				GridBagConstraints gbc_txtPrecio4 = new GridBagConstraints();
				gbc_txtPrecio4.insets = new Insets(0, 0, 5, 0);
				gbc_txtPrecio4.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtPrecio4.gridx = 1;
				gbc_txtPrecio4.gridy = 14;
				contentPanel.add(txtPrecio4, gbc_txtPrecio4);
				txtPrecio4.setColumns(10);
			}
			{
				lblKey = new JLabel("key:");
				lblKey.setFont(new Font("Tahoma", Font.BOLD, 18));
				GridBagConstraints gbc_lblKey = new GridBagConstraints();
				gbc_lblKey.anchor = GridBagConstraints.EAST;
				gbc_lblKey.insets = new Insets(0, 0, 5, 5);
				gbc_lblKey.gridx = 0;
				gbc_lblKey.gridy = 15;
				contentPanel.add(lblKey, gbc_lblKey);
			}
			{
				txtKey = new JTextField();
				txtKey.setFont(new Font("Tahoma", Font.PLAIN, 18));
				txtKey.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							// Enter in the key field runs the verification, which opens a file
							// chooser.
							btnVerificarKey.doClick();
						}
					}
				});
				GridBagConstraints gbc_txtKey = new GridBagConstraints();
				gbc_txtKey.insets = new Insets(0, 0, 5, 0);
				gbc_txtKey.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtKey.gridx = 1;
				gbc_txtKey.gridy = 15;
				contentPanel.add(txtKey, gbc_txtKey);
				txtKey.setColumns(10);
			}
			{
				btnVerificarKey = new JButton("Verificar key");
				btnVerificarKey.setFont(new Font("Tahoma", Font.BOLD, 18));
				btnVerificarKey.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// obtenerKey asks for a file each time the button runs, and the typed
							// text must equal the extracted key exactly, including case and any
							// spaces.
							if (obtenerKey().equals(txtKey.getText())) {
								// A green background and an enabled Guardar signal a match; a
								// mismatch turns the field red and disables Guardar again, so an
								// earlier successful check does not carry over.
								txtKey.setBackground(Color.decode("#32cb00"));
								okButton.setEnabled(true);
							} else {
								txtKey.setBackground(Color.decode("#ff5131"));
								okButton.setEnabled(false);
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				});
				GridBagConstraints gbc_btnVerificarKey = new GridBagConstraints();
				gbc_btnVerificarKey.insets = new Insets(0, 0, 5, 0);
				gbc_btnVerificarKey.gridx = 1;
				gbc_btnVerificarKey.gridy = 16;
				contentPanel.add(btnVerificarKey, gbc_btnVerificarKey);
			}

			lblNewLabel_7 = new JLabel("Periodo de cancelación de ticket:  ");
			lblNewLabel_7.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lblNewLabel_7 = new GridBagConstraints();
			gbc_lblNewLabel_7.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_7.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_7.gridx = 0;
			gbc_lblNewLabel_7.gridy = 17;
			contentPanel.add(lblNewLabel_7, gbc_lblNewLabel_7);

			txtPeriodo = new JTextField();
			txtPeriodo.setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_txtPeriodo = new GridBagConstraints();
			gbc_txtPeriodo.insets = new Insets(0, 0, 5, 0);
			gbc_txtPeriodo.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPeriodo.gridx = 1;
			gbc_txtPeriodo.gridy = 17;
			contentPanel.add(txtPeriodo, gbc_txtPeriodo);
			txtPeriodo.setColumns(10);
			operS.placeHolder("Periodo en Horas", txtPeriodo, "");

		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("Guardar");
				okButton.setFont(new Font("Tahoma", Font.BOLD, 18));
				// Starts disabled; it is enabled either by a matching key in "nuevo" mode or
				// unconditionally by the mode check after construction.
				okButton.setEnabled(false);
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {

						String varSucursal = "";
						try {
							// With an empty combo the selected index is -1, and Vector.get(-1)
							// throws, so the catch turns "no branch chosen" into an error message
							// and stops the save.
							varSucursal = idSucursales.get(cmbSucursal.getSelectedIndex());
						} catch (Exception e) {
							operS.mensajeError(getContentPane(), "Introducir Sucursal !");
							return;
						}

						// Address, city, state and phone are copied from the chosen branch's row
						// instead of being typed, so the configuration reflects the branch record
						// as it is at save time.
						String direccion = operDB.datosStringUnico("sucursal", "direccion", varSucursal, "idSucursal");
						String idCiudad = operDB.datosStringUnico("sucursal", "idCiudad_Sucursal", varSucursal, "idSucursal");
						String idEstado = operDB.datosStringUnico("sucursal", "idEstados_Sucursal", varSucursal, "idSucursal");
						String telefono = operDB.datosStringUnico("sucursal", "telefono", varSucursal, "idSucursal");

						try {

							// Full insert row: the percentages go in as fractions, for example
							// "12.5" becomes 0.125, and a blank or non-numeric percentage makes
							// parseDouble throw before either mode branch runs, ending in the
							// "Campos vacios o inválidos" message.
							String[][] datos = { { "idconfiguracion", "1" }, { "ipMaquina", InetAddress.getLocalHost().getHostAddress() },
									{ "keyMaquina", iden.identificador() }, { "fechaKey", operS.getfecha() + "" }, { "fechaLastMod", operS.getfecha() },
									{ "keyMaster", txtKey.getText() }, { "nombreEmpresa", txtNombre.getText().toUpperCase() },
									{ "direccion", direccion.toUpperCase() }, { "idCiudad_Configuracion", idCiudad + "" }, { "idEstado_Configuracion", idEstado + "" },
									{ "rfc", txtRFC.getText() }, { "telefono", telefono }, { "idSucursal_Configuracion", varSucursal },
									{ "sugerenciaPrecio1", (Double.parseDouble(txtPrecio1.getText().toString()) / 100) + "" },
									{ "sugerenciaPrecio2", (Double.parseDouble(txtPrecio2.getText().toString()) / 100) + "" },
									{ "sugerenciaPrecio3", (Double.parseDouble(txtPrecio3.getText().toString()) / 100) + "" },
									{ "sugerenciaPrecio4", (Double.parseDouble(txtPrecio4.getText().toString()) / 100) + "" },
									{ "nombreEncargado", txtEncargado.getText().toUpperCase() }, { "nombreCuenta", txtNombreCuenta.getText() },
									{ "clabeCuenta", txtCLABE.getText() }, { "email", txtEmail.getText() }, { "bancoCuenta", txtBanco.getText() },
									{ "limiteTicket", txtPeriodo.getText() } };

							// The update row leaves out the IP, machine key, master key and key
							// date, so editing keeps the values stored at creation, and here the
							// responsible person's name is saved as typed rather than upper-cased.
							String[][] datosMod = { { "idconfiguracion", "1" }, { "fechaLastMod", operS.getfecha() },
									{ "nombreEmpresa", txtNombre.getText().toUpperCase() }, { "direccion", direccion.toUpperCase() },
									{ "idCiudad_Configuracion", idCiudad + "" }, { "idEstado_Configuracion", idEstado + "" }, { "rfc", txtRFC.getText() },
									{ "telefono", telefono }, { "idSucursal_Configuracion", varSucursal },
									{ "sugerenciaPrecio1", (Double.parseDouble(txtPrecio1.getText().toString()) / 100) + "" },
									{ "sugerenciaPrecio2", (Double.parseDouble(txtPrecio2.getText().toString()) / 100) + "" },
									{ "sugerenciaPrecio3", (Double.parseDouble(txtPrecio3.getText().toString()) / 100) + "" },
									{ "sugerenciaPrecio4", (Double.parseDouble(txtPrecio4.getText().toString()) / 100) + "" },
									{ "nombreEncargado", txtEncargado.getText() }, { "nombreCuenta", txtNombreCuenta.getText() },
									{ "clabeCuenta", txtCLABE.getText() }, { "email", txtEmail.getText() }, { "bancoCuenta", txtBanco.getText() },
									{ "limiteTicket", txtPeriodo.getText() } };

							// Two placeholder clients are created with the branch's city and
							// state, so sales can be made before any real client exists.
							String[][] datoCliente = { { "nombre", "PUBLICO" }, { "apellido", "GENERAL" }, { "direccion", "N/A" }, { "codigoPostal", "00000" },
									{ "idCiudad_Clientes", idCiudad }, { "idEstado_CLientes", idEstado }, { "telefono", "N/A" }, { "email", "N/A" },
									{ "estado", "DEFAULT" }, { "fechaCreacion", operS.getfecha() }, { "rfc", "N/A" } };

							String[][] datoClienteMostrador = { { "nombre", "VENTA" }, { "apellido", "MOSTRADOR" }, { "direccion", "N/A" },
									{ "codigoPostal", "00000" }, { "idCiudad_Clientes", idCiudad }, { "idEstado_CLientes", idEstado }, { "telefono", "N/A" },
									{ "email", "N/A" }, { "estado", "DEFAULT" }, { "fechaCreacion", operS.getfecha() }, { "rfc", "N/A" } };

							// Default employee that the initial user row below is linked to.
							String[][] datoEmpleado = { { "Nombre", "PRINCIPAL" }, { "Apellido", "--" }, { "estado", "DEFAULT" } };

							if (modo == "nuevo") {
								// validarCampos checks the full insert row; when it fails, nothing
								// is written and only the "Campos vacios" message appears.
								if (operS.validarCampos(datos)) {
									// A blank commission gives null, which skips writing the
									// Comision file; otherwise "3.5" becomes 0.035.
									String comision = txtComsionPT.getText().trim().isEmpty() ? null
											: (Double.parseDouble(txtComsionPT.getText().trim()) / 100) + "";
									// The default clients, employee and user are inserted only
									// after the configuration row has been stored.
									if (operDB.guardar("configuracion", datos)) {
										operDB.guardar("cliente", datoCliente);
										operDB.guardar("cliente", datoClienteMostrador);
										// The generated employee id is needed to link the first
										// user row to that employee.
										String idEmpleado = operDB.guardarRegresandoID("empleados", datoEmpleado);
										// The initial user is marked PERMANENTE, the same estado
										// the edit branch uses to look up the password it asks
										// for.
										String datoUsuario[][] = { { "nombre", "Principal" }, { "idEmpleado_Usuarios", idEmpleado }, { "contraseña", "pSa19$" },
												{ "estado", "PERMANENTE" }, { "fechaCreacion", operS.getfecha() } };
										operDB.guardar("usuarios", datoUsuario);
										// The restart notice is shown before the files are
										// written, and System.exit then stops the whole
										// application, not just this dialog.
										JOptionPane.showMessageDialog(getContentPane(), "Por favor, ejecute el programa nuevamente", "Reinicio obligatorio",
												JOptionPane.WARNING_MESSAGE);
										if (comision != null)
											operS.escribirFichero("Comision", comision);
										operS.escribirFichero("Membrete", txtMembrete.getText());
										System.exit(0);
									} else {
										// A dark-red button bar is the only sign that the
										// configuration insert failed; the dialog stays open so
										// the user can retry.
										buttonPane.setBackground(Color.decode("#7f0000"));
									}
								} else {
									operS.mensajeError(getContentPane(), "Campos vacios");
								}
							} else {
								int conf = JOptionPane.showConfirmDialog(null, "Modificación de datos", "¿Desea modificar los datos ?", JOptionPane.YES_NO_OPTION);
								// The expected password is read from the user row whose estado is
								// PERMANENTE, before the answer to the confirmation is checked.
								String pass = operDB.datosStringUnico("usuarios", "contraseña", "PERMANENTE", "estado");
								if (conf == JOptionPane.YES_OPTION) {
									String passS = operS.inputPass(getRootPane(), "Modificación de datos");
									// A wrong password does nothing: no message appears and the
									// dialog stays open.
									if (passS.equals(pass)) {
										// The row is updated before the commission is parsed; a
										// blank commission then throws NumberFormatException, so
										// the database change stays but both file writes and the
										// close are skipped, and the error message is shown.
										operDB.modificar("configuracion", datosMod);
										operS.escribirFichero("Comision", (Double.parseDouble(txtComsionPT.getText()) / 100) + "");
										operS.escribirFichero("Membrete", txtMembrete.getText());
										dispose();
									}
								}
							}
						} catch (NumberFormatException e) {
							operS.mensajeError(getContentPane(), "Campos vacios o inválidos");
						} catch (UnknownHostException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// As the root pane's default button, Guardar is also triggered by Enter in text
				// fields that have no action listener, once it is enabled.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// In "nuevo" mode Cancel does nothing, and with the close operation
						// disabled the only way to leave is a successful save.
						if (!modo.equals("nuevo")) {
							dispose();
						}
					}
				});
				cancelButton.setFont(new Font("Tahoma", Font.BOLD, 18));
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}

		// "nuevo" shows the key row and keeps Guardar locked until verification; any other mode
		// hides the key controls and enables Guardar at once.
		if (modo == "nuevo") {
			lblKey.setVisible(true);
			txtKey.setVisible(true);
			lblKey.setVisible(true);
			btnVerificarKey.setVisible(true);
			okButton.setEnabled(false);
		} else {
			lblKey.setVisible(false);
			txtKey.setVisible(false);
			lblKey.setVisible(false);
			btnVerificarKey.setVisible(false);
			okButton.setEnabled(true);
		}

		if (this.modo != "nuevo") {
			// Fields are read by column position in the configuration table, so these indexes
			// follow the table's column order and must change if that order changes.
			String[] datosConf = operDB.filaConsulta("configuracion", "idConfiguracion", "1", "");
			txtNombre.setText(datosConf[6]);
			txtRFC.setText(datosConf[10]);

			// Stored fractions are turned back into percentages for display, for example 0.25
			// becomes 25.0.
			txtPrecio1.setText((Double.parseDouble(datosConf[13]) * 100) + "");
			txtPrecio2.setText((Double.parseDouble(datosConf[14]) * 100) + "");
			txtPrecio3.setText((Double.parseDouble(datosConf[15]) * 100) + "");
			txtPrecio4.setText((Double.parseDouble(datosConf[16]) * 100) + "");

			txtEncargado.setText(datosConf[17]);

			txtNombreCuenta.setText(datosConf[18]);
			txtCLABE.setText(datosConf[19]);

			txtBanco.setText(datosConf[21]);
			txtEmail.setText(datosConf[20]);

			// The branch combo is not preselected here, so the first branch in the list is saved
			// unless the user picks another.
			txtPeriodo.setText(datosConf[23]);

			// BigDecimal keeps the decimal text exact: a file holding 0.035 shows 3.500, since the
			// scales 3 and 0 add up to 3, and a non-numeric file makes the constructor throw while
			// the dialog is being built.
			BigDecimal bd1 = new BigDecimal("100");
			BigDecimal bd2 = new BigDecimal(operS.leerFichero("Comision"));
			txtComsionPT.setText("" + (bd2.multiply(bd1)));

			// The letterhead path is taken back from the file written at the last save.
			txtMembrete.setText(operS.leerFichero("Membrete"));

		}
	}

	/**
	 * Lets the user pick a file, and builds the key from the first line of that file only; an
	 * empty file gives the fixed string at the end instead of an empty key.
	 */
	public String obtenerKey() throws IOException {
		String cad = "";
		JFileChooser file = new JFileChooser();
		file.showOpenDialog(this);

		File archivo = file.getSelectedFile();
		FileReader f = new FileReader(archivo);
		BufferedReader b = new BufferedReader(f);
		String cadena;
		if ((cadena = b.readLine()) != null) {
			// Example: the line "xyiAiBCiD" splits into "xy", "A", "BC" and "D", and only "A" and
			// "D" are kept, giving "AD"; empty pieces from consecutive "i" characters add nothing.
			String parte[] = cadena.split("i");

			// the key is made of the single-character pieces between the "i" separators
			for (int i = 0; i < parte.length; i++) {
				if (parte[i].length() <= 1) {
					cad += parte[i];
				}
			}
			// The reader is closed on both return paths, but an exception from readLine skips
			// these closes.
			b.close();
			return cad;
		}
		b.close();

		// Returning a fixed non-empty string instead of the empty cad means an empty key field
		// cannot match an empty file.
		return "ERROR1524620ASQWSD1237895$52%#!%?=2#1";
	}
}
