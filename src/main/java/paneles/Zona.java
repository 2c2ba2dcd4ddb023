package paneles;

/**
 * Product zones (table zona), read back through vistaZonaActivo by PanelProductos and in productos.idZona_Producto.
 */
public class Zona extends DialogoCatalogo {

	public Zona() {
		super("Zona", "zona", "idZona", "nombre", "vistaZonaActivo");
	}
}
