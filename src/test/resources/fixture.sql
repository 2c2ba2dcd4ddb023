-- The rows that the first-run set-up (paneles/ConfiguracionDatos, mode "nuevo") writes, for tests and
-- tries that start behind its activation key (no key is stored): branch 1, configuracion row 1,
-- the clients PUBLICO GENERAL and VENTA MOSTRADOR, the employee PRINCIPAL and its user Principal
-- (password pSa19$). passUtilidades is the Utilidades password "Utilidades1" as
-- OperacionesSistema.encriptacion stores it (its ISO-8859-1 text, written here in UTF-8 hex).
SET NAMES utf8mb4;
INSERT INTO sucursal (idSucursal, nombre, direccion, idEstados_Sucursal, idCiudad_Sucursal, codigoPostal, telefono, estado, fechaCreacion)
VALUES (1, 'MATRIZ', 'AV. JUAREZ 100', 14, 42, '44100', '3312345678', 'ACTIVO', CURDATE());
INSERT INTO configuracion (idconfiguracion, ipMaquina, fechaKey, fechaLastMod, nombreEmpresa, direccion, idCiudad_Configuracion,
  idEstado_Configuracion, rfc, telefono, idSucursal_Configuracion, sugerenciaPrecio1, sugerenciaPrecio2, sugerenciaPrecio3,
  sugerenciaPrecio4, nombreEncargado, nombreCuenta, clabeCuenta, email, bancoCuenta, passUtilidades, limiteTicket)
VALUES (1, '127.0.0.1', CURDATE(), CURDATE(), 'FERRETERIA DEMO', 'AV. JUAREZ 100', 42, 14, 'XAXX010101000', '3312345678', 1,
  0.3, 0.25, 0.2, 0.15, 'ENCARGADO DEMO', 'FERRETERIA DEMO', '012345678901234567', 'tienda@localhost', 'BANCO DEMO',
  _utf8mb4 X'C3BFC38AC28B56C2A82FC3B1351768C38FC3A24AC28B7EC2B2', 24);
INSERT INTO cliente (nombre, apellido, direccion, codigoPostal, idCiudad_Clientes, idEstado_CLientes, telefono, email, estado, fechaCreacion, rfc)
VALUES ('PUBLICO', 'GENERAL', 'N/A', '00000', 42, 14, 'N/A', 'N/A', 'DEFAULT', CURDATE(), 'N/A'),
       ('VENTA', 'MOSTRADOR', 'N/A', '00000', 42, 14, 'N/A', 'N/A', 'DEFAULT', CURDATE(), 'N/A');
INSERT INTO empleados (Nombre, Apellido, estado) VALUES ('PRINCIPAL', '--', 'DEFAULT');
INSERT INTO usuarios (nombre, idEmpleado_Usuarios, contraseña, estado, fechaCreacion)
VALUES ('Principal', LAST_INSERT_ID(), 'pSa19$', 'PERMANENTE', CURDATE());
