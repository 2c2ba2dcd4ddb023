/*
 * Builds the settings screen: a white panel with a vertical column of borderless icon buttons on
 * its east side and a large icon filling the centre. Each button opens its own dialog or runs a
 * task when clicked. The scale button writes the chosen port to a settings file through the
 * system-operations helper. A private method rebuilds a stored sale's ticket text from two
 * database queries and sends it, followed by a cut command, to the configured printer.
 */
package vistas;

import clases.CodTicket;
import clases.NumberToLetterConverter;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import clases.PrinterService;
import clases.RespaldoDB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import paneles.ConfiguracionDatos;
import paneles.Impresoras;
import paneles.Ticket;

public class PanelConfiguracion extends JPanel {
	/**
	 * These helpers are shared by the button handlers and by reimpresion.
	 */
	OperacionesDB operDB = new OperacionesDB();
	NumberToLetterConverter ntl = new NumberToLetterConverter();
	OperacionesSistema operS = new OperacionesSistema();
	/**
	 * Each click on Datos Generales replaces this with a new dialog, so only the latest one is
	 * referenced.
	 */
	private ConfiguracionDatos confdat;

	
	/**
	 * Create the panel.
	 */
	public PanelConfiguracion() {
		this.setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		// colorDark must return a string that Color.decode accepts, such as a hex colour, or
		// NumberFormatException aborts construction of the panel.
		panel.setBackground(Color.decode(operS.colorDark()));
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Configuraciones", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(194, 94, 0)));
		((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		// In the EAST region the column keeps its preferred width, and the CENTER icon takes the
		// remaining space.
		add(panel, BorderLayout.EAST);
		// BoxLayout stacks children in the order of the add calls, so Ticket appears below Báscula
		// even though it is created first.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	
		JButton btnDatosGenerales = new JButton("Datos Generales");
		btnDatosGenerales.setBorderPainted(false);
		btnDatosGenerales.setContentAreaFilled(false);
		btnDatosGenerales.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnDatosGenerales.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				confdat = new ConfiguracionDatos("marchando");
				confdat.show();					
			}						
		});
		// Icons are loaded from /ic_24 on the classpath while the panel is built, not when a
		// button is clicked.
		btnDatosGenerales.setIcon(new ImageIcon(PanelConfiguracion.class.getResource("/ic_24/datos_generales.png")));
		panel.add(btnDatosGenerales);
	
