/*
 * Builds one row per entry of DENOMINACIONES, each with a label, a count field and an amount
 * label, and recomputes every row and the total on each key release. Aceptar runs the sum once
 * more, writes it into destino and closes. Cancelar closes without touching destino. The arrays
 * cantidades and importes share their index with DENOMINACIONES. The key listeners reach
 * btnAceptar, which is assigned after the loop; this works because no key event can arrive before
 * the constructor has finished.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal cash counter opened with F1 in "Cantidad Final" of PanelActividades: one row per bill
 * and coin, count times value, and the total written into the caller's field as a plain decimal
 * with '.', which cerrarActividades reads with Double.parseDouble.
 */
public class CalculadoraDinero extends JDialog {

	/**
	 * Kept as strings so that new BigDecimal gives exact values, with "0.50" at scale 2. The order
	 * sets the rows from top to bottom, and the length sizes both arrays below, so adding a
	 * denomination needs only this line.
	 */
	private static final String[] DENOMINACIONES = {"1000", "500", "200", "100", "50", "20", "10", "5", "2", "1", "0.50"};
	private final JPanel contentPanel = new JPanel();
	JTextField[] cantidades = new JTextField[DENOMINACIONES.length];
	private JLabel[] importes = new JLabel[DENOMINACIONES.length];
	private JLabel lblTotal;
	JButton btnAceptar;
	OperacionesSistema operS = new OperacionesSistema();

	public CalculadoraDinero(JTextField destino) {
		setIconImage(Toolkit.getDefaultToolkit().getImage(CalculadoraDinero.class.getResource("/recursos_ic/efectivo_ic.png")));
		setTitle("Calculadora de efectivo");
		setBounds(100, 100, 540, 630);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new TitledBorder(null, "Contar efectivo", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) contentPanel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWeights = new double[]{0.0, 1.0, 1.0};
		contentPanel.setLayout(gbl_contentPanel);
		for (int i = 0; i < DENOMINACIONES.length; i++) {
			// A final copy of i, so each anonymous listener captures its own row number rather
			// than the loop variable.
			final int fila = i;
			JLabel lblDenominacion = new JLabel("$ " + DENOMINACIONES[i] + "  x");
			lblDenominacion.setFont(new Font("Tahoma", Font.BOLD, 18));
			GridBagConstraints gbc_lblDenominacion = new GridBagConstraints();
			gbc_lblDenominacion.anchor = GridBagConstraints.EAST;
			gbc_lblDenominacion.insets = new Insets(0, 0, 5, 5);
			gbc_lblDenominacion.gridx = 0;
			gbc_lblDenominacion.gridy = i;
			contentPanel.add(lblDenominacion, gbc_lblDenominacion);

			cantidades[i] = new JTextField();
			cantidades[i].addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					// Enter moves down the rows; on the last one it presses Aceptar.
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						// The last row (fila 10) has no next field, so Enter there clicks Aceptar.
						if (fila + 1 < cantidades.length) cantidades[fila + 1].requestFocus();
						else btnAceptar.doClick();
					}
					// Runs on every key release, Enter included, so the row amounts follow the
					// typing.
					calcularTotal();
				}
			});
			cantidades[i].setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_cantidad = new GridBagConstraints();
			gbc_cantidad.insets = new Insets(0, 0, 5, 5);
			gbc_cantidad.fill = GridBagConstraints.HORIZONTAL;
			gbc_cantidad.gridx = 1;
			gbc_cantidad.gridy = i;
			contentPanel.add(cantidades[i], gbc_cantidad);

			importes[i] = new JLabel("0.00");
			importes[i].setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_importe = new GridBagConstraints();
			gbc_importe.anchor = GridBagConstraints.EAST;
			gbc_importe.insets = new Insets(0, 0, 5, 0);
			gbc_importe.gridx = 2;
			gbc_importe.gridy = i;
			contentPanel.add(importes[i], gbc_importe);
		}
		lblTotal = new JLabel("Total: 0.00");
		lblTotal.setFont(new Font("Tahoma", Font.BOLD, 24));
		GridBagConstraints gbc_lblTotal = new GridBagConstraints();
		gbc_lblTotal.anchor = GridBagConstraints.EAST;
		gbc_lblTotal.gridwidth = 3;
		gbc_lblTotal.gridx = 0;
		gbc_lblTotal.gridy = DENOMINACIONES.length;
		contentPanel.add(lblTotal, gbc_lblTotal);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			btnAceptar = new JButton("Aceptar");
			btnAceptar.setIcon(new ImageIcon(CalculadoraDinero.class.getResource("/recursos_ic/approved.png")));
			btnAceptar.setFont(new Font("Tahoma", Font.PLAIN, 18));
			btnAceptar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// calcularTotal is run again rather than reading lblTotal, so the value
					// written matches the fields even if no key was released. toPlainString never
					// uses an exponent; for example, 3 × 500 plus 1 × 0.50 writes "1500.50".
					destino.setText(calcularTotal().toPlainString());
					dispose();
				}
			});
			buttonPane.add(btnAceptar);
			JButton btnCancelar = new JButton("Cancelar");
			btnCancelar.setIcon(new ImageIcon(CalculadoraDinero.class.getResource("/recursos_ic/cancel_ic.png")));
			btnCancelar.setFont(new Font("Tahoma", Font.PLAIN, 18));
			btnCancelar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			buttonPane.add(btnCancelar);
		}
	}

	/**
	 * Sums count times value over the rows, with two decimals. An empty count is zero; a count that
	 * is not a whole number turns its row red and counts as zero.
	 */
	private BigDecimal calcularTotal() {
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < DENOMINACIONES.length; i++) {
			BigDecimal importe = BigDecimal.ZERO;
			String texto = cantidades[i].getText().trim();
			// Reset on every pass, so a row that was red loses the colour once it is corrected.
			cantidades[i].setBackground(Color.WHITE);
			try {
				// Integer.parseInt throws on texts such as "2.5" or "abc", so importe keeps its
				// zero and the catch colours the row.
				if (!texto.isEmpty()) importe = new BigDecimal(DENOMINACIONES[i]).multiply(new BigDecimal(Integer.parseInt(texto)));
			} catch (NumberFormatException e) {
				cantidades[i].setBackground(Color.decode(operS.colorMal()));
			}
			// setScale(2) needs no rounding mode here, because a whole count times a value of
			// scale 0 or 2 never has more than two decimals; for example, 3 × 0.50 gives "1.50"
			// and 2 × 500 gives "1000.00".
			importes[i].setText(importe.setScale(2).toPlainString());
			total = total.add(importe);
		}
		// The sum of two-decimal amounts also fits scale 2 exactly, so no ArithmeticException is
		// possible.
		total = total.setScale(2);
		lblTotal.setText("Total: " + total.toPlainString());
		return total;
	}
}
