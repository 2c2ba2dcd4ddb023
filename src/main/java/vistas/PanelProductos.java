/*
 * Builds a Swing screen for listing, searching, adding and editing products. A table of active
 * products fills the centre, a scrollable form sits on the east side, and a search bar with a
 * column chooser runs along the top. Clicking a row stores its code in id and loads the form
 * through llenarDatos; Guardar then calls accionGuardar, which updates that product or, while id
 * is "nuevo", inserts a new product with its inventory row. Entering a product code runs
 * validarCodigo and, when it passes, llenarDeCatalogo to prefill fields from supplier catalogue
 * views. Each catalogue combo is paired with a vector of codes that is read by selected index when
 * saving.
 */
package vistas;

import clases.OperacionesDB;
import clases.OperacionesSistema;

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
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;

import net.sourceforge.barbecue.output.OutputException;

import paneles.Categoria;
import paneles.Marca;
import paneles.MenuMetro;
import paneles.Proveedor;
import paneles.Zona;

public class PanelProductos extends JPanel {
    private JTextField txtNombre;
    private JTextField txtCodProd;
    private JTextField txtCodBar;
    private JTextField txtPresentacion;
    private JTextField txtMedida;
    private JTextField txtCantidad;
    private JComboBox cmbZona;
    private JComboBox cmbProveedor;
    private JComboBox cmbMarca;
    private JComboBox cmbCategoria;
    private JTextArea textDescripcion;
    private JCheckBox checkGranel;
    /**
     * Empty strip along the bottom edge whose background accionGuardar paints with the success or
     * failure colour after each save attempt, so it acts as the save status indicator.
     */
    private JPanel buttonPane;
    private JTable tbPrincipal;
    /**
     * Column chooser for the search bar; it holds the column names of the product view, and the
     * selected name is passed to llenarTabla together with the typed text.
     */
    private JComboBox comboBox;
    private JButton btnGuardar;
    /**
     * Stays disabled until a bar code is generated, or until Enter is pressed in the bar code
     * field with more than five characters in it; limpiarDatos disables it again.
     */
    private JButton btnExportarAImagen;

    //VENTANAS PARA AGREGAR CATALOGOS
    private Zona zon = new Zona();
    /**
     * Catalogue windows are built once with the panel and reused, so each Agregar button shows the
     * same window instance every time.
     */
    private Proveedor pro = new Proveedor();
    private Marca mar = new Marca();
    private Categoria cat = new Categoria();

    //CODIGOS DE LOS ELEMENTOS DE CADA COMBO
    private Vector<String> idZona;
    private Vector<String> idProveedor;
    private Vector<String> idMarca;
    private Vector<String> idCategoria;

