/*
 * Binds each row of the organization list. A row whose id is -99 is a fixed entry that offers a
 * personal account and a create button. Every other row shows an organization's name, user
 * description, current marker, type badge and one status label. The label can show deregistration,
 * a disabled state or a login restriction. Taps report the holder's adapter position through
 * onIndexChanged, which the owner assigns to react.
 */
package app.company2

import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.base.ListItem
import app.config.AppConfig
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.AvatarView

class EnterpriseItemDelegate : BaseItemAdapter<ListItem>(R.layout.biz_setting_impl_item_enterprise) {
    /**
     * The default does nothing, so taps are dropped until the owner replaces it.
     */
    var onIndexChanged: (index: Int) -> Unit = {}

    override fun convert(holder: ItemViewHolder, item: ListItem) {
        // This is an unchecked cast, so every item given to this adapter must be a CompanyBean or
        // binding throws ClassCastException.
        item as CompanyBean

        // This is set on every bind because holders are recycled between the create row and
        // organization rows.
        holder.getView<View>(R.id.tvCreate).setVisibleIf(item.id == -99L)
        val unSelectBg = R.drawable.biz_setting_impl_company_item_unselect_bg
        // companyId -99 is the entry for creating a personal account
        if (item.id == -99L) {
            holder.itemView.findViewById<View>(R.id.bg).setBackgroundResource(R.drawable.biz_setting_impl_company_item_unselect_bg)
            // An empty avatar is bound so that a recycled holder does not keep a previous
            // organization's logo.
            holder.itemView.findViewById<AvatarView>(R.id.ivLogo).bindAvatar(0L, "", "")
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = "创建个人版账号"
            holder.itemView.findViewById<TextView>(R.id.tvAuthor).text = "免费获得 1G 安全存储空间"
            // The status, marker and type views are hidden explicitly because a recycled holder
            // may still show them from an organization row.
            holder.itemView.findViewById<View>(R.id.tvInvalid).setGone()
            holder.itemView.findViewById<View>(R.id.tvExpired).setGone()
            holder.itemView.findViewById<TextView>(R.id.tvCreate).text = "创建"
            holder.itemView.findViewById<View>(R.id.vCurrent).setGone()
            holder.itemView.findViewById<View>(R.id.tvCompanyType).setGone()

            // For this row, the position is reported from the create button rather than from the
            // whole row.
            holder.getView<View>(R.id.tvCreate).setOnClickListener {
                onIndexChanged.invoke(holder.adapterPosition)
            }
        } else {
            holder.itemView.findViewById<View>(R.id.bg)
                .setBackgroundResource(if (item.isCurrent) R.drawable.biz_setting_impl_company_item_bg else unSelectBg)
            val logoView = holder.itemView.findViewById<AvatarView>(R.id.ivLogo)
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.name
            holder.itemView.findViewById<TextView>(R.id.tvAuthor).text = item.userDesc

            holder.itemView.findViewById<View>(R.id.vCurrent).setGoneIf(!item.isCurrent)

            val companyTypeTv = holder.itemView.findViewById<TextView>(R.id.tvCompanyType)
            val invalidTv = holder.itemView.findViewById<TextView>(R.id.tvInvalid)
            val expiredTv = holder.itemView.findViewById<TextView>(R.id.tvExpired)

            // invalidTv 是注销或者冻结

            val deregister = item.deregister == true
            // Despite its name, enable is true when the organization is disabled (item.enable is
            // false); a null value counts as neither disabled nor deregistered.
            val enable = item.enable == false
            invalidTv.setVisibleIf(deregister)
            // This second call decides the visibility, so the label shows when the organization is
            // deregistered or disabled.
            invalidTv.setVisibleIf(deregister || enable)
            expiredTv.setVisibleIf(item.expired == true)
            // The type badge is hidden entirely when AppConfig reports a non-public server.
            companyTypeTv.setGoneIf(AppConfig.hasNonPublicServer())
            val version = item.version
            when {
                // Personal rows use the name's hashCode as the avatar key and grey badge text. The
                // label text is the same whether it was shown for deregistration or for being
                // disabled.
                version == "personal" -> {
                    logoView.bindAvatar(item.name.hashCode().toLong(), item.name, item.logo)
                    companyTypeTv.text = "个人版"
                    companyTypeTv.setTextColor(Color.parseColor("#99000000"))
                    companyTypeTv.setBackgroundResource(R.drawable.biz_setting_impl_persnal_flag_bg)
                    invalidTv.text = "注销中"
                }

                version == "enterprise" -> {
                    // An organization without a logo falls back to the app icon.
                    if (item.logo.isEmpty()) {
                        AvatarView.showAppIcon(logoView)
                    } else {
                        logoView.bindAvatar(0L, "", item.logo)
                    }
                    // For the three trial channels, an organization whose isUpdated is true shows
                    // the enterprise badge. Otherwise it shows that channel's trial badge on the
                    // team background. Any other channelFlag shows the enterprise badge.
                    when (item.channelFlag) {
                        "official-free" -> {
                            if (item.isUpdated == true) {
                                companyTypeTv.text = "企业版"
                                companyTypeTv.setBackgroundResource(R.drawable.biz_setting_impl_company_flag_bg)
                            } else {
                                companyTypeTv.text = "免费体验版"
                                companyTypeTv.setBackgroundResource(R.drawable.biz_setting_impl_team_flag_bg)
                            }

                        }

                        "meeting" -> {
                            if (item.isUpdated == true) {
                                companyTypeTv.text = "企业版"
                                companyTypeTv.setBackgroundResource(R.drawable.biz_setting_impl_company_flag_bg)
                            } else {
                                companyTypeTv.text = "会议体验版"
                                companyTypeTv.setBackgroundResource(R.drawable.biz_setting_impl_team_flag_bg)
                            }

                        }

                        "hiflow" -> {
                            if (item.isUpdated == true) {
                                companyTypeTv.text = "企业版"
                                companyTypeTv.setBackgroundResource(R.drawable.biz_setting_impl_company_flag_bg)
                            } else {
                                companyTypeTv.text = "轻联体验版"
                                companyTypeTv.setBackgroundResource(R.drawable.biz_setting_impl_team_flag_bg)
                            }

                        }

                        else -> {
                            companyTypeTv.text = "企业版"
                            companyTypeTv.setBackgroundResource(R.drawable.biz_setting_impl_company_flag_bg)
                        }
                    }

                    companyTypeTv.setTextColor(Color.WHITE)
                    // Deregistration text wins when an organization is both deregistered and
                    // disabled.
                    if (deregister) {
                        invalidTv.text = "退出中"
                    } else if (enable) {
                        invalidTv.text = "冻结中"
                    }
                }

                else -> {
                    if (item.logo.isEmpty()) {
                        AvatarView.showAppIcon(logoView)
                    } else {
                        logoView.bindAvatar(0L, "", item.logo)
                    }
                    companyTypeTv.text = "团队版"
                    companyTypeTv.setTextColor(Color.WHITE)
                    companyTypeTv.setBackgroundResource(R.drawable.biz_setting_impl_team_flag_bg)
                    if (deregister) {
                        invalidTv.text = "退出中"
                    } else if (enable) {
                        invalidTv.text = "冻结中"
                    }
                }
            }
            // The login restriction only fills a label that is still hidden. For example, a
            // deregistered organization with ipLimitEnabled keeps its deregistration text.
            if (invalidTv.visibility == View.GONE && item.ipLimitEnabled) {
                invalidTv.setVisible()
                invalidTv.text = "登录限制"
            }
            // The position is read at click time rather than bind time, so it follows later moves
            // of the row.
            holder.itemView.setOnClickListener {
                onIndexChanged.invoke(holder.adapterPosition)
            }
        }
    }
}
