/*
 * The constructor loads the current emailUtilidades of configuracion row 1 into the address field.
 * It places the three labelled fields in grid rows 0 to 2 and Guardar in row 3. accionGuardar
 * first checks that the two password fields match, then updates that same row through
 * operDB.modificar. The password fields always open empty, since the stored password is never read
 * back here.
 */
package paneles;

import clases.OperacionesDB;
import clases.OperacionesSistema;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Settings of the Utilidades section, shown inside PanelUtilidades: the password that guards it
 * (configuracion.passUtilidades, stored with operS.encriptacion, as Principal and PanelInventario
 * compare it and CrearPDFBitacora decrypts it for the closing PDF) and the space-separated addresses
 * that receive that PDF (configuracion.emailUtilidades).
 */
public class ConfiguracionUtilidades extends JPanel {

	JPasswordField txtPass;
	JPasswordField txtConfirmar;
	JTextField txtCorreos;
	JButton btnGuardar;
	OperacionesSistema operS = new OperacionesSistema();
	OperacionesDB operDB = new OperacionesDB();

	public ConfiguracionUtilidades() {
		setBorder(new TitledBorder(null, "Configuración de utilidades", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWeights = new double[]{0.0, 1.0};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0};
		setLayout(gridBagLayout);

		txtPass = new JPasswordField();
		txtConfirmar = new JPasswordField();
		// Read once, when the panel is built, so it shows what was stored at that moment.
		txtCorreos = new JTextField(operDB.datosStringUnico("configuracion", "emailUtilidades", "1", "idconfiguracion"));
		String[] etiquetas = {"Nueva contraseña", "Confirmar contraseña", "Correos (separados por espacio)"};
		// JPasswordField extends JTextField, so all three fields fit in one array and one loop
		// lays them out. etiquetas must stay in the same order.
		JTextField[] campos = {txtPass, txtConfirmar, txtCorreos};
		for (int i = 0; i < campos.length; i++) {
			JLabel lbl = new JLabel(etiquetas[i]);
			lbl.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lbl = new GridBagConstraints();
			gbc_lbl.anchor = GridBagConstraints.EAST;
			gbc_lbl.insets = new Insets(0, 0, 5, 5);
			gbc_lbl.gridx = 0;
			gbc_lbl.gridy = i;
			add(lbl, gbc_lbl);
			campos[i].setFont(new Font("Tahoma", Font.PLAIN, 18));
			campos[i].setColumns(30);
			GridBagConstraints gbc_campo = new GridBagConstraints();
			gbc_campo.insets = new Insets(0, 0, 5, 0);
			gbc_campo.fill = GridBagConstraints.HORIZONTAL;
			gbc_campo.gridx = 1;
			gbc_campo.gridy = i;
			add(campos[i], gbc_campo);
		}

		btnGuardar = new JButton("Guardar");
		btnGuardar.setBackground(Color.decode(operS.colorPrimario()));
		btnGuardar.setIcon(new ImageIcon(ConfiguracionUtilidades.class.getResource("/recursos_ic/save_ic.png")));
		btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 18));
		btnGuardar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accionGuardar();
			}
		});
		GridBagConstraints gbc_btnGuardar = new GridBagConstraints();
		gbc_btnGuardar.anchor = GridBagConstraints.NORTH;
		gbc_btnGuardar.gridwidth = 2;
		gbc_btnGuardar.gridx = 0;
		gbc_btnGuardar.gridy = 3;
		add(btnGuardar, gbc_btnGuardar);
	}

	/**
	 * Saves the addresses, and the password too when one is typed: an empty password keeps the
	 * current one. The panel turns green when saved, red when not.
	 */
	public void accionGuardar() {
		String pass = new String(txtPass.getPassword());
		// This comparison runs before the empty check, so two empty fields pass and keep the
		// password. One filled field with the other empty fails here.
		if (!pass.equals(new String(txtConfirmar.getPassword()))) {
			setBackground(Color.decode(operS.colorMal()));
			operS.mensajeError(this, "Las contraseñas no coinciden");
			return;
		}
		String[][] datos = pass.isEmpty()
				? new String[][]{{"idconfiguracion", "1"}, {"emailUtilidades", txtCorreos.getText().trim().replaceAll("\\s+", " ")}}
				: new String[][]{{"idconfiguracion", "1"}, {"emailUtilidades", txtCorreos.getText().trim().replaceAll("\\s+", " ")}, {"passUtilidades", operS.encriptacion(pass)}};
		if (operDB.modificar("configuracion", datos)) {
			setBackground(Color.decode(operS.colorBien()));
			// Cleared only on success, so after a failed save the same entries can be saved again
			// without retyping.
			txtPass.setText("");
			txtConfirmar.setText("");
		} else {
			setBackground(Color.decode(operS.colorMal()));
		}
	}
}
