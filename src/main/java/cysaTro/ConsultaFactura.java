/*
 * Shows a searchable table of invoices loaded from the view "vistaFacturasCon" and builds, for the
 * selected row, a popup menu whose actions depend on the state text in column 6. Pressing Enter in
 * a text field, changing the state combo or changing the date chooser calls filtro, which reloads
 * the table and installs a new sorter whose row filter combines one regex per search field. The
 * table's key and mouse listeners keep the selected view row in rowSele. Every menu action and the
 * XML, PDF and acuse helpers read their values through that index, so popupTable must run after
 * rowSele is set. The helpers fetch the invoice record from the facturas table by the id in column
 * 0 and pass fixed positions of it to OperacionesFactura, PDFFactura and PDFAcuse, and the mail
 * actions combine those files with an HTML body from cuerpo or cuerpoCancelacion.
 */
package cysaTro;

import clases.OperacionesDB;
import clases.OperacionesFactura;
import clases.OperacionesSistema;
import clases.PDFAcuse;
import clases.PDFFactura;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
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
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import paneles.CancelacionFactura;
import paneles.Correo;

import vistas.PanelEmpleado;

/**
 * Panel laid out with BorderLayout: the table in a scroll pane fills the centre, the search menu
 * sits north, and two empty panels take the east and south edges.
 */
public class ConsultaFactura extends JPanel {
    /**
     * Public and shared with callers; llenarTB refills its model and every filtro call replaces
     * its row sorter.
     */
    public JTable tbPrincipal;
    public JTextField txtCliente;
    private JTextField txtFolioV, txtSerie, txtUUID;
    private JComboBox cmbEstado;
    private JDateChooser dtcFecha;
    private JPanel panel_2;
    /**
     * Button owned by the caller; the Complemento de pago action clicks it after writing the
     * selected UUID.
     */
    private JButton btnComplemento;
    JButton btnLimpiar;
    /**
     * View-row index of the selection as JTable.getSelectedRow returns it, so -1 means nothing is
     * selected. JTable.getValueAt also takes view indices, so reads through this index stay
     * correct while the table is sorted or filtered.
     */
    public int rowSele = 0;

    /**
     * Helper instances created once per panel and used by every method for table filling,
     * messages, colours and database reads and writes.
     */
    OperacionesSistema operS = new OperacionesSistema();
    OperacionesDB operDB = new OperacionesDB();

    /**
     * Create the panel.
     */

