-- Tables of the main database (key BD). Column order is part of the contract: many readers take
-- rows by position (OperacionesDB.filaConsulta, datosVectorFila, SELECT * into a JTable).
SET NAMES utf8mb4;

-- Geography: ids 1..N with no gaps, since the combos turn a list index into an id.
CREATE TABLE estados (
  id INT PRIMARY KEY,
  nombre VARCHAR(60) NOT NULL
);
CREATE TABLE municipios (
  id INT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  estado_id INT NOT NULL,
  KEY (estado_id)
);

CREATE TABLE sucursal (
  idSucursal INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100),
  direccion VARCHAR(255),
  idEstados_Sucursal INT,
  idCiudad_Sucursal INT,
  codigoPostal VARCHAR(5),
  telefono VARCHAR(15),
  estado VARCHAR(15) NOT NULL DEFAULT 'ACTIVO',
  fechaCreacion DATE
);

-- Catalogues of the dialogs Zona, Proveedor, Marca, Categoria and Cargo (views vista*Activo).
CREATE TABLE zona (
  idZona INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  estado VARCHAR(15) NOT NULL DEFAULT 'ACTIVO',
  fechaCreacion DATE
);
CREATE TABLE proveedor (
  idProveedor INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  estado VARCHAR(15) NOT NULL DEFAULT 'ACTIVO',
  fechaCreacion DATE
);
CREATE TABLE marca (
  idMarca INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  estado VARCHAR(15) NOT NULL DEFAULT 'ACTIVO',
  fechaCreacion DATE
);
CREATE TABLE categoria (
  idCategoria INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  estado VARCHAR(15) NOT NULL DEFAULT 'ACTIVO',
  fechaCreacion DATE
);
CREATE TABLE cargo (
  idCargo INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  estado VARCHAR(15) NOT NULL DEFAULT 'ACTIVO',
  fechaCreacion DATE
);

CREATE TABLE empleados (
  idEmpleados INT AUTO_INCREMENT PRIMARY KEY,
  Nombre VARCHAR(100),
  Apellido VARCHAR(100),
  Direccion VARCHAR(255),
  CodigoPostal VARCHAR(5),
  Telefono VARCHAR(15),
  idSucursal_Empleados INT,
  fechaContratacion DATE,
  idCiudad_Empleados INT,
  idEstados_Empleados INT,
  idCargo_Empleados INT,
  salario DECIMAL(12,2),
  email VARCHAR(255),
  estado VARCHAR(15),
  foto MEDIUMBLOB
);

CREATE TABLE usuarios (
  idUsuarios INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(45) NOT NULL,
  idEmpleado_Usuarios INT,
  contraseña VARCHAR(64),
  estado VARCHAR(15),
  fechaCreacion DATE
);

-- One row while somebody is logged in; its id is the user's id.
CREATE TABLE sesionActiva (
  idSesionActiva INT PRIMARY KEY,
  nombre VARCHAR(45),
  idActividad_SesionActiva INT
);

-- The cash day (shift).
CREATE TABLE actividad (
  idActividad INT AUTO_INCREMENT PRIMARY KEY,
  idUsuario_Actividad INT,
  fechaInicio DATE,
  horaInicio TIME,
  cantidadInicio DECIMAL(12,2),
  cantidadFinal DECIMAL(12,2),
  cantidadDescuento DECIMAL(12,2),
  diferencia DECIMAL(12,2),
  fechaFin DATE,
  horaFin TIME,
  estado VARCHAR(10),
  ventaReal DECIMAL(12,2),
  ventaEfectivo DECIMAL(12,2),
  ventaTarjeta DECIMAL(12,2),
  ventaOtros DECIMAL(12,2),
  retiroEfectivo DECIMAL(12,2),
  cobranzaEfectivo DECIMAL(12,2),
  cobranzaTarjeta DECIMAL(12,2),
  cobranzaTransferencia DECIMAL(12,2),
  cobranzaOtro DECIMAL(12,2),
  ventaTransferencia DECIMAL(12,2),
  utilidades DECIMAL(12,2),
  ventaCredito DECIMAL(12,2)
);

