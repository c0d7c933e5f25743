/*
 * Static helpers for the diagram editor. One group walks edit parts to collect the notes attached
 * to area nodes, or to clear the semantic elements of notes, texts and their connectors. Another
 * turns shapes into ImageJ Rois and decides whether a rectangle, a drawn point or a moved area
 * fits: inside the diagram's freeform extent or the parent area, and clear of sibling areas. Some
 * of these checks run on separate threads that are joined before their results are read. The last
 * group creates edit parts from extension registry entries, using names taken from the strings
 * table the static block fills.
 */
package com.obnozo.labimage.core.diagram.demo;

import com.obnozo.labimage.core.diagram.external.core.edit.part.ILIEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteAttachmentEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LITextEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperImageJ;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import ij.gui.PolygonRoi;
import ij.gui.Roi;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.TextCompartmentEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.notation.Connector;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.Shape;

public class NoteDiagramUtil {

	/**
	 * Returns a new list that the walk fills. It holds the source note of every note attachment
	 * met among the given parts and below them.
	 */
	protected static List<LINoteEditPart> collectNoteEditParts(
			List<?> abstractNodeEPs) {
		ArrayList<LINoteEditPart> tempList = new ArrayList<LINoteEditPart>();
		collectNotesInto(abstractNodeEPs, tempList);
		return tempList;
	}

	/**
	 * For an area node, each incoming note attachment adds its note, then the attachment's own
	 * incoming connections and the node's children are walked the same way. A plain attachment in
	 * the list is handled the same way. A note reached along two paths is added twice.
	 */
	private static void collectNotesInto(List<?> abstractNodeEPs,
			ArrayList<LINoteEditPart> tempList) {
		for (Object part : abstractNodeEPs) {
			if (part instanceof LIAbstractAreaNodeEditPart) {
				for (Object connection : ((LIAbstractAreaNodeEditPart) part)
						.getTargetConnections()) {
					if (connection instanceof LINoteAttachmentEditPart) {
						tempList.add((LINoteEditPart) ((LINoteAttachmentEditPart) connection)
								.getSource());
						collectNotesInto(
								((LINoteAttachmentEditPart) connection)
										.getTargetConnections(), tempList);
					}
				}
				collectNotesInto(((LIAbstractAreaNodeEditPart) part)
						.getChildren(), tempList);
			} else {
				if (part instanceof LINoteAttachmentEditPart) {
					tempList.add((LINoteEditPart) ((LINoteAttachmentEditPart) part)
							.getSource());
					collectNotesInto(((LINoteAttachmentEditPart) part)
							.getTargetConnections(), tempList);
				}
			}
		}
	}

	/**
	 * One child can match several branches below. Notes and texts recurse into their children, so
	 * notes nested in notes are cleared as well.
	 */
	protected static void detachNoteElements(List<?> children) {
		for (Object child : children) {
			// remove the element from the connection and note
			if (child instanceof LINoteAttachmentEditPart) {
				LINoteAttachmentEditPart connection = (LINoteAttachmentEditPart) child;
				EditPart source = connection.getSource();
				Object model = source.getModel();
				// Clearing the element unlinks the note's view from its model element.
				if (model instanceof Node) {
					((Node) model).setElement(null);
				}

				model = connection.getModel();
				if (model instanceof Connector) {
					Connector conn = (Connector) model;
					// The connector's element is pointed at its own source view instead of being
					// cleared.
					conn.setElement(conn.getSource());
				}
			}
			if (child instanceof LINoteEditPart) {
				LINoteEditPart note = (LINoteEditPart) child;
				Object noteModel = note.getModel();
				if (noteModel instanceof Node) {
					((Node) noteModel).setElement(null);
				}

				EList sourceConnections = ((Shape) note.getModel())
						.getSourceEdges();
				EList targetConnections = ((Shape) note.getModel())
						.getTargetEdges();
				// Both edge lists are copied into one list, target edges first and then source
				// edges, and the loop walks that copy.
				ArrayList connections = new ArrayList();
				for (Object connection1 : targetConnections) {
					connections.add(connection1);
				}
				for (Object connection2 : sourceConnections) {
					connections.add(connection2);
				}
				for (Object connection : connections) {
					if (connection instanceof Connector) {
						// Only connectors that still have an element are changed.
						if (((Connector) connection).getElement() != null) {
							((Connector) connection)
									.setElement(((Connector) connection)
											.getSource());

						}
					}
				}
				detachNoteElements(note.getChildren()); // for TextNote
			}

			// remove the element from the connection and note
			if (child instanceof LITextEditPart) {
				LITextEditPart text = (LITextEditPart) child;
				Object textModel = text.getModel();
				if (textModel instanceof Node) {
					((Node) textModel).setElement(null);
				}
				detachNoteElements(text.getChildren()); // for TextNote in TextNote
			}

			if (child instanceof TextCompartmentEditPart) {
				TextCompartmentEditPart compartment = (TextCompartmentEditPart) child;
				Object compartmentModel = compartment.getModel();
				if (compartmentModel instanceof Node) {
					((Node) compartmentModel).setElement(null);
				}
			}

		}
	}

