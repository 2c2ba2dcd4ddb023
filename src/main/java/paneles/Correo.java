package paneles;

import clases.OperacionesDB;
import clases.OperacionesSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class Correo extends JDialog implements Runnable{
	private final JPanel contentPanel = new JPanel();
	private JTextField txtDestinatario;
	private JTextField txtAsunto;
	private JButton btnArchivo;
	private JButton btnXML;
	private JTextPane txtCuerpo;
	private JCheckBox chckCopia;
	
	//Instanciamos clases
	OperacionesDB operDB = new OperacionesDB();
	OperacionesSistema operS = new OperacionesSistema();
	/**
	 * Field initializers run before the constructor body, so this database query runs every time
	 * the dialog is constructed, before any component exists.
	 */
	String[] filaEmpresa = operDB.filaConsulta("configuracion", "idConfiguracion", "1", "");
	VentanaCargar ventana = new VentanaCargar();
	  //Variables
	String nombreCliente; //Nombre del cliente
	String userMail = "facturacion@correo.example"; //Correo remitente
	String passMail = "YOUR_MAIL_PASSWORD"; //Contraseña del correo remitente
	String cuerpo; //Cuerpo del mensaje
	boolean banEdit; //Banderin de edicion de JTextPane
	String destin;//Guarda el correo del destinatario
	String asunt;//Guarda el asunto del mensaje
	String pathPDF;//Guarda el path del pdf
	String pathXML;//Guarda el path del xml
	Thread hilo1;
	public static void main(String[] args) {
		try {
			Correo dialog = new Correo();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public Correo() {
		setBackground(Color.BLACK);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setIconImage(Toolkit.getDefaultToolkit().getImage(Correo.class.getResource("/ic_24/ic_email_24.png")));
		setBounds(100, 100, 661, 599);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		//Cerramos ventana de loading si se cierra el panel
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				// The loading window is separate from this dialog. It is disposed here and in
				// Cancelar, so closing the mail dialog does not leave it open.
				ventana.dispose();
			}
		});
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.decode("#eceff1"));
		contentPanel.add(panel, BorderLayout.NORTH);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[3];
		gbl_panel.rowHeights = new int[4];
		// Column 1 takes all extra width, so the text fields stretch while the labels keep their
		// preferred size. The trailing MIN_VALUE entries are GridBagLayout's usual filler for the
		// extra slot.
		gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel lblNewLabel = new JLabel("Enviar a:");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		txtDestinatario = new JTextField();
		txtDestinatario.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtDestinatario = new GridBagConstraints();
		gbc_txtDestinatario.anchor = GridBagConstraints.WEST;
		gbc_txtDestinatario.insets = new Insets(0, 0, 5, 5);
		gbc_txtDestinatario.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtDestinatario.gridx = 1;
		gbc_txtDestinatario.gridy = 0;
		panel.add(txtDestinatario, gbc_txtDestinatario);
		txtDestinatario.setColumns(10);
		
		JLabel lblNewLabel_1 = new JLabel("Asunto:");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 1;
		panel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		txtAsunto = new JTextField();
		txtAsunto.setFont(new Font("Tahoma", Font.PLAIN, 16));
		GridBagConstraints gbc_txtAsunto = new GridBagConstraints();
		gbc_txtAsunto.insets = new Insets(0, 0, 5, 5);
		gbc_txtAsunto.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtAsunto.gridx = 1;
		gbc_txtAsunto.gridy = 1;
		panel.add(txtAsunto, gbc_txtAsunto);
		txtAsunto.setColumns(10);
		
		JLabel lblNewLabel_2 = new JLabel("Archivo Adjunto:");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 16));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 2;
		panel.add(lblNewLabel_2, gbc_lblNewLabel_2);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new LineBorder(new Color(0, 0, 0)));
		FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		panel_1.setBackground(Color.WHITE);
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 5);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 1;
		gbc_panel_1.gridy = 2;
		panel.add(panel_1, gbc_panel_1);
		
		//Boton que muestra el nombre del pdf, al presionar lo abre el mismo
		btnArchivo = new JButton();
		btnArchivo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				File path = new File(pathPDF);//Path del pdf
				int conf  = JOptionPane.showConfirmDialog(null, "¿Desea abrir el PDF?");//Confirmacion de apertura
				// showConfirmDialog can also return NO or CANCEL. Only YES opens the file.
				if (conf == JOptionPane.YES_OPTION) {
					//Si quiere abrirlo
					try {
						Desktop.getDesktop().open(path);//Abre el pdf con la aplicacion predeterminada
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		btnArchivo.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnArchivo.setIcon(new ImageIcon(Correo.class.getResource("/recursos_ic/pdf.png")));
		btnArchivo.setContentAreaFilled(false);
		btnArchivo.setBackground(Color.WHITE);
		panel_1.add(btnArchivo);
		
		//Boton que muestra el nombre del xml, al presionar lo abre el mismo 
		btnXML = new JButton();
		btnXML.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				File path = new File(pathXML);//Path del xml
				int conf  = JOptionPane.showConfirmDialog(null, "¿Desea abrir el XML?");//Confirmacion de apertura
				if (conf == JOptionPane.YES_OPTION) {
					//Si quiere abrirlo
					try {
						Desktop.getDesktop().open(path);//Abre el xml con la aplicacion predeterminada
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				
			}
		});
		btnXML.setBorderPainted(false);
		btnXML.setContentAreaFilled(false);
		btnXML.setIcon(new ImageIcon(Correo.class.getResource("/recursos_ic/xml_ic.png")));
		btnXML.setFont(new Font("Tahoma", Font.BOLD, 11));
		panel_1.add(btnXML);
		
		txtCuerpo = new JTextPane();
		txtCuerpo.setContentType("text/html");
		txtCuerpo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evento) {

				// The prompt repeats on every key press until the user answers yes. Once banEdit
				// is true, nothing resets it, and run() then sends the pane's text.
				if (banEdit == false) {
					//Si aun no se ha editado
					int conf = JOptionPane.showConfirmDialog(null, "Al editar esta área perderá el formato, ¿Desea continuar?");
					if (conf == JOptionPane.YES_OPTION) {
						banEdit = true;//Pone el banderin en true
					} else {
						banEdit = false;//Pone el banderin en false
					}
				}
			}
		});
		contentPanel.add(txtCuerpo, BorderLayout.CENTER);
		//Panel de botones
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(Color.WHITE);
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		{
			JButton okButton = new JButton("Enviar");
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
                    // The loading window is shown before the send thread starts, so it is visible
                    // while the SMTP exchange runs.
                    ventana.insertIcon("/recursos_ic/sending.gif");
                    ventana.show();
					// A Thread can be started only once. This button therefore sends at most once
					// per dialog, and the dialog is disposed after that attempt. Sending off the
					// event thread keeps the loading window responsive.
					if (hilo1.getState() == Thread.State.NEW) {
						hilo1.start();//Llama al hilo para que inicie el metodo run() que ejecutará el envio del correo
					}
				}
			});
			
			//Checkbox para enviar una copia al correo de la empresa
			chckCopia = new JCheckBox("Enviarme una copia");
			chckCopia.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					//Ejecuta cuando se presiona este componente
					if (chckCopia.isSelected() == false) {
						//Si no hay seleccion quita el correo de la empresa
						String[] desti = txtDestinatario.getText().split(" ");//Separa en un array de las cadenas del destinatario
						String cadena = "";//Inicia la nueva cadena
						for (int i = 0; i < desti.length -1; i++) {
							//Recorre el array 
							cadena+=desti[i]+" ";//El ultimo se queda fuera
						}
						txtDestinatario.setText(cadena.isEmpty() ? cadena : cadena.substring(0, cadena.length()-1));//Le quitamos el espacio del final
					} else {
						//Si si hay seleccion agrega el correo de la empresa
						String desti = txtDestinatario.getText();
						// One space is added before the appended address so that both the split in
						// enviarCorreo and the removal on uncheck see it as its own token.
						txtDestinatario.setText(desti+" "+filaEmpresa[20]);//Concatena al final de la cadena destinatario el correo de la empresa
					}
				}
			});
			
			chckCopia.setFont(new Font("Tahoma", Font.BOLD, 12));
			chckCopia.setBackground(Color.WHITE);
			buttonPane.add(chckCopia);
			
			okButton.setIcon(new ImageIcon(Correo.class.getResource("/ic_24/mail.png")));
			okButton.setFont(new Font("Tahoma", Font.BOLD, 18));
			okButton.setActionCommand("OK");
			buttonPane.add(okButton);
			getRootPane().setDefaultButton(okButton);
		}
		{
			JButton cancelButton = new JButton("Cancelar");
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					//Cierra la ventana de loading
					ventana.dispose();
					dispose();//Cierra el panel de correo
				}
			});
			cancelButton.setIcon(new ImageIcon(Correo.class.getResource("/ic_24/forbidden.png")));
			cancelButton.setFont(new Font("Tahoma", Font.BOLD, 18));
			cancelButton.setActionCommand("Cancel");
			buttonPane.add(cancelButton);
		}
		
		// The name "principal" is what run() compares against, so renaming it here changes whether
		// the send loop runs at all.
		hilo1 = new Thread(this,"principal");//Hilo que ejecuta el envio del correo en el metodo run()
	}
	
	/*
	 * Metodo para enviar correo con destinatario multiple, archivo adjunto, cuerpo en HTML y asunto
	 * requiere las rutas de los archivos que se adjuntaran como sus nombre (nombre+ext), el destinatario con
	 * espacios separado, el asunto y el cuerpo en HTML
	 * regresa una cadena vacia
	 * 
	 * */
	public String enviarCorreo(String rutaArchivoPDF, String rutaXML, String destinatario, String asunto, String msg) throws MessagingException{
		String regreso="";//Mensaje de regreso
		String[] destinatarios = destinatario.split(" ");//Separar el destinatario y guardarlo en un arreglo en blanco
		
		//Propiedades de la conexion
		Properties properties = new Properties();
		// Key servidorCorreo names another SMTP host; without it, the provider's.
		String servidorCorreo = operS.leerFichero("servidorCorreo");
		properties.put("mail.smtp.host", servidorCorreo == null ? "smtp-mail.outlook.com" : servidorCorreo);
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.port", "587");
		// Port 587 with STARTTLS: the connection starts in plain text and is upgraded before
		// authentication.
		properties.put("mail.smtp.starttls.enable", "true");
		properties.put("mail.user", userMail);
		properties.put("mail.password", passMail);

		// creamos la sesion con el servidor
		Session session = Session.getInstance(properties, null);

		// creamos el mensaje
		try {
			MimeMessage mimeMessage = new MimeMessage(session);
			// The personal-name form of InternetAddress can throw an encoding exception, which the
			// general catch handles.
			mimeMessage.setFrom(new InternetAddress(userMail, filaEmpresa[6]));// Quien enviara el mensaje
			
			InternetAddress[] ia = new InternetAddress[destinatarios.length];// Agregamos el arreglo del destinatario
			for (int i = 0; i < destinatarios.length; i++) {
				ia[i] = new InternetAddress(destinatarios[i]);
				System.out.println(destinatarios[i]);
			}
			
			mimeMessage.setRecipients(Message.RecipientType.TO, ia);// Seteamos los destinatarios del mensaje
			mimeMessage.setSubject(asunto);// Seteamos el asunto
			
			MimeBodyPart mimeBodyPart = new MimeBodyPart();
			// The "HTML" subtype makes the body part text/HTML with a UTF-8 charset, so the body
			// is rendered as HTML rather than shown as markup.
			mimeBodyPart.setText(msg, "UTF-8", "HTML");// Seteamos el texto en formato html
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(mimeBodyPart);
            
			// Parte para agregar el archivo pdf
			MimeBodyPart mimeBodyPartAdjunto = new MimeBodyPart();
			// attachFile reads the file when the message is built. A path that no longer exists
			// fails here and ends in the catch below.
			mimeBodyPartAdjunto.attachFile(rutaArchivoPDF); // Agregamos el archivo pdf
			// Agregar archivo xml
			MimeBodyPart mimeBodyPartAdjunto2 = new MimeBodyPart();
			mimeBodyPartAdjunto2.attachFile(rutaXML); // Agregamos el archivo xml

			// Seteamos el cuerpo y el adjunto a un multiple y se setea el multiple al mensaje
			multipart.addBodyPart(mimeBodyPartAdjunto);
			multipart.addBodyPart(mimeBodyPartAdjunto2);
			mimeMessage.setContent(multipart);
			
			// Enviamos el mensaje
			Transport transport = session.getTransport("smtp");
			// The Session was created without an Authenticator, so the credentials are passed
			// explicitly when connecting.
			try {
				transport.connect(userMail, passMail);
				transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
			} finally {
				transport.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			operS.mensajeError(this, "Error al enviar correo: "+ex.getMessage());//Muestra mensaje de error de correo
		}
		ventana.setDefaultCloseOperation(JDialog.EXIT_ON_CLOSE);//Operacion de cierre de la ventana de loading
		ventana.dispose();//Cierra la ventana de loading
		dispose();//Cierra este panel
		// enviarCorreo runs on hilo1, so this stops the calling thread itself. That is what ends
		// the loop in run(), and nothing after this line is relied on.
		hilo1.stop();//Detiene el hilo
		return regreso;
	}
	
	
	/**
	 * Metodo que llena los datos de envio de correo, requiere el correo del destinatario
	 * asunto del mensaje, ruta donde se encuentra el PDF, ruta del XML, cliente a quien se envia, cuerpo del mensaje en HTML
	 * */
	public void llenarCamposFactura(String destinatario, String asunto, String path, String pathXML, String cliente, String cuerpo) {
		pathPDF = path;//Guarda el path del pdf
		this.pathXML = pathXML;//Guarda el path del xml
		if (destinatario.substring(destinatario.length()-1, destinatario.length()).equals(" ")) {
			//Si se encuentra un espacio al final de la cadena
			//Se quita del destinatario
			destinatario = destinatario.substring(0, destinatario.length()-1);
		}
		txtDestinatario.setText(destinatario);//Pone el destinatario
		txtAsunto.setText(asunto);//Pone el asunto
		nombreCliente = cliente;//Guarda el nombre del cliente
		// This is shown in an HTML pane. this.cuerpo keeps the unedited original for sending.
		txtCuerpo.setText(cuerpo);//Pone el cuerpo del mensaje en formato HTML
		
		//Instanciamos la ruta del pdf
		File filePDF = new File(path);
		btnArchivo.setText(filePDF.getName());//Pone el nombre del pdf en el boton
		//Instanciamos la ruta del xml
		File fileXML = new File(pathXML);
		btnXML.setText(fileXML.getName());//Pone el nombre del xml en el boton
		this.cuerpo = cuerpo;//Guarda el cuerpo en la variable global
	}

	@Override
	public void run() {
		Thread currThread = Thread.currentThread();//Toma el hilo actual
		// The loop condition only checks the thread's name, so it holds for the whole life of
		// hilo1. The loop ends only when enviarCorreo calls hilo1.stop() on this same thread after
		// the first send attempt.
		while(currThread.getName().equals("principal")) {
			System.out.println("Hilo en correo corriendo");
			if (banEdit == true) {
				//Si se edito el campo
						try {
							System.out.println("Enviando mail Editado");
							// On a text/html pane, getText() returns HTML rebuilt by the editor
							// from what is displayed. That is why the user is warned that editing
							// loses the original format.
							enviarCorreo(pathPDF,pathXML, txtDestinatario.getText(),txtAsunto.getText(), txtCuerpo.getText());//Envio de correo se edito campo
						} catch (MessagingException e) {
							e.printStackTrace();
						}
					} else {
						try {
							System.out.println("Enviando mail");
							// When the pane was never edited, the HTML received in
							// llenarCamposFactura is sent unchanged instead of the editor's
							// rebuilt markup.
							enviarCorreo(pathPDF,pathXML, txtDestinatario.getText(),txtAsunto.getText(), cuerpo);//Envio de correo no se edito 
						} catch (MessagingException e) {
							e.printStackTrace();
						}
						
					}
		}
	}
}
