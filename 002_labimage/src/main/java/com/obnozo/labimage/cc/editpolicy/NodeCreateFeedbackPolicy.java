/*
 * Draws the drag feedback shown while a new element is created on an ImageDiagramEditPart, and
 * chooses the edit policy for each child. getSizeOnDropFeedback looks up a figure type, a
 * corner-line flag and a point list in the request's extended data, using the keys in the static
 * strings array. The figure and the polyline persist across calls within one drag and are dropped
 * together by eraseSizeOnDropFeedback. Corner points gather between calls in the list that
 * host.getPoints() returns, one point per call at most.
 */
package com.obnozo.labimage.cc.editpolicy;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutAnimator;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.RotatableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import com.obnozo.labimage.cc.editpolicies.RoiShapeEditPolicy;

/**
 * 创建图元时显示反馈的EditPolicy
 * 主要重写 getSizeOnDropFeedback
 */
class NodeCreateFeedbackPolicy extends XYLayoutEditPolicy {

	/**
	 * Created lazily on the first feedback call; its type is fixed then and kept until erase
	 * clears the field.
	 */
	private IFigure feedbackFigure;
	/**
	 * Dotted green line through the gathered corners and the current pointer; only the NodeFigure
	 * path creates it.
	 */
	private Polyline feedbackLine;

	/**
	 * Owns the corner point list that later feedback calls extend.
	 */
	private ImageDiagramEditPart host;
	
