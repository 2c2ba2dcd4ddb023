/*
 * JAXB adapter that maps a CClaveUnidad to and from its XML string form.
 */
package mx.gob.dravotra.v33.adapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import mx.gob.dravotra.v33.CClaveUnidad;

public class CClaveUnidadAdapter extends XmlAdapter<String, CClaveUnidad>  {

	@Override
	public String marshal(CClaveUnidad cclaveUnidad) throws Exception {
		return cclaveUnidad.getValue();
	}

	@Override
	public CClaveUnidad unmarshal(String cclaveUnidad) throws Exception {
		// A null string yields null without calling valueOf.
		if(cclaveUnidad!=null) return CClaveUnidad.valueOf(cclaveUnidad);
		return null;
	}
}
