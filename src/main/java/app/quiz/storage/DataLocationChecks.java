/*
 * Compares the live and backup quiz databases that each DataLocation maps to through getDatabase.
 * isSameContent treats them as the same when both are empty or both hold data, and when the
 * subject, chapter, question and answer tables have equal row counts. isEmpty can also be called
 * by itself on one location.
 */
package app.quiz.storage;

import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import quiz.database.DaoSession;
import org.greenrobot.greendao.AbstractDao;

import java.util.Collection;

public abstract class DataLocationChecks
{
	public static boolean isSameContent(final DataLocation liveLocation, final DataLocation backupLocation)
	{
		boolean result = true;

		final DaoSession live = getDatabase(liveLocation);
		final DaoSession backup = getDatabase(backupLocation);

		// The && chain stops at the first mismatch, so later tables are not counted. Emptiness is
		// checked first because isEmpty clears each table's cached entities.
		result = result && isEmpty(liveLocation) == isEmpty(backupLocation) && isSameState(live.getSubjectDao(), backup.getSubjectDao());
		result = result && isSameState(live.getChapterDao(), backup.getChapterDao());
		result = result && isSameState(live.getQuestionDao(), backup.getQuestionDao());
		result = result && isSameState(live.getAnswerDao(), backup.getAnswerDao());

		return result;
	}

	private static boolean isSameState(final AbstractDao daoLive, final AbstractDao daoBackup)
	{
		// Only row counts are compared, so tables with different rows but the same count still
		// match.
		return daoLive.count() == daoBackup.count();
	}

	private static DaoSession getDatabase(final DataLocation location)
	{
		switch (location)
		{
			case IMAGE_DIR:
				return MainApplication.getDatabase();
			case IMAGE_BACKUP_DIR:
				return MainApplication.getBackupDatabase();
		}

		// Reached only by a DataLocation value with no case above. A null location throws a
		// NullPointerException at the switch instead.
		throw new UnsupportedOperationException("Data location " + location + " cannot be handled");
	}

	public static boolean isEmpty(final DataLocation location)
	{
		final DaoSession database = getDatabase(location);
		final Collection<AbstractDao<?, ?>> daos = database.getAllDaos();

		// every table is refreshed, rows are only counted while all tables seen so far are empty
		boolean result = true;
		for (final AbstractDao<?, ?> subtable : daos)
		{
			subtable.detachAll();
			result = result && subtable.count() == 0;
		}

		return  result;
	}
}
