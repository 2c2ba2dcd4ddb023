package clases;

import javax.swing.DefaultListCellRenderer;

/**
 * Cell renderer for the items of a combo box, in its plainest form: each item's text.
 */
@SuppressWarnings("serial")
public class RenderJComboBox extends DefaultListCellRenderer {
}
