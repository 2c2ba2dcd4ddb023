-- Views of the main database. Readers take many of them by position (filaConsulta,
-- datosVectorFila, SELECT * into a JTable): the comment over each view gives the slots they use.
SET NAMES utf8mb4;

-- Sales to named clients. [0] Codigo, [8] Estado (Ticket, PanelFacturacion); no row filter, the
-- cash close adds Estado='ACTIVO' itself.
CREATE VIEW vistaventasactivo AS
SELECT v.idVentas AS Codigo, v.total AS Total, v.importe AS Importe, v.cambio AS Cambio,
       v.formaPago AS FormaPago, CONCAT_WS(' ', c.nombre, c.apellido) AS Cliente, e.Nombre AS Vendedor,
       v.fechaVenta AS Fecha, v.estado AS Estado
FROM ventas v LEFT JOIN cliente c ON c.idCliente = v.idCliente_Ventas
LEFT JOIN usuarios u ON u.idUsuarios = v.idUsuario_Ventas LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios;

CREATE VIEW vistaventasmostradoractivo AS
SELECT v.idVentasMostrador AS Codigo, v.total AS Total, v.importe AS Importe, v.cambio AS Cambio,
       v.formaPago AS FormaPago, CONCAT_WS(' ', c.nombre, c.apellido) AS Cliente, e.Nombre AS Vendedor,
       v.fechaVenta AS Fecha, v.estado AS Estado
FROM ventasmostrador v LEFT JOIN cliente c ON c.idCliente = v.idCliente_VentasMostrador
LEFT JOIN usuarios u ON u.idUsuarios = v.idUsuario_VentasMostrador LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios;

-- Totals of the cash close by form of payment: SUM(Total) WHERE Estado='ACTIVO'.
CREATE VIEW vistaventasefectivo AS SELECT idVentas AS Codigo, total AS Total, cambio AS Cambio, idCliente_Ventas AS IDCliente, estado AS Estado FROM ventas WHERE formaPago = 'EFECTIVO';
CREATE VIEW vistaventastarjeta AS SELECT idVentas AS Codigo, total AS Total, cambio AS Cambio, idCliente_Ventas AS IDCliente, estado AS Estado FROM ventas WHERE formaPago = 'TARJETA';
CREATE VIEW vistaventastransferencia AS SELECT idVentas AS Codigo, total AS Total, cambio AS Cambio, idCliente_Ventas AS IDCliente, estado AS Estado FROM ventas WHERE formaPago = 'TRANSFERENCIA';
CREATE VIEW vistaventasotro AS SELECT idVentas AS Codigo, total AS Total, cambio AS Cambio, idCliente_Ventas AS IDCliente, estado AS Estado FROM ventas WHERE formaPago = 'OTRO';
-- Also SUM(Cambio) WHERE IDCliente=?: the credit a client has in use, over all days.
CREATE VIEW vistaventascredito AS SELECT idVentas AS Codigo, total AS Total, cambio AS Cambio, idCliente_Ventas AS IDCliente, estado AS Estado FROM ventas WHERE formaPago = 'CREDITO' AND estado <> 'CANCELADO';
CREATE VIEW vistaventasmostradorefectivo AS SELECT idVentasMostrador AS Codigo, total AS Total, estado AS Estado FROM ventasmostrador WHERE formaPago = 'EFECTIVO';
CREATE VIEW vistaventasmostradortarjeta AS SELECT idVentasMostrador AS Codigo, total AS Total, estado AS Estado FROM ventasmostrador WHERE formaPago = 'TARJETA';
CREATE VIEW vistaventasmostradortransferencia AS SELECT idVentasMostrador AS Codigo, total AS Total, estado AS Estado FROM ventasmostrador WHERE formaPago = 'TRANSFERENCIA';
CREATE VIEW vistaventasmostradorotro AS SELECT idVentasMostrador AS Codigo, total AS Total, estado AS Estado FROM ventasmostrador WHERE formaPago = 'OTRO';
CREATE VIEW vistaventasmostradorcredito AS SELECT idVentasMostrador AS Codigo, total AS Total, estado AS Estado FROM ventasmostrador WHERE formaPago = 'CREDITO';

