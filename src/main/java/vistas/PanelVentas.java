/*
 * Runs a point-of-sale screen. Text typed into the code field, such as "3*code", is parsed by
 * insertarServicio and then by insertarProducto, which look up names, prices and stock through
 * OperacionesDB and append rows to an eight-column table model. A listener on that model
 * recomputes subtotal, commission, total and change and rechecks customer credit after every row
 * change. The payment, commission and customer controls adjust the same text fields, which later
 * steps parse back as numbers. Cobrar rechecks stock, then accionVender or accionVender2 saves the
 * sale and its outflows, offers a receipt, and removerFilas clears the form.
 */
package vistas;

import clases.CodTicket;
import clases.CrearPDFVentaDIR;
import clases.NumberToLetterConverter;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import clases.PrinterService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

import paneles.BuscarProducto;
import paneles.DescuentoDirecto;
import paneles.MenuPeso;

import rojerusan.RSNotifyFade;

/**
 * Keeps the whole sale in two places: the rows of modelo and the totals text fields. insertTotal,
 * validarImporte and validarCredito parse txtTotal, txtImporte, txtComision and txtCDisponible
 * with Double.parseDouble, so those fields must hold plain decimal text whenever a recalculation
 * can run.
 */
public class PanelVentas extends JPanel {

    /**
     * Set to true by incluirComision and back to false by removerFilas when the form is reset
     * after a sale.
     */
    boolean banComision;
    private JTextField txtCodigo;
    private JTable tbPrincipal;
    int counClick = 0;
    /**
     * Holds a view row index, refreshed on every click and key event in the table. quitarTabla and
     * agregarTabla read it through tbPrincipal.getValueAt, which also takes view indices. It is -1
     * when no row is selected.
     */
    int rowS = 0;//fila seleccionada
    OperacionesSistema operS = new OperacionesSistema();
    OperacionesDB operDB = new OperacionesDB();
    NumberToLetterConverter ntl = new NumberToLetterConverter();
    private JTextField txtTotal;
    private JTextField txtImporte;
    private JTextField txtCambio;
    private DefaultTableModel modelo;
    private JPanel panel_3;
    private JTextArea textArea;
    private JLabel lblEspecificarPago;
    private JComboBox cmbFormaP;
    private JButton btnCobrar;
    public JButton btnFactura;
    /**
     * Suffix appended to the folio on the ticket and the PDF. It is "-C" while the payment method
     * is Credito and empty for every other method, so a credit sale with id 120 prints as folio
     * 120-C.
     */
    private String credito = "";
    /**
     * Written by insertarProducto after each code lookup and by checarGranel before it prices a
     * line. Both write it before calling conseguirMejorPrecio, whose entry-price fallback reads
     * this field.
     */
    private String idProducto = "";
    private String nombreProducto = "";
    private String medidaProducto = "";
    /**
     * Customer id and display name of the current sale, set from the cmbNombre listener and
     * llenarCampos. They feed the sale header, the RFC lookup and the customer name on the ticket
     * and the PDF.
     */
    private String idClienteVenta = "";
    private String nombreClienteVenta = "";
    /**
     * cmbPrecio sets it to precioVenta1 through precioVenta4 for indexes 0 to 3. It names the
     * price column of preciometro for metre sales and, in conseguirMejorPrecio, picks entry column
     * 5, 6, 7 or 8.
     */
    private String precioSeleccionado = "precioVenta1";//clave de la columna en la tabla entradas para seleccionar el precio
    private String precioSeleccTruper = "precioPublico";//la unica clase de precios para truper en menudeo
    public boolean clipBoard = false;
    /**
     * Writes at least two decimals and no forced integer digit, so 0.5 becomes ".50" and 150.5
     * becomes "150.50". It uses the default locale's decimal symbol, and the results are read back
     * later with Double.parseDouble.
     */
    DecimalFormat df = new DecimalFormat("#.00");
    private JPanel panel_4;
    private JLabel lblNombre;
    private JComboBox cmbNombre;
    private JLabel lblDireccion;
    private JTextField txtDireccionCliente;
    private JLabel lblCp;
    private JTextField txtCPCliente;
    private JLabel lblCiudad;
    private JLabel lblEstado;
    private JLabel lblTelefono;
    private JLabel lblEmail;
    private JTextField txtCiudadCliente;
    private JTextField txtEstadoCliente;
    private JTextField txtTelefonoCliente;
    private JTextField txtEmailCliente;
    /**
     * Customer ids kept at the same positions as the names in cmbNombre. The selection listener
     * reads the id at the selected index, so both lists must stay aligned. llenarCombo rebuilds
     * both from one query.
     */
    private Vector idClientes, nombreClientes;
    private JButton button;
    private JComboBox cmbPrecio;
    private Object object;
    private JPanel panel_5;
    private JLabel lblCodigo;
    private JTextField textField;
    private JLabel lblMenudeo;
    private JLabel lblMayoreo;
    private JLabel lblSubdistribuidor;
    private JLabel lblDistribuidor;
    private JLabel lblMenudeo_1;
    private JLabel lblMayoreo_1;
    private JLabel lblSubdistribuidor_1;
    private JLabel lblDistribuidor_1;
    private JTextPane lblProducto;
    private JLabel lblNewLabel;
    private JTextField txtComision;
    private JCheckBox checkComision;
    private JLabel lblNewLabel_1;
    private JTextField txtSubtotal;
    private JLabel lblCodigoBus;
    private JTextArea txtComentario;
    private JLabel lblComentario;
    private JLabel lblNewLabel_2;
    private JLabel lblNewLabel_3;
    private JLabel lblNewLabel_4;
    private JTextField txtCOcupado;
    private JTextField txtCDisponible;
    private JTextField txtCLimite;
    /**
     * Raised by the Delete key just before a row is removed, so the model listener skips its
     * insertTotal call for that event. The handler calls insertTotal itself after the removal, and
     * the listener lowers the flag again.
     */
    private boolean banDelete;
    private JButton btnNewButton;

