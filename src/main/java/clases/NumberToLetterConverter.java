/*
 * Converts a money amount to Spanish words. It rounds the amount to cents, splits pesos from
 * cents, and spells the pesos through enteros. enteros breaks the number into trillions, millions
 * and thousands and recurses on each multiplier, down to cientos for groups below a thousand. Zero
 * and one peso are spelled directly, since the general path has no singular form.
 */
package clases;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes an amount in Spanish words, as printed on tickets and PDFs: the pesos in capitals, then
 * the cents as nn/100, e.g. 123.45 gives "CIENTO VEINTITRES PESOS 45/100". The callers add " M.N."
 * themselves. The amount is rounded to cents, half up.
 */
public class NumberToLetterConverter {

    /**
     * Covers 0 to 29, each a single word, so cientos needs no Y below thirty.
     */
    private static final String[] UNIDADES = { "", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO",
            "NUEVE", "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS", "DIECISIETE", "DIECIOCHO",
            "DIECINUEVE", "VEINTE", "VEINTIUN", "VEINTIDOS", "VEINTITRES", "VEINTICUATRO", "VEINTICINCO",
            "VEINTISEIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE" };
    /**
     * Indexed by the tens digit; slots 0 to 2 are unused because UNIDADES handles everything below
     * thirty.
     */
    private static final String[] DECENAS = { "", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA",
            "OCHENTA", "NOVENTA" };
    private static final String[] CENTENAS = { "", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS",
            "QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS" };

    /** The amount as the text of a number, such as "1234.50" or ".50". */
    public static String convertNumberToLetter(String number) {
        return convertir(new BigDecimal(number.trim()));
    }

    public static String convertNumberToLetter(double number) {
        // valueOf goes through the double's shortest decimal text, so 0.1 stays 0.1 instead of
        // becoming its binary expansion.
        return convertir(BigDecimal.valueOf(number));
    }

    private static String convertir(BigDecimal cantidad) {
        // Rounding first lets the cents carry: 9.995 becomes 10.00, giving DIEZ PESOS 00/100.
        cantidad = cantidad.setScale(2, RoundingMode.HALF_UP);
        String signo = cantidad.signum() < 0 ? "MENOS " : "";
        cantidad = cantidad.abs();
        long pesos = cantidad.longValue();
        int centavos = cantidad.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        String letras;
        if (pesos == 0) {
            letras = "CERO PESOS";
        } else if (pesos == 1) {
            letras = "UN PESO";
        } else {
            letras = enteros(pesos);
            // A round million takes "DE": "UN MILLON DE PESOS".
            letras += pesos % 1000000 == 0 ? " DE PESOS" : " PESOS";
        }
        return signo + letras + " " + String.format("%02d", centavos) + "/100";
    }

    /**
     * For 2001000, the two millions give DOS MILLONES and the 1000 left gives MIL, so the result
     * is DOS MILLONES MIL. convertir then adds PESOS, since the amount is not a round million.
     */
    private static String enteros(long n) {
        if (n >= 1000000000000L) {
            long billones = n / 1000000000000L;
            return (billones == 1 ? "UN BILLON" : enteros(billones) + " BILLONES") + resto(n % 1000000000000L);
        }
        if (n >= 1000000) {
            long millones = n / 1000000;
            return (millones == 1 ? "UN MILLON" : enteros(millones) + " MILLONES") + resto(n % 1000000);
        }
        if (n >= 1000) {
            long miles = n / 1000;
            // One thousand is plain MIL, never UN MIL. miles is below 1000 here, so the int cast
            // cannot lose digits.
            return (miles == 1 ? "MIL" : cientos((int) miles) + " MIL") + resto(n % 1000);
        }
        return cientos((int) n);
    }

    private static String resto(long n) {
        return n == 0 ? "" : " " + enteros(n);
    }

    /**
     * Takes 0 to 999. 100 alone is CIEN, while 101 gives CIENTO UN and 45 gives CUARENTA Y CINCO.
     */
    private static String cientos(int n) {
        if (n == 100) {
            return "CIEN";
        }
        String centena = CENTENAS[n / 100];
        int dos = n % 100;
        String decena;
        if (dos < 30) {
            decena = UNIDADES[dos];
        } else {
            decena = DECENAS[dos / 10] + (dos % 10 == 0 ? "" : " Y " + UNIDADES[dos % 10]);
        }
        if (centena.isEmpty()) {
            return decena;
        }
        return decena.isEmpty() ? centena : centena + " " + decena;
    }
}