-- Reprint: [1] comision, [2] total, [3] importe, [4] cambio, [5] vendedor, [7] fecha,
-- [10] cliente, [11] rfc, [12] comentarios.
CREATE VIEW vistaventasreimpresion AS
SELECT v.idVentas AS Codigo, v.comision AS Comision, v.total AS Total, v.importe AS Importe, v.cambio AS Cambio,
       COALESCE(e.Nombre, '') AS Vendedor, v.formaPago AS FormaPago, v.fechaVenta AS Fecha, v.estado AS Estado,
       v.idCliente_Ventas AS IDCliente, CONCAT_WS(' ', c.nombre, c.apellido) AS Cliente, COALESCE(c.rfc, '') AS RFC,
       COALESCE(v.comentarios, '') AS Comentarios
FROM ventas v LEFT JOIN cliente c ON c.idCliente = v.idCliente_Ventas
LEFT JOIN usuarios u ON u.idUsuarios = v.idUsuario_Ventas LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios;

-- Same layout for counter sales.
CREATE VIEW vistaventasmostradorreimpresion AS
SELECT v.idVentasMostrador AS Codigo, v.comision AS Comision, v.total AS Total, v.importe AS Importe, v.cambio AS Cambio,
       COALESCE(e.Nombre, '') AS Vendedor, v.formaPago AS FormaPago, v.fechaVenta AS Fecha, v.estado AS Estado,
       v.idCliente_VentasMostrador AS IDCliente, CONCAT_WS(' ', c.nombre, c.apellido) AS Cliente, COALESCE(c.rfc, '') AS RFC,
       COALESCE(v.comentarios, '') AS Comentarios
FROM ventasmostrador v LEFT JOIN cliente c ON c.idCliente = v.idCliente_VentasMostrador
LEFT JOIN usuarios u ON u.idUsuarios = v.idUsuario_VentasMostrador LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios;

-- Lines of a ticket: [0] salida id and [1] quantity go to procedure cancelarTicket; [1]-[5] to the PDF.
CREATE VIEW vistaTicket AS
SELECT s.idSalida AS ID, s.cantidadSalida AS Cantidad, p.codProducto AS Codigo, p.nombre AS Descripcion,
       s.precioUnitario AS Precio, s.total AS Importe, s.idVentas_Salida AS Ticket, v.comentarios AS Comentarios
FROM salida s JOIN productos p ON p.idproductos = s.idProducto_Salida JOIN ventas v ON v.idVentas = s.idVentas_Salida
WHERE s.tipoSalida = 'VENTA';

CREATE VIEW vistaTicketMostrador AS
SELECT s.idSalida AS ID, s.cantidadSalida AS Cantidad, p.codProducto AS Codigo, p.nombre AS Descripcion,
       s.precioUnitario AS Precio, s.total AS Importe, s.idVentasMostrador_Salida AS Ticket, v.comentarios AS Comentarios
FROM salida s JOIN productos p ON p.idproductos = s.idProducto_Salida JOIN ventasmostrador v ON v.idVentasMostrador = s.idVentasMostrador_Salida
WHERE s.tipoSalida = 'VENTA';

-- OperacionesDB.datosSalidaRe: WHERE Folio=? OR ID=?, prints JDBC columns 2-6.
CREATE VIEW vistasalidareimpresion AS
SELECT s.idSalida AS Salida, p.codProducto AS Codigo, COALESCE(p.nombre, '') AS Descripcion, s.cantidadSalida AS Cantidad,
       s.precioUnitario AS Precio, s.total AS Importe, s.idVentas_Salida AS Folio, s.idVentasMostrador_Salida AS ID
FROM salida s JOIN productos p ON p.idproductos = s.idProducto_Salida
WHERE s.tipoSalida = 'VENTA';

