package paneles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Checks that the money counter multiplies counts by denominations and writes the total into the
 * target field as a dot-decimal string.
 */
class CalculadoraDineroTest {

    @Test
    void escribeElTotalContadoComoDecimalConPunto() {
        JTextField cantidadFinal = new JTextField("0.00");
        CalculadoraDinero calculadora = new CalculadoraDinero(cantidadFinal);
        calculadora.cantidades[0].setText("2");   // 2 x 1000
        calculadora.cantidades[3].setText("3");   // 3 x 100
        calculadora.cantidades[10].setText("5");  // 5 x 0.50
        calculadora.btnAceptar.doClick();
        // 2×1000 + 3×100 + 5×0.50 = 2302.50, written with two decimals and a dot, which
        // Double.parseDouble accepts.
        assertEquals("2302.50", cantidadFinal.getText());
        assertEquals(2302.5, Double.parseDouble(cantidadFinal.getText()));
    }
}
