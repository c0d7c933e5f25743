package com.obnozo.labimage.tlc.report.reportTlc.query;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.report.reportTlc.data.ReportTlcDataBand;
import com.obnozo.labimage.tlc.report.reportTlc.data.ReportTlcDataFactory;
import com.obnozo.labimage.tlc.report.reportTlc.data.ReportTlcDataRow;
import com.obnozo.labimage.tlc.report.reportTlc.data.ReportTlcRoiLane;

import java.util.ArrayList;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.query.JRAbstractQueryExecuter;

public class JRLabImageTlcQueryExecuter extends JRAbstractQueryExecuter {
	// Flag exchanged with Activator.loadEnabled
	public static boolean queryFlag;

	/**
	 * Query string for returning all Rois and Lanes
	 */
	private static final String QUERY_GET_ROI_LANES = "";
	
	/**
	 * Query string for returning all Bands of a chosen Lane of a chosen Roi
	 */
	private static final String QUERY_GET_BANDS = "";
	
	// Names of the parameters read from the report
	private static final String[] parameterKeys = { "", "", "" };
	
	private String query;
	private ReportTlcDataFactory dataFactory;
	
	//List of Rows got from the Data Factory
	private ArrayList<ReportTlcDataRow> reportRows = new ArrayList<ReportTlcDataRow>();
	
	protected JRLabImageTlcQueryExecuter(JRDataset dataset, Map parametersMap) {
		super(dataset, parametersMap);
	
		dataFactory = (ReportTlcDataFactory) getParameterValue(parameterKeys[2]);
		reportRows = ReportTlcDataFactory.generateData();
		
		parseQuery();
		query = getQueryString();
		if (queryFlag) {
			Activator.loadEnabled = !Activator.loadEnabled;
		}
	}

	@Override
	protected String getParameterReplacement(final String parameterName) {
		return String.valueOf(getParameterValue(parameterName));
	}

	@Override
	public boolean cancelQuery() throws JRException {
		return false;
	}

	@Override
	public void close() {

	}

	@Override
	public JRDataSource createDatasource() throws JRException {
		JRBeanCollectionDataSource dataSource = null;

		if (query.equals(QUERY_GET_ROI_LANES)) {
			ArrayList<ReportTlcRoiLane> roiLanes = getRoi_Lanes(reportRows);
			dataSource = new JRBeanCollectionDataSource(roiLanes);
		} else if (query.contains(QUERY_GET_BANDS)) {
			String roiName = (String) getParameterValue(parameterKeys[0]);
			int laneIndex = (Integer) getParameterValue(parameterKeys[1]);
			ArrayList<ReportTlcDataBand> bands = getBands(reportRows, roiName, laneIndex);
			dataSource = new JRBeanCollectionDataSource(bands);
		}
		if (Activator.loadEnabled) {
			queryFlag = !queryFlag;
		}
		return dataSource;
	}
	
	/**
	 * 
	 * This method returns all Rois that have lanes.
	 * reportRows is a List containing Roi_Lane_Band rows.
	 * In every row there are values for the Roi, the Lane and the Band belonging to it.
	 * 
	 * @param reportRows List containing Roi_Lane_Band rows
	 * @return List of roiLanes
	 */
	private ArrayList<ReportTlcRoiLane> getRoi_Lanes(ArrayList<ReportTlcDataRow> reportRows) {
		ArrayList<ReportTlcRoiLane> roiLanes = new ArrayList<ReportTlcRoiLane>();
		
		for (ReportTlcDataRow r : reportRows) {
			boolean rdPres = false;
			for (ReportTlcRoiLane rl : roiLanes) {
				if (rl.getRoiName().equals(r.getRoiName())&&rl.getLaneIndex()==r.getLaneIndex()) {
					rdPres = true;
					break;
				}
			}
			if (!rdPres) {
				roiLanes.add(new ReportTlcRoiLane(r.getRoiName(), r.getRoiImage(),
						r.getLaneName(), r.getLaneIndex(),r.getLaneImage(), r.getBg()));
			}
		}
		
		return roiLanes;
	}

	/**
	 * This method collects the bands of one lane.
	 * reportRows is a List containing Roi_Lane_Band rows.
	 * In every row there are values for the Roi, the Lane and the Band belonging to it.
	 * For a fixed Roi and Lane_n all bands BANDr_n get collected.
	 * 
	 * @param reportRows List containing Roi_Lane_Band rows
	 * @param roiName The name of the desired Roi
	 * @param laneIndex The index of the desired Lane
	 * @return List of bands
	 */
	private ArrayList<ReportTlcDataBand> getBands(ArrayList<ReportTlcDataRow> reportRows,
			String roiName, int laneIndex) {
		ArrayList<ReportTlcDataBand> bands = new ArrayList<ReportTlcDataBand>();
		
		for (ReportTlcDataRow r : reportRows) {
			if (r.getRoiName().equals(roiName) && r.getLaneIndex() == laneIndex) {
				ReportTlcDataBand band = new ReportTlcDataBand();
				band.setBandNr(r.getBandNr());
				band.setValueType(r.getValueType());
				band.setValue(r.getValue());
				
				bands.add(band);
			}
		}
		
		return bands;
	}
}
