/*
 * Builds the invoicing screen: a row of buttons and a stamp-count label at the top, and a
 * scrollable area below whose only child each button replaces. Nueva Factura reuses one
 * AltaFactura form and decides from a pending sale folio whether that sale may be invoiced. The
 * other buttons build a new ConsultaFactura or Complementos view on each click. Settings files
 * read and written through the system-operations helper pass the folio and a collection id between
 * screens, and the constructor ends by clicking one button depending on that id.
 */
package vistas;

import clases.OperacionesDB;
import clases.OperacionesFactura;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import cysaTro.AltaFactura;
import cysaTro.Complementos;
import cysaTro.ConsultaFactura;

public class PanelFacturacion extends JPanel {
	OperacionesDB operDB = new OperacionesDB();
	OperacionesSistema operS = new OperacionesSistema();
	OperacionesFactura operF = new OperacionesFactura();
	/**
	 * A single invoice form is reused across clicks, so its folio and tables carry over until they
	 * are reset.
	 */
	private AltaFactura pAF = new AltaFactura();
	public JButton btnNewFact;
	JLabel lblNewLabel;
	private JPanel panel_1;
	/**
	 * Field initializers run in the order written, so operF already exists when getConsulta is
	 * called once during construction.
	 */
	String[] consultaSW = operF.getConsulta();
	private JButton btnNewButton;
	
	/**
	 * Create the panel.
	 */
	public PanelFacturacion(Principal principal) {
		this.setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		add(panel, BorderLayout.NORTH);
		
		btnNewFact = new JButton("Nueva Factura");
		btnNewFact.setContentAreaFilled(false);
		btnNewFact.setIcon(new ImageIcon(PanelFacturacion.class.getResource("/ic_24/new.png")));
		btnNewFact.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(btnNewFact);
		
		JButton btnNewButton_2 = new JButton("Consulta de Facturas");
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The Complementar setting is cleared before the query view is opened.
				operS.escribirFichero("Complementar", "");
				ConsultaFactura conF = new ConsultaFactura(btnNewButton);
				panel_1.removeAll();
				panel_1.add(conF, BorderLayout.CENTER);
				panel_1.updateUI();
			}
		});
		btnNewButton_2.setContentAreaFilled(false);
		btnNewButton_2.setIcon(new ImageIcon(PanelFacturacion.class.getResource("/ic_24/query.png")));
		btnNewButton_2.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(btnNewButton_2);
		
		// Index 4 holds the available stamp count; a missing array or a short one throws, and the
		// label falls back to a connection-error text.
		try {
			lblNewLabel = new JLabel("Timbres Disponibles: "+consultaSW[4]);
		}catch(Exception e) {
			lblNewLabel = new JLabel("Error de conexion");
		}
		
		
		btnNewButton = new JButton("Complementos");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				Complementos comple = new Complementos(principal);
				panel_1.removeAll();
				panel_1.add(comple, BorderLayout.CENTER);
				panel_1.updateUI();
				
			}
		});
		btnNewButton.setIcon(new ImageIcon(PanelFacturacion.class.getResource("/ic_24/rompecabezas.png")));
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnNewButton.setContentAreaFilled(false);
		btnNewButton.setBorderPainted(false);
		panel.add(btnNewButton);
		
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(lblNewLabel);
		
		// The listeners above use panel_1 only when clicked, so it only has to exist before the
		// doClick calls at the end.
		panel_1 = new JPanel();
		panel_1.setBackground(Color.WHITE);

		JScrollPane sc = new JScrollPane(panel_1);
		sc.getVerticalScrollBar().setUnitIncrement(25);
		add(sc, BorderLayout.CENTER);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		
		btnNewFact.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String estadoVenta = "",estado = "";
			

				panel_1.removeAll();
				panel_1.add(pAF, BorderLayout.CENTER);	
				panel_1.updateUI();
				
				try {
					// The Venta setting carries a folio handed over from elsewhere; "0" means
					// there is none, so the user is asked for one.
					String folio = operS.leerFichero("Venta");									
					if(folio.equals("0")) {
						folio = JOptionPane.showInputDialog("Para agilizar su factura puede introducir un folio de venta");
					}else {
						// The setting is reset to "0" so a handed-over folio is used only once.
						operS.escribirFichero("Venta", "0");
					}
					// An empty estado means the sale has no invoice row yet.
					estado = operDB.datosStringUnico("facturas", "estado", folio, "idVenta");
					estadoVenta = operDB.datosStringUnico("vistaventasactivo", "Estado", folio,"Codigo");
					// A cancelled sale is rejected first, whatever its invoice state, and the
					// form's tabs are locked on the first tab.
					if(estadoVenta.equals("CANCELADO")) {
						operS.mensajeError(null, "Venta cancelada");
						pAF.folio = "";
						pAF.tabbedPane.setSelectedIndex(0);
						pAF.tabbedPane.setEnabled(false);						
					}else {
						if(estado.length()>0) {
							// A DESACTIVADA invoice is handled the same way as a sale with no
							// invoice, so the sale can be invoiced again; any other non-empty
							// state means it is already invoiced.
							if(estado.equals("DESACTIVADA")) {
								pAF.folio = folio;
								pAF.llenarDatosCliente(pAF.folio, lblNewLabel);
								pAF.eliminarITodos();
								pAF.tabbedPane.setEnabled(true);
							}else{
								operS.mensajeError(null, "Venta ya facturada");
								pAF.folio = "";
								pAF.tabbedPane.setSelectedIndex(0);
								pAF.tabbedPane.setEnabled(false);
							}
						}else { 
							pAF.folio = folio;
							pAF.llenarDatosCliente(pAF.folio, lblNewLabel);
							pAF.eliminarITodos();
							pAF.tabbedPane.setEnabled(true);
						}			
					}
					
				}catch(Exception ef) {
					System.out.println("Error en Panel Factura Lx157: "+ef);
					pAF.folio = "";
					
				}
				System.out.println("Folio del lado del panel de facturacion: "+pAF.folio);
				// This runs on every path, with an empty folio when the sale was rejected or the
				// lookup failed.
				pAF.llenarTablaVenta(pAF.folio);
				
			}
		});
		
		
		
		// A non-empty idCobranza opens Complementos at startup; otherwise Nueva Factura is
		// clicked, and its listener is already registered by this point.
		String idCobranza = operS.leerFichero("idCobranza");		
		if(idCobranza.length() > 0) {
			btnNewButton.doClick();
		}else {		
			btnNewFact.doClick();
		}
	}
}
