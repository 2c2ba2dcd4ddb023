/*
 * Holds one tax applied to a concept. Base and importe are doubles, and the rest are strings plus
 * an integer id.
 */
package interfaces;

public class ImpuestosInterfaces 
{
    public String codImpuesto;
    public String tipoImpuesto;
    public String tipoFactor;
    public String tasaOCuota;
    public String clase;
    public int idSalida_ImpuestoConceptos;
    public double base;
    public double importe;

    /**
     * The parameter order (code, base, factor, tax type, rate, amount, id, class) differs from the
     * field order. Positional callers must follow this signature.
     */
    public ImpuestosInterfaces(String codImpuesto, double base, String tipoFactor, String tipoImpuesto, String tasaOCuota, double importe, int idSalida_ImpuestoConceptos, String clase)
    {
        this.base = base;
        this.codImpuesto = codImpuesto;
        this.tipoFactor = tipoFactor;
        this.tipoImpuesto = tipoImpuesto;
        this.tasaOCuota = tasaOCuota;
        this.importe = importe;
        this.idSalida_ImpuestoConceptos = idSalida_ImpuestoConceptos;
        this.clase = clase;
    }
}
