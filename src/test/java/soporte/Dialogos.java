package soporte;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Answers the JOptionPane dialogs that the program opens while a test runs, so that none blocks it, and
 * keeps their messages. Each answer queued with responder() is used once, in order: an option's text
 * (for a dialog with option buttons), a value typed into an input dialog, or null for the default
 * (OK / the first option / an empty input).
 */
public final class Dialogos {

    private static final List<String> mensajes = new ArrayList<>();
    private static final Deque<String> respuestas = new ArrayDeque<>();
    private static Timer timer;

    private Dialogos() {
    }

    /** Starts answering (once per JVM) and queues these answers. */
    public static synchronized void responder(String... valores) {
        for (String v : valores) {
            respuestas.add(v == null ? "" : v);
        }
        if (timer == null) {
            timer = new Timer(100, e -> revisar());
            timer.start();
        }
    }

    /** The messages of the dialogs answered so far, and forgets them. */
    public static synchronized List<String> mensajes() {
        List<String> copia = new ArrayList<>(mensajes);
        mensajes.clear();
        return copia;
    }

    /** Waits until the event queue has run what the test started. */
    public static void esperar() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static synchronized void revisar() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JOptionPane pane = buscar(((JDialog) w).getContentPane());
                if (pane != null) {
                    contestar(pane);
                    w.dispose();
                }
            }
        }
    }

    private static void contestar(JOptionPane pane) {
        mensajes.add(String.valueOf(pane.getMessage()));
        String r = respuestas.poll();
        Object[] opciones = pane.getOptions();
        if (pane.getWantsInput()) {
            pane.setInputValue(r == null || r.isEmpty() ? "" : r);
            pane.setValue(JOptionPane.OK_OPTION);
        } else if (opciones != null && opciones.length > 0) {
            Object elegida = opciones[0];
            for (Object o : opciones) {
                if (String.valueOf(o).equals(r)) {
                    elegida = o;
                }
            }
            pane.setValue(elegida);
        } else {
            pane.setValue(r != null && r.equalsIgnoreCase("NO") ? JOptionPane.NO_OPTION : JOptionPane.YES_OPTION);
        }
    }

    private static JOptionPane buscar(Container c) {
        for (Component h : c.getComponents()) {
            if (h instanceof JOptionPane) {
                return (JOptionPane) h;
            }
            if (h instanceof Container) {
                JOptionPane p = buscar((Container) h);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