CREATE TABLE retiros (
  idRetiros INT AUTO_INCREMENT PRIMARY KEY,
  montoRetiro DECIMAL(12,2),
  motivoRetiro VARCHAR(255),
  horaRetiro TIME,
  fechaRetiro DATE,
  idActividad_Retiros INT,
  estado VARCHAR(15)
);

CREATE TABLE cliente (
  idCliente INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100),
  apellido VARCHAR(100),
  direccion VARCHAR(255),
  codigoPostal VARCHAR(5),
  idCiudad_Clientes INT,
  idEstado_CLientes INT,
  telefono VARCHAR(15),
  email TEXT,
  estado VARCHAR(15),
  fechaCreacion DATE,
  rfc VARCHAR(13),
  limiteCredito DECIMAL(12,2) NOT NULL DEFAULT 0,
  regimen VARCHAR(3)
);

-- Single row 1. [22] passUtilidades sits between bancoCuenta and limiteTicket, which
-- ConfiguracionDatos reads back at [23].
CREATE TABLE configuracion (
  idconfiguracion INT PRIMARY KEY,
  ipMaquina VARCHAR(45),
  keyMaquina VARCHAR(255),
  fechaKey DATE,
  fechaLastMod DATE,
  keyMaster VARCHAR(255),
  nombreEmpresa VARCHAR(150),
  direccion VARCHAR(255),
  idCiudad_Configuracion INT,
  idEstado_Configuracion INT,
  rfc VARCHAR(13),
  telefono VARCHAR(15),
  idSucursal_Configuracion INT,
  sugerenciaPrecio1 DECIMAL(8,4),
  sugerenciaPrecio2 DECIMAL(8,4),
  sugerenciaPrecio3 DECIMAL(8,4),
  sugerenciaPrecio4 DECIMAL(8,4),
  nombreEncargado VARCHAR(150),
  nombreCuenta VARCHAR(150),
  clabeCuenta VARCHAR(18),
  email VARCHAR(255),
  bancoCuenta VARCHAR(100),
  passUtilidades VARCHAR(255) COLLATE utf8mb4_bin,
  limiteTicket INT,
  emailUtilidades TEXT
);

CREATE TABLE productos (
  idproductos INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(255),
  codProducto VARCHAR(30),
  codBarra VARCHAR(30),
  idZona_Producto INT,
  idProveedor_Producto INT,
  presentacion VARCHAR(100),
  medida VARCHAR(30),
  cantidad DOUBLE,
  idMarca_Productos INT,
  descripcion TEXT,
  permisoGranel VARCHAR(2),
  idCategoria_Productos INT,
  estado VARCHAR(15),
  fechaCreacion DATE,
  codigoSAT VARCHAR(10),
  unidadSAT VARCHAR(100),
  codUnidadSAT VARCHAR(5),
  KEY (codProducto),
  KEY (codBarra)
);

CREATE TABLE inventario (
  idInventario INT AUTO_INCREMENT PRIMARY KEY,
  idProducto_Inventario INT NOT NULL UNIQUE,
  stock INT NOT NULL DEFAULT 0,
  Estado VARCHAR(15),
  fechaVacio DATE
);

-- Stock lots, consumed oldest first: one ACTIVO lot per product, the next ones ESPERANDO, the
-- consumed ones VENDIDO. [12] cantidadVendida counts the units taken from the lot.
CREATE TABLE entradas (
  idEntradas INT AUTO_INCREMENT PRIMARY KEY,
  idProducto_Entrada INT NOT NULL,
  cantidadEntrada INT NOT NULL,
  totalCompra DECIMAL(12,2),
  precioUnitario DECIMAL(12,2),
  precioVenta1 DECIMAL(12,2),
  precioVenta2 DECIMAL(12,2),
  precioVenta3 DECIMAL(12,2),
  precioVenta4 DECIMAL(12,2),
  fechaEntrada DATE,
  idUsuario_Entrada INT,
  Estado VARCHAR(15),
  cantidadVendida INT NOT NULL DEFAULT 0,
  idActividad_Entrada INT,
  KEY (idProducto_Entrada)
);

