package com.zaldarel.cube.mathgame;

import java.util.Random;

/**
 * One generated arithmetic task with its right answer, its four choices and its time limit.
 */
public class MathTask
{
    public static final int answerKst = 4;

    private static final String oper = "+-*";
    /**
     * These are parallel tables indexed by id - 1. times is in seconds (×1000 later), argKst is
     * the operand count, allOperators is the first operator as an index into oper, and argRange is
     * the random range. For example, id 4 gives 2 operands from range 5, a '*' and 13 s.
     */
    private static final int[] times = {9, 8, 7, 13, 7, 12};
    private static final int[] argKst = {2, 2, 2, 2, 3, 2};
    private static final int[] allOperators = {0, 1, 0, 2, 1, 2};
    private static final int[] argRange = {10, 100, 10, 5, 100, 100};

    private int rightAnswer;
    private int[] arguments;
    private int[] operators;

    private int time;
    private int aKst;
    private String task;
    private int[] answers = {0, 0, 0, 0};
    private final Random random = new Random(System.currentTimeMillis());

    public MathTask(int id)
    {
        if((id > 6) || (id < 1))
            id = 1;

        arguments = new int[argKst[id-1]];
        randArg(argKst[id-1], arguments, argRange[id-1]);
        operators = new int[argKst[id-1]];
        // Only argKst - 1 operators are filled. For two operands that is just the first one.
        randOper(argKst[id-1] - 1, operators, allOperators[id-1]);

        rightAnswer = 0;
        time = times[id-1] * 1000;
        makeTask(id);
        makeAnswers();
    }

    //---------------------методы решения задачи
    public String getTask()
    {
        return task;
    }

    public int getRightAnswer()
    {
        return rightAnswer;
    }

    public int[] getAnswers()
    {
        // i is 0 to 3, so the right answer can land on any of the four slots. The internal array
        // is returned and reshuffled on each call.
        int i = random.nextInt(answerKst);
        answers[0] = answers[i];
        answers[i] = rightAnswer;
        return answers;
    }

    // private methods

    /**
     * @name makeTask
     * @brief формирование задачи из операторов и аргументов
     * */
    private void makeTask(int id)
    {
        task = "";
        int i = 0;
        int j = 0;

        // Operands sit at even positions and operators at odd ones, in 2n - 1 steps. Evaluation
        // runs strictly left to right, so "10 + 3 * 2" gives 26.
        while (i + j < argKst[id-1] * 2 - 1)
        {
            if ((i + j) % 2 == 0)
            {
                task = task + Integer.toString(arguments[i]) + " ";
                if (i != 0)
                {
                    switch (operators[j-1])
                    {
                        case 0: rightAnswer = rightAnswer + arguments[i]; break;
                        case 1: rightAnswer = rightAnswer - arguments[i]; break;
                        case 2: rightAnswer = rightAnswer * arguments[i]; break;
                    }
                }
                else
                {
                    rightAnswer = arguments[i];
                }
                i++;
            }
            else
            {
                task = task + getOperatorByInt(operators[j]) + " ";
                j++;
            }
        }
    }

    /**
     * проеобразует число в оператор
     * @param i - номер оператора в строке 'oper'
     * @return соответствующий оператор
     */
    private char getOperatorByInt(int i)
    {
        return oper.charAt(i);
    }

    /**
     * @name makeAnswers
     * @brief формирование массива вариантов ответов
     * */
    private void makeAnswers()
    {
        // Slot 0 holds the right answer until getAnswers moves it.
        answers[0] = rightAnswer;
        for (int i = 1; i < answerKst; i++)
        {
            if (i == 1)
            {
                // Distractors start up to |right| / 4 below right. For right = 40 this is
                // nextInt(11), giving 30 to 40. A candidate equal to right is fixed by the
                // uniqueness loop.
                answers[i] = rightAnswer - random.nextInt((rightAnswer > 0 ? rightAnswer
                        : -rightAnswer) / answerKst + 1);
                while (!isUniqueAnswer(answers[i], i))
                {
                    if (answers[i] < 20)
                        answers[i]++;
                    else
                        answers[i] = rightAnswer
                                - random.nextInt((rightAnswer > 0 ? rightAnswer : -rightAnswer) / answerKst + 1);
                }
            }
            else
            {
                answers[i] = rightAnswer - random.nextInt((rightAnswer > 0 ? rightAnswer
                                : -rightAnswer) / answerKst + 1);
                while (!isUniqueAnswer(answers[i], i))
                {
                    if (rightAnswer < 20)
                        answers[i]--;
                    else
                        answers[i] = rightAnswer
                                + random.nextInt((rightAnswer > 0 ? rightAnswer : -rightAnswer) / answerKst + 1);
                }
            }
        }
    }

    /**
     * Checks if answers[k] differs from candidate for every k != i
     *
     * @param candidate the answer to check
     * @param i index of the candidate in answers
     * @return {@code true} if candidate is unique
     */
    private boolean isUniqueAnswer(int candidate, int i)
    {
        // Slots not filled yet still hold 0, so a candidate of 0 counts as a duplicate of them.
        for (int j = 0; j < answerKst; j++)
        {
            if ((j != i) && (answers[j] == candidate))
                return false;
        }
        return true;
    }

    /**
     * Рандомит аргументы в задачи
     * @param kst количество аругментов
     * @param arg массив аругментов
     * @param range максимальное рандомное значение
     */
    private void randArg(int kst, int arg[], int range)
    {
        //повышаем до 2-х знавной цифры
        if (range > 10)
        {
            // Operands run from 10 to range + 9, for example 10 to 109 when range is 100.
            for (int i = 0; i < kst; i++)
                arg[i] = random.nextInt(range) + 10;
        }
        else
        {
            // This works in pairs, so kst must be even here. The first operand is 2 to range + 1
            // and the second is range to 11·range - 1, for example 2 to 11 and 10 to 109.
            for (int i = 0; i < kst; i++, i++)
            {
                arg[i] = random.nextInt(range) + 2;
                arg[i + 1] = random.nextInt(range * 10) + range;
            }
        }
    }

    /**
     * генерирует операторы
     * @param kst - количество требуемых операторов
     * @param oper - буфер для получения операторов
     * @param fst - первый оператор
     */
    private void randOper(int kst, int oper[], int fst)
    {
        oper[0] = fst;
        for (int i = 1; i < kst; i++)
            oper[i] = random.nextInt(2);
    }

    //---------- геттеры
    public int getTime()
    {
        return time;
    }
}
