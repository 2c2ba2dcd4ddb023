/*
 * Models the payment complement as a tree of JAXB-bound objects that callers build and then
 * marshal. Pagos holds one Totales and a list of Pago; each Pago holds its DoctoRelacionado list
 * and an optional ImpuestosP, and each document holds an optional ImpuestosDR with lists of
 * withholdings and transfers. Every class uses field access, so setters only store references and
 * the marshaller reads the fields directly. Lists are reached only through getters that hand back
 * the live list for callers to add to. Nothing here computes, sums or checks amounts: each value
 * is written exactly as set, and a null field leaves its attribute or element out.
 */
package mx.dravotra.cfd40;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The payment complement (Pagos 2.0) that goes inside cfdi:Complemento. This package's default
 * namespace is cfd/4, so the root and every child element name the Pagos20 namespace themselves.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"totales", "pago"})
@XmlRootElement(name = "Pagos", namespace = Pagos.NS)
public class Pagos {

    // Kept as a compile-time constant because annotation values must be constants. Every element
    // annotation below, at every nesting depth, names it so that no child falls into the package's
    // default namespace, and any new element field needs namespace = NS as well.
    static final String NS = "http://www.dravotra.gob.mx/Pagos20";

    // Listed first in propOrder, so Totales is marshalled before any Pago whatever the field
    // order; if left null, no Totales element is written.
    @XmlElement(name = "Totales", namespace = NS, required = true)
    protected Pagos.Totales totales;
    // Each list entry becomes one Pago element directly under the root, with no wrapping element.
    @XmlElement(name = "Pago", namespace = NS, required = true)
    protected List<Pagos.Pago> pago;
    // Has no default value, so unless setVersion is called the field stays null and the Version
    // attribute is left out.
    @XmlAttribute(name = "Version", required = true)
    protected String version;

    // Stores the reference, not a copy, so changes made to the Totales object after this call
    // still appear when marshalling.
    public void setTotales(Pagos.Totales value) { this.totales = value; }
    public void setVersion(String value) { this.version = value; }

    /** The live list of payments. */
    public List<Pagos.Pago> getPago() {
        // The list is created on the first call and kept, so every call returns the same list and
        // the entries added to it are what gets marshalled. If getPago is never called, the field
        // stays null and no Pago element is written.
        if (pago == null) {
            pago = new ArrayList<Pagos.Pago>();
        }
        return this.pago;
    }

    /** Totals of the payments: withholdings and transferred bases and taxes by rate. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Totales {

        /**
         * Every attribute of Totales is optional except MontoTotalPagos, so a rate whose fields
         * stay null is simply absent. Decimals are printed in plain notation with the scale they
         * carry: 1600 with scale 2 prints as 1600.00, while the same value with scale 0 prints as
         * 1600.
         */
        @XmlAttribute(name = "TotalRetencionesIVA")
        protected BigDecimal totalRetencionesIVA;
        @XmlAttribute(name = "TotalRetencionesISR")
        protected BigDecimal totalRetencionesISR;
        @XmlAttribute(name = "TotalRetencionesIEPS")
        protected BigDecimal totalRetencionesIEPS;
        @XmlAttribute(name = "TotalTrasladosBaseIVA16")
        protected BigDecimal totalTrasladosBaseIVA16;
        @XmlAttribute(name = "TotalTrasladosImpuestoIVA16")
        protected BigDecimal totalTrasladosImpuestoIVA16;
        @XmlAttribute(name = "TotalTrasladosBaseIVA8")
        protected BigDecimal totalTrasladosBaseIVA8;
        @XmlAttribute(name = "TotalTrasladosImpuestoIVA8")
        protected BigDecimal totalTrasladosImpuestoIVA8;
        @XmlAttribute(name = "TotalTrasladosBaseIVA0")
        protected BigDecimal totalTrasladosBaseIVA0;
        @XmlAttribute(name = "TotalTrasladosImpuestoIVA0")
        protected BigDecimal totalTrasladosImpuestoIVA0;
        @XmlAttribute(name = "MontoTotalPagos", required = true)
        protected BigDecimal montoTotalPagos;

