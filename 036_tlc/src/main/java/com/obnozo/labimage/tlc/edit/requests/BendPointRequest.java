package com.obnozo.labimage.tlc.edit.requests;

import org.eclipse.gef.Request;

/**
 * A request carrying a segment index and a point index. This is an extension
 * of {@link Request}.
 *
 */
public class BendPointRequest
	extends Request
{

private int segment;
private int point;

/**
 * @param type	the request type of this request
 */
public BendPointRequest(Object type) {
	super(type);
}

public void setSegment(int segmentIndex){
	this.segment = segmentIndex;
}

public int getSegment(){
	return segment;
}

public void setPoint(int index){
	this.point = index;
}

public int getPoint(){
	return point;
}

}
