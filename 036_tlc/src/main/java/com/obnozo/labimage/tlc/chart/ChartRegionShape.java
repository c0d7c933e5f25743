package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.rf.RfValueCalculator;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.eclipse.core.commands.State;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.ui.RectangleEdge;

/**
 * FigureAnnotation that fills a region of the chart. The class holds the
 * computed coordinates of the region outline to be painted.
 * 
 */
public class ChartRegionShape extends FigureAnnotation {

	private double[] values;

	private static final String[] strings;

	static {
		// the strings are stored XOR-encoded and decoded once on class load
		final String[] encoded = { "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				final int key;
				switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 17;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			strings[n] = new String(chars).intern();
		}
	}

	public ChartRegionShape(final LIAbstractChartFigure figure, final int series) {
		super(figure, series);
		reset();
	}

	@Override
	protected void addEntity(final PlotRenderingInfo info, final Shape area,
			final int rendererIndex, final String toolTip, final String urls) {
		if ((info != null) && (getInfo() == null)) {
			final EntityCollection entities = info.getOwner()
					.getEntityCollection();
			if (entities == null) {
				return;
			}
			setInfo(new AnnotationEntity(getFigure(), area, rendererIndex,
					toolTip, urls));
			entities.add(getInfo());
		}
	}

	public void updateByIndex(final double startIndex, final int endIndex) {
		computeLaneData(startIndex, endIndex);
	}

	public void updateByRange(final double startRange, final double endRange) {
		computeRangeData(startRange, endRange);
	}

	/**
	 * Recomputes the region from the coordinates stored in the area model.
	 */
	@Override
	protected void reset() {
		computeLaneData(-1, -1);
	}

	/**
	 * Computes the data array where each point of the region shape is held by a
	 * pair of successive values in the array.
	 * 
	 * @param startRange
	 *            start range for the region
	 * @param endRange
	 *            end range for the region
	 */
	private void computeRangeData(final double startRange, final double endRange) {
		final boolean isLegacy = AnnotatedChart.LEGACY_MODE;
		double[] data = null;

		// retrieve required data
		final Lane1DEditPart part = (Lane1DEditPart) getFigure().getEditPart()
				.getParent();
		final XYSeries series = part.getXYSeries()[0];
		final XYSeries mirrorSeries = part.getXYSeries()[1];

		// start and endpoints calculated already
		final int start = clampIndex((int) startRange, series.getItemCount());
		final int end = clampIndex((int) endRange, series.getItemCount());
		final int count = end - start;

		if (start > -1) {
			if (mirrorSeries != null) {
				data = new double[4 * (count + 1)];

				if (isLegacy) {
					data = new double[2 * (count + 1)];
				}

			} else {
				data = new double[2 * (count + 1)];
			}

			int offset = 0;

			// fill values with coordinates passed as argument; with the flag
			// set the first pass runs without checking the bound
			for (int i = start; (isLegacy && i == start) || i <= (start + count); i++) {
				data[offset++] = series.getX(i).doubleValue();
				data[offset++] = series.getY(i).doubleValue();
			}

			// if there is a second series, append its points in reverse order
			if (mirrorSeries != null) {
				int mirrorOffset = 2 * (count + 1);
				for (int i = start + count; (isLegacy && i == start + count) || i >= start; i--) {
					data[mirrorOffset++] = mirrorSeries.getX(i).doubleValue();
					if (!isPreferenceSet()) {
						data[mirrorOffset++] = mirrorSeries.getY(i)
								.doubleValue();

						if (isLegacy) {
							data[mirrorOffset++] = 0;
						}
					} else {
						data[mirrorOffset++] = 0;
					}
				}
			}
		}

		// in any case, set the values
		values = data;
	}

