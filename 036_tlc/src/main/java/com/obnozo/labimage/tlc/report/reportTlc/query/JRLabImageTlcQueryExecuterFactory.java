/*
 * Plugs this report's query language into JasperReports: each createQueryExecuter call builds a
 * fresh JRLabImageTlcQueryExecuter from the dataset and parameter map, while the factory declares
 * one built-in parameter of type ReportTlcDataFactory.
 */
package com.obnozo.labimage.tlc.report.reportTlc.query;

import com.obnozo.labimage.tlc.report.reportTlc.data.ReportTlcDataFactory;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.query.JRQueryExecuter;
import net.sf.jasperreports.engine.query.JRQueryExecuterFactory;

public class JRLabImageTlcQueryExecuterFactory implements JRQueryExecuterFactory {

	public static final String DATA_FACTORY = "".intern();
	/**
	 * Entries alternate name then class, so this array declares a single built-in parameter.
	 */
	private static final Object[] LABIMAGE_TLC_QUERY_LANG_BUILTIN_PARAMETERS = {
			DATA_FACTORY, ReportTlcDataFactory.class
	};
	
	@Override
	public JRQueryExecuter createQueryExecuter(JRDataset dataset,
			Map parametersMap) throws JRException {
		return new JRLabImageTlcQueryExecuter(dataset,parametersMap);
	}

	@Override
	public Object[] getBuiltinParameters() {
		return LABIMAGE_TLC_QUERY_LANG_BUILTIN_PARAMETERS;
	}

	@Override
	public boolean supportsQueryParameterType(String parameterType) {
		// Every parameter type is accepted, whatever its class.
		return true;
	}

}
