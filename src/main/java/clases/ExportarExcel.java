/*
 * Exports a JTable to a one-sheet .xlsx workbook built with Apache POI: a bold header row of
 * column names, then one sheet row per table row. A save dialog picks the path, and the extension
 * is appended when it is missing. The workbook is written in one call, and then it and the file
 * stream both close; any IOException reaches the caller.
 */
package clases;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Saves a table as it is shown (its columns and the rows left by any filter or sort) to an Excel
 * workbook (.xlsx) that the user picks. Cancelling the file chooser writes nothing.
 */
public class ExportarExcel {

    public void exportarExcel(JTable tabla) throws IOException {
        JFileChooser selector = new JFileChooser();
        selector.setFileFilter(new FileNameExtensionFilter("Libro de Excel (*.xlsx)", "xlsx"));
        if (selector.showSaveDialog(tabla) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File archivo = selector.getSelectedFile();
        // The check ignores case, so Reporte.XLSX is kept as chosen while ventas becomes
        // ventas.xlsx.
        if (!archivo.getName().toLowerCase().endsWith(".xlsx")) {
            archivo = new File(archivo.getPath() + ".xlsx");
        }
        // Both resources close even when writing fails. The stream is opened, which creates or
        // truncates the file, before any cell is built.
        try (XSSFWorkbook libro = new XSSFWorkbook(); FileOutputStream salida = new FileOutputStream(archivo)) {
            Sheet hoja = libro.createSheet("Reporte");
            CellStyle estiloTitulo = libro.createCellStyle();
            Font negrita = libro.createFont();
            negrita.setBold(true);
            estiloTitulo.setFont(negrita);

            Row titulos = hoja.createRow(0);
            for (int c = 0; c < tabla.getColumnCount(); c++) {
                Cell celda = titulos.createCell(c);
                celda.setCellValue(tabla.getColumnName(c));
                celda.setCellStyle(estiloTitulo);
            }
            for (int f = 0; f < tabla.getRowCount(); f++) {
                // Sheet row 0 holds the titles, so table row f goes to sheet row f + 1.
                Row fila = hoja.createRow(f + 1);
                for (int c = 0; c < tabla.getColumnCount(); c++) {
                    Object valor = tabla.getValueAt(f, c);
                    // Numbers stay numeric cells, so Excel can sum them. A null value gets no
                    // cell, which leaves that spot blank.
                    if (valor instanceof Number) {
                        fila.createCell(c).setCellValue(((Number) valor).doubleValue());
                    } else if (valor != null) {
                        fila.createCell(c).setCellValue(valor.toString());
                    }
                }
            }
            // Sizing comes after all rows exist, since it measures what has been written.
            for (int c = 0; c < tabla.getColumnCount(); c++) {
                hoja.autoSizeColumn(c);
            }
            libro.write(salida);
        }
    }
}