-- Sales of one cash day for its PDF: [0] folio, [1] total, [2] importe, [4] usuario, [6] fecha,
-- [7] estado, [8] forma de pago, [9] cliente.
CREATE VIEW vistaventas AS
SELECT v.idVentas AS Folio, v.total AS Total, v.importe AS Importe, v.cambio AS Cambio, COALESCE(e.Nombre, '') AS Usuario,
       v.comision AS Comision, v.fechaVenta AS Fecha, v.estado AS Estado, v.formaPago AS FormaPago,
       CONCAT_WS(' ', c.nombre, c.apellido) AS Cliente, v.idActividad_Ventas AS CodigoActividad
FROM ventas v LEFT JOIN cliente c ON c.idCliente = v.idCliente_Ventas
LEFT JOIN usuarios u ON u.idUsuarios = v.idUsuario_Ventas LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios;

-- Credit sales: [0] folio, [1] total, [3] cambio (minus the amount still owed), [6] fecha, [9] cliente.
CREATE VIEW vistaventascobranza AS
SELECT v.idVentas AS Codigo, v.total AS Total, v.importe AS Importe, v.cambio AS Cambio, COALESCE(e.Nombre, '') AS Vendedor,
       v.formaPago AS FormaPago, v.fechaVenta AS Fecha, v.estado AS Estado, COALESCE(v.comentarios, '') AS Comentarios,
       CONCAT_WS(' ', c.nombre, c.apellido) AS Cliente
FROM ventas v LEFT JOIN cliente c ON c.idCliente = v.idCliente_Ventas
LEFT JOIN usuarios u ON u.idUsuarios = v.idUsuario_Ventas LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios
WHERE v.formaPago = 'CREDITO' AND v.estado <> 'CANCELADO';

CREATE VIEW vistacobranza AS
SELECT b.idcobranza AS Folio, b.folioVenta AS FolioVenta, b.abono AS Abono, b.importe AS Importe, b.cambio AS Cambio,
       b.pendiente AS Pendiente, b.fecha AS Fecha, b.formaPago AS FormaPago, COALESCE(b.comentarios, '') AS Comentarios,
       COALESCE(e.Nombre, '') AS Usuario, b.estado AS Estado
FROM cobranza b LEFT JOIN usuarios u ON u.idUsuarios = b.usuario LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios;

CREATE VIEW vistacobranzacorteefectivo AS SELECT idcobranza AS Folio, abono AS Abono, estado AS Estado FROM cobranza WHERE formaPago = 'EFECTIVO';
CREATE VIEW vistacobranzacortetarjeta AS SELECT idcobranza AS Folio, abono AS Abono, estado AS Estado FROM cobranza WHERE formaPago = 'TARJETA';
CREATE VIEW vistacobranzacortetransferencia AS SELECT idcobranza AS Folio, abono AS Abono, estado AS Estado FROM cobranza WHERE formaPago = 'TRANSFERENCIA';
CREATE VIEW vistacobranzacorteotro AS SELECT idcobranza AS Folio, abono AS Abono, estado AS Estado FROM cobranza WHERE formaPago = 'OTRO';

-- Inventory: [0] inventario id, [3] stock.
CREATE VIEW vistaInventarioActivo AS
SELECT i.idInventario AS Codigo, p.codProducto AS CodigoProducto, p.nombre AS Producto, i.stock AS Stock, i.fechaVacio AS FechaVacio
FROM inventario i JOIN productos p ON p.idproductos = i.idProducto_Inventario
WHERE p.estado = 'ACTIVO';

-- Lots still holding stock (ACTIVO and ESPERANDO).
CREATE VIEW vistaEntradaActivo AS
SELECT n.idEntradas AS Codigo, p.nombre AS Producto, n.cantidadEntrada AS Cantidad, n.cantidadVendida AS Vendidas,
       n.totalCompra AS TotalCompra, n.precioUnitario AS PrecioUnitario, n.precioVenta1 AS Menudeo, n.precioVenta2 AS Mayoreo,
       n.precioVenta3 AS Subdistribuidor, n.precioVenta4 AS Distribuidor, n.fechaEntrada AS Fecha, n.Estado AS Estado
