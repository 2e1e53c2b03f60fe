/*
 * Builds and holds the parts of a chart view for a RootFrame: a title label, plot area, status
 * bar, menu, scale and zoom models, and four plot tracks. attach hands a Dataset to each track,
 * then to the plot area, the menu model and the scale model. refresh repaints and invalidates each
 * track, then the plot area. setContentVisible shows or hides the parts, limiting visible tracks
 * to the first trackCount. The constructor does not create setting or legendModel, so both must be
 * assigned before setContentVisible runs. When RootFrame.flag is set, the track loops stop after
 * their first track.
 */
package com.BrasaLin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;

import com.Dataset;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ViewPanel
{
        public Setting setting;

        public PlotPanel2 axisModel;

        public ListenedScrollBar legendModel;
        public TitleView titleView;
        public PlotArea plotArea;
        public ArrayList<PlotTrack> tracks;

        /**
         * The number of leading tracks setContentVisible may show. It starts at 1 even though four
         * tracks are built, so by default only track 0 shows.
         */
        public int trackCount;
        public JLabel titleLabel;

        public StatusBar statusBar;

        public int selectedIndex;
        public int hoverIndex;
        public int dragIndex;
        public MenuModel menuModel;

        public ScaleModel scaleModel;
        public ZoomModel zoomModel;
        public ArrayList<SeriesView> seriesViews;
        public GridOverlayRenderer selectionModel;

        /**
         * Label text produced once by the static block and shown in titleLabel.
         */
        private static final String title;

        final RootFrame root;
        // decodes the label text
        static  {
                // XORs each character with a key that repeats every five positions, then interns
                // the result.
                char[] cs = "".toCharArray();
                for (int j=0, n=cs.length; n>j; j++) {
                        int key;
                        switch (j % 5) {
                                case 0: key = 93; break;
                                case 1: key = 24; break;
                                case 2: key = 98; break;
                                case 3: key = 35; break;
                                default: key = 82; break;
                        }
                        cs[j] = (char)(cs[j] ^ key);
                }
                title = new String(cs).intern();
        }
        public ViewPanel(RootFrame rootArg)
        {
                super();
                // A snapshot of RootFrame.flag; when true, the track loop stops after adding the
                // first track.
                boolean flag2 = RootFrame.flag;
                root = rootArg;

                axisModel = new PlotPanel2();
                plotArea = new PlotArea();
                tracks = new ArrayList<PlotTrack>();
                PlotTrack track;

                trackCount = 1;

                // Alignment 0 is SwingConstants.CENTER, so the title is centred.
                titleLabel = new JLabel(title, 0);

                statusBar = new StatusBar();
                selectedIndex = 0;
                hoverIndex = 0;
                dragIndex = 0;
                menuModel = new MenuModel();
                scaleModel = new ScaleModel();
                zoomModel = new ZoomModel();
                seriesViews = new ArrayList<SeriesView>();
                selectionModel = new GridOverlayRenderer();
                try
                {
                        // Builds four tracks. The test i%2==1 gives indexes 1 and 3 a red accent
                        // and an RGB 240,255,255 background.
                        for( int i=0; i<4; i++)
                        {
                                track = new PlotTrack();

                                tracks.add(track);

                                if (flag2)
                                        break;
                                if (!flag2)
                                {
                                        if(i%2==1 && !flag2)
                                        {
                                                track.accentColor = ( Color.RED);
                                                track.backgroundColor = ( new Color(240, 255, 255));
                                        }
                                }
                        }
                }
                catch (Exception e1)
                {
                        ExceptionMonitor.add(e1);
                }
        }
        /**
         * Set by attach and returned by getCanvas; null until attach runs.
         */
        protected Dataset canvas;
        /**
         * Attaches the tracks first, then the plot area, the menu model and the scale model.
         * zoomModel and seriesViews are not attached here.
         */
        public void attach(Dataset imageBox)
        {
                boolean flag2 = RootFrame.flag; int i; 			try			{
                        canvas = imageBox;
                        i = 0;

                        while(i<tracks.size())
                        {
                                tracks.get(i).attach(canvas);
                                i++;

                                if (flag2)
                                        return;
                        }

                        plotArea.attach(canvas);

                        menuModel.attach(canvas);
                        scaleModel.attach(canvas);
                }
                catch (Exception e1)
                {
                        ExceptionMonitor.add(e1);
                }
                return;
        }
        public Dataset getCanvas() {
                return canvas;
        }
        /**
         * Each track is repainted and then invalidated, and the plot area is handled last. If
         * RootFrame.flag is set, the method returns after the first track and skips the plot area.
         */
        public void refresh()
        {
                boolean flag2 = RootFrame.flag; int i; 			try			{
                        i = 0;

                        while(i<tracks.size())
                        {
                                tracks.get(i).repaint();
                                tracks.get(i).invalidate();

                                i++;
                                if (flag2)
                                        return;

                        }
                        plotArea.repaint();
                        plotArea.invalidate();
                }
                catch (Exception e)
                {
                        ExceptionMonitor.add(e);
                }
        }
        /**
         * There is no try block here, so a null setting, legendModel or root makes the exception
         * propagate to the caller.
         */
        public void setContentVisible(boolean visible) {
                boolean flag2 = RootFrame.flag; int i; 			setting.setVisible(visible);
                titleLabel.setVisible(visible);
                // The plot area shows only when visible is true and root.visibleLimit is at least
                // 1. For example, visibleLimit 0 keeps it hidden even for visible true.
                plotArea.setVisible(
                        (
                                visible
                                &&
                                (
                                        flag2
                                        ||
                                        root.visibleLimit >= 1
                                )
                        )
                );
                legendModel.setVisible(visible);
                axisModel.setVisible(visible);

                // The outer iterator repeats the full inner pass once per track. Each track
                // therefore gets the same visibility tracks.size() times, and the track taken from
                // the iterator is replaced inside.
                for (Iterator<PlotTrack> it = tracks.iterator(); it.hasNext(); )
                {
                        PlotTrack track = it.next();
                        i = 0;
                        while( i<tracks.size())
                        {
                                track = tracks.get(i);
                                if (flag2)
                                        return;
                                // With trackCount 1 and four tracks, index 0 is set visible and
                                // indexes 1 to 3 are set hidden.
                                track.setVisible( (visible && i<trackCount ));
                                i++;
                        }
                }
        }
}
