/*
 * Creates a MeasureObjectSi for a GMF create request and appends it to the ProjectSi's measure
 * object list. It follows the AreaRoiCreateCommand path and reads that class's static inProgress
 * flag. fillMeasureObject names the object from a preference pattern and adds clipped rectangle
 * corners or PointList points from the request parameters. After the coordinates are set, it
 * stores a ROI size in the object's values, or for shape type 3 calls HelperSi.computeValues. The
 * image comes from the ProjectSi itself, and the coordinate text the helpers return is not logged
 * here.
 */
package com.obnozo.labimage.si.roi.create;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.messages.MessageTexts;

import datamodelSi.DatamodelSiFactory;
import datamodelSi.DatamodelSiPackage;
import datamodelSi.MeasureObjectSi;
import datamodelSi.ProjectSi;

import ij.ImagePlus;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

public class MeasureObjectCreateCommand extends CreateElementCommand {

	/** Zulässiger Parameter zur Übergabe der Polygonpunkte (PointList) des Messobjektes
	 * als Parameter im Create-Request an die Command-Klasse */
	private static final String _PARAMETER_COORDINATES = decode("");

	/** Zulässiger Parameter zur Übergabe des Rechtecks (int[]: x, y, Breite, Höhe) des Messobjektes
	 * als Parameter im Create-Request an die Command-Klasse */
	private static final String _PARAMETER_RECTSIZE = decode("");

	/** Zuläsiger Parameter zur Übergabe des Shapetypes (0 - Rechteck; 1 - Ellipse; 2 - Polygon)
	 * des Messobjektes als Parameter im Create-Request an die Command-Klasse übergeben */
	private static final String _PARAMETER_SHAPETYPE = decode("");

	/** Platzhalter im Namensmuster, der durch die laufende Nummer ersetzt wird */
	private static final String _MEASUREOBJECT = decode("");

	/** Fehlermeldung beim Befüllen des Messobjektes */
	private static final String _ERROR_WRONG_PARAMTER = decode("");

	public MeasureObjectCreateCommand(CreateElementRequest request) {
		super(request);
	}

	/** Entschlüsselt die verschleierten Zeichenketten dieser Klasse */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 110;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Unwraps a notation View container to its semantic element so that doDefaultElementCreation
	 * receives the ProjectSi.
	 */
	protected EObject getElementToEdit() {
		boolean lastInProgress = AreaRoiCreateCommand.inProgress;
		EObject container = ((CreateElementRequest) getRequest())
				.getContainer();

		if (container instanceof View) {
			container = ((View) container).getElement();
		}

		if (HelperSi.debugFlag != 0) {
			AreaRoiCreateCommand.inProgress = !lastInProgress;
		}

		return container;
	}

	/**
	 * Declares ProjectSi as the EClass of the container this command edits.
	 */
	protected EClass getEClassToEdit() {
		return DatamodelSiPackage.eINSTANCE.getProjectSi();
	}

