/*
 * Holds shared ApiException values, one per error code string, each built with a null second
 * argument and exposed as a static final constant. Three are built inline when the class
 * initializes; the rest are built in the static block in textual order, mixed with codes whose
 * objects are not stored. Callers get the same instance each time they read a constant.
 */
package app.sync;

import app.api.ApiException;

public final class ErrorCodes
{
	/**
	 * Inline initializers run before the static block, so these three are constructed first.
	 */
	public static final ApiException LACK_QUERY_TASK_ID = new ApiException("LackQueryTaskId", null);
	public static final ApiException RESTORE_LACK_RECYCLED_ITEM_ID = new ApiException("RestoreLackRecycledItemId", null);
	public static final ApiException BATCH_SAVE_TO_DISK_ARGUMENT_INVALID = new ApiException("BatchSaveToDiskArgumentInvalid", null);
	/**
	 * Blank finals: Java requires each to be assigned exactly once in the static block, which the
	 * compiler checks.
	 */
	public static final ApiException DATABASE_SEARCH_CONTEXT_CREATE_FAILED;
	public static final ApiException QUERY_BATCH_TASK_FAILED;
	public static final ApiException BATCH_RESPONSE_VERIFY_FAILED;
	public static final ApiException ORGANIZATION_NOT_FOUND;
	public static final ApiException DATABASE_NOT_FOUND;
	public static final ApiException SMH_SPACE_NOT_FOUND;
	public static final ApiException SMH_KEY_NOT_FOUND;
	public static final ApiException DOWNLOAD_TASK_NAME_NOT_FOUND;
	public static final ApiException DOWNLOAD_FULL_PATH_NOT_EXIST;
	public static final ApiException UPLOAD_SOURCE_NOT_EXIST;
	public static final ApiException SEARCH_ID_IS_NULL;
	public static final ApiException SEARCH_NEXT_MARKER_IS_NULL;
	public static final ApiException ROLE_ID_NOT_FOUND;

	// Some codes are constructed in order but not kept in a field
	static
	{
		// Each object here becomes unreachable right after construction, so only effects of the
		// ApiException constructor itself remain.
		new ApiException("DirectoryCreateFailed", null);
		new ApiException("DatabaseRecycledCreateFailed", null);
		new ApiException("FavoriteMediaContextCreateFailed", null);
		// Placing the assignment here fixes when this code is constructed relative to the
		// discarded ones around it.
		DATABASE_SEARCH_CONTEXT_CREATE_FAILED = new ApiException("DatabaseSearchContextCreateFailed", null);
		new ApiException("DatabaseShareContextCreateFailed", null);
		new ApiException("DatabaseAuthorizedDirectoryContextCreateFailed", null);
		QUERY_BATCH_TASK_FAILED = new ApiException("QueryBatchTaskFailed", null);
		BATCH_RESPONSE_VERIFY_FAILED = new ApiException("BatchResponseVerifyFailed", null);
		ORGANIZATION_NOT_FOUND = new ApiException("OrganizationNotFound", null);
		new ApiException("SearchContextNotFound", null);
		new ApiException("AuthorityContextNotFound", null);
		DATABASE_NOT_FOUND = new ApiException("DatabaseNotFound", null);
		new ApiException("QueryUploadAssetInvalid", null);
		new ApiException("SMHLibraryNotFound", null);
		SMH_SPACE_NOT_FOUND = new ApiException("SMHSpaceNotFound", null);
		SMH_KEY_NOT_FOUND = new ApiException("SMHKeyNotFound", null);
		DOWNLOAD_TASK_NAME_NOT_FOUND = new ApiException("DownloadTaskNameNotFound", null);
		new ApiException("DownloadDirectoryNotExist", null);
		DOWNLOAD_FULL_PATH_NOT_EXIST = new ApiException("DownloadFullPathNotExist", null);
		UPLOAD_SOURCE_NOT_EXIST = new ApiException("UploadSourceNotExist", null);
		new ApiException("TaskInvalidStateToHandle", null);
		SEARCH_ID_IS_NULL = new ApiException("SearchIdIsNull", null);
		SEARCH_NEXT_MARKER_IS_NULL = new ApiException("SearchNextMarkerIsNull", null);
		ROLE_ID_NOT_FOUND = new ApiException("RoleIdNotFound", null);
		// Final statement, so this is the last code constructed during class initialization.
		new ApiException("NeedRegister", null);
	}
}
