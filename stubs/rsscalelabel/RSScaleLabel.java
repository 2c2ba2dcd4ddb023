package rsscalelabel;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Stand-in for RSScaleLabel of the third-party "rojerusan" Swing library, which no registry serves.
 * Shows the image file scaled to the label's size. Only the member the project calls.
 */
public class RSScaleLabel {

    public static void setScaleLabel(JLabel label, String ruta) {
        ImageIcon imagen = new ImageIcon(ruta);
        int ancho = label.getWidth() > 0 ? label.getWidth() : imagen.getIconWidth();
        int alto = label.getHeight() > 0 ? label.getHeight() : imagen.getIconHeight();
        if (ancho <= 0 || alto <= 0) {
            label.setIcon(imagen);
            return;
        }
        label.setIcon(new ImageIcon(imagen.getImage().getScaledInstance(ancho, alto, Image.SCALE_SMOOTH)));
    }
}
