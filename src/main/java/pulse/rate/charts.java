/*
 * Draws a one-line chart with a B4A Canvas onto a panel. A caller sets up a _linedata with its
 * target panel, colour and empty point list, appends points in order with _addpoint, and fills a
 * _graph with title, axis names and a y range and interval. Then _drawgraph paints axes, labels
 * and line in one pass and invalidates the target. Points are spaced evenly along x by index;
 * their X strings serve only as labels.
 */
package pulse.rate;

import android.graphics.Paint;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/** The charts code module: a line chart drawn on its line data's target panel. */
public class charts {
    /**
     * Target must be set to the panel to draw on before _drawgraph, which reads its size and view.
     */
    public static class _linedata {
        public PanelWrapper Target;
        public int LineColor;
        public List Points;

        public void Initialize() {
            Target = new PanelWrapper();
            Points = new List();
            Points.Initialize();
        }
    }

    /**
     * Y is in graph units between YStart and YEnd; X is drawn under the point only when ShowTick
     * is set.
     */
    public static class _linepoint {
        public String X;
        public float Y;
        public boolean ShowTick;
    }

    /**
     * YEnd must differ from YStart, since the scale divides by their difference, and YInterval
     * must be above zero for the label loop to end.
     */
    public static class _graph {
        public String Title;
        public String XAxis;
        public String YAxis;
        public float YStart;
        public float YEnd;
        public float YInterval;
        public int AxisColor;

        public void Initialize() {
            Title = "";
            XAxis = "";
            YAxis = "";
        }
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    public static String _initlinedata(BA ba, _linedata lineData, int color) throws Exception {
        lineData.LineColor = color;
        // Re-initialising starts a fresh point list, so the same line data can be refilled for a
        // new chart.
        lineData.Points.Initialize();
        return "";
    }

    public static String _addpoint(BA ba, _linedata lineData, String x, float y, boolean showTick) throws Exception {
        _linepoint point = new _linepoint();
        point.X = x;
        point.Y = y;
        point.ShowTick = showTick;
        // Insertion order is the left-to-right order on the chart.
        lineData.Points.Add(point);
        return "";
    }

    /** Draws the axes, the y values every YInterval, the joined points and the labels of the ticked ones. */
    public static String _drawgraph(BA ba, _graph graph, _linedata lineData, int backColor) throws Exception {
        CanvasWrapper canvas = new CanvasWrapper();
        canvas.Initialize(lineData.Target.getObject());
        canvas.DrawColor(backColor);
        int width = lineData.Target.getWidth();
        int height = lineData.Target.getHeight();
        // Margins in dip: 40 on the left for value labels, 10 on the right, 30 at the top for the
        // title and y-axis name, and 30 at the bottom for point labels and the x-axis name.
        float left = Common.DipToCurrent(40);
        float right = width - Common.DipToCurrent(10);
        float top = Common.DipToCurrent(30);
        float bottom = height - Common.DipToCurrent(30);
        float text = Common.DipToCurrent(10);
        float tick = Common.DipToCurrent(4);
        // Pixels per y unit: a plot from 30 to 270 px (240 px) with YStart 0 and YEnd 120 gives 2,
        // so a value of 60 lands at 270 - 60 * 2 = 150.
        float scale = (bottom - top) / (graph.YEnd - graph.YStart);
        canvas.DrawText(graph.Title, width / 2f, Common.DipToCurrent(14), text * 1.4f, graph.AxisColor, Paint.Align.CENTER);
        canvas.DrawText(graph.YAxis, left, top - tick, text, graph.AxisColor, Paint.Align.CENTER);
        canvas.DrawText(graph.XAxis, (left + right) / 2, height - tick, text, graph.AxisColor, Paint.Align.CENTER);
        canvas.DrawLine(left, top, left, bottom, graph.AxisColor, 1);
        canvas.DrawLine(left, bottom, right, bottom, graph.AxisColor, 1);
        // With YStart 40, YEnd 200 and YInterval 40, labels go at 40, 80, 120, 160 and 200; the
        // bound is inclusive.
        for (float value = graph.YStart; value <= graph.YEnd; value += graph.YInterval) {
            float y = bottom - (value - graph.YStart) * scale;
            canvas.DrawLine(left - tick, y, left, y, graph.AxisColor, 1);
            // Adding a third of the text size lowers the baseline so the label sits centred on its
            // tick.
            canvas.DrawText(BA.NumberToString(value), left - tick * 1.5f, y + text / 3, text, graph.AxisColor,
                    Paint.Align.RIGHT);
        }
        int count = lineData.Points.getSize();
        // Math.max keeps a single point from dividing by zero. With 5 points across 400 px the
        // step is 100, so the first point sits on the y axis and the last on the right edge.
        float step = (right - left) / Math.max(1, count - 1);
        // lastX and lastY are read only when i > 0, after the first point has set them.
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < count; i++) {
            _linepoint point = (_linepoint) lineData.Points.Get(i);
            float x = left + i * step;
            // Values outside YStart..YEnd are not clipped and land beyond the axes.
            float y = bottom - (point.Y - graph.YStart) * scale;
            if (i > 0) {
                canvas.DrawLine(lastX, lastY, x, y, lineData.LineColor, Common.DipToCurrent(2));
            }
            if (point.ShowTick) {
                canvas.DrawLine(x, bottom, x, bottom + tick, graph.AxisColor, 1);
                canvas.DrawText(point.X, x, bottom + tick + text, text, graph.AxisColor, Paint.Align.CENTER);
            }
            lastX = x;
            lastY = y;
        }
        // Invalidate asks the panel to redraw, so the new canvas content shows without waiting for
        // another redraw.
        lineData.Target.Invalidate();
        return "";
    }
}