        /**
         * Each setter only stores its value; no total is derived from the Pago entries here, so
         * every figure written comes from the caller.
         */
        public void setTotalRetencionesIVA(BigDecimal value) { this.totalRetencionesIVA = value; }
        public void setTotalRetencionesISR(BigDecimal value) { this.totalRetencionesISR = value; }
        public void setTotalRetencionesIEPS(BigDecimal value) { this.totalRetencionesIEPS = value; }
        public void setTotalTrasladosBaseIVA16(BigDecimal value) { this.totalTrasladosBaseIVA16 = value; }
        public void setTotalTrasladosImpuestoIVA16(BigDecimal value) { this.totalTrasladosImpuestoIVA16 = value; }
        public void setTotalTrasladosBaseIVA8(BigDecimal value) { this.totalTrasladosBaseIVA8 = value; }
        public void setTotalTrasladosImpuestoIVA8(BigDecimal value) { this.totalTrasladosImpuestoIVA8 = value; }
        public void setTotalTrasladosBaseIVA0(BigDecimal value) { this.totalTrasladosBaseIVA0 = value; }
        public void setTotalTrasladosImpuestoIVA0(BigDecimal value) { this.totalTrasladosImpuestoIVA0 = value; }
        public void setMontoTotalPagos(BigDecimal value) { this.montoTotalPagos = value; }
    }

    /** One payment and the documents it pays. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"doctoRelacionado", "impuestosP"})
    public static class Pago {

        // propOrder writes the document list before ImpuestosP, and each entry becomes one
        // DoctoRelacionado element.
        @XmlElement(name = "DoctoRelacionado", namespace = NS, required = true)
        protected List<Pagos.Pago.DoctoRelacionado> doctoRelacionado;
        @XmlElement(name = "ImpuestosP", namespace = NS)
        protected Pagos.Pago.ImpuestosP impuestosP;
        // Printed from the calendar's own set fields, so a calendar with no timezone set prints
        // without an offset.
        @XmlAttribute(name = "FechaPago", required = true)
        protected XMLGregorianCalendar fechaPago;
        @XmlAttribute(name = "FormaDePagoP", required = true)
        protected String formaDePagoP;
        @XmlAttribute(name = "MonedaP", required = true)
        protected CMoneda monedaP;
        // Optional: a null value leaves TipoCambioP out of the element.
        @XmlAttribute(name = "TipoCambioP")
        protected BigDecimal tipoCambioP;
        @XmlAttribute(name = "Monto", required = true)
        protected BigDecimal monto;

        // Same lazy pattern as getPago: the list is created once and shared with the caller, and
        // if it is never requested it stays null and no DoctoRelacionado is written.
        public List<Pagos.Pago.DoctoRelacionado> getDoctoRelacionado() {
            if (doctoRelacionado == null) {
                doctoRelacionado = new ArrayList<Pagos.Pago.DoctoRelacionado>();
            }
            return this.doctoRelacionado;
        }

        public void setFechaPago(XMLGregorianCalendar value) { this.fechaPago = value; }
        public void setFormaDePagoP(String value) { this.formaDePagoP = value; }
        public void setMonedaP(CMoneda value) { this.monedaP = value; }
        public void setTipoCambioP(BigDecimal value) { this.tipoCambioP = value; }
        public void setMonto(BigDecimal value) { this.monto = value; }
        // Stores the reference, so an ImpuestosP that is filled after this call is still the one
        // written.
        public void setImpuestosP(Pagos.Pago.ImpuestosP value) { this.impuestosP = value; }

        /** A paid document: its UUID, instalment, balances and the taxes of what is paid. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"impuestosDR"})
        public static class DoctoRelacionado {

            // A null value leaves the ImpuestosDR element out for this document.
            @XmlElement(name = "ImpuestosDR", namespace = NS)
            protected Pagos.Pago.DoctoRelacionado.ImpuestosDR impuestosDR;
            @XmlAttribute(name = "IdDocumento", required = true)
            protected String idDocumento;
            @XmlAttribute(name = "MonedaDR", required = true)
            protected CMoneda monedaDR;
            @XmlAttribute(name = "EquivalenciaDR")
            protected BigDecimal equivalenciaDR;
            // A BigInteger, so it prints as a whole number with no decimal point.
            @XmlAttribute(name = "NumParcialidad", required = true)
            protected BigInteger numParcialidad;
            // ImpSaldoAnt, ImpPagado and ImpSaldoInsoluto are separate fields that the code never
            // derives from one another; each prints exactly as set.
            @XmlAttribute(name = "ImpSaldoAnt", required = true)
            protected BigDecimal impSaldoAnt;
            @XmlAttribute(name = "ImpPagado", required = true)
            protected BigDecimal impPagado;
            @XmlAttribute(name = "ImpSaldoInsoluto", required = true)
            protected BigDecimal impSaldoInsoluto;
            @XmlAttribute(name = "ObjetoImpDR", required = true)
            protected String objetoImpDR;

            public void setIdDocumento(String value) { this.idDocumento = value; }
            public void setMonedaDR(CMoneda value) { this.monedaDR = value; }
            public void setEquivalenciaDR(BigDecimal value) { this.equivalenciaDR = value; }
            public void setNumParcialidad(BigInteger value) { this.numParcialidad = value; }
            public void setImpSaldoAnt(BigDecimal value) { this.impSaldoAnt = value; }
            public void setImpPagado(BigDecimal value) { this.impPagado = value; }
            public void setImpSaldoInsoluto(BigDecimal value) { this.impSaldoInsoluto = value; }
            public void setObjetoImpDR(String value) { this.objetoImpDR = value; }
            public void setImpuestosDR(Pagos.Pago.DoctoRelacionado.ImpuestosDR value) { this.impuestosDR = value; }

            /** Taxes of the paid document, in proportion to the payment. */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"retencionesDR", "trasladosDR"})
            public static class ImpuestosDR {

                // propOrder puts withholdings before transfers, and either side left null is
                // omitted.
                @XmlElement(name = "RetencionesDR", namespace = NS)
                protected RetencionesDR retencionesDR;
                @XmlElement(name = "TrasladosDR", namespace = NS)
                protected TrasladosDR trasladosDR;

                public void setRetencionesDR(RetencionesDR value) { this.retencionesDR = value; }
                public void setTrasladosDR(TrasladosDR value) { this.trasladosDR = value; }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class RetencionesDR {

                    /**
                     * Created together with the object, so getRetencionDR never returns null and
                     * callers add to it directly; an empty list writes no RetencionDR element.
                     */
                    @XmlElement(name = "RetencionDR", namespace = NS, required = true)
                    protected List<RetencionDR> retencionDR = new ArrayList<RetencionDR>();

                    public List<RetencionDR> getRetencionDR() { return retencionDR; }

                    /** A withholding of the document. */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class RetencionDR {

                        @XmlAttribute(name = "BaseDR", required = true)
                        protected BigDecimal baseDR;
                        @XmlAttribute(name = "ImpuestoDR", required = true)
                        protected String impuestoDR;
                        @XmlAttribute(name = "TipoFactorDR", required = true)
                        protected CTipoFactor tipoFactorDR;
                        @XmlAttribute(name = "TasaOCuotaDR")
                        protected BigDecimal tasaOCuotaDR;
                        @XmlAttribute(name = "ImporteDR")
                        protected BigDecimal importeDR;

                        /**
                         * JAXB needs a no-argument constructor to create instances, and declaring
                         * the five-argument constructor removes the implicit default, so this one
                         * must stay.
                         */
                        public RetencionDR() {
                        }

                        /**
                         * The arguments map in order to BaseDR, ImpuestoDR, TipoFactorDR,
                         * TasaOCuotaDR and ImporteDR, and the last two may be null to leave those
                         * attributes out. Nothing is computed here: with base 1000.00 and rate
                         * 0.160000, passing the raw product as importe prints 160.00000000, so its
                         * scale must be set first if two decimals are wanted.
                         */
                        public RetencionDR(BigDecimal base, String impuesto, CTipoFactor tipoFactor, BigDecimal tasaOCuota, BigDecimal importe) {
                            this.baseDR = base;
                            this.impuestoDR = impuesto;
                            this.tipoFactorDR = tipoFactor;
                            this.tasaOCuotaDR = tasaOCuota;
                            this.importeDR = importe;
                        }
                    }
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class TrasladosDR {

                    /**
                     * Created eagerly like the withholding list, so getTrasladoDR never returns
                     * null.
                     */
                    @XmlElement(name = "TrasladoDR", namespace = NS, required = true)
                    protected List<TrasladoDR> trasladoDR = new ArrayList<TrasladoDR>();

                    public List<TrasladoDR> getTrasladoDR() { return trasladoDR; }

                    /** A transferred tax of the document. */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class TrasladoDR {

                        @XmlAttribute(name = "BaseDR", required = true)
                        protected BigDecimal baseDR;
                        @XmlAttribute(name = "ImpuestoDR", required = true)
                        protected String impuestoDR;
                        @XmlAttribute(name = "TipoFactorDR", required = true)
                        protected CTipoFactor tipoFactorDR;
                        @XmlAttribute(name = "TasaOCuotaDR")
                        protected BigDecimal tasaOCuotaDR;
                        @XmlAttribute(name = "ImporteDR")
                        protected BigDecimal importeDR;

                        /**
                         * Kept for JAXB, for the same reason as the one in RetencionDR.
                         */
                        public TrasladoDR() {
                        }

                        /**
                         * Same argument order as RetencionDR; a transfer with a null rate and a
                         * null amount prints only the base, the tax and the factor type.
                         */
                        public TrasladoDR(BigDecimal base, String impuesto, CTipoFactor tipoFactor, BigDecimal tasaOCuota, BigDecimal importe) {
                            this.baseDR = base;
                            this.impuestoDR = impuesto;
                            this.tipoFactorDR = tipoFactor;
                            this.tasaOCuotaDR = tasaOCuota;
                            this.importeDR = importe;
                        }
                    }
                }
            }
        }

        /** Taxes of the payment: the documents' taxes added up by tax. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"retencionesP", "trasladosP"})
        public static class ImpuestosP {

            // A null value leaves the payment-level withholdings out; propOrder writes them before
            // the transfers.
            @XmlElement(name = "RetencionesP", namespace = NS)
            protected RetencionesP retencionesP;
            @XmlElement(name = "TrasladosP", namespace = NS)
            protected TrasladosP trasladosP;

            public void setRetencionesP(RetencionesP value) { this.retencionesP = value; }
            public void setTrasladosP(TrasladosP value) { this.trasladosP = value; }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class RetencionesP {

                /**
                 * Created eagerly, so getRetencionP never returns null.
                 */
                @XmlElement(name = "RetencionP", namespace = NS, required = true)
                protected List<RetencionP> retencionP = new ArrayList<RetencionP>();

                public List<RetencionP> getRetencionP() { return retencionP; }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class RetencionP {

                    @XmlAttribute(name = "ImpuestoP", required = true)
                    protected String impuestoP;
                    @XmlAttribute(name = "ImporteP", required = true)
                    protected BigDecimal importeP;

                    /**
                     * Needed by JAXB, like the other no-argument constructors.
                     */
                    public RetencionP() {
                    }

                    /**
                     * Takes only the tax and its amount; this level carries no base, factor type
                     * or rate.
                     */
                    public RetencionP(String impuesto, BigDecimal importe) {
                        this.impuestoP = impuesto;
                        this.importeP = importe;
                    }
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class TrasladosP {

                @XmlElement(name = "TrasladoP", namespace = NS, required = true)
                protected List<TrasladoP> trasladoP = new ArrayList<TrasladoP>();

                public List<TrasladoP> getTrasladoP() { return trasladoP; }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class TrasladoP {

                    @XmlAttribute(name = "BaseP", required = true)
                    protected BigDecimal baseP;
                    @XmlAttribute(name = "ImpuestoP", required = true)
                    protected String impuestoP;
                    @XmlAttribute(name = "TipoFactorP", required = true)
                    protected CTipoFactor tipoFactorP;
                    @XmlAttribute(name = "TasaOCuotaP")
                    protected BigDecimal tasaOCuotaP;
                    @XmlAttribute(name = "ImporteP")
                    protected BigDecimal importeP;

                    public TrasladoP() {
                    }

                    /**
                     * Arguments are in the same order as in TrasladoDR. These amounts are written
                     * as given and are not summed from the documents' TrasladoDR entries.
                     */
                    public TrasladoP(BigDecimal base, String impuesto, CTipoFactor tipoFactor, BigDecimal tasaOCuota, BigDecimal importe) {
                        this.baseP = base;
                        this.impuestoP = impuesto;
                        this.tipoFactorP = tipoFactor;
                        this.tasaOCuotaP = tasaOCuota;
                        this.importeP = importe;
                    }
                }
            }
        }
    }
}
