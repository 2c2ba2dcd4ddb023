/*
 * Builds the text of a cash-register closing report. Callers set the opening and closing cash and
 * their difference, sales split into cash, credit, card, transfer and other, collections split
 * into cash, card, transfer and other, and withdrawals. print() fills the template with those
 * strings and with the company data read from the configuration. Every figure is passed in as text
 * and printed unchanged, and no totals or differences are computed here. print() overwrites the
 * template field, so each instance yields one report.
 */
package clases;

public class CodTicketcCierre {

	/**
	 * Used only by print() for the five configuration lookups.
	 */
	OperacionesDB operDB = new OperacionesDB();

	private String cantInicio;
	private String cantFinal;
	private String cantDescuento;
	private String cantVentaReal;
	private String cantVentaEfectivo;
	private String cantVentaCredito;
	private String cantPagoTarjeta;
	private String cantPagoOtros;
	private String cantVentaTransferencia;
	private String cantCobranzaReal;
	private String cantCobranzaEfectivo;
	private String cantCobranzaTarjeta;
	private String cantCobranzaTransferencia;
	private String cantCobranzaOtros;	
	/**
	 * Filled by setDiferencia and printed under the opening and closing amounts; it is not derived
	 * from them.
	 */
	private String Diferencia;
	private String Retiro;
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

	/**
	 * Marker names are case-sensitive and must match the replace calls in print() exactly, such as
	 * the capitalised {{Diferencia}} and {{Retiro}}. A marker with no matching replace call would
	 * print as literal braces. The card and other-payment sale lines use the cantPago markers,
	 * while the transfer sale line uses cantVentaTransferencia.
	 */
	private String formatoTicket = "**\n" + "\u001b" + "p" + "\0\n" + "d{{empresa}} \n" + " {{propietario}}\n"
			+ "     R.F.C. {{rfc}}\n" + "{{direccion}}\n" + "     TElS: {{telefono}}\n" + "\n"
			+ "######################################### \n" + "#          COMPROBANTE DE CIERRE        # \n"
			+ "######################################### \n" + "\n" + "FOLIO: {{folio}} \n"
			+ "Generado por:{{vendedor}}\n" + "\n" + "\n" + "RESUMEN:\n"
			+ "================================================\n" + "CANTIDAD INICIAL: $ {{cantInicio}}\n"
			+ "CANTIDAD FINAL: $ {{cantFinal}}\n" + "DIFERENCIA: $ {{Diferencia}}\n"
			+ "================================================\n" + "\n" + "\n" + "DETALLES:\n"
			+ "================================================\n" + "                  VENTAS                        \n"
			+ "================================================\n" + "VENTA TOTAL: $ {{cantVentaReal}}\n"
			+ "TOTAL EN EFECTIVO:   $ {{cantVentaEfectivo}}\n" + "TOTAL EN CREDITO:    $ {{cantVentaCredito}}\n"
			+ "TOTAL EN TARJETA:    $ {{cantPagoTarjeta}}\n"
			+ "TOTAL EN TRANSFERENCIA:    $ {{cantVentaTransferencia}}\n" 
			+ "TOTAL EN OTROS PAGOS:$ {{cantPagoOtros}}\n"
			+ "================================================\n" + "                  COBRANZAS                     \n"
			+ "================================================\n" + "COBRANZA TOTAL: $ {{cantCobranzaReal}}\n"
			+ "COBRANZA EN EFECTIVO:   $ {{cantCobranzaEfectivo}}\n"
			+ "COBRANZA EN TARJETA:    $ {{cantCobranzaTarjeta}}\n"
			+ "COBRANZA EN TRANSFERENCIA:    $ {{cantCobranzaTransferencia}}\n"
			+ "COBRANZA EN OTROS PAGOS:$ {{cantCobranzaOtros}}\n"
			+ "================================================\n" + "                  RETIROS                       \n"
			+ "================================================\n" + "RETIROS:             $ {{Retiro}}\n"
			+ " \n" 
			+ " \n" + "Expedido en {{matriz}} \n" + " {{fecha}}\n" + "\n"		
			+ " \n" + " \n" + "  Para uso exclusivamente interno \n" + " \n" + "Este no es un comprobante fiscal \n"
			+ " \n" + ""
			;

	public void setCantInicio(String cantInicio) {
		this.cantInicio = cantInicio;
	}

	public void setCantFinal(String cantFinal) {
		this.cantFinal = cantFinal;
	}

	public void setCantDescuento(String cantDescuento) {
		this.cantDescuento = cantDescuento;
	}

	public void setCantVentaReal(String cantVentaReal) {
		this.cantVentaReal = cantVentaReal;
	}

	public void setCantVentaEfectivo(String cantVentaEfectivo) {
		this.cantVentaEfectivo = cantVentaEfectivo;
	}

