package com;

import com.Painter;

public interface Transformable {
    void apply(Painter painter);

    void move(float[] deltas, float x, float y);

    float interpolate(float value) throws Exception;

    void scaleBy(float[] scale, float x, float y);

    float getMinimum();

    float getMaximum();

    void copyFrom(Transformable transformable) throws Exception;
}
