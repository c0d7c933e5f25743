package com.obnozo.labimage.bt.patientstrip;

import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;

import datamodelbt.AreaBtStrip;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.BackgroundPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleUtil;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * This cell painter will paint strip images.
 *
 */
public class StripImagePainter extends BackgroundPainter
{

  private NatTable table;

  public StripImagePainter(NatTable table) {
    this.table = table;
  }

  @Override
  public void paintCell(ILayerCell cell, GC gc, Rectangle bounds, IConfigRegistry configRegistry) {
    super.paintCell(cell, gc, bounds, configRegistry);
    // Paint the strip image only if there is one
    AreaBtStrip strip = LIHelperBtStrips.getStripForPosition(table, cell.getColumnPosition(), cell.getRowPosition());
    if (strip == null || strip.getImage() == null) {
      return;
    }

    // Convert the strip image to SWT
    ImagePlus imagePlus = LIImageBlobConverter.convertToImagePlus(strip.getImage());
    // Scale the image to fit in the cell width
    ImageProcessor processor = imagePlus.getProcessor();
    processor = processor.resize(bounds.width);
    ImagePlus imp = new ImagePlus(new String(), processor);
    Image image = LISwtAwtBridge.convertAWT_SWT(imp.getImage());
    if (image != null) {
      Rectangle imgBounds = image.getBounds();
      // Align the strip image
      IStyle cellStyle = CellStyleUtil.getCellStyle(cell, configRegistry);
      int childBoundsX = bounds.x + CellStyleUtil.getHorizontalAlignmentPadding(cellStyle, bounds, imgBounds.width);
      int childBoundsY = bounds.y + CellStyleUtil.getVerticalAlignmentPadding(cellStyle, bounds, imgBounds.height);
      // Draw the image
      gc.drawImage(image, childBoundsX, childBoundsY);
      //  Draw a border around the image
      gc.setForeground(ColorConstants.black);
      gc.drawRectangle(childBoundsX, childBoundsY, image.getBounds().width, image.getBounds().height);
      // dispose the image again
      image.dispose();
    }

  }

  @Override
  public int getPreferredWidth(ILayerCell cell, GC gc, IConfigRegistry configRegistry) {
    // Get the preferred width
    AreaBtStrip strip = LIHelperBtStrips.getStripForPosition(table, cell.getColumnPosition(), cell.getRowPosition());
    ImagePlus imagePlus = null;
    if (strip != null && strip.getImage() != null) {
      // Convert the strip image to an ImagePlus
      imagePlus = LIImageBlobConverter.convertToImagePlus(strip.getImage());
    }

    return (imagePlus != null) ? imagePlus.getWidth() : super.getPreferredWidth(cell, gc, configRegistry);
  }

}
