/*
 * Runs on its own thread to open a VentanaCargar window whose gif icon depends on the task name.
 */
package clases;

import paneles.VentanaCargar;

public class ControladorProcesos extends Thread
{
    String tarea;

    public ControladorProcesos(String tarea)
    {
        this.tarea = tarea;
    }

    @Override
    public void run()
    {
        VentanaCargar ventana = new VentanaCargar();

        // Only FACTURA and MAIL show the window; any other text leaves it hidden, and a null tarea
        // throws NullPointerException.
        switch(tarea)
        {
            case "FACTURA":
                ventana.insertIcon("/recursos_ic/gear.gif");
                ventana.show();
                ventana.setAlwaysOnTop(true);
            break;

            case "MAIL":
                ventana.insertIcon("/recursos_ic/sending.gif");
                ventana.show();
                ventana.setAlwaysOnTop(true);
            break;
        }
    }
}
