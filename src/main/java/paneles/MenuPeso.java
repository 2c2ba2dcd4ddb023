/*
 * Weighs a product sold by the kilo and hands the result to a sales field. The dialog looks up a
 * product by code and loads its per-tier prices. A background Runnable then polls the serial scale
 * every 100 ms, writes the reading into the black display and recomputes the total for the chosen
 * tier. "Agregar" writes "weight|code(add)" into the sales field passed to the constructor. The
 * Runnable is a static nested class, so it shares state with the dialog only through static
 * fields. Those fields are overwritten each time a new dialog is built, and both buttons must stop
 * the thread before disposing.
 */
package paneles;

import clases.LecturaSerial;
import clases.OperacionesSistema;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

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
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import vistas.Principal;

public class MenuPeso extends JDialog {
	
	
	String	feedback;
	
	static CommPortIdentifier portId;
	static CommPortIdentifier saveportId;
	static Enumeration portList;
	
	static InputStream inputStream;
	static OutputStream outputStream;
	static BufferedInputStream bufferedInputStream;
	static SerialPort serialPort;
	
	/**
	 * Shared helper for theme colours and for the exact multiplication and 2-decimal rounding that
	 * calcularPrecio uses.
	 */
	static OperacionesSistema operS = new OperacionesSistema();
	
	private static boolean proceso = false;
	private static boolean banCierre;
	/**
	 * Static so the static LeerDatosBascula can reach it. It is the scale display, and both
	 * calcularPrecio and the Agregar handler parse the weight out of its text.
	 */
	static JTextArea textArea;
	/**
	 * Handle of the polling thread started by iniciarLecturaBascula. The Agregar and Cerrar
	 * handlers call stop() on it before dispose(), because the loop has no exit of its own.
	 */
	static Thread t;
	
	private final JPanel contentPanel = new JPanel();
	/**
	 * Static copy of Principal.puerto, taken in the constructor; the polling loop reads from this
	 * port.
	 */
	private static SerialPort puerto;
	private String nombre;
	private String idUsuario;
	private String idProducto;
	private Principal principal;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JPanel panel_1;
	private JPanel panel_2;
	private JLabel lblNewLabel;
	private JTextField txtCodigo;
	private JTextArea txtNombre;
	private JPanel panel;
	private JLabel lblNewLabel_1;
	private JTextField txtPrecio1;
	private JRadioButton rbMenudeo;
	private JLabel lblNewLabel_2;
	private JTextField txtPrecio2;
	private JRadioButton rbMayoreo;
	private JLabel lblNewLabel_3;
	private JTextField txtPrecio3;
	private JRadioButton rbSub;
	private JLabel lblNewLabel_4;
	private JTextField txtPrecio4;
	private JRadioButton rbDist;
	private JLabel lblNewLabel_5;
	/**
	 * Static because the polling loop both writes it, through calcularPrecio, and reads it back to
	 * decide whether Agregar is enabled.
	 */
	private static JTextField txtTotal;
	/**
	 * Static so the polling loop can enable or disable it. It starts disabled and is enabled by a
	 * successful code lookup or by a positive total.
	 */
	private static JButton okButton;
	JButton cancelButton;
	
	/**
	 * Tier key read by calcularPrecio and, for the line it adds, by PanelVentas. It starts as
	 * "Men" even though no radio button is selected.
	 * Being static, it keeps the last choice into the next dialog.
	 */
	public static String varPrecio = "Men";
	
	/**
	 * Per-gram prices for the four tiers (Men, May, Sub, Dist, in that order), read by
	 * calcularPrecio. They are kept as text and reset to "0" at every lookup, so a product without
	 * preciometro data totals 0 and Agregar stays disabled.
	 */
	static String preciogr1 = "0";
	static String preciogr2 = "0";
	static String preciogr3 = "0";
	static String preciogr4 = "0";
	private JTextField txtCod;
	private JLabel lblNewLabel_6;
	/**
	 * Field owned by the caller. On confirmation, Agregar writes the encoded line into it and
	 * gives it focus; this dialog never reads it.
	 */
	private JTextField txtVenta;
	private JPanel panel_3;
	/**
	 * Shows the red notice when the product has no per-kilo prices.
	 */
	private JLabel lblMsg;
	
	

