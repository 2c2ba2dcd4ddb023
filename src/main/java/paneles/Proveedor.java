package paneles;

/**
 * Suppliers (table proveedor), read back through vistaProveedorActivo by PanelProductos and in productos.idProveedor_Producto.
 */
public class Proveedor extends DialogoCatalogo {

	public Proveedor() {
		super("Proveedor", "proveedor", "idProveedor", "nombre", "vistaProveedorActivo");
	}
}
