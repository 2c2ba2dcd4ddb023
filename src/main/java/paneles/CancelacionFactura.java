/*
 * Dialog that asks for a cancellation reason and cancels one invoice. The constructor receives the
 * invoice's folio, UUID and amount. The "Cancelar CFDI" button asks for confirmation, maps the
 * selected reason to its two-digit code, and passes the UUID and code to the cancellation routine.
 * The button pane and status panel show the outcome.
 */
package paneles;

import clases.BoundsPopupMenuListener;
import clases.OperacionesFactura;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class CancelacionFactura extends JDialog {
	OperacionesSistema operS=new OperacionesSistema();

private final JPanel contentPanel = new JPanel();
JPanel panel_2;
/**
 * Holds the four reason options; their order must match the index mapping in getMotivo.
 */
JComboBox comboBox;
public static void main(String[] args) {
	try {
		CancelacionFactura dialog = new CancelacionFactura("","","");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public CancelacionFactura(String folioFactura,String uuidFactura, String montoFactura) {
	setIconImage(Toolkit.getDefaultToolkit().getImage(CancelacionFactura.class.getResource("/ic_24/contract.png")));
	setTitle("Seleccionar Motivo");
	setBounds(100, 100, 450, 160);
	getContentPane().setLayout(new BorderLayout());
	contentPanel.setBackground(Color.WHITE);
	contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	getContentPane().add(contentPanel, BorderLayout.CENTER);
	contentPanel.setLayout(new BorderLayout(0, 0));
	{
		comboBox = new JComboBox();
		comboBox.setFont(new Font("Tahoma", Font.BOLD, 20));
		comboBox.setModel(new DefaultComboBoxModel(new String[] {"01 | Con errores con relación.","02 | Con errores sin relación.","03 | Sin operación.","04 | Operación nominativa relacionada en una factura global."}));
		comboBox.setBackground(Color.WHITE);
		// The popup listener lets the dropdown list be wider than the combo box, so the long
		// reason texts stay readable while the prototype value keeps the box itself narrow.
		BoundsPopupMenuListener listener = new BoundsPopupMenuListener(true, false);
		comboBox.addPopupMenuListener( listener );
		comboBox.setPrototypeDisplayValue("Item WWW");
		contentPanel.add(comboBox, BorderLayout.CENTER);
	}
	{
		panel_2 = new JPanel();
		panel_2.setBackground(Color.WHITE);
		contentPanel.add(panel_2, BorderLayout.SOUTH);
	}
	{
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(Color.WHITE);
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		{
			JButton okButton = new JButton("Cancelar CFDI");
			okButton.setIcon(new ImageIcon(CancelacionFactura.class.getResource("/ic_24/cerrar.png")));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					int conf=JOptionPane.showConfirmDialog(getRootPane(), "¿Desea cancelar la factura: "+folioFactura+"?");
					if(conf == JOptionPane.YES_OPTION) {
						OperacionesFactura operF= new OperacionesFactura();
						// On success the status panel turns green and the dialog closes. Then, if
						// the amount is above 6000, a notice says the receiver must approve the
						// cancellation. The amount must parse as a double at that point.
						if(operF.canelaciones(uuidFactura,"FACTURA",getMotivo(comboBox),"")) {
							panel_2.setBackground(Color.decode(operS.colorBien()));
							dispose();
							if(Double.parseDouble(montoFactura)>6000) {
								operS.mensajeImportante(getRootPane(), "Esta factura necesita aprovación del receptor, pongase en contacto con el");
							}
						}else {
							panel_2.setBackground(Color.decode(operS.colorMal()));
						}
					}
					
				}
			});
			okButton.setFont(new Font("Microsoft New Tai Lue", Font.BOLD, 16));
			okButton.setActionCommand("OK");
			buttonPane.add(okButton);
		}
		{
			JButton cancelButton = new JButton("Atras");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					dispose();
				}
			});
			cancelButton.setIcon(new ImageIcon(CancelacionFactura.class.getResource("/ic_24/back.png")));
			cancelButton.setFont(new Font("Microsoft New Tai Lue", Font.BOLD, 16));
			cancelButton.setActionCommand("Cancel");
			buttonPane.add(cancelButton);
		}
	}
}
/**
 * Maps the selected index to the reason code, for example index 2 to "03". Any other index, such
 * as -1 when nothing is selected, returns an empty string.
 */
private String getMotivo(JComboBox combo) {
	String regreso="";
	switch(combo.getSelectedIndex()) {
	case 0:
		regreso="01";
		break;
	case 1:
		regreso="02";
		break;
	case 2:
		regreso="03";
		break;
	case 3:
		regreso="04";
		break;
	}
	
	return regreso;
	}
}
