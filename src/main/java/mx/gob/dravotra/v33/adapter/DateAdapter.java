/*
 * JAXB adapter that turns XML date-time strings into Date values and back through
 * DateTimeCustomBinder.
 */
package mx.gob.dravotra.v33.adapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import mx.gob.dravotra.v33.binding.DateTimeCustomBinder;

public class DateAdapter extends XmlAdapter<String, Date> {

	@Override
	public Date unmarshal(String value) {
		return DateTimeCustomBinder.parseDateTime(value);
	}

	@Override
	public String marshal(Date value) {
		// A null Date gives a null string, and printDateTime is not called.
		if(value != null){
			return DateTimeCustomBinder.printDateTime(value);
		}
		return null;
	}

}
