<?xml version="1.0" encoding="UTF-8"?>
<!--
  Cadena original of a CFDI 4.0 and its Pagos 2.0 complement: "||", then the values of the
  attributes the program writes, each after a "|", element by element in document order and, within
  an element, in the order listed here (a parser may hand attributes over in any order), then "||".
  An attribute that is absent is skipped; whitespace inside a value is normalized. Sello,
  Certificado and the stamp (tfd) are not part of it.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:cfdi="http://www.dravotra.gob.mx/cfd/4" xmlns:pago20="http://www.dravotra.gob.mx/Pagos20">
  <xsl:output method="text" version="1.0" encoding="UTF-8" indent="no"/>

  <xsl:template match="/">|<xsl:apply-templates select="cfdi:Comprobante"/>||</xsl:template>

  <xsl:template match="@*">|<xsl:value-of select="normalize-space(.)"/></xsl:template>

  <xsl:template match="cfdi:Comprobante">
    <xsl:apply-templates select="@Version"/>
    <xsl:apply-templates select="@Serie"/>
    <xsl:apply-templates select="@Folio"/>
    <xsl:apply-templates select="@Fecha"/>
    <xsl:apply-templates select="@FormaPago"/>
    <xsl:apply-templates select="@NoCertificado"/>
    <xsl:apply-templates select="@SubTotal"/>
    <xsl:apply-templates select="@Moneda"/>
    <xsl:apply-templates select="@TipoCambio"/>
    <xsl:apply-templates select="@Total"/>
    <xsl:apply-templates select="@TipoDeComprobante"/>
    <xsl:apply-templates select="@Exportacion"/>
    <xsl:apply-templates select="@MetodoPago"/>
    <xsl:apply-templates select="@LugarExpedicion"/>
    <xsl:for-each select="cfdi:CfdiRelacionados">
      <xsl:apply-templates select="@TipoRelacion"/>
      <xsl:apply-templates select="cfdi:CfdiRelacionado/@UUID"/>
    </xsl:for-each>
    <xsl:apply-templates select="cfdi:Emisor"/>
    <xsl:apply-templates select="cfdi:Receptor"/>
    <xsl:apply-templates select="cfdi:Conceptos/cfdi:Concepto"/>
    <xsl:apply-templates select="cfdi:Impuestos"/>
    <xsl:apply-templates select="cfdi:Complemento/pago20:Pagos"/>
  </xsl:template>

  <xsl:template match="cfdi:Emisor">
    <xsl:apply-templates select="@Rfc"/>
    <xsl:apply-templates select="@Nombre"/>
    <xsl:apply-templates select="@RegimenFiscal"/>
  </xsl:template>

  <xsl:template match="cfdi:Receptor">
    <xsl:apply-templates select="@Rfc"/>
    <xsl:apply-templates select="@Nombre"/>
    <xsl:apply-templates select="@DomicilioFiscalReceptor"/>
    <xsl:apply-templates select="@RegimenFiscalReceptor"/>
    <xsl:apply-templates select="@UsoCFDI"/>
  </xsl:template>

  <xsl:template match="cfdi:Concepto">
    <xsl:apply-templates select="@ClaveProdServ"/>
    <xsl:apply-templates select="@Cantidad"/>
    <xsl:apply-templates select="@ClaveUnidad"/>
    <xsl:apply-templates select="@Unidad"/>
    <xsl:apply-templates select="@Descripcion"/>
    <xsl:apply-templates select="@ValorUnitario"/>
    <xsl:apply-templates select="@Importe"/>
    <xsl:apply-templates select="@ObjetoImp"/>
    <xsl:apply-templates select="cfdi:Impuestos/cfdi:Traslados/cfdi:Traslado"/>
    <xsl:apply-templates select="cfdi:Impuestos/cfdi:Retenciones/cfdi:Retencion"/>
  </xsl:template>

  <!-- Taxes of a line, and the document's totals by tax (these carry no Base for withholdings). -->
  <xsl:template match="cfdi:Traslado|cfdi:Retencion">
    <xsl:apply-templates select="@Base"/>
    <xsl:apply-templates select="@Impuesto"/>
    <xsl:apply-templates select="@TipoFactor"/>
    <xsl:apply-templates select="@TasaOCuota"/>
    <xsl:apply-templates select="@Importe"/>
  </xsl:template>

  <xsl:template match="cfdi:Impuestos">
    <xsl:apply-templates select="cfdi:Retenciones/cfdi:Retencion"/>
    <xsl:apply-templates select="@TotalImpuestosRetenidos"/>
    <xsl:apply-templates select="cfdi:Traslados/cfdi:Traslado"/>
    <xsl:apply-templates select="@TotalImpuestosTrasladados"/>
  </xsl:template>

  <xsl:template match="pago20:Pagos">
    <xsl:apply-templates select="@Version"/>
    <xsl:for-each select="pago20:Totales">
      <xsl:apply-templates select="@TotalRetencionesIVA"/>
      <xsl:apply-templates select="@TotalRetencionesISR"/>
      <xsl:apply-templates select="@TotalRetencionesIEPS"/>
      <xsl:apply-templates select="@TotalTrasladosBaseIVA16"/>
      <xsl:apply-templates select="@TotalTrasladosImpuestoIVA16"/>
      <xsl:apply-templates select="@TotalTrasladosBaseIVA8"/>
      <xsl:apply-templates select="@TotalTrasladosImpuestoIVA8"/>
      <xsl:apply-templates select="@TotalTrasladosBaseIVA0"/>
      <xsl:apply-templates select="@TotalTrasladosImpuestoIVA0"/>
      <xsl:apply-templates select="@MontoTotalPagos"/>
    </xsl:for-each>
    <xsl:for-each select="pago20:Pago">
      <xsl:apply-templates select="@FechaPago"/>
      <xsl:apply-templates select="@FormaDePagoP"/>
      <xsl:apply-templates select="@MonedaP"/>
      <xsl:apply-templates select="@TipoCambioP"/>
      <xsl:apply-templates select="@Monto"/>
      <xsl:for-each select="pago20:DoctoRelacionado">
        <xsl:apply-templates select="@IdDocumento"/>
        <xsl:apply-templates select="@MonedaDR"/>
        <xsl:apply-templates select="@EquivalenciaDR"/>
        <xsl:apply-templates select="@NumParcialidad"/>
        <xsl:apply-templates select="@ImpSaldoAnt"/>
        <xsl:apply-templates select="@ImpPagado"/>
        <xsl:apply-templates select="@ImpSaldoInsoluto"/>
        <xsl:apply-templates select="@ObjetoImpDR"/>
        <xsl:for-each select="pago20:ImpuestosDR/*/*">
          <xsl:apply-templates select="@BaseDR"/>
          <xsl:apply-templates select="@ImpuestoDR"/>
          <xsl:apply-templates select="@TipoFactorDR"/>
          <xsl:apply-templates select="@TasaOCuotaDR"/>
          <xsl:apply-templates select="@ImporteDR"/>
        </xsl:for-each>
      </xsl:for-each>
      <xsl:for-each select="pago20:ImpuestosP/*/*">
        <xsl:apply-templates select="@BaseP"/>
        <xsl:apply-templates select="@ImpuestoP"/>
        <xsl:apply-templates select="@TipoFactorP"/>
        <xsl:apply-templates select="@TasaOCuotaP"/>
        <xsl:apply-templates select="@ImporteP"/>
      </xsl:for-each>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
