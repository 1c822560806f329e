package com.garbevia.model;

/**
 * One answer to a questionnaire question: its id, the question's id, its text and its score.
 */
public class Answer
{
    private long answerId;
    private long questionId;
    private String content;
    private int score;

    public Answer()
    {
    }

    public String getContent()
    {
        return this.content;
    }

    public void setScore(int value)
    {
        this.score = value;
    }

    public void setAnswerId(long value)
    {
        this.answerId = value;
    }

    public void setContent(String value)
    {
        this.content = value;
    }

    public int getScore()
    {
        return this.score;
    }

    public void setQuestionId(long value)
    {
        this.questionId = value;
    }
}