	public void setCantVentaCredito(String cantVentaCredito) {
		this.cantVentaCredito = cantVentaCredito;
	}

	public void setCantPagoTarjeta(String cantPagoTarjeta) {
		this.cantPagoTarjeta = cantPagoTarjeta;
	}

	public void setCantPagoOtros(String cantPagoOtros) {
		this.cantPagoOtros = cantPagoOtros;
	}

	/**
	 * Stores into the capitalised Diferencia field that feeds the {{Diferencia}} marker.
	 */
	public void setDiferencia(String cantDiferencia) {
		this.Diferencia = cantDiferencia;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	/**
	 * Feeds the single RETIROS line; only one withdrawal amount is printed.
	 */
	public void setRetiro(String retiro) {
		this.Retiro = retiro;
	}
	
	/**
	 * The collection setters drop the cant prefix of their field names but still feed the
	 * cantCobranza markers; for example, setCobranzaTarjeta fills {{cantCobranzaTarjeta}}.
	 */
	public void setCobranzaReal(String cobranzaReal) {
		this.cantCobranzaReal = cobranzaReal;
	}
	
	public void setCobranzaEfectivo(String cobranzaEfectivo) {
		this.cantCobranzaEfectivo = cobranzaEfectivo;
	}
	
	public void setCobranzaTarjeta(String cobranzaTarjeta) {
		this.cantCobranzaTarjeta = cobranzaTarjeta;
	}	
	public void setCobranzaTransferencia(String cobranzaTransferencia) {
		this.cantCobranzaTransferencia = cobranzaTransferencia;
	}
	public void setCobranzaOtros(String cobranzaOtros) {
		this.cantCobranzaOtros = cobranzaOtros;
	}		
	/**
	 * Fills the TOTAL EN TRANSFERENCIA line of the sales block, not the collections block.
	 */
	public void setVentaTransferencia(String ventaTransferencia) {
		this.cantVentaTransferencia = ventaTransferencia;
	}	

	/**
	 * Every field that backs a marker must be non-null, or String.replace throws
	 * NullPointerException and no report is returned. The company data is read from the
	 * configuration on each call.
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

		// No marker name contains another, so the order of these calls does not change which value
		// lands where. Text inserted earlier is still scanned by the later calls, so a value
		// holding a marker string would be filled as well.
		formatoTicket = formatoTicket.replace("{{empresa}}", empresa);
		formatoTicket = formatoTicket.replace("{{propietario}}", propietario);
		formatoTicket = formatoTicket.replace("{{rfc}}", rfc);
		formatoTicket = formatoTicket.replace("{{direccion}}", direccion);
		formatoTicket = formatoTicket.replace("{{telefono}}", telefono);
		formatoTicket = formatoTicket.replace("{{folio}}", folio);
		formatoTicket = formatoTicket.replace("{{cantInicio}}", cantInicio);
		formatoTicket = formatoTicket.replace("{{cantFinal}}", cantFinal);
		formatoTicket = formatoTicket.replace("{{cantVentaReal}}", cantVentaReal);
		formatoTicket = formatoTicket.replace("{{cantVentaEfectivo}}", cantVentaEfectivo);
		formatoTicket = formatoTicket.replace("{{cantVentaCredito}}", cantVentaCredito);
		formatoTicket = formatoTicket.replace("{{cantPagoTarjeta}}", cantPagoTarjeta);
		formatoTicket = formatoTicket.replace("{{cantVentaTransferencia}}", cantVentaTransferencia);
		formatoTicket = formatoTicket.replace("{{cantPagoOtros}}", cantPagoOtros);
		formatoTicket = formatoTicket.replace("{{Diferencia}}", Diferencia);
		formatoTicket = formatoTicket.replace("{{Retiro}}", Retiro);
		formatoTicket = formatoTicket.replace("{{cantCobranzaReal}}", cantCobranzaReal);
		formatoTicket = formatoTicket.replace("{{cantCobranzaEfectivo}}", cantCobranzaEfectivo);
		formatoTicket = formatoTicket.replace("{{cantCobranzaTarjeta}}", cantCobranzaTarjeta);
		formatoTicket = formatoTicket.replace("{{cantCobranzaTransferencia}}", cantCobranzaTransferencia);
		formatoTicket = formatoTicket.replace("{{cantCobranzaOtros}}", cantCobranzaOtros);
		formatoTicket = formatoTicket.replace("{{vendedor}}", vendedor);
		formatoTicket = formatoTicket.replace("{{matriz}}", matriz);
		formatoTicket = formatoTicket.replace("{{fecha}}", fecha);

		// The filled text replaces the template in the field, so the markers are gone for any
		// later call on this instance.
		return formatoTicket;

	}

}
