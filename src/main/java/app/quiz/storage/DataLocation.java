package app.quiz.storage;

/**
 * Each constant selects one image directory and one database session.
 */
public enum DataLocation
{
	// offline content
	IMAGE_DIR,
	// backup of offline content
	IMAGE_BACKUP_DIR
}
