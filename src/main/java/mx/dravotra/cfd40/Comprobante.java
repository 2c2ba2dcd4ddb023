/*
 * Maps a CFDI 4.0 document to JAXB classes so it can be marshalled to XML and read back. The root
 * Comprobante holds the header attributes. Its child elements are the related documents, issuer,
 * receiver, lines with their per-line taxes, document-level tax totals and an open complement.
 * Every class binds by field, so getters and setters only serve Java callers, and a field without
 * an accessor still reaches the XML. Lists are created on first get and handed out live, so
 * callers fill them in place; a null field or an empty list writes nothing.
 */
package mx.dravotra.cfd40;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A CFDI 4.0 document (cfdi:Comprobante). Attributes are declared in the order a CFDI writes them and
 * child elements follow propOrder, since the cadena original walks the document in that order. The
 * nested types are anonymous (name ""), so the two Impuestos classes don't clash as XML types.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"cfdiRelacionados", "emisor", "receptor", "conceptos", "impuestos", "complemento"})
@XmlRootElement(name = "Comprobante")
public class Comprobante {

    // Each related-documents group marshals as its own CfdiRelacionados element directly under
    // Comprobante, with no wrapper. There is no setter, so groups are added through
    // getCfdiRelacionados.
    @XmlElement(name = "CfdiRelacionados")
    protected List<Comprobante.CfdiRelacionados> cfdiRelacionados;
    // Emisor, Receptor and Conceptos are marked required, but unless a schema is set on the
    // marshaller this is not checked. A null one is simply left out of the XML, so callers must
    // set all three.
    @XmlElement(name = "Emisor", required = true)
    protected Comprobante.Emisor emisor;
    @XmlElement(name = "Receptor", required = true)
    protected Comprobante.Receptor receptor;
    @XmlElement(name = "Conceptos", required = true)
    protected Comprobante.Conceptos conceptos;
    // Optional: a null value leaves the document without a top-level Impuestos element.
    @XmlElement(name = "Impuestos")
    protected Comprobante.Impuestos impuestos;
    // Written last among the children, after Impuestos, as propOrder lists it. It is set through
    // setComplemento, which has no getter.
    @XmlElement(name = "Complemento")
    protected Comprobante.Complemento complemento;
    // Attribute fields are not named in propOrder, which lists only child elements. A new element
    // field must be added there too, or building the JAXBContext fails.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    // Serie and Folio are optional; a null one is left out of the root element.
    @XmlAttribute(name = "Serie")
    protected String serie;
    @XmlAttribute(name = "Folio")
    protected String folio;
    // Written as the calendar's xsd:dateTime text. Fields left undefined, such as the timezone,
    // are omitted from that text, so what the caller sets decides the exact form.
    @XmlAttribute(name = "Fecha", required = true)
    protected XMLGregorianCalendar fecha;
    // Sello, NoCertificado and Certificado are plain strings written as given; nothing in this
    // class computes them.
    @XmlAttribute(name = "Sello", required = true)
    protected String sello;
    @XmlAttribute(name = "FormaPago")
    protected String formaPago;
    @XmlAttribute(name = "NoCertificado", required = true)
    protected String noCertificado;
    @XmlAttribute(name = "Certificado", required = true)
    protected String certificado;
    // BigDecimal attributes are written with the decimals their scale holds, so 100 and 100.00
    // give different text. Set the scale before assigning.
    @XmlAttribute(name = "SubTotal", required = true)
    protected BigDecimal subTotal;
    // Enum attributes write the constant's XML value. That is the code name for CMoneda,
    // CTipoDeComprobante, CMetodoPago and CUsoCFDI, and the catalog text for CTipoFactor.
    @XmlAttribute(name = "Moneda", required = true)
    protected CMoneda moneda;
    @XmlAttribute(name = "TipoCambio")
    protected BigDecimal tipoCambio;
    @XmlAttribute(name = "Total", required = true)
    protected BigDecimal total;
    @XmlAttribute(name = "TipoDeComprobante", required = true)
    protected CTipoDeComprobante tipoDeComprobante;
    // Exportacion and LugarExpedicion are plain strings with no catalog enum, written exactly as
    // set.
    @XmlAttribute(name = "Exportacion", required = true)
    protected String exportacion;
    // MetodoPago is optional; null leaves the attribute out.
    @XmlAttribute(name = "MetodoPago")
    protected CMetodoPago metodoPago;
    @XmlAttribute(name = "LugarExpedicion", required = true)
    protected String lugarExpedicion;

