package bascula;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Stand-in for the serial scale that clases/LecturaSerial reads (no device here). It speaks on
 * its standard input and output, which socat joins to a virtual serial port. The program sends
 * "P" before each byte it reads, so each "P" is answered with the next character of the reading
 * "  1.250 kg" + CR (11 characters, the weight right-aligned with 3 decimals). The weight on the
 * plate is the number in the file given as argument (kilograms; 0 while the file is missing or
 * unreadable), read again for every reading. A "P" that comes more than 50 ms after the last answer
 * begins a new reading, as the program's requests for one reading come back to back.
 */
public class Bascula {

	public static void main(String[] args) throws IOException {
		Path plato = Path.of(args[0]);
		InputStream entrada = System.in;
		OutputStream salida = System.out;
		byte[] lectura = new byte[0];
		int posicion = 0;
		long anterior = 0;
		int c;
		while ((c = entrada.read()) >= 0) {
			if (c != 'P') {
				continue;
			}
			if (posicion == lectura.length || System.nanoTime() - anterior > 50_000_000L) {
				lectura = (String.format(Locale.ROOT, "%7.3f kg", peso(plato)) + "\r").getBytes(StandardCharsets.US_ASCII);
				posicion = 0;
			}
			salida.write(lectura[posicion++]);
			salida.flush();
			anterior = System.nanoTime();
		}
	}

	private static double peso(Path plato) {
		try {
			return Double.parseDouble(Files.readString(plato).trim());
		} catch (IOException | NumberFormatException e) {
			return 0;
		}
	}
}
