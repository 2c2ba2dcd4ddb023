/*
 * Shows the products and services panels as two tabs along the bottom edge. Each panel is created
 * once together with this panel and kept, so switching tabs does not rebuild them.
 */
package vistas;

import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Es una ventana para Alternar entre los Servicios y Productos
 */
@SuppressWarnings("serial")
public class PanelTabProductosServicios extends JPanel {
OperacionesSistema operS=new OperacionesSistema();
PanelProductos pp=new PanelProductos();
PanelServicios pS=new PanelServicios();
	public PanelTabProductosServicios() {
		setLayout(new BorderLayout(0, 0));
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		tabbedPane.setForeground(Color.decode(operS.colorDark()));
		tabbedPane.setFont(new Font("Tahoma", Font.BOLD, 16));
		add(tabbedPane, BorderLayout.CENTER);

		tabbedPane.add(pp," Productos ");
		tabbedPane.add(pS," Servicios ");
		// Tab indices follow the add order, 0 for Productos and 1 for Servicios, so these icons
		// must be set after both adds.
		tabbedPane.setIconAt(0, new ImageIcon(PanelServicios.class.getResource("/ic_24/carrito-de-compras.png")));
		tabbedPane.setIconAt(1, new ImageIcon(PanelServicios.class.getResource("/ic_24/servicios.png")));
	}

}
