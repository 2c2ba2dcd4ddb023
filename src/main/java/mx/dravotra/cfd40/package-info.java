/**
 * Sets the namespace for the cfd40 package's JAXB bindings and makes their elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.dravotra.gob.mx/cfd/4", elementFormDefault = XmlNsForm.QUALIFIED)
package mx.dravotra.cfd40;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
