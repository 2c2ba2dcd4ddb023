/*
 * Looks for reachable hosts on the local network. It takes the local address without its last
 * octet and probes final octets 0 to 254. ipPosibles drives the sweep through ips, which returns
 * either the answering address or an empty string. ipsActivo checks a single full address.
 */
package clases;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ScannerRed {
 
    

    /**
     * ip is the last octet as text, appended to the prefix from ipLocal. Throws
     * UnknownHostException when no prefix is available, and returns an empty string if the host
     * does not answer within 1000 ms.
     */
    public String ips(String ip) throws IOException 
    {
        String ip2 = "";
        String prefijo = ipLocal();
        if (prefijo.equals("")) {
            throw new UnknownHostException("No se pudo obtener la direccion local");
        }
        InetAddress inAdd = InetAddress.getByName(prefijo + ip);
        if (inAdd.isReachable(1000)) {
            ip2 = inAdd.getHostAddress();
            System.out.println("Ip Exitosa:" + ip2);
            
        } else {
            System.out.println("Ip fallida:" + inAdd);
        }
        return ip2;
    }

    /**
     * Keeps every dot-separated part except the last, each followed by a dot, so a.b.c.d becomes
     * a.b.c. with the trailing dot that ips depends on. Returns an empty string if the local host
     * cannot be resolved.
     */
    public String ipLocal() 
    {
        String ip = "";
        try {
            InetAddress address = InetAddress.getLocalHost();
            String direccion = address.getHostAddress();
            Vector datBrutos = new Vector();
            StringTokenizer tokens = new StringTokenizer(direccion, ".");
            while (tokens.hasMoreTokens()) 
            {
                datBrutos.add(tokens.nextToken());
            }
            for (int i = 0; i < datBrutos.size() - 1; i++) 
            {
                ip = ip + datBrutos.get(i) + ".";
            }
            ip.substring(0, ip.length() - 1);
            return ip;

        } catch (UnknownHostException e) 
        {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Takes a full address or host name and returns true if it answers within 1500 ms.
     */
    public boolean ipsActivo(String ip) throws IOException 
    {
        String ip2 = "";
        InetAddress inAdd = InetAddress.getByName(ip);
        if (inAdd.isReachable(1500)) 
        {
            return true;
        } else 
        {
            return false;
        }
    }

    /**
     * Probes the addresses one after another with a 1000 ms timeout each, so a sweep where no host
     * answers can take about 255 seconds. A failed probe is printed and the sweep moves on to the
     * next octet.
     */
    public Vector ipPosibles() 
    {
        Vector regreso = new Vector();
        for (int i = 0; i <= 254; i++) 
        {
            try {
                String ipcorriendo = this.ips(i + "");
                if (ipcorriendo != "") 
                {
                    regreso.add(ipcorriendo);
                }
            } catch (IOException e) 
            {

                e.printStackTrace();
            }
        }
        return regreso;
    }

}
