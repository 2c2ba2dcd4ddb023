/*
 * Shows a searchable product catalogue: a column picker and a search box above a table, with a
 * button that opens the price-change window. The field catalogo names the view being read, and
 * every table refresh passes it to operS.llenarTabla with the typed text and the chosen column
 * name. Picking another catalogue first reloads the column picker from that view's columns, then
 * refreshes the table and widens one column through sizeColumna. The listeners use tbPrincipal,
 * which is created later in the constructor; this works because they only run after construction
 * ends.
 */
package vistas;

import clases.OperacionesDB;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import paneles.CambioPrecio;

public class PanelCatalogo extends JPanel {
	
	private String idProducto="";
	
	private String idUsuario;
	
	private String estado="";
	
	private String nombre="";
	
	private double precioUnitario=0;
	
	/**
	 * Name of the view currently shown; it starts as the first catalogue so the first fill and the
	 * column picker agree.
	 */
	private String catalogo="vistacatalogoproductotruper";
	
	OperacionesSistema operS = new OperacionesSistema();
	
	OperacionesDB operDB = new OperacionesDB();
	private JTextField textField;
	private JTable tbPrincipal;

	/**
	 * Create the panel.
	 */
	public PanelCatalogo() {
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder(null, "Promociones Ligadas", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(panel_1, BorderLayout.EAST);
		
		JPanel panel_2 = new JPanel();
		add(panel_2, BorderLayout.NORTH);
		panel_2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		// Its items are the column names of the current view, and the selected one picks the
		// column the search text is matched against. At least one name is needed, since every
		// refresh calls getSelectedItem().toString().
		JComboBox comboBox = new JComboBox(operDB.nameColumnas(catalogo));
		comboBox.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_2.add(comboBox);
		
		textField = new JTextField();
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evento) {
				// An empty box skips the refresh, so clearing the text leaves the last results on
				// screen.
				if(!textField.getText().equals(""))
				{
					operS.llenarTabla(tbPrincipal, catalogo, textField.getText(), comboBox.getSelectedItem().toString());
					// Column 3 gets the wider width for this catalogue, while the other two
					// catalogues widen column 2.
					sizeColumna(3);
				}
				
			}
		});
		textField.setFont(new Font("Tahoma", Font.PLAIN, 18));
		panel_2.add(textField);
		textField.setColumns(20);
		
		JComboBox comboBox_1 = new JComboBox();
		comboBox_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				
				// Each case keeps the same order: set catalogo, reload the column picker from it,
				// refresh the table, then resize. The picker must be reloaded before the refresh
				// because its selected item names the search column in the new view.
				switch (comboBox_1.getSelectedIndex()) {
				
				case 0:
					
					catalogo="vistacatalogoproductotruper";
					llenarCombo(comboBox);
					operS.llenarTabla(tbPrincipal, catalogo, textField.getText(), comboBox.getSelectedItem().toString());
					sizeColumna(3);
					break;
					
				case 1:
					
					catalogo="vistacatalogoipesa";
					llenarCombo(comboBox);
					operS.llenarTabla(tbPrincipal, catalogo, textField.getText(), comboBox.getSelectedItem().toString());
					sizeColumna(2);
					break;
					
				case 2:
					
					catalogo="vistacatalogobayusa";
					llenarCombo(comboBox);
					operS.llenarTabla(tbPrincipal, catalogo, textField.getText(), comboBox.getSelectedItem().toString());
					sizeColumna(2);
					break;

				default:
					break;
				}
				
				
			}
		});
		comboBox_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		// The model holds one item, so only index 0 can be selected here.
		comboBox_1.setModel(new DefaultComboBoxModel(new String[] {"Truper"}));
		panel_2.add(comboBox_1);
		
		JButton btnNewButton = new JButton("Modificar precios...");
		btnNewButton.setIcon(new ImageIcon(PanelCatalogo.class.getResource("/recursos_ic/pen.png")));
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				
				
				// Fetches the stored password to check against; the window opens only when the
				// typed text matches it exactly.
				String pass=operDB.datosStringUnico("usuarios", "contraseña", "PERMANENTE", "estado");
				
				String pass2=operS.inputPass(getRootPane(), "Usuario Principal");
				
				
				if(pass.equals(pass2))
				{
					
					CambioPrecio cmp = new CambioPrecio();
					cmp.show();
					// Keeps the price window above the main frame while it is open.
					cmp.setAlwaysOnTop(true);
				
				}
				
				
			}
		});
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel_2.add(btnNewButton);
		
		JPanel panel_3 = new JPanel();
		add(panel_3, BorderLayout.SOUTH);
		

		tbPrincipal = new JTable();
		tbPrincipal.setSelectionBackground(Color.decode(operS.colorSecundario()));
		tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 16));
		tbPrincipal.setGridColor(Color.BLUE);
		tbPrincipal.setBackground(Color.WHITE);
		JTableHeader header = tbPrincipal.getTableHeader();
		header.setBackground(Color.decode(operS.colorPrimario()));
		header.setForeground(Color.BLACK);
		header.setFont(new Font("Tahoma",Font.PLAIN,16));
		header.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));

		JScrollPane scrollPaneTable = new JScrollPane(tbPrincipal);
		add(scrollPaneTable, BorderLayout.CENTER);
		
		// First fill, with the empty search text and the first column of the starting view.
		operS.llenarTabla(tbPrincipal, catalogo, textField.getText(),comboBox.getSelectedItem().toString());

	}
	
	/**
	 * Loads the current view's column names into the given picker by installing a new model, which
	 * replaces all of its items at once.
	 */
	private void llenarCombo(JComboBox comboBox)
	{
		
		comboBox.removeAll();
		
		DefaultComboBoxModel model= new DefaultComboBoxModel(operDB.nameColumnas(catalogo));
		
		comboBox.setModel(model);
		
		comboBox.updateUI();
		
		
	}

	/**
	 * Sets the preferred width of column col to 400 pixels; col has to be a valid index in the
	 * table's current column model.
	 */
	public void sizeColumna(int col)
	{
		TableColumnModel columnModel = tbPrincipal.getColumnModel();
		columnModel.getColumn(col).setPreferredWidth(400);
	}
	
	
	
}
