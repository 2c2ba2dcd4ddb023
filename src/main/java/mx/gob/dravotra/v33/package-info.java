/**
 * Maps all JAXB types in this package to this XML namespace, and QUALIFIED makes their local
 * elements namespace-qualified too.
 */
@XmlSchema(namespace = "http://www.dravotra.gob.mx/TimbreFiscalDigital", elementFormDefault = XmlNsForm.QUALIFIED)
package mx.gob.dravotra.v33;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
