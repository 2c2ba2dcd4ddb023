package mx.dravotra.cfd40;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Tax factor catalog (c_TipoFactor). The catalog text ("Tasa", "Cuota", "Exento") is what the XML
 * holds, what fromValue takes and what toString gives.
 */
@XmlType(name = "c_TipoFactor", namespace = "http://www.dravotra.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum CTipoFactor {

    @XmlEnumValue("Tasa")
    TASA("Tasa"),
    @XmlEnumValue("Cuota")
    CUOTA("Cuota"),
    @XmlEnumValue("Exento")
    EXENTO("Exento");
    private final String value;

    CTipoFactor(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    /** The constant whose catalog text is v; IllegalArgumentException for any other text. */
    public static CTipoFactor fromValue(String v) {
        for (CTipoFactor c : CTipoFactor.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
