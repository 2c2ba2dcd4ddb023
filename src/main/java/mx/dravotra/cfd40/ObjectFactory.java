package mx.dravotra.cfd40;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry when a context is built from this package. The return type of every
 * create method becomes a known class of that context. A class reached only through this file must
 * therefore keep its method, or it stops being bound. Each method returns a new, empty instance
 * with no fields set. Callers fill it in and attach it to its parent themselves. Nothing here
 * links a child to the object that contains it.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: mx.dravotra.cfd40
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of mx.dravotra.cfd40.Comprobante
     * 
     */
    public Comprobante createComprobante() {
        return new Comprobante();
    }

    /**
     * Create an instance of mx.dravotra.cfd40.Pagos
     */
    public Pagos createPagos() {
    	// The Pagos methods follow its nesting: Pago, then tax groups at payment level
    	// (ImpuestosP) and at related-document level (DoctoRelacionado.ImpuestosDR). Each group
    	// has a transfer branch (Traslados) and a withholding branch (Retenciones). Every branch
    	// has a list wrapper and a single-item class, and both types need their own method.
    	return new Pagos();
    }
    
    /**
     * Create an instance of mx.dravotra.cfd40.Pagos.Pago
     */
    public Pagos.Pago createPagosPago() {
    	return new Pagos.Pago();
    }
    
    /**
     * Create an instance of mx.dravotra.cfd40.Pagos.Pago.ImpuestosP 
     *
     */
    public Pagos.Pago.ImpuestosP createPagosPagoImpuestosP() {
    	return new Pagos.Pago.ImpuestosP();
    }
    
    /**
     * Create an instance of mx.dravotra.cfd40.Pagos.Pago.ImpuestosP.TrasladosP
     *
     */
    public Pagos.Pago.ImpuestosP.TrasladosP createPagosPagoImpuestosPTrasladosP() {
    	return new Pagos.Pago.ImpuestosP.TrasladosP();
    }
    
    /**
     * Create an instance of mx.dravotra.cfd40.Pagos.Pago.ImpuestosP.RetencionesP
     *
     */
    public Pagos.Pago.ImpuestosP.RetencionesP createPagosPagoImpuestosPRetencionesP() {
    	return new Pagos.Pago.ImpuestosP.RetencionesP();
    }
    
    /**
     * Create an instance of mx.dravotra.cfd40.Pagos.Pago.DoctoRelacionado.ImpuestosDR
     *
     */
    public Pagos.Pago.DoctoRelacionado.ImpuestosDR createPagosPagoDoctoRelacionadoImpuestosDR() {
    	return new Pagos.Pago.DoctoRelacionado.ImpuestosDR();
    }
    
    /**
     * Create an instance of mx.dravotra.cfd40.Pagos.Pago.DoctoRelacionado
     *
     */
    public Pagos.Pago.DoctoRelacionado createPagosPagoDoctoRelacionado() {
    	return new Pagos.Pago.DoctoRelacionado();
    }
    
    /**
     * Create an instance of mx.dravotra.cfd40.Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR
     *
     */
    public Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR createPagosPagoDoctoRelacionadoImpuestosDRTrasladosDR() {
    	return new Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR();
    }
    
    /**
     * Create an instance of mx.dravotra.cfd40.Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR
     *
     */
    public Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR createPagosPagoDoctoRelacionadoImpuestosDRRetencionesDR() {
    	return new Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR();
    }
     
    /**
     * Create an instance of {@link Comprobante.Impuestos }
     * 
     */
    public Comprobante.Impuestos createComprobanteImpuestos() {
        // These return the document-level tax wrappers. The line-level Impuestos under Concepto is
        // a separate nested class with the same simple name, so the full nested path decides which
        // one is built.
        return new Comprobante.Impuestos();
    }

    /**
     * Create an instance of {@link Comprobante.Impuestos.Traslados }
     * 
     */
    public Comprobante.Impuestos.Traslados createComprobanteImpuestosTraslados() {
        return new Comprobante.Impuestos.Traslados();
    }

    /**
     * Create an instance of {@link Comprobante.Impuestos.Retenciones }
     * 
     */
    public Comprobante.Impuestos.Retenciones createComprobanteImpuestosRetenciones() {
        return new Comprobante.Impuestos.Retenciones();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos }
     * 
     */
    public Comprobante.Conceptos createComprobanteConceptos() {
        return new Comprobante.Conceptos();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto }
     * 
     */
    public Comprobante.Conceptos.Concepto createComprobanteConceptosConcepto() {
        // Concepto holds the line item. Its children (Parte, Impuestos, ACuentaTerceros,
        // InformacionAduanera, CuentaPredial, ComplementoConcepto) are separate nested types.
        // InformacionAduanera exists both under Concepto and under Parte. The two are distinct
        // classes and are not interchangeable.
        return new Comprobante.Conceptos.Concepto();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto.Parte }
     * 
     */
    public Comprobante.Conceptos.Concepto.Parte createComprobanteConceptosConceptoParte() {
        return new Comprobante.Conceptos.Concepto.Parte();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto.Impuestos }
     * 
     */
    public Comprobante.Conceptos.Concepto.Impuestos createComprobanteConceptosConceptoImpuestos() {
        return new Comprobante.Conceptos.Concepto.Impuestos();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto.Impuestos.Retenciones }
     * 
     */
    public Comprobante.Conceptos.Concepto.Impuestos.Retenciones createComprobanteConceptosConceptoImpuestosRetenciones() {
        return new Comprobante.Conceptos.Concepto.Impuestos.Retenciones();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto.Impuestos.Traslados }
     * 
     */
    public Comprobante.Conceptos.Concepto.Impuestos.Traslados createComprobanteConceptosConceptoImpuestosTraslados() {
        return new Comprobante.Conceptos.Concepto.Impuestos.Traslados();
    }

    /**
     * Create an instance of {@link Comprobante.CfdiRelacionados }
     * 
     */
    public Comprobante.CfdiRelacionados createComprobanteCfdiRelacionados() {
        return new Comprobante.CfdiRelacionados();
    }

    /**
     * Create an instance of {@link Comprobante.InformacionGlobal }
     * 
     */
    public Comprobante.InformacionGlobal createComprobanteInformacionGlobal() {
        return new Comprobante.InformacionGlobal();
    }

    /**
     * Create an instance of {@link Comprobante.Emisor }
     * 
     */
    public Comprobante.Emisor createComprobanteEmisor() {
        return new Comprobante.Emisor();
    }

    /**
     * Create an instance of {@link Comprobante.Receptor }
     * 
     */
    public Comprobante.Receptor createComprobanteReceptor() {
        return new Comprobante.Receptor();
    }

    /**
     * Create an instance of {@link Comprobante.Complemento }
     * 
     */
    public Comprobante.Complemento createComprobanteComplemento() {
        return new Comprobante.Complemento();
    }

    /**
     * Create an instance of {@link Comprobante.Addenda }
     * 
     */
    public Comprobante.Addenda createComprobanteAddenda() {
        return new Comprobante.Addenda();
    }

    /**
     * Create an instance of {@link Pagos.Totales }
     * 
     */
    public Pagos.Totales createPagosTotales() {
        // The single-item classes below (TrasladoP, RetencionP, TrasladoDR, RetencionDR, and the
        // Comprobante Traslado and Retencion) are the list entries. Their wrapper classes above
        // only hold them. Dropping either method can leave that type unbound.
        return new Pagos.Totales();
    }
    
    /**
     * Create an instance of {@link Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP }
     * 
     */ 
    public Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP createPagosPagoImpuestosPTrasladosPTrasladoP() {
    	return new Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP();
    }
    
    /**
     * Create an instance of {@link Pagos.Pago.ImpuestosP.RetencionesP.RetencionP }
     * 
     */
    public Pagos.Pago.ImpuestosP.RetencionesP.RetencionP createPagosPagoImpuestosPRetencionesPRetencionP() {
    	return new Pagos.Pago.ImpuestosP.RetencionesP.RetencionP();
    }
    
    /**
     * Create an instance of {@link Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR }
     * 
     */ 
    public Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR createPagosPagoDoctoRelacionadoImpuestosDRTrasladosDRTrasladoDR() {
    	return new Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR();
    }
    
    /**
     * Create an instance of {@link Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR }
     * 
     */
    public Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR createPagosPagoDoctoRelacionadoImpuestosDRRetencionesDRRetencionDR() {
    	return new Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR();
    }
    
    /**
     * Create an instance of {@link Comprobante.Impuestos.Traslados.Traslado }
     * 
     */
    public Comprobante.Impuestos.Traslados.Traslado createComprobanteImpuestosTrasladosTraslado() {
        return new Comprobante.Impuestos.Traslados.Traslado();
    }

    /**
     * Create an instance of {@link Comprobante.Impuestos.Retenciones.Retencion }
     * 
     */
    public Comprobante.Impuestos.Retenciones.Retencion createComprobanteImpuestosRetencionesRetencion() {
        return new Comprobante.Impuestos.Retenciones.Retencion();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto.ACuentaTerceros }
     * 
     */
    public Comprobante.Conceptos.Concepto.ACuentaTerceros createComprobanteConceptosConceptoACuentaTerceros() {
        return new Comprobante.Conceptos.Concepto.ACuentaTerceros();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto.InformacionAduanera }
     * 
     */
    public Comprobante.Conceptos.Concepto.InformacionAduanera createComprobanteConceptosConceptoInformacionAduanera() {
        return new Comprobante.Conceptos.Concepto.InformacionAduanera();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto.CuentaPredial }
     * 
     */
    public Comprobante.Conceptos.Concepto.CuentaPredial createComprobanteConceptosConceptoCuentaPredial() {
        return new Comprobante.Conceptos.Concepto.CuentaPredial();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto.ComplementoConcepto }
     * 
     */
    public Comprobante.Conceptos.Concepto.ComplementoConcepto createComprobanteConceptosConceptoComplementoConcepto() {
        return new Comprobante.Conceptos.Concepto.ComplementoConcepto();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto.Parte.InformacionAduanera }
     * 
     */
    public Comprobante.Conceptos.Concepto.Parte.InformacionAduanera createComprobanteConceptosConceptoParteInformacionAduanera() {
        return new Comprobante.Conceptos.Concepto.Parte.InformacionAduanera();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion }
     * 
     */
    public Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion createComprobanteConceptosConceptoImpuestosRetencionesRetencion() {
        return new Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion();
    }

    /**
     * Create an instance of {@link Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado }
     * 
     */
    public Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado createComprobanteConceptosConceptoImpuestosTrasladosTraslado() {
        return new Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado();
    }

    /**
     * Create an instance of {@link Comprobante.CfdiRelacionados.CfdiRelacionado }
     * 
     */
    public Comprobante.CfdiRelacionados.CfdiRelacionado createComprobanteCfdiRelacionadosCfdiRelacionado() {
        return new Comprobante.CfdiRelacionados.CfdiRelacionado();
    }

}