	protected static boolean isRegionFree(Rectangle rectangle,
			EditPart diagramEditPart, int shapeType) {

		// The check relies on the last editor being a diagram editor; otherwise the region counts
		// as not free.
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (!(currentEditor instanceof LIDiagramEditor)) {
			return false;
		}

		// Only the copy is translated, so the caller's rectangle keeps its absolute coordinates
		// while the checks work in the diagram figure's relative coordinates.
		rectangle = rectangle.getCopy();
		((DiagramEditor) currentEditor).getDiagramEditPart()
				.getFigure().translateToRelative(rectangle);

		PointList pointList = toPointList(rectangle);

		// 3. if the shape is outside the diagramEditPart return false
		if (!isShapeInside(diagramEditPart, pointList, shapeType))
			return false;

		// 4. if the path crosses another area return false
		if (!isPathClearOf(diagramEditPart, pointList, shapeType, null)) {
			return false;
		}
		return true;

	}

	/**
	 * The candidate shape becomes one Roi, and every child area node of the given part except the
	 * excluded one must not intersect it. With no Roi or no part, the path counts as blocked.
	 */
	private static boolean isPathClearOf(EditPart editPart, PointList pointList,
			int shapeType, EditPart excludeEditPart) {
		Roi roi = LIHelperModelImageJ.createCorrespondingRoiFromPointList(
				pointList, shapeType);
		if (roi == null) {
			return false;
		}

		if (editPart == null) {
			return false;
		}

		for (Object obj : editPart.getChildren()) {
			EditPart ep = (EditPart) obj;
			if (ep instanceof LIAbstractAreaNodeEditPart) {
				if (!((LIAbstractAreaNodeEditPart) ep)
						.equals(excludeEditPart)) {
					if (!isRoiClearOf((LIAbstractAreaNodeEditPart) ep, roi)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	protected static boolean isRoiClearOf(LIAbstractAreaNodeEditPart part,
			Roi rectangleRoiFromCoordinates) {

		// The node's semantic element is cast to Area, so the part must show an Area.
		Area area = (Area) ((Node) part.getModel()).getElement();

		Roi areaRoi = LIHelperModelImageJ.createCorrespondingRoiOfArea(area);

		if (LIHelperImageJ.hasIntersection(rectangleRoiFromCoordinates, areaRoi)) {
			return false;
		}

		return true;
	}

	protected static boolean isShapeInside(EditPart diagramEditPart,
			PointList pointList, int shapeType) {

		// For the diagram itself, every corner point must lie in the extent of the figure's first
		// child, a FreeformLayer.
		if (diagramEditPart instanceof DiagramEditPart) {
			DiagramEditPart editPart = (DiagramEditPart) diagramEditPart;
			IFigure f = editPart.getFigure();
			FreeformLayer ff = (FreeformLayer) f.getChildren().get(0);
			Rectangle extent = ff.getFreeformExtent();
			for (int i = 0; i < pointList.size(); i++) {
				if (!extent.contains(pointList.getPoint(i))) {
					return false;
				}
			}
		}

		// For a parent area, the points are checked against the area's Roi on a separate thread,
		// which is joined before the result is read. If the join is interrupted, the trace is
		// printed and the result is still read.
		if (diagramEditPart instanceof LIAbstractAreaNodeEditPart) {
			Area area = (Area) ((Node) ((LIAbstractAreaNodeEditPart) diagramEditPart)
					.getModel()).getElement();
			Roi areaRoi = LIHelperModelImageJ.createCorrespondingRoiOfArea(area);
			Roi checkAreaRoi = LIHelperModelImageJ
					.createCorrespondingRoiFromPointList(pointList, shapeType);

			if (areaRoi == null || checkAreaRoi == null) {
				return false;
			}

			PointsInsideRoiChecker checker = new PointsInsideRoiChecker(areaRoi,
					checkAreaRoi, pointList);

			Thread thread = new Thread(checker);
			thread.start();
			try {
				thread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!checker.isAllInside()) {
				return false;
			}

		}
		// A part of any other type accepts the shape.
		return true;
	}

	protected static boolean isPointValid(Point endPoint,
			EditPart diagramEditPart, PointList pointList) {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (!(currentEditor instanceof LIDiagramEditor)) {
			return false;
		}


		Roi roi = null;

		if (diagramEditPart instanceof DiagramEditPart) {
			DiagramEditPart editPart = (DiagramEditPart) diagramEditPart;
			IFigure f = editPart.getFigure();
			FreeformLayer ff = (FreeformLayer) f.getChildren().get(0);
			Rectangle extent = ff.getFreeformExtent();

			// The diagram's extent becomes a rectangle Roi, shape type 0.
			roi = createRoi(extent, 0);
			IFigure figure = ((DiagramEditPart) diagramEditPart)
					.getFigure();
			// translateToRelative changes endPoint in place, so after this call the caller's point
			// holds relative coordinates.
			figure.translateToRelative(endPoint);
		}
		else if (diagramEditPart instanceof LIAbstractAreaNodeEditPart) {
			Area area = (Area) ((Node) ((LIAbstractAreaNodeEditPart) diagramEditPart)
					.getModel()).getElement();
			roi = LIHelperModelImageJ.createCorrespondingRoiOfArea(area);
			IFigure figure = ((LIAbstractAreaNodeEditPart) diagramEditPart)
					.getFigure();
			figure.translateToRelative(endPoint);
		}

		if (roi == null) {
			return false;
		}
		
		// A point outside the diagram extent or the parent area is refused.
		if (!roi.contains(endPoint.x, endPoint.y)) {
			return false;
		}
		
		//TODO eigentlich nur zu CHILDS und FREIER SPACe
		if (pointList.size() > 0) {
			// Neither the new point nor the segment from it back to the last point in the list may
			// enter a child area.
			PolygonRoi polygonRoi = LIHelperImageJ
					.createPolygonRoiFromLine(endPoint, pointList
							.getLastPoint().getCopy());

			for (Object obj : diagramEditPart.getChildren()) {
				EditPart ep = (EditPart) obj;

				if (ep instanceof LIAbstractAreaNodeEditPart) {
					Area othersubArea = (Area) ((Node) ((LIAbstractAreaNodeEditPart) ep)
							.getModel()).getElement();
					Roi subAreaRoi = LIHelperModelImageJ
							.createCorrespondingRoiOfArea(othersubArea);
					if (subAreaRoi.contains(endPoint.x, endPoint.y)) {
						return false;
					}

					if (LIHelperImageJ.hasIntersection(subAreaRoi, polygonRoi)) {
						return false;
					}

				}

			}

		}
		return true;
	}

	/**
	 * Corners go clockwise in screen coordinates, where y grows downward. A rectangle at (10, 20)
	 * of size 30 by 40 gives (10, 20), (40, 20), (40, 60), (10, 60).
	 */
	protected static PointList toPointList(Rectangle rectangle) {
		PointList pointList = new PointList();
		pointList.addPoint(rectangle.getTopLeft());
		pointList.addPoint(rectangle.getTopRight());
		pointList.addPoint(rectangle.getBottomRight());
		pointList.addPoint(rectangle.getBottomLeft());
		return pointList;
	}

	/**
	 * Type 0 gives a rectangle Roi and type 1 an oval Roi, both from x, y, x + width and y +
	 * height, so the rectangle above gives {10, 20, 40, 60}. Type 2 and any other type give null.
	 */
	private static Roi createRoi(Rectangle rectangle, int shapeType) {
		Roi roi = null;
		switch (shapeType) {
		case 0:
			roi = LIHelperImageJ.createRectangleRoiFromCoordinates(new int[] { rectangle.x,
					rectangle.y, rectangle.x + rectangle.width,
					rectangle.y + rectangle.height });
			break;
		case 1:
			roi = LIHelperImageJ.createOvalRoiFromCoordinates(new int[] { rectangle.x,
					rectangle.y, rectangle.x + rectangle.width,
					rectangle.y + rectangle.height });
			break;
		case 2:
			break;
		default:
			return null;
		}
		return roi;
	}

	/**
	 * The moving area is checked against its parent. It must stay inside, keep clear of its
	 * siblings while ignoring itself, and each of its own child areas must still fit in the new
	 * outline.
	 */
	protected static boolean isAreaPlacementValid(
			LIAbstractAreaNodeEditPart movingEditPart, PointList pointList,
			int shapeType) {

		//1. check if the shape inside the image
		if (!isShapeInside((EditPart) movingEditPart.getParent(), pointList,
				shapeType)) {
			return false;
		}

		//2. if path overlap other area return false
		if (!isPathClearOf((EditPart) movingEditPart.getParent(), pointList,
				shapeType, movingEditPart)) {
			return false;
		}

		//3. if a subArea moved into another subArea return false
		if (!isChildrenClear(movingEditPart, pointList)) {
			return false;
		}
		return true;
	}

	private static boolean isChildrenClear(LIAbstractAreaNodeEditPart movingEditPart,
			PointList pointList) {

		// Built once, at the first child, from the moving area's own shape type. With no children,
		// no Roi is built and the result is true.
		Roi pointsRoi = null;
		for (Object obj : movingEditPart.getChildren()) {
			if (pointsRoi == null) {
				//TODO perhaps must be buffered as it is used twice
				pointsRoi = LIHelperModelImageJ
						.createCorrespondingRoiFromPointList(pointList,
								((Area) ((Node) movingEditPart.getModel())
										.getElement()).getShapeType());
			}
			EditPart editPart = (EditPart) obj;
			if (editPart instanceof LIAbstractAreaNodeEditPart) {
				Area area = (Area) ((Node) ((LIAbstractAreaNodeEditPart) editPart)
						.getModel()).getElement();
				Roi areaRoi = LIHelperModelImageJ.createCorrespondingRoiOfArea(area);

				if (!runOverlapChecks(pointsRoi, areaRoi, pointList)) {
					return false;
				}

			}

		}

		return true;
	}

	/**
	 * The two checks run on parallel threads, and both are joined. The placement passes only if
	 * the first reports disjoint and the second reports all points inside.
	 */
	private static boolean runOverlapChecks(Roi pointsRoi, Roi areaRoi,
			PointList pointsList) {

		//for disjoint Check
		PolygonOverlapChecker checker = new PolygonOverlapChecker(pointsRoi,
				areaRoi);
		//for isInside Check
		PointsInsideRoiChecker checker1 = new PointsInsideRoiChecker(pointsRoi,
				areaRoi, pointsList);

		Thread t = new Thread(checker);
		Thread t1 = new Thread(checker1);

		t.start();
		t1.start();
		try {
			t.join();
			t1.join();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (checker.isDisjoint() && checker1.isAllInside()) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * Filled once when the class loads. createEditPart and createEditParts read all five slots as
	 * registry and attribute names.
	 */
	private static final String[] strings;
	static {
		String[] ss = new String[5];
		int num = 0;
		int key = -1;
		// Each pass makes one string by XOR of every character with one of five fixed values,
		// chosen by the character's position modulo 5, and stores it by key. The first pass goes
		// to slot 0, and keys 0 to 3 fill slots 1 to 4, the last one ending the loop.
		label: for (String s = ""; true; s = "") {
			int l = key;
			char[] cs = s.toCharArray();
			int i = 0;
			int j = cs.length;
			if (j == 1)
				j = 0 == 0 ? 1 : 0;
			while (i < j) {
				char c = cs[i];
				char c2;
				switch (i % 5) {
				case 0:
					c2 = '\032';
					break;
				case 1:
					c2 = 'q';
					break;
				case 2:
					c2 = 'a';
					break;
				case 3:
					c2 = '\020';
					break;
				default:
					c2 = '\006';
					break;
				}
				cs[i] = (char) (c ^ c2);
				i++;
			}
			String string0 = new String(cs).intern();
			switch (l) {
			case 0:
				ss[num] = string0;
				num = 2;
				key = 1;
				continue label;
			case 1:
				ss[num] = string0;
				num = 3;
				key = 2;
				continue label;
			case 2:
				ss[num] = string0;
				num = 4;
				key = 3;
				continue label;
			case 3:
				ss[num] = string0;
				break label;
			default:
				ss[num] = string0;
				num = 1;
				key = 0;
				continue label;
			}
		}
		strings = ss;
	}

	/**
	 * Searches the elements of the extension point named by strings[2] and strings[4] for one
	 * whose strings[1] attribute equals modelId. Among its children, the first whose strings[0]
	 * attribute reads as true has the class in its strings[3] attribute instantiated. Returns null
	 * if nothing matches. A failing element has its trace printed and the search goes on.
	 */
	public static ILIEditPart createEditPart(String modelId) {
		// MODEL_ID (id)
		ILIEditPart editPart = null;

		// Search the registry for this extension.
		IConfigurationElement[] config = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(strings[2], strings[4]);

		for (IConfigurationElement e : config) {
			try {
				if (e.getAttribute(strings[1]).equals(modelId)) {
					// search for the specific editpart extension	
					IConfigurationElement[] child = e.getChildren();
					for (IConfigurationElement c : child) {
						if (new Boolean(c.getAttribute(strings[0])).booleanValue() == true) {
							editPart = (ILIEditPart) c
									.createExecutableExtension(strings[3]);
							break;
						}
					}

					// Stops at the first match, even if later elements also carry modelId.
					if (editPart != null)
						break; // We have our EditPart, terminate the search.
				}
			} catch (CoreException err) {
				err.printStackTrace();
			}
		}

		return editPart;
	}

	/**
	 * Collects an instance of every child whose strings[0] attribute does not read as true, a
	 * missing attribute included, over all elements matching modelId. A child whose creation fails
	 * is skipped with a printed trace.
	 */
	public static ArrayList<ILIEditPart> createEditParts(String modelId) {
		// MODEL_ID (id)
		ArrayList<ILIEditPart> editParts = new ArrayList<ILIEditPart>();

		// Search the registry for this extension.
		IConfigurationElement[] config = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(strings[2], strings[4]);

		for (IConfigurationElement e : config) {
			if (e.getAttribute(strings[1]).equals(modelId)) {
				// search for the specific editpart extension
				IConfigurationElement[] child = e.getChildren();
				for (IConfigurationElement c : child) {
					try {
						if (new Boolean(c.getAttribute(strings[0])).booleanValue() == false) {
							editParts.add((ILIEditPart) c
									.createExecutableExtension(strings[3]));
						}
					} catch (CoreException err) {
						err.printStackTrace();
					}
				}
			}

		}

		return editParts;
	}

}
