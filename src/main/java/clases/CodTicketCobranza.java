/*
 * Builds the text of a payment (abono) receipt. The setters store the customer, the sale folio,
 * the previous amount, the debt, the payment, the amount received, the change and the pending
 * balance. print() then reads the company data from the configuration and replaces each {{name}}
 * marker in the template. All amounts are strings printed as given and nothing is computed here,
 * so the caller keeps change and pending balance consistent with the other figures. print()
 * overwrites the template field, so each instance yields one receipt.
 */
package clases;

public class CodTicketCobranza {
	
    /**
     * Used only by print() for the five configuration lookups.
     */
    OperacionesDB operDB = new OperacionesDB();

   
    private String totalLetra;
    private String matriz;
    private String fecha;
    private String empresa;
    private String propietario;
    private String rfc;
    private String direccion;
    private String telefono;
    private String folio;
    private String vendedor;
    private String cliente;
    private String folioVenta;
    private String monto;
    private String deuda;
    private String abono;
    private String importe;
    private String cambio;
    private String pendiente;
    
    
 	/**
 	 * The receipt's own folio and the sale's folio use separate markers, {{folio}} and
 	 * {{folioVenta}}. Unlike the sale ticket, this template has no item block and no
 	 * amount-in-words line.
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
                            +"######################################### \n"
							+"#          COMPROBANTE DE ABONO         # \n"
							+"######################################### \n"
                            + "\n"
                            + "FOLIO: {{folio}} \n"
                            + "Generado por:{{vendedor}}\n"                            
                            + "\n"
                            + "\n"
                            + "RESUMEN:\n"
                            + "================================================\n"
                            + "CLIENTE:  {{cliente}}\n"
                            + "FOLIO DE VENTA:  {{folioVenta}}\n"
                            + "MONTO ANTERIOR: $ {{monto}}\n"
                            + "TOTAL DE DEUDA: $ {{deuda}}\n"                                                                               
                            + "================================================\n"                                                       
                            + "\n"
                            + "\n"
                            + "DETALLES:\n"
                            + "================================================\n"
                            + "ABONO: $ {{abono}}\n"
                            + "IMPORTE:   $ {{importe}}\n"
                            + "CAMBIO:    $ {{cambio}}\n"                            
                            + "PENDIENTE A LIQUIDAR:$ {{pendiente}}\n"                                                                           
                            + "Expedido en {{matriz}} \n"
                            + " {{fecha}}\n"
                            + "\n" 
                            + " \n" 	
                            + " \n" 	
                            + "  Este no es un comprobante fiscal \n" 
                            + " \n" 	
 							+ ""
 							;
    

 




	/**
	 * Printed on the "Generado por:" line under the folio.
	 */
	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}




	public void setFecha(String fecha) {
		this.fecha = fecha;
	}




	public void setFolio(String folio) {
		this.folio = folio;
	}




	public void setCliente(String cliente) {
		this.cliente = cliente;
	}




	public void setFolioVenta(String folioVenta) {
		this.folioVenta = folioVenta;
	}




	public void setMonto(String monto) {
		this.monto = monto;
	}




	public void setDeuda(String deuda) {
		this.deuda = deuda;
	}




	public void setAbono(String abono) {
		this.abono = abono;
	}




	public void setImporte(String importe) {
		this.importe = importe;
	}




	public void setCambio(String cambio) {
		this.cambio = cambio;
	}




	/**
	 * Printed as given after "PENDIENTE A LIQUIDAR:$ "; abono is not subtracted from deuda
	 * anywhere here.
	 */
	public void setPendiente(String pendiente) {
		this.pendiente = pendiente;
	}


    /**
     * Every setter must have been called with a non-null value first, because String.replace
     * throws NullPointerException on a null replacement. The company data is read again on each
     * call, but only the first call still finds markers to fill.
     */
    public String print() {
    	   
    	 // company data from the configuration view
    	 empresa = operDB.datosStringUnico("vistaConfiguracion", "Nombre", "1", "Codigo");   
    	 // The owner line is blanked rather than read from the configuration.
    	 propietario = "";   
    	 rfc = operDB.datosStringUnico("vistaConfiguracion", "RFC", "1", "Codigo");   
    	 direccion = operDB.datosStringUnico("vistaConfiguracion", "Direccion", "1", "Codigo");
    	 telefono = operDB.datosStringUnico("vistaConfiguracion", "Telefono", "1", "Codigo");   
    	 matriz = operDB.datosStringUnico("vistaConfiguracion", "Sucursal", "1", "Codigo");  
    	   
        
    	formatoTicket = formatoTicket.replace("{{empresa}}", empresa);
        formatoTicket = formatoTicket.replace("{{propietario}}", propietario);
        formatoTicket = formatoTicket.replace("{{rfc}}", rfc);
        formatoTicket = formatoTicket.replace("{{direccion}}", direccion);
        formatoTicket = formatoTicket.replace("{{telefono}}", telefono);
        // Replacing {{folio}} first leaves {{folioVenta}} intact, because the closing braces
        // follow "folio" only in the shorter marker.
        formatoTicket = formatoTicket.replace("{{folio}}", folio );
        formatoTicket = formatoTicket.replace("{{cliente}}", cliente);
        formatoTicket = formatoTicket.replace("{{folioVenta}}", folioVenta);
        formatoTicket = formatoTicket.replace("{{monto}}", monto);
        formatoTicket = formatoTicket.replace("{{deuda}}", deuda);
        formatoTicket = formatoTicket.replace("{{abono}}", abono);
        formatoTicket = formatoTicket.replace("{{importe}}", importe); 
    	formatoTicket = formatoTicket.replace("{{cambio}}", cambio);
    	formatoTicket = formatoTicket.replace("{{pendiente}}", pendiente);
    	formatoTicket = formatoTicket.replace("{{vendedor}}", vendedor);
    	formatoTicket = formatoTicket.replace("{{matriz}}", matriz);    
    	formatoTicket = formatoTicket.replace("{{fecha}}", fecha);
    	 
    	// Returns the filled template field; the same text stays in the field for any later call.
    	return formatoTicket;
    	
    }   
    
    

}
