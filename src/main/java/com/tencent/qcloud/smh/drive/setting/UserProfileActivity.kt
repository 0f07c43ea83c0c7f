/*
 * Runs the user profile screen. The screen shows live profile data, an organization edition badge,
 * and entry points for avatar, nickname, phone number and organization switching. initData2 starts
 * collecting the profile flow into ProfileFlowCollector and sets the edition badge from the
 * current organization. initFragment wires the click handlers. Avatar changes go through a
 * choose-or-capture dialog. cropImage then checks the picked image's size and launches a square
 * crop whose JPEG output is written to a new image URI.
 */
package com.tencent.qcloud.smh.drive.setting

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.BaseVMActivity
import com.tencent.dcloud.common.widget.view.CosToolbar

import app.activity.FileOpViewModel
import app.activity.ResultLauncher
import app.config.AppConfig
import app.deviceinfo.ImageUriCreator
import app.dialog.ChooseCaptureDialog
import app.dialog.setGoneIf
import app.dialog.setOnClickListeners
import app.dialog.setVisibleIf
import app.files2.showToastRes
import app.files2.showToastText
import app.localconfig.LocalConfigManager
import app.service.findBlock
import app.settings.AvatarPickResultCallback
import app.settings.ProfileViewModel
import app.ui.click.ClickDispatcher
import app.ui.click.ViewClickDispatcher

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class UserProfileActivity : BaseVMActivity() {

  lateinit var mViewModel: ProfileViewModel

  lateinit var avatarPicker: ResultLauncher<Uri, Boolean>

  override fun createViewModel(): FileOpViewModel {
    // The view model is cached in mViewModel as it is created, so the collector and click handlers
    // can reach its profile service, nickname and country code.
    return ViewModelProvider(this).get(ProfileViewModel::class.java).also {
      mViewModel = it
    }
  }


  /**
   * 检测图片大小
   * @param uri 图片 URI
   */
  fun isImageSizeValid(uri: Uri): Boolean{
    // Only the image bounds are decoded, so no pixels are loaded. A stream that cannot be opened
    // yields false.
    val inputStream = contentResolver.openInputStream(uri)
    return inputStream?.let {
      val options = BitmapFactory.Options()
      options.inJustDecodeBounds = true
      BitmapFactory.decodeStream(inputStream, null, options)
      inputStream.close()
      // Both sides must be at least 256 pixels. For example, 300×200 fails and 256×256 passes.
      options.outHeight >= 256 && options.outWidth >= 256
    } ?: false
  }

  companion object {
    /**
     * 裁剪图片
     * @param uri 图片 URI
     */
    fun cropImage(activity: UserProfileActivity, uri: Uri){
      // Images that are too small show a toast and stop before any crop output is created.
      if (!activity.isImageSizeValid(uri)){
        showToastRes(activity, R.string.avatar_toast)
        return
      }
      // If no output URI can be created, the method returns with no message.
      val cropUri = ImageUriCreator.createImageUri(activity, true)
        ?: return
      val intent = Intent("com.android.camera.action.CROP")
      intent.putExtra("crop", "true")
      intent.setDataAndType(uri, "image/*")
      intent.putExtra("aspectX", 1)
      intent.putExtra("aspectY", 1)
      intent.putExtra("scale", true)
      intent.putExtra("return-data", false)
      // The crop result is written to cropUri rather than returned inline, because "return-data"
      // is false.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
      intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
      intent.putExtra("noFaceDetection", true)
      // On API 24 and above, the crop app is granted read access to the source URI.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      }
      try {
        activity.activityLauncher.launch(
          intent,
          AvatarPickResultCallback(activity,cropUri,cropUri)
        )
      } catch (e: Exception) {
        // A failed launch, for example when no app handles the crop action, is logged and shown as
        // a toast with the exception message.
        e.printStackTrace()

        val errText = activity.getString(R.string.error_camera_crop, e.message)
        showToastText(activity, errText)
      }
    }
  }

  override fun initData2(savedInstanceState: Bundle?) {
    // Collection runs in lifecycleScope, so it stops when the activity is destroyed. Null profiles
    // are skipped.
    lifecycleScope.launch {
      // 监听用户信息变化
      mViewModel.profileService.userProfileFlow
        .filterNotNull().collect(ProfileFlowCollector(this@UserProfileActivity))
    }


    val tfOrg = findViewById<TextView>(R.id.Org_version)

    tfOrg.setGoneIf(AppConfig.hasNonPublicServer())
    val iBlockOrg = findBlock(IBOrganization::class.java)

    val org = iBlockOrg.ensureCurrentOrganization()
    // The nickname arrow shows only when the organization explicitly allows nickname changes. A
    // missing flag hides it.
    val isCanChangeNickname = org.extensionData?.allowChangeNickname == true

    val nickNameArrowDrawable = findViewById<ImageView>(R.id.imageView3)

    nickNameArrowDrawable.setVisibleIf(isCanChangeNickname)

    if (org.isEnterprise()) {
      val channelFlag = org.extensionData?.channelFlag
      // Enterprise organizations on these three channels show an edition that depends on
      // isUpdated. Any other enterprise organization falls through to the plain enterprise badge
      // below.
      if (
        channelFlag == "hiflow"
        || channelFlag == "official-free"
        || channelFlag == "meeting"
      ) {
        // When isUpdated is true, the badge shows the enterprise label and logo. Otherwise it
        // shows a trial label for the channel, for example "meeting" gives the meeting trial
        // label, with the team logo.
        if (org.extensionData?.isUpdated == true){
          tfOrg.text = "企业版"
          tfOrg.setBackgroundResource(R.drawable.biz_setting_impl_org_logo)
        }else{
          tfOrg.text = when(org.extensionData?.channelFlag) {
            "hiflow" -> "轻联体验版"
            "official-free" -> "免费体验版"
            "meeting" -> "会议体验版"
            else -> "体验版"
          }
          tfOrg.setBackgroundResource(R.drawable.biz_setting_impl_org_team_logo)

        }
        // This return skips the default enterprise badge below. It is the last step of this
        // method.
        return
      }

      tfOrg.text = "企业版"
      tfOrg.setBackgroundResource(R.drawable.biz_setting_impl_org_logo)
    } else if (org.isTeam()) {
      tfOrg.text = "团队版"
      tfOrg.setBackgroundResource(R.drawable.biz_setting_impl_org_team_logo)
    } else {
      tfOrg.text = "个人版"
      tfOrg.setBackgroundResource(R.drawable.biz_setting_impl_org_team_logo)

    }
  }

  override fun initFragment(savedInstanceState: Bundle?) {
    super.initFragment(savedInstanceState)
    findViewById<CosToolbar>(R.id.cosToolbar).setListener(object : CosToolbar.EmptyToolbarListener() {
      override fun onBackClick(view: View) {
        onBackPressed()
      }
    })

    // avatarPicker is set up here with the TakePicture contract.
    avatarPicker = ResultLauncher(
      this,
      ActivityResultContracts.TakePicture()
    )

    // 头像逻辑
    findViewById<Group>(R.id.groupAvatar).setOnClickListeners {
      val dialog = ChooseCaptureDialog()
      // The dialog's choice is handled by PermissionChoiceHandler, which receives both the
      // activity and the dialog.
      dialog.onChoose = PermissionChoiceHandler(this,dialog)
      dialog.show(supportFragmentManager, "ChooseOrCaptureDialogFragment")
    }

    // 昵称逻辑
    findViewById<LinearLayout>(R.id.groupNickName).setOnClickListener(ClickDispatcher(this, 8))

    // 手机号
    findViewById<Group>(R.id.groupPhoneNumber).setGoneIf(LocalConfigManager.getValue(AppConfig.application,"hidePhoneNumber")?.toBooleanStrictOrNull() == true)
    // The phone row above is hidden only when the local "hidePhoneNumber" value is exactly "true",
    // since toBooleanStrictOrNull gives null for "True" or "1". Clicking the row sends the phone
    // number and country code that the latest profile emission stored in the view model.
    findViewById<Group>(R.id.groupPhoneNumber).setOnClickListeners {
       val intent = Intent(this,PhoneNumberActivity::class.java)
            intent.putExtra("phoneNumber", mViewModel.nickname)
    intent.putExtra("countryCode", mViewModel.countryCode)
    activityLauncher.launch(
      intent,
      PhoneNumberResultHandler(this)
    )
    }


    // These three views are hidden on non-public servers. This uses isNonPublicServer, while the
    // badge hiding in initData2 uses hasNonPublicServer.
    findViewById<TextView>(R.id.switch_org).setGoneIf(AppConfig.isNonPublicServer())
    findViewById<TextView>(R.id.Org_version).setGoneIf(AppConfig.isNonPublicServer())
    findViewById<ImageView>(R.id.imageView6).setGoneIf(AppConfig.isNonPublicServer())
    findViewById<TextView>(R.id.switch_org).setOnClickListener(ViewClickDispatcher(this, 11))

  }

}
