/*
 * Shows a progress dialog that fetches the user's target-group subjects and copies them, with
 * their chapters, questions and answers, into the local database for offline use. Creating the
 * dialog starts the fetch; its success callback starts a background task that builds entity lists,
 * publishes percent progress, and writes the lists in four bulk inserts. The result, a failure or
 * a cancel is reported once to the registered DownloadListener, and the dialog then dismisses
 * itself. Listener, task and progress views are fields shared between the UI callbacks and the
 * task's main-thread callbacks.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.networking.handler.OfflineAwareListHandler;
import de.lanrovel.wehrrechtsquiz.persistence.models.QuizRecord;

import app.quiz.settings.SessionManager;

import app.quiz.model.Answer;
import app.quiz.model.Chapter;
import app.quiz.model.Question;
import app.quiz.model.Subject;

import app.quiz.storage.DataLocation;
import app.quiz.storage.ImageCache;
import app.quiz.storage.QuizMapper;

import quiz.database.DaoSession;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class OfflineDownloadDialog extends DialogFragment
{

	private static final String logTag = "n1";

	/**
	 * Unit of the one-unit free-space threshold used after a failed write to tell a full disk from
	 * other failures.
	 */
	private static final StorageUnit storageUnit = StorageUnit.MEGABYTE;

	private AsyncTask downloadTask;
	private DownloadListener listener;
	private ProgressBar progressBar;
	private TextView progressText;


	/**
	 * Loads the subjects of the user's target group and starts writing them to the database.
	 */
	private void fetchSubjects()
	{
		OfflineAwareListHandler.loadOfflineSubjects(SessionManager.getInstance().getSession().getUser().getTargetGroupId(),
				data -> startDownload(data),
				error -> onSubjectsError(error));
	}

	/**
	 * Returns true if there is enough space on the system.
	 *
	 * @return boolean - True wenn es ausrechend Platz gibt.
	 */
	private boolean hasEnoughSpace(long requiredSpace, StorageUnit storageUnit)
	{
		// Converts the amount to bytes first, so a call with 1 and MEGABYTE compares free space
		// against 1048576 bytes.
		requiredSpace *= storageUnit.toBytes();
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free space is the available block count times the block size of the data partition.
		return (availableBlocks * blockSize) >= requiredSpace;
	}

	private void onSubjectsError(VolleyError error)
	{
		// A connection error ends the dialog with code -1, any other error with code -3.
		if (error instanceof NetworkError == false)
		{
			if (listener != null)
			{
				listener.onError(-3);
			}
			dismiss();
		}
		else
		{
			if (listener != null)
			{
				listener.onError(-1);
			}
			dismiss();
		}
	}

	private void onCancelButton(DialogInterface dialog, int which)
	{
		onCancel(dialog);
	}

	/**
	 * Runs on the success path of the subject fetch and owns the only reference to the running
	 * task.
	 */
	private void startDownload(List<Subject> subjects)
	{
		// A dialog cancelled before the subjects came starts no download.
		if (!isAdded())
		{
			return;
		}
		downloadTask = new AsyncTask<Subject, Integer, Boolean>(){

			// Maps the whole tree to entities in memory before touching the database, so a cancel
			// seen inside the loop returns false before anything is inserted.
			private boolean writeSubjects(List<Subject> subjects) throws IOException
			{
				Log.d(logTag, "saveSubjectListInDatabase: prepare data for writing to db");
				List categoryList = new ArrayList<>();
				List chapterList = new ArrayList<>();
				List<quiz.database.Question> questionList = new ArrayList<>();
				List<QuizRecord> answerList = new ArrayList<>();

                final Context context = MainApplication.getAppContext();
				final DataLocation location = DataLocation.IMAGE_DIR;

				float progress = 0;
				for (Subject subject : subjects)
				{
					categoryList.add(QuizMapper.toCategoryEntity(subject));
					for (Chapter chapter: subject.getFachKapitel())
					{
						chapterList.add(QuizMapper.toSectionEntity(chapter, subject.getId()));
						for (Question question : chapter.getQuestions())
						{
							quiz.database.Question questionEntity = QuizMapper.toQuestionEntity(question, chapter.getId());
							// Image references are swapped for the image cache's URL before
							// storing.
							questionEntity.setImage(ImageCache.getCachedImageUrl(context, questionEntity.getImage(), location));
							questionList.add(questionEntity);

							// Each answer adds 100 divided by the product of the subject count and
							// the current subject's chapter, question and answer counts; with 2
							// subjects of 1 chapter, 1 question and 4 answers each, every answer
							// adds 12.5, giving 50 after the first subject and 100 at the end. A
							// question with no answers adds nothing.
							float currAddProg = 100f / (subjects.size() * subject.getFachKapitel().size() * chapter.getQuestions().size() * question.getAnswers().size());
							for (Answer answer : question.getAnswers()) //collect answer for the database
							{
								QuizRecord answerEntity = QuizMapper.toAnswerEntity(answer, question.getId());
								answerEntity.setImage(ImageCache.getCachedImageUrl(context, answerEntity.getImage(), location));
								answerList.add(answerEntity);

								progress += currAddProg;
								publishProgress(Math.round(progress));

								// Cancellation is checked only once per answer.
								if (isCancelled())
								{
									return false;
								}
							}
						}
					}
				}

				// Parents are written before children, each list in its own insert-or-replace
				// call, so rows that already exist are overwritten rather than duplicated.
				final DaoSession db = MainApplication.getDatabase();
				db.getSubjectDao().insertOrReplaceInTx(categoryList);
				db.getChapterDao().insertOrReplaceInTx(chapterList);
				db.getQuestionDao().insertOrReplaceInTx(questionList);
				db.getAnswerDao().insertOrReplaceInTx(answerList);
				return true;
			}

			@Override
			protected Boolean doInBackground(Subject... objects)
			{
				try
				{
					return writeSubjects(Arrays.asList(objects));
				}
				catch (IOException e)
				{
					Log.e(logTag, "doInBackground: " + e.getClass().getSimpleName(), e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean output)
			{
				super.onPostExecute(output);
				if (listener != null)
				{
					if (output)
					{
						listener.onSuccess();
					}
					else if (hasEnoughSpace(1, storageUnit))
					{
						listener.onError(-3);
					}
					else
					{
						listener.onError(-2);
					}
				}
				dismiss();
			}

			@Override
			protected void onProgressUpdate(Integer... values)
			{
				super.onProgressUpdate(values);
				int progressPercent = values[0];
				progressBar.setProgress(progressPercent);
				// Produces text such as "50 %", the same form as the initial "0 %".
				progressText.setText(String.format(Locale.GERMAN, "%d %s", progressPercent, "%"));
			}
		};
		// The thread pool runs the task alongside other tasks instead of queueing it; the list
		// becomes varargs here and is wrapped back into a list in doInBackground.
		downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subjects.toArray(new Subject[subjects.size()]));
	}

	public void setListener(DownloadListener listener)
	{
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View content = inflater.inflate(R.layout.dialog_download_progress, null);

		progressBar = content.findViewById(R.id.progress_bar);
		progressBar.setProgress(0);

		progressText = content.findViewById(R.id.progress_text);
		progressText.setText("0 %");
		// The fetch begins while the dialog is being built, so progress callbacks can reach the
		// views set above.
		fetchSubjects();
		return new AlertDialog.Builder(getContext())
				.setTitle(R.string.dialog_prepare_offline_mode_title)
				.setMessage(R.string.dialog_prepare_offline_mode_message)
				.setView(content)
				.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> onCancelButton(dialogInterface, i))
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// Cancelling with interruption means an AsyncTask skips onPostExecute, and clearing the
		// listener stops any later fetch error from reaching it, so a cancel produces only
		// onCanceled.
		if (downloadTask != null)
		{
			downloadTask.cancel(true);
			downloadTask = null;
		}
		if (listener != null)
		{
			listener.onCanceled();
			listener = null;
		}
	}

	/**
	 * Byte sizes for the free-space check: KILOBYTE is 1024 and MEGABYTE is 1024 times that,
	 * 1048576.
	 */
	private enum StorageUnit
	{
		KILOBYTE
				{
					@Override
					long toBytes()
					{
						return 1024;
					}
				},
		MEGABYTE
				{
					@Override
					long toBytes()
					{
						return KILOBYTE.toBytes() * 1024;
					}
				};

		abstract long toBytes();
	}

	/**
	 * Exactly one of these callbacks fires for each completed, failed or cancelled run; onError
	 * codes are -1 for a connection error, -2 for low storage and -3 for any other failure.
	 */
	interface DownloadListener
	{

		/**
		 * Called by the OfflineDownloadDialog on success.
		 */
		public void onSuccess();

		/**
		 * Called by the OfflineDownloadDialog on error.
		 */
		public void onError(int code);

		/**
		 * Called by the Dialog when the user cancels the operation.
		 */
		public void onCanceled();
	}
}
