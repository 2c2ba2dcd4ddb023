package paneles;

/**
 * Invoice series (table serieFactura). AltaFactura and Complementos read the table with no state filter, so Eliminar removes the row.
 */
public class Series extends DialogoCatalogo {

	public Series() {
		super("Serie", "serieFactura", "idSerieFactura", "nombreSerie", null);
	}
}