    public ConsultaFactura(JButton complemento) {
        btnComplemento = complemento;
        setBackground(Color.WHITE);
        setLayout(new BorderLayout(0, 0));

        //TABLA PRINCIPAL
        tbPrincipal = new JTable();//para agregar datos para la tabla
        // keyReleased rebuilds the popup because selection changes from the table's keyboard
        // bindings are already applied when the key is released. The guard skips the rebuild when
        // nothing is selected, and keyTyped only records the row.
        tbPrincipal.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                rowSele = tbPrincipal.getSelectedRow();
                if (rowSele >= 0) {
                    popupTable();
                }
            }
            @Override
            public void keyTyped(KeyEvent evt) {
                rowSele = tbPrincipal.getSelectedRow();
            }
        });
        // A click records the selected row and rebuilds the menu, so the popup attached by
        // setComponentPopupMenu reflects the row selected at that click.
        tbPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                rowSele = tbPrincipal.getSelectedRow();
                popupTable();
            }
        });
        tbPrincipal.setFont(new Font("Tahoma", Font.PLAIN, 14));
        //Llenado de tabla principal
        llenarTB();
        tbPrincipal.setShowHorizontalLines(false);
        //ESTILOS A LA TABLA
        JTableHeader header = tbPrincipal.getTableHeader();
        // colorDark must return text that Color.decode accepts; otherwise decode throws
        // NumberFormatException.
        header.setBackground(Color.decode(operS.colorDark()));
        header.setForeground(Color.BLACK);
        header.setFont(new Font("Tahoma", Font.PLAIN, 16));
        header.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));
        // First sorter, which allows click-to-sort headers; filtro later swaps it for a new sorter
        // that carries the search filter.
        TableRowSorter<TableModel> elQueOrdena = new TableRowSorter<TableModel>(tbPrincipal.getModel());
        tbPrincipal.setRowSorter(elQueOrdena);

        JScrollPane scrollPane = new JScrollPane(tbPrincipal);
        add(scrollPane, BorderLayout.CENTER);

        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(null, "Menú de busqueda", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorDark())));
        ((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
        panel.setBackground(Color.WHITE);
        add(panel, BorderLayout.NORTH);
        //MENU DE BUSQUEDA
        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
        gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0};
        gbl_panel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
        gbl_panel.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panel.setLayout(gbl_panel);

        JLabel lblNewLabel = new JLabel("Cliente:");
        lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
        gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel.gridx = 0;
        gbc_lblNewLabel.gridy = 0;
        panel.add(lblNewLabel, gbc_lblNewLabel);

        txtCliente = new JTextField();
        // The text fields filter only on Enter. Each filtro call reloads the whole table, so
        // filtering on every keystroke would reload it once per key.
        txtCliente.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    filtro();
                }
            }
        });
        txtCliente.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtCliente = new GridBagConstraints();
        gbc_txtCliente.insets = new Insets(0, 0, 5, 5);
        gbc_txtCliente.anchor = GridBagConstraints.WEST;
        gbc_txtCliente.gridx = 1;
        gbc_txtCliente.gridy = 0;
        panel.add(txtCliente, gbc_txtCliente);
        txtCliente.setColumns(15);

        JLabel lblNewLabel_3 = new JLabel("Fecha:");
        lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
        gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_3.gridx = 2;
        gbc_lblNewLabel_3.gridy = 0;
        panel.add(lblNewLabel_3, gbc_lblNewLabel_3);

        // The chooser shows yyyy-MM-dd, the same pattern filtro uses to turn the chosen date into
        // the regex for column 5.
        dtcFecha = new JDateChooser();
        dtcFecha.setFont(new Font("Tahoma", Font.PLAIN, 16));
        dtcFecha.setDateFormatString("yyyy-MM-dd");
        GridBagConstraints gbc_dtcFecha = new GridBagConstraints();
        gbc_dtcFecha.fill = GridBagConstraints.BOTH;
        gbc_dtcFecha.anchor = GridBagConstraints.WEST;
        gbc_dtcFecha.insets = new Insets(0, 0, 5, 5);
        gbc_dtcFecha.gridx = 3;
        gbc_dtcFecha.gridy = 0;
        panel.add(dtcFecha, gbc_dtcFecha);

        JLabel lblNewLabel_1 = new JLabel("Folio Venta:");
        lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
        gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_1.gridx = 0;
        gbc_lblNewLabel_1.gridy = 1;
        panel.add(lblNewLabel_1, gbc_lblNewLabel_1);

        txtFolioV = new JTextField();
        txtFolioV.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    filtro();
                }
            }
        });
        txtFolioV.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtFolioV = new GridBagConstraints();
        gbc_txtFolioV.insets = new Insets(0, 0, 5, 5);
        gbc_txtFolioV.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtFolioV.gridx = 1;
        gbc_txtFolioV.gridy = 1;
        panel.add(txtFolioV, gbc_txtFolioV);
        txtFolioV.setColumns(10);

        JLabel lblNewLabel_4 = new JLabel("Estado:");
        lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
        gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_4.gridx = 2;
        gbc_lblNewLabel_4.gridy = 1;
        panel.add(lblNewLabel_4, gbc_lblNewLabel_4);

        cmbEstado = new JComboBox();
        // Any action event from the combo refilters, including one fired when btnLimpiar resets
        // the selection.
        cmbEstado.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                filtro();
            }
        });
        // The empty first item is the no-filter choice: filtro turns it into "(?i)", which matches
        // every state.
        cmbEstado.setModel(new DefaultComboBoxModel(new String[]{"", "PENDIENTE", "TIMBRADO", "CANCELADA"}));
        cmbEstado.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_cmbEstado = new GridBagConstraints();
        gbc_cmbEstado.anchor = GridBagConstraints.WEST;
        gbc_cmbEstado.insets = new Insets(0, 0, 5, 5);
        gbc_cmbEstado.gridx = 3;
        gbc_cmbEstado.gridy = 1;
        panel.add(cmbEstado, gbc_cmbEstado);

        JLabel lblNewLabel_2 = new JLabel("Serie Factura:");
        lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
        gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_2.gridx = 0;
        gbc_lblNewLabel_2.gridy = 2;
        panel.add(lblNewLabel_2, gbc_lblNewLabel_2);

        txtSerie = new JTextField();
        txtSerie.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    filtro();
                }
            }
        });
        txtSerie.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtSerie = new GridBagConstraints();
        gbc_txtSerie.insets = new Insets(0, 0, 5, 5);
        gbc_txtSerie.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtSerie.gridx = 1;
        gbc_txtSerie.gridy = 2;
        panel.add(txtSerie, gbc_txtSerie);
        txtSerie.setColumns(10);

        JLabel lblNewLabel_5 = new JLabel("UUID:");
        lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
        gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_5.gridx = 2;
        gbc_lblNewLabel_5.gridy = 2;
        panel.add(lblNewLabel_5, gbc_lblNewLabel_5);

        txtUUID = new JTextField();
        txtUUID.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    filtro();
                }
            }
        });
        txtUUID.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtUUID = new GridBagConstraints();
        gbc_txtUUID.anchor = GridBagConstraints.WEST;
        gbc_txtUUID.insets = new Insets(0, 0, 5, 5);
        gbc_txtUUID.gridx = 3;
        gbc_txtUUID.gridy = 2;
        panel.add(txtUUID, gbc_txtUUID);
        txtUUID.setColumns(20);

        btnLimpiar = new JButton("Limpiar Campos");
        btnLimpiar.addActionListener(new ActionListener() {
            // The text fields are emptied before the combo and the chooser are reset, because
            // those two have listeners that call filtro, and that refilter then sees the cleared
            // text. setCalendar(null) leaves getDate null, which filtro treats as no date.
            public void actionPerformed(ActionEvent e) {
                txtCliente.setText("");
                txtFolioV.setText("");
                txtSerie.setText("");
                txtUUID.setText("");
                cmbEstado.setSelectedIndex(0);
                dtcFecha.setCalendar(null);

            }
        });
        // The icon must be on the classpath: a missing resource gives a null URL, and ImageIcon
        // throws on it.
        btnLimpiar.setIcon(new ImageIcon(ConsultaFactura.class.getResource("/recursos_ic/delete.png")));
        btnLimpiar.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_btnLimpiar = new GridBagConstraints();
        gbc_btnLimpiar.insets = new Insets(0, 0, 0, 5);
        gbc_btnLimpiar.gridx = 1;
        gbc_btnLimpiar.gridy = 3;
        panel.add(btnLimpiar, gbc_btnLimpiar);

        JPanel panel_1 = new JPanel();
        panel_1.setBackground(Color.WHITE);
        add(panel_1, BorderLayout.EAST);

        panel_2 = new JPanel();
        add(panel_2, BorderLayout.SOUTH);
        // This listener is registered last, after every search field exists. JDateChooser reports
        // date changes as property changes, but any other property change also triggers filtro,
        // and the fields filtro reads would still be null if it ran earlier.
        dtcFecha.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                filtro();
            }
        });
    }
    //MANDAR FILTRO A TABLA PRINCIPAL
    private void filtro(){
        // The table is reloaded first and the sorter is then built from the table's current model,
        // so the filter applies to the freshly loaded rows.
        llenarTB();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String fecha = "";
        // When no date is picked, getDate is null, format throws, and the catch leaves an empty
        // pattern that matches every row. A picked date becomes yyyy-MM-dd text that is found
        // anywhere in column 5, so a longer timestamp in that column still matches.
        try {
            fecha = sdf.format(dtcFecha.getDate());
        } catch (Exception e) {
            fecha = "";
        }

        // Each field becomes a case-insensitive regex that is found anywhere in its column. An
        // empty field leaves "(?i)", which matches every row, and characters such as '.' or '*'
        // keep their regex meaning. A text that is not a valid regex is matched literally. Model
        // columns used: 1 serie, 2 folio de venta, 3 cliente, 4 UUID, 5 fecha, 6 estado.
        RowFilter<DefaultTableModel, Object> cliente = RowFilter.regexFilter(patron(txtCliente.getText()), 3);
        RowFilter<DefaultTableModel, Object> folioV = RowFilter.regexFilter(patron(txtFolioV.getText()), 2);
        RowFilter<DefaultTableModel, Object> serie = RowFilter.regexFilter(patron(txtSerie.getText()), 1);
        RowFilter<DefaultTableModel, Object> fechaRow = RowFilter.regexFilter(fecha, 5);
        // The state does not go through patron because the fixed items contain only letters.
        // Because the match is a find, a state also matches any longer cell that contains it.
        RowFilter<DefaultTableModel, Object> estado = RowFilter.regexFilter("(?i)" + cmbEstado.getSelectedItem().toString(), 6);
        RowFilter<DefaultTableModel, Object> uuid = RowFilter.regexFilter(patron(txtUUID.getText()), 4);

        // andFilter keeps a row only when all six filters include it.
        ArrayList<RowFilter<DefaultTableModel, Object>> andFilters = new ArrayList<RowFilter<DefaultTableModel, Object>>();
        andFilters.add(cliente);
        andFilters.add(folioV);
        andFilters.add(serie);
        andFilters.add(fechaRow);
        andFilters.add(estado);
        andFilters.add(uuid);

        // The cast requires the model that llenarTB leaves to be a DefaultTableModel; any other
        // model throws ClassCastException here. A new sorter starts with no sort keys, so a column
        // sort the user chose is dropped on each filter.
        TableRowSorter<DefaultTableModel> modeloOrdenado = new TableRowSorter<DefaultTableModel>((DefaultTableModel) tbPrincipal.getModel());
        tbPrincipal.setRowSorter(modeloOrdenado);
        modeloOrdenado.setRowFilter(RowFilter.andFilter(andFilters));
    }

    /**
     * Compiling is only a syntax test. An invalid text such as "a(b" throws PatternSyntaxException
     * and is returned as "(?i)" plus Pattern.quote of the text, that is "(?i)\Qa(b\E", which
     * RowFilter then treats as literal characters.
     */
    private String patron(String texto) {
        try {
            Pattern.compile("(?i)" + texto);
            return "(?i)" + texto;
        } catch (PatternSyntaxException e) {
            return "(?i)" + Pattern.quote(texto);
        }
    }

    //POPUP MENU
    public void popupTable() {
        // A new menu is built on every call and replaces the previous one. Its listeners read
        // rowSele when an item is chosen, not when the menu is built.
        JPopupMenu popupmenu = new JPopupMenu();
        JMenuItem menuitem0 = new JMenuItem("Timbrar Factura",new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/approved.png")));
        JMenuItem menuitem1 = new JMenuItem("Cancelar Factura",new ImageIcon(PanelEmpleado.class.getResource("/ic_24/contract.png")));
        JMenuItem menuitem2 = new JMenuItem("Crear Factura XML",new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/xml_ic.png")));
        JMenuItem menuitem3 = new JMenuItem("Crear Factura PDF",new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/pdf.png")));
        JMenuItem menuitem4 = new JMenuItem("Enviar Factura por Correo",new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/email_24.png")));
        JMenuItem menuitem5 = new JMenuItem("Crear Acuse XML",new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/xml_ic.png")));
        JMenuItem menuitem6 = new JMenuItem("Crear Acuse PDF",new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/pdf.png")));
        JMenuItem menuitem7 = new JMenuItem("Enviar Acuse por Correo", new ImageIcon(PanelEmpleado.class.getResource("/recursos_ic/email_24.png")));
        JMenuItem menuitem8 = new JMenuItem("Desactivar", new ImageIcon(PanelEmpleado.class.getResource("/ic_24/off_24.png")));
        JMenuItem menuitem9 = new JMenuItem("Complemento de pago", new ImageIcon(PanelEmpleado.class.getResource("/ic_24/rompecabezas_24.png")));
        //MENSAJE AL DAR CLICK A TIMBRAR
        menuitem0.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OperacionesFactura operF = new OperacionesFactura();
                // Loads the full facturas record by the id in column 0; positions 4, 6 and 10 go
                // to the unstamped XML writer. The state is checked again here, so only PENDIENTE
                // rows are sent on for stamping.
                String[] fila = operDB.filaConsulta("facturas", "idfacturas", tbPrincipal.getValueAt(rowSele, 0).toString(), "");
                if(tbPrincipal.getValueAt(rowSele, 6).toString().equals("PENDIENTE")){
                    String rutaXML = operF.guardarXMLNOTimbrado(fila[4], fila[6], fila[10]);
                    // The path of the XML just written, the id and the folio from column 1 go to
                    // timbrarXMLconSW; llenarTB then shows whatever state the database now holds.
                    operF.timbrarXMLconSW(rutaXML, tbPrincipal.getValueAt(rowSele, 0).toString(), tbPrincipal.getValueAt(rowSele, 1).toString());
                    llenarTB();
                }else{
                    operS.mensajeError(getRootPane(), "Esta factura no se puede timbrar");
                }
            }
        });
        //CANCELAR FACTURA
        menuitem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Folio, UUID and amount come from view columns 1, 4 and 8 and are handed to the
                // cancellation dialog.
                String folioFactura = tbPrincipal.getValueAt(rowSele, 1).toString();
                String uuidFactura = tbPrincipal.getValueAt(rowSele, 4).toString();
                String montoFactura = tbPrincipal.getValueAt(rowSele, 8).toString();
                // Column 7 must hold a timestamp in yyyy-MM-dd'T'HH:mm:ss form; validarPeriodo
                // rejects anything older than 72 hours and anything it can't parse.
                if (validarPeriodo(tbPrincipal.getValueAt(rowSele, 7).toString())) {
                    // The table is disabled while the dialog opens and is re-enabled after either
                    // branch.
                    tbPrincipal.setEnabled(false);
                    CancelacionFactura pCanF = new CancelacionFactura(folioFactura, uuidFactura, montoFactura);
                    operS.centrarJDialog(pCanF, 160, 450);
                    pCanF.show();
                } else {
                    operS.mensajeError(getRootPane(), "Periodo excede las 72 Horas, no es posible cancelar");
                }
                tbPrincipal.setEnabled(true);
            }
        });
        //XML de factura
        menuitem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                guardarXML();
            }
        });
        //CREAR PDF
        menuitem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // guardarPDF returns the literal "ERROR" on failure and a file path otherwise.
                String respuesta = guardarPDF();
                if(respuesta.equals("ERROR")){
                    operS.mensajeError(getRootPane(), "Ocurrio un error al intentar guardar PDF");
                }else{
                    File path = new File(respuesta);
                    // No, cancel or closing the dialog leaves the file unopened.
                    int conf = JOptionPane.showConfirmDialog(null, "¿Desea abrir el PDF?");
                    if (conf == JOptionPane.YES_OPTION) {
                        try {
                            // Desktop.open hands the file to the system's default viewer; an
                            // IOException only prints a stack trace.
                            Desktop.getDesktop().open(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }   
            }
        });
        //ENVIAR FACTURA POR CORREO
        menuitem4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Two lookups: rfcCliente of the facturas record whose id is in column 0, then the
                // cliente record with that RFC. Positions 8, 1 and 2 of that record give the mail
                // address and the two name parts.
                String[] filaCliente = operDB.filaConsulta("cliente", "rfc", operDB.datosStringUnico("facturas", "rfcCliente", tbPrincipal.getValueAt(rowSele, 0).toString(), "idFActuras"), "");
                String mailCliente = filaCliente[8];
                String nombreCliente = filaCliente[1] + " " + filaCliente[2];
                // The business name comes from configuracion record 1 and prefixes the subject.
                String nombreNegocio = operDB.datosStringUnico("configuracion", "nombreEmpresa", "1","idConfiguracion");
                // The PDF is written before the mail window opens, and an "ERROR" result is
                // reported as the PDF being held open by another application.
                String respuesta = guardarPDF();
                if(respuesta.equals("ERROR")){
                    operS.mensajeError(getRootPane(), "Una App tiene abierto el PDF, cierre e intente nuevamente");
                }else{
                    File path = new File(respuesta);
                    Correo correo = new Correo();
                    // guardarXML runs again here to get the XML path for the second attachment;
                    // the body names the PDF file.
                    correo.llenarCamposFactura(mailCliente, nombreNegocio + "- Factura", respuesta, guardarXML(), nombreCliente,  cuerpo(nombreCliente, path.getName()));
                    correo.show();
                    // setAlwaysOnTop keeps the mail window above the other windows.
                    correo.setAlwaysOnTop(true);
                } 
            }
        }); 
        //XML DE ACUSE
        menuitem5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                guardarXMLAcuse();   
            }
        });
        //PDF DE ACUSE
        menuitem6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // guardarPDFAcuse uses the same "ERROR" sentinel as guardarPDF, so the handling
                // mirrors the invoice PDF item.
                String respuesta = guardarPDFAcuse();
                if(respuesta.equals("ERROR")){
                    operS.mensajeError(getRootPane(), "Ocurrio un error al intentar guardar PDF");
                }else{
                    File path = new File(respuesta);
                    int conf = JOptionPane.showConfirmDialog(null, "¿Desea abrir el PDF?");
                    if (conf == JOptionPane.YES_OPTION) {
                        try {
                            Desktop.getDesktop().open(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }  
            }
        });
         //ENVIAR CANCELACION POR CORREO
        menuitem7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Same client and business lookups as the invoice mail, but the attachments and
                // the body come from the acuse helpers.
                String[] filaCliente = operDB.filaConsulta("cliente", "rfc", operDB.datosStringUnico("facturas", "rfcCliente", tbPrincipal.getValueAt(rowSele, 0).toString(), "idFActuras"), "");
                String mailCliente = filaCliente[8];
                String nombreCliente = filaCliente[1] + " " + filaCliente[2];
                String nombreNegocio = operDB.datosStringUnico("configuracion", "nombreEmpresa", "1","idConfiguracion");
                String respuesta = guardarPDFAcuse();
                if(respuesta.equals("ERROR")){
                    operS.mensajeError(getRootPane(), "Una App tiene abierto el PDF, cierre e intente nuevamente");
                }else{
                    File path = new File(respuesta);
                    Correo correo = new Correo();
                    correo.llenarCamposFactura(mailCliente, nombreNegocio + "- Acuse de Cancelación", respuesta, guardarXMLAcuse(), nombreCliente, cuerpoCancelacion(nombreCliente, path.getName()));
                    correo.show();
                    correo.setAlwaysOnTop(true);
                } 
            }
        });
        //DESACTIVAR FACTURA
        menuitem8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Only YES continues; No, Cancel or closing the dialog leaves the record
                // untouched.
                int conf = JOptionPane.showConfirmDialog(getRootPane(), "¿Desea desactivar la factura?");
                if(conf == JOptionPane.YES_OPTION ){
                    // Pairs of column name and value: the id from column 0 first, then the new
                    // estado.
                    String[][] datos={{"idfacturas",tbPrincipal.getValueAt(rowSele, 0).toString()},{"estado","DESACTIVADA"}};
                    if(operDB.modificar("facturas", datos)){
                        // The table reloads only when modificar reports success; after that, the
                        // row's popup is empty because DESACTIVADA has no items.
                        llenarTB();
                    }
                }
            }
        });

        menuitem9.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent est){
               // The UUID from column 4 is written under "Complementar" before the caller's button
               // is clicked, so the write is done before anything that the click starts.
               operS.escribirFichero("Complementar",tbPrincipal.getValueAt(rowSele, 4).toString());
               btnComplemento.doClick();
            }
        });

        //Menu

        switch (tbPrincipal.getValueAt(rowSele, 6).toString()) {
            case "PENDIENTE":
                popupmenu.add(menuitem0);
                popupmenu.add(menuitem8);
                break;
            case "TIMBRADO":
                popupmenu.add(menuitem1);
                popupmenu.add(menuitem2);
                popupmenu.add(menuitem3);
                popupmenu.add(menuitem4);
                popupmenu.add(menuitem9);
                break;
            case "CANCELADA":
                popupmenu.add(menuitem5);
                popupmenu.add(menuitem6);
                popupmenu.add(menuitem7);
                break;
            case "DESACTIVADA":

                break;
        }
        popupmenu.setBackground(Color.decode(operS.colorFondo()));
        popupmenu.setBorderPainted(true);
        popupmenu.setBorder(new TitledBorder(
                UIManager.getBorder("TitledBorder.border"), "Menu",
                TitledBorder.LEADING, TitledBorder.TOP, null,
                new Color(0, 0, 0)));
        // setComponentPopupMenu replaces the menu the table showed before, so only the latest
        // build is reachable.
        tbPrincipal.setComponentPopupMenu(popupmenu);
    }

    //XML DE FACTURA
    public String guardarXML(){
        // Stamped and unstamped files share positions 4 and 6 of the record. The third argument is
        // position 10 for PENDIENTE rows and position 14 for every other state, and the chosen
        // writer's returned path is passed back.
        String ruta = "";
        OperacionesFactura operF = new OperacionesFactura();
        String[] fila = operDB.filaConsulta("facturas", "idfacturas", tbPrincipal.getValueAt(rowSele, 0).toString(), "");
        if(tbPrincipal.getValueAt(rowSele, 6).toString().equals("PENDIENTE")){
            ruta = operF.guardarXMLNOTimbrado(fila[4], fila[6],fila[10]);
        }else{
            ruta = operF.guardarXMLTimbrado(fila[4], fila[6],fila[14]);
        }
        return ruta;
    }

    //XML DE ACUSE
    public String guardarXMLAcuse(){
        String ruta = "";
        OperacionesFactura operF = new OperacionesFactura();
        // The row is located by the id in column 0, and the acuse XML is built from positions 16,
        // 6 and 10 of that record.
        String[] fila = operDB.filaConsulta("facturas", "idfacturas", tbPrincipal.getValueAt(rowSele, 0).toString(), "");
        ruta = operF.guardarAcuseXML(fila[16], fila[6],fila[10]);
        return ruta;
    }

    public String guardarPDF(){
        PDFFactura pdf = new PDFFactura();
        // The XML is written first, and its path goes with the id from column 0 to PDFFactura.
        // crearPDF's text result is returned unchanged, including "ERROR".
        pdf.obtenerDatosXML(guardarXML(), tbPrincipal.getValueAt(rowSele, 0).toString());
        String respuesta = pdf.crearPDF();
        return respuesta;
    }

    public String guardarPDFAcuse(){
        PDFAcuse pdf = new PDFAcuse();
        OperacionesFactura operF = new OperacionesFactura();
        // Here the record is found by the UUID in column 4 instead of the id. Its position 3 and
        // the acuse XML path go to obtenerDatosAcuse, and the folio from column 1 goes to
        // crearPDF.
        String[] filaUUID = operDB.filaConsulta("facturas", "uuid", tbPrincipal.getValueAt(rowSele, 4).toString(), "");
        String respuesta = pdf.crearPDF(operF.obtenerDatosAcuse( guardarXMLAcuse(), filaUUID[3]), tbPrincipal.getValueAt(rowSele, 1).toString());
        return respuesta;
    }

    //CUERPO DEL CORREO A ENVIAR
    private String cuerpo(String cliente, String nombreF){
        // Company details come from configuracion record 1; positions 6, 11 and 20 fill the
        // signature lines.
        String[] filaEmpresa = operDB.filaConsulta("configuracion", "idConfiguracion", "1", ""); 
        String regreso = "";
        // Drops the last three characters of the file name, so "F12.pdf" becomes "F12.". A name
        // shorter than three characters throws StringIndexOutOfBoundsException.
        String nombreVar = nombreF.substring(0, nombreF.length()-3);
        // HTML body for the mail window; accented letters in the text lines are written as HTML
        // entities.
        regreso = "<font face=\"verdana\">Su Factura</font><br><font size=\"20\"><b>"+nombreVar+"</b></font><br>"+
        "<font face=\"verdana\">_______________________________________________________________________</font><br>"+
        "<font face=\"verdana\">Estimado/a "+cliente+"</font><br>"+
        "<font face=\"verdana\">Adjuntamos su factura <b>"+nombreVar+" </b></font><br>"+
        "<font face=\"verdana\">En caso de requerir cualquier aclaraci&oacute;n, por favor no dude en contactarnos </font><br>"+
        "<br><br><font face=\"verdana\">Saludos coordiales</font><br><br><br><br>"+
        "<font face=\"verdana\">_______________________________________________________________________</font><br>"+
        "<font face=\"verdana\"><b>"+filaEmpresa[6]+"</b></font><br>"+
        "<font face=\"verdana\" size=\"6\">"+filaEmpresa[11]+" | "+filaEmpresa[20]+"</font><br>"+
        "<font face=\"verdana\" size=\"2\">Con tecnolog&iacute;a de Tecnosoluciones</font><br>";
        return regreso;
    }

     //CUERPO DEL CANCELACION A ENVIAR
    private String cuerpoCancelacion(String cliente, String nombreF){
        // Same layout and lookups as cuerpo; only the heading and the first sentence differ.
        String[] filaEmpresa = operDB.filaConsulta("configuracion", "idConfiguracion", "1", ""); 
        String regreso = "";
        String nombreVar = nombreF.substring(0, nombreF.length()-3);
        regreso = "<font face=\"verdana\">Acuse de Cancelación de factura</font><br><font size=\"20\"><b>"+nombreVar+"</b></font><br>"+
        "<font face=\"verdana\">_______________________________________________________________________</font><br>"+
        "<font face=\"verdana\">Estimado/a "+cliente+"</font><br>"+
        "<font face=\"verdana\">Adjuntamos el Acuse de Cancelación de la factura <b>"+nombreVar+" </b></font><br>"+
        "<font face=\"verdana\">En caso de requerir cualquier aclaraci&oacute;n, por favor no dude en contactarnos </font><br>"+
        "<br><br><font face=\"verdana\">Saludos coordiales</font><br><br><br><br>"+
        "<font face=\"verdana\">_______________________________________________________________________</font><br>"+
        "<font face=\"verdana\"><b>"+filaEmpresa[6]+"</b></font><br>"+
        "<font face=\"verdana\" size=\"6\">"+filaEmpresa[11]+" | "+filaEmpresa[20]+"</font><br>"+
        "<font face=\"verdana\" size=\"2\">Con tecnolog&iacute;a de Tecnosoluciones</font><br>";
        return regreso;
    }
    //LLENAR TABLA PRINCIPAL
    public void llenarTB() {
        // removeAll and updateUI clear child components and refresh the look before llenarTabla is
        // given the view name vistaFacturasCon.
        tbPrincipal.removeAll();
        tbPrincipal.updateUI();
        operS.llenarTabla(tbPrincipal, "vistaFacturasCon", "", "Codigo");
        // The renderer and widths are applied after filling. Widths are set for columns 0 to 4, 6
        // and 8, and columns 5 and 7 get no width here.
        operS.setCellRender(tbPrincipal);

        operS.sizeColumnaDetalle(0, tbPrincipal, 10);
        operS.sizeColumnaDetalle(1, tbPrincipal, 10);
        operS.sizeColumnaDetalle(2, tbPrincipal, 10);
        operS.sizeColumnaDetalle(3, tbPrincipal, 140);
        operS.sizeColumnaDetalle(4, tbPrincipal, 200);
        operS.sizeColumnaDetalle(6, tbPrincipal, 20);
        operS.sizeColumnaDetalle(8, tbPrincipal, 30);
    }
    //VALIDAR 72 HORAS PARA CANCELACION
    private boolean validarPeriodo(String fecha) {
        // Parses in the default time zone, and DateFormat.parse stops after the pattern, so
        // trailing text such as fractions of a second is ignored. A value of 10:00:00 on day D
        // stays cancellable until just before 10:00:00 on day D+3; at exactly that instant before
        // returns false. A parse failure also returns false.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        boolean regreso = false;
        try {
            Date fechaF = formato.parse(fecha);
            Date fechaHoy = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fechaF);
            calendar.add(Calendar.HOUR_OF_DAY, 72);
            if (fechaHoy.before(calendar.getTime())) {
                regreso = true;
            } else {
                regreso = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            regreso = false;
        }

        return regreso;
    }

    public void recibirButton() {
    }
}
