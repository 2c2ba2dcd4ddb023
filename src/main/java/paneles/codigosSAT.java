/*
 * A search dialog over a catalogue view. The constructor reads the view's column names once and
 * keeps the second one as the column to filter on. After that, each key release re-queries the
 * view and replaces the table model. A double-click or Seleccionar copies the selected row into
 * the destination field and closes the dialog; with no row selected, nothing happens.
 */
package paneles;

import clases.OperacionesDBFacturaElectronica;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Search in a SAT catalogue view of datosfiscales (vistaClaveProdServ, vistaClaveUnidad), whose
 * first column is the key and second the description. The chosen row is written into the caller's
 * field as "description key", the key last, as PanelServicios.guardarDatos splits it.
 */
public class codigosSAT extends JDialog {

	private final JPanel contentPanel = new JPanel();
	/**
	 * These three are package-private, which is how codigosSATTest in the same package reaches
	 * them without going through the screen.
	 */
	JTextField txtBuscar;
	JTable tbPrincipal;
	JButton btnSeleccionar;
	private String vista;
	private String columnaDescripcion;
	private OperacionesSistema operS = new OperacionesSistema();
	private OperacionesDBFacturaElectronica operDBF = new OperacionesDBFacturaElectronica();

	public codigosSAT(String vista, JTextField destino) {
		this.vista = vista;
		Vector columnas = operDBF.nameColumnas(vista);
		// If the view has fewer than two columns, the filter column falls back to an empty string,
		// and buscar still queries with it.
		columnaDescripcion = columnas.size() > 1 ? columnas.get(1).toString() : "";
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setIconImage(Toolkit.getDefaultToolkit().getImage(codigosSAT.class.getResource("/ic_24/buscar.png")));
		setTitle("Buscar clave SAT");
		setBounds(100, 100, 730, 400);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		txtBuscar = new JTextField();
		txtBuscar.setToolTipText("Descripcion");
		txtBuscar.setFont(new Font("Tahoma", Font.BOLD, 16));
		txtBuscar.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Searches from three letters on; the product catalogue is large.
				if (txtBuscar.getText().trim().length() > 2) {
					buscar();
				}
			}
		});
		contentPanel.add(txtBuscar, BorderLayout.NORTH);

		tbPrincipal = new JTable();
		// With no default editor for Object cells, a double-click cannot start an edit, so it
		// reaches the mouse listener below.
		tbPrincipal.setDefaultEditor(Object.class, null);
		tbPrincipal.setFont(new Font("Times New Roman", Font.PLAIN, 15));
		tbPrincipal.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// The double-click goes through the button's handler, so both paths share the
					// one selection check.
					btnSeleccionar.doClick();
				}
			}
		});
		contentPanel.add(new JScrollPane(tbPrincipal), BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(Color.WHITE);
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		btnSeleccionar = new JButton("Seleccionar");
		btnSeleccionar.setIcon(new ImageIcon(codigosSAT.class.getResource("/ic_24/code.png")));
		btnSeleccionar.setBackground(Color.WHITE);
		btnSeleccionar.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnSeleccionar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int fila = tbPrincipal.getSelectedRow();
				// getSelectedRow gives -1 with no selection, which leaves the field and the dialog
				// untouched.
				if (fila >= 0) {
					// Column 1 is the description and column 0 is the key, so a row with key E48
					// and description "Unidad de servicio" writes "Unidad de servicio E48".
					destino.setText(tbPrincipal.getValueAt(fila, 1) + " " + tbPrincipal.getValueAt(fila, 0));
					dispose();
				}
			}
		});
		buttonPane.add(btnSeleccionar);
	}

	/** Fills the table with the rows whose description contains the typed text. */
	void buscar() {
		// Each search replaces the whole model, so any earlier selection is dropped and column
		// widths start over.
		tbPrincipal.setModel(operDBF.consultaGeneral(vista, columnaDescripcion, txtBuscar.getText().trim()));
		// Column 1 is sized only when the result has it, which avoids an index error on a
		// one-column model.
		if (tbPrincipal.getColumnCount() > 1) operS.sizeColumna(1, tbPrincipal);
	}
}
