/*
 * A dialog that replaces the unit price of one row of a sales table with a discounted price, and
 * refuses any price below a floor read from the product or service data. A caller first runs
 * llenarDato or llenarDatoServicio. Either one stores the target table and row and fills the floor
 * and current-price fields. Pressing Enter in either discount field runs descuentoP, which
 * computes the candidate price, checks it against the floor and enables Aplicar only when it
 * passes. Aplicar checks the direct price again, and if it still passes, aplicarDescuento writes
 * the price and the new line total into the table and the dialog closes.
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

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The dialog returns nothing to its caller; its only result is the edits made to the table row
 * stored by a fill method.
 */
public class DescuentoDirecto extends JDialog {
    private final JPanel contentPanel = new JPanel();
    private JTextField txtSubDistribuidor;
    private JTextField txtDistribuidor;
    private JTextField txtPrecio;
    private JTextField txtDescuentoP;
    private JTextField txtDescuentoD;
    private JTable tbPrincipal;
    private JCheckBox chckLimite;
    private JButton okButton;
    /**
     * Index of the row in tbPrincipal that aplicarDescuento edits; it is set together with
     * tbPrincipal by either fill method.
     */
    int rowSel;
    private JTextArea txtProducto;
    private JLabel lblPrecioM;
    private JLabel lblPrecioE;
    private JLabel lblTipo;
    OperacionesDB operDB =  new OperacionesDB();
    OperacionesSistema operS = new OperacionesSistema();

