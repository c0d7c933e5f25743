/*
 * Creates an AreaRoiSi for a GMF create request and appends it to the ProjectSi's area ROI list.
 * doDefaultElementCreation resolves the ProjectSi through getElementToEdit and reads an optional
 * Integer shape type from the request parameters. fillAreaRoi then names the ROI from a preference
 * pattern, adds coordinates taken from further request parameters, and writes a description to the
 * action log. Rectangle and ellipse shapes get four corners from an int[] clipped to the image
 * that HelperSi.getSecondImagePlus returns. Polygon shapes copy a PointList point by point, and
 * the parameter keys are class constants built once by decode.
 */
package com.obnozo.labimage.si.roi.create;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ShapeType;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.messages.MessageTexts;

import datamodelSi.AreaRoiSi;
import datamodelSi.DatamodelSiFactory;
import datamodelSi.DatamodelSiPackage;
import datamodelSi.ProjectSi;

import ij.ImagePlus;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

public class AreaRoiCreateCommand extends CreateElementCommand {


	/**
	 * Writes the action log at the end of fillAreaRoi; the local String called logger there hides
	 * this field, so it is reached through the class name.
	 */
	private static LILog logger=new LILog(AreaRoiCreateCommand.class);

	/** Zulässiger Parameter zur Übergabe der Polygonpunkte (PointList) der ROI
	 * als Parameter im Create-Request an die Command-Klasse */
	private static final String _PARAMETER_COORDINATES = decode("");

	/** Zulässiger Parameter zur Übergabe des Rechtecks (int[]: x, y, Breite, Höhe) der ROI
	 * als Parameter im Create-Request an die Command-Klasse */
	private static final String _PARAMETER_RECTSIZE = decode("");

	/** Zuläsiger Parameter zur Übergabe des Shapetypes (0 - Rechteck; 1 - Ellipse; 2 - Polygon)
	 * der ROI als Parameter im Create-Request an die Command-Klasse übergeben */
	private static final String _PARAMETER_SHAPETYPE = decode("");

	/** Platzhalter im Namensmuster, der durch die laufende Nummer ersetzt wird */
	private static final String _MEASUREOBJECT = decode("");

	/** Fehlermeldung beim Befüllen der ROI */
	private static final String _ERROR_WRONG_PARAMTER = decode("");
	
	/**
	 * Public and static, so its value is shared by every instance and is also read and set by
	 * MeasureObjectCreateCommand.
	 */
	public static boolean inProgress;
	
	public AreaRoiCreateCommand(CreateElementRequest request) {
		super(request);
	}

	/** Entschlüsselt die verschleierten Zeichenketten dieser Klasse */
	private static String decode(String text) {
		// Each character is XORed with one of five fixed keys picked by its index modulo 5, so
		// index 5 reuses the key of index 0; interning makes equal results share one instance.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 103;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A create request may carry a notation View as its container, and unwrapping it to the
	 * semantic element yields the ProjectSi that doDefaultElementCreation casts to.
	 */
	protected EObject getElementToEdit() {
		boolean lastInProgress=inProgress;
		EObject container = ((CreateElementRequest) getRequest())
				.getContainer();

		if (container instanceof View) {
		container = ((View) container).getElement();
		}
		
		if (lastInProgress){
			HelperSi.debugFlag++;
		}

		return container;
	}
	
	/**
	 * Tells the base command which EClass the edited container has, here ProjectSi.
	 */
	protected EClass getEClassToEdit() {
		return DatamodelSiPackage.eINSTANCE.getProjectSi();
	}

	protected EObject doDefaultElementCreation() {
		ProjectSi projectSi = (ProjectSi) getElementToEdit();

		AreaRoiSi areaRoi = DatamodelSiFactory.eINSTANCE.createAreaRoiSi();
		// If the parameter is missing or is not an Integer, the value stays -1, no switch case in
		// fillAreaRoi matches, and the ROI gets only its name.
		int shapeType = -1;

		if(getCreateRequest().getParameters().containsKey(_PARAMETER_SHAPETYPE) && getCreateRequest().getParameters().get(_PARAMETER_SHAPETYPE) instanceof Integer) {
			shapeType = (Integer)getCreateRequest().getParameters().get(_PARAMETER_SHAPETYPE);
		}

		fillAreaRoi(projectSi, areaRoi, shapeType);


		// A failing add is printed and swallowed, and the ROI is still returned to the caller even
		// if it was not attached.
		try{
			projectSi.getAreaRoiSi().add(areaRoi);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return areaRoi;
	}

	private void fillAreaRoi(ProjectSi projectSi, AreaRoiSi areaRoi, int shapeType) {
		boolean lastInProgress=inProgress;
		
		
		ImagePlus im=null;
		String logger=null;
		try{
			
			// Every match of the placeholder, treated as a regular expression by replaceAll,
			// becomes the current list size plus one; with two ROIs already present the new one is
			// numbered 3, since it is not yet in the list.
			areaRoi.setName(Activator.getDefault().getPreferenceStore().getString(MessageTexts.areaRoiNamePref).replaceAll(_MEASUREOBJECT, ((projectSi.getAreaRoiSi().size())+1)+"")); //$NON-NLS-1$

			// This is the raw request container, not the unwrapped one: if it is a View rather
			// than a Project, no shape type or coordinates are set and nothing is logged.
			EObject container = getCreateRequest().getContainer();
			
			if (container instanceof Project){
				im = HelperSi.getSecondImagePlus((Project)container);
				
				// Collects the shape type and its coordinate list as readable text for the action
				// log entry.
				logger=new String();
						
				// bei gesetztem inProgress-Flag wird in den nächsten Fall weitergelaufen
				switch (shapeType) {
				case 0: 
					logger= Messages.ROI_Type+" "+ShapeType.RECTANGLE.getLiteral()+Messages.SEPARATOR;
					areaRoi.setShapeType(0);
					logger+=addRectangleCoordinates(areaRoi, im);
					if (!lastInProgress) break;
				case 1:
					logger= Messages.ROI_Type+ShapeType.ELLIPSE.getLiteral()+Messages.SEPARATOR;
					areaRoi.setShapeType(1);
					logger+=addRectangleCoordinates(areaRoi, im);
					if (!lastInProgress) break;
				case 2:
					logger= Messages.ROI_Type+ShapeType.POLYGON.getLiteral()+Messages.SEPARATOR;
					areaRoi.setShapeType(2);
					logger+=addPolygonPoints(areaRoi);
					break;
				}
				
				// Logs the assembled description under the ROI's name as a create action.
				AreaRoiCreateCommand.logger.glpAction(15, Messages.ROI, areaRoi.getName(), Messages.Create, new String[]{logger});
			}
				
		}catch (RuntimeException e) {
			LIHelperLabImage.logError(_ERROR_WRONG_PARAMTER, e);

		}
	}
	
	/**
	 * Copies each point of the PointList into a new Coordinate in list order and appends "(x
	 * separator y)" to the returned text; without a PointList parameter it adds nothing and
	 * returns only the prefix.
	 */
	private String addPolygonPoints(AreaRoiSi areaRoi) {
		boolean lastInProgress=inProgress;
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
	
				areaRoi.getCoordinates().add(coordinate);
				
				logger+= Messages.OPEN_PAR+coordinate.getX()+Messages.SEPARATOR+coordinate.getY()+Messages.CLOSED_PAR;
				
			}
		}
		
		return logger;
	}

