/*
 * Builds a Swing panel where a quotation is assembled from typed product codes, totalled, saved to
 * the database and printed as a PDF. Each code entered in txtCodigo is tried first as a service
 * and then as a product, priced by the level chosen in cmbPrecio, and appended as a row of a
 * seven-column table whose Importe column feeds the total. Guardar writes a header row and one
 * detail row per table row, creates and opens the PDF, then clears the panel. Entering a folio in
 * the search box loads that quote's stored rows read-only and enables Crear PDF. The price-column
 * names, the client id and idCotizacion are shared state that listeners set and the save and print
 * steps read.
 */
package vistas;

import clases.CrearPDF;
import clases.OperacionesDB;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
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
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

import paneles.BuscarProducto;

/**
 * The constructor builds the whole layout. The quote being edited lives only in the table model,
 * so nothing reaches the database until Guardar runs.
 */
public class PanelCotizacion extends JPanel {

    private OperacionesSistema operS = new OperacionesSistema();
    private OperacionesDB operDB = new OperacionesDB();
    private String credito = "";
    /**
     * These are set by each insertarProducto lookup and keep the last product looked up.
     * conseguirMejorPrecio reads idProducto for its entradas fallback, so the lookup must run
     * before the price search.
     */
    private String idProducto = "";
    private String nombreProducto = "";
    private String medidaProducto = "";
    /**
     * Defaults to "1" until the client combo fires. guardarCotizacion stores it as idCliente.
     */
    private String idClienteVenta = "1";
    private String nombreClienteVenta = "";
    /**
     * Both column names change together in the cmbPrecio listener. precioSeleccionado names a
     * column of entradas and preciometro, and precioSeleccTruper names a column of the supplier
     * catalogs. The defaults match combo index 0.
     */
    private String precioSeleccionado = "precioVenta1";
    private String precioSeleccTruper = "precioPublico";
    /**
     * Holds the folio of the quote in view. guardarCotizacion sets it from the new header row, and
     * the search box sets it after loading. CrearPDF receives it as the quote number.
     */
    private String idCotizacion;
    private boolean cotizacion;
    /**
     * Formats importes and the total with exactly two decimals and no forced leading zero. 3 ×
     * 12.5 gives "37.50", while 0.5 gives ".50", which Double.parseDouble still reads back as 0.5
     * in insertTotal.
     */
    DecimalFormat df = new DecimalFormat("#.00");
    private JTable tbPrincipal = new JTable();
    private DefaultTableModel modelo;
    private JTextField txtCodigo;
    private JTextField txtTotal;
    private JPanel panelMsg;
    private JComboBox cmbPrecio;
    /**
     * Parallel to the items of cmbNombre: the client listener assumes that entry i here belongs to
     * the client shown at index i. Both queries must therefore return clients in the same order.
     */
    private Vector idClientes;
    private JComboBox cmbNombre;
    private JTextField txtCotizacion;
    private JLabel lblFecha;
    private JButton btnGuardar;
    private JButton btnCrear;
    private JTextArea txtComplementos;
    private JCheckBox checkSave;

    public PanelCotizacion(Principal principal) {
        setBackground(Color.WHITE);
        setLayout(new BorderLayout(0, 0));

        //----------------TABLA------------------------//
        modelo = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {   //No editar células
                switch (column) { //el switch es para que deje editar solo algunas columnas
                    case 1:
                        return true;
                    case 2:
                        return true;
                    default:
                        return false;
                }
            }
        };
        // These calls fix the column order. insertFilaTabla takes its seven values in this order,
        // insertTotal sums index 5, and guardarCotizacion and cargarCotizacion map fields by these
        // indexes.
        modelo.addColumn("Cantidad");
        modelo.addColumn("Medida");
        modelo.addColumn("Producto");
        modelo.addColumn("ID");
        modelo.addColumn("Precio");
        modelo.addColumn("Importe");
        modelo.addColumn("Referencia");

