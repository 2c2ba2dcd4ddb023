/*
 * Reads weight values from a serial device into a Swing text area. The open port, its streams, the
 * reading being built and the previous reading are static fields shared by every method.
 * abrirPuerto must run first: it looks the name up through getPorts and opens that port at 9600
 * baud, 8N1. Each poll round then writes "P", reads one byte and appends it to the current reading
 * until a carriage return completes it.
 */
package clases;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JTextArea;

public class LecturaSerial {
  /**
   * Keyed by port name and only ever added to, so a port found once stays listed.
   */
  public static HashMap ListPorts = new HashMap();

  static InputStream entrada;
  static String medida="";
  static String medida_anterior="";
  static Thread t;
  static CommPortIdentifier puertoSeleccionado;
  static SerialPort puertoSerial;
  static OutputStream salida;
  static JTextArea marcador;

  public static HashMap getPorts() {
    Enumeration puertos = CommPortIdentifier.getPortIdentifiers();

    while (puertos.hasMoreElements()) {
      CommPortIdentifier port = (CommPortIdentifier) puertos.nextElement();
      // Only serial ports are kept. Entries
      // accumulate in the shared static map across calls.
      if (port.getPortType() == CommPortIdentifier.PORT_SERIAL) {
        ListPorts.put(port.getName(), port);
      }
    }
    return ListPorts;
  }

  public static SerialPort abrirPuerto(String puerto) {
        try{
      puertoSeleccionado = (CommPortIdentifier) getPorts().get(puerto);
      // The second argument is the open timeout in milliseconds. Any port-in-use, parameter or
      // stream error is printed and null is returned.
      puertoSerial = (SerialPort) puertoSeleccionado.open("Leer Medida", 100);
      // 9600 baud.
      puertoSerial.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
      entrada = puertoSerial.getInputStream();
      return puertoSerial;
    }catch( PortInUseException | UnsupportedCommOperationException | IOException e){
        System.out.println("Error LeerDatos() "+e);
        return null;
    }
  }

  /**
   * Stores the text area first, because obtenerPeso writes each completed reading into it. Returns
   * obtenerPeso's result, or false if the stream cannot be obtained.
   */
  public static boolean LeerDatos(SerialPort Puerto,JTextArea marcador1) {
    marcador = marcador1;
    try {
         entrada = Puerto.getInputStream();      
        return obtenerPeso();
    } catch (IOException e) {
      System.out.println("Error LeerDatos() "+e);
      return false;
    }
  }
  
  public static void cerrarPuerto(){
      puertoSerial.close();
  }
  
  
  /**
   * Polls without end until two consecutive completed readings match, for example "12" and then
   * "12" again. It then prints that value, closes the port and returns. Exceptions are printed and
   * polling continues.
   */
  public static class DaemonReader implements Runnable{
    int aux;

    @Override
    public void run() {


      while(true){
        try {
          // Request a reading by sending "P" to the device
          salida = puertoSerial.getOutputStream();
          salida.write("P".getBytes());
          
          entrada =  puertoSerial.getInputStream();
          aux=entrada.read();

      
          Thread.sleep(100);
        

          // Zero and negative read results add nothing to the reading.
          if(aux >0){
            System.out.println("Aux = "+aux);
              if(aux != 13){
                  medida += Character.toString((char)aux);
              }else{
                  if(!medida_anterior.equals(medida)){
                      medida_anterior=medida;
                      System.out.println("Datos:"+medida);
                  }else{
                      medida_anterior=medida;
                      System.out.println("Peso: "+medida);
                      cerrarPuerto();
                      medida="";
                      return;
                  }
                  medida="";
              }
          }
        }catch (Exception e) {
            System.out.println("error "+e);
        }
      }

    }

  }
  
  /**
   * Runs exactly 11 rounds and reads one byte in each. The bytes '1', '2' and 13 show "12" in the
   * text area and clear the buffer. Returns false on any exception, otherwise true.
   */
  public static boolean obtenerPeso()
  {
      int aux;
      medida = "";
      int n=0;

      try{
          while (n<11)
          {
              salida = puertoSerial.getOutputStream();
              salida.write("P".getBytes());
              salida.flush();
              entrada =  puertoSerial.getInputStream();
              aux=entrada.read();
              if(aux >0){
                  if(aux != 13){
                      medida+=Character.toString((char)aux);
                  }else{
                      // A carriage return ends one reading
                      if(!medida_anterior.equals(medida)){
                          medida_anterior=medida;
                          marcador.setText(medida);
                      }else{
                          medida_anterior=medida;
                          marcador.setText(medida);
                      }
                      medida="";
                  }
              }
              n++;
          }
      }catch (Exception e)
      {
        return false;
      }
      return true;
  }
}
