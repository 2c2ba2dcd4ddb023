package mx.gob.dravotra.v33.binding;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

/**
 * CFDI date-times: printed as local time without zone (yyyy-MM-ddTHH:mm:ss); read from any
 * xsd:dateTime text.
 */
public class DateTimeCustomBinder {

    public static Date parseDateTime(String s) {
        return DatatypeConverter.parseDateTime(s).getTime();
    }

    public static String printDateTime(Date dt) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(dt);
    }
}
