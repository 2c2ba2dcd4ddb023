/*
 * Records a partial or full payment against a credit sale and prints a receipt for it. A caller
 * builds the dialog with a button to press afterwards, then calls llenarCampos to fill the
 * read-only client, sale, amount, debt and limit fields. As the user types the Abono and Importe
 * and picks a payment form, key, focus and combo listeners keep several things in step: Pendiente,
 * Cambio, whether the Referencia row is visible, and whether Cobrar is enabled. Cobrar asks for
 * confirmation, then abonarDeuda saves a cobranza row, updates the sale and prints the ticket.
 * After that, checarFactura, the caller's button and dispose run in that order.
 */
package paneles;

import clases.CodTicketCobranza;
import clases.OperacionesDB;
import clases.OperacionesSistema;
import clases.PrinterService;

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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class Cobros extends JDialog {

    private final JPanel contentPanel = new JPanel();
    private JTextField txtLimite;
    private JTextField txtDeuda;
    private JTextField txtNombre;
    private JTextField txtFolioV;
    private JTextField txtMonto;
    private JTextField txtAbono;
    private JTextField txtImporte;
    private JTextField txtCambio;
    private JTextField txtPendiente;
    private JButton okButton;
    private JButton refresh;
    /**
     * Raw combo holding the four payment forms. Several listeners compare the text of its selected
     * item with "Efectivo", "Tarjeta" and "Transferencia", so renaming an entry in the model
     * changes their behaviour.
     */
    private JComboBox cmbPago;

    /**
     * Helpers shared across the dialog: operDB for table reads and writes, and operS for colours,
     * messages, dates, the printer name and small files such as the active user.
     */
    OperacionesDB operDB = new OperacionesDB();
    OperacionesSistema operS = new OperacionesSistema();
    private JTextField txtReferencia;
    private JLabel lblReferencia;
    private JButton btnFacturacion;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            // Opens the dialog without calling llenarCampos, so every read-only field starts
            // empty.
            Cobros dialog = new Cobros(null);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the dialog.
     */
    public Cobros(JButton refresh) {
        setIconImage(Toolkit.getDefaultToolkit().getImage(Cobros.class.getResource("/ic_24/profit.png")));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 531, 541);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBackground(Color.WHITE);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout(0, 0));
        // The Cobrar listener built below captures the constructor parameter itself, which is the
        // same button stored here. That button is clicked after a successful payment.
        this.refresh = refresh;

        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        // Both section panels take their title colour from operS.colorDark() through Color.decode,
        // which throws NumberFormatException unless the string is a decimal, hex or octal integer.
        panel.setBorder(new TitledBorder(null, "Información de cliente", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorDark())));
        ((TitledBorder) panel.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
        contentPanel.add(panel, BorderLayout.NORTH);
        GridBagLayout gbl_panel = new GridBagLayout();
        // Columns 1 and 2 take the extra width. The trailing entries in the width, height and
        // weight arrays size an unused last column and row.
        gbl_panel.columnWidths = new int[4];
        gbl_panel.rowHeights = new int[6];
        gbl_panel.columnWeights = new double[]{0.0, 1.0, 1.0, Double.MIN_VALUE};
        gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panel.setLayout(gbl_panel);

        JLabel lblNewLabel_2 = new JLabel("Nombre:");
        lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
        gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_2.gridx = 0;
        gbc_lblNewLabel_2.gridy = 0;
        panel.add(lblNewLabel_2, gbc_lblNewLabel_2);

        // Every client field in this section is non-editable and is written only through
        // llenarCampos.
        txtNombre = new JTextField();
        txtNombre.setEditable(false);
        txtNombre.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtNombre = new GridBagConstraints();
        gbc_txtNombre.anchor = GridBagConstraints.WEST;
        gbc_txtNombre.insets = new Insets(0, 0, 5, 5);
        gbc_txtNombre.gridx = 1;
        gbc_txtNombre.gridy = 0;
        panel.add(txtNombre, gbc_txtNombre);
        txtNombre.setColumns(20);

        JLabel lblNewLabel_3 = new JLabel("Folio Venta:");
        lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
        gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_3.gridx = 0;
        gbc_lblNewLabel_3.gridy = 1;
        panel.add(lblNewLabel_3, gbc_lblNewLabel_3);

        txtFolioV = new JTextField();
        txtFolioV.setEditable(false);
        txtFolioV.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtFolioV = new GridBagConstraints();
        gbc_txtFolioV.anchor = GridBagConstraints.WEST;
        gbc_txtFolioV.insets = new Insets(0, 0, 5, 5);
        gbc_txtFolioV.gridx = 1;
        gbc_txtFolioV.gridy = 1;
        panel.add(txtFolioV, gbc_txtFolioV);
        txtFolioV.setColumns(10);

        JLabel lblNewLabel_4 = new JLabel("Monto:");
        lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
        gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_4.gridx = 0;
        gbc_lblNewLabel_4.gridy = 2;
        panel.add(lblNewLabel_4, gbc_lblNewLabel_4);

        // The listeners subtract the abono from txtMonto and check it against txtMonto, not
        // txtDeuda.
        txtMonto = new JTextField();
        txtMonto.setEditable(false);
        txtMonto.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtMonto = new GridBagConstraints();
        gbc_txtMonto.anchor = GridBagConstraints.WEST;
        gbc_txtMonto.insets = new Insets(0, 0, 5, 5);
        gbc_txtMonto.gridx = 1;
        gbc_txtMonto.gridy = 2;
        panel.add(txtMonto, gbc_txtMonto);
        txtMonto.setColumns(10);

        JLabel lblNewLabel_1 = new JLabel("Total Deuda:");
        lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
        gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_1.gridx = 0;
        gbc_lblNewLabel_1.gridy = 3;
        panel.add(lblNewLabel_1, gbc_lblNewLabel_1);

        txtDeuda = new JTextField();
        txtDeuda.setEditable(false);
        txtDeuda.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtDeuda = new GridBagConstraints();
        gbc_txtDeuda.anchor = GridBagConstraints.WEST;
        gbc_txtDeuda.insets = new Insets(0, 0, 5, 5);
        gbc_txtDeuda.gridx = 1;
        gbc_txtDeuda.gridy = 3;
        panel.add(txtDeuda, gbc_txtDeuda);
        txtDeuda.setColumns(10);

        JLabel lblNewLabel = new JLabel("Limite de crédito:");
        lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
        gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
        gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel.gridx = 0;
        gbc_lblNewLabel.gridy = 4;
        panel.add(lblNewLabel, gbc_lblNewLabel);

        txtLimite = new JTextField();
        txtLimite.setEditable(false);
        txtLimite.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtLimite = new GridBagConstraints();
        gbc_txtLimite.anchor = GridBagConstraints.WEST;
        gbc_txtLimite.insets = new Insets(0, 0, 0, 5);
        gbc_txtLimite.gridx = 1;
        gbc_txtLimite.gridy = 4;
        panel.add(txtLimite, gbc_txtLimite);
        txtLimite.setColumns(10);

        JPanel panel1 = new JPanel();
        panel1.setBackground(Color.WHITE);
        panel1.setBorder(new TitledBorder(null, "Cobro", TitledBorder.LEADING, TitledBorder.TOP, null, Color.decode(operS.colorDark())));
        ((TitledBorder) panel1.getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 25));
        contentPanel.add(panel1, BorderLayout.CENTER);
        GridBagLayout gbl_panel1 = new GridBagLayout();
        gbl_panel1.columnWidths = new int[3];
        gbl_panel1.rowHeights = new int[9];
        gbl_panel1.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        gbl_panel1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panel1.setLayout(gbl_panel1);

        JLabel lblNewLabel_5 = new JLabel("Abono:");
        lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
        gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_5.gridx = 0;
        // The Cobro section starts at row 2, so rows 0 and 1 of its grid stay empty.
        gbc_lblNewLabel_5.gridy = 2;
        panel1.add(lblNewLabel_5, gbc_lblNewLabel_5);

        txtAbono = new JTextField();
        // When Abono loses focus, the abono is checked against Monto. With Monto 500 and Abono
        // 650, pendiente is -150, so an error is shown and both Importe and Cobrar are disabled.
        // With Abono 200 and Importe still 0.00, cambio is -200.0 and Cobrar stays off.
        txtAbono.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evento) {
                try {
                    double abono = Double.parseDouble(txtAbono.getText());
                    double deuda = Double.parseDouble(txtMonto.getText());

                    double pendiente = deuda - abono;
                    
                    if (pendiente < 0) {
                        operS.mensajeError(getRootPane(), "El abono excede al total de la deuda");
                        txtImporte.setEnabled(false);
                        okButton.setEnabled(false);
                    } else {
                        // Re-enables Importe in case an earlier abono that was too large disabled
                        // it.
                        txtImporte.setEnabled(true);
                        // If Importe is empty, as after Efectivo clears it on focus, this parse
                        // throws and the catch below disables Cobrar.
                        double cambio = Double.parseDouble(txtImporte.getText()) - abono;
                        txtCambio.setText(cambio + "");
                        okButton.setEnabled(cambio >= 0);
                        // Runs after the cash calculation. For Tarjeta or Transferencia it then
                        // overwrites Importe with the abono and Cambio with 0.00, and decides
                        // Cobrar's state again.
                        checkFormaPago();
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric Abono, Monto or Importe leaves Cobrar off and changes nothing
                    // else.
                    okButton.setEnabled(false);
                }
            }
        });
        // Enter moves focus to Importe, which also fires the focusLost check above.
        txtAbono.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    txtImporte.requestFocus();
                }
            }

            @Override
            public void keyReleased(KeyEvent evento) {
                // Runs on every key release and before the parse, so a card or transfer Importe
                // tracks the Abono text even while it is not yet a number.
                checkFormaPago();
                // A parse failure, such as an empty or half-typed Abono, leaves Pendiente at its
                // previous text.
                try {
                    double abono = Double.parseDouble(txtAbono.getText());
                    double deuda = Double.parseDouble(txtMonto.getText());

                    // With Monto 500 and Abono 200, pendiente is 300.0, shown in Java's default
                    // double text. A negative result is shown as it is; the check against Monto
                    // happens only on focus loss.
                    double pendiente = deuda - abono;

                    txtPendiente.setText(pendiente + "");
                } catch (Exception e) {

                }

            }
        });
        txtAbono.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtAbono = new GridBagConstraints();
        gbc_txtAbono.insets = new Insets(0, 0, 5, 0);
        gbc_txtAbono.anchor = GridBagConstraints.WEST;
        gbc_txtAbono.gridx = 1;
        gbc_txtAbono.gridy = 2;
        panel1.add(txtAbono, gbc_txtAbono);
        txtAbono.setColumns(10);

        JLabel lblNewLabel_9 = new JLabel("Forma de Pago:");
        lblNewLabel_9.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_9 = new GridBagConstraints();
        gbc_lblNewLabel_9.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_9.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_9.gridx = 0;
        gbc_lblNewLabel_9.gridy = 3;
        panel1.add(lblNewLabel_9, gbc_lblNewLabel_9);

        cmbPago = new JComboBox();
        cmbPago.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evento) {
                // Changing the payment form applies the card and transfer rule at once. Only
                // Efectivo hides the Referencia row, and its text is kept while hidden and still
                // saved as comentarios.
                checkFormaPago();
                if (cmbPago.getSelectedItem().toString().equals("Efectivo")) {
                    lblReferencia.setVisible(false);
                    txtReferencia.setVisible(false);
                } else {
                    lblReferencia.setVisible(true);
                    txtReferencia.setVisible(true);
                }
            }
        });
        cmbPago.setFont(new Font("Tahoma", Font.PLAIN, 16));

        // The model is set after the listener is attached. Its first entry, Efectivo, is selected
        // at start, which matches the Referencia row starting hidden.
        cmbPago.setModel(new DefaultComboBoxModel<String>(new String[]{"Efectivo", "Tarjeta", "Transferencia", "Otro"}));
        GridBagConstraints gbc_cmbPago = new GridBagConstraints();
        gbc_cmbPago.anchor = GridBagConstraints.WEST;
        gbc_cmbPago.insets = new Insets(0, 0, 5, 0);
        gbc_cmbPago.gridx = 1;
        gbc_cmbPago.gridy = 3;
        panel1.add(cmbPago, gbc_cmbPago);

        lblReferencia = new JLabel("Referencia: ");
        lblReferencia.setForeground(Color.decode(operS.colorDark()));
        lblReferencia.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblReferencia = new GridBagConstraints();
        gbc_lblReferencia.anchor = GridBagConstraints.EAST;
        gbc_lblReferencia.insets = new Insets(0, 0, 5, 5);
        gbc_lblReferencia.gridx = 0;
        gbc_lblReferencia.gridy = 4;
        panel1.add(lblReferencia, gbc_lblReferencia);
        lblReferencia.setVisible(false);

        txtReferencia = new JTextField();
        txtReferencia.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtReferencia = new GridBagConstraints();
        gbc_txtReferencia.anchor = GridBagConstraints.WEST;
        gbc_txtReferencia.insets = new Insets(0, 0, 5, 0);
        gbc_txtReferencia.gridx = 1;
        gbc_txtReferencia.gridy = 4;
        panel1.add(txtReferencia, gbc_txtReferencia);
        txtReferencia.setColumns(10);
        txtReferencia.setVisible(false);

        JLabel lblNewLabel_6 = new JLabel("Importe:");
        lblNewLabel_6.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_6 = new GridBagConstraints();
        gbc_lblNewLabel_6.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_6.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_6.gridx = 0;
        gbc_lblNewLabel_6.gridy = 5;
        panel1.add(lblNewLabel_6, gbc_lblNewLabel_6);

        // Starts at 0.00. For Efectivo, the focus listener below clears it so the tendered amount
        // is typed fresh.
        txtImporte = new JTextField("0.00");
        txtImporte.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evento) {
                // For the other forms the text is left alone, keeping any abono copied in by
                // checkFormaPago.
                if (cmbPago.getSelectedItem().toString().equals("Efectivo")) {
                    txtImporte.setText("");
                }

            }
        });
        txtImporte.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                // With Abono 350 and Importe 500, Cambio becomes 150.0, is coloured with colorBien
                // and Cobrar is enabled. Importe 300 gives -50.0, colorMal and Cobrar off. This
                // check does not compare Abono with Monto.
                try {
                    Double abono = Double.parseDouble(txtAbono.getText());
                    Double importe = Double.parseDouble(txtImporte.getText());
                    txtCambio.setText((importe - abono) + "");

                    // Reads back the text just written, so the colour decision uses exactly what
                    // Cambio shows.
                    Double cambio = Double.parseDouble(txtCambio.getText());
                    if (cambio >= 0) {
                        okButton.setEnabled(true);
                        txtCambio.setBackground(Color.decode(operS.colorBien()));
                        txtCambio.setForeground(Color.white);
                    } else {
                        txtCambio.setBackground(Color.decode(operS.colorMal()));
                        txtCambio.setForeground(Color.white);
                        okButton.setEnabled(false);
                    }
                } catch (NumberFormatException e) {
                    // An empty or half-typed Importe is treated like negative change.
                    okButton.setEnabled(false);
                    txtCambio.setBackground(Color.decode(operS.colorMal()));
                    txtCambio.setForeground(Color.white);
                }

            }
        });
        txtImporte.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtImporte = new GridBagConstraints();
        gbc_txtImporte.insets = new Insets(0, 0, 5, 0);
        gbc_txtImporte.anchor = GridBagConstraints.WEST;
        gbc_txtImporte.gridx = 1;
        gbc_txtImporte.gridy = 5;
        panel1.add(txtImporte, gbc_txtImporte);
        txtImporte.setColumns(10);

        JLabel lblNewLabel_7 = new JLabel("Cambio:");
        lblNewLabel_7.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_7 = new GridBagConstraints();
        gbc_lblNewLabel_7.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_7.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_7.gridx = 0;
        gbc_lblNewLabel_7.gridy = 6;
        panel1.add(lblNewLabel_7, gbc_lblNewLabel_7);

        txtCambio = new JTextField();
        // Cambio and Pendiente are read-only. abonarDeuda later parses their text, so both must
        // hold numbers written by the listeners when Cobrar is pressed.
        txtCambio.setEditable(false);
        txtCambio.setFont(new Font("Tahoma", Font.PLAIN, 16));
        GridBagConstraints gbc_txtCambio = new GridBagConstraints();
        gbc_txtCambio.insets = new Insets(0, 0, 5, 0);
        gbc_txtCambio.anchor = GridBagConstraints.WEST;
        gbc_txtCambio.gridx = 1;
        gbc_txtCambio.gridy = 6;
        panel1.add(txtCambio, gbc_txtCambio);
        txtCambio.setColumns(10);

        JLabel lblNewLabel_8 = new JLabel("Pendiente por liquidar:");
        lblNewLabel_8.setFont(new Font("Tahoma", Font.BOLD, 16));
        GridBagConstraints gbc_lblNewLabel_8 = new GridBagConstraints();
        gbc_lblNewLabel_8.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel_8.insets = new Insets(0, 0, 0, 5);
        gbc_lblNewLabel_8.gridx = 0;
        gbc_lblNewLabel_8.gridy = 7;
        panel1.add(lblNewLabel_8, gbc_lblNewLabel_8);

        txtPendiente = new JTextField();
        txtPendiente.setEditable(false);
        txtPendiente.setFont(new Font("Tahoma", Font.PLAIN, 18));
        GridBagConstraints gbc_txtPendiente = new GridBagConstraints();
        gbc_txtPendiente.anchor = GridBagConstraints.WEST;
        gbc_txtPendiente.gridx = 1;
        gbc_txtPendiente.gridy = 7;
        panel1.add(txtPendiente, gbc_txtPendiente);
        txtPendiente.setColumns(10);
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setBackground(Color.decode(operS.colorFondo()));
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                okButton = new JButton("Cobrar");
                // Cobrar starts disabled and is enabled only by the Abono, Importe and
                // payment-form checks.
                okButton.setEnabled(false);
                okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evento) {
                        int conf = JOptionPane.showConfirmDialog(getRootPane(), "¿Desea realizar la operación?");
                        // "No", "Cancel" and closing the prompt do
                        // nothing.
                        if (conf == JOptionPane.YES_OPTION) {
                            // abonarDeuda returns the cobranza folio on success, or "ERROR" when
                            // the insert gave no id. It returns an empty string when parsing
                            // failed; that case has already shown its own message, so it falls
                            // through both branches without further action.
                            String idCobranza = abonarDeuda();
                            if (idCobranza.length() > 0 && !idCobranza.equals("ERROR")) {
                                // The factura check runs before the caller's button is clicked and
                                // before the dialog is disposed.
                                checarFactura(idCobranza);
                                refresh.doClick();
                                dispose();
                            } else if (idCobranza.length() > 0) {
                                operS.mensajeError(getRootPane(), "Ocurrio un problema");
                            }
                        }
                    }
                });
                okButton.setIcon(new ImageIcon(Cobros.class.getResource("/recursos_ic/efectivo_ic.png")));
                okButton.setFont(new Font("Tahoma", Font.BOLD, 16));
                okButton.setActionCommand("OK");
                buttonPane.add(okButton);
            }
            {
                JButton cancelButton = new JButton("Cancel");
                cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evento) {
                        dispose();
                    }
                });
                cancelButton.setIcon(new ImageIcon(Cobros.class.getResource("/recursos_ic/cancel_ic.png")));
                cancelButton.setFont(new Font("Tahoma", Font.BOLD, 16));
                cancelButton.setActionCommand("Cancel");
                buttonPane.add(cancelButton);
            }
        }
    }

    /**
     * Monto must hold a number for any check to enable Cobrar. Every value is shown as given,
     * without parsing or formatting.
     */
    public void llenarCampos(String nombre, String folioV, String monto, String total, String limite, JButton btnFacturacion) {
        txtNombre.setText(nombre);
        txtFolioV.setText(folioV);
        txtMonto.setText(monto);
        txtDeuda.setText(total);
        txtLimite.setText(limite);
        this.btnFacturacion = btnFacturacion;
    }

    private String abonarDeuda() {
        // Reads the current session's activity id before any validation. It is stored with the
        // payment as idActividad_Cobranza.
        String idActividad = operDB.datosString("SesionActiva", "idActividad_SesionActiva");
        String regreso = "";
        try {
            double abono = Double.parseDouble(txtAbono.getText());
            double importe = Double.parseDouble(txtImporte.getText());
            // only validates the number format of the debt field
            Double.parseDouble(txtDeuda.getText());
            // Cambio and Pendiente are taken from the text the listeners wrote, not recomputed
            // here, so they reflect the last key release or focus change.
            double cambio = Double.parseDouble(txtCambio.getText());
            // The saved pendiente is the displayed value with its sign flipped: a Pendiente of
            // 300.0 is stored as -300.0.
            double pendiente = Double.parseDouble(txtPendiente.getText()) * -1;

            // The payment form is stored upper-cased, so Tarjeta becomes TARJETA. The Referencia
            // text goes to comentarios even when Efectivo hid it, and the user comes from the
            // Activo file.
            String[][] datos = {{"folioVenta", txtFolioV.getText()}, {"abono", abono + ""}, {"importe", importe + ""}, {"cambio", cambio + ""}, {"pendiente", pendiente + ""}, {"usuario", operS.leerFichero("Activo")}, {"estado", "ACTIVO"}, {"idActividad_Cobranza", idActividad}, {"comentarios", txtReferencia.getText()}, {"formaPago", cmbPago.getSelectedItem().toString().toUpperCase()}};

            // An empty id means no cobranza id came back. It is turned into "ERROR" below, and
            // ventas is not touched.
            String folioCobranza = operDB.guardarRegresandoID("cobranza", datos);

            String[][] datosV = {{"idVentas", txtFolioV.getText()}, {"cambio", pendiente + ""}};
            if (folioCobranza.length() > 0) {
                // The sale is updated only after a cobranza id exists, passing the sale folio
                // under idVentas and the negated pendiente under cambio.
                operDB.modificar("ventas", datosV);
                regreso = folioCobranza;
                // Printing happens only in the success branch. It uses the new cobranza folio and,
                // as seller, the Codigo that datosStringUnico returns from vistausuarios for the
                // active user.
                imprimirTicket(folioCobranza, (operDB.datosStringUnico("vistausuarios", "Empleado", operS.leerFichero("Activo"), "Codigo")));
            } else {
                regreso = "ERROR";
            }
        } catch (NumberFormatException e) {
            // The message is shown here and the method returns an empty string, which the Cobrar
            // handler treats as nothing more to do.
            operS.mensajeError(getRootPane(), "Error en formatos númericos");
        }
        return regreso;
    }

    /**
     * Fills a CodTicketCobranza from the dialog's current field texts and echoes the rendered
     * ticket to standard output. It then sends the ticket to the printer named by
     * operS.impresora(), followed by a raw byte command. Any exception while printing is
     * swallowed, so the payment already saved stays saved.
     */
    private void imprimirTicket(String folio, String vendedor) {
        PrinterService printerService = new PrinterService();
        CodTicketCobranza cod = new CodTicketCobranza();

        String fecha = operS.getfecha();

        cod.setAbono(txtAbono.getText());
        cod.setCambio(txtCambio.getText());
        cod.setCliente(txtNombre.getText());
        cod.setDeuda(txtDeuda.getText());
        // The date from getfecha is converted by getfechaComun and joined with the current time
        // from getHora.
        cod.setFecha(operS.getfechaComun(fecha) + " " + operS.getHora());
        cod.setFolio(folio);
        cod.setFolioVenta(txtFolioV.getText());
        cod.setImporte(txtImporte.getText());
        cod.setMonto(txtMonto.getText());
        cod.setPendiente(txtPendiente.getText());
        cod.setVendedor(vendedor);

        System.out.println(cod.print());
        try {
            // The ticket text is padded with two leading line breaks and several trailing ones
            // before the cut command is sent.
            printerService.printString(operS.impresora(), "\n\n " + cod.print() + " \n\n\n\n\n\n\n\n\n\n");
            // ESC i: paper cut command
            byte[] cutP = new byte[]{27, 105};
            // Sent as a separate raw byte write after the text.
            printerService.printBytes(operS.impresora(), cutP);
        } catch (Exception e) {
        }

    }

    /**
     * Card and transfer payments are taken for the exact abono: Importe copies Abono, change is
     * zero, and Cobrar is enabled only when the abono does not exceed Monto. Cash and "Otro" are left
     * for the Importe listener to validate.
     */
    private void checkFormaPago() {
        if (cmbPago.getSelectedItem().toString().equals("Tarjeta") || cmbPago.getSelectedItem().toString().equals("Transferencia")) {
            // setText raises no key events, so the Importe listener does not run here and Cambio
            // keeps its previous colours.
            txtImporte.setText(txtAbono.getText());
            txtCambio.setText("0.00");
            try {
                // With Monto 500, an Abono of 200 enables Cobrar and 650 disables it.
                okButton.setEnabled(Double.parseDouble(txtAbono.getText()) <= Double.parseDouble(txtMonto.getText()));
            } catch (NumberFormatException e) {
                okButton.setEnabled(false);
            }
        }

    }

    /**
     * Looks up the facturas row for this sale's folio. If its sixth column is non-empty, the new
     * cobranza id is written to the idCobranza file through operS. A missing or short row, or any
     * other exception, is ignored, so the payment flow continues either way.
     */
    private void checarFactura(String idCobranza) {
        String[] fila = operDB.filaConsulta("facturas", "idVenta", txtFolioV.getText(), "");
        try {
            if (fila[5].length()>0) {
                operS.escribirFichero("idCobranza", idCobranza);
            }
        } catch (Exception e) {
        }
    }
}
