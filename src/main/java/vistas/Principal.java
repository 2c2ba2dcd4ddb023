/*
 * Builds the application's main Swing window. It has a bottom bar for starting and ending a cash
 * session, a top header, a collapsible side menu of section buttons, and a center area that shows
 * one section panel at a time. Logging in opens an actividad record with the typed cash amount
 * when none is ACTIVO, checks the employee's credentials, and records the session in the
 * sesionActiva and actividad tables and in the Activo file. Logging out closes activities through
 * the Inicio panel and clears sesionActiva. A background thread named validador posts
 * UsuarioActivo to the event thread every second, and that method reads the bottom bar's label to
 * decide which menu buttons to show.
 */
package vistas;

import clases.Conexion;
import clases.LecturaSerial;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import clases.RenderJComboBox;

import gnu.io.SerialPort;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import paneles.ConfiguracionDatos;

/**
 * Implements Runnable so that the frame itself is the body of the validador thread, which the
 * constructor starts as its last step.
 */
public class Principal extends JFrame implements Runnable{

	/**
	 * Uses BorderLayout. After construction its children are, in order, the login bar (SOUTH), the
	 * header (NORTH), the side-menu scroll pane (WEST) and the current section panel (CENTER) at
	 * index 3. Every section switch removes index 3 and adds the new panel, so changing the order
	 * in which children are added would make those switches remove the wrong component.
	 */
	private JPanel contentPane;
	private JPanel panel_1;
	private JPanel panel_3;
	/**
	 * Public because the Ventas panel and the Cobranza panel are both given this same button.
	 */
	public JButton btnFacturacion;

	/**
	 * Field initializers run in textual order, so operDB and operS must stay declared above
	 * idUsuario and usuario, which call them.
	 */
	public OperacionesDB operDB = new OperacionesDB();
	Conexion con;
	private ConfiguracionDatos confdat;
	private OperacionesSistema operS = new OperacionesSistema();
	private PanelServicios pS = new PanelServicios();
	/**
	 * Left null here and built in the constructor because both panels take the frame as an
	 * argument. Their buttons' listeners read them only on a click, which can happen only after
	 * they are assigned.
	 */
	PanelTabVentas pv;
	PanelCotizacion pCoti;
	/**
	 * The panels created here (pa, ppr, ps, pS) are single instances reused on every switch, so
	 * their state persists. The panels for Productos, Clientes, Inventario, Reportes, Empleados,
	 * Facturacion, Cobranza and Utilidades are instead rebuilt on each click.
	 */
	PanelActividades pa = new PanelActividades();
	PanelCatalogo ppr = new PanelCatalogo();
	private RenderJComboBox rcd = new RenderJComboBox();
	PanelConfiguracion ps = new PanelConfiguracion();
	public JLabel lblMenu;
	private JTextField txtUsuario;
	private JPasswordField pssPassword;
	private JLabel lblContrasea;
	private JLabel lblUsuario;
	private JButton btnIniciar;
	private JButton btnMenu;
	private JLabel lblMontoEnCaja;
	/**
	 * Read once when the frame is created, then replaced by a lookup on the typed name during
	 * login.
	 */
	private String idUsuario = operDB.datosString("sesionActiva", "idSesionActiva");
	/**
	 * Name of the session whose idSesionActiva matches the id saved in the Activo file. If it is
	 * non-empty at startup, the constructor shows the bar in its logged-in state without asking
	 * for credentials.
	 */
	private String usuario = operDB.datosStringUnico("sesionActiva", "nombre", operS.leerFichero("Activo"), "idSesionActiva");
	Thread validador;
	private JTextField txtCantidadInicio;
	/**
	 * Id of the actividad row whose estado is ACTIVO. Any lookup result that does not parse as an
	 * integer is stored as 0, which login treats as no open activity.
	 */
	private int idActividad;
	public JButton btnPromociones;
	private JButton btnNewButton;
	private JButton btnVentas;
	private JButton btnProductos;
	private JButton btnInventario;
	private JButton btnClientes;
	private JButton btnReportes;
	private JButton btnEmpleados;
	private JComboBox comboBox;
	private JButton btnAjustes;
	private JScrollPane scrollPane;
	private JButton btnCotizacion;
	private JButton btnCobranza;
	private JButton btnUtilidades;
	private JButton btnNewButton_1;

