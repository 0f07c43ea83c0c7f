/*
 * Keeps the login button enabled only while the changed text is non-empty and the phone field
 * holds a number of acceptable length for the selected country code.
 */
package app.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import com.tencent.cloud.smh.drive.LoginActivity
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.ClearEditText

/**
 * 登录页-输入框变化监听器
 */
internal class LoginPhoneWatcher(private val activity: LoginActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * For +86 the phone field must hold exactly 11 characters, so 10 digits leave the button
     * disabled; other codes need at least one. A null text leaves the button unchanged.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s ?: return
        if (activity.countryCode == "+86") {
            activity.findViewById<Button>(R.id.btnLogin).isEnabled =
                s.isNotEmpty() && activity.findViewById<ClearEditText>(R.id.etPhone).text?.length == 11
        } else {
            activity.findViewById<Button>(R.id.btnLogin).isEnabled =
                s.isNotEmpty() && (activity.findViewById<ClearEditText>(R.id.etPhone).text?.length ?: 0) > 0
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
