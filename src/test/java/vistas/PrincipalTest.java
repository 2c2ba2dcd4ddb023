/*
 * Builds the main window on the Swing event thread and checks that it shows the Iniciar button and
 * has opened the serial port named in the PuertoCOM setting. It then reads one weight from that
 * port into a text area. The port is released first if something already owns it, and the finally
 * block closes it again and disposes the window.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static soporte.Ui.boton;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import clases.DatosIniciales;
import clases.LecturaSerial;
import clases.OperacionesSistema;
import gnu.io.CommPortIdentifier;

class PrincipalTest {

    @Test
    void abreConLaBarraDeSesionYLaBasculaEnSuPuerto() throws Exception {
        DatosIniciales.cargar();
        String puertoCOM = new OperacionesSistema().leerFichero("PuertoCOM");
        // A run has one Principal; an earlier one in this test JVM may still hold the port.
        CommPortIdentifier abierto = (CommPortIdentifier) LecturaSerial.ListPorts.get(puertoCOM);
        if (abierto != null && abierto.isCurrentlyOwned()) {
            LecturaSerial.cerrarPuerto();
        }
        // The weight text that the later assertion expects LeerDatos to show as "  2.345 kg".
        Files.writeString(Path.of("bascula.peso"), "2.345");
        // A one-element array lets the lambda on the event thread hand the window back to the test
        // thread.
        Principal[] ventana = new Principal[1];
        SwingUtilities.invokeAndWait(() -> {
            ventana[0] = new Principal();
            ventana[0].setVisible(true);
        });
        try {
            assertTrue(boton(ventana[0].getContentPane(), "Iniciar").isShowing());
            assertNotNull(Principal.puerto);
            assertEquals(puertoCOM, Principal.puerto.getName());
            JTextArea marcador = new JTextArea();
            assertTrue(LecturaSerial.LeerDatos(Principal.puerto, marcador));
            assertEquals("  2.345 kg", marcador.getText());
        } finally {
            if (Principal.puerto != null) {
                Principal.puerto.close();
            }
            SwingUtilities.invokeAndWait(ventana[0]::dispose);
        }
    }
}
