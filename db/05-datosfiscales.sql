-- Database datosfiscales: the SAT CFDI 4.0 catalogues (a working set of rows) read through
-- clases.conexionFacturaElectronica, and the two views of the SAT key search. Re-runnable.
SET NAMES utf8mb4;
CREATE DATABASE IF NOT EXISTS datosfiscales CHARACTER SET utf8mb4;
USE datosfiscales;
DROP VIEW IF EXISTS vistaClaveProdServ, vistaClaveUnidad;
DROP TABLE IF EXISTS f4_c_claveprodserv, f4_c_claveunidad, f4_c_formapago, f4_c_impuesto, f4_c_metodopago,
  f4_c_moneda, f4_c_regimenfiscal, f4_c_tipodecomprobante, f4_c_tipofactor, f4_c_tiporelacion, f4_c_usocfdi;

CREATE TABLE f4_c_claveprodserv (c_ClaveProdServ VARCHAR(8) PRIMARY KEY, Descripción VARCHAR(255) NOT NULL);
INSERT INTO f4_c_claveprodserv VALUES
('01010101','No existe en el catálogo'),('27111700','Llaves inglesas y guías'),('31161500','Tornillos'),
('31162800','Ferretería en general'),('31211500','Pinturas y bases'),('39121700','Ferretería eléctrica y suministros'),
('40141700','Ferretería y accesorios'),('43211500','Computadores'),('44121600','Suministros de escritorio'),
('72101500','Servicios de apoyo para la construcción'),('78181500','Servicios de mantenimiento y reparación de vehículos'),
('81111800','Servicios de sistemas y administración de componentes de sistemas'),('84111506','Servicios de facturación');

CREATE TABLE f4_c_claveunidad (c_ClaveUnidad VARCHAR(3) PRIMARY KEY, Nombre VARCHAR(100) NOT NULL);
INSERT INTO f4_c_claveunidad VALUES
('ACT','Actividad'),('C62','Uno'),('E48','Unidad de servicio'),('GRM','Gramo'),('H87','Pieza'),('KGM','Kilogramo'),
('KT','Kit'),('LTR','Litro'),('MLT','Mililitro'),('MTK','Metro cuadrado'),('MTR','Metro'),('SET','Conjunto'),
('XBX','Caja'),('XPK','Paquete');

-- Numeric codes: looked up both as "3" and as "03".
CREATE TABLE f4_c_formapago (c_FormaPago INT PRIMARY KEY, Descripción VARCHAR(100) NOT NULL);
INSERT INTO f4_c_formapago VALUES
(1,'Efectivo'),(2,'Cheque nominativo'),(3,'Transferencia electrónica de fondos'),(4,'Tarjeta de crédito'),
(5,'Monedero electrónico'),(6,'Dinero electrónico'),(8,'Vales de despensa'),(12,'Dación en pago'),
(13,'Pago por subrogación'),(14,'Pago por consignación'),(15,'Condonación'),(17,'Compensación'),(23,'Novación'),
(24,'Confusión'),(25,'Remisión de deuda'),(26,'Prescripción o caducidad'),(27,'A satisfacción del acreedor'),
(28,'Tarjeta de débito'),(29,'Tarjeta de servicios'),(30,'Aplicación de anticipos'),(31,'Intermediario pagos'),
(99,'Por definir');

CREATE TABLE f4_c_impuesto (c_Impuesto INT PRIMARY KEY, Descripción VARCHAR(10) NOT NULL, Retención VARCHAR(2) NOT NULL,
  Traslado VARCHAR(2) NOT NULL, LocalOFederal VARCHAR(10) NOT NULL);
INSERT INTO f4_c_impuesto VALUES (1,'ISR','Si','No','Federal'),(2,'IVA','Si','Si','Federal'),(3,'IEPS','Si','Si','Federal');

CREATE TABLE f4_c_metodopago (c_MetodoPago VARCHAR(3) PRIMARY KEY, Descripción VARCHAR(100) NOT NULL);
INSERT INTO f4_c_metodopago VALUES ('PPD','Pago en parcialidades o diferido'),('PUE','Pago en una sola exhibición');

CREATE TABLE f4_c_moneda (c_Moneda VARCHAR(3) PRIMARY KEY, Descripción VARCHAR(150) NOT NULL);
INSERT INTO f4_c_moneda VALUES ('EUR','Euro'),('MXN','Peso Mexicano'),('USD','Dolar americano'),
('XXX','Los códigos asignados para las transacciones en que intervenga ninguna moneda');

