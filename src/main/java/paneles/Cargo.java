package paneles;

/**
 * Job titles (table cargo), read back through vistaCargoActivos by PanelEmpleado and in empleados.idCargo_Empleados.
 */
public class Cargo extends DialogoCatalogo {

	public Cargo() {
		super("Cargo", "cargo", "idCargo", "nombre", "vistaCargoActivos");
	}
}
