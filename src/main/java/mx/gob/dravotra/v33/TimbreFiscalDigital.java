package mx.gob.dravotra.v33;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The PAC's stamp (tfd:TimbreFiscalDigital) in this package's namespace. The program reads the stamp's
 * data from the PAC's answer and the XML, so no member of it is used.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "TimbreFiscalDigital")
public class TimbreFiscalDigital {
}
