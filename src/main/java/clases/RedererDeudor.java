/*
 * Table cell renderer that colors every cell in a row according to the sign of that row's column
 * 3, using theme colors from OperacionesSistema, and right-aligns the text.
 */
package clases;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Clase RedererDeudor pinta las celdas de una tabla según el signo del valor de la columna 3
 */
public class RedererDeudor extends DefaultTableCellRenderer {

    OperacionesSistema operS = new OperacionesSistema();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {

        // Column 3 is read for every cell, so all cells in a row share one color. A value that is
        // null or not numeric makes this line throw.
        Double numero = Double.parseDouble(table.getValueAt(row, 3).toString());

        // Negative values use colorMal, while zero and positive values use colorBien. Both must be
        // strings that Color.decode accepts, such as #RRGGBB.
        if (numero < 0) {
            setBackground(Color.decode(operS.colorMal()));
            setForeground(Color.white);
        } else {
            setBackground(Color.decode(operS.colorBien()));
            setForeground(Color.white);

        }

        setHorizontalAlignment(SwingConstants.RIGHT);
        // DefaultTableCellRenderer keeps the colors set above as its unselected colors, so
        // selected rows still show the table's selection colors.
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column); 
    }

}
