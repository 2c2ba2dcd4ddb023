/*
 * Holds an empty border-layout panel with no content of its own.
 */
package vistas;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PanelCatalogoServicio extends JPanel {

	/**
	 * Create the panel.
	 */
	
	
	public PanelCatalogoServicio() {
		setLayout(new BorderLayout(0, 0));
	}

}
