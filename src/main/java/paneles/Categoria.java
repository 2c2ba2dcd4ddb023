package paneles;

/**
 * Product categories (table categoria), read back through vistaCategoriaActivo by PanelProductos and in productos.idCategoria_Productos.
 */
public class Categoria extends DialogoCatalogo {

	public Categoria() {
		super("Categoria", "categoria", "idCategoria", "nombre", "vistaCategoriaActivo");
	}
}
