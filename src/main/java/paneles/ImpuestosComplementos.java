/*
 * Modal Swing dialog where the user enters a withheld ("R") and a transferred ("T") tax against a
 * fixed total, sees each amount previewed while typing and, on Enter plus confirmation, stores the
 * tax in a list shared with the caller. The constructor stacks three panels, fills the tax-type
 * and factor combos from catalogue queries, attaches key listeners to both rate fields and finally
 * reloads entries already in the list. keyReleased computes the previews; keyPressed on Enter
 * replaces that class's entries through agregarImpuesto, whose net branch uses the same back-out
 * formula as preciosNetoI. The caller's two text fields receive the confirmed amounts.
 */
package paneles;

import clases.OperacionesDBFacturaElectronica;
import clases.OperacionesSistema;

import interfaces.ImpuestosInterfaces;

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
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vistas.Principal;

public class ImpuestosComplementos extends JDialog {
	private final JPanel contentPanel = new JPanel();
	public String strPrueba="Hola";
	private JTextField txtTasaCuotaR;
	private OperacionesSistema operS = new OperacionesSistema();
	private OperacionesDBFacturaElectronica operDBF = new OperacionesDBFacturaElectronica();
	private JTextField txtImpuestoR;
	public JTextField txtTasaCuotaT;
	public JTextField txtImpuestoT;
	public JTextField txtTotal;
	/**
	 * Amount every preview and stored entry is computed from; within this class only the
	 * constructor assigns it, so text shown or typed in txtTotal does not feed back into the
	 * calculations.
	 */
	public Double CTotal;
	private JComboBox cmbTipoIR;
	private JComboBox cmbTipoFR;
	private JComboBox cmbTipoFT;
	private JComboBox cmbTipoIT;
	private JCheckBox chckTotal;
	/**
	 * Replaced in the constructor by the caller's list, so removals and additions made on Enter
	 * are seen by the caller through the same list object.
	 */
	public List<ImpuestosInterfaces> impuestos = new ArrayList<ImpuestosInterfaces>();
	/**
	 * Create the dialog.
	 */
	public ImpuestosComplementos(Principal vista, boolean modal,Double CTotal,List<ImpuestosInterfaces> impuestos,JTextField txtimpuestoR,JTextField txtimpuestoT) {
		// txtimpuestoR and txtimpuestoT belong to the caller and only receive confirmed amounts;
		// CTotal and impuestos are copied into fields that the listeners and agregarImpuesto read
		// later.
		super(vista, modal);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ImpuestosComplementos.class.getResource("/ic_16/impuestos.png")));
		setBounds(100, 100, 450, 439);
		getContentPane().setLayout(new BorderLayout());
		this.CTotal=CTotal;
		this.impuestos=impuestos;
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Datos de Complemento", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
		((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
		panel.setBackground(Color.WHITE);
		getContentPane().add(panel, BorderLayout.NORTH);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[3];
		gbl_panel.rowHeights = new int[2];
		gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel lblNewLabel_6 = new JLabel("Total:");
		lblNewLabel_6.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
		gbc_lblNewLabel_6.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_6.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_6.gridx = 0;
		gbc_lblNewLabel_6.gridy = 0;
		panel.add(lblNewLabel_6, gbc_lblNewLabel_6);
		
		// Shows the gross amount at start; agregarImpuesto later overwrites it with the net base
		// or resets it to CTotal.
		txtTotal = new JTextField(CTotal+"");
		txtTotal.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtTotal = new GridBagConstraints();
		gbc_txtTotal.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTotal.gridx = 1;
		gbc_txtTotal.gridy = 0;
		panel.add(txtTotal, gbc_txtTotal);
		txtTotal.setColumns(10);
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Stacks the withheld panel above the transferred panel.
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		{
			JPanel panel_1 = new JPanel();
			panel_1.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Impuestos retenidos", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
			((TitledBorder) panel_1.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
			panel_1.setBackground(Color.WHITE);
			contentPanel.add(panel_1);
			GridBagLayout gbl_panel_1 = new GridBagLayout();
			gbl_panel_1.columnWidths = new int[3];
			gbl_panel_1.rowHeights = new int[5];
			gbl_panel_1.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			panel_1.setLayout(gbl_panel_1);
		
			JLabel lblNewLabel = new JLabel("Tipo de impuesto:");
			lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 0;
			panel_1.add(lblNewLabel, gbc_lblNewLabel);
			
			// Items are built as '00' plus c_Impuesto, a space and the description, so code "2"
			// gives an item starting "002 "; agregarImpuesto splits on spaces and the reload loop
			// rebuilds this same text, so both rely on this format.
			cmbTipoIR = new JComboBox(operDBF.datosVectorCondicion("f4_c_impuesto", "concat('00',c_Impuesto,' ',Descripci\u00f3n)","Si","Retenci\u00f3n"));
			cmbTipoIR.setFont(new Font("Tahoma", Font.PLAIN, 16));
			GridBagConstraints gbc_cmbTipoIR = new GridBagConstraints();
			gbc_cmbTipoIR.insets = new Insets(0, 0, 5, 0);
			gbc_cmbTipoIR.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbTipoIR.gridx = 1;
			gbc_cmbTipoIR.gridy = 0;
			panel_1.add(cmbTipoIR, gbc_cmbTipoIR);
			
			JLabel lblNewLabel_1 = new JLabel("Tipo de factor:");
			lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 16));
			GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
			gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_1.gridx = 0;
			gbc_lblNewLabel_1.gridy = 1;
			panel_1.add(lblNewLabel_1, gbc_lblNewLabel_1);
			
			// The listeners compare the selected factor with "Tasa"; any other value is handled as
			// a fixed amount.
			cmbTipoFR = new JComboBox(operDBF.datosVector("f4_c_tipofactor","c_TipoFactor"));
			cmbTipoFR.setFont(new Font("Tahoma", Font.PLAIN, 16));
			GridBagConstraints gbc_cmbTipoFR = new GridBagConstraints();
			gbc_cmbTipoFR.insets = new Insets(0, 0, 5, 0);
			gbc_cmbTipoFR.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbTipoFR.gridx = 1;
			gbc_cmbTipoFR.gridy = 1;
			panel_1.add(cmbTipoFR, gbc_cmbTipoFR);
			
			JLabel lblNewLabel_2 = new JLabel("Tasa o cuota:");
			lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 16));
			GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
			gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_2.gridx = 0;
			gbc_lblNewLabel_2.gridy = 2;
			panel_1.add(lblNewLabel_2, gbc_lblNewLabel_2);
			
			txtTasaCuotaR = new JTextField();
			// keyReleased refreshes the read-only preview after every keystroke; keyPressed on
			// Enter commits it.
			txtTasaCuotaR.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent evento) {
					if(evento.getKeyChar()=='\n') {
						// Any answer other than Yes, including No, Cancel or closing the prompt,
						// leaves the list and fields untouched.
						int confir = JOptionPane.showConfirmDialog(null, "\u00bfDesea agregar el impuesto?");
						if(confir == JOptionPane.YES_OPTION) {
							// Snapshot taken before removal so a failed parse can restore the list
							// exactly; without it a bad value would leave the list with no
							// withheld entry.
							List<ImpuestosInterfaces> previos = new ArrayList<ImpuestosInterfaces>(impuestos);
							// Removes every withheld entry first, so each confirmation leaves
							// exactly one new entry of this class.
							impuestos.removeIf(n -> (n.clase.equals("R")));
							try {
								// Double.parseDouble of the preview runs before the call and
								// throws on an empty or non-numeric preview; agregarImpuesto then
								// recomputes the stored amount from the rate text itself.
								agregarImpuesto("Retenciones", cmbTipoIR.getSelectedItem().toString(), cmbTipoFR.getSelectedItem().toString(), txtTasaCuotaR.getText(),Double.parseDouble(txtImpuestoR.getText()),"R",false,false);
							} catch(NumberFormatException ex1) {
								impuestos.clear();
								impuestos.addAll(previos);
								// Rethrown after restoring, so the exception leaves the key
								// handler and the caller's field below is not updated.
								throw ex1;
							}
							// Copies the preview; for withheld taxes it comes from the same CTotal
							// times rate rounding that agregarImpuesto stores.
							txtimpuestoR.setText(txtImpuestoR.getText());
							
						}
					}
				}
				@Override
				public void keyReleased(KeyEvent e) {
					try {
						// Example with factor "Tasa": CTotal 1000.0 and rate 0.04 preview as 40
						// after two-decimal rounding; with any other factor the typed value is
						// shown unchanged as the amount.
						if(cmbTipoFR.getSelectedItem().equals("Tasa")) {
							txtImpuestoR.setText(operS.redondeo2Dec(operS.multiplicarExacto(CTotal+"", txtTasaCuotaR.getText()))+"");
						}else {
							txtImpuestoR.setText(txtTasaCuotaR.getText());
						}
					}catch(NumberFormatException e1) {
						
					}
				}
			});
			txtTasaCuotaR.setFont(new Font("Tahoma", Font.PLAIN, 16));
			GridBagConstraints gbc_txtTasaCuotaR = new GridBagConstraints();
			gbc_txtTasaCuotaR.insets = new Insets(0, 0, 5, 0);
			gbc_txtTasaCuotaR.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtTasaCuotaR.gridx = 1;
			gbc_txtTasaCuotaR.gridy = 2;
			panel_1.add(txtTasaCuotaR, gbc_txtTasaCuotaR);
			txtTasaCuotaR.setColumns(10);
			
			txtImpuestoR = new JTextField();
			// Read-only; only the listeners and agregarImpuesto write it, and keyPressed parses it
			// on Enter.
			txtImpuestoR.setEditable(false);
			txtImpuestoR.setFont(new Font("Tahoma", Font.PLAIN, 16));
			GridBagConstraints gbc_txtImpuestoR = new GridBagConstraints();
			gbc_txtImpuestoR.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtImpuestoR.gridx = 1;
			gbc_txtImpuestoR.gridy = 3;
			panel_1.add(txtImpuestoR, gbc_txtImpuestoR);
			txtImpuestoR.setColumns(10);
		}
		{
			JPanel panel_1 = new JPanel();
			panel_1.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Impuestos trasladados", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
			((TitledBorder) panel_1.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
			panel_1.setBackground(Color.WHITE);
			contentPanel.add(panel_1);
			GridBagLayout gbl_panel_1 = new GridBagLayout();
			gbl_panel_1.columnWidths = new int[3];
			gbl_panel_1.rowHeights = new int[6];
			gbl_panel_1.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			panel_1.setLayout(gbl_panel_1);
			
			// When ticked, the rate is treated as already included in CTotal and the base is
			// backed out of it.
			chckTotal = new JCheckBox("Total neto");
			chckTotal.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
				}
			});
			chckTotal.setBackground(Color.WHITE);
			chckTotal.setFont(new Font("Tahoma", Font.PLAIN, 16));
			GridBagConstraints gbc_chckTotal = new GridBagConstraints();
			gbc_chckTotal.insets = new Insets(0, 0, 5, 0);
			gbc_chckTotal.gridx = 1;
			gbc_chckTotal.gridy = 0;
			panel_1.add(chckTotal, gbc_chckTotal);
						
			JLabel lblNewLabel_3 = new JLabel("Tipo de Impuesto: ");
			lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 16));
			GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
			gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_3.gridx = 0;
			gbc_lblNewLabel_3.gridy = 1;
			panel_1.add(lblNewLabel_3, gbc_lblNewLabel_3);
			
			cmbTipoIT = new JComboBox(operDBF.datosVectorCondicion("f4_c_impuesto", "Concat('00',c_Impuesto,' ',Descripci\u00f3n)","Si","Traslado"));
			cmbTipoIT.setFont(new Font("Tahoma", Font.PLAIN, 16));
			GridBagConstraints gbc_cmbTipoIT = new GridBagConstraints();
			gbc_cmbTipoIT.insets = new Insets(0, 0, 5, 0);
			gbc_cmbTipoIT.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbTipoIT.gridx = 1;
			gbc_cmbTipoIT.gridy = 1;
			panel_1.add(cmbTipoIT, gbc_cmbTipoIT);
			
			JLabel lblNewLabel_4 = new JLabel("Tipo de factor:");
			lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 16));
			GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
			gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_4.gridx = 0;
			gbc_lblNewLabel_4.gridy = 2;
			panel_1.add(lblNewLabel_4, gbc_lblNewLabel_4);
			
			cmbTipoFT = new JComboBox(operDBF.datosVector("f4_c_tipofactor","c_TipoFactor"));
			cmbTipoFT.setFont(new Font("Tahoma", Font.PLAIN, 16));
			GridBagConstraints gbc_cmbTipoFT = new GridBagConstraints();
			gbc_cmbTipoFT.insets = new Insets(0, 0, 5, 0);
			gbc_cmbTipoFT.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbTipoFT.gridx = 1;
			gbc_cmbTipoFT.gridy = 2;
			panel_1.add(cmbTipoFT, gbc_cmbTipoFT);
			
			JLabel lblNewLabel_5 = new JLabel("Tasa o cuota:");
			lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 16));
			GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
			gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_5.gridx = 0;
			gbc_lblNewLabel_5.gridy = 3;
			panel_1.add(lblNewLabel_5, gbc_lblNewLabel_5);
			
			txtTasaCuotaT = new JTextField();
			txtTasaCuotaT.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if(e.getKeyChar()=='\n') {
						int confir = JOptionPane.showConfirmDialog(null, "\u00bfDesea agregar el impuesto?");
						if(confir == JOptionPane.YES_OPTION) {
							// Read at confirmation time and passed to agregarImpuesto as neto.
							boolean net;
							if(chckTotal.isSelected()){
								net = true;
							}else {
								net = false;
							}
							List<ImpuestosInterfaces> previos = new ArrayList<ImpuestosInterfaces>(impuestos);
							// Same replace-then-add rule as for withheld taxes, applied to class
							// "T".
							impuestos.removeIf(n -> (n.clase.equals("T")));
							try {
								// In the net case agregarImpuesto also rewrites txtTotal with the
								// base and txtImpuestoT with the recomputed tax.
								agregarImpuesto("Traslados", cmbTipoIT.getSelectedItem().toString(), cmbTipoFT.getSelectedItem().toString(), txtTasaCuotaT.getText(),Double.parseDouble(txtImpuestoT.getText()), "T",false,net);
							} catch(NumberFormatException ex1) {
								impuestos.clear();
								impuestos.addAll(previos);
								throw ex1;
							}
							// Read after agregarImpuesto, so in the net case the caller receives
							// the recomputed tax.
							txtimpuestoT.setText(txtImpuestoT.getText());
						}
					}
				}
				@Override
				public void keyReleased(KeyEvent e) {
					try {
						if(cmbTipoFT.getSelectedItem().equals("Tasa")) {
							// With "Total neto" ticked the preview is the tax backed out of the
							// total (preciosNetoI), as agregarImpuesto stores it on Enter.
							if(!chckTotal.isSelected()) {	
								// Plain case: tax is CTotal times rate, rounded to two decimals.
								txtImpuestoT.setText(operS.redondeo2Dec(operS.multiplicarExacto(CTotal+"",txtTasaCuotaT.getText()))+"");
							} else txtImpuestoT.setText(preciosNetoI(txtTasaCuotaT.getText()));
						} else {
							// For a non-"Tasa" factor the typed value is the amount itself.
							txtImpuestoT.setText(txtTasaCuotaT.getText());
						}
					}catch(NumberFormatException e1) {
						
					}
				}
			});
			txtTasaCuotaT.setFont(new Font("Tahoma", Font.PLAIN, 16));
			GridBagConstraints gbc_txtTasaCuotaT = new GridBagConstraints();
			gbc_txtTasaCuotaT.insets = new Insets(0, 0, 5, 0);
			gbc_txtTasaCuotaT.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtTasaCuotaT.gridx = 1;
			gbc_txtTasaCuotaT.gridy = 3;
			panel_1.add(txtTasaCuotaT, gbc_txtTasaCuotaT);
			txtTasaCuotaT.setColumns(10);
			
			txtImpuestoT = new JTextField();
			txtImpuestoT.setEditable(false);
			txtImpuestoT.setFont(new Font("Tahoma", Font.PLAIN, 16));
			GridBagConstraints gbc_txtImpuestoT = new GridBagConstraints();
			gbc_txtImpuestoT.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtImpuestoT.gridx = 1;
			gbc_txtImpuestoT.gridy = 4;
			panel_1.add(txtImpuestoT, gbc_txtImpuestoT);
			txtImpuestoT.setColumns(10);
			
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBackground(Color.WHITE);
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			// Carga en los campos los impuestos ya registrados
			for(ImpuestosInterfaces i:impuestos) {
				// Rebuilds the combo text from the stored code and a description lookup;
				// substring(2,3) takes the third character, so "002" looks up "2", and a code
				// shorter than three characters throws here. If the rebuilt text matches no item,
				// the uneditable combo keeps its current selection.
				String cadTipoI = i.codImpuesto+" "+operDBF.datosStringUnico("f4_c_impuesto", "Descripci\u00f3n",i.codImpuesto.substring(2,3), "c_Impuesto");
				// Any class other than "R" is loaded into the transferred panel; with several
				// entries of a class, the last one in the list wins.
				if(i.clase.equals("R")) {
					cmbTipoIR.setSelectedItem(cadTipoI);
					cmbTipoFR.setSelectedItem(i.tipoFactor);
					txtTasaCuotaR.setText(i.tasaOCuota);
					txtImpuestoR.setText(i.importe+"");
				}else {
					cmbTipoIT.setSelectedItem(cadTipoI);
					cmbTipoFT.setSelectedItem(i.tipoFactor);
					txtTasaCuotaT.setText(i.tasaOCuota);
					txtImpuestoT.setText(i.importe+"");
					// A positive base that differs from the shown total means the entry was stored
					// net, so the checkbox is restored and the base shown; e.g. base 100.0 against
					// total 116.0 ticks it, while base 0 never does.
					if(i.base!=Double.parseDouble(txtTotal.getText()) && i.base>0) {
						chckTotal.setSelected(true);
						txtTotal.setText(i.base+"");
					}
				}
			}
		}
	}
	/**
	 * Builds one entry from the dialog values and appends it to impuestos; callers remove the old
	 * entries of the same class first. The stored base and amount are recomputed here from CTotal
	 * and tasaocuota, and parse errors surface as NumberFormatException for the caller to roll
	 * back.
	 */
	private void agregarImpuesto(String tipoImpuesto,String impuesto,String tipoFactor,String tasaocuota,double importe,String clase,boolean all,boolean neto) {
		// cutImpuesto[0] is the code and cutImpuesto[1] only the first word of the description;
		// text without a space makes the constructor call below throw
		// ArrayIndexOutOfBoundsException.
		String[] cutImpuesto = impuesto.split(" ");
		String claseI = "";
		Double importeI=0.0;
		Double importeV=0.0;
		// Any value other than "Retenciones" yields class "T".
		if(tipoImpuesto.equals("Retenciones")) {
			claseI="R";
		}else {
			claseI="T";
		}
		if(tipoFactor.equals("Tasa")) {
			// Backs the tax out of the gross: CTotal 116.0 with rate 0.16 gives base 116/1.16 =
			// 100, shown in txtTotal, and tax round(100 × 0.16) = 16, shown in txtImpuestoT.
			if(neto) {
				importeV=Double.parseDouble(operS.dividirExacto(CTotal+"",(Double.parseDouble(tasaocuota)+1)+""));
				txtTotal.setText(importeV+"");
				importeI=Double.parseDouble(operS.redondeo2Dec(operS.multiplicarExacto(importeV+"", tasaocuota)));
				txtImpuestoT.setText(importeI+"");
			} else {
				// Resets txtTotal in case an earlier net confirmation replaced it with a base.
				txtTotal.setText(CTotal+"");
				importeV=Double.parseDouble(CTotal+"");
				importeI=Double.parseDouble(operS.redondeo2Dec(operS.multiplicarExacto(CTotal+"", tasaocuota)));
			}			
		} else {
			// Fixed-amount factor: the base is the whole total and the typed value is the tax;
			// non-numeric text throws NumberFormatException.
			importeV=Double.parseDouble(CTotal+"");
			importeI=Double.parseDouble(tasaocuota);
		}
		// The seventh argument is always the constant 1 here.
		ImpuestosInterfaces imp = new ImpuestosInterfaces(cutImpuesto[0], importeV, tipoFactor, cutImpuesto[1], tasaocuota, importeI, 1,claseI);
		impuestos.add(imp);
		// Prints every entry in the list to standard output after each addition.
		for(ImpuestosInterfaces i:impuestos) {
			System.out.println(i.codImpuesto+" "+i.tipoImpuesto+" "+i.tipoFactor+" "+i.tasaOCuota+" "+i.idSalida_ImpuestoConceptos+" "+i.base);
		}
	}
	/**
	 * Same back-out as agregarImpuesto's net branch but changes no field, so the preview can call
	 * it on each keystroke; CTotal 116.0 with rate "0.16" returns "16.0". A non-numeric rate
	 * throws NumberFormatException, which keyReleased swallows.
	 */
	private String preciosNetoI(String tasaocuota) {
		String valor="";
		Double importeI=0.0;
		Double importeV=0.0;
		importeV=Double.parseDouble(operS.dividirExacto(CTotal+"",(Double.parseDouble(tasaocuota)+1)+""));
		importeI=Double.parseDouble(operS.redondeo2Dec(operS.multiplicarExacto(importeV+"", tasaocuota)));
		valor=importeI+"";	
		return valor;
	}
}
