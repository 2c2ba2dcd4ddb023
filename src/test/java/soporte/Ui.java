package soporte;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

/** Drives the program's panels as a user does: on the event thread, by their own controls. */
public final class Ui {

    public interface Accion {
        void run() throws Exception;
    }

    private Ui() {
    }

    /** Runs on the event thread, where the program's listeners run, and waits for it. */
    public static void edt(Accion accion) throws Exception {
        Exception[] error = { null };
        SwingUtilities.invokeAndWait(() -> {
            try {
                accion.run();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
    }

    /** A field of the panel or dialog by its name in the code (the form's controls are private). */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object objeto, String nombre) throws Exception {
        for (Class<?> c = objeto.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nombre);
                f.setAccessible(true);
                return (T) f.get(objeto);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(nombre);
    }

    /** The buttons inside the container that show this text, in layout order (arrows of combos and scroll bars aside). */
    public static List<AbstractButton> botones(Container contenedor, String texto) {
        List<AbstractButton> lista = new ArrayList<>();
        for (Component c : contenedor.getComponents()) {
            if (c instanceof AbstractButton && !(c instanceof BasicArrowButton) && texto.equals(((AbstractButton) c).getText())) {
                lista.add((AbstractButton) c);
            }
            if (c instanceof Container && !(c instanceof JComboBox)) {
                lista.addAll(botones((Container) c, texto));
            }
        }
        return lista;
    }

    public static AbstractButton boton(Container contenedor, String texto) {
        return botones(contenedor, texto).get(0);
    }

    /**
     * Presses a key on the component: its key listeners get it as keyPressed, then keyReleased. (The
     * focus manager drops a key event dispatched to a component that is not showing.)
     */
    public static void tecla(Component c, int codigo) {
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo,
                codigo == KeyEvent.VK_ENTER ? '\n' : KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : c.getKeyListeners()) {
            l.keyPressed(e);
        }
        for (KeyListener l : c.getKeyListeners()) {
            l.keyReleased(e);
        }
    }

    /** Types a character: appended to the field after its keyTyped listeners ran and before its keyReleased ones, as Swing does. */
    public static void tecleo(JTextField c, char letra) {
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, letra);
        for (KeyListener l : c.getKeyListeners()) {
            l.keyTyped(e);
        }
        c.setText(c.getText() + letra);
        for (KeyListener l : c.getKeyListeners()) {
            l.keyReleased(e);
        }
    }

    /** Selects the row and clicks it. */
    public static void clic(JTable tabla, int fila) {
        tabla.setRowSelectionInterval(fila, fila);
        tabla.dispatchEvent(new MouseEvent(tabla, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
    }

    /** The row of the table whose column holds the value, or -1. */
    public static int fila(JTable tabla, int columna, String valor) {
        for (int i = 0; i < tabla.getRowCount(); i++) {
            if (valor.equals(String.valueOf(tabla.getValueAt(i, columna)))) {
                return i;
            }
        }
        return -1;
    }

    /** The first showing window of that class (a dialog the program opened), waited for up to 5 s. */
    public static <T extends java.awt.Window> T ventana(Class<T> clase) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (clase.isInstance(w) && w.isShowing()) {
                    return clase.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + clase.getSimpleName() + " showing");
    }
}
