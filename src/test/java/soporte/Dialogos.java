package soporte;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Answers the JOptionPane dialogs that the program opens while a test runs, so that none blocks it, and
 * keeps their messages. Each answer queued with responder() is used once, in order: an option's text
 * (for a dialog with option buttons), a value typed into an input dialog or into the password field
 * of a dialog that holds one (its first option is then chosen), or null for the default (OK / the
 * first option / an empty input). A JFileChooser gets the next file queued with archivos().
 */
public final class Dialogos {

    private static final List<String> mensajes = new ArrayList<>();
    private static final Deque<String> respuestas = new ArrayDeque<>();
    private static final Deque<File> archivos = new ArrayDeque<>();
    private static Timer timer;
    private static final Set<Window> vistos = Collections.newSetFromMap(new WeakHashMap<>());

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

    /** Queues the files that the next file choosers pick. */
    public static synchronized void archivos(File... elegidos) {
        archivos.addAll(List.of(elegidos));
        responder();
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
                JOptionPane pane = buscar(((JDialog) w).getContentPane(), JOptionPane.class);
                JFileChooser chooser = buscar(((JDialog) w).getContentPane(), JFileChooser.class);
                if (pane != null && vistos.add(w)) {
                    // Answered from the next tick on: a JOptionPane resets its value when its
                    // dialog's COMPONENT_SHOWN event arrives, which can come after this tick and
                    // would turn an answer given now into CLOSED_OPTION.
                } else if (pane != null) {
                    contestar(pane);
                    // A JOptionPane dialog closes on its value and its caller disposes of it: a second
                    // dispose from here can drop the one that caller waits for.
                    if (w.isShowing()) {
                        w.dispose();
                    }
                } else if (chooser != null && !archivos.isEmpty()) {
                    chooser.setSelectedFile(archivos.poll());
                    chooser.approveSelection();
                }
            }
        }
    }

    private static void contestar(JOptionPane pane) {
        mensajes.add(String.valueOf(pane.getMessage()));
        String r = respuestas.poll();
        Object[] opciones = pane.getOptions();
        JPasswordField clave = pane.getMessage() instanceof Container
                ? buscar((Container) pane.getMessage(), JPasswordField.class) : null;
        if (clave != null) {
            clave.setText(r);
            pane.setValue(opciones[0]);
        } else if (pane.getWantsInput()) {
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

    private static <T> T buscar(Container c, Class<T> tipo) {
        for (Component h : c.getComponents()) {
            if (tipo.isInstance(h)) {
                return tipo.cast(h);
            }
            if (h instanceof Container) {
                T p = buscar((Container) h, tipo);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