    /**
     * Create the panel.
     */
    public PanelVentas(Principal principal) {
        // Builds three regions on a BorderLayout: the entry bar at the top with the scale button,
        // the code field and the price-level combo; the sale table in the centre; and, at the
        // bottom, the customer panel, the code-consultation panel and the payment panel.
        setBackground(Color.WHITE);

        setLayout(new BorderLayout(0, 0));
        JPanel panel = new JPanel();
        panel.setBackground(Color.decode(operS.leerFichero("colorPrimario")));
        add(panel, BorderLayout.NORTH);
        panel.setLayout(new BorderLayout(0, 0));
        // Resets the stored Venta key to "0". The invoice option of a finished sale later writes
        // the sale id under the same key before clicking btnFactura.
        operS.escribirFichero("Venta", "0");
        final String toolTipHTML = "<html>"
                + "<body><pre>Presione \"F1\" para buscar codigo \n"
                + "Utilice \"*\" para vender por unidad \n"
                + "Utilice \"/\" para vender a granel \n"
                + "Utilice \"|\"para vender por metro"
                + "</pre></body>"
                + "</html>";
        txtCodigo = new JTextField();
        // Finishes a line prepared elsewhere. If the field regains focus holding text that ends in
        // "(add)", the five-character marker is cut off and a synthetic Enter key is sent, so the
        // keyPressed handler below adds the line as if it had been typed. Text shorter than five
        // characters makes substring throw, and the empty catch ignores that.
        txtCodigo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent arg0) {
                try {
                    String validar = txtCodigo.getText().substring((txtCodigo.getText().length() - 5), txtCodigo.getText().length());
                    Robot robot = new Robot();
                    if (validar.equals("(add)")) {
                        txtCodigo.setText(txtCodigo.getText().substring(0, (txtCodigo.getText().length() - 5)));
                        robot.keyPress(KeyEvent.VK_ENTER);
                        robot.keyRelease(KeyEvent.VK_ENTER);
                    }
                } catch (Exception e) {
                }
            }
        });
        txtCodigo.setToolTipText(toolTipHTML);
        txtCodigo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent arg0) {
                // Enter tries the text as a service first. insertarServicio returns false for text
                // containing "/" or "|" or when reading the service fails, and only then is the
                // text tried as a product. A successful insert clears the field and paints the
                // status strip colorBien. A failed product insert leaves the text in place for
                // correction and paints the strip colorMal.
                if (arg0.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (insertarServicio()) {
                        txtCodigo.setText("");
                        panel_3.setBackground(Color.decode(operS.colorBien()));
                    } else {
                        if (insertarProducto()) {
                            txtCodigo.setText("");
                            panel_3.setBackground(Color.decode(operS.colorBien()));
                        } else {
                            panel_3.setBackground(Color.decode(operS.colorMal()));
                        }
                    }
                }
                // F1 opens BuscarProducto with the owning window and this code field.
                if (arg0.getKeyCode() == KeyEvent.VK_F1) {
                    BuscarProducto buscarP = new BuscarProducto(principal, true, txtCodigo);
                    buscarP.show();
                    buscarP.setAlwaysOnTop(true);
                }
            }
        });
        btnNewButton = new JButton("Báscula");
        btnNewButton.setContentAreaFilled(false);
        btnNewButton.setBorderPainted(false);
        btnNewButton.setIcon(new ImageIcon(PanelVentas.class.getResource("/ic_24/bascula_24.png")));
        btnNewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                MenuPeso menP = new MenuPeso(principal, true, txtCodigo);
                operS.centrarJDialog(menP, 530, 447);
                // The line added from the scale is priced at the tier chosen in MenuPeso.
                if (txtCodigo.getText().endsWith("(add)")) {
                    // indexOf maps Men, May, Sub and Dist to 0 to 3, the same order as the items
                    // of cmbPrecio. Any other varPrecio gives -1. That clears the selection and,
                    // because the cmbPrecio listener has no case for -1, leaves both price keys
                    // unchanged.
                    cmbPrecio.setSelectedIndex(Arrays.asList("Men", "May", "Sub", "Dist").indexOf(MenuPeso.varPrecio));
                }
            }
        });
        btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 16));
        panel.add(btnNewButton, BorderLayout.WEST);
        if (Principal.puerto != null) {
            btnNewButton.setVisible(true);
        } else {
            btnNewButton.setVisible(false);
        }
        txtCodigo.setFont(new Font("Tahoma", Font.PLAIN, 20));
        panel.add(txtCodigo);
        txtCodigo.setColumns(10);
        operS.placeHolder("Introduzca la venta aquí", txtCodigo, "");
        cmbPrecio = new JComboBox();
        cmbPrecio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Keeps the two price-key fields in step with the four levels in item order: index
                // 0, Menudeo, uses precioVenta1 and precioPublico, up to index 3, Distribuidor,
                // with precioVenta4 and precioDistribuidor. The keys are read at lookup time, so a
                // change affects only lines added afterwards, and rows already in the table keep
                // their price.
                switch (cmbPrecio.getSelectedIndex()) {
                    case 0:
                        precioSeleccionado = "precioVenta1";
                        precioSeleccTruper = "precioPublico";
                        break;
                    case 1:
                        precioSeleccionado = "precioVenta2";
                        precioSeleccTruper = "precioMayoreo";
                        break;
                    case 2:
                        precioSeleccionado = "precioVenta3";
                        precioSeleccTruper = "precioSubdistribuidor";
                        break;
                    case 3:
                        precioSeleccionado = "precioVenta4";
                        precioSeleccTruper = "precioDistribuidor";
                        break;

                }
            }
        });
        cmbPrecio.setBackground(Color.decode(operS.colorPrimario()));
        cmbPrecio.setFont(new Font("Tahoma", Font.PLAIN, 18));
        // Item order must match the switch above and the Men, May, Sub, Dist order used after the
        // scale dialog.
        cmbPrecio.setModel(new DefaultComboBoxModel(new String[]{"Menudeo", "Mayoreo", "SubDistribuidor", "Distribuidor"}));
        panel.add(cmbPrecio, BorderLayout.EAST);
        modelo = new DefaultTableModel() {
            //metodo para bloquear celdas y solo sea posible cambiar precio con dobleclick
            @Override
            public boolean isCellEditable(int row, int column) {
                // Returning false for every cell only stops in-place editing. quitarTabla and
                // agregarTabla still change cells through JTable.setValueAt, which isCellEditable
                // does not block.
                return false;
            }
        };
        //definir las columnas de la tabla
        modelo.addColumn("Cantidad");
        // Column order is fixed and every method reads cells by index: 0 quantity, 1 measure, 2
        // product name, 3 product id, 4 unit price, 5 line total, 6 reference code, 7 type letter
        // (U unit, G bulk, M metre, S service).
        modelo.addColumn("Medida");
        modelo.addColumn("Producto");
        modelo.addColumn("Codigo");
        modelo.addColumn("Precio");
        modelo.addColumn("Total");
        modelo.addColumn("Referencia");
        modelo.addColumn("T");
        tbPrincipal = new JTable(modelo);//se genera la tabla
        tbPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                rowS = tbPrincipal.getSelectedRow();
                // A double click opens DescuentoDirecto for the clicked row, filled from the
                // reference in column 6. Unit rows use llenarDato and service rows use
                // llenarDatoServicio. Bulk and metre rows fall to the default case and open
                // nothing.
                if (e.getClickCount() == 2) {// En caso de que se seleccione dos veces se mostrara la ventana para editar el precio

                    DescuentoDirecto desc = new DescuentoDirecto();
                    String tipoVenta = tbPrincipal.getValueAt(rowS, 7) + "";
                    switch (tipoVenta) {
                        case "U":
                            desc.llenarDato(tbPrincipal.getValueAt(rowS, 6).toString(), tbPrincipal, rowS);
                            desc.show();
                            desc.setAlwaysOnTop(true);//manda al frente a la ventana
                            break;
                        case "S":
                            desc.llenarDatoServicio(tbPrincipal.getValueAt(rowS, 6).toString(), tbPrincipal, rowS);
                            desc.show();
                            desc.setAlwaysOnTop(true);//manda al frente a la ventana
                            break;

                        default:
                            break;
                    }

                }
            }
        });
        tbPrincipal.setColumnSelectionAllowed(true);
        tbPrincipal.getTableHeader().setReorderingAllowed(false); //establecer que la columna no se pueda mover y asi se respeten los encabezados
        tbPrincipal.setForeground(Color.decode(operS.colorDark()));
        tbPrincipal.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent arg0) {
                rowS = tbPrincipal.getSelectedRow();

                if (arg0.getKeyCode() == KeyEvent.VK_DELETE) {
                    // The sorter can reorder the view, so the selected view row is converted to a
                    // model index before modelo.removeRow. banDelete makes the model listener skip
                    // its insertTotal for this removal, and insertTotal then runs once here.
                    // Pressing Delete with nothing selected only recomputes the totals.
                    int modelRow = 0;
                    int viewRow = tbPrincipal.getSelectedRow();
                    if (viewRow >= 0) {
                        banDelete = true;
                        modelRow = tbPrincipal.convertRowIndexToModel(viewRow);
                        modelo.removeRow(modelRow);
                    }
                    tbPrincipal.updateUI();
                    insertTotal();

                }
                // The numeric keypad minus and plus keys step the selected row by one unit, and
                // only on unit rows. Bulk, metre and service quantities are not stepped this way.
                if (arg0.getKeyCode() == KeyEvent.VK_SUBTRACT && tbPrincipal.getValueAt(rowS, 7).equals("U")) {

                    quitarTabla();
                }
                if (arg0.getKeyCode() == KeyEvent.VK_ADD && tbPrincipal.getValueAt(rowS, 7).equals("U")) {

                    agregarTabla();
                }
            }

            @Override
            public void keyReleased(KeyEvent arg0) {
                rowS = tbPrincipal.getSelectedRow();

            }
        });
        tbPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tbPrincipal.setSelectionBackground(Color.decode(operS.colorSecundario()));
        tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 16));//establecer fuente
        tbPrincipal.setGridColor(Color.BLUE);
        tbPrincipal.setBackground(Color.WHITE);
        DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
        //Asignar la propiedad DefaultTableCellRenderer para alinear todas las celdas a la derecha, ya que en Jtable por defecto la alineación es izquierda 
        tcr.setHorizontalAlignment(SwingConstants.RIGHT);
        //Ocultar las lineas horizontales del Jtable
        tbPrincipal.setShowHorizontalLines(false);

        //Ordenar
        final TableRowSorter<TableModel> elQueOrdena = new TableRowSorter<TableModel>(modelo);
        // With a row sorter the view order can differ from the order in modelo, which is why the
        // Delete handler converts indices. The other handlers read cells through
        // tbPrincipal.getValueAt, which uses view indices.
        tbPrincipal.setRowSorter(elQueOrdena);

        for (int j = 0; j < tbPrincipal.getColumnCount(); j++) {
            tbPrincipal.getColumnModel().getColumn(j).setCellRenderer(tcr);
        }
        JTableHeader header = tbPrincipal.getTableHeader();
        header.setBackground(Color.decode(operS.colorPrimario()));
        header.setForeground(Color.BLACK);
        header.setFont(new Font("Tahoma", Font.PLAIN, 16));
        header.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));
        operS.sizeColumna(2, tbPrincipal);
        JScrollPane scrollPane = new JScrollPane(tbPrincipal);
        add(scrollPane, BorderLayout.CENTER);

        JPanel panel_1 = new JPanel();
        panel_1.setBackground(Color.WHITE);
        add(panel_1, BorderLayout.SOUTH);
        panel_1.setLayout(new BorderLayout(0, 0));

        JPanel panel_2 = new JPanel();
        panel_2.setBackground(Color.WHITE);
        panel_2.setBorder(new TitledBorder(null, "Cobro", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorBien())));
        ((TitledBorder) panel_2.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
        panel_1.add(panel_2, BorderLayout.EAST);
        // Ten grid rows in the payment panel, top to bottom: payment method, commission checkbox,
        // credit comment, payment details for Otro, subtotal, commission, total, importe, change
        // and the Cobrar button.
        GridBagLayout gbl_panel_2 = new GridBagLayout();
        gbl_panel_2.columnWidths = new int[]{0, 24, 0};
        gbl_panel_2.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0};
        gbl_panel_2.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 1.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panel_2.setLayout(gbl_panel_2);

        JLabel lblFormaDePago = new JLabel("Forma de pago:");
        lblFormaDePago.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblFormaDePago = new GridBagConstraints();
        gbc_lblFormaDePago.anchor = GridBagConstraints.EAST;
        gbc_lblFormaDePago.insets = new Insets(0, 0, 5, 5);
        gbc_lblFormaDePago.gridx = 0;
        gbc_lblFormaDePago.gridy = 0;
        panel_2.add(lblFormaDePago, gbc_lblFormaDePago);

        cmbFormaP = new JComboBox();
        cmbFormaP.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Change is recomputed first from the importe already in the field, then each
                // method sets its own state. Tarjeta and Transferencia fix importe to the total
                // with zero change and show the commission checkbox. Efectivo and Otro leave
                // importe editable, and Otro also shows the payment-details area. Credito sets
                // importe to 0.00, sets the "-C" suffix and shows the comment field that
                // validarCampo later checks.
                validarImporte();
                if (cmbFormaP.getSelectedItem().equals("Tarjeta")) {
                    txtImporte.setEditable(false);//si se selecciona la forma de pago con tarjeta no se puede editar el importe
                    lblEspecificarPago.setVisible(false);
                    textArea.setVisible(false);
                    txtImporte.setText(txtTotal.getText());
                    txtCambio.setText("0.00");
                    btnCobrar.setEnabled(true);//activar cobro en caso de no tener activado
                    credito = "";
                    checkComision.setVisible(true);

                }
                if (cmbFormaP.getSelectedItem().equals("Transferencia")) {
                    txtImporte.setEditable(false);//si se selecciona la forma de pago con transferencia no se puede editar el importe
                    lblEspecificarPago.setVisible(false);
                    textArea.setVisible(false);
                    txtImporte.setText(txtTotal.getText());
                    txtCambio.setText("0.00");
                    btnCobrar.setEnabled(true);//activar cobro en caso de no tener activado
                    credito = "";
                    checkComision.setVisible(true);
                    validarImporte();

                }

                if (cmbFormaP.getSelectedItem().equals("Otro")) {
                    txtImporte.setEditable(true);//con otra forma de pago el importe se puede editar
                    lblEspecificarPago.setVisible(true);
                    textArea.setVisible(true);
                    credito = "";
                    checkComision.setVisible(false);//se oculta checkbox para comision
                    lblComentario.setVisible(false);
                    txtComentario.setVisible(false);
                    validarImporte();

                }
                if (cmbFormaP.getSelectedItem().equals("Efectivo")) {
                    txtImporte.setEditable(true);//en efectivo el importe se puede editar
                    lblEspecificarPago.setVisible(false);
                    textArea.setVisible(false);
                    credito = "";
                    checkComision.setVisible(false);//se oculta checkbox para comision
                    lblComentario.setVisible(false);
                    txtComentario.setVisible(false);
                    validarImporte();

                }
                if (cmbFormaP.getSelectedItem().equals("Credito")) {
                    txtImporte.setText("0.00");
                    txtImporte.setEditable(true);//a credito el importe se puede editar
                    lblEspecificarPago.setVisible(false);
                    textArea.setVisible(false);
                    credito = "-C";
                    checkComision.setVisible(false);//se oculta checkbox para comision
                    lblComentario.setVisible(true);
                    txtComentario.setVisible(true);
                    // For credit, validarCredito runs first and validarImporte runs after it. With
                    // importe 0.00 and a total of 500, validarImporte disables Cobrar and, because
                    // the method is Credito, calls validarCredito again, which re-enables Cobrar
                    // when 500 does not exceed the available credit.
                    validarCredito();
                    validarImporte();

                }
            }
        });
        // removerFilas resets this combo to index 0, Efectivo, and every branch of the listener
        // compares against these exact strings.
        cmbFormaP.setModel(new DefaultComboBoxModel(new String[]{"Efectivo", "Tarjeta", "Transferencia", "Credito", "Otro"}));
        cmbFormaP.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_cmbFormaP = new GridBagConstraints();
        gbc_cmbFormaP.insets = new Insets(0, 0, 5, 0);
        gbc_cmbFormaP.fill = GridBagConstraints.HORIZONTAL;
        gbc_cmbFormaP.gridx = 1;
        gbc_cmbFormaP.gridy = 0;
        panel_2.add(cmbFormaP, gbc_cmbFormaP);

        lblEspecificarPago = new JLabel("Especificar pago:");
        lblEspecificarPago.setVisible(false);
        BigDecimal bd1 = new BigDecimal(100);
        // Comision is stored as a fraction, and multiplying it by BigDecimal 100 gives the
        // percentage shown in the checkbox label. For example, "0.035" becomes 3.500, because the
        // product keeps the three decimals of the stored value. A non-decimal stored value makes
        // the BigDecimal constructor throw while the panel is built.
        BigDecimal bd2 = new BigDecimal(operS.leerFichero("Comision"));
        bd1 = bd1.multiply(bd2);
        checkComision = new JCheckBox("Incluir Comision (" + bd1 + " %)");
        checkComision.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Toggling the box either recomputes the commission from the current rows or sets
                // it to 0.00, then insertTotal rebuilds the total. insertTotal recomputes the
                // commission on its own only for Tarjeta, so with Transferencia the amount stays
                // as computed here until the box is toggled again.
                if (checkComision.isSelected()) {
                    incluirComision();
                    insertTotal();
                } else {
                    txtComision.setText("0.00");
                    insertTotal();
                }
            }
        });
        checkComision.setVisible(false);
        checkComision.setFont(new Font("Tahoma", Font.BOLD, 14));
        GridBagConstraints gbc_checkComision = new GridBagConstraints();
        gbc_checkComision.insets = new Insets(0, 0, 5, 0);
        gbc_checkComision.gridx = 1;
        gbc_checkComision.gridy = 1;
        panel_2.add(checkComision, gbc_checkComision);
        lblComentario = new JLabel("Comentario:");
        lblComentario.setForeground(Color.RED);
        lblComentario.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblComentario = new GridBagConstraints();
        gbc_lblComentario.insets = new Insets(0, 0, 5, 5);
        gbc_lblComentario.gridx = 0;
        gbc_lblComentario.gridy = 2;
        panel_2.add(lblComentario, gbc_lblComentario);

        txtComentario = new JTextArea();
        txtComentario.setFont(new Font("Monospaced", Font.PLAIN, 16));
        GridBagConstraints gbc_txtComentario = new GridBagConstraints();
        gbc_txtComentario.insets = new Insets(0, 0, 5, 0);
        gbc_txtComentario.fill = GridBagConstraints.BOTH;
        gbc_txtComentario.gridx = 1;
        gbc_txtComentario.gridy = 2;
        panel_2.add(txtComentario, gbc_txtComentario);
        lblEspecificarPago.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblEspecificarPago = new GridBagConstraints();
        gbc_lblEspecificarPago.insets = new Insets(0, 0, 5, 5);
        gbc_lblEspecificarPago.gridx = 0;
        gbc_lblEspecificarPago.gridy = 3;
        panel_2.add(lblEspecificarPago, gbc_lblEspecificarPago);

        textArea = new JTextArea();
        textArea.setVisible(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 15));
        GridBagConstraints gbc_textArea = new GridBagConstraints();
        gbc_textArea.insets = new Insets(0, 0, 5, 0);
        gbc_textArea.fill = GridBagConstraints.BOTH;
        gbc_textArea.gridx = 1;
        gbc_textArea.gridy = 3;
        panel_2.add(textArea, gbc_textArea);

        lblNewLabel_1 = new JLabel("Subtotal");
        lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
        gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_1.gridx = 0;
        gbc_lblNewLabel_1.gridy = 4;
        panel_2.add(lblNewLabel_1, gbc_lblNewLabel_1);

        txtSubtotal = new JTextField();
        txtSubtotal.setEditable(false);
        txtSubtotal.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtSubtotal = new GridBagConstraints();
        gbc_txtSubtotal.insets = new Insets(0, 0, 5, 0);
        gbc_txtSubtotal.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtSubtotal.gridx = 1;
        gbc_txtSubtotal.gridy = 4;
        panel_2.add(txtSubtotal, gbc_txtSubtotal);
        txtSubtotal.setColumns(10);

        lblNewLabel = new JLabel("Comision:");
        lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
        gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel.gridx = 0;
        gbc_lblNewLabel.gridy = 5;

        panel_2.add(lblNewLabel, gbc_lblNewLabel);

        txtComision = new JTextField();
        // Starts at 0.00 because insertTotal adds Double.parseDouble of this field to every total.
        // It must always hold a number, and removerFilas resets it to 0.00.
        txtComision.setText("0.00");
        txtComision.setEditable(false);
        txtComision.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtComision = new GridBagConstraints();
        gbc_txtComision.insets = new Insets(0, 0, 5, 0);
        gbc_txtComision.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtComision.gridx = 1;
        gbc_txtComision.gridy = 5;
        panel_2.add(txtComision, gbc_txtComision);
        txtComision.setColumns(10);

        JLabel lblTotal = new JLabel("Total");
        lblTotal.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblTotal = new GridBagConstraints();
        gbc_lblTotal.anchor = GridBagConstraints.EAST;
        gbc_lblTotal.insets = new Insets(0, 0, 5, 5);
        gbc_lblTotal.fill = GridBagConstraints.VERTICAL;
        gbc_lblTotal.gridx = 0;
        gbc_lblTotal.gridy = 6;

        panel_2.add(lblTotal, gbc_lblTotal);

        // Starts at 0.00. validarImporte, validarCredito, the PDF and the ticket parse this text,
        // so it must always hold a formatted number.
        txtTotal = new JTextField("0.00");
        txtTotal.setEditable(false);
        txtTotal.setFont(new Font("Tahoma", Font.BOLD, 30));
        GridBagConstraints gbc_txtTotal = new GridBagConstraints();
        gbc_txtTotal.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtTotal.insets = new Insets(0, 0, 5, 0);
        gbc_txtTotal.gridx = 1;
        gbc_txtTotal.gridy = 6;
        panel_2.add(txtTotal, gbc_txtTotal);
        txtTotal.setColumns(6);

        JLabel lblImporte = new JLabel("Importe");
        lblImporte.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblImporte = new GridBagConstraints();
        gbc_lblImporte.anchor = GridBagConstraints.EAST;
        gbc_lblImporte.insets = new Insets(0, 0, 5, 5);
        gbc_lblImporte.gridx = 0;
        gbc_lblImporte.gridy = 7;

        panel_2.add(lblImporte, gbc_lblImporte);

        // Starts without text. Until an amount is entered, insertTotal cannot parse the field, so
        // after each added line it leaves Cobrar disabled and paints the strip colorMal.
        txtImporte = new JTextField();
        txtImporte.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent arg0) {
                // Clears the 0.00 placeholder on focus so typing starts from an empty field. While
                // the field is empty, any recalculation fails to parse it and paints the status
                // strip colorMal.
                if (txtImporte.getText().equals("0.00")) {
                    txtImporte.setText("");

                }
            }
        });
        txtImporte.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent arg0) {
                // Enter recomputes the change and enables Cobrar only when importe covers the
                // total.
                if (arg0.getKeyCode() == KeyEvent.VK_ENTER) {

                    validarImporte();
                }
            }
        }
        );
        txtImporte.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_txtImporte = new GridBagConstraints();
        gbc_txtImporte.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtImporte.insets = new Insets(0, 0, 5, 0);
        gbc_txtImporte.gridx = 1;
        gbc_txtImporte.gridy = 7;
        panel_2.add(txtImporte, gbc_txtImporte);
        txtImporte.setColumns(10);

        JLabel lblCambio = new JLabel("Cambio");
        lblCambio.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblCambio = new GridBagConstraints();
        gbc_lblCambio.anchor = GridBagConstraints.EAST;
        gbc_lblCambio.insets = new Insets(0, 0, 5, 5);
        gbc_lblCambio.gridx = 0;
        gbc_lblCambio.gridy = 8;

        panel_2.add(lblCambio, gbc_lblCambio);

        txtCambio = new JTextField();
        txtCambio.setEditable(false);
        txtCambio.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_txtCambio = new GridBagConstraints();
        gbc_txtCambio.insets = new Insets(0, 0, 5, 0);
        gbc_txtCambio.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtCambio.gridx = 1;
        gbc_txtCambio.gridy = 8;
        panel_2.add(txtCambio, gbc_txtCambio);
        txtCambio.setColumns(10);
        btnCobrar = new JButton("Cobrar");
        btnCobrar.setEnabled(false); //desactivar boton cobrar por defecto
        btnCobrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {

                // Before confirming, every row's stock is checked again. For a unit row, the
                // quantities of all other rows with the same product id are added, so rows of 2
                // and 3 of one product with stock 4 are checked as 5 and fail. Bulk, metre and
                // service rows pass checarStock without a stock read. The first failing row stops
                // the loop and shows checarStock's message, then the general one below. With no
                // rows the loop never sets bandStock, so an empty table shows the stock error
                // instead of saving.
                boolean bandStock = false;
                for (int i = 0; i < tbPrincipal.getRowCount(); i++) {
                    int idTabVent = Integer.parseInt(tbPrincipal.getValueAt(i, 3).toString());
                    Double cantidad = Double.parseDouble(tbPrincipal.getValueAt(i, 0).toString());
                    String tipo = tbPrincipal.getValueAt(i, 7).toString();

                    boolean banUnidad = false;
                    if (!(tipo.equals("M") || tipo.equals("G") || tipo.equals("S"))) {
                        banUnidad = true;
                    }
                    /**
                     * Si el producto seleccionado se repite en la tabla suamr
                     * su cantidad en la linea evitar que al escojer varias
                     * lineas con el mismo producto con una entrada de stock de
                     * dos unidades se puedan vender 2 unidades cada linea
                     */
                    for (int j = 0; j < tbPrincipal.getRowCount(); j++) {
                        if (j != i && idTabVent == Integer.parseInt(tbPrincipal.getValueAt(j, 3).toString()) && banUnidad) {
                            cantidad = cantidad + Double.parseDouble(tbPrincipal.getValueAt(j, 0).toString());
                        }
                    }
                    if (checarStock(idTabVent + "", cantidad, tipo)) {
                        bandStock = true;
                        cantidad = 0.0;
                    } else {
                        bandStock = false;
                        break;
                    }
                }
                if (bandStock) {

                    // No, Cancel and closing the dialog do nothing.
                    int ventConfirm = JOptionPane.showConfirmDialog(null, "¿Realizar venta?");
                    if (ventConfirm == JOptionPane.YES_OPTION) {
                        // The counter customer is saved by accionVender2 in VentasMostrador, and a
                        // credit sale to it needs a comment of more than five characters. Any
                        // other selected customer is saved by accionVender in ventas.
                        if (cmbNombre.getSelectedItem().equals("VENTA MOSTRADOR")) {
                            if (cmbFormaP.getSelectedItem().equals("Credito")) {
                                if (validarCampo()) {
                                    accionVender2();
                                } else {
                                    operS.mensajeError(panel_3, "Hemos detectado una venta a credito en mostrador, por favor incluya un comentario como referencia");
                                }
                            } else {
                                accionVender2();
                            }

                        } else {
                            accionVender();
                        }
                    }
                } else {
                    operS.mensajeError(getRootPane(), "Cantidades Sobrepasan el Stock");
                }
                // Focus returns to the code field whether or not the sale went through.
                txtCodigo.requestFocus();
            }
        });
        btnCobrar.setIcon(new ImageIcon(PanelVentas.class.getResource("/recursos_ic/efectivo_ic.png")));
        btnCobrar.setFont(new Font("Tahoma", Font.BOLD, 28));
        GridBagConstraints gbc_btnCobrar = new GridBagConstraints();
        gbc_btnCobrar.gridx = 1;
        gbc_btnCobrar.gridy = 9;
        panel_2.add(btnCobrar, gbc_btnCobrar);

        // Status strip. Many methods paint it colorBien or colorMal as the only on-screen sign of
        // whether the last entry, recalculation or save step worked.
        panel_3 = new JPanel();
        panel_3.setBackground(Color.WHITE);
        panel_1.add(panel_3, BorderLayout.NORTH);

        panel_4 = new JPanel();
        panel_4.setBackground(Color.WHITE);
        panel_4.setBorder(new TitledBorder(null, "Cliente", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorDark())));
        ((TitledBorder) panel_4.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
        panel_1.add(panel_2, BorderLayout.EAST);
        panel_1.add(panel_4, BorderLayout.WEST);
        GridBagLayout gbl_panel_4 = new GridBagLayout();
        gbl_panel_4.columnWidths = new int[]{0, 0, 0};
        gbl_panel_4.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        gbl_panel_4.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        gbl_panel_4.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panel_4.setLayout(gbl_panel_4);

        lblNombre = new JLabel("Nombre:");
        lblNombre.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblNombre = new GridBagConstraints();
        gbc_lblNombre.anchor = GridBagConstraints.EAST;
        gbc_lblNombre.insets = new Insets(0, 0, 5, 5);
        gbc_lblNombre.gridx = 0;
        gbc_lblNombre.gridy = 0;
        panel_4.add(lblNombre, gbc_lblNombre);
        // Loaded before cmbNombre exists, because the cmbNombre listener, fired by the selection
        // at the end of the constructor, reads idClientes by position. The ids and the names come
        // from two separate queries here, so both must return customers in the same order.
        this.idClientes = operDB.datosVector("cliente", "idcliente,nombre");

        // Each display name is nombre and apellido joined by a space.
        cmbNombre = new JComboBox(operDB.datosVector("cliente", "concat(nombre,' ',apellido) AS Nombre"));
        cmbNombre.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // In the editable combo, text that matches no item gives index -1, and the
                // previous customer's data stay in force. A valid selection fills the customer and
                // credit fields through llenarCampos before the credit check reads them.
                int posicion = cmbNombre.getSelectedIndex();
                System.out.println(posicion);
                if (posicion >= 0) {
                    llenarCampos(idClientes.get(posicion) + "");
                    idClienteVenta = idClientes.get(posicion).toString();
                    nombreClienteVenta = cmbNombre.getSelectedItem().toString();

                    if (txtTotal.getText() != null) {
                        validarCredito();
                    }
                }

            }
        });
        cmbNombre.setEditable(true);
        cmbNombre.setFont(new Font("Tahoma", Font.PLAIN, 18));
        GridBagConstraints gbc_cmbNombre = new GridBagConstraints();
        gbc_cmbNombre.insets = new Insets(0, 0, 5, 0);
        gbc_cmbNombre.fill = GridBagConstraints.HORIZONTAL;
        gbc_cmbNombre.gridx = 1;
        gbc_cmbNombre.gridy = 0;
        panel_4.add(cmbNombre, gbc_cmbNombre);
        // Lets typing in the combo jump to matching customer names.
        AutoCompleteDecorator.decorate(cmbNombre);
        button = new JButton("");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // The refresh button reloads the customer list from the database.
                llenarCombo();
            }
        });

        lblNewLabel_2 = new JLabel("Crédito Ocupado:");
        lblNewLabel_2.setForeground(Color.decode(operS.colorMal()));
        lblNewLabel_2.setFont(new Font("Dialog", Font.BOLD, 15));
        GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
        gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_2.gridx = 0;
        gbc_lblNewLabel_2.gridy = 1;
        panel_4.add(lblNewLabel_2, gbc_lblNewLabel_2);

        // Credit used, credit available and credit limit are filled by llenarCampos each time a
        // customer is selected. validarCredito reads the available amount from here.
        txtCOcupado = new JTextField();
        txtCOcupado.setEditable(false);
        txtCOcupado.setFont(new Font("Dialog", Font.PLAIN, 15));
        GridBagConstraints gbc_txtCOcupado = new GridBagConstraints();
        gbc_txtCOcupado.insets = new Insets(0, 0, 5, 0);
        gbc_txtCOcupado.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtCOcupado.gridx = 1;
        gbc_txtCOcupado.gridy = 1;
        panel_4.add(txtCOcupado, gbc_txtCOcupado);
        txtCOcupado.setColumns(10);

        lblNewLabel_3 = new JLabel("Crédito Disponible:");
        lblNewLabel_3.setForeground(Color.decode(operS.colorBien()));
        lblNewLabel_3.setFont(new Font("Dialog", Font.BOLD, 15));
        GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
        gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_3.gridx = 0;
        gbc_lblNewLabel_3.gridy = 2;
        panel_4.add(lblNewLabel_3, gbc_lblNewLabel_3);

        txtCDisponible = new JTextField();
        txtCDisponible.setEditable(false);
        txtCDisponible.setFont(new Font("Dialog", Font.PLAIN, 15));
        GridBagConstraints gbc_txtCDisponible = new GridBagConstraints();
        gbc_txtCDisponible.insets = new Insets(0, 0, 5, 0);
        gbc_txtCDisponible.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtCDisponible.gridx = 1;
        gbc_txtCDisponible.gridy = 2;
        panel_4.add(txtCDisponible, gbc_txtCDisponible);
        txtCDisponible.setColumns(10);
        button.setIcon(new ImageIcon(PanelVentas.class.getResource("/recursos_ic/refresh.png")));
        GridBagConstraints gbc_button = new GridBagConstraints();
        gbc_button.insets = new Insets(0, 0, 5, 5);
        gbc_button.gridx = 0;
        gbc_button.gridy = 3;
        panel_4.add(button, gbc_button);

        lblDireccion = new JLabel("Direccion: ");
        lblDireccion.setFont(new Font("Dialog", Font.BOLD, 15));
        GridBagConstraints gbc_lblDireccion = new GridBagConstraints();
        gbc_lblDireccion.anchor = GridBagConstraints.EAST;
        gbc_lblDireccion.insets = new Insets(0, 0, 5, 5);
        gbc_lblDireccion.gridx = 0;
        gbc_lblDireccion.gridy = 4;
        panel_4.add(lblDireccion, gbc_lblDireccion);

        txtDireccionCliente = new JTextField();
        txtDireccionCliente.setFont(new Font("Dialog", Font.PLAIN, 15));
        txtDireccionCliente.setEditable(false);
        GridBagConstraints gbc_txtDireccionCliente = new GridBagConstraints();
        gbc_txtDireccionCliente.insets = new Insets(0, 0, 5, 0);
        gbc_txtDireccionCliente.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtDireccionCliente.gridx = 1;
        gbc_txtDireccionCliente.gridy = 4;
        panel_4.add(txtDireccionCliente, gbc_txtDireccionCliente);
        txtDireccionCliente.setColumns(10);

        lblCp = new JLabel("CP:");
        lblCp.setFont(new Font("Dialog", Font.BOLD, 15));
        GridBagConstraints gbc_lblCp = new GridBagConstraints();
        gbc_lblCp.anchor = GridBagConstraints.EAST;
        gbc_lblCp.insets = new Insets(0, 0, 5, 5);
        gbc_lblCp.gridx = 0;
        gbc_lblCp.gridy = 5;
        panel_4.add(lblCp, gbc_lblCp);

        txtCPCliente = new JTextField();
        txtCPCliente.setFont(new Font("Dialog", Font.PLAIN, 15));
        txtCPCliente.setEditable(false);
        GridBagConstraints gbc_txtCPCliente = new GridBagConstraints();
        gbc_txtCPCliente.insets = new Insets(0, 0, 5, 0);
        gbc_txtCPCliente.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtCPCliente.gridx = 1;
        gbc_txtCPCliente.gridy = 5;
        panel_4.add(txtCPCliente, gbc_txtCPCliente);
        txtCPCliente.setColumns(10);

        lblCiudad = new JLabel("Ciudad:");
        lblCiudad.setFont(new Font("Dialog", Font.BOLD, 15));
        GridBagConstraints gbc_lblCiudad = new GridBagConstraints();
        gbc_lblCiudad.anchor = GridBagConstraints.EAST;
        gbc_lblCiudad.insets = new Insets(0, 0, 5, 5);
        gbc_lblCiudad.gridx = 0;
        gbc_lblCiudad.gridy = 6;
        panel_4.add(lblCiudad, gbc_lblCiudad);

        txtCiudadCliente = new JTextField();
        txtCiudadCliente.setFont(new Font("Dialog", Font.PLAIN, 15));
        txtCiudadCliente.setEditable(false);
        GridBagConstraints gbc_txtCiudadCliente = new GridBagConstraints();
        gbc_txtCiudadCliente.insets = new Insets(0, 0, 5, 0);
        gbc_txtCiudadCliente.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtCiudadCliente.gridx = 1;
        gbc_txtCiudadCliente.gridy = 6;
        panel_4.add(txtCiudadCliente, gbc_txtCiudadCliente);
        txtCiudadCliente.setColumns(10);

        lblEstado = new JLabel("Estado:");
        lblEstado.setFont(new Font("Dialog", Font.BOLD, 15));
        GridBagConstraints gbc_lblEstado = new GridBagConstraints();
        gbc_lblEstado.anchor = GridBagConstraints.EAST;
        gbc_lblEstado.insets = new Insets(0, 0, 5, 5);
        gbc_lblEstado.gridx = 0;
        gbc_lblEstado.gridy = 7;
        panel_4.add(lblEstado, gbc_lblEstado);

        txtEstadoCliente = new JTextField();
        txtEstadoCliente.setFont(new Font("Dialog", Font.PLAIN, 15));
        txtEstadoCliente.setEditable(false);
        GridBagConstraints gbc_txtEstadoCliente = new GridBagConstraints();
        gbc_txtEstadoCliente.insets = new Insets(0, 0, 5, 0);
        gbc_txtEstadoCliente.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtEstadoCliente.gridx = 1;
        gbc_txtEstadoCliente.gridy = 7;
        panel_4.add(txtEstadoCliente, gbc_txtEstadoCliente);
        txtEstadoCliente.setColumns(10);

        lblTelefono = new JLabel("Telefono:");
        lblTelefono.setFont(new Font("Dialog", Font.BOLD, 16));
        GridBagConstraints gbc_lblTelefono = new GridBagConstraints();
        gbc_lblTelefono.anchor = GridBagConstraints.EAST;
        gbc_lblTelefono.insets = new Insets(0, 0, 5, 5);
        gbc_lblTelefono.gridx = 0;
        gbc_lblTelefono.gridy = 8;
        panel_4.add(lblTelefono, gbc_lblTelefono);

        txtTelefonoCliente = new JTextField();
        txtTelefonoCliente.setFont(new Font("Dialog", Font.PLAIN, 15));
        txtTelefonoCliente.setEditable(false);
        GridBagConstraints gbc_txtTelefonoCliente = new GridBagConstraints();
        gbc_txtTelefonoCliente.insets = new Insets(0, 0, 5, 0);
        gbc_txtTelefonoCliente.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtTelefonoCliente.gridx = 1;
        gbc_txtTelefonoCliente.gridy = 8;
        panel_4.add(txtTelefonoCliente, gbc_txtTelefonoCliente);
        txtTelefonoCliente.setColumns(10);

        lblEmail = new JLabel("E-mail:");
        lblEmail.setFont(new Font("Dialog", Font.BOLD, 16));
        GridBagConstraints gbc_lblEmail = new GridBagConstraints();
        gbc_lblEmail.anchor = GridBagConstraints.EAST;
        gbc_lblEmail.insets = new Insets(0, 0, 5, 5);
        gbc_lblEmail.gridx = 0;
        gbc_lblEmail.gridy = 9;
        panel_4.add(lblEmail, gbc_lblEmail);

        txtEmailCliente = new JTextField();
        txtEmailCliente.setFont(new Font("Dialog", Font.PLAIN, 15));
        txtEmailCliente.setEditable(false);
        GridBagConstraints gbc_txtEmailCliente = new GridBagConstraints();
        gbc_txtEmailCliente.insets = new Insets(0, 0, 5, 0);
        gbc_txtEmailCliente.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtEmailCliente.gridx = 1;
        gbc_txtEmailCliente.gridy = 9;
        panel_4.add(txtEmailCliente, gbc_txtEmailCliente);
        txtEmailCliente.setColumns(10);

        lblNewLabel_4 = new JLabel("Limite de Crédito");
        lblNewLabel_4.setFont(new Font("Dialog", Font.BOLD, 15));
        GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
        gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_4.gridx = 0;
        gbc_lblNewLabel_4.gridy = 10;
        panel_4.add(lblNewLabel_4, gbc_lblNewLabel_4);

        txtCLimite = new JTextField();
        txtCLimite.setEditable(false);
        txtCLimite.setFont(new Font("Dialog", Font.PLAIN, 15));
        GridBagConstraints gbc_txtCLimite = new GridBagConstraints();
        gbc_txtCLimite.insets = new Insets(0, 0, 5, 0);
        gbc_txtCLimite.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtCLimite.gridx = 1;
        gbc_txtCLimite.gridy = 10;
        panel_4.add(txtCLimite, gbc_txtCLimite);
        txtCLimite.setColumns(10);

        panel_5 = new JPanel();
        panel_5.setBorder(new TitledBorder(null, "Consulta", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorDark())));
        ((TitledBorder) panel_5.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
        panel_5.setBackground(Color.WHITE);
        panel_1.add(panel_5, BorderLayout.CENTER);

        GridBagLayout gbl_panel_5 = new GridBagLayout();
        gbl_panel_5.columnWidths = new int[]{0, 0, 0};
        gbl_panel_5.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        gbl_panel_5.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        gbl_panel_5.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panel_5.setLayout(gbl_panel_5);

        lblCodigo = new JLabel("Codigo:");
        lblCodigo.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblCodigo = new GridBagConstraints();
        gbc_lblCodigo.insets = new Insets(0, 0, 5, 5);
        gbc_lblCodigo.anchor = GridBagConstraints.EAST;
        gbc_lblCodigo.gridx = 0;
        gbc_lblCodigo.gridy = 0;
        panel_5.add(lblCodigo, gbc_lblCodigo);

        textField = new JTextField();
        textField.setForeground(Color.decode(operS.colorSecundario()));
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent arg0) {

                String nombre = "";
                // Consultation only. Enter shows the name and the four level prices of a code
                // without touching the sale table.
                if (arg0.getKeyCode() == KeyEvent.VK_ENTER) {
                    String codigo = "";
                    // The code is resolved to codProducto by product code first, then by barcode.
                    // A code not in productos is looked up in the catalogues as typed.
                    codigo = operDB.datosStringUnico("productos", "codProducto", textField.getText(), "codProducto");
                    if (codigo.length() <= 0) {
                        codigo = operDB.datosStringUnico("productos", "codProducto", textField.getText(), "codBarra");
                    }
                    if (codigo.length() <= 0) {
                        codigo = textField.getText();
                    }
                    // The name is taken from productos by the resolved code.
                    // insertarPrecioCatalogo fills the four price labels whether or not the
                    // product is found. The catalogue tables are searched in turn only when
                    // productos has no name.
                    nombre = operDB.datosStringUnico("productos", "nombre", codigo, "codProducto");
                    insertarPrecioCatalogo(codigo);
                    if (nombre.equals("")) {//si no se encuentra el producto en el inventario buscarlo en los catalogos
                        nombre = operDB.datosStringUnico("catalogoipesa", "nombre", codigo, "codigoIpesa");
                        if (nombre.equals("")) {
                            nombre = operDB.datosStringUnico("catalogobayusa", "nombre", codigo, "codigoBayusa");
                        }
                        if (nombre.equals("")) {
                            nombre = operDB.datosStringUnico("catalogotruper", "descripcion", codigo, "codigoProducto");
                        }
                        if (nombre.equals("")) {//si no se encuentra en ningun catalogo
                            nombre = "No encontrado";
                            lblProducto.setForeground(Color.decode(operS.colorMal()));

                        } else {//si se encuentra en un catalogo diferente al inventario
                            nombre += "\n ¡NO EN INVENTARIO!";
                            lblProducto.setForeground(Color.decode(operS.colorMal()));

                        }

                    } else {//si se encuentra el producto en el inventario
                        lblProducto.setForeground(Color.BLACK);

                    }
                    // The label shows the code as typed, not the resolved codProducto, and the
                    // search field is cleared for the next query.
                    lblCodigoBus.setText(textField.getText());
                    lblProducto.setText(nombre);
                    textField.setText("");//restablecer el texto del field de buscar
                }
            }
        });
        textField.setFont(new Font("Tahoma", Font.PLAIN, 20));
        GridBagConstraints gbc_textField = new GridBagConstraints();
        gbc_textField.insets = new Insets(0, 0, 5, 0);
        gbc_textField.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField.gridx = 1;
        gbc_textField.gridy = 0;
        panel_5.add(textField, gbc_textField);
        textField.setColumns(10);

        lblCodigoBus = new JLabel("Codigo");
        lblCodigoBus.setForeground(Color.decode(operS.colorDark()));
        lblCodigoBus.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblCodigoBus = new GridBagConstraints();
        gbc_lblCodigoBus.insets = new Insets(0, 0, 5, 5);
        gbc_lblCodigoBus.gridx = 0;
        gbc_lblCodigoBus.gridy = 1;
        panel_5.add(lblCodigoBus, gbc_lblCodigoBus);

        lblProducto = new JTextPane();
        lblProducto.setEditable(false);
        lblProducto.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblProducto = new GridBagConstraints();
        gbc_lblProducto.fill = GridBagConstraints.HORIZONTAL;
        gbc_lblProducto.insets = new Insets(0, 0, 5, 0);
        gbc_lblProducto.gridx = 1;
        gbc_lblProducto.gridy = 1;
        panel_5.add(lblProducto, gbc_lblProducto);

        lblMenudeo = new JLabel("Menudeo");
        lblMenudeo.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblMenudeo = new GridBagConstraints();
        gbc_lblMenudeo.insets = new Insets(0, 0, 5, 5);
        gbc_lblMenudeo.gridx = 0;
        gbc_lblMenudeo.gridy = 2;
        panel_5.add(lblMenudeo, gbc_lblMenudeo);

        lblMenudeo_1 = new JLabel("0.00");
        lblMenudeo_1.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        lblMenudeo_1.setHorizontalTextPosition(JLabel.LEFT);
        lblMenudeo_1.setHorizontalAlignment(SwingConstants.LEFT);
        lblMenudeo_1.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblMenudeo_1 = new GridBagConstraints();
        gbc_lblMenudeo_1.anchor = GridBagConstraints.WEST;
        gbc_lblMenudeo_1.insets = new Insets(0, 0, 5, 0);
        gbc_lblMenudeo_1.gridx = 1;
        gbc_lblMenudeo_1.gridy = 2;
        panel_5.add(lblMenudeo_1, gbc_lblMenudeo_1);

        lblMayoreo = new JLabel("Mayoreo");
        lblMayoreo.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblMayoreo = new GridBagConstraints();
        gbc_lblMayoreo.insets = new Insets(0, 0, 5, 5);
        gbc_lblMayoreo.gridx = 0;
        gbc_lblMayoreo.gridy = 3;
        panel_5.add(lblMayoreo, gbc_lblMayoreo);

        lblMayoreo_1 = new JLabel("0.00");
        lblMayoreo_1.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblMayoreo_1 = new GridBagConstraints();
        gbc_lblMayoreo_1.anchor = GridBagConstraints.WEST;
        gbc_lblMayoreo_1.insets = new Insets(0, 0, 5, 0);
        gbc_lblMayoreo_1.gridx = 1;
        gbc_lblMayoreo_1.gridy = 3;
        panel_5.add(lblMayoreo_1, gbc_lblMayoreo_1);

        lblSubdistribuidor = new JLabel("Subdistribuidor");
        lblSubdistribuidor.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblSubdistribuidor = new GridBagConstraints();
        gbc_lblSubdistribuidor.insets = new Insets(0, 0, 5, 5);
        gbc_lblSubdistribuidor.gridx = 0;
        gbc_lblSubdistribuidor.gridy = 4;
        panel_5.add(lblSubdistribuidor, gbc_lblSubdistribuidor);

        lblSubdistribuidor_1 = new JLabel("0.00");
        lblSubdistribuidor_1.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblSubdistribuidor_1 = new GridBagConstraints();
        gbc_lblSubdistribuidor_1.anchor = GridBagConstraints.WEST;
        gbc_lblSubdistribuidor_1.insets = new Insets(0, 0, 5, 0);
        gbc_lblSubdistribuidor_1.gridx = 1;
        gbc_lblSubdistribuidor_1.gridy = 4;
        panel_5.add(lblSubdistribuidor_1, gbc_lblSubdistribuidor_1);

        lblDistribuidor = new JLabel("Distribuidor");
        lblDistribuidor.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblDistribuidor = new GridBagConstraints();
        gbc_lblDistribuidor.insets = new Insets(0, 0, 5, 5);
        gbc_lblDistribuidor.gridx = 0;
        gbc_lblDistribuidor.gridy = 5;
        panel_5.add(lblDistribuidor, gbc_lblDistribuidor);

        lblDistribuidor_1 = new JLabel("0.00");
        lblDistribuidor_1.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblDistribuidor_1 = new GridBagConstraints();
        gbc_lblDistribuidor_1.insets = new Insets(0, 0, 5, 0);
        gbc_lblDistribuidor_1.anchor = GridBagConstraints.WEST;
        gbc_lblDistribuidor_1.gridx = 1;
        gbc_lblDistribuidor_1.gridy = 5;
        panel_5.add(lblDistribuidor_1, gbc_lblDistribuidor_1);
        // Selecting the first customer runs the cmbNombre listener, so the customer and credit
        // fields are filled before any row is added. validarCredito later parses txtCDisponible
        // and needs a number there.
        if (cmbNombre.getItemCount() > 0) {
            cmbNombre.setSelectedIndex(0);//establecer el primer item como opción predefinida
        }
        operS.setCellRender(tbPrincipal);
        // The model listener is attached last, after every field that insertTotal and
        // validarCredito read has been created.
        anadeListenerAlModelo(tbPrincipal);
    }

    /**
     * Metodo para insertar una linea a la tabla
     */
    public void insertFilaTabla(String dato1, String dato2, String dato3, String dato4, String dato5, String dato6, String dato7, String dato8) {

        // Appends the row at the end of the model. Each insert fires a model event, so the
        // listener recalculates totals and credit for every line added. Values are stored as
        // given, and later readers call toString before parsing.
        int row = modelo.getRowCount();
        modelo.insertRow(row, new Object[]{dato1, dato2, dato3, dato4, dato5, dato6, dato7, dato8});

    }

    private void anadeListenerAlModelo(JTable tabla) {
        // Every model change rechecks the credit: an insert, a setValueAt from the plus and minus
        // keys, or a removal. Totals are recomputed too, unless the change was a Delete-key
        // removal, after which the flag is lowered again.
        tabla.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent evento) {
                if (!banDelete) {
                    insertTotal();
                }
                validarCredito();
                banDelete = false;
            }
        });

    }

    /**
     * Funcion que tiene las validaciones necesarias para agregar a la tabla
     * Crea tokens para poder sepaar una cadena y pueder slar el numero que se
     * desea vender
     *
     * Agregar un producto normal en una cantidad especifica ejemplo puede ser:
     * "Operacion venta":cantidad X id de producto
     *
     * Agregar a granel o por kg
     */
    public boolean insertarProducto() {

        // Accepted forms, traced: "7501" sells one unit at the best price; "3*7501" splits on "*"
        // into 3 and the code, giving quantity 3.0; "25/7501" is one token for "*" but splits on
        // "/", giving a bulk line of quantity 1 priced 25; "2.5|7501" splits on "|", giving 2.5
        // metres priced from preciometro at the selected level.
        boolean banPrecioMetro = true;//bandera para metro si el precio es correcto
        boolean banderaGranel = false;//creando bandera avisar que está a granel
        boolean banderaMetros = false;//bander para indicar que se venderan por metros
        // Type letter for column 7. It stays U unless the scan below finds "/" (G) or "|" (M).
        // When both appear, the one later in the text wins.
        String tipo = "U";
        String cadena = txtCodigo.getText();
        Double precioProducto = 0.0;
        Double total = 0.0;
        double cantidad = 1.0;
        StringTokenizer tokens = new StringTokenizer(cadena, "*");//gracias a esto se divide la cadena en varios tokens
        StringTokenizer tokens2 = new StringTokenizer(cadena, "/");//gracias a esto se divide la cadena en varios tokens
        StringTokenizer tokens3 = new StringTokenizer(cadena, "|");//gracias a esto se divide la cadena en varios tokens
        //recorrer la cadena caracter por caracter para detectar venta a granel o por metro
        for (int i = 1; i <= cadena.length(); i++) {
            //utilizando el metodo substring buscamos en la cadena el separador (/) o (|)
            String cadenaCut = cadena.substring(i - 1, i);
            if (cadenaCut.equals("/")) {
                banderaGranel = true;
                tipo = "G";
            } else if (cadenaCut.equals("|")) {
                banderaMetros = true;
                tipo = "M";
            }

        }
        // The separators are tried in the order "*", "/", "|", and the first that splits the text
        // into exactly two pieces is kept. Text with none of them stays as one piece. An empty
        // text gives no pieces and fails later with an exception caught below.
        Vector datBrutos = new Vector();
        while (tokens.hasMoreTokens()) {
            datBrutos.add(tokens.nextToken());
        }

        if (datBrutos.size() != 2) {
            datBrutos.removeAllElements();
            while (tokens2.hasMoreTokens()) {
                datBrutos.add(tokens2.nextToken());
            }
            if (datBrutos.size() != 2) {
                datBrutos.removeAllElements();
                while (tokens3.hasMoreTokens()) {
                    datBrutos.add(tokens3.nextToken());
                }
            }

        }
        try {
            // With a separator, the second piece is the code. It is matched against codBarra first
            // and codProducto second, and idProducto comes from the same column that gave a name.
            if (datBrutos.size() > 1) {//revisar si se está usando un separador
                nombreProducto = operDB.datosStringUnico("productos", "nombre", datBrutos.get(1) + "", "codBarra");
                idProducto = operDB.datosStringUnico("productos", "idproductos", datBrutos.get(1) + "", "codBarra");
                if (nombreProducto.equals("")) {
                    nombreProducto = operDB.datosStringUnico("productos", "nombre", datBrutos.get(1) + "", "codProducto");
                    idProducto = operDB.datosStringUnico("productos", "idproductos", datBrutos.get(1) + "", "codProducto");
                }
            } else if (datBrutos.size() == 1) {//si solo se escribio el codigo sin multiplicador

                // Without a separator, the whole field text is the code, matched against barcode
                // and then product code the same way.
                nombreProducto = operDB.datosStringUnico("productos", "nombre", txtCodigo.getText(), "codBarra");
                idProducto = operDB.datosStringUnico("productos", "idproductos", txtCodigo.getText(), "codBarra");

                if (nombreProducto.equals("")) {
                    nombreProducto = operDB.datosStringUnico("productos", "nombre", txtCodigo.getText(), "codProducto");
                    idProducto = operDB.datosStringUnico("productos", "idproductos", txtCodigo.getText(), "codProducto");
                }

            }
            ///////////////////creando condiciones para venta a granel y por metro
            if (banderaGranel) {
                // Bulk: the first piece is a money amount, taken as the unit price of a single
                // line, so "25/7501" adds 1 × 25.00 under the measure GRANEL.
                cantidad = 1.0;
                precioProducto = Double.parseDouble(datBrutos.get(0).toString());
                medidaProducto = "GRANEL";
            } else if (banderaMetros) {
                cantidad = Double.parseDouble(datBrutos.get(0).toString());
                try {
                    precioProducto = Double.parseDouble(operDB.datosStringUnico("preciometro", precioSeleccionado, idProducto, "idProducto"));
                } catch (NumberFormatException e) {
                    // An unparsable metre price leaves precioProducto at 0.0 and clears
                    // banPrecioMetro. That flag gates the insert of the metre row.
                    operS.mensajeError(this, "Precio no valido");
                    banPrecioMetro = false;
                }
                medidaProducto = operDB.datosStringUnico("vistaProductosactivo", "Medida", idProducto, "Codigo");
            } else {
                if (datBrutos.size() == 1) {
                    cantidad = 1.0;
                    // One unit of the typed code. idProducto is already set from the lookup above,
                    // which the entry fallback of conseguirMejorPrecio relies on.
                    precioProducto = conseguirMejorPrecio(datBrutos.get(0).toString());
                } else {
                    // "3*code" gives quantity 3.0. The price comes from the catalogue first and
                    // from the most recent entry otherwise, always at the selected level.
                    cantidad = Double.parseDouble(datBrutos.get(0).toString());
                    precioProducto = conseguirMejorPrecio(datBrutos.get(1).toString());
                }
                medidaProducto = operDB.datosStringUnico("vistaProductosactivo", "Medida", idProducto, "Codigo");
            }
            ///////////
            //llamando a metodo para checar si hay stock suficiente
            if (checarSalida(idProducto, cantidad, banderaGranel, banderaMetros)) {
                if (tbPrincipal.getRowCount() >= 1 && banPrecioMetro) {
                    // In each branch that inserts, the line is appended as a new row with its
                    // reference code from productos. Rows of the same product are not merged;
                    // Cobrar later sums them when it rechecks stock.
                    boolean bandera = false;
                    int fila = 0;
                    //comprobar si el producto seleccioando ya existe en la tabla
                    for (int i = 0; i < tbPrincipal.getRowCount(); i++) {
                        if (tbPrincipal.getValueAt(i, 3).toString().equals(idProducto) && tbPrincipal.getValueAt(i, 1).toString() != "GRANEL" && !banderaGranel) {
                            bandera = true;
                            fila = i;
                            break;
                        } else {
                            bandera = false;
                        }
                    }
                    /**
                     * Condiciones para insertar el producto
                     */
                    if (bandera) {
                        String referencia = operDB.datosStringUnico("productos", "codProducto", idProducto, "idProductos");
                        insertFilaTabla(cantidad + "", medidaProducto, nombreProducto,
                                idProducto, precioProducto + "", df.format(cantidad * precioProducto) + "", referencia, tipo);
                    } else {
                        String referencia = operDB.datosStringUnico("productos", "codProducto", idProducto, "idProductos");

                        insertFilaTabla(cantidad + "", medidaProducto, nombreProducto,
                                idProducto, precioProducto + "", df.format(cantidad * precioProducto) + "", referencia, tipo);
                    }

                } else {
                    String referencia = operDB.datosStringUnico("productos", "codProducto", idProducto, "idProductos");

                    // On an empty table, or when the metre price did not parse, the metre quantity is parsed
                    // again from the same piece.
                    // The row is added only if the metre price parsed.
                    if (banderaMetros) {
                        cantidad = Double.parseDouble(datBrutos.get(0).toString());
                        if (banPrecioMetro) {
                            insertFilaTabla(cantidad + "", medidaProducto, nombreProducto,
                                    idProducto, precioProducto + "", df.format(cantidad * precioProducto) + "", referencia, tipo);
                        }
                    } else {
                        insertFilaTabla(cantidad + "", medidaProducto, nombreProducto,
                                idProducto, precioProducto + "", df.format(cantidad * precioProducto) + "", referencia, tipo);

                    }
                }

            } else {
                return false;
            }
            // insertTotal runs here in addition to the model listener, so the totals reflect the
            // new row before the method returns true.
            insertTotal();
            //LLAMANDO A METODO QUE HARÁ LOS CALCULOS PARA OBTENER EL TOTAL
            banderaGranel = false;
            banderaMetros = false;
            datBrutos.removeAllElements();//eliminar todos los datos del vector para liberar memoria

            return true;
        } catch (Exception e) {
            // Any parse or lookup failure ends here, such as "x*7501", whose quantity does not
            // parse. No row is added and false is returned.
            System.out.println("Error al insertar: " + e.getMessage());
            panel_3.setBackground(Color.decode(operS.colorMal()));
            return false;

        }

    }

    private boolean insertarServicio() {

        // Services never use "/" or "|", so such text goes straight back to the product path.
        // Otherwise the text is split on "*" into an integer quantity and a product code. The code
        // is matched on codProducto only, and the service row is found in catalogoservicios by
        // that product's id.
        if (txtCodigo.getText().contains("/") || txtCodigo.getText().contains("|")) {

            return false;
        } else {
            String tipo = "S";
            String cadena = txtCodigo.getText();
            Double total = 0.0;
            Double precioServicio = 0.0;
            int cantidad = 1;
            StringTokenizer tokens = new StringTokenizer(cadena, "*");//gracias a esto se divide la cadena en varios tokens

            Vector datBrutos = new Vector();
            while (tokens.hasMoreTokens()) {
                datBrutos.add(tokens.nextToken());
            }

            try {
                String[] consultaFila = null;
                String[] consultaProductos = null;
                String nombreServicio = "";
                String idProductos;
                String idServicio = "";

                if (datBrutos.size() > 1) {//revisar si se está usando el *
                    idProductos = operDB.datosStringUnico("productos", "idproductos", datBrutos.get(1) + "", "codProducto");
                    consultaFila = operDB.filaConsulta("catalogoservicios", "idProductos_Servicios", idProductos + "", "");
                    // The quantity must be an integer: "1.5*code" throws here, the method returns
                    // false, and the product path then handles the text.
                    cantidad = Integer.parseInt(datBrutos.get(0).toString());
                    consultaProductos = operDB.filaConsulta("productos", "idproductos", idProductos, "");

                } else if (datBrutos.size() == 1) {//si solo se escribio el codigo sin multiplicador
                    idProductos = operDB.datosStringUnico("productos", "idproductos", datBrutos.get(0) + "", "codProducto");
                    consultaFila = operDB.filaConsulta("catalogoservicios", "idProductos_Servicios", idProductos + "", "");
                    cantidad = 1;
                    consultaProductos = operDB.filaConsulta("productos", "idproductos", idProductos, "");

                }
                // Columns used for the service line: the name from the product row's second
                // column, the id from its first, the unit price from the service row's fourth
                // column and the reference from its second. The measure is SERVICIO and the type
                // letter is S.
                if (consultaFila != null) {
                    nombreServicio = consultaProductos[1];
                    idServicio = consultaFila[0];

                    precioServicio = Double.parseDouble(consultaFila[3]);
                    insertFilaTabla(cantidad + "", "SERVICIO", nombreServicio,
                            consultaProductos[0] + "", precioServicio + "", df.format(cantidad * precioServicio) + "", consultaFila[1], "S");
                }
                // When the service lookup returned null, no row is added and true is still
                // returned, and the Enter handler then clears the field. Failures while reading a
                // service row return false instead.
                insertTotal();
                return true;
            } catch (Exception e) {
                System.out.println("Error al agregar Servicios a la venta:" + e.getMessage());
                panel_3.setBackground(Color.decode(operS.colorMal()));
                return false;
            }
        }
    }

    /**
     * Metodo para obtener el total de la tabla, operando con el valor de la
     * misma, en la columna Total
     */
    private void insertTotal() {
        try {
            // Worked trace: rows of 100.00 and 50.50 give a subtotal of 150.5. With Tarjeta and
            // the box checked, the commission is recomputed from those rows. The total is subtotal
            // plus commission in "#.00", and in that mode importe is set to it. Change is importe
            // minus total, and Cobrar is enabled only when importe is at least the total.
            Double totalTabla = 0.0;//variable para obtener el total de la tabla
            for (int i = 0; i < tbPrincipal.getRowCount(); i++) {
                totalTabla += Double.parseDouble(tbPrincipal.getValueAt(i, 5).toString());

            }

            // The subtotal is the plain sum of the line totals before any commission, rounded by
            // redondeo2Dec.
            this.txtSubtotal.setText(operS.redondeo2Dec(totalTabla + ""));
            //Redondear total
            if (cmbFormaP.getSelectedItem().equals("Tarjeta") && checkComision.isSelected()) {
                incluirComision();
            }
            // The commission field is added for every payment method, so it must read 0.00
            // whenever no commission applies.
            totalTabla += Double.parseDouble(txtComision.getText());
            txtTotal.setText(df.format(totalTabla) + "");
            // With card payment and commission on, the commission was recomputed from the current
            // rows above and importe is set to the total, so the change comes out 0.00.
            if (cmbFormaP.getSelectedItem().equals("Tarjeta") && checkComision.isSelected()) {
                txtImporte.setText(txtTotal.getText());
            }

            try {
                Double total = Double.parseDouble(txtTotal.getText());
                Double importe = Double.parseDouble(txtImporte.getText());
                DecimalFormat df = new DecimalFormat("#.00");
                txtCambio.setText(df.format(importe - total));
                panel_3.setBackground(Color.decode(operS.colorBien()));
                if (total > importe) {
                    btnCobrar.setEnabled(false);
                } else {
                    btnCobrar.setEnabled(true);
                }
            } catch (NumberFormatException e) {
                // An empty or non-numeric importe, as before the first amount is typed, disables
                // Cobrar and paints the strip colorMal. Any other failure, such as a line total
                // that does not parse, is swallowed by the outer catch and leaves the fields as
                // they were.
                panel_3.setBackground(Color.decode(operS.colorMal()));
                btnCobrar.setEnabled(false);

            }
        } catch (Exception e) {
            //hacer nada
        }

    }

    /**
     * Price rule for one unit at the selected level: a positive catalogue price wins; otherwise
     * the most recent entry row for this.idProducto is used. That step reads the field, not the code
     * parameter, so idProducto must be set first. Returns 0.0 when neither source gives a price.
     */
    public double conseguirMejorPrecio(String codigo) {
        double regreso = 0.0;
        double precioActual = 0.0;
        double precioEspera = 0.0;
        double precioCatalogo = 0.0;
        // A catalogue price greater than zero takes precedence. Zero means the catalogue gave no
        // usable price.
        precioCatalogo = precioCatalogoTruper(codigo);

        if (precioCatalogo > 0) {
            regreso = precioCatalogo;

        } else {
            //consutla los datos de la tabla ENTRADAS
            String[] datos = operDB.filaConsulta("entradas", "idProducto_Entrada", this.idProducto, "order by fechaEntrada ASC");
            try {
                // An entry counts as priced only when its fourth price column is non-empty. The
                // selected level picks column 5, 6, 7 or 8; for example, precioVenta2 reads column
                // 6. A missing row or an unparsable price is logged, and the result stays 0.0.
                if (datos[8].length() > 0) {//validar si la entrada tiene precios registrados
                    switch (this.precioSeleccionado) {
                        case "precioVenta1":
                            precioActual = Double.parseDouble(datos[5]);
                            break;
                        case "precioVenta2":
                            precioActual = Double.parseDouble(datos[6]);
                            break;
                        case "precioVenta3":
                            precioActual = Double.parseDouble(datos[7]);
                            break;
                        case "precioVenta4":
                            precioActual = Double.parseDouble(datos[8]);
                            break;
                    }
                }
            } catch (Exception e) {
                System.out.println("Error en precios de entrada: " + e.getMessage());
            }

            regreso = precioActual;
        }

        return regreso;
    }

    private double precioCatalogoTruper(String codigo) {
        double precio = 0.0;

        try {
            // Looks the code up in the catalogue by product code, then by barcode, reading the
            // column that matches the selected level. An empty or non-numeric result at both steps
            // gives 0.0, which conseguirMejorPrecio treats as no catalogue price.
            precio = Double.parseDouble(operDB.datosStringUnico("catalogotruper", this.precioSeleccTruper, codigo, "codigoProducto"));
        } catch (NumberFormatException e) {
            try {
                precio = Double.parseDouble(operDB.datosStringUnico("catalogotruper", this.precioSeleccTruper, codigo, "codigoBarra"));
            } catch (NumberFormatException f) {
                precio = 0.0;
            }

        }

        return precio;
    }

    private double precioCatalogo(String catalogo, String cod) {
        String codigo = "";
        // Resolves the argument to a codProducto, by product code first and barcode second. It
        // then reads the level's price from the table "catalogo" + catalogo keyed by "codigo" +
        // catalogo, so catalogo "X" queries catalogoX on codigoX. A missing or non-numeric price
        // gives 0.0.
        codigo = operDB.datosStringUnico("productos", "codProducto", cod, "codProducto");
        if (codigo.length() <= 0) {
            codigo = operDB.datosStringUnico("productos", "codProducto", cod, "codBarra");
        }
        double precio = 0.0;

        try {
            precio = Double.parseDouble(operDB.datosStringUnico("catalogo" + catalogo, this.precioSeleccTruper, codigo, "codigo" + catalogo));
        } catch (NumberFormatException e) {

            precio = 0.0;

        }

        return precio;
    }

    /**
     * Método para verificar la si la cantidad que se intenta agregar a de
     * vender esta dentro del stock disponible
     *
     * @param idProducto
     * @param cantidad
     * @return
     */
    private boolean checarSalida(String idProducto, double cantidad, boolean permisoGranel, boolean permisoMetros) {
        boolean regreso;
        // The check covers the whole ticket: the new quantity is added to every row already
        // holding this product id, so adding 2 when the table holds 3 requires a stock of at least
        // 5.
        double cantidadTotal = cantidad;
        for (int i = 0; i < tbPrincipal.getRowCount(); i++) {//comprobar si este producto tambien es vendido previamente en otros lugares de la tabla
            if (idProducto.equals(tbPrincipal.getValueAt(i, 3))) {
                cantidadTotal = cantidadTotal + Double.parseDouble(tbPrincipal.getValueAt(i, 0).toString());
            }
        }
        // Bulk and metre entries skip the stock count. They require a non-empty fechaSalida on a
        // salida row for this product with tipoSalida GRANEL and Estado REGISTRADO.
        if (permisoGranel || permisoMetros) {
            //Producto en granel o por metro
            if (operDB.datosStringUnico3Condicion("salida", "fechaSalida", idProducto, "idProducto_Salida", "GRANEL", "tipoSalida", "REGISTRADO", "Estado").length() > 0) {
                regreso = true;
            } else {
                operS.mensajeError(getRootPane(), "No se ha registrado producto para venta a granel");
                regreso = false;
            }

        } else {
            // Passing "UNIDAD" as the type sends the check to the inventory-stock branch of
            // checarStock.
            if (checarStock(idProducto, cantidadTotal, "UNIDAD")) {
                regreso = true;
            } else {
                regreso = false;
            }
        }
        return regreso;

    }

    /**
     * Checar stock disponible en el inventario
     *
     * @param idProd
     * @param cantidad
     * @param tipo
     */
    private boolean checarStock(String idProd, double cantidad, String tipo) {
        boolean regreso = false;

        int stock = 0;
        boolean banMedida;
        // Bulk, metre and service lines pass without any stock read. Other types read
        // inventario.stock as an integer: stock 7 against 5 passes and shows the under-10 alert,
        // while stock 3 against 5 shows an error with the stock and fails. A non-integer stock
        // text throws NumberFormatException to the caller.
        if (tipo.equals("G") || tipo.equals("M") || tipo.equals("S")) {
            banMedida = false;
        } else {
            stock = Integer.parseInt(operDB.datosStringUnico("inventario", "stock", idProd, "idProducto_Inventario"));
            banMedida = true;
        }
        if (stock >= cantidad && banMedida) {
            if (stock < 10) {
                RSNotifyFade alerta = new RSNotifyFade("ALERTA DE STOCK", "stock menor a 10 productos", 4, RSNotifyFade.PositionNotify.TopRight, RSNotifyFade.TypeNotify.WARNING);
                alerta.setVisible(true);
                txtCodigo.requestFocus();
            }
            regreso = true;
        } else {
            if (banMedida) {
                if (stock < cantidad) {
                    operS.mensajeError(getRootPane(), "¡insuficiente stock! \n Stock en sistema: " + stock);
                    regreso = false;
                }
            } else {
                regreso = true;
            }
        }

        return regreso;

    }

    private void checarGranel(String codigo) {
        // Runs after a bulk, metre or service outflow is saved. It sets idProducto first so
        // conseguirMejorPrecio prices this product, estimates expected sales as that price times
        // the integer in the third column of the vistagranel row, and compares the estimate with
        // the amount in its second column.
        String[] estadoGranel = operDB.filaConsulta("vistagranel", "Codigo", codigo, "");
        String producto = operDB.datosStringUnico("productos", "descripcion", codigo, "idproductos");
        idProducto = codigo;
        Double precio = conseguirMejorPrecio(codigo);
        Double ventaEstimada = 0.0;
        Double ventaReal = 0.0;
        Double porcentaje = 0.0;
        try {
            ventaEstimada = precio * Integer.parseInt(estadoGranel[2]);
            ventaReal = Double.parseDouble(estadoGranel[1]);
            // Excess of actual over estimated sales, as a percentage: price 20 and quantity 50
            // give 1000 expected, and 1150 actual gives (100 / 1000) × 1150 − 100 = 15, so the
            // notice reports 15 %. A parse failure leaves both amounts at zero, so no notice
            // appears.
            porcentaje = ((100.0 / ventaEstimada) * ventaReal) - 100;
        } catch (NumberFormatException e) {
            ventaEstimada = 0.0;
        }
        if (ventaReal > ventaEstimada) {
            RSNotifyFade alerta = new RSNotifyFade("ALERTA DE PRODUCTO A GRANEL", producto + " a granel pronto por terminar o no se ha registrado salida \n"
                    + "Venta excedida por: " + operS.redondeo2Dec(porcentaje + "") + " %", 10, RSNotifyFade.PositionNotify.TopRight, RSNotifyFade.TypeNotify.INFORMATION);
            alerta.setVisible(true);
        }

    }

    /**
     * Counter sale, in order: the session user and activity ids are read, a unique key from
     * claveUnica becomes the VentasMostrador id, the header is saved with the totals as shown on
     * screen, and each row is saved as a salida linked to that id. The receipt step and
     * removerFilas must follow the saves, because the ticket and the PDF read the table and the
     * fields before they are cleared.
     */
    private void accionVender2() {
        String idUsuario = operDB.datosString("SesionActiva", "idSesionActiva");

        String idActividad = operDB.datosString("SesionActiva", "idActividad_SesionActiva");

        String idVenta = operS.claveUnica();//Obtener clave unica de la venta
        // comentarios joins the payment details from Otro and the credit comment, and either may
        // be empty. formaPago is the method name upper-cased, such as EFECTIVO.
        String[][] datosVenta = {{"idVentasMostrador", idVenta}, {"comision", this.txtComision.getText()}, {"total", this.txtTotal.getText()}, {"importe", this.txtImporte.getText()}, {"cambio", this.txtCambio.getText()}, {"idUsuario_VentasMostrador", idUsuario}, {"idActividad_VentasMostrador", idActividad}, {"estado", "ACTIVO"}, {"formaPago", this.cmbFormaP.getSelectedItem().toString().toUpperCase()}, {"idCliente_VentasMostrador", this.idClienteVenta}, {"comentarios", this.textArea.getText() + " \n " + this.txtComentario.getText()}};
        operDB.guardar("VentasMostrador", datosVenta);
        for (int i = 0; i < this.tbPrincipal.getRowCount(); i++) {
            // A row's utility is computed while its record is built, before that row's outflow is
            // saved and before its modEntrada call, so getUtilidad reads the entry counts left by
            // the rows already processed.
            String[][] datosSalida = {{"idProducto_Salida", this.tbPrincipal.getValueAt(i, 3).toString()}, {"cantidadSalida", Double.parseDouble(this.tbPrincipal.getValueAt(i, 0).toString()) + ""}, {"precioUnitario", this.tbPrincipal.getValueAt(i, 4).toString()}, {"total", this.tbPrincipal.getValueAt(i, 5).toString()}, {"idUsuario_Salida", idUsuario}, {"tipoSalida", "VENTA"}, {"Estado", "ACTIVO"}, {"idActividad_Salida", idActividad}, {"idVentasMostrador_Salida", idVenta}, {"tipoVenta", tbPrincipal.getValueAt(i, 7).toString()}, {"utilidad", getUtilidad(Integer.parseInt(this.tbPrincipal.getValueAt(i, 3).toString()),
                Double.parseDouble(this.tbPrincipal.getValueAt(i, 0).toString()), Double.parseDouble(this.tbPrincipal.getValueAt(i, 4).toString()), tbPrincipal.getValueAt(i, 7).toString()) + ""}};
            //revisar que no se trate de un producto a granel, por metro o servicio
            if (this.tbPrincipal.getValueAt(i, 7).toString().equals("M") || this.tbPrincipal.getValueAt(i, 7).toString().equals("G") || this.tbPrincipal.getValueAt(i, 7).toString().equals("S")) {
                //producto a granel, por metro o servicio
                if (operDB.guardar("salida", datosSalida)) {
                    // A bulk, metre or service row changes no inventory stock. Once its outflow is
                    // saved, checarGranel compares the product's sales with the estimate.
                    checarGranel(this.tbPrincipal.getValueAt(i, 3).toString());

                } else {
                    panel_3.setBackground(Color.decode(operS.colorMal()));

                }
            } else {
                //producto por unidad
                String[][] datosInventario = {{"idProducto_Inventario", this.tbPrincipal.getValueAt(i, 3).toString()}, {"stock", "stock-" + this.tbPrincipal.getValueAt(i, 0).toString()}};
                // Unit rows: the stock value sent to modificarInventario is the text "stock-" plus
                // the row's quantity, such as "stock-3.0". The stock is then read back; reaching
                // exactly 0 stamps fechaVacio with the current date, and modEntrada receives the
                // product id and quantity.
                String[] datosEntrada = {this.tbPrincipal.getValueAt(i, 3).toString(), Double.parseDouble(this.tbPrincipal.getValueAt(i, 0).toString() + "") + ""};
                System.out.println("Todo bien aqui");
                if (operDB.guardar("salida", datosSalida)) {
                    if (operDB.modificarInventario("inventario", datosInventario)) {

                        int stockInventario = Integer.parseInt(operDB.datosStringUnico("inventario", "stock", this.tbPrincipal.getValueAt(i, 3).toString(), "idProducto_Inventario"));
                        if (stockInventario == 0) {
                            //se acabó el stock del producto entonces registrar fecha
                            String[][] datosStockVacio = {{"idProducto_Inventario", this.tbPrincipal.getValueAt(i, 3).toString()}, {"fechaVacio", this.operS.getfecha()}};
                            operDB.modificar("inventario", datosStockVacio);
                        }

                        if (this.operDB.procedimientoA("modEntrada", datosEntrada)) {
                            panel_3.setBackground(Color.decode(operS.colorBien()));

                        } else {
                            panel_3.setBackground(Color.decode(operS.colorMal()));

                        }

                    } else {
                        // When the inventory update fails, the outflow already saved stays, a
                        // message reports the sale as not completed, and the remaining rows are
                        // still processed.
                        JOptionPane.showMessageDialog(getRootPane(), "Venta NO realizada");
                    }

                } else {
                    panel_3.setBackground(Color.decode(operS.colorMal()));

                }

            }

        }
        /**
         * Elegir opcion de impresion
         */
        String[] botones = {"Ticket", "PDF", "Ticket & PDF", "CFDI 3.3", "Ninguno"};

        // Every choice prints or files the receipt before removerFilas clears the table. Closing
        // the dialog returns CLOSED_OPTION, which matches no case, so the rows and totals of the
        // saved sale stay on screen.
        int ventana = JOptionPane.showOptionDialog(null, "Tipo de comprobante", "Venta", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, botones, botones[0]);
        switch (ventana) {
            case 0:
                int impCopy = 0;
                /**
                 * imprimir ticket con la información registrada
                 */
                do {
                    // Prints again while the user answers Yes. No, Cancel or closing the
                    // dialog ends the loop.
                    this.imprimirTicket(idVenta, idUsuario);//llamando a metodo para imprimir los datos de la venta realizada
                    impCopy = JOptionPane.showConfirmDialog(null, "¿Desea imprimir otro ticket?");

                } while (impCopy == JOptionPane.YES_OPTION);

                this.removerFilas();
                break;
            case 1:
                this.crearPDFVenta(idVenta, idUsuario);
                this.removerFilas();
                break;
            case 2:
                crearPDFVenta(idVenta, idUsuario);
                int impCopy2 = 0;
                do {
                    this.imprimirTicket(idVenta, idUsuario);//llamando a metodo para imprimir los datos de la venta realizada
                    impCopy2 = JOptionPane.showConfirmDialog(null, "¿Desea imprimir otro ticket?");

                } while (impCopy2 == JOptionPane.YES_OPTION);

                this.removerFilas();
                break;
            case 3:
                // The invoice choice stores this sale id under the Venta key and then clicks
                // btnFactura, a public button that this panel does not create; whatever that
                // button runs can read the key.
                this.operS.escribirFichero("Venta", idVenta + "");
                btnFactura.doClick();
                this.removerFilas();
                break;
            case 4:
                this.removerFilas();
                break;
            default:
                break;
        }

    }

    /**
     * Customer sale: the same steps and receipt choices as accionVender2. The difference is that
     * the header goes to ventas without an id, and the id returned by guardarRegresandoID links
     * each salida through idVentas_Salida and becomes the folio.
     */
    private void accionVender() {
        String idUsuario = operDB.datosString("SesionActiva", "idSesionActiva");

        String idActividad = operDB.datosString("SesionActiva", "idActividad_SesionActiva");

        String[][] datosVenta = {{"comision", this.txtComision.getText()}, {"total", this.txtTotal.getText()}, {"importe", this.txtImporte.getText()}, {"cambio", this.txtCambio.getText()}, {"idUsuario_Ventas", idUsuario}, {"idActividad_Ventas", idActividad}, {"estado", "ACTIVO"}, {"formaPago", this.cmbFormaP.getSelectedItem().toString().toUpperCase()}, {"idCliente_Ventas", this.idClienteVenta}, {"comentarios", this.textArea.getText() + " \n " + this.txtComentario.getText()}};
        String idVenta = operDB.guardarRegresandoID("ventas", datosVenta);
        for (int i = 0; i < this.tbPrincipal.getRowCount(); i++) {
            String[][] datosSalida = {{"idProducto_Salida", this.tbPrincipal.getValueAt(i, 3).toString()}, {"cantidadSalida", Double.parseDouble(this.tbPrincipal.getValueAt(i, 0).toString()) + ""}, {"precioUnitario", this.tbPrincipal.getValueAt(i, 4).toString()}, {"total", this.tbPrincipal.getValueAt(i, 5).toString()}, {"idUsuario_Salida", idUsuario}, {"tipoSalida", "VENTA"}, {"Estado", "ACTIVO"}, {"idActividad_Salida", idActividad}, {"idVentas_Salida", idVenta}, {"tipoVenta", this.tbPrincipal.getValueAt(i, 7).toString()}, {"utilidad", getUtilidad(Integer.parseInt(this.tbPrincipal.getValueAt(i, 3).toString()),
                Double.parseDouble(this.tbPrincipal.getValueAt(i, 0).toString()), Double.parseDouble(this.tbPrincipal.getValueAt(i, 4).toString()), this.tbPrincipal.getValueAt(i, 7).toString()) + ""}};

            //revisar que no se trate de un producto a granel, por metro o servicio
            if (this.tbPrincipal.getValueAt(i, 7).toString().equals("M") || this.tbPrincipal.getValueAt(i, 7).toString().equals("G") || this.tbPrincipal.getValueAt(i, 7).toString().equals("S")) {
                //producto a granel, por metro o servicio
                if (operDB.guardar("salida", datosSalida)) {
                    checarGranel(this.tbPrincipal.getValueAt(i, 3).toString());

                } else {
                    panel_3.setBackground(Color.decode(operS.colorMal()));

                }
            } else {
                //producto por unidad
                String[][] datosInventario = {{"idProducto_Inventario", this.tbPrincipal.getValueAt(i, 3).toString()}, {"stock", "stock-" + this.tbPrincipal.getValueAt(i, 0).toString()}};
                String[] datosEntrada = {this.tbPrincipal.getValueAt(i, 3).toString(), Double.parseDouble(this.tbPrincipal.getValueAt(i, 0).toString() + "") + ""};
                System.out.println("Todo bien aqui");
                if (operDB.guardar("salida", datosSalida)) {
                    if (operDB.modificarInventario("inventario", datosInventario)) {

                        int stockInventario = Integer.parseInt(operDB.datosStringUnico("inventario", "stock", this.tbPrincipal.getValueAt(i, 3).toString(), "idProducto_Inventario"));
                        if (stockInventario == 0) {
                            //se acabó el stock del producto entonces registrar fecha
                            String[][] datosStockVacio = {{"idProducto_Inventario", this.tbPrincipal.getValueAt(i, 3).toString()}, {"fechaVacio", this.operS.getfecha()}};
                            operDB.modificar("inventario", datosStockVacio);
                        }

                        if (this.operDB.procedimientoA("modEntrada", datosEntrada)) {
                            panel_3.setBackground(Color.decode(operS.colorBien()));

                        } else {
                            panel_3.setBackground(Color.decode(operS.colorMal()));

                        }

                    } else {
                        JOptionPane.showMessageDialog(getRootPane(), "Venta NO realizada");
                    }

                } else {
                    panel_3.setBackground(Color.decode(operS.colorMal()));

                }

            }

        }
        /**
         * Elegir opcion de impresion
         */
        String[] botones = {"Ticket", "PDF", "Ticket & PDF", "CFDI 3.3", "Ninguno"};

        int ventana = JOptionPane.showOptionDialog(null, "Tipo de comprobante", "Venta", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, botones, botones[0]);
        switch (ventana) {
            case 0:
                int impCopy = 0;
                /**
                 * imprimir ticket con la información registrada
                 */
                do {
                    this.imprimirTicket(idVenta, idUsuario);//llamando a metodo para imprimir los datos de la venta realizada
                    impCopy = JOptionPane.showConfirmDialog(null, "¿Desea imprimir otro ticket?");

                } while (impCopy == JOptionPane.YES_OPTION);

                this.removerFilas();
                break;
            case 1:
                this.crearPDFVenta(idVenta, idUsuario);
                this.removerFilas();
                break;
            case 2:
                crearPDFVenta(idVenta, idUsuario);
                int impCopy2 = 0;
                do {
                    this.imprimirTicket(idVenta, idUsuario);//llamando a metodo para imprimir los datos de la venta realizada
                    impCopy2 = JOptionPane.showConfirmDialog(null, "¿Desea imprimir otro ticket?");

                } while (impCopy2 == JOptionPane.YES_OPTION);

                this.removerFilas();
                break;
            case 3:
                this.operS.escribirFichero("Venta", idVenta + "");
                btnFactura.doClick();
                this.removerFilas();
                break;
            case 4:
                this.removerFilas();
                break;
            default:
                break;
        }

    }

    /**
     * Walks from the last row to the first, so each removeRow leaves the rows still to visit at
     * the same indexes. Every removal fires the model listener, so the totals are recomputed as
     * the table empties.
     */
    public void removerFilas() {
        for (int i = tbPrincipal.getRowCount() - 1; i >= 0; i--) {
            //descargar todas las entradas correspondientes a ese producto, 
            //utilizando la cantidad que se vendio del producto

            if (!(tbPrincipal.getValueAt(i, 7).equals("S") || tbPrincipal.getValueAt(i, 7).equals("M") || tbPrincipal.getValueAt(i, 7).equals("G"))) {
                // For unit rows, entradaVendida is called at least once per row. Before each call,
                // the active entry's sold units (column 12) and its size (column 2) are read. The
                // loop repeats while that entry showed more units sold than it holds, so 13 sold
                // against a size of 10 leads to another read and another call.
                int unidadesV = 0;
                int cantidadE = 0;
                do {

                    String[] datosA = {tbPrincipal.getValueAt(i, 3) + "",};
                    String[] filaEntrada = operDB.filaConsulta("entradas", "idProducto_Entrada", datosA[0], " AND Estado='ACTIVO'");//obtiene la fila de datos de esta entrada, siendo la mas vieja
                    unidadesV = Integer.parseInt(filaEntrada[12]);//unidades vendidas de la entrada FIFO
                    cantidadE = Integer.parseInt(filaEntrada[2]);//unidades que contiene la entrada FIFO
                    //descargar una entrada
                    operDB.procedimientoA("entradaVendida", datosA);

                } while (unidadesV > cantidadE);
            }
            //eliminar la fila actual

            modelo.removeRow(i);

        }
        tbPrincipal.updateUI();

        //actualizar los datos a 0.00 y demás
        txtTotal.setText("0.00");
        // Resets the form for the next sale. Selecting Efectivo and the first customer fires both
        // combo listeners, which refill the customer and credit fields and recompute the change
        // against the zeroed totals.
        txtImporte.setText("0.00");
        txtCambio.setText("0.00");
        txtComision.setText("0.00");
        banComision = false;
        btnCobrar.setEnabled(false);
        textArea.setText("");
        cmbFormaP.setSelectedIndex(0);
        cmbNombre.setSelectedIndex(0);
        checkComision.setSelected(false);
        txtComentario.setText("");
    }

    /**
     * Obtener datos de clientes de la base de datos para llenar el combobox y
     * el vector *
     */
    private void llenarCombo() {
        //datos de la tabla de la cual se obtienen nombre de los clientes... .
        Vector datos = operDB.datosVector("cliente", "concat(idCliente,'-',nombre,' ',apellido) AS Nombre");
        // Rebuilds both lists from one query of "id-name surname" strings, so the positions stay
        // aligned: "15-NAME SURNAME" is split on "-" into the id 15 and the display name.
        Vector nombreCliente = new Vector();
        idClientes.removeAllElements();//remover todos los elementos dentro de idClientes
        StringTokenizer token;//variable token
        for (int i = 0; i < datos.size(); i++) {
            int cot = 0;
            token = new StringTokenizer(datos.get(i).toString(), "-");//gracias a esto se divide la cadena en varios tokens
            Vector datBrutos = new Vector();
            while (token.hasMoreTokens()) {//repetir proceso a traves de la nueva cadena
                if (cot == 0) {
                    idClientes.add(token.nextToken());//el primer token es el id del cliente
                    cot++;
                    continue;
                }
                nombreCliente.add(token.nextToken());//el resto es el nombre del cliente
            }
        }

        // The combo shows only the names, and the ids stay in idClientes at the same positions.
        DefaultComboBoxModel model = new DefaultComboBoxModel(nombreCliente);//este cuadro combinado es para esconder el id del cliente
        cmbNombre.setModel(model);
        cmbNombre.updateUI();
    }

    /**
     * Metdo para llenar campos de texto con la informacion del cliente como
     * datos fiscales
     *
     * @param id
     */
    private void llenarCampos(String id) {
        // The address fields come from positions 4 to 9 of the vistaclientes row, and the credit
        // limit from column 12 of the cliente row. idClienteVenta is set before creditoOcupado
        // runs, because that method sums credit for this field.
        Vector datosCliente = operDB.datosVectorFila("vistaclientes", id, "Codigo");
        String[] filaCliente = operDB.filaConsulta("cliente", "idCliente", id, "");

        txtDireccionCliente.setText(datosCliente.get(4).toString());
        txtCPCliente.setText(datosCliente.get(5).toString());
        txtCiudadCliente.setText(datosCliente.get(6).toString());
        txtEstadoCliente.setText(datosCliente.get(7).toString());
        txtTelefonoCliente.setText(datosCliente.get(8).toString());
        txtEmailCliente.setText(datosCliente.get(9).toString());
        txtCLimite.setText(filaCliente[12]);

        idClienteVenta = id;
        Double creditoOcu = creditoOcupado();
        Double creditoLim = Double.parseDouble(filaCliente[12]);
        // The cambio saved for a sale is importe minus total, negative when less was paid, so the
        // sum is negated to show the credit used. A sum of -500 with a limit of 2000 shows 500.0
        // used and 1500.0 available. Zero is left as is, because 0.0 × -1 would print as -0.0.
        txtCOcupado.setText((creditoOcu == 0 ? creditoOcu : creditoOcu * -1) + "");
        txtCDisponible.setText((creditoLim - (creditoOcu == 0 ? creditoOcu : creditoOcu * -1)) + "");

    }

    /**
     * Crear PDF de la venta realizada
     */
    private void crearPDFVenta(String datos, String idUsuario) {
        // Fills the PDF from the screen as it stands after saving, so it must run before
        // removerFilas. The folio is the sale id plus the credit suffix, the amounts are the field
        // texts, and the table supplies the lines. An "ERROR" result opens nothing; any other
        // result is taken as a file path and opened with the desktop's default application.
        CrearPDFVentaDIR crearpdf = new CrearPDFVentaDIR();
        crearpdf.setFolio(datos + this.credito);
        crearpdf.setCliente(nombreClienteVenta);
        crearpdf.setRfcCliente(this.operDB.datosStringUnico("cliente", "rfc", idClienteVenta, "idCliente"));
        crearpdf.setSubtotal(this.txtSubtotal.getText());
        crearpdf.setComision(this.txtComision.getText());
        crearpdf.setTotal(this.txtTotal.getText());
        crearpdf.setRecibo(this.txtImporte.getText());
        crearpdf.setCambio(this.txtCambio.getText());
        // The amount in words comes from txtTotal parsed as a double, so that field must hold a
        // number here.
        crearpdf.setTotalLetra(NumberToLetterConverter.convertNumberToLetter(Double.parseDouble(this.txtTotal.getText())) + "");
        crearpdf.setVendedor(this.operDB.datosStringUnico("vistaUsuarios", "Empleado", idUsuario, "Codigo") + "");
        crearpdf.setFecha(this.operS.getfecha() + " " + this.operS.getHora());
        crearpdf.setComentarios(this.textArea.getText() + "\n" + this.txtComentario.getText());
        String respuesta = crearpdf.crearPDF(this.tbPrincipal);
        if (respuesta.equals("ERROR")) {

        } else {
            try {
                File path = new File(respuesta);
                Desktop.getDesktop().open(path);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Imprimir ticket de la venta realizada
     *
     * @param datos
     * @param idUsuario
     */
    private void imprimirTicket(String datos, String idUsuario) {
        PrinterService printerService = new PrinterService();

        CodTicket cdt = new CodTicket();
        // One ticket line per row: quantity, product code, description fitted to width, unit price
        // and line total. Descriptions of up to 17 characters are padded to 19; for example, 10
        // characters get 9 spaces. Longer ones are cut to their first 18 characters.
        String articulos = "";
        for (int i = 0; i < tbPrincipal.getRowCount(); i++) {
            //Limitar la descripción para el ticket.... 
            String descr = this.operDB.datosStringUnico("productos", "descripcion", tbPrincipal.getValueAt(i, 3).toString(), "idProductos");
            if (descr.length() <= 17) {
                for (int j = descr.length(); j <= 18; j++) {
                    descr += " ";
                }
                articulos += tbPrincipal.getValueAt(i, 0) + " " + this.operDB.datosStringUnico("productos", "codProducto", tbPrincipal.getValueAt(i, 3).toString(), "idProductos") + " " + descr + " " + tbPrincipal.getValueAt(i, 4) + "  " + tbPrincipal.getValueAt(i, 5) + "\n";
            } else {

                articulos += tbPrincipal.getValueAt(i, 0) + " " + this.operDB.datosStringUnico("productos", "codProducto", tbPrincipal.getValueAt(i, 3).toString(), "idProductos") + " " + descr.substring(0, 18) + " " + tbPrincipal.getValueAt(i, 4) + "  " + tbPrincipal.getValueAt(i, 5) + "\n";
            }

        }
        cdt.setFolio(datos + this.credito);
        cdt.setCliente(nombreClienteVenta);
        cdt.setRfcCliente(this.operDB.datosStringUnico("cliente", "rfc", idClienteVenta, "idCliente"));
        cdt.setArticulos(articulos);
        cdt.setSubTotal(this.txtSubtotal.getText());
        cdt.setComision(this.txtComision.getText());
        cdt.setTotal(this.txtTotal.getText());
        cdt.setRecibo(this.txtImporte.getText());
        cdt.setCambio(this.txtCambio.getText());
        cdt.setTotalLetra(NumberToLetterConverter.convertNumberToLetter(Double.parseDouble(this.txtTotal.getText())) + "");
        cdt.setVendedor(this.operDB.datosStringUnico("vistaUsuarios", "Empleado", idUsuario, "Codigo") + "");
        cdt.setFecha(this.operS.getfecha() + " " + this.operS.getHora());
        cdt.setComentarios(this.textArea.getText() + "\n" + this.txtComentario.getText());
        System.out.println(cdt.print());
        // The ticket text is framed with blank lines and sent to the printer named by
        // operS.impresora, and the two-byte command below follows to the same printer as raw
        // bytes.
        printerService.printString(this.operS.impresora(), "\n\n " + cdt.print() + " \n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");

        //comando de corte de papel (ESC i)
        byte[] cutP = new byte[]{27, 105};
        printerService.printBytes(this.operS.impresora(), cutP);

    }

    /**
     * Metodo para insertar precio de entrada a los textfield
     *
     * @param codigo
     */
    private void insertarPrecioCatalogo(String codigo) {
        String catalogo = "";
        // A missing row is detected by a null first element, not a null array. Only the first
        // catalogue has its prices shown; a hit in the other two, or no hit, falls back to the
        // most recent entry prices.
        String[] datos = operDB.filaConsulta("catalogotruper", "codigoProducto", codigo, "");
        if (datos[0] != null) {
            catalogo = "truper";
            System.out.println("Econtrado en:" + catalogo);
        } else {
            datos = operDB.filaConsulta("catalogoipesa", "codigoIpesa", codigo, "");
            if (datos[0] != null) {
                catalogo = "ipesa";
                System.out.println("Econtrado en:" + catalogo);
            } else {
                datos = operDB.filaConsulta("catalogobayusa", "codigoBayusa", codigo, "");
                if (datos[0] != null) {
                    catalogo = "bayusa";
                    System.out.println("Econtrado en:" + catalogo);
                } else {
                    // This placeholder row is never shown, because catalogo stays empty and the
                    // entry-price branch below runs for codes found nowhere.
                    String[] vacio = {"No encontrado", "No encontrado", "No encontrado",
                        "No encontrado", "No encontrado", "No encontrado",
                        "No encontrado", "No encontrado", "No encontrado",
                        "No encontrado", "No encontrado", "No encontrado", "No encontrado"};
                    datos = vacio;
                    System.out.println("No encontrado codigo:" + codigo);

                }
            }
        }

        // Rows of the first catalogue table carry the four level prices in columns 8, 10, 12 and
        // 14.
        if (catalogo.equals("truper")) {

            lblMenudeo_1.setText("$ " + datos[8]);
            lblMayoreo_1.setText("$ " + datos[10]);

            lblSubdistribuidor_1.setText("$ " + datos[12]);
            lblDistribuidor_1.setText("$ " + datos[14]);

        } else {
            // Same entry rule as conseguirMejorPrecio: most recent entry, columns 5–8, shown only when
            // column 8 is non-empty. Otherwise the labels keep the previous product's prices.
            String idProductoConsulta = operDB.datosStringUnico("productos", "idproductos", codigo, "codProducto");//obtener el idProducto de la tabla productos
            String[] datosPre = operDB.filaConsulta("entradas", "idProducto_Entrada", idProductoConsulta, "order by fechaEntrada ASC");
            try {
                if (datosPre[8].length() > 0) {//validar si la entrada tiene precios registrados
                    lblMenudeo_1.setText("$ " + datosPre[5]);
                    lblMayoreo_1.setText("$ " + datosPre[6]);
                    lblSubdistribuidor_1.setText("$ " + datosPre[7]);
                    lblDistribuidor_1.setText("$ " + datosPre[8]);

                }
            } catch (Exception e) {
                System.out.println("Error en precios de entrada: " + e.getMessage());
            }

        }
    }

    /**
     * Metodo para insertar precio de catalogo a la textfields
     *
     * @param catalogo
     * @param codigo
     */
    private void insertarPrecioCatalogo2(String catalogo, String codigo) {

        // The table and key column are built from the argument, so catalogo "X" reads catalogoX on
        // codigoX. Columns 6 to 9 fill the four labels, so the returned row needs at least ten
        // columns.
        String[] datos = operDB.filaConsulta("catalogo" + catalogo, "codigo" + catalogo, codigo, "");

        lblMenudeo_1.setText("$ " + datos[6]);
        lblMayoreo_1.setText("$ " + datos[7]);
        lblSubdistribuidor_1.setText("$ " + datos[8]);
        lblDistribuidor_1.setText("$ " + datos[9]);

    }

    /**
     * Metodo para ingresar la comision por pago con tarjera
     */
    private void incluirComision() {
        banComision = true;
        // The commission is the sum of the line totals times the stored Comision fraction: 200 ×
        // 0.03 gives 6 before rounding. new BigDecimal(double) carries the double's full binary
        // value, so redondeo2Dec is what brings the result to two decimals.
        Double totalTabla = 0.0;//variable para obtener el total de la tabla
        for (int i = 0; i < tbPrincipal.getRowCount(); i++) {
            totalTabla += Double.parseDouble(tbPrincipal.getValueAt(i, 5).toString());
        }
        //si se seleccione la venta con tarjeta
        if (banComision) {
            //Agregar comision.... 
            BigDecimal bd1 = new BigDecimal(totalTabla);//parseando el total a tipo BigDecimal
            BigDecimal bd2 = new BigDecimal(operS.leerFichero("Comision"));//obteniendo el porcentaje y modificarlo para que el sistema lo reconozca en el calculo
            bd1 = bd1.multiply(bd2);//multiplicando el total con el porcentaje
            txtComision.setText(operS.redondeo2Dec(bd1 + ""));//redondeando el calculo anterior

        }
    }

    /**
     * Devolver la cadena del nombre del cliente
     */
    private String devolverCliente() {
        String nombre = nombreClienteVenta;

        return nombre;
    }

    /**
     * Método para validar que se haya ingresado algún comentario en la venta a
     * crédito
     */
    private boolean validarCampo() {
        // More than five characters are needed, spaces included: "abcde" fails and "abcdef"
        // passes.
        if (txtComentario.getText().length() > 5) {
            return true;
        } else {
            return false;

        }

    }

    /**
     * Credito Ocupado válido
     */
    private double creditoOcupado() {
        double creditoOcupado = 0;
        // Reads SUM(Cambio) from vistaventascredito for the current customer id. A missing or
        // non-numeric sum is logged and gives 0.0.
        try {
            if (idClienteVenta != null) {

                creditoOcupado = Double.parseDouble(operDB.datosStringUnico("vistaventascredito", "SUM(Cambio) AS Total", this.idClienteVenta, "IDCliente"));
            } else {
                idClienteVenta = this.idClientes.get(0) + "";
                creditoOcupado = Double.parseDouble(operDB.datosStringUnico("vistaventascredito", "SUM(Cambio) AS Total", this.idClienteVenta, "IDCliente"));
            }

        } catch (Exception e) {
            System.out.println("Error en obtener credito ocupado: " + e.getMessage());
            creditoOcupado = 0.0;
        }
        return creditoOcupado;
    }

    /**
     * Metodo para validar hacer el credito (venta a crédito)
     */
    private void validarCredito() {
        // Both fields must hold numbers; an empty txtCDisponible throws NumberFormatException to
        // the caller. A credit total above the available credit turns the customer panel colorMal
        // and disables Cobrar, one within it enables Cobrar; other payments keep the state that
        // the importe check set.
        Double disponible = Double.parseDouble(txtCDisponible.getText());
        Double total = Double.parseDouble(txtTotal.getText());
        if (total > disponible && cmbFormaP.getSelectedItem().toString().equals("Credito")) {
            panel_4.setBackground(Color.decode(operS.colorMal()));
            btnCobrar.setEnabled(false);

        } else if (cmbFormaP.getSelectedItem().toString().equals("Credito")) {

            btnCobrar.setEnabled(true);
        }

    }

    /**
     * Metodo para validar importe o monto de la consulta
     */
    private void validarImporte() {
        try {
            // Change is importe minus total in "#.00": a total of 150.50 and an importe of 200
            // give 49.50 and enable Cobrar. A shortfall disables Cobrar, and for Credito
            // validarCredito may enable it again. Unlike insertTotal, a parse failure here only
            // paints the strip colorMal and leaves Cobrar as it was.
            Double total = Double.parseDouble(txtTotal.getText());
            Double importe = Double.parseDouble(txtImporte.getText());
            DecimalFormat df = new DecimalFormat("#.00");
            txtCambio.setText(df.format(importe - total));
            panel_3.setBackground(Color.decode(operS.colorBien()));
            if (total > importe) {
                btnCobrar.setEnabled(false);

                if (cmbFormaP.getSelectedItem().equals("Credito")) {
                    validarCredito();
                }

            } else {
                btnCobrar.setEnabled(true);
            }

        } catch (NumberFormatException e) {
            panel_3.setBackground(Color.decode(operS.colorMal()));

        }

    }

    /**
     * Método para quitar una unidad a la cantidad de la fila seleccionada
     */
    private void quitarTabla() {
        //Obtener datos de la tabla
      /*
         0 = Cantidad
         1 = Medida
         2 = Producto
         3 = idProducto
         4 = Precio
         5 = Total
         6 = Código
         7 = Tipo
         */
        String idProducto = tbPrincipal.getValueAt(rowS, 3).toString();
        // Bulk rows are left unchanged. Other rows drop by one only while the result stays above
        // zero: 3 becomes 2 and the line total becomes 2 × price, rounded, while 1 is refused with
        // colorMal. Each setValueAt fires the model listener, which refreshes the totals.
        Double cantidad = Double.parseDouble(tbPrincipal.getValueAt(rowS, 0).toString());
        String precio = tbPrincipal.getValueAt(rowS, 4).toString();
        String tipo = tbPrincipal.getValueAt(rowS, 7).toString();
        if (!tipo.equals("G")) {
            if ((cantidad - 1) > 0) {
                String total = operS.multiplicarExacto((cantidad - 1) + "", precio);

                tbPrincipal.setValueAt(cantidad - 1, rowS, 0);
                tbPrincipal.setValueAt(operS.redondeo2Dec(total), rowS, 5);
                panel_3.setBackground(Color.decode(operS.colorBien()));
            } else {
                panel_3.setBackground(Color.decode(operS.colorMal()));
            }
        }
    }

    private Double getUtilidad(int idProducto, double cantidad, Double precioV, String tipo) {
        Double utilidad = 0.0;
        // Services, bulk and per-metre lines: utility is price × quantity (the roll's cost is
        // booked by its GRANEL or MERMA outflow). Unit lines walk the product's entries in the
        // returned order, consuming the sold quantity from the units each entry still holds. Units
        // that earlier lines of the ticket booked past an entry's size (removerFilas moves them on
        // after the sale) are held by the next entry. An entry row that cannot be parsed is
        // skipped with a console message.
        if (!(tipo.equals("S") || tipo.equals("M") || tipo.equals("G"))) {
            Vector idEntradas = operDB.datosVectorCondicion("entradas", "idEntradas", idProducto + "", "idProducto_Entrada");
            double cantidadM = cantidad;
            int excedente = 0;
            for (int i = 0; i < idEntradas.size(); i++) {
                String[] filaEntrada = operDB.filaConsulta("entradas", "idEntradas", idEntradas.get(i).toString(), "AND estado!='VENDIDO'");
                try {
                    int unidadesE = Integer.parseInt(filaEntrada[2]);//unidades que contiene la entrada FIFO
                    // Units left in this entry are its size minus those sold minus the surplus
                    // carried from the previous entry. Size 10 with 12 sold gives -2 and carries 2
                    // forward, so a next entry with size 20 and 5 sold has 20 − 5 − 2 = 13
                    // available.
                    int cantidadE = unidadesE - Integer.parseInt(filaEntrada[12]) - excedente;//unidades que quedan en la entrada
                    excedente = Math.max(0, -cantidadE);
                    // The unit cost is the entry's column 3 divided by its units, rounded to two
                    // decimals: 300 over 12 units gives 25.00.
                    Double precioE = Double.parseDouble(operS.redondeo2Dec(((Double.parseDouble(filaEntrada[3]) / unidadesE)) + ""));

                    // The line takes what this entry still holds, up to what is left to sell.
                    double vendidas = Math.max(0, Math.min(cantidadM, cantidadE));
                    cantidadM = cantidadM - vendidas;
                    // Utility adds the units taken times the sale price, minus the same units
                    // times the unit cost: 3 units sold at 40 against a cost of 25 add 120 − 75 =
                    // 45.
                    utilidad = utilidad + Double.parseDouble(operS.multiplicarExacto(vendidas + "", precioV + ""))
                            - Double.parseDouble(operS.multiplicarExacto(vendidas + "", precioE + ""));
                    // The walk stops as soon as the whole quantity is assigned, so later entries
                    // are not read.
                    if (cantidadM <= 0) {
                        break;
                    }
                } catch (Exception e) {
                    System.out.println("Excepcion en Utilidades idEntrada: " + idEntradas.get(i));
                }

            }
        } else {
            utilidad = Double.parseDouble(operS.multiplicarExacto(precioV + "", cantidad + ""));
        }

        return utilidad;
    }

    /**
     * Método para agregar una unidad a la cantidad de la fila seleccionada
     */
    private void agregarTabla() {
        //Obtener datos de la tabla
      /*
         0 = Cantidad
         1 = Medida
         2 = Producto
         3 = idProducto
         4 = Precio
         5 = Total
         6 = Código
         7 = Tipo
         */
        String idProducto = tbPrincipal.getValueAt(rowS, 3).toString();
        // Bulk rows are left unchanged. For other rows, checarStock is asked about this row's
        // quantity plus one. Other rows of the same product are not counted here; Cobrar adds them
        // together before saving. Metre and service rows pass without a stock read.
        Double cantidad = Double.parseDouble(tbPrincipal.getValueAt(rowS, 0).toString());
        String precio = tbPrincipal.getValueAt(rowS, 4).toString();
        String tipo = tbPrincipal.getValueAt(rowS, 7).toString();
        if (!tipo.equals("G")) {
            if (checarStock(idProducto, (cantidad + 1), tipo)) {
                String total = operS.multiplicarExacto((cantidad + 1) + "", precio);

                tbPrincipal.setValueAt(cantidad + 1, rowS, 0);
                tbPrincipal.setValueAt(operS.redondeo2Dec(total), rowS, 5);
                panel_3.setBackground(Color.decode(operS.colorBien()));
            } else {
                panel_3.setBackground(Color.decode(operS.colorMal()));
            }
        }
    }
}