CREATE TABLE f4_c_regimenfiscal (c_RegimenFiscal VARCHAR(3) PRIMARY KEY, Descripción VARCHAR(150) NOT NULL);
INSERT INTO f4_c_regimenfiscal VALUES
('601','General de Ley Personas Morales'),('603','Personas Morales con Fines no Lucrativos'),
('605','Sueldos y Salarios e Ingresos Asimilados a Salarios'),('606','Arrendamiento'),
('607','Régimen de Enajenación o Adquisición de Bienes'),('608','Demás ingresos'),
('610','Residentes en el Extranjero sin Establecimiento Permanente en México'),
('611','Ingresos por Dividendos (socios y accionistas)'),('612','Personas Físicas con Actividades Empresariales y Profesionales'),
('614','Ingresos por intereses'),('615','Régimen de los ingresos por obtención de premios'),('616','Sin obligaciones fiscales'),
('620','Sociedades Cooperativas de Producción que optan por diferir sus ingresos'),('621','Incorporación Fiscal'),
('622','Actividades Agrícolas, Ganaderas, Silvícolas y Pesqueras'),('623','Opcional para Grupos de Sociedades'),
('624','Coordinados'),('625','Régimen de las Actividades Empresariales con ingresos a través de Plataformas Tecnológicas'),
('626','Régimen Simplificado de Confianza');

CREATE TABLE f4_c_tipodecomprobante (c_TipoDeComprobante VARCHAR(1) PRIMARY KEY, Descripción VARCHAR(20) NOT NULL);
INSERT INTO f4_c_tipodecomprobante VALUES ('E','Egreso'),('I','Ingreso'),('N','Nómina'),('P','Pago'),('T','Traslado');

-- No key: the rows come back in the SAT order (Tasa first).
CREATE TABLE f4_c_tipofactor (c_TipoFactor VARCHAR(10) NOT NULL);
INSERT INTO f4_c_tipofactor VALUES ('Tasa'),('Cuota'),('Exento');

CREATE TABLE f4_c_tiporelacion (c_TipoRelacion INT PRIMARY KEY, Descripción VARCHAR(150) NOT NULL);
INSERT INTO f4_c_tiporelacion VALUES
(1,'Nota de crédito de los documentos relacionados'),(2,'Nota de débito de los documentos relacionados'),
(3,'Devolución de mercancía sobre facturas o traslados previos'),(4,'Sustitución de los CFDI previos'),
(5,'Traslados de mercancías facturados previamente'),(6,'Factura generada por los traslados previos'),
(7,'CFDI por aplicación de anticipo');

CREATE TABLE f4_c_usocfdi (c_UsoCFDI VARCHAR(4) PRIMARY KEY, Descripción VARCHAR(150) NOT NULL);
INSERT INTO f4_c_usocfdi VALUES
('G01','Adquisición de mercancías'),('G02','Devoluciones, descuentos o bonificaciones'),('G03','Gastos en general'),
('I01','Construcciones'),('I02','Mobiliario y equipo de oficina por inversiones'),('I03','Equipo de transporte'),
('I04','Equipo de computo y accesorios'),('I05','Dados, troqueles, moldes, matrices y herramental'),
('I06','Comunicaciones telefónicas'),('I07','Comunicaciones satelitales'),('I08','Otra maquinaria y equipo'),
('D01','Honorarios médicos, dentales y gastos hospitalarios'),('D02','Gastos médicos por incapacidad o discapacidad'),
('D03','Gastos funerales'),('D04','Donativos'),
('D05','Intereses reales efectivamente pagados por créditos hipotecarios (casa habitación)'),
('D06','Aportaciones voluntarias al SAR'),('D07','Primas por seguros de gastos médicos'),
('D08','Gastos de transportación escolar obligatoria'),
('D09','Depósitos en cuentas para el ahorro, primas que tengan como base planes de pensiones'),
('D10','Pagos por servicios educativos (colegiaturas)'),('S01','Sin efectos fiscales'),('CP01','Pagos'),('CN01','Nómina');

-- SAT key search (paneles.codigosSAT): [0] Clave, [1] Descripcion.
CREATE VIEW vistaClaveProdServ AS SELECT c_ClaveProdServ AS Clave, Descripción AS Descripcion FROM f4_c_claveprodserv;
CREATE VIEW vistaClaveUnidad AS SELECT c_ClaveUnidad AS Clave, Nombre AS Descripcion FROM f4_c_claveunidad;
