package com;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;

/**
   Position data for a vehicle.
**/
public class Vehicle implements Serializable {
    /**
       Stopping state flag.
    **/
    public boolean stopped;

    /**
       Update-done flag.
    **/
    public boolean computed;

    /**
       X position.
    **/
    public double x;

    /**
       Y position.
    **/
    public double y;

    /**
       Target X position for direction.
    **/
    public double targetX;

    /**
       Target Y position for direction.
    **/
    public double targetY;

    /**
       Distance to target.
    **/
    public double distance;

    /**
       Direction angle (radians).
    **/
    public double heading;

    /**
       Sample count.
    **/
    public int count;

    /**
       Speed.
    **/
    public float speed;

    /**
       X position history.
    **/
    public float[] historyX;

    /**
       Y position history.
    **/
    public float[] historyY;

    /**
       Position sum (X).
    **/
    public double sumX;

    /**
       Position sum (Y).
    **/
    public double sumY;

    /**
       Position squared sum (X).
    **/
    public double sumXSquared;

    /**
       Position squared sum (Y).
    **/
    public double sumYSquared;

    /**
       Minimum position (X).
    **/
    public double minX;

    /**
       Minimum position (Y).
    **/
    public double minY;

    /**
       Maximum position (X).
    **/
    public double maxX;

    /**
       Maximum position (Y).
    **/
    public double maxY;

    /**
       Start index.
    **/
    public int firstIndex;

    /**
       End index.
    **/
    public int lastIndex;

    public Vehicle() {
        stopped = false;
        computed = false;
        x = 0;
        y = 0;
        targetX = 0;
        targetY = 0;
        distance = 0;
        heading = 0;
        count = 0;
        speed = -9999;
        historyX = new float[10];
        historyY = new float[10];
        sumX = 0;
        sumY = 0;
        sumXSquared = 0d;
        sumYSquared = 0;
        minX = 0;
        minY = 0;
        maxX = 0;
        maxY = 0;
        firstIndex = -9999;
        lastIndex = -9999;
    }

    /**
       Reset motion state.
    **/
    public void reset() {
        stopped = false;
        sumX = sumY = 0d;
        sumXSquared = sumYSquared = 0d;
    }

    /**
       Update distance and heading to the target.
    **/
    public void updateHeading() {
        computed = true;
        double dx = targetX - x;
        double dy = targetY - y;
        distance = Math.sqrt(dx*dx + dy*dy + 1e-40);
        heading = 0.0;
        if ((ExceptionMonitor.a != 0) || distance > 0.01)
            heading = Math.atan2(dy, dx);
    }
}
