/*
 * Measures and draws a text cell onto a Canvas. measureCell sets the cell's width and height from
 * either its single text or its array of lines. Line height comes from font metrics and is cached
 * per text size in a static map shared by all instances; clearCache empties that map. drawCell
 * paints an optional background rectangle, then for each line an optional shadow pass followed by
 * the main text pass, and finally an optional underline, taking paints and offsets from the
 * supplied style cache.
 */
package app.textcell;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

import model.HighlightCellItem;
import model.MediaItem;

public class TextCellRenderer extends TextRendererBase {

    public final static Map measureCache = new HashMap();

    @Override
    public void drawCell(MediaItem cell, Canvas canvas, float x, float y, boolean pressed, CellStyles.PaintStyle cache) {
        // Text starts inside the padding; a non-transparent background pushes it a further 4
        // pixels right and down.
        float tx = x + cell.padding;
        float ty = y + cell.padding;
        if (cell.background != Color.TRANSPARENT) {
            ty += 4;
            tx += 4;
        }

        cache.setPressed(pressed);
		final TextPaint tp = cache.getTextPaint(cell, pressed);

		// Draw background color
		drawBackground(cell, canvas, x, y);
		if(cell.background!=Color.TRANSPARENT) {
			final Paint bp = cache.getBackgroundPaint(cell);
			canvas.drawRect(x, y, x + cell.width, y + cell.height, bp);
		}

		final String[] texts = cell.texts;
		if (texts!=null) {

			if (texts.length == 1) {
				if (cache.hasShadow(cell)) {
					cache.applyPaint(cell, tp, true);
					// Draw shadow
					float px = tx;
					// Canvas.drawText takes a baseline, and ascent is negative, so subtracting it
					// moves from the top edge down to the baseline.
					float py = ty - tp.ascent();

					if ( cache.useOffset ) {
						px += cache.offsetX;
						py += cache.offsetY;
					}
					drawCellText(cell, texts[0], canvas, px, py, tp);
				}
				// The shadow pass changes the paint, so it is reapplied without shadow before the
				// main text is drawn.
				cache.applyPaint(cell, tp, false);

				final float px = tx;
				final float py = ty - tp.ascent();
				drawTextWithAlpha(cell, texts[0], canvas, px, py, tp, pressed);

			} else {
				// Lines split the padded height evenly: height 60, padding 5 and two lines give 25
				// each, so the second baseline sits 25 below the first.
				final float lineHeight = (cell.height - cell.padding*2)/texts.length;
				// Draw multiple lines of text
				for (int i = 0; i < texts.length; i++) {
					final String text = texts[i];
					// Null or empty lines are skipped but keep their slot, so later lines stay at
					// their own offsets.
					if ( text != null && text.length() != 0) {

						if (cache.hasShadow(cell)) {
							cache.applyPaint(cell, tp, true);
							//Draw shadow
							float px = tx;
							float py = ty + i*lineHeight-tp.ascent();
							if ( cache.useOffset ) {
								px += cache.offsetX;
								py += cache.offsetY;
							}
							drawCellText(cell, texts[i], canvas, px, py, tp);
						}
						cache.applyPaint(cell, tp, false);

						float px = tx;
						float py = ty + i*lineHeight-tp.ascent();

						drawTextWithAlpha(cell, texts[i], canvas, px, py, tp, pressed);
					}
				}
			}
		} else {

			if (cache.hasShadow(cell)) {
				cache.applyPaint(cell, tp, true);
				//Draw shadow
				float px = tx;
				float py = ty-tp.ascent();

				if ( cache.useOffset ) {
					px += cache.offsetX;
					py += cache.offsetY;
				}
				// A null text makes drawCellText fall back to cell.text, so cell.text must be set
				// when texts is null.
				drawCellText(cell, null, canvas, px, py, tp);
			}

			cache.applyPaint(cell, tp, false);

			float px = tx;
			float py = ty-tp.ascent();

			drawTextWithAlpha(cell, null, canvas, px, py, tp, pressed);
		}

		//Underline
		if(cell.underline!=Color.TRANSPARENT) {
			final Paint p = cache.getLinePaint(cell);
			float ty2 = y+cell.height-cache.lineOffset;
			canvas.drawLine(x, ty2, x + cell.width, ty2, p);
		}
	}

	// Hook for subclasses; draws nothing here.
	public void drawBackground(MediaItem cell, Canvas canvas, float x, float y) {

	}

	@Override
	public void measureCell(MediaItem cell, TextPaint paint, final boolean isPressed) {
		if (cell.texts == null) {
			float w = 0;
			Float h = 0.0F;
			if (cell.text != null) {
				w = paint.measureText(cell.text.toString());
				h = measureTextHeight(cell, paint);
			}
			cell.width = w;
			cell.height = h;
		} else {
			Float lineHeight = measureTextHeight(cell, paint);

			float width = 0;
			for (String text : cell.texts) {
				if (text.length() > 0 ) {
					width = Math.max(paint.measureText(text), width);
				}
			}
			cell.width = width;
			// Width is the widest non-empty line and height is one line height per entry, empty
			// entries included.
			cell.height = cell.texts.length * lineHeight;
		}
	}

	/**
	 * Height is descent minus ascent plus leading, cached by text size alone; a second paint with
	 * the same size reuses the stored value without reading its own metrics.
	 */
	public Float measureTextHeight(MediaItem cell, Paint cache) {
		final Float textSize = cache.getTextSize();
		Float result = (Float) measureCache.get(textSize);

		if(result == null) {
			final Paint.FontMetrics metrics = cache.getFontMetrics();
			result = metrics.descent-metrics.ascent+metrics.leading ;
			measureCache.put(textSize, result);
		}
		return result;

	}

	@Override
	public void clearCache() {
		measureCache.clear();
	}

    public void drawCellText(MediaItem cell, String text, Canvas canvas, float tx, float ty, final Paint tp) {
        if(text!=null) {
            canvas.drawText(text, tx, ty, tp);
        } else {
            canvas.drawText(cell.text.toString(), tx, ty, tp);
        }
    }

    public void drawTextWithAlpha(MediaItem cell, String text, Canvas canvas, float tx, float ty, TextPaint tp, boolean pressed) {
        // Pressed highlight cells are drawn fully opaque whatever alpha the style applied.
        if(pressed && cell instanceof HighlightCellItem) {
            tp.setAlpha(255);
        }
        if(text!=null) {
            canvas.drawText(text, tx, ty, tp);
        } else {
            canvas.drawText(cell.text.toString(), tx, ty, tp);
        }
    }
}
