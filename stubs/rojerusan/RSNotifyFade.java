package rojerusan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Stand-in for RSNotifyFade of the third-party "rojerusan" Swing library, which no registry serves.
 * A notice at the top right of the screen that stays the given seconds, then fades out (where the
 * screen supports translucent windows) and closes itself. Only the members the project calls.
 */
@SuppressWarnings("serial")
public class RSNotifyFade extends JWindow {

    public enum PositionNotify { TopRight }

    public enum TypeNotify { WARNING, INFORMATION }

    private final Timer espera;

    public RSNotifyFade(String titulo, String mensaje, int segundos, PositionNotify posicion, TypeNotify tipo) {
        setFocusableWindowState(false);
        setAlwaysOnTop(true);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBackground(tipo == TypeNotify.WARNING ? Color.decode("#ffb300") : Color.decode("#1e88e5"));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 12, 10, 12));
        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(new Font("Tahoma", Font.BOLD, 16));
        lblTitulo.setForeground(Color.WHITE);
        panel.add(lblTitulo, BorderLayout.NORTH);
        JTextArea txtMensaje = new JTextArea(mensaje);
        txtMensaje.setFont(new Font("Tahoma", Font.PLAIN, 14));
        txtMensaje.setForeground(Color.WHITE);
        txtMensaje.setOpaque(false);
        txtMensaje.setEditable(false);
        txtMensaje.setFocusable(false);
        panel.add(txtMensaje, BorderLayout.CENTER);
        setContentPane(panel);
        pack();
        // TopRight, the one position offered: the corner of the usable screen area.
        Rectangle area = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        setLocation(area.x + area.width - getWidth() - 10, area.y + 10);

        Timer desvanecer = new Timer(50, null);
        desvanecer.addActionListener(e -> {
            float opacidad = getOpacity() - 0.1f;
            if (opacidad <= 0.05f) {
                desvanecer.stop();
                dispose();
            } else {
                setOpacity(opacidad);
            }
        });
        espera = new Timer(segundos * 1000, e -> {
            GraphicsDevice pantalla = getGraphicsConfiguration().getDevice();
            if (pantalla.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)) {
                desvanecer.start();
            } else {
                dispose();
            }
        });
        espera.setRepeats(false);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            espera.start();
        }
    }
}