	/**
	 * Reads x, y, width and height, clips them to the image and adds four corners; nothing is
	 * added if the parameter is missing, is not an int[], or no image is available.
	 */
	private String addRectangleCoordinates(AreaRoiSi areaRoi, ImagePlus im) {
		Coordinate coordinate;
		String logger=Messages.Coodinates;
	
		if (getCreateRequest().getParameters().containsKey(_PARAMETER_RECTSIZE)
				&& getCreateRequest().getParameters().get(_PARAMETER_RECTSIZE) instanceof int[] && im!=null) {
			// Despite their names, minX and minY hold width and height, and maxX and maxY hold the
			// exclusive right and bottom edges.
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
			// A negative or oversized width falls back to the full image width before the right
			// edge is clipped below.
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
			// Example with a 100x80 image and {90, -5, 30, 200}: y becomes 0, the height 200
			// becomes 80, the width becomes 100-90=10, so maxX=100 and maxY=80.
			maxX = moveX + minX;
			maxY = moveY + minY;
	
			// Corners go in the order top-left, bottom-left, bottom-right, top-right; with the
			// example they are (90,0), (90,79), (99,79), (99,0).
			coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coordinate.setX(moveX);
			coordinate.setY(moveY);
			coordinate.setT(9); // Ecke oben links
	
			areaRoi.getCoordinates().add(coordinate);
			
			logger+= Messages.OPEN_PAR+coordinate.getX()+Messages.SEPARATOR+coordinate.getY()+Messages.CLOSED_PAR;
			
			coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coordinate.setX(moveX);
			// maxY is exclusive, so the last pixel row inside the rectangle is maxY-1.
			coordinate.setY(maxY-1);
			coordinate.setT(12); // Ecke unten links
	
			areaRoi.getCoordinates().add(coordinate);
			
			logger+= Messages.OPEN_PAR+coordinate.getX()+Messages.SEPARATOR+coordinate.getY()+Messages.CLOSED_PAR;
	
			coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coordinate.setX(maxX-1);
			coordinate.setY(maxY-1);
			coordinate.setT(20); // Ecke unten rechts
	
			areaRoi.getCoordinates().add(coordinate);
			
			logger+= Messages.OPEN_PAR+coordinate.getX()+Messages.SEPARATOR+coordinate.getY()+Messages.CLOSED_PAR;
	
			coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coordinate.setX(maxX-1);
			coordinate.setY(moveY);
			coordinate.setT(17); // Ecke oben rechts
	
			areaRoi.getCoordinates().add(coordinate);
			
			logger+= Messages.OPEN_PAR+coordinate.getX()+Messages.SEPARATOR+coordinate.getY()+Messages.CLOSED_PAR;
		}
		
		return logger;
	}
}
