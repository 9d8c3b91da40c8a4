/*
 * Holds one answered question: its id, the question id, text, image, a Grade and whether the
 * answer was correct. Only id and image can be changed after construction. AnswerOrderConverter
 * turns the Grade into its name() string and back through Grade.valueOf, so stored strings must
 * match the Grade constant names exactly.
 */
package de.lanrovel.wehrrechtsquiz.persistence.models;

import app.match.Grade;

public class QuizRecord {

	private Grade answerOrder;
	private long questionId;
	private String text;
	private String image;
	private boolean correct;
	private long id;

	/**
	 * Argument order is id, questionId, text, image, answerOrder, correct. Id and questionId are
	 * both long, so swapping them still compiles.
	 */
	public QuizRecord(long id, long questionId, String text, String image, Grade answerOrder, boolean correct) {

	    this.id = id;
		this.questionId = questionId;
		this.text = text;
		this.image = image;
		this.answerOrder = answerOrder;
		this.correct = correct;
	}

	public boolean isCorrect() {
		return correct;
	}

	public Grade getAnswerOrder() {
        return answerOrder;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public long getQuestionId() {
        return questionId;
    }


    /**
     * Package-private, so only classes in this package can use the converter directly.
     */
    static class AnswerOrderConverter {
        public Grade convertToEntityProperty(String databaseValue) {
            return Grade.valueOf(databaseValue);
        }

        public String convertToDatabaseValue(Grade entityProperty) {
            return entityProperty.name();
        }
    }
}
