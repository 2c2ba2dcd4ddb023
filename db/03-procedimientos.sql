-- Stored procedures. OperacionesDB.procedimientoA pastes the arguments unquoted: call name(a,b).
-- Stock lots (entradas): one ACTIVO lot per product is consumed, the next ones wait (ESPERANDO),
-- a consumed lot becomes VENDIDO; cantidadVendida counts the units taken from a lot.
DELIMITER //

-- Units sold or taken out of a product: counted on its ACTIVO lot.
CREATE PROCEDURE modEntrada(IN producto INT, IN cantidad DOUBLE)
BEGIN
  UPDATE entradas SET cantidadVendida = cantidadVendida + cantidad
  WHERE idProducto_Entrada = producto AND Estado = 'ACTIVO';
END //

-- Closes the ACTIVO lot once it is used up and opens the oldest waiting lot with the excess. With
-- no lot waiting, the used-up lot stays ACTIVO, its count held at its size, until the next entry.
CREATE PROCEDURE entradaVendida(IN producto INT)
BEGIN
  DECLARE lote INT;
  DECLARE exceso INT;
  DECLARE siguiente INT;
  SELECT idEntradas, cantidadVendida - cantidadEntrada INTO lote, exceso FROM entradas
  WHERE idProducto_Entrada = producto AND Estado = 'ACTIVO' ORDER BY fechaEntrada, idEntradas LIMIT 1;
  SELECT idEntradas INTO siguiente FROM entradas
  WHERE idProducto_Entrada = producto AND Estado = 'ESPERANDO' ORDER BY fechaEntrada, idEntradas LIMIT 1;
  IF exceso >= 0 THEN
    UPDATE entradas SET cantidadVendida = cantidadEntrada WHERE idEntradas = lote;
    IF siguiente IS NOT NULL THEN
      UPDATE entradas SET Estado = 'VENDIDO' WHERE idEntradas = lote;
      UPDATE entradas SET Estado = 'ACTIVO', cantidadVendida = cantidadVendida + exceso WHERE idEntradas = siguiente;
    END IF;
  END IF;
END //

-- Same for shrinkage and bulk outflow, which may span several lots in one go.
CREATE PROCEDURE entradaMermada(IN producto INT)
BEGIN
  DECLARE pendientes INT;
  REPEAT
    CALL entradaVendida(producto);
    SELECT COUNT(*) INTO pendientes FROM entradas
    WHERE idProducto_Entrada = producto AND Estado = 'ACTIVO' AND cantidadVendida > cantidadEntrada;
  UNTIL pendientes = 0 END REPEAT;
END //

-- Stock counted by hand: diferencia = counted - recorded. The ACTIVO lot takes the difference.
CREATE PROCEDURE ajustarStock(IN producto INT, IN diferencia INT)
BEGIN
  UPDATE inventario SET stock = stock + diferencia WHERE idProducto_Inventario = producto;
  UPDATE entradas SET cantidadEntrada = cantidadEntrada + GREATEST(diferencia - cantidadVendida, 0),
                      cantidadVendida = GREATEST(cantidadVendida - diferencia, 0)
  WHERE idProducto_Entrada = producto AND Estado = 'ACTIVO';
  CALL entradaMermada(producto);
END //

-- Cash close: the day's sales and payments leave the ACTIVO totals (cancelled ones stay as they are).
CREATE PROCEDURE ventasConsolidadas(IN usuario INT, IN actividadCerrada INT)
BEGIN
  UPDATE ventas SET estado = 'CONSOLIDADO' WHERE estado = 'ACTIVO' AND idActividad_Ventas = actividadCerrada;
  UPDATE ventasmostrador SET estado = 'CONSOLIDADO' WHERE estado = 'ACTIVO' AND idActividad_VentasMostrador = actividadCerrada;
  UPDATE cobranza SET estado = 'CONSOLIDADO' WHERE estado = 'ACTIVO' AND idActividad_Cobranza = actividadCerrada;
END //

CREATE PROCEDURE retirosCerrados()
BEGIN
  UPDATE retiros SET estado = 'CERRADO' WHERE estado = 'ACTIVO';
END //

-- One line of a cancelled ticket (vistaTicket [0] salida id, [1] quantity): goods sold by the
-- unit go back to stock and to the ACTIVO lot; bulk, metre and service lines never left stock.
CREATE PROCEDURE cancelarTicket(IN linea INT, IN cantidad DOUBLE)
BEGIN
  DECLARE producto INT;
  SELECT idProducto_Salida INTO producto FROM salida
  WHERE idSalida = linea AND tipoVenta NOT IN ('S', 'G', 'M') AND Estado <> 'CANCELADO';
  IF producto IS NOT NULL THEN
    CALL ajustarStock(producto, cantidad);
  END IF;
END //

DELIMITER ;
