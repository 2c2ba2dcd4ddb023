package mx.dravotra.cfd40;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Payment method catalog (c_MetodoPago). Constant names are the codes, so the XML text, name() and
 * toString() all give the code.
 */
@XmlType(name = "c_MetodoPago", namespace = "http://www.dravotra.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum CMetodoPago {

    PUE,
    PPD;

    public static CMetodoPago fromValue(String v) {
        return valueOf(v);
    }
}
