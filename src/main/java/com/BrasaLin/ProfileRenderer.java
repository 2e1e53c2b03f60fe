package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class ProfileRenderer implements Plottable {
	
	final Plot owner;

    /**
     * Index of the last point of the profile. All points on the profile are equidistant.
     */
    int segmentCount;

    /**
     * Total length of the profile.
     */
    double length;

    /**
     * Distance between points on the profile.
     */
    double spacing;

    /**
     * Allocated size of the per-point arrays.
     */
    int capacity;

    /**
     * Number of values being cached for each point in the profile.
     */
    int layerCount;

    /**
     * Thickness of an individual layer.
     */
    double layerThickness;

    /** The x-location of each profile point. */
    double xs[];

    /** The y-location of each profile point. */
    double ys[];

    /** The depth at each profile point. */
    double depths[];

    /**
     * Values of the profile. Each profile point is accompanied by one value per layer.
     */
    float grid[][];
    float layerOffsets[];

    /**
     * If true, the profile is generated on update.
     */
    boolean ready;

    /** The left offsets. */
    protected int[] leftOffsets;

    /** The right offsets. */
    protected int[] rightOffsets;
    
    private static final String strings = decrypt("");

	public ProfileRenderer(Plot analysisWindow, float layerThickness) 
	{
        owner = analysisWindow;

        segmentCount = 0;
        length = 0;
        spacing = 25.0;
        capacity = 0;
        layerCount = 0;
        this.layerThickness = 0;

        xs = new double[50];
        ys = new double[50];
        depths = new double[50];
        grid = new float[50][50];
        layerOffsets = new float[50];

        ready = false;
        leftOffsets = new int[100];
        rightOffsets = new int[100];

        try {
        	if (AppContext.getInstance().getSurfaceDataProvider() == null)
        		throw new Exception(strings);

        	this.layerThickness = layerThickness;
        	layerCount = (int) (AppContext.getInstance().getSurfaceDataProvider().getDepth() / this.layerThickness) + 1;
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    //*********************************************************************************************

    /**
     * Decode a string stored XOR-encoded with a repeating five-value key.
     */
    private static String decrypt(String encoded)
    {
        char[] chars = encoded.toCharArray();

        for (int index = 0; index < chars.length; index++) {
            int key;

            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 93;
                    break;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars).intern();
    }

	/**
     * Set the segment to generate the profile along.
     *
     * @param x1 x of the start
     * @param y1 y of the start
     * @param x2 x of the end
     * @param y2 y of the end
     */
    public void setSegment(double x1, double y1, double x2, double y2)
    {   
        try {
	    	this.segmentCount = 0;
	    	
	        double dx = x2 - x1;
	        double dy = y2 - y1;
	
	        // Don't bother if the segment is too short.
	
	        length = Math.sqrt(1e-8 + dx * dx + dy * dy);
	        if (length < 5)
	        	return;
	
	        int count = (int)(length / spacing) + 2;
	        segmentCount = count + 1;
	
	        // Allocate additional space for the profile, if needed.
	
	        if (segmentCount >= capacity)
	        {
	            // Allocate some extra space to prevent thrashing.
	
	            capacity = segmentCount + 50;
	            resize();
	        }

	        if (layerOffsets.length < layerCount)
	        {
	            resize();
	        }
	
	        // Generate the points along the segment.
	
	        double cos = dx / length;
	        double sin = dy / length;
	        for (int x = 0; x < capacity; x += 1)
	        {
	            xs[x] = x1 + cos * spacing * x;
	            ys[x] = y1 + sin * spacing * x;
	            depths[x] = owner.surface.valueAt(xs[x], ys[x]);
	        }
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Generate the values of the cells on the profile.
     */
    public void update()
    {
        try {
	        if (AppContext.getInstance().getSurfaceDataProvider() == null)
	            return;
	
	        if (true == ready)
	        {
	            setSegment(
	                owner.profileLine.x1, owner.profileLine.y1,
	                owner.profileLine.x2, owner.profileLine.y2);
	
	            if (AppContext.getInstance().getSurfaceDataProvider().getInterval() <= 0) {
	                AppContext.getInstance().getSurfaceDataProvider().setSampling(0.5, AppContext.getInstance().getSurfaceDataProvider().getDepth());
	            }
	
	            // Update the location of each offset.
	
	            float offset = 0;
	            for (int x = 0; x < layerCount; x += 1)
	            {
	                layerOffsets[x] = offset;
	                offset += layerThickness;
	            }
	
	            for (int x = 0; x <= segmentCount; x += 1)
	            {
	                AppContext.getInstance().getSurfaceDataProvider().sample(xs[x], ys[x], depths[x], layerOffsets, grid[x]);
	            }
	        }
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    //*********************************************************************************************

    /**
     * Resize the storage arrays.
     */
    protected void resize()
    {   
        try {
	        xs = new double[capacity];
	        ys = new double[capacity];
	        depths = new double[capacity];
	        grid = new float[capacity][layerCount];
	        layerOffsets = new float[layerCount];
	
	        // Update the location of each offset.
	
	        float offset = 0;
	        for (int x = 0; x < layerCount; x += 1)
	        {
	            layerOffsets[x] = offset;
	            offset += layerThickness;
	        }
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    //*********************************************************************************************

    /**
     * Get the value range of this layer.
     *
     * @param range a range to expand
     */
    @Override
    public void expandValueRange(Range_Double range, int properties)
    {   
        for (int x = 0; x < capacity; x += 1)
            for (int y = 0; y < layerCount; y += 1)
                range.expandRange(grid[x][y]);
    }

    //*********************************************************************************************

    /**
     * Get the x and y range of this layer.
     *
     * @param xRange a range to expand
     * @param yRange a range to expand
     */
    @Override
    public void expandRanges(Range_Double xRange, Range_Double yRange, int properties)
    {   
        try {
	        xRange.expandRange(-spacing);
	        xRange.expandRange(spacing + spacing * segmentCount);
	
	        for (int x = 0; x < capacity; x += 1)
	        {
	            yRange.expandRange(depths[x] + spacing);
	            yRange.expandRange(depths[x] - AppContext.getInstance().getSurfaceDataProvider().getDepth());
	        }
	
	        yRange.rangeValid();
        } catch (Exception exception) {
        }
    }

    //*********************************************************************************************

    /**
     * Does nothing.
     *
     * @param context object required to paint the view
     */
    @Override
	public void paintOverlay(PaintContext context)
    {
    }

    //*********************************************************************************************

    /**
     * Draw the profile.
     *
     * @param context object required to paint the view
     * @param properties not used
     */
    @Override
	public void draw(PaintContext context, int properties)
    {   
    	try {
	        if (context.pass != 0)
	            return;
	
	        DataView axis = context.dataView;
	        Chart settings = context.chart;
	        Graphics2D g = context.graphics;
	
	        g.setStroke(StrokeStyles.noStroke);

	        double xFactor = settings.getScaleX();
	        double xOffset = settings.getOffsetX();
	        double yFactor = settings.getScaleY();
	        double yOffset = settings.getOffsetY();
	
	        // Determine the pixel width of each segment.
	
	        int width = (int)(xFactor * spacing) + 1;
	
	        // Precalculate the offsets.
	
	        if (leftOffsets.length < layerCount + 1)
	        {
	            leftOffsets = new int[layerCount + 10];
	            rightOffsets = new int[layerCount + 10];
	        }
	
	        leftOffsets[0] = 0;
	        rightOffsets[0] = -(int)(yFactor * layerOffsets[0]);
	        leftOffsets[layerCount - 1] = -(int)(yFactor * (layerOffsets[layerCount - 1] + layerOffsets[layerCount - 2]));
	        rightOffsets[layerCount - 1] = -(int)(yFactor * layerOffsets[layerCount - 1]);
	
	        for (int x = 1; x < layerCount - 1; x += 1)
	        {
	            leftOffsets[x] = -(int)(yFactor * (layerOffsets[x] + layerOffsets[x - 1]));
	            rightOffsets[x] = -(int)(yFactor * (layerOffsets[x] + layerOffsets[x + 1]));
	        }
	
	        // Step through each profile point and draw a range of pixels.
	
	        for (int x = 0; x <= segmentCount; x += 1)
	        {
	            int left = (int)((spacing * x - 0.5 * spacing) * xFactor + xOffset);
	            double depth = depths[x];
	
	            for (int y = 0; y < layerCount; y += 1)
	            {
	                // Determine top and bottom of the layer.
	
	                double timeLeft;
	
	                if (0 == y)
	                    timeLeft = depth;
	                else
	                    timeLeft = depth - 0.5 * (layerOffsets[y - 1] + layerOffsets[y]);
	
	                double timeRight;
	
	                if ((layerCount - 1) == y)
	                    timeRight = depth - layerOffsets[layerCount - 1];
	                else
	                    timeRight = depth - 0.5 * (layerOffsets[y + 1] + layerOffsets[y]);
	
	                int top = (int)(timeLeft * yFactor + yOffset);
	                int bottom = (int)(timeRight * yFactor + yOffset);
	                int height = Math.abs(bottom - top) + 1;
	
	                top = Math.min(top, bottom);
	
	                // Paint the rectangle.
	
	                Color color = Color.white;
	
	                if (grid[x][y] > 0)
	                    color = axis.getColor(grid[x][y]);
	
	                g.setColor(color);
	                g.fillRect(left, top, width, height);
	            }
	        }
	
	        g.setColor(Color.black);
    	} catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

	@Override
	public boolean isVisible(int properties) {
		return false;
	}

	@Override
	public int getCount(int properties) {
		return 0;
	}
    

}