FROM entradas n JOIN productos p ON p.idproductos = n.idProducto_Entrada
WHERE n.Estado <> 'VENDIDO';

CREATE VIEW vistaSalidaActivo AS
SELECT s.idSalida AS Codigo, p.nombre AS Producto, s.cantidadSalida AS Cantidad, s.tipoSalida AS Tipo, s.Estado AS Estado,
       s.fechaSalida AS Fecha, COALESCE(s.comentario, '') AS Comentario
FROM salida s JOIN productos p ON p.idproductos = s.idProducto_Salida
WHERE s.Estado <> 'CANCELADO';

-- Profit per movement of a cash day: [0] code, [1] product, [2] quantity, [5] date, [6] user,
-- [7] type, [10] utilidad; SUM(Utilidad) WHERE Actividad=?.
CREATE VIEW vistasalidautilidades AS
SELECT p.codProducto AS Codigo, p.nombre AS Producto, s.cantidadSalida AS Cantidad, s.precioUnitario AS Precio, s.total AS Total,
       s.fechaSalida AS Fecha, COALESCE(e.Nombre, '') AS Usuario, s.tipoSalida AS Tipo, s.Estado AS Estado, s.tipoVenta AS TipoVenta,
       s.utilidad AS Utilidad, s.idActividad_Salida AS Actividad
FROM salida s JOIN productos p ON p.idproductos = s.idProducto_Salida
LEFT JOIN usuarios u ON u.idUsuarios = s.idUsuario_Salida LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios
WHERE s.Estado <> 'CANCELADO';

-- Entries of a cash day: [0] code, [1] barcode, [2] product, [3] category, [4] units, [5] cost,
-- [7]-[10] the four prices.
CREATE VIEW vistaentradautil AS
SELECT p.codProducto AS Codigo, COALESCE(p.codBarra, '') AS CodigoBarra, p.nombre AS Producto, COALESCE(g.nombre, '') AS Categoria,
       n.cantidadEntrada AS Cantidad, n.totalCompra AS Inversion, n.precioUnitario AS PrecioUnitario, n.precioVenta1 AS Menudeo,
       n.precioVenta2 AS Mayoreo, n.precioVenta3 AS Subdistribuidor, n.precioVenta4 AS Distribuidor, n.idActividad_Entrada AS CodigoActividad
FROM entradas n JOIN productos p ON p.idproductos = n.idProducto_Entrada LEFT JOIN categoria g ON g.idCategoria = p.idCategoria_Productos;

-- Bulk products, by their latest registration: [1] sales by bulk since then, [2] the quantity registered.
CREATE VIEW vistagranel AS
SELECT g.idProducto_Salida AS Codigo,
       (SELECT COALESCE(SUM(v.total), 0) FROM salida v WHERE v.idProducto_Salida = g.idProducto_Salida AND v.tipoSalida = 'VENTA'
          AND v.tipoVenta = 'G' AND v.Estado <> 'CANCELADO' AND v.fechaSalida >= g.fechaSalida) AS VentaReal,
       g.cantidadSalida AS Cantidad
FROM salida g
WHERE g.idSalida = (SELECT MAX(r.idSalida) FROM salida r WHERE r.idProducto_Salida = g.idProducto_Salida
                      AND r.tipoSalida = 'GRANEL' AND r.Estado = 'REGISTRADO');

-- Value of the stock on hand (GeneralUtilidades): the stock at the cost and the first sale price of
-- the product's latest entry.
CREATE VIEW vistautilidadinventario AS
SELECT Codigo, CodigoProducto, Producto, Stock, Inversion, Venta, Venta - Inversion AS Utilidad
FROM (SELECT p.idproductos AS Codigo, p.codProducto AS CodigoProducto, p.nombre AS Producto, i.stock AS Stock,
             i.stock * (SELECT n.precioUnitario FROM entradas n WHERE n.idProducto_Entrada = p.idproductos
                        ORDER BY n.fechaEntrada DESC, n.idEntradas DESC LIMIT 1) AS Inversion,
             i.stock * (SELECT n.precioVenta1 FROM entradas n WHERE n.idProducto_Entrada = p.idproductos
                        ORDER BY n.fechaEntrada DESC, n.idEntradas DESC LIMIT 1) AS Venta
      FROM inventario i JOIN productos p ON p.idproductos = i.idProducto_Inventario
      WHERE p.estado = 'ACTIVO') t;

