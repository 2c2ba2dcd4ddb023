/*
 * Binds just two attributes of a 3.3 root element for reading. The class has no setters, so its
 * fields are filled only when JAXB unmarshals a document, and the two getters hand those values
 * back. A Comprobante created directly rather than unmarshalled returns null from both getters.
 * The nested classes declare no fields and map no content.
 */
package mx.gob.dravotra.v33;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A CFDI 3.3 document, read back only for its currency and payment method (ComplementoPago, for an
 * invoice stored before 4.0). The root names the cfd/3 namespace, since this package defaults to the
 * TimbreFiscalDigital one; other attributes and the children are ignored when reading. The nested
 * classes are those that ObjectFactory creates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Comprobante", namespace = "http://www.dravotra.gob.mx/cfd/3")
public class Comprobante {

    /**
     * Read from the root's Moneda attribute; null when the document has no such attribute.
     */
    @XmlAttribute(name = "Moneda")
    protected String moneda;
    /**
     * Likewise null when MetodoPago is absent, so callers must allow for a missing value.
     */
    @XmlAttribute(name = "MetodoPago")
    protected String metodoPago;

    /**
     * Returns the attribute text as read, as a plain String with no mapping to a currency type and
     * no check of its value.
     */
    public String getMoneda() {
        return moneda;
    }

    /**
     * Returns the stored text; the class gives it no meaning and checks no value.
     */
    public String getMetodoPago() {
        return metodoPago;
    }

    /**
     * An empty placeholder, like every nested class here: with no fields it binds nothing, so any
     * content it might describe is neither read nor kept.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Emisor {
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Receptor {
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Conceptos {
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Concepto {
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Parte {
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class InformacionAduanera {
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Impuestos {
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class Traslados {
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class Traslado {
                    }
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class Retenciones {
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class Retencion {
                    }
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class InformacionAduanera {
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class CuentaPredial {
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ComplementoConcepto {
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Impuestos {
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Traslados {
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Traslado {
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Retenciones {
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Retencion {
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class CfdiRelacionados {
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class CfdiRelacionado {
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Complemento {
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Addenda {
    }
}
