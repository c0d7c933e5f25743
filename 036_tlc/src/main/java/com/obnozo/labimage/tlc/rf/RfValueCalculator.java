/*
 * Maps between image positions and Rf values inside a TLC region of interest. getRfLines collects
 * the ROI's Rf lines whose value is not -1, adds a synthetic Rf 0 line and a synthetic Rf 1 line
 * built from the ROI polygon, and sorts them by Rf. computeRfValueAt fits a curve through each
 * line, reads each curve's height at the point's column, and interpolates Rf against those heights
 * at the point's row. computeYforRfInLane goes the other way: it finds where each line meets a
 * lane and interpolates height against Rf. Both rebuild the line list on every call, so they
 * follow edits to the ROI.
 */
package com.obnozo.labimage.tlc.rf;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcRfLine;
import datamodelTlc.DatamodelTlcFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class RfValueCalculator
{
    /** The roi edit part. */
    private RoiEditPart roiEditPart;
    
    /** Encoded string table, decoded once when the class is loaded. */
    private static final String[] TEXTS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
    
    /** The Constant log. */
    private final static LILog log = new LILog(RfValueCalculator.class);
    
    /**
     * Instantiates a new rf value calculator.
     * 
     * @param roiEditPart the roi edit part
     */
    public RfValueCalculator(RoiEditPart roiEditPart)
    {
        // The edit part is kept for later calls, and getRfLines reads both its model and its
        // figure each time.
        this.roiEditPart = roiEditPart;
    }
    
    /**
     * Decodes an entry of the string table by XOR-ing each character with a repeating mask.
     * 
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with a mask picked by its index modulo 5, so the pattern repeats
        // every five characters; for example, index 7 gives 7 % 5 = 2 and mask 44.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning returns the pooled instance, so equal decoded texts share one object.
        return new String(chars).intern();
    }
    
    /**
     * Gets the roi edit part.
     * 
     * @return the roi edit part
     */
    public RoiEditPart getRoiEditPart()
    {
        return roiEditPart;
    }

    /**
     * Compute rf value at the given point.
     *
     * @param p the point
     * @return the rf value, or null if fewer than two rf lines are available
     */
    public Double computeRfValueAt(Point p)
    {
        // The lines come back sorted by ascending Rf and always include the synthetic Rf 0 and Rf
        // 1 lines.
        ArrayList<AreaTlcRfLine> rfLines = getRfLines();
        ArrayList<LIDoublePrecisionPoint> rfcoordinates = new ArrayList<LIDoublePrecisionPoint>(rfLines.size());
        for (AreaTlcRfLine tlcRfLine : rfLines)
        {
            ILIFitter fitter = createFitter(tlcRfLine);
            // Each entry pairs the line's height at the point's column with the line's Rf; for
            // example, a line of Rf 0.4 whose curve gives 120 at p.x yields (120, 0.4).
            rfcoordinates.add(new LIDoublePrecisionPoint(fitter.computeValue(p.x), tlcRfLine.getRfValue()));
        }
        if (rfcoordinates.size() < 2) return null;
        // Lagrange interpolation runs through all the (height, Rf) pairs, and the result is
        // returned without clamping it to 0..1.
        ILIFitter rfFitter = new LIFitterLagrangeInterpolation(rfcoordinates);
        return rfFitter.computeValue(p.y);
    }

    private ILIFitter createFitter(AreaTlcRfLine tlcRfLine)
    {
        ILIFitter fitter = null;
        List<LIDoublePrecisionPoint> coords = new ArrayList<LIDoublePrecisionPoint>(tlcRfLine.getCoordinates().size());
        for (Coordinate coordinate : tlcRfLine.getCoordinates())
        {
            coords.add(new LIDoublePrecisionPoint(coordinate.getX(), coordinate.getY()));
        }
        // The boolean preference keyed by TEXTS[6] selects cubic-spline interpolation when true
        // and Lagrange interpolation otherwise, so both public methods follow the current setting.
        if(Activator.getDefault().getPreferenceStore().getBoolean(TEXTS[6]))
        {
            fitter = new LIFitterCubicSplineInterpolation(coords);
        }
        else
        {
            fitter = new LIFitterLagrangeInterpolation(coords);
        }
        return fitter;
    }

    /**
     * Compute y for rf.
     * 
     * @param lanePart the lane edit part
     * @param rf the rf
     * @return the int
     */
    public int computeYforRfInLane(Lane1DEditPart lanePart, double rf)
    {
        ArrayList<AreaTlcRfLine> rfLines = getRfLines();
        LaneFigure laneFigure = (LaneFigure) lanePart.getFigure();
        // The lane's two fitters are averaged below to give one column for each height.
        ILIFitter splineFitterTrue = laneFigure.getSplineFitter(true);
        ILIFitter splineFitterFalse = laneFigure.getSplineFitter(false);
        ArrayList<LIDoublePrecisionPoint> rfTlcRfLines = new ArrayList<LIDoublePrecisionPoint>(rfLines.size());
        
        for (int i = 0; i < rfLines.size(); i++)
        {
            AreaTlcRfLine tlcRfLine = rfLines.get(i);
            // Each line's curve maps a column to a height, and the inner loop scans columns for
            // the one where that height meets the lane.
            ILIFitter singleRfLineFitter = createFitter(tlcRfLine);
            int yToRf = -1;
            double rfValue = tlcRfLine.getRfValue();
            // Despite its name, y runs over the lane's horizontal extent, from bounds.x to
            // bounds.x + width inclusive; for example, an x of 10 and a width of 20 scan 21
            // columns.
            for (int y = laneFigure.getBounds().x; y <= (laneFigure.getBounds().x + laneFigure.getBounds().width); y++)
            {
                double xOfSingleFitter = singleRfLineFitter.computeValue(y);
                // A negative height is clamped to 0, so the lane fitters are evaluated at height 0
                // instead.
                if (xOfSingleFitter < 0)
                {
                    //This could happen because of a round error.
                    xOfSingleFitter = 0;
                    log.debug(TEXTS[5]);
                }
                // A height past the lane's bottom edge (bounds.y + height) ends the scan; only the
                // Rf 1 line takes that edge as its height, and any other line stays unmatched.
                if (xOfSingleFitter > laneFigure.getBounds().y + laneFigure.getBounds().height)
                {
                    //Particular case when dealing with this rows:
                    if (rfValue == 1)
                    {
                        yToRf = laneFigure.getBounds().y + laneFigure.getBounds().height;
                        break;
                    }
                    log.debug(TEXTS[3] + xOfSingleFitter + TEXTS[4] + (laneFigure.getBounds().y + laneFigure.getBounds().height) + "");
                    break;
                }
                // The rounded mean of the two lane fitters must equal the scanned column exactly;
                // for example, a mean of 14.5 rounds to 15 and matches only column 15.
                int xC2 = (int) Math.round((splineFitterTrue.computeValue(xOfSingleFitter) + splineFitterFalse.computeValue(xOfSingleFitter)) / 2);
                if (xC2 == y)
                {
                    yToRf = (int) Math.round(xOfSingleFitter);
                    break;
                }
            }
            // A line that never meets the lane is left out of the interpolation instead of failing
            // the call.
            if (yToRf == -1)
            {
                log.debug(TEXTS[0] + rfValue + TEXTS[2] + lanePart + TEXTS[1]);
                continue;
            }
            // Rf 0 and Rf 1 replace the scanned height with fixed lane polygon points; for a
            // 9-point polygon, Rf 1 uses point index 9 / 2 = 4.
            if (rfValue == 0)
            {
                //If rf is exactly 0, the first polygon point is used
                yToRf = laneFigure.getPolygonPoints().getFirstPoint().y;
            }
            if (rfValue == 1)
            {
                //If rf is exactly 1, the middle polygon point is used
                yToRf = laneFigure.getPolygonPoints().getPoint(laneFigure.getPolygonPoints().size() / 2).y;
            }
            rfTlcRfLines.add(new LIDoublePrecisionPoint(rfValue, yToRf));
        }
        // Height is interpolated against Rf, and the requested rf is evaluated directly and
        // rounded to a whole pixel row.
        ILIFitter rfFitter = new LIFitterLagrangeInterpolation(rfTlcRfLines);
        int yForRf = (int) Math.round(rfFitter.computeValue(rf));
        return yForRf;
    }

    /**
     * Gets the rf lines.
     * 
     * @return the rf lines
     */
    public ArrayList<AreaTlcRfLine> getRfLines()
    {
        // The list is new on each call, and the synthetic lines are new model objects that are
        // never added to the ROI.
        ArrayList<AreaTlcRfLine> rfLines = new ArrayList<AreaTlcRfLine>();
        for (AreaTlcRfLine rfLine : AreaTypeTlcUtils.getRoiFromEditPart(roiEditPart).getRfLines())
        {
            
          if (rfLine.getRfValue()!= -1)
          {
              rfLines.add(rfLine);
          }
        }
    
        RoiFigure roiFigure = (RoiFigure) roiEditPart.getFigure();
        // The Rf 0 line starts at the north-west polygon point, then walks the polygon backwards
        // from its last index down to the north-east index.
        AreaTlcRfLine tlcRfLine = DatamodelTlcFactory.eINSTANCE.createAreaTlcRfLine();
        tlcRfLine.setRfValue(0);
        Coordinate coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
        coordinate.setX(roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexNorthWest()).x);
        coordinate.setY(roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexNorthWest()).y);
        tlcRfLine.getCoordinates().add(coordinate);
        for (int i = roiFigure.getPolygonPoints().size() - 1; i >= roiFigure.getIndexNorthEast(); i--)
        {
            coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
            coordinate.setX(roiFigure.getPolygonPoints().getPoint(i).x);
            coordinate.setY(roiFigure.getPolygonPoints().getPoint(i).y);
            tlcRfLine.getCoordinates().add(coordinate);
        }
        rfLines.add(tlcRfLine);
        tlcRfLine = DatamodelTlcFactory.eINSTANCE.createAreaTlcRfLine();
        tlcRfLine.setRfValue(1);
        // The Rf 1 line takes the polygon points from the south-west index up to the south-east
        // index inclusive.
        for (int i = roiFigure.getIndexSouthWest(); i <= roiFigure.getIndexSouthEast(); i++)
        {
            coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
            coordinate.setX(roiFigure.getPolygonPoints().getPoint(i).x);
            coordinate.setY(roiFigure.getPolygonPoints().getPoint(i).y);
            tlcRfLine.getCoordinates().add(coordinate);
        }
        rfLines.add(tlcRfLine);   
        Collections.sort(rfLines, new Comparator<AreaTlcRfLine>()
        {
            public int compare(AreaTlcRfLine o1, AreaTlcRfLine o2)
            {
                return Double.valueOf(o1.getRfValue()).compareTo(o2.getRfValue());
            }
        });
        return rfLines;
    }
}
