/*
 * Passes thread completion on to PlayActivity, which then opens the game-over screen.
 */
package com.zaldarel.cube.mathgame;

/**
 * Класс, слушаем потоков
 */
public class TaskListener
{
    public void threadComplete(PlayActivity activity)
    {
        activity.endOfTime();
    }
}
