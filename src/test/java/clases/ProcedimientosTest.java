/*
 * Runs the inventory and day-closing stored procedures on freshly loaded data. Rows are built with
 * OperacionesDB and single columns are read back. The tests check how stock lots in entradas move
 * from ESPERANDO to ACTIVO to VENDIDO, how inventory stock changes, and how closing a day changes
 * the states of sales, collections and withdrawals.
 */
package clases;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The stored procedures, called through OperacionesDB as their callers in the program do. */
class ProcedimientosTest {

    OperacionesDB operDB = new OperacionesDB();

    @BeforeEach
    void datosIniciales() throws Exception {
        // Truncating and reloading before every test keeps tests apart and restarts auto-increment
        // ids, which the hard-coded product and inventory id 1 rely on.
        DatosIniciales.cargar();
    }

    /** A stock lot of product 1; returns its id. */
    private String lote(String cantidad, String fecha, String estado, String vendidas) {
        String id = operDB.guardarRegresandoID("entradas", new String[][] { { "idProducto_Entrada", "1" },
                { "cantidadEntrada", cantidad }, { "totalCompra", "100" }, { "fechaEntrada", fecha }, { "Estado", estado } });
        // cantidadVendida is set in a second call keyed by the new id, after the insert.
        operDB.modificar("entradas", new String[][] { { "idEntradas", id }, { "cantidadVendida", vendidas } });
        return id;
    }

    private String dato(String tabla, String columna, String id, String columnaId) {
        return operDB.datosStringUnico(tabla, columna, id, columnaId);
    }

    @Test
    void modEntradaCuentaLasUnidadesEnElLoteActivo() {
        String activo = lote("10", "2026-01-01", "ACTIVO", "0");
        String esperando = lote("5", "2026-01-02", "ESPERANDO", "0");

        // The quantity is passed as "3.0" but is read back as "3".
        assertTrue(operDB.procedimientoA("modEntrada", new String[] { "1", "3.0" }));

        assertEquals("3", dato("entradas", "cantidadVendida", activo, "idEntradas"));
        // Only the ACTIVO lot takes the units; the waiting lot stays at 0.
        assertEquals("0", dato("entradas", "cantidadVendida", esperando, "idEntradas"));
    }

    @Test
    void entradaVendidaCierraElLoteAgotadoYPasaElExcesoAlSiguiente() {
        // A lot of 10 with 13 sold has 3 over, and those 3 should move to the next lot, which
        // becomes ACTIVO.
        String activo = lote("10", "2026-01-01", "ACTIVO", "13");
        String siguiente = lote("5", "2026-01-02", "ESPERANDO", "0");

        operDB.procedimientoA("entradaVendida", new String[] { "1" });

        assertEquals("VENDIDO", dato("entradas", "Estado", activo, "idEntradas"));
        assertEquals("ACTIVO", dato("entradas", "Estado", siguiente, "idEntradas"));
        assertEquals("3", dato("entradas", "cantidadVendida", siguiente, "idEntradas"));
    }

    @Test
    void entradaVendidaSinLoteEnEsperaDejaElLoteActivoTopado() {
        // PanelVentas.removerFilas calls it again while sold > size: the count must come down.
        String activo = lote("10", "2026-01-01", "ACTIVO", "13");

        operDB.procedimientoA("entradaVendida", new String[] { "1" });

        assertEquals("ACTIVO", dato("entradas", "Estado", activo, "idEntradas"));
        // With no waiting lot, 13 sold on a lot of 10 is capped to 10, and the lot stays ACTIVO.
        assertEquals("10", dato("entradas", "cantidadVendida", activo, "idEntradas"));
    }

    @Test
    void entradaMermadaRecorreVariosLotes() {
        String primero = lote("10", "2026-01-01", "ACTIVO", "0");
        String segundo = lote("5", "2026-01-02", "ESPERANDO", "0");
        String tercero = lote("5", "2026-01-03", "ESPERANDO", "0");

        // 17 units: the first lot fills at 10 with 7 over, the second fills at 5 with 2 over, and
        // the third becomes ACTIVO with 2.
        operDB.procedimientoA("modEntrada", new String[] { "1", "17" });
        operDB.procedimientoA("entradaMermada", new String[] { "1" });

        assertEquals("VENDIDO", dato("entradas", "Estado", primero, "idEntradas"));
        assertEquals("VENDIDO", dato("entradas", "Estado", segundo, "idEntradas"));
        assertEquals("ACTIVO", dato("entradas", "Estado", tercero, "idEntradas"));
        assertEquals("2", dato("entradas", "cantidadVendida", tercero, "idEntradas"));
    }

    @Test
    void ajustarStockAplicaLaDiferenciaAlInventarioYAlLote() {
        operDB.guardar("inventario", new String[][] { { "idProducto_Inventario", "1" }, { "Estado", "NORMAL" } });
        // The value is an SQL expression applied to the current stock, leaving stock at 6 here.
        operDB.modificarInventario("inventario", new String[][] { { "idProducto_Inventario", "1" }, { "stock", "stock + 6" } });
        String activo = lote("10", "2026-01-01", "ACTIVO", "4");

        // An adjustment of −2 takes inventory from 6 to 4 and counts 2 more as sold on the active
        // lot, from 4 to 6.
        operDB.procedimientoA("ajustarStock", new String[] { "1", "-2" });

        assertEquals("4", dato("inventario", "stock", "1", "idProducto_Inventario"));
        assertEquals("6", dato("entradas", "cantidadVendida", activo, "idEntradas"));
    }

