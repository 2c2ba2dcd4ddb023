package paneles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Small undecorated "working" window shown while an invoice is stamped or a mail is sent. It is a
 * JFrame, so the callers may give it any close operation, EXIT_ON_CLOSE included.
 */
@SuppressWarnings("serial")
public class VentanaCargar extends JFrame {

	private JLabel lblIcono;

	public VentanaCargar() {
		setUndecorated(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JPanel contentPane = new JPanel(new BorderLayout(10, 10));
		contentPane.setBackground(Color.WHITE);
		contentPane.setBorder(new LineBorder(Color.decode("#263238"), 2));
		setContentPane(contentPane);

		lblIcono = new JLabel("Procesando...", JLabel.CENTER);
		lblIcono.setFont(new Font("Tahoma", Font.BOLD, 16));
		lblIcono.setBorder(new javax.swing.border.EmptyBorder(15, 25, 15, 25));
		contentPane.add(lblIcono, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Shows the animated image at that classpath path beside the text.
	 */
	public void insertIcon(String ruta) {
		lblIcono.setIcon(new ImageIcon(VentanaCargar.class.getResource(ruta)));
		pack();
		setLocationRelativeTo(null);
	}
}
