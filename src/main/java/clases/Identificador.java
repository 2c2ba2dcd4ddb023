package clases;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Identifies this machine for configuracion.keyMaquina: the hardware address of its first network
 * card that has one, as "AA-BB-CC-DD-EE-FF", or else its host name.
 */
public class Identificador {

    public String identificador() throws IOException {
        for (NetworkInterface tarjeta : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = tarjeta.isLoopback() ? null : tarjeta.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder id = new StringBuilder();
                for (byte b : mac) {
                    id.append(id.length() == 0 ? "" : "-").append(String.format("%02X", b));
                }
                return id.toString();
            }
        }
        return InetAddress.getLocalHost().getHostName();
    }
}