    // Creates the list on the first call and returns that same instance ever after, never null, so
    // items added to it are marshalled.
    public List<Comprobante.CfdiRelacionados> getCfdiRelacionados() {
        if (cfdiRelacionados == null) cfdiRelacionados = new ArrayList<>();
        return cfdiRelacionados;
    }
    // These child objects are held by reference: a getter returns the very object its setter
    // received, so changing that object changes the document.
    public Comprobante.Emisor getEmisor() { return emisor; }
    public void setEmisor(Comprobante.Emisor value) { this.emisor = value; }
    public Comprobante.Receptor getReceptor() { return receptor; }
    public void setReceptor(Comprobante.Receptor value) { this.receptor = value; }
    public Comprobante.Conceptos getConceptos() { return conceptos; }
    public void setConceptos(Comprobante.Conceptos value) { this.conceptos = value; }
    public Comprobante.Impuestos getImpuestos() { return impuestos; }
    public void setImpuestos(Comprobante.Impuestos value) { this.impuestos = value; }
    public void setComplemento(Comprobante.Complemento value) { this.complemento = value; }
    public void setVersion(String value) { this.version = value; }
    public String getSerie() { return serie; }
    public void setSerie(String value) { this.serie = value; }
    public String getFolio() { return folio; }
    public void setFolio(String value) { this.folio = value; }
    public XMLGregorianCalendar getFecha() { return fecha; }
    public void setFecha(XMLGregorianCalendar value) { this.fecha = value; }
    public String getSello() { return sello; }
    public void setSello(String value) { this.sello = value; }
    public String getFormaPago() { return formaPago; }
    public void setFormaPago(String value) { this.formaPago = value; }
    public String getNoCertificado() { return noCertificado; }
    public void setNoCertificado(String value) { this.noCertificado = value; }
    public void setCertificado(String value) { this.certificado = value; }
    public BigDecimal getSubTotal() { return subTotal; }
    public void setSubTotal(BigDecimal value) { this.subTotal = value; }
    public CMoneda getMoneda() { return moneda; }
    public void setMoneda(CMoneda value) { this.moneda = value; }
    public void setTipoCambio(BigDecimal value) { this.tipoCambio = value; }
    public BigDecimal getTotal() { return total; }
    public void setTotal(BigDecimal value) { this.total = value; }
    public CTipoDeComprobante getTipoDeComprobante() { return tipoDeComprobante; }
    public void setTipoDeComprobante(CTipoDeComprobante value) { this.tipoDeComprobante = value; }
    public void setExportacion(String value) { this.exportacion = value; }
    public CMetodoPago getMetodoPago() { return metodoPago; }
    public void setMetodoPago(CMetodoPago value) { this.metodoPago = value; }
    public String getLugarExpedicion() { return lugarExpedicion; }
    public void setLugarExpedicion(String value) { this.lugarExpedicion = value; }

    /** Related CFDI of one relation type. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class CfdiRelacionados {

        /**
         * One CfdiRelacionado child per related UUID, all inside this group's element.
         */
        @XmlElement(name = "CfdiRelacionado", required = true)
        protected List<CfdiRelacionados.CfdiRelacionado> cfdiRelacionado;
        /**
         * One relation type applies to every UUID in the group, so documents with different
         * relation types need separate CfdiRelacionados entries.
         */
        @XmlAttribute(name = "TipoRelacion", required = true)
        protected String tipoRelacion;

