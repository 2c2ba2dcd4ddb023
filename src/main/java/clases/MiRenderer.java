/*
 * Renders JTable cells in alternating stripes, right-aligned. Even rows (0, 2, …) get the
 * colorFondo colour string as background and black text. Odd rows get a white background with
 * colorDark text.
 */
package clases;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class MiRenderer extends DefaultTableCellRenderer {
     OperacionesSistema operS = new OperacionesSistema(); 
    
   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      boolean valor = (row%2 == 0);
      if (valor) {
          
         this.setBackground(Color.decode(operS.colorFondo()));
         this.setForeground(Color.black);
      } else {
         this.setBackground(Color.WHITE);
         this.setForeground(Color.decode(operS.colorDark()));
      }
      // Right-align the cell contents
        this.setHorizontalAlignment(SwingConstants.RIGHT);
      // The superclass fills in the cell value and applies the table's selection colours to
      // selected cells.
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
   }
}
