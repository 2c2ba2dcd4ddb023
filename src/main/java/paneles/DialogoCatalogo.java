package paneles;

import clases.OperacionesDB;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal dialog to add, edit and delete the rows of a catalogue that holds only a name (zona,
 * proveedor, marca, categoria, cargo, serieFactura), in the style of Sucursales. The list on the
 * right shows the rows the callers read back; they reload their own combos from the same source.
 */
public class DialogoCatalogo extends JDialog {

	private final JPanel contentPanel = new JPanel();
	JTextField txtNombre;
	JList list;
	JPanel buttonPane;
	JButton btnGuardar;
	JButton btnEliminar;
	//ID usado para la edicion, en caso contrario el id es "nuevo"
	private String id = "nuevo";
	/** Parallel to the items of list, as idSucursales in Sucursales. */
	private Vector<String> ids;
	private String tabla, columnaId, columnaNombre, vista, codigoVista, nombreVista, titulo;
	OperacionesSistema operS = new OperacionesSistema();
	OperacionesDB operDB = new OperacionesDB();

	/**
	 * With a view, the list shows its Nombre/Codigo columns and Eliminar sets estado=ELIMINADO, which
	 * takes the row out of that view. Without one (vista null), the list reads the table itself and
	 * Eliminar removes the row, since its readers apply no state filter.
	 */
	public DialogoCatalogo(String titulo, String tabla, String columnaId, String columnaNombre, String vista) {
		this.titulo = titulo;
		this.tabla = tabla;
		this.columnaId = columnaId;
		this.columnaNombre = columnaNombre;
		this.vista = vista == null ? tabla : vista;
		this.codigoVista = vista == null ? columnaId : "Codigo";
		this.nombreVista = vista == null ? columnaNombre : "Nombre";
		setIconImage(Toolkit.getDefaultToolkit().getImage(DialogoCatalogo.class.getResource("/recursos_ic/icono.png")));
		setTitle(titulo);
		setBounds(100, 100, 620, 330);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		{
			JPanel panel = new JPanel();
			panel.setBorder(new TitledBorder(null, "Ingresar " + titulo.toLowerCase(), TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
			((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
			contentPanel.add(panel, BorderLayout.CENTER);
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[3];
			gbl_panel.rowHeights = new int[3];
			gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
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
						if(e.getKeyCode() == KeyEvent.VK_ENTER) {
							btnGuardar.doClick();
						}
					}
				});
				txtNombre.setFont(new Font("Tahoma", Font.PLAIN, 18));
				GridBagConstraints gbc_txtNombre = new GridBagConstraints();
				gbc_txtNombre.insets = new Insets(0, 0, 5, 0);
				gbc_txtNombre.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtNombre.gridx = 1;
				gbc_txtNombre.gridy = 0;
				panel.add(txtNombre, gbc_txtNombre);
				txtNombre.setColumns(10);
			}
			{
				JPanel panel_1 = new JPanel();
				GridBagConstraints gbc_panel_1 = new GridBagConstraints();
				gbc_panel_1.gridwidth = 2;
				gbc_panel_1.fill = GridBagConstraints.BOTH;
				gbc_panel_1.gridx = 0;
				gbc_panel_1.gridy = 1;
				panel.add(panel_1, gbc_panel_1);
				{
					btnGuardar = new JButton("Guardar");
					btnGuardar.setBackground(Color.decode(operS.colorPrimario()));
					btnGuardar.setIcon(new ImageIcon(DialogoCatalogo.class.getResource("/recursos_ic/save_ic.png")));
					btnGuardar.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							accionGuardar();
						}
					});
					btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 18));
					panel_1.add(btnGuardar);
				}
				{
					JButton btnCancelar = new JButton("Cancelar");
					btnCancelar.setBackground(Color.decode(operS.colorPrimario()));
					btnCancelar.setIcon(new ImageIcon(DialogoCatalogo.class.getResource("/recursos_ic/cancel_ic.png")));
					btnCancelar.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							limpiarDatos();
						}
					});
					btnCancelar.setFont(new Font("Tahoma", Font.PLAIN, 18));
					panel_1.add(btnCancelar);
				}
				{
					btnEliminar = new JButton("Eliminar");
					// Stays disabled until a row is picked from the list, so id holds a real code.
					btnEliminar.setEnabled(false);
					btnEliminar.setBackground(Color.decode(operS.colorPrimario()));
					btnEliminar.setIcon(new ImageIcon(DialogoCatalogo.class.getResource("/recursos_ic/eliminar_ic.png")));
					btnEliminar.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							accionEliminar();
						}
					});
					btnEliminar.setFont(new Font("Tahoma", Font.PLAIN, 18));
					panel_1.add(btnEliminar);
				}
			}
		}
		{
			list = new JList();
			list.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if(list.getSelectedIndex() >= 0) {
						id = ids.get(list.getSelectedIndex());
						txtNombre.setText(list.getSelectedValue().toString());
						btnEliminar.setEnabled(true);
					}
				}
			});
			list.setFont(new Font("Tahoma", Font.BOLD, 20));
			JScrollPane scrollPane = new JScrollPane(list);
			scrollPane.setPreferredSize(new Dimension(230, 200));
			contentPanel.add(scrollPane, BorderLayout.EAST);
		}
		{
			buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			JButton cerrarButton = new JButton("Cerrar");
			cerrarButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			buttonPane.add(cerrarButton);
		}
		limpiarDatos();
	}

	/** Empties the form, returns to "nuevo" and reloads the list with its parallel codes. */
	public void limpiarDatos() {
		txtNombre.setText("");
		id = "nuevo";
		btnEliminar.setEnabled(false);
		list.setListData(operDB.datosVector(vista, nombreVista));
		ids = operDB.datosVector(vista, codigoVista);
	}

	/**
	 * Inserts a new row or renames the one in id. Names are upper-cased, as the callers match them
	 * against upper-case texts (PanelProductos.llenarDeCatalogo).
	 */
	public void accionGuardar() {
		String nombre = txtNombre.getText().trim().toUpperCase();
		if(nombre.isEmpty()) {
			buttonPane.setBackground(Color.decode(operS.colorMal()));
			operS.mensajeError(contentPanel, "Verifique campos vacios");
			return;
		}
		boolean hecho = false;
		if(id != "nuevo") {
			String[][] datos = {{columnaId, id}, {columnaNombre, nombre}};
			if(JOptionPane.showConfirmDialog(contentPanel, "¿Desea editar " + titulo.toLowerCase() + ":\n " + nombre + "?") == JOptionPane.YES_OPTION) {
				hecho = operDB.modificar(tabla, datos);
			} else return;
		} else {
			String[][] datos = vista.equals(tabla) ? new String[][]{{columnaNombre, nombre}}
					: new String[][]{{columnaNombre, nombre}, {"estado", "ACTIVO"}, {"fechaCreacion", operS.getfecha()}};
			hecho = operDB.guardar(tabla, datos);
		}
		buttonPane.setBackground(Color.decode(hecho ? operS.colorBien() : operS.colorMal()));
		if(hecho) limpiarDatos();
	}

	public void accionEliminar() {
		int confirm = JOptionPane.showConfirmDialog(contentPanel, "¿Desea eliminar " + titulo.toLowerCase() + ":\n " + txtNombre.getText() + " del sistema ?\n "
				+ "¡ESTA OPERACION NO SE PUEDE DESHACER!");
		if(confirm == JOptionPane.YES_OPTION) {
			String[][] datos = {{columnaId, id}, {"estado", "ELIMINADO"}};
			if(vista.equals(tabla) ? operDB.eliminar(tabla, datos) : operDB.modificar(tabla, datos)) {
				buttonPane.setBackground(Color.decode(operS.colorBien()));
				limpiarDatos();
			}
		}
	}
}
