package vistas;

import clases.DemoCustomTab;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class PanelTabVentas extends JPanel {
	// VARIABLE NECESARIA PARA EL ICONO DE FACTURA
	public JButton btnFactura;
	// VARIABLE PARAOBTENER EL INDICE DE LA PESTAÑA
	int numTabs;
	// TabbedPane
	public JTabbedPane tabbedPane;
	// CLASE PRINCIPAL
	Principal principal;

	// CONSTRUCTOR
	public PanelTabVentas(Principal principal) {
		this.principal = principal;
		setLayout(new BorderLayout(0, 0));
		btnFactura = principal.btnFacturacion;
		// This pane is replaced inside createJTabbedPane. Only the one built there is added below,
		// so add must follow that call.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		createJTabbedPane(principal);
		add(tabbedPane);

	}

	/*
	 * EN ESTE METODO SE CREA LA PRIMERA PESTAÑA GENERADA POR DEFAULT EN EL SISTEMA
	 * ADEMÁS DE QUE SE AÑADE UNA OPCION MAS PARA CREAR NUEVAS PESTAÑAS
	 */
	private void createJTabbedPane(Principal principal) {
		// Builds "Venta 1" at index 0 and the "+" tab at index 1, leaving numTabs at 2. numTabs
		// counts every tab, so "+" is always at numTabs - 1.
		PanelVentas pv = new PanelVentas(principal);
		pv.btnFactura = btnFactura;
		tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.setFont(new Font("Times New Roman", Font.BOLD, 14));
		tabbedPane.add(pv, "Venta " + String.valueOf(numTabs + 1), numTabs++);
		tabbedPane.setTabComponentAt(0, new DemoCustomTab(PanelTabVentas.this));
		tabbedPane.add(new JPanel(), "+", numTabs++);
		tabbedPane.addChangeListener(changeListener);
	}

	/*
	 * LISTENER PARA GENERAR NUEVAS PESTAÑAS DE VENTAS
	 */
	ChangeListener changeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			addNewTab();
		}
	};

	/*
	 * EN ESTE METODO SE AÑADE UNA NUEVA PESTAÑA AL HACER CLICK EN LA PESTAÑTA DEL
	 * SIMBOLO +
	 */
	private void addNewTab() {
		// Runs on every selection change but only acts when "+" is selected. For example, with
		// numTabs at 2, clicking "+" at 1 puts "Venta 2" at 1, moves "+" to 2 and sets numTabs to
		// 3.
		PanelVentas pv = new PanelVentas(principal);
		pv.btnFactura = btnFactura;
		int index = numTabs - 1;

		if (tabbedPane.getSelectedIndex() == index) {
			tabbedPane.add(pv, "Venta " + String.valueOf(index + 1), index);
			tabbedPane.setTabComponentAt(index, new DemoCustomTab(PanelTabVentas.this));
			// Detached while selecting: numTabs is not yet incremented, so the listener would take
			// the new tab for "+" and add another one.
			tabbedPane.removeChangeListener(changeListener);
			tabbedPane.setSelectedIndex(index);
			tabbedPane.addChangeListener(changeListener);
			numTabs++;

		}
	}

	/*
	 * ESTE ES EL METODO PARA CERRAR UNA PESTAÑA PREVIAMENTE ABIERTA
	 */
	public void removeTab(int index) {
		// Cancelling leaves the tabs and numTabs unchanged.
		int conf = JOptionPane.showConfirmDialog(null, "Cerrar Pestaña de venta", "¿Desea cerrar esta pestaña?",
				JOptionPane.YES_NO_OPTION);
		if (conf == JOptionPane.YES_OPTION) {
			tabbedPane.remove(index);
			numTabs--;
			if (index == numTabs - 1 && index > 0) {
				tabbedPane.setSelectedIndex(numTabs - 2);
			} else
				tabbedPane.setSelectedIndex(index);
			// Keeps at least one sale tab when only "+" is left.
			if (numTabs == 1) {
				addNewTab();
			}
		}
	}

}
