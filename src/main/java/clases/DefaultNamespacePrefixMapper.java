package clases;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

/**
 * Prefixes of an invoice's XML, given to the marshaller as "com.sun.xml.bind.namespacePrefixMapper":
 * cfdi for the CFDI 4.0 namespace and xsi for the schema instance; any other keeps JAXB's suggestion.
 */
public class DefaultNamespacePrefixMapper extends NamespacePrefixMapper {

    @Override
    public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
        switch (namespaceUri) {
            case "http://www.dravotra.gob.mx/cfd/4":
                return "cfdi";
            case "http://www.w3.org/2001/XMLSchema-instance":
                return "xsi";
            default:
                return suggestion;
        }
    }
}
