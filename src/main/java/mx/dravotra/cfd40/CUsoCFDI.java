package mx.dravotra.cfd40;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Use of the CFDI catalog (c_UsoCFDI). Constant names are the codes, so the XML text, name() and
 * toString() all give the code.
 */
@XmlType(name = "c_UsoCFDI", namespace = "http://www.dravotra.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum CUsoCFDI {

    G01, G02, G03,
    I01, I02, I03, I04, I05, I06, I07, I08,
    D01, D02, D03, D04, D05, D06, D07, D08, D09, D10,
    S01,
    CP01,
    CN01;

    public static CUsoCFDI fromValue(String v) {
        return valueOf(v);
    }
}
