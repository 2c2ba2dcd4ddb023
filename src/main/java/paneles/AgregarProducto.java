package paneles;

import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;

import vistas.PanelProductos;

/**
 * Registers in the local catalogue a product that PanelInventario found only in a supplier
 * catalogue. It hosts the products screen itself, with the code that PanelInventario has just
 * copied to the clipboard already entered, so the form is filled and saved as PanelProductos does.
 */
public class AgregarProducto extends JDialog {

	PanelProductos panelProductos = new PanelProductos();

	public AgregarProducto() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(AgregarProducto.class.getResource("/recursos_ic/icono.png")));
		setTitle("Agregar producto al catalogo local");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setBounds(50, 50, 1200, 720);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panelProductos, BorderLayout.CENTER);
		panelProductos.ponerCodigo(new OperacionesSistema().pegarJava());
	}
}