    /**
     * Opens the dialog without calling a fill method, so every field is blank and the floor can
     * never be parsed; Aplicar therefore never becomes enabled.
     */
    public static void main(String[] args) {
        try {
            DescuentoDirecto dialog = new DescuentoDirecto();

            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Builds only the layout and listeners and loads no data; Aplicar starts disabled, so nothing
     * can be written back before a price has passed the check.
     */
    public DescuentoDirecto() {
        setIconImage(Toolkit.getDefaultToolkit().getImage(DescuentoDirecto.class.getResource("/ic_64/tag.png")));
        setBounds(100, 100, 523, 387);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBackground(Color.WHITE);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        
        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        panel.setBorder(new TitledBorder(null, "Limite de Descuento", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorDark())));
        ((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
        contentPanel.add(panel);
        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[3];
        gbl_panel.rowHeights = new int[5];
        // Column 1 gets all the spare width, so the price fields stretch while the labels keep
        // their size.
        gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panel.setLayout(gbl_panel);
        
        lblPrecioM = new JLabel("Precio Mayoreo: ");
        lblPrecioM.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblPrecioM = new GridBagConstraints();
        gbc_lblPrecioM.insets = new Insets(0, 0, 5, 5);
        gbc_lblPrecioM.anchor = GridBagConstraints.EAST;
        gbc_lblPrecioM.gridx = 0;
        // This grid's rows start at 1, which leaves row 0 empty.
        gbc_lblPrecioM.gridy = 1;
        panel.add(lblPrecioM, gbc_lblPrecioM);
        
        txtSubDistribuidor = new JTextField();
        // The wholesale price is disabled, so it can be neither edited nor focused; descuentoP
        // uses it as the floor whenever the limit checkbox is unchecked.
        txtSubDistribuidor.setEnabled(false);
        txtSubDistribuidor.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtSubDistribuidor = new GridBagConstraints();
        gbc_txtSubDistribuidor.insets = new Insets(0, 0, 5, 0);
        gbc_txtSubDistribuidor.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtSubDistribuidor.gridx = 1;
        gbc_txtSubDistribuidor.gridy = 1;
        panel.add(txtSubDistribuidor, gbc_txtSubDistribuidor);
        txtSubDistribuidor.setColumns(10);
        
        lblPrecioE = new JLabel("Precio Distribuidor:");
        lblPrecioE.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblPrecioE = new GridBagConstraints();
        gbc_lblPrecioE.anchor = GridBagConstraints.EAST;
        gbc_lblPrecioE.insets = new Insets(0, 0, 5, 5);
        gbc_lblPrecioE.gridx = 0;
        gbc_lblPrecioE.gridy = 2;
        panel.add(lblPrecioE, gbc_lblPrecioE);
        
        txtDistribuidor = new JTextField();
        // The distributor price is read-only, and its warning colour shows that this floor is not
        // in effect until the limit checkbox is unlocked.
        txtDistribuidor.setEditable(false);
        txtDistribuidor.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtDistribuidor = new GridBagConstraints();
        gbc_txtDistribuidor.insets = new Insets(0, 0, 5, 0);
        gbc_txtDistribuidor.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtDistribuidor.gridx = 1;
        gbc_txtDistribuidor.gridy = 2;
        panel.add(txtDistribuidor, gbc_txtDistribuidor);
        txtDistribuidor.setColumns(10);
        txtDistribuidor.setBackground(Color.decode(operS.colorMal()));
        txtDistribuidor.setForeground(Color.white);
        
        
        
        chckLimite = new JCheckBox("Activar Limites");
        chckLimite.setBackground(Color.WHITE);
        chckLimite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                
                // Swing has already toggled the box when this listener runs, so unselected here
                // means the user just unchecked it: the locked colours return and no password is
                // asked for.
                if (!chckLimite.isSelected()) {
                    txtDistribuidor.setBackground(Color.decode(operS.colorMal()));
                    txtDistribuidor.setForeground(Color.white);
                    return;
                }
                // Reads the stored password of the user whose idusuarios is 1 and compares it with
                // the typed text; only an exact string match keeps the box checked.
                String passMain = operDB.datosStringUnico("usuarios", "contraseña", "1", "idusuarios");
                String  contra = operS.inputPass(getRootPane(), "cuenta principal");

                if (passMain.equals(contra)) {
                    
                   
                    
                    // The white field shows that descuentoP now uses the distributor price as the
                    // floor.
                    chckLimite.setSelected(true);
                    txtDistribuidor.setBackground(Color.white);
                    txtDistribuidor.setForeground(Color.black);
                } else {
                    // Any entry that doesn't match undoes the toggle, so the wholesale floor stays
                    // in force.
                    chckLimite.setSelected(false);
           
                }
                
                
            }
        });
        chckLimite.setFont(new Font("Tahoma", Font.BOLD, 11));
        GridBagConstraints gbc_chckLimite = new GridBagConstraints();
        gbc_chckLimite.insets = new Insets(0, 0, 0, 5);
        gbc_chckLimite.gridx = 0;
        gbc_chckLimite.gridy = 3;
        panel.add(chckLimite, gbc_chckLimite);
        
        JPanel panel1 = new JPanel();
        panel1.setBackground(Color.WHITE);
        panel1.setBorder(new TitledBorder(null, "Detalles del producto", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorDark())));
        ((TitledBorder) panel1.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
        contentPanel.add(panel1);
        GridBagLayout gbl_panel1 = new GridBagLayout();
        gbl_panel1.columnWidths = new int[3];
        gbl_panel1.rowHeights = new int[5];
        gbl_panel1.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        // Row 0, which holds the wrapping product text area, takes all the extra height, so long
        // names grow there.
        gbl_panel1.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panel1.setLayout(gbl_panel1);
        
        lblTipo = new JLabel("Producto:");
        lblTipo.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblTipo = new GridBagConstraints();
        gbc_lblTipo.insets = new Insets(0, 0, 5, 5);
        gbc_lblTipo.anchor = GridBagConstraints.EAST;
        gbc_lblTipo.gridx = 0;
        gbc_lblTipo.gridy = 0;
        panel1.add(lblTipo, gbc_lblTipo);
        
        txtProducto = new JTextArea();
        txtProducto.setEditable(false);
        txtProducto.setFont(new Font("Times New Roman", Font.BOLD, 14));
        txtProducto.setLineWrap(true);
        GridBagConstraints gbc_txtProducto = new GridBagConstraints();
        gbc_txtProducto.insets = new Insets(0, 0, 5, 0);
        gbc_txtProducto.fill = GridBagConstraints.BOTH;
        gbc_txtProducto.gridx = 1;
        gbc_txtProducto.gridy = 0;
        panel1.add(txtProducto, gbc_txtProducto);
        
        JLabel lblNewLabel_3 = new JLabel("Precio:");
        lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
        gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_3.gridx = 0;
        gbc_lblNewLabel_3.gridy = 1;
        panel1.add(lblNewLabel_3, gbc_lblNewLabel_3);
        
        txtPrecio = new JTextField();
        txtPrecio.setEditable(false);
        txtPrecio.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtPrecio = new GridBagConstraints();
        gbc_txtPrecio.anchor = GridBagConstraints.WEST;
        gbc_txtPrecio.insets = new Insets(0, 0, 5, 0);
        gbc_txtPrecio.gridx = 1;
        gbc_txtPrecio.gridy = 1;
        panel1.add(txtPrecio, gbc_txtPrecio);
        txtPrecio.setColumns(10);
        
        JLabel lblNewLabel_4 = new JLabel("Descuento %:");
        lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
        gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_4.gridx = 0;
        gbc_lblNewLabel_4.gridy = 2;
        panel1.add(lblNewLabel_4, gbc_lblNewLabel_4);
        
        txtDescuentoP = new JTextField();
        // Enter computes the price from a percentage; non-numeric text shows an error message
        // instead of letting the exception escape.
        txtDescuentoP.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evento) {
                if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
              try {
                     descuentoP("P");
                  } catch (NumberFormatException e) {
                      operS.mensajeError(getRootPane(),"Valores no incorrectos");
                  }
              }
            }
        });
        txtDescuentoP.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtDescuentoP = new GridBagConstraints();
        gbc_txtDescuentoP.anchor = GridBagConstraints.WEST;
        gbc_txtDescuentoP.insets = new Insets(0, 0, 5, 0);
        gbc_txtDescuentoP.gridx = 1;
        gbc_txtDescuentoP.gridy = 2;
        panel1.add(txtDescuentoP, gbc_txtDescuentoP);
        txtDescuentoP.setColumns(10);
        operS.placeHolder("Inserte porcentaje ", txtDescuentoP, "/ic_16/descuento_16.png");
        
        JLabel lblNewLabel_5 = new JLabel("Precio Venta:");
        lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
        gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_5.insets = new Insets(0, 0, 0, 5);
        gbc_lblNewLabel_5.gridx = 0;
        gbc_lblNewLabel_5.gridy = 3;
        panel1.add(lblNewLabel_5, gbc_lblNewLabel_5);
        
        txtDescuentoD = new JTextField();
        // Enter validates a price typed directly, through the same descuentoP path, so the floor
        // check is the same as for percentages.
        txtDescuentoD.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evento) {
                if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
                    try {
                        descuentoP("D");
                    } catch (NumberFormatException e) {
                      operS.mensajeError(getRootPane(),"Valores no incorrectos");
                    }
                }
            }
        });
        txtDescuentoD.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtDescuentoD = new GridBagConstraints();
        gbc_txtDescuentoD.anchor = GridBagConstraints.WEST;
        gbc_txtDescuentoD.gridx = 1;
        gbc_txtDescuentoD.gridy = 3;
        panel1.add(txtDescuentoD, gbc_txtDescuentoD);
        txtDescuentoD.setColumns(10);
        
        operS.placeHolder( "Inserte precio directo", txtDescuentoD,"/ic_16/directo_16.png");
        
        JPanel buttonPane = new JPanel();
        buttonPane.setBackground(Color.decode(operS.colorSecundario()));
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        
         okButton = new JButton("Aplicar");
        okButton.setFont(new Font("Tahoma", Font.PLAIN, 16));
        okButton.setIcon(new ImageIcon(DescuentoDirecto.class.getResource("/recursos_ic/descuento_24.png")));
        // The button stays disabled until descuentoP accepts a price, so Aplicar cannot write a
        // value that was never checked.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Checks the direct field again rather than relying on the earlier Enter,
                    // because the text or the limit checkbox may have changed since then. After a
                    // percentage entry, this field already holds the computed price, so mode "D"
                    // checks that same number.
                    descuentoP("D");
                } catch (NumberFormatException ex) {
                    operS.mensajeError(getRootPane(),"Valores no incorrectos");
                    okButton.setEnabled(false);
                }
                // The button is disabled here when the price fell under the floor or the input
                // failed to parse; in both cases the table is left untouched and the dialog stays
                // open.
                if (!okButton.isEnabled()) {
                    return;
                }
                aplicarDescuento();
              
                // The dialog closes only after a successful write; Cancelar closes it without
                // touching the table.
                dispose();
            }
        });
        okButton.setActionCommand("OK");
        buttonPane.add(okButton);
        
        JButton cancelButton = new JButton("Cancelar");
        cancelButton.setFont(new Font("Tahoma", Font.PLAIN, 16));
        cancelButton.setIcon(new ImageIcon(DescuentoDirecto.class.getResource("/recursos_ic/cancel_ic.png")));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                dispose();
            }
        });
        cancelButton.setActionCommand("Cancel");
        buttonPane.add(cancelButton);
    }
    
    
