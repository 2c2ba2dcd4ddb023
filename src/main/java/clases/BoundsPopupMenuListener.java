package clases;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Given to JComboBox.addPopupMenuListener: when the list opens, it is made wide enough for the
 * longest item (popupWider), and opened above the combo instead of below it (popupAbove).
 */
public class BoundsPopupMenuListener implements PopupMenuListener {

    private final boolean popupWider;
    private final boolean popupAbove;

    public BoundsPopupMenuListener(boolean popupWider, boolean popupAbove) {
        this.popupWider = popupWider;
        this.popupAbove = popupAbove;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        JComboBox<?> combo = (JComboBox<?>) e.getSource();
        // The popup is laid out after this event, so its bounds are changed once that is done.
        SwingUtilities.invokeLater(() -> ajustarPopup(combo));
    }

    private void ajustarPopup(JComboBox<?> combo) {
        Object hijo = combo.getAccessibleContext().getAccessibleChild(0);
        if (!(hijo instanceof BasicComboPopup) || !combo.isShowing()) {
            return;
        }
        BasicComboPopup popup = (BasicComboPopup) hijo;
        JList<?> lista = popup.getList();
        JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, lista);
        Dimension tam = scroll.getPreferredSize();
        if (popupWider) {
            int ancho = lista.getPreferredSize().width;
            if (combo.getItemCount() > combo.getMaximumRowCount()) {
                ancho += scroll.getVerticalScrollBar().getPreferredSize().width;
            }
            tam.width = Math.max(ancho, tam.width);
        }
        scroll.setPreferredSize(tam);
        scroll.setMaximumSize(tam);
        scroll.setMinimumSize(tam);
        scroll.invalidate();
        if (popupAbove) {
            Point lugar = combo.getLocationOnScreen();
            popup.setLocation(lugar.x, lugar.y - popup.getPreferredSize().height);
        }
        // Shows the popup again at its new preferred size.
        popup.pack();
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
