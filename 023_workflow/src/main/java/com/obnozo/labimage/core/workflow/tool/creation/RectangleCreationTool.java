package com.obnozo.labimage.core.workflow.tool.creation;

import java.util.Collection;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public abstract class RectangleCreationTool extends AbstractRoiCreationTool {
    
    /** Key of the shape type in the request's extended data */
    private static final String shapeTypeKey;
    
    private Rectangle currentRectangle;

    /**
     * Execute the performCreation method of the underlying Tool Element. A rectangle
     * has to be specified.
     * 
     * @param relX Upper left point of the rectangle
     * @param relY Upper left point of the rectangle
     * @param width Width of the rectangle
     * @param height Height of the rectangle
     * @param shapeType
     * @param elementType Type
     * @return The list of newly Objects or {@code null}
     */
    protected abstract Object executePerformCreation(int relX, int relY, int width, int height, int shapeType, IElementType elementType);

    /**
     * Checks if the given location is valid for the underlying roi
     * @param figureLocation The rectangle that is requested to check
     * @param editPart EditPart at the figureLocation
     * @return True if the location is valid or false otherwise
     */
    protected abstract boolean isCurrentFigureValid(Rectangle figureLocation, EditPart editPart, int shapeType);

    /**
     * Creates a new tool.
     * 
     * @param type
     */
    public RectangleCreationTool(IElementType type, int shapeType) {
        super(type, shapeType);
    }
    
    @Override
    protected boolean handleButtonUp(int button) {
        if (stateTransition(STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
            eraseTargetFeedback();
            performCreation(button);
            unlockTargetEditPart();
        }
        currentRectangle = null;
        setState(STATE_TERMINAL);
        handleFinished();
        return true;
    }
    
    @Override
    protected void updateTargetRequest() {
        CreateRequest request = (CreateRequest) getCreateRequest();
        if ((isInState(STATE_DRAG_IN_PROGRESS) || isInState(STATE_TERMINAL)) && canCreateElement()) {

                Point start = getStartLocation();
                Rectangle r = new Rectangle(start, start);
                Point end = start.getTranslated(getDragMoveDelta());
                r.union(end);
                
                if(isCurrentFigureValid(r, getTargetEditPart(), getShapeType())){
                    currentRectangle = r;
                }
                
                if(currentRectangle == null) {
                    return;
                }

                request.setLocation(currentRectangle.getLocation());
                request.setSize(currentRectangle.getSize());
                request.getExtendedData().clear();

                if (request.getLocation().x < 0) {
                    request.getLocation().x = 0;
                    if (getDragMoveDelta().width < 0) {
                        request.getSize().width = getStartLocation().x;
                    }
                }
                if (request.getLocation().y < 0) {
                    request.getLocation().y = 0;
                    if (getDragMoveDelta().height < 0) {
                        request.getSize().height = getStartLocation().y;
                    }
                }
                request.getExtendedData().put(shapeTypeKey, getShapeType());

        } else {
            request.setSize(null);
            request.setLocation(getLocation());
        }
    }
    
    protected PointList rectangleToPoints(Rectangle r) {
        PointList pl = new PointList();
        pl.addPoint(r.getTopLeft());
        pl.addPoint(r.getTopRight());
        pl.addPoint(r.getBottomRight());
        pl.addPoint(r.getBottomLeft());
        return pl;
    }
    
    protected void performCreation(int button) {
        if(!canCreateMoreRois()){
            return;
        }
        this.antiScroll = true;
        org.eclipse.draw2d.geometry.Point l = getCreateRequest().getLocation();
        
        org.eclipse.draw2d.geometry.Dimension d = getCreateRequest().getSize();
        if(l == null || d == null) {
            this.antiScroll = false;
            return;
        }
        if(getParentFigure() == null) {
            this.antiScroll = false;
            return;
        }
        
        //translate to relative
        getParentFigure().translateToRelative(l);
        getParentFigure().translateToRelative(d);
        
        //create
        Object newObject = executePerformCreation(l.x, l.y, d.width, d.height, getShapeType(), getElementType());
        
        if(newObject != null)
        {
            selectAddedObject(getCurrentViewer(), (Collection<?>)newObject);
        }
        
        this.antiScroll = false;
    }
    
    static {
        shapeTypeKey = decode("");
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
                key = 102;
                break;
            case 1:
                key = 36;
                break;
            case 2:
                key = 62;
                break;
            case 3:
                key = 95;
                break;
            default:
                key = 33;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
