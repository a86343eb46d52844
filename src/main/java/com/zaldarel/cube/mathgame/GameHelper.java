package com.zaldarel.cube.mathgame;

import android.widget.TextView;

/**
 * Keeps the current MathTask and shows its text and its four choices in the views passed in.
 */
public class GameHelper
{
    private MathTask currentTask;
    private TextView task;
    private TextView answers[];

    /**
     * получаем все элементы на форме
     * */
    public GameHelper(TextView taskElement, TextView answerElements[])
    {
        task = taskElement;
        // MathTask.answerKst views are copied, so answerElements must have at least that many
        // entries.
        answers = new TextView[MathTask.answerKst];
        for (int i = 0; i < MathTask.answerKst; i++)
            answers[i] = answerElements[i];
    }

    /**
     * устанавливаем сложность задачи и ставим задачу <br>
     * <b>ВАЖНО</b> - сложно объяснить, но не менять коэфиценты <br>
     * @param lvlItem - уровень сложности на который осуществляется задача
     * */
    public void setTask(int lvlItem)
    {
        // Bands of 5 points pick task ids 1 to 6, for example a score of 12 gives id 3. From 30
        // on, the id alternates: even scores give 5 and odd scores give 6, so 31 gives id 6.
        if (lvlItem < 5)
            currentTask = new MathTask(1);
        else
        if (lvlItem < 10)
            currentTask = new MathTask(2);
        else
        if (lvlItem < 15)
            currentTask = new MathTask(3);
        else
        if (lvlItem < 20)
            currentTask = new MathTask(4);
        else
        if (lvlItem < 25)
            currentTask = new MathTask(5);
        else
        if (lvlItem < 30)
            currentTask = new MathTask(6);
        else
        if (lvlItem % 2 == 0)
            currentTask = new MathTask(5);
        else currentTask = new MathTask(6);
        task.setText(currentTask.getTask());
        /* ставим варианты ответов*/
        int ans[] = currentTask.getAnswers();
        for (int i = 0; i < MathTask.answerKst; i++)
            answers[i].setText(Integer.toString(ans[i]));
    }

    /**
     * Проверка ответа
     * @param userAns - ответ пользователя (как правильно нужно приводить к целочисленному типу)
     * @return {@code true} - если правильно <br> {@code false} if incorrectly<br>
     * */
    public boolean checkUserAnswer(int userAns)
    {
        // Only the number is compared, so it doesn't matter which button showed it.
        return userAns == currentTask.getRightAnswer();
    }

    /**
     * Получаем задачу (int k + int t)
     * @return - строка в виде задачи
     * */
    public String getTask()
    {
        return currentTask.getTask();
    }

    /**
     * Получаем время, отведенное на решение задачи
     * @return - время решения задачи
     * */
    public int getTime()
    {
        return currentTask.getTime();
    }
}
