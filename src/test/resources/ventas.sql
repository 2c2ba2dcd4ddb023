-- Test data of the sale screens, on top of fixture.sql: an open cash day of user 1 (Principal) and
-- its session; 1 TORNILLO sold by the unit (stock 9 in two lots: 5 ACTIVO at 10.00, 4 waiting at
-- 12.00); 2 CABLE sold by the metre and 3 CLAVO sold in bulk (both registered as GRANEL, with
-- preciometro prices); 4 INSTALACION, a service at 150.00 (floor 120.00); code 1001, only in
-- the supplier catalogue; client 3 JUAN PEREZ with a credit limit of 300.00.
INSERT INTO actividad (idActividad, idUsuario_Actividad, fechaInicio, horaInicio, cantidadInicio, estado)
VALUES (1, 1, CURDATE(), CURTIME(), 500, 'ACTIVO');
INSERT INTO sesionActiva (idSesionActiva, nombre, idActividad_SesionActiva) VALUES (1, 'Principal', 1);
INSERT INTO productos (idproductos, nombre, codProducto, codBarra, presentacion, medida, cantidad, descripcion, permisoGranel, estado)
VALUES (1, 'TORNILLO', 'T100', '7501000000017', 'PIEZA', 'PIEZA', 1, 'TORNILLO 1/4', 'NO', 'ACTIVO'),
       (2, 'CABLE', 'C200', '7501000000024', 'ROLLO', 'METRO', 100, 'CABLE CAL 12', 'SI', 'ACTIVO'),
       (3, 'CLAVO', 'K300', '7501000000031', 'CAJA', 'KILO', 25, 'CLAVO 2 PULGADAS', 'SI', 'ACTIVO'),
       (4, 'INSTALACION', 'S400', NULL, NULL, NULL, NULL, 'INSTALACION ELECTRICA', 'NO', 'ACTIVO');
INSERT INTO inventario (idProducto_Inventario, stock, Estado) VALUES (1, 9, 'ACTIVO'), (2, 1, 'ACTIVO'), (3, 1, 'ACTIVO');
INSERT INTO entradas (idProducto_Entrada, cantidadEntrada, totalCompra, precioUnitario, precioVenta1, precioVenta2, precioVenta3,
  precioVenta4, fechaEntrada, idUsuario_Entrada, Estado, cantidadVendida)
VALUES (1, 5, 25, 5, 10, 9, 8, 7, '2026-01-10', 1, 'ACTIVO', 0),
       (1, 4, 24, 6, 12, 11, 10, 9, '2026-02-10', 1, 'ESPERANDO', 0),
       (2, 1, 500, 500, 1000, 950, 900, 850, '2026-01-10', 1, 'ACTIVO', 0),
       (3, 1, 400, 400, 800, 760, 720, 680, '2026-01-10', 1, 'ACTIVO', 0);
INSERT INTO preciometro (idProducto, codigoProducto, precioVenta1, precioVenta2, precioVenta3, precioVenta4, fechaMod, autoMod)
VALUES (2, 'C200', 12, 11, 10, 9, NOW(), 'NO'), (3, 'K300', 40, 38, 36, 34, NOW(), 'NO');
INSERT INTO salida (idProducto_Salida, cantidadSalida, idUsuario_Salida, tipoSalida, Estado, idActividad_Salida)
VALUES (2, 1, 1, 'GRANEL', 'REGISTRADO', 1), (3, 1, 1, 'GRANEL', 'REGISTRADO', 1);
INSERT INTO catalogoservicios (idProductos_Servicios, idUsuario_Servicio, precio, precioMinimo) VALUES (4, 1, 150, 120);
INSERT INTO catalogotruper (codigoProducto, codigoBarra, clave, descripcion, precioPublico, precioMayoreo, precioSubdistribuidor, precioDistribuidor)
VALUES (1001, '7506240600011', 'CAT-1', 'CATALOGO 1001', 99.5, 95, 90, 85);
INSERT INTO cliente (nombre, apellido, direccion, codigoPostal, idCiudad_Clientes, idEstado_CLientes, telefono, email, estado, fechaCreacion, rfc, limiteCredito)
VALUES ('JUAN', 'PEREZ', 'CALLE 1', '44100', 42, 14, '3300000000', 'juan@localhost', 'ACTIVO', CURDATE(), 'PEXJ800101AAA', 300);