		JButton btnRespaldarDatos = new JButton("Respaldar Datos");
		btnRespaldarDatos.setBorderPainted(false);
		btnRespaldarDatos.setContentAreaFilled(false);
		btnRespaldarDatos.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnRespaldarDatos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RespaldoDB respaldo = new RespaldoDB();
				// The backup runs inside the action listener on the Swing event thread, so the UI
				// stays unresponsive until main returns.
				respaldo.main();
			}
		});
		btnRespaldarDatos.setIcon(new ImageIcon(PanelConfiguracion.class.getResource("/ic_24/backup.png")));
		panel.add(btnRespaldarDatos);
				
		JButton btnImpresora = new JButton("Impresora");
		btnImpresora.setContentAreaFilled(false);
		btnImpresora.setBorderPainted(false);
		btnImpresora.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Impresoras impre = new Impresoras();
				impre.show();
				
			}
		});
		btnImpresora.setIcon(new ImageIcon(PanelConfiguracion.class.getResource("/ic_24/printer.png")));
		btnImpresora.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel.add(btnImpresora);
		
		JButton btnReimprimirTicket = new JButton("Ticket");
		btnReimprimirTicket.setBorderPainted(false);
		btnReimprimirTicket.setContentAreaFilled(false);
		btnReimprimirTicket.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				Ticket ticket = new Ticket();
				ticket.show();
			
			}
		});

		
		
		JButton btnNewButton_1 = new JButton("Báscula");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String puerto = JOptionPane.showInputDialog("Inserte el puerto de la báscula:");
				// Null means the dialog was cancelled; an empty answer is not null and is still
				// written as the port.
				if (puerto == null) {
					return;
				}
				
				operS.escribirFichero("PuertoCOM", puerto);
				// Any answer other than Yes, including closing the
				// dialog, keeps the app running, but the port has already been written.
				int ventConfirm = JOptionPane.showConfirmDialog(null, "Es necesario Cerrar la App ¿Desea hacerlo ahora?");				
				if(ventConfirm == JOptionPane.YES_OPTION) {
					System.exit(0);
				}
			}
		});
		btnNewButton_1.setIcon(new ImageIcon(PanelConfiguracion.class.getResource("/ic_24/bascula_ic.png")));
		btnNewButton_1.setBorderPainted(false);
		btnNewButton_1.setContentAreaFilled(false);
		btnNewButton_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(btnNewButton_1);
		btnReimprimirTicket.setIcon(new ImageIcon(PanelConfiguracion.class.getResource("/ic_24/ticket.png")));
		btnReimprimirTicket.setFont(new Font("Tahoma", Font.BOLD, 18));
		panel.add(btnReimprimirTicket);
		

		JButton btnNewButton = new JButton("Mostrar Clave");
		// The button starts disabled, so its handler can run only if other code enables it.
		btnNewButton.setEnabled(false);
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The key is the last octet of the IP address
				String[] clave = operS.getIp().split("\\.");
				JOptionPane.showMessageDialog(null,clave[clave.length-1]+"", "Clave", JOptionPane.WARNING_MESSAGE);
			}			
		});
		btnNewButton.setIcon(new ImageIcon(PanelConfiguracion.class.getResource("/ic_24/passkey.png")));
		btnNewButton.setContentAreaFilled(false);
		btnNewButton.setBorderPainted(false);
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(btnNewButton);
		
		JButton button = new JButton("");
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setBackground(Color.WHITE);
		// rutaIcono is used as a path string, so ImageIcon loads it from the file system rather
		// than from the classpath.
		button.setIcon(new ImageIcon(operS.rutaIcono));
		add(button, BorderLayout.CENTER);
			
	}
	
	/**
	 * Rebuilds the ticket for sale codigo from the row in tabla and from the item list in
	 * vistasalidareimpresion, then prints it and cuts the paper.
	 */
	private void reimpresion(String codigo,String tabla) {
		PrinterService printerService = new PrinterService();

        CodTicket cdt = new CodTicket();
		String articulos = operDB.datosSalidaRe("vistasalidareimpresion", codigo);
		// The row is looked up by its Codigo column and read by position: 1 is the total, 2 the
		// amount received, 3 the change, 4 the seller, 6 the date, 9 the client and 10 the client
		// RFC. The row needs at least 11 entries.
		Vector<String> consulta = operDB.datosVectorFila(tabla, codigo, "Codigo");
        cdt.setFolio(codigo+"");
        cdt.setCliente(consulta.get(9)+"");
        cdt.setRfcCliente(consulta.get(10));
        cdt.setArticulos(articulos);
        cdt.setSubTotal(consulta.get(1));
        // Subtotal and total are both taken from position 1.
        cdt.setTotal(consulta.get(1));
        cdt.setRecibo(consulta.get(2));
        cdt.setCambio(consulta.get(3));
        // A total that is not numeric makes parseDouble throw before anything is printed.
        cdt.setTotalLetra(NumberToLetterConverter.convertNumberToLetter(Double.parseDouble(consulta.get(1)))+"");
        cdt.setVendedor(consulta.get(4));
        cdt.setFecha(consulta.get(6));	        
        System.out.println(cdt.print());
		// The newlines after the ticket feed the paper so the printed text is past the cutter
		// before the cut bytes are sent.
		printerService.printString(operS.impresora(),"\n\n "+cdt.print()+" \n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
		// ESC i: paper cut command
		byte[] cutP = new byte[] { 27, 105 };
		printerService.printBytes(operS.impresora(), cutP);
	}

}
