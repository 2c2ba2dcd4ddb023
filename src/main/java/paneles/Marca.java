package paneles;

/**
 * Brands (table marca), read back through vistaMarcaActivo by PanelProductos and in productos.idMarca_Productos.
 */
public class Marca extends DialogoCatalogo {

	public Marca() {
		super("Marca", "marca", "idMarca", "nombre", "vistaMarcaActivo");
	}
}
