/*
 * Holds a receiver's name, RFC, address, postal code and regime as public strings, copied
 * unchanged by the constructor.
 */
package interfaces;

public class receptorInterfaces {
    
    public String nombre;
    public String rfc;
    public String domicilio;
    public String codigoPostal;
    public String regimen;

    public receptorInterfaces(String nombre, String rfc, String domicilio, String codigoPostal, String regimen) 
    {
        this.nombre = nombre;
        this.rfc = rfc;
        this.domicilio = domicilio;
        this.codigoPostal = codigoPostal;
        this.regimen = regimen;
    }
    
    
    
}
