package clases;

/**
 * Prefixes of a payment complement's XML: those of an invoice, plus pago20 for the Pagos 2.0
 * namespace and tfd for the stamp.
 */
public class DefaultNamespacePrefixMapperComplemento extends DefaultNamespacePrefixMapper {

    @Override
    public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
        switch (namespaceUri) {
            case "http://www.dravotra.gob.mx/Pagos20":
                return "pago20";
            case "http://www.dravotra.gob.mx/TimbreFiscalDigital":
                return "tfd";
            default:
                return super.getPreferredPrefix(namespaceUri, suggestion, requirePrefix);
        }
    }
}