	public NodeCreateFeedbackPolicy(ImageDiagramEditPart host) {		
		this.host = host;
	}
	/**
	 * 坐标系转换：转换为反馈层的相对坐标
	 */
	public Translatable toFeedbackRelative(Translatable translatable) {
		// The argument is changed in place and the same object returned, so the call can be nested
		// in an expression.
		getFeedbackLayer().translateToRelative(translatable);
		return translatable;
	}	

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		// Children that are AreaRoiCcEditPart get a RoiShapeEditPolicy tied to that child; all
		// others get a new RotatableShapeEditPolicy.
		if (!(child instanceof AreaRoiCcEditPart))
		{
			return new RotatableShapeEditPolicy();
		}
		else
		{
			return new RoiShapeEditPolicy((AreaRoiCcEditPart) child);
		}
	}

	protected IFigure getSizeOnDropFeedback(CreateRequest request) {			
		boolean debugMode = AreaRoiCcEditPart.debugMode;
		// Left at -1 if the type entry is missing or not an Integer, so the switch falls to its
		// default rectangle.
		int foodFigure = -1;
		//得到前台图形的类型foodFigure
		if(request.getExtendedData().containsKey(strings[1]))
		{
			Object foodData = request.getExtendedData().get(strings[1]);
			if (foodData instanceof Integer)
			{
				foodFigure = (Integer)foodData;				
			}
		}
		
		// 创建前台图形（即选区轮廓）; debugMode 时依次落入后续分支，最终为矩形
		if(feedbackFigure == null){
			// Outside debug mode: 0 gives a rectangle, 1 an ellipse, 2 a NodeFigure, and any other
			// value the default rectangle.
			switch (foodFigure) {
			case 0:
				feedbackFigure = new RectangleFigure();
				if (!debugMode) {
					break;
				}
			case 1:
				feedbackFigure = new Ellipse();
				if (!debugMode) {
					break;
				}
			case 2:
				feedbackFigure = new NodeFigure();
				if (!debugMode) {
					break;
				}
			default:
				//使用缺省值矩形					
				feedbackFigure = new RectangleFigure();
				break;
			}
			
		}
		// Rectangles and ellipses are Draw2D Shapes and leave here after taking the request's
		// location and size, so the corner-line code below runs only for a NodeFigure.
		if (feedbackFigure instanceof Shape) // 如果是普通图形
		{
			feedbackFigure.setLocation(request.getLocation());
			feedbackFigure.setSize(request.getSize());						
			((Shape)feedbackFigure).setFill(false);
			feedbackFigure.setForegroundColor(ColorConstants.red);
			((Shape)feedbackFigure).setLineStyle(Graphics.LINE_DOT);
			addFeedback(feedbackFigure);		
			return feedbackFigure;
		}
		else if(feedbackFigure instanceof NodeFigure) // 如果是复合图元
		{
			feedbackFigure.setLayoutManager(new XYLayout()); // 需要XY布局					
			feedbackFigure.addLayoutListener(LayoutAnimator
					.getDefault());
			feedbackFigure.setVisible(true);
			getFeedbackLayer().add(feedbackFigure);
		}

		// 创建前台连线
		if(feedbackLine == null)
		{ 
			feedbackLine = new Polyline();
			((Shape)feedbackLine).setFill(false);
			feedbackLine.setForegroundColor(ColorConstants.green);
			((Shape)feedbackLine).setLineStyle(Graphics.LINE_DOT);
			((Shape)feedbackLine).setLineWidth(1);
			feedbackFigure.add(feedbackLine);
			getFeedbackLayer().add(feedbackLine);
		}						
		// A non-null flag entry is cast to Boolean, so it must hold one; a missing entry leaves
		// the line untouched and the figure is returned.
		if( (request.getExtendedData().get(strings[2]) != null) && 
			(Boolean)request.getExtendedData().get(strings[2]) ) // 需要绘制拐点连线
		{
			PointList currentPointList = (PointList)(request.getExtendedData().get(strings[0]));
			// No corners yet, so the line is handed back without change.
			if (currentPointList == null || currentPointList.size() == 0)
			{
				return feedbackLine;
			}
			
			// Only the request's last point is copied, converted and appended, and only when the
			// request holds more points than the host. Example: request 4, host 3 gives host 4;
			// request 5, host 3 still gives only 4.
			if (currentPointList.size() > this.host.getPoints().size())
			{
				Point newPoint = currentPointList.getLastPoint().getCopy();
				getFeedbackLayer().translateToRelative(newPoint);
				this.host.getPoints().addPoint(newPoint);
			}

			// Copying keeps the pointer point added below out of the host's stored corners.
			PointList pointList = this.host.getPoints().getCopy();
			feedbackLine.setPoints(pointList);
											
			// 更新最后一个线段
			Point finalPoint = request.getLocation().getCopy();
			// 坐标系转换
			getFeedbackLayer().translateToRelative(finalPoint);
			// The last segment runs from the newest corner to the mouse; 3 stored corners give a
			// 4-point line.
			feedbackLine.addPoint(finalPoint);									
		}
		
		return feedbackFigure;			
	}
    
	protected void eraseSizeOnDropFeedback(Request request) {				
		// Skipped when nothing is showing; the host's corner points survive the erase.
		if(feedbackFigure != null)
		{
			removeFeedback(feedbackFigure);
			if(feedbackLine != null)
			{
				removeFeedback(feedbackLine);
			}
			feedbackLine = null; //在作废feedbackFigure之前，把feedbackLine作废
			// Clearing both fields lets the next feedback call rebuild from whatever type the
			// request then carries.
			feedbackFigure = null;								
		}			
	}
	/**
	 * Keys into the request's extended data: 0 the point list, 1 the figure type, 2 the
	 * corner-line flag.
	 */
	private static final String[] strings;
	 static {
	  String[] strs = new String[3];
	  StringBuilder sb0 = new StringBuilder("");
	  String str0 = sb0.toString();
	  char c0[] = str0.toCharArray();
	  // Every character is XORed with one of five masks chosen by index mod 5, and the same loop
	  // is repeated for keys 1 and 2.
	  for (int i = 0; i < c0.length; i++) {
	   switch (i % 5) {
	   case 0:
	    c0[i] ^= 6;
	    break;
	   case 1:
	    c0[i] ^= 27;
	    break;
	   case 2:
	    c0[i] ^= 39;
	    break;
	   case 3:
	    c0[i] ^= 52;
	    break;
	   default:
	    c0[i] ^= 18;
	   }
	  }
	  str0 = new String(c0);
	  str0 = str0.intern();
	  strs[0] = str0;
	  StringBuilder sb1 = new StringBuilder("");
	  String str1 = sb1.toString();
	  char c1[] = str1.toCharArray();
	  for (int i = 0; i < c1.length; i++) {
	   switch (i % 5) {
	   case 0:
	    c1[i] ^= 6;
	    break;
	   case 1:
	    c1[i] ^= 27;
	    break;
	   case 2:
	    c1[i] ^= 39;
	    break;
	   case 3:
	    c1[i] ^= 52;
	    break;
	   default:
	    c1[i] ^= 18;
	   }
	  }
	  str1 = new String(c1);
	  str1 = str1.intern();
	  strs[1] = str1;
	  StringBuilder sb2 = new StringBuilder("");
	  String str2 = sb2.toString();
	  char c2[] = str2.toCharArray();
	  for (int i = 0; i < c2.length; i++) {
	   switch (i % 5) {
	   case 0:
	    c2[i] ^= 6;
	    break;
	   case 1:
	    c2[i] ^= 27;
	    break;
	   case 2:
	    c2[i] ^= 39;
	    break;
	   case 3:
	    c2[i] ^= 52;
	    break;
	   default:
	    c2[i] ^= 18;
	   }
	  }
	  str2 = new String(c2);
	  str2 = str2.intern();
	  strs[2] = str2;
	  strings = strs;
	 }
}
