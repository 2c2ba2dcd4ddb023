/*
 * Builds the text of a sale receipt by filling a fixed template. Callers set the sale values
 * through the setters, then print() reads the company name, RFC, address, phone and branch from
 * the configuration and substitutes every {{name}} marker with String.replace. The result is one
 * String with embedded newlines and leading control characters, returned to the caller. print()
 * rewrites the template field itself, so an instance yields one ticket: a second call finds no
 * markers left and returns the first result, and setter calls made after it have no effect.
 */
package clases;

public class CodTicket {
	
    /**
     * One lookup helper per ticket object; each print() call makes five calls through it.
     */
    OperacionesDB operDB = new OperacionesDB();

    private String empresa;
    private String propietario;
    private String rfc;
    private String direccion;
    private String telefono;
    private String folio;
    private String cliente;
    private String rfcCliente;
    private String articulos;
    private String subTotal;
    private String total;
    private String recibo;
    private String cambio;
    private String totalLetra;
    private String vendedor;
    private String matriz;
    private String fecha;
    private String comision;
    private String comentarios;	
    
 	/**
 	 * Markers use the {{field}} form and are replaced literally, not as regular expressions, so a
 	 * value containing $ or a backslash prints unchanged. The text opens with an asterisk line, an
 	 * ESC byte, the letter p and a NUL, and a literal d comes before the company name. The column
 	 * header is 48 characters wide. Each amount line already prints "$ " before its value.
 	 */
 	private String  formatoTicket= 
	 						  "**\n"
							+ "\u001b"
							+ "p"
							+ "\0\n"
                            + "d{{empresa}} \n"
                            + " {{propietario}}\n"
                            + "     R.F.C. {{rfc}}\n"
                            + "{{direccion}}\n"
                            + "     TElS: {{telefono}}\n"
                            + "\n"
                            + "FOLIO: {{folio}} \n"
                            + "VENDIDO A: {{cliente}}\n"
                            + "RFC: {{rfcCliente}}\n"
                            + "\n"
                            + "Cant. Codigo.    DESCRIPCION      PRECIO   TOTAL\n"
                            + "================================================\n"
                            + "{{articulos}}\n"
                            + "================================================\n"
                            + "SUBTOTAL: $ {{subTotal}}\n"
                            + "COMISION: $ {{comision}}\n"
                            + "TOTAL:    $ {{total}}\n"
                            + "RECIBIDO: $ {{recibo}}\n"
                            + "CAMBIO:   $ {{cambio}}\n"                            
                            + "\n"                             
                            + "({{totalLetra}}) M.N\n"
                            + "\n"                             
                            + "\n"                             
                            + "------------------------------------------------\n"
                            + "Comentarios: \n"
                            + "{{comentarios}} \n"
                            + "------------------------------------------------\n"                              
                            + "\n"
                            + "     Gracias por su preferencia !!\n"
                            + "\n"
                            + "Atendido por:{{vendedor}}\n" 
                            + "Expedido en {{matriz}} \n"
                            + " {{fecha}}\n"
                            + "\n"
                            + " Pago en una sola exhibicion \n"                           
                            + "No se aceptan cambios ni devoluciones \n"
                            + "Este no es un comprobante fiscal \n"
 							+ ""
 							;
    

 	
    // company data is read from the configuration in print()
    public void setEmpresa(String empresa) {
    }
    
    /**
     * The argument is ignored: print() sets propietario to an empty string, so the owner line
     * prints as a single space.
     */
    public void setPropietario(String propietario) {
    }
    
    public void setRfc(String rfc) {
    }
    
    public void setDireccion(String direccion) {
    }
    
    public void setTelefono(String telefono) {
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }    
        
    public void setCliente(String cliente) {
        this.cliente = cliente;
    }
    
    public void setRfcCliente(String rfcCliente) {
        this.rfcCliente = rfcCliente;
    }
    
