/*
 * Holds an issuer's name, RFC and postal code as plain strings.
 */
package interfaces;

public class EmisorInterfaces 
{
    public String nombre;
    public String rfc;
    public String cp;

    public EmisorInterfaces(String nombre, String rfc, String cp)
    {
        this.nombre = nombre;
        this.rfc = rfc;
        this.cp = cp;
    }
}
