/*
 * Paints a fixed-size icon in a NatTable cell on top of its background, choosing a directory or
 * image icon from the cell's value, and reports a painter under the mouse only when the point
 * falls on the icon. Both painting and hit testing use getCellImage, so an unrecognized value gets
 * neither an icon nor a hit.
 */
package com.obnozo.labimage.core.touch.internal.nattable;

import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;

import java.io.File;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.BackgroundPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleUtil;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public class FileIconPainter extends BackgroundPainter {

    /**
     * The icon is drawn 9 pixels in from the cell's left and top and scaled to 25 by 25; the
     * preferred width 9 + 25 + 9 = 43 leaves equal margins.
     */
    private final int imageInset = 9;
    private final int imageSize = 25;

    @Override
    public int getPreferredWidth(ILayerCell cell, GC gc, IConfigRegistry configRegistry) {
        return imageInset + imageSize + imageInset;
    }

    @Override
    public int getPreferredHeight(ILayerCell cell, GC gc, IConfigRegistry configRegistry) {
        // Height follows the cell's current bounds, so the painter never asks for a taller row.
        return cell.getBounds().height;
    }

    @Override
    public ICellPainter getCellPainterAt(int x, int y, ILayerCell cell, GC gc,
            Rectangle adjustedCellBounds, IConfigRegistry configRegistry) {
        Image image = getCellImage(cell, configRegistry);
        if (image != null)
        {
            Rectangle imageBounds = image.getBounds();
            IStyle cellStyle = CellStyleUtil.getCellStyle(cell, configRegistry);
            // The hit area places the image at its own size using the style's alignment padding:
            // for a cell at x 100 with padding 5 and a 16-pixel-wide image, x from 105 through 120
            // hits.
            int xOffset = CellStyleUtil.getHorizontalAlignmentPadding(cellStyle, adjustedCellBounds, imageBounds.width);
            int yOffset = CellStyleUtil.getVerticalAlignmentPadding(cellStyle, adjustedCellBounds, imageBounds.height);
            xOffset = adjustedCellBounds.x + xOffset;
            yOffset = adjustedCellBounds.y + yOffset;

            if (x >= xOffset && x < xOffset + imageBounds.width &&
                y >= yOffset && y < yOffset + imageBounds.height)
            {
                return super.getCellPainterAt(x, y, cell, gc, adjustedCellBounds, configRegistry);
            }
        }

        return null;
    }

    @Override
    public void paintCell(ILayerCell cell, GC gc, Rectangle adjustedCellBounds, IConfigRegistry configRegistry) {
        // Background goes first so the icon is drawn over it.
        super.paintCell(cell, gc, adjustedCellBounds, configRegistry);

        Image image = getCellImage(cell, configRegistry);
        if (image != null)
        {
            gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, adjustedCellBounds.x + imageInset,
                    adjustedCellBounds.y + imageInset, imageSize, imageSize);
        }
    }

    private Image getCellImage(ILayerCell cell, IConfigRegistry configRegistry) {
        // A File picks the directory icon or the image icon by isDirectory; a Project maps to the
        // image icon and a Folder to the directory icon.
        Object dataValue = cell.getDataValue();
        if (dataValue instanceof File){
            if (((File)dataValue).isDirectory()){
                return LIHelperTouchGui.getImage(IMAGE.DIRECTORY);
            }else{
                return LIHelperTouchGui.getImage(IMAGE.FILE_TYPE_IMAGE);
            }
        }else if (dataValue instanceof Project){
            return LIHelperTouchGui.getImage(IMAGE.FILE_TYPE_IMAGE);
        }else if (dataValue instanceof Folder){
            return LIHelperTouchGui.getImage(IMAGE.DIRECTORY);
        }

        return null;
    }
}