-- Every movement out: sale lines (VENTA), shrinkage (MERMA) and bulk registrations (GRANEL).
CREATE TABLE salida (
  idSalida INT AUTO_INCREMENT PRIMARY KEY,
  idProducto_Salida INT,
  cantidadSalida DOUBLE,
  precioUnitario DECIMAL(12,2),
  total DECIMAL(12,2),
  utilidad DECIMAL(12,2),
  idUsuario_Salida INT,
  tipoSalida VARCHAR(15),
  Estado VARCHAR(15),
  idActividad_Salida INT,
  idVentas_Salida INT,
  idVentasMostrador_Salida BIGINT,
  tipoVenta CHAR(1),
  comentario TEXT,
  fechaSalida DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  KEY (idVentas_Salida),
  KEY (idVentasMostrador_Salida),
  KEY (idProducto_Salida)
);

-- Sales to a named client; the id is the folio.
CREATE TABLE ventas (
  idVentas INT AUTO_INCREMENT PRIMARY KEY,
  total DECIMAL(12,2),
  comision DECIMAL(12,2),
  importe DECIMAL(12,2),
  cambio DECIMAL(12,2),
  idUsuario_Ventas INT,
  idActividad_Ventas INT,
  idCliente_Ventas INT,
  estado VARCHAR(15),
  formaPago VARCHAR(15),
  comentarios TEXT,
  fechaVenta DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- Counter sales; the key is OperacionesSistema.claveUnica (HHmmss + yyyyMMdd).
CREATE TABLE ventasmostrador (
  idVentasMostrador BIGINT PRIMARY KEY,
  total DECIMAL(12,2),
  comision DECIMAL(12,2),
  importe DECIMAL(12,2),
  cambio DECIMAL(12,2),
  idUsuario_VentasMostrador INT,
  idActividad_VentasMostrador INT,
  idCliente_VentasMostrador INT,
  estado VARCHAR(15),
  formaPago VARCHAR(15),
  comentarios TEXT,
  fechaVenta DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- Payments on credit sales.
CREATE TABLE cobranza (
  idcobranza INT AUTO_INCREMENT PRIMARY KEY,
  folioVenta INT,
  abono DECIMAL(12,2),
  importe DECIMAL(12,2),
  cambio DECIMAL(12,2),
  pendiente DECIMAL(12,2),
  usuario INT,
  estado VARCHAR(15),
  fecha DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  idActividad_Cobranza INT,
  formaPago VARCHAR(15),
  comentarios TEXT
);

-- Per-metre and per-weight prices, one row per product.
CREATE TABLE preciometro (
  idProducto INT PRIMARY KEY,
  codigoProducto VARCHAR(30),
  precioVenta1 DECIMAL(12,4),
  precioVenta2 DECIMAL(12,4),
  precioVenta3 DECIMAL(12,4),
  precioVenta4 DECIMAL(12,4),
  cometarios TEXT,
  fechaMod DATETIME,
  autoMod VARCHAR(2) NOT NULL DEFAULT 'NO'
);

-- Supplier price lists. Truper: the four prices at [8], [10], [12], [14].
CREATE TABLE catalogotruper (
  codigoProducto INT PRIMARY KEY,
  codigoBarra VARCHAR(30),
  clave VARCHAR(30),
  descripcion VARCHAR(255),
  producto VARCHAR(255),
  familia VARCHAR(100),
  unidad VARCHAR(30),
  marca VARCHAR(100),
  precioPublico DECIMAL(12,2),
  precioPublicoIVA DECIMAL(12,2),
  precioMayoreo DECIMAL(12,2),
  precioMayoreoIVA DECIMAL(12,2),
  precioSubdistribuidor DECIMAL(12,2),
  precioSubdistribuidorIVA DECIMAL(12,2),
  precioDistribuidor DECIMAL(12,2),
  KEY (codigoBarra)
);
CREATE TABLE catalogoipesa (
  codigoIpesa VARCHAR(30) PRIMARY KEY,
  nombre VARCHAR(255),
  descripcion VARCHAR(255),
  presentacion VARCHAR(100),
  medida VARCHAR(30),
  cantidad DOUBLE,
  precioPublico DECIMAL(12,2),
  precioMayoreo DECIMAL(12,2),
  precioSubdistribuidor DECIMAL(12,2),
  precioDistribuidor DECIMAL(12,2)
);
CREATE TABLE catalogobayusa (
  codigoBayusa VARCHAR(30) PRIMARY KEY,
  nombre VARCHAR(255),
  descripcion VARCHAR(255),
  presentacion VARCHAR(100),
  medida VARCHAR(30),
  cantidad DOUBLE,
  precioPublico DECIMAL(12,2),
  precioMayoreo DECIMAL(12,2),
  precioSubdistribuidor DECIMAL(12,2),
  precioDistribuidor DECIMAL(12,2)
);

-- Services: a productos row plus its prices here ([3] precio, [4] precioMinimo).
CREATE TABLE catalogoservicios (
  idcatalogoServicios INT AUTO_INCREMENT PRIMARY KEY,
  idProductos_Servicios INT NOT NULL,
  idUsuario_Servicio INT,
  precio DECIMAL(12,2),
  precioMinimo DECIMAL(12,2)
);

-- Quotations.
CREATE TABLE cotizacion (
  idCotizacion INT AUTO_INCREMENT PRIMARY KEY,
  idUsuario INT,
  idCliente INT,
  fecha DATE,
  estado VARCHAR(15),
  comentario TEXT,
  complementos TEXT
);
-- Read back as [1] Cantidad, [2] Medida, [3] Producto, [4] ID, [5] Importe, [6] Referencia, [7] Precio.
CREATE TABLE cotizaciondetalle (
  idcotizacion INT NOT NULL,
  Cantidad DOUBLE,
  Medida VARCHAR(30),
  Producto VARCHAR(255),
  ID VARCHAR(30),
  Importe DECIMAL(12,2),
  Referencia VARCHAR(255),
  Precio DECIMAL(12,4),
  KEY (idcotizacion)
);

-- Issuer's fiscal data, single row 1; password is encrypted with OperacionesSistema.encriptacion.
CREATE TABLE datosfacturacion (
  iddatosFacturacion INT PRIMARY KEY,
  nombre VARCHAR(255),
  RFC VARCHAR(13),
  domicilio VARCHAR(255),
  codigoPostal VARCHAR(5),
  regimenFiscal VARCHAR(3),
  password VARCHAR(255) COLLATE utf8mb4_bin
);

CREATE TABLE serieFactura (
  idSerieFactura INT AUTO_INCREMENT PRIMARY KEY,
  nombreSerie VARCHAR(10) NOT NULL
);

CREATE TABLE facturas (
  idfacturas INT AUTO_INCREMENT PRIMARY KEY,
  Folio INT,
  idVenta BIGINT,
  rfcCliente VARCHAR(13),
  cfdi LONGTEXT,
  uuid VARCHAR(36),
  folioSerie VARCHAR(30),
  estado VARCHAR(15),
  serie VARCHAR(10),
  direccion VARCHAR(255),
  fechaCreacion DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  qr LONGTEXT,
  cadenaOriginal TEXT,
  selloSAT TEXT,
  fechaTimbrado VARCHAR(25),
  noCertificadoSAT VARCHAR(20),
  acuse LONGTEXT,
  KEY (idVenta),
  KEY (uuid)
);

-- Payment complements of an invoice.
CREATE TABLE complementospagos (
  idcomplementosPagos INT AUTO_INCREMENT PRIMARY KEY,
  Folio INT,
  idFactura_Complemento INT,
  abono DECIMAL(12,2),
  tipoPago VARCHAR(100),
  fechaCreacion DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  parcialidad INT,
  saldoAnterior DECIMAL(12,2),
  XMLComplemento LONGTEXT,
  pendiente DECIMAL(12,2),
  serie VARCHAR(10),
  UUIDComplemento VARCHAR(36),
  estado VARCHAR(15) NOT NULL DEFAULT 'PENDIENTE',
  comentarios TEXT,
  folioSerie VARCHAR(30),
  qr LONGTEXT,
  fechaTimbrado VARCHAR(25),
  selloSAT TEXT,
  cadenaOriginal TEXT,
  noCertificadoSAT VARCHAR(20),
  acuse LONGTEXT,
  KEY (idFactura_Complemento),
  KEY (UUIDComplemento)
);