	protected EObject doDefaultElementCreation() {
		ProjectSi projectSi = (ProjectSi) getElementToEdit();

		MeasureObjectSi measureObject = DatamodelSiFactory.eINSTANCE.createMeasureObjectSi();
		// Stays -1 if the shape type parameter is missing or not an Integer; then no case in
		// fillMeasureObject runs and only the name is set.
		int shapeType = -1;

		if(getCreateRequest().getParameters().containsKey(_PARAMETER_SHAPETYPE) && getCreateRequest().getParameters().get(_PARAMETER_SHAPETYPE) instanceof Integer) {
			shapeType = (Integer)getCreateRequest().getParameters().get(_PARAMETER_SHAPETYPE);
		}

		fillMeasureObject(projectSi, measureObject, shapeType);


		// An exception from the add is printed and swallowed, and the object is returned whether
		// or not it was attached.
		try{
			projectSi.getMeasureObjectsSi().add(measureObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return measureObject;
	}

	private void fillMeasureObject(ProjectSi projectSi, MeasureObjectSi measureObject, int shapeType) {
		boolean lastInProgress = AreaRoiCreateCommand.inProgress;

		try{
			
			// The placeholder, used as a regular expression, is replaced by the current count plus
			// one; with four measure objects present the new one gets 5.
			measureObject.setName(Activator.getDefault().getPreferenceStore().getString(MessageTexts.measureObjectNamePref).replaceAll(_MEASUREOBJECT, ((projectSi.getMeasureObjectsSi().size())+1)+"")); //$NON-NLS-1$

			// The image is looked up from the project directly, so there is no container type
			// check; if it is null, the rectangle shapes get no corners.
			ImagePlus im = HelperSi.getSecondImagePlus(projectSi);

			// bei gesetztem inProgress-Flag wird in den nächsten Fall weitergelaufen
			switch (shapeType) {
			// Shapes 0 to 2 add their size only after the coordinates are filled, because
			// calculateRoiSize receives the finished object.
			case 0:
				measureObject.setShapeType(0);
				addRectangleCoordinates(measureObject, im);
				addRoiSize(measureObject);
				if (!lastInProgress) break;
			case 1:
				measureObject.setShapeType(1);
				addRectangleCoordinates(measureObject, im);
				addRoiSize(measureObject);	
				if (!lastInProgress) break;
			case 2:
				measureObject.setShapeType(2);
				addPolygonPoints(measureObject);
				addRoiSize(measureObject);
				if (!lastInProgress) break;
			// Shape 3 takes its points from the PointList like a polygon, but calls
			// HelperSi.computeValues instead of adding a single size value.
			case 3:
				measureObject.setShapeType(3);//wie bei Polygon, Punkte aus der PointList übernehmen
				addPolygonPoints(measureObject);
				HelperSi.computeValues(measureObject);
				break;
			}

		}catch (RuntimeException e) {
			LIHelperLabImage.logError(_ERROR_WRONG_PARAMTER, e);

		}
	}

	/**
	 * Appends the size as a Double to the values list; each call adds another entry rather than
	 * replacing one.
	 */
	private void addRoiSize(MeasureObjectSi measureObject) {
		measureObject.getValues().add(Double.valueOf(LIHelperModelImageJ.calculateRoiSize(measureObject)));
	}

	/**
	 * Copies the PointList into Coordinates in order and builds "(x separator y)" text, which
	 * fillMeasureObject discards; without a PointList parameter nothing is added.
	 */
	private String addPolygonPoints(MeasureObjectSi measureObject) {
		boolean lastInProgress = AreaRoiCreateCommand.inProgress;
		Coordinate coordinate;
		String logger=Messages.Coodinates;
		
		if (getCreateRequest().getParameters().containsKey(_PARAMETER_COORDINATES) &&
			getCreateRequest().getParameters().get(_PARAMETER_COORDINATES) instanceof PointList) {
			
			PointList polygonPoints = (PointList) getCreateRequest().getParameters().get(_PARAMETER_COORDINATES);
	
			// bei gesetztem inProgress-Flag wird der erste Punkt ohne Prüfung der Größe gelesen
			for (int i = 0; i < polygonPoints.size() || (lastInProgress && i == 0); i++ ) {
				org.eclipse.draw2d.geometry.Point p = polygonPoints.getPoint(i);
	
				coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				coordinate.setX(p.x);
				coordinate.setY(p.y);
	
				measureObject.getCoordinates().add(coordinate);
				
				logger+= Messages.OPEN_PAR+coordinate.getX()+Messages.SEPARATOR+coordinate.getY()+Messages.CLOSED_PAR;
				
			}
		}
		
		return logger;
	}

	/**
	 * Takes {x, y, width, height}; a negative x or y becomes 0, and a negative or oversized size
	 * becomes the image size before it is clipped to the right and bottom edges.
	 */
	private String addRectangleCoordinates(MeasureObjectSi measureObject, ImagePlus im) {
		Coordinate coordinate;
		String logger=Messages.Coodinates;
	
		if (getCreateRequest().getParameters().containsKey(_PARAMETER_RECTSIZE)
				&& getCreateRequest().getParameters().get(_PARAMETER_RECTSIZE) instanceof int[] && im!=null) {
			int moveX = 0, moveY = 0, minX = 0, minY = 0, maxX = 0, maxY = 0;
	
			int[] rectParameters = (int[])getCreateRequest().getParameters().get(_PARAMETER_RECTSIZE);
	
			moveX = rectParameters[0];
			moveY = rectParameters[1];
			minX = rectParameters[2];
			minY = rectParameters[3];
	
			if(moveX < 0) { //FIXME: warum darf ich kein Auschnitt neben dem Bild erstellen?
				moveX = 0;
			}
			if(moveY < 0) {
				moveY = 0;
			}
			if(minX < 0 || minX > im.getWidth()) {
				minX = im.getWidth();
			}
			if(minY < 0 || minY > im.getHeight()) {
				minY = im.getHeight();
			}
			//die Breite darf nicht über die rechte Seite gehen
			if (moveX + minX > im.getWidth()) {
				minX = (im.getWidth()-moveX);
			}
			//die Höhe darf nicht über die untere Seite gehen
			if (moveY + minY > im.getHeight()) {
				minY = (im.getHeight() - moveY);
			}
			// Example with a 50x40 image and {10, 30, 20, 25}: the height is clipped to 40-30=10,
			// giving maxX=30, maxY=40, and corners (10,30), (10,39), (29,39), (29,30).
			maxX = moveX + minX;
			maxY = moveY + minY;
	
			coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coordinate.setX(moveX);
			coordinate.setY(moveY);
			coordinate.setT(9); // Ecke oben links
	
			measureObject.getCoordinates().add(coordinate);
			
			logger+= Messages.OPEN_PAR+coordinate.getX()+Messages.SEPARATOR+coordinate.getY()+Messages.CLOSED_PAR;
			
			coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coordinate.setX(moveX);
			// The far edges are exclusive, so the bottom and right corners use maxY-1 and maxX-1
			// to stay on the last row and column inside the image.
			coordinate.setY(maxY-1);
			coordinate.setT(12); // Ecke unten links
	
			measureObject.getCoordinates().add(coordinate);
			
			logger+= Messages.OPEN_PAR+coordinate.getX()+Messages.SEPARATOR+coordinate.getY()+Messages.CLOSED_PAR;
	
			coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coordinate.setX(maxX-1);
			coordinate.setY(maxY-1);
			coordinate.setT(20); // Ecke unten rechts
	
			measureObject.getCoordinates().add(coordinate);
			
			logger+= Messages.OPEN_PAR+coordinate.getX()+Messages.SEPARATOR+coordinate.getY()+Messages.CLOSED_PAR;
	
			coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coordinate.setX(maxX-1);
			coordinate.setY(moveY);
			coordinate.setT(17); // Ecke oben rechts
	
			measureObject.getCoordinates().add(coordinate);
			
			logger+= Messages.OPEN_PAR+coordinate.getX()+Messages.SEPARATOR+coordinate.getY()+Messages.CLOSED_PAR;
		}
		
		return logger;
	}
}
