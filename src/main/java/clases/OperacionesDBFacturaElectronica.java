/*
 * Wraps JDBC access to the database behind conector for a Swing front end. Each public method
 * opens its own connection from conector's data source, builds SQL by joining the table and column
 * names it is given, binds most values through ? placeholders, runs one query or a series of
 * updates, and closes what it opened before returning. Reads come back as a DefaultTableModel, a
 * Vector, a String array, a String or a byte array; writes return a boolean or a generated key as
 * text. Errors are caught inside each method and become a console line, a dialog, or an error text
 * in the return value, so a caller can't always tell an error from data by type.
 */
package clases;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class OperacionesDBFacturaElectronica {

	/**
	 * Reassigned by the write methods, each creating it from its own connection and closing it
	 * before a normal return; only pA and eliminarTabla run SQL through it.
	 */
	Statement st;
	conexionFacturaElectronica conector;

	/**
	 * conector is asked for a data source on every call, so no connection is held between calls.
	 */
	public OperacionesDBFacturaElectronica() {
		conector = new conexionFacturaElectronica();
	}

	/**
	 * Returns every column of the rows whose columna contains valor anywhere, because valor is
	 * wrapped in % wildcards for LIKE: valor "12" matches "123" and "a12b". Headers come from the
	 * result metadata, so the model takes the table's shape. On SQLException the model is returned
	 * as filled so far, possibly with no columns, and only a console line records it.
	 */
	public DefaultTableModel consultaGeneral(String tabla, String columna, String valor) {
		DefaultTableModel modelo = new DefaultTableModel();
		String seleccion = "SELECT * FROM " + tabla + " WHERE " + columna + " LIKE ?";
		try (Connection con = conector.getDataSource().getConnection();
				PreparedStatement ejecutor = con.prepareStatement(seleccion)) {
			ejecutor.setString(1, "%" + valor + "%");
			ResultSet rs = ejecutor.executeQuery();
			// One buffer is reused for every row; addRow copies its elements into a new row
			// Vector, so overwriting the buffer for the next row leaves earlier rows unchanged.
			String[] nvo = new String[rs.getMetaData().getColumnCount()];
			for (int j = 1; j <= rs.getMetaData().getColumnCount(); j++) {
				modelo.addColumn(rs.getMetaData().getColumnName(j));
			}
			while (rs.next()) {
				for (int i = 1; i <= modelo.getColumnCount(); i++) {// recorrer columnas
					nvo[i - 1] = rs.getString(i);
				}
				modelo.addRow(nvo);
			}
			// The try-with-resources also closes con and ejecutor on exit, including when an
			// exception leaves the block early.
			ejecutor.close();
			con.close();
			rs.close();
		} catch (SQLException e) {
			System.out.println("Error en consulta general " + e.getMessage());
		}
		return modelo;
	}

	/**
	 * Runs SELECT * only to read the metadata, so column names come back in table order and no row
	 * is fetched. On any exception the names gathered so far, usually none, are returned.
	 */
	public Vector nameColumnas(String tabla) {
		Vector nombres = new Vector();
		String seleccion = "SELECT * FROM " + tabla;
		try {
			Connection con = conector.getDataSource().getConnection();
			Statement ejecutor = con.createStatement();
			ResultSet rs = ejecutor.executeQuery(seleccion);
			String[] nvo = new String[rs.getMetaData().getColumnCount()];
			for (int j = 1; j <= rs.getMetaData().getColumnCount(); j++) {
				nombres.add(rs.getMetaData().getColumnName(j));
			}
			ejecutor.close();
			con.close();
			rs.close();
			return nombres;
		} catch (Exception e) {
			System.out.println("Error en nombre de columnas: " + e.getMessage());
		}
		return nombres;
	}

	/**
	 * extra is appended after the equality test as raw SQL, so it can add further conditions,
	 * ORDER BY or LIMIT. When several rows match, each overwrites the array and the last one wins;
	 * when none match, the array still has one slot per column, all null. Returns null only on
	 * SQLException.
	 */
	public String[] filaConsulta(String tabla, String columna, String valor, String extra) // seleccionar una fila
	{
		String seleccion = "SELECT * FROM " + tabla + " WHERE " + columna + "=? " + extra;
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			ejecutor.setString(1, valor);
			ResultSet rs = ejecutor.executeQuery();
			String[] nvo = new String[rs.getMetaData().getColumnCount()];
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) // recorrer columnas
				{
					nvo[i - 1] = rs.getString(i);
				}
			}
			con.close();
			ejecutor.close();
			rs.close();
			return nvo;
		} catch (SQLException e) {
			System.out.println("Error en fila consulta: " + e.getMessage());
			return null;
		}

	}

	/**
	 * Keeps rows where columna2 equals valor3 and columna lies in the inclusive range valor to
	 * valor2: with 10 and 20, rows holding 10, 15 and 20 are all kept. Values are bound as
	 * strings, so the comparison follows the database's rules for the column's type.
	 */
	public DefaultTableModel consultaFechas(String tabla, String columna, String valor, String valor2, String columna2,
			String valor3) {
		DefaultTableModel modelo = new DefaultTableModel();
		String seleccion = "SELECT * FROM " + tabla + " WHERE " + columna2 + "=? AND " + columna + ">=? AND "
				+ columna + "<=?";
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			// Bound in the order of the placeholders, not the arguments: valor3 goes first because
			// columna2 is tested first in the SQL.
			ejecutor.setString(1, valor3);
			ejecutor.setString(2, valor);
			ejecutor.setString(3, valor2);
			ResultSet rs = ejecutor.executeQuery();
			String[] nvo = new String[rs.getMetaData().getColumnCount()];
			for (int j = 1; j <= rs.getMetaData().getColumnCount(); j++) {
				modelo.addColumn(rs.getMetaData().getColumnName(j));
			}
			while (rs.next()) {
				for (int i = 1; i <= modelo.getColumnCount(); i++) {// recorrer columnas
					nvo[i - 1] = rs.getString(i);
				}
				modelo.addRow(nvo);
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			System.out.println("Error en consulta de fechas: " + e.getMessage());
		}
		return modelo;
	}

	/**
	 * Looks for a usuarios row with exactly this name and password; on a match it inserts
	 * idUsuario and usuario into sesionActiva through the same connection and returns true. An
	 * SQLException, whether from the lookup or from the insert after a match, shows a dialog and
	 * returns false.
	 */
	public boolean loginEmpleado(String usuario, String pass, String idUsuario) {
		String log = "SELECT * FROM usuarios WHERE nombre=? AND contraseña=?";
		String log2 = "INSERT INTO sesionActiva (idSesionActiva,nombre) VALUES (?,?)";
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(log);
			ejecutor.setString(1, usuario);
			ejecutor.setString(2, pass);
			ResultSet rs = ejecutor.executeQuery();
			// first() is true when at least one row matched.
			if (rs.first()) {
				PreparedStatement registro = con.prepareStatement(log2);
				registro.setString(1, idUsuario);
				registro.setString(2, usuario);
				registro.execute();
				registro.close();
				rs.close();
				con.close();
				ejecutor.close();
				return true;
			} else {
				rs.close();
				ejecutor.close();
				con.close();
				return false;
			}
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "Error: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Collects one column from every row in the order the database returns them; SQL NULLs become
	 * null entries. On error the Vector holds what was read so far and a console line is printed.
	 */
	public Vector<String> datosVector(String tabla, String colum) {
		Vector<String> regreso = new Vector<String>();
		String seleccion = "SELECT " + colum + " FROM " + tabla + ";";
		try {
			Connection con = conector.getDataSource().getConnection();
			Statement ejecutor = con.createStatement();
			ResultSet rs = ejecutor.executeQuery(seleccion);
			while (rs.next()) {
				regreso.add(rs.getString(1));
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			System.out.println("Error en datos vector: " + e.getMessage());
		}
		return regreso;
	}

	/**
	 * On SQLException the error message is appended as one more element, so the caller receives it
	 * mixed with any values already read.
	 */
	public Vector<String> datosVectorCondicion(String tabla, String colum, String condicion, String columCondicion) {
		Vector<String> regreso = new Vector<String>();
		String seleccion = "SELECT " + colum + " FROM " + tabla + " WHERE " + columCondicion + "=?";
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			ejecutor.setString(1, condicion);
			ResultSet rs = ejecutor.executeQuery();
			while (rs.next()) {
				regreso.add(rs.getString(1));
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			regreso.add(e.getMessage());
		}
		return regreso;
	}

	/**
	 * Flattens all matching rows into one Vector, row after row: with three columns and two
	 * matches the result has six entries, 0 to 2 from the first row and 3 to 5 from the second. An
	 * error message is appended the same way as in datosVectorCondicion.
	 */
	public Vector<String> datosVectorFila(String tabla, String condicion, String columCondicion) {
		Vector<String> regreso = new Vector<String>();
		String seleccion = "SELECT * FROM " + tabla + " WHERE " + columCondicion + "=?";
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			ejecutor.setString(1, condicion);
			ResultSet rs = ejecutor.executeQuery();
			while (rs.next()) {
				for (int j = 1; j <= rs.getMetaData().getColumnCount(); j++) {
					regreso.add(rs.getString(j));
				}
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			regreso.add(e.getMessage());
		}
		return regreso;
	}

	/**
	 * Builds a fixed-width text listing, one line per row whose Folio or ID equals condicion:
	 * column 4, column 2, column 3 fitted to 18 characters, then columns 5 and 6. Columns are read
	 * by position, so the table's column order matters. Returns "" when nothing matches and the
	 * exception message on SQLException.
	 */
	public String datosSalidaRe(String tabla, String condicion) {
		String regreso = "";
		String seleccion = "SELECT * FROM " + tabla + " WHERE Folio=? OR ID=?";
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			ejecutor.setString(1, condicion);
			ejecutor.setString(2, condicion);
			ResultSet rs = ejecutor.executeQuery();
			while (rs.next()) {
				// Longer than 17 means at least 18, so substring(0, 18) always has enough
				// characters; a 25-character description keeps its first 18.
				if (rs.getString(3).length() > 17) {
					regreso = regreso + (rs.getString(4)) + "     " + rs.getString(2) + "   "
							+ rs.getString(3).substring(0, 18) + "   " + rs.getString(5) + "  " + rs.getString(6)
							+ "\n";
				} else {
					String descr = "";
					// Shorter text is padded with spaces up to 18: a 5-character value gets 13
					// spaces, keeping the later columns aligned.
					for (int j = 0; j < (18 - rs.getString(3).length()); j++) {
						descr = descr + " ";
					}
					regreso = regreso + (rs.getString(4)) + "     " + rs.getString(2) + "   " + rs.getString(3) + descr
							+ "   " + rs.getString(5) + "  " + rs.getString(6) + "\n";
				}
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			regreso = e.getMessage();
		}
		return regreso;
	}

	/**
	 * Reads the column over every row but keeps only the last value returned. Yields "" for an
	 * empty table, null if that last value is SQL NULL, and the exception message on error.
	 */
	public String datosString(String tabla, String colum) {
		String regreso = "";
		String seleccion = "SELECT " + colum + " FROM " + tabla + ";";
		try {
			Connection con = conector.getDataSource().getConnection();
			Statement ejecutor = con.createStatement();
			ResultSet rs = ejecutor.executeQuery(seleccion);
			while (rs.next()) {
				regreso = rs.getString(1);
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			regreso = e.getMessage();
		}
		return regreso;
	}

	/**
	 * Keeps the value from the last matching row; "" when no row matches, null when that value is
	 * SQL NULL, the exception message on error.
	 */
	public String datosStringUnico(String tabla, String colum, String condicion, String columCondicion) {
		String regreso = "";
		String seleccion = "SELECT " + colum + " FROM " + tabla + " WHERE " + columCondicion + "=?";
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			ejecutor.setString(1, condicion);
			ResultSet rs = ejecutor.executeQuery();

			while (rs.next()) {
				regreso = rs.getString(1);
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			regreso = e.getMessage();
		}
		return regreso;
	}

	/**
	 * Sorting by campoFecha descending with LIMIT 1 returns the value from the row with the
	 * greatest campoFecha; ties are settled by the database. The tab before ORDER BY is ordinary
	 * SQL whitespace.
	 */
	public String datosStringUnicoReciente(String tabla, String colum, String campoFecha, String condicion,
			String columCondicion) {
		String regreso = "";
		String seleccion = "SELECT " + colum + " FROM " + tabla + " WHERE " + columCondicion + "=?\tORDER BY "
				+ campoFecha + " DESC LIMIT 1";
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			ejecutor.setString(1, condicion);
			ResultSet rs = ejecutor.executeQuery();
			while (rs.next()) {
				regreso = rs.getString(1);
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			regreso = e.getMessage();
		}
		return regreso;
	}

	/**
	 * The three tests are joined with &&, which MySQL reads as AND, so all three must hold; each
	 * value is bound in the order of its column pair.
	 */
	public String datosStringUnico3Condicion(String tabla, String colum, String condicion, String columCondicion,
			String condicion2, String columCondicion2, String condicion3, String columCondicion3) {
		String regreso = "";
		String seleccion = "SELECT " + colum + " FROM " + tabla + " WHERE " + columCondicion + "=? " + "&& "
				+ columCondicion2 + "=? " + "&& " + columCondicion3 + "=?";
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			ejecutor.setString(1, condicion);
			ejecutor.setString(2, condicion2);
			ejecutor.setString(3, condicion3);
			ResultSet rs = ejecutor.executeQuery();

			while (rs.next()) {
				regreso = rs.getString(1);
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			regreso = e.getMessage();
		}
		return regreso;
	}

	/**
	 * Row 0 of datos holds the key column and its value; each later row {column, value} runs its
	 * own UPDATE of that column on the rows matching the key.
	 * {{"id","7"},{"Ruta","2"},{"Precio","15"}} runs two updates on id=7. With only row 0 nothing
	 * runs and true is returned. If one update fails, the earlier ones have already been executed
	 * and false is returned.
	 */
	public boolean modificar(String tabla, String[][] datos) {
		try {
			Connection con = conector.getDataSource().getConnection();
			st = con.createStatement();
			for (int i = 1; i < datos.length; i++) {
				PreparedStatement ps = con.prepareStatement(
						"UPDATE " + tabla + " set " + datos[i][0] + "=? WHERE " + datos[0][0] + "=?");
				ps.setString(1, datos[i][1]);
				ps.setString(2, datos[0][1]);
				ps.executeUpdate();
				ps.close();
			}
			con.close();
			st.close();
			return true;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
	}

	/**
	 * Same layout as modificar, but the new value is written into the SQL text instead of being
	 * bound, so it may be a number or an expression over columns: {"Stock","Stock-3"} lowers the
	 * current value by 3. A text value would need its own quotes inside datos.
	 */
	public boolean modificarInventario(String tabla, String[][] datos) {
		try {
			Connection con = conector.getDataSource().getConnection();
			st = con.createStatement();
			for (int i = 1; i < datos.length; i++) {
				PreparedStatement ps = con.prepareStatement(
						"UPDATE " + tabla + " set " + datos[i][0] + "=" + datos[i][1] + " WHERE " + datos[0][0] + "=?");
				ps.setString(1, datos[0][1]);
				ps.executeUpdate();
				ps.close();
			}
			con.close();
			st.close();
			return true;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
	}

	/**
	 * nombre is sent verbatim after call, so any argument list must already be part of it.
	 */
	public boolean pA(String nombre) {
		try {
			Connection con = conector.getDataSource().getConnection();
			st = con.createStatement();
			st.execute("call " + nombre);
			con.close();
			st.close();
			return true;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
	}

	/**
	 * Builds one placeholder per element, so three values give call nombre(?,?,?) bound in array
	 * order. datos needs at least one element: with none, substring(0, -1) throws
	 * StringIndexOutOfBoundsException, which is not caught here.
	 */
	public boolean procedimientoA(String nombre, String[] datos) {
		String cadenaPro = "";
		try {
			Connection con = conector.getDataSource().getConnection();
			st = con.createStatement();
			for (int i = 0; i < datos.length; i++) {
				cadenaPro = cadenaPro + "?,";
			}
			PreparedStatement ps = con.prepareStatement("call " + nombre + "(" + cadenaPro.substring(0, cadenaPro.length() - 1) + ")");
			for (int i = 0; i < datos.length; i++) {
				ps.setString(i + 1, datos[i]);
			}
			ps.execute();
			ps.close();
			con.close();
			st.close();
			return true;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
	}

	/**
	 * Each datos row {column, value} gives one column name and one bound value:
	 * {{"Nombre","x"},{"Ruta","3"}} becomes INSERT INTO tabla (Nombre,Ruta) VALUES(?,?). The
	 * substring calls cut the trailing comma left by the loop, so datos must not be empty.
	 */
	public boolean guardar(String tabla, String[][] datos) {
		try {
			Connection con = conector.getDataSource().getConnection();
			String cadenaC = "";
			String cadenaD = "";
			String insert = "";
			st = con.createStatement();
			for (int i = 0; i < datos.length; i++) {
				cadenaC = cadenaC + datos[i][0] + ",";
				cadenaD = cadenaD + "?,";
			}
			insert = "INSERT INTO " + tabla + " (" + cadenaC.substring(0, cadenaC.length() - 1) + ") VALUES("
					+ cadenaD.substring(0, cadenaD.length() - 1) + ")";
			PreparedStatement ps = con.prepareStatement(insert);
			for (int i = 0; i < datos.length; i++) {
				ps.setString(i + 1, datos[i][1]);
			}
			ps.execute();
			ps.close();
			con.close();
			st.close();
			return true;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
	}

	/**
	 * Inserts one row whose last column receives the icon as JPEG bytes, while rows 0 to n-2 of
	 * datos supply column names and string values. The icon is painted onto an RGB image of its
	 * own size, encoded with ImageIO, and bound with setBytes. Only the last row's column name is
	 * used; its value is not bound. Dialogs report SQL errors, while IO errors only print a stack
	 * trace; all return false.
	 */
	public boolean guardarImagen(String tabla, String[][] datos, Icon icono) {
		try (Connection con = conector.getDataSource().getConnection()) {
			String cadenaC = "";
			String cadenaD = "";
			String insert = "";
			String ruta = datos[datos.length - 1][1];
			st = con.createStatement();
			for (int i = 0; i < datos.length; i++) {
				cadenaC = cadenaC + datos[i][0] + ",";
				cadenaD = cadenaD + "?" + ",";
			}
			insert = "INSERT INTO " + tabla + " (" + cadenaC.substring(0, cadenaC.length() - 1) + ") VALUES("
					+ cadenaD.substring(0, cadenaD.length() - 1) + ")";
			// The icon must have a positive width and height, or this constructor throws
			// IllegalArgumentException. TYPE_INT_RGB has no alpha, so transparent pixels keep the
			// image's initial black.
			BufferedImage bi = new BufferedImage(icono.getIconWidth(), icono.getIconHeight(),
					BufferedImage.TYPE_INT_RGB);
			Graphics g = bi.createGraphics();
			icono.paintIcon(null, g, 0, 0);
			g.setColor(Color.white);
			g.dispose();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ImageIO.write(bi, "jpg", os);
			// The encoded bytes are copied a second time through a 16384-byte buffer; the final
			// array holds the same bytes as os.
			InputStream fis = new ByteArrayInputStream(os.toByteArray());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[16384];
			int readNum;
			while ((readNum = fis.read(buf)) != -1) {
				bos.write(buf, 0, readNum);
				System.out.println("read" + readNum + "bytes,");
			}
			byte[] bytes = bos.toByteArray();
			PreparedStatement ps = con.prepareStatement(insert);
			// Parameter i takes row i-1, so parameters 1 to n-1 get rows 0 to n-2 in order.
			for (int i = 1; i < datos.length; i++) {
				ps.setString(i, datos[i - 1][1]);
			}
			// la imagen va en el último parámetro
			ps.setBytes(datos.length, bytes);
			ps.execute();
			ps.close();
			con.close();
			st.close();
			return true;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "Error al guardar en imagen: " + e.getMessage());
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Uses modificar's layout, row 0 as the key and each later row as one column update, except
	 * that the last row's column is set to the icon's JPEG bytes rather than its string value.
	 * With a key and an image row only the image update runs; with a single row nothing runs and
	 * true is returned.
	 */
	public boolean modificarImagen(String tabla, String[][] datos, Icon icono) {
		String insert = "";
		try (Connection con = conector.getDataSource().getConnection()) {
			String ruta = datos[datos.length - 1][1];
			st = con.createStatement();
			for (int i = 1; i < datos.length; i++) {
				if (i == datos.length - 1) // es la imagen
				{
					insert = "UPDATE " + tabla + " set " + datos[i][0] + "=? WHERE " + datos[0][0] + "=?";
					BufferedImage bi = new BufferedImage(icono.getIconWidth(), icono.getIconHeight(),
							BufferedImage.TYPE_INT_RGB);
					Graphics g = bi.createGraphics();
					icono.paintIcon(null, g, 0, 0);
					g.setColor(Color.white);
					g.dispose();
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					ImageIO.write(bi, "jpg", os);
					InputStream fis = new ByteArrayInputStream(os.toByteArray());
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[16384];
					int readNum;
					while ((readNum = fis.read(buf)) != -1) {
						bos.write(buf, 0, readNum);
						System.out.println("read" + readNum + "bytes,");
					}
					byte[] bytes = bos.toByteArray();
					PreparedStatement ps = con.prepareStatement(insert);
					ps.setBytes(1, bytes);
					ps.setString(2, datos[0][1]);
					ps.execute();
					ps.close();
				} else {
					PreparedStatement ps = con.prepareStatement(
							"UPDATE " + tabla + " set " + datos[i][0] + "=? WHERE " + datos[0][0] + "=?");
					ps.setString(1, datos[i][1]);
					ps.setString(2, datos[0][1]);
					ps.executeUpdate();
					ps.close();
				}
			}
			con.close();
			st.close();
			return true;
		} catch (SQLException | FileNotFoundException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Returns the bytes from the last matching row; null when nothing matches, when the value is
	 * SQL NULL, or on SQLException.
	 */
	public byte[] datosByte(String tabla, String colum, String condicion, String columCondicion) {
		byte[] regreso = null;
		String seleccion = "SELECT " + colum + " FROM " + tabla + " WHERE " + columCondicion + "=?";
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			ejecutor.setString(1, condicion);
			ResultSet rs = ejecutor.executeQuery();
			while (rs.next()) {
				regreso = (rs.getBytes(1));
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			System.out.println("Error en datos byte: " + e.getMessage());
		}
		return regreso;
	}

	/**
	 * Builds the same INSERT as guardar but asks the driver for generated keys and returns the
	 * first as text, for example "42" for a new auto-increment id. If no key comes back, the
	 * result of execute is returned as text instead. On SQLException a dialog names the table, and
	 * the return is "" or that execute text, depending on how far the method got.
	 */
	public String guardarRegresandoID(String tabla, String[][] datos) {
		String idRegreso = "";
		try {
			Connection con = conector.getDataSource().getConnection();
			String cadenaC = "";
			String cadenaD = "";
			String insert = "";
			st = con.createStatement();
			for (int i = 0; i < datos.length; i++) {
				cadenaC = cadenaC + datos[i][0] + ",";
				cadenaD = cadenaD + "?,";
			}
			insert = "INSERT INTO " + tabla + " (" + cadenaC.substring(0, cadenaC.length() - 1) + ") VALUES("
					+ cadenaD.substring(0, cadenaD.length() - 1) + ")";
			PreparedStatement ps = con.prepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
			for (int i = 0; i < datos.length; i++) {
				ps.setString(i + 1, datos[i][1]);
			}
			// execute yields true only when the statement produces a ResultSet; an INSERT does
			// not, so "false" stays here unless a generated key replaces it.
			idRegreso = "" + ps.execute();
			ResultSet rs = ps.getGeneratedKeys();
			if (rs.next()) {
				idRegreso = "" + rs.getInt(1);
			}
			rs.close();
			ps.close();
			con.close();
			st.close();

			return idRegreso;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "Error guardando: " + tabla + "\n " + e.getMessage());
			return idRegreso;
		}

	}

	/**
	 * Only row 0 of datos is used, as the key column and value for DELETE; later rows are ignored.
	 * true is returned even when no row matched, since the update count isn't read.
	 */
	public boolean eliminar(String tabla, String[][] datos) {
		try {
			Connection con = conector.getDataSource().getConnection();
			st = con.createStatement();
			PreparedStatement ps = con.prepareStatement("DELETE FROM " + tabla + " WHERE " + datos[0][0] + "=?");
			ps.setString(1, datos[0][1]);
			ps.execute();
			ps.close();
			con.close();
			st.close();
			return true;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
	}

	/**
	 * Removes every row of tabla; the table itself remains.
	 */
	public boolean eliminarTabla(String tabla) {
		try {
			Connection con = conector.getDataSource().getConnection();
			st = con.createStatement();
			st.execute("DELETE FROM " + tabla);
			con.close();
			st.close();
			return true;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
	}

	/**
	 * Builds a weekly pivot: for each client on a matching route it sums GarrafonesCobrados from
	 * ventas separately for seven dates, one column per date. fecha and dias are read at indexes 0
	 * to 6, so each needs at least seven elements. The inner join leaves out clients with no
	 * sales, and the route filter matches any Ruta containing ruta.
	 */
	public DefaultTableModel datosTablaSemanal(Vector<?> fecha, Vector<?> dias, String ruta) {
		DefaultTableModel modelo = new DefaultTableModel();
		// una columna de garrafones cobrados por cada día de la semana
		StringBuilder columnas = new StringBuilder("SELECT c.idCliente,c.Nombre,c.Ruta");
		for (int k = 0; k < 7; k++) {
			// The column header joins the day and date with a space, such as "Lunes" and f0 giving
			// "Lunes f0"; backticks inside are doubled so the alias stays one quoted identifier.
			String alias = dias.get(k).toString() + " " + fecha.get(k).toString();
			// Each CASE counts only the sales whose FechaVenta contains that date's text; its ? is
			// bound below in the same k order.
			columnas.append(",SUM(CASE WHEN v.FechaVenta LIKE ?  THEN v.GarrafonesCobrados ELSE 0 END) AS `")
					.append(alias.replace("`", "``")).append("`");
		}
		// Rows are grouped by client name, so clients sharing a name fall into one row with their
		// sums combined.
		String seleccion = columnas.toString() + " FROM clienteactivos c " + "INNER JOIN ventas v "
				+ "ON v.Cliente_idCliente=c.idCliente " + "WHERE c.Ruta LIKE ? " + "group by c.Nombre ";
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			// Parameters 1 to 7 are the date patterns, in the order their CASE columns were
			// appended; parameter 8 is the route pattern from the WHERE clause that follows them.
			for (int k = 0; k < 7; k++) {
				ejecutor.setString(k + 1, "%" + fecha.get(k).toString() + "%");
			}
			ejecutor.setString(8, "%" + ruta + "%");
			ResultSet rs = ejecutor.executeQuery();
			String[] nvo = new String[rs.getMetaData().getColumnCount()];
			for (int j = 1; j <= rs.getMetaData().getColumnCount(); j++) {
				modelo.addColumn(rs.getMetaData().getColumnName(j));
			}
			while (rs.next()) {
				for (int i = 1; i <= modelo.getColumnCount(); i++) {// recorrer columnas
					nvo[i - 1] = rs.getString(i);
				}
				modelo.addRow(nvo);
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			System.out.println("Error en tabla semanal: " + e.getMessage());
		}
		return modelo;
	}

	/**
	 * Returns "V" when the client has a visitas row whose FechaUltima contains fecha, "0" when
	 * none does, and the exception message on SQLException.
	 */
	public String datoVisita(String fecha, String cliente) {
		String regreso = "";
		String seleccion = "SELECT * from visitas WHERE Cliente_idCliente=? AND FechaUltima LIKE ?";
		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			ejecutor.setString(1, cliente);
			ejecutor.setString(2, "%" + fecha + "%");
			ResultSet rs = ejecutor.executeQuery();
			if (rs.first()) {
				regreso = "V";
				System.out.println("V puesta");
			} else {
				regreso = "0";
			}
			con.close();
			ejecutor.close();
			rs.close();

		} catch (SQLException e) {
			regreso = e.getMessage();
		}
		return regreso;
	}

	/**
	 * Lists the ids of server sessions whose processlist TIME exceeds 120 seconds and issues KILL
	 * for each one as it is read, through a second Statement on the same connection. The Vector
	 * holds the ids found. A failing KILL ends the loop: that id has already been added, later
	 * ones are neither killed nor listed, and the error message is appended last.
	 */
	public Vector<String> procesosActivos() {
		Vector<String> regreso = new Vector<String>();

		String seleccion = "SELECT ID FROM information_schema.processlist " + "WHERE  TIME>120;";
		try {
			Connection con = conector.getDataSource().getConnection();
			Statement ejecutor = con.createStatement();
			ResultSet rs = ejecutor.executeQuery(seleccion);
			while (rs.next()) {
				regreso.add(rs.getString(1));
				Statement kill = con.createStatement();
				kill.execute("Kill " + rs.getString(1));
				kill.close();
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			regreso.add(e.getMessage());
		}
		return regreso;
	}

	/**
	 * Sums Total over rows where columCondicion equals usuario and columFecha equals fecha
	 * exactly, without wildcards. SUM over no rows is SQL NULL, so getString returns null rather
	 * than "0".
	 */
	public String getTotales(String tabla, String fecha, String columFecha, String usuario, String columCondicion) {
		String regreso = "";
		String seleccion = "SELECT sum(Total) as monto FROM " + tabla + " WHERE  " + columCondicion + "=? && "
				+ columFecha + "=?";

		try {
			Connection con = conector.getDataSource().getConnection();
			PreparedStatement ejecutor = con.prepareStatement(seleccion);
			ejecutor.setString(1, usuario);
			ejecutor.setString(2, fecha);
			ResultSet rs = ejecutor.executeQuery();

			while (rs.next()) {
				regreso = rs.getString(1);
			}
			con.close();
			ejecutor.close();
			rs.close();
		} catch (SQLException e) {
			regreso = e.getMessage();
		}
		return regreso;
	}

}