    //CLASES DE ESTROS PROYECTO
    private OperacionesSistema operS = new OperacionesSistema();
    private OperacionesDB operDB = new OperacionesDB();
    private MenuMetro menMetro = new MenuMetro();
    /**
     * Holds "nuevo" while the form describes a new product, or the code taken from column 0 of the
     * clicked table row while an existing product is being edited; validarCodigo and accionGuardar
     * both branch on it.
     */
    private String id = "nuevo";
    private JTextField textField;
    /**
     * Wraps the form panel; the Ocultar button toggles its visibility so the table can use the
     * full width.
     */
    public JScrollPane scrollPane;
    /**
     * Create the panel.
     */
    public PanelProductos() {
        // The table goes in the centre, the form in the east, the search bar in the north and the
        // status strip in the south.
        setLayout(new BorderLayout(0, 0));

        tbPrincipal = new JTable();
        // Makes a keystroke on a table cell hand focus to that cell's editor.
        tbPrincipal.setSurrendersFocusOnKeystroke(true);
        // A click on a row copies column 0 of the selected row into id and reloads the form from
        // the database, which switches accionGuardar to its edit branch.
        tbPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                id = tbPrincipal.getValueAt(tbPrincipal.getSelectedRow(),0).toString();
                llenarDatos();
            }
        });
        //PERSONALIZACION DE LA TABLA

        tbPrincipal.setSelectionBackground(Color.decode(operS.colorSecundario()));
        tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 16));
        tbPrincipal.setGridColor(Color.BLUE);
        tbPrincipal.setBackground(Color.WHITE);
        JTableHeader header=tbPrincipal.getTableHeader();
        header.setBackground(Color.decode(operS.colorPrimario()));
        header.setForeground(Color.BLACK);
        header.setFont(new Font("Tahoma", Font.PLAIN, 16));
        header.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));

        JScrollPane scrollPaneTable = new JScrollPane(tbPrincipal);
        add(scrollPaneTable, BorderLayout.CENTER);
        // Column dragging is turned off because the click listener and the popup menu both read
        // the product code from view column 0; a dragged column would put some other value into
        // id.
        tbPrincipal.getTableHeader().setReorderingAllowed(false);

        //SE LLENA LA TABLA
        operS.llenarTabla(tbPrincipal, "vistaProductosActivo","","nombre");

        // Form panel holding the labelled fields in two columns: labels and small buttons in
        // column 0, inputs in column 1.
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(null, "Agregar Producto", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorPrimario())));
        ((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
        scrollPane = new JScrollPane(panel);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        add(scrollPane, BorderLayout.EAST);
        GridBagLayout gbl_panel = new GridBagLayout();
        // Column 1 has weight 1.0, so the inputs stretch horizontally. The 19 row weights cover
        // rows 0 to 17 plus the closing MIN_VALUE entry, and only row 16, the description area,
        // has weight 1.0, so that row takes all extra vertical space.
        gbl_panel.columnWidths = new int[3];
        gbl_panel.rowHeights = new int[19];
        gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
        panel.setLayout(gbl_panel);

        JLabel lblNombreProducto = new JLabel("Nombre Producto");
        lblNombreProducto.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblNombreProducto = new GridBagConstraints();
        gbc_lblNombreProducto.insets = new Insets(0, 0, 5, 5);
        gbc_lblNombreProducto.gridx = 0;
        gbc_lblNombreProducto.gridy = 0;
        panel.add(lblNombreProducto, gbc_lblNombreProducto);

        txtNombre = new JTextField();
        // Enter in each text field moves focus to the next input, so a whole product can be
        // entered from the keyboard: nombre, product code, bar code, zone combo, and so on.
        txtNombre.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode()==KeyEvent.VK_ENTER){
                    txtCodProd.requestFocus();
                }
            }
        });
        txtNombre.setFont(new Font("Tahoma", Font.PLAIN, 18));
        txtNombre.setBorder(new MatteBorder(1, 1, 2, 2, Color.decode(operS.colorPrimario())));
        GridBagConstraints gbc_txtNombre = new GridBagConstraints();
        gbc_txtNombre.insets = new Insets(0, 0, 5, 0);
        gbc_txtNombre.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtNombre.gridx = 1;
        gbc_txtNombre.gridy = 0;
        panel.add(txtNombre, gbc_txtNombre);
        txtNombre.setColumns(10);

        JLabel lblCodigoDeProducto = new JLabel("Codigo de producto");
        lblCodigoDeProducto.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblCodigoDeProducto = new GridBagConstraints();
        gbc_lblCodigoDeProducto.anchor = GridBagConstraints.EAST;
        gbc_lblCodigoDeProducto.insets = new Insets(0, 0, 5, 5);
        gbc_lblCodigoDeProducto.gridx = 0;
        gbc_lblCodigoDeProducto.gridy = 1;
        panel.add(lblCodigoDeProducto, gbc_lblCodigoDeProducto);

        txtCodProd = new JTextField();
        // Enter in the product code field is the gate for saving. A code that passes validarCodigo
        // turns the field to the success colour, enables Guardar, prefills from the catalogues and
        // moves on to the bar code field. A code that fails turns the field to the failure colour,
        // disables Guardar and keeps focus here.
        txtCodProd.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode()==KeyEvent.VK_ENTER){
                    if (validarCodigo()){
                        txtCodProd.setBackground(Color.decode(operS.colorBien()));
                        txtCodProd.setForeground(Color.BLACK);
                        btnGuardar.setEnabled(true);
                        llenarDeCatalogo();
                        txtCodBar.requestFocus();
                    }else{
                        txtCodProd.setBackground(Color.decode(operS.colorMal()));
                        txtCodProd.setForeground(Color.WHITE);
                        btnGuardar.setEnabled(false);
                    }
                }
            }
        });
        txtCodProd.setFont(new Font("Tahoma", Font.PLAIN, 18));
        txtCodProd.setBorder(new MatteBorder(1, 1, 2, 2, Color.decode(operS.colorPrimario())));
        GridBagConstraints gbc_txtCodProd = new GridBagConstraints();
        gbc_txtCodProd.insets = new Insets(0, 0, 5, 0);
        gbc_txtCodProd.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtCodProd.gridx = 1;
        gbc_txtCodProd.gridy = 1;
        panel.add(txtCodProd, gbc_txtCodProd);
        txtCodProd.setColumns(10);

        JLabel lblCodigoDeBarra = new JLabel("Codigo de barra");
        lblCodigoDeBarra.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblCodigoDeBarra = new GridBagConstraints();
        gbc_lblCodigoDeBarra.anchor = GridBagConstraints.EAST;
        gbc_lblCodigoDeBarra.insets = new Insets(0, 0, 5, 5);
        gbc_lblCodigoDeBarra.gridx = 0;
        gbc_lblCodigoDeBarra.gridy = 2;
        panel.add(lblCodigoDeBarra, gbc_lblCodigoDeBarra);

        txtCodBar = new JTextField();
        txtCodBar.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode()==KeyEvent.VK_ENTER){
                    cmbZona.requestFocus();
                    // The export button is enabled only when the bar code is longer than five
                    // characters: "12345" keeps it disabled and "123456" enables it. Focus moves
                    // to the zone combo either way.
                    if (txtCodBar.getText().length()>5){
                        btnExportarAImagen.setEnabled(true);
                    }else{
                        btnExportarAImagen.setEnabled(false);
                    }
                }
            }
        });
        txtCodBar.setFont(new Font("Tahoma", Font.PLAIN, 18));
        txtCodBar.setBorder(new MatteBorder(1, 1, 2, 2, Color.decode(operS.colorPrimario())));
        GridBagConstraints gbc_txtCodBar = new GridBagConstraints();
        gbc_txtCodBar.insets = new Insets(0, 0, 5, 0);
        gbc_txtCodBar.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtCodBar.gridx = 1;
        gbc_txtCodBar.gridy = 2;
        panel.add(txtCodBar, gbc_txtCodBar);
        txtCodBar.setColumns(10);

        JButton btnGenerarCodigo = new JButton("Generar");
        btnGenerarCodigo.setIcon(new ImageIcon(PanelProductos.class.getResource("/ic_24/development-and-progress.png")));
        // Fills the bar code field with the value from operS.claveUnica and enables export
        // directly, without the length check the Enter handler applies.
        btnGenerarCodigo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtCodBar.setText(operS.claveUnica());
                btnExportarAImagen.setEnabled(true);
            }
        });
        btnGenerarCodigo.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_btnGenerarCodigo = new GridBagConstraints();
        gbc_btnGenerarCodigo.insets = new Insets(0, 0, 5, 5);
        gbc_btnGenerarCodigo.gridx = 0;
        gbc_btnGenerarCodigo.gridy = 3;
        panel.add(btnGenerarCodigo, gbc_btnGenerarCodigo);

        btnExportarAImagen = new JButton("Exportar a imagen");
        btnExportarAImagen.setEnabled(false);
        btnExportarAImagen.setIcon(new ImageIcon(PanelProductos.class.getResource("/ic_24/photo.png")));
        // Sends the current bar code text to operS.exportarCodBar; if that throws
        // FileNotFoundException or OutputException, the stack trace is printed and an error dialog
        // is shown on this panel.
        btnExportarAImagen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    operS.exportarCodBar(txtCodBar.getText());
                } catch (FileNotFoundException | OutputException e) {
                    e.printStackTrace();
                    operS.mensajeError(PanelProductos.this,"No se pudo exportar el codigo de barras");
                }
            }
        });
        btnExportarAImagen.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_btnExportarAImagen = new GridBagConstraints();
        gbc_btnExportarAImagen.insets = new Insets(0, 0, 5, 0);
        gbc_btnExportarAImagen.gridx = 1;
        gbc_btnExportarAImagen.gridy = 3;
        panel.add(btnExportarAImagen, gbc_btnExportarAImagen);

        JLabel lblZona = new JLabel("Zona");
        lblZona.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblZona = new GridBagConstraints();
        gbc_lblZona.anchor = GridBagConstraints.EAST;
        gbc_lblZona.insets = new Insets(0, 0, 5, 5);
        gbc_lblZona.gridx = 0;
        gbc_lblZona.gridy = 4;
        panel.add(lblZona, gbc_lblZona);

        // The combo shows the Nombre column of the active zone view, and idZona is loaded from the
        // Codigo column of the same view so that the two line up by position.
        cmbZona = new JComboBox(operDB.datosVector("vistaZonaActivo","Nombre"));
        cmbZona.setFont(new Font("Tahoma", Font.PLAIN, 18));
        GridBagConstraints gbc_cmbZona = new GridBagConstraints();
        gbc_cmbZona.insets = new Insets(0, 0, 5, 0);
        gbc_cmbZona.fill = GridBagConstraints.HORIZONTAL;
        gbc_cmbZona.gridx = 1;
        gbc_cmbZona.gridy = 4;
        panel.add(cmbZona, gbc_cmbZona);
        idZona = operDB.datosVector("vistaZonaActivo","Codigo");
        // Prints every position and code pair of the zone vector to standard output.
        for(int i=0;i<idZona.size();i++){
            System.out.println("Posicion de zona: "+i+" = "+idZona.get(i));
        }

        JButton button = new JButton("");
        // Refresh button: actualizarCombos reloads the zone combo and returns a new code vector.
        // Assigning that result back to idZona keeps the vector aligned with the reloaded names.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idZona=operS.actualizarCombos(cmbZona,idZona,"vistaZonaActivo","Nombre","Codigo");
            }
        });
        button.setIcon(new ImageIcon(PanelProductos.class.getResource("/recursos_ic/refresh.png")));
        GridBagConstraints gbc_button = new GridBagConstraints();
        gbc_button.insets = new Insets(0, 0, 5, 5);
        gbc_button.gridx = 0;
        gbc_button.gridy = 5;
        panel.add(button, gbc_button);

        JButton btnAgregarZona = new JButton("Agregar Zona");
        // Opens the zone catalogue window and keeps it above this screen. A zone added there
        // reaches the combo in this panel only after the refresh button beside it is pressed.
        btnAgregarZona.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                zon.show();
                zon.setAlwaysOnTop(true);
            }
        });
        btnAgregarZona.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_btnAgregarZona = new GridBagConstraints();
        gbc_btnAgregarZona.insets = new Insets(0, 0, 5, 0);
        gbc_btnAgregarZona.gridx = 1;
        gbc_btnAgregarZona.gridy = 5;
        panel.add(btnAgregarZona, gbc_btnAgregarZona);

        JLabel lblProveedor = new JLabel("Proveedor");
        lblProveedor.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblProveedor = new GridBagConstraints();
        gbc_lblProveedor.anchor = GridBagConstraints.EAST;
        gbc_lblProveedor.insets = new Insets(0, 0, 5, 5);
        gbc_lblProveedor.gridx = 0;
        gbc_lblProveedor.gridy = 6;
        panel.add(lblProveedor, gbc_lblProveedor);

        // Supplier names and their codes, paired by position in the same way as the zone combo and
        // idZona.
        cmbProveedor = new JComboBox(operDB.datosVector("vistaProveedorActivo","Nombre"));
        cmbProveedor.setFont(new Font("Tahoma", Font.PLAIN, 18));
        GridBagConstraints gbc_cmbProveedor = new GridBagConstraints();
        gbc_cmbProveedor.insets = new Insets(0, 0, 5, 0);
        gbc_cmbProveedor.fill = GridBagConstraints.HORIZONTAL;
        gbc_cmbProveedor.gridx = 1;
        gbc_cmbProveedor.gridy = 6;
        panel.add(cmbProveedor, gbc_cmbProveedor);
        idProveedor = operDB.datosVector("vistaProveedorActivo","Codigo");

        JButton button_1 = new JButton("");
        // Reloads the supplier combo and replaces idProveedor with the returned vector so that the
        // index mapping stays valid.
        button_1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idProveedor=operS.actualizarCombos(cmbProveedor,idProveedor,"vistaProveedorActivo","nombre","Codigo");
            }
        });
        button_1.setIcon(new ImageIcon(PanelProductos.class.getResource("/recursos_ic/refresh.png")));
        GridBagConstraints gbc_button_1 = new GridBagConstraints();
        gbc_button_1.insets = new Insets(0, 0, 5, 5);
        gbc_button_1.gridx = 0;
        gbc_button_1.gridy = 7;
        panel.add(button_1, gbc_button_1);


        JButton btnAgregarProveedor = new JButton("Agregar Proveedor");
        // Opens the supplier catalogue window; new entries appear in the combo after the refresh
        // button is pressed.
        btnAgregarProveedor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pro.show();
            }
        });
        btnAgregarProveedor.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_btnAgregarProveedor = new GridBagConstraints();
        gbc_btnAgregarProveedor.insets = new Insets(0, 0, 5, 0);
        gbc_btnAgregarProveedor.gridx = 1;
        gbc_btnAgregarProveedor.gridy = 7;
        panel.add(btnAgregarProveedor, gbc_btnAgregarProveedor);

        JLabel lblPresentacion = new JLabel("Presentacion");
        lblPresentacion.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblPresentacion = new GridBagConstraints();
        gbc_lblPresentacion.anchor = GridBagConstraints.EAST;
        gbc_lblPresentacion.insets = new Insets(0, 0, 5, 5);
        gbc_lblPresentacion.gridx = 0;
        gbc_lblPresentacion.gridy = 8;
        panel.add(lblPresentacion, gbc_lblPresentacion);

        txtPresentacion = new JTextField();
        txtPresentacion.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode()==KeyEvent.VK_ENTER){
                    txtMedida.requestFocus();
                }
            }
        });
        txtPresentacion.setFont(new Font("Tahoma", Font.PLAIN, 18));
        txtPresentacion.setBorder(new MatteBorder(1, 1, 2, 2, Color.decode(operS.colorPrimario())));
        GridBagConstraints gbc_txtPresentacion = new GridBagConstraints();
        gbc_txtPresentacion.insets = new Insets(0, 0, 5, 0);
        gbc_txtPresentacion.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtPresentacion.gridx = 1;
        gbc_txtPresentacion.gridy = 8;
        panel.add(txtPresentacion, gbc_txtPresentacion);
        txtPresentacion.setColumns(10);

        JLabel lblMedida = new JLabel("Medida");
        lblMedida.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblMedida = new GridBagConstraints();
        gbc_lblMedida.anchor = GridBagConstraints.EAST;
        gbc_lblMedida.insets = new Insets(0, 0, 5, 5);
        gbc_lblMedida.gridx = 0;
        gbc_lblMedida.gridy = 9;
        panel.add(lblMedida, gbc_lblMedida);

        txtMedida = new JTextField();
        txtMedida.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode()==KeyEvent.VK_ENTER){
                    txtCantidad.requestFocus();
                }
            }
        });
        txtMedida.setFont(new Font("Tahoma", Font.PLAIN, 18));
        txtMedida.setBorder(new MatteBorder(1, 1, 2, 2, Color.decode(operS.colorPrimario())));
        GridBagConstraints gbc_txtMedida = new GridBagConstraints();
        gbc_txtMedida.insets = new Insets(0, 0, 5, 0);
        gbc_txtMedida.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtMedida.gridx = 1;
        gbc_txtMedida.gridy = 9;
        panel.add(txtMedida, gbc_txtMedida);
        txtMedida.setColumns(10);

        JLabel lblCantidad = new JLabel("Cantidad");
        lblCantidad.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblCantidad = new GridBagConstraints();
        gbc_lblCantidad.anchor = GridBagConstraints.EAST;
        gbc_lblCantidad.insets = new Insets(0, 0, 5, 5);
        gbc_lblCantidad.gridx = 0;
        gbc_lblCantidad.gridy = 10;
        panel.add(lblCantidad, gbc_lblCantidad);

        txtCantidad = new JTextField();
        // Enter in the quantity field moves focus on to the brand combo.
        txtCantidad.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode()==KeyEvent.VK_ENTER){
                    cmbMarca.requestFocus();
                }
            }
        });
        txtCantidad.setFont(new Font("Tahoma", Font.PLAIN, 18));
        txtCantidad.setBorder(new MatteBorder(1, 1, 2, 2, Color.decode(operS.colorPrimario())));
        GridBagConstraints gbc_txtCantidad = new GridBagConstraints();
        gbc_txtCantidad.insets = new Insets(0, 0, 5, 0);
        gbc_txtCantidad.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtCantidad.gridx = 1;
        gbc_txtCantidad.gridy = 10;
        panel.add(txtCantidad, gbc_txtCantidad);
        txtCantidad.setColumns(10);

        JLabel lblMarca = new JLabel("Marca");
        lblMarca.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblMarca = new GridBagConstraints();
        gbc_lblMarca.anchor = GridBagConstraints.EAST;
        gbc_lblMarca.insets = new Insets(0, 0, 5, 5);
        gbc_lblMarca.gridx = 0;
        gbc_lblMarca.gridy = 11;
        panel.add(lblMarca, gbc_lblMarca);

        // Brand names and their codes, paired by position for accionGuardar.
        cmbMarca = new JComboBox(operDB.datosVector("vistaMarcaActivo","Nombre"));
        cmbMarca.setFont(new Font("Tahoma", Font.PLAIN, 18));
        GridBagConstraints gbc_cmbMarca = new GridBagConstraints();
        gbc_cmbMarca.insets = new Insets(0, 0, 5, 0);
        gbc_cmbMarca.fill = GridBagConstraints.HORIZONTAL;
        gbc_cmbMarca.gridx = 1;
        gbc_cmbMarca.gridy = 11;
        panel.add(cmbMarca, gbc_cmbMarca);
        idMarca = operDB.datosVector("vistaMarcaActivo","Codigo");

        JButton button_2 = new JButton("");
        // Reloads the brand combo and replaces idMarca with the returned vector so that the index
        // mapping stays valid.
        button_2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idMarca=operS.actualizarCombos(cmbMarca,idMarca,"vistaMarcaActivo","nombre","Codigo");
            }
        });
        button_2.setIcon(new ImageIcon(PanelProductos.class.getResource("/recursos_ic/refresh.png")));
        GridBagConstraints gbc_button_2 = new GridBagConstraints();
        gbc_button_2.insets = new Insets(0, 0, 5, 5);
        gbc_button_2.gridx = 0;
        gbc_button_2.gridy = 12;
        panel.add(button_2, gbc_button_2);

        JButton btnAgregarMarca = new JButton("Agregar Marca");
        // Opens the brand catalogue window; new entries appear in the combo after the refresh
        // button is pressed.
        btnAgregarMarca.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mar.show();
            }
        });
        btnAgregarMarca.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_btnAgregarMarca = new GridBagConstraints();
        gbc_btnAgregarMarca.insets = new Insets(0, 0, 5, 0);
        gbc_btnAgregarMarca.gridx = 1;
        gbc_btnAgregarMarca.gridy = 12;
        panel.add(btnAgregarMarca, gbc_btnAgregarMarca);

        // Its state is saved by accionGuardar as "SI" when checked and "NO" when unchecked.
        checkGranel = new JCheckBox("Venta a granel");
        checkGranel.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_checkGranel = new GridBagConstraints();
        gbc_checkGranel.insets = new Insets(0, 0, 5, 0);
        gbc_checkGranel.gridx = 1;
        gbc_checkGranel.gridy = 13;
        panel.add(checkGranel, gbc_checkGranel);

        JLabel lblCategoria = new JLabel("Categoria");
        lblCategoria.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblCategoria = new GridBagConstraints();
        gbc_lblCategoria.anchor = GridBagConstraints.EAST;
        gbc_lblCategoria.insets = new Insets(0, 0, 5, 5);
        gbc_lblCategoria.gridx = 0;
        gbc_lblCategoria.gridy = 14;
        panel.add(lblCategoria, gbc_lblCategoria);

        // Category names and their codes, paired by position for accionGuardar.
        cmbCategoria = new JComboBox(operDB.datosVector("vistaCategoriaActivo","Nombre"));
        cmbCategoria.setFont(new Font("Tahoma", Font.PLAIN, 18));
        GridBagConstraints gbc_cmbCategoria = new GridBagConstraints();
        gbc_cmbCategoria.insets = new Insets(0, 0, 5, 0);
        gbc_cmbCategoria.fill = GridBagConstraints.HORIZONTAL;
        gbc_cmbCategoria.gridx = 1;
        gbc_cmbCategoria.gridy = 14;
        panel.add(cmbCategoria, gbc_cmbCategoria);
        idCategoria = operDB.datosVector("vistaCategoriaActivo","Codigo");

        JButton button_3 = new JButton("");
        // Reloads the category combo and replaces idCategoria with the returned vector so that the
        // index mapping stays valid.
        button_3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idCategoria=operS.actualizarCombos(cmbCategoria,idCategoria,"vistaCategoriaActivo","nombre","Codigo");
            }
        });
        button_3.setIcon(new ImageIcon(PanelProductos.class.getResource("/recursos_ic/refresh.png")));
        GridBagConstraints gbc_button_3 = new GridBagConstraints();
        gbc_button_3.insets = new Insets(0, 0, 5, 5);
        gbc_button_3.gridx = 0;
        gbc_button_3.gridy = 15;
        panel.add(button_3, gbc_button_3);

        JButton btnAgregarCategoria = new JButton("Agregar Categoria");
        // Opens the category catalogue window; new entries appear in the combo after the refresh
        // button is pressed.
        btnAgregarCategoria.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cat.show();
            }
        });
        btnAgregarCategoria.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_btnAgregarCategoria = new GridBagConstraints();
        gbc_btnAgregarCategoria.insets = new Insets(0, 0, 5, 0);
        gbc_btnAgregarCategoria.gridx = 1;
        gbc_btnAgregarCategoria.gridy = 15;
        panel.add(btnAgregarCategoria, gbc_btnAgregarCategoria);

        btnGuardar = new JButton("Guardar");
        // Saves or updates the product, then reloads the table with the default unfiltered listing
        // whether the save succeeded or not, so any search filter is dropped.
        btnGuardar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                accionGuardar();
                operS.llenarTabla(tbPrincipal, "vistaProductosActivo","","nombre");
            }
        });

        JLabel lblDescripcion = new JLabel("Descripcion");
        lblDescripcion.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_lblDescripcion = new GridBagConstraints();
        gbc_lblDescripcion.anchor = GridBagConstraints.EAST;
        gbc_lblDescripcion.insets = new Insets(0, 0, 5, 5);
        gbc_lblDescripcion.gridx = 0;
        gbc_lblDescripcion.gridy = 16;
        panel.add(lblDescripcion, gbc_lblDescripcion);

        textDescripcion = new JTextArea();
        textDescripcion.setFont(new Font("Tahoma", Font.PLAIN, 18));
        textDescripcion.setLineWrap(true);
        GridBagConstraints gbc_textDescripcion = new GridBagConstraints();
        gbc_textDescripcion.insets = new Insets(0, 0, 5, 0);
        gbc_textDescripcion.fill = GridBagConstraints.BOTH;
        gbc_textDescripcion.gridx = 1;
        gbc_textDescripcion.gridy = 16;
        panel.add(textDescripcion, gbc_textDescripcion);
        btnGuardar.setIcon(new ImageIcon(PanelProductos.class.getResource("/recursos_ic/save_ic.png")));
        btnGuardar.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_btnGuardar = new GridBagConstraints();
        gbc_btnGuardar.insets = new Insets(0, 0, 0, 5);
        gbc_btnGuardar.gridx = 0;
        gbc_btnGuardar.gridy = 17;
        panel.add(btnGuardar, gbc_btnGuardar);

        JButton btnCancelar = new JButton("Cancelar");
        // Clears the form and returns id to "nuevo", so a product that was being edited is left
        // unchanged and the next Guardar inserts a new one.
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                limpiarDatos();
            }
        });
        btnCancelar.setIcon(new ImageIcon(PanelProductos.class.getResource("/recursos_ic/cancel_ic.png")));
        btnCancelar.setFont(new Font("Tahoma", Font.BOLD, 18));
        GridBagConstraints gbc_btnCancelar = new GridBagConstraints();
        gbc_btnCancelar.gridx = 1;
        gbc_btnCancelar.gridy = 17;
        panel.add(btnCancelar, gbc_btnCancelar);


        buttonPane = new JPanel();
        add(buttonPane, BorderLayout.SOUTH);

        JPanel panel_1 = new JPanel();
        panel_1.setBorder(new MatteBorder(2, 1, 1, 1, Color.WHITE));
        panel_1.setBackground(Color.decode(operS.colorPrimario()));
        add(panel_1, BorderLayout.NORTH);
        panel_1.setLayout(new BorderLayout(0, 0));

        textField = new JTextField();
        // Filters as the user types: on every key release with non-empty text, the table is
        // reloaded using that text and the column chosen in comboBox. Once the field is emptied,
        // it falls back to the same unfiltered call the constructor makes.
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                if (!textField.getText().equals("")){
                    operS.llenarTabla(tbPrincipal, "vistaproductosactivo", textField.getText(), comboBox.getSelectedItem().toString());
                }else{
                    operS.llenarTabla(tbPrincipal, "vistaProductosActivo","","nombre");
                }
            }
        });
        textField.setFont(new Font("Tahoma", Font.PLAIN, 16));
        textField.setToolTipText("Busqueda");
        panel_1.add(textField);
        textField.setColumns(10);

        JButton btnOcultar = new JButton("Ocultar");
        btnOcultar.setFocusPainted(false);
        btnOcultar.setContentAreaFilled(false);
        btnOcultar.setBorderPainted(true);
        btnOcultar.setBackground(Color.decode(operS.colorPrimario()));
        btnOcultar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt){
                // The button's own label holds the toggle state: "Ocultar" hides the form and
                // relabels the button "Mostrar", and pressing it again shows the form and restores
                // the label.
                if(btnOcultar.getText().equals("Ocultar")){
                    btnOcultar.setText("Mostrar");
                    scrollPane.setVisible(false);
                }else{
                    btnOcultar.setText("Ocultar");
                    scrollPane.setVisible(true);
                }
            }
        });
        btnOcultar.setFont(new Font("Tahoma", Font.BOLD, 18));
        panel_1.add(btnOcultar, BorderLayout.EAST);

        comboBox = new JComboBox(operDB.nameColumnas("vistaProductosActivo"));
        comboBox.setFont(new Font("Tahoma", Font.PLAIN, 18));
        panel_1.add(comboBox, BorderLayout.WEST);

        // The popup menu is attached last, after the table and its click listener already exist.
        popupTable();
    }

    /**
     * Adds a right-click menu to the table. The mousePressed listener first selects the row under
     * the pointer, so the menu item acts on the row that was right-clicked rather than on an
     * earlier selection.
     */
    public void popupTable(){
        JPopupMenu popupmenu = new JPopupMenu();
        JMenuItem menuitem1 = new JMenuItem("Configurar precio a granel contable",new ImageIcon(PanelProductos.class.getResource("/ic_24/bascula_24.png")));
        menuitem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // With no row selected, the menu item does nothing. Otherwise it shows the bulk
                // pricing window, keeps it on top and passes it the product code from column 0 of
                // the selected row.
                int fila = tbPrincipal.getSelectedRow();
                if (fila < 0){
                    return;
                }
                menMetro.show();
                menMetro.setAlwaysOnTop(true);
                menMetro.llenarCampo("" + tbPrincipal.getValueAt(fila, 0));
            }
        });
        popupmenu.add(menuitem1);
        tbPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                int fila = tbPrincipal.rowAtPoint(evt.getPoint());
                if (fila >= 0){
                    tbPrincipal.setRowSelectionInterval(fila, fila);
                }
            }
        });
        tbPrincipal.setComponentPopupMenu(popupmenu);
    }

    /**
     * @wbp.parser.entryPoint
     */
    public void accionGuardar(){
        // Builds a column-and-value array for the productos table and chooses between updating and
        // inserting based on id. Names and descriptions are upper-cased and their single quotes
        // are replaced with double quotes, so tubo 'pvc' is stored as TUBO "PVC". Presentation and
        // measure are only upper-cased, and the codes and quantity are stored as typed.
        String granel="";
        if (checkGranel.isSelected()){
            granel="SI";
        }else{
            granel="NO";
        }

        // Edit branch, taken once a row click has put a product code into id. The array starts
        // with the idproductos pair identifying the row to modify. Each foreign key is looked up
        // in its code vector at the combo's selected index, for example the third zone name maps
        // to idZona.get(2). This branch skips validarCampos and goes straight to confirmation.
        if(id != "nuevo"){
            String[][] datos={{"idproductos",id},
                    {"nombre",txtNombre.getText().toUpperCase().replace("'","\"")},
                    {"codProducto",txtCodProd.getText()},
                    {"codBarra",txtCodBar.getText()},
                    {"idZona_Producto",idZona.get(cmbZona.getSelectedIndex())},
                    {"idProveedor_Producto",idProveedor.get(cmbProveedor.getSelectedIndex())},
                    {"presentacion",txtPresentacion.getText().toUpperCase()},
                    {"medida",txtMedida.getText().toUpperCase()},
                    {"cantidad",txtCantidad.getText()},
                    {"idMarca_Productos",idMarca.get(cmbMarca.getSelectedIndex())},
                    {"descripcion",textDescripcion.getText().toUpperCase().replace("'","\"")},
                    {"permisoGranel",granel},
                    {"idCategoria_Productos",idCategoria.get(cmbCategoria.getSelectedIndex())},
                    {"estado","ACTIVO"}
            };
            // Only a Yes answer writes to the database. No or Cancel leaves the form, id and the
            // status strip as they were.
            int confirm = JOptionPane.showConfirmDialog(this, "¿Desea editar el producto:\n " + txtNombre.getText() + "?");
            if(confirm == JOptionPane.YES_OPTION){
                // After a successful update the form is cleared and id returns to "nuevo"; after a
                // failure the form keeps its data and only the status strip turns to the failure
                // colour.
                if(operDB.modificar("productos", datos)){
                    buttonPane.setBackground(Color.decode(operS.colorBien()));
                    limpiarDatos();
                    id = "nuevo";
                }else{
                    buttonPane.setBackground(Color.decode(operS.colorMal()));
                }
            }
        }else{
            // Insert branch: the same pairs as an edit, without idproductos and with fechaCreacion
            // taken from operS.getfecha.
            String[][] datos={
                    {"nombre",txtNombre.getText().toUpperCase().replace("'","\"")},
                    {"codProducto",txtCodProd.getText()},
                    {"codBarra",txtCodBar.getText()},
                    {"idZona_Producto",idZona.get(cmbZona.getSelectedIndex())},
                    {"idProveedor_Producto",idProveedor.get(cmbProveedor.getSelectedIndex())},
                    {"presentacion",txtPresentacion.getText().toUpperCase()},
                    {"medida",txtMedida.getText().toUpperCase()},
                    {"cantidad",txtCantidad.getText()},
                    {"idMarca_Productos",idMarca.get(cmbMarca.getSelectedIndex())},
                    {"descripcion",textDescripcion.getText().toUpperCase().replace("'","\"")},
                    {"permisoGranel",granel},
                    {"idCategoria_Productos",idCategoria.get(cmbCategoria.getSelectedIndex())},
                    {"estado","ACTIVO"},
                    {"fechaCreacion",""+operS.getfecha()}
            };
            // The whole array is checked by operS.validarCampos first; if it fails, nothing is
            // saved and the user is told to check for empty fields.
            if(operS.validarCampos(datos)){
                int confirm = JOptionPane.showConfirmDialog(this, "¿Desea agregar el producto:\n " + txtNombre.getText()+" al sistema ?");
                if(confirm == JOptionPane.YES_OPTION){
                    // The new product's generated id is returned and used straight away to create
                    // its inventory row with Estado NORMAL. The product insert and the inventory
                    // insert are two separate calls, and only the second call's result decides the
                    // colour of the status strip.
                    String idRegresado=operDB.guardarRegresandoID("productos",datos);

                    String[][] datosInventario={
                            {"idProducto_Inventario",idRegresado},
                            {"Estado","NORMAL"}
                    };
                    if(operDB.guardar("inventario", datosInventario)){
                        buttonPane.setBackground(Color.decode(operS.colorBien()));
                        limpiarDatos();
                        id = "nuevo";
                    }else{
                        buttonPane.setBackground(Color.decode(operS.colorMal()));
                    }
                }
            }else{
                buttonPane.setBackground(Color.decode(operS.colorMal()));
                operS.mensajeError(this,"Verifique campos vacios");
            }
        }
    }


    /**
     * Empties every text input, resets each catalogue combo to its first entry, returns id to
     * "nuevo", puts focus back on the name field and disables bar code export. Each combo must
     * hold at least one item, because JComboBox.setSelectedIndex(0) throws on an empty combo.
     */
    public void limpiarDatos(){
        txtNombre.setText("");
        txtCodProd.setText("");
        txtCodBar.setText("");
        txtMedida.setText("");
        txtPresentacion.setText("");
        txtCantidad.setText("");
        textDescripcion.setText("");
        cmbZona.setSelectedIndex(0);
        cmbProveedor.setSelectedIndex(0);
        cmbMarca.setSelectedIndex(0);
        cmbCategoria.setSelectedIndex(0);
        id="nuevo";
        txtNombre.requestFocus();
        btnExportarAImagen.setEnabled(false);
    }

    /**
     * Loads the product whose code is in id. Text fields come one column at a time from the
     * productos table, matched on idproductos. Combos are selected by the zone, supplier, brand
     * and category names read from the active product view, matched on its Codigo column. A name
     * missing from a non-editable combo's list leaves that combo's current selection unchanged.
     */
    private void llenarDatos(){
        txtNombre.setText(operDB.datosStringUnico("productos", "nombre",id,"idproductos"));
        txtCodProd.setText(operDB.datosStringUnico("productos", "codProducto",id,"idproductos"));
        txtCodBar.setText(operDB.datosStringUnico("productos", "codBarra",id,"idproductos"));
        txtMedida.setText(operDB.datosStringUnico("productos", "medida",id,"idproductos"));
        txtPresentacion.setText(operDB.datosStringUnico("productos", "presentacion",id,"idproductos"));
        txtCantidad.setText(operDB.datosStringUnico("productos", "cantidad",id,"idproductos"));
        textDescripcion.setText(operDB.datosStringUnico("productos", "descripcion",id,"idproductos"));

        cmbZona.setSelectedItem(operDB.datosStringUnico("vistaProductosActivo", "Zona",id,"Codigo"));
        cmbProveedor.setSelectedItem(operDB.datosStringUnico("vistaProductosActivo", "Proveedor",id,"Codigo"));
        cmbMarca.setSelectedItem(operDB.datosStringUnico("vistaProductosActivo", "Marca",id,"Codigo"));
        cmbCategoria.setSelectedItem(operDB.datosStringUnico("vistaProductosActivo", "Categoria",id,"Codigo"));
    }

    /**
     * Looks up the typed product code in three supplier catalogue views in a fixed order and uses
     * the first view whose Codigo lookup returns a non-empty string. datosStringUnico must
     * therefore return an empty string, not null, for a missing code. When no view matches, the
     * form is left untouched.
     */
    private void llenarDeCatalogo(){
        String codigo=operDB.datosStringUnico("vistaCatalogoProductoTruper", "Codigo",txtCodProd.getText(),"Codigo");
        if (codigo.length()>0){
            // The first catalogue fills the bar code from position 1 of the row, the description
            // from position 3, the measure from position 6 and the brand from position 7,
            // upper-cased to match the combo names. It leaves the product name as typed.
            String[] datos = operDB.filaConsulta("vistaCatalogoProductoTruper", "Codigo",txtCodProd.getText(),"");
            System.out.println("Entra a truper");

            txtCodBar.setText(datos[1]);
            textDescripcion.setText(datos[3]);
            cmbMarca.setSelectedItem(datos[7].toUpperCase());
            txtMedida.setText(datos[6]);
        }else{
            codigo=operDB.datosStringUnico("vistaCatalogoProductoIpesa", "Codigo",txtCodProd.getText(),"Codigo");
            if (codigo.length()>0){
                System.out.println("Entra a Ipesa");
                // The second and third catalogues share a row layout: positions 1 to 5 fill name,
                // description, presentation, measure and quantity. Each then selects fixed brand,
                // supplier and category names, which change the combos only if those names are
                // present in their lists.
                String[] datos = operDB.filaConsulta("vistaCatalogoProductoIpesa", "Codigo",txtCodProd.getText(),"");

                txtNombre.setText(datos[1]);
                textDescripcion.setText(datos[2]);
                txtPresentacion.setText(datos[3]);
                txtMedida.setText(datos[4]);
                txtCantidad.setText(datos[5]);
                cmbMarca.setSelectedItem("IPESA");
                cmbProveedor.setSelectedItem("IPESA");
                cmbCategoria.setSelectedItem("PINTURAS");
            }else{
                codigo=operDB.datosStringUnico("vistaCatalogoProductoBayusa", "Codigo",txtCodProd.getText(),"Codigo");
                if (codigo.length()>0){
                    System.out.println("Entra a Bayusa");
                    String[] datos = operDB.filaConsulta("vistaCatalogoProductoBayusa", "Codigo",txtCodProd.getText(),"");

                    txtNombre.setText(datos[1]);
                    textDescripcion.setText(datos[2]);
                    txtPresentacion.setText(datos[3]);
                    txtMedida.setText(datos[4]);
                    txtCantidad.setText(datos[5]);
                    cmbMarca.setSelectedItem("BAYUSA");
                    cmbProveedor.setSelectedItem("DISTRIBUIDORA FERNANDEZ");
                    cmbCategoria.setSelectedItem("FONTANERIA");
                }
            }
        }
    }

    /**
     * Puts a code into "Codigo de producto" and runs what Enter there runs: the check and the fill
     * from the supplier catalogues. AgregarProducto uses it with the code PanelInventario copied.
     */
    public void ponerCodigo(String codigo){
        // The synthetic Enter event is handed straight to every registered key listener on the
        // caller's thread instead of going through the event queue, so the validation, colouring,
        // Guardar enabling and catalogue fill run before this method returns.
        txtCodProd.setText(codigo);
        KeyEvent enter = new KeyEvent(txtCodProd, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
        for (KeyListener listener : txtCodProd.getKeyListeners()){
            listener.keyPressed(enter);
        }
    }

    /**
     * Fails when the code is already stored for a different product. The lookup returns the
     * idproductos that owns the typed code and compares it with id. For example, if product 12
     * owns code A1, editing product 12 passes because the owner equals id, but entering A1 on a
     * new product fails because "12" differs from "nuevo". A code not yet in use is still rejected
     * if it contains *, / or |, so A*3 fails.
     */
    private boolean validarCodigo(){
        boolean regreso;
        //VALIDA SI YA EXISTE ESE CODIGO EN LA DB
        String dato = operDB.datosStringUnico("productos", "idproductos",txtCodProd.getText(),"codProducto");

        if (dato.length()>0 && !dato.equals(id)){
            regreso=false;
        }else{
            if (txtCodProd.getText().contains("*")
                    ||txtCodProd.getText().contains("/")
                            ||txtCodProd.getText().contains("|")){
                regreso=false;
            }else{
                regreso=true;
            }
        }
        return regreso;
    }
}
