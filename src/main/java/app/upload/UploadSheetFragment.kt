/*
 * Shows the upload bottom sheet and sends a numeric ID to resultCallback when the user picks an
 * entry. initViews gives each entry a click listener whose action code picks that ID. It then
 * decides whether the new document, spreadsheet and presentation entries are shown. That decision
 * reads the server URL, filling it from env preferences when it is unset. For a server outside the
 * public list, it asks the current organization whether document preview is enabled.
 */
package app.upload

import android.view.View
import app.dialog.BaseBottomSheetDialog
import app.dialog.setVisibleIf
import app.env.AppEnv
import app.lag.ServerConfig
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

class UploadSheetFragment : BaseBottomSheetDialog() {

   override fun getLayoutId(): Int = R.layout.fragment_dialog_upload

   override fun initViews(contentView: View) {
      var isSupportOnlineView = false
      val cancelId = R.id.btnCancel
      contentView.findViewById<View>(cancelId).setOnClickListener(UploadSheetClickListener(this, 0))
      contentView.findViewById<View>(R.id.llImage).setOnClickListener(UploadSheetClickListener(this, 1))
      contentView.findViewById<View>(R.id.llVideo).setOnClickListener(UploadMenuClickListener(this, 1))
      contentView.findViewById<View>(R.id.llTakePicture).setOnClickListener(UploadSheetClickListener(this, 2))
      contentView.findViewById<View>(R.id.llFile).setOnClickListener(UploadMenuClickListener(this, 2))
      contentView.findViewById<View>(R.id.llNewFolder).setOnClickListener(UploadSheetClickListener(this, 3))
      contentView.findViewById<View>(R.id.llGroup).setOnClickListener(UploadMenuClickListener(this, 3))
      contentView.findViewById<View>(R.id.llLink).setOnClickListener(UploadSheetClickListener(this, 4))
      val newDocItem = contentView.findViewById<View>(R.id.llNewDoc)
      val newExcelItem = contentView.findViewById<View>(R.id.llNewExcel)
      val newPptItem = contentView.findViewById<View>(R.id.llNewPpt)
      // Loads the server URL once from env preferences. A missing key stores an empty string,
      // which the next check treats as no server.
      if (ServerConfig.serverUrl == null) {
         val envSp = AppEnv.envSp
         ServerConfig.serverUrl = envSp.getString("server", "")
      }

      val serverUrl = ServerConfig.serverUrl
      if (serverUrl != null && serverUrl.length > 0) {
         // only a server outside the public list lets the organization decide on online documents
         val publicServerList = AppEnv.publicServerList
         isSupportOnlineView = !publicServerList.contains(serverUrl)
      } else {
         isSupportOnlineView = false
      }

      // Visibility changes only here. When this branch is skipped, the three items keep the
      // visibility the layout gives them.
      if (isSupportOnlineView) {
         val organizationBlock = findBlock(IBOrganization::class.java)
         val extensionData = organizationBlock.ensureCurrentOrganization().extensionData
         // Missing extension data counts as disabled, so all three creation items are hidden.
         isSupportOnlineView = extensionData?.enableDocPreview ?: false
         setVisibleIf(newDocItem, isSupportOnlineView)
         setVisibleIf(newExcelItem, isSupportOnlineView)
         setVisibleIf(newPptItem, isSupportOnlineView)
      }

      // Listeners are attached whether or not the items are visible. Code 4 on the menu listener
      // sends 8, and code 5 on the sheet listener falls to its else branch and sends 9.
      newDocItem.setOnClickListener(UploadMenuClickListener(this, 4))
      newExcelItem.setOnClickListener(UploadSheetClickListener(this, 5))
      newPptItem.setOnClickListener(UploadMenuClickListener(this, 0))
   }

   override fun setupContent(contentView: View) {
   }

   companion object
}