        public List<CfdiRelacionados.CfdiRelacionado> getCfdiRelacionado() {
            if (cfdiRelacionado == null) cfdiRelacionado = new ArrayList<>();
            return cfdiRelacionado;
        }
        public String getTipoRelacion() { return tipoRelacion; }
        public void setTipoRelacion(String value) { this.tipoRelacion = value; }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class CfdiRelacionado {

            /**
             * The field is uuid and the getter is getUUID, but the annotation alone sets the
             * attribute name. The text is written exactly as set, with no format check.
             */
            @XmlAttribute(name = "UUID", required = true)
            protected String uuid;

            public String getUUID() { return uuid; }
            public void setUUID(String value) { this.uuid = value; }
        }
    }

    /** Global-invoice data (bound through ObjectFactory only). */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class InformacionGlobal {
    }

    /** The issuer. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Emisor {

        /**
         * All three issuer attributes are plain strings, written exactly as set with no catalog
         * check.
         */
        @XmlAttribute(name = "Rfc", required = true)
        protected String rfc;
        @XmlAttribute(name = "Nombre", required = true)
        protected String nombre;
        @XmlAttribute(name = "RegimenFiscal", required = true)
        protected String regimenFiscal;

        public String getRfc() { return rfc; }
        public void setRfc(String value) { this.rfc = value; }
        public String getNombre() { return nombre; }
        public void setNombre(String value) { this.nombre = value; }
        public String getRegimenFiscal() { return regimenFiscal; }
        public void setRegimenFiscal(String value) { this.regimenFiscal = value; }
    }

    /** The receiver. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Receptor {

        @XmlAttribute(name = "Rfc", required = true)
        protected String rfc;
        @XmlAttribute(name = "Nombre", required = true)
        protected String nombre;
        @XmlAttribute(name = "DomicilioFiscalReceptor", required = true)
        protected String domicilioFiscalReceptor;
        /**
         * RegimenFiscalReceptor is a plain string, while UsoCFDI is the CUsoCFDI enum, so only the
         * latter is limited to catalog codes.
         */
        @XmlAttribute(name = "RegimenFiscalReceptor", required = true)
        protected String regimenFiscalReceptor;
        /**
         * Written as the CUsoCFDI constant name, for example G03.
         */
        @XmlAttribute(name = "UsoCFDI", required = true)
        protected CUsoCFDI usoCFDI;

        public String getRfc() { return rfc; }
        public void setRfc(String value) { this.rfc = value; }
        public String getNombre() { return nombre; }
        public void setNombre(String value) { this.nombre = value; }
        public String getDomicilioFiscalReceptor() { return domicilioFiscalReceptor; }
        public void setDomicilioFiscalReceptor(String value) { this.domicilioFiscalReceptor = value; }
        public String getRegimenFiscalReceptor() { return regimenFiscalReceptor; }
        public void setRegimenFiscalReceptor(String value) { this.regimenFiscalReceptor = value; }
        public CUsoCFDI getUsoCFDI() { return usoCFDI; }
        public void setUsoCFDI(CUsoCFDI value) { this.usoCFDI = value; }
    }

    /** The lines of the document. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"concepto"})
    public static class Conceptos {

        // Each list item becomes one Concepto child of Conceptos. A Conceptos whose list is empty
        // still writes an empty Conceptos element.
        @XmlElement(name = "Concepto", required = true)
        protected List<Comprobante.Conceptos.Concepto> concepto;

        /** The live list: add to it to add a line. */
        public List<Comprobante.Conceptos.Concepto> getConcepto() {
            if (concepto == null) {
                concepto = new ArrayList<Comprobante.Conceptos.Concepto>();
            }
            return this.concepto;
        }

        /** One line: product or service key, quantity, unit, price, amount and its taxes. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"impuestos"})
        public static class Concepto {

            // The only child element of a line; all its other data are attributes.
            @XmlElement(name = "Impuestos")
            protected Comprobante.Conceptos.Concepto.Impuestos impuestos;
            @XmlAttribute(name = "ClaveProdServ", required = true)
            protected String claveProdServ;
            // Cantidad, ValorUnitario and Importe are stored as given; nothing here checks that
            // Importe equals Cantidad times ValorUnitario.
            @XmlAttribute(name = "Cantidad", required = true)
            protected BigDecimal cantidad;
            @XmlAttribute(name = "ClaveUnidad", required = true)
            protected String claveUnidad;
            @XmlAttribute(name = "Unidad")
            protected String unidad;
            @XmlAttribute(name = "Descripcion", required = true)
            protected String descripcion;
            @XmlAttribute(name = "ValorUnitario", required = true)
            protected BigDecimal valorUnitario;
            @XmlAttribute(name = "Importe", required = true)
            protected BigDecimal importe;
            @XmlAttribute(name = "ObjetoImp", required = true)
            protected String objetoImp;

            // A line left with null here writes no Impuestos child.
            public void setImpuestos(Comprobante.Conceptos.Concepto.Impuestos value) { this.impuestos = value; }
            public String getClaveProdServ() { return claveProdServ; }
            public void setClaveProdServ(String value) { this.claveProdServ = value; }
            public BigDecimal getCantidad() { return cantidad; }
            public void setCantidad(BigDecimal value) { this.cantidad = value; }
            public String getClaveUnidad() { return claveUnidad; }
            public void setClaveUnidad(String value) { this.claveUnidad = value; }
            // Unidad is the only optional attribute of a line, and it has no getter.
            public void setUnidad(String value) { this.unidad = value; }
            public String getDescripcion() { return descripcion; }
            public void setDescripcion(String value) { this.descripcion = value; }
            public BigDecimal getValorUnitario() { return valorUnitario; }
            public void setValorUnitario(BigDecimal value) { this.valorUnitario = value; }
            public BigDecimal getImporte() { return importe; }
            public void setImporte(BigDecimal value) { this.importe = value; }
            public String getObjetoImp() { return objetoImp; }
            public void setObjetoImp(String value) { this.objetoImp = value; }

            /** The taxes of one line: transfers first, then withholdings. */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"traslados", "retenciones"})
            public static class Impuestos {

                // A line with both kinds writes Traslados first. Either part may stay null, and a
                // null part is omitted.
                @XmlElement(name = "Traslados")
                protected Comprobante.Conceptos.Concepto.Impuestos.Traslados traslados;
                @XmlElement(name = "Retenciones")
                protected Comprobante.Conceptos.Concepto.Impuestos.Retenciones retenciones;

                public void setTraslados(Comprobante.Conceptos.Concepto.Impuestos.Traslados value) { this.traslados = value; }
                public void setRetenciones(Comprobante.Conceptos.Concepto.Impuestos.Retenciones value) { this.retenciones = value; }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"traslado"})
                public static class Traslados {

                    // One Traslado child per tax, filled through getTraslado.
                    @XmlElement(name = "Traslado", required = true)
                    protected List<Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado> traslado;

                    public List<Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado> getTraslado() {
                        if (traslado == null) {
                            traslado = new ArrayList<Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado>();
                        }
                        return this.traslado;
                    }

                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class Traslado {

                        @XmlAttribute(name = "Base", required = true)
                        protected BigDecimal base;
                        @XmlAttribute(name = "Impuesto", required = true)
                        protected String impuesto;
                        /**
                         * Written as the CTipoFactor catalog text (Tasa, Cuota or Exento), not the
                         * constant name.
                         */
                        @XmlAttribute(name = "TipoFactor", required = true)
                        protected CTipoFactor tipoFactor;
                        /**
                         * TasaOCuota and Importe are optional on a line transfer, unlike on a
                         * withholding, where all five attributes are required; a null one is left
                         * out of the element.
                         */
                        @XmlAttribute(name = "TasaOCuota")
                        protected BigDecimal tasaOCuota;
                        @XmlAttribute(name = "Importe")
                        protected BigDecimal importe;

                        public void setBase(BigDecimal value) { this.base = value; }
                        public void setImpuesto(String value) { this.impuesto = value; }
                        public void setTipoFactor(CTipoFactor value) { this.tipoFactor = value; }
                        public void setTasaOCuota(BigDecimal value) { this.tasaOCuota = value; }
                        public void setImporte(BigDecimal value) { this.importe = value; }
                    }
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"retencion"})
                public static class Retenciones {

                    // One Retencion child per withheld tax, filled through getRetencion.
                    @XmlElement(name = "Retencion", required = true)
                    protected List<Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion> retencion;

                    public List<Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion> getRetencion() {
                        if (retencion == null) {
                            retencion = new ArrayList<Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion>();
                        }
                        return this.retencion;
                    }

                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class Retencion {

                        @XmlAttribute(name = "Base", required = true)
                        protected BigDecimal base;
                        @XmlAttribute(name = "Impuesto", required = true)
                        protected String impuesto;
                        @XmlAttribute(name = "TipoFactor", required = true)
                        protected CTipoFactor tipoFactor;
                        @XmlAttribute(name = "TasaOCuota", required = true)
                        protected BigDecimal tasaOCuota;
                        @XmlAttribute(name = "Importe", required = true)
                        protected BigDecimal importe;

                        public void setBase(BigDecimal value) { this.base = value; }
                        public void setImpuesto(String value) { this.impuesto = value; }
                        public void setTipoFactor(CTipoFactor value) { this.tipoFactor = value; }
                        public void setTasaOCuota(BigDecimal value) { this.tasaOCuota = value; }
                        public void setImporte(BigDecimal value) { this.importe = value; }
                    }
                }
            }

            /** Third-party data (bound through ObjectFactory only). */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ACuentaTerceros {
            }

            /** Customs data of the line (bound through ObjectFactory only). */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class InformacionAduanera {
            }

            /** Property-tax account (bound through ObjectFactory only). */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class CuentaPredial {
            }

            /** Line complement (bound through ObjectFactory only). */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ComplementoConcepto {
            }

            /** A part of the line (bound through ObjectFactory only). */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Parte {

                /**
                 * Shares its simple name with Concepto.InformacionAduanera but is a distinct
                 * class, referred to as Parte.InformacionAduanera.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class InformacionAduanera {
                }
            }
        }
    }

    /** Document-level tax totals: withholdings by tax, transfers by tax, factor and rate. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"retenciones", "traslados"})
    public static class Impuestos {

        // Retenciones is written before Traslados here, as propOrder lists it, while a line's
        // Impuestos writes them the other way round.
        @XmlElement(name = "Retenciones")
        protected Comprobante.Impuestos.Retenciones retenciones;
        @XmlElement(name = "Traslados")
        protected Comprobante.Impuestos.Traslados traslados;
        // Totals are stored as given; nothing here sums the Retencion or Traslado amounts, so
        // callers must keep the totals in step with the lists.
        @XmlAttribute(name = "TotalImpuestosRetenidos")
        protected BigDecimal totalImpuestosRetenidos;
        @XmlAttribute(name = "TotalImpuestosTrasladados")
        protected BigDecimal totalImpuestosTrasladados;

        public Comprobante.Impuestos.Retenciones getRetenciones() { return retenciones; }
        public void setRetenciones(Comprobante.Impuestos.Retenciones value) { this.retenciones = value; }
        public Comprobante.Impuestos.Traslados getTraslados() { return traslados; }
        public void setTraslados(Comprobante.Impuestos.Traslados value) { this.traslados = value; }
        public void setTotalImpuestosRetenidos(BigDecimal value) { this.totalImpuestosRetenidos = value; }
        public void setTotalImpuestosTrasladados(BigDecimal value) { this.totalImpuestosTrasladados = value; }

        // Uses the same element names as the line-level Retenciones but is a separate class, so
        // objects of one can't be put in the other's list.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"retencion"})
        public static class Retenciones {

            @XmlElement(name = "Retencion", required = true)
            protected List<Comprobante.Impuestos.Retenciones.Retencion> retencion;

            public List<Comprobante.Impuestos.Retenciones.Retencion> getRetencion() {
                if (retencion == null) {
                    retencion = new ArrayList<Comprobante.Impuestos.Retenciones.Retencion>();
                }
                return this.retencion;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Retencion {

                /**
                 * A document-level withholding holds only Impuesto and Importe, without the Base,
                 * TipoFactor and rate that a line's Retencion carries.
                 */
                @XmlAttribute(name = "Impuesto", required = true)
                protected String impuesto;
                @XmlAttribute(name = "Importe", required = true)
                protected BigDecimal importe;

                public String getImpuesto() { return impuesto; }
                public void setImpuesto(String value) { this.impuesto = value; }
                public BigDecimal getImporte() { return importe; }
                public void setImporte(BigDecimal value) { this.importe = value; }
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"traslado"})
        public static class Traslados {

            @XmlElement(name = "Traslado", required = true)
            protected List<Comprobante.Impuestos.Traslados.Traslado> traslado;

            public List<Comprobante.Impuestos.Traslados.Traslado> getTraslado() {
                if (traslado == null) {
                    traslado = new ArrayList<Comprobante.Impuestos.Traslados.Traslado>();
                }
                return this.traslado;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Traslado {

                @XmlAttribute(name = "Base", required = true)
                protected BigDecimal base;
                @XmlAttribute(name = "Impuesto", required = true)
                protected String impuesto;
                @XmlAttribute(name = "TipoFactor", required = true)
                protected CTipoFactor tipoFactor;
                /**
                 * Optional here as on the line; left null, the attribute is not written.
                 */
                @XmlAttribute(name = "TasaOCuota")
                protected BigDecimal tasaOCuota;
                @XmlAttribute(name = "Importe")
                protected BigDecimal importe;

                /**
                 * Impuesto, TipoFactor, TasaOCuota and Importe can be read back through getters,
                 * while Base has only a setter.
                 */
                public void setBase(BigDecimal value) { this.base = value; }
                public String getImpuesto() { return impuesto; }
                public void setImpuesto(String value) { this.impuesto = value; }
                public CTipoFactor getTipoFactor() { return tipoFactor; }
                public void setTipoFactor(CTipoFactor value) { this.tipoFactor = value; }
                public BigDecimal getTasaOCuota() { return tasaOCuota; }
                public void setTasaOCuota(BigDecimal value) { this.tasaOCuota = value; }
                public BigDecimal getImporte() { return importe; }
                public void setImporte(BigDecimal value) { this.importe = value; }
            }
        }
    }

    /**
     * Complements: any element. lax lets a known class (Pagos) marshal as itself and an unknown one
     * (the PAC's TimbreFiscalDigital) come back as a DOM element.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"any"})
    public static class Complemento {

        @XmlAnyElement(lax = true)
        protected List<Object> any;

        // The live list of complements. After unmarshalling it may mix bound objects and DOM
        // elements, so readers must test each item's type before casting.
        public List<Object> getAny() {
            if (any == null) {
                any = new ArrayList<Object>();
            }
            return this.any;
        }
    }

    /** Addenda (bound through ObjectFactory only). */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Addenda {
    }
}
