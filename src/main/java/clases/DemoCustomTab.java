package clases;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import vistas.PanelTabVentas;

/**
 * Header of a sale tab: its title and a close button that hands the tab's index to
 * PanelTabVentas.removeTab. The title is read from the tabbed pane when painted, and clicks on it
 * fall through to the pane, which selects the tab.
 */
@SuppressWarnings("serial")
public class DemoCustomTab extends JPanel {

	private final PanelTabVentas panelTab;

	public DemoCustomTab(PanelTabVentas panelTab) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.panelTab = panelTab;
		setOpaque(false);

		JLabel lblTitulo = new JLabel() {
			@Override
			public String getText() {
				int i = DemoCustomTab.this.panelTab.tabbedPane.indexOfTabComponent(DemoCustomTab.this);
				return i == -1 ? "" : DemoCustomTab.this.panelTab.tabbedPane.getTitleAt(i);
			}
		};
		lblTitulo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		add(lblTitulo);

		JButton btnCerrar = new JButton("x");
		btnCerrar.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnCerrar.setForeground(Color.decode("#7f0000"));
		btnCerrar.setToolTipText("Cerrar pestaña");
		btnCerrar.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		btnCerrar.setContentAreaFilled(false);
		btnCerrar.setFocusable(false);
		btnCerrar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int i = DemoCustomTab.this.panelTab.tabbedPane.indexOfTabComponent(DemoCustomTab.this);
				if (i != -1) {
					DemoCustomTab.this.panelTab.removeTab(i);
				}
			}
		});
		add(btnCerrar);
	}
}
