/*
 * Drives the products panel of the Productos/Servicios tab the way a user would, then reads the
 * results back from the database through OperacionesDB. It adds a zone, supplier, brand and
 * category through their dialogs, fills the product form and presses Enter on the code so the
 * Truper catalogue row seeded before the test fills the rest. After saving, it checks the stored
 * product, its view columns and its inventory state. It then edits the same product from the
 * table, and finally generates a barcode and exports it as a PNG into a JUnit temporary directory.
 * The steps must run in this order because each one works on what the previous one saved.
 */
package vistas;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static soporte.Ui.boton;
import static soporte.Ui.botones;
import static soporte.Ui.campo;
import static soporte.Ui.edt;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import clases.DatosIniciales;
import clases.OperacionesDB;
import paneles.DialogoCatalogo;
import soporte.Dialogos;
import soporte.Ui;

/** "Productos/Servicios", tab Productos, as Principal builds it. */
class PanelProductosTest {

    OperacionesDB operDB = new OperacionesDB();

    @BeforeEach
    void datosIniciales() throws Exception {
        DatosIniciales.cargar();
        // Seeds one Truper catalogue row under code 14250, the code typed into the form below, so
        // that Enter on that code has catalogue data to copy.
        operDB.guardar("catalogotruper", new String[][] { { "codigoProducto", "14250" }, { "codigoBarra", "7506240614250" },
                { "descripcion", "MARTILLO DE UNA 16 OZ" }, { "unidad", "PZA" }, { "marca", "Truper" }, { "precioPublico", "150" } });
        Dialogos.responder();
    }

    private String producto(String columna, String codigo) {
        return operDB.datosStringUnico("productos", columna, codigo, "codProducto");
    }

    @Test
    void guardaYEditaUnProductoConSusCatalogosLlenadoDelCatalogoDeTruperYExportaSuCodigoDeBarras(@TempDir Path dir) throws Exception {
        PanelProductos pp = campo(new PanelTabProductosServicios(), "pp");
        edt(() -> {
            // Each catalogue is added through its dialog and its combo refreshed by its button.
            String[][] altas = { { "Agregar Zona", "zon", "PASILLO 3" }, { "Agregar Proveedor", "pro", "TRUPER SA" },
                    { "Agregar Marca", "mar", "Truper" }, { "Agregar Categoria", "cat", "HERRAMIENTA" } };
            for (int i = 0; i < altas.length; i++) {
                // The first column of each row is the button text that opens the dialog, and the
                // second names the panel field that holds that dialog.
                boton(pp, altas[i][0]).doClick();
                DialogoCatalogo dialogo = campo(pp, altas[i][1]);
                ((JTextField) campo(dialogo, "txtNombre")).setText(altas[i][2]);
                boton(dialogo, "Guardar").doClick();
                dialogo.dispose();
                // The i-th button with empty text is taken as the refresh button of the i-th
                // catalogue, so the order of the rows in altas must match the order of those
                // buttons.
                botones(pp, "").get(i).doClick();
            }
            ((JTextField) campo(pp, "txtNombre")).setText("Martillo 16 oz");
            JTextField codigo = campo(pp, "txtCodProd");
            codigo.setText("14250");
            // Enter on the code must come after the code is typed and before Guardar, because the
            // catalogue data is what fills barcode, description, unit and brand.
            Ui.tecla(codigo, KeyEvent.VK_ENTER);
            ((JTextField) campo(pp, "txtPresentacion")).setText("Pieza");
            ((JTextField) campo(pp, "txtCantidad")).setText("1");
            ((JComboBox<?>) campo(pp, "cmbZona")).setSelectedItem("PASILLO 3");
            ((JComboBox<?>) campo(pp, "cmbProveedor")).setSelectedItem("TRUPER SA");
            ((JComboBox<?>) campo(pp, "cmbCategoria")).setSelectedItem("HERRAMIENTA");
            boton(pp, "Guardar").doClick();
        });
        // Barcode, description, measure and brand came from the Truper catalogue.
        assertEquals("MARTILLO 16 OZ", producto("nombre", "14250"));
        assertEquals("7506240614250", producto("codBarra", "14250"));
        assertEquals("MARTILLO DE UNA 16 OZ", producto("descripcion", "14250"));
        String id = producto("idproductos", "14250");
        String[] esperado = { "PASILLO 3", "TRUPER SA", "TRUPER", "HERRAMIENTA" };
        String[] columnas = { "Zona", "Proveedor", "Marca", "Categoria" };
        // Each of the four view columns is read by the product id in the view's Codigo column and
        // compared in order with the expected values.
        assertArrayEquals(esperado, Arrays.stream(columnas)
                .map(c -> operDB.datosStringUnico("vistaProductosActivo", c, id, "Codigo")).toArray());
        assertEquals("NORMAL", operDB.datosStringUnico("inventario", "Estado", id, "idProducto_Inventario"));
        // Sets a fixed past creation date directly in the table, so the edit below can show that
        // the date is kept and not replaced.
        operDB.modificar("productos", new String[][] { { "idproductos", id }, { "fechaCreacion", "2020-01-15" } });

        edt(() -> {
            JTable tabla = campo(pp, "tbPrincipal");
            // Clicking the saved product's row loads it into the form, so this Guardar changes
            // that product instead of adding a new one.
            Ui.clic(tabla, Ui.fila(tabla, 0, id));
            ((JTextField) campo(pp, "txtNombre")).setText("Martillo de una 16 oz");
            boton(pp, "Guardar").doClick();
        });
        assertEquals("MARTILLO DE UNA 16 OZ", producto("nombre", "14250"));
        // Editing keeps the product's creation date.
        assertEquals("2020-01-15", producto("fechaCreacion", "14250"));
        assertEquals("PASILLO 3", operDB.datosStringUnico("vistaProductosActivo", "Zona", id, "Codigo"));
        // Exactly one ACTIVO product must remain, which shows that the edit did not insert a
        // second row.
        assertEquals("1", operDB.datosStringUnico("productos", "count(*)", "ACTIVO", "estado"));

        File png = dir.resolve("codigo").toFile();
        // The chosen file name has no extension, and the file read back is codigo.PNG, so the
        // export adds the extension itself.
        Dialogos.archivos(png);
        edt(() -> {
            boton(pp, "Generar").doClick();
            boton(pp, "Exportar a imagen").doClick();
        });
        String codigoBarras = ((JTextComponent) campo(pp, "txtCodBar")).getText();
        assertTrue(codigoBarras.matches("\\d{14}"), codigoBarras);
        byte[] imagen = Files.readAllBytes(dir.resolve("codigo.PNG"));
        // A PNG file starts with one signature byte followed by the letters PNG, so bytes 1 to 3
        // must read "PNG".
        assertEquals("PNG", new String(imagen, 1, 3));
    }
}