-- Products (services left out): [0] id; Zona, Proveedor, Marca, Categoria as the combos show them.
CREATE VIEW vistaProductosActivo AS
SELECT p.idproductos AS Codigo, p.nombre AS Nombre, p.codProducto AS CodigoProducto, p.codBarra AS CodigoBarra,
       p.presentacion AS Presentacion, p.medida AS Medida, p.cantidad AS Cantidad, z.nombre AS Zona, r.nombre AS Proveedor,
       m.nombre AS Marca, g.nombre AS Categoria, p.descripcion AS Descripcion, p.permisoGranel AS Granel
FROM productos p LEFT JOIN zona z ON z.idZona = p.idZona_Producto LEFT JOIN proveedor r ON r.idProveedor = p.idProveedor_Producto
LEFT JOIN marca m ON m.idMarca = p.idMarca_Productos LEFT JOIN categoria g ON g.idCategoria = p.idCategoria_Productos
WHERE p.estado = 'ACTIVO' AND NOT EXISTS (SELECT 1 FROM catalogoservicios s WHERE s.idProductos_Servicios = p.idproductos);

-- Product search (F1): [0] code, [1] barcode, [2] text searched.
CREATE VIEW vistaproductosayuda AS
SELECT codProducto AS Codigo, codBarra AS CodigoBarra, CONCAT_WS(' ', nombre, descripcion) AS Descripcion
FROM productos WHERE estado = 'ACTIVO';

CREATE VIEW vistaZonaActivo AS SELECT idZona AS Codigo, nombre AS Nombre FROM zona WHERE estado = 'ACTIVO';
CREATE VIEW vistaProveedorActivo AS SELECT idProveedor AS Codigo, nombre AS Nombre FROM proveedor WHERE estado = 'ACTIVO';
CREATE VIEW vistaMarcaActivo AS SELECT idMarca AS Codigo, nombre AS Nombre FROM marca WHERE estado = 'ACTIVO';
CREATE VIEW vistaCategoriaActivo AS SELECT idCategoria AS Codigo, nombre AS Nombre FROM categoria WHERE estado = 'ACTIVO';
CREATE VIEW vistaCargoActivos AS SELECT idCargo AS Codigo, nombre AS Nombre FROM cargo WHERE estado = 'ACTIVO';

-- Supplier catalogues: Truper [1] barcode, [3] description, [6] unit, [7] brand; Ipesa/Bayusa
-- [1] name, [2] description, [3] presentation, [4] measure, [5] quantity.
CREATE VIEW vistaCatalogoProductoTruper AS
SELECT codigoProducto AS Codigo, codigoBarra AS CodigoBarra, clave AS Clave, descripcion AS Descripcion, producto AS Producto,
       familia AS Familia, unidad AS Unidad, marca AS Marca, precioPublico AS Publico, precioMayoreo AS Mayoreo,
       precioSubdistribuidor AS Subdistribuidor, precioDistribuidor AS Distribuidor
FROM catalogotruper;
CREATE VIEW vistaCatalogoProductoIpesa AS
SELECT codigoIpesa AS Codigo, nombre AS Nombre, descripcion AS Descripcion, presentacion AS Presentacion, medida AS Medida,
       cantidad AS Cantidad, precioPublico AS Publico, precioMayoreo AS Mayoreo, precioSubdistribuidor AS Subdistribuidor,
       precioDistribuidor AS Distribuidor
FROM catalogoipesa;
CREATE VIEW vistaCatalogoProductoBayusa AS
SELECT codigoBayusa AS Codigo, nombre AS Nombre, descripcion AS Descripcion, presentacion AS Presentacion, medida AS Medida,
       cantidad AS Cantidad, precioPublico AS Publico, precioMayoreo AS Mayoreo, precioSubdistribuidor AS Subdistribuidor,
       precioDistribuidor AS Distribuidor
