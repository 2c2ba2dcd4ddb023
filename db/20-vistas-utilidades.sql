-- The value of the stock on hand, read by paneles.GeneralUtilidades: per active product, the units
-- left in its lots that are not yet VENDIDO, what they cost (precioUnitario) and what they sell for
-- at the first price (precioVenta1).
CREATE OR REPLACE VIEW vistautilidadinventario AS
SELECT p.codProducto AS Codigo, p.nombre AS Producto,
       SUM(e.cantidadEntrada - e.cantidadVendida) AS Unidades,
       SUM((e.cantidadEntrada - e.cantidadVendida) * e.precioUnitario) AS Inversion,
       SUM((e.cantidadEntrada - e.cantidadVendida) * e.precioVenta1) AS Venta,
       SUM((e.cantidadEntrada - e.cantidadVendida) * (e.precioVenta1 - e.precioUnitario)) AS Utilidad
FROM entradas e JOIN productos p ON p.idproductos = e.idProducto_Entrada
WHERE e.Estado <> 'VENDIDO' AND p.estado = 'ACTIVO'
GROUP BY p.idproductos, p.codProducto, p.nombre;
