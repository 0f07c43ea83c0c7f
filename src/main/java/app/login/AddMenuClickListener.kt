/*
 * Handles a tap on the add menu: it finds the file list on display, opens an upload sheet for that
 * folder and carries out the option the user picks. The folder's space, path and upload right flow
 * from the list's view model into the sheet's result handler, and every option except 1 and 2 goes
 * through withUploadPermission before a picker or the camera starts. Picked URIs are turned into
 * files off the main thread and handed to UploadWorkerFactory.
 */
package app.login

import android.Manifest
import android.net.Uri
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.browse.fragment.FileListRefreshAction
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cofile.R
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationGroupActivity
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.file.SelectUploadActivity
import com.tencent.qcloud.smh.drive.browse.file.SpaceFragment
import com.tencent.qcloud.smh.drive.browse.file.tab.SpaceFileTabFragment
import com.tencent.qcloud.smh.drive.browse.selector.SpaceSelectorActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.activity.ResultLauncher
import app.log.Logger2
import app.files2.showToastRes
import app.upload.UploadSheetFragment

@QAPMInstrumented
class AddMenuClickListener(
    val activity: MainActivity,
    private val currentFragmentProvider: () -> Fragment?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        Logger2.infoTagged("AddMenuClickListener", "click upload!")
        val currentFragment = currentFragmentProvider()
        // Three layouts lead to a file list: the fragment itself, the current child of a
        // SpaceFragment, or a SpaceFileTabFragment's own list. Anything else, including a null
        // fragment, yields null.
        val fileListFragment: FileListFragment? = if (currentFragment != null) {
            if (currentFragment is FileListFragment) {
                currentFragment
            } else if (currentFragment is SpaceFragment) {
                if (currentFragment.currentFragment is FileListFragment)
                    currentFragment.currentFragment as FileListFragment
                else null
            } else if (currentFragment is SpaceFileTabFragment) {
                currentFragment.fileListFragment
            } else {
                null
            }
        } else {
            null
        }

        if (fileListFragment != null) {
            Logger2.infoTagged("AddMenuClickListener", "isFileLisFragment")
            showUploadDialog(
                fileListFragment.mViewModel.spaceName,
                fileListFragment.mViewModel.getSpaceId2(),
                fileListFragment.mViewModel.directoryPath,
                try {
                    // This is true only when the view model is ready and the folder's authorities
                    // report canUpload. Null authorities or any exception give false, and
                    // withUploadPermission then shows a toast.
                    fileListFragment.mViewModel.isReady() && fileListFragment.mViewModel.getDirectoryRef().directoryMediaContext.authorities?.canUpload == true
                } catch (e: Exception) {
                    false
                },
                FileListRefreshAction(fileListFragment)
            )
        } else {
            // With an empty space id, withUploadPermission ignores the permission flag and opens
            // the space selector. The null createFolder makes option 7 do nothing.
            showUploadDialog("", "", "", true, null)
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    var photoLauncher: ResultLauncher<Uri, Boolean> = ResultLauncher(activity, ActivityResultContracts.TakePicture())

    private fun showUploadDialog(
        spaceName: String,
        spaceId: String,
        path: String,
        hasCamera: Boolean,
        createFolder: (() -> Unit)?,
    ) {
        // Options are told apart by their Long code: 1, 2, 6 and 7 have their own branches, and
        // every other code opens the file picker.
        UploadSheetFragment().showForResult(
            activity.supportFragmentManager,
            "UploadDialogFragment",
        ) { which: Long ->
            if (which == 1L) {
                CooperationGroupActivity.launch(activity, spaceName, spaceId, path) { }
            } else if (which == 2L) {
                Postcard("/biz_common_impl/sharing_create").navigation()
            } else if (which == 7L) {
                // The chosen space and path are ignored here. Only the folder's refresh action
                // runs, and only after the permission check passes.
                withUploadPermission(spaceId, path, hasCamera) { spaceIdSelect, pathSelect ->
                    createFolder?.invoke()
                }
            } else if (which == 6L) {// take photo
                activity.requestPermissions(arrayOf(Manifest.permission.CAMERA)) { result ->
                    if (result[Manifest.permission.CAMERA] != true) return@requestPermissions
                    withUploadPermission(spaceId, path, hasCamera) { spaceIdSelect, pathSelect ->
                        // The camera writes to photoUri; only a taken photo is uploaded.
                        photoLauncher.launch(AlbumHelper.photoUri, object : ResultLauncher.ResultCallback<Boolean> {
                            override fun onActivityResult(result: Boolean) {
                                if (result) uploadFiles(spaceIdSelect, pathSelect, listOf(AlbumHelper.photoUri))
                            }
                        })
                    }
                }
            } else {
                // Code 3 asks for a single file; any other code that reaches this branch allows
                // several.
                val multiple = which != 3L
                activity.requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                ) { result ->
                    if (result[Manifest.permission.READ_EXTERNAL_STORAGE] != true) {
                        return@requestPermissions
                    }
                    withUploadPermission(spaceId, path, hasCamera) { spaceIdSelect, pathSelect ->
                        launchUploadPicker(
                            spaceIdSelect,
                            pathSelect,
                            multiple
                        ) { uris, _, _ ->
                            if (uris.isEmpty()) return@launchUploadPicker
                            // This is reached only for a non-empty selection, and the picker's two
                            // string results are not used.
                            uploadFiles(spaceIdSelect, pathSelect, uris)
                        }
                    }
                }
            }
        }
    }

    /**
     * OpenMultipleDocuments takes the MIME types to offer and returns the picked URIs, the same
     * output type UriResultCallback accepts.
     */
    var documentsLauncher: ResultLauncher<Array<String>, List<Uri>> = ResultLauncher(activity, ActivityResultContracts.OpenMultipleDocuments())

    fun uploadFiles(spaceIdSelect: String, pathSelect: String, uris: List<Uri>) {
        // This runs in the activity's lifecycle scope, so the work is cancelled if the activity is
        // destroyed. Only the file conversion moves to Dispatchers.Default.
        activity.lifecycleScope.launch {
            val context = activity
            val resultList = withContext(Dispatchers.Default) {
                // A URI whose conversion throws is dropped, so the list can be shorter than the
                // input.
                val list = uris.mapNotNull { uri ->
                    return@mapNotNull try {
                        context.uri2File(uri)
                    } catch (e: Exception) {
                        null
                    }
                }
                list
            }
            // Example: three URIs with two converted show the failure toast and still upload two
            // files. With none converted, the toast shows and nothing is uploaded.
            if (resultList.size != uris.size) {
                context.showToastRes(R.string.file_picker_failed)
                if (resultList.isEmpty()) {
                    return@launch
                }
            }
            UploadWorkerFactory.uploadFile(spaceIdSelect, pathSelect, resultList, true)
        }
    }

    fun launchUploadPicker(
        spaceIdSelect: String,
        pathSelect: String,
        multiple: Boolean,
        callback: (List<Uri>, String, String) -> Unit,
    ) {
        SelectUploadActivity.launch(
            activity,
            spaceIdSelect,
            pathSelect,
            multiple,
            callback
        )
    }

    /**
     * There are three outcomes. An empty spaceId opens the space selector, and callback gets the
     * space and path picked there without hasPermission being checked. A non-empty id with
     * permission runs callback at once. Otherwise only a no-permission toast appears.
     */
    fun withUploadPermission(
        spaceId: String,
        path: String,
        hasPermission: Boolean,
        callback: (String, String) -> Unit,
    ) {
        if (spaceId == "") {
            SpaceSelectorActivity.startForResult(
                activity,
                true,
                "确定",
                SpaceSelectCallback(
                    callback
                )
            )
        } else if (hasPermission) {
            callback(spaceId, path)
        } else {
            activity.showToastRes(R.string.toast_no_permission_upload)
        }
    }
}