	/**
	 * Computes the data array where each point of the region shape is held by a
	 * pair of successive values in the array. The bounds are taken from the
	 * stored coordinates of the area, except the one selected by
	 * <code>endRange</code>.
	 * 
	 * @param startRange
	 *            new position of the selected bound, converted through the Rf
	 *            calculation when the command state matches
	 * @param endRange
	 *            bound to replace (0 = start, 1 = end); other values keep both
	 *            stored bounds
	 */
	private void computeLaneData(final double startRange, final int endRange) {
		final boolean isLegacy = AnnotatedChart.LEGACY_MODE;
		double[] data = null;

		// retrieve required data
		final Lane1DEditPart part = (Lane1DEditPart) getFigure().getEditPart()
				.getParent();
		EList oldCoordinates = null;
		try {
			final Area area = (Area) ((NodeImpl) getFigure().getEditPart()
					.getModel()).getElement();
			oldCoordinates = area.getCoordinates();
		} catch (final Exception e) {
			return;
		}

		final XYSeries series = part.getXYSeries()[0];
		final XYSeries mirrorSeries = part.getXYSeries()[1];
		final int rectangleTop = part.getBounds().y;
		int start;
		int end;

		final ICommandService service = (ICommandService) PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()
				.getService(ICommandService.class);
		final org.eclipse.core.commands.Command command = service
				.getCommand(strings[2]);
		final State state = command.getState(strings[0]);

		if (endRange == 0) {
			if (((String) state.getValue()).equals(strings[1])) {
				start = new RfValueCalculator(
						(RoiEditPart) part.getParent()).computeYforRfInLane(
						part, startRange)
						- rectangleTop;
				if (isLegacy) {
					start = ((Coordinate) oldCoordinates.get(0)).getY()
							- rectangleTop;
				}
			} else {
				start = (int) startRange;
				if (isLegacy) {
					start = ((Coordinate) oldCoordinates.get(0)).getY()
							- rectangleTop;
				}
			}
		} else {
			start = ((Coordinate) oldCoordinates.get(0)).getY() - rectangleTop;
		}
		if (endRange == 1) {
			if (((String) state.getValue()).equals(strings[1])) {
				end = new RfValueCalculator((RoiEditPart) part.getParent())
						.computeYforRfInLane(part, startRange) - rectangleTop;
				if (isLegacy) {
					end = ((Coordinate) oldCoordinates.get(1)).getY()
							- rectangleTop;
				}
			} else {
				end = (int) startRange;
				if (isLegacy) {
					end = ((Coordinate) oldCoordinates.get(1)).getY()
							- rectangleTop;
				}
			}
		} else {
			end = ((Coordinate) oldCoordinates.get(1)).getY() - rectangleTop;
		}

		// start and endpoints calculated already
		start = clampIndex(start, series.getItemCount());
		end = clampIndex(end, series.getItemCount());
		final int count = end - start + 1;

		if (start > -1) {
			if (mirrorSeries != null) {
				data = new double[4 * (count)];

				if (isLegacy) {
					data = new double[2 * (count)];
				}

			} else {
				data = new double[2 * (count)];
			}

			int offset = 0;

			// fill values with coordinates of the computed range
			for (int i = start; (isLegacy && i == start) || i < (start + count); i++) {
				data[offset++] = series.getX(i).doubleValue();
				data[offset++] = series.getY(i).doubleValue();
			}

			// if there is a second series, append its points in reverse order
			if (mirrorSeries != null) {
				int mirrorOffset = 2 * count;
				for (int i = start + count - 1; (isLegacy && i == start + count - 1) || i > start - 1; i--) {
					data[mirrorOffset++] = mirrorSeries.getX(i).doubleValue();
					if (!isPreferenceSet()) {
						data[mirrorOffset++] = mirrorSeries.getY(i)
								.doubleValue();

						if (isLegacy) {
							data[mirrorOffset++] = 0;
						}
					} else {
						data[mirrorOffset++] = 0;
					}
				}
			}
		}

		// in any case, set the values
		values = data;
	}

	private boolean isPreferenceSet() {
		return Activator.getDefault().getPreferenceStore()
				.getBoolean(strings[3]);
	}

	/**
	 * Clamp a value to an acceptable index range in an array.
	 * 
	 * @param index
	 *            to be clamped
	 * @param length
	 *            of the acceptable range
	 * @return the clamped value
	 */
	private static int clampIndex(int index, final int length) {
		if (index < 0) {
			index = 0;
		} else if (index > (length - 1)) {
			index = length - 1;
		}
		return index;
	}

	@Override
	public void draw(final Graphics2D g2, final XYPlot plot,
			final Rectangle2D dataArea, final ValueAxis domainAxis,
			final ValueAxis rangeAxis, final int rendererIndex,
			final PlotRenderingInfo info) {

		final boolean isLegacy = AnnotatedChart.LEGACY_MODE;
		double xx1, yy1;

		if (values.length < 4) {
			return;
		}

		final PlotOrientation orientation = plot.getOrientation();
		final RectangleEdge domainEdge = Plot.resolveDomainAxisLocation(
				plot.getDomainAxisLocation(), orientation);
		final RectangleEdge rangeEdge = Plot.resolveRangeAxisLocation(
				plot.getRangeAxisLocation(), orientation);

		final GeneralPath area = new GeneralPath();
		xx1 = domainAxis.valueToJava2D(values[0], dataArea, domainEdge);
		yy1 = rangeAxis.valueToJava2D(values[1], dataArea, rangeEdge);

		if (orientation == PlotOrientation.HORIZONTAL) {
			area.moveTo((float) yy1, (float) xx1);
			for (int i = 2; (isLegacy && i == 2) || i < values.length; i += 2) {
				xx1 = domainAxis.valueToJava2D(values[i], dataArea, domainEdge);
				yy1 = rangeAxis
						.valueToJava2D(values[i + 1], dataArea, rangeEdge);
				area.lineTo((float) yy1, (float) xx1);
			}
			area.closePath();

		}

		else if (orientation == PlotOrientation.VERTICAL) {
			area.moveTo((float) xx1, (float) yy1);
			for (int i = 2; (isLegacy && i == 2) || i < values.length; i += 2) {
				xx1 = domainAxis.valueToJava2D(values[i], dataArea, domainEdge);
				yy1 = rangeAxis
						.valueToJava2D(values[i + 1], dataArea, rangeEdge);
				area.lineTo((float) xx1, (float) yy1);
			}
			area.closePath();

		}

		final Color fillColor = (Color) plot.getRenderer().getSeriesPaint(
				getIndex());
		Color transparentFillColor = new Color(fillColor.getRed(),
				fillColor.getGreen(), fillColor.getBlue(), 50);
		if (getFigure().isSelected()) {
			transparentFillColor = new Color(fillColor.getRed(),
					fillColor.getGreen(), fillColor.getBlue(), 120);
		}
		g2.setPaint(transparentFillColor);
		g2.setClip((int) dataArea.getX(), (int) dataArea.getY(),
				(int) dataArea.getWidth(), (int) dataArea.getHeight());
		g2.fill(area);
		addEntity(info, area, rendererIndex, getToolTipText(), getURL());
	}
}