        // Replaces the table built at the field declaration, so every later call works on the
        // table bound to modelo.
        tbPrincipal = new JTable(modelo);
        tbPrincipal.setColumnSelectionAllowed(true);
        tbPrincipal.getTableHeader().setReorderingAllowed(false);
        tbPrincipal.setForeground(Color.decode(operS.colorDark()));
        tbPrincipal.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // The selected index is a view index. With the row sorter active it must be
                // converted before removing from the model, or a sorted table would lose the wrong
                // row. The total is then recomputed from the remaining rows.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    int modelRow = 0;
                    int viewRow = tbPrincipal.getSelectedRow();
                    if (viewRow >= 0) {
                        modelRow = tbPrincipal.convertRowIndexToModel(viewRow);
                        modelo.removeRow(modelRow);
                        insertTotal();
                    }
                }
            }
        });
        tbPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tbPrincipal.setSelectionBackground(Color.decode(operS.colorSecundario()));
        tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 16));
        tbPrincipal.setGridColor(Color.BLUE);
        tbPrincipal.setBackground(Color.WHITE);
        // One right-aligned renderer is shared by all columns. The loop below can use
        // getColumnCount because the model already has its seven columns.
        DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
        tcr.setHorizontalAlignment(SwingConstants.RIGHT);
        tbPrincipal.setShowHorizontalLines(false);
        //----------Ordenar tabla-------------//
        TableRowSorter<TableModel> elQueOrdena = new TableRowSorter<>(modelo);
        tbPrincipal.setRowSorter(elQueOrdena);
        //-----------------------------------//
        for (int j = 0; j < tbPrincipal.getColumnCount(); j++) {
            tbPrincipal.getColumnModel().getColumn(j).setCellRenderer(tcr);
        }
        JTableHeader header = tbPrincipal.getTableHeader();
        header.setBackground(Color.decode(operS.colorPrimario()));//encabezado
        header.setForeground(Color.BLACK);
        header.setFont(new Font("Tahoma", Font.PLAIN, 16));//Fuente tabla
        header.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));
        // Widens Producto, which is column index 2.
        sizeColumna(2);

        JScrollPane scrollPane = new JScrollPane(tbPrincipal);
        add(scrollPane, BorderLayout.CENTER);

        JPanel panelNorte = new JPanel();
        panelNorte.setBackground(Color.WHITE);
        add(panelNorte, BorderLayout.NORTH);
        panelNorte.setLayout(new BorderLayout(0, 0));

        JPanel panelSuperior = new JPanel();
        panelSuperior.setBackground(Color.WHITE);
        panelNorte.add(panelSuperior, BorderLayout.NORTH);
        panelSuperior.setLayout(new BoxLayout(panelSuperior, BoxLayout.Y_AXIS));

        JPanel panelBuscarCotizacion = new JPanel();
        FlowLayout flowBuscarCotizacion = (FlowLayout) panelBuscarCotizacion.getLayout();
        flowBuscarCotizacion.setAlignment(FlowLayout.RIGHT);
        panelBuscarCotizacion.setBackground(Color.WHITE);
        panelSuperior.add(panelBuscarCotizacion);

        JLabel lblBuscarCotizacion = new JLabel("Buscar Cotizaci\u00F3n:");
        lblBuscarCotizacion.setFont(new Font("Tahoma", Font.BOLD, 16));
        panelBuscarCotizacion.add(lblBuscarCotizacion);

        txtCotizacion = new JTextField();
        txtCotizacion.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // The text is read before limpiarDatos, which empties txtCotizacion. idCotizacion
                // takes the typed folio whether or not any rows were found.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    String cotiza = txtCotizacion.getText();
                    limpiarDatos();
                    cargarCotizacion(cotiza);
                    idCotizacion = cotiza;
                }
            }
        });
        txtCotizacion.setFont(new Font("Tahoma", Font.PLAIN, 16));
        txtCotizacion.setColumns(10);
        panelBuscarCotizacion.add(txtCotizacion);

        JPanel panelFecha = new JPanel();
        panelFecha.setBackground(Color.WHITE);
        panelSuperior.add(panelFecha);
        panelFecha.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

        // The label keeps the form "Fecha: date". The PDF code splits it on spaces and passes
        // element 1, so only the first space-separated part of the date reaches the PDF.
        lblFecha = new JLabel("Fecha: " + operS.getfecha());
        lblFecha.setBackground(Color.WHITE);
        lblFecha.setFont(new Font("Tahoma", Font.PLAIN, 18));
        panelFecha.add(lblFecha);

        // Acts as a status light: its background switches between operS.colorBien() and colorMal()
        // after each add, save or total.
        panelMsg = new JPanel();

        JPanel panelAgregarProducto = new JPanel();
        panelAgregarProducto.setBorder(new TitledBorder(null, "Agregar Producto", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
        ((TitledBorder) panelAgregarProducto.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
        panelAgregarProducto.setBackground(Color.WHITE);
        panelNorte.add(panelAgregarProducto, BorderLayout.SOUTH);
        panelAgregarProducto.setLayout(new BorderLayout(0, 0));

        txtCodigo = new JTextField();
        txtCodigo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {

                // A code is first tried as a service. insertarProducto runs only when
                // insertarServicio returns false, which happens when the text contains "/" or "|"
                // or when the service lookup throws. On success the field is cleared for the next
                // code, and focus returns to it in every case.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (insertarServicio()) {
                        txtCodigo.setText("");
                        panelMsg.setBackground(Color.decode(operS.colorBien()));
                    } else {
                        if (insertarProducto()) {
                            txtCodigo.setText("");
                            panelMsg.setBackground(Color.decode(operS.colorBien()));
                        } else {
                            panelMsg.setBackground(Color.decode(operS.colorMal()));
                        }
                    }

                    txtCodigo.requestFocus();
                }
                if (e.getKeyCode() == KeyEvent.VK_F1) {
                    // F1 opens the product search dialog, passing txtCodigo to it, and keeps the
                    // dialog above other windows.
                    BuscarProducto buscarP = new BuscarProducto(principal, true, txtCodigo);
                    buscarP.show();
                    buscarP.setAlwaysOnTop(true);
                }
            }
        });

        // Entry syntax as parsed by the insert methods: "3*ABC" adds quantity 3 of code ABC,
        // "150/ABC" adds one GRANEL line priced at 150, and "5|ABC" adds 5 metres priced from
        // preciometro.
        txtCodigo.setToolTipText("<html><body><pre>Presione \"F1\" para buscar codigo \nUtilice \"*\" para vender por unidad \nUtilice \"/\" para vender a granel \nUtilice \"|\"para vender por metro</pre></body></html>");
        txtCodigo.setFont(new Font("Tahoma", Font.PLAIN, 18));

        txtCodigo.setColumns(10);
        panelAgregarProducto.add(txtCodigo, BorderLayout.CENTER);

        cmbPrecio = new JComboBox();
        cmbPrecio.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Each index selects a matched pair of price columns, one for the store tables and
                // one for the supplier catalogs. The change affects only rows added afterwards,
                // because existing rows keep their stored price.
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
        cmbPrecio.setModel(new DefaultComboBoxModel(new String[]{"Menudeo", "Mayoreo", "SubDistribuidor", "Distribuidor"}));
        cmbPrecio.setFont(new Font("Tahoma", Font.PLAIN, 18));
        cmbPrecio.setBackground(new Color(41, 121, 255));
        panelAgregarProducto.add(cmbPrecio, BorderLayout.EAST);

        JPanel panelCliente = new JPanel();
        panelCliente.setBackground(Color.WHITE);
        panelNorte.add(panelCliente, BorderLayout.WEST);

        JLabel lblCliente = new JLabel("Cliente");
        lblCliente.setFont(new Font("Tahoma", Font.BOLD, 16));
        panelCliente.add(lblCliente);

        // Two separate queries over cliente: one gives the ids and the other gives the full names
        // shown in the combo.
        idClientes = operDB.datosVector("cliente", "idcliente,nombre");
        cmbNombre = new JComboBox(operDB.datosVector("cliente", "concat(nombre,' ',apellido) AS Nombre"));
        cmbNombre.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // getSelectedIndex is -1 when no list entry is selected, for example when typed
                // text matches none. The guard then keeps the previous client.
                int posicion = cmbNombre.getSelectedIndex();
                if (posicion >= 0) {
                    idClienteVenta = idClientes.get(posicion).toString();
                    nombreClienteVenta = cmbNombre.getSelectedItem().toString();
                }
            }
        });
        cmbNombre.setFont(new Font("Tahoma", Font.PLAIN, 18));
        cmbNombre.setEditable(true);
        panelCliente.add(cmbNombre);
        // Makes the editable combo complete typed text from its list entries.
        AutoCompleteDecorator.decorate(cmbNombre);

        JPanel panelInferior = new JPanel();
        panelInferior.setBackground(Color.WHITE);
        add(panelInferior, BorderLayout.SOUTH);
        panelInferior.setLayout(new BorderLayout(0, 0));

        JPanel panelTotal = new JPanel();
        panelTotal.setBackground(Color.WHITE);
        panelInferior.add(panelTotal, BorderLayout.EAST);
        panelTotal.setLayout(new BorderLayout(0, 0));

        JPanel panelTotalInterno = new JPanel();
        panelTotalInterno.setBackground(Color.decode(operS.colorFondo()));
        FlowLayout flowTotal = (FlowLayout) panelTotalInterno.getLayout();
        flowTotal.setAlignment(FlowLayout.RIGHT);
        panelTotal.add(panelTotalInterno, BorderLayout.NORTH);

        JLabel lblTotal = new JLabel("Total:");
        lblTotal.setFont(new Font("Tahoma", Font.PLAIN, 20));
        panelTotalInterno.add(lblTotal);

        txtTotal = new JTextField();
        txtTotal.setFont(new Font("Tahoma", Font.BOLD, 20));
        panelTotalInterno.add(txtTotal);
        txtTotal.setColumns(10);

        JPanel panelBotones = new JPanel();
        panelBotones.setBackground(Color.WHITE);
        FlowLayout flowBotones = (FlowLayout) panelBotones.getLayout();
        flowBotones.setAlignment(FlowLayout.RIGHT);
        panelInferior.add(panelBotones, BorderLayout.SOUTH);

        checkSave = new JCheckBox("Guardar para otras cotizaciones");
        checkSave.setFont(new Font("Tahoma", Font.BOLD, 16));
        checkSave.setBackground(Color.WHITE);
        panelBotones.add(checkSave);

        btnGuardar = new JButton("Guardar");
        btnGuardar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Saving needs at least one row; an empty table only turns the status red. Only a
                // YES answer saves, while NO, CANCEL or closing the dialog does nothing.
                if (tbPrincipal.getRowCount() > 0) {
                    int con = JOptionPane.showConfirmDialog(null, "¿Desea crear Cotización?");
                    if (con == JOptionPane.YES_OPTION) {
                        guardarCotizacion();
                    }
                } else {
                    panelMsg.setBackground(Color.decode(operS.colorMal()));
                }
            }
        });

        btnCrear = new JButton("Crear PDF");
        btnCrear.setEnabled(false);
        btnCrear.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Enabled only after cargarCotizacion finds rows. CrearPDF returns either the path
                // of the written file or the string ERROR. A path is opened with the desktop's
                // default application, and an IOException from that is only printed.
                String[] datoFecha = lblFecha.getText().split(" ");
                CrearPDF crearpdf = new CrearPDF();
                String respuesta = crearpdf.crearPDF(cmbNombre.getSelectedItem().toString(), tbPrincipal, idCotizacion, datoFecha[1], txtTotal.getText(), txtComplementos.getText());
                if (!respuesta.equals("ERROR")) {
                    try {
                        File path = new File(respuesta);
                        Desktop.getDesktop().open(path);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        btnCrear.setIcon(new ImageIcon(PanelCotizacion.class.getResource("/recursos_ic/pdf.png")));
        btnCrear.setFont(new Font("Tahoma", Font.BOLD, 16));
        panelBotones.add(btnCrear);
        btnGuardar.setHorizontalAlignment(SwingConstants.RIGHT);
        btnGuardar.setIcon(new ImageIcon(PanelCotizacion.class.getResource("/recursos_ic/save_ic.png")));
        btnGuardar.setFont(new Font("Tahoma", Font.BOLD, 16));
        panelBotones.add(btnGuardar);

        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Drops every unsaved row and returns the panel to editing mode.
                limpiarDatos();
                btnGuardar.setEnabled(true);
                btnCrear.setEnabled(false);
            }
        });
        btnCancelar.setIcon(new ImageIcon(PanelCotizacion.class.getResource("/recursos_ic/cancel_ic.png")));
        btnCancelar.setFont(new Font("Tahoma", Font.BOLD, 16));
        panelBotones.add(btnCancelar);

        panelTotal.add(panelMsg, BorderLayout.CENTER);

        JLabel lblComplementos = new JLabel("Complementos: ");
        lblComplementos.setFont(new Font("Tahoma", Font.BOLD, 16));
        panelInferior.add(lblComplementos, BorderLayout.NORTH);
        // Starts with the text saved in the local complementos file. guardarCotizacion rewrites
        // that file only when checkSave is ticked.
        txtComplementos = new JTextArea(operS.leerFichero("complementos"));
        txtComplementos.setBorder(new LineBorder(new Color(0, 0, 0)));
        txtComplementos.setRows(7);
        panelInferior.add(txtComplementos, BorderLayout.CENTER);

    }

    /**
     * Handles only codes without "/" or "|" and returns false for those, leaving them to
     * insertarProducto. The text is split on "*": "3*ABC" gives quantity 3 and code ABC, and a
     * single token gives quantity 1. The code is matched on codProducto to get the product id, and
     * then the product's service row and product row are fetched. It returns true after refreshing
     * the total even when nothing was added, including for empty text. It returns false when any
     * step throws, for example when "x*ABC" fails Integer.parseInt.
     */
    private boolean insertarServicio() {
        if (!txtCodigo.getText().contains("/") && !txtCodigo.getText().contains("|")) {
            String tipo = "S";
            String cadena = txtCodigo.getText();
            Double precio = 0.0;
            Double importe = 0.0;
            int cantidad = 1;
            //Si la cadena tiene * es por que sera N articulos de este producto
            //**********Divicion de la cadena************//
            StringTokenizer tokens = new StringTokenizer(cadena, "*");
            //Recibire todos los datos en un vector//
            Vector datBrutos = new Vector();
            while (tokens.hasMoreTokens()) {
                datBrutos.add(tokens.nextToken());
            }
            //si nada tiene * es 1 solo articulo//
            //*********************************************************//
            try {
                String[] consultaFila = null;
                String[] consultaProductos = null;
                String nombreServicio = "";
                String idServicio = "";
                Double precioServicio = 0.0;
                // With more than two tokens, such as "2*A*B", only the first two are used.
                if (datBrutos.size() > 1) { //Si el tipo de consulta es por *(:idproducto)
                    //---------Conseguir id--------------------//
                    String idProductos = operDB.datosStringUnico("productos", "idproductos", datBrutos.get(1) + "", "codProducto");
                    consultaFila = operDB.filaConsulta("catalogoservicios", "idProductos_Servicios", idProductos + "", "");
                    cantidad = Integer.parseInt(datBrutos.get(0).toString());
                    consultaProductos = operDB.filaConsulta("productos", "idproductos", idProductos, "");
                } else {//Si es solo el id
                    if (datBrutos.size() == 1) {
                        String idProductos = operDB.datosStringUnico("productos", "idproductos", datBrutos.get(0) + "", "codProducto");
                        consultaFila = operDB.filaConsulta("catalogoservicios", "idProductos_Servicios", idProductos + "", "");
                        cantidad = 1;
                        consultaProductos = operDB.filaConsulta("productos", "idproductos", idProductos, "");
                    }
                }
                //-------------Fijar Precio-------------//
                if (consultaFila != null) {
                    // Runs only when the service row is not null. The row gets the product's name
                    // and id, the fixed measure SERVICIO, the service price from column 3, and
                    // column 1 of the service row as reference. With quantity 3 and price 12.5 the
                    // importe is df.format(37.5) = "37.50".
                    nombreServicio = consultaProductos[1];
                    idServicio = consultaFila[0];
                    precioServicio = Double.parseDouble(consultaFila[3]);
                    insertFilaTabla(cantidad + "", "SERVICIO", nombreServicio, consultaProductos[0] + "", precioServicio + "", df.format(cantidad * precioServicio) + "", consultaFila[1]);

                }
                //-----------------------------------//
                insertTotal();
                return true;//------Termina si lo fue-----//

            } catch (Exception e) {
                System.out.println("Error al agregar Servicios a la venta:" + e.getMessage());
                panelMsg.setBackground(Color.decode(operS.colorMal()));
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Splits the code into a quantity or price plus a product code and resolves name, id,
     * reference and measure from the product table or the supplier catalogs. It then prices the
     * line and appends it. It returns true whenever no exception occurs, even when no row was
     * added, and false after an exception such as a non-numeric quantity.
     */
    public boolean insertarProducto() {
        String referencia = "";
        boolean banPrecioMetro = true;
        boolean banderaGranel = false;
        boolean banderaMetros = false;
        String cadena = txtCodigo.getText();
        Double precio = 0.0;
        Double importe = 0.0;
        int cantidad = 1;
        //Si la cadena tiene * es por que sera N articulos de este producto
        //**********Divicion de la cadena************//
        StringTokenizer tokens = new StringTokenizer(cadena, "*");
        StringTokenizer tokens2 = new StringTokenizer(cadena, "/");
        StringTokenizer tokens3 = new StringTokenizer(cadena, "|");

        // Marks whether the text contains "/" or "|". These flags, not the token split, choose the
        // pricing branch below. Granel is checked first, so it wins when both characters appear.
        for (int i = 1; i <= cadena.length(); i++) {
            String cadenaCut = cadena.substring(i - 1, i);
            if (cadenaCut.equals("/")) {
                banderaGranel = true;
            } else if (cadenaCut.equals("|")) {
                banderaMetros = true;
            }
        }
        //Recibire todos los datos en un vector//
        Vector datBrutos = new Vector();
        while (tokens.hasMoreTokens()) {
            datBrutos.add(tokens.nextToken());
        }
        // The separators are tried in the order "*", "/", "|", and the first one that splits the
        // text into exactly two tokens wins. For "5|CABLE", "*" and "/" each give one token, so
        // "|" yields ["5", "CABLE"]. If none gives two tokens, the "|" split is kept as it is.
        // StringTokenizer skips empty tokens, so "*ABC" gives a single token.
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

        //*********************************************************//
        try {
            // With two or more tokens, the second one is the code. It is searched in order by
            // codBarra and then codProducto in productos, then in the Truper, Ipesa and Bayusa
            // catalog views, stopping at the first nonempty name. For catalog matches the typed
            // code serves as both id and reference, and single quotes in the description become a
            // space and a double quote.
            if (datBrutos.size() > 1) { //Si el tipo de consulta es por *(:idproducto)

                nombreProducto = operDB.datosStringUnico("productos", "nombre", datBrutos.get(1) + "", "codBarra");
                idProducto = operDB.datosStringUnico("productos", "idproductos", datBrutos.get(1) + "", "codBarra");
                referencia = operDB.datosStringUnico("productos", "codProducto", idProducto, "idProductos");
                medidaProducto = operDB.datosStringUnico("productos", "presentacion", idProducto, "idProductos");
                if (nombreProducto.equals("")) {
                    nombreProducto = operDB.datosStringUnico("productos", "nombre", datBrutos.get(1) + "", "codProducto");
                    idProducto = operDB.datosStringUnico("productos", "idproductos", datBrutos.get(1) + "", "codProducto");
                    referencia = operDB.datosStringUnico("productos", "codProducto", idProducto, "idProductos");
                    medidaProducto = operDB.datosStringUnico("productos", "presentacion", idProducto, "idProductos");
                    if (nombreProducto.equals("")) {
                        nombreProducto = operDB.datosStringUnico("vistacatalogoproductotruper", "Descripcion", datBrutos.get(1) + "", "Codigo").replace("'", " \"");
                        idProducto = datBrutos.get(1) + "";
                        referencia = idProducto;
                        medidaProducto = operDB.datosStringUnico("vistacatalogoproductotruper", "Unidad", idProducto, "Codigo");
                        if (nombreProducto.equals("")) {
                            nombreProducto = operDB.datosStringUnico("vistacatalogoproductoipesa", "Descripcion", datBrutos.get(1) + "", "Codigo").replace("'", " \"");
                            idProducto = datBrutos.get(1) + "";
                            referencia = idProducto;
                            medidaProducto = operDB.datosStringUnico("vistacatalogoproductoipesa", "Presentacion", idProducto, "Codigo");
                            if (nombreProducto.equals("")) {
                                nombreProducto = operDB.datosStringUnico("vistacatalogoproductobayusa", "Descripcion", datBrutos.get(1) + "", "Codigo").replace("'", " \"");
                                idProducto = datBrutos.get(1) + "";
                                referencia = idProducto;
                                medidaProducto = operDB.datosStringUnico("vistacatalogoproductobayusa", "Presentacion", idProducto, "Codigo");
                            }
                        }
                    }
                }

            } else {//Si es solo el id
                // A single token is looked up with the full text of txtCodigo, first by codBarra
                // and then by codProducto. The reference and measure are then read by the id
                // found.
                nombreProducto = operDB.datosStringUnico("productos", "nombre", txtCodigo.getText(), "codBarra");
                idProducto = operDB.datosStringUnico("productos", "idproductos", txtCodigo.getText(), "codBarra");
                if (nombreProducto.equals("")) {
                    nombreProducto = operDB.datosStringUnico("productos", "nombre", txtCodigo.getText(), "codProducto");
                    idProducto = operDB.datosStringUnico("productos", "idproductos", txtCodigo.getText(), "codProducto");
                }
                referencia = operDB.datosStringUnico("productos", "codProducto", idProducto, "idProductos");
                medidaProducto = operDB.datosStringUnico("productos", "presentacion", idProducto, "idProductos");
            }

            //-------------Fijar Precio-------------//
            if (banderaGranel) {
                // Granel: the first token is the line's price, not a quantity, so "120/ALAMBRE"
                // gives one unit at 120.00. "100M" in the name is replaced with a space.
                cantidad = 1;
                precio = Double.parseDouble(datBrutos.get(0).toString());
                medidaProducto = "GRANEL";
                nombreProducto = nombreProducto.toUpperCase().replace("100M", " ");
            } else if (banderaMetros) {
                // Metres: the first token is the metre count, and the price per metre comes from
                // preciometro for the selected price level. An unreadable price shows an error and
                // leaves precio at 0.0, so no row is added. Roll and reel lengths are then removed
                // from the upper-cased name.
                cantidad = Integer.parseInt(datBrutos.get(0).toString());
                try {
                    precio = Double.parseDouble(operDB.datosStringUnico("preciometro", precioSeleccionado, idProducto, "idProducto"));
                } catch (NumberFormatException e) {
                    operS.mensajeError(this, "Precio no valido");
                    banPrecioMetro = false;
                }
                medidaProducto = operDB.datosStringUnico("vistaProductosactivo", "Medida", idProducto, "Codigo");
                nombreProducto = nombreProducto.toUpperCase().replace("100M", "");
                nombreProducto = nombreProducto.toUpperCase().replace("100 M", "");
                nombreProducto = nombreProducto.toUpperCase().replace("ROLLO 100 M", "");
                nombreProducto = nombreProducto.toUpperCase().replace("ROLLO 100M", "");
                nombreProducto = nombreProducto.toUpperCase().replace("BOBINA 500 M", "");
                nombreProducto = nombreProducto.toUpperCase().replace("BOBINA 500M", "");
                nombreProducto = nombreProducto.toUpperCase().replace("500M", "");
                nombreProducto = nombreProducto.toUpperCase().replace("500 M", "");
            } else if (datBrutos.size() > 1) {
                // Unit sale such as "3*ABC": the quantity comes from the first token and the price
                // from conseguirMejorPrecio for the code.
                cantidad = Integer.parseInt(datBrutos.get(0).toString());
                precio = conseguirMejorPrecio(datBrutos.get(1).toString());//entradas + truper
            } else {
                // Single code: quantity 1, with the price from conseguirMejorPrecio.
                cantidad = 1;
                precio = conseguirMejorPrecio(datBrutos.get(0).toString());//entradas + truper
            }
            //-----------------------------------//

            if (precio > 0.0 && !"dev-00".equals(referencia)) {//-----Si ya tenemos precio-------
                // A line is added only with a positive price and a reference other than dev-00;
                // otherwise the method still returns true. Importe is quantity times price, so 5 ×
                // 12.0 gives "60.00".
                insertFilaTabla(cantidad + "", medidaProducto, nombreProducto.toUpperCase(), idProducto, precio + "", (df.format(cantidad * precio)) + "", referencia);

                insertTotal();
            }

            return true;
        } catch (Exception e) {
            System.out.println("Error en contizacion: " + e.getMessage());
            panelMsg.setBackground(Color.decode(operS.colorMal()));
            return false;
        }
    }

    /**
     * Sums the Importe column over the rows shown and writes the total with two decimals; "37.50"
     * plus ".50" gives 38.0, shown as "38.00". The sum loop is outside the try, so an Importe that
     * does not parse throws to the caller. The try only re-reads the written total and sets the
     * status color. An empty table gives 0.0, which df formats as ".00".
     */
    private void insertTotal() {
        Double totalTabla = 0.0;
        for (int i = 0; i < tbPrincipal.getRowCount(); i++) {
            totalTabla = totalTabla + Double.parseDouble(tbPrincipal.getValueAt(i, 5).toString());
        }
        txtTotal.setText(df.format(totalTabla) + "");
        try {
            Double.valueOf(Double.parseDouble(txtTotal.getText()));
            new DecimalFormat("#.00");
            panelMsg.setBackground(Color.decode(operS.colorBien()));
        } catch (NumberFormatException e) {
            panelMsg.setBackground(Color.decode(operS.colorMal()));
        }
    }

    /**
     * Returns the first positive price from the Truper, Ipesa and Bayusa catalogs, in that order,
     * for the given code. When none has one, it falls back to the selected price column of the
     * entradas row picked by fechaEntrada. That fallback is searched by the idProducto field
     * rather than by codigo, so insertarProducto must set that field first. An unparseable entry
     * price gives 0.0.
     */
    public double conseguirMejorPrecio(String codigo) {
        double regreso = 0.0;
        double precioActual = 0.0, precioEspera = 0.0, precioCatalogo = 0.0;
        //--------------Buscar Precio en Catalogo Truper--------//
        precioCatalogo = precioCatalogoTruper(codigo);
        if (precioCatalogo > 0.0) {
            regreso = precioCatalogo;
        } else {
            precioCatalogo = precioCatalogo("Ipesa", codigo);
            if (precioCatalogo > 0.0) {
                regreso = precioCatalogo;
            } else {
                precioCatalogo = precioCatalogo("Bayusa", codigo);
                if (precioCatalogo > 0.0) {
                    regreso = precioCatalogo;
                } else {
                    //--------Si no tiene precio en ningun catalogo, se usa la entrada mas reciente-----//
                    try {
                        precioActual = Double.parseDouble(operDB.datosStringUnicoReciente("entradas", precioSeleccionado, "fechaEntrada", this.idProducto, "idProducto_Entrada"));
                    } catch (NumberFormatException e) {
                        System.out.println("Error en precios:" + e.getMessage());
                        precioActual = 0.0;
                    }
                    regreso = precioActual;
                }
            }
        }

        return regreso;
    }

    /**
     * Tries the code as codigoProducto first, and retries as codigoBarra only when that value does
     * not parse as a number. A parseable 0 from the first lookup is returned as it is, and 0 also
     * comes back when both lookups fail.
     */
    private double precioCatalogoTruper(String codigo) {
        double precio = 0;
        try {
            precio = Double.parseDouble(operDB.datosStringUnico("catalogotruper", precioSeleccTruper, codigo, "codigoProducto"));
        } catch (NumberFormatException e) {
            try {
                precio = Double.parseDouble(operDB.datosStringUnico("catalogotruper", precioSeleccTruper, codigo, "codigoBarra"));
            } catch (NumberFormatException f) {
                precio = 0;
            }
        }
        return precio;
    }

    /**
     * The table and key column are built from the catalog name, so "Ipesa" reads catalogoIpesa
     * keyed by codigoIpesa. The price column is the supplier one chosen in cmbPrecio, and any
     * unparseable value yields 0.
     */
    private double precioCatalogo(String catalogo, String cod) {
        String codigo = cod;
        double precio = 0;
        try {
            precio = Double.parseDouble(operDB.datosStringUnico("catalogo" + catalogo, precioSeleccTruper, codigo, "codigo" + catalogo));
        } catch (NumberFormatException e) {
            precio = 0;
        }
        return precio;
    }

    private boolean checarSalida(String idProducto, int cantidad, boolean permisoGranel, boolean permisoMetros) {
        boolean regreso = false;
        int stock = 0;
        stock = Integer.parseInt(operDB.datosStringUnico("inventario", "stock", idProducto, "idProducto_Inventario"));
        if (permisoGranel || permisoMetros) {
            if (operDB.datosStringUnico3Condicion("salida", "fechaSalida", idProducto, "idProducto_Salida", "GRANEL", "tipoSalida", "REGISTRADO", "Estado").length() > 0) {
                regreso = true;
            } else {
                operS.mensajeError(getRootPane(), "No se ha registrado producto para venta a granel");
                regreso = false;
            }
        }
        return regreso;
    }

    /**
     * Appends one row at the end of the model. The arguments follow the column order Cantidad,
     * Medida, Producto, ID, Precio, Importe, Referencia.
     */
    public void insertFilaTabla(String dato1, String dato2, String dato3, String dato4, String dato5, String dato6, String dato7) {
        modelo.insertRow(modelo.getRowCount(), new Object[]{dato1, dato2, dato3, dato4, dato5, dato6, dato7});
    }

    public void guardarCotizacion() {
        // The header row takes the user id read from the local Activo file, the current client and
        // date, state ACTIVO, an empty comment and the complementos text. guardarRegresandoID
        // returns the new row's id, which links every detail row.
        String[][] datos = new String[][]{{"idUsuario", operS.leerFichero("Activo")}, {"idCliente", idClienteVenta}, {"fecha", operS.getfecha()}, {"estado", "ACTIVO"}, {"comentario", ""}, {"complementos", txtComplementos.getText()}};
        idCotizacion = operDB.guardarRegresandoID("cotizacion", datos);
        // Saves one cotizaciondetalle row per table row, in view order. Each save overwrites the
        // status color, so the color reflects only the last row.
        for (int i = 0; i < tbPrincipal.getRowCount(); i++) {
            String[][] datosDetalle = new String[][]{{"idcotizacion", idCotizacion}, {"Cantidad", tbPrincipal.getValueAt(i, 0).toString()}, {"Medida", tbPrincipal.getValueAt(i, 1).toString()}, {"Producto", tbPrincipal.getValueAt(i, 2).toString()}, {"ID", tbPrincipal.getValueAt(i, 3).toString()}, {"Precio", tbPrincipal.getValueAt(i, 4).toString()}, {"Importe", tbPrincipal.getValueAt(i, 5).toString()}, {"Referencia", tbPrincipal.getValueAt(i, 6).toString()}};
            if (operDB.guardar("cotizaciondetalle", datosDetalle)) {
                panelMsg.setBackground(Color.decode(operS.colorBien()));
            } else {
                panelMsg.setBackground(Color.decode(operS.colorMal()));
            }
        }
        // Ticking the box makes the current complementos the default text for later quotes.
        if (checkSave.isSelected()) {
            operS.escribirFichero("complementos",txtComplementos.getText());
        }
        // CrearPDF receives the live tbPrincipal, so this step must run before limpiarDatos
        // empties the table.
        String[] datoFecha = lblFecha.getText().split(" ");
        CrearPDF crearpdf = new CrearPDF();
        String respuesta = crearpdf.crearPDF(cmbNombre.getSelectedItem().toString(), tbPrincipal, idCotizacion, datoFecha[1], txtTotal.getText(), txtComplementos.getText());
        if (!respuesta.equals("ERROR")) {
            try {
                File path = new File(respuesta);
                Desktop.getDesktop().open(path);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        limpiarDatos();
    }

    public void limpiarDatos() {
        // Removes rows from the last one down. The view and model counts match because the sorter
        // has no filter.
        while (tbPrincipal.getRowCount() > 0) {
            modelo.removeRow(tbPrincipal.getRowCount() - 1);
        }
        txtTotal.setText("");
        txtCotizacion.setText("");
        lblFecha.setText("Fecha: " + operS.getfecha());
        // Selecting index 0 also runs the client listener, so idClienteVenta returns to the first
        // client's id.
        cmbNombre.setSelectedIndex(0);
        cotizacion = false;
        txtCodigo.requestFocus();
        cmbNombre.setEnabled(true);
        txtCodigo.setEnabled(true);
        btnCrear.setEnabled(false);
        btnGuardar.setEnabled(true);
        // Reloads the default complementos text and unticks the save box.
        txtComplementos.setText(operS.leerFichero("complementos"));
        checkSave.setSelected(false);
    }

    /**
     * Appends the stored detail rows of folio cot, so callers must clear the table first, as the
     * search box does. Rows are read from a throwaway JTable filled by llenarTablaExacta. Its
     * columns 1 to 7 map to Cantidad, Medida, Producto, ID, Importe, Referencia and Precio, so
     * index 7 feeds Precio and index 5 feeds Importe.
     */
    public void cargarCotizacion(String cot) {
        JTable tbConsulta = new JTable();
        operS.llenarTablaExacta(tbConsulta, "cotizaciondetalle", cot, "idCotizacion");
        //llenar Tabla
        for (int i = 0; i < tbConsulta.getRowCount(); i++) {
            insertFilaTabla(tbConsulta.getValueAt(i, 1).toString(), tbConsulta.getValueAt(i, 2).toString(), tbConsulta.getValueAt(i, 3).toString(), tbConsulta.getValueAt(i, 4).toString(), tbConsulta.getValueAt(i, 7).toString(), tbConsulta.getValueAt(i, 5).toString(), tbConsulta.getValueAt(i, 6).toString());
        }
        insertTotal();
        // A folio with rows is shown read-only: saving, changing the client and entering new codes
        // are disabled, and only Crear PDF is offered. The date is the first space-separated part
        // of column 3 of the vistacotizacion row.
        if (tbPrincipal.getRowCount() > 0) {
            btnGuardar.setEnabled(false);
            cmbNombre.setEnabled(false);
            txtCodigo.setEnabled(false);
            String[] fila = operDB.filaConsulta("vistacotizacion", "Folio", cot, " ");
            String[] fecha = fila[3].split(" ");
            lblFecha.setText("Fecha: " + fecha[0]);
            btnCrear.setEnabled(true);
            cmbNombre.setSelectedItem(fila[2]);
            String complementoF = operS.leerFichero("complementos");
            String complementosBD = operDB.datosStringUnico("cotizacion", "complementos", cot, "idCotizacion");
            // When the stored complementos differ from the local default text, both are shown,
            // default first, joined by a newline.
            txtComplementos.setText(complementoF.equals(complementosBD) ? complementoF : complementoF + "\n" + complementosBD);
        } else {
            // No rows were found, so the panel goes back to editing mode.
            btnCrear.setEnabled(false);
            btnGuardar.setEnabled(true);
            cmbNombre.setEnabled(true);
            txtCodigo.setEnabled(true);
        }
    }

    /**
     * Under AUTO_RESIZE_ALL_COLUMNS the preferred width is a starting size that the table rescales
     * to fit its width.
     */
    public void sizeColumna(int col) {
        TableColumnModel columnModel = tbPrincipal.getColumnModel();
        columnModel.getColumn(col).setPreferredWidth(400);
    }
}