FROM catalogobayusa;
CREATE VIEW vistacatalogoipesa AS SELECT * FROM vistaCatalogoProductoIpesa;
CREATE VIEW vistacatalogobayusa AS SELECT * FROM vistaCatalogoProductoBayusa;

-- Services: [0] id, [1] code, [2] name, [3] description, [4] minimum price, [5] price,
-- [6] SAT key, [7] "unit key" (the key last).
CREATE VIEW vistacatalogoservicios AS
SELECT s.idcatalogoServicios AS ID, p.codProducto AS Codigo, p.nombre AS Nombre, p.descripcion AS Descripcion,
       s.precioMinimo AS PrecioMinimo, s.precio AS Precio, p.codigoSAT AS ClaveSAT,
       CONCAT_WS(' ', TRIM(p.unidadSAT), p.codUnidadSAT) AS UnidadSAT
FROM catalogoservicios s JOIN productos p ON p.idproductos = s.idProductos_Servicios
WHERE p.estado = 'ACTIVO';

-- Clients. vistaclientes: all of them, [10] regimen; vistaClientesActivos: [10] credit limit.
CREATE VIEW vistaclientes AS
SELECT c.idCliente AS Codigo, c.nombre AS Nombre, c.apellido AS Apellido, COALESCE(c.rfc, '') AS RFC, COALESCE(c.direccion, '') AS Direccion,
       COALESCE(c.codigoPostal, '') AS CP, COALESCE(m.nombre, '') AS Ciudad, COALESCE(t.nombre, '') AS Estado,
       COALESCE(c.telefono, '') AS Telefono, COALESCE(c.email, '') AS Email, c.regimen AS Regimen
FROM cliente c LEFT JOIN municipios m ON m.id = c.idCiudad_Clientes LEFT JOIN estados t ON t.id = c.idEstado_CLientes;

CREATE VIEW vistaClientesActivos AS
SELECT c.idCliente AS Codigo, c.nombre AS Nombre, c.apellido AS Apellido, COALESCE(c.rfc, '') AS RFC, COALESCE(c.direccion, '') AS Direccion,
       COALESCE(c.codigoPostal, '') AS CP, COALESCE(m.nombre, '') AS Ciudad, COALESCE(t.nombre, '') AS Estado,
       COALESCE(c.telefono, '') AS Telefono, COALESCE(c.email, '') AS Email, c.limiteCredito AS LimiteCredito
FROM cliente c LEFT JOIN municipios m ON m.id = c.idCiudad_Clientes LEFT JOIN estados t ON t.id = c.idEstado_CLientes
WHERE c.estado = 'ACTIVO';

-- Employees: [0]-[8] and [11]-[13] fill the form; [10] is overwritten with the photo.
CREATE VIEW vistaEmpleadosActivos AS
SELECT e.idEmpleados AS Codigo, e.Nombre AS Nombre, e.Apellido AS Apellido, COALESCE(e.Direccion, '') AS Direccion,
       COALESCE(e.CodigoPostal, '') AS CP, COALESCE(m.nombre, '') AS Ciudad, COALESCE(t.nombre, '') AS Estado,
       COALESCE(e.Telefono, '') AS Telefono, COALESCE(s.nombre, '') AS Sucursal, e.fechaContratacion AS FechaContratacion,
       '' AS Foto, COALESCE(g.nombre, '') AS Cargo, COALESCE(e.salario, '') AS Salario, COALESCE(e.email, '') AS Email
FROM empleados e LEFT JOIN municipios m ON m.id = e.idCiudad_Empleados LEFT JOIN estados t ON t.id = e.idEstados_Empleados
LEFT JOIN sucursal s ON s.idSucursal = e.idSucursal_Empleados LEFT JOIN cargo g ON g.idCargo = e.idCargo_Empleados
WHERE e.estado = 'ACTIVO';

