/*
 * Swing dialog for viewing and saving a product's four per-meter bulk prices (menudeo, mayoreo,
 * subdistribuidor, distribuidor) in the preciometro table. The constructor only builds the
 * widgets; llenarCampo must run before saving, because it sets idProducto and codigoProducto,
 * fills the information labels and loads any stored per-meter prices. operacionGuardar updates the
 * preciometro row when one already exists for the product and inserts one otherwise, then recolors
 * a status strip to show the outcome. The "Ayuda para calcular" checkbox fills the four fields by
 * dividing prices from an entradas row by the quantity shown in lblCantidad.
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

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class MenuMetro extends JDialog {
	/**
	 * Empty until llenarCampo runs; every query in llenarCampo, operacionGuardar and
	 * calcularPrecio is keyed on this value, so saving before llenarCampo sends an empty id.
	 */
	String idProducto="";
	String codigoProducto="";
	private final JPanel contentPanel = new JPanel();
	private JTextField txtPrecio1;
	private JTextField txtPrecio2;
	private JTextField txtPrecio3;
	private JTextField txtPrecio4;
	/**
	 * Status strip under the price panels: operacionGuardar paints it with colorBien or colorMal,
	 * and each Enter-key validation receives it.
	 */
	private JPanel buttonPane;
	private JLabel lblPresentacion;
	private JLabel lblMedida;
	private JLabel lblCantidad;
	JLabel lblProducto;
	JLabel lblCodigo;
	JCheckBox checkAuto;
	/**
	 * Each dialog creates its own database and system helpers, and every method here goes through
	 * these two instances.
	 */
	OperacionesDB operDB = new OperacionesDB();
	OperacionesSistema operS = new OperacionesSistema();
	private JTextField txtComentario;
	private JCheckBox checAyuda;
	private JLabel lblPrecio1;
	private JLabel lblPrecio2;
	private JLabel lblPrecio3;
	private JLabel lblPrecio4;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Standalone launch without calling llenarCampo, so the labels keep their placeholder text
		// and no product is selected.
		try {
			MenuMetro dialog = new MenuMetro();
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public MenuMetro() {
		setTitle("Precios a granel contable");
		setIconImage(Toolkit.getDefaultToolkit().getImage(MenuMetro.class.getResource("/ic_24/medida_ic.png")));
		getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);
		setBounds(100, 100, 594, 440);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		contentPanel.add(panel, BorderLayout.NORTH);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		lblProducto = new JLabel("Producto:");
		lblProducto.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(lblProducto);
		
		lblCodigo = new JLabel("Codigo:");
		lblCodigo.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(lblCodigo);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBackground(Color.WHITE);
		// Color.decode parses the string from colorPrimario(), such as "#RRGGBB", and throws
		// NumberFormatException on text it can't parse; the same applies to colorBien and colorMal
		// in operacionGuardar.
		panel_1.setBorder(new TitledBorder(null, "Precio por Metro", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder)(panel_1.getBorder())).setTitleFont(new Font("Arial", Font.BOLD, 25));
		contentPanel.add(panel_1, BorderLayout.WEST);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		// Two columns by eight rows (0–7); the 1.0 weight on column 1 gives spare width to the
		// text fields, and the trailing Double.MIN_VALUE entries belong to the GridBagLayout
		// convention.
		gbl_panel_1.columnWidths = new int[3];
		gbl_panel_1.rowHeights = new int[9];
		gbl_panel_1.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		checAyuda = new JCheckBox("Ayuda para calcular");
		// Checking fills the four price fields from calcularPrecio; unchecking runs limpiarDatos,
		// which also clears the comment and Automodificar.
		checAyuda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				calcularPrecio();
			}
		});
		checAyuda.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_checAyuda = new GridBagConstraints();
		gbc_checAyuda.insets = new Insets(0, 0, 5, 0);
		gbc_checAyuda.gridx = 1;
		gbc_checAyuda.gridy = 0;
		panel_1.add(checAyuda, gbc_checAyuda);
		
		JLabel lblMayoreo = new JLabel("Menudeo: ");
		lblMayoreo.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblMayoreo = new GridBagConstraints();
		gbc_lblMayoreo.anchor = GridBagConstraints.EAST;
		gbc_lblMayoreo.insets = new Insets(0, 0, 5, 5);
		gbc_lblMayoreo.gridx = 0;
		gbc_lblMayoreo.gridy = 1;
		panel_1.add(lblMayoreo, gbc_lblMayoreo);
		
		txtPrecio1 = new JTextField();
		// Enter moves focus to the next price only when validadNumeros accepts the text; otherwise
		// focus stays here. The chain runs 1→2→3→4→comentario.
		txtPrecio1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					if(operS.validadNumeros(txtPrecio1, buttonPane))
						txtPrecio2.requestFocus();
				}
			}
		});
		txtPrecio1.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtPrecio1 = new GridBagConstraints();
		gbc_txtPrecio1.insets = new Insets(0, 0, 5, 0);
		gbc_txtPrecio1.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPrecio1.gridx = 1;
		gbc_txtPrecio1.gridy = 1;
		panel_1.add(txtPrecio1, gbc_txtPrecio1);
		txtPrecio1.setColumns(10);
		
		JLabel lblMayoreo_1 = new JLabel("Mayoreo:");
		lblMayoreo_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblMayoreo_1 = new GridBagConstraints();
		gbc_lblMayoreo_1.anchor = GridBagConstraints.EAST;
		gbc_lblMayoreo_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblMayoreo_1.gridx = 0;
		gbc_lblMayoreo_1.gridy = 2;
		panel_1.add(lblMayoreo_1, gbc_lblMayoreo_1);
		
		txtPrecio2 = new JTextField();
		txtPrecio2.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					if(operS.validadNumeros(txtPrecio2, buttonPane))
						txtPrecio3.requestFocus();
				}
			}
		});
		txtPrecio2.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtPrecio2 = new GridBagConstraints();
		gbc_txtPrecio2.insets = new Insets(0, 0, 5, 0);
		gbc_txtPrecio2.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPrecio2.gridx = 1;
		gbc_txtPrecio2.gridy = 2;
		panel_1.add(txtPrecio2, gbc_txtPrecio2);
		txtPrecio2.setColumns(10);
		
		JLabel lblSubdistribuidor = new JLabel("Subdistribuidor: ");
		lblSubdistribuidor.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblSubdistribuidor = new GridBagConstraints();
		gbc_lblSubdistribuidor.anchor = GridBagConstraints.EAST;
		gbc_lblSubdistribuidor.insets = new Insets(0, 0, 5, 5);
		gbc_lblSubdistribuidor.gridx = 0;
		gbc_lblSubdistribuidor.gridy = 3;
		panel_1.add(lblSubdistribuidor, gbc_lblSubdistribuidor);
		
		txtPrecio3 = new JTextField();
		txtPrecio3.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					if(operS.validadNumeros(txtPrecio3, buttonPane))
						txtPrecio4.requestFocus();
				}
			}
		});
		txtPrecio3.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtPrecio3 = new GridBagConstraints();
		gbc_txtPrecio3.insets = new Insets(0, 0, 5, 0);
		gbc_txtPrecio3.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPrecio3.gridx = 1;
		gbc_txtPrecio3.gridy = 3;
		panel_1.add(txtPrecio3, gbc_txtPrecio3);
		txtPrecio3.setColumns(10);
		
		JLabel lblDistribuidor = new JLabel("Distribuidor:");
		lblDistribuidor.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblDistribuidor = new GridBagConstraints();
		gbc_lblDistribuidor.anchor = GridBagConstraints.EAST;
		gbc_lblDistribuidor.insets = new Insets(0, 0, 5, 5);
		gbc_lblDistribuidor.gridx = 0;
		gbc_lblDistribuidor.gridy = 4;
		panel_1.add(lblDistribuidor, gbc_lblDistribuidor);
		
		txtPrecio4 = new JTextField();
		txtPrecio4.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					if(operS.validadNumeros(txtPrecio4, buttonPane))
						txtComentario.requestFocus();
				}
			}
		});
		txtPrecio4.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtPrecio4 = new GridBagConstraints();
		gbc_txtPrecio4.insets = new Insets(0, 0, 5, 0);
		gbc_txtPrecio4.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPrecio4.gridx = 1;
		gbc_txtPrecio4.gridy = 4;
		panel_1.add(txtPrecio4, gbc_txtPrecio4);
		txtPrecio4.setColumns(10);
		
		// Created here, but added to row 7 further down, after the comment and Automodificar rows.
		JButton btnGuardar = new JButton("Guardar");
		btnGuardar.setIcon(new ImageIcon(MenuMetro.class.getResource("/recursos_ic/save_ic.png")));
		btnGuardar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				operacionGuardar();
			}
		});
		
		JLabel lblComentario = new JLabel("Comentario:");
		lblComentario.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblComentario = new GridBagConstraints();
		gbc_lblComentario.anchor = GridBagConstraints.EAST;
		gbc_lblComentario.insets = new Insets(0, 0, 5, 5);
		gbc_lblComentario.gridx = 0;
		gbc_lblComentario.gridy = 5;
		panel_1.add(lblComentario, gbc_lblComentario);
		
		txtComentario = new JTextField();
		txtComentario.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtComentario = new GridBagConstraints();
		gbc_txtComentario.insets = new Insets(0, 0, 5, 0);
		gbc_txtComentario.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtComentario.gridx = 1;
		gbc_txtComentario.gridy = 5;
		panel_1.add(txtComentario, gbc_txtComentario);
		txtComentario.setColumns(10);
		
		// Saved as "SI" or "NO" in the autoMod column, and llenarCampo checks it only when the
		// stored value is exactly "SI".
		checkAuto = new JCheckBox("Automodificar");
		checkAuto.setToolTipText("Para cambiar precio al modificar el precio de catalogo");
		checkAuto.setFont(new Font("Tahoma", Font.PLAIN, 18));
		GridBagConstraints gbc_checkAuto = new GridBagConstraints();
		gbc_checkAuto.insets = new Insets(0, 0, 5, 0);
		gbc_checkAuto.gridx = 1;
		gbc_checkAuto.gridy = 6;
		panel_1.add(checkAuto, gbc_checkAuto);
		btnGuardar.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnGuardar = new GridBagConstraints();
		gbc_btnGuardar.insets = new Insets(0, 0, 0, 5);
		gbc_btnGuardar.gridx = 0;
		gbc_btnGuardar.gridy = 7;
		panel_1.add(btnGuardar, gbc_btnGuardar);
		
		// Clears the inputs but keeps the dialog open and the product loaded, so a later save
		// still targets the same idProducto.
		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				limpiarDatos();
			}
		});
		btnCancelar.setIcon(new ImageIcon(MenuMetro.class.getResource("/recursos_ic/cancel_ic.png")));
		btnCancelar.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnCancelar = new GridBagConstraints();
		gbc_btnCancelar.gridx = 1;
		gbc_btnCancelar.gridy = 7;
		panel_1.add(btnCancelar, gbc_btnCancelar);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBackground(Color.WHITE);
		panel_2.setBorder(new TitledBorder(null, "Informacion", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder)(panel_2.getBorder())).setTitleFont(new Font("Arial", Font.BOLD, 25));
		contentPanel.add(panel_2, BorderLayout.EAST);
		panel_2.setLayout(new BoxLayout(panel_2, BoxLayout.Y_AXIS));
		
		// These labels start as placeholders and are rewritten by llenarCampo; calcularPrecio
		// reads the quantity back out of lblCantidad's text.
		lblPresentacion = new JLabel("Presentacion:");
		lblPresentacion.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(lblPresentacion);
		
		lblMedida = new JLabel("Medida:");
		lblMedida.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(lblMedida);
		
		lblCantidad = new JLabel("Cantidad: ");
		lblCantidad.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(lblCantidad);
		
		lblPrecio1 = new JLabel("Precio 1:");
		lblPrecio1.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(lblPrecio1);
		
		lblPrecio2 = new JLabel("Precio 2:");
		lblPrecio2.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(lblPrecio2);
		
		lblPrecio3 = new JLabel("Precio 3:");
		lblPrecio3.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(lblPrecio3);
		
		lblPrecio4 = new JLabel("Precio 4:");
		lblPrecio4.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(lblPrecio4);
		// This strip is what the buttonPane field refers to; its black background changes only
		// when a save finishes.
		buttonPane = new JPanel();
		buttonPane.setBackground(Color.BLACK);
		contentPanel.add(buttonPane, BorderLayout.SOUTH);

		//BOTONES
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(Color.WHITE);
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton cancelButton = new JButton("Salir");
		cancelButton.setIcon(new ImageIcon(MenuMetro.class.getResource("/recursos_ic/exit_ic.png")));
		cancelButton.setFont(new Font("Tahoma", Font.BOLD, 16));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Closes only this dialog; nothing typed is saved.
				dispose();
			}
		});
		cancelButton.setActionCommand("Cancel");
		buttonPane.add(cancelButton);
	}

	/*
	Llena datos del producto
	entra idProducto
	*/
	public void llenarCampo(String idProductoEntrante) {
		// Stored first because every lookup below, and later saves, use it.
		idProducto = idProductoEntrante;
		codigoProducto = operDB.datosStringUnico("productos", "codProducto", idProducto, "idProductos");
		lblProducto.setText("Nombre Producto: " +operDB.datosStringUnico("productos", "descripcion", idProducto, "idProductos"));
		lblCodigo.setText("Codigo: " +codigoProducto);
		// fila and filaPrecios are positional rows; indexes 6–8 and 5–8 must exist, or the array
		// access throws ArrayIndexOutOfBoundsException.
		String[] fila = operDB.filaConsulta("productos", "idProductos", idProducto, "");
		// The entradas row comes from a query ordered by fechaEntrada ascending; its columns 5–8
		// are shown as reference prices and are the same columns calcularPrecio divides.
		String[] filaPrecios = operDB.filaConsulta("entradas", "idProducto_Entrada",idProducto,"order by fechaEntrada ASC");
		lblPresentacion.setText("Presentacion: " +fila[6]);
		lblMedida.setText("Medida: "+fila[7]);
		lblCantidad.setText("Cantidad: "+fila[8]);
		lblPrecio1.setText("Precio 1: "+filaPrecios[5]);
		lblPrecio2.setText("Precio 2: "+filaPrecios[6]);
		lblPrecio3.setText("Precio 3: "+filaPrecios[7]);
		lblPrecio4.setText("Precio 4: "+filaPrecios[8]);
		// Existing per-meter prices sit at indexes 2–5 and the autoMod flag at 8; the comment
		// field isn't filled from this row.
		String[] filaMetro = operDB.filaConsulta("preciometro","idProducto",idProducto,"");
		txtPrecio1.setText(filaMetro[2]);
		txtPrecio2.setText(filaMetro[3]);
		txtPrecio3.setText(filaMetro[4]);
		txtPrecio4.setText(filaMetro[5]);
		// Calling equals on the literal keeps a null flag from throwing; any value other than
		// "SI", including "NO", leaves the box unchecked.
		checkAuto.setSelected("SI".equals(filaMetro[8]));
	}

	/*
	Guarda precios del Metro en la DB
	 */
	private void operacionGuardar(){
		// Maps the checkbox to the same "SI"/"NO" text that llenarCampo compares against.
		String varAuto="";
		if(checkAuto.isSelected()){
			varAuto="SI";
		}else{
			varAuto="NO";
		}
		int idProductoTable;
		// Decides update versus insert: if the lookup yields a number such as "15", the row exists
		// and is modified; empty, null or non-numeric text makes parseInt throw
		// NumberFormatException, so the id becomes 0 and a new row is inserted.
		try {
			idProductoTable = Integer.parseInt(operDB.datosStringUnico("preciometro","idProducto",idProducto,"idProducto"));
		}catch (NumberFormatException e) {
			idProductoTable=0;
		}
		// Column/value pairs passed to modificar or guardar; the prices go in as typed, and
		// fechaMod joins getfecha() and getHora() with one space.
		String[][] datos = {{"idProducto", idProducto}, {"codigoProducto", codigoProducto}, 
				{"precioVenta1", txtPrecio1.getText()}, {"precioVenta2", txtPrecio2.getText()},
				{"precioVenta3", txtPrecio3.getText()},{"precioVenta4", txtPrecio4.getText()},
				{"cometarios", txtComentario.getText()},
				{"fechaMod", operS.getfecha()+" "+operS.getHora()}, {"autoMod", varAuto}
		};
		// Both branches ask the same confirmation, and only YES writes; No, Cancel or closing the
		// prompt leaves the fields as they are. On success the strip turns colorBien and the
		// inputs are cleared; on failure it turns colorMal and the inputs stay for another try.
		if (idProductoTable > 0) {
			int confirm = JOptionPane.showConfirmDialog(this, "¿Los precios son correctos ?");
			if (confirm == JOptionPane.YES_OPTION) {
				if (operDB.modificar("preciometro", datos)){
					buttonPane.setBackground(Color.decode(operS.colorBien()));
					limpiarDatos();
				}else
					buttonPane.setBackground(Color.decode(operS.colorMal()));
			}
		} else {
			int confirm  = JOptionPane.showConfirmDialog(this, "¿Los precios son correctos ?");
			if (confirm == JOptionPane.YES_OPTION) {
				if (operDB.guardar("preciometro", datos)){
					buttonPane.setBackground(Color.decode(operS.colorBien()));
					limpiarDatos();
				}else
					buttonPane.setBackground(Color.decode(operS.colorMal()));
			}
		}
	}

	/*
	Limpiar campo de datos
	*/
	private void limpiarDatos(){
		// Resets only the inputs and both checkboxes; labels, idProducto and codigoProducto stay,
		// so the loaded product remains selected.
		txtPrecio1.setText("");
		txtPrecio2.setText("");
		txtPrecio3.setText("");
		txtPrecio4.setText("");
		txtComentario.setText("");
		checkAuto.setSelected(false);
		checAyuda.setSelected(false);
	}

	/*
	Calcula el precio del metro
	 */
	private void calcularPrecio(){
		// The quantity is the token after the first space in lblCantidad: "Cantidad: 50".split("
		// ") gives ["Cantidad:", "50"], and an entradas price of "250" is passed with "50" to
		// dividirExacto. With the unfilled label "Cantidad: ", split drops the trailing empty
		// string and returns one element, so index 1 doesn't exist. The fila.length check only
		// rules out an empty row; indexes 5–8 are still required.
		if (checAyuda.isSelected()){
			String[] cantidadBruta = lblCantidad.getText().split(" ");
			String[] fila = operDB.filaConsulta("entradas", "idProducto_Entrada",idProducto,"order by fechaEntrada ASC");
			if(fila.length > 0){
				txtPrecio1.setText(operS.dividirExacto(fila[5], cantidadBruta[1])+"");
				txtPrecio2.setText(operS.dividirExacto(fila[6], cantidadBruta[1])+"");
				txtPrecio3.setText(operS.dividirExacto(fila[7], cantidadBruta[1])+"");
				txtPrecio4.setText(operS.dividirExacto(fila[8], cantidadBruta[1])+"");
			}
		}else
			limpiarDatos();
	}
}
