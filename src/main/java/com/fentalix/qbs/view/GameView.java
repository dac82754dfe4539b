/*
 * Adds pair-matching rules to the board view: taps select cells, and two cells of one kind match
 * when canConnect finds a route of at most three straight segments through empty cells, the empty
 * border ring included. A match goes to setHighlightPath, whose draw removes the pair, and the
 * handler checks half a second later for a cleared board or a dead position. startGame fills the
 * interior with pairs, shuffles until a move exists and starts a GameTimer thread; hints and
 * refreshes are per-level budgets reported through CountDisplay. Sounds are keyed in one static
 * SoundManager loaded by initSounds.
 */
package com.fentalix.qbs.view;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fentalix.qbs.R;
import com.fentalix.qbs.SoundManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * path holds the route from the latest successful canConnect call; showTip refills it with the
 * first connectable pair before replaying it.
 */
public class GameView extends BoardView
{
    private GameHandler handler;
    /**
     * Remaining hint and refresh uses for this round; startGame restores them from the level
     * tables and the buttons spend them.
     */
    private int hints;
    private int refreshes;
    /**
     * Round length taken from initialTotal; the result runnables subtract timer progress from it.
     */
    private int total;
    /**
     * Timer state: pause clears running and sets stopped, resume and startGame do the reverse, and
     * the handler stops the round on a cleared board.
     */
    boolean stopped = false;
    boolean running = true;
    GameListener listener = null;
    private ScoreListener scoreListener = null;
    private CountDisplay countDisplay = null;
    /**
     * Identical points return from canConnect before it is cleared, so tapping the same cell keeps
     * the previous route.
     */
    private List path;
    Thread thread = null;
    GameTimer ticker;
    /**
     * Scratch lists reused by canConnect for the empty runs beside each endpoint; their contents
     * are only meaningful during one call.
     */
    List leftCandidates;
    List rightCandidates;
    public static SoundManager sound;
    public MediaPlayer music;
    int secondsLeft;

