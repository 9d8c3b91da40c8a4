/*
 * Converts quiz data between database entities and model objects. The entity-to-model methods
 * recurse from subject to chapters, questions and answers, so one toCategory call maps a whole
 * subject tree. The model-to-entity methods each map a single object without its children, and
 * take the parent's id from the caller to set the link.
 */
package app.quiz.storage;

import app.quiz.model.Answer;
import app.quiz.model.Chapter;
import app.quiz.model.Question;
import app.quiz.model.Subject;
import de.lanrovel.wehrrechtsquiz.persistence.models.QuizRecord;

import java.util.ArrayList;
import java.util.List;

public abstract class QuizMapper
{
	// map from database entities to model entities
	// -------------------------------------------

	public static Answer toAnswer(final QuizRecord entity)
	{
		Answer result = new Answer();
		// The long id is cast to int, which keeps only its low 32 bits, so ids above
		// Integer.MAX_VALUE wrap around.
		result.setId((int)entity.getId());
		result.setText(entity.getText());
		result.setImage(entity.getImage());
		result.setAnswerOrder(entity.getAnswerOrder());
		result.setCorrect(entity.isCorrect());

		return result;
	}

	/**
	 * Each chapter is mapped through toSection, which maps its questions through toQuestion, which
	 * maps their answers through toAnswer.
	 */
	public static Subject toCategory(final quiz.database.Subject entity)
	{
		// transform complex objects like sub-entities first
		final List<Chapter> sections = new ArrayList<>();
		for (final quiz.database.Chapter chapter : entity.getChapters())
		{
			sections.add(toSection(chapter));
		}

		return new Subject(Integer.valueOf((int)entity.getId()), entity.getName(), entity.getHexColor(), entity.getHexColorBackground(), sections);
	}

	public static Chapter toSection(final quiz.database.Chapter entity)
	{
		// transform complex objects like sub-entities first
		final List<Question> questions = new ArrayList<>();
		for (final quiz.database.Question question : entity.getQuestions())
		{
			questions.add(toQuestion(question));
		}

		// The entity's title becomes the model's name, which toSectionEntity writes back as the
		// title.
		return new Chapter((int)entity.getId(), entity.getTitle(), questions);
	}

	public static Question toQuestion(final quiz.database.Question entity)
	{
		// transform complex objects like sub-entities first
		final List<Answer> answers = new ArrayList<>();
		for (final QuizRecord answer : entity.getAnswers())
		{
			answers.add(toAnswer(answer));
		}

		Question result = new Question();
		result.setId((int)entity.getId());
		result.setText(entity.getText());
		result.setImage(entity.getImage());
		result.setRealityCheck(entity.isRealityCheck());
		// The entity's explanation is stored as the model's description text, and toQuestionEntity
		// passes it back in the same position.
		result.setDescriptionText(entity.getExplanation());
		result.setAnswers(answers);

		return result;
	}

	// map from model entities to database entities
	// --------------------------------------------

	public static QuizRecord toAnswerEntity(final Answer model, final long questionId)
	{
		return new QuizRecord(model.getId(), questionId, model.getText(), model.getImage(), model.getAnswerOrder(), model.isCorrect());
	}

	public static quiz.database.Subject toCategoryEntity(final Subject model)
	{
		// intValue() unboxes the Integer id, so a model whose id is null throws a
		// NullPointerException here.
		return new quiz.database.Subject(model.getId().intValue(), model.getName(), model.getHexColor(),
				model.getHexColorBackground());
	}

	public static quiz.database.Chapter toSectionEntity(final Chapter model, final long subjectId)
	{
		// Questions are not converted here, so each one must be converted separately with
		// toQuestionEntity using this chapter's id.
		return new quiz.database.Chapter(model.getId(), model.getName(), subjectId);
	}

	public static quiz.database.Question toQuestionEntity(final Question model, final long chapterId)
	{
		return new quiz.database.Question(model.getId(), chapterId, model.getText(), model.getImage(), model.isRealityCheck(),
				model.getDescriptionText());
	}
}