	/**
	 * Create the dialog.
	 */
	public MenuPeso(Principal principal , boolean modal, JTextField txtVenta) {
		
		super(principal , modal);
		
		this.txtVenta = txtVenta;
		
		getContentPane().setBackground(Color.WHITE);
		
				this.principal = principal;
				// Must be assigned before iniciarLecturaBascula runs at the end of the
				// constructor, since the thread reads puerto from its first cycle.
				puerto = Principal.puerto;
				setBackground(Color.WHITE);
				// No title bar or close box, so the dialog normally closes only through Cerrar or
				// Agregar, both of which stop the thread.
				setUndecorated(true);
				
				
				setIconImage(Toolkit.getDefaultToolkit().getImage(MenuPeso.class.getResource("/ic_16/bascula.png")));
				setBounds(100, 100, 596, 503);
				getContentPane().setLayout(new BorderLayout());
				contentPanel.setBackground(Color.WHITE);
				contentPanel.setBorder(new MatteBorder(1, 1, 1, 1, (Color) new Color(0, 0, 0)));
				getContentPane().add(contentPanel, BorderLayout.CENTER);
				contentPanel.setLayout(new BorderLayout(0, 0));
				{
					
					
			        // Read-only calculator-style display for the scale reading. Its text stays
			        // empty until the thread writes "ERROR COMM" or a reading.
			        textArea = new JTextArea();
			        textArea.setEditable(false);
			        textArea.setForeground(Color.WHITE);
			        textArea.setBackground(Color.BLACK);
			        
			        
			    	// Loads the TrueType font from a fixed disk path at 80 pt bold. Any failure,
			    	// such as a missing file, is swallowed and leaves the default font.
			    	try (InputStream fontIS = new BufferedInputStream(new FileInputStream("C:/dataCiApps/font/Calculator.ttf"))) { //FUENTE ELECTRONICA PARA CALCULADORA

			    		Font fuente = Font.createFont (Font.TRUETYPE_FONT, fontIS); 

			    		fuente = fuente.deriveFont(Font.BOLD, 80);

			    		textArea.setFont(fuente);				

			    		} catch (Exception e1) {}
			    	
			    	contentPanel.add(textArea, BorderLayout.NORTH);
				}
				
				panel_1 = new JPanel();
				panel_1.setBackground(Color.WHITE);
				contentPanel.add(panel_1, BorderLayout.CENTER);
				panel_1.setLayout(new BorderLayout(0, 0));
				
				panel_2 = new JPanel();
				panel_2.setBackground(Color.WHITE);
				panel_1.add(panel_2, BorderLayout.NORTH);
				GridBagLayout gbl_panel_2 = new GridBagLayout();
				gbl_panel_2.columnWidths = new int[3];
				gbl_panel_2.rowHeights = new int[5];
				gbl_panel_2.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
				gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
				panel_2.setLayout(gbl_panel_2);
				
				// White text on a white panel, so this label only keeps grid row 0 occupied.
				lblNewLabel_6 = new JLabel("--");
				lblNewLabel_6.setForeground(Color.WHITE);
				GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
				gbc_lblNewLabel_6.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel_6.gridx = 0;
				gbc_lblNewLabel_6.gridy = 0;
				panel_2.add(lblNewLabel_6, gbc_lblNewLabel_6);
				
				lblNewLabel = new JLabel("Codigo Producto:");
				lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
				GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
				gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel.gridx = 0;
				gbc_lblNewLabel.gridy = 1;
				panel_2.add(lblNewLabel, gbc_lblNewLabel);
				
				txtCodigo = new JTextField();
				txtCodigo.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent ev) {
						// On Enter, looks up the name and id by barcode (codBarra). Only when the
						// name comes back as an empty string does it repeat both lookups by
						// product code (codProducto).
						if (ev.getKeyCode() == KeyEvent.VK_ENTER){
							
							idUsuario = principal.operDB.datosString("sesionActiva", "idSesionActiva");
							
							nombre = principal.operDB.datosStringUnico("productos", "nombre" , txtCodigo.getText(), "codBarra");
							
							idProducto = principal.operDB.datosStringUnico("productos", "idproductos", txtCodigo.getText(), "codBarra");
							
							 if (nombre.equals("")) {
									
									nombre = principal.operDB.datosStringUnico("productos", "nombre" , txtCodigo.getText(), "codProducto");
									idProducto = principal.operDB.datosStringUnico("productos", "idproductos", txtCodigo.getText(), "codProducto");
								}
									
									// A name of length 0 after both lookups means no match. In
									// that case the name, prices, txtCod and Agregar are all left
									// as they were.
									if (nombre.length() != 0) {
										txtNombre.setText(nombre);
										insertarPreciosEntrada(idProducto);
										txtCod.setText(txtCodigo.getText());
										okButton.setEnabled(true);
									}
								
						}
						
						// F1 opens the product search dialog with this field passed in. show() on
						// a modal dialog blocks until that dialog closes.
						if (ev.getKeyCode() == KeyEvent.VK_F1) {
							BuscarProducto buscarP = new BuscarProducto(principal, true, txtCodigo);
							buscarP.show();
							buscarP.setAlwaysOnTop(true);
						}
					}
				});
				txtCodigo.setFont(new Font("Tahoma", Font.PLAIN, 16));
				txtCodigo.setColumns(10);
				GridBagConstraints gbc_txtCodigo = new GridBagConstraints();
				gbc_txtCodigo.insets = new Insets(0, 0, 5, 0);
				gbc_txtCodigo.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtCodigo.gridx = 1;
				gbc_txtCodigo.gridy = 1;
				panel_2.add(txtCodigo, gbc_txtCodigo);
				
				// Read-only copy of the code that last passed the Enter lookup. Agregar takes the
				// code from here, not from the editable txtCodigo.
				txtCod = new JTextField();
				txtCod.setBorder(null);
				txtCod.setBackground(Color.WHITE);
				txtCod.setEditable(false);
				txtCod.setForeground(Color.decode(operS.colorDark()));
				txtCod.setFont(new Font("Tahoma", Font.BOLD, 16));
				GridBagConstraints gbc_txtCod = new GridBagConstraints();
				gbc_txtCod.insets = new Insets(0, 0, 5, 5);
				gbc_txtCod.gridx = 0;
				gbc_txtCod.gridy = 2;
				panel_2.add(txtCod, gbc_txtCod);
				txtCod.setColumns(5);
				
				txtNombre = new JTextArea();
				txtNombre.setForeground(new Color(0, 75, 160));
				txtNombre.setFont(new Font("Arial", Font.BOLD, 16));
				GridBagConstraints gbc_txtNombre = new GridBagConstraints();
				gbc_txtNombre.insets = new Insets(0, 0, 5, 0);
				gbc_txtNombre.fill = GridBagConstraints.BOTH;
				gbc_txtNombre.gridx = 1;
				gbc_txtNombre.gridy = 2;
				panel_2.add(txtNombre, gbc_txtNombre);
				
				panel = new JPanel();
				panel.setBorder(new TitledBorder(null, "Precio por kilo", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorDark())));
				((TitledBorder)panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 20));
				panel.setBackground(Color.WHITE);
				panel_1.add(panel, BorderLayout.SOUTH);
				GridBagLayout gbl_panel = new GridBagLayout();
				gbl_panel.columnWidths = new int[5];
				gbl_panel.rowHeights = new int[11];
				gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
				gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
				panel.setLayout(gbl_panel);
				
				lblNewLabel_1 = new JLabel("Menudeo:");
				lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 16));
				GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
				gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
				gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel_1.gridx = 0;
				gbc_lblNewLabel_1.gridy = 3;
				panel.add(lblNewLabel_1, gbc_lblNewLabel_1);
				
				// The four tier fields only display the entradas prices. calcularPrecio ignores
				// them and uses preciogr1..4.
				txtPrecio1 = new JTextField();
				txtPrecio1.setFont(new Font("Tahoma", Font.PLAIN, 16));
				txtPrecio1.setColumns(10);
				GridBagConstraints gbc_txtPrecio1 = new GridBagConstraints();
				gbc_txtPrecio1.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtPrecio1.insets = new Insets(0, 0, 5, 5);
				gbc_txtPrecio1.gridx = 1;
				gbc_txtPrecio1.gridy = 3;
				panel.add(txtPrecio1, gbc_txtPrecio1);
				
				// The four radio buttons share buttonGroup, and each only sets varPrecio. The
				// polling loop picks up the new tier on its next cycle, at most about 100 ms
				// later.
				rbMenudeo = new JRadioButton("");
				buttonGroup.add(rbMenudeo);
				rbMenudeo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						varPrecio = "Men";
					}
				});
				rbMenudeo.setFont(new Font("Tahoma", Font.PLAIN, 28));
				rbMenudeo.setBackground(Color.WHITE);
				GridBagConstraints gbc_rbMenudeo = new GridBagConstraints();
				gbc_rbMenudeo.insets = new Insets(0, 0, 5, 5);
				gbc_rbMenudeo.gridx = 2;
				gbc_rbMenudeo.gridy = 3;
				panel.add(rbMenudeo, gbc_rbMenudeo);
				
				lblNewLabel_2 = new JLabel("Mayoreo:");
				lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 16));
				GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
				gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
				gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel_2.gridx = 0;
				gbc_lblNewLabel_2.gridy = 4;
				panel.add(lblNewLabel_2, gbc_lblNewLabel_2);
				
				txtPrecio2 = new JTextField();
				txtPrecio2.setFont(new Font("Tahoma", Font.PLAIN, 16));
				txtPrecio2.setColumns(10);
				GridBagConstraints gbc_txtPrecio2 = new GridBagConstraints();
				gbc_txtPrecio2.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtPrecio2.insets = new Insets(0, 0, 5, 5);
				gbc_txtPrecio2.gridx = 1;
				gbc_txtPrecio2.gridy = 4;
				panel.add(txtPrecio2, gbc_txtPrecio2);
				
				rbMayoreo = new JRadioButton("");
				buttonGroup.add(rbMayoreo);
				rbMayoreo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						varPrecio = "May";
					}
				});
				rbMayoreo.setFont(new Font("Tahoma", Font.PLAIN, 18));
				rbMayoreo.setBackground(Color.WHITE);
				GridBagConstraints gbc_rbMayoreo = new GridBagConstraints();
				gbc_rbMayoreo.insets = new Insets(0, 0, 5, 5);
				gbc_rbMayoreo.gridx = 2;
				gbc_rbMayoreo.gridy = 4;
				panel.add(rbMayoreo, gbc_rbMayoreo);
				
				lblNewLabel_3 = new JLabel("Subdistribuidor:");
				lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 16));
				GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
				gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
				gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel_3.gridx = 0;
				gbc_lblNewLabel_3.gridy = 5;
				panel.add(lblNewLabel_3, gbc_lblNewLabel_3);
				
				txtPrecio3 = new JTextField();
				txtPrecio3.setFont(new Font("Tahoma", Font.PLAIN, 16));
				txtPrecio3.setColumns(10);
				GridBagConstraints gbc_txtPrecio3 = new GridBagConstraints();
				gbc_txtPrecio3.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtPrecio3.insets = new Insets(0, 0, 5, 5);
				gbc_txtPrecio3.gridx = 1;
				gbc_txtPrecio3.gridy = 5;
				panel.add(txtPrecio3, gbc_txtPrecio3);
				
				rbSub = new JRadioButton("");
				buttonGroup.add(rbSub);
				rbSub.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						varPrecio = "Sub";
					}
				});
				rbSub.setFont(new Font("Tahoma", Font.PLAIN, 18));
				rbSub.setBackground(Color.WHITE);
				GridBagConstraints gbc_rbSub = new GridBagConstraints();
				gbc_rbSub.insets = new Insets(0, 0, 5, 5);
				gbc_rbSub.gridx = 2;
				gbc_rbSub.gridy = 5;
				panel.add(rbSub, gbc_rbSub);
				
				lblNewLabel_4 = new JLabel("Distribuidor:");
				lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 16));
				GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
				gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
				gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel_4.gridx = 0;
				gbc_lblNewLabel_4.gridy = 6;
				panel.add(lblNewLabel_4, gbc_lblNewLabel_4);
				
				txtPrecio4 = new JTextField();
				txtPrecio4.setFont(new Font("Tahoma", Font.PLAIN, 16));
				txtPrecio4.setColumns(10);
				GridBagConstraints gbc_txtPrecio4 = new GridBagConstraints();
				gbc_txtPrecio4.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtPrecio4.insets = new Insets(0, 0, 5, 5);
				gbc_txtPrecio4.gridx = 1;
				gbc_txtPrecio4.gridy = 6;
				panel.add(txtPrecio4, gbc_txtPrecio4);
				
				rbDist = new JRadioButton("");
				buttonGroup.add(rbDist);
				rbDist.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						varPrecio = "Dist";
					}
				});
				
				rbDist.setFont(new Font("Tahoma", Font.PLAIN, 18));
				rbDist.setBackground(Color.WHITE);
				GridBagConstraints gbc_rbDist = new GridBagConstraints();
				gbc_rbDist.insets = new Insets(0, 0, 5, 5);
				gbc_rbDist.gridx = 2;
				gbc_rbDist.gridy = 6;
				panel.add(rbDist, gbc_rbDist);
				
				lblNewLabel_5 = new JLabel("Total: ");
				lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 16));
				GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
				gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
				gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel_5.gridx = 0;
				gbc_lblNewLabel_5.gridy = 8;
				panel.add(lblNewLabel_5, gbc_lblNewLabel_5);
				
				// Holds the total rounded to 2 decimals. It is rewritten every polling cycle, so
				// any manual edit is overwritten.
				txtTotal = new JTextField();
				txtTotal.setFont(new Font("Tahoma", Font.PLAIN, 20));
				txtTotal.setColumns(10);
				GridBagConstraints gbc_txtTotal = new GridBagConstraints();
				gbc_txtTotal.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtTotal.insets = new Insets(0, 0, 5, 5);
				gbc_txtTotal.gridx = 1;
				gbc_txtTotal.gridy = 8;
				panel.add(txtTotal, gbc_txtTotal);
				
				panel_3 = new JPanel();
				panel_3.setBackground(Color.WHITE);
				panel_1.add(panel_3, BorderLayout.CENTER);
				
				lblMsg = new JLabel("");
				lblMsg.setFont(new Font("Tahoma", Font.PLAIN, 20));
				panel_3.add(lblMsg);
				{
					JPanel buttonPane = new JPanel();
					buttonPane.setBorder(new MatteBorder(1, 1, 1, 1, (Color) new Color(0, 0, 0)));
					buttonPane.setBackground(Color.WHITE);
					buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
					getContentPane().add(buttonPane, BorderLayout.SOUTH);
					{
						okButton = new JButton("Agregar");
						okButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								
								// Drops the last three characters of the display text. A text
								// shorter than three characters makes substring throw, and the
								// exception leaves the listener.
								String cadPeso = textArea.getText().substring(0, textArea.getText().length() - 3);
								
								// Spaces are stripped from the code only. For example, weight text
								// "1.25" and code "A 12" give "1.25|A12".
								String crearCadena = cadPeso + "|" + txtCod.getText().replace(" ", "");
								
								int confirm = JOptionPane.showConfirmDialog (null, "¿Agregar a la venta?");
						
									 // No, Cancel or closing the prompt
									 // leaves this dialog open and unchanged.
									 if(confirm == JOptionPane.YES_OPTION) {
						
										// The "(add)" suffix is appended to the weight|code string
										// before it is written into the caller's field.
										txtVenta.setText(crearCadena + "(add)");	
										// Stops the polling thread, as "Cerrar" does.
										t.stop();
										dispose();
										txtVenta.requestFocus();
									}
								
									 
							}
						});
						
						okButton.setIcon(new ImageIcon(MenuPeso.class.getResource("/ic_24/carrito-de-compras.png")));
						okButton.setFont(new Font("Tahoma", Font.BOLD, 16));
						okButton.setActionCommand("OK");
						buttonPane.add(okButton);
						okButton.setEnabled(false);
					}
					{
						cancelButton = new JButton("Cerrar");
						cancelButton.setIcon(new ImageIcon(MenuPeso.class.getResource("/ic_24/cerrar.png")));
						cancelButton.setFont(new Font("Tahoma", Font.BOLD, 16));
						cancelButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								
								// Stops the polling thread before closing. Otherwise the loop
								// would keep reading the port and writing to the static components
								// after the dialog is gone.
								t.stop();
								dispose();
							}
						});
						cancelButton.setActionCommand("Cancel");
						buttonPane.add(cancelButton);
					}
				}
				
				//CONECTAR CON LA BASCULA
				try {
				// Runs last, after every component the loop touches (textArea, txtTotal, okButton)
				// has been created. Exceptions from starting the thread are only printed.
				iniciarLecturaBascula();
				} catch (Exception e1) {						
					System.out.println("Error: "+e1.getMessage());
			}
		
	}



	/**
	 * Fills the tier display fields from the product's entradas row, fetched with "order by
	 * fechaEntrada ASC", and loads the per-gram tier prices from its preciometro row. Prices are
	 * reset first, and a missing preciometro row or any exception shows the not-for-sale-by-kilo
	 * notice.
	 */
	private void insertarPreciosEntrada(String idPro) {
		// Traer los precios de las entradas
		String[] datos = principal.operDB.filaConsulta("entradas", "idProducto_Entrada", idPro, "order by fechaEntrada ASC");
		String[] datosGramos = principal.operDB.filaConsulta("preciometro", "idProducto", idPro, "");
		
		try {
			// Cleared before any check, so a failed lookup cannot leave the previous product's
			// prices in use.
			preciogr1 = preciogr2 = preciogr3 = preciogr4 = "0";
			// Only when index 8 is non-empty are indices 5–8 copied into the four display fields,
			// in tier order.
			if (datos[8].length() > 0) {
				txtPrecio1.setText(datos[5]);
				txtPrecio2.setText(datos[6]);
				txtPrecio3.setText(datos[7]);
				txtPrecio4.setText(datos[8]);
			}
			//Cargar precios del producto a gramos
			if (datosGramos[5] != null) {
				// Indices 2–5 of the preciometro row map in order to Men, May, Sub and Dist.
				preciogr1 = datosGramos[2];
				preciogr2 = datosGramos[3];
				preciogr3 = datosGramos[4];
				preciogr4 = datosGramos[5];
				System.out.println("Dato: "+datosGramos[5]);
			}else {
				// Index 5 is null, so preciogr1..4 stay "0" and the total stays 0.
				lblMsg.setForeground(Color.decode(operS.colorMal()));
				lblMsg.setText("Este producto no está a la venta por kilo");
			}
			
		} catch (Exception e) {
			// Reached, for example, when either row is null or too short. Prices keep the "0" set
			// above.
			lblMsg.setForeground(Color.decode(operS.colorMal()));
			lblMsg.setText("Este producto no está a la venta por kilo");
			System.out.println("Error: "+e.getMessage());
		}
		
	}
	
	/**
	 * Static so the polling Runnable can call it. It parses the weight from the display,
	 * multiplies it by the tier's per-gram price and rounds the product to 2 decimals into
	 * txtTotal. An unknown tier key leaves txtTotal unchanged.
	 */
	private static void calcularPrecio(String precio) {
		// Drops the last two characters of the display text before parsing. "ERROR COMM" becomes
		// "ERROR CO", so parsing throws and the loop's catch disables Agregar.
		String cadPeso = textArea.getText().substring(0, textArea.getText().length() - 2);
		
		switch (precio) {
		case "Men":

			// Normalises the number through Double before handing it on as text. For example,
			// "1.250" parses to 1.25 and becomes "1.25", which is multiplied by preciogr1.
			txtTotal.setText(operS.multiplicarExacto(Double.parseDouble(cadPeso)+"",preciogr1));
			// Applied as a second pass over the product just written, so txtTotal briefly holds
			// the unrounded value.
			txtTotal.setText(operS.redondeo2Dec(txtTotal.getText()));
			break;
		case "May":
			txtTotal.setText(operS.multiplicarExacto(Double.parseDouble(cadPeso)+"",preciogr2));
			txtTotal.setText(operS.redondeo2Dec(txtTotal.getText()));
			break;
		case "Sub":
			txtTotal.setText(operS.multiplicarExacto(Double.parseDouble(cadPeso)+"",preciogr3));
			txtTotal.setText(operS.redondeo2Dec(txtTotal.getText()));
			break;
		case "Dist":
			txtTotal.setText(operS.multiplicarExacto(Double.parseDouble(cadPeso)+"",preciogr4));
			txtTotal.setText(operS.redondeo2Dec(txtTotal.getText()));
			break;
		}
	}
	
	



	/**
	 * Each call replaces t with a new thread, so only the latest thread can be stopped through t.
	 */
	private void iniciarLecturaBascula() {
		t = new Thread(new LeerDatosBascula());
		t.start();
	}
	
	/**
	 * Runs the scale polling loop. It is a static nested class, so it reads only the static
	 * fields: textArea, puerto, varPrecio, txtTotal and okButton. Every 100 ms it reads the port,
	 * recomputes the total and sets whether "Agregar" is enabled. The loop never ends on its own;
	 * only t.stop() in "Cerrar" ends it. Any exception, such as a non-numeric reading, disables
	 * "Agregar" and is otherwise swallowed, so one bad cycle does not end the loop.
	 */
	public static class LeerDatosBascula implements Runnable{

		@Override
		public void run() {
			// Marks a display that is still empty when polling starts. Unless a read replaces it,
			// the parse in calcularPrecio fails and Agregar stays disabled.
			if (textArea.getText().equals("")) {
				textArea.setText("ERROR COMM");
			}
			while (true) {
				try {
					// Sets the cycle to about 10 readings per second. An interrupt lands in the
					// catch below and the loop goes on.
					Thread.sleep(100);
					// Hands the port and the display to the reader. calcularPrecio then parses
					// whatever text the display holds after this call.
					LecturaSerial.LeerDatos(puerto, textArea);
					calcularPrecio(varPrecio);
					
					// Agregar follows the total each cycle, so it is re-enabled only while the
					// computed total is above 0. This can override the enable made by a code
					// lookup.
					if (Double.parseDouble(txtTotal.getText()) > 0) {
						okButton.setEnabled(true);
					}else {
						okButton.setEnabled(false);
					}
					
					
					
				} catch (Exception e) {
					// A cycle that fails to read, parse or compute leaves Agregar disabled, and
					// the next cycle runs as usual.
					okButton.setEnabled(false);
				
				}
				

			}
		}

	}
}
