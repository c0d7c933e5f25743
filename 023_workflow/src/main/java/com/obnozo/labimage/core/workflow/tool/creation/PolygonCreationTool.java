package com.obnozo.labimage.core.workflow.tool.creation;

import java.util.Collection;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public abstract class PolygonCreationTool extends AbstractRoiCreationTool {

    protected static final String flagKey;
    protected static final String pointsKey;
    private static final String modeKey;
    
    private PointList points;
    private int minimumPoints = 0;
    
    /**
     * Execute the performCreation method of the underlying Tool Element
     * 
     * @param polygon The list of defining points that describes the Polygon
     * @param shapeType
     * @param elementType Type
     * @return The list of newly Objects or {@code null}
     */
    protected abstract Object executePerformCreation(PointList polygon, int shapeType, IElementType elementType);

    /**
     * Translate the 'points' into coordinates related to the 'parent'. Has to
     * be implemented in the subclasses.
     * 
     * @return The adapted pointlist
     */
    protected abstract PointList getAdaptedPointList();

    /**
     * Subclasses reset their transformed point list here. Called when the
     * entered points are discarded because there are too few of them.
     */
    protected abstract void resetTransformedPointList();

    /**
     * Checks if the given location is valid for the underlying roi
     * @param figureLocation The position that is requested to check
     * @param editPart EditPart at the figureLacation
     * @param transformedPoints 
     * @return True if the location is valid or false otherwise
     */
    protected abstract boolean isCurrentPointValid(Point figureLocation, EditPart editPart, PointList transformedPoints);

    
    /**
     * Creates a new tool.
     * 
     * @param type
     * @param minimumPoints The minimum number of points which the polygon has
     *            to have on creation
     */
    public PolygonCreationTool(IElementType type, int shapeType, int minimumPoints) {
        super(type, shapeType);
        points = new PointList();
        setDefaultCursor(Cursors.CROSS);
        setDisabledCursor(Cursors.NO);
        this.minimumPoints = minimumPoints;
    }

    @Override
    protected boolean handleButtonDown(int button) {
        EditPartViewer viewer = getCurrentViewer();
        if (viewer != null)
            if ((viewer.getControl()) instanceof FigureCanvas)
                if (((FigureCanvas) viewer.getControl()).getCursor() != null)
                    if (((FigureCanvas) viewer.getControl()).getCursor().equals(Cursors.SIZEALL))
                        return super.handleButtonDown(button);
        // 1 = left mouse button
        if (button != 1) {
            setState(STATE_INVALID);
            handleInvalidInput();
            return true;
        }

        if (getState() == 1) {
            if (stateTransition(STATE_INITIAL, STATE_DRAG_IN_PROGRESS)) {
                points.addPoint(getLocation().getCopy());
                lockTargetEditPart(getTargetEditPart());
                return true;
            }
        } else
            if (getState() == 4) {
                points.addPoint(getLocation().getCopy());
                return true;
            }
        return false;
    }

    @Override
    protected boolean handleButtonUp(int button) {
        if (canCreateElement())
            return true;

        return super.handleButtonUp(button);
    }

    @Override
    protected boolean handleDrag() {
        return true;
    }

    @Override
    protected boolean handleDragInProgress() {
        return true;
    }

    @Override
    protected boolean handleDragStarted() {
        return true;
    }

    @Override
    protected boolean handleDoubleClick(int button) {
        if (points.size() < minimumPoints + 1) {
            setState(STATE_INVALID);
            handleInvalidInput();
            points.removeAllPoints();
            resetTransformedPointList();
            return true;
        }
        if (stateTransition(STATE_DRAG | STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
            eraseTargetFeedback();
            unlockTargetEditPart();
            performCreation(button);
        }
        setState(STATE_TERMINAL);
        handleFinished();
        return true;
    }

    /**
     * Performs the creation of the element.
     * 
     * @param button The button state.
     */
    protected void performCreation(int button) {
        if(!canCreateMoreRois()){
            return;
        }
        this.antiScroll = true;
        points.removePoint(points.size() - 1);
        
        Object newObject = executePerformCreation(points, getShapeType(), getElementType());
        
        if(newObject != null)
        {
            selectAddedObject(getCurrentViewer(), (Collection<?>)newObject);
        }
        
        resetPointList();
        this.antiScroll = false;
    }

    /**
     * Subclasses may call this function to reset the point list
     */
    protected void resetPointList() {
        this.points = new PointList();
    }
    
    /**
     * Transforms the list of points back to the original image coordinate system
     * 
     * @param points List of points
     * @param zoomLevel Current zoom level of the image
     * @return The points in the original coordinate system
     */
    protected PointList transformPointListToOriginal(PointList points, double zoomLevel)
    {
        PointList ptList = new PointList();
        for (int i = 0; i < points.size(); i++)
        {
            ptList.addPoint(scalePoint(points.getPoint(i), zoomLevel));
        }
        return ptList;
    }

    /**
     * Scales a point by 1.0/zoomFactor
     * 
     * @param point Point to be scaled
     * @param zoomFactor Zoomfaktor
     * 
     * @return Returns the scaled point
     */
    private Point scalePoint(final Point point, double zoomFactor) {
        Point resPt = new Point(0, 0);
        resPt.x = (int) (point.x / zoomFactor);
        resPt.y = (int) (point.y / zoomFactor);
        return resPt;
    }
    
    @Override
    protected void updateTargetRequest() {
        CreateRequest request = (CreateRequest) getCreateRequest();
        request.getExtendedData().clear();
        request.getExtendedData().put(flagKey, true);

        PointList ownPoints = getAdaptedPointList();
        if(ownPoints == null)
        {
            ownPoints = points;
        }
        
        if(!isCurrentPointValid(getLocation().getCopy(), getTargetEditPart(), ownPoints))
        {
            setState(STATE_INVALID);
            return;
        }
        setState(STATE_DRAG_IN_PROGRESS);

        if (isInState(STATE_DRAG_IN_PROGRESS)) {
            // Compute the transposed size
            Dimension size = new Dimension();

            request.setSize(size);
            request.setLocation(getLocation().getCopy());

            // Get points
            PointList pointList = points.getCopy();
            request.getExtendedData().put(pointsKey, pointList);
            request.getExtendedData().put(modeKey, 2);

        } else {
            request.setSize(null);
            request.setLocation(getLocation());
        }
    }
    
    protected PointList getPoints() {
        return this.points;
    }
    
    protected int getMinimumPointNumber() {
        return this.minimumPoints;
    }

    static {
        modeKey = decode("");
        pointsKey = decode("");
        flagKey = decode("");
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 119;
                break;
            case 1:
                key = 54;
                break;
            case 2:
                key = 56;
                break;
            case 3:
                key = 11;
                break;
            default:
                key = 56;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
