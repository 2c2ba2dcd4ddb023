/*
 * Checks the reports panel in two ways. First it clicks each report button and compares the
 * table's column count with the column count of the database view for that report. Then, with the
 * Clientes report left on screen, it filters by name one keystroke at a time and exports the
 * filtered table to an Excel file in a temporary directory. Apache POI reads that file back to
 * check that only the rows left after filtering were written.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static soporte.Ui.boton;
import static soporte.Ui.campo;
import static soporte.Ui.edt;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import clases.DatosIniciales;
import clases.OperacionesDB;
import soporte.Dialogos;
import soporte.Ui;

/** "Reportes", as Principal builds it on its menu button. */
class PanelReportesTest {

    OperacionesDB operDB = new OperacionesDB();

    @BeforeEach
    void datosIniciales() throws Exception {
        DatosIniciales.cargar();
        // Three clients are added, and two of them, MARIA and MARIO, begin with the MARI typed
        // into the filter later.
        for (String nombre : new String[] { "MARIA", "MARIO", "JOSE" }) {
            operDB.guardar("cliente", new String[][] { { "nombre", nombre }, { "apellido", "RUIZ" }, { "estado", "ACTIVO" } });
        }
        Dialogos.responder();
    }

    @Test
    void cadaReporteLlenaLaTablaElFiltroLaAcotaYExcelGuardaLoMostrado(@TempDir Path dir) throws Exception {
        PanelReportes pr = new PanelReportes();
        JTable tabla = campo(pr, "tbPrincipal");
        // Each pair holds a button's text and the view whose columns that report's table must
        // show.
        String[][] reportes = { { "Empleados", "vistaempleadosactivos" }, { "Entradas", "vistaentradaactivo" },
                { "Salidas", "vistasalidaactivo" }, { "Inventario", "vistainventarioactivo" }, { "Ventas", "vistaventasactivo" },
                { "Ventas Mostrador", "vistaventasmostradoractivo" }, { "Actividades", "vistaActividades" }, { "Clientes", "vistaclientesactivos" } };
        for (String[] reporte : reportes) {
            edt(() -> boton(pr, reporte[0]).doClick());
            assertTrue(tabla.getColumnCount() > 0, reporte[0]);
            assertEquals(operDB.nameColumnas(reporte[1]).size(), tabla.getColumnCount(), reporte[0]);
        }
        // Clientes is the last report clicked, so the table now lists clients and is expected to
        // hold exactly the three added above.
        assertEquals(3, tabla.getRowCount());

        File excel = dir.resolve("clientes").toFile();
        Dialogos.archivos(excel);
        edt(() -> {
            ((JComboBox<?>) campo(pr, "cmbColumna")).setSelectedItem("Nombre");
            for (char letra : "MARI".toCharArray()) {
                Ui.tecleo((JTextField) campo(pr, "textField"), letra);
            }
            boton(pr, "Exportar Excel").doClick();
        });
        assertEquals(2, tabla.getRowCount());
        // The file was chosen as "clientes", and the workbook is opened as clientes.xlsx because
        // the export adds the extension.
        try (XSSFWorkbook libro = new XSSFWorkbook(new File(dir.toFile(), "clientes.xlsx"))) {
            Sheet hoja = libro.getSheetAt(0);
            assertEquals("Nombre", hoja.getRow(0).getCell(1).getStringCellValue());
            assertEquals("MARIA MARIO", hoja.getRow(1).getCell(1).getStringCellValue() + " " + hoja.getRow(2).getCell(1).getStringCellValue());
            // getLastRowNum counts from zero, so 2 means one header row plus the two filtered
            // clients, with nothing else exported.
            assertEquals(2, hoja.getLastRowNum());
        }
    }
}
