package com.obnozo.labimage.bt.helper;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtBandControl;
import datamodelbt.AreaBtStrip;

import java.awt.Color;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Kleine Helferklasse zum bearbeiten von Bändern
 * 
 * <p>
 * Die Klasse BandHelper stellt Methoden zur Verfügung zum finden eines passenden 
 * Bandes in dem vorgelegten Streifen, den geforderten Dateninhalt für den Kopienten 
 * in den geforderten Farben liefern, Vergleichs-Farben, Vergleichs-Label und in welcher
 * Reihenfolge das Diagramm dargestellt werden soll.
 * </p>
 */
public class BandHelper {

	/**
	 * Preference Key für Einstellung Kontrollbanden
	 */
	private static final String defaultBandPreferenceKey;

	static {
		defaultBandPreferenceKey = "";


	}

	/**
	 * Versteckte Kontrollbanden bestimmen
	 * 
	 * @param band
	 * @return boolean
	 */
	protected static boolean isBandVisible(AreaBtBand band) {
		IPreferenceStore store = ActivatorBt.getDefault().getPreferenceStore();
		boolean bandDisplayPreference = store.getBoolean(defaultBandPreferenceKey);

		if ( (band instanceof AreaBtBandControl) && !bandDisplayPreference) {
			return false;
		}

		return band.isVisible();
	}


	/**
	 * Band / Test Name vergleichen
	 * 
	 * @param band
	 * @param strip
	 * @return Band
	 */
	protected static AreaBtBand findMatchingBand(Band band, AreaBtStrip strip) {

		for(AreaBtBand abb: strip.getBands()) {

			if(band.getLabel().equals(abb.getName())) {
				return abb;
			}

		}

		return null;

	}


	/**
	 * Gleiche Farben nutzen.
	 * Es wird die Farbreferenz für die im Datenmodell verwendete Farbe, welche gleich der von
	 * protected static Color toAwtColor(com.obnozo.labimage.bt.testeditor.datamodelbttest.Color color) benutzten Farben ist, zurückgegeben.
	 * @param color
	 * @return org.eclipse.swt.graphics.Color
	 */
	protected static org.eclipse.swt.graphics.Color toSwtColor(com.obnozo.labimage.bt.testeditor.datamodelbttest.Color color) {
		if(color!= null) {
			switch (color.getValue()) {
			case 0:
				return ColorConstants.white;
			case 1:
				return ColorConstants.black;
			case 2:
				return ColorConstants.green;
			case 3:
				return ColorConstants.yellow;
			case 4:
				return ColorConstants.orange;
			case 5:
				return ColorConstants.red;
			case 6:
				return ColorConstants.blue;
			case 7:
				return ColorConstants.cyan;
			case 8:
				return ColorConstants.gray;
			}
		}
		return ColorConstants.black;
	}
	
	protected static Color toAwtColor(com.obnozo.labimage.bt.testeditor.datamodelbttest.Color color) {
		if(color!= null) {
			switch (color.getValue()) {
			case 0:
				return Color.white;
			case 1:
				return Color.black;
			case 2:
				return Color.green;
			case 3:
				return Color.yellow;
			case 4:
				return Color.orange;
			case 5:
				return Color.red;
			case 6:
				return Color.blue;
			case 7:
				return Color.cyan;
			case 8:
				return Color.gray;
			}
		}
		return Color.BLACK;
	}


	/**
	 * Farbe für Vergleichstabelle bestimmen
	 * 
	 * @param wert1
	 * @param wert2
	 * @return Color
	 */
	protected static Color comparisonAwtColor(double wert1, double wert2) {

		if(wert1 > wert2) {
			return Color.red;
		}

		return Color.green;
	}
	
	protected static org.eclipse.swt.graphics.Color comparisonSwtColor(double wert1, double wert2) {

		if(wert1 > wert2) {
			return ColorConstants.red;
		}

		return ColorConstants.green;
	}


	/**
	 * Label für Vergleichstabelle bestimmen
	 * 
	 * @param wert1
	 * @param wert2
	 * @return String
	 */
	protected static String comparisonLabel(double wert1, double wert2) {

		if(wert1 > wert2) {
			return "";
		}

		return "";
	}


	/**
	 * Labels für das Diagramm bestimmen 
	 * 
	 * @param band
	 * @return String[]
	 */
	protected static String[] getStepLabels(AreaBtBand band) {

		String[] stepLabels = new String[band.getSteps().size()];
		EList<Step> steps = band.getSteps();

		for(int i = 0; i < steps.size(); i++) {
			if(steps.get(i).getStepinterval() != null) {
				stepLabels[i] = steps.get(i).getStepinterval().getLabel();
			}
		}

		return stepLabels;
	}


	/**
	 * Positionierung des zugehörigen SubTests bestimmen
	 * 
	 * @param band
	 * @return Positioning
	 */
	protected static Positioning getPositioning(Band band) {
		if(band != null) {
			if(band.eContainer() instanceof SubTest) {
				return ((SubTest) band.eContainer()).getPositioning();
			}
			if(band.eContainer() instanceof Strip) {
				return ((SubTest) band.eContainer().eContainer()).getPositioning();
			}
		}
		return Positioning.RELATIVE;
	}
}
