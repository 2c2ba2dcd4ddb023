/*
 * A product lookup dialog: each key released in the search field, with text present, reloads the
 * table from OperacionesSistema.llenarTabla using the typed text. Two buttons take column 0 or
 * column 1 of the selected row, pass it to copiarJava, append it to the caller's text field, set a
 * flag and close the dialog. The caller builds the dialog, shows it and, once it closes, reads
 * bandera to learn whether a value was taken.
 */
package paneles;

import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import vistas.Principal;

public class BuscarProducto extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JTextField textField;
	private JTextField txtCodigo;
	private JTable tbPrincipal;
	/**
	 * One instance serves both the table queries and copiarJava.
	 */
	private OperacionesSistema operS=new OperacionesSistema();
	/**
	 * Stays false if the window is closed without using a button.
	 */
	private boolean clip=false;

	/**
	 * txtCodigo is the caller's field that receives the chosen value; modal decides whether
	 * showing the dialog blocks the caller.
	 */
	public BuscarProducto(Principal principal, boolean modal, JTextField txtCodigo) {
		super(principal,modal);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setIconImage(Toolkit.getDefaultToolkit().getImage(BuscarProducto.class.getResource("/ic_24/buscar.png")));
		setBounds(100, 100, 730, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		this.txtCodigo = txtCodigo;
		
		textField = new JTextField();
		textField.setFont(new Font("Tahoma", Font.BOLD, 16));
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				// keyReleased runs after the typed character reaches the field, so the query uses
				// the text including this keystroke. An empty field runs no query.
				if(textField.getText().length()>0) {
					operS.llenarTabla(tbPrincipal,"vistaproductosayuda",textField.getText(),"Descripcion");
					// Runs after every query, so column 2 gets its width again after each refill.
					operS.sizeColumna(2,tbPrincipal);
				}
			}
		});
		contentPanel.add(textField, BorderLayout.NORTH);
		textField.setColumns(10);
		
		// The key listener reads tbPrincipal only when a key event fires, so the table exists by
		// the time it is used.
		tbPrincipal = new JTable();
		tbPrincipal.setFont(new Font("Times New Roman", Font.PLAIN, 15));
		JScrollPane scrollPane = new JScrollPane(tbPrincipal);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBackground(Color.WHITE);
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("Copiar Codigo Producto");
				okButton.setIcon(new ImageIcon(BuscarProducto.class.getResource("/ic_24/code.png")));
				okButton.setBackground(Color.WHITE);
				okButton.setFont(new Font("Tahoma", Font.BOLD, 16));
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						// getSelectedRow returns -1 with no selection, so nothing happens and the
						// dialog stays open.
						if(tbPrincipal.getSelectedRow()<0) return;
						operS.copiarJava(tbPrincipal.getValueAt(tbPrincipal.getSelectedRow(), 0).toString());
						// Appends rather than replaces: a field holding "12" and a code "345" end
						// as "12345".
						txtCodigo.setText(txtCodigo.getText()+tbPrincipal.getValueAt(tbPrincipal.getSelectedRow(), 0).toString());
						// Set before dispose, so a caller reading bandera after the dialog closes
						// sees true.
						clip=true;
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				
			}
			{
				JButton cancelButton = new JButton("Copiar Codigo de Barra");
				cancelButton.setIcon(new ImageIcon(BuscarProducto.class.getResource("/ic_24/bar-code.png")));
				cancelButton.setBackground(Color.WHITE);
				cancelButton.setFont(new Font("Tahoma", Font.BOLD, 16));
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if(tbPrincipal.getSelectedRow()<0) return;
						// Same steps as the other button but with column 1 of the selected row.
						operS.copiarJava(tbPrincipal.getValueAt(tbPrincipal.getSelectedRow(),1).toString());
						txtCodigo.setText(txtCodigo.getText()+tbPrincipal.getValueAt(tbPrincipal.getSelectedRow(), 1).toString());
						clip=true;
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}
	
	/**
	 * True only after one of the two buttons has taken a value.
	 */
	public boolean bandera() {
		return clip;
	}

}
