/*
 * Table cell renderer that paints cells yellow when the table's selected row index appears in a
 * space-separated list given to the constructor, and white otherwise.
 */
package clases;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RowsRenderer extends DefaultTableCellRenderer {

    private String columna = "";

    public RowsRenderer(String Colpatron) {
        // columna starts empty, so it always begins with a space. For example, passing "3 5" gives
        // " 3 5", which splits into "", "3" and "5". The loop below skips the empty entry.
        columna = columna + " " + Colpatron;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
            boolean focused, int row, int column) {

        setBackground(Color.white);
        // Sets the foreground on the table itself. For unselected cells, the super call then
        // copies the table's foreground into the renderer.
        table.setForeground(Color.black);

        // The super call comes before the yellow check, so the yellow set afterwards is not
        // overwritten by the selection colors.
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);

        String filas[] = columna.split(" ");
        for (int j = 0; j < filas.length; j++) {
            System.out.println(filas[j]);
        }

        try {

            for (int i = 0; i < filas.length; i++) {

                // The test uses table.getSelectedRow rather than row, so it gives the same answer
                // for every cell painted in that pass.
                if (!filas[i].isEmpty() && table.getSelectedRow() == Integer.parseInt(filas[i])) {

                    setBackground(Color.yellow);
                    System.out.print("Pintando fila: " + filas[i]);

                }

            }

            return this;

        } catch (NumberFormatException e) {

            System.out.print("Error");
            

        }

        return this;
    }

}
