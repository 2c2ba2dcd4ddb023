/*
 * Lays a label over a text component as a hint. The constructor gives the component a BorderLayout
 * and adds the label in its center, with the component's insets and an italic copy of its font. It
 * also listens for focus and document changes, and each of these shows the label only while the
 * document is empty.
 */
package clases;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The grey hint shown inside an empty text field (OperacionesSistema.placeHolder). It hides as soon as
 * the field holds text.
 */
public class TextPrompt extends JLabel implements FocusListener, DocumentListener {

    private final JTextComponent component;

    public TextPrompt(String text, JTextComponent component) {
        this.component = component;
        setText(text);
        setFont(component.getFont().deriveFont(Font.ITALIC));
        setBorder(new javax.swing.border.EmptyBorder(component.getInsets()));
        component.setLayout(new BorderLayout());
        component.add(this);
        component.addFocusListener(this);
        component.getDocument().addDocumentListener(this);
        checkForPrompt();
    }

    private void checkForPrompt() {
        setVisible(component.getDocument().getLength() == 0);
    }

    public void focusGained(FocusEvent e) { checkForPrompt(); }
    public void focusLost(FocusEvent e) { checkForPrompt(); }
    public void insertUpdate(DocumentEvent e) { checkForPrompt(); }
    public void removeUpdate(DocumentEvent e) { checkForPrompt(); }
    /**
     * Attribute changes leave the length unchanged, so visibility needs no recheck.
     */
    public void changedUpdate(DocumentEvent e) { }
}
