/*
 * Draws a green curve y = sqrt(amplitude² + (1000x/frequency)²) for x from 0 up to a radius built
 * from damping, amplitude and frequency, and maps each point to the screen through the context's
 * transform. Of the Drawable methods, only drawCurve does any work.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;

import com.ChangeEvent2;
import com.SoldeBex.Shared.ExceptionMonitor;

public class CurvePainter implements Drawable {
	public double frequency;
	public double amplitude = 0.0;
	public double damping = 25;
	
	@Override
	public void handleTransition(ChangeEvent2 e, ChangeEvent2 e1, int p) {
	}

	@Override
	public void handleSignal(ChangeEvent2 e, int p3) {
	}

	@Override
	public boolean isSupported(int level) {
		return false;
	}

	@Override
	public int getLevel(int p) {
		return 1;
	}

	@Override
	public void drawCurve(DrawContext context, int p) {
		// In mode 0, drawing needs level 1, frequency and amplitude of at least 10, and damping of
		// at least 1; in other modes only a negative level stops it.
		boolean bb = Flags.mode==0;
		try {
			if(bb) {
				if(context.level != 1)
					return;
				if(frequency < 10)
					return;
				if(amplitude < 10)
					return;
				if(damping < 1)
					return;
			}
			else if(context.level < 0)
				return;

			double hypo = 1 + 0.01*damping;
			// Example: damping 25 gives hypo 1.25 and sqrt(0.5625) = 0.75, so amplitude 100 and
			// frequency 20 give rad = 0.001·100·20·0.75 = 1.5.
			double rad = 0.001*amplitude * frequency * Math.sqrt(hypo*hypo - 1);
			int l = 100;
			// One hundred points make 99 segments, so for rad 1.5 each step is about 0.01515.
			double delta = rad / (l - 1);
			Viewport viewport = context.viewport;
			ViewTransform transform = context.transform;
			Graphics2D graphics = context.graphics;
			double b = transform.getScaleX();
			double c = transform.getOffsetX();
			double d = transform.getScaleY();
			double e = transform.getOffsetY();
			graphics.setColor(Color.green);
			graphics.setStroke(Strokes.stroke3);
			for (int r = 1; r < l; ++r) {
				double x0 = (r - 1) * delta;
				double x1 = delta * r;
				double f0 = 1000 * x0 / frequency;
				double f1 = 1000 * x1 / frequency;
				double y0 = Math.sqrt(amplitude * amplitude + f0 * f0);
				double y1 = Math.sqrt(amplitude * amplitude + f1 * f1);
				// Screen x is scaleX·x + offsetX, and screen y is scaleY·y + offsetY, each cut to
				// an int.
				int x0Int = (int) (b * x0 + c);
				int y0Int = (int) (d * y0 + e);
				int x1Int = (int) (b * x1 + c);
				int y1Int = (int) (d * y1 + e);

				graphics.drawLine(x0Int, y0Int, x1Int, y1Int);
				// Outside mode 0 only the first segment is drawn.
				if (!bb)
					break;
			}
		}
		catch(Exception e) {
			// Exceptions during painting are recorded here and do not propagate to the caller.
			ExceptionMonitor.add(e);
		}
	}
	
}