CREATE VIEW vistaSucursalActivos AS
SELECT s.idSucursal AS Codigo, s.nombre AS Nombre, m.nombre AS Ciudad, t.nombre AS Estado, s.direccion AS Direccion, s.telefono AS Telefono
FROM sucursal s LEFT JOIN municipios m ON m.id = s.idCiudad_Sucursal LEFT JOIN estados t ON t.id = s.idEstados_Sucursal
WHERE s.estado = 'ACTIVO';

CREATE VIEW vistaUsuarios AS
SELECT u.idUsuarios AS Codigo, u.nombre AS Nombre, e.Nombre AS Empleado, u.estado AS Estado
FROM usuarios u LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios;

-- Company data: [5] name, [6] address, [7] state, [8] city, [9] RFC, [10] phone, [12] manager,
-- [13] e-mail, [14] account holder, [15] CLABE, [16] bank.
CREATE VIEW vistaconfiguracion AS
SELECT f.idconfiguracion AS Codigo, f.ipMaquina AS IP, f.fechaKey AS FechaKey, f.fechaLastMod AS FechaModificacion,
       f.idSucursal_Configuracion AS CodigoSucursal, f.nombreEmpresa AS Nombre, COALESCE(f.direccion, '') AS Direccion,
       COALESCE(t.nombre, '') AS Estado, COALESCE(m.nombre, '') AS Ciudad, f.rfc AS RFC, f.telefono AS Telefono,
       COALESCE(s.nombre, '') AS Sucursal, f.nombreEncargado AS Encargado, f.email AS Email, f.nombreCuenta AS NombreCuenta,
       f.clabeCuenta AS CLABE, f.bancoCuenta AS Banco
FROM configuracion f LEFT JOIN municipios m ON m.id = f.idCiudad_Configuracion LEFT JOIN estados t ON t.id = f.idEstado_Configuracion
LEFT JOIN sucursal s ON s.idSucursal = f.idSucursal_Configuracion;

CREATE VIEW vistaretirosactivos AS
SELECT idRetiros AS Codigo, montoRetiro AS Monto, motivoRetiro AS Motivo, horaRetiro AS Hora, fechaRetiro AS Fecha
FROM retiros WHERE estado = 'ACTIVO';

CREATE VIEW vistaActividades AS
SELECT a.idActividad AS Codigo, e.Nombre AS Empleado, a.fechaInicio AS FechaInicio, a.horaInicio AS HoraInicio,
       a.cantidadInicio AS CantidadInicio, a.fechaFin AS FechaFin, a.horaFin AS HoraFin, a.cantidadFinal AS CantidadFinal,
       a.diferencia AS Diferencia, a.ventaReal AS Ventas, a.retiroEfectivo AS Retiros, a.utilidades AS Utilidades, a.estado AS Estado
FROM actividad a LEFT JOIN usuarios u ON u.idUsuarios = a.idUsuario_Actividad LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios;

-- Profit per cash day (CrearPDFBitacora; PeriodoUtilidades filters on Fecha).
CREATE VIEW vistaactividadutilidades AS
SELECT a.idActividad AS Codigo, e.Nombre AS Empleado, a.fechaInicio AS Fecha, a.fechaFin AS FechaFin, a.utilidades AS Utilidades
FROM actividad a LEFT JOIN usuarios u ON u.idUsuarios = a.idUsuario_Actividad LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios;

-- Quotation header: [2] client name as the client combo shows it, [3] date.
CREATE VIEW vistacotizacion AS
SELECT q.idCotizacion AS Folio, COALESCE(e.Nombre, '') AS Usuario, CONCAT(c.nombre, ' ', c.apellido) AS Cliente, q.fecha AS Fecha,
       q.estado AS Estado, q.complementos AS Complementos
FROM cotizacion q LEFT JOIN cliente c ON c.idCliente = q.idCliente
LEFT JOIN usuarios u ON u.idUsuarios = q.idUsuario LEFT JOIN empleados e ON e.idEmpleados = u.idEmpleado_Usuarios;

