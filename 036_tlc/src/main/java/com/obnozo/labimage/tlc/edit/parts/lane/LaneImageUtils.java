/*
 * Extracts an image of one TLC lane from the project's second or third image and can correct it.
 * getLaneImage2 either crops an upright rectangle or samples the lane row by row along its left
 * spline; both paths rotate left so the lane runs horizontally. It then applies the grimace
 * (smiling) warp if the lane has grimace lines and the caller asks for it. Last comes the Rf
 * stretch, when requested and a workbench command state enables it. subtractBackground separately
 * removes a per-column background profile from non-color images.
 */
package com.obnozo.labimage.tlc.edit.parts.lane;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.analysis.profile.BackgroundProfileSource;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.rf.RfValueCalculator;

import datamodelTlc.AreaTlcRfLine;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class LaneImageUtils {
    /**
     * These modes select sampling in applyGrimaceWarp: linear and bicubic read between pixels, and
     * any other value copies the nearest pixel after rounding.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_LINEAR = 1;
    public static final int MODE_BICUBIC = 2;
    /**
     * These are decoded at class load and used by applyRfStretch: the command id, the state value
     * that counts as enabled, and the state id.
     */
    private static final String[] strings;

    static {
        strings = new String[] { decrypt(""), decrypt(""), decrypt("") };
    }

    // XOR-decodes a string literal with a repeating five-value key
    private static String decrypt(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Returns null when the lane or the last editor is missing, or when extraction yields nothing.
     */
    public static ImageProcessor getLaneImage2(NOAbstractNodeEditPartLaneTlc lane, boolean isThirdImage, boolean WithRfStretch, boolean isWithSmiling, int interpolationMode) {
        ImageProcessor ip_out = null;
        ILIEditor editor = LIEditorUtil.getLastEditor();
        if (lane != null && editor != null) {
            List<Coordinate> coords = lane.getAreaCoordinates();
            // A lane with four corners whose first two share an X is treated as an upright
            // rectangle and cropped directly; every other shape goes through the spline warp.
            if (coords != null && coords.size() == 4 && ((Coordinate)coords.get(0)).getX() == coords.get(1).getX()) {
                ip_out = cropLane(lane, isThirdImage ? ProjectImageUtil.getThirdImagePlus(editor.getProject()) : ProjectImageUtil.getSecondImagePlus(editor.getProject()));
            } else {
                ip_out = warpLaneBySpline(lane, isThirdImage ? ProjectImageUtil.getThirdImagePlus(editor.getProject()) : ProjectImageUtil.getSecondImagePlus(editor.getProject()));
            }

            // The order matters: the grimace warp works on the extracted lane before the Rf
            // stretch resamples its columns.
            if (ip_out != null && AreaTypeTlcUtils.getLaneFromEditPart(lane).getGrimaceLines().size() > 0 && isWithSmiling) {
                ip_out = applyGrimaceWarp(ip_out, lane, interpolationMode);
            }

            if (ip_out != null && WithRfStretch) {
                ip_out = applyRfStretch(ip_out, lane);
            }
        }

        return ip_out;
    }

    /**
     * Color images, and profiles whose length differs from the image width, come back unchanged.
     * Otherwise a duplicate is changed and the input is left as it was.
     */
    public static ImageProcessor subtractBackground(BackgroundProfileSource source, ImageProcessor ip_in, boolean isAdd) {
        int flipCount = LaneProfileUpdater.flipCount;
        if (ip_in instanceof ColorProcessor) {
            return ip_in;
        } else {
            float[] h_profile = source.getRowAverageBackgroundProfile();
            if (h_profile.length != ip_in.getWidth()) {
                return ip_in;
            } else {
                ImageProcessor ip_out = ip_in.duplicate();

                // a set flipCount enters each loop once without checking its bound
                for (int x = 0; x == 0 && flipCount != 0 || x < h_profile.length; ++x) {
                    // The cast truncates toward zero, so a profile value of 12.9 shifts each pixel
                    // of that column by 12.
                    long profileAverage = (long)h_profile[x];

                    for (int y = 0; y == 0 && flipCount != 0 || y < ip_out.getHeight(); ++y) {
                        int pixelValue = ip_out.get(x, y);
                        if (isAdd) {
                            // With isAdd the profile is added back, otherwise it is subtracted.
                            // For 8- and 16-bit images, putPixel clamps results that fall outside
                            // the pixel range.
                            pixelValue += profileAverage;
                            if (flipCount != 0) {
                                pixelValue = (int)(pixelValue - profileAverage);
                            }
                        } else {
                            pixelValue = (int)(pixelValue - profileAverage);
                        }

                        ip_out.putPixel(x, y, pixelValue);
                    }
                }

                return ip_out;
            }
        }
    }

    /**
     * Crops the lane's bounding box from a duplicate, so the source image gets no ROI set, then
     * rotates left so image rows become columns. Returns null if the image or bounds are null.
     */
    public static ImageProcessor cropLane(NOAbstractNodeEditPartLaneTlc laneEP, ImagePlus image) {
        Rectangle rect = laneEP.getBounds();
        if (image != null && laneEP != null && rect != null) {
            ImageProcessor ip_out = image.getProcessor().duplicate();
            ip_out.setRoi(rect.x, rect.y, rect.width, rect.height);
            return ip_out.crop().rotateLeft();
        } else {
            return null;
        }
    }

    public static ImageProcessor warpLaneBySpline(NOAbstractNodeEditPartLaneTlc laneEP, ImagePlus image) {
        int flipCount = LaneProfileUpdater.flipCount;
        if (image != null) {
            ImageProcessor ip = image.getProcessor();
            ILIFitter leftFitter = ((LaneFigure)laneEP.getFigure()).getSplineFitter(true);
            Rectangle laneBounds = laneEP.getBounds();
            int topLevel = ((LaneFigure)laneEP.getFigure()).getPolygonPoints().getPoint(0).y;
            // The output width is fixed by the lane width at row 0, and its height is the lane's
            // bounding height.
            ImageProcessor ip_out = ip.createProcessor(((LaneFigure)laneEP.getFigure()).getLaneWidthAt(0), laneBounds.height);

            // a set flipCount enters each loop once without checking its bound
            for (int y = 0; y == 0 && flipCount != 0 || y < laneBounds.height; ++y) {
                // Image rows start at the polygon's first point: with topLevel 100, output row 5
                // samples image row 105, starting at the column round(leftFitter(105)).
                int x = topLevel + y;
                int startOffset = (int)Math.round(leftFitter.computeValue((double)x));

                for (int x_offs = 0; x_offs == 0 && flipCount != 0 || x_offs < ((LaneFigure)laneEP.getFigure()).getLaneWidthAt(x); ++x_offs) {
                    // Reads outside the source give 0, and writes beyond ip_out's width are
                    // ignored, so rows where the lane is wider than at row 0 are clipped.
                    ip_out.putPixel(x_offs, y, ip.getPixel(startOffset + x_offs, x));
                }
            }

            return ip_out.rotateLeft();
        }

        return null;
    }

    private static ImageProcessor applyRfStretch(ImageProcessor ip, EditPart laneEP) {
        int flipCount = LaneProfileUpdater.flipCount;
        // applyRfStretch returns the input unchanged unless the command state equals the enabled
        // value, the edit part is a Lane1DEditPart, and the parent's Rf lines are not empty.
        Command command = ((ICommandService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class)).getCommand(strings[0]);
        State state = command.getState(strings[2]);
        String isChecked = (String)state.getValue();
        if (isChecked.equals(strings[1]) && laneEP instanceof Lane1DEditPart) {
            RoiEditPart parent = (RoiEditPart)laneEP.getParent();
            Lane1DEditPart lane = (Lane1DEditPart)laneEP;
            RfValueCalculator rfValueCalculator = new RfValueCalculator(parent);
            List<AreaTlcRfLine> rfLs = rfValueCalculator.getRfLines();
            if (rfLs.size() > 0) {
                int ip_src_width = ip.getWidth();
                int ip_out_height = ip.getHeight();
                ImageProcessor ip_out = ip.createProcessor(ip_src_width, ip_out_height);
                // The TreeMap sorts by Rf value and keeps one entry per value, so Rf lines with
                // equal values collapse into one.
                TreeMap<Double, Integer> position_map = new TreeMap<>();

                // a set flipCount enters each loop once without checking its bound
                for (int j = 0; j == 0 && flipCount != 0 || j < rfLs.size(); ++j) {
                    Double rfValue = ((AreaTlcRfLine)rfLs.get(j)).getRfValue();
                    position_map.put(rfValue, rfValueCalculator.computeYforRfInLane(lane, rfValue));
                }

                Double[] emptyArray = new Double[0];
                Double[] rf = position_map.keySet().toArray(emptyArray);
                int currentX = 0;
                int i_offs = 0;
                if (rf.length > 0) {
                    // The lowest Rf line's position becomes the origin that every crop offset is
                    // measured from.
                    i_offs = (Integer)position_map.get(rf[0]);
                }

                for (int i = 0; i == 0 && flipCount != 0 || i < rf.length - 1; ++i) {
                    double dRf = rf[i + 1] - rf[i];
                    // Each segment between neighbouring Rf lines is scaled by its Rf span over its
                    // share of the width. With width 200, Rf 0.2 at 40 and 0.6 at 100: scale = 0.4
                    // / (60 / 200) ≈ 1.33, so the 60-column segment becomes 80 wide.
                    double scale = dRf / ((double)((Integer)position_map.get(rf[i + 1]) - (Integer)position_map.get(rf[i])) / ip_src_width);
                    // The ROI runs from the lower line's position to the upper one's over the full
                    // height. resetRoi afterwards keeps later calls on ip from inheriting it.
                    ip.setRoi(((Integer)position_map.get(rf[i])).intValue() - i_offs, 0, ((Integer)position_map.get(rf[i + 1])).intValue() - i_offs - (((Integer)position_map.get(rf[i])).intValue() - i_offs), ip_out_height);
                    ImageProcessor part_in = ip.crop();
                    ip.resetRoi();
                    ImageProcessor part_out = part_in.resize(Math.round((float)part_in.getWidth() * (float)scale), ip_out_height);
                    // Segments are packed left to right; output columns past the last segment stay
                    // blank, as createProcessor left them.
                    ip_out.insert(part_out, currentX, 0);
                    currentX += part_out.getWidth();
                }

                return ip_out;
            }
        }

        return ip;
    }

    private static ImageProcessor applyGrimaceWarp(ImageProcessor ip, NOAbstractNodeEditPartLaneTlc laneEP, int interpolationMode) {
        int flipCount = LaneProfileUpdater.flipCount;
        LaneFigure laneFig = (LaneFigure)laneEP.getFigure();
        int laneWidth = ip.getWidth();
        // y0 is the north-east corner's y, used to move lane columns into the coordinate frame the
        // grimace fitters were fitted in and back.
        int y0 = laneFig.getPolygonPoints().getPoint(laneFig.getIndexNorthEast()).y;
        ImageProcessor ip_out = ip.createProcessor(ip.getWidth(), ip.getHeight());
        ArrayList<ILIFitter> fitters = laneFig.getGrimaceFitters();

        // a set flipCount enters each loop once without checking its bound
        for (int y = 0; y == 0 && flipCount != 0 || y < ip.getHeight(); ++y) {
            // Fitters are indexed from the bottom row upward, so the list needs at least as many
            // fitters as the image has rows.
            ILIFitter fitter = (ILIFitter)fitters.get(ip.getHeight() - 1 - y);

            for (int x = 0; x == 0 && flipCount != 0 || x < laneWidth; ++x) {
                if (interpolationMode == MODE_LINEAR) {
                    // Linear mode samples at the fractional source column the fitter gives for
                    // this output column.
                    ip_out.putPixelValue(x, y, ip.getInterpolatedValue(fitter.computeValue((double)(x + y0)) - (double)y0, (double)y));
                    if (flipCount == 0) {
                        continue;
                    }
                }

                if (interpolationMode == MODE_BICUBIC) {
                    // Method 2 is ImageJ's bicubic constant. setUseBicubic is static, so it stays
                    // switched on for other processors too.
                    ip.setInterpolationMethod(2);
                    ImageProcessor.setUseBicubic(true);
                    ip_out.putPixelValue(x, y, ip.getInterpolatedValue(fitter.computeValue((double)(x + y0)) - (double)y0, (double)y));
                    if (flipCount != 0) {
                        ip_out.putPixel(x, y, ip.getPixel((int)Math.round(fitter.computeValue((double)(x + y0))) - y0, y));
                    }
                } else {
                    // Any other mode rounds the fitted column and copies that pixel; columns
                    // outside the image read as 0.
                    ip_out.putPixel(x, y, ip.getPixel((int)Math.round(fitter.computeValue((double)(x + y0))) - y0, y));
                }
            }
        }

        return ip_out;
    }
}
