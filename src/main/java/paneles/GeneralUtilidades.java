package paneles;

import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The value of the stock on hand, shown inside PanelUtilidades: per product of
 * vistautilidadinventario the investment (stock at its last purchase cost) against the expected sale
 * (stock at its first sale price), and the totals of both with the expected profit.
 */
public class GeneralUtilidades extends JPanel {

	JTable tbPrincipal;
	JLabel lblInversion;
	JLabel lblVenta;
	JLabel lblUtilidad;
	OperacionesSistema operS = new OperacionesSistema();

	public GeneralUtilidades() {
		setLayout(new BorderLayout(0, 0));
		tbPrincipal = new JTable();
		tbPrincipal.setDefaultEditor(Object.class, null);
		tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 16));
		add(new JScrollPane(tbPrincipal), BorderLayout.CENTER);

		JPanel panelTotales = new JPanel(new GridLayout(1, 3));
		panelTotales.setBackground(Color.WHITE);
		add(panelTotales, BorderLayout.SOUTH);
		operS.llenarTabla(tbPrincipal, "vistautilidadinventario", "", "Producto");
		TableModel modelo = tbPrincipal.getModel();
		lblInversion = new JLabel("Inversión: " + PeriodoUtilidades.sumarColumna(modelo, "Inversion").toPlainString());
		lblVenta = new JLabel("Venta esperada: " + PeriodoUtilidades.sumarColumna(modelo, "Venta").toPlainString());
		lblUtilidad = new JLabel("Utilidad esperada: " + PeriodoUtilidades.sumarColumna(modelo, "Utilidad").toPlainString());
		for (JLabel lbl : new JLabel[]{lblInversion, lblVenta, lblUtilidad}) {
			lbl.setFont(new Font("Tahoma", Font.BOLD, 20));
			lbl.setForeground(Color.decode(operS.colorPrimario()));
			panelTotales.add(lbl);
		}
	}
}