    @Test
    void ventasConsolidadasSacaDelCorteLasVentasYCobrosDelDiaCerrado() {
        // The same array is inserted three times and edited in between, giving an active sale, a
        // cancelled one, and an active one under activity 2.
        String[][] venta = { { "total", "50" }, { "idActividad_Ventas", "1" }, { "estado", "ACTIVO" }, { "formaPago", "EFECTIVO" } };
        String delDia = operDB.guardarRegresandoID("ventas", venta);
        venta[2][1] = "CANCELADO";
        String cancelada = operDB.guardarRegresandoID("ventas", venta);
        venta[1][1] = "2";
        venta[2][1] = "ACTIVO";
        String deOtroDia = operDB.guardarRegresandoID("ventas", venta);
        operDB.guardar("ventasmostrador", new String[][] { { "idVentasMostrador", "12000020260101" }, { "total", "20" },
                { "idActividad_VentasMostrador", "1" }, { "estado", "ACTIVO" }, { "formaPago", "EFECTIVO" } });
        String cobro = operDB.guardarRegresandoID("cobranza", new String[][] { { "folioVenta", delDia }, { "abono", "10" },
                { "estado", "ACTIVO" }, { "idActividad_Cobranza", "1" }, { "formaPago", "EFECTIVO" } });

        // Only ACTIVO rows of activity 1 should become CONSOLIDADO; the cancelled sale and the
        // activity-2 sale keep their state.
        operDB.procedimientoA("ventasConsolidadas", new String[] { "1", "1" });

        assertEquals("CONSOLIDADO", dato("ventas", "estado", delDia, "idVentas"));
        assertEquals("CANCELADO", dato("ventas", "estado", cancelada, "idVentas"));
        assertEquals("ACTIVO", dato("ventas", "estado", deOtroDia, "idVentas"));
        assertEquals("CONSOLIDADO", dato("ventasmostrador", "estado", "12000020260101", "idVentasMostrador"));
        assertEquals("CONSOLIDADO", dato("cobranza", "estado", cobro, "idcobranza"));
        // The 50.00 left in the active cash view is the activity-2 sale alone.
        assertEquals("50.00", dato("vistaventasefectivo", "SUM(Total) AS Total", "ACTIVO", "Estado"));
    }

    @Test
    void retirosCerradosVaciaLosRetirosActivos() {
        String retiro = operDB.guardarRegresandoID("retiros", new String[][] { { "montoRetiro", "100" }, { "motivoRetiro", "PAGO" },
                { "estado", "ACTIVO" } });

        assertTrue(operDB.pA("retirosCerrados"));

        assertEquals("CERRADO", dato("retiros", "estado", retiro, "idRetiros"));
        // After closing, the active-withdrawals view has no rows for an empty filter.
        assertEquals(0, operDB.consultaGeneral("vistaretirosactivos", "Motivo", "").getRowCount());
    }

    @Test
    void cancelarTicketDevuelveAlInventarioSoloLasLineasPorUnidad() {
        for (String[] producto : new String[][] { { "TORNILLO", "T1" }, { "INSTALACION", "S1" } }) {
            String id = operDB.guardarRegresandoID("productos", new String[][] { { "nombre", producto[0] }, { "codProducto", producto[1] } });
            operDB.guardar("inventario", new String[][] { { "idProducto_Inventario", id } });
        }
        // Product 1 starts with stock 5; product 2 keeps its initial stock.
        operDB.modificarInventario("inventario", new String[][] { { "idProducto_Inventario", "1" }, { "stock", "stock + 5" } });
        String activo = lote("10", "2026-01-01", "ACTIVO", "5");
        String folio = operDB.guardarRegresandoID("ventas", new String[][] { { "total", "70" }, { "estado", "ACTIVO" } });
        String[][] linea = { { "idProducto_Salida", "1" }, { "cantidadSalida", "2.0" }, { "tipoSalida", "VENTA" },
                { "Estado", "ACTIVO" }, { "idVentas_Salida", folio }, { "tipoVenta", "U" } };
        operDB.guardar("salida", linea);
        // The line array is reused: the second insert is product 2 with tipoVenta S instead of U.
        linea[0][1] = "2";
        linea[5][1] = "S";
        operDB.guardar("salida", linea);

        // As paneles.Ticket does: the rows of vistaTicket, columns 0 and 1 of each.
        DefaultTableModel ticket = operDB.consultaGeneralExacta("vistaTicket", "Ticket", folio);
        assertEquals(2, ticket.getRowCount());
        for (int i = 0; i < ticket.getRowCount(); i++) {
            // Columns 0 and 1 of each ticket row are the procedure's two arguments.
            operDB.procedimientoA("cancelarTicket", new String[] { ticket.getValueAt(i, 0).toString(), ticket.getValueAt(i, 1).toString() });
        }

        // Product 1 gets its 2 units back, 5 + 2 = 7. The S line leaves product 2 at 0. The lot's
        // sold count drops from 5 to 3.
        assertEquals("7", dato("inventario", "stock", "1", "idProducto_Inventario"));
        assertEquals("0", dato("inventario", "stock", "2", "idProducto_Inventario"));
        assertEquals("3", dato("entradas", "cantidadVendida", activo, "idEntradas"));
    }
}
