/*
 * Shows sales with outstanding balances in an upper table and, below it, the payments for the
 * selected sale. The shared field rowS holds the selected view row; clicks and key releases update
 * it, and llenarTabla2 and enviarDatos read that row. Folio, client and date inputs all go through
 * filtro, which reloads the sales and applies one combined row filter. A double-click opens the
 * Cobros payment dialog filled from the row. The Facturacion button from the caller is clicked
 * when a payment's sale already has an invoice and the user agrees.
 */
package vistas;

import clases.OperacionesDB;
import clases.OperacionesSistema;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

import paneles.Cobros;

public class PanelCobranza extends JPanel {

	private JTable tbPrincipal;
	private JTable tbSecundaria;

	OperacionesSistema operS = new OperacionesSistema();
	OperacionesDB operDB = new OperacionesDB();
	private JTextField txtCliente;
	private JTextField txtFolio;
	private JDateChooser dtcFecha;
	private JButton btnFacturacion;
	/**
	 * Incremented on each click of the upper table.
	 */
	int counClick=0;
	/**
	 * View index of the selected upper-table row. JTable.getValueAt also takes view indexes, so it
	 * stays correct while the table is filtered or sorted.
	 */
	int rowS=0;

	/**
	 * Create the panel.
	 */
	public PanelCobranza(JButton facturacion) {
		setLayout(new BorderLayout(0, 0));

		JPanel panelNorte = new JPanel();
		panelNorte.setBackground(Color.WHITE);
		panelNorte.setBorder(
				new TitledBorder(null, "Menú de busqueda", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorDark())));
		((TitledBorder)panelNorte.getBorder()).setTitleFont(new Font("Arial",Font.BOLD,25));
		add(panelNorte, BorderLayout.NORTH);
		GridBagLayout gbl_panelNorte = new GridBagLayout();
		gbl_panelNorte.columnWidths = new int[7];
		gbl_panelNorte.rowHeights = new int[5];
		// Columns 4 and 5 take up any extra width, which keeps the fields packed at the left.
		gbl_panelNorte.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0,1.0,1.0,Double.MIN_VALUE };
		gbl_panelNorte.rowWeights = new double[] { 1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panelNorte.setLayout(gbl_panelNorte);

		// Kept so that checarFactura can click it and so that it can be handed on to the Cobros
		// dialog.
		btnFacturacion=facturacion;

		JLabel lblNewLabel_1 = new JLabel("Folio: ");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor=GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 0;
		panelNorte.add(lblNewLabel_1, gbc_lblNewLabel_1);

		txtFolio = new JTextField();
		txtFolio.addKeyListener(new KeyAdapter() {
			

			@Override
			public void keyPressed(KeyEvent e) {
				
				// The folio filter runs only when Enter is pressed, not on each key.
				if(e.getKeyCode()==KeyEvent.VK_ENTER)
				{
					
					filtro();
					
				}
				
				
			}
		});
		txtFolio.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtFolio = new GridBagConstraints();
		gbc_txtFolio.anchor=GridBagConstraints.WEST;
		gbc_txtFolio.insets = new Insets(0, 0, 5, 5);
		gbc_txtFolio.gridx = 1;
		gbc_txtFolio.gridy = 0;
		panelNorte.add(txtFolio, gbc_txtFolio);
		txtFolio.setColumns(10);

		JLabel lblNewLabel_2 = new JLabel("Fecha:  ");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 2;
		gbc_lblNewLabel_2.gridy = 0;
		panelNorte.add(lblNewLabel_2, gbc_lblNewLabel_2);

		dtcFecha = new JDateChooser();
		dtcFecha.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evento) {
				
				// The event name is not checked, so filtro runs on any property change of the
				// chooser, including a change of date.
				filtro();	
				
			}
		});
		GridBagConstraints gbc_dtcFecha = new GridBagConstraints();
		gbc_dtcFecha.insets = new Insets(0, 0, 5, 5);
		gbc_dtcFecha.fill = GridBagConstraints.BOTH;
		gbc_dtcFecha.gridx = 3;
		gbc_dtcFecha.gridy = 0;
		panelNorte.add(dtcFecha, gbc_dtcFecha);

		JLabel lblNewLabel = new JLabel("Cliente:");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.anchor=GridBagConstraints.EAST;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 1;
		panelNorte.add(lblNewLabel, gbc_lblNewLabel);

		txtCliente = new JTextField();
		txtCliente.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				if(e.getKeyCode()==KeyEvent.VK_ENTER)
				{
					
					filtro();
					
				}
				
				
			}	
		});
		txtCliente.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtCliente = new GridBagConstraints();
		gbc_txtCliente.insets = new Insets(0, 0, 5, 5);
		gbc_txtCliente.anchor=GridBagConstraints.WEST;
		gbc_txtCliente.gridx = 1;
		gbc_txtCliente.gridy = 1;
		panelNorte.add(txtCliente, gbc_txtCliente);
		txtCliente.setColumns(20);

		JButton btnNewButton = new JButton("Limpiar Filtro");
		btnNewButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent evento) {
				
				txtFolio.setText("");
				txtCliente.setText("");
				// Clearing the date also fires the chooser's property listener, so filtro can run
				// twice here.
				dtcFecha.setDate(null);
				filtro();	
				
				// Reads the payment id kept under "idCobranza" by operS and checks whether that
				// payment's sale has an invoice.
				String idCobranza=operS.leerFichero("idCobranza");
				
				checarFactura(idCobranza);
				
				
				
			}
		});
		btnNewButton.setIcon(new ImageIcon(PanelCobranza.class.getResource("/recursos_ic/delete.png")));
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.insets = new Insets(0, 0, 5, 5);
		gbc_btnNewButton.gridx = 0;
		gbc_btnNewButton.gridy = 2;
		panelNorte.add(btnNewButton, gbc_btnNewButton);

		JPanel panelCentral = new JPanel();
		add(panelCentral, BorderLayout.CENTER);

		tbPrincipal = new JTable();
		tbPrincipal.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				
				// Lets arrow-key moves refresh the payment table. The -1 returned when nothing is
				// selected is skipped.
				rowS = tbPrincipal.getSelectedRow();

				if (rowS >= 0) llenarTabla2();

			}
		});
		tbPrincipal.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evento) {
				

				rowS = tbPrincipal.getSelectedRow();

				
				try 
				{
					
					counClick++;

					// A double-click opens the payment dialog for the row. A single click, and a
					// double-click as well, refreshes the payment table below.
					if (evento.getClickCount() ==2) 
					{
						
						// The dialog receives this panel's "Limpiar Filtro" button.
						Cobros co= new Cobros(btnNewButton);
						co.show();
						co.setAlwaysOnTop(true);
						
						enviarDatos(co);

						operS.centrarJDialog(co, co.getHeight(), co.getWidth());


					}
					
					llenarTabla2();

				} catch (Exception e) {

					// Any failure while reading or parsing the row, such as a non-numeric amount
					// in column 3, is printed and the click is otherwise ignored.
					System.out.println("Error en tabla principal"+e.getMessage());
				}

			}
		});
		
		JTableHeader header = tbPrincipal.getTableHeader();
		header.setBackground(Color.decode(operS.colorDark()));
		header.setForeground(Color.BLACK);
		header.setFont(new Font("Tahoma", Font.PLAIN, 16));
		header.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));
		
		panelCentral.setLayout(new BoxLayout(panelCentral, BoxLayout.Y_AXIS));
		
		tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 14));
		
		JScrollPane scrollPane = new JScrollPane(tbPrincipal);

		tbSecundaria = new JTable();
		
		JScrollPane scrollPane2 = new JScrollPane(tbSecundaria);
		
		panelCentral.add(scrollPane);
		
		panelCentral.add(scrollPane2);
		
		// With no editor for Object cells, a double-click opens the dialog instead of starting a
		// cell edit.
		tbPrincipal.setDefaultEditor (Object.class,null);

		JPanel panel_1 = new JPanel();
		panel_1.setBackground(Color.decode(operS.colorFondo()));
		add(panel_1, BorderLayout.SOUTH);

		llenarTB();
	
		

	}
	
	/**
	 * Reloads every sale with a balance from "vistaventascobranza" and sets column widths. The
	 * view must have at least ten columns, because column 9 is resized.
	 */
	private void llenarTB()
	{
		
		
		tbPrincipal.removeAll();
		tbPrincipal.updateUI();

		operS.llenarTabla(tbPrincipal, "vistaventascobranza", "", "Codigo");
		operS.setCellRenderDeuda(tbPrincipal);
		operS.sizeColumnaDetalle(0
				, tbPrincipal, 10);
		operS.sizeColumnaDetalle(1
				, tbPrincipal, 10);
		operS.sizeColumnaDetalle(2
				, tbPrincipal, 10);
		operS.sizeColumnaDetalle(3
				, tbPrincipal, 10);
		operS.sizeColumnaDetalle(4
				, tbPrincipal, 60);
		operS.sizeColumnaDetalle(5
				, tbPrincipal, 20);
		operS.sizeColumnaDetalle(6
				, tbPrincipal, 30);
		operS.sizeColumnaDetalle(9
				, tbPrincipal, 200);
		
		
	}
	/**
	 * Loads the payments whose "FolioVenta" exactly equals the folio in column 0 of the selected
	 * row. rowS must point to a valid row in the current view.
	 */
	private void llenarTabla2()
	{
		
		tbSecundaria.removeAll();
		tbSecundaria.updateUI();

		operS.llenarTablaExacta(tbSecundaria, "vistacobranza",  tbPrincipal.getValueAt(rowS, 0).toString(), "FolioVenta");
		operS.setCellRender(tbSecundaria);

		

		operS.sizeColumnaDetalle(6
				, tbSecundaria, 200);
		operS.sizeColumnaDetalle(8
				, tbSecundaria, 200);
		

		
	}
	
	/**
	 * Passes the selected row to the dialog: client name from column 9, folio from 0, amount from
	 * 3 and total from 1. The credit limit takes two lookups: the sale's client id through the
	 * folio, then that client's LimiteCredito.
	 */
	private void enviarDatos(Cobros co)
	{

		String nombre=tbPrincipal.getValueAt(rowS, 9).toString();
		String folioV=tbPrincipal.getValueAt(rowS, 0).toString();
		Double monto=Double.parseDouble(tbPrincipal.getValueAt(rowS, 3).toString());
		String total=tbPrincipal.getValueAt(rowS, 1).toString();


		String limite=operDB.datosStringUnico("cliente",
				"LimiteCredito", operDB.datosStringUnico("ventas","idCliente_Ventas",folioV,"idVentas"), "idcliente");


		// The amount is negated and turned into text, so a column value of -150.0 is sent as
		// "150.0".
		co.llenarCampos(nombre, folioV, monto*-1+"", total,limite,btnFacturacion);
		
		
	}

	/**
	 * Reloads the sales, then installs a new sorter on the fresh model with all three filters
	 * ANDed. A row shows only if it passes each one.
	 */
	private void filtro()
	{

		llenarTB();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String fecha="";

		
		
		try
		{
			
			// A null date makes format throw, and the catch leaves fecha empty.
			fecha=sdf.format(dtcFecha.getDate());
				
		}

	
		catch (Exception e) 
		{
			fecha="";
		}

		
		// Pattern.quote makes the typed text match literally and "(?i)" ignores case. regexFilter
		// matches anywhere in the cell, so "ana" matches "Mariana"; empty text keeps every row.
		RowFilter<DefaultTableModel, Object> cliente = RowFilter.regexFilter("(?i)" + Pattern.quote(txtCliente.getText()), 9);

		RowFilter<DefaultTableModel, Object> folioV = RowFilter.regexFilter("(?i)" + Pattern.quote(txtFolio.getText()), 0);

		// The date is formatted as yyyy-MM-dd and is not quoted. It matches any column-6 cell that
		// contains that day, and an empty string keeps every row.
		RowFilter<DefaultTableModel, Object> fechaRow = RowFilter.regexFilter(fecha, 6);
		
		ArrayList<RowFilter<DefaultTableModel, Object>> andFilters = new ArrayList<RowFilter<DefaultTableModel, Object>>();

		andFilters.add(cliente);
		
		andFilters.add(folioV);

		andFilters.add(fechaRow);
		
		// Needs the model that llenarTabla installed to be a DefaultTableModel, otherwise this
		// cast throws.
		TableRowSorter<DefaultTableModel> modeloOrdenado = new TableRowSorter<DefaultTableModel>(
				(DefaultTableModel) tbPrincipal.getModel());
		
		tbPrincipal.setRowSorter(modeloOrdenado);

		modeloOrdenado.setRowFilter(javax.swing.RowFilter.andFilter(andFilters));

	}
	
	/**
	 * Finds the sale of the given payment, then the first invoice row for that sale, and uses
	 * field 5 of that row to decide whether an invoice exists.
	 */
	private void checarFactura(String idCobranza)
	{
		
		String folioVenta=operDB.datosStringUnico("cobranza", "folioVenta", idCobranza, "idcobranza");
		
		String[] fila=operDB.filaConsulta("facturas", "idVenta", folioVenta, "");
		
		try {
			
			// A non-empty field 5 triggers the prompt. Yes clicks the invoicing button, while No
			// clears the stored "idCobranza" value.
			if(fila[5].length()>0)
			{
				
				int conf=JOptionPane.showConfirmDialog(getRootPane(), "¿Desea realizar el complemento de pago para la factura?","Factura detectada",JOptionPane.YES_NO_OPTION);
			
				
				if(conf == JOptionPane.YES_OPTION)
				{
					
					btnFacturacion.doClick();
					
				}
				else
				{
					
					operS.escribirFichero("idCobranza", "");
					
				}
				
				
				
			}
			
			
		} catch (Exception e) {
		}

		
		
	}

}
