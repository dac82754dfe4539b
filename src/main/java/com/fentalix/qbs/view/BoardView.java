/*
 * Draws a grid of square tile bitmaps and converts between cell and pixel coordinates. Only
 * interior cells are drawn, leaving an empty ring around them. A route passed to setHighlightPath
 * is drawn as lines on the next frame, and that same draw empties the route's two end cells and
 * the selection, so a matched pair disappears inside onDraw rather than where the match was found.
 */
package com.fentalix.qbs.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.fentalix.qbs.R;

import java.util.ArrayList;
import java.util.List;

public class BoardView extends View
{
    /**
     * Route of the last match in order; non-null only until the next onDraw consumes it.
     */
    private Point highlightPath[];
    /**
     * Tile kind per cell, indexed [column][row], with 0 meaning empty.
     */
    protected int cells[][];
    protected Bitmap tileBitmaps[];
    protected int tileKinds;
    protected int tileSize;
    /**
     * Selected cells as Points; onDraw enlarges only the first.
     */
    protected List selected;
    protected static int columns;
    protected static int rows;

    public BoardView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        // Sized for the level current at construction; the counts are not reread later.
        cells = new int[GameSettings.columnCounts[GameSettings.level]][GameSettings.rowCounts[GameSettings.level]];
        
        // Slot 0 stays unused so 0 can mean empty; the 19 slots hold kinds 1 to 18.
        tileKinds = 19;
        tileBitmaps = new Bitmap[tileKinds];
        highlightPath = null;
        selected = new ArrayList();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Square tiles split the screen width across all columns, e.g. 480 px over 10 columns
        // gives 48 px tiles.
        tileSize = displayMetrics.widthPixels / GameSettings.columnCounts[GameSettings.level];
        Resources resources = getResources();
        loadTile(1, resources.getDrawable(R.drawable.fruit_01));
        loadTile(2, resources.getDrawable(R.drawable.fruit_02));
        loadTile(3, resources.getDrawable(R.drawable.fruit_03));
        loadTile(4, resources.getDrawable(R.drawable.fruit_04));
        loadTile(5, resources.getDrawable(R.drawable.fruit_05));
        loadTile(6, resources.getDrawable(R.drawable.fruit_06));
        loadTile(7, resources.getDrawable(R.drawable.fruit_07));
        loadTile(8, resources.getDrawable(R.drawable.fruit_08));
        loadTile(9, resources.getDrawable(R.drawable.fruit_09));
        loadTile(10, resources.getDrawable(R.drawable.fruit_10));
        loadTile(11, resources.getDrawable(R.drawable.fruit_11));
        loadTile(12, resources.getDrawable(R.drawable.fruit_12));
        loadTile(13, resources.getDrawable(R.drawable.fruit_13));
        loadTile(14, resources.getDrawable(R.drawable.fruit_14));
        loadTile(15, resources.getDrawable(R.drawable.fruit_15));
        loadTile(16, resources.getDrawable(R.drawable.fruit_17));
        loadTile(17, resources.getDrawable(R.drawable.fruit_18));
        loadTile(18, resources.getDrawable(R.drawable.fruit_19));
    }

    /**
     * Prerenders the drawable once at tile size, so onDraw only copies bitmaps.
     */
    private void loadTile(int kind, Drawable drawable)
    {
        Bitmap bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, tileSize, tileSize);
        drawable.draw(canvas);
        tileBitmaps[kind] = bitmap;
    }

    private Point toPixel(int column, int row)
    {
        return new Point(column * tileSize, row * tileSize);
    }

    /**
     * Integer division picks the cell, e.g. with 48 px tiles (100, 50) maps to column 2, row 1;
     * points past the grid yield (0, 0), a border cell that startGame and shuffle leave empty.
     */
    public final Point toCell(int xPixel, int yPixel)
    {
        int column = xPixel / tileSize;
        int row = yPixel / tileSize;
        if(column < GameSettings.columnCounts[GameSettings.level] && row < GameSettings.rowCounts[GameSettings.level])
            return new Point(column, row);
        else
            return new Point(0, 0);
    }

    public final void setHighlightPath(Point route[])
    {
        highlightPath = route;
        invalidate();
    }

    protected void onDraw(Canvas canvas)
    {
        // Each segment joins the centres of two consecutive route cells, drawn as 3 px blue
        // strokes.
        if(highlightPath != null && highlightPath.length >= 2)
        {
            for(int i = 0; i < highlightPath.length - 1; i++)
            {
                Paint paint = new Paint();
                paint.setColor(Color.BLUE);
                paint.setStrokeWidth(3F);
                paint.setStyle(Paint.Style.STROKE);
                Point from = toPixel(highlightPath[i].x, highlightPath[i].y);
                Point to = toPixel(highlightPath[i + 1].x, highlightPath[i + 1].y);
                canvas.drawLine(from.x + tileSize / 2, from.y + tileSize / 2, to.x + tileSize / 2, to.y + tileSize / 2, paint);
            }

            // Emptying both end cells after the line is drawn is what removes a matched pair; the
            // route is then dropped, so the line is drawn on this frame only.
            cells[highlightPath[0].x][highlightPath[0].y] = 0;
            cells[highlightPath[highlightPath.length - 1].x][highlightPath[highlightPath.length - 1].y] = 0;
            selected.clear();
            highlightPath = null;
        }
        // Skips the border ring; routes may pass through it, but only the interior is filled.
        for(int i = 1; i < GameSettings.columnCounts[GameSettings.level] - 1; i++)
        {
            for(int j = 1; j < GameSettings.rowCounts[GameSettings.level] - 1; j++)
                if(cells[i][j] > 0)
                {
                    Point pixel = toPixel(i, j);
                    canvas.drawBitmap(tileBitmaps[cells[i][j]], pixel.x, pixel.y, null);
                }

        }

        // The first selection is redrawn 5 px larger on each side as feedback, unless that cell is
        // already empty.
        if(selected.size() > 0)
        {
            Point first = (Point)selected.get(0);
            Point firstPixel = toPixel(first.x, first.y);
            if(cells[first.x][first.y] > 0)
            {
                Rect rect = new Rect(firstPixel.x - 5, firstPixel.y - 5, firstPixel.x + tileSize + 5, firstPixel.y + tileSize + 5);
                canvas.drawBitmap(tileBitmaps[cells[first.x][first.y]], null, rect, null);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Captures the counts for the level current when the class loads; later level changes do not
     * update them.
     */
    static 
    {
        columns = GameSettings.columnCounts[GameSettings.level];
        rows = GameSettings.rowCounts[GameSettings.level];
    }
}