/**
 * Loads the floors and the name for a product code and remembers the target row. The catalog
 * lookup is tried first.
 */
public void llenarDato(String codigoProducto, JTable table, int row) {
     


        tbPrincipal = table;
        rowSel = row;
        String[] filaCat = operDB.filaConsulta("catalogotruper", "codigoProducto", codigoProducto, "");

        // A catalog row counts as found when its second column is non-null; its columns 14 and 12
        // supply the distributor and wholesale prices, and column 4 supplies the name.
        if (filaCat[1] != null) {
            
            txtDistribuidor.setText(filaCat[14]);
            txtSubDistribuidor.setText(filaCat[12]);
            txtProducto.setText(filaCat[4]);
        
        }else{
             String[] Producto = operDB.filaConsulta("productos", "codProducto", codigoProducto, "");
             // Without a catalog row, the products row found by code gives its first column as the
             // key into entradas, queried in ascending entry-date order. That row's columns 8 and
             // 7 supply the two prices, and the products row's column 2 supplies the name.
             String[] filaPro = operDB.filaConsulta( "entradas", "idProducto_Entrada", Producto[0], "order by fechaEntrada ASC");
    
            txtDistribuidor.setText(filaPro[8]);
            txtSubDistribuidor.setText(filaPro[7]);
            txtProducto.setText(Producto[2]);
        }
            
          // The current price comes from column 4 of the row, the same column aplicarDescuento
          // overwrites, so reopening the dialog on that row shows the last applied price.
          txtPrecio.setText(tbPrincipal.getValueAt(rowSel, 4).toString());
    }
    
    /**
     * Service variant: the same id is looked up both in the services catalog and by idproductos in
     * the products table.
     */
    public void llenarDatoServicio( String codigoServicio,JTable table, int row) {
        tbPrincipal = table;
        rowSel = row;
     
        String[] filaServicio = operDB.filaConsulta("catalogoServicios", "idProductos_Servicios", codigoServicio, "");
        String[] filaProducto = operDB.filaConsulta("productos", "idproductos", codigoServicio, "");
        
        //Ocultar componentes
        lblPrecioE.setVisible(false);
        // With the checkbox hidden, the user cannot unlock the distributor floor, so while the box
        // stays unchecked the floor is the wholesale field filled from the service row.
        txtDistribuidor.setVisible(false);
        chckLimite.setVisible(false);
        
        //pasar parametros
        txtProducto.setText(filaProducto[2]);
        txtSubDistribuidor.setText(filaServicio[4]);
        // Unlike products, the current price here comes from the service row and not from the
        // table.
        txtPrecio.setText(filaServicio[3]);
        
        lblTipo.setText("Servicio: ");

    }
    
    /**
     * Takes mode "P" for a percentage or any other value for a direct price. On success it stores
     * the price in txtDescuentoD and enables Aplicar; otherwise it disables Aplicar. Unparseable
     * input throws NumberFormatException, which each caller catches.
     */
    private void descuentoP(String tipo) {
        
        double precio = 0;

        if (tipo.equals("P")) {

            // Example: a price of 200 with 15% gives the factor 1 - 15/100 = 0.85, and 200 times
            // 0.85 is parsed back as 170. A percentage of 0 keeps the price, and one above 100
            // gives a negative factor.
            precio = Double.parseDouble(operS.multiplicarExacto(txtPrecio.getText(), (1 - (Double.parseDouble(txtDescuentoP.getText()) / 100)) + ""));
        } else {

            // The direct field is taken as it stands; empty or non-numeric text throws at this
            // point.
            precio = Double.parseDouble(txtDescuentoD.getText());

        }

        double limite = 0;
        // Only the selected floor field is parsed, so a blank value in that field also throws
        // NumberFormatException.
        if (chckLimite.isSelected()) {
            limite = Double.parseDouble(txtDistribuidor.getText());
        } else {
            limite = Double.parseDouble(txtSubDistribuidor.getText());
        }
        // Only a strictly lower price is refused; with a floor of 170, a price of 170 passes and
        // enables Aplicar.
        if ( precio < limite) {
           
           
          operS.mensajeError(getRootPane(),"El precio sobrepasa el limite mínimo");
            okButton.setEnabled(false);
        } else {
            
            // The accepted price goes back into the direct field as a Java double string, so 170
            // becomes "170.0"; this is the value Aplicar checks again and aplicarDescuento stores.
            txtDescuentoD.setText(precio +"");
            okButton.setEnabled(true);
        }
        
        
    }
    
    /**
     * Needs a prior fill method, because tbPrincipal stays null until one runs. Column 0 of the
     * stored row is read as the quantity.
     */
    private void aplicarDescuento() {

        String cantidad = tbPrincipal.getValueAt(rowSel, 0).toString();
        String precio = txtDescuentoD.getText();
        // The line total is the quantity times the accepted price, e.g. 3 times "170.0".
        String total = operS.multiplicarExacto( cantidad,precio);
      
        // The price text is stored in column 4 unrounded, and only the total in column 5 passes
        // through redondeo2Dec.
        tbPrincipal.setValueAt(precio, rowSel, 4);
        tbPrincipal.setValueAt(operS.redondeo2Dec(total), rowSel, 5);
    }
    
}