    public GameView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        hints = GameSettings.hintCounts[GameSettings.level];
        refreshes = GameSettings.refreshCounts[GameSettings.level];
        total = GameSettings.initialTotal;
        handler = new GameHandler(this);
        path = new ArrayList();
        leftCandidates = new ArrayList();
        rightCandidates = new ArrayList();
        // Looping background track; startGame plays it only when sound is enabled.
        music = MediaPlayer.create(getContext(), R.raw.back2new);
        music.setLooping(true);
    }

    /**
     * Must run before any play, as sound is static; the keys match the play calls: 0 select, 1
     * match, 4 cleared board, 6 refresh, 7 hint, 8 no uses left.
     */
    public static void initSounds(Context context)
    {
        sound = new SoundManager();
        sound.init(context);
        sound.load(context, R.raw.choose, 0);
        sound.load(context, R.raw.disappear1, 1);
        sound.load(context, R.raw.win, 4);
        sound.load(context, R.raw.lose, 5);
        sound.load(context, R.raw.item1, 6);
        sound.load(context, R.raw.item2, 7);
        sound.load(context, R.raw.alarm, 8);
    }

    /**
     * Collects empty cells in the point's row, right then left, each walk stopping at the first
     * tile, so a run reaching the edge includes the border cell.
     */
    private void collectRowReachable(Point point, List list)
    {
        list.clear();
        for(int i = point.x + 1; i < GameSettings.columnCounts[GameSettings.level]; i++)
        {
            if(cells[i][point.y] == 0)
                list.add(new Point(i, point.y));
            else
                break;
        }

        for(int i = point.x - 1; i >= 0; i--)
        {
            if(cells[i][point.y] == 0)
                list.add(new Point(i, point.y));
            else
                break;
        }

    }

    /**
     * Tries routes by number of turns: straight, one corner, then two corners; the first to
     * succeed fills path with its 2, 3 or 4 points, while identical points or different kinds
     * fail.
     */
    private boolean canConnect(Point point, Point point1)
    {
        if(point.equals(point1))
            return false;
        path.clear();
        if(cells[point.x][point.y] != cells[point1.x][point1.y])
            return false;
        // Zero turns: same row or column with nothing between.
        if(isStraightClear(point, point1))
        {
            path.add(point);
            path.add(point1);
            return true;
        }
        
        // one turn: try both corner cells
        Point firstCorner = new Point(point.x, point1.y);
        Point secondCorner = new Point(point1.x, point.y);
        // The corner cell itself must be empty; for (2,3) and (5,6) the corners tried are (2,6),
        // then (5,3).
        if(cells[point.x][point1.y] == 0 && isStraightClear(point, firstCorner) && isStraightClear(firstCorner, point1))
        {
            path.add(point);
            path.add(firstCorner);
            path.add(point1);
            return true;
        }
        if(cells[point1.x][point.y] == 0 && isStraightClear(point, secondCorner) && isStraightClear(secondCorner, point1))
        {
            path.add(point);
            path.add(secondCorner);
            path.add(point1);
            return true;
        }
        
        // two turns: join empty cells reachable along the rows, then along the columns
        collectRowReachable(point, leftCandidates);
        collectRowReachable(point1, rightCandidates);
        int i = 0;
        do
        {
            if(i >= leftCandidates.size())
                break;
            for(int j = 0; j < rightCandidates.size(); j++)
                if(((Point)leftCandidates.get(i)).x == ((Point)rightCandidates.get(j)).x && isStraightClear((Point)leftCandidates.get(i), (Point)rightCandidates.get(j)))
                {
                    path.add(point);
                    path.add(leftCandidates.get(i));
                    path.add(rightCandidates.get(j));
                    path.add(point1);
                    return true;
                }

            i++;
        } while(true);
        
        // Column pass mirrors it with vertical runs joined along a shared row; the scratch lists
        // are refilled first.
        collectColumnReachable(point, leftCandidates);
        collectColumnReachable(point1, rightCandidates);
        Iterator iterator = leftCandidates.iterator();
        while(iterator.hasNext()) 
        {
            Point leftCandidate = (Point)iterator.next();
            Iterator rightIterator = rightCandidates.iterator();
            
            while(rightIterator.hasNext()) 
            {
                Point rightCandidate = (Point)rightIterator.next();
                if(leftCandidate.y == rightCandidate.y && isStraightClear(leftCandidate, rightCandidate))
                {
                    path.add(point);
                    path.add(leftCandidate);
                    path.add(rightCandidate);
                    path.add(point1);
                    return true;
                }
            }
        }
        return false;
    }

    private void collectColumnReachable(Point point, List list)
    {
        list.clear();
        for(int i = point.y + 1; i < GameSettings.rowCounts[GameSettings.level]; i++)
        {
            if(cells[point.x][i] == 0)
                list.add(new Point(point.x, i));
            else
                break;
        }

        for(int i = point.y - 1; i >= 0; i--)
        {
            if(cells[point.x][i] == 0)
                list.add(new Point(point.x, i));
            else
                break;
        }

    }

    /**
     * True when the points share a column or a row and every cell strictly between is empty;
     * adjacent or identical points pass without a check, and points on neither line fail.
     */
    private boolean isStraightClear(Point point, Point point1)
    {
        if(point.x == point1.x)
        {
            int i = Math.min(point.y, point1.y);
            int j = Math.max(point.y, point1.y);
            boolean flag = true;
            int k = i + 1;
            do
            {
                if(k >= j)
                    break;
                if(cells[point.x][k] != 0)
                {
                    flag = false;
                    break;
                }
                k++;
            } while(true);
            if(flag)
                return true;
        }
        if(point.y == point1.y)
        {
            int i = Math.min(point.x, point1.x);
            int j = Math.max(point.x, point1.x);
            boolean flag1 = true;
            for(int k = i + 1; k < j; k++)
                if(cells[k][point.y] != 0)
                {
                    flag1 = false;
                    break;
                }

            if(flag1)
                return true;
        }
        return false;
    }

    /**
     * Resets counters, fills the interior, shuffles and starts a new timer thread. secondsLeft
     * starts again from the total.
     */
    public final void startGame()
    {
        hints = GameSettings.hintCounts[GameSettings.level];
        refreshes = GameSettings.refreshCounts[GameSettings.level];
        running = true;
        stopped = false;
        // countDisplay must be set before this call, as it is used unchecked.
        countDisplay.updateRefreshCount();
        countDisplay.updateTipCount();

        int kind = 1;
        boolean fill = false; 
        
        secondsLeft = total;
        // every kind is placed on two neighbouring cells so all tiles come in pairs
        for(int col = 1; col < GameSettings.columnCounts[GameSettings.level] - 1; col++)
        {
            for(int row = 1; row < GameSettings.rowCounts[GameSettings.level] - 1; row++)
            {
                cells[col][row] = kind;
            	// fill alternates, so kind steps every second cell: 1,1,2,2,...,18,18, then back
            	// to 1; an even interior count gives every tile a partner.
            	if(fill)
	            {
	                kind++;
                	if(kind == tileKinds){
                		fill = false;
	                	kind = 1;
                	}else{
	                	fill = false;
                	}
            	}else{
	            	fill = true;
            	}
            }

        }

        shuffle();
        invalidate();
        if(GameSettings.soundEnabled)
            music.start();
        ticker = new GameTimer(this);
        thread = new Thread(ticker);
        thread.start();
        invalidate();
    }

    /**
     * Forwards to the score listener, which must be set; the handler passes 1 for a cleared board.
     */
    public final void notifyScore(int i)
    {
        scoreListener.onGameEvent(i);
    }

    public final void setScoreListener(ScoreListener scorelistener)
    {
        scoreListener = scorelistener;
    }

    public final void setGameListener(GameListener gamelistener)
    {
        listener = gamelistener;
    }

    public final void setCountDisplay(CountDisplay countdisplay)
    {
        countDisplay = countdisplay;
    }

    /**
     * Only flips the flags; resume later starts a new timer thread rather than reusing one.
     */
    public final void pause()
    {
        stopped = true;
        running = false;
    }

    public final void resume()
    {
        running = true;
        stopped = false;
        ticker = new GameTimer(this);
        (new Thread(ticker)).start();
    }

    /**
     * Checks the interior only, the same area that startGame fills and shuffle swaps.
     */
    public final boolean isBoardCleared()
    {
        for(int i = 1; i < GameSettings.columnCounts[GameSettings.level] - 1; i++)
        {
            for(int j = 1; j < GameSettings.rowCounts[GameSettings.level] - 1; j++)
                if(cells[i][j] > 0)
                {
                    return false;
                }

        }

        return true;
    }

    /**
     * Scans occupied cells in row-major order and tries each against every later cell of the same
     * kind; the first connectable pair returns false, with its route left in path.
     */
    public final boolean hasNoMoves()
    {
        for(int i = 1; i < GameSettings.rowCounts[GameSettings.level]; i++)
        {
            for(int j = 1; j < GameSettings.columnCounts[GameSettings.level]; j++)
                if(cells[j][i] != 0)
                {
                    for(int k = i; k < GameSettings.rowCounts[GameSettings.level]; k++)
                    {
                        if(k == i)
                        {
                            for(int l = j + 1; l < GameSettings.columnCounts[GameSettings.level] - 1; l++)
                                if(cells[j][i] == cells[l][k] && canConnect(new Point(j, i), new Point(l, k)))
                                {
                                    return false;
                                }

                        } else
                        {
                            for(int l = 1; l < GameSettings.columnCounts[GameSettings.level] - 1; l++)
                                if(cells[j][i] == cells[l][k] && canConnect(new Point(j, i), new Point(l, k)))
                                {
                                    return false;
                                }

                        }
                    }

                }

        }

        return true;
    }

    /**
     * Swaps every interior cell with a random interior cell, then repeats the whole pass while
     * hasNoMoves finds no pair; nextInt(count - 2) + 1 keeps both ends off the border, e.g. 10
     * columns give 1 to 8.
     */
    public final void shuffle()
    {
        Random random;
        int i;
        int j;
        int k;
        int l;
        int kind;
        do
        {
            random = new Random();
            for(i = 1; i < GameSettings.columnCounts[GameSettings.level] - 1; i++)
            {
                for(j = 1; j < GameSettings.rowCounts[GameSettings.level] - 1; j++)
                {
                    k = random.nextInt(GameSettings.columnCounts[GameSettings.level] - 2) + 1;
                    l = random.nextInt(GameSettings.rowCounts[GameSettings.level] - 2) + 1;
                    kind = cells[i][j];
                    cells[i][j] = cells[k][l];
                    cells[k][l] = kind;
                }

            }

        } while(hasNoMoves());
    }

    /**
     * With no hints left, only the alarm plays. Otherwise hasNoMoves refills path with the first
     * connectable pair, since a failed match attempt clears it; that route is highlighted, and
     * onDraw removes the pair just like a player's match.
     */
    public final void showTip()
    {
        if(hints == 0)
        {
        	if(GameSettings.soundEnabled)
        		sound.play(8);
        } else
        {
        	if(GameSettings.soundEnabled)
        		sound.play(7);
            hints--;
            countDisplay.updateTipCount();
            hasNoMoves();
            setHighlightPath((Point[])path.toArray(new Point[0]));
            handler.scheduleCheck();
        }
    }

    /**
     * Spends one refresh on a reshuffle, or plays the alarm once none are left; it does not
     * redraw, so the caller invalidates.
     */
    public final void refreshBoard()
    {
        if(refreshes == 0)
        {
        	if(GameSettings.soundEnabled)
        		sound.play(8);
        } else
        {
        	if(GameSettings.soundEnabled)
        		sound.play(6);
            refreshes--;
            countDisplay.updateRefreshCount();
            shuffle();
        }
    }

    public final int getTotal()
    {
        return total;
    }

    public final int getHints()
    {
        return hints;
    }

    public final int getRefreshes()
    {
        return refreshes;
    }

    /**
     * Taps on empty cells are ignored. With exactly one cell selected, a connectable tap is added
     * and its route highlighted, so the next draw removes both; a failed tap becomes the only
     * selection. Otherwise the tap is appended as a selection.
     */
    public boolean onTouchEvent(MotionEvent motionevent)
    {
    	if(!GameSettings.inputLocked)
    	{
            // Taps outside the grid map to (0,0), an empty border cell, and so do nothing.
            Point point = toCell((int)motionevent.getX(), (int)motionevent.getY());
            if(cells[point.x][point.y] != 0)
                if(selected.size() == 1)
                {
                    // Tapping the selected cell again fails the identity check and just selects it
                    // anew.
                    if(canConnect((Point)selected.get(0), point))
                    {
                        selected.add(point);
                        setHighlightPath((Point[])path.toArray(new Point[0]));
                        if(GameSettings.soundEnabled)
                            sound.play(1);
                        handler.scheduleCheck();
                    } else
                    {
                        selected.clear();
                        selected.add(point);
                        if(GameSettings.soundEnabled)
                            sound.play(0);
                        invalidate();
                    }
                } else
                {
                    selected.add(point);
                    if(GameSettings.soundEnabled)
                        sound.play(0);
                    invalidate();
                }
    	}
        return super.onTouchEvent(motionevent);
    }


}