    /**
     * Expected as already formatted item lines; they are inserted between the two separator rows
     * with no wrapping or alignment, so the caller pads them to the header columns.
     */
    public void setArticulos(String articulos) {
        this.articulos = articulos;
    }

    public void setComision(String comision) {
        this.comision = comision;
    }
    
    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }
 
    public void setTotal(String total) {
        this.total = total;
    }    
     
    public void setRecibo(String recibo) {
        this.recibo = recibo;
    }    
    
    public void setCambio(String cambio) {
        this.cambio = cambio;
    }   

    /**
     * Printed inside parentheses followed by " M.N", so only the amount in words is passed here.
     */
    public void setTotalLetra(String totalLetra) {
        this.totalLetra = totalLetra;
    }   
       
    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }
        
    /**
     * The stored value is overwritten in print() by the configured Sucursal, so whatever is set
     * here never reaches the ticket.
     */
    public void setMatriz(String matriz) {
        this.matriz = matriz;
    }
	
    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
    
    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }
    
    
    /**
     * Every field must be non-null when this runs, because String.replace throws
     * NullPointerException for a null replacement. A skipped setter or a null configuration result
     * therefore aborts the whole ticket.
     */
    public String print() {
    	   
    	 // company data from the configuration view
    	 empresa = operDB.datosStringUnico("vistaConfiguracion", "Nombre", "1", "Codigo");   
    	 propietario = "";   
    	 // All five lookups pass the same trailing "1" and "Codigo" arguments and differ only in
    	 // the column they read.
    	 rfc = operDB.datosStringUnico("vistaConfiguracion", "RFC", "1", "Codigo");   
    	 direccion = operDB.datosStringUnico("vistaConfiguracion", "Direccion", "1", "Codigo");
    	 telefono = operDB.datosStringUnico("vistaConfiguracion", "Telefono", "1", "Codigo");   
    	 matriz = operDB.datosStringUnico("vistaConfiguracion", "Sucursal", "1", "Codigo");  
    	   
        
    	// Markers are filled one at a time, and each later replace also scans text inserted
    	// earlier. A customer name or item text that itself contains a marker such as {{total}}
    	// would be filled by that later step. Marker names do not clash: the match is
    	// case-sensitive, so {{subTotal}} does not contain {{total}}, and each marker receives
    	// only its own value.
    	formatoTicket = formatoTicket.replace("{{empresa}}", empresa);
        formatoTicket = formatoTicket.replace("{{propietario}}", propietario);
        formatoTicket = formatoTicket.replace("{{rfc}}", rfc);
        formatoTicket = formatoTicket.replace("{{direccion}}", direccion);
        formatoTicket = formatoTicket.replace("{{telefono}}", telefono);
        formatoTicket = formatoTicket.replace("{{folio}}", folio );
        formatoTicket = formatoTicket.replace("{{cliente}}", cliente);
        formatoTicket = formatoTicket.replace("{{rfcCliente}}", rfcCliente );
        formatoTicket = formatoTicket.replace("{{subTotal}}", subTotal);
        formatoTicket = formatoTicket.replace("{{comision}}", comision);
        formatoTicket = formatoTicket.replace("{{articulos}}", articulos);
        formatoTicket = formatoTicket.replace("{{descuento}}", subTotal);
        formatoTicket = formatoTicket.replace("{{total}}", total);
        formatoTicket = formatoTicket.replace("{{recibo}}", recibo);
    	formatoTicket = formatoTicket.replace("{{cambio}}", cambio);
    	formatoTicket = formatoTicket.replace("{{totalLetra}}", totalLetra);
    	formatoTicket = formatoTicket.replace("{{vendedor}}", vendedor);
    	formatoTicket = formatoTicket.replace("{{matriz}}", matriz);    
    	formatoTicket = formatoTicket.replace("{{fecha}}", fecha);
	   	formatoTicket = formatoTicket.replace("{{comentarios}}", comentarios);	        
    	 
    	return formatoTicket;
    	
    }   
    
    

}
