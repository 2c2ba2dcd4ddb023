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

    static final String NS = "http://www.dravotra.gob.mx/Pagos20";

    @XmlElement(name = "Totales", namespace = NS, required = true)
    protected Pagos.Totales totales;
    @XmlElement(name = "Pago", namespace = NS, required = true)
    protected List<Pagos.Pago> pago;
    @XmlAttribute(name = "Version", required = true)
    protected String version;

    public void setTotales(Pagos.Totales value) { this.totales = value; }
    public void setVersion(String value) { this.version = value; }

    /** The live list of payments. */
    public List<Pagos.Pago> getPago() {
        if (pago == null) {
            pago = new ArrayList<Pagos.Pago>();
        }
        return this.pago;
    }

    /** Totals of the payments: withholdings and transferred bases and taxes by rate. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Totales {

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
    @XmlType(name = "", propOrder = {"doctoRelacionado"})
    public static class Pago {

        @XmlElement(name = "DoctoRelacionado", namespace = NS, required = true)
        protected List<Pagos.Pago.DoctoRelacionado> doctoRelacionado;
        @XmlAttribute(name = "FechaPago", required = true)
        protected XMLGregorianCalendar fechaPago;
        @XmlAttribute(name = "FormaDePagoP", required = true)
        protected String formaDePagoP;
        @XmlAttribute(name = "MonedaP", required = true)
        protected CMoneda monedaP;
        @XmlAttribute(name = "TipoCambioP")
        protected BigDecimal tipoCambioP;
        @XmlAttribute(name = "Monto", required = true)
        protected BigDecimal monto;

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

        /** A paid document: its UUID, instalment and balances. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class DoctoRelacionado {

            @XmlAttribute(name = "IdDocumento", required = true)
            protected String idDocumento;
            @XmlAttribute(name = "MonedaDR", required = true)
            protected CMoneda monedaDR;
            @XmlAttribute(name = "EquivalenciaDR")
            protected BigDecimal equivalenciaDR;
            @XmlAttribute(name = "NumParcialidad", required = true)
            protected BigInteger numParcialidad;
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

            /** Taxes of the paid document (not written by the program). */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ImpuestosDR {

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class RetencionesDR {

                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class RetencionDR {
                    }
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class TrasladosDR {

                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class TrasladoDR {
                    }
                }
            }
        }

        /** Taxes of the payment (bound through ObjectFactory only). */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ImpuestosP {

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class RetencionesP {

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class RetencionP {
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class TrasladosP {

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class TrasladoP {
                }
            }
        }
    }
}
