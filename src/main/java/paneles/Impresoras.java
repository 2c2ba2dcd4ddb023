/*
 * Fills the combo once, when the dialog opens, from the print services javax.print reports, and
 * preselects the stored name. Guardar writes the selection with operS.escribirFichero and closes
 * only when that call returns true. Otherwise the button strip turns red and the dialog stays
 * open. Cancelar closes without writing anything.
 */
package paneles;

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

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Choice of the ticket printer (Ajustes, "Impresora"): lists the printers javax.print sees and saves
 * the chosen name under key "impresora", which every ticket print reads through
 * OperacionesSistema.impresora().
 */
public class Impresoras extends JDialog {

	private final JPanel contentPanel = new JPanel();
	/**
	 * Holds the names as plain strings, so setSelectedItem matches the stored name by equals.
	 */
	JComboBox<String> cmbImpresora = new JComboBox<String>();
	JButton btnGuardar;
	private JPanel buttonPane;
	OperacionesSistema operS = new OperacionesSistema();

	public Impresoras() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(Impresoras.class.getResource("/ic_24/printer.png")));
		setTitle("Impresora de tickets");
		setBounds(100, 100, 520, 200);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new TitledBorder(null, "Seleccionar impresora", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) contentPanel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWeights = new double[]{0.0, 1.0};
		contentPanel.setLayout(gbl_contentPanel);
		{
			JLabel lblImpresora = new JLabel("Impresora");
			lblImpresora.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lblImpresora = new GridBagConstraints();
			gbc_lblImpresora.insets = new Insets(0, 0, 5, 5);
			gbc_lblImpresora.gridx = 0;
			gbc_lblImpresora.gridy = 0;
			contentPanel.add(lblImpresora, gbc_lblImpresora);
		}
		{
			// Passing null for both the flavor and the attributes asks for every service. Adding
			// the first item also selects it, so if the stored name is not in the list, the first
			// printer stays selected and is what Guardar would save. Printers installed later
			// appear only when the dialog is opened again.
			for (PrintService servicio : PrintServiceLookup.lookupPrintServices(null, null)) {
				cmbImpresora.addItem(servicio.getName());
			}
			// Preselects the printer already saved, if it is still installed.
			cmbImpresora.setSelectedItem(operS.impresora());
			cmbImpresora.setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_cmbImpresora = new GridBagConstraints();
			gbc_cmbImpresora.insets = new Insets(0, 0, 5, 0);
			gbc_cmbImpresora.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbImpresora.gridx = 1;
			gbc_cmbImpresora.gridy = 0;
			contentPanel.add(cmbImpresora, gbc_cmbImpresora);
		}
		{
			buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			btnGuardar = new JButton("Guardar");
			btnGuardar.setIcon(new ImageIcon(Impresoras.class.getResource("/recursos_ic/save_ic.png")));
			btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 18));
			btnGuardar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The selection is null when no printer is installed. The && then skips the
					// write, so toString is never called on null and the strip turns red instead.
					if (cmbImpresora.getSelectedItem() != null
							&& operS.escribirFichero("impresora", cmbImpresora.getSelectedItem().toString())) {
						dispose();
					} else {
						buttonPane.setBackground(Color.decode(operS.colorMal()));
					}
				}
			});
			buttonPane.add(btnGuardar);
			JButton btnCancelar = new JButton("Cancelar");
			btnCancelar.setIcon(new ImageIcon(Impresoras.class.getResource("/recursos_ic/cancel_ic.png")));
			btnCancelar.setFont(new Font("Tahoma", Font.PLAIN, 18));
			btnCancelar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			buttonPane.add(btnCancelar);
		}
	}
}
