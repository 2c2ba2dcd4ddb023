-- Invoicing tests: a client with its tax data, a product with SAT keys and one without, and four credit
-- sales to that client (sale 1 with both products, 2-4 with the screws alone).
INSERT INTO cliente (idCliente, nombre, apellido, direccion, codigoPostal, idCiudad_Clientes, idEstado_CLientes, telefono, email,
  estado, fechaCreacion, rfc, regimen)
VALUES (3, 'JUAN', 'PEREZ', 'CALLE 5 #10', '44100', 42, 14, '3300000000', 'juan@localhost', 'ACTIVO', CURDATE(), 'PEJJ800101AAA', '612');
INSERT INTO productos (idproductos, nombre, codProducto, estado, codigoSAT, unidadSAT, codUnidadSAT)
VALUES (1, 'TORNILLO', 'T1', 'ACTIVO', '31161500', 'Pieza', 'H87'), (2, 'INSTALACION', 'S1', 'ACTIVO', '', '', '');
INSERT INTO ventas (idVentas, total, idCliente_Ventas, estado, formaPago)
VALUES (1, 348, 3, 'ACTIVO', 'CREDITO'), (2, 116, 3, 'ACTIVO', 'CREDITO'), (3, 116, 3, 'ACTIVO', 'CREDITO'), (4, 116, 3, 'ACTIVO', 'CREDITO');
INSERT INTO salida (idProducto_Salida, cantidadSalida, precioUnitario, total, tipoSalida, Estado, idVentas_Salida)
VALUES (1, 2, 50, 100, 'VENTA', 'ACTIVO', 1), (2, 1, 200, 200, 'VENTA', 'ACTIVO', 1), (1, 2, 50, 100, 'VENTA', 'ACTIVO', 2),
  (1, 2, 50, 100, 'VENTA', 'ACTIVO', 3), (1, 2, 50, 100, 'VENTA', 'ACTIVO', 4);
