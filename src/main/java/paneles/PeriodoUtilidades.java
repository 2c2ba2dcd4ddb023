/*
 * Both date pickers start at today. Consultar formats them as yyyy-MM-dd, has
 * operS.llenarTablaInterValo fill the table from vistaactividadutilidades, and then sums the
 * Utilidades column of the loaded model. sumarColumna is static because GeneralUtilidades also
 * uses it for its three totals, so its rules on name matching and bad cells apply there as well.
 */
package paneles;

import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.toedter.calendar.JDateChooser;

/**
 * Profits between two dates, shown inside PanelUtilidades: the cash days of vistaactividadutilidades
 * whose Fecha falls in the range, with the sum of their Utilidades.
 */
public class PeriodoUtilidades extends JPanel {

	JDateChooser dtcDesde;
	JDateChooser dtcHasta;
	JTable tbPrincipal;
	JLabel lblTotal;
	JButton btnConsultar;
	OperacionesSistema operS = new OperacionesSistema();

	public PeriodoUtilidades() {
		setLayout(new BorderLayout(0, 0));
		JPanel panelNorte = new JPanel();
		panelNorte.setBackground(Color.WHITE);
		add(panelNorte, BorderLayout.NORTH);
		GridBagLayout gbl_panelNorte = new GridBagLayout();
		// Only columns 1 and 3, the two date pickers, take extra width; the labels and the button
		// keep their natural size.
		gbl_panelNorte.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, 0.0};
		panelNorte.setLayout(gbl_panelNorte);

		dtcDesde = new JDateChooser(new Date());
		dtcHasta = new JDateChooser(new Date());
		String[] etiquetas = {"Desde:  ", "Hasta:  "};
		JDateChooser[] fechas = {dtcDesde, dtcHasta};
		for (int i = 0; i < fechas.length; i++) {
			JLabel lbl = new JLabel(etiquetas[i]);
			lbl.setFont(new Font("Tahoma", Font.BOLD, 16));
			GridBagConstraints gbc_lbl = new GridBagConstraints();
			gbc_lbl.insets = new Insets(5, 5, 5, 5);
			// Places the labels at columns 0 and 2 and the pickers at 1 and 3; for example, i = 1
			// gives 2 and 3. That leaves column 4 for Consultar.
			gbc_lbl.gridx = 2 * i;
			gbc_lbl.gridy = 0;
			panelNorte.add(lbl, gbc_lbl);
			GridBagConstraints gbc_fecha = new GridBagConstraints();
			gbc_fecha.insets = new Insets(5, 0, 5, 5);
			gbc_fecha.fill = GridBagConstraints.BOTH;
			gbc_fecha.gridx = 2 * i + 1;
			gbc_fecha.gridy = 0;
			panelNorte.add(fechas[i], gbc_fecha);
		}

		btnConsultar = new JButton("Consultar");
		btnConsultar.setIcon(new ImageIcon(PeriodoUtilidades.class.getResource("/ic_24/query.png")));
		btnConsultar.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnConsultar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				consultar();
			}
		});
		GridBagConstraints gbc_btnConsultar = new GridBagConstraints();
		gbc_btnConsultar.insets = new Insets(5, 0, 5, 5);
		gbc_btnConsultar.gridx = 4;
		gbc_btnConsultar.gridy = 0;
		panelNorte.add(btnConsultar, gbc_btnConsultar);

		tbPrincipal = new JTable();
		tbPrincipal.setDefaultEditor(Object.class, null);
		tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 16));
		add(new JScrollPane(tbPrincipal), BorderLayout.CENTER);

		lblTotal = new JLabel("Utilidad del período: 0.00");
		lblTotal.setFont(new Font("Tahoma", Font.BOLD, 22));
		lblTotal.setForeground(Color.decode(operS.colorPrimario()));
		add(lblTotal, BorderLayout.SOUTH);
	}

	/** Fills the table with the days in the range, both ends included, and shows their total. */
	void consultar() {
		// getDate returns null when a picker is empty. The message then replaces the total, and
		// the table keeps its previous rows.
		if (dtcDesde.getDate() == null || dtcHasta.getDate() == null) {
			lblTotal.setText("Seleccione las fechas");
			return;
		}
		// Only the day is passed on; the time of day that new Date() gave the pickers is dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		operS.llenarTablaInterValo(tbPrincipal, "vistaactividadutilidades", sdf.format(dtcDesde.getDate()), sdf.format(dtcHasta.getDate()), "");
		// Sums the model that was just loaded, so the total always matches the rows on screen.
		lblTotal.setText("Utilidad del período: " + sumarColumna(tbPrincipal.getModel(), "Utilidades").toPlainString());
	}

	/** Sums a column of the model by name; cells that are empty or not numbers count as zero. */
	static BigDecimal sumarColumna(TableModel modelo, String columna) {
		BigDecimal total = BigDecimal.ZERO;
		for (int c = 0; c < modelo.getColumnCount(); c++) {
			// Matches the header without regard to case. If several columns match, they are all
			// added; if none matches, the result is 0.00.
			if (modelo.getColumnName(c).equalsIgnoreCase(columna)) {
				for (int f = 0; f < modelo.getRowCount(); f++) {
					try {
						// String.valueOf turns a null cell into "null", which BigDecimal rejects,
						// so null cells are skipped as zero.
						total = total.add(new BigDecimal(String.valueOf(modelo.getValueAt(f, c))));
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		// Rounds once, at the end, so earlier additions stay exact; for example, 1.005 + 2.000 =
		// 3.005 gives 3.01.
		return total.setScale(2, RoundingMode.HALF_UP);
	}
}
