/*
 * Tests whether an angle falls inside a sector around a centre angle, and optionally inside the
 * same sector pointing the opposite way. configure normalizes the angle, clamps the width and
 * caches the cosines and sines that containsAngle reads, so configure must run before any test.
 * The constructor does this with angle 0, width 1 and the opposite side turned on.
 */
package com;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class AngularSector {
    protected double angle;
    protected double halfWidth;
    protected double cosAngle;
    protected double sinAngle;
    protected double cosOpposite;
    protected double sinOpposite;
    protected double cosHalfWidth;
    protected boolean flipped;

    public AngularSector() {
        this.halfWidth = 0.0;
        this.flipped = false;
        this.cosHalfWidth = 0.0;
        this.angle = 0.0;
        this.configure(0.0, 1.0, true);
    }

    public void update(Ensemble image) {
    }

    public boolean containsAngle(double d) {
        int flag = ExceptionMonitor.a;
        try {
            double cos = Math.cos(d);
            double sin = Math.sin(d);
            // dot is the cosine of the gap between d and the centre, so d is inside when it is at
            // least cos(width/2). For example, with width 1 the bound is about 0.878, and a d 0.4
            // radians from the centre gives about 0.921, which is inside.
            double dot = cos * this.cosAngle + sin * this.sinAngle;
            if (flag != 0) {
                return dot != this.cosHalfWidth;
            }
            if (dot >= this.cosHalfWidth) return true;
            // When flipped, the same test runs against the centre turned by pi, so two opposite
            // sectors are accepted.
            if (!this.flipped) return false;
            return cos * this.cosOpposite + sin * this.sinOpposite >= this.cosHalfWidth;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return false;
        }
    }

    public void configure(double angle, double width, boolean flipped) {
        int flag = ExceptionMonitor.a;
        try {
            this.flipped = flipped;
            this.angle = angle;
            this.halfWidth = width;
            // halfWidth holds the whole width passed in, kept between 0.001 and about 3.1406
            // radians, and only half of it enters the cosine. Half the width therefore stays below
            // pi/2, so the bound stays positive and the sector cannot overlap its opposite.
            this.halfWidth = Math.max(this.halfWidth, 0.001);
            this.halfWidth = Math.min(this.halfWidth, 3.1405926535897932);
            this.cosHalfWidth = Math.cos(0.5 * this.halfWidth);
            // Normalize the angle into [0, 2*pi].
            while (this.angle > 6.283185307179586) {
                this.angle -= 6.283185307179586;
                if (flag != 0) return;
            }
            while (this.angle < 0.0) {
                this.angle += 6.283185307179586;
                if (flag != 0) return;
            }
            // The cached values let containsAngle compare dot products instead of raw angles, so
            // wrap-around at 2*pi needs no special case.
            this.cosAngle = Math.cos(this.angle);
            this.sinAngle = Math.sin(this.angle);
            this.cosOpposite = Math.cos(this.angle + 3.141592653589793);
            this.sinOpposite = Math.sin(this.angle + 3.141592653589793);
            return;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return;
        }
    }
}
