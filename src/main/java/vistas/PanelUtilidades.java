/*
 * A white top bar holds three buttons, and each click swaps a freshly built period, inventory or
 * configuration panel into the centre container. Only one subpanel is shown at a time. Until a
 * button is pressed, the container shows only its background colour from operS.
 */
package vistas;

import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import paneles.ConfiguracionUtilidades;
import paneles.GeneralUtilidades;
import paneles.PeriodoUtilidades;

@SuppressWarnings("serial")
public class PanelUtilidades extends JPanel {
	OperacionesSistema operS=new OperacionesSistema();
	public PanelUtilidades() {
		setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		// All three handlers capture this container and replace its single child.
		JPanel container= new JPanel();
		container.setBackground(Color.decode(operS.colorFondo()));
		add(container,BorderLayout.CENTER);
		container.setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		add(panel, BorderLayout.NORTH);
		
		JButton btnNewButton_2 = new JButton("Utilidades en período ");
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
			// A new panel is built on every click, so nothing carries over from the previous
			// visit.
			PeriodoUtilidades per=new PeriodoUtilidades();
			container.removeAll();
			// This (String, Component) form of add passes the string as the BorderLayout
			// constraint, which places the panel in the centre.
			container.add(BorderLayout.CENTER, per);
			// updateUI reinstalls the panel's look and also revalidates and repaints it, so the
			// swapped-in child is laid out and shown right away.
			container.updateUI();
			}
		});
		btnNewButton_2.setContentAreaFilled(false);
		btnNewButton_2.setBorderPainted(false);
		btnNewButton_2.setIcon(new ImageIcon(PanelUtilidades.class.getResource("/ic_24/incrementar.png")));
		btnNewButton_2.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(btnNewButton_2);
		
		JButton btnNewButton_1 = new JButton("Utilidades en Inventario");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			 GeneralUtilidades gen=new GeneralUtilidades();
			 container.removeAll();
			 container.add(BorderLayout.CENTER,gen);
			 container.updateUI();
			}
		});
		btnNewButton_1.setIcon(new ImageIcon(PanelUtilidades.class.getResource("/ic_24/inversion.png")));
		btnNewButton_1.setContentAreaFilled(false);
		btnNewButton_1.setBorderPainted(false);
		btnNewButton_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(btnNewButton_1);
		
		JButton btnNewButton = new JButton("Configuración");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			ConfiguracionUtilidades conf=new ConfiguracionUtilidades();
			container.removeAll();
			container.add(BorderLayout.CENTER,conf);
			container.updateUI();
			}
		});
		btnNewButton.setIcon(new ImageIcon(PanelUtilidades.class.getResource("/ic_24/configuracion.png")));
		btnNewButton.setContentAreaFilled(false);
		btnNewButton.setBorderPainted(false);
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 16));
		panel.add(btnNewButton);
	}

}