-- Receiver of an invoice by sale folio (both kinds of sale): [0] name, [1] RFC, [2] address,
-- [5] e-mail, [6] postal code, [7] regimen.
CREATE VIEW vistaDatosParaFactura AS
SELECT CONCAT_WS(' ', c.nombre, c.apellido) AS Nombre, c.rfc AS RFC, c.direccion AS Direccion, m.nombre AS Ciudad, t.nombre AS Estado,
       c.email AS Email, c.codigoPostal AS CP, c.regimen AS Regimen, v.idVentas AS Folio
FROM ventas v JOIN cliente c ON c.idCliente = v.idCliente_Ventas
LEFT JOIN municipios m ON m.id = c.idCiudad_Clientes LEFT JOIN estados t ON t.id = c.idEstado_CLientes
UNION ALL
SELECT CONCAT_WS(' ', c.nombre, c.apellido), c.rfc, c.direccion, m.nombre, t.nombre, c.email, c.codigoPostal, c.regimen, v.idVentasMostrador
FROM ventasmostrador v JOIN cliente c ON c.idCliente = v.idCliente_VentasMostrador
LEFT JOIN municipios m ON m.id = c.idCiudad_Clientes LEFT JOIN estados t ON t.id = c.idEstado_CLientes;

-- Concepts of an invoice: [0] salida id, [2] SAT key, [3] quantity, [4] unit key, [5] unit name,
-- [6] description, [7] unit price, [8] amount, [9] product id. The quantity is text ("2", not "2.0"),
-- as the invoice reads it as a whole number.
CREATE VIEW vistaConceptosFactura AS
SELECT s.idSalida AS ID, COALESCE(s.idVentas_Salida, s.idVentasMostrador_Salida) AS Folio, COALESCE(p.codigoSAT, '') AS ClaveSAT,
       CAST(s.cantidadSalida AS CHAR) AS Cantidad, COALESCE(p.codUnidadSAT, '') AS ClaveUnidad, COALESCE(TRIM(p.unidadSAT), '') AS Unidad,
       p.nombre AS Descripcion, s.precioUnitario AS ValorUnitario, s.total AS Importe, p.idproductos AS IDProducto
FROM salida s JOIN productos p ON p.idproductos = s.idProducto_Salida
WHERE s.tipoSalida = 'VENTA' AND s.Estado <> 'CANCELADO';

-- Invoices: [0] id, [1] folio, [2] sale, [3] client, [4] UUID, [5] date (the Fecha filter), [6] state, [7] stamp
-- time, [8] amount.
CREATE VIEW vistaFacturasCon AS
SELECT f.idfacturas AS Codigo, f.folioSerie AS Folio, f.idVenta AS Venta, CONCAT_WS(' ', c.nombre, c.apellido) AS Cliente,
       f.uuid AS UUID, f.fechaCreacion AS Fecha, f.estado AS Estado, f.fechaTimbrado AS FechaTimbrado,
       COALESCE(v.total, m.total) AS Total
FROM facturas f LEFT JOIN ventas v ON v.idVentas = f.idVenta LEFT JOIN ventasmostrador m ON m.idVentasMostrador = f.idVenta
LEFT JOIN cliente c ON c.idCliente = COALESCE(v.idCliente_Ventas, m.idCliente_VentasMostrador);

-- Payment complements of an invoice (Factura = its folioSerie): [0] id, [2] UUID, [5] abono,
-- [9] state, [10] the complement's folioSerie.
CREATE VIEW vistacomplementos AS
SELECT p.idcomplementosPagos AS Codigo, f.folioSerie AS Factura, p.UUIDComplemento AS UUID, p.Folio AS Folio,
       p.parcialidad AS Parcialidad, p.abono AS Abono, p.saldoAnterior AS SaldoAnterior, p.pendiente AS Pendiente,
       p.tipoPago AS FormaPago, p.estado AS Estado, p.folioSerie AS FolioSerie, p.fechaCreacion AS Fecha
FROM complementospagos p JOIN facturas f ON f.idfacturas = p.idFactura_Complemento;
