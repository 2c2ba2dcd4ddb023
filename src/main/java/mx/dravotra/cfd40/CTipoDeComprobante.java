package mx.dravotra.cfd40;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Document type catalog (c_TipoDeComprobante): Ingreso, Egreso, Traslado, Nómina, Pago. Constant
 * names are the codes, so valueOf takes a code and toString() gives it back.
 */
@XmlType(name = "c_TipoDeComprobante", namespace = "http://www.dravotra.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum CTipoDeComprobante {

    I,
    E,
    T,
    N,
    P;
}
