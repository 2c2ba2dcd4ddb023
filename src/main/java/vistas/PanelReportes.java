/*
 * Shows one database view at a time in a table, filters it live by a chosen column and exports it
 * to Excel. Each bottom button stores a view name in the shared tabla field. It then reloads the
 * column list through llenarCmb, fills the table via operS.llenarTabla with the current text and
 * column, and retitles the scroll viewport. Typing in the text field repeats that fill for the
 * same view, so searching only has an effect after a view button has been pressed. Colours come
 * from operS as strings passed to Color.decode.
 */
package vistas;

import clases.ExportarExcel;
import clases.OperacionesDB;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;

@SuppressWarnings("serial")
public class PanelReportes extends JPanel {
	/**
	 * Name of the view currently shown. It is empty until a bottom button sets it, and llenarCmb,
	 * the filter and the export button all read it.
	 */
	String tabla="";
	private JTextField textField;
	private JTable tbPrincipal;
	private JComboBox cmbColumna;
	OperacionesSistema operS=new OperacionesSistema();
	OperacionesDB operDB=new OperacionesDB();
	private JScrollPane scrollPane;
	public PanelReportes() {
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setBorder(new MatteBorder(2, 1, 1,2, (Color) Color.WHITE));
		add(panel, BorderLayout.NORTH);
		panel.setLayout(new BorderLayout(0, 0));
		
		// Color.decode throws NumberFormatException if colorPrimario returns text it cannot parse
		// as a number such as "#RRGGBB".
		panel.setBackground(Color.decode(operS.colorPrimario()));
		
		// Holds the column names of the current view, and its selected item decides which column
		// the typed text filters on. It has no items until a view is chosen.
		cmbColumna = new JComboBox();
		cmbColumna.setBackground(Color.WHITE);
		cmbColumna.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel.add(cmbColumna, BorderLayout.WEST);
		
		textField = new JTextField();
		textField.setBorder(new MatteBorder(2, 2, 2, 1, (Color) Color.WHITE));
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
			// Before any view button is pressed the combo has no items and so no selected item, so
			// the filter returns instead of calling toString on null.
			if(cmbColumna.getSelectedItem()==null) return;
			// Runs on every key release, even for keys that leave the text unchanged, and each run
			// re-queries with the whole current text. For example, typing "ab" triggers two fills,
			// first with "a" and then with "ab".
			operS.llenarTabla(tbPrincipal, tabla, textField.getText(), cmbColumna.getSelectedItem().toString());
			}
		});
		textField.setFont(new Font("Tahoma", Font.PLAIN, 18));
		panel.add(textField, BorderLayout.CENTER);
		textField.setColumns(10);
		
		JButton btnExportarExcel = new JButton("Exportar Excel");
		btnExportarExcel.setIcon(new ImageIcon(PanelReportes.class.getResource("/ic_24/export.png")));
		btnExportarExcel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ExportarExcel exp=new ExportarExcel();
				// The table is exported as currently shown, so only the rows left by the active
				// filter are written. An IOException is printed to the error stream and the
				// user is shown a message.
				if(tabla.equals("vistaventasactivo")) {
					try {
						exp.exportarExcel(tbPrincipal);
					} catch (IOException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(PanelReportes.this, "No se pudo exportar a Excel: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
					
				}else {
					try {
						exp.exportarExcel(tbPrincipal);
					} catch (IOException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(PanelReportes.this, "No se pudo exportar a Excel: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		btnExportarExcel.setContentAreaFilled(false);
		btnExportarExcel.setBorderPainted(false);
		btnExportarExcel.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel.add(btnExportarExcel, BorderLayout.EAST);
		
		JPanel panel_1 = new JPanel();
		add(panel_1, BorderLayout.SOUTH);
		
		JButton btnClientes = new JButton("Clientes");
		btnClientes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The order matters. tabla must be set before llenarCmb reads it, and llenarCmb
				// must run before getSelectedItem, which then returns the first column of the new
				// view.
				tabla="vistaclientesactivos";
				llenarCmb();
				operS.llenarTabla(tbPrincipal, tabla, textField.getText(), cmbColumna.getSelectedItem().toString());
				// The title names the view now loaded and is drawn in the primary colour. The
				// other view buttons follow this same four-step pattern.
				scrollPane.setViewportBorder(new TitledBorder(null, "Clientes", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
			}
		});
		btnClientes.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_1.add(btnClientes);
		
		JButton btnEmpleados = new JButton("Empleados");
		btnEmpleados.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tabla="vistaempleadosactivos";
				llenarCmb();
				operS.llenarTabla(tbPrincipal, tabla, textField.getText(), cmbColumna.getSelectedItem().toString());
				scrollPane.setViewportBorder(new TitledBorder(null, "Empleados", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
			}
		});
		btnEmpleados.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_1.add(btnEmpleados);
		
		JButton btnEntradas = new JButton("Entradas");
		btnEntradas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tabla="vistaentradaactivo";
				llenarCmb();
				operS.llenarTabla(tbPrincipal, tabla, textField.getText(), cmbColumna.getSelectedItem().toString());
				scrollPane.setViewportBorder(new TitledBorder(null, "Entradas", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
			}
		});
		btnEntradas.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_1.add(btnEntradas);
		
		JButton btnSalidas = new JButton("Salidas");
		btnSalidas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tabla="vistasalidaactivo";
				llenarCmb();
				operS.llenarTabla(tbPrincipal, tabla, textField.getText(), cmbColumna.getSelectedItem().toString());
				scrollPane.setViewportBorder(new TitledBorder(null, "Salidas", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
			}
		});
		btnSalidas.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_1.add(btnSalidas);
		
		JButton btnInventario = new JButton("Inventario");
		btnInventario.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tabla="vistainventarioactivo";
				llenarCmb();
				operS.llenarTabla(tbPrincipal, tabla, textField.getText(), cmbColumna.getSelectedItem().toString());
				scrollPane.setViewportBorder(new TitledBorder(null, "Inventario", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
				// Turns on header-click sorting. Nothing here turns it off again, so once
				// Inventario has been shown the table keeps the setting for every view chosen
				// afterwards.
				tbPrincipal.setAutoCreateRowSorter(true);
			}
		});
		btnInventario.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_1.add(btnInventario);
		
		JButton btnVentas = new JButton("Ventas");
		btnVentas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tabla="vistaventasactivo";
				llenarCmb();
				operS.llenarTabla(tbPrincipal, tabla, textField.getText(), cmbColumna.getSelectedItem().toString());
				scrollPane.setViewportBorder(new TitledBorder(null, "Ventas Foliadas", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
			}
		});
		btnVentas.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_1.add(btnVentas);
		
		JButton btnActividades = new JButton("Actividades");
		btnActividades.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tabla="vistaActividades";
				llenarCmb();
				operS.llenarTabla(tbPrincipal, tabla, textField.getText(), cmbColumna.getSelectedItem().toString());
				scrollPane.setViewportBorder(new TitledBorder(null, "Actividades", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
			}
		});
		
		JButton btnNewButton = new JButton("Ventas Mostrador");
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tabla="vistaventasmostradoractivo";
				llenarCmb();
				operS.llenarTabla(tbPrincipal, tabla, textField.getText(), cmbColumna.getSelectedItem().toString());
				scrollPane.setViewportBorder(new TitledBorder(null, "Ventas Mostrador", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
			}
		});
		// This button is created after Actividades but added to the row first, so in the bottom
		// row Ventas Mostrador appears before Actividades.
		panel_1.add(btnNewButton);
		
		btnActividades.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel_1.add(btnActividades);
		
		JPanel panel_2 = new JPanel();
		add(panel_2, BorderLayout.CENTER);
		panel_2.setLayout(new BoxLayout(panel_2, BoxLayout.Y_AXIS));
		
		tbPrincipal = new JTable();
		// Lets the user select single cells instead of only whole rows.
		tbPrincipal.setCellSelectionEnabled(true);
		tbPrincipal.setSelectionBackground(Color.decode(operS.colorSecundario()));   //color de seleccion
		tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 16));
		tbPrincipal.setGridColor(Color.BLUE);
		tbPrincipal.setBackground(Color.WHITE);
		JTableHeader header = tbPrincipal.getTableHeader();
		header.setBackground(Color.decode(operS.colorPrimario())); //color de cabeza de tabla
		header.setForeground(Color.BLACK);
		header.setFont(new Font("Tahoma", Font.PLAIN, 16));
		header.setBorder(new MatteBorder(2, 2, 2, 2, (Color) Color.black));
		
		// Wrapping the table in a scroll pane shows its header and lets long results scroll. Each
		// view button puts its titled border on this pane's viewport.
		scrollPane=new JScrollPane(tbPrincipal);
		panel_2.add(scrollPane);
	}
		/**
		 * Rebuilds the column list for the current tabla. The names come from operDB.nameColumnas,
		 * and a new model replaces the old list wholesale.
		 */
		private void llenarCmb() {
			cmbColumna.removeAll();
			// A DefaultComboBoxModel built from a non-empty array selects its first element, so
			// columns {A, B} leave A selected as the filter column.
			DefaultComboBoxModel model=new DefaultComboBoxModel(operDB.nameColumnas(tabla));
			cmbColumna.setModel(model);
			cmbColumna.updateUI();
		}
}
