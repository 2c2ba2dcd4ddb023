/*
 * Dialog for changing the four price tiers of one product code or of a range of codes. The user
 * types the start code, an optional end code and four prices; pressing Enter clears the next field
 * and moves focus to it, so the fields are filled in order. Enter on the last price field then
 * does one of two things, depending on the mode read from a settings file. In "Desarrollo" mode it
 * builds an SQL UPDATE statement and saves the text area to a .sql file. In any other mode it
 * updates the database directly and appends a readable summary. The log text area and the message
 * panel's colour are the state shared by all paths.
 */
package paneles;

import clases.OperacionesDB;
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
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class CambioPrecio extends JDialog {
	
	private final JPanel contentPanel = new JPanel();
	private JTextField txtCodigoI;
	private JTextField txtCodigoF;
	private JTextField txtPP;
	private JTextField txtPM;
	private JTextField txtPS;
	private JTextField txtPD;
	private JPanel panelMsg;
	OperacionesSistema operS=new OperacionesSistema();
	/**
	 * Read once when the dialog is built, so a changed mode only affects dialogs opened afterward;
	 * it is compared with equals, so it must not be null.
	 */
	private String modo=operS.leerFichero("modo");

	/**
	 * Running log of this session: SQL statements in development mode, readable summaries
	 * otherwise, plus any separators the user adds.
	 */
	private JTextArea txtCambio;
	OperacionesDB operDB=new OperacionesDB();
	public static void main(String[] args) {
		try {
			CambioPrecio dialog = new CambioPrecio();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	
	/**
	 * Builds the form in a grid: codes in row 0, one price per row in rows 1 to 4, and the
	 * separator button beside the last price. The log area fills the centre and the status panel
	 * sits at the bottom.
	 */
	public CambioPrecio() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(CambioPrecio.class.getResource("/recursos_ic/pen.png")));
		setBounds(100, 100, 1205, 502);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		contentPanel.add(panel, BorderLayout.NORTH);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel lblNewLabel = new JLabel("Codigo Inicio:");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		txtCodigoI = new JTextField();
		txtCodigoI.setFont(new Font("Tahoma", Font.PLAIN, 18));
		// Enter here clears the end-code field before focusing it, so a value left from an earlier
		// entry cannot turn a single-code change into a range.
		txtCodigoI.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evento) {
				if(evento.getKeyCode() == KeyEvent.VK_ENTER) {
					txtCodigoF.setText("");
					txtCodigoF.requestFocus();
				}
			}
		});
		GridBagConstraints gbc_txtCodigoI = new GridBagConstraints();
		gbc_txtCodigoI.insets = new Insets(0, 0, 5, 5);
		gbc_txtCodigoI.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCodigoI.gridx = 1;
		gbc_txtCodigoI.gridy = 0;
		panel.add(txtCodigoI, gbc_txtCodigoI);
		txtCodigoI.setColumns(10);
		
		JLabel lblNewLabel_1 = new JLabel("Codigo Final:");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 2;
		gbc_lblNewLabel_1.gridy = 0;
		panel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		txtCodigoF = new JTextField();
		txtCodigoF.setFont(new Font("Tahoma", Font.PLAIN, 18));
		txtCodigoF.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evento) {
				if(evento.getKeyCode() == KeyEvent.VK_ENTER) {
					txtPP.setText("");
					txtPP.requestFocus();
				}
			}
		});
		GridBagConstraints gbc_txtCodigoF = new GridBagConstraints();
		gbc_txtCodigoF.insets = new Insets(0, 0, 5, 5);
		gbc_txtCodigoF.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCodigoF.gridx = 3;
		gbc_txtCodigoF.gridy = 0;
		panel.add(txtCodigoF, gbc_txtCodigoF);
		txtCodigoF.setColumns(10);
		
		JLabel lblNewLabel_3 = new JLabel("Precio Publico:");
		lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 1;
		panel.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
		txtPP = new JTextField();
		txtPP.setFont(new Font("Tahoma", Font.PLAIN, 18));
		txtPP.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					txtPM.setText("");
					txtPM.requestFocus();
				}
			}
		});
		GridBagConstraints gbc_txtPP = new GridBagConstraints();
		gbc_txtPP.insets = new Insets(0, 0, 5, 5);
		gbc_txtPP.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPP.gridx = 1;
		gbc_txtPP.gridy = 1;
		panel.add(txtPP, gbc_txtPP);
		txtPP.setColumns(10);
		
		JLabel lblNewLabel_4 = new JLabel("Precio Mayoreo: ");
		lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 2;
		panel.add(lblNewLabel_4, gbc_lblNewLabel_4);
		
		txtPM = new JTextField();
		txtPM.setFont(new Font("Tahoma", Font.PLAIN, 18));
		txtPM.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					txtPS.setText("");
					txtPS.requestFocus();
				}
			}
		});
		GridBagConstraints gbc_txtPM = new GridBagConstraints();
		gbc_txtPM.insets = new Insets(0, 0, 5, 5);
		gbc_txtPM.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPM.gridx = 1;
		gbc_txtPM.gridy = 2;
		panel.add(txtPM, gbc_txtPM);
		txtPM.setColumns(10);
		
		JLabel lblNewLabel_5 = new JLabel("Precio Subdistribuidor: ");
		lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
		gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_5.gridx = 0;
		gbc_lblNewLabel_5.gridy = 3;
		panel.add(lblNewLabel_5, gbc_lblNewLabel_5);
		
		txtPS = new JTextField();
		txtPS.setFont(new Font("Tahoma", Font.PLAIN, 18));
		txtPS.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					txtPD.setText("");
					txtPD.requestFocus();
				}
			}
		});
		GridBagConstraints gbc_txtPS = new GridBagConstraints();
		gbc_txtPS.insets = new Insets(0, 0, 5, 5);
		gbc_txtPS.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPS.gridx = 1;
		gbc_txtPS.gridy = 3;
		panel.add(txtPS, gbc_txtPS);
		txtPS.setColumns(10);
		
		JLabel lblNewLabel_2 = new JLabel("Precio Distribuidor: ");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 18));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 4;
		panel.add(lblNewLabel_2, gbc_lblNewLabel_2);
		
		txtPD = new JTextField();
		txtPD.setFont(new Font("Tahoma", Font.PLAIN, 18));
		txtPD.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter on the last field submits the form; focus always returns to the start-code
				// field, but the fields are cleared here only in development mode, because
				// modificar clears them only on success.
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					// En modo desarrollo solo se genera el script SQL; en otro modo se actualiza la base
					if(modo.equals("Desarrollo")) {
						crearCadena();
						limpiarCampos();
						txtCodigoI.requestFocus();
					}else {
						modificar();
						txtCodigoI.requestFocus();
					}
				}
			}
		});
		GridBagConstraints gbc_txtPD = new GridBagConstraints();
		gbc_txtPD.insets = new Insets(0, 0, 0, 5);
		gbc_txtPD.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPD.gridx = 1;
		gbc_txtPD.gridy = 4;
		panel.add(txtPD, gbc_txtPD);
		txtPD.setColumns(10);
		
		JButton btnNewButton = new JButton("# Separador de pagina #");
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				// Adds two lines of '#' and a blank line to the log. In development mode they
				// reach the .sql file only when the next statement rewrites it, because
				// escribirFichero is called only from crearCadena.
				txtCambio.setText(txtCambio.getText()+"\n"+
						"#######################################################################################"
						+ "#####################################################################################\n"+
						"#######################################################################################"
						+ "##################################################################################### \n"+"\n");
			}
		});
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.insets = new Insets(0, 0, 0, 5);
		gbc_btnNewButton.gridx = 3;
		gbc_btnNewButton.gridy = 4;
		panel.add(btnNewButton, gbc_btnNewButton);
		
		txtCambio = new JTextArea();
		txtCambio.setForeground(Color.decode(operS.colorDark()));
		txtCambio.setFont(new Font("Arial", Font.BOLD, 14));
		JScrollPane scrollPane = new JScrollPane(txtCambio);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
		// Empty status strip whose background turns to the "good" or "bad" colour after each
		// database update or file write.
		panelMsg = new JPanel();
		contentPanel.add(panelMsg, BorderLayout.SOUTH);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBackground(Color.decode(operS.colorFondo()));
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
		}
	}
	/**
	 * Builds an UPDATE for the catalog table by pasting the field texts into the SQL unquoted, so
	 * codes and prices appear exactly as typed. Example: start 100, end 200, prices 10, 9, 8, 7
	 * gives "... SET precioPublico=10, precioMayoreo=9, precioSubdistribuidor=8,
	 * precioDistribuidor=7 WHERE codigoProducto>=100 AND codigoProducto<=200;".
	 */
	private void crearCadena() {
		String cadena="";
		// A non-empty end code selects the inclusive range form; an empty one selects the
		// single-code equality form.
		if(txtCodigoF.getText().length()>0) {
		cadena="UPDATE catalogotruper SET precioPublico="+txtPP.getText()+", precioMayoreo="+txtPM.getText()+", "
				+ "precioSubdistribuidor="+txtPS.getText()+", precioDistribuidor="+txtPD.getText()+" WHERE "
				+ "codigoProducto>="+txtCodigoI.getText()+" AND codigoProducto<="+txtCodigoF.getText()+";";
		}else {
			cadena="UPDATE catalogotruper SET precioPublico="+txtPP.getText()+", precioMayoreo="+txtPM.getText()+", "
					+ "precioSubdistribuidor="+txtPS.getText()+", precioDistribuidor="+txtPD.getText()+" WHERE "
					+ "codigoProducto="+txtCodigoI.getText()+";";
		}
		
		txtCambio.setText(txtCambio.getText()+cadena+"\n");
		// The whole log is passed, not only the new statement, because escribirFichero replaces
		// the file contents on each call; after every call the file holds the full session log.
		escribirFichero(txtCambio.getText());
	}
	/**
	 * Builds a readable record of a change, such as " *Codigo= 100 a Codigo= 200*" followed by the
	 * four prices, and appends it to the log only. It is called only after a successful database
	 * update and never writes to a file.
	 */
	private void crearCadenaPro() {
		String cadena="";
		if(txtCodigoF.getText().length()>0) {
		cadena= 
				"\n"
				+" *Codigo= "+txtCodigoI.getText()+" a Codigo= "+ txtCodigoF.getText()+"*\n"+
				" Precio Publico= "+txtPP.getText()+" Precio Mayoreo= "+txtPM.getText()+""
				+ " Precio Subdistribuidor= "+txtPS.getText()+" Precio Distribuidor= "+txtPD.getText();
		}else {
			cadena=
					"\n"
					+" *Codigo= "+txtCodigoI.getText()+"*"+"\n"+
					" Precio Publico= "+txtPP.getText()+" Precio Mayoreo= "+txtPM.getText()+""
					+ " Precio Subdistribuidor= "+txtPS.getText()+" Precio Distribuidor= "+txtPD.getText();
		}
		
		txtCambio.setText(txtCambio.getText()+cadena+"\n");
	}
	/**
	 * Applies the change to the database and reports the result through the status panel's colour.
	 * On success it logs a summary and clears the fields; on failure the fields are kept so the
	 * user can correct them and press Enter again.
	 */
	private void modificar() {
		if(txtCodigoF.getText().length()>0) {
			// In the range case the first two rows share the column name codigoProducto, so the
			// start and end codes are told apart only by their position.
			String[][] datos= {
					{"codigoProducto", txtCodigoI.getText()},
					{"codigoProducto", txtCodigoF.getText()},
					{"precioPublico", txtPP.getText()},
					{"precioMayoreo", txtPM.getText()},
					{"precioSubdistribuidor", txtPS.getText()},
					{"precioDistribuidor", txtPD.getText()}
			};
			if(operDB.modificarRango("catalogotruper", datos)) {
				panelMsg.setBackground(Color.decode(operS.colorBien()));
				crearCadenaPro();
				limpiarCampos();
			}else {
				panelMsg.setBackground(Color.decode(operS.colorMal()));
			}
		}else {
			// The single-code case sends the product code first, followed by the four prices, in
			// the same order as the range case minus the end code.
			String[][] datos= {
					{"codigoProducto", txtCodigoI.getText()},
					{"precioPublico", txtPP.getText()},
					{"precioMayoreo", txtPM.getText()},
					{"precioSubdistribuidor", txtPS.getText()},
					{"precioDistribuidor", txtPD.getText()}
			};
			if(operDB.modificar("catalogotruper", datos)) {
				panelMsg.setBackground(Color.decode(operS.colorBien()));
				crearCadenaPro();
				limpiarCampos();
			}else {
				panelMsg.setBackground(Color.decode(operS.colorMal()));
			}
		}
	}
	/**
	 * Clears all six inputs; the log area is kept.
	 */
	private void limpiarCampos() {
		txtCodigoI.setText("");
		txtCodigoF.setText("");
		txtPP.setText("");
		txtPM.setText("");
		txtPS.setText("");
		txtPD.setText("");
	}
	/**
	 * Writes the given text to a .sql file named with the value from operS.getfecha(), so all
	 * writes that get the same value go to one file. The FileWriter is opened without append, so
	 * each call replaces the file's contents.
	 */
	public void escribirFichero(String contenido) {
        try{
            String ruta="C:/dataCiApps/CambiosCatalogos/cambios"+operS.getfecha()+".sql";
            File file = new File(ruta);
            if(!file.exists()){
                file.createNewFile();
            }
            // try-with-resources closes both writers even if the write fails, which flushes the
            // buffered text to disk.
            try (FileWriter fw = new FileWriter(file);
                    BufferedWriter bw = new BufferedWriter(fw)) {
                bw.write(contenido);
            }
            panelMsg.setBackground(Color.decode(operS.colorBien()));
        }catch(Exception e){
            e.printStackTrace();
            panelMsg.setBackground(Color.decode(operS.colorMal()));
        }
    }
}