	/**
	 * Static so other classes can reach the serial port through the class. It stays null when
	 * opening the port fails, so readers must check for null.
	 */
	public static SerialPort puerto;


	/**
	 * The look and feel is set before any component is created so that every component picks it
	 * up. A failure only prints the stack trace, and the frame then opens with the default look.
	 * The frame itself is built on the event thread.
	 */
	public static void main(String[] args) {
                try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			System.setProperty("file.encoding", "UTF-8");
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Principal frame = new Principal();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public Principal() {
		// The title carries the company name stored in configuracion row 1.
		setTitle("Ci Apps | "+operDB.datosStringUnico("configuracion", "nombreEmpresa", "1", "idConfiguracion"));
		setIconImage(Toolkit.getDefaultToolkit().getImage(operS.rutaIcono));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The bounds become the size the window restores to. The next call starts it maximized.
		setBounds(100, 100, 1920, 1080);
		setExtendedState(MAXIMIZED_BOTH);
		contentPane = new JPanel();
		contentPane.setBackground(Color.WHITE);
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		setAlwaysOnTop(false);
		
		try {
			// The port name comes from the PuertoCOM file. Concatenating with "" yields a String,
			// so a null read becomes the text "null". Any exception while opening leaves the frame
			// running without a port.
			puerto = LecturaSerial.abrirPuerto(""+operS.leerFichero("PuertoCOM"));
		} catch (Exception e) {
			puerto = null;
		}

		panel_3 = new JPanel();
		panel_3.setBackground(Color.decode(operS.colorPrimario()));
		contentPane.add(panel_3, BorderLayout.SOUTH);


		lblUsuario = new JLabel("Usuario:");
		lblUsuario.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_3.add(lblUsuario);

		txtUsuario = new JTextField();
		txtUsuario.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_3.add(txtUsuario);
		txtUsuario.setColumns(10);

		lblContrasea = new JLabel("Contraseña:");
		lblContrasea.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_3.add(lblContrasea);

		pssPassword = new JPasswordField();
		pssPassword.setColumns(10);
		pssPassword.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_3.add(pssPassword);

		btnIniciar = new JButton("Iniciar");
		// One button serves both login and logout. Its current text ("Iniciar" or "Cerrar Sesion")
		// selects the branch, so every path that changes the session state must also update this
		// text.
		btnIniciar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (btnIniciar.getText().equals("Iniciar")) {
					// The default confirm dialog offers Yes, No and Cancel, and only Yes proceeds.
					int confirm = JOptionPane.showConfirmDialog(null,
							txtUsuario.getText() + " \n ¿Deseas Iniciar Sesion con el monto de: \n $ "
									+ txtCantidadInicio.getText() + " \n en caja?");
					if (confirm == JOptionPane.YES_OPTION) {
						
						try {
							idActividad = Integer.parseInt(operDB.datosStringUnico("actividad", "idactividad",
									"ACTIVO", "estado"));
						} catch (NumberFormatException e) {
							idActividad = 0;
						}
						
						// With no ACTIVO activity, a new one is stored with the typed amount
						// first. iniciarSesion then repeats the lookup, so it sees the row just
						// saved; if saving failed, it still finds 0 and does nothing.
						if (idActividad <= 0) {
							abrirActividades();
						}
						iniciarSesion();
						
					}

				} else {
					// Re-read so the logout prompt names whoever is recorded in sesionActiva now,
					// not the value loaded at startup.
					usuario = operDB.datosString("sesionActiva", "nombre");
					String confirm = "nada";
					try {
						
						// Typing "s" or "S" confirms, and any other text does nothing. Cancelling
						// the dialog returns null, so toUpperCase throws and the catch below
						// absorbs it.
						confirm = JOptionPane.showInputDialog(null, usuario + " \n ¿Deseas cerrar Sesion (S => SI || 1 => NO)?").toUpperCase();
						if (confirm.equals("S")) {
							// Activities are closed before the session table is emptied. If
							// closing fails, sesionActiva stays intact and the bar turns to the
							// error color.
							if (pa.cerrarActividades()) {
								if (operDB.eliminarTabla("sesionActiva")) {
									// Restoring "Contraseña:" is what UsuarioActivo detects as
									// logged out; on its next tick it disables the menu and
									// returns the center to Inicio.
									lblContrasea.setText("Contraseña:");
									txtUsuario.setText("");
									pssPassword.setText("");
									txtCantidadInicio.setText("");
									txtUsuario.setVisible(true);
									pssPassword.setVisible(true);
									lblUsuario.setVisible(true);
									txtCantidadInicio.setVisible(true);
									lblMontoEnCaja.setVisible(true);
									btnIniciar.setText("Iniciar");
									panel_3.setBackground(Color.decode(operS.colorBien()));
								} else {
									panel_3.setBackground(Color.decode(operS.colorMal()));
								}
							} else {
								operS.mensajeError(getContentPane(), "Verifique campos de actividades");
								panel_3.setBackground(Color.decode(operS.colorMal()));
							}

						}
					} catch (Exception e) {
						// Reached on a cancelled dialog and on any exception from the closing
						// calls above. In both cases the bar is left unchanged.
						confirm = "1";
					}

				}

			}
		});

		lblMontoEnCaja = new JLabel("Monto en caja:");
		lblMontoEnCaja.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_3.add(lblMontoEnCaja);

		txtCantidadInicio = new JTextField();
		// Runs only on key release, so until the first key is typed the button keeps its default
		// enabled state.
		txtCantidadInicio.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				try {
					Double.parseDouble(txtCantidadInicio.getText());
					// The button is enabled only while the text parses as a double. For example,
					// "150", "99.5" and "1e3" enable it, while "", "12,5" and "abc" disable it.
					btnIniciar.setEnabled(true);
				} catch (NumberFormatException e) {
					btnIniciar.setEnabled(false);

				}

			}
		});
		txtCantidadInicio.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_3.add(txtCantidadInicio);
		txtCantidadInicio.setColumns(10);

		btnIniciar.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_3.add(btnIniciar);
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.decode(operS.colorPrimario()));
		contentPane.add(panel, BorderLayout.NORTH);
		panel.setLayout(new BorderLayout(0, 0));
		
		lblMenu = new JLabel("Menu");
		lblMenu.setHorizontalAlignment(SwingConstants.CENTER);
		lblMenu.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel.add(lblMenu, BorderLayout.CENTER);
		
		panel_1 = new JPanel();
		panel_1.setBorder(new LineBorder(Color.WHITE, 2));
		panel_1.setBackground(Color.decode(operS.colorDark()));
		panel_1.getAutoscrolls();

		scrollPane = new JScrollPane(panel_1);
		// Removing the horizontal bar leaves vertical scrolling only. Each scroll step then moves
		// the menu 25 pixels.
		scrollPane.setHorizontalScrollBar(null);
		scrollPane.getVerticalScrollBar().setUnitIncrement(25);
		scrollPane.setVisible(false);
		contentPane.add(scrollPane, BorderLayout.WEST);
		 // The Y_AXIS box stacks the menu buttons top to bottom in the order they are added below.
		 panel_1 .setLayout( new BoxLayout(panel_1, BoxLayout.Y_AXIS ) );
		 btnVentas = new JButton("Ventas");

		btnVentas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Hands the Facturacion button to the sales panel before it is shown. pv is
				// assigned later in the constructor, so it is non-null by the time this runs.
				pv.btnFactura = btnFacturacion;

				// Section swap: with fewer than four children the panel is simply added. Otherwise
				// the child at index 3, the current center panel, is removed first, because
				// BorderLayout keeps only one CENTER component and the old one would stay a child.
				// Hiding the scroll pane closes the side menu after each choice.
				if (contentPane.countComponents() < 4) {
					contentPane.add(pv, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				} else {
					contentPane.remove(3);
					contentPane.add(pv, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				}
				lblMenu.setText("Ventas");
			}
		});
		btnMenu = new JButton("Menu");
		btnMenu.setContentAreaFilled(false);
		btnMenu.setBorderPainted(false);
		btnMenu.setPressedIcon(null);
		btnMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// Toggles the side menu. validate and repaint make BorderLayout re-lay out the
				// pane, so the center widens or narrows as the WEST area disappears or returns.
				if (scrollPane.isVisible()){
					scrollPane.setVisible(false);
					panel_1.setVisible(false);
					contentPane.validate();
				    contentPane.repaint();
				}else{
					scrollPane.setVisible(true);
					panel_1.setVisible(true);
					scrollPane.repaint();
					contentPane.validate();
				    contentPane.repaint();
				    contentPane.updateUI();
				}
				
			}
		});
		btnMenu.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnMenu.setBackground(Color.RED);
		btnMenu.setVerticalAlignment(SwingConstants.TOP);
		btnMenu.setHorizontalAlignment(SwingConstants.LEFT);
		btnMenu.setIcon(new ImageIcon(Principal.class.getResource("/recursos_ic/menu_ic.png")));
		panel.add(btnMenu, BorderLayout.WEST);
			
					// Returns to the shared actividades panel, the same one logout calls on to
					// close activities.
					btnNewButton = new JButton("Inicio");
					btnNewButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							if (contentPane.countComponents() < 4) {
								contentPane.add(pa, BorderLayout.CENTER);
								contentPane.updateUI();
								scrollPane.setVisible(false);
							} else {
								contentPane.remove(3);
								contentPane.add(pa, BorderLayout.CENTER);
								contentPane.updateUI();
								scrollPane.setVisible(false);
							}
							lblMenu.setText("Inicio");
						}
					});
					btnNewButton.setContentAreaFilled(false);
					btnNewButton.setBorderPainted(false);
					btnNewButton.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/pagina-de-inicio_ic.png")));
					btnNewButton.setForeground(Color.WHITE);
					btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 20));
					panel_1.add(btnNewButton);
			
		
		btnVentas.setContentAreaFilled(false);
		btnVentas.setForeground(Color.WHITE);
		btnVentas.setFocusPainted(false);
		btnVentas.setBorderPainted(false);
		btnVentas.setBackground(Color.decode(operS.colorDark()));
		btnVentas.setFont(new Font("Tahoma", Font.BOLD, 20));
		btnVentas.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/punto-de-venta_ic.png")));
		panel_1.add(btnVentas);

		// The HTML label lets the button show two lines of text.
		btnProductos = new JButton("<html><p>Productos</p><p>Servicios</p></html>");
		btnProductos.setHorizontalAlignment(SwingConstants.LEFT);
		btnProductos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// A new panel is built on every click, so anything entered in the previous
				// Productos view is discarded.
				PanelTabProductosServicios pTabPS  = new  PanelTabProductosServicios();
				if (contentPane.countComponents() < 4) {
					contentPane.add(pTabPS, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				} else {
					contentPane.remove(3);
					contentPane.add(pTabPS, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				}
				lblMenu.setText("Productos");
				
			}
		});
		btnProductos.setContentAreaFilled(false);
		btnProductos.setForeground(Color.WHITE);
		btnProductos.setFocusPainted(false);

		btnProductos.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		btnProductos.setBorderPainted(false);
		btnProductos.setBackground(Color.decode(operS.colorDark()));
		btnProductos.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/abrir-caja_ic.png")));
		btnProductos.setFont(new Font("Tahoma", Font.BOLD, 20));
		panel_1.add(btnProductos);

		btnClientes = new JButton("Clientes");
		btnClientes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				PanelCliente pc  = new PanelCliente();
				if (contentPane.countComponents() < 4) {
					contentPane.add(pc, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				} else {
					contentPane.remove(3);
					contentPane.add(pc, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				}
				lblMenu.setText("Clientes");
			}
		});
		btnInventario = new JButton("Inventario");
		btnInventario.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				PanelInventario pi  = new PanelInventario();
				if (contentPane.countComponents() < 4) {
					contentPane.add(pi, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				} else {
					contentPane.remove(3);
					contentPane.add(pi, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				}
				lblMenu.setText("Inventario");
			}
		});
		// Servicios is added to the menu but hidden at once, and UsuarioActivo never makes it
		// visible again.
		btnNewButton_1 = new JButton("Servicios");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (contentPane.countComponents() < 4) {
					contentPane.add(pS, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				} else {
					contentPane.remove(3);
					contentPane.add(pS, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				}
				lblMenu.setText("Servicios");
				}
		});
		btnNewButton_1.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/soporte-tecnico_ic.png")));
		btnNewButton_1.setForeground(Color.WHITE);
		btnNewButton_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnNewButton_1.setContentAreaFilled(false);
		btnNewButton_1.setBorderPainted(false);
		panel_1.add(btnNewButton_1);
		btnNewButton_1.setVisible(false);
		btnInventario.setForeground(Color.WHITE);
		btnInventario.setContentAreaFilled(false);
		btnInventario.setDefaultCapable(false);
		btnInventario.setBorderPainted(false);
		btnInventario.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/inventario_ic.png")));
		btnInventario.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_1.add(btnInventario);
		btnClientes.setContentAreaFilled(false);
		btnClientes.setForeground(Color.WHITE);
		btnClientes.setBackground(Color.decode(operS.colorDark()));
		btnClientes.setFocusPainted(false);
		btnClientes.setBorderPainted(false);
		btnClientes.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/compras_ic.png")));
		btnClientes.setFont(new Font("Tahoma", Font.BOLD, 20));
		panel_1.add(btnClientes);
		btnReportes = new JButton("Reportes");
		btnReportes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				PanelReportes pr  = new PanelReportes();
				if (contentPane.countComponents() < 4) {
					contentPane.add(pr, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				} else {
					contentPane.remove(3);
					contentPane.add(pr, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				}
				lblMenu.setText("Reportes");
			}
		});
		btnReportes.setContentAreaFilled(false);
		btnReportes.setForeground(Color.WHITE);
		btnReportes.setFocusPainted(false);
		btnReportes.setBorderPainted(false);
		btnReportes.setBackground(Color.decode(operS.colorDark()));
		btnReportes.setFont(new Font("Tahoma", Font.BOLD, 20));
		btnReportes.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/reporte_ic.png")));
		panel_1.add(btnReportes);
		btnEmpleados = new JButton("Empleados");
		btnEmpleados.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				PanelEmpleado pe  =  new PanelEmpleado();
				if (contentPane.countComponents() < 4) {
					contentPane.add(pe, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				} else {
					contentPane.remove(3);
					contentPane.add(pe, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				}
				lblMenu.setText("Empleados");
			}
		});
		btnEmpleados.setContentAreaFilled(false);
		btnEmpleados.setForeground(Color.WHITE);
		btnEmpleados.setFocusPainted(false);
		btnEmpleados.setBorderPainted(false);
		btnEmpleados.setBackground(Color.decode(operS.colorDark()));
		btnEmpleados.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/empleados_ic.png")));
		btnEmpleados.setFont(new Font("Tahoma", Font.BOLD, 20));
		panel_1.add(btnEmpleados);

		// Labelled Catalogo and shows the shared catalog panel. UsuarioActivo hides it for users
		// other than PRINCIPAL.
		btnPromociones = new JButton("Catalogo");
		btnPromociones.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/catalogo_ic.png")));
		btnPromociones.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (contentPane.countComponents() < 4) {
					contentPane.add(ppr, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				} else {
					contentPane.remove(3);
					contentPane.add(ppr, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				}
				
				lblMenu.setText("Catalogos");
			}
		});

		btnPromociones.setFocusPainted(false);
		btnPromociones.setContentAreaFilled(false);
		btnPromociones.setBorderPainted(false);
		btnPromociones.setForeground(Color.WHITE);
		btnPromociones.setFont(new Font("Tahoma", Font.BOLD, 20));
		panel_1.add(btnPromociones);
		btnFacturacion = new JButton("Facturacion");
		btnFacturacion.setEnabled(true);

		btnFacturacion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The billing panel receives the frame itself rather than just one button.
				PanelFacturacion pf = new PanelFacturacion(Principal.this);
				if (contentPane.countComponents() < 4) {
					contentPane.add(pf, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				} else {
					contentPane.remove(3);
					contentPane.add(pf, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				}
				lblMenu.setText("Facturacion");
			}
		});
		btnFacturacion.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/facturacion_ic.png")));
		btnFacturacion.setForeground(Color.WHITE);
		btnFacturacion.setContentAreaFilled(false);
		btnFacturacion.setBorderPainted(false);
		btnFacturacion.setFont(new Font("Tahoma", Font.BOLD, 20));
		panel_1.add(btnFacturacion);
		
		btnCotizacion = new JButton("Cotizacion");

		btnCotizacion.setForeground(Color.WHITE);
		btnCotizacion.setContentAreaFilled(false);
		btnCotizacion.setBorderPainted(false);
		btnCotizacion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (contentPane.countComponents() < 4) {
					contentPane.add(pCoti, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				} else {
					contentPane.remove(3);
					contentPane.add(pCoti, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				}
				lblMenu.setText("Cotizacion");
			}
		});
		btnCotizacion.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/cotizacion_ic.png")));
		btnCotizacion.setFont(new Font("Tahoma", Font.BOLD, 20));
		panel_1.add(btnCotizacion);
		// Built here, after its button's listener exists but before any click can reach it.
		pCoti = new PanelCotizacion(this);
		
		
		pv = new PanelTabVentas(this);
		
		btnCobranza = new JButton("Cobranza");
		btnCobranza.setEnabled(true);
		btnCobranza.addActionListener(new ActionListener() {
	
			public void actionPerformed(ActionEvent arg0) {
				// The collection panel receives the Facturacion button.
				PanelCobranza pco = new PanelCobranza(btnFacturacion);
				if (contentPane.countComponents() < 4) {
					contentPane.add(pco, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				} else {
					contentPane.remove(3);
					contentPane.add(pco, BorderLayout.CENTER);
					contentPane.updateUI();
					scrollPane.setVisible(false);
				}
				lblMenu.setText("Cobranzas");
				
			}
		});
		btnCobranza.setForeground(Color.WHITE);
		btnCobranza.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/metodo-de-pago_ic.png")));
		btnCobranza.setBorderPainted(false);
		btnCobranza.setContentAreaFilled(false);
		
		
		btnCobranza.setFont(new Font("Tahoma", Font.BOLD, 20));
		panel_1.add(btnCobranza);
		
		btnUtilidades = new JButton("Utilidades");
		btnUtilidades.setForeground(Color.WHITE);
		btnUtilidades.setBorderPainted(false);
		btnUtilidades.setContentAreaFilled(false);
		btnUtilidades.setIcon(new ImageIcon(Principal.class.getResource("/ic_64/rentable_ic.png")));


		btnUtilidades.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
			 	// The header changes before the password check, so it reads Utilidades even when
			 	// access is refused and the previous panel stays in the center.
			 	lblMenu.setText("Utilidades");
			 	String clav = ""; 
			 	boolean banPermiso = false;
			 	   clav = operS.inputPass(getRootPane(), "Encargado");

			 	   // The typed password is encrypted and matched against passUtilidades. Access is
			 	   // granted only when the matching configuracion row has id "1"; any other result
			 	   // shows the error message.
			 	   String idConfig = operDB.datosStringUnico("configuracion", "idconfiguracion", operS.encriptacion(clav), "passUtilidades");
			 	   System.out.println("Valor de identificador: " +idConfig);
			 	   if(idConfig.equals("1")){
			 		  banPermiso = true; 
			 	   }else{
			 		  operS.mensajeError(getRootPane(), "Contraseña Incorrecta");
			 	   }
			 	   
			 	   if(banPermiso){
				 	   PanelUtilidades pu = new PanelUtilidades();
				 	   if (contentPane.countComponents() < 4) {
						   contentPane.add(pu, BorderLayout.CENTER);
						   contentPane.updateUI();
						   scrollPane.setVisible(false);
					    } else {
					   	contentPane.remove(3);
						contentPane.add(pu, BorderLayout.CENTER);
						contentPane.updateUI();
						scrollPane.setVisible(false);
					    }
			 	   }
				 
			}
		});
		btnUtilidades.setFont(new Font("Tahoma", Font.BOLD, 20));
		panel_1.add(btnUtilidades);
		// panel_2 goes to EAST hidden, which makes it the fourth child at index 3.
		JPanel panel_2 = new JPanel();
		panel_2.setVisible(false);
		contentPane.add(panel_2, BorderLayout.EAST);

		// Here the count is exactly 4, so the else branch runs. remove(3) takes out panel_2 and pa
		// becomes the CENTER child at index 3, which gives later swaps their fixed position.
		if (contentPane.countComponents() < 4) {
			contentPane.add(pa, BorderLayout.CENTER);
			contentPane.updateUI();
			scrollPane.setVisible(false);
		} else {
			contentPane.remove(3);
			contentPane.add(pa, BorderLayout.CENTER);
			contentPane.updateUI();
			scrollPane.setVisible(false);
		}
	 
		lblMenu.setText("Inicio");

	
		btnAjustes = new JButton("Ajustes");
 
		btnAjustes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
					
			     if (contentPane.countComponents() < 4) {
				            contentPane.add(ps, BorderLayout.CENTER);
				            contentPane.updateUI();
				            scrollPane.setVisible(false);
					  } else {
						contentPane.remove(3);
						contentPane.add(ps, BorderLayout.CENTER);
						contentPane.updateUI();
						scrollPane.setVisible(false);
					}
				    lblMenu.setText("Configuraciones");
				}
		});
		btnAjustes.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnAjustes.setContentAreaFilled(false);
		btnAjustes.setBorderPainted(false);
		btnAjustes.setIcon(new ImageIcon(Principal.class.getResource("/recursos_ic/menu_ver_ic.png")));
		panel.add(btnAjustes, BorderLayout.EAST);
		
		// With a configured company, a stored active user switches the bar straight to its
		// logged-in state. Without one, the ConfiguracionDatos window opens in "nuevo" mode and is
		// kept above the others.
		if (VerificarDatos()) {

			if (usuario.length() > 0) {
				lblContrasea.setText("Usuario Activo: " + usuario);
				txtUsuario.setText("");
				pssPassword.setText("");
				txtUsuario.setVisible(false);
				pssPassword.setVisible(false);
				lblUsuario.setVisible(false);
				txtCantidadInicio.setVisible(false);
				lblMontoEnCaja.setVisible(false);
				btnIniciar.setText("Cerrar Sesion");
			}

		} else {
			confdat = new ConfiguracionDatos("nuevo");
			confdat.show();
			confdat.setAlwaysOnTop(true);
		}

		// Started last because UsuarioActivo reads components and panels that must all exist by
		// then.
		validador = new Thread(this, "validador");
		validador.start();
	}

	/**
	 * Returns true only when configuracion row 1 has a non-empty company name. The constructor
	 * uses this to choose between normal startup and the setup window.
	 */
	public boolean VerificarDatos() {
		if (operDB.datosStringUnico("configuracion", "NombreEmpresa", "1", "idConfiguracion").equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Asks for confirmation and only prints the chosen index. Aceptar, the first option, maps to
	 * YES_OPTION (0), Cancelar to 1, and closing the dialog gives -1.
	 */
	public void cerrar() {
		Object[] opciones = { "Aceptar", "Cancelar" };
		int eleccion = JOptionPane.showOptionDialog(rootPane, "En realidad desea cerrar la aplicacion",
				"Mensaje de Confirmacion", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opciones,
				"Aceptar");
		
		System.out.println(eleccion);
		if (eleccion == JOptionPane.YES_OPTION) {
			System.out.println(eleccion);
		}
	}

	public void iniciarSesion() {

		try {
			// The lookup is repeated here because the caller may have just stored a new activity.
			idActividad = Integer.parseInt(operDB.datosStringUnico("actividad", "idactividad", "ACTIVO", "estado"));
		} catch (NumberFormatException e) {
			idActividad = 0;
		}
		// The id is looked up by the name exactly as typed, while the credential check receives
		// the name in upper case.
		idUsuario = operDB.datosStringUnico("usuarios", "idUsuarios", txtUsuario.getText(), "nombre");
		if (idActividad > 0) {
			if (operDB.loginEmpleado(txtUsuario.getText().toUpperCase(), pssPassword.getText(),
					idUsuario)) {
				
				idUsuario = operDB.datosStringUnico("usuarios", "idusuarios", txtUsuario.getText(), "nombre");
				// Each inner pair is a column name and its new value, as modificar expects.
				String[][] datosSesion = { { "idSesionActiva", "" + idUsuario }, { "idActividad_SesionActiva", "" + idActividad } };
				String[][] datosActividad = { { "estado", "ACTIVO" }, { "idUsuario_Actividad", idUsuario } };

				
				operDB.modificar("sesionActiva", datosSesion);
				operDB.modificar("actividad", datosActividad);
				
				// Saving the id in the Activo file lets the next startup find this user's session
				// name.
				operS.escribirFichero("Activo", idUsuario);
				// The login path writes the name in upper case. UsuarioActivo compares this label
				// to decide which menu entries the user may see.
				lblContrasea.setText("Usuario Activo: " + txtUsuario.getText().toUpperCase());
				txtUsuario.setText("");
				pssPassword.setText("");
				txtUsuario.setVisible(false);
				pssPassword.setVisible(false);
				lblUsuario.setVisible(false);
				txtCantidadInicio.setVisible(false);
				lblMontoEnCaja.setVisible(false);
				btnIniciar.setText("Cerrar Sesion");
			} else {
				// Reached only when an activity exists but the credentials fail. When no activity
				// could be opened, this method does nothing and abrirActividades has already
				// turned the bar to the error color.
				operS.mensajeError(getContentPane(), "Verifique usuario o clave");
				panel_3.setBackground(Color.decode(operS.colorMal()));
				
			}
		}

	}

	/**
	 * Opens the cash session: it stores the current date, time and typed amount with estado
	 * ACTIVO. The bar turns to colorBien when the row is saved, and to colorMal when validation or
	 * saving fails.
	 */
	private void abrirActividades() {
		String[][] datos = { { "fechaInicio", operS.getfecha() }, { "horaInicio", operS.getHora() },
				{ "cantidadInicio", txtCantidadInicio.getText() }, { "estado", "ACTIVO" } };
		boolean camposFull = operS.validarCampos(datos);
		if (camposFull) {
			if (operDB.guardar("actividad", datos)) {
				panel_3.setBackground(Color.decode(operS.colorBien()));
				 
			} else {
				panel_3.setBackground(Color.decode(operS.colorMal()));
				 
			}
		} else {
			panel_3.setBackground(Color.decode(operS.colorMal()));
			 
		}

	}
	
	/**
	 * Runs on the event thread once a second. It infers the session state from the bottom bar's
	 * label text instead of reading the database.
	 */
	public void UsuarioActivo() {
		if (lblContrasea.getText().equals("Contraseña:")) {
			
			btnMenu.setEnabled(false);
			// While logged out, the menu button is disabled and the center is forced back to
			// Inicio on every tick, so no other section stays open for more than about a second.
			if (contentPane.countComponents() < 4) {
				contentPane.add(pa, BorderLayout.CENTER);
				contentPane.updateUI();
				scrollPane.setVisible(false);
			} else {
				contentPane.remove(3);
				contentPane.add(pa, BorderLayout.CENTER);
				contentPane.updateUI();
				scrollPane.setVisible(false);
			}
			 
			lblMenu.setText("Inicio");
		} else if (lblContrasea.getText().equals("Usuario Activo: PRINCIPAL")
				|| lblContrasea.getText().equals("Usuario Activo: Principal")) {
			btnMenu.setEnabled(true);
			btnNewButton.setVisible(true);
			btnVentas.setVisible(true);
			btnProductos.setVisible(true);
			btnInventario.setVisible(true);
			btnClientes.setVisible(true);
			btnReportes.setVisible(true);
			btnEmpleados.setVisible(true);
			btnPromociones.setVisible(true);
			 
		} else {
			 	btnMenu.setEnabled(true);
				btnNewButton.setVisible(true);
				btnVentas.setVisible(true);
				btnProductos.setVisible(false);
				btnInventario.setVisible(true);
				btnClientes.setVisible(true);
				btnReportes.setVisible(true);
				btnEmpleados.setVisible(false);
				btnPromociones.setVisible(false);
			 
		}
	}
	
	// Revisa cada segundo el usuario activo y ajusta el menú
	@Override
	public void run() {
		 Thread currThread = Thread.currentThread();
		 // The loop continues for as long as this thread keeps the name validador given to it by
		 // the constructor.
		 while(currThread.getName().equals("validador")){
			 // UsuarioActivo changes Swing components, so it is queued to the event thread rather
			 // than called from this background thread.
			 EventQueue.invokeLater(new Runnable() {
				 public void run() {
					 UsuarioActivo();
				 }
			 });
	         try {
	             // Sets the one-second interval between checks. An interruption is printed and the
	             // loop carries on.
	             Thread.sleep(1000);
	         } catch (InterruptedException e) {
		         e.printStackTrace();
		     }
	     }
	}


}
